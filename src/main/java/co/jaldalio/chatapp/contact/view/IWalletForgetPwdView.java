/*
 * Declares callbacks in which verifyCode returns a BaseModel with the token and phone strings,
 * plus send success, network error and timeout signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;

public interface IWalletForgetPwdView extends IBaseView {

    void verifyCode(BaseModel baseModel,String token,String phone);

    void showNetError();

    void timeOut();

    void sendSuccess(BaseModel baseModel);
}
