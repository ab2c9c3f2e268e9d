/*
 * View contract for a short-video feed. It receives a VideoBean page or an error, and per-item
 * results for likes, bookmarks, follows and deletes. Those per-item callbacks carry the list
 * position they apply to.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.PaginationResult;
import co.jaldalio.chatapp.model.ShortVideoCommentModel;
import co.jaldalio.chatapp.model.VideoBean;

import java.util.List;

public interface IChannelView extends IBaseView{

    void showHotData(VideoBean videoBean);

    void showHotError(String message);

    void likeVideo(VideoBean.ResultBean bean,int position);

    void joinFriendInfo(String userId, int position);

    void bookMarkVideo(VideoBean.ResultBean bean,int position);

    /**
     * Delivers a paginated comment page together with the parent id and user id passed alongside
     * it.
     */
    void showCommentDialog(PaginationResult<ShortVideoCommentModel> data,String parentId,String userId);

    void reportVideoSuccess();

    void showReportReasons(List<String> data);

    void deleteVideoSuccess(int position);

    void followSuccess(String msg,int position);

    /**
     * The no-argument form carries no text; the overload below carries a message string.
     */
    void showError();

    void showError(String msg);
}
