package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.WalletList;

/**
 * Declares callbacks that receive a WalletList.DataBean, or argument-free network error and
 * timeout signals.
 */
public interface IWalletTokenView extends IBaseView {

    void showNetError();

    void timeOut();

    void showToken(WalletList.DataBean walletDepozitor);
}
