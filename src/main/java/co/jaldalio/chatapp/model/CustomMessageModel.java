/*
 * Carries a sender id, a publish timestamp and nested metadata that exposes a message type.
 */
package co.jaldalio.chatapp.model;

public class CustomMessageModel {

    public String senderId;
    public long publishTimestamp;
    /**
     * May be null, so a caller must check it before calling getMsgType.
     */
    public Metadata metadata;

    public static class Metadata {
        private String msgType;

        public String getMsgType() {
            return msgType;
        }
    }
}
