/*
 * Verification-code step for changing or binding a phone number, or for changing an email address.
 * initView reads the intent extras. When an email is present it runs a GeeTest captcha, and a
 * successful captcha makes the presenter send an email code; otherwise an SMS code is requested
 * directly from APIService. Submitting sends the entered code either to the presenter (email) or
 * to APIService.modifyPhone (phone). An empty type selects the modify path (value 2, purpose
 * "resetLoginMobile"), and a non-empty type selects the bind path (value 1, "bindPhone"). A
 * 60-second countdown keeps the resend view unclickable after each code is sent. Some successful
 * changes end in relogin, which clears the stored session and opens LoginActivity.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IEditEmailView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CaptchaError;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.presenter.BindNewEmailPresenter;
import co.jaldalio.chatapp.utils.CaptchaUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.geetest.captcha.GTCaptcha4Client;
import com.google.gson.Gson;

import org.greenrobot.greendao.database.Database;

import rx.Observer;

public class BindNewPhoneActivity extends BaseActivity<IEditEmailView, BindNewEmailPresenter> implements IEditEmailView {
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.btn_right)
    Button btnRight;
    /**
     * These intent extras are read once in initView. code is later saved as "countryCode", and
     * whether type is empty decides between modify and bind for both channels.
     */
    private String cellphone;
    private String code;
    private String securityKey;
    private String email;
    private String type;
    private String authCode;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.tv_cellphone)
    TextView tvCellphone;
    @BindView(R.id.tv_sendcode_tip)
    TextView tvSendcodeTip;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.tv_resend_code)
    TextView tvResendCode;

    /**
     * Runs for 60 s and ticks every second. Remaining milliseconds are shown in whole seconds by
     * integer division, so 42,500 ms left reads as resend, then 42, then second.
     */
    private CountDownTimer MyTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long time) {
            String re = getResources().getString(R.string.resend);
            String second = getResources().getString(R.string.second);
            tvResendCode.setText(re + " " + time / 1000 + " " + second);
            // Disabling on every tick keeps resend unclickable for the whole countdown; only
            // onFinish enables it again.
            tvResendCode.setClickable(false);
        }

        @Override
        public void onFinish() {
            tvResendCode.setText(getResources().getString(R.string.get_verify_code));
            tvResendCode.setClickable(true);
        }
    };
    @BindView(R.id.tv_sumbit)
    TextView tvSumbit;
    @BindView(R.id.tv_first_title)
    TextView tvfirstTitle;

    @Override
    protected BindNewEmailPresenter createPresenter() {
        return new BindNewEmailPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_bindnewphone;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            cellphone = getIntent().getStringExtra("cellphone");
            code = getIntent().getStringExtra("code");
            securityKey = getIntent().getStringExtra("securityKey");
            email = getIntent().getStringExtra("email");
            type = getIntent().getStringExtra("type");
            authCode = getIntent().getStringExtra("authCode");
        }
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        tvNormal.setText(getResources().getString(R.string.input_verify_code));
        // A non-empty email picks the email channel, and the code is requested as soon as the
        // screen opens.
        if (!TextUtils.isEmpty(email)) {
            tvCellphone.setText(email);
            tvfirstTitle.setText(getResources().getString(R.string.email_address));
            tvSendcodeTip.setText("");
            // lastClickTime is still 0 on first display, so this guard passes here; it matters for
            // later resend taps.
            if (System.currentTimeMillis() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            verifyCaptcha(email, type);
        } else {
            tvCellphone.setText(cellphone);
            tvSendcodeTip.setText("");
            sendPhoneCode();
        }
    }

    private GTCaptcha4Client gtCaptcha4Client;
    private long lastClickTime;

    /**
     * Destroys any earlier client so only one captcha is live at a time. When the captcha
     * succeeds, loading is shown and the presenter sends the email code together with the captcha
     * response. On failure the JSON error is parsed into a CaptchaError and its msg is toasted.
     * When the captcha web view appears, the loading indicator is dismissed.
     */
    private void verifyCaptcha(String email, String type) {
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.destroy();
        }
        gtCaptcha4Client = CaptchaUtils.newGTCaptcha4Client(this, true)
                .addOnSuccessListener(
                new GTCaptcha4Client.OnSuccessListener() {
                    @Override
                    public void onSuccess(boolean success, String response) {
                        Log.e("captcha", "response = " + response);
                        // A result with success false does nothing, and the user can tap resend to
                        // try again.
                        if (success) {
                            showLoading();
                            mPresenter.sendEmailCode(email, type, response);
                        }
                    }
                }
        ).addOnFailureListener(
                new GTCaptcha4Client.OnFailureListener() {
                    @Override
                    public void onFailure(String s) {
                        Log.e("splash", "s = " + s);
                        // A malformed error string or a null parse result throws inside the try
                        // and is swallowed, so no toast appears in that case.
                        try {
                            Gson gson = new Gson();
                            CaptchaError captchaError = gson.fromJson(s, CaptchaError.class);
                            ToastUtil.showCenter(BindNewPhoneActivity.this, captchaError.getMsg());
                        } catch (Exception ignored) {

                        }
                    }
                }
        ).addOnWebViewShowListener(new GTCaptcha4Client.OnWebViewShowListener() {
            @Override
            public void onWebViewShow() {
                dismissLoading();
            }
        }).verifyWithCaptcha();
    }

    @Override
    public void onTimeOut() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void sendEmailCode(BaseModel baseModel) {
        dismissLoading();
        if (baseModel.isCode()) {
            if (tvSendcodeTip != null && MyTimer != null) {
                tvSendcodeTip.setText(getResources().getString(R.string.please_write_code_email));
                MyTimer.start();
            }
        } else {
            ToastUtil.showCenter(this, baseModel.msg);
        }
    }

    @Override
    public void showNetError() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    /**
     * Requests an SMS code without showing the loading indicator. A network error shows net_error.
     * A null reply, or one whose isCode() is false, leaves the screen unchanged, and only success
     * starts the countdown.
     */
    private void sendPhoneCode() {
        APIService.sendSms(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showCenter(BindNewPhoneActivity.this, getResources().getString(R.string.net_error));
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel != null) {
                    if (baseModel.isCode()) {
                        if (tvSendcodeTip != null && MyTimer != null) {
                            tvSendcodeTip.setText(getResources().getString(R.string.please_write_code));
                            MyTimer.start();
                        }
                    }
                }
            }
        }, code, cellphone, TextUtils.isEmpty(type) ? "resetLoginMobile" : "bindPhone");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops ticks while the screen is not visible. onFinish is then called so resend becomes
        // clickable again.
        if (MyTimer != null) {
            MyTimer.cancel();
            MyTimer.onFinish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gtCaptcha4Client != null) {
            // 执行资源销毁
            gtCaptcha4Client.destroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 当屏幕方向改变时，可执行该动作，否则不用写该项代码
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.configurationChanged(newConfig);
        }
    }

    @OnClick({R.id.iv_normal_back, R.id.tv_resend_code, R.id.tv_sumbit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.tv_resend_code:
                if (TextUtils.isEmpty(email)) {
                    sendPhoneCode();
                } else {
                    if (System.currentTimeMillis() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    verifyCaptcha(email, type);
                }
                break;
            case R.id.tv_sumbit:
                String re = etVerifyCode.getText().toString();
                if (!TextUtils.isEmpty(re)) {
                    if (!TextUtils.isEmpty(email)) {
                        showLoading();
                        // The mode is 2 for modify when type is empty and 1 for bind otherwise;
                        // for example, a null type sends 2.
                        mPresenter.sumbitEmail(email, re, securityKey, TextUtils.isEmpty(type) ? 2 : 1, authCode);
                    } else {
                        sumbit(re);
                    }
                } else {
                    ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.noverify_code_tip));
                }
                break;
        }
    }

    @Override
    public void sumbitEmail(BaseModel baseModel) {
        dismissLoading();
        if (baseModel.isCode()) {
            ToastUtil.showCenter(this, getResources().getString(R.string.edit_complete));
            SharedPrefsHelper.putValue("emailAddress", email);
            SharedPrefsHelper.putValue("isBindEmail", 1);
            relogin();
            setResult(RESULT_OK, new Intent().putExtra("success", true));
        } else {
            ToastUtil.showCenter(this, baseModel.msg);
        }
    }

    /**
     * Sends the phone change. On success the number and country code are stored, the number is
     * returned in the result and the screen finishes. A null reply shows edit_fail or bind_fail
     * depending on type.
     */
    private void sumbit(String re) {
        APIService.modifyPhone(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showCenter(BindNewPhoneActivity.this, getResources().getString(R.string.net_error));
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel != null) {
                    if (baseModel.isCode()) {
                        ToastUtil.showCenter(BindNewPhoneActivity.this, TextUtils.isEmpty(type) ? getResources().getString(R.string.edit_complete) : getResources().getString(R.string.bind_success));
                        SharedPrefsHelper.putValue("cellphone", cellphone);
                        SharedPrefsHelper.putValue("countryCode", code);
                        // Only the modify path can log out, and only when no email is stored. For
                        // example, type empty with emailAddress "" calls relogin, while a stored
                        // email keeps the session.
                        if (TextUtils.isEmpty(type)) {
                            String emailAddress = (String) SharedPrefsHelper.getValue("emailAddress", "");
                            if (TextUtils.isEmpty(emailAddress)) {
                                relogin();
                            }
                        }
                        setResult(RESULT_OK, new Intent().putExtra("success", true).putExtra("cellphone", cellphone));
                        finish();
                    } else {
                        ToastUtil.showCenter(BindNewPhoneActivity.this, baseModel.msg);
                    }
                } else {
                    ToastUtil.showCenter(BindNewPhoneActivity.this, TextUtils.isEmpty(type) ? getResources().getString(R.string.edit_fail) : getResources().getString(R.string.bind_fail));

                }
            }
        }, code, cellphone, re, securityKey, TextUtils.isEmpty(type) ? 2 : 1);
    }

    //退出登录
    private void relogin() {
        // onError and onNext both call doExitLoginin, so the local logout happens whether or not
        // the server call succeeds.
        APIService.exitLogin(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                doExitLoginin();
            }

            @Override
            public void onNext(BaseModel baseModel) {
                doExitLoginin();
            }
        });

    }

    /**
     * Resets the stored session and preference values and closes the app database if one is open.
     * It then broadcasts codeType 300 locally to receivers of this action and opens the login
     * screen.
     */
    private void doExitLoginin() {
        SharedPrefsHelper.putValue("userId", "");
        SharedPrefsHelper.putValue("token", "");
        SharedPrefsHelper.putValue("isLogin", false);
        SharedPrefsHelper.putValue("guesturepsw", "");
        SharedPrefsHelper.putValue("guesture_lock", false);
        SharedPrefsHelper.putValue("defaultFiat", "");
        SharedPrefsHelper.putValue("isFloatViewShowing", false);
        SharedPrefsHelper.putValue("fontSizeGrade", 1);
        SharedPrefsHelper.putValue("memberUserId", "");
        SharedPrefsHelper.putValue("memberToken", "");

        SharedPrefsHelper.putValue("unReadCount", 0);
        SharedPrefsHelper.putValue("discover_icon", "");
        Database database = MyApplication.getInstance().getDatabase();
        if (database != null) {
            database.close();
        }
        Intent intent = new Intent("co.jaldalio.chatapp.ayctivity.mainactivity");
        intent.putExtra("codeType", 300);
        LocalBroadcastManager.getInstance(MyApplication
                .getInstance()).sendBroadcast(intent);
        Intent loginIntent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK starts LoginActivity in a fresh task and removes the
        // activities already in it, including this one.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginIntent);
    }
}
