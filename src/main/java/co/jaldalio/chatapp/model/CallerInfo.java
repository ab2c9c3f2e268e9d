/*
 * Serializable holder of a caller's uid, avatar and nickname.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class CallerInfo implements Serializable {
    public String uid;
    public String avatar;
    public String nickname;
}
