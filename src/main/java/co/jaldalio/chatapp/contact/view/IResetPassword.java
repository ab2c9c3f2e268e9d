/*
 * Declares one argument-free callback, modifySuccess, beyond what IBaseView requires.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;

public interface IResetPassword extends IBaseView {

    void modifySuccess();

}
