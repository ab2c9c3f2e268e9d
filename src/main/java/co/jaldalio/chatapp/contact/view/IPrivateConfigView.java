/*
 * One callback asks the implementer to show a bottom dialog.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;

public interface IPrivateConfigView extends IBaseView {
    void showBottomDialog();
}
