/*
 * Popup entry pairing a type string with an int resource id.
 */
package co.jaldalio.chatapp.model;

public class PopWindowBean {
    public String type;
    public int resourceId;
    public PopWindowBean(String type, int resourceId) {
        this.type = type;
        this.resourceId = resourceId;
    }
}
