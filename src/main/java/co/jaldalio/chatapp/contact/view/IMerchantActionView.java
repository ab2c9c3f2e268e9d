/*
 * Result and error callbacks for five merchant steps: info, payment, approval, wallet settings and
 * payment info. Results arrive as raw Gson JsonObject except wallet settings, which arrive typed,
 * and each error passes isNoNet to separate lost connectivity from other failures.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletSetting;

import com.google.gson.JsonObject;

public interface IMerchantActionView extends IBaseView{

    void onMerchantInfoResult(JsonObject json);
    void onMerchantInfoError(boolean isNoNet);

    void onMerchantPayResult(JsonObject json);
    void onMerchantPayError(boolean isNoNet);

    void onMerchantApproveResult(JsonObject json);
    void onMerchantApproveError(boolean isNoNet);

    void onMerchantWalletSetting(Result<WalletSetting> setting);
    void onMerchantWalletSettingError(boolean isNoNet);

    void onMerchantPayInfoResult(JsonObject json);
    void onMerchantPayInfoError(boolean isNoNet);

}
