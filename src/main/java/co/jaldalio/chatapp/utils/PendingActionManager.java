/*
 * A process-wide singleton that holds one pending meeting-join request (room id and password)
 * until it is used. setJoinMeeting overwrites any earlier request, hasPendingMeeting reports it,
 * the getters read it and clear drops it.
 */
package co.jaldalio.chatapp.utils;

import android.text.TextUtils;

public class PendingActionManager {

    /**
     * `volatile` makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile PendingActionManager instance;

    private String roomId;

    private String pwd;

    private PendingActionManager() {
    }

    public static PendingActionManager getInstance() {
        // The lock is taken only while the instance is still null, and the second check inside
        // stops a second instance being created.
        if (instance == null) {
            synchronized (PendingActionManager.class) {
                if (instance == null) {
                    instance = new PendingActionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier pending request; both values are stored as given, including null.
     */
    public void setJoinMeeting(String roomId, String pwd) {
        this.roomId = roomId;
        this.pwd = pwd;
    }

    public boolean hasPendingMeeting() {
        // Depends only on the room id, so a request with an empty password still counts as
        // pending.
        return !TextUtils.isEmpty(roomId);
    }

    public String getRoomId() {
        return roomId;
    }

    public String getPwd() {
        return pwd;
    }

    /**
     * Both fields go back to null, and hasPendingMeeting then returns false.
     */
    public void clear() {
        roomId = null;
        pwd = null;
    }
}
