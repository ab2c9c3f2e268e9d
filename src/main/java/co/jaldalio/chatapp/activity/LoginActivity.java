/*
 * Runs the login screen, where the user signs in by phone (loginStyle 1) or by email (loginStyle
 * 2, the default), each with either a password or a six-digit code. Which layout is visible,
 * mLoginRLayoutPassWord or mLoginRLayoutPhoneCode, decides whether mobileLogin and emailLogin send
 * a password or a code to LoginPresenter.getLoginData. The presenter replies through the
 * ILoginView callbacks (getLoginData, getLoginCode, getEmialCode, showError and others), which
 * hide progress and route to the next screen. An email code is requested only after a
 * GTCaptcha4Client check succeeds. The countdown timer, the captcha client and the local broadcast
 * receiver are created here and released in onDestroy.
 */
package co.jaldalio.chatapp.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ILoginView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.CaptchaError;
import co.jaldalio.chatapp.model.LoginBean;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.presenter.LoginPresenter;
import co.jaldalio.chatapp.utils.CallProcessCleanupHelper;
import co.jaldalio.chatapp.utils.CaptchaUtils;
import co.jaldalio.chatapp.utils.KeyboardStateObserver;
import co.jaldalio.chatapp.utils.MeetingProcessCleanupHelper;
import co.jaldalio.chatapp.utils.PasswordEncodeUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.CustomVideoView;
import co.jaldalio.chatapp.view.PullDownView;
import co.jaldalio.chatapp.view.dialog.BottomDialog;

import com.geetest.captcha.GTCaptcha4Client;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the ILoginView for the LoginPresenter made in createPresenter. The presenter is
 * reached through mPresenter, and the screen is set up by the getLayout, initView and initData
 * overrides.
 */
public class LoginActivity extends BaseActivity<ILoginView, LoginPresenter> implements ILoginView {
    @BindView(R.id.tv_asport_mobile_login)
    TextView tvMobileLogin;
    @BindView(R.id.tv_asport_pwd_login)
    TextView tvPwLogin;
    @BindView(R.id.view_mbvider)
    View mbdiver;
    @BindView(R.id.view_pwvider)
    View pwdiver;
    @BindView(R.id.Login_PDV)
    PullDownView mLoginPDV;
    @BindView(R.id.Login_image_del)
    ImageView mLoginImageDel;
    @BindView(R.id.Login_Et_yzm)
    EditText mLoginEtYzm;
    @BindView(R.id.Login_RLayout_PhoneCode)
    RelativeLayout mLoginRLayoutPhoneCode;
    @BindView(R.id.Login_Et_password)
    EditText mLoginEtPassword;
    @BindView(R.id.Login_RLayout_PassWord)
    RelativeLayout mLoginRLayoutPassWord;
    @BindView(R.id.Login_Bt_DL)
    Button mLoginBtDL;
    @BindView(R.id.Login_Tb_passHide)
    ImageView mLoginTbPassHide;
    @BindView(R.id.Login_Tt_SendCode)
    TextView mLoginTtSendCode;
    @BindView(R.id.Login_Tt_SendCode2)
    TextView mLoginTtSendCode2;
    @BindView(R.id.Login_Tv_PWDL)
    TextView mLoginTvPWDL;
    @BindView(R.id.Login_Tv_yzmDL)
    TextView mLoginTvYzmDL;
    @BindView(R.id.Login_Tv_fwxy)
    TextView mLoginTvFwxy;
    @BindView(R.id.Login_tv_wjpw)
    TextView mLoginTvWjpw;
    @BindView(R.id.tv_cant_recvied_msg)
    TextView tvCantReceviedMsg;
    @BindView(R.id.et_login_email)
    EditText etLoginEmail;
    @BindView(R.id.as_videoview)
    CustomVideoView videoView;
    @BindView(R.id.iv_login_close)
    ImageView ivLoginClose;
    @BindView(R.id.rl_email_login)
    RelativeLayout rlEmailLogin;
    @BindView(R.id.iv_email_del)
    ImageView ivEmailDel;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;


