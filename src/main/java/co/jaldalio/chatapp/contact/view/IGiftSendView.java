/*
 * Callbacks for sending a red packet: the result with its description text and a wallet detail.
 * Conversation updates come either for one friend (FriendsInfo) or for a group (GroupInfo). Error
 * and timeout callbacks are also included.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.RedPacket;
import co.jaldalio.chatapp.model.WalletList;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;

public interface IGiftSendView extends IBaseView {
    void showResponse(RedPacket packet, String describe);

    void showWalletDetail(WalletList.DataBean wallet);

    void updataConsationFriend(FriendsInfo friendsInfo);

    void updataConsationGroup(GroupInfo groupInfo);

    void showError();

    void onTimeOut();
}
