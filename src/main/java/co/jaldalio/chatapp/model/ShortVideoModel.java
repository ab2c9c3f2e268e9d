/*
 * Holds one video item: media links, size, duration, counters, flags, privacy ints, tags, a
 * publisher and source fields. Only totalLikes and isLiked have setters, so those can change in
 * place while everything else keeps the values it was filled with. Its fields match
 * VideoBean.ResultBean's except that videoSize here is a long, publisher is a PublisherModel, and
 * the last two are named source_type and moment_id.
 */
package co.jaldalio.chatapp.model;

import java.util.List;

public class ShortVideoModel {

    private String id;
    private String title;
    private String thumbnail;
    private String videoFile;
    /**
     * long, so sizes above 2147483647 fit, unlike the int videoSize in VideoBean.ResultBean.
     */
    private long videoSize;
    private double duration;
    private String createdAt;
    private int totalViews;
    /**
     * setTotalLikes and setIsLiked are separate, and neither changes the other, so a toggle needs
     * both calls; for example, liking at 41 means setIsLiked(true) and setTotalLikes(42).
     */
    private int totalLikes;
    private int totalShares;
    private int totalBookmark;
    private int totalComments;
    private boolean isLiked;
    private boolean isBookmarked;
    private boolean isCommentEnabled;
    private int commentPrivacy;
    private int viewPrivacy;
    private List<String> tags;
    private PublisherModel publisher;
    private String source_type;
    private String moment_id;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public double getDuration() {
        return duration;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getTotalViews() {
        return totalViews;
    }

    public int getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(int totalLikes) {
        this.totalLikes = totalLikes;
    }

    public int getTotalShares() {
        return totalShares;
    }

    public int getTotalBookmark() {
        return totalBookmark;
    }

    public int getTotalComments() {
        return totalComments;
    }

    public boolean isIsLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public boolean isIsBookmarked() {
        return isBookmarked;
    }

    public boolean isIsCommentEnabled() {
        return isCommentEnabled;
    }

    public int getCommentPrivacy() {
        return commentPrivacy;
    }

    public int getViewPrivacy() {
        return viewPrivacy;
    }

    public List<String> getTags() {
        return tags;
    }

    public PublisherModel getPublisher() {
        return publisher;
    }

    public String getSource_type() {
        return source_type;
    }

    public String getMoment_id() {
        return moment_id;
    }
}
