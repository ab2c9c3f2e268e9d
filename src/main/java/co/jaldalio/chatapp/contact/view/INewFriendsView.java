/*
 * Callbacks receive pending friend applications, a timeout, and notice that friend requests have
 * been synced.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.NewFriendsBean;

public interface INewFriendsView extends IBaseView {
     void getFriendapply(NewFriendsBean newFriendsBean);
     void showTimeOut();
     void onFriendRequestsSynced();
}
