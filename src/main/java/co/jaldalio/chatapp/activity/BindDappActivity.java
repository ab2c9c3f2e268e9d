/*
 * Screen for binding an account by username and wallet address. A tap on the bind view checks that
 * both trimmed inputs are non-empty, shows the loading indicator and hands the values to the
 * presenter. The presenter answers through one of the three IBindDappView callbacks below, and
 * each of them first dismisses that indicator. On success the screen closes; otherwise the
 * server's message is shown.
 */
package co.jaldalio.chatapp.activity;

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
import co.jaldalio.chatapp.contact.view.IBindDappView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.presenter.BindDappPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

public class BindDappActivity extends BaseActivity<IBindDappView, BindDappPresenter> implements IBindDappView {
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
    @BindView(R.id.tv_username_title)
    TextView tvUsernameTitle;
    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.tv_wallet_title)
    TextView tvWalletTitle;
    @BindView(R.id.et_wallet_address)
    EditText etWalletAddress;
    @BindView(R.id.tv_bind)
    TextView tvBind;

    @Override
    protected BindDappPresenter createPresenter() {
        return new BindDappPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_binddapp;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        tvNormal.setText(getResources().getString(R.string.bind_dapp_account));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Both bound views route here, and the handler branches on the id of the view that was
     * clicked.
     */
    @OnClick({R.id.iv_normal_back, R.id.tv_bind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.tv_bind:
                // Trimming means input made only of spaces counts as empty, for example "   "
                // becomes "" and fails the check below.
                String username = etUsername.getText().toString().trim();
                String walletAddress = etWalletAddress.getText().toString().trim();
                // Username is checked before the wallet address, so when both are empty only the
                // username prompt is shown.
                if (TextUtils.isEmpty(username)){
                    ToastUtil.showCenter(this,getResources().getString(R.string.please_input_username));
                    return;
                }
                if (TextUtils.isEmpty(walletAddress)){
                    ToastUtil.showCenter(this,getResources().getString(R.string.please_input_wallet_address));
                    return;
                }
                // The loading indicator must be dismissed later by onTimeOut, bindError or
                // bindAccount, whichever the presenter calls.
                showLoading();
                mPresenter.bindAccount(username,walletAddress);
                break;
        }
    }

    @Override
    public void onTimeOut() {
        dismissLoading();
        ToastUtil.showCenter(this,getResources().getString(R.string.request_time_out));
    }

    @Override
    public void bindError() {
        dismissLoading();
        ToastUtil.showCenter(this,getResources().getString(R.string.net_error));
    }

    @Override
    public void bindAccount(BaseModel baseModel) {
        dismissLoading();
        if (baseModel.isCode()){
            ToastUtil.showCenter(this,getResources().getString(R.string.bind_success));
            finish();
        }else {
            ToastUtil.showCenter(this,baseModel.msg);
        }
    }
}
