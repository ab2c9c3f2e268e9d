/*
 * Callbacks report a notification setting's new int value and sound setting, or its failure code
 * and message.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;

public interface IMessageNotifyView extends IBaseView {

    void setSuccess(int valueInt, String sound_setting);

    void setFaild(int code, String msg);
}
