/*
 * Callbacks for uploading a channel video report an int progress value, success with the created
 * item, upload failure, errors and timeout.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.ShortVideoModelItem;

public interface IPostChannelVideoView extends IBaseView {

    void showError();
    void showError(String errorMessage);
    void showProgressLoading(int value);
    void uploadSuccess(ShortVideoModelItem body);
    void uploadFail();
    void onTimeOut();
}
