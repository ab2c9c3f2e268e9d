/*
 * Lets the user enter an account and a secret key, checks them, and hands them to
 * CustomSetTokenPresenter for storage. The intent extras "account" and "secretKey" decide between
 * a prefilled form and an empty one. The presenter reports back through insertDataSucess,
 * insertDataFaild or showQueryData, each of which switches to the UI thread. On success the screen
 * opens ShowSecretKeyActivity, sets RESULT_OK with "secrect" true and finishes.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ICustomSetTokenView;
import co.jaldalio.chatapp.model.greendao.SecretKey;
import co.jaldalio.chatapp.presenter.CustomSetTokenPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;

/**
 * @Description Custom set-up token
 */

public class CustomSetTokenActivity extends BaseActivity<ICustomSetTokenView, CustomSetTokenPresenter> implements ICustomSetTokenView {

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
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_ver)
    EditText etVer;
    @BindView(R.id.btn_submbit_token)
    Button btnSubmbitToken;

    /**
     * Values from the starting intent, used only to prefill the form; submission reads the edit
     * fields instead.
     */
    private String account,secretKey;

    @Override
    protected CustomSetTokenPresenter createPresenter() {
        return new CustomSetTokenPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_customsettoken;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        if (getIntent() != null){
            account = getIntent().getStringExtra("account");
            secretKey = getIntent().getStringExtra("secretKey");
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A non-empty secretKey extra selects the way-one title and fills both fields. A missing
        // or empty one leaves the form blank under the way-two title.
        if (!TextUtils.isEmpty(secretKey)){
            tvNormal.setText(getResources().getString(R.string.settoken_way1));
            etAccount.setText(account);
            etVer.setText(secretKey);
        }else {
            tvNormal.setText(getResources().getString(R.string.settoken_way2));
        }

    }

    @Override
    public void showQueryData(SecretKey secretData) {
        // Presenter callbacks may arrive off the main thread, so the views are updated in a posted
        // runnable that also clears the loading state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                etAccount.setText(secretData.account);
                etVer.setText(secretData.secretKey);
            }
        });
    }


    @OnClick({R.id.iv_normal_back, R.id.btn_submbit_token})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.btn_submbit_token:
                // These trimmed locals shadow the fields, so what the user typed takes precedence
                // over the intent extras.
                String account = etAccount.getText().toString().trim();
                String secretKey = etVer.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.showCenter(this, getResources().getString(R.string.please_fill_in_the_account));
                    return;
                }

                if (TextUtils.isEmpty(secretKey)) {
                    ToastUtil.showCenter(this, getResources().getString(R.string.please_fill_in_the_key));
                    return;
                }
                // The keyboard is hidden only after both fields pass the empty checks.
                ToolUtils.hideKeyboard(view);
                checkSercet(account, secretKey);
                break;
        }
    }

    /**
     * Check Sercet
     *
     * @param account   account
     * @param secretKey secretKey
     */
    private void checkSercet(String account, String secretKey) {
        // Keys shorter than 16 characters are rejected with a toast before any loading starts: 15
        // characters fails, 16 passes.
        if (secretKey.length() < 16) {
            ToastUtil.showCenter(this, getResources().getString(R.string.check_sercet));
            return;
        }
        showLoading();
        // Loading is shown first and is cleared by whichever callback the presenter makes.
        mPresenter.insertLoacalData(account, secretKey);
    }

    /**
     * Insert data successfully
     */
    @Override
    public void insertDataSucess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(CustomSetTokenActivity.this, getResources().getString(R.string.start_success));

                // The "refreshdata" extra goes to the next screen and the result flag goes back to
                // the caller, both before this activity finishes.
                startActivity(new Intent(CustomSetTokenActivity.this, ShowSecretKeyActivity.class).putExtra("refreshdata", "refreshdata"));
                CustomSetTokenActivity.this.setResult(RESULT_OK, getIntent().putExtra("secrect", true));
                finish();

            }
        });
    }

    /**
     * Failed to insert data
     */
    @Override
    public void insertDataFaild() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // On failure the screen stays open with the fields as typed, so the user can
                // correct them and submit again.
                ToastUtil.showCenter(CustomSetTokenActivity.this, getResources().getString(R.string.secret_key_data_error));
            }
        });

    }
}
