/*
 * Declares callbacks that receive an Android Bitmap to show, or an argument-free error.
 */
package co.jaldalio.chatapp.contact.view;

import android.graphics.Bitmap;

import co.jaldalio.chatapp.base.IBaseView;

public interface IWalletReceiveView extends IBaseView {


    void showCode(Bitmap bitmapString);

    void showError();
}
