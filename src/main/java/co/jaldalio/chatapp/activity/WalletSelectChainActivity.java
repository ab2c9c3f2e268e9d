/*
 * Lets the user choose which chain of a token to receive on. A TokenInfo from the "token" extra
 * fills the header (icon, symbol, balance) and supplies the chain list. The list keeps only chains
 * whose deposit flag is not explicitly false. Tapping a row marks it as selected in the adapter.
 * Next reads that selection, checks it against the list bounds and opens WalletReceiveActivity
 * with the chosen TokenChain. Back and the token header row both close the screen.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.TokenChainAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IWalletChainView;
import co.jaldalio.chatapp.model.TokenChain;
import co.jaldalio.chatapp.model.TokenInfo;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.WalletChainPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.view.CircleImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class WalletSelectChainActivity extends BaseActivity<IWalletChainView, WalletChainPresenter> implements IWalletChainView {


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
    @BindView(R.id.iv_token_icon)
    CircleImageView ivTokenIcon;
    @BindView(R.id.tv_wallet_token_symbol)
    TextView tvWalletTokenSymbol;
    @BindView(R.id.tv_token_balance)
    TextView tvTokenBalance;
    @BindView(R.id.iv_wallet_check)
    ImageView ivWalletCheck;
    @BindView(R.id.rl_wallet_token)
    RelativeLayout rlWalletToken;
    @BindView(R.id.rv_token_chain)
    RecyclerView rvTokenChain;
    @BindView(R.id.tv_next)
    TextView tvNext;
    /**
     * Null when the intent carries no "token" extra. initData then leaves the header and the list
     * empty.
     */
    private TokenInfo token;
    private TokenChainAdapter tokenChainAdapter;


    @Override
    protected WalletChainPresenter createPresenter() {
        return new WalletChainPresenter();
    }



    @Override
    protected int getLayout() {
        return R.layout.activity_wallet_chain;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F7F7FA);
        tvNormal.setTextColor(getResources().getColor(R.color._070808));
        if (getIntent() != null) {
            token = (TokenInfo) getIntent().getSerializableExtra("token");
        }
        rvTokenChain.setLayoutManager(new LinearLayoutManager(this));
        // The adapter owns the selected position. The click listener below only updates it, and
        // the Next handler reads it.
        tokenChainAdapter = new TokenChainAdapter(R.layout.item_wallet_send_chain);
        rvTokenChain.setAdapter(tokenChainAdapter);

        tokenChainAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                tokenChainAdapter.setSelectedPosition(position);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (token != null) {
            // OssNetManager turns the stored icon path into a full URL. The placeholder shows
            // while the image loads.
            Glide.with(ivTokenIcon.getContext()).load(OssNetManager.getOssUrl(token.getToken_icon())).placeholder(R.drawable.icon_wallet_token_defualt).into(ivTokenIcon);
            // Balance and symbol are joined by a space, e.g. balance 12.5 and symbol USDT give
            // "12.5 USDT".
            tvTokenBalance.setText(token.getBalance() + " " + token.getSymbol());
            tvWalletTokenSymbol.setText(token.getSymbol());
            tvNormal.setText(token.getSymbol());
            List<TokenChain> tokenChains = new ArrayList<>();
            if (token.getNets() != null) {
                // deposit is a Boolean, so null counts as allowed. Both true and null are kept,
                // and only Boolean.FALSE is dropped.
                for (TokenChain tokenChain : token.getNets()) {
                    // Skip chains with deposit explicitly disabled
                    if (!Boolean.FALSE.equals(tokenChain.deposit)) {
                        tokenChains.add(tokenChain);
                    }
                }
            }
            // Replaces the adapter's data. A token without nets yields an empty list, never null.
            tokenChainAdapter.setNewInstance(tokenChains);
        }
    }

    @OnClick({R.id.iv_normal_back, R.id.rl_wallet_token,R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
            // Tapping the token header row behaves exactly like back.
            case R.id.rl_wallet_token:
                finish();
                break;
            case R.id.tv_next:
                int position = tokenChainAdapter.getSelectedPosition();
                // With no selection (a negative position) or an index past the end of the list,
                // Next does nothing.
                if (tokenChainAdapter.getData() != null && position >= 0 && position < tokenChainAdapter.getData().size()) {
                    TokenChain tokenChain = tokenChainAdapter.getData().get(position);
                    startActivity(new Intent(this, WalletReceiveActivity.class).putExtra("tokenChain", tokenChain));
                }
                break;
        }
    }
}
