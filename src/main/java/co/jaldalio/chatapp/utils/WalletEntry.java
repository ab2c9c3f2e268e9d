/*
 * Decides where the wallet entry point leads by asking the server for the wallet setting. It opens
 * MyWalletActivity when the password lock switch is 1, and otherwise it runs the caller's
 * legacyAction.
 */
package co.jaldalio.chatapp.utils;

import android.content.Intent;

import co.jaldalio.chatapp.activity.MyWalletActivity;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.net.APIService;

import rx.Observer;

public final class WalletEntry {

    private WalletEntry() {
    }

    public static void open(BaseNormalActivity activity, Runnable legacyAction) {
        activity.showLoading();
        APIService.getWalletSetting(new Observer<Result<WalletSetting>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // If the activity is finishing or destroyed, the result is dropped without
                // dismissing the loading view or running anything.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.dismissLoading();
                legacyAction.run();
            }

            @Override
            public void onNext(Result<WalletSetting> result) {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.dismissLoading();
                WalletSetting data = result == null ? null : result.getData();
                // A null result, a non-OK code, missing data or any switch value other than 1 all
                // fall back to legacyAction, just as a network error does.
                if (result == null || result.getCode() != BaseModel.CODE_OK || data == null || data.password_lock_switch != 1) {
                    legacyAction.run();
                    return;
                }
                // Only the enabled state is stored, and the other paths leave the saved value as
                // it was.
                SharedPrefsHelper.putValue("passwordLockSwitch", 1);
                activity.startActivity(new Intent(activity, MyWalletActivity.class));
            }
        });
    }
}
