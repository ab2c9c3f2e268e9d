/*
 * Declares one argument-free timeout callback beyond what IBaseView requires.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;

public interface IVideoTrimView extends IBaseView {

    void onTimeOut();
}
