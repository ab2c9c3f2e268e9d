/*
 * Binds IWalletSendWayView to the base presenter and adds no behaviour.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IWalletSendWayView;

public class WalletSendWayPresenter extends BasePresenter<IWalletSendWayView> {
}
