/*
 * Runs a wallet passcode screen in one of several modes taken from the "type" extra: checking an
 * existing passcode in "verify", or entering a passcode twice in "set", "reset" and "forget".
 * initView reads the extras, wires the inputs and calls setNormalStyle, which shows the verify
 * input or the pair of set inputs. initData then focuses the active input and raises the keyboard.
 * Reaching eight characters sends the passcode to the presenter, and its callbacks end the screen
 * with RESULT_OK plus the type and sometimes the passcode. The forget link runs a captcha, asks
 * the presenter for a code and opens WalletForgetPwdActivity, whose result switches this screen
 * into "forget" mode.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IWalletPwdView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CaptchaError;
import co.jaldalio.chatapp.presenter.WalletPwdPresenter;
import co.jaldalio.chatapp.utils.CaptchaUtils;
import co.jaldalio.chatapp.utils.KeyboardUtils;
import co.jaldalio.chatapp.utils.MainHandlerUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.MNPasswordEditText;

import com.geetest.captcha.GTCaptcha4Client;
import com.google.gson.Gson;

/**
 * Acts as the presenter's view: each request is preceded by showLoading, and each callback below
 * starts with dismissLoading before reporting or finishing.
 */
public class WalletPwdActivity extends BaseActivity<IWalletPwdView, WalletPwdPresenter> implements IWalletPwdView {
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_forget_wallet_pwd)
    TextView tvForgetWalletPWd;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.tv_set_pwd)
    TextView tvSetPwd;
    @BindView(R.id.tv_set_pwd_hint)
    TextView tvSetPwdHint;
    @BindView(R.id.ll_set_pwd)
    LinearLayout llSetPwd;
    @BindView(R.id.ll_verify_pwd)
    LinearLayout llVerifyPwd;
    /**
     * setNormalStyle always hides its container fl_wallet_pwd, but its text listener in initData
     * is the one that drives the two-step entry through setPwdType and firstPwd.
     */
    @BindView(R.id.et_wallet_pwd)
    MNPasswordEditText etWalletPwd;
    /**
     * Holds the first entry from the etWalletPwd path so step 2 can compare the second entry
     * against it.
     */
    private String firstPwd;

    /**
     * Compared only with equals, so a null type matches no mode; setNormalStyle and pwdInput then
     * fall back to the set inputs.
     */
    private String type;//verify 校验密码  set 设置密码  reset 重置密码  forget 忘记密码
    /**
     * Comes from the intent or from the forget-flow result, and is passed unchanged to
     * setWalletPwd.
     */
    private String authCode;
    /**
     * Only read from the intent and forwarded to setWalletPwd.
     */
    private String oldPwd;

    /**
     * At most one live client: verifyCaptcha destroys the previous one before building a new one,
     * and onDestroy releases the last.
     */
    private GTCaptcha4Client gtCaptcha4Client;
    /**
     * Time of the last accepted forget-link tap, used for the 1000 ms guard in onViewClicked.
     */
    private long lastClickTime;

    private View llVerifyInput;
    private EditText etVerifyPwd;
    private ImageView ivVerifyEye;
    /**
     * Reveal state of the verify input; the set inputs read theirs from the transformation method
     * instead (see bindEye).
     */
    private boolean verifyPwdVisible;

    private EditText etSetPwd;
    private EditText etSetPwdAgain;

    // 1 first entry, 2 confirmation
    private int setPwdType = 1;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. Only a RESULT_OK result that carries data switches the screen; a
     * cancel leaves it unchanged.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            authCode = data.getStringExtra("authCode");
                            // "forget" makes setNormalStyle show the set inputs, and submitSetPwd
                            // then sends this mode together with the new authCode.
                            type = "forget";
                            // Back to step 1 so the title reads as a fresh entry rather than a
                            // confirmation.
                            setPwdType = 1;
                            setNormalStyle();
                            etSetPwd.setText("");
                            etSetPwdAgain.setText("");
                            etSetPwd.requestFocus();
                            // Waits until the main queue is idle and then adds another 200 ms
                            // before showing the keyboard; returning false removes the idle
                            // handler after this single run.
                            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                                @Override
                                public boolean queueIdle() {
                                    MainHandlerUtils.INSTANCE.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            KeyboardUtils.INSTANCE.showSoftInput(etSetPwd);
                                        }
                                    }, 200);
                                    return false;
                                }
                            });
                        }
                    }
                }
            });

    @Override
    protected WalletPwdPresenter createPresenter() {
        return new WalletPwdPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setFullScreenStatusBar(this, false, R.color.them_bg_white);
        applyStatusBarSpace();
        // Missing extras leave type, oldPwd and authCode null.
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            oldPwd = getIntent().getStringExtra("oldPwd");
            authCode = getIntent().getStringExtra("authCode");
        }

        // These views are looked up directly because the generated binding does not assign them.
        llVerifyInput = findViewById(R.id.ll_verify_input);
        etVerifyPwd = findViewById(R.id.et_verify_pwd);
        ivVerifyEye = findViewById(R.id.iv_verify_pwd_eye);
        initVerifyInput();

        etSetPwd = findViewById(R.id.et_set_pwd);
        etSetPwdAgain = findViewById(R.id.et_set_pwd_again);
        initSetInput();

        // Must follow the lookups above, since setNormalStyle writes to llVerifyInput, etSetPwd's
        // container and the other views found here.
        setNormalStyle();
        etWalletPwd.setPadding(0, 0, 0, 0);
        // Tapping the container focuses the segmented input and opens the keyboard for it.
        View fl = findViewById(R.id.fl_wallet_pwd);
        if (fl != null) {
            fl.setOnClickListener(v -> {
                etWalletPwd.requestFocus();
                KeyboardUtils.INSTANCE.showSoftInput(etWalletPwd);
            });
        }
    }

    /**
     * Sizes a spacer view to the status bar. It starts from StatusBarUtil's height and then
     * follows the real top inset. For example, an inset of 0 keeps the measured height and an
     * inset of 96 replaces it. requestApplyInsets makes the listener run at once, and returning
     * the insets unchanged leaves them available to other views.
     */
    private void applyStatusBarSpace() {
        View statusSpace = findViewById(R.id.v_wallet_pwd_status);
        if (statusSpace == null) {
            return;
        }
        int statusHeight = StatusBarUtil.getStatusBarHeight(this);
        updateStatusSpaceHeight(statusSpace, statusHeight);
        ViewCompat.setOnApplyWindowInsetsListener(statusSpace, (view, insets) -> {
            int topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            updateStatusSpaceHeight(view, topInset > 0 ? topInset : statusHeight);
            return insets;
        });
        ViewCompat.requestApplyInsets(statusSpace);
    }

    private void updateStatusSpaceHeight(View statusSpace, int height) {
        ViewGroup.LayoutParams params = statusSpace.getLayoutParams();
        // Writes only a positive height that differs from the current one, so repeated inset
        // passes do not trigger needless relayouts.
        if (params != null && params.height != height && height > 0) {
            params.height = height;
            statusSpace.setLayoutParams(params);
        }
    }

    private void initVerifyInput() {
        ivVerifyEye.setOnClickListener(v -> {
            verifyPwdVisible = !verifyPwdVisible;
            etVerifyPwd.setTransformationMethod(verifyPwdVisible
                    ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            // Keeps the cursor at the end after swapping the transformation method.
            etVerifyPwd.setSelection(etVerifyPwd.length());
            ivVerifyEye.setImageResource(verifyPwdVisible
                    ? R.drawable.icon_pwd_eye_open
                    : R.drawable.icon_pwd_eye_close);
        });
        etVerifyPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submits as soon as the verify input holds exactly eight characters, and only in
                // verify mode.
                if ("verify".equals(type) && s.length() == 8) {
                    verifyPwd(s.toString());
                }
            }
        });
        etVerifyPwd.setOnEditorActionListener((v, actionId, event) -> {
            // Done submits only at eight characters, but Done is consumed at any length, so a
            // short entry neither submits nor gets the default Done handling.
            if (actionId == EditorInfo.IME_ACTION_DONE && etVerifyPwd.length() == 8) {
                verifyPwd(etVerifyPwd.getText().toString());
            }
            return actionId == EditorInfo.IME_ACTION_DONE;
        });
    }

    private void initSetInput() {
        bindEye(etSetPwd, findViewById(R.id.iv_set_pwd_eye));
        bindEye(etSetPwdAgain, findViewById(R.id.iv_set_pwd_again_eye));
        StringHandler.addPasswordCharFilter(etSetPwd);
        StringHandler.addPasswordCharFilter(etSetPwdAgain);
        etSetPwd.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Moves focus to the confirmation field once the first field is full, unless the
                // confirmation is already full.
                if (s.length() == 8 && etSetPwdAgain.length() < 8) {
                    etSetPwdAgain.requestFocus();
                }
            }
        });
        etSetPwdAgain.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only changes in the confirmation field submit, so editing the first field
                // afterwards does not resubmit until the confirmation is retyped to eight
                // characters.
                if (s.length() == 8) {
                    submitSetPwd();
                }
            }
        });
    }

    /**
     * Checks the rules on the first field before comparing the two fields, so a pair that matches
     * but breaks the rules shows the rules tip. The presenter receives the current type, authCode
     * and oldPwd.
     */
    private void submitSetPwd() {
        String pwd = etSetPwd.getText().toString();
        String confirm = etSetPwdAgain.getText().toString();
        if (!StringHandler.isWalletPassword(pwd)) {
            ToastUtil.showCenter(this, getResources().getString(R.string.wallet_pwd_rules_tip));
            return;
        }
        if (!pwd.equals(confirm)) {
            ToastUtil.showCenter(this, getResources().getString(R.string.twice_password_different));
            return;
        }
        showLoading();
        mPresenter.setWalletPwd(pwd, type, authCode, oldPwd);
    }

    /**
     * Derives the current state from the EditText's transformation method. Any method other than
     * HideReturnsTransformationMethod counts as hidden, so the first tap reveals the text.
     */
    private void bindEye(EditText editText, ImageView eyeView) {
        eyeView.setOnClickListener(v -> {
            boolean revealed = editText.getTransformationMethod() instanceof HideReturnsTransformationMethod;
            editText.setTransformationMethod(revealed
                    ? PasswordTransformationMethod.getInstance()
                    : HideReturnsTransformationMethod.getInstance());
            editText.setSelection(editText.length());
            eyeView.setImageResource(revealed
                    ? R.drawable.icon_pwd_eye_close
                    : R.drawable.icon_pwd_eye_open);
        });
    }

    /**
     * Chooses the field initData focuses: the verify field in verify mode, otherwise the first set
     * field, including when type is null.
     */
    private View pwdInput() {
        return "verify".equals(type) ? etVerifyPwd : etSetPwd;
    }

    /**
     * Gives empty before and on-change callbacks so the set watchers only override
     * afterTextChanged.
     */
    private abstract static class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * 设置普通样式
     */
    private void setNormalStyle() {
        // Re-run whenever type or setPwdType changes (initView, the forget result and step 1 of
        // etWalletPwd), so it sets every visibility explicitly instead of toggling.
        tvNormal.setTextColor(Color.WHITE);
        tvNormal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // A switch on a null String throws NullPointerException, so null maps to "". An unknown
        // type matches no case and leaves these four views as they were.
        switch (type == null ? "" : type) {
            case "forget":
            case "reset":
                tvNormal.setText("");
                tvForgetWalletPWd.setVisibility(View.GONE);
                llSetPwd.setVisibility(View.VISIBLE);
                llVerifyPwd.setVisibility(View.GONE);
                tvSetPwdHint.setVisibility(View.VISIBLE);
                break;
            case "set":
                tvNormal.setText("");
                tvForgetWalletPWd.setVisibility(View.GONE);
                llSetPwd.setVisibility(View.VISIBLE);
                llVerifyPwd.setVisibility(View.GONE);
                tvSetPwdHint.setVisibility(View.VISIBLE);
                break;
            case "verify":
                tvNormal.setText("");
                tvForgetWalletPWd.setVisibility(View.VISIBLE);
                llSetPwd.setVisibility(View.GONE);
                llVerifyPwd.setVisibility(View.VISIBLE);
                tvSetPwdHint.setVisibility(View.GONE);
                break;
        }
        // Decided apart from the switch, so any type other than "verify" shows the set inputs.
        boolean isVerify = "verify".equals(type);
        llVerifyInput.setVisibility(isVerify ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_set_input).setVisibility(isVerify ? View.GONE : View.VISIBLE);
        findViewById(R.id.fl_wallet_pwd).setVisibility(View.GONE);
        android.view.ViewGroup.MarginLayoutParams forgetParams =
                (android.view.ViewGroup.MarginLayoutParams) tvForgetWalletPWd.getLayoutParams();
        // Converts dp to pixels. At density 2.0, verify mode gets 84 × 2.0 = 168 px and the other
        // modes get 64 × 2.0 = 128 px.
        forgetParams.topMargin = Math.round((isVerify ? 84 : 64) * getResources().getDisplayMetrics().density);
        // OR adds the underline and AND with its complement clears it, leaving the other paint
        // flags untouched.
        tvForgetWalletPWd.setPaintFlags(isVerify
                ? tvForgetWalletPWd.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG
                : tvForgetWalletPWd.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);

        // Step 1 shows the set title and rules hint; any other step shows the confirm title and
        // the enter-again hint.
        tvSetPwd.setText(setPwdType == 1 ? getResources().getString(R.string.set_a_wallet_pwd) : getResources().getString(R.string.confirm_wallet_pwd));
        tvSetPwdHint.setText(setPwdType == 1 ? getResources().getString(R.string.wallet_pwd_rules_tip) : getResources().getString(R.string.please_input_wallet_passcode_again));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Focuses the input for the current mode, then uses the same idle-then-200 ms delay as the
        // forget result before raising the keyboard.
        View input = pwdInput();
        input.requestFocus();
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                MainHandlerUtils.INSTANCE.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.INSTANCE.showSoftInput(input);
                    }
                }, 200);
                return false;
            }
        });

        // Acts only when isOvered is true and the text is non-empty. Verify mode submits directly.
        // In step 1 a valid entry is saved in firstPwd, the step becomes 2, the titles refresh and
        // the field clears. In step 2 a match that also passes the rules is submitted. A mismatch
        // only shows a toast, stays in step 2 and keeps the text.
        etWalletPwd.setOnTextChangeListener(new MNPasswordEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String text, boolean isOvered) {
                if (isOvered && !TextUtils.isEmpty(text)) {
                    if ("verify".equals(type)) {
                        verifyPwd(text);
                        return;
                    }
                    if (setPwdType == 1) {
                        if (StringHandler.isWalletPassword(text)) {
                            firstPwd = text;
                            setPwdType++;
                            setNormalStyle();
                            etWalletPwd.setText("");
                        } else {
                            ToastUtil.showCenter(WalletPwdActivity.this, getResources().getString(R.string.wallet_pwd_rules_tip));
                        }
                    } else if (setPwdType == 2) {
                        if (text.equals(firstPwd)) {
                            if (StringHandler.isWalletPassword(text)) {
                                showLoading();
                                mPresenter.setWalletPwd(text, type, authCode, oldPwd);
                            } else {
                                ToastUtil.showCenter(WalletPwdActivity.this, getResources().getString(R.string.wallet_pwd_rules_tip));
                            }
                        } else {
                            ToastUtil.showCenter(WalletPwdActivity.this, getResources().getString(R.string.twice_password_different));
                        }
                    }

                }
            }
        });
    }

    /**
     * Shared by the verify field's watcher and Done action and by the segmented input; the answer
     * comes back through verifySuccess or verifyFail.
     */
    private void verifyPwd(String pwd) {
        showLoading();
        mPresenter.verifyPwd(pwd);
    }

    @OnClick({R.id.iv_normal_back, R.id.tv_forget_wallet_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.tv_forget_wallet_pwd:
                // Ignores taps within 1000 ms of the last accepted one, and only accepted taps
                // reset the clock. Taps at 0, 600 and 1200 ms run the captcha at 0 and 1200 ms.
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                verifyCaptcha();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh captcha client for each attempt. A successful captcha asks the presenter for
     * a code, and the answer arrives in sendSuccess. A failure shows the message from the JSON
     * error. Showing the captcha web view dismisses the loading indicator.
     */
    private void verifyCaptcha() {
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.destroy();
        }
        gtCaptcha4Client = CaptchaUtils.newGTCaptcha4Client(this, true)
                .addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
            @Override
            public void onSuccess(boolean isSuccess, String captchaResult) {
                Log.e("captcha", "response = " + captchaResult);
                // A callback with isSuccess false requests nothing.
                if (isSuccess) {
                    showLoading();
                    mPresenter.getCode(captchaResult);
                }
            }
        }).addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
            @Override
            public void onFailure(String s) {
                Log.e("splash", "s = " + s);
                try {
                    // Any parse problem is swallowed, so a malformed error string shows no toast.
                    CaptchaError errorModel = new Gson().fromJson(s, CaptchaError.class);
                    ToastUtil.showCenter(WalletPwdActivity.this, errorModel.getMsg());
                } catch (Exception e) {
                }
            }
        }).addOnWebViewShowListener(new GTCaptcha4Client.OnWebViewShowListener() {
            @Override
            public void onWebViewShow() {
                dismissLoading();
            }
        }).verifyWithCaptcha();
    }

    @Override
    public void setSuccess(BaseModel response, String pwd) {
        dismissLoading();
        if (response.isCode()) {
            ToastUtil.showCenter(WalletPwdActivity.this, getResources().getString(R.string.wallet_passcode_set_success_tip));
            setResult(RESULT_OK, new Intent().putExtra("type", type));
            finish();
        } else {
            ToastUtil.showCenter(WalletPwdActivity.this, response.msg);
        }
    }

    @Override
    public void verifySuccess(String pwd) {
        dismissLoading();
        setResult(RESULT_OK, new Intent().putExtra("type", type).putExtra("pwd", pwd));
        finish();
    }

    @Override
    public void verifyFail(String msg) {
        dismissLoading();
        ToastUtil.showCenter(WalletPwdActivity.this, msg);
        etWalletPwd.setText("");
        etVerifyPwd.setText("");
    }

    @Override
    public void timeOut() {
        dismissLoading();
        ToastUtil.showCenter(WalletPwdActivity.this, getResources().getString(R.string.request_time_out));

    }

    @Override
    public void showNetError() {
        dismissLoading();
        ToastUtil.showCenter(WalletPwdActivity.this, getResources().getString(R.string.net_error));
    }

    @Override
    public void sendSuccess(BaseModel response) {
        dismissLoading();
        if (response.isCode()) {
            launcher.launch(new Intent(WalletPwdActivity.this, WalletForgetPwdActivity.class)
                    .putExtra("type", "forgetWalletPasswordLock"));
        } else {
            ToastUtil.showCenter(WalletPwdActivity.this, response.msg);
        }
    }

    @Override
    public void resetSuccess(BaseModel response, String pwd) {
        dismissLoading();
        if (response.isCode()) {
            ToastUtil.showCenter(WalletPwdActivity.this, getResources().getString(R.string.setting_success));
            setResult(RESULT_OK, new Intent().putExtra("type", type).putExtra("pwd", pwd));
            finish();
        } else {
            ToastUtil.showCenter(WalletPwdActivity.this, response.msg);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_wallet_pwd;
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the last captcha client created by verifyCaptcha.
        super.onDestroy();
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.destroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.configurationChanged(newConfig);
        }
    }
}
