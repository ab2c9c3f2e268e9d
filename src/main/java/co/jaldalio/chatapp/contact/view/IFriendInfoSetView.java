/*
 * Friend-setting outcomes arrive as void callbacks: starring, blacklisting and un-blacklisting,
 * deleting and refusing a friend, plus the loaded FriendInfo.DataBean.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.FriendInfo;

public interface IFriendInfoSetView extends IBaseView {

    void setStarFriend(int type);

    void setBlackSuccess();

    void RemoveBlackSuccess();

    void deletFriend();

    void setRefuseFriend(int type);

    void getFriendInfo(FriendInfo.DataBean bean);
}
