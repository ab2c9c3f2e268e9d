/*
 * Serializable response model whose data pairs a list of PublicAccount.DataBean entries with a
 * list of ArticleBean summaries. Each nested class is static and Serializable, so it can be
 * created without an outer instance and written out with it.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

public class PublicRecommend extends BaseModel implements Serializable {
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<PublicAccount.DataBean> hotAccounts;
        public List<ArticleBean> list;
    }



    /**
     * Article summary with dates stored as longs and read, like, share and message-type values
     * stored as ints.
     */
    public static class ArticleBean implements Serializable {
        public String accountId;
        public String articleId;
        public String author;
        public String cover;
        public long createDate;
        public int isPublic;
        public int likeNum;
        public int msg_type;
        public int readNum;
        public int shareNum;
        public String summary;
        public String title;
        public long updateDate;
        public String logo;
        public String publicAccountName;
    }
}
