/*
 * Asks the server for the wallet settings, caches the password-lock switch in SharedPrefsHelper,
 * and reports through exactly one Callback method whether a password prompt is needed. A network
 * error, a non-OK code or missing data goes to onFailed.
 */
package co.jaldalio.chatapp.utils;

import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

/** Checks the wallet password-lock switch. */
public final class P2pWalletAuth {

    /**
     * For each call, either one of the two outcome methods or onFailed is called; no callback
     * means the request is not sent.
     */
    public interface Callback {
        void onNeedPassword();
        void onSkipPassword();
        void onFailed(String message);
    }

    private P2pWalletAuth() {
    }

    public static void check(final Callback callback) {
        if (callback == null) return;
        APIService.getWalletSetting(new Observer<Result<WalletSetting>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The message can be null when the error carries none.
                callback.onFailed(e == null ? null : e.getMessage());
            }

            @Override
            public void onNext(Result<WalletSetting> result) {
                // A null result, a code other than CODE_OK or null data all count as failure; the
                // message comes from the result when there is one.
                if (result == null || result.getCode() != BaseModel.CODE_OK || result.getData() == null) {
                    callback.onFailed(result == null ? null : result.getMsg());
                    return;
                }
                // The switch is stored before the callback runs, so the callback can already read
                // "passwordLockSwitch".
                SharedPrefsHelper.putValue("passwordLockSwitch", result.getData().password_lock_switch);
                // Only 0 skips the password; any other value asks for it.
                if (result.getData().password_lock_switch == 0) {
                    callback.onSkipPassword();
                } else {
                    callback.onNeedPassword();
                }
            }
        });
    }
}
