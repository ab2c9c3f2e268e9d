/*
 * Declares callbacks that receive an imageKey string through sumbitIcon, or argument-free error,
 * hide-loading and go-main signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;

public interface IWriteDataView extends IBaseView {

    void sumbitIcon(String imageKey);

    void showError();

    void goMainActivity();

    void hideLoading();
}
