/*
 * Response model whose data holds all messages as one string rather than a list.
 */
package co.jaldalio.chatapp.model;

public class MeetingMessageResponse extends BaseModel {
    public DataBean data;

    public static class DataBean {
        public String messages;
    }
}
