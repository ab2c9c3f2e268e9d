/*
 * Declares password callbacks. verifySuccess carries a phone string and verifyFail a message, and
 * resetSuccess and setSuccess each pair a BaseModel with the pwd string.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;

public interface IWalletPwdView extends IBaseView {

    void showNetError();

    void timeOut();

    void verifySuccess(String phone);

    void verifyFail(String msg);

    void resetSuccess(BaseModel baseModel,String pwd);

    void setSuccess(BaseModel baseModel,String pwd);

    void sendSuccess(BaseModel baseModel);


}
