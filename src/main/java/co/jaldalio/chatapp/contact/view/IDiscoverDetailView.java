/*
 * View contract for a single moment's detail. It gets the results of liking, deleting, commenting
 * and deleting comments, and a join-group result, plus error, network and timeout signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CommentBean;

public interface IDiscoverDetailView extends IBaseView {


    /**
     * The result is paired with a type string and the position it applies to.
     */
    void likediscover(BaseModel baseModel, String type, int pos);
    void deleteDiscover(BaseModel baseModel);
    /**
     * Carries the response along with a type string and the id of the deleted comment.
     */
    void deleteComment(BaseModel baseModel, String type, String id);
    void comment(CommentBean commentBean, String id);
    void commentError();
    void deletecommentFail();
    void onTimeOut();
    void showError();
    void showNetError();

    void joinGroupChat(BaseModel data);
}
