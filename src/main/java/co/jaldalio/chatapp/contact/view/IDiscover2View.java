/*
 * View contract that receives BeliveUserInfo for a bottom dialog, or error and timeout signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BeliveUserInfo;

public interface IDiscover2View extends IBaseView {


    void showBottomDialog(BeliveUserInfo userInfo);
    void onTimeOut();
    /**
     * Overloaded error callback: this form has no text, the next carries a message.
     */
    void showError();

    void showError(String message);
}
