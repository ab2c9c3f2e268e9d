/*
 * Lets the user pick one wallet token, either to receive or to send, and passes it to the next
 * screen. The launch extras set the mode: an empty or missing "type" means receive, and any other
 * value means send, with "Friend" and "External" also narrowing which tokens are listed. initView
 * builds the list and reads the extras, initData asks the presenter for tokens, and showToken
 * filters them before handing them to the adapter. The Next button reads the adapter's selected
 * row. A local send-success broadcast closes this screen; it is registered in initView and
 * unregistered in onDestroy.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.WalletTokenAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IWalletTokenView;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.TokenInfo;
import co.jaldalio.chatapp.model.WalletList;
import co.jaldalio.chatapp.presenter.WalletTokenPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as both the screen and the IWalletTokenView callback target, so presenter results come back
 * as showToken, timeOut or showNetError.
 */
public class WalletSelectTokenActivity extends BaseActivity<IWalletTokenView, WalletTokenPresenter> implements IWalletTokenView {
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
    @BindView(R.id.rv_wallet_token)
    RecyclerView rvWalletToken;
    @BindView(R.id.tv_next)
    TextView tvNext;
    /**
     * Holds the token rows and the one selected row; the Next handler treats a selected position
     * of -1 as no selection.
     */
    private WalletTokenAdapter walletTokenAdapter;
    /**
     * type picks the mode and the filter, and friendId is forwarded only in "Friend" mode.
     */
    private String type,friendId;
    /**
     * Friend record passed on unchanged to WalletSendActivity when type is "Friend".
     */
    private FriendListBean.DataBean.FriendsListBean friendData;


    @Override
    protected WalletTokenPresenter createPresenter() {
        return new WalletTokenPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_wallet_tokens;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);

        rvWalletToken.setLayoutManager(new LinearLayoutManager(this));
        walletTokenAdapter = new WalletTokenAdapter();
        rvWalletToken.setAdapter(walletTokenAdapter);

        // Without extras all three fields stay null, and a null type is handled below the same as
        // an empty one.
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            friendId=getIntent().getStringExtra("friendId");
            friendData=(FriendListBean.DataBean.FriendsListBean) getIntent().getSerializableExtra("friendData");
        }

        // The receiver field is already set here because field initializers run when the activity
        // is constructed, before initView.
        register();
        // Title and header get the same text: receive wording for an empty type, send wording
        // otherwise.
        if (TextUtils.isEmpty(type)) {
            tvTitle.setText(getResources().getString(R.string.select_receive_token));
            tvNormal.setText(getResources().getString(R.string.select_receive_token));
        } else {
            tvTitle.setText(getResources().getString(R.string.select_send_token));
            tvNormal.setText(getResources().getString(R.string.select_send_token));

        }
    }

    private void register() {
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.jaldalio.chatapp_send_token_success");
        LocalBroadcastManager.getInstance(WalletSelectTokenActivity.this).registerReceiver(receiver, intentFilter);
    }

    /**
     * Finishes this screen when the send-success action arrives; the action check ignores any
     * other intent that reaches it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("co.jaldalio.chatapp_send_token_success".equals(intent.getAction())) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Tapping a row only records the selection; nothing opens until Next is pressed.
        walletTokenAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                walletTokenAdapter.setSelectedPosition(position);
            }
        });

        // The loading indicator stays up until showToken, timeOut or showNetError dismisses it.
        showLoading();
        mPresenter.getToken();

    }

    @OnClick({R.id.iv_normal_back, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.tv_next:
                int selectedPosition = walletTokenAdapter.getSelectedPosition();
                // With no row picked, Next does nothing and shows no message.
                if (selectedPosition != -1) {
                    if (walletTokenAdapter.getData() != null && !walletTokenAdapter.getData().isEmpty()) {
                        TokenInfo tokenInfo = walletTokenAdapter.getData().get(selectedPosition);
                        if (tokenInfo != null) {
                            if (TextUtils.isEmpty(type)) {
                                startActivity(new Intent(this, WalletSelectChainActivity.class).putExtra("token", tokenInfo));
                            } else {
                                // The balance must be a numeric string, because the BigDecimal
                                // constructor throws on null or non-numeric text.
                                String balance = tokenInfo.getBalance();
                                BigDecimal balanceAmount = new BigDecimal(balance);
                                // A zero or negative balance blocks sending. For example, "0.00"
                                // compares equal to ZERO and stops here, while "0.01" passes.
                                if (balanceAmount.compareTo(BigDecimal.ZERO) <= 0) {
                                    ToastUtil.showCenter(this, getResources().getString(R.string.insufficient_balance));
                                    return;
                                }
                                // type is non-empty on this branch. Any value other than "Friend",
                                // including "External", goes to the address screen with type
                                // passed along.
                                if (type.equals("Friend")){
                                    startActivity(new Intent(this, WalletSendActivity.class)
                                            .putExtra("token", tokenInfo)
                                            .putExtra("friendData",friendData)
                                            .putExtra("friendId",friendId)
                                    );
                                }else {
                                    startActivity(new Intent(this, WalletSendAddressActivity.class)
                                            .putExtra("token", tokenInfo)
                                            .putExtra("type", type));
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void timeOut() {
        dismissLoading();
        ToastUtil.showCenter(WalletSelectTokenActivity.this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void showNetError() {
        dismissLoading();
        ToastUtil.showCenter(WalletSelectTokenActivity.this, getResources().getString(R.string.net_error));
    }

    @Override
    public void showToken(WalletList.DataBean tokenBean) {
        dismissLoading();
        List<TokenInfo> token_data = tokenBean.getToken_data();


        // An Iterator lets rows be removed during the walk without a
        // ConcurrentModificationException. For example, in "Friend" mode a token whose
        // isSendFriend is false is dropped, and a type other than empty, "Friend" or "External"
        // keeps every token.
        Iterator<TokenInfo> it = token_data.iterator();
        while (it.hasNext()) {
            TokenInfo next = it.next();
            if (TextUtils.isEmpty(type) && !next.isDeposit()) {
                it.remove();
            } else if ("Friend".equals(type) && !next.isSendFriend()) {
                it.remove();
            } else if ("External".equals(type) && !next.isSendOutSystem()) {
                it.remove();
            }
        }

        walletTokenAdapter.setNewInstance(token_data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initView registered, so the broadcast manager stops
        // holding this activity.
        if (receiver!=null){
            LocalBroadcastManager.getInstance(WalletSelectTokenActivity.this).unregisterReceiver(receiver);
        }
    }
}
