// Stand-in for the unserved push SDK (com.brinomex.privates): a notification that arrived.
package com.brinomex.privates.push.api;

public class NotificationMessage {

    public final String messageId;
    public final String title;
    public final String content;
    public final String extras;

    public NotificationMessage(String messageId, String title, String content, String extras) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "NotificationMessage{messageId='" + messageId + "', title='" + title + "', content='" + content
                + "', extras=" + extras + '}';
    }
}
