/*
 * Carries a uid, avatar and nickname as public fields, and Java serialization can write all of
 * them.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class Callees implements Serializable {
    public String uid;
    public String avatar;
    public String nickname;
}
