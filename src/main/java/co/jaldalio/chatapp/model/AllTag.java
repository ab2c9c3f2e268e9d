/*
 * Holds one tag string plus a checked flag that callers toggle. Because both fields are a String
 * and a boolean, the whole object can go through Java serialization.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class AllTag implements Serializable {

    private String tag;
    /**
     * Defaults to false until setCheck is called.
     */
    private boolean isCheck;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
