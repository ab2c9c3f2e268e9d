/*
 * Two values only: the has_unread flag and the long last_read_at.
 */
package co.jaldalio.chatapp.model;

/**
 * 通知小红点状态
 */
public class MomentUnreadState {
    public boolean has_unread;
    public long last_read_at;
}
