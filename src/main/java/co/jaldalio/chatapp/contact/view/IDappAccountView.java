/*
 * View contract for a bound account: fetching it, unbinding it, and error and timeout signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BindAccount;

public interface IDappAccountView extends IBaseView {


    void getAccount(BindAccount account);
    void getAccountError();
    /**
     * The unbind result is paired with the accountId it applies to.
     */
    void unbindAccount(BaseModel model,String accountId);

    void onTimeOut();
    void showError();
}
