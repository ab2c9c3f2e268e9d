/*
 * Serializable comment entry with author details, text, creation time, reply count and like state.
 * Every field has a getter and a setter, and liked is also public, so it can be changed either
 * way; both paths write the same field.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;

public class ShortVideoCommentModel implements Serializable {

    private String id;
    private String userId;
    private String username;
    private String displayName;
    private String userImage;
    private String content;
    /**
     * createdAt is kept as a String, and no parsing or format check happens here.
     */
    private String createdAt;
    /**
     * Boxed Integer, so it is null when never set; assigning getTotalChildComment() to an int then
     * throws NullPointerException, unlike likeCount, which defaults to 0.
     */
    private Integer totalChildComment;
    private int likeCount;
    /**
     * Public so Kotlin callers can set it as a property; Java uses isLiked and setLiked.
     */
    public boolean liked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getTotalChildComment() {
        return totalChildComment;
    }

    public void setTotalChildComment(Integer totalChildComment) {
        this.totalChildComment = totalChildComment;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * setLikeCount and setLiked are independent, so changing one does not adjust the other.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
