/*
 * Verifies the user's phone number or email address by a one-time code before the login password
 * is changed, then opens ModifyPswActivity with the server's security key. The "type" intent extra
 * chooses the path: "mobile" sends an SMS directly, while any other value first runs a GeeTest
 * captcha and then sends the code by email. tvResendCode's clickability gates repeat sends: it is
 * turned off on each request, and only request failures or the end of the 60-second countdown turn
 * it back on. initView must run before clicks, because it reads type. onDestroy releases the
 * timer, the broadcast receiver and the captcha client.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CaptchaError;
import co.jaldalio.chatapp.model.FogetVeriftCodeModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.CaptchaUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.geetest.captcha.GTCaptcha4Client;
import com.google.gson.Gson;

import org.json.JSONObject;

import rx.Observer;

public class ModifyPassWordActivity extends BaseNormalActivity {

    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.tv_myphone)
    TextView tvMyphone;
    @BindView(R.id.tv_modify_phone)
    TextView tvModifyPhone;
    @BindView(R.id.tv_sumbit)
    TextView tvSumbit;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.tv_resend_code)
    TextView tvResendCode;
    @BindView(R.id.tv_modify_pwd_tip)
    TextView tvModifyTips;
    /**
     * Request codes matched in onActivityResult to tell which screen returned.
     */
    private final int SELECTOR_CODE = 10;
    private final int MODIFY_PHONE = 20;
    private final int MODIFY_PSW = 30;

    /**
     * resend and second are label fragments placed around the remaining seconds; type selects the
     * mobile or email path in every method.
     */
    private String resend, second, cellPhone, uid, area, type, countryCode, authcode;
    /**
     * Time of the last accepted email-path tap, used for a one-second guard.
     */
    private long lastClickTime;
    /**
     * Counts down 60 seconds in one-second steps after the server confirms a code was sent.
     */
    private CountDownTimer MyTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Kept non-clickable on every tick. onFinish, or a failed request, makes the resend
            // label clickable again.
            tvResendCode.setClickable(false);
            tvResendCode.setTextColor(ContextCompat.getColor(ModifyPassWordActivity.this, R.color._C3C3C7));
            // Integer division truncates, so 42,300 ms remaining shows resend + "42" + second.
            tvResendCode.setText(resend + millisUntilFinished / 1000 + second);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label goes back to the "get code" text and colour.
            tvResendCode.setText(getResources().getString(R.string.get_verify_code));
            tvResendCode.setTextColor(ContextCompat.getColor(ModifyPassWordActivity.this, R.color._0189FF));
            tvResendCode.setClickable(true);
        }
    };

    /**
     * Replaced on each email attempt; also receives configuration changes and is destroyed in
     * onDestroy.
     */
    private GTCaptcha4Client gtCaptcha4Client;
    private MyBroadcastReceiver broadcastReceiver;

    @Override
    protected int getLayout() {
        return R.layout.activity_modifypsw;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        if (SharedPrefsHelper.getValue("isSetLoginPWD", 0) == 1) {
            tvNormal.setText(getResources().getString(R.string.modify_password));
        }else {
            tvNormal.setText(getResources().getString(R.string.edit_login_password));
        }
        if (getIntent() != null)
            type = getIntent().getStringExtra("type");
        tvMyphone.setText(type.equals("mobile") ? SharedPrefsHelper.getValue("cellphone", "") : SharedPrefsHelper.getValue("emailAddress", ""));
        uid = SharedPrefsHelper.getValue("userId", "");
        countryCode = SharedPrefsHelper.getValue("countryCode", "");
        resend = getResources().getString(R.string.resend);
        second = getResources().getString(R.string.second);
        // For mobile the label holds "+" plus the code, and later clicks strip the first
        // character, so "+86" is sent as "86".
        tvCountryCode.setText(type.equals("mobile") ? "+" + countryCode : getResources().getString(R.string.email_address));
        // Registered here and unregistered in onDestroy.
        registBroadcastReceiver();
        tvModifyTips.setText(type.equals("mobile") ? getResources().getString(R.string.modify_psw_tip) : getResources().getString(R.string.modify_psw_email_tip));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Submit stays disabled until the code field has a non-blank character; "  " keeps it off
        // because the text is trimmed first.
        tvSumbit.setEnabled(false);
        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvSumbit.setEnabled(editable != null && editable.toString().trim().length() > 0);
            }
        });

    }

    @OnClick({R.id.iv_normal_back, R.id.rl_country, R.id.tv_modify_phone, R.id.tv_resend_code, R.id.tv_sumbit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.rl_country:
                startActivityForResult(new Intent(view.getContext(), CountryAreaActivity.class), SELECTOR_CODE);
                break;
            case R.id.tv_modify_phone:
                startActivityForResult(new Intent(view.getContext(), ModifyMyPhoneActivity.class), MODIFY_PHONE);
                break;
            case R.id.tv_resend_code:
                // Disabled before any request so it cannot be tapped again while the request is in
                // flight.
                tvResendCode.setClickable(false);
                cellPhone = tvMyphone.getText().toString();
                showLoading();
                if (type.equals("mobile")) {
                    countryCode = tvCountryCode.getText().toString();
                    countryCode = countryCode.substring(1);
                    sendSms(countryCode, cellPhone);
                } else {
                    // On the email path, a tap within 1000 ms of the previously accepted one is
                    // ignored, so two captchas are not opened.
                    if (System.currentTimeMillis() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    verifyCaptcha(cellPhone);
                }
                break;
            case R.id.tv_sumbit:
                String code = etVerifyCode.getText().toString();
                // A code that is empty, with no characters at all, shows a toast and sends
                // nothing.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.shortToast(getApplicationContext(), getResources().getString(R.string.empty_verify_tip));
                    return;
                }
                showLoading();
                String phone = tvMyphone.getText().toString();
                if (type.equals("mobile")) {
                    countryCode = tvCountryCode.getText().toString();
                    countryCode = countryCode.substring(1);
                    // The mobile path sends the stripped country code; the email path sends null
                    // in its place.
                    sumbit(phone, countryCode, code);
                } else {
                    sumbit(phone, null, code);
                }
                break;
        }
    }

    /**
     * Hides the loading dialog and shows the generic network message.
     */
    private void showNetError() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    private void verifyCaptcha(String cellPhone) {
        // The old client is destroyed first, so only one captcha client is live at a time.
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.destroy();
        }
        gtCaptcha4Client = CaptchaUtils.newGTCaptcha4Client(this, true).addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
            @Override
            public void onSuccess(boolean result, String response) {
                // When result is true, the response JSON is passed to sendEmail with the address.
                Log.e("captcha", "response = " + response);
                if (result) {
                    showLoading();
                    sendEmail(response, cellPhone);
                }
            }
        }).addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
            @Override
            public void onFailure(String s) {
                Log.e("splash", "s = " + s);
                // Failure text is parsed as a CaptchaError. If it does not parse, a generic
                // network message is shown.
                dismissLoading();
                tvResendCode.setClickable(true);
                try {
                    CaptchaError captchaError = new Gson().fromJson(s, CaptchaError.class);
                    ToastUtil.showCenter(ModifyPassWordActivity.this, captchaError.getMsg());
                } catch (Exception e) {
                    ToastUtil.showCenter(ModifyPassWordActivity.this, getResources().getString(R.string.net_error));
                }
            }
        }).addOnWebViewShowListener(new GTCaptcha4Client.OnWebViewShowListener() {
            @Override
            public void onWebViewShow() {
                // The loading dialog is dismissed once the challenge page appears, so it does not
                // cover the challenge.
                dismissLoading();
            }
        }).verifyWithCaptcha();
    }

    /**
     * Reads the captcha proof fields from the response and requests an email code for the
     * "resetLoginPassword" scene. optString gives "" and optLong gives 0 when a field is missing.
     */
    private void sendEmail(String result, String phone) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String lotNumber = jsonObject.optString("lot_number");
            String captchaOutput = jsonObject.optString("captcha_output");
            String passToken = jsonObject.optString("pass_token");
            long genTime = jsonObject.optLong("gen_time");
            APIService.sendNewEmail(new Observer<BaseModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    // Callbacks may arrive after the screen is closed; this check stops UI work on
                    // a finishing or destroyed activity.
                    if (!isFinishing() && !isDestroyed()) {
                        dismissLoading();
                        tvResendCode.setClickable(true);
                        ToastUtil.showCenter(ModifyPassWordActivity.this, getResources().getString(R.string.net_error));
                    }
                }

                @Override
                public void onNext(BaseModel baseModel) {
                    if (!isFinishing() && !isDestroyed()) {
                        dismissLoading();
                        if (baseModel != null) {
                            // Success starts the countdown. A server refusal shows its msg and
                            // makes resend clickable again.
                            if (baseModel.isCode()) {
                                MyTimer.start();
                                ToastUtil.showCenter(ModifyPassWordActivity.this, getResources().getString(R.string.verify_code_send));
                            } else {
                                tvResendCode.setClickable(true);
                                ToastUtil.showCenter(ModifyPassWordActivity.this, baseModel.msg);
                            }
                        } else {
                            tvResendCode.setClickable(true);
                            ToastUtil.showCenter(ModifyPassWordActivity.this, getResources().getString(R.string.net_error));
                        }
                    }
                }
            }, phone, "resetLoginPassword", lotNumber, captchaOutput, passToken, genTime);
        } catch (Exception ex) {

        }
    }

    /**
     * Sends the code for checking, with arguments chosen by type: mobile passes (countryCode,
     * phone, "", "1") and email passes (null, null, phone, "2"), followed by uid and the code. On
     * success it opens ModifyPswActivity with securityKey and userId under MODIFY_PSW.
     */
    private void sumbit(String phone, String countryCode, String verifyCode) {
        APIService.verifyCode(new Observer<FogetVeriftCodeModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (!isFinishing() && !isDestroyed()) {
                    dismissLoading();
                    // Transport errors here show the time-out message rather than the generic
                    // network one.
                    ToastUtil.showCenter(ModifyPassWordActivity.this, getResources().getString(R.string.request_time_out));
                }
            }

            @Override
            public void onNext(FogetVeriftCodeModel model) {
                if (!isFinishing() && !isDestroyed()) {
                    dismissLoading();
                    if (model != null) {
                        if (model.isCode()) {
                            startActivityForResult(new Intent(ModifyPassWordActivity.this, ModifyPswActivity.class).putExtra("securityKey", model.data.securityKey).putExtra("userId", model.data.userId), MODIFY_PSW);
                        } else {
                            ToastUtil.showCenter(ModifyPassWordActivity.this, model.msg);
                        }
                    } else {
                        ToastUtil.showCenter(ModifyPassWordActivity.this, getResources().getString(R.string.net_error));
                    }
                }
            }
        }, countryCode, type.equals("mobile") ? phone : null, type.equals("mobile") ? "" : phone, type.equals("mobile") ? "1" : "2", uid, verifyCode);
    }

    /**
     * Requests an SMS code for the "resetLoginPassword" scene and handles the result as sendEmail
     * does: the timer starts on success, and resend becomes clickable again on any failure.
     */
    private void sendSms(String countryCode, String phone) {
        APIService.sendSms(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                tvResendCode.setClickable(true);
                ToastUtil.showCenter(ModifyPassWordActivity.this, getResources().getString(R.string.net_error));
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissLoading();
                if (baseModel != null) {
                    if (baseModel.isCode()) {
                        MyTimer.start();
                        ToastUtil.showCenter(ModifyPassWordActivity.this, getResources().getString(R.string.verify_code_send));
                    } else {
                        tvResendCode.setClickable(true);
                        ToastUtil.showCenter(ModifyPassWordActivity.this, baseModel.msg);
                    }
                } else {
                    tvResendCode.setClickable(true);
                    ToastUtil.showCenter(ModifyPassWordActivity.this, getResources().getString(R.string.net_error));
                }
            }
        }, countryCode, phone, "resetLoginPassword");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MyTimer != null)
            MyTimer.cancel();
        if (broadcastReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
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

    /**
     * Listens only on the local broadcast manager, so only broadcasts from inside the app with
     * this action reach the receiver.
     */
    private void registBroadcastReceiver() {
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.jaldalio.chatapp.action.tochat");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "success" extra counts as false, and the screen stays open.
            if (intent.getBooleanExtra("success", false)) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECTOR_CODE:
                    String num = data.getStringExtra("num");
                    tvCountryCode.setText("+" + num);
                    break;
                case MODIFY_PHONE:
                    tvMyphone.setText(data.getStringExtra("cellphone"));
                    tvCountryAre.setText(data.getStringExtra("area"));
                    tvCountryCode.setText(data.getStringExtra("code"));
                    break;
            }
        }
    }

    /**
     * Bound by ButterKnife like the fields above; tvCountryCode carries the country code that the
     * click handlers send.
     */
    @BindView(R.id.rl_country)
    RelativeLayout rlCountry;
    @BindView(R.id.tv_country_are)
    TextView tvCountryAre;
    @BindView(R.id.tv_country_code)
    TextView tvCountryCode;
}
