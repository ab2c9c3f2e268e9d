package co.jaldalio.chatapp.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.activity.NeedUpdataActivity;
import co.jaldalio.chatapp.model.IsForceUpgradeModel;
import co.jaldalio.chatapp.update.UpdateActions;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * When any server answer says this app version is no longer served (HTTP 426 Upgrade Required),
 * the forced-update screen is opened over the current one, once at a time. The answer's JSON
 * may carry the download "url" and "version".
 */
public class UpdateInterceptor implements Interceptor {

    public static final int HTTP_UPGRADE_REQUIRED = 426;

    private static volatile UpdateInterceptor instance;
    private final AtomicBoolean showing = new AtomicBoolean(false);
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private UpdateInterceptor() {
    }

    public static UpdateInterceptor getInstance() {
        if (instance == null) {
            synchronized (UpdateInterceptor.class) {
                if (instance == null) {
                    instance = new UpdateInterceptor();
                }
            }
        }
        return instance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() != HTTP_UPGRADE_REQUIRED) {
            return response;
        }
        IsForceUpgradeModel model = new IsForceUpgradeModel();
        model.code = HTTP_UPGRADE_REQUIRED;
        model.force_update = 1;
        model.has_new_version = true;
        try {
            // peekBody leaves the body for the caller.
            JSONObject json = new JSONObject(response.peekBody(64 * 1024).string());
            JSONObject data = json.optJSONObject("data");
            JSONObject src = data != null ? data : json;
            model.url = src.optString("url", "");
            model.version = src.optString("version", "");
            model.msg = json.optString("msg", "");
        } catch (Exception ignored) {
        }
        showUpdate(model);
        return response;
    }

    private void showUpdate(IsForceUpgradeModel model) {
        if (!showing.compareAndSet(false, true)) {
            return;
        }
        uiHandler.post(() -> {
            AppCompatActivity top = MyApplication.getInstance().topActivity;
            if (top != null && !top.isFinishing() && !(top instanceof NeedUpdataActivity) && !UpdateActions.isUpdateScreen(top)) {
                top.startActivity(new Intent(top, NeedUpdataActivity.class).putExtra("DataModel", model));
            }
            // Later answers may open it again once this one has been handled.
            uiHandler.postDelayed(() -> showing.set(false), 3000L);
        });
    }
}
