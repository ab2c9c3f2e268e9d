/*
 * Drives a password-recovery screen as a series of steps held in mType: 0 is choosing a method, 1
 * is entering a phone account, 2 is entering the phone code, 3 is entering an email address and 4
 * is entering the email code. Text watchers enable each step's next control. Click handlers and
 * the captcha client start requests on ForgetPasswordPresenter, which answers through the
 * IForfetPassView callbacks; those callbacks either advance the step or show an error.
 * changeViewByType shows one input panel per step, and onBackPressed walks the steps backwards.
 * Two 60-second CountDownTimer instances lock the resend labels. For email, the captcha client,
 * EmailTimer and the emailResendPending flag together decide when resending is possible again.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IForfetPassView;
import co.jaldalio.chatapp.model.CaptchaError;
import co.jaldalio.chatapp.model.FogetVeriftCodeModel;
import co.jaldalio.chatapp.presenter.ForgetPasswordPresenter;
import co.jaldalio.chatapp.utils.CaptchaUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.MNPasswordEditText;

import com.geetest.captcha.GTCaptcha4Client;
import com.google.gson.Gson;

/**
 * 忘记密码页面
 */

public class ForgetPasswordActivity extends BaseActivity<IForfetPassView, ForgetPasswordPresenter> implements IForfetPassView {

