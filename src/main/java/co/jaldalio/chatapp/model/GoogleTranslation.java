/*
 * Response shape whose data holds a list of Translations entries.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class GoogleTranslation {

    public DataBean data;

    public static class DataBean {
        public List<Translations> translations;
    }
}
