/*
 * Callbacks for a list of short videos. Like, bookmark, follow, delete and page-error results each
 * carry an int position alongside their data, tying the outcome to one entry in the list. The
 * implementer also receives report reasons, a comment page together with its video id, and
 * bookmarked video pages.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.PaginationResult;
import co.jaldalio.chatapp.model.ShortVideoCommentModel;
import co.jaldalio.chatapp.model.ShortVideoModel;
import co.jaldalio.chatapp.model.VideoBean;

import java.util.List;

public interface IListVideoShowView extends IBaseView {

    void showError();

    void showError(String message);

    /**
     * Unlike the two general showError overloads, this pairs the message with the position of the
     * page that failed.
     */
    void showVideoPageError(String message, int position);

    void showReportReasons(List<String> reasons);

    void showCommentDialog(PaginationResult<ShortVideoCommentModel> result, String videoId);

    void likeVideo(VideoBean.ResultBean video, int position);

    void bookMarkVideo(VideoBean.ResultBean video, int position);

    void reportVideoSuccess();

    void showBookVideos(PaginationResult<ShortVideoModel> result,
                        int position);

    void followSuccess(String userId, int position);

    /**
     * Takes only a user id string, leaving it to the implementer to open or load that user's
     * details.
     */
    void joinFriendInfo(String userId);

    void deleteVideoSuccess(int position);
}
