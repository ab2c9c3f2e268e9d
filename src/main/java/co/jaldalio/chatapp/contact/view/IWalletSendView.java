/*
 * Declares send-flow callbacks. Friend data arrives as a FriendsInfo or an umiId string, and
 * verifyPwd takes a Result wrapping WalletSetting. showSendResult pairs a BaseModel with txHash,
 * and sendSuccess carries the address and amount strings.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;

public interface IWalletSendView extends IBaseView {

    void showFreindInfo(FriendsInfo friendsInfo);

    void showFriendUmiId(String umiId);

    void showSendResult(BaseModel baseModel,String txHash);

    void showNetError();

    void timeOut();

    void verifyPwd(Result<WalletSetting> result);

    void sendSuccess(String mAddress, String amount);
}
