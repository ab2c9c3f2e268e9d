/*
 * Holds the fields of a public article card: ids, cover, title, summary, time, author, and a
 * second cover, title and summary set.
 */
package co.jaldalio.chatapp.model;

public class MessagePublicBean {
    public String articleId;
    public String publicId;
    public String cover;
    public String title;
    public String summary;
    public String time;
    public String authorIcon;
    public String author;
    public String coverNew;
    public String titleNew;
    public String summaryNew;

}
