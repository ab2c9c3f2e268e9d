package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class Article extends BaseModel implements Serializable {

    public DataBean data;

    /**
     * Must stay Serializable because Article holds it; a non-serializable field type would make
     * writing an Article fail.
     */
    public static class DataBean implements Serializable {
        /**
         * title : 这是标题
         * summary : 这是摘要
         * cover : 这是封面
         * link : 这是阅读原文的地址
         * publicAccountName : 这是公众号名称
         * location : 这是头条（值为中文，“头条”或者“次条”或者“第N条”）
         * status : 这是发布状态，1：已发布 0:未发布
         * author : 这是作者
         * content : 这是文章内容
         */

        public String articleId;
        public String userId;
        public String title;
        public String summary;
        public String cover;
        public String link;
        public String publicAccountName;
        public String location;
        public int status;
        public long createDate;
        public long updateDate;
        public String author;
        public String content;
        public int likeNum;
        /**
         * isLike is the per-user state; likeNum is the overall count.
         */
        public boolean isLike;
    }
}
