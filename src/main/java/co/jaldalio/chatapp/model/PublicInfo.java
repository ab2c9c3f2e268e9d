/*
 * Serializable response model extending BaseModel. Its data holds an account's profile text, its
 * counts and a list of Article entries; isFocus and isPublic are ints rather than booleans. Each
 * nested class also implements Serializable, which Java serialization requires of every object it
 * reaches in the graph.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

public class PublicInfo extends BaseModel implements Serializable {
    public DataBean data;

    public static class DataBean implements Serializable {
        public String accountId;
        public int articleCount;
        public int focusCount;
        public int isFocus;
        public int isPublic;
        public String company_name;
        public String introduction;
        public String logo;
        public String name;
        public String location;
        public int type;
        public List<DataBean.Article> article;

        public static class Article implements Serializable {
            public String articleId;
            public String content;
            public String userId;
            public String title;
            public String summary;
            public String cover;
            public String author;
            public int status;
            public long createDate;
            public long updateDate;
        }
    }
}
