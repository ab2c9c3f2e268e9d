/*
 * A Serializable title with a list of LabelBean entries, each holding a user id, specailName,
 * nickname and icon.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

public class Label implements Serializable {
    public String labelTitle;
    public List<LabelBean> labelBeans;
    /**
     * LabelBean is Serializable too, because serializing a Label also writes the entries in its
     * list.
     */
    public static class LabelBean implements Serializable {
        public String userId;
        public String specailName;
        public String nickName;
        public String icon;
    }
}
