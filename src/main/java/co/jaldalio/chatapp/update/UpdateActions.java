package co.jaldalio.chatapp.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.CheckUpdataActivity;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;

/**
 * What the app does about new versions: whether it asks the server at launch, and how an update
 * is offered and installed (downloaded by CheckUpdataActivity).
 */
public class UpdateActions {
    private static final String PLAY_STORE = "com.android.vending";

    /**
     * An install from the Play Store is updated by the store, so only other installs check for a
     * new version at launch.
     */
    public static boolean checksUpdateOnLaunch() {
        return !PLAY_STORE.equals(installerOf(MyApplication.getInstance()));
    }

    /** True for the screen that downloads and installs the update. */
    public static boolean isUpdateScreen(Activity activity) {
        return activity instanceof CheckUpdataActivity;
    }

    /**
     * Asks once whether to update now; cancel leaves the user where they are.
     */
    public static void onOptionalUpdate(AppCompatActivity activity, String url) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        AreYouSureDialog dialog = new AreYouSureDialog(activity);
        dialog.setContent(activity.getString(R.string.have_new_versation_need_updata));
        dialog.setOnSureCliclListener(() -> install(activity, url, false));
        dialog.show();
    }

    /**
     * Opens the download screen for url. A forced update also closes the app's other screens, so
     * the app cannot be used again until the new version is installed.
     */
    public static void install(Activity activity, String url, boolean force) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showCenter(activity, activity.getString(R.string.download_fail));
            return;
        }
        activity.startActivity(new Intent(activity, CheckUpdataActivity.class).putExtra("downUrl", url));
        if (force) {
            activity.finishAffinity();
        }
    }

    private static String installerOf(Context context) {
        if (context == null) {
            return null;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            }
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }
}
