/*
 * Banner entry holding a logo string and a url string.
 */
package co.jaldalio.chatapp.model;

public class PersonBanner {
    public String logo;
    public String url;
}
