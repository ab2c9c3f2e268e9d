/*
 * View contract for changing an email: submit result, code-sending result, and network-error and
 * timeout signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;

public interface IEditEmailView extends IBaseView {


    void sumbitEmail(BaseModel model);

    void sendEmailCode(BaseModel model);

    void showNetError();

    void onTimeOut();
}
