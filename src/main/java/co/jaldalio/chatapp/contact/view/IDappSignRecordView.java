/*
 * View contract that receives a SignRecord, or a timeout or error signal.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.SignRecord;

public interface IDappSignRecordView extends IBaseView {


    void showData(SignRecord model);

    void onTimeout();
    void showError();
}
