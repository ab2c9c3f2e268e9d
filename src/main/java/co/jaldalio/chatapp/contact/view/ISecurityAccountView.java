/*
 * Declares account-action callbacks. Results arrive as BaseModel, errors come either with a string
 * or with no arguments, and timeout and onTimeout are two separate methods.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;

public interface ISecurityAccountView extends IBaseView {

    void clearAccount(BaseModel baseModel);
    void exitLogin();
    void showError(String baseModel);
    void timeout();
    void onTimeout();
    void showError();
    void sendSuccess(BaseModel baseModel);
}
