package co.jaldalio.chatapp.model;

import java.util.List;

/**
 * the callback of submit a answer of the call.
 */
public class CalledAnswerModel {
    /**
     * status is a separate field here, not BaseModel.code; check it before reading data.
     */
    public int status;
    public DataBean data;

    public static class DataBean{
        public int agoraUid;
        public String token;
        public List<CallMember> members;
    }
}
