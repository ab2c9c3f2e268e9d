/*
 * Callbacks that deliver order-creation results to the view. They cover the currency and guarantor
 * lists (with a canCreateOrder flag) or a failure message, the trading and wallet-password
 * configuration, the created order or a failure message, and whether a wallet password is needed
 * or was skipped.
 */
package co.jaldalio.chatapp.contact.view.p2p;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.P2pCurrencyUi;
import co.jaldalio.chatapp.model.P2pGuaranteeUi;
import co.jaldalio.chatapp.model.P2pOrder;

import java.util.List;

public interface IP2pCreateOrderView extends IBaseView {
    /** 币种列表加载完成 */
    void onCurrenciesLoaded(List<P2pCurrencyUi> currencies);

    /** 担保商列表加载完成 */
    void onGuarantorsLoaded(List<P2pGuaranteeUi> guarantors, boolean canCreateOrder);

    /** 担保商列表加载失败 */
    void onGuarantorsLoadFailed(String message);

    /** P2P 配置加载完成（是否可交易 / 是否有钱包密码） */
    void onP2pConfigLoaded(boolean canTrading, boolean hasPayPwd);

    void onCreateOrderSuccess(P2pOrder order);

    void onCreateOrderFailed(String msg);

    void onNeedWalletPassword();

    void onWalletPasswordSkipped();
}
