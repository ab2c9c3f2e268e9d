/*
 * Menu entry built from either an int image id or an image icon string, plus a title and type;
 * each constructor leaves the other image field and url unset.
 */
package co.jaldalio.chatapp.model;

public class PersonBean {
    public int imageId;
    public String imageIcon;
    public String title;
    public String type;
    public String url;
    public PersonBean(int imageId, String title, String type) {
        this.imageId = imageId;
        this.title = title;
        this.type = type;
    }
    public PersonBean(String imageIcon, String title, String type) {
        this.imageIcon = imageIcon;
        this.title = title;
        this.type = type;
    }
}
