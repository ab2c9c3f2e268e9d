/*
 * One pinned message described by its several message ids, its sender and type, who pinned it,
 * pinned_at as a long and sent_at as a string.
 */
package co.jaldalio.chatapp.model;

public class PinnedMessage {
    public String client_message_id;
    public String message_id;
    public String local_message_id;
    public String sender_id;
    public int message_type;
    public String pinned_by;
    public String pinned_name;
    public long pinned_at;
    public String sent_at;
}
