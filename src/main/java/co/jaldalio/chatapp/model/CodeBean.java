/*
 * Holds an id, an int type and an int version, plus an inviter id. The inviter id is the one field
 * that has a setter and no getter.
 */
package co.jaldalio.chatapp.model;

public class CodeBean {

    private String id;
    /**
     * Kept as a raw int; this class gives no mapping from its values to meanings.
     */
    private int type;
    private int version;
    /**
     * No method here reads this field back, so it is exposed only through setInviterId.
     */
    private String inviterId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setInviterId(String inviterId) {
        this.inviterId = inviterId;
    }
}
