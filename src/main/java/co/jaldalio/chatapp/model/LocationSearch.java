/*
 * Pairs a title with a description for one search result, both fixed at construction.
 */
package co.jaldalio.chatapp.model;

public class LocationSearch {

    private String title;
    private String des;

    public LocationSearch(String title, String des) {
        this.title = title;
        this.des = des;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }
}
