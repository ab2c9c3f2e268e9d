/*
 * Holds one feed post with its media links, the users who liked it and its comments, the last two
 * as lists of the nested Like and Comments types. Apart from the public isExpend flag, only
 * shortTime, like_status, likeNum and commentNum have setters, so those can be updated in place
 * while the other fields keep the values they were filled with. The class and both nested types
 * implement Serializable, so an instance can be written out whole, lists included.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

public class MomentList implements Serializable {

    /**
     * Public and writable directly, unlike the other fields, and not transient, so its current
     * value is written out when the object is serialized.
     */
    public boolean isExpend;

    /**
     * Apart from the four setters below, nothing in this class assigns these private fields, so
     * they keep Java defaults (null, 0, false) unless filled reflectively or by deserialization.
     */
    private String momentId;
    private String creatorId;
    private String creatorName;
    private String creatorIcon;
    private int starLevel;
    private boolean isBoundWorld;
    private String content;
    private String location;
    private long createTime;
    /**
     * setShortTime does not read createTime, so the two values are set independently and one does
     * not follow from the other here.
     */
    private String shortTime;
    /**
     * url and video are separate lists, and either may be null if never filled, so callers must
     * check before iterating.
     */
    private List<String> url;
    private List<String> video;
    /**
     * setLike_status changes only this int and leaves likeNum and the like list alone, so each of
     * them must be updated with its own call.
     */
    private int like_status;
    private int likeNum;
    /**
     * Stored apart from the comment list, and setCommentNum adds or removes no entries, so this
     * count and the list size can differ.
     */
    private int commentNum;
    private int is_delete;
    /**
     * Serializing the whole object also writes these lists, so both the List implementation and
     * its elements must be serializable; Like and Comments are.
     */
    private List<Like> like;
    private List<Comments> comment;

    public String getMomentId() {
        return momentId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getCreatorIcon() {
        return creatorIcon;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public boolean isBoundWorld() {
        return isBoundWorld;
    }

    public String getContent() {
        return content;
    }

    public String getLocation() {
        return location;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getShortTime() {
        return shortTime;
    }

    public void setShortTime(String shortTime) {
        this.shortTime = shortTime;
    }

    public List<String> getUrl() {
        return url;
    }

    public List<String> getVideo() {
        return video;
    }

    public int getLike_status() {
        return like_status;
    }

    public void setLike_status(int like_status) {
        this.like_status = like_status;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public List<Like> getLike() {
        return like;
    }

    public List<Comments> getComment() {
        return comment;
    }

    /**
     * One comment entry whose fields are all settable; the to-user fields are held apart from the
     * from-user fields.
     */
    public static class Comments implements Serializable {

        private String commentId;
        private int type;
        private String content;
        private String commentDate;
        private String fromUserId;
        private String fromUserName;
        private String fromUserIcon;
        private boolean fromIsBoundWorld;
        private String toUserId;
        private String toUserName;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCommentDate() {
            return commentDate;
        }

        public void setCommentDate(String commentDate) {
            this.commentDate = commentDate;
        }

        public String getFromUserId() {
            return fromUserId;
        }

        public void setFromUserId(String fromUserId) {
            this.fromUserId = fromUserId;
        }

        public String getFromUserName() {
            return fromUserName;
        }

        public void setFromUserName(String fromUserName) {
            this.fromUserName = fromUserName;
        }

        public String getFromUserIcon() {
            return fromUserIcon;
        }

        public void setFromUserIcon(String fromUserIcon) {
            this.fromUserIcon = fromUserIcon;
        }

        public boolean isFromIsBoundWorld() {
            return fromIsBoundWorld;
        }

        public void setToUserId(String toUserId) {
            this.toUserId = toUserId;
        }

        public String getToUserName() {
            return toUserName;
        }

        public void setToUserName(String toUserName) {
            this.toUserName = toUserName;
        }

        /**
         * Stores into fromIsBoundWorld, which isFromIsBoundWorld reads, and it is the only method
         * in this class that changes that flag.
         */
        public void setBoundWorld(boolean boundWorld) {
            fromIsBoundWorld = boundWorld;
        }
    }

    /**
     * One user who liked the post; every field has a setter, so entries can be built in code as
     * well as filled from data.
     */
    public static class Like implements Serializable {

        private String userId;
        private String username;
        private String icon;
        private boolean isBoundWorld;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public boolean isBoundWorld() {
            return isBoundWorld;
        }

        public void setBoundWorld(boolean boundWorld) {
            isBoundWorld = boundWorld;
        }
    }
}
