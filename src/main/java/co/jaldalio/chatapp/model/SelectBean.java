/*
 * Serializable holder of a conversation id and whether that conversation is a group; the fields
 * are public and also reachable through bean accessors.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class SelectBean implements Serializable {
    public String conId;
    public boolean isGroup;

    public String getConId() {
        return conId;
    }

    public void setConId(String conId) {
        this.conId = conId;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }
}
