/*
 * Callbacks that deliver a DiscoverList or a FriendInfo, with a separate failure callback for each
 * of those loads and one shared callback for timeouts.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.DiscoverList;
import co.jaldalio.chatapp.model.FriendInfo;

public interface IFriendsDiscoverView extends IBaseView {

    void showDiscover(DiscoverList discoverList);

    void discoverError();

    void showFriendError();

    void showFriendInfo(FriendInfo bean);

    void onTimeOut();
}
