/*
 * Callbacks show a UserInfoModel, open a web view for an AuthWorldId, and report network errors or
 * timeouts.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.AuthWorldId;
import co.jaldalio.chatapp.model.UserInfoModel;

public interface IPersonInforView extends IBaseView {
    void showNetError();

    void showUserInfo(UserInfoModel userInfo);

    void onTimeOut();

    void showWebView(AuthWorldId authWorldId);
}
