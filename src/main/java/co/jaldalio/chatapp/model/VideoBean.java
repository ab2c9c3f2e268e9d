/*
 * Holds a batch of video items in result together with a nextId and an isEnd flag, and defines the
 * item type ResultBean with a nested PublisherBean. Every item and publisher field has a getter
 * and a setter, so items can be built or edited in code as well as filled from data. ResultBean
 * adds one derived check, isMomentVideo, which reads momentId through Android's TextUtils and so
 * ties this class to the Android framework.
 */
package co.jaldalio.chatapp.model;

import android.text.TextUtils;

import java.util.List;

public class VideoBean {

    /**
     * Null until set; setResult stores the given list reference as is, so later changes to that
     * list show here.
     */
    private List<ResultBean> result;
    /**
     * setNextId stores the int as given, and no value is checked.
     */
    private int nextId;
    /**
     * Defaults to false, so an instance never filled reads false from isIsEnd.
     */
    private boolean isEnd;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public void setNextId(int nextId) {
        this.nextId = nextId;
    }

    public boolean isIsEnd() {
        return isEnd;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    /**
     * One video item; sourceType and momentId are plain Strings, and whether momentId has any
     * content decides the result of isMomentVideo.
     */
    public static class ResultBean {

        private String id;
        private String title;
        private String thumbnail;
        private String videoFile;
        /**
         * videoSize is an int, so the largest value it can hold is 2147483647, and a wider size
         * must be narrowed by the caller before setVideoSize.
         */
        private int videoSize;
        /**
         * duration is a double with no unit or range applied here.
         */
        private double duration;
        private String createdAt;
        private int totalViews;
        private int totalLikes;
        private int totalShares;
        private int totalBookmark;
        private int totalComments;
        /**
         * Each of the three flags has an isIs getter and a setIs setter that changes only that
         * flag and no counter; for example, setIsLiked(true) leaves totalLikes unchanged.
         */
        private boolean isLiked;
        private boolean isBookmarked;
        private boolean isCommentEnabled;
        /**
         * commentPrivacy and viewPrivacy are plain ints, and no values are checked here.
         */
        private int commentPrivacy;
        private int viewPrivacy;
        /**
         * May be null; setTags stores the given list reference without copying.
         */
        private List<String> tags;
        /**
         * Null when never set; only getPublisher and setPublisher touch it.
         */
        private PublisherBean publisher;
        private String sourceType;
        private String momentId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getVideoFile() {
            return videoFile;
        }

        public void setVideoFile(String videoFile) {
            this.videoFile = videoFile;
        }

        public int getVideoSize() {
            return videoSize;
        }

        public void setVideoSize(int videoSize) {
            this.videoSize = videoSize;
        }

        public double getDuration() {
            return duration;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public int getTotalViews() {
            return totalViews;
        }

        public void setTotalViews(int totalViews) {
            this.totalViews = totalViews;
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

        public void setTotalShares(int totalShares) {
            this.totalShares = totalShares;
        }

        public int getTotalBookmark() {
            return totalBookmark;
        }

        public void setTotalBookmark(int totalBookmark) {
            this.totalBookmark = totalBookmark;
        }

        public int getTotalComments() {
            return totalComments;
        }

        public void setTotalComments(int totalComments) {
            this.totalComments = totalComments;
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

        public void setIsBookmarked(boolean isBookmarked) {
            this.isBookmarked = isBookmarked;
        }

        public boolean isIsCommentEnabled() {
            return isCommentEnabled;
        }

        public void setIsCommentEnabled(boolean isCommentEnabled) {
            this.isCommentEnabled = isCommentEnabled;
        }

        public int getCommentPrivacy() {
            return commentPrivacy;
        }

        public void setCommentPrivacy(int commentPrivacy) {
            this.commentPrivacy = commentPrivacy;
        }

        public int getViewPrivacy() {
            return viewPrivacy;
        }

        public void setViewPrivacy(int viewPrivacy) {
            this.viewPrivacy = viewPrivacy;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public PublisherBean getPublisher() {
            return publisher;
        }

        public void setPublisher(PublisherBean publisher) {
            this.publisher = publisher;
        }

        public String getSourceType() {
            return sourceType;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }

        public String getMomentId() {
            return momentId;
        }

        public void setMomentId(String momentId) {
            this.momentId = momentId;
        }

        /**
         * TextUtils.isEmpty is true for null or zero-length text, so this returns false in those
         * two cases and true otherwise; for example, after setMomentId(null) it is false and after
         * setMomentId("m1") it is true. A momentId of a single space has length 1, so it returns
         * true.
         */
        public boolean isMomentVideo() {
            return !TextUtils.isEmpty(momentId);
        }

        /**
         * Publisher of an item; all fields are settable and none validates, so any value written
         * is read back unchanged.
         */
        public static class PublisherBean {

            private String userId;
            private String userName;
            private String displayName;
            private String userImage;
            /**
             * followerCount, totalGold and totalGoldFans are ints with no range or sign checked,
             * and each setter replaces the value rather than adding to it.
             */
            private int followerCount;
            /**
             * setIsFollow does not change followerCount, so updating a follow state needs both
             * setters; for example, following at 10 means setIsFollow(true) and
             * setFollowerCount(11).
             */
            private boolean isFollow;
            private boolean giftReceivable;
            private int totalGold;
            private int totalGoldFans;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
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

            public int getFollowerCount() {
                return followerCount;
            }

            public void setFollowerCount(int followerCount) {
                this.followerCount = followerCount;
            }

            public boolean isIsFollow() {
                return isFollow;
            }

            public void setIsFollow(boolean isFollow) {
                this.isFollow = isFollow;
            }

            public boolean isGiftReceivable() {
                return giftReceivable;
            }

            public void setGiftReceivable(boolean giftReceivable) {
                this.giftReceivable = giftReceivable;
            }

            public int getTotalGold() {
                return totalGold;
            }

            public void setTotalGold(int totalGold) {
                this.totalGold = totalGold;
            }

            public int getTotalGoldFans() {
                return totalGoldFans;
            }

            public void setTotalGoldFans(int totalGoldFans) {
                this.totalGoldFans = totalGoldFans;
            }
        }
    }
}
