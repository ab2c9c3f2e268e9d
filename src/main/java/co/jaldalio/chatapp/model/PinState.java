/*
 * Pin state of a conversation: the current pinned message, a version number and an edit-permission
 * flag.
 */
package co.jaldalio.chatapp.model;

public class PinState {
    public PinnedMessage current;
    public int version;
    public boolean can_edit;
}
