/*
 * View contract for the outcome of binding an account: a BaseModel response, an error signal, or a
 * timeout.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;

public interface IBindDappView extends IBaseView {


    void bindAccount(BaseModel model);
    void bindError();

    void onTimeOut();
}
