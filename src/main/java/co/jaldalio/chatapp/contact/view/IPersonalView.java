/*
 * Callbacks for a personal screen cover online config data, a send result, creating or joining a
 * meeting, the user's level data and a wallet settings result. A timeout and two forms of error,
 * with and without a message, are also included.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.model.OnlineConfigModel;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.UserInfoModel;
import co.jaldalio.chatapp.model.WalletSetting;

public interface IPersonalView extends IBaseView {

    void showData(OnlineConfigModel mPrivacyBean);

    void sendSuccess(BaseModel version);

    void joinMeeting(MeetingResponse entityResponse);

    void timeOut();

    void createMeeting(MeetingResponse meetingResponse);

    void showError();

    void showError(String errorMessage);

    void showUserLevel(UserInfoModel.DataBean mDataBean);

    /**
     * The whole Result of the wallet settings request is passed so the implementer can check it
     * before opening the wallet.
     */
    void goWallet(Result<WalletSetting> res);
}
