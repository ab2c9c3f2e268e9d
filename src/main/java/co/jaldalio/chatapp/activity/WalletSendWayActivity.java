/*
 * First step of sending a token, where the user chooses between sending to a friend and sending to
 * an external address. The two rows open SelectFriendActivity, or WalletSelectTokenActivity with
 * type "External". A local broadcast receiver, registered in initData and unregistered in
 * onDestroy, closes this screen when a "send token success" broadcast arrives. As a result, a
 * finished send elsewhere takes the user past this chooser.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IWalletSendWayView;
import co.jaldalio.chatapp.presenter.WalletSendWayPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;

public class WalletSendWayActivity extends BaseActivity<IWalletSendWayView, WalletSendWayPresenter> implements IWalletSendWayView {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_send_to_friends)
    ImageView ivSendToFriends;
    @BindView(R.id.rl_send_to_friend)
    RelativeLayout rlSendToFriend;
    @BindView(R.id.iv_send_to_external)
    ImageView ivSendToExternal;
    @BindView(R.id.rl_send_to_external)
    RelativeLayout rlSendToExternal;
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

    @Override
    protected int getLayout() {
        return R.layout.activity_wallet_send_way;
    }

    @Override
    protected WalletSendWayPresenter createPresenter() {
        return new WalletSendWayPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        tvNormal.setText(getResources().getString(R.string.select_send_token_way));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registered once in initData, matched by the unregister in onDestroy.
        register();
    }

    private void register() {
        //注册一个广播接收器
        IntentFilter filter = new IntentFilter();
        // The action must equal, character for character, the one a sender broadcasts through
        // LocalBroadcastManager, or this screen won't close.
        filter.addAction("co.jaldalio.chatapp_send_token_success");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @OnClick({R.id.iv_normal_back, R.id.rl_send_to_external, R.id.rl_send_to_friend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.rl_send_to_external:
                // The "External" type tells WalletSelectTokenActivity which send path it is on.
                startActivity(new Intent(this, WalletSelectTokenActivity.class).putExtra("type", "External"));
                break;
            case R.id.rl_send_to_friend:
                startActivity(new Intent(this, SelectFriendActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is set by its field initializer, so this check passes whenever the activity was
        // constructed normally.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    /**
     * Created as a field, so it already exists when register() runs in initData.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again here, even though the filter already limits it to this
            // one action.
            if (intent != null && "co.jaldalio.chatapp_send_token_success".equals(intent.getAction())) {
                finish();
            }
        }
    };

}
