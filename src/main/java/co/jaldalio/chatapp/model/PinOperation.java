/*
 * One pin operation on a conversation: an action string, the current PinnedMessage, the previous
 * message id, a version number, operator and request ids, and operated_at as a long.
 */
package co.jaldalio.chatapp.model;

public class PinOperation {
    public String conversationId;
    public int chatType;
    public String action;
    public PinnedMessage current;
    public String previous_message_id;
    public String request_id;
    public String event_id;
    public String operator_id;
    public String operator_name;
    public String input_message_id;
    public int version;
    public long operated_at;
}
