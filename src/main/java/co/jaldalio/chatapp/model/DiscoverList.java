/*
 * Adds a data object on top of BaseModel. The data holds a cover string and a list of MomentList
 * items, both read-only.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class DiscoverList extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String cover;
        /**
         * Null unless assigned, so callers should check it before iterating.
         */
        private List<MomentList> list;

        public String getCover() {
            return cover;
        }

        public List<MomentList> getList() {
            return list;
        }
    }
}
