/*
 * Screen where the user enters a new password twice. It takes a user id and security key from the
 * launching intent, checks both fields as the user types or leaves them, and makes the next button
 * clickable only once the repeat field holds a valid password. Tapping next checks that the two
 * entries match and are valid, then hands the encoded password, the id and the key to the
 * presenter. When modifySuccess runs, it calls the logout API and, whatever the server answers,
 * wipes stored login state, closes the database, sends a local broadcast and restarts at the login
 * screen.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IResetPassword;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.presenter.ResetPasswordPresenter;
import co.jaldalio.chatapp.utils.PasswordEncodeUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ToastUtil;

import org.greenrobot.greendao.database.Database;

import rx.Observer;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends BaseActivity<IResetPassword, ResetPasswordPresenter> implements
        IResetPassword {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_big_title)
    TextView tvBigTitle;
    @BindView(R.id.ed_psw_input_n)
    EditText edPswInputN;
    @BindView(R.id.iv_eye_n)
    ImageView ivEyeN;
    @BindView(R.id.ed_line_n)
    View edLineN;
    @BindView(R.id.rl_editor_n)
    RelativeLayout rlEditorN;
    @BindView(R.id.tv_tip_psw)
    TextView tvTipPsw;
    @BindView(R.id.ed_psw_input_r)
    EditText edPswInputR;
    @BindView(R.id.iv_eye_r)
    ImageView ivEyeR;
    @BindView(R.id.ed_line_r)
    View edLineR;
    @BindView(R.id.rl_editor_r)
    RelativeLayout rlEditorR;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.iv_bingo)
    ImageView ivBingo;
    @BindView(R.id.tv_alert_wrong)
    TextView tvAlertWrong;
    @BindView(R.id.iv_bingo_r)
    ImageView ivBingoR;
    @BindView(R.id.tv_alert_wrong_r)
    TextView tvAlertWrongR;
    @BindView(R.id.iv_delete_n)
    ImageView ivDeleteN;
    @BindView(R.id.iv_delete_r)
    ImageView ivDeleteR;

    /**
     * Read from the "userId" extra by getIntentData and sent unchanged with the new password; it
     * stays null if the launching intent did not supply it.
     */
    private String mUserId;
    /**
     * Read from the "securityKey" extra and passed to the presenter alongside mUserId; null when
     * the extra is absent.
     */
    private String mSecurityKey;

    @Override
    protected ResetPasswordPresenter createPresenter() {
        return new ResetPasswordPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_resetpassword;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // The password character filter is attached to both fields before the listeners below, so
        // every later check sees only text it has let through.
        StringHandler.addPasswordCharFilter(edPswInputN);
        StringHandler.addPasswordCharFilter(edPswInputR);
        // Must run before any tap can reach onViewClicked, because the next button sends mUserId
        // and mSecurityKey.
        getIntentData();

        // New-password field: gaining focus hides the format tip and the repeat field's mismatch
        // alert; losing focus validates the text and shows either the check mark with the
        // selected-colour underline or the tip with the neutral underline.
        edPswInputN.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                tvTipPsw.setVisibility(View.INVISIBLE);
                tvAlertWrongR.setVisibility(View.INVISIBLE);
            } else {
                if (StringHandler.isValidLoginPassword(edPswInputN.getText().toString())) {
                    tvTipPsw.setVisibility(View.INVISIBLE);
                    ivBingo.setVisibility(View.VISIBLE);
                    edLineN.setBackgroundColor(ContextCompat.getColor(ResetPasswordActivity.this, R.color
                            .bottom_tab_selected_text_color));
                } else {
                    tvTipPsw.setVisibility(View.VISIBLE);
                    ivBingo.setVisibility(View.GONE);
                    edLineN.setBackgroundColor(ContextCompat.getColor(ResetPasswordActivity.this, R.color
                            .alert_dialog_line_color));
                }
            }
        });

        // Repeat field on focus loss: a valid password shows the check mark and enables next,
        // while anything else disables next but leaves the check mark and underline as they were.
        // Only the format rule is checked here, not equality with the first field.
        edPswInputR.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                tvAlertWrongR.setVisibility(View.INVISIBLE);
            } else {
                if (StringHandler.isValidLoginPassword(edPswInputR.getText().toString())) {
                    ivBingoR.setVisibility(View.VISIBLE);
                    edLineR.setBackgroundColor(ContextCompat.getColor(ResetPasswordActivity.this, R.color
                            .bottom_tab_selected_text_color));
                    changeNextView(true);
                } else {
                    changeNextView(false);
                }
            }
        });

        // Validates the repeat field on every edit, so the next button follows the text live
        // instead of waiting for focus loss.
        edPswInputR.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears a mismatch alert raised by an earlier tap on next.
                if (tvAlertWrongR.isShown()) {
                    tvAlertWrongR.setVisibility(View.INVISIBLE);
                }
                // Empty text skips validation, so clearing the field keeps the check mark and
                // button state from the last non-empty value.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    if (StringHandler.isValidLoginPassword(s.toString())) {
                        ivBingoR.setVisibility(View.VISIBLE);
                        edLineR.setBackgroundColor(ContextCompat.getColor(ResetPasswordActivity.this, R.color
                                .bottom_tab_selected_text_color));
                        changeNextView(true);
                    } else {
                        ivBingoR.setVisibility(View.GONE);
                        edLineR.setBackgroundColor(ContextCompat.getColor(ResetPasswordActivity.this, R.color
                                .alert_dialog_line_color));
                        changeNextView(false);
                    }
                }
            }
        });
    }

    /**
     * 修改nextview
     */
    private void changeNextView(boolean visible) {
        // Selected drives the button's enabled look and clickable decides whether taps reach
        // onViewClicked; the two always change together.
        tvNext.setSelected(visible);
        tvNext.setClickable(visible);
    }

    /**
     * 获取传递过来的参数
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mUserId = intent.getStringExtra("userId");
        mSecurityKey = intent.getStringExtra("securityKey");
    }

    /**
     * One handler for all six clickable views, dispatched by view id.
     */
    @OnClick({R.id.iv_back, R.id.iv_eye_n, R.id.iv_eye_r, R.id.tv_next, R.id.iv_delete_r, R.id.iv_delete_n})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_eye_n:
                // The eye icon's selected state records whether the password is shown: selected
                // means visible, so a tap flips it and sets the matching input type.
                boolean selected = view.isSelected();
                if (selected) {
                    //设置不可见
                    view.setSelected(false);
                    edPswInputN.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    //设置可见
                    view.setSelected(true);
                    edPswInputN.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType
                            .TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                edPswInputN.setSelection(edPswInputN.getText().length());
                break;
            case R.id.iv_eye_r:
                boolean se = view.isSelected();
                if (se) {
                    //设置不可见
                    view.setSelected(false);
                    edPswInputR.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    //设置可见
                    view.setSelected(true);
                    edPswInputR.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                edPswInputR.setSelection(edPswInputR.getText().length());
                break;
            case R.id.iv_delete_r:
                // Clearing fires the repeat field's TextWatcher, whose empty-text branch does
                // nothing, so the next button keeps its current state.
                edPswInputR.setText("");
                break;
            case R.id.iv_delete_n:
                edPswInputN.setText("");
                break;
            case R.id.tv_next:
                // Checks run in order: a mismatch is reported first, on the repeat field, and
                // format is checked only once the two entries are equal.
                String newPsw = edPswInputN.getText().toString();
                String resetPsw = edPswInputR.getText().toString();
                if (!newPsw.equals(resetPsw)) {
                    ivBingoR.setVisibility(View.GONE);
                    tvAlertWrongR.setVisibility(View.VISIBLE);
                    edLineR.setBackgroundColor(ContextCompat.getColor(this, R.color.red_alert_color));
                    return;
                }
                // The entries are equal at this point, so validating newPsw covers both.
                if (!StringHandler.isValidLoginPassword(newPsw)) {
                    tvTipPsw.setVisibility(View.VISIBLE);
                    return;
                }
                String password = edPswInputN.getText().toString();
                // Sends the result of PasswordEncodeUtils.getPassword rather than the raw text;
                // the outcome comes back through the IResetPassword callbacks such as
                // modifySuccess.
                mPresenter.modifyPassword(PasswordEncodeUtils.getPassword(this, password), mUserId, mSecurityKey);

                break;
            default:
                break;
        }
    }

    /**
     * Shows the success toast, then calls the logout API. Because exit runs from both onNext and
     * onError, local logout happens whether or not the server call succeeds.
     */
    @Override
    public void modifySuccess() {
        //修改成功 退出登录
        ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.resetpassword_success_tip));
        APIService.exitLogin(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                exit();
            }

            @Override
            public void onNext(BaseModel baseModel) {
                exit();
            }

        });
    }

    /**
     * 退出登录
     */
    private void exit() {
        // Overwrites each key rather than removing it, leaving an empty string, false, 0 or, for
        // fontSizeGrade, 1.
        SharedPrefsHelper.putValue("token", "");
        SharedPrefsHelper.putValue("userId", "");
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

        //登出数据库
        Database devOpenHelper = MyApplication.getInstance().getDatabase();
        // The database may not be open, so it is closed only when present.
        if (devOpenHelper != null) {
            devOpenHelper.close();
        }

        // Notifies local receivers of this action, with codeType 300, before the login screen
        // starts.
        Intent broadcastIntent = new Intent("co.jaldalio.chatapp.ayctivity.mainactivity");
        broadcastIntent.putExtra("codeType", 300);
        LocalBroadcastManager.getInstance(
                MyApplication.getInstance()).sendBroadcast(broadcastIntent);

        Intent i = new Intent(ResetPasswordActivity.this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every activity in the current task, so back from
        // the login screen cannot return into the logged-in screens.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }
}
