/*
 * Binds IWalletChainView to the base presenter and adds no behaviour of its own.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IWalletChainView;

public class WalletChainPresenter extends BasePresenter<IWalletChainView> {
}
