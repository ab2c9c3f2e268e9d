/*
 * View contract for follow lists. It receives a paginated list by type, per-row follow status, a
 * jump to a user, search results, and error and timeout signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.FollowUserModel;
import co.jaldalio.chatapp.model.FollowUserModelWrapper;
import co.jaldalio.chatapp.model.PaginationResult;

import java.util.List;

public interface IFollowView extends IBaseView {


    /**
     * type tells which kind of follow list this page belongs to.
     */
    void showFollow(int type ,PaginationResult<FollowUserModel> data);

    /**
     * Reports the new follow state for the row at position, with a message.
     */
    void showFollowStatus(int position, boolean followStatus, String msg);

    void showError(String error);

    void onTimeOut();

    void showError();

    void jumpFriendInfo(String userId);

    void showSearchResult(List<FollowUserModelWrapper> data);
}
