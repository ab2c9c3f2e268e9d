/*
 * Converts the short-video list model into the bean type the player consumes, copying field by
 * field, with the publisher and tags converted by their own helpers. The result is always a new
 * non-null list: a null input gives an empty list, and null elements are skipped, so positions in
 * the output can differ from the input.
 */
package co.jaldalio.chatapp.utils;

import co.jaldalio.chatapp.model.PublisherModel;
import co.jaldalio.chatapp.model.ShortVideoModel;
import co.jaldalio.chatapp.model.VideoBean;

import java.util.ArrayList;
import java.util.List;

public final class ShortVideoMapper {
    private ShortVideoMapper() {
    }

    public static List<VideoBean.ResultBean> toPlayerVideos(List<ShortVideoModel> videos) {
        List<VideoBean.ResultBean> playerVideos = new ArrayList<>();
        if (videos == null) {
            return playerVideos;
        }
        for (ShortVideoModel video : videos) {
            if (video != null) {
                playerVideos.add(toPlayerVideo(video));
            }
        }
        return playerVideos;
    }

    private static VideoBean.ResultBean toPlayerVideo(ShortVideoModel source) {
        VideoBean.ResultBean target = new VideoBean.ResultBean();
        target.setId(source.getId());
        target.setTitle(source.getTitle());
        target.setThumbnail(source.getThumbnail());
        target.setVideoFile(source.getVideoFile());
        // Caps the size at Integer.MAX_VALUE before the int cast so a large size cannot wrap
        // negative; 3,000,000,000 becomes 2,147,483,647.
        target.setVideoSize((int) Math.min(source.getVideoSize(), Integer.MAX_VALUE));
        target.setDuration(source.getDuration());
        target.setCreatedAt(source.getCreatedAt());
        target.setTotalViews(source.getTotalViews());
        target.setTotalLikes(source.getTotalLikes());
        target.setTotalShares(source.getTotalShares());
        target.setTotalBookmark(source.getTotalBookmark());
        target.setTotalComments(source.getTotalComments());
        target.setIsLiked(source.isIsLiked());
        target.setIsBookmarked(source.isIsBookmarked());
        target.setIsCommentEnabled(source.isIsCommentEnabled());
        target.setCommentPrivacy(source.getCommentPrivacy());
        target.setViewPrivacy(source.getViewPrivacy());
        target.setTags(toStringTags(source.getTags()));
        target.setPublisher(toPlayerPublisher(source.getPublisher()));
        target.setSourceType(source.getSource_type());
        target.setMomentId(source.getMoment_id());
        return target;
    }

    /**
     * A missing publisher stays null rather than becoming an empty bean.
     */
    private static VideoBean.ResultBean.PublisherBean toPlayerPublisher(PublisherModel publisher) {
        if (publisher == null) {
            return null;
        }
        VideoBean.ResultBean.PublisherBean target = new VideoBean.ResultBean.PublisherBean();
        target.setUserImage(publisher.getUserImage());
        target.setDisplayName(publisher.getDisplayName());
        target.setFollowerCount(publisher.getFollowerCount());
        target.setIsFollow(publisher.isIsFollow());
        target.setGiftReceivable(publisher.isGiftReceivable());
        target.setTotalGold(publisher.getTotalGold());
        target.setTotalGoldFans(publisher.getTotalGoldFans());
        target.setUserId(publisher.getUserId());
        target.setUserName(publisher.getUserId());
        return target;
    }

    /**
     * Accepts elements of any type and turns each non-null one into text through String.valueOf,
     * so a number 12 becomes "12"; nulls are dropped and a null list gives an empty one.
     */
    private static List<String> toStringTags(List<?> tags) {
        List<String> result = new ArrayList<>();
        if (tags == null) {
            return result;
        }
        for (Object tag : tags) {
            if (tag != null) {
                result.add(String.valueOf(tag));
            }
        }
        return result;
    }
}
