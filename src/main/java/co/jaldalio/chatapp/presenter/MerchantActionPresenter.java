/*
 * Forwards merchant requests (info lookup, approval, wallet setting, pay info and payment) to
 * APIService and hands each reply or failure back to the attached IMerchantActionView. Each public
 * method builds an anonymous Observer. Its onNext passes the response on to a result callback. Its
 * onError passes the boolean from isTimeout, so the view can tell a timeout from any other
 * failure. The mView null checks drop callbacks that arrive while no view is attached, and
 * onCompleted does nothing in any of the observers.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IMerchantActionView;
import co.jaldalio.chatapp.model.MerchantApproveRequest;
import co.jaldalio.chatapp.model.MerchantPayRequest;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.net.APIService;

import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import rx.Observer;

public class MerchantActionPresenter extends BasePresenter<IMerchantActionView> {

    public void requestMerchantInfo(String merchantId) {
        APIService.getMerchant(new Observer<JsonObject>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    // The same error callback fires for every failure; isTimeout only decides
                    // whether the flag is true or false.
                    mView.onMerchantInfoError(isTimeout(e));
                }
            }

            @Override
            public void onNext(JsonObject result) {
                if (mView != null) {
                    // The JsonObject is handed over unparsed, so checking its status fields is
                    // left to the view.
                    mView.onMerchantInfoResult(result);
                }
            }
        }, merchantId);
    }

    public void approve(MerchantApproveRequest request) {
        APIService.approveMerchant(new Observer<JsonObject>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onMerchantApproveError(isTimeout(e));
                }
            }

            @Override
            public void onNext(JsonObject result) {
                if (mView != null) {
                    mView.onMerchantApproveResult(result);
                }
            }
        }, request);
    }

    public void requestWalletSetting() {
        APIService.getWalletSetting(new Observer<Result<WalletSetting>>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onMerchantWalletSettingError(isTimeout(e));
                }
            }

            @Override
            public void onNext(Result<WalletSetting> result) {
                if (mView != null) {
                    // The whole Result wrapper goes to the view rather than just its data, so the
                    // response code must be checked there.
                    mView.onMerchantWalletSetting(result);
                }
            }
        });
    }

    public void requestPayInfo(MerchantPayRequest request) {
        APIService.getMerchantPayInfo(new Observer<JsonObject>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onMerchantPayInfoError(isTimeout(e));
                }
            }

            @Override
            public void onNext(JsonObject result) {
                if (mView != null) {
                    mView.onMerchantPayInfoResult(result);
                }
            }
        }, request);
    }

    public void pay(MerchantPayRequest request, String payPassword) {
        // The pay password is sent as its own argument next to the request object.
        APIService.payMerchant(new Observer<JsonObject>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onMerchantPayError(isTimeout(e));
                }
            }

            @Override
            public void onNext(JsonObject result) {
                if (mView != null) {
                    mView.onMerchantPayResult(result);
                }
            }
        }, request, payPassword);
    }

    // Walks up to 8 levels of the cause chain looking for a timeout.
    private boolean isTimeout(Throwable error) {
        // Walks error and then its causes, stopping at the first throwable that looks like a
        // timeout.
        Throwable current = error;
        int depth = 0;
        // depth++ < 8 compares before incrementing, so depths 0 to 7 are examined: at most 8
        // throwables. A cause chain that points back at itself is therefore cut off instead of
        // looping forever.
        while (current != null && depth++ < 8) {
            if (current instanceof SocketTimeoutException
                    || current instanceof TimeoutException) {
                return true;
            }
            String message = current.getMessage();
            // The match is case-insensitive and works on any substring. For example, a wrapper
            // exception with the message "Read Timeout" returns true even when none of its causes
            // is a timeout type. Locale.US keeps the lowercasing the same whatever the device
            // locale.
            if (message != null && message.toLowerCase(Locale.US).contains("timeout")) {
                return true;
            }
            // A null cause ends the loop, and the method falls through to false.
            current = current.getCause();
        }
        return false;
    }
}
