/*
 * Success and failure callbacks each carry a status int and a type string.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;

public interface IPrivacyManagerView extends IBaseView {

    void setSuccess(int status, String type);

    void setFaild(int status, String type);
}
