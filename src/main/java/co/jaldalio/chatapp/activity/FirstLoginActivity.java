/*
 * Screen where a user sets a password on first login, or skips to WriteDataActivity. A text
 * watcher switches hint, underline and check-mark views by length: empty, one to five characters,
 * or six and more. The submit button validates and encodes the password, then calls the presenter;
 * the answer comes back through getFirstLoginData on success or showError on a network failure.
 * Both callbacks re-enable the button that the submit tap disabled. The value stored under
 * isSetLoginPWD records whether the user set a password (1) or skipped (0).
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IFirstLoginVIew;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.presenter.FirstLoginPresenter;
import co.jaldalio.chatapp.utils.PasswordEncodeUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ToastUtil;

public class FirstLoginActivity extends BaseActivity<IFirstLoginVIew, FirstLoginPresenter> implements IFirstLoginVIew {


    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.Login_Tv_)
    TextView mLoginTv;
    @BindView(R.id.Login_Ed_FirstPW)
    EditText mLoginEdFirstPW;
    @BindView(R.id.Login_Ima_PwHide)
    ImageView mLoginImaPwHide;
    @BindView(R.id.Login_Tv_PwLong)
    TextView mLoginTvPwLong;

    /**
     * Starts false, matching the masked transformation applied in initView; the eye-icon tap flips
     * it after switching the view.
     */
    private boolean isPwdShow;

    @Override
    protected FirstLoginPresenter createPresenter() {
        return new FirstLoginPresenter();
    }

    @Override
    protected void initView() {
        StringHandler.addPasswordCharFilter(mLoginEdFirstPW);
        initDatas();
        // Masks input from the start so the field agrees with isPwdShow being false.
        mLoginEdFirstPW.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Hides the skip link, so its onClick case cannot be reached by tapping while it stays
        // hidden.
        mLoginTv.setVisibility(View.GONE);
    }


    private void initDatas() {
        // The same drawable is set here and in both watcher branches, so the button's look does
        // not vary with password length.
        mLoginBtDL.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_24_black_bg, null));
        mLoginEdFirstPW.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "abc" gives length 3, so the else branch runs with length
                // nonzero and shows the red line and red hint; a sixth character moves it to the
                // first branch and shows the check mark instead.
                final int length = s.length();
                if (length > 0) {
                    mLoginImaDele.setVisibility(View.VISIBLE);
                } else {
                    mLoginImaDele.setVisibility(View.GONE);
                }

                // Six characters is the threshold at which the red warning clears and the check
                // mark appears.
                if (length >= 6) {
                    mLoginBtDL.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_24_black_bg, null));
                    mLoginLineGray.setVisibility(View.VISIBLE);
                    mLoginTvPwLong.setVisibility(View.GONE);
                    mLoginTvPwLongRed.setVisibility(View.GONE);
                    mLoginLineRed.setVisibility(View.GONE);
                    mLoginImageOk.setVisibility(View.VISIBLE);
                } else {
                    mLoginBtDL.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_24_black_bg, null));
                    mLoginImageOk.setVisibility(View.GONE);
                    // An empty field shows the neutral gray hint rather than the red one, so a
                    // cleared field is not flagged as an error.
                    if (length == 0) {
                        mLoginLineGray.setVisibility(View.VISIBLE);
                        mLoginTvPwLong.setVisibility(View.VISIBLE);
                        mLoginTvPwLongRed.setVisibility(View.GONE);
                        mLoginLineRed.setVisibility(View.GONE);
                    } else {
                        mLoginLineGray.setVisibility(View.GONE);
                        mLoginTvPwLong.setVisibility(View.GONE);
                        mLoginLineRed.setVisibility(View.VISIBLE);
                        mLoginTvPwLongRed.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_first_login;
    }



    /**
     * These fields sit below the methods, but ButterKnife binds them by annotation whatever their
     * position in the class.
     */
    @BindView(R.id.Login_Ima_Dele)
    ImageView mLoginImaDele;
    @BindView(R.id.Login_Bt_DL)
    Button mLoginBtDL;
    @BindView(R.id.Login_line_red)
    TextView mLoginLineRed;
    @BindView(R.id.Login_line_gray)
    TextView mLoginLineGray;
    @BindView(R.id.Login_image_ok)
    ImageView mLoginImageOk;
    @BindView(R.id.Login_Tv_PwLongRed)
    TextView mLoginTvPwLongRed;

    @OnClick({R.id.iv_back, R.id.Login_Tv_PwLong, R.id.Login_line_gray, R.id.Login_line_red, R.id.Login_Tv_PwLongRed, R.id.Login_image_ok, R.id.Login_Tv_, R.id.Login_Ed_FirstPW, R.id.Login_Ima_PwHide, R.id.Login_Ima_Dele, R.id.Login_Bt_DL})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.Login_Tv_:
                // Skipping stores 0 under isSetLoginPWD, against the 1 stored after a successful
                // set in getFirstLoginData.
                SharedPrefsHelper.putValue("isSetLoginPWD", 0);
                startActivity(new Intent(this, WriteDataActivity.class));
                finish();
                break;
            case R.id.Login_Ima_PwHide:
                if (isPwdShow) {
                    //隐藏密码
                    mLoginImaPwHide.setImageResource(R.drawable.icon_login_eye_hide);
                    mLoginEdFirstPW.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    //显示密码
                    mLoginImaPwHide.setImageResource(R.drawable.icon_login_eye_show);
                    mLoginEdFirstPW.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                mLoginEdFirstPW.setSelection(mLoginEdFirstPW.getText().length());
                // Flipped after the swap so isPwdShow describes the mode now shown.
                isPwdShow = !isPwdShow;
                break;
            case R.id.Login_Ima_Dele:
                mLoginEdFirstPW.setText("");
                mLoginImaDele.setVisibility(View.GONE);
                break;
            case R.id.Login_Bt_DL:
                // The button is disabled and loading is shown before validation; each failing
                // branch below undoes both, and the request path leaves them to getFirstLoginData
                // or showError.
                mLoginBtDL.setClickable(false);
                showLoading();
                // Trimming means an input of only spaces counts as empty and gets the length error
                // message.
                String password = mLoginEdFirstPW.getText().toString().trim();
                if (!TextUtils.isEmpty(password)) {
                    boolean isValid = StringHandler.isValidLoginPassword(password);
                    if (isValid) {
                        // Only the encoded form from PasswordEncodeUtils is sent to the presenter,
                        // never the raw text.
                        mPresenter.getFirstLoginData(PasswordEncodeUtils.getPassword(this, password));
                    } else {
                        ToastUtil.showCenter(this, getResources().getString(R.string.password_lrues));
                        dismissLoading();
                        mLoginBtDL.setClickable(true);
                    }
                } else {
                    ToastUtil.showCenter(this, getResources().getString(R.string.password_length_error));
                    dismissLoading();
                    mLoginBtDL.setClickable(true);
                }
                break;
        }
    }

    @Override
    public void getFirstLoginData(BaseModel model) {
        dismissLoading();
        mLoginBtDL.setClickable(true);
        // On failure the server's message is shown and the user stays here to try again.
        if (model.isCode()) {
            SharedPrefsHelper.putValue("isSetLoginPWD", 1);
            startActivity(new Intent(this, WriteDataActivity.class));
            finish();
        } else {
            ToastUtil.showCenter(this, model.msg);
        }
    }

    @Override
    public void showError() {
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
        dismissLoading();
        mLoginBtDL.setClickable(true);
    }
}
