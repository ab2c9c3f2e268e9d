/*
 * Binds IWalletSendAddreass to the base presenter and adds no methods of its own.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IWalletSendAddreass;

public class WalletSendAddressPresenter extends BasePresenter<IWalletSendAddreass> {
}
