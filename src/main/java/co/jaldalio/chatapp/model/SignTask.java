/*
 * Serializable response model whose data holds a title, content text and a public list of
 * SignToday entries.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

public class SignTask extends BaseModel implements Serializable {
    public DataBean data;

    public static class DataBean implements Serializable {

        public String title;
        public String content;
        public List<SignToday> list;



    }
}
