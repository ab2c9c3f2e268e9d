/*
 * View contract that receives a DappHistory record, or a timeout or error signal.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.DappHistory;

public interface IDappHistoryView extends IBaseView {

    void showHistory(DappHistory history);
    void onTimeout();
    void showError();
}
