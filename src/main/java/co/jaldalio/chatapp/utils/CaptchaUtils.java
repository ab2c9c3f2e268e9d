/*
 * Builds the GTCaptcha4 verification client and checks whether the captcha hosts can be reached.
 * newGTCaptcha4Client assembles a config with the app language, a timeout and no dismissal on
 * outside touches. It can also register a dialog listener that styles the dialog, then forces the
 * embedded WebView to lay out and redraw after the dialog shows or regains focus. The listener
 * relies on findGeetestWebView to locate that WebView in the dialog's view tree.
 * checkGeetestReachable sends HEAD requests on a background thread and reports a single boolean
 * through OnResult.
 */
package co.jaldalio.chatapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import co.jaldalio.chatapp.R;

import com.geetest.captcha.GTCaptcha4Client;
import com.geetest.captcha.GTCaptcha4Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class CaptchaUtils {

    /**
     * 创建 Geetest Client
     * @param activity 页面
     * @param addShowListener 是否注册 show 监听
     */
    public static GTCaptcha4Client newGTCaptcha4Client(
            Context activity,
            boolean addShowListener
    ) {
        Map<String, Object> map = new HashMap<>();
        map.put("loading", "");

        GTCaptcha4Config.Builder builder = new GTCaptcha4Config.Builder()
                .setDebug(false)
                .setLanguage(LanguageUtil.captchaLanguage())
                .setTimeOut(10000)
                .setParams(map)
                // 不允许点击屏幕其他区域关闭验证弹窗
                .setCanceledOnTouchOutside(false);

        // 这里的ID是极验后台提供的
        String captchaId = activity.getString(R.string.captcha_id_default);
        if (addShowListener) {
            // The listener is registered only when addShowListener is true; otherwise the dialog
            // is shown with the library's default handling and no WebView refresh.
            builder.setDialogShowListener(new GTCaptcha4Client.OnDialogShowListener() {
                @Override
                public void actionBeforeDialogShow(Dialog dialog) {
                    Log.e("Geetest", "Dialog 已经 show 出来了");
                    // This runs before the dialog is shown, so any window change it makes is
                    // already in place when the dialog appears.
                    StatusBarUtil.prepareGeetestDialog(dialog);
                }

                @Override
                public void actionAfterDialogShow(Dialog dialog) {
                    if (dialog != null && dialog.getWindow() != null) {
                        View decorView = dialog.getWindow().getDecorView();
                        // 延迟刷新WebView
                        decorView.postDelayed(() -> {
                            android.view.View webView = findGeetestWebView(decorView);
                            if (webView != null) {
                                webView.requestLayout();
                                webView.invalidate();
                            }
                        }, 150);
                    }
                }

                @Override
                public void onDialogFocusChanged(Dialog dialog, boolean focus) {
                    if (dialog != null && dialog.getWindow() != null && focus) {
                        // 窗口获得焦点时刷新WebView
                        View decorView = dialog.getWindow().getDecorView();
                        // post runs the refresh on the next pass of the UI loop. It is triggered
                        // only when focus is gained, never when it is lost.
                        decorView.post(() -> {
                            android.view.View webView = findGeetestWebView(decorView);
                            if (webView != null) {
                                webView.requestLayout();
                                webView.invalidate();
                            }
                        });
                    }
                }
            });
        }

        // The returned client has only been initialised with the id and config; nothing in this
        // method shows the captcha.
        GTCaptcha4Client client = GTCaptcha4Client.getClient(activity);
        client.setLogEnable(false);
        client.init(captchaId, builder.build());
        return client;
    }

    /**
     * 在视图树中查找GTCaptcha的WebView
     */
    private static android.view.View findGeetestWebView(android.view.View view) {
        // The search is depth-first in child order and returns the first WebView found. The root
        // itself is never returned, because only children are tested. A view that is not a
        // ViewGroup, or a tree with no WebView, gives null.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View child = group.getChildAt(i);
                if (child instanceof android.webkit.WebView) {
                    return child;
                }
                android.view.View found = findGeetestWebView(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public interface OnResult {
        void onResult(boolean reachable);
    }

    public static void checkGeetestReachable(OnResult callback) {
        // Each call starts a new thread, and the callback runs on that background thread, not the
        // main thread, so any UI work inside it has to be posted back.
        new Thread(() -> {
            boolean reachable = false;
            String[] testUrls = {
                    "https://gcaptcha4.geetest.com",
                    "https://static.geetest.com"
            };

            // Hosts are tried in order, and the loop stops at the first one answering 2xx or 3xx.
            // For example, if the first host throws or returns 404 and the second returns 200, the
            // result is true. Each host can take up to about 3 s to connect plus 3 s to read.
            for (String urlStr : testUrls) {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlStr);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    conn.setRequestMethod("HEAD");
                    conn.connect();
                    int code = conn.getResponseCode();
                    if (code >= 200 && code < 400) {
                        reachable = true;
                        break;
                    }
                } catch (Exception e) {
                    Log.w("CaptchaUtils", "Network check failed for " + urlStr, e);
                } finally {
                    // Disconnecting in finally releases the connection on success, on a
                    // non-matching status and on an exception alike.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            callback.onResult(reachable);
        }).start();
    }
}
