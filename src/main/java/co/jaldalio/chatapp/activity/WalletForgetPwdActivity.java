/*
 * Runs an email verification code screen for wallet and reset flows, and returns the accepted code
 * to the caller. The "type" intent extra picks the title and the layout. With
 * "forgetWalletPasswordLock", a plain EditText submits once it holds six characters. Otherwise a
 * segmented VerificationCodeEditText submits when it is full. Both paths run a resend countdown on
 * tvResendCode. A resend tap first passes a GeeTest captcha and then asks the presenter for a new
 * code. The presenter answers through sendSuccess, verifyCode, timeOut or showNetError. The shared
 * state is type, the current countdown and the single live captcha client.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IWalletForgetPwdView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CaptchaError;
import co.jaldalio.chatapp.presenter.WalletForgetPwdPresenter;
import co.jaldalio.chatapp.utils.CaptchaUtils;
import co.jaldalio.chatapp.utils.CountDownTimerUtil;
import co.jaldalio.chatapp.utils.KeyboardUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.VerificationCodeEditText;

import com.geetest.captcha.GTCaptcha4Client;
import com.google.gson.Gson;

public class WalletForgetPwdActivity extends BaseActivity<IWalletForgetPwdView, WalletForgetPwdPresenter> implements IWalletForgetPwdView {


    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.tv_input_email)
    TextView tvInputEmail;
    @BindView(R.id.tv_verify_email)
    TextView tvVerifyEmail;
    @BindView(R.id.et_verification_code)
    VerificationCodeEditText etVerificationCode;
    @BindView(R.id.tv_resend_code)
    TextView tvResendCode;

    /**
     * Replaced each time the countdown restarts. The old instance is cancelled first in
     * sendSuccess, and the current one is cancelled in onStop.
     */
    private CountDownTimerUtil countDownTimerUtil;
    /**
     * Wall-clock millis of the last accepted resend tap, used for the 1000 ms throttle in
     * onViewClicked.
     */
    private long lastClickTime;
    /**
     * At most one client is kept. It is destroyed before a new one is built and again in
     * onDestroy.
     */
    private GTCaptcha4Client gtCaptcha4Client;
    /**
     * Holds the "type" extra, or null without one. It is forwarded to both presenter calls.
     */
    private String type;
    /**
     * These two are null unless initWalletForgetStyle ran, so the wallet-only methods depend on it
     * having run first.
     */
    private EditText etWalletCode;
    private ImageView ivWalletCodeClear;

    @Override
    protected WalletForgetPwdPresenter createPresenter() {
        return new WalletForgetPwdPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_wallet_forget;
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setFullScreenStatusBar(this, false, R.color.them_bg_white);
        applyStatusBarSpace();
        if (getIntent() != null) {
            // With no "type" extra, type stays null and the wallet title branch is used.
            type = getIntent().getStringExtra("type");
        }
        if ("resetLoginOldEmail".equals(type)) {
            tvNormal.setText("");
        } else {
            tvNormal.setText(getResources().getString(R.string.wallet));
        }

        // isWalletForget reads the same extra again, so it agrees with type.
        if (isWalletForget()) {
            initWalletForgetStyle();
        }

    }

    /**
     * False for a null intent, a missing extra or any other value.
     */
    private boolean isWalletForget() {
        return getIntent() != null
                && "forgetWalletPasswordLock".equals(getIntent().getStringExtra("type"));
    }

    private void initWalletForgetStyle() {
        // Wallet style hides the email prompts and the segmented input, and shows the
        // ll_wallet_code container instead.
        tvNormal.setText("");
        tvInputEmail.setVisibility(View.GONE);
        tvVerifyEmail.setVisibility(View.GONE);
        etVerificationCode.setVisibility(View.GONE);

        findViewById(R.id.ll_wallet_code).setVisibility(View.VISIBLE);
        etWalletCode = findViewById(R.id.et_wallet_code);
        ivWalletCodeClear = findViewById(R.id.iv_wallet_code_clear);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvResendCode.getLayoutParams();
        // Converts 88 dp to pixels. For example, density 3.0 gives Math.round(264.0) = 264 px.
        params.topMargin = Math.round(88f * getResources().getDisplayMetrics().density);

        tvResendCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Underlines only when the text equals the resend string exactly, so countdown
                // text in any other form is shown plain.
                boolean isResendTip = getString(R.string.resend).contentEquals(s);
                tvResendCode.setPaintFlags(isResendTip
                        ? tvResendCode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG
                        : tvResendCode.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            }
        });

        updateClearTint();
        ivWalletCodeClear.setOnClickListener(v -> etWalletCode.setText(""));
    }

    private void updateClearTint() {
        // Uses a fixed colour tint while the field is empty. A null tint lets the icon use its own
        // colours once text is entered.
        ivWalletCodeClear.setImageTintList(etWalletCode.length() == 0
                ? ColorStateList.valueOf(0xFFC3C3C7)
                : null);
    }

    /**
     * initData's wallet branch calls this once. A second call would add a second watcher and start
     * another timer.
     */
    private void initWalletCodeInput(String email) {
        // Focus and the keyboard are requested 100 ms later, not inline.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            etWalletCode.requestFocus();
            KeyboardUtils.INSTANCE.showSoftInput(etWalletCode);
        }, 100);

        etWalletCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearTint();
                // Fires on every edit that leaves exactly six characters, so deleting back to six
                // sends a fresh verifyWord request.
                if (s.length() == 6) {
                    KeyboardUtils.INSTANCE.hideSoftInput(WalletForgetPwdActivity.this);
                    showLoading();
                    mPresenter.verifyWord(email, s.toString().trim(), type);
                }
            }
        });

        countDownTimerUtil = newWalletCodeTimer();
        countDownTimerUtil.RunTimer();
    }

    private CountDownTimerUtil newWalletCodeTimer() {
        // The two variants differ only in their colours and final flag. The wallet one passes the
        // same colour twice.
        if (isWalletForget()) {
            return new CountDownTimerUtil(tvResendCode, R.color._2587FF, R.color._2587FF, false);
        }
        return new CountDownTimerUtil(tvResendCode, R.color._8E8E92, R.color._2587FF, true);
    }

    /**
     * Sizes the v_wallet_email_status spacer to the status bar height. Layouts without that view
     * are skipped.
     */
    private void applyStatusBarSpace() {
        View statusSpace = findViewById(R.id.v_wallet_email_status);
        if (statusSpace == null) {
            return;
        }
        int statusHeight = StatusBarUtil.getStatusBarHeight(this);
        updateStatusSpaceHeight(statusSpace, statusHeight);
        ViewCompat.setOnApplyWindowInsetsListener(statusSpace, (view, windowInsets) -> {
            androidx.core.graphics.Insets statusInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
            // Falls back to the measured height when the insets report zero. For example, top 0
            // with a statusHeight of 63 gives 63.
            updateStatusSpaceHeight(view, statusInsets.top > 0 ? statusInsets.top : statusHeight);
            // The insets are returned unconsumed, so other views still receive them.
            return windowInsets;
        });
        // Asks for a fresh insets dispatch, so the listener runs without waiting for a later
        // change.
        ViewCompat.requestApplyInsets(statusSpace);
    }

    private void updateStatusSpaceHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Skips views without params, heights that are already correct and non-positive heights,
        // so a relayout is requested only on a real change.
        if (params == null || params.height == height || height <= 0) {
            return;
        }
        params.height = height;
        view.setLayoutParams(params);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Email comes from stored preferences, with an empty default when nothing is stored. It is
        // passed as is to verifyWord.
        String email = SharedPrefsHelper.getValue("emailAddress", "");
        tvVerifyEmail.setText(getResources().getString(R.string.send_code_to_email));
        // The wallet branch returns early, so the segmented input gets no listener and no keyboard
        // request.
        if (isWalletForget()) {
            initWalletCodeInput(email);
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            KeyboardUtils.INSTANCE.showSoftInput(etVerificationCode);
        }, 100);
        etVerificationCode.setOnInputTextListener(new VerificationCodeEditText.OnInputTextListener() {
            @Override
            public void onInputTextComplete(CharSequence content) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    KeyboardUtils.INSTANCE.hideSoftInput(WalletForgetPwdActivity.this);
                }, 100);
                // Loading shows at once, while hiding the keyboard waits 100 ms.
                showLoading();
                mPresenter.verifyWord(email, content.toString().trim(), type);
            }
        });

        countDownTimerUtil = newWalletCodeTimer();
        countDownTimerUtil.RunTimer();
    }


    @OnClick({R.id.iv_normal_back, R.id.tv_resend_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                KeyboardUtils.INSTANCE.hideSoftInput(this);
                finish();
                break;
            case R.id.tv_resend_code:
                // There are two guards: the view must still be clickable, and 1000 ms must have
                // passed. For example, taps at 5000 and 5600 ms accept only the first.
                // Clickability is turned off until a captcha failure or a presenter callback turns
                // it back on.
                if (tvResendCode.isClickable() && System.currentTimeMillis() - lastClickTime >= 1000) {
                    lastClickTime = System.currentTimeMillis();
                    tvResendCode.setClickable(false);
                    verifyCaptcha(type);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The previous client is destroyed before a replacement is built. A successful captcha shows
     * loading and passes its result token with type to getCode. A success callback with isSuccess
     * false does nothing here.
     */
    private void verifyCaptcha(String type) {
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.destroy();
        }
        gtCaptcha4Client = CaptchaUtils
                .newGTCaptcha4Client(WalletForgetPwdActivity.this, true)
                .addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {//验证码成功回调
                        @Override
                        public void onSuccess(boolean isSuccess, String result) {
                            if (isSuccess) {
                                showLoading();
                                mPresenter.getCode(type, result);
                            }
                        }
                    }
                ).addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {//验证码失败回调
                        @Override
                        public void onFailure(String msg) {
                            // Re-enables resend so the user can retry. The field is null-checked
                            // first.
                            if (tvResendCode!=null){
                                tvResendCode.setClickable(true);
                            }
                            // The failure text is parsed as JSON into CaptchaError, and its msg is
                            // toasted. Text that does not parse is ignored and shows no toast.
                            try {
                                CaptchaError captchaError = new Gson().fromJson(msg, CaptchaError.class);
                                ToastUtil.showCenter(WalletForgetPwdActivity.this, captchaError.getMsg());
                            } catch (Exception e) {
                            }
                        }
                    }
                ).addOnWebViewShowListener(new GTCaptcha4Client.OnWebViewShowListener() {
                        @Override
                        public void onWebViewShow() {
                            // Loading is hidden once the captcha page shows, so it does not cover
                            // the challenge.
                            dismissLoading();
                        }
                    }
                ).verifyWithCaptcha();
    }

    @Override
    public void timeOut() {
        // Timeout re-enables resend, hides loading and reports the timeout.
        tvResendCode.setClickable(true);
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void showNetError() {
        if (tvResendCode!=null){
            tvResendCode.setClickable(true);
        }
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    /**
     * On success the running countdown is cancelled and a fresh one starts. Otherwise the server
     * msg is shown and resend stays enabled.
     */
    @Override
    public void sendSuccess(BaseModel baseModel) {
        if (tvResendCode!=null){
            tvResendCode.setClickable(true);
        }
        dismissLoading();
        if (baseModel.isCode()){
            if(countDownTimerUtil != null){
                countDownTimerUtil.cancle();
            }
            countDownTimerUtil = newWalletCodeTimer();
            countDownTimerUtil.RunTimer();
        }else {
            ToastUtil.showCenter(this, baseModel.msg);
        }
    }

    @Override
    public void verifyCode(BaseModel baseModel, String emailAddress, String emailCode) {
        dismissLoading();
        // On success the entered code goes back under "authCode" with RESULT_OK. On failure the
        // screen stays open and shows the server msg.
        if (baseModel.isCode()) {
            // 回传给上一页
            Intent data = new Intent();
            data.putExtra("authCode", emailCode);
            setResult(RESULT_OK, data);
            finish();
        } else {
            ToastUtil.showCenter(this, baseModel.msg);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown when the screen leaves view. Only sendSuccess starts a new one.
        if(countDownTimerUtil!=null){
            countDownTimerUtil.cancle();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the captcha client together with the activity.
        if (gtCaptcha4Client!=null){
            gtCaptcha4Client.destroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes rotation and other configuration changes to a live captcha, so it can adjust its
        // own display.
        if (gtCaptcha4Client!=null){
            gtCaptcha4Client.configurationChanged(newConfig);
        }
    }
}
