/*
 * Declares callbacks that receive a PublicAccount result, or argument-free timeout and error
 * signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.PublicAccount;

public interface ISearchPublichView extends IBaseView {

    void showSearch(PublicAccount publicAccount);

    void onTimeOut();

    void showError();
}
