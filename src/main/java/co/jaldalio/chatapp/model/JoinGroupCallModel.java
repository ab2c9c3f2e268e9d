/*
 * Call-join result: an int status and a DataBean holding a token, an Agora uid and members, each
 * of which is an id with its own status.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class JoinGroupCallModel {

    public DataBean data;
    public int status;

    public static class DataBean {

        public String token;
        public int agoraUid;
        public List<MembersBean> members;

        public static class MembersBean {
            public String id;
            public int status;
        }
    }
}
