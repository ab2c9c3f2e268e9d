/*
 * View contract for the moments feed. It covers loading the list, deleting posts and comments,
 * adding comments, uploading and liking, with empty, error and three separate timeout signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CommentBean;
import co.jaldalio.chatapp.model.DiscoverList;

public interface IDiscoverView extends IBaseView {

  void showDiscover(DiscoverList discover);

  /**
   * pos is the list position of the deleted post.
   */
  void deleteDiscover(BaseModel baseModel, int pos);

  void deleteComment(BaseModel responseInfo, String momentId, String id);

  /**
   * Carries the new comment with the moment id and the id it replies to.
   */
  void comment(CommentBean commentBean, String momentId, String replyId);

  void deletecommentFail();

  void uploadDiscover(BaseModel responseInfo, String momentId);

    void showError();

    void likediscover(BaseModel baseModel, String momentId, int pos);

    void showEmpty();

    /**
     * DiscoverTimeOut, onTimeOut and uploadTimeout are distinct timeout signals.
     */
    void DiscoverTimeOut();

    void onTimeOut();

    void uploadTimeout();
}
