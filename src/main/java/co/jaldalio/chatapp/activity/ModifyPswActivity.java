/*
 * Lets the user set a new login password and then forces a fresh login. Two password fields drive
 * the complete button, which is enabled only while both hold non-blank text. A tap on complete
 * checks that the fields match and pass StringHandler's rule, encodes the password and sends it
 * with the userId and securityKey from the launching intent. A successful reply shows a dialog
 * that cannot be dismissed; its confirm button logs out on the server and then, whatever the
 * result, clears the stored session, closes the database and restarts LoginActivity in a fresh
 * task.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.PasswordEncodeUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.AlertDialog;

import org.greenrobot.greendao.database.Database;

import rx.Observer;

public class ModifyPswActivity extends BaseNormalActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_complete)
    TextView tvComplete;

    @BindView(R.id.tv_myId)
    TextView tvMyId;//我的umiId

    @BindView(R.id.et_new_password)
    EditText etNewPassword;
    @BindView(R.id.et_repeat_psw)
    EditText etrepeatPsw;
    @BindView(R.id.iv_delete_newpsd)
    ImageView ivDeleteNewPsd;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.tv_password_limit_tip)
    TextView tvTip;

    /**
     * Read once in initView from the launching intent's extras and passed unchanged to
     * modifyPassword; both stay null when the extras are missing.
     */
    private String userId;
    private String securityKey;


    /**
     * Runs before initData registers the text watchers, so the button disabled at the end of this
     * method stays off until text arrives in both fields.
     */
    @Override
    protected void initView() {
        //限制输入规则
        StringHandler.addPasswordCharFilter(etNewPassword);
        StringHandler.addPasswordCharFilter(etrepeatPsw);

        StatusBarUtil.setWindowStatusBarColor(this,R.color._F6FAF9);
        if(getIntent()!=null){
            userId=getIntent().getStringExtra("userId");
            securityKey=getIntent().getStringExtra("securityKey");
        }
        // The title depends on the stored "isSetLoginPWD" flag: 1 selects the set-new-password
        // title, while 0 (the default when unset) and any other value select the edit-password
        // title.
        if (SharedPrefsHelper.getValue("isSetLoginPWD", 0) == 1) {
            tvTitle.setText(getResources().getString(R.string.setting_new_pwd));
        }else {
            tvTitle.setText(getResources().getString(R.string.edit_login_password));
        }
        tvMyId.setText(SharedPrefsHelper.getValue("umiId",""));
        tvComplete.setEnabled(false);

    }

    /**
     * Each watcher shows its field's clear icon only while that field has text, and re-evaluates
     * the complete button on every edit.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        etrepeatPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ivDelete.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
                updateCompleteEnabled();
            }
        });

        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ivDeleteNewPsd.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
                updateCompleteEnabled();
            }
        });
    }

    /**
     * Trimming means whitespace alone never counts: "   " in either field trims to length 0, so
     * the button stays disabled.
     */
    private void updateCompleteEnabled() {
        boolean enable = etNewPassword.getText().toString().trim().length() > 0 && etrepeatPsw.getText().toString().trim().length() > 0;
        tvComplete.setEnabled(enable);
    }

    @OnClick({R.id.iv_back, R.id.iv_delete_newpsd, R.id.iv_delete, R.id.tv_complete})
    public void onViewClicked(View view) {
        // Clear icons, back and complete all arrive here, bound through the matching binding
        // class.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete_newpsd:
                // Clearing the text also fires that field's watcher, which recomputes the complete
                // button; the explicit hide on the next line repeats what the watcher does.
                etNewPassword.setText("");
                ivDeleteNewPsd.setVisibility(View.GONE);
                break;
            case R.id.iv_delete:
                etrepeatPsw.setText("");
                ivDelete.setVisibility(View.GONE);
                break;
            case R.id.tv_complete:
                // Disabled first to block a second submission; each rejection below turns it back
                // on, and on the submit path only a failed or rejected response does.
                tvComplete.setEnabled(false);
                String psw = etNewPassword.getText().toString();
                String subPsw = etrepeatPsw.getText().toString();
                // Unlike the trimmed check that enables the button, this check uses the raw text,
                // so a whitespace-only entry passes here.
                if (TextUtils.isEmpty(psw) || TextUtils.isEmpty(subPsw)) {
                    tvComplete.setEnabled(true);
                    return;
                }
                if (psw.equals(subPsw)) {
                    // The password rule itself lives in StringHandler; it is only checked after
                    // the two entries are confirmed equal.
                    boolean validPassword = StringHandler.isValidLoginPassword(psw);

                    if (!validPassword) {
                        tvComplete.setEnabled(true);
                        // The limit hint turns red to point at the rule that failed, and is reset
                        // to grey on the next valid attempt.
                        tvTip.setTextColor(ContextCompat.getColor(this,R.color.red_alert_color));
                        ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.psw_style_error_resend));
                        return;
                    }
                    tvTip.setTextColor(ContextCompat.getColor(this,R.color._C3C3C7));
                    // The loading indicator is dismissed in both onNext and onError, so each
                    // response path clears it.
                    this.showLoading();
                    sumbit(psw);
                } else {
                    tvComplete.setEnabled(true);
                    ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.psw_twice_error));
                }
                break;
        }
    }



    /**
     * Sends the password only after PasswordEncodeUtils has encoded it, together with the userId
     * and securityKey taken from the intent.
     */
    private void sumbit(String psw) {
        APIService.modifyPassword(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The response can arrive after the screen is closed; returning early keeps the
                // callback away from views and dialogs of a finishing activity.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                tvComplete.setEnabled(true);
                ToastUtil.showCenter(ModifyPswActivity.this, getResources().getString(R.string.request_time_out));
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                // Success requires a non-null model whose isCode() is true; the dialog cannot be
                // cancelled by back or by touching outside it, so confirming, which logs out, is
                // the only way forward.
                if (baseModel != null && baseModel.isCode()) {
                    AlertDialog dialog = new AlertDialog(ModifyPswActivity.this);
                    dialog.setContent(getResources().getString(R.string.modify_pwd_relogin_tip));
                    dialog.setEnsureOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitLogin();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setEnsureTxtColor(getResources().getColor(R.color.dialog_ensure_color));
                    dialog.show();
                } else {
                    tvComplete.setEnabled(true);
                    // A null model or a failure reply lands here; the server's msg is shown when
                    // it is non-empty, otherwise the generic network error string.
                    ToastUtil.showCenter(ModifyPswActivity.this, baseModel != null && !TextUtils.isEmpty(baseModel.msg) ? baseModel.msg : getResources().getString(R.string.net_error));
                }
            }
        }, PasswordEncodeUtils.getPassword(ModifyPswActivity.this, psw), userId, securityKey);
    }

    /**
     * The local logout runs on both outcomes, so a failed network call never leaves the user
     * signed in with the old password.
     */
    private void exitLogin() {
        APIService.exitLogin(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                //失败也退出登录页
                doExitLoginin();
            }

            @Override
            public void onNext(BaseModel exitLoginBaseModel) {
                doExitLoginin();
            }
        });
    }

    /**
     * Resets the stored session and related preferences to their logged-out values, for example
     * fontSizeGrade back to 1 and unReadCount back to 0.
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

        // The database is closed only if the application currently holds one.
        Database db = MyApplication.getInstance().getDatabase();
        if (db != null) {
            db.close();
        }

        // A local broadcast with codeType 300 reaches any receiver registered in this process for
        // this action string.
        Intent broadIntent = new Intent("co.jaldalio.chatapp.ayctivity.mainactivity");
        broadIntent.putExtra("codeType", 300);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(broadIntent);
        Intent intent = new Intent(ModifyPswActivity.this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every existing activity, so back from the
        // login screen cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }




    @Override
    protected int getLayout() {
        return R.layout.activity_modifypsword;
    }
}
