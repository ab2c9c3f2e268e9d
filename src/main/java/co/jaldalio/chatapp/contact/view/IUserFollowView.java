/*
 * Declares callbacks that receive a BeliveUserInfo, or argument-free timeout and error signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BeliveUserInfo;

public interface IUserFollowView extends IBaseView {

    void getUserDetail(BeliveUserInfo info);
    void onTimeOut();
    void showError();
}
