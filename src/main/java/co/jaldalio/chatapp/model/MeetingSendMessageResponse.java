/*
 * Response model whose data holds a message id string and a long time value.
 */
package co.jaldalio.chatapp.model;

public class MeetingSendMessageResponse extends BaseModel {
    public DataBean data;

    public static class DataBean {
        public String s_msgId;
        public long s_time;
    }
}
