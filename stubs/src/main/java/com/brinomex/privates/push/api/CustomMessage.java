// Stand-in for the unserved push SDK (com.brinomex.privates): an in-app (custom) message.
package com.brinomex.privates.push.api;

public class CustomMessage {

    public final String messageId;
    public final String content;
    public final String contentType;
    public final String extras;

    public CustomMessage(String messageId, String content, String contentType, String extras) {
        this.messageId = messageId;
        this.content = content;
        this.contentType = contentType;
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', content='" + content + "', contentType='" + contentType
                + "', extras=" + extras + '}';
    }
}
