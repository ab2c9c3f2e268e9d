/*
 * Lets the user enter an email address, checks it locally, and asks the server through
 * APIService.verifyEmail to start verification. A successful answer carries a security key, which
 * is passed with the email to BindNewPhoneActivity, opened for a result. When that screen returns
 * RESULT_OK, this one returns RESULT_OK with a success flag and closes. The optional "type" extra
 * chooses between changing an email (absent or empty) and binding one (present); this changes the
 * title and the mode number sent to the server.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.VerifyPhone;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;

import rx.Observer;

public class ModifyEmailActivity extends BaseNormalActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.ll_progress)
    LinearLayout llprogress;
    @BindView(R.id.tv_email_tips)
    TextView tvTips;
    /**
     * Empty or missing means change mode, and any non-empty value means bind mode; it is forwarded
     * unchanged to BindNewPhoneActivity.
     */
    private String type;
    /**
     * Request code that onActivityResult checks to recognise the reply from BindNewPhoneActivity.
     */
    private static final int BIND_EMAIL = 11;
    /**
     * Taken from the launching intent and passed on to BindNewPhoneActivity without being read
     * here.
     */
    private String authCode;

    @Override
    protected int getLayout() {
        return R.layout.activity_modifyemail;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            authCode = getIntent().getStringExtra("authCode");
        }
        tvTitle.setText(TextUtils.isEmpty(type) ?
                getResources().getString(R.string.change_email) :
                getResources().getString(R.string.bind_email_address));
        tvComplete.setText(getResources().getString(R.string.next_step));
        // The tip text depends on whether a phone number is stored under "cellphone"; an empty or
        // absent value selects modify_email_tip.
        String bindPhone = SharedPrefsHelper.getValue("cellphone", "");
        tvTips.setText(TextUtils.isEmpty(bindPhone) ?
                getResources().getString(R.string.modify_email_tip) :
                getResources().getString(R.string.edit_emial_tip));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        etEmail.setText("");
        // The delete icon shows only while the field has focus and holds text; when the field
        // loses focus the icon hides even if text remains.
        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && etEmail.getText().toString().length() > 0) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }
            }
        });
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the focus listener, this shows the icon for any non-empty text, focused
                // or not.
                if (s.toString().length() > 0) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_delete, R.id.tv_complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_complete:
                // Checks run in order. Empty input gives a short toast, a malformed address gives
                // an error toast, and an address equal to the stored emailAddress gives a toast
                // and sends no request. Only then is the progress shown and the button disabled,
                // which blocks a second request until a callback enables it again.
                String emialWrite = etEmail.getText().toString();
                if (!TextUtils.isEmpty(emialWrite)) {
                    if (ToolUtils.isEmail(emialWrite)) {
                        if (emialWrite.equals(SharedPrefsHelper.getValue("emailAddress", ""))) {
                            ToastUtil.showCenter(this, getResources().getString(R.string.current_same_email));
                            return;
                        }
                        llprogress.setVisibility(View.VISIBLE);
                        tvComplete.setClickable(false);
                        verifyEmail(emialWrite);
                    } else {
                        ToastUtil.showCenter(this, getResources().getString(R.string.email_style_error));
                    }
                } else {
                    ToastUtil.shortToast(this, getResources().getString(R.string.empty_emailaddress_tip));
                }
                break;
            case R.id.iv_delete:
                etEmail.setText("");
                ivDelete.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void verifyEmail(String emialWrite) {
        APIService.verifyEmail(new Observer<VerifyPhone>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The callback can arrive after the user has left; in that case touching the views
                // is skipped.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                llprogress.setVisibility(View.GONE);
                tvComplete.setClickable(true);
                ToastUtil.showCenter(ModifyEmailActivity.this, getResources().getString(R.string.net_error));
            }

            @Override
            public void onNext(VerifyPhone verifyPhone) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A null result is handled like a network error. Every path below hides the
                // progress and makes the button clickable again.
                if (verifyPhone == null) {
                    llprogress.setVisibility(View.GONE);
                    tvComplete.setClickable(true);
                    ToastUtil.showCenter(ModifyEmailActivity.this, getResources().getString(R.string.net_error));
                    return;
                }
                if (verifyPhone.getCode() == BaseModel.CODE_OK) {
                    llprogress.setVisibility(View.GONE);
                    tvComplete.setClickable(true);
                    // BIND_EMAIL ties the reply to onActivityResult; the email, type and authCode
                    // go along so the next screen can finish the same flow.
                    startActivityForResult(new Intent(ModifyEmailActivity.this, BindNewPhoneActivity.class)
                            .putExtra("securityKey", verifyPhone.getData().getSecurityKey())
                            .putExtra("email", emialWrite)
                            .putExtra("type", type)
                            .putExtra("authCode", authCode), BIND_EMAIL);
                } else {
                    llprogress.setVisibility(View.GONE);
                    tvComplete.setClickable(true);
                    // For any other code, the server's own message is shown.
                    ToastUtil.showCenter(ModifyEmailActivity.this, verifyPhone.getMsg());
                }
            }
        }, emialWrite, TextUtils.isEmpty(type) ? 2 : 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BIND_EMAIL && resultCode == RESULT_OK) {
            // Puts success=true on the launching intent, returns it as the result and then closes,
            // so the caller learns that the flow finished.
            setResult(RESULT_OK, getIntent().putExtra("success", true));
            finish();
        }
    }
}
