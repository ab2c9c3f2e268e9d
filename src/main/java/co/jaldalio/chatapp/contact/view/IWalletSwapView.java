/*
 * Declares swap-flow callbacks that receive a WalletList.DataBean, a Result wrapping WalletSetting
 * for verifyPwd, a BaseModel from ExchangeResult and a Result wrapping ExchangePrice, plus
 * argument-free timeout and network error signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.ExchangePrice;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletList;
import co.jaldalio.chatapp.model.WalletSetting;

public interface IWalletSwapView extends IBaseView {

    void showSwapSend(WalletList.DataBean mWallet);

    void verifyPwd(Result<WalletSetting> result);

    void ExchangeResult(BaseModel baseModel);

    void timeOut();

    void showNetError();

    void showExchangePrice(Result<ExchangePrice> baseModel);
}
