/*
 * A Serializable link entry: an int partnerType, a name, a logo and a url.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class LinkConfig implements Serializable {
    public int partnerType;
    public String name;
    public String logo;
    public String url;
}
