/*
 * View contract that receives a SignTask, or a timeout or error signal.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.SignTask;

public interface IDappSignView extends IBaseView {

    void showData(SignTask signTask);

    void onTimeout();
    void showError();
}