    /**
     * Null until the first successful code response, which builds it in initTimer. Switching the
     * login tab and onDestroy cancel it and set it back to null.
     */
    private CountDownTimer MyTimer;
    /**
     * Starts false to match the PasswordTransformationMethod applied in initView. Each tap on the
     * eye icon flips it.
     */
    private boolean isPwdShow;
    /**
     * Request code for CountryAreaActivity, checked in onActivityResult.
     */
    private static final int SELECTOR_COUNTRY_CODE = 100;
    private BottomDialog bottomDialog;
    private List<BottomDialogBean> cantMsgTips;
    /**
     * Unit suffix for the countdown label, loaded once in initView.
     */
    private String second;
    private String serverAgreeMent;
    /**
     * Time in epoch milliseconds of the last email-code request that passed the debounce. Its
     * initial 0 lets the first request through.
     */
    private long lastClickTime;
    /**
     * Only one captcha client is kept at a time. verifyCaptcha and onConfigurationChanged act on
     * whichever one is stored here.
     */
    private GTCaptcha4Client gtCaptcha4Client;
    /**
     * Only the value 1 selects the phone paths in onClick. Any other value uses the email paths.
     */
    private int loginStyle = 2;//default is email

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }


    @Override
    protected void initView() {
        // Both cleanup helpers run before any view setup, so they finish first whenever the login
        // screen appears.
        MeetingProcessCleanupHelper.cleanupForAccountExit(this);
        CallProcessCleanupHelper.cleanupForAccountExit(this);
        initPhoneCode();
        initDatas();
        initHide();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registThisBroadcastReceive();
        mLoginEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//设置密码开始保持隐藏
        // Cached so the countdown's onTick does not look up resources every second.
        second = getResources().getString(R.string.second);
        serverAgreeMent = getResources().getString(R.string.server_agreement);
        //close kickout dialog
        sendDismessKicoutDialogNotify();
        //save keyboard height
        KeyboardStateObserver.getKeyboardStateObserver(LoginActivity.this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                // Stores the height each time the keyboard appears. Hiding the keyboard is
                // ignored.
                SharedPrefsHelper.saveSoftKeyboardHeight(LoginActivity.this);
            }

            @Override
            public void onKeyboardHide() {
            }
        });

    }

    /**
     * Finishes this activity when any component sends the finish action through
     * LocalBroadcastManager. It listens for that one action only.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("co.jaldalio.chatapp.loginactivity_finish")) {
                LoginActivity.this.finish();
            }
        }
    };

    private void registThisBroadcastReceive() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp.loginactivity_finish");
        LocalBroadcastManager.getInstance(LoginActivity.this).registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * The text watchers keep the login button's background in step with the input:
     * bg_login_btn_normal means ready, and bg_login_btn_selected means not ready. All of them
     * write the same button, so the field edited last decides the look.
     */
    private void initHide() {
        mLoginEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For the password, empty gives the not-ready drawable and 6 or more characters
                // gives the ready one. Lengths 1 to 5 leave the background as it was, so deleting
                // "abcdefg" down to "abc" keeps the ready look.
                int length = s.length();
                if (length > 0) {
                    if (length < 6) {

                    } else {
                        mLoginBtDL.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_login_btn_normal, null));
                    }

                } else {
                    mLoginBtDL.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_login_btn_selected, null));
                }
            }
        });

        mLoginEtYzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code field looks ready only at exactly six characters. For example, "12345"
                // and "1234567" both show not ready.
                int length = s.length();
                if (length == 6) {
                    mLoginBtDL.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_login_btn_normal, null));
                } else {
                    mLoginBtDL.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_login_btn_selected, null));
                }

            }
        });
        // The email field has no effect on the button; all three callbacks are empty.
        etLoginEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    /**
     * Makes the service-agreement sentence clickable. Every match of the agreement title and of
     * the privacy title is colored and given a click span that opens ServerWebActivity.
     */
    private void initDatas() {

        ClickableSpan claberSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                widget.setBackgroundColor(getResources().getColor(R.color.translate));
                Intent intent = new Intent(LoginActivity.this, ServerWebActivity.class);
                // The "isServer" extra is true for the agreement and false for the privacy link.
                // The "title" extra is the app name followed by the document name.
                intent.putExtra("title", getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.server_agreement));
                intent.putExtra("isServer", true);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false); //去除超链接的下划线
                ds.setColor(getResources().getColor(R.color.login_link_blue));
            }

        };
        ClickableSpan claberSpantwo = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                widget.setBackgroundColor(Color.TRANSPARENT);
                Intent intent = new Intent(LoginActivity.this, ServerWebActivity.class);
                intent.putExtra("isServer", false);
                intent.putExtra("title", getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.privacy_policy));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false); //去除超链接的下划线
                ds.setColor(getResources().getColor(R.color.login_link_blue));
            }

        };

        String agreementText = getString(R.string.service_agreement);


        //设置颜色
        ForegroundColorSpan colorSpan = null;
        SpannableString spannableString = new SpannableString(agreementText);
        String patternStrOne = getString(R.string.server_agreement);

        // The resource string is compiled as a regular expression, so any characters in it that
        // have regex meaning change what it matches.
        Pattern patternOne = Pattern.compile(patternStrOne);

        Matcher matcherOne = patternOne.matcher(spannableString);

        while (matcherOne.find()) {

            int matcherStartIndex = matcherOne.start();//匹配串的起始索引（含）

            int matcherEndIndex = matcherOne.end();//匹配串的末尾索引（不含）

            colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.login_link_blue));
            // The color span and the click span cover the same range; the click span's
            // updateDrawState also sets the same blue.
            spannableString.setSpan(colorSpan, matcherStartIndex, matcherEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(claberSpan, matcherStartIndex, matcherEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        String patternStrTwo = getString(R.string.privacy_policy);

        Pattern patternTwo = Pattern.compile(patternStrTwo);
        Matcher matcherTwo = patternTwo.matcher(spannableString);
        while (matcherTwo.find()) {
            int matcherStartIndex = matcherTwo.start();//匹配串的起始索引（含）
            int matcherEndIndex = matcherTwo.end();//匹配串的末尾索引（不含）
            colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.login_link_blue));
            spannableString.setSpan(colorSpan, matcherStartIndex, matcherEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(claberSpantwo, matcherStartIndex, matcherEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        // A transparent highlight stops a tapped link from showing a colored selection block.
        mLoginTvFwxy.setHighlightColor(Color.TRANSPARENT);

        // Without LinkMovementMethod the TextView does not send touches to ClickableSpan.onClick,
        // and the links would never fire.
        mLoginTvFwxy.setMovementMethod(LinkMovementMethod.getInstance());
        mLoginTvFwxy.setText(spannableString);

    }

    /**
     * The country-code view starts with just "+" until a code is chosen. Tapping its arrow opens
     * CountryAreaActivity for a result, handled in onActivityResult.
     */
    private void initPhoneCode() {
        mLoginPDV.setConutryCode("+");
        mLoginPDV.setDownOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(v.getContext(), CountryAreaActivity.class), SELECTOR_COUNTRY_CODE);
            }
        });

        // The button starts with the not-ready drawable, the same one the watchers use for empty
        // input.
        mLoginBtDL.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_login_btn_selected, null));

    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Clears any newCallData left on the app's engine config, if that config exists.
        if (null != MyApplication.getInstance().mEngineConfig) {
            MyApplication.getInstance().mEngineConfig.newCallData = null;
        }
        hideFloatWindow();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * One handler for all bound views, dispatched by id. Login_Tv_fwxy, Login_RLayout_PassWord,
     * Login_Et_yzm, Login_RLayout_PhoneCode and Login_Tt_SendCode2 have no case, so clicks on them
     * do nothing here. Taps on the agreement links are handled by the spans instead.
     */
    @OnClick({R.id.Login_Tb_passHide, R.id.Login_Tv_yzmDL, R.id.Login_Tv_fwxy, R.id.Login_Bt_DL, R.id.Login_tv_wjpw, R.id.Login_image_del, R.id.Login_RLayout_PassWord, R.id.Login_Et_yzm,
            R.id.Login_Tt_SendCode, R.id.Login_Tv_PWDL, R.id.Login_RLayout_PhoneCode, R.id.Login_Tt_SendCode2, R.id.iv_email_del, R.id.tv_cant_recvied_msg, R.id.tv_asport_pwd_login, R.id.tv_asport_mobile_login, R.id.iv_login_close})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_cant_recvied_msg:
                // Each tap builds a new one-item list and a new dialog. The list, its Cancel
                // footer and the click listener are all set before show.
                cantMsgTips = new ArrayList<>();
                cantMsgTips.clear();
                cantMsgTips.add(new BottomDialogBean(getResources().getString(R.string.send_verify_code_to_em)));
                bottomDialog = new BottomDialog(this);
                bottomDialog.setDialogData(cantMsgTips);
                bottomDialog.setDialogFooter(new BottomDialogBean(getResources().getString(R.string.cancel), getResources().getColor(R.color.red_alert_color)));
                bottomDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos, String content) {
                        // Position 0 is the only list item. It shows progress and asks the
                        // presenter to send a code using the current country code and phone. Every
                        // item click then dismisses the dialog.
                        if (pos == 0) {
                            llProgress.setVisibility(View.VISIBLE);
                            mPresenter.sendVerifyToEm(mLoginPDV.getCountryCode(), mLoginPDV.getPhone());

                        }
                        bottomDialog.dismiss();
                    }
                });
                bottomDialog.show();

                break;
            // Switches to phone login. It clears both inputs, shows the phone view, hides the
            // email row and sets loginStyle to 1.
            case R.id.tv_asport_mobile_login:
                mbdiver.setVisibility(View.VISIBLE);
                pwdiver.setVisibility(View.GONE);
                tvMobileLogin.setTextColor(ContextCompat.getColor(this, R.color.login_type_color));
                tvPwLogin.setTextColor(ContextCompat.getColor(this, R.color.bottom_dialog_shoot_tv_color));
                mLoginEtYzm.setText("");
                mLoginEtPassword.setText("");
                rlEmailLogin.setVisibility(View.GONE);
                mLoginPDV.setVisibility(View.VISIBLE);
                ToolUtils.hideKeyboard(mLoginEtPassword);
                loginStyle = 1;
                // Cancelling the countdown stops onTick from hiding the send button again, and the
                // next two lines restore the send button in place of the countdown label.
                if (MyTimer != null) {
                    MyTimer.cancel();
                    MyTimer = null;
                }
                mLoginTtSendCode.setVisibility(View.VISIBLE);
                mLoginTtSendCode2.setVisibility(View.GONE);
                break;
            // Mirror of the phone tab for email: loginStyle becomes 2 and the email row replaces
            // the phone view. Inputs are cleared and any countdown is cancelled the same way.
            case R.id.tv_asport_pwd_login:
                loginStyle = 2;
                mbdiver.setVisibility(View.GONE);
                pwdiver.setVisibility(View.VISIBLE);
                tvMobileLogin.setTextColor(ContextCompat.getColor(this, R.color.bottom_dialog_shoot_tv_color));
                tvPwLogin.setTextColor(ContextCompat.getColor(this, R.color.login_type_color));
                mLoginEtPassword.setText("");
                mLoginEtYzm.setText("");
                rlEmailLogin.setVisibility(View.VISIBLE);
                mLoginPDV.setVisibility(View.GONE);
                ToolUtils.hideKeyboard(mLoginEtYzm);
                if (MyTimer != null) {
                    MyTimer.cancel();
                    MyTimer = null;
                }
                mLoginTtSendCode.setVisibility(View.VISIBLE);
                mLoginTtSendCode2.setVisibility(View.GONE);
                break;
            case R.id.iv_login_close:
                finish();
                break;
            case R.id.iv_email_del:
                etLoginEmail.setText("");
                ivEmailDel.setVisibility(View.GONE);
                break;
            case R.id.Login_tv_wjpw:
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.Login_Bt_DL:   //点击登陆
                // The login route depends only on loginStyle; the password or code choice is made
                // inside mobileLogin and emailLogin.
                if (loginStyle == 1) {
                    mobileLogin();
                } else {
                    emailLogin();
                }
                break;
            // Showing the password layout and hiding the code layout is what later steers
            // mobileLogin and emailLogin onto the password path.
            case R.id.Login_Tv_PWDL:   //点击密码
                mLoginRLayoutPassWord.setVisibility(View.VISIBLE);
                mLoginRLayoutPhoneCode.setVisibility(View.GONE);
                mLoginEtPassword.setText("");
                mLoginEtYzm.setText("");
                ToolUtils.hideKeyboard(mLoginEtYzm);
                break;
            case R.id.Login_Tv_yzmDL:    //点击验证码登陆
                mLoginRLayoutPassWord.setVisibility(View.GONE);
                mLoginRLayoutPhoneCode.setVisibility(View.VISIBLE);
                mLoginEtYzm.setText("");
                mLoginEtPassword.setText("");
                ToolUtils.hideKeyboard(mLoginEtPassword);
                break;
            // isPwdShow holds the state before this tap. When it is true the text is masked again;
            // when false it is shown in plain text.
            case R.id.Login_Tb_passHide:  //显示/隐藏密码
                if (isPwdShow) {
                    mLoginTbPassHide.setImageResource(R.drawable.icon_login_eye_hide);
                    mLoginEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mLoginTbPassHide.setImageResource(R.drawable.icon_login_eye_show);
                    mLoginEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end after the transformation changes, so typing
                // continues after the last character.
                mLoginEtPassword.setSelection(mLoginEtPassword.getText().length());
                isPwdShow = !isPwdShow;

                break;
            case R.id.Login_Tt_SendCode:         //点击获取验证码
                if (loginStyle == 1) {

                    sendCodeToPhone();
                } else {
                    sendCodeToEmail();
                }

                break;

            case R.id.Login_image_del:
                mLoginEtPassword.setText("");
                mLoginImageDel.setVisibility(View.GONE);
                break;


        }
    }

    /**
     * Checks run in order and the first failure shows a toast and returns. The normalized email
     * must not be empty. In password mode the trimmed password must not be empty. In code mode the
     * trimmed code must be exactly six digits: "12345" and "12a456" fail, "123456" passes.
     */
    private void emailLogin() {
        String email = etLoginEmail.getText().toString();
        email = StringHandler.normalizeEmail(email);
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showCenter(this, getResources().getString(R.string.please_write_email_address));
            return;
        }
        //密码登陆
        if (isVisibi(mLoginRLayoutPassWord) && TextUtils.isEmpty(mLoginEtPassword.getText().toString().trim())) {
            ToastUtil.showCenter(this, getResources().getString(R.string.login_password_hint));
            return;
        }
        //验证码登陆
        if (isVisibi(mLoginRLayoutPhoneCode) && !mLoginEtYzm.getText().toString().trim().matches("[0-9]{6}")) {
            ToastUtil.showCenter(this, getResources().getString(R.string.verify_code_style_error));
            return;
        }
        // Progress is shown only after every check passes. It is hidden by getLoginData, showEroor
        // or showLog.
        llProgress.setVisibility(View.VISIBLE);
        String password = mLoginEtPassword.getText().toString().trim();
        // getLoginData takes country code, phone, email, password and code, with null for the
        // unused ones. The password is encoded by PasswordEncodeUtils before it is sent.
        if (isVisibi(mLoginRLayoutPassWord)) {
            //密码登陆
            mPresenter.getLoginData(null, null, email, PasswordEncodeUtils.getPassword(LoginActivity.this, password), null);
        } else {
            //验证码登陆
            mPresenter.getLoginData(null, null, email, null, mLoginEtYzm.getText().toString());
        }
    }

    /**
     * 正则验证通过，点击登陆
     */
    private void mobileLogin() {
        // The trimmed phone must be at least six digits, so "12345" fails and "123456" passes.
        // sendCodeToPhone accepts five.
        if (!mLoginPDV.getPhone().trim().matches("[0-9]{6,}")) {
            ToastUtil.showCenter(this, getResources().getString(R.string.phone_style_error));
            return;
        }
        //密码登陆
        if (isVisibi(mLoginRLayoutPassWord) && TextUtils.isEmpty(mLoginEtPassword.getText().toString().trim())) {
            ToastUtil.showCenter(this, getResources().getString(R.string.login_password_hint));
            return;
        }
        //验证码登陆
        if (isVisibi(mLoginRLayoutPhoneCode) && !mLoginEtYzm.getText().toString().trim().matches("[0-9]{6}")) {
            ToastUtil.showCenter(this, getResources().getString(R.string.verify_code_style_error));
            return;
        }

        // The country code is checked last, after the phone and the credential checks have passed.
        if (TextUtils.isEmpty(mLoginPDV.getCountryCode().trim())) {
            ToastUtil.showCenter(this, getResources().getString(R.string.chose_country_code));
            return;
        }
        llProgress.setVisibility(View.VISIBLE);
        String password = mLoginEtPassword.getText().toString().trim();
        if (isVisibi(mLoginRLayoutPassWord)) {
            //密码登陆
            mPresenter.getLoginData(mLoginPDV.getCountryCode(), mLoginPDV.getPhone().trim(), null, PasswordEncodeUtils.getPassword(LoginActivity.this, password), null);
        } else {
            //验证码登陆
            mPresenter.getLoginData(mLoginPDV.getCountryCode(), mLoginPDV.getPhone().trim(), null, null, mLoginEtYzm.getText().toString());
        }
    }

    /**
     * 点击获取邮箱验证码
     */
    private void sendCodeToEmail() {
        // The normalized email must not be empty before the debounce is checked.
        String email = etLoginEmail.getText().toString();
        email = StringHandler.normalizeEmail(email);
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showCenter(this, getResources().getString(R.string.please_write_email_address));
            return;
        }
        // Taps within 1000 ms of the last accepted one return silently. For example, a tap 400 ms
        // after one is dropped. Since lastClickTime changes only when a tap passes, dropped taps
        // do not extend the window.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        verifyCaptcha(email);
    }

    private void showNetError() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //发生屏幕旋转时调用此方法，以正确显示图形验证界面和使验证结果回调
        if (gtCaptcha4Client != null)
            gtCaptcha4Client.configurationChanged(newConfig);
    }

    /**
     * A new captcha client is created on each call and replaces the field. The previous one is
     * destroyed first, and onDestroy destroys the one held last.
     */
    private void verifyCaptcha(String email) {

        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.destroy();
        }
        // Built by CaptchaUtils with this activity, and stored before the listeners are attached
        // and verification starts.
        gtCaptcha4Client = CaptchaUtils.newGTCaptcha4Client(this, true);
        gtCaptcha4Client
                .addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
                    // 验证结束后回调，result为true时提交验证结果

                    @Override
                    public void onSuccess(boolean result, String msg) {
                        // When result is true, msg is passed to the presenter along with the email
                        // and the "login" scene. When it is false, nothing else happens here.
                        Log.e("captcha", "response = " + msg);
                        if (result) {
                            showLoading();
                            mPresenter.getCaptchaResponse(msg, email, "login");
                        }
                    }
                })
                .addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
                    // OnFailureListener是发生错误时回调
                    @Override
                    public void onFailure(String s) {
                        Log.e("splash", "s = " + s);
                        // s is parsed as JSON into CaptchaError and its message is shown. Any
                        // exception while parsing or showing is swallowed, so text that cannot be
                        // parsed shows no toast.
                        try {
                            Gson gson = new Gson();
                            CaptchaError error = gson.fromJson(s, CaptchaError.class);
                            ToastUtil.showCenter(LoginActivity.this, error.getMsg());
                        } catch (Exception e) {

                        }
                    }
                })
                .addOnWebViewShowListener(new GTCaptcha4Client.OnWebViewShowListener() {
                    @Override
                    public void onWebViewShow() {
                        // Loading is dismissed once the captcha web view appears.
                        dismissLoading();
                    }
                })
                .verifyWithCaptcha();// 调用GTCaptcha4Client的verifyWithCaptcha方法进行初始化并启动验证
    }

    /**
     * 点击获取手机验证码
     */
    private void sendCodeToPhone() {
        // Requires a non-empty country code, then a trimmed phone of at least five digits; "1234"
        // fails and "12345" passes.
        if (TextUtils.isEmpty(mLoginPDV.getCountryCode())) {
            ToastUtil.showCenter(this, getResources().getString(R.string.chose_country_code));
            return;
        }
        if (!mLoginPDV.getPhone().trim().matches("[0-9]{5,}")) {
            ToastUtil.showCenter(this, getResources().getString(R.string.phone_style_error));
            return;
        }

        // The send button is hidden before the request so it cannot be tapped twice. showError or
        // the countdown brings it back.
        mLoginTtSendCode.setVisibility(View.GONE);
        showLoading();
        mPresenter.getLoginCode(mLoginPDV.getCountryCode().trim(), mLoginPDV.getPhone().trim(), "login");
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both give false.
     */
    public boolean isVisibi(View view) {
        return view.getVisibility() == View.VISIBLE ? true : false;
    }

    private void sendDismessKicoutDialogNotify() {
        // Sent through the application context's LocalBroadcastManager, so it reaches any receiver
        // registered there for this action.
        Intent intent = new Intent("co.jaldalio.chatapp.dismiss.kicout.dialog");
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);

    }

    private void closeApp() {
        // Calls finishAndRemoveTask on every task this app owns.
        ActivityManager activityMgr = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> taskList = activityMgr.getAppTasks();
        for (ActivityManager.AppTask appTask : taskList) {
            appTask.finishAndRemoveTask();
        }
    }

    @Override
    public void getLoginData(LoginBean data) {
        llProgress.setVisibility(View.GONE);
        // On any code other than CODE_OK, progress is hidden and the server message is shown if it
        // is not empty.
        if (data.getCode() != BaseModel.CODE_OK) {
            llProgress.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(data.getMsg())) {
                ToastUtil.showCenter(this, data.getMsg());
            }

        } else {
            // CheckMobile reads the stored phone and email before setUserData is called with the
            // new response.
            CheckMobile(data);
            SharedPrefsHelper.setUserData(data);
            // Routing order: an empty password goes to FirstLoginActivity; otherwise an empty
            // nickname goes to WriteDataActivity; otherwise the user goes to the main screen. This
            // activity is not finished in the first two branches.
            if (data.getData().getPassword().isEmpty()) {
                //强制登录修改密码界面
                startActivity(new Intent(this, FirstLoginActivity.class));
            } else if (data.getData().getNickName().isEmpty()) {
                //强制登录完善资料界面
                SharedPrefsHelper.putValue("isSetLoginPWD", 1);
                startActivity(new Intent(this, WriteDataActivity.class));
            } else {
                SharedPrefsHelper.putValue("isSetLoginPWD", 1);
                //登录 跳转首页
                SharedPrefsHelper.putValue("unReadCount", 0);
                MyApplication.getInstance().iniGreenDao();
                // The main screen opens 300 ms after iniGreenDao is called. goMainActivity then
                // finishes this activity.
                new Handler(Looper.getMainLooper()).postDelayed(() -> goMainActivity(), 300);
            }
        }
    }

    /**
     * Compares the account just logged in with the stored one: by email when no cellphone is
     * stored, otherwise by cellphone. On a mismatch the gesture password is cleared and the
     * gesture lock is turned off. For example, stored "5550001" against returned "5550002" clears
     * both. TextUtils.equals treats two nulls as equal.
     */
    private void CheckMobile(LoginBean data) {
        String cellphone = SharedPrefsHelper.getValue("cellphone", "");

        String email = SharedPrefsHelper.getValue("emailAddress", "");

        if (TextUtils.isEmpty(cellphone)) {

            if (!TextUtils.equals(data.data.verifyEmail, email)) {
                SharedPrefsHelper.putValue("guesturepsw", "");
                SharedPrefsHelper.putValue("guesture_lock", false);
            }
        } else {
            if (!TextUtils.equals(data.data.cellphone, cellphone)) {
                SharedPrefsHelper.putValue("guesturepsw", "");
                SharedPrefsHelper.putValue("guesture_lock", false);
            }
        }
    }

    @Override
    public void getLoginCode(BaseModel data) {

        // Only a successful response hides progress and starts a new 60-second countdown.
        if (data.isCode()) {
            llProgress.setVisibility(View.GONE);
            dismissLoading();
            initTimer();
            MyTimer.start();
        }

    }

    @Override
    public void getEmialCode(BaseModel data) {

        // Posted to the main looper so the views are touched on the UI thread, whichever thread
        // delivers the response.
        new Handler(Looper.getMainLooper()).post(() -> {
            llProgress.setVisibility(View.GONE);
            dismissLoading();

            if (data.isCode()) {
                initTimer();
                MyTimer.start();
            } else {
                // On failure the server message is shown, and no countdown starts.
                ToastUtil.showCenter(LoginActivity.this, data.msg);
            }
        });


    }

    private void initTimer() {
        // Runs for 60 s with a tick every 1 s. With 42,300 ms left the label reads "42" followed
        // by the seconds suffix. The first tick swaps the send button for the label, and onFinish
        // swaps them back.
        MyTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Both callbacks return early if either view reference is null.
                if (mLoginTtSendCode2 == null || mLoginTtSendCode == null)
                    return;
                mLoginTtSendCode2.setVisibility(View.VISIBLE);
                mLoginTtSendCode.setVisibility(View.GONE);
                mLoginTtSendCode2.setText("" + millisUntilFinished / 1000 + second);
            }

            @Override
            public void onFinish() {
                if (mLoginTtSendCode2 == null || mLoginTtSendCode == null)
                    return;
                mLoginTtSendCode2.setVisibility(View.GONE);
                mLoginTtSendCode.setVisibility(View.VISIBLE);

            }
        };
    }

    @Override
    public void goMainActivity() {

        // runOnUiThread lets the callback be made from any thread. finish removes the login screen
        // from the back stack once MainActivity starts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void showEroor() {
        // Hides progress and shows the generic login-error text.
        llProgress.setVisibility(View.GONE);
        ToastUtil.showCenter(LoginActivity.this, getResources().getString(R.string.login_error));
    }

    @Override
    public void showLog(Result result) {
        // Hides progress and shows the message carried by the Result.
        llProgress.setVisibility(View.GONE);
        ToastUtil.showCenter(LoginActivity.this, result.getMsg());
    }


    @Override
    public void showError() {
        // Posted to the main looper, then dismisses loading, hides progress and restores the send
        // button that sendCodeToPhone hid.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                llProgress.setVisibility(View.GONE);
                ToastUtil.showCenter(LoginActivity.this, getResources().getString(R.string.get_verify_code_error));
                mLoginTtSendCode.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops timer ticks after destroy, and the next steps release the captcha
        // client and the receiver registered in initView.
        if (MyTimer != null) {
            MyTimer.cancel();
            MyTimer = null;
        }
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.destroy();
        }
        LocalBroadcastManager.getInstance(LoginActivity.this).unregisterReceiver(mBroadcastReceiver);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK for the country picker. The "num" extra is shown with a "+"
        // prefix and stored raw, so "86" becomes "+86" on screen and "86" under countryCode.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECTOR_COUNTRY_CODE) {  //选择区号
                String num = data.getStringExtra("num");
                data.getStringExtra("area");
                mLoginPDV.setConutryCode("+" + num);
                SharedPrefsHelper.putValue("countryCode", num);
            }
        }


    }

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume hides progress and clears the password and code fields. Returning from the
        // forgot-password or agreement pages therefore wipes anything typed.
        llProgress.setVisibility(View.GONE);
        mLoginEtPassword.setText("");
        mLoginEtYzm.setText("");
    }
}