    /**
     * Request code used when opening CountryAreaActivity. onActivityResult reads the picked
     * country code only for results that carry this code.
     */
    private static final int SELECTOR_COUNTRY_CODE = 100;
    @BindView(R.id.iv_head_phone_num)
    ImageView ivHeadPhoneNum;
    @BindView(R.id.tv_head_phone_num)
    TextView tvHeadPhoneNum;
    @BindView(R.id.tv_line_phone_num_v)
    TextView tvLinePhoneNumV;
    @BindView(R.id.tv_alert_wrong)
    TextView tvAlertWrong;
    @BindView(R.id.tv_alert_wrong_e)
    TextView tvAlertWrongE;
    @BindView(R.id.rl_editor)
    RelativeLayout rlEditor;
    @BindView(R.id.rl_editor_e)
    RelativeLayout rlEditorE;
    @BindView(R.id.tv_find_phone_num)
    TextView tvFindPhoneNum;
    @BindView(R.id.tv_find_email)
    TextView tvFindExmail;
    @BindView(R.id.tv_big_title)
    TextView tvBigTitle;
    @BindView(R.id.tv_decription)
    TextView tvDecription;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tv_send_code_v)
    TextView tvSendCodeV;
    @BindView(R.id.ed_account_input)
    EditText edAccountInput;
    @BindView(R.id.ed_account_input_e)
    EditText edAccountInputE;
    @BindView(R.id.rl_input_account)
    RelativeLayout rlInputAccount;
    @BindView(R.id.ed_account_input_v)
    EditText edAccountInputV;
    @BindView(R.id.rl_input_account_v)
    RelativeLayout rlInputAccountV;
    @BindView(R.id.tv_alert_wrong_v)
    TextView tvAlertWrongV;
    @BindView(R.id.tv_next_v)
    TextView tvNextV;
    @BindView(R.id.ed_line_v)
    View edLineV;
    @BindView(R.id.tv_next_e)
    TextView tvNextE;
    @BindView(R.id.ed_line_e)
    View edLineE;
    @BindView(R.id.ed_line)
    View edLine;
    @BindView(R.id.iv_bingo)
    ImageView ivBingo;
    @BindView(R.id.iv_bingo_v)
    ImageView ivBingoV;
    @BindView(R.id.iv_bingo_e)
    ImageView ivBingoE;
    @BindView(R.id.iv_delete_e)
    ImageView ivDeleteE;
    @BindView(R.id.ll_selector)
    LinearLayout llSelector;
    @BindView(R.id.rl_input_account_e)
    RelativeLayout rlInputAccountE;
    @BindView(R.id.rl_country_code)
    RelativeLayout rlcountryCode;
    @BindView(R.id.et_editor_e_v)
    MNPasswordEditText edAccountInputEV;
    @BindView(R.id.rl_editor_v)
    RelativeLayout rlEditorV;
    @BindView(R.id.rl_input_account_e_v)
    RelativeLayout rlInputAccountEV;
    @BindView(R.id.tv_send_code_e_v)
    TextView tvSendCodeEV;
    @BindView(R.id.tv_alert_wrong_e_v)
    TextView tvAlertWrongEV;
    @BindView(R.id.iv_bingo_e_v)
    ImageView ivBingoEV;
    @BindView(R.id.tv_line_phone_num)
    TextView tvLinePhoneNum;
    /**
     * Current step, 0 to 4. changeViewByType and onBackPressed switch on it, and the phone code
     * watcher and tv_next_v check it before verifying.
     */
    private int mType = 0;
    /**
     * Dialling prefix without the plus sign. It is loaded in initView, replaced by the country
     * picker result and sent with phone requests.
     */
    private String mCountryCode = "";
    /**
     * Set when tv_next accepts the typed account, and shown in the phone code header.
     */
    private String mPhoneNum;
    /**
     * Set when tv_next_e accepts an address. The captcha request, email resend, code verification
     * and email header all reuse it afterwards.
     */
    private String mEmailName;
    private int finalCuntDown = 60;
    /**
     * User id delivered by receiveUserId and sent with every verifyCode call. It stays "" until
     * that reply arrives.
     */
    private String mUserId = "";
    /**
     * Time of the last accepted email submit. Taps that come less than 1000 ms after it are
     * dropped.
     */
    private long lastClickTime;
    private String mSecurityKey;
    /**
     * At most one captcha client is kept alive. verifyCaptcha destroys the previous one before
     * building a new one, and onConfigurationChanged and onDestroy forward to whichever is
     * current.
     */
    private GTCaptcha4Client gtCaptcha4Client;
    /**
     * True from a tv_send_code_e_v tap until that resend succeeds or fails. restoreEmailResend
     * re-enables the resend label only while this is set.
     */
    private boolean emailResendPending;
    /**
     * True for the phone flow and false for the email flow. receiveUserId uses it to choose step 2
     * or step 4.
     */
    private boolean isPhoneOrEmail;

    @Override
    protected ForgetPasswordPresenter createPresenter() {
        return new ForgetPasswordPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Precondition: an OK result from the picker carries an intent with a "num" extra, because
        // data is dereferenced directly here.
        if (resultCode == RESULT_OK && requestCode == SELECTOR_COUNTRY_CODE) {
            mCountryCode = data.getStringExtra("num");
            data.getStringExtra("area");
            // For example, "44" from the picker shows "+44" in the header.
            tvHeadPhoneNum.setText("+" + mCountryCode);
        }
    }

    @Override
    protected void initView() {
        /*填写账号输入框添加监听*/
        edAccountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty covers both null and an empty editable.
                if (TextUtils.isEmpty(s) || s.length() < 5) {
                    changeNextBtn(false);
                    return;
                }
                changeNextBtn(true);
            }
        });

        /*填写手机验证码输入框添加监听*/
        edAccountInputV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mType != 2 || !isPhoneOrEmail) {
                    return;
                }
                // Exactly 6 characters are required. "12345" disables the button, "123456" enables
                // it, and a seventh character disables it again.
                if (TextUtils.isEmpty(s) || s.length() != 6) {
                    changeNextBtnV(false);
                    return;
                }
                changeNextBtnV(true);
            }
        });

        /*忘记密码的填写邮箱输入框添加监听*/
        edAccountInputE.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s) || s.length() <= 0 || !s.toString().trim().matches("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
                    changeNextBtnE(false);
                    return;
                }
                changeNextBtnE(true);
            }
        });

        /*填写邮箱验证码输入框添加监听*/
        edAccountInputEV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                /*填写第4步骤只有邮箱验证*/
                if (TextUtils.isEmpty(editable) || editable.length() != 6) {
                    edAccountInputEV.setErrorState(false);
                    changeNextBtnEV(false);
                    return;
                }
                checkEmailEcode();
                changeNextBtnEV(true);
            }
        });
        // With nothing stored under "countryCode", the default "" leaves the header showing just
        // "+".
        mCountryCode = SharedPrefsHelper.getValue("countryCode", "");
        tvHeadPhoneNum.setText("+" + mCountryCode);

        rlcountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen code comes back through onActivityResult under SELECTOR_COUNTRY_CODE.
                startActivityForResult(new Intent(v.getContext(), CountryAreaActivity.class),SELECTOR_COUNTRY_CODE);
            }
        });
        tvBigTitle.setText(getString(R.string.foget_password));
        // The screen opens straight on the email entry step, not on the method selector of step 0.
        // Back from here therefore takes case 3 and finishes.
        mType = 3;
        isPhoneOrEmail = false;
        tvDecription.setText(getString(R.string.wite_account_to_email));
        changeViewByType(3);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mType = 0;
    }

    /**
     * The selected state is what the tv_next click handler treats as enabled; tvNext's clickable
     * flag is not touched here. The error label is hidden in both branches, and only the underline
     * colour and the tick differ.
     */
    @Override
    public void changeNextBtn(boolean btnEnable) {
        tvNext.setSelected(btnEnable);
        if (btnEnable) {
            tvAlertWrong.setVisibility(View.GONE);
            ivBingo.setVisibility(View.VISIBLE);
            edLine.setBackgroundColor(ContextCompat.getColor(this, R.color.bottom_tab_selected_text_color));
        } else {
            tvAlertWrong.setVisibility(View.GONE);
            ivBingo.setVisibility(View.GONE);
            edLine.setBackgroundColor(ContextCompat.getColor(this, R.color.alert_dialog_line_color));
        }

    }

    @Override
    public void changeNextBtnV(boolean btnEnable) {
        // Sets both clickable and selected. The error text is cleared on every call, so a "verify
        // code error" disappears as soon as the code is edited.
        tvNextV.setClickable(btnEnable);
        tvNextV.setSelected(btnEnable);
        tvAlertWrongV.setText("");
        tvAlertWrongV.setVisibility(View.GONE);
        if (btnEnable) {
            ivBingoV.setVisibility(View.VISIBLE);
            edLineV.setBackgroundColor(ContextCompat.getColor(this, R.color.bottom_tab_selected_text_color));

        } else {
            ivBingoV.setVisibility(View.GONE);
            edLineV.setBackgroundColor(ContextCompat.getColor(this, R.color.alert_dialog_line_color));

        }

    }

    @Override
    public void changeNextBtnE(boolean btnEnable) {

        // Mirrors changeNextBtnV for the email entry step. Editing the address always wipes a
        // previous wrong-address message.
        tvNextE.setClickable(btnEnable);
        tvNextE.setSelected(btnEnable);
        tvAlertWrongE.setText("");
        tvAlertWrongE.setVisibility(View.GONE);
        if (btnEnable) {
            ivBingoE.setVisibility(View.VISIBLE);
            edLineE.setBackgroundColor(ContextCompat.getColor(this, R.color.bottom_tab_selected_text_color));

        } else {
            ivBingoE.setVisibility(View.GONE);
            edLineE.setBackgroundColor(ContextCompat.getColor(this, R.color.alert_dialog_line_color));

        }

    }

    /**
     * Only the tick and the error label change here. The email code step has no next button,
     * because the watcher submits the code itself.
     */
    @Override
    public void changeNextBtnEV(boolean btnEnable) {
        tvAlertWrongEV.setText("");
        tvAlertWrongEV.setVisibility(View.GONE);
        if (btnEnable) {
            ivBingoEV.setVisibility(View.VISIBLE);
        } else {
            ivBingoEV.setVisibility(View.GONE);

        }

    }

    /**
     * The header shows the prefix and number with a space. mCountryCode "44" and mPhoneNum "12345"
     * give "+44 12345". The send label stays locked until phoneTimer's onFinish.
     */
    private void showPhoneView() {
        tvBigTitle.setText(getString(R.string.verify_code_send_your_phone));
        tvDecription.setTextColor(ContextCompat.getColor(this, R.color.bottom_tab_selected_text_color));
        tvDecription.setText("+" + mCountryCode + " " + mPhoneNum);
        tvSendCodeV.setClickable(false);
    }


    /**
     * Shows the stored address as the description in the highlight colour.
     */
    private void showEmailViewVerifiCode() {
        tvBigTitle.setText(getString(R.string.verify_code_send_your_email));
        tvDecription.setTextColor(ContextCompat.getColor(this, R.color.bottom_tab_selected_text_color));
        tvDecription.setText(mEmailName);
    }

    @Override
    public void sendPhoneNumSuccess() {
        // Starts the 60-second lock on tvSendCodeV before switching the header to the phone code
        // view.
        phoneTimer.start();
        showPhoneView();
    }


    @Override
    public void sendEmailNumSuccess() {
        // The pending flag is cleared first, so a later error from another request cannot
        // re-enable the label while the countdown runs.
        emailResendPending = false;
        dismissLoading();
        EmailTimer.start();
        showEmailViewVerifiCode();
    }

    @Override
    public void receiveUserId(String userId) {

        dismissLoading();
        // A null id only dismisses the loading state and leaves the step unchanged. Otherwise both
        // flows start EmailTimer and show the email header after switching panels.
        if (userId != null) {
            // For example, the phone flow (isPhoneOrEmail true) moves to step 2 and the email flow
            // moves to step 4.
            mType = isPhoneOrEmail ? 2 : 4;
            mUserId = userId;
            tvDecription.setText("");
            changeViewByType(mType);
            EmailTimer.start();
            showEmailViewVerifiCode();
        }

    }

    @Override
    public void verifyCodeSucess(FogetVeriftCodeModel.Data data) {
        dismissLoading();
        // Passes the userId and securityKey from the reply to the reset screen. This activity is
        // not finished, so going back returns to the code step.
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        intent.putExtra("userId", data.userId);
        intent.putExtra("securityKey", data.securityKey);
        startActivity(intent);
    }

    @Override
    public void verifyCodeError(String error) {
        dismissLoading();
        // The email code field is always put into its error state. Then each visible panel gets
        // its own message: the phone panel shows a fixed string and a red underline, and the email
        // panel shows the server's error text.
        edAccountInputEV.setErrorState(true);
        if (rlInputAccountV.getVisibility() == View.VISIBLE) {
            tvAlertWrongV.setVisibility(View.VISIBLE);
            ivBingoV.setVisibility(View.GONE);
            edLineV.setBackgroundColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.red_alert_color));
            tvAlertWrongV.setText(getString(R.string.verify_code_error));
        }

        if (rlInputAccountEV.getVisibility() == View.VISIBLE) {
            tvAlertWrongEV.setVisibility(View.VISIBLE);
            ivBingoEV.setVisibility(View.GONE);
            tvAlertWrongEV.setText(error);
        }
    }

    @Override
    public void showErrorPhone(String error) {
        // Dismisses loading, re-enables a pending email resend, then toasts the server's message.
        dismissLoading();
        restoreEmailResend();
        ToastUtil.showCenter(ForgetPasswordActivity.this, error);
    }

    @Override
    public void userNotRegist(String paramType) {
        dismissLoading();
        // "1" selects the not-registered message; any other value gets the email-not-bound
        // message. paramType must be non-null because equals is called on it.
        if (paramType.equals("1")) {
            ToastUtil.showCenter(ForgetPasswordActivity.this, getString(R.string.user_is_not_register));

        } else {
            ToastUtil.showCenter(ForgetPasswordActivity.this, getString(R.string.email_is_not_bind_account));
        }
    }

    @Override
    public void onTimeOut() {
        // Handled like showErrorPhone, but with a fixed timeout message.
        dismissLoading();
        restoreEmailResend();
        ToastUtil.showCenter(ForgetPasswordActivity.this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void showError() {
        // Handled like showErrorPhone, but with a fixed network error message.
        dismissLoading();
        restoreEmailResend();
        ToastUtil.showCenter(ForgetPasswordActivity.this, getResources().getString(R.string.net_error));
    }

    @OnClick({R.id.tv_find_phone_num, R.id.tv_find_email, R.id.iv_back, R.id.tv_next, R.id.tv_next_v, R.id.tv_next_e, R.id.iv_delete_e, R.id.tv_send_code_v, R.id.tv_send_code_e_v})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tv_find_phone_num:
                // Choosing a method sets the step and its description. Text already typed in the
                // account fields is kept.
                mType = 1;
                isPhoneOrEmail = true;
                tvDecription.setText(getString(R.string.wite_account_to_password));
                changeViewByType(mType);
                break;

            case R.id.tv_find_email:
                mType = 3;
                isPhoneOrEmail = false;
                tvDecription.setText(getString(R.string.wite_account_to_email));
                changeViewByType(mType);
                break;

            case R.id.tv_next:
                // The selected state set by changeNextBtn acts as the enabled flag, so taps on a
                // dimmed button are ignored.
                if (!view.isSelected()) {
                    return;
                }
                String edInputAccount = edAccountInput.getText().toString().trim();
                // The watcher counts untrimmed text, so this re-check after trim matters. " 1234"
                // has 5 characters and enables the button, but trims to 4 and shows the error.
                // "12345 " trims to 5 and passes.
                if (edInputAccount.length() < 5) {
                    tvAlertWrong.setVisibility(View.VISIBLE);
                    ivBingo.setVisibility(View.GONE);
                    tvAlertWrong.setText(getString(R.string.please_print_right_account));
                    edLine.setBackgroundColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.red_alert_color));
                    return;
                }

                mPhoneNum = edInputAccount;
                tvDecription.setText("");
                // Cancels any running phone countdown so that a later start begins again from 60
                // seconds.
                if (phoneTimer != null){
                    phoneTimer.cancel();
                }
                break;

            case R.id.tv_next_v:
                String phoneVerificationCode = edAccountInputV.getText().toString().trim();
                if (TextUtils.isEmpty(phoneVerificationCode)) {
                    ToastUtil.showCenter(this, getResources().getString(R.string.please_write_verify_code));
                    return;
                }
                // The code is sent only on step 2 of the phone flow, with type "1", the stored
                // number and an empty email.
                if (mType == 2 && isPhoneOrEmail) {
                    mPresenter.verifyCode(mCountryCode, mPhoneNum, "", "1", mUserId, phoneVerificationCode);
                }

                break;

            case R.id.tv_next_e:
                // Same selected-state gate as tv_next, driven by changeNextBtnE.
                if (!view.isSelected()) {
                    return;
                }
                String emailInputAccount = edAccountInputE.getText().toString().trim();
                if (emailInputAccount.matches("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
                    mEmailName = emailInputAccount;
                    // Stops the running email countdown, because receiveUserId or
                    // sendEmailNumSuccess restarts it from 60 seconds.
                    if (EmailTimer != null) {
                        EmailTimer.cancel();
                    }
                    // Example: taps at 0 ms and 600 ms. The second tap falls inside the 1000 ms
                    // window and is dropped; a tap at 1200 ms would go through.
                    if (System.currentTimeMillis() - lastClickTime < 1000L) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    // With isFirst true, a passed captcha calls forgetPassword with type "2", and
                    // the reply arrives through receiveUserId.
                    verifyCaptcha(true,mEmailName,"2");

                } else {
                    tvAlertWrongE.setVisibility(View.VISIBLE);
                    ivBingoE.setVisibility(View.GONE);
                    tvAlertWrongE.setText(getString(R.string.please_write_right_email_address));
                    edLineE.setBackgroundColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.red_alert_color));
                }

                break;

            case R.id.tv_send_code_v:
                // tvSendCodeV stays locked until phoneTimer finishes. sendPhoneNumSuccess starts
                // that timer, and the request names the "resetLoginPassword" purpose.
                tvSendCodeV.setClickable(false);
                mPresenter.sendPhoneSms(mCountryCode, mPhoneNum, "resetLoginPassword");
                break;

            case R.id.tv_send_code_e_v:
                // Disabled before the captcha starts, so repeat taps can't open a second captcha.
                // EmailTimer's onFinish makes it clickable again, as does a failed captcha or request.
                tvSendCodeEV.setClickable(false);
                // Marks the resend as in flight, so captcha rejection, captcha failure or a
                // request error can re-enable the label through restoreEmailResend.
                emailResendPending = true;
                lastClickTime = 0;
                if (System.currentTimeMillis() - lastClickTime < 1000L) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // With isFirst false, a passed captcha sends the email again for
                // "resetLoginPassword"; success comes back through sendEmailNumSuccess.
                verifyCaptcha(false,mEmailName,"resetLoginPassword");
                break;

            case R.id.iv_delete_e:
                // Clearing the text fires the email watcher, which disables tvNextE. The lines
                // below then reset the error label, tick and underline to their neutral state.
                edAccountInputE.setText("");
                tvAlertWrongE.setVisibility(View.GONE);
                ivBingoE.setVisibility(View.GONE);
                tvAlertWrongE.setText("");
                edLineE.setBackgroundColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.alert_dialog_line_color));

                break;

        }
    }

    /**
     * Re-enables the email resend label only for a resend started from tv_send_code_e_v. Errors
     * from the first forgetPassword request leave it alone because the flag is false then.
     */
    private void restoreEmailResend() {
        if (emailResendPending) {
            emailResendPending = false;
            tvSendCodeEV.setClickable(true);
        }
    }

    /**
     * Called by the email code watcher at 6 characters. Six spaces pass that length check but trim
     * to empty, which only shows a toast. Otherwise it sends type "2" with an empty phone, the
     * stored address and mUserId, and keeps loading visible until verifyCodeSucess or
     * verifyCodeError dismisses it.
     */
    private void checkEmailEcode() {
        String emailCode = edAccountInputEV.getText().toString().trim();
        if (TextUtils.isEmpty(emailCode)) {
            ToastUtil.showCenter(ForgetPasswordActivity.this, getResources().getString(R.string.please_write_verify_code));
            return;
        }
        showLoading();
        mPresenter.verifyCode(mCountryCode, "", mEmailName, "2", mUserId, emailCode);
    }

    private void verifyCaptcha(boolean isFirst,String emailAddress,String emailType) {
        // Destroys the previous client first, so only one captcha and one set of listeners is
        // active at a time.
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.destroy();
            gtCaptcha4Client = null;
        }

        gtCaptcha4Client = CaptchaUtils.newGTCaptcha4Client(this,true)
                .addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
                    @Override
                    public void onSuccess(boolean result, String msg) {
                        Log.e("captcha","response = "+msg);
                        // A false result means the captcha was not passed. No request is made, and
                        // a pending resend becomes tappable again.
                        if (result){
                            // Loading is shown before the request; the presenter callbacks dismiss
                            // it.
                            showLoading();
                            if (isFirst){
                                // The first request passes the address stored in mEmailName, type
                                // "2" and the captcha's msg, and returns so that sendEmail is not
                                // also called.
                                mPresenter.forgetPassword("","",mEmailName,"2",msg);
                                return;
                            }

                            mPresenter.sendEmail(emailAddress,emailType,msg);

                        } else {
                            restoreEmailResend();
                        }
                    }
                })
                .addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
                    @Override
                    public void onFailure(String s) {
                        Log.e("splash","s = "+s);
                        restoreEmailResend();
                        try {
                            // The failure string is parsed as JSON into CaptchaError and its
                            // message is toasted. A parse exception is swallowed, leaving only the
                            // resend reset done above.
                            CaptchaError captchaError = new Gson().fromJson(s, CaptchaError.class);
                            ToastUtil.showCenter(ForgetPasswordActivity.this, captchaError.getMsg());
                        }catch (Exception e){

                        }

                    }
                })
                .addOnWebViewShowListener(new GTCaptcha4Client.OnWebViewShowListener() {
                    @Override
                    public void onWebViewShow() {
                        // Hides the loading state once the captcha web view is on screen.
                        dismissLoading();
                    }
                })
                .verifyWithCaptcha();
    }

    @Override
    public void onBackPressed() {
        // Moves one step back per press. Step 0 leaves the screen, 1 goes to 0, 2 goes to 1, 3
        // finishes and 4 goes to 3. Any other value does nothing.
        switch (mType) {
            case 0:
                super.onBackPressed();
                break;

            case 1:
                // Clears both account fields and resets the next button, so returning to the
                // selector starts with empty inputs.
                mType = 0;
                tvBigTitle.setText(getString(R.string.foget_password));
                tvDecription.setText(getString(R.string.please_select_find_passwor_way));
                tvDecription.setTextColor(ContextCompat.getColor(this, R.color.sp_24_color));
                edAccountInput.setText("");
                edAccountInputE.setText("");
                edLine.setBackgroundColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.alert_dialog_line_color));
                tvAlertWrong.setVisibility(View.GONE);
                tvAlertWrong.setText("");
                ivBingo.setVisibility(View.GONE);
                tvNext.setClickable(false);
                tvNext.setSelected(false);
                changeViewByType(mType);
                break;

            case 2:
                // Step changes before the code field is cleared, so the phone code watcher ignores
                // this clearing.
                mType = 1;
                edAccountInputV.setText("");
                edAccountInputEV.setText("");
                tvBigTitle.setText(getString(R.string.foget_password));
                tvDecription.setText(getString(R.string.wite_account_to_password));
                tvDecription.setTextColor(ContextCompat.getColor(this, R.color.sp_24_color));
                edLineV.setBackgroundColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.alert_dialog_line_color));
                tvAlertWrongV.setText("");
                tvAlertWrongV.setVisibility(View.GONE);
                tvNextV.setClickable(false);
                tvNextV.setSelected(false);
                ivBingoV.setVisibility(View.GONE);
                changeViewByType(mType);
                break;

            case 3:
                // Finishes the activity, since step 3 is the first step shown by initView.
                finish();
                break;


            case 4:
                // Clearing the email code field here runs the watcher's short-input branch, which
                // also resets the field's error state.
                mType = 3;
                edAccountInputEV.setText("");
                tvBigTitle.setText(getString(R.string.foget_password));
                tvDecription.setText(getString(R.string.wite_account_to_email));
                tvDecription.setTextColor(ContextCompat.getColor(this, R.color.sp_24_color));
                tvAlertWrongEV.setText("");
                tvAlertWrongEV.setVisibility(View.GONE);
                ivBingoEV.setVisibility(View.GONE);
                changeViewByType(mType);
                break;
        }
    }

    private void changeViewByType(int type) {
        // Each step from 0 to 4 shows exactly one panel and hides the other four. Any other value
        // leaves the visibility as it is.
        switch (type) {
            case 0:
                llSelector.setVisibility(View.VISIBLE);
                rlInputAccount.setVisibility(View.GONE);
                rlInputAccountV.setVisibility(View.GONE);
                rlInputAccountE.setVisibility(View.GONE);
                rlInputAccountEV.setVisibility(View.GONE);
                break;

            case 1:
                rlInputAccount.setVisibility(View.VISIBLE);
                llSelector.setVisibility(View.GONE);
                rlInputAccountV.setVisibility(View.GONE);
                rlInputAccountE.setVisibility(View.GONE);
                rlInputAccountEV.setVisibility(View.GONE);
                break;

            case 2:
                rlInputAccountV.setVisibility(View.VISIBLE);
                rlInputAccount.setVisibility(View.GONE);
                llSelector.setVisibility(View.GONE);
                rlInputAccountE.setVisibility(View.GONE);
                rlInputAccountEV.setVisibility(View.GONE);
                break;

            case 3:
                rlInputAccountE.setVisibility(View.VISIBLE);
                rlInputAccount.setVisibility(View.GONE);
                llSelector.setVisibility(View.GONE);
                rlInputAccountV.setVisibility(View.GONE);
                rlInputAccountEV.setVisibility(View.GONE);
                break;

            case 4:
                rlInputAccountEV.setVisibility(View.VISIBLE);
                rlInputAccount.setVisibility(View.GONE);
                llSelector.setVisibility(View.GONE);
                rlInputAccountV.setVisibility(View.GONE);
                rlInputAccountE.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration to the live captcha client. It is null before the first
        // captcha is requested.
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.configurationChanged(newConfig);
        }
    }

    /**
     * 60-second resend countdown with 1-second ticks. The label shows millisUntilFinished / 1000 with integer
     * division, so millisUntilFinished = 59999 displays 59. The send button stays unclickable until onFinish.
     */
    private CountDownTimer EmailTimer = new CountDownTimer(60000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            String resend = ForgetPasswordActivity.this.getResources().getString(R.string.resend);
            String second = ForgetPasswordActivity.this.getResources().getString(R.string.second);
            // Locking the label again on every tick keeps it locked within a second even if
            // restoreEmailResend enabled it during the countdown.
            tvSendCodeEV.setClickable(false);
            tvSendCodeEV.setTextColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.final_cuntdown_color));

            tvSendCodeEV.setText(resend + millisUntilFinished / 1000L + second);

        }

        @Override
        public void onFinish() {

            tvSendCodeEV.setTextColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.sp_24_color));
            tvSendCodeEV.setText(getString(R.string.send_verification_code));
            tvSendCodeEV.setClickable(true);

        }
    };

    /**
     * Same 60-second, 1-second-tick countdown as EmailTimer, but it drives tvSendCodeV and ends on
     * the get_verify_code label. Each tick locks the label again.
     */
    private CountDownTimer phoneTimer = new CountDownTimer(60000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {

            String resend = ForgetPasswordActivity.this.getResources().getString(R.string.resend);
            String second = ForgetPasswordActivity.this.getResources().getString(R.string.second);

            tvSendCodeV.setText(resend + millisUntilFinished / 1000L + second);
            tvSendCodeV.setClickable(false);
            tvSendCodeV.setTextColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.final_cuntdown_color));
        }

        @Override
        public void onFinish() {

            tvSendCodeV.setTextColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.sp_24_color));
            tvSendCodeV.setText(getString(R.string.get_verify_code));
            tvSendCodeV.setClickable(true);

        }
    };


    @Override
    protected int getLayout() {
        return R.layout.activity_fogetpssw;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timers are cancelled so that no tick or finish updates views after destruction, and the
        // captcha client is released.
        if (phoneTimer != null) {
            phoneTimer.cancel();
        }
        if (EmailTimer != null) {
            EmailTimer.cancel();
        }
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.destroy();
        }

    }

}
