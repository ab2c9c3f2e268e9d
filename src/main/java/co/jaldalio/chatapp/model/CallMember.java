/*
 * Serializable data holder for a call participant: id, agoraUid and an int status.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class CallMember implements Serializable {
    public String id;
    public int agoraUid;
    public int status;

}
