/*
 * Shows the user's blacklist as a letter-grouped list, with a side bar for jumping between
 * letters. The presenter is asked for data on every onResume and answers through showData or
 * showNoData. These swap the screen between a progress panel, an empty-state panel and the list.
 * Tapping a contact card opens FriendsInformationActivity with that friend's user id. A local
 * broadcast receiver is registered in initView, removed in onDestroy, and closes the screen when
 * one of its actions reports success.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BlackListAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IBlackListView;
import co.jaldalio.chatapp.model.FriendsiItemEntity;
import co.jaldalio.chatapp.model.OnQuickSideBarTouchListener;
import co.jaldalio.chatapp.presenter.BlackListPresenter;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.view.MySideBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.HashMap;
import java.util.List;

/**
 * @Name: BlackListActivity.java
 * @Description: 黑名单
 */
public class BlackListActivity extends BaseActivity<IBlackListView, BlackListPresenter> implements IBlackListView {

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
    @BindView(R.id.et_choice_search)
    EditText etChoiceSearch;
    @BindView(R.id.iv_choicecontact)
    ImageView ivChoicecontact;
    @BindView(R.id.ll_selector_headicon)
    LinearLayout llSelectorHeadicon;
    @BindView(R.id.ll_card_search)
    LinearLayout llCardSearch;
    @BindView(R.id.blacklist_rv)
    RecyclerView blacklistRv;
    @BindView(R.id.friends_Sb)
    MySideBar friendsSb;
    @BindView(R.id.ll_black)
    LinearLayout llBlack;
    @BindView(R.id.tv_no_group_tip)
    TextView tvNoGroupTip;
    @BindView(R.id.rl_no_black)
    RelativeLayout rlNoBlack;
    @BindView(R.id.ll_progress)
    LinearLayout llprogress;

    /**
     * Held so onDestroy can unregister the same instance; it stays null if initView never ran,
     * which the null check in onDestroy allows for.
     */
    private MyBroadcastReceiver broadcastReceiver;


    @Override
    protected BlackListPresenter createPresenter() {
        return new BlackListPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_blacklist;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);

        tvNormal.setText(getResources().getString(R.string.blacklist));

        // This is the starting state until the presenter answers: only the progress panel shows,
        // so neither the empty message nor the letter bar appears before data arrives.
        llprogress.setVisibility(View.VISIBLE);
        rlNoBlack.setVisibility(View.GONE);
        friendsSb.setVisibility(View.GONE);

        blacklistRv.setLayoutManager(new LinearLayoutManager(this));
        registBroadcastReceiver();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.iv_normal_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void showNoData() {
        // The view changes are posted to the UI thread, so this callback may be invoked from any
        // thread without touching views off the main thread.
        runOnUiThread(() -> {
            llprogress.setVisibility(View.GONE);
            rlNoBlack.setVisibility(View.VISIBLE);
            llBlack.setVisibility(View.GONE);
            friendsSb.setVisibility(View.GONE);
        });
    }

    @Override
    public void showData(List<FriendsiItemEntity> list, HashMap<String, Integer> hashMap, List<String> strings) {
        runOnUiThread(() -> {
            llprogress.setVisibility(View.GONE);
            rlNoBlack.setVisibility(View.GONE);
            llBlack.setVisibility(View.VISIBLE);
            friendsSb.setVisibility(View.VISIBLE);
            friendsSb.setLetters(strings);
            // A new adapter is built on each call, so every refresh triggered from onResume
            // replaces the whole list rather than updating it in place.
            BlackListAdapter userInfoAdapter = new BlackListAdapter(list);
            blacklistRv.setAdapter(userInfoAdapter);

            userInfoAdapter.addChildClickViewIds(R.id.rl_card_item);
            userInfoAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes the same list handed to the adapter. Only TYPE_PESALE items
                    // open the profile; taps on items of any other type are ignored.
                    FriendsiItemEntity f = list.get(position);
                    if (f.getItemType() == FriendsiItemEntity.TYPE_PESALE) {
                        startActivity(new Intent(view.getContext(), FriendsInformationActivity.class)
                                .putExtra("friendId", f.getFriendsListBean().userId));
                    }
                }
            });
            friendsSb.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {

                @Override
                public void onLetterChanged(String letter, int position, float y) {
                    // hashMap maps a side-bar letter to the adapter position where that letter's
                    // group starts; a null map or a letter not in it does nothing. For example,
                    // with "C" mapped to 7, touching C scrolls so item 7 sits at the top of the
                    // list with zero offset.
                    if (hashMap != null && hashMap.containsKey(letter)) {
                        Integer index = hashMap.get(letter);
                        //需要scrollToPositionWithOffset,就是将选中的item置于屏幕上方;或者scrollToPositionWithOffset(index, 0);
                        //则就是将选中的item置于屏幕的item
                        int height = PhoneUtil.getDisplayWidth(getApplicationContext()) / 2;
                        ((LinearLayoutManager) blacklistRv.getLayoutManager()).scrollToPositionWithOffset(index, 0);
                    }
                }

                @Override
                public void onLetterTouching(boolean touching) {
                }
            });
        });
    }

    // Closes this screen when a chat, label-removal or friend-deletion broadcast reports success
    private void registBroadcastReceiver() {
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp.action.tochat");
        filter.addAction("co.jaldalio.chatapp.removelabel.blacklist");
        filter.addAction("co.jaldalio.chatapp.friend.delete");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }


    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to false, so a broadcast without "success" leaves the
            // screen open.
            Boolean success = intent.getBooleanExtra("success", false);
            if (success) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered so the LocalBroadcastManager singleton no longer keeps a
        // reference to this destroyed activity.
        super.onDestroy();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, not only on creation, so changes made on the
        // friend screen opened from this list show up on return.
        mPresenter.getBlackList();
    }
}
