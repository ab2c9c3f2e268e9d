// Stand-in for the unserved library GeeTest captcha v4 (com.geetest.captcha): no captcha service here, every check passes.
package com.geetest.captcha;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * verifyWithCaptcha shows a small dialog in place of the puzzle, then reports success with the
 * JSON the app sends on to its server:
 * {"lot_number": 32 hex chars, "captcha_id": id, "captcha_output": "stand-in",
 *  "pass_token": lowercase hex SHA-256 of lot_number + ":" + gen_time, "gen_time": unix seconds as a number}.
 */
public class GTCaptcha4Client {

    public interface OnSuccessListener {
        void onSuccess(boolean result, String response);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    public interface OnWebViewShowListener {
        void onWebViewShow();
    }

    public interface OnDialogShowListener {
        void actionBeforeDialogShow(Dialog dialog);

        void actionAfterDialogShow(Dialog dialog);

        void onDialogFocusChanged(Dialog dialog, boolean focus);
    }

    private static final String TAG = "GTCaptcha4";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String captchaId;
    private GTCaptcha4Config config;
    private boolean logEnable;
    private OnSuccessListener onSuccessListener;
    private OnFailureListener onFailureListener;
    private OnWebViewShowListener onWebViewShowListener;
    private Dialog dialog;
    private boolean destroyed;

    private GTCaptcha4Client(Context context) {
        this.context = context;
    }

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client(context);
    }

    public GTCaptcha4Client setLogEnable(boolean enable) {
        this.logEnable = enable;
        return this;
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId;
        this.config = config;
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        this.onSuccessListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        this.onFailureListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnWebViewShowListener(OnWebViewShowListener listener) {
        this.onWebViewShowListener = listener;
        return this;
    }

    public GTCaptcha4Client verifyWithCaptcha() {
        handler.post(this::showAndPass);
        return this;
    }

    public void configurationChanged(Configuration newConfig) {
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().requestLayout();
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        dismiss();
    }

    private void showAndPass() {
        if (destroyed) {
            return;
        }
        if (captchaId == null || captchaId.isEmpty()) {
            fail("{\"code\":\"-14460\",\"msg\":\"captcha id is empty\",\"desc\":{}}");
            return;
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            Dialog d = new Dialog(context) {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    super.onWindowFocusChanged(hasFocus);
                    if (config != null && config.dialogShowListener != null) {
                        config.dialogShowListener.onDialogFocusChanged(this, hasFocus);
                    }
                }
            };
            TextView text = new TextView(context);
            int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setText("\u2714");
            d.setContentView(text);
            d.setCanceledOnTouchOutside(config == null || config.canceledOnTouchOutside);
            if (config != null && config.dialogShowListener != null) {
                config.dialogShowListener.actionBeforeDialogShow(d);
            }
            d.show();
            dialog = d;
            if (config != null && config.dialogShowListener != null) {
                config.dialogShowListener.actionAfterDialogShow(d);
            }
        }
        if (onWebViewShowListener != null) {
            onWebViewShowListener.onWebViewShow();
        }
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            dismiss();
            try {
                String response = passResponse();
                if (logEnable || (config != null && config.debug)) {
                    Log.d(TAG, "passed: " + response);
                }
                if (onSuccessListener != null) {
                    onSuccessListener.onSuccess(true, response);
                }
            } catch (JSONException | NoSuchAlgorithmException e) {
                fail("{\"code\":\"-14461\",\"msg\":\"" + e.getMessage() + "\",\"desc\":{}}");
            }
        });
    }

    private String passResponse() throws JSONException, NoSuchAlgorithmException {
        byte[] random = new byte[16];
        new SecureRandom().nextBytes(random);
        String lotNumber = hex(random);
        long genTime = System.currentTimeMillis() / 1000;
        String passToken = hex(MessageDigest.getInstance("SHA-256")
                .digest((lotNumber + ":" + genTime).getBytes(StandardCharsets.UTF_8)));
        return new JSONObject()
                .put("lot_number", lotNumber)
                .put("captcha_id", captchaId)
                .put("captcha_output", "stand-in")
                .put("pass_token", passToken)
                .put("gen_time", genTime)
                .toString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private void fail(String error) {
        dismiss();
        if (onFailureListener != null) {
            onFailureListener.onFailure(error);
        }
    }

    private void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // The window went away with its activity.
            }
            dialog = null;
        }
    }
}
