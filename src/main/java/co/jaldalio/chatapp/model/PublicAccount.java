package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps a list of account entries alongside BaseModel's inherited members; data is a public field
 * that can be replaced directly.
 */
public class PublicAccount extends BaseModel {

    public List<DataBean> data;

    public static class DataBean implements Serializable {

        private String accountId;
        private String name;
        private String logo;
        private String introduction;
        /**
         * isPublic is an int rather than a boolean, and no values are checked here.
         */
        private int isPublic;

        public String getAccountId() {
            return accountId;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getIntroduction() {
            return introduction;
        }

        public int getIsPublic() {
            return isPublic;
        }
    }
}
