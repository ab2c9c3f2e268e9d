/*
 * Callbacks show a code image as a Bitmap together with its URL, or report an error or a timeout.
 */
package co.jaldalio.chatapp.contact.view;

import android.graphics.Bitmap;

import co.jaldalio.chatapp.base.IBaseView;

public interface IMyCodeView extends IBaseView {
    void showCode(Bitmap bitmap, String urlLoad);

    void showError();

    void showTimeOut();
}
