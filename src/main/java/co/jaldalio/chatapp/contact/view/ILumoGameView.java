/*
 * Success and error callback pairs for merchant balance, wallet settings, a pay request and a
 * wallet verification code. Every callback takes a payCode first, so the implementer can match
 * each response to its request; error callbacks carry only a message string.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletSetting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public interface ILumoGameView extends IBaseView {

    void showMerchantBalance(String payCode, JsonObject obj);

    void showMerchantBalanceError(String payCode, String msg);

    void showWalletSetting(String payCode, Result<WalletSetting> obj);

    void showWalletSettingError(String payCode, String msg);

    /**
     * The pay result comes back as a raw Gson JsonElement, leaving parsing to the implementer.
     */
    void showLumoPayResult(String payCode, JsonElement result);
    void showLumoPayError(String payCode,String msg);

    void showWalletVerifyCodeResult(String payCode, BaseModel baseModel);
    void showWalletVerifyCodeError(String payCode,String msg);
}
