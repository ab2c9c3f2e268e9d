/*
 * Answers a game's wallet requests: wallet settings, an email verification code for the wallet
 * lock, merchant balance, and deductions. Each view callback carries the caller's requestId, so
 * replies can be matched to requests arriving in any order. Replies are passed through raw,
 * without checking codes; only transport failures become errors. For those failures,
 * getErrorMessage prefers the msg field of an HTTP error body, then the exception message, then
 * "Network Error". deduct instead passes a parseable HTTP error body to the view as a pay result.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ILumoGameView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.LumoGamePayRequest;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.HttpResponseException;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.json.JSONObject;

import rx.Observer;

public class LumoGamePresenter extends BasePresenter<ILumoGameView> {

    public void requestWalletSetting(String requestId) {
        // Whatever the Result's code, it is handed to the view; only onError produces
        // showWalletSettingError.
        APIService.getWalletSetting(new Observer<Result<WalletSetting>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showWalletSettingError(requestId, getErrorMessage(e));
                }
            }

            @Override
            public void onNext(Result<WalletSetting> walletSettingResult) {
                if (mView != null) {
                    mView.showWalletSetting(requestId, walletSettingResult);
                }
            }
        });
    }

    /**
     * The captcha JSON is parsed on the calling thread. Missing keys become "" or 0, and malformed
     * JSON falls into the catch below.
     */
    public void requestWalletVerifyCode(String requestId, String captchaParams) {
        try {
            JSONObject object = new JSONObject(captchaParams);
            String lotNumber = object.optString("lot_number");
            String captchaOutput = object.optString("captcha_output");
            String passToken = object.optString("pass_token");
            long genTime = object.optLong("gen_time");
            // The recipient is the stored "emailAddress", or an empty string when none is saved;
            // the code type is fixed to setWalletPasswordLock.
            String email = SharedPrefsHelper.getValue("emailAddress", "");
            APIService.sendNewEmail(new Observer<BaseModel>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (mView != null) {
                        mView.showWalletVerifyCodeError(requestId, getErrorMessage(e));
                    }
                }

                @Override
                public void onNext(BaseModel result) {
                    if (mView != null) {
                        mView.showWalletVerifyCodeResult(requestId, result);
                    }
                }
            }, email, "setWalletPasswordLock", lotNumber, captchaOutput, passToken, genTime);
        } catch (Exception e) {
            if (mView != null) {
                // A JSON parse error is not an HttpResponseException, so the message comes from
                // the exception itself or falls back to "Network Error".
                mView.showWalletVerifyCodeError(requestId, getErrorMessage(e));
            }
        }
    }

    public void requestMerchantBalance(String requestId, String appUserId, String tokenSymbol) {
        APIService.getMerchantBalance(new Observer<JsonObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showMerchantBalanceError(requestId, getErrorMessage(e));
                }
            }

            @Override
            public void onNext(JsonObject result) {
                // The raw balance JSON is passed on without inspecting its fields.
                if (mView != null) {
                    mView.showMerchantBalance(requestId, result);
                }
            }
        }, appUserId, tokenSymbol);
    }

    public void deduct(LumoGamePayRequest bean, String lockkey) {
        APIService.deductMerchant(new Observer<JsonObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    JsonElement error = getHttpErrorResponse(e);
                    // An HTTP error with a body is shown as a pay result carrying the server's
                    // reply, so the view sees the same shape as a success. Only errors without a
                    // body reach showLumoPayError.
                    if (error != null) {
                        mView.showLumoPayResult(bean.requestId, error);
                        return;
                    }
                    // This mirrors getErrorMessage's fallback but skips the msg lookup, since any
                    // body was already handled above.
                    String message = e == null || TextUtils.isEmpty(e.getMessage())
                            ? "Network Error" : e.getMessage();
                    mView.showLumoPayError(bean.requestId, message);
                }
            }

            @Override
            public void onNext(JsonObject result) {
                if (mView != null) {
                    mView.showLumoPayResult(bean.requestId, result);
                }
            }
        }, bean.merchantId, bean.transactionId, bean.appUserId, bean.amount,
                bean.remark, bean.timestamp, bean.sign, bean.token_symbol, lockkey);
    }

    /**
     * Returns null for non-HTTP errors and empty bodies. A body that JsonParser rejects is wrapped
     * as a string primitive, so callers still receive its text.
     */
    private JsonElement getHttpErrorResponse(Throwable throwable) {
        if (!(throwable instanceof HttpResponseException)) {
            return null;
        }
        String body = ((HttpResponseException) throwable).getResponseBody();
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            return JsonParser.parseString(body);
        } catch (Exception ignored) {
            return new JsonPrimitive(body);
        }
    }

    /**
     * For example, an error body {"msg":"Insufficient balance"} yields that text. A body without
     * msg, or a non-object body, falls back to the exception message and then to "Network Error".
     */
    private String getErrorMessage(Throwable throwable) {
        JsonElement error = getHttpErrorResponse(throwable);
        if (error != null && error.isJsonObject()) {
            JsonElement msg = error.getAsJsonObject().get("msg");
            // A msg that is an object, array or JSON null is ignored, because getAsString needs a
            // primitive.
            if (msg != null && !msg.isJsonNull() && msg.isJsonPrimitive()) {
                return msg.getAsString();
            }
        }
        return throwable == null || TextUtils.isEmpty(throwable.getMessage())
                ? "Network Error" : throwable.getMessage();
    }
}
