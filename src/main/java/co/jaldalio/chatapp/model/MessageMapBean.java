/*
 * Carries map message details: url, coordinates, title and subtitle as public fields. Java
 * serialization can write it because all fields are Strings.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class MessageMapBean implements Serializable {
    public String url;
    /**
     * Latitude and lon are Strings, so numeric use needs parsing by the caller.
     */
    public String lat;
    public String lon;
    public String title;
    public String subTitle;

    public String getTitle() {
        return title;
    }
}
