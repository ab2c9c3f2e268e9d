/*
 * Inspects each response passing through the OkHttp chain for a JSON body whose code is 9400 and,
 * on a match, ends the socket session and shows a confirm-only dialog that leads to the login
 * screen. The interceptor is a lazily created singleton, so every client that uses getInstance
 * shares one dialog reference and one isDialogShow flag. The body is read from a buffered copy,
 * and the response is returned unchanged on every path that does not throw. The dialog is
 * attempted only when endSession reports a change and the top activity exists and is not the
 * splash screen, and it is moved to the main thread when the call runs elsewhere.
 */
package co.jaldalio.chatapp.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.LoginActivity;
import co.jaldalio.chatapp.activity.SplashActivityNew;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局后端返回 code:9400（被踢下线/登录失效）拦截器。
 *
 * 只要后端任何接口返回 {"code":9400,...}，本拦截器统一：
 *   1) 结束 Socket 会话（SocketManager.endSession）
 *   2) 弹出安全弹窗，告知“账号在别处登录或登录失效”，并跳转登录页
 *
 * 重复触发时通过开关 isDialogShow 节流：只在“弹窗未显示”时弹一次。
 */
public class ReLoginInterceptor implements Interceptor {

    public static final String TAG = "ReLoginInterceptor";

    /**
     * Reused across triggers, and replaced with a new dialog bound to the current activity when
     * none exists or the previous one is no longer showing.
     */
    private AreYouSureDialog loginDialog;

    /**
     * 同一时刻只弹一次弹窗，弹窗点击后再允许下一次触发。
     */
    private final AtomicBoolean isDialogShow = new AtomicBoolean(false);

    /**
     * Bound to the main looper so that dialog work triggered on a network thread can be posted to
     * the UI thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private ReLoginInterceptor() {
    }

    /**
     * The volatile field makes the double-checked locking in getInstance publish a fully
     * constructed instance to other threads.
     */
    private static volatile ReLoginInterceptor instance;

    public static ReLoginInterceptor getInstance() {
        // The unlocked check avoids synchronising once the instance exists, and the second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ReLoginInterceptor.class) {
                if (instance == null) {
                    instance = new ReLoginInterceptor();
                }
            }
        }
        return instance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return response;
        }

        // 缓冲整个 body，读取副本以免消费掉原始响应
        BufferedSource source = responseBody.source();
        // Loads the whole body into the source's buffer, and the clone below reads a copy, so the
        // original bytes stay unread for the caller.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            try {
                // The charset declared in the content type wins, and UTF-8 is kept when none is
                // declared or the declared name is unsupported.
                charset = contentType.charset(charset);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
        String raw = buffer.clone().readString(charset);

        // Empty bodies, arrays and non-JSON text skip parsing entirely.
        if (!raw.trim().startsWith("{")) {
            return response;
        }

        try {
            JSONObject json = new JSONObject(raw);
            // A missing or non-numeric code yields 0, so such bodies never match.
            int code = json.optInt("code", 0);
            if (code == 9400) {
                String msg = json.optString("msg");
                // 服务端 code:9400 这条错误信息同时覆盖"被顶下线(kicked)" 与"登录失效"两种情形
                // 通过 reason 字段区分弹窗文案：
                String reason = json.optString("reason", "");
                // Only the reason "kicked" selects type 0, the logged-in-elsewhere text; any other
                // value, including a missing reason, selects type 1, the login-invalid text.
                int invaildType = "kicked".equals(reason) ? 0 : 1;

                Log.e(TAG,"【登录失效拦截器触发】code: " + code + ", reason: " + reason + ", msg: " + msg + ", url: " + request.url());

                // A false result means no dialog, so repeated 9400 responses that change nothing
                // stay silent.
                boolean changed = SocketManager.getInstance().endSession(invaildType, false);
                if (changed) {
                    AppCompatActivity topActivity = MyApplication.getInstance().topActivity;
                    if (topActivity != null && !(topActivity instanceof SplashActivityNew)) {

                        // The activity is captured now but used later when posted;
                        // showReLoginDialog checks again whether it is finishing or destroyed.
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            uiHandler.post(() -> showReLoginDialog(topActivity, invaildType));
                        } else {
                            showReLoginDialog(topActivity, invaildType);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    private void showReLoginDialog(AppCompatActivity activity, int invaildType) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            // Lets exactly one caller through until the flag is cleared by the confirm click or by
            // a failure below.
            if (!isDialogShow.compareAndSet(false, true)) {
                return;
            }
            if (loginDialog == null || !loginDialog.isShowing()) {
                loginDialog = new AreYouSureDialog(activity);
            }
            int textId = invaildType == 0
                    ? R.string.account_logged_in_elsewhere
                    : R.string.account_login_is_invalid;
            loginDialog.setContent(activity.getString(textId));
            loginDialog.setCancelGone();
            loginDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
                @Override
                public void onClick() {
                    loginDialog.dismiss();
                    // Cleared before navigating so that a later 9400 can show the dialog again.
                    isDialogShow.set(false);
                    gotologin();
                }
            });
            loginDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // Reset on failure so that the next trigger can try again.
            isDialogShow.set(false);
        }
    }

    private void gotologin() {
        Intent intent = new Intent(MyApplication.getInstance().topActivity, LoginActivity.class);
        // Starts login in a new task and clears the existing one, so Back cannot return to the
        // activities of the expired session.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().topActivity.startActivity(intent);
    }
}
