/*
 * Shows the receive screen for one token chain. It reads a TokenChain from the launching intent,
 * fills in the title, address, tip and the optional tag row, then asks the presenter for a QR
 * bitmap of the address. The presenter answers through showCode or showError. Both post their work
 * to the UI thread and do nothing once the activity is finishing or destroyed. initData reads the
 * tokenChain that initView stores, so it relies on initView having run first. The copy buttons put
 * the address or the tag on the clipboard.
 */
package co.jaldalio.chatapp.activity;

import android.graphics.Bitmap;
import android.graphics.Outline;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IWalletReceiveView;
import co.jaldalio.chatapp.model.TokenChain;
import co.jaldalio.chatapp.presenter.WalletReceivePresenter;
import co.jaldalio.chatapp.utils.ClipboardUtils;
import co.jaldalio.chatapp.utils.DensityUtil;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.bumptech.glide.Glide;

public class WalletReceiveActivity extends BaseActivity<IWalletReceiveView, WalletReceivePresenter> implements IWalletReceiveView {


    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_wallet_qr)
    ImageView ivWalletQr;
    @BindView(R.id.tv_receive_tip)
    TextView tvReceiveTip;
    @BindView(R.id.iv_receive_copy)
    ImageView ivReceiveCopy;
    @BindView(R.id.tv_token_address)
    TextView tvTokenAddress;

    @BindView(R.id.rl_tag)
    RelativeLayout rlTag;
    @BindView(R.id.iv_receive_tag_copy)
    ImageView ivReceiveTagCopy;
    @BindView(R.id.tv_token_tag)
    TextView tvTokenTag;
    @BindView(R.id.tv_token_tag_title)
    TextView tvTokenTagTitle;

    /**
     * Chain being displayed. It is set from the "tokenChain" extra in initView and read by
     * initData and by both copy handlers.
     */
    private TokenChain tokenChain;

    @Override
    protected WalletReceivePresenter createPresenter() {
        return new WalletReceivePresenter();
    }



    @Override
    protected int getLayout() {
        return R.layout.activity_wallet_receive;
    }

    @Override
    protected void initView() {
        // The 16dp radius is converted to pixels once and captured by the outline provider below.
        final float radius = DensityUtil.dip2px(this, 16.0f);
        // Round the QR image corners
        ivWalletQr.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping, the rounded outline would only shape shadows, and the QR bitmap would
        // still be drawn with square corners.
        ivWalletQr.setClipToOutline(true);
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        tvNormal.setText(getResources().getString(R.string.wallet_address));
        if (getIntent() != null) {
            // This key must match the extra put by the caller, for example the Next handler in
            // WalletSelectChainActivity.
            tokenChain = (TokenChain) getIntent().getSerializableExtra("tokenChain");
        }
        tvTitle.setText(getResources().getString(R.string.wallet_token_address, tokenChain.name));
        tvTokenAddress.setText(tokenChain.address);
        tvReceiveTip.setText(getResources().getString(R.string.wallet_receive_tip, tokenChain.name));
        // The tag row and its title keep the layout's default visibility unless the chain has a
        // non-empty tag. In that case the title is formatted with the chain's symbol.
        if (!TextUtils.isEmpty(tokenChain.tag)) {
            rlTag.setVisibility(View.VISIBLE);
            tvTokenTag.setText(tokenChain.tag);
            tvTokenTagTitle.setVisibility(View.VISIBLE);
            tvTokenTagTitle.setText(getResources().getString(R.string.token_tag, tokenChain.symbol));
        }
    }



    @Override
    protected void initData(Bundle savedInstanceState) {
        // The loading indicator is dismissed only in showCode. On failure, showError closes the
        // screen instead.
        showLoading();
        // The QR code is built from the address alone. The tag is never encoded.
        mPresenter.getQRCode(tokenChain.address);
    }

    @OnClick({R.id.iv_normal_back, R.id.iv_receive_copy, R.id.iv_receive_tag_copy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.iv_receive_copy:
                ClipboardUtils.copyText(tokenChain.address);
                ToastUtil.showCenter(this, getResources().getString(R.string.copy_success));
                break;
            case R.id.iv_receive_tag_copy:
                ClipboardUtils.copyText(tokenChain.tag);
                ToastUtil.showCenter(this, getResources().getString(R.string.copy_success));
                break;
        }
    }

    @Override
    public void showCode(Bitmap bitmap) {
        // Posting to the main thread lets the presenter call this from any thread while view work
        // still happens on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the update once the screen is closing, so Glide never loads into an
                // activity that is going away.
                if (WalletReceiveActivity.this.isFinishing() || WalletReceiveActivity.this.isDestroyed()) {
                    return;
                }
                dismissLoading();
                // The image view's clip outline rounds the loaded bitmap.
                Glide.with(ivWalletQr.getContext()).load(bitmap).into(ivWalletQr);
            }
        });
    }

    @Override
    public void showError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (WalletReceiveActivity.this.isFinishing() || WalletReceiveActivity.this.isDestroyed()) {
                    return;
                }
                // Without a QR code there is nothing to show, so the user gets a toast and the
                // screen closes.
                ToastUtil.showCenter(WalletReceiveActivity.this, getResources().getString(R.string.error_createcode));
                finish();
            }
        });
    }
}
