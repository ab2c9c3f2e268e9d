/*
 * View contract for first-login data: a BaseModel result or an error signal.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;

public interface IFirstLoginVIew extends IBaseView {


    void showError();
    void getFirstLoginData(BaseModel model);

}
