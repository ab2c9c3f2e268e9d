/*
 * Shows the user's friends in a letter-indexed list so one can be picked and passed to
 * WalletSelectTokenActivity. initData shows a loading indicator and asks SelectFriendPresenter for
 * locally stored friends, and swipe-to-refresh asks it for the network list. The
 * ISelecteFriendView callbacks at the bottom receive loaded lists, search results and failures,
 * and they fill the adapter, the cached `list` and the side bar. Typing a query and pressing
 * search filters the cached list through the presenter, and emptying the field shows the full list
 * again. A local broadcast for a successful token send closes the screen.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.FriendListAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ISelecteFriendView;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.FriendsiItemEntity;
import co.jaldalio.chatapp.model.OnQuickSideBarTouchListener;
import co.jaldalio.chatapp.presenter.SelectFriendPresenter;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.MySideBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectFriendActivity extends BaseActivity<ISelecteFriendView, SelectFriendPresenter> implements ISelecteFriendView {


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
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.iv_delete_text)
    ImageView ivDeleteText;
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.friends_rv)
    RecyclerView friendsRv;
    @BindView(R.id.friends_Sb)
    MySideBar friendsSb;
    @BindView(R.id.rl_friends)
    RelativeLayout rlFriends;
    @BindView(R.id.tv_no_recent_tip)
    TextView tvNoRecentTip;
    @BindView(R.id.rl_no_friends)
    RelativeLayout rlNoFriends;
    @BindView(R.id.friend_refresh)
    SwipeRefreshLayout friendRefresh;

    /**
     * Created in initView and used by initListener and every result callback, so initView has to
     * run before initData.
     */
    private FriendListAdapter friendsAdapter;
    /**
     * Full friend list from the last non-empty load. It is the set that searches filter and the
     * one shown again when the search field is emptied. It stays empty until getFriendList
     * receives data, so clearing the field before then leaves the adapter as it is.
     */
    private List<FriendsiItemEntity> list = new ArrayList<>();

    /**
     * Finishes this activity when the token-send success action arrives. It is registered in
     * initView and unregistered in onDestroy.
     */
    private BroadcastReceiver mRecive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "co.jaldalio.chatapp_send_token_success".equals(intent.getAction())) {
                finish();
            }
        }
    };


    @Override
    protected SelectFriendPresenter createPresenter() {
        return new SelectFriendPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_select_friend;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(SelectFriendActivity.this, R.color.them_bg_white);
        tvNormal.setText(getResources().getString(R.string.select_contact));

        registerReciver();

        friendsAdapter = new FriendListAdapter();
        friendsRv.setLayoutManager(new LinearLayoutManager(this));
        friendsRv.setAdapter(friendsAdapter);
        // Kept hidden until getFriendList receives a non-empty list along with its index letters.
        friendsSb.setVisibility(View.GONE);


        friendRefresh.setRefreshing(false);
        friendRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the network rather than from local storage.
                // getFriendList and each failure callback turn the spinner off again.
                mPresenter.getNetFriendList();
            }
        });

        // 设置刷新图层的样式
        friendRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
    }

    private void registerReciver() {

        IntentFilter myintentFilter = new IntentFilter();
        myintentFilter.addAction("co.jaldalio.chatapp_send_token_success");

        // Only broadcasts sent through LocalBroadcastManager inside this app reach mRecive;
        // system-wide broadcasts with the same action do not.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRecive, myintentFilter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Relies on initView having already created friendsAdapter, because setting its click
        // listener on null would throw.
        initListener();
        // The indicator is dismissed by getFriendList or by one of the failure callbacks.
        showLoading();
        mPresenter.getLocalFriend();


    }

    private void initListener() {
        friendsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The position indexes the adapter's current data, which may be a search result
                // rather than the full cached list.
                FriendsiItemEntity friendsiItemEntity = friendsAdapter.getData().get(position);
                int itemType = friendsiItemEntity.getItemType();
                // Only TYPE_PESALE rows open the token screen; taps on rows of any other item type
                // do nothing.
                if (itemType == FriendsiItemEntity.TYPE_PESALE) {
                    FriendListBean.DataBean.FriendsListBean friendsListBean = friendsiItemEntity.getFriendsListBean();
                    startActivity(new Intent(SelectFriendActivity.this, WalletSelectTokenActivity.class)
                            .putExtra("type", "Friend")
                            .putExtra("friendData", friendsListBean));

                }

            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text only reveals the clear button, and filtering waits for the search
                // key. Empty text restores the full list.
                if (!TextUtils.isEmpty(s.toString())) {
                    ivDeleteText.setVisibility(View.VISIBLE);
                } else {
                    // Restores the full cached list and the side bar, and skips this while no
                    // friends have loaded yet.
                    if (list != null && list.size() > 0) {
                        friendsSb.setVisibility(View.VISIBLE);
                        friendsAdapter.setNewInstance(list);
                    }
                    ivDeleteText.setVisibility(View.GONE);

                }
            }
        });


        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard's search action or a hardware Enter key-down. Enter
                // key-up and other actions fall through to return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String searchStr = edSearch.getText().toString();
                    if (!TextUtils.isEmpty(searchStr)) {
                        ToolUtils.hideKeyboard(edSearch);
                        // Filters the full cached list, not the results currently shown, so each
                        // search starts again from all friends. showSearchList is the callback
                        // that displays the filtered rows.
                        mPresenter.getSearchList(searchStr, list);

                    } else {
                        ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.please_input));
                    }

                    // Returning true consumes the action, so the editor's default handling does
                    // not also run.
                    return true;
                }

                return false;
            }
        });

    }


    @OnClick({R.id.iv_normal_back, R.id.iv_delete_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.iv_delete_text:
                // Setting empty text also fires afterTextChanged, which restores the full list and
                // side bar.
                edSearch.setText("");
                ivDeleteText.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRecive != null) {
            // Pairs with registerReciver; without it the receiver would stay registered and keep
            // the destroyed activity referenced.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRecive);
        }
    }


    @Override
    public void getFriendFail() {
        // runOnUiThread runs at once on the main thread and otherwise posts, so the view updates
        // below are safe to call from a background callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (friendRefresh != null) {
                    friendRefresh.setRefreshing(false);
                }
                ToastUtil.showLong(MyApplication.getInstance(), getResources().getString(R.string.load_failed));

            }
        });
    }

    @Override
    public void getFriendList(List<FriendsiItemEntity> datalist, HashMap<String, Integer> positions, ArrayList<String> letters) {
        // Posts to the main looper so this callback can arrive on any thread. The check stops view
        // work once the activity is finishing or destroyed.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            dismissLoading();
            if (friendRefresh != null) {
                friendRefresh.setRefreshing(false);
            }
            if (edSearch != null) {
                // Clearing the field fires the search watcher, which may briefly show the previous
                // cached list before the new data replaces it below.
                edSearch.setText("");
            }
            // An empty result shows the no-friends panel and keeps the previous cached list
            // unchanged.
            if (!datalist.isEmpty()) {
                list.clear();
                list.addAll(datalist);
                rlFriends.setVisibility(View.VISIBLE);
                rlNoFriends.setVisibility(View.GONE);
                friendsSb.setVisibility(View.VISIBLE);
                // `letters` fills the side bar, and `positions` maps each letter to an adapter
                // row. With positions {"A":0,"B":3}, touching "B" scrolls row 3 to the top with
                // zero offset.
                friendsSb.setLetters(letters);
                friendsAdapter.setNewInstance(datalist);

                friendsSb.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
                    @Override
                    public void onLetterChanged(String letter, int position, float y) {
                        // Letters that are missing from the map, or a null map, leave the scroll
                        // position unchanged.
                        if (positions != null && positions.containsKey(letter)) {
                            int toPosition = positions.get(letter);
                            PhoneUtil.getDisplayWidth(getApplicationContext());
                            LinearLayoutManager mLayoutManager = (LinearLayoutManager) friendsRv.getLayoutManager();
                            mLayoutManager.scrollToPositionWithOffset(toPosition, 0);

                        }
                    }

                    @Override
                    public void onLetterTouching(boolean touching) {


                    }
                });
            } else {
                rlNoFriends.setVisibility(View.VISIBLE);
                rlFriends.setVisibility(View.GONE);
                friendsSb.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void showSearchList(List<FriendsiItemEntity> searchList) {
        dismissLoading();
        // The side bar's letter-to-row map indexes the full list, so in the filtered list it would
        // point at the wrong rows.
        friendsSb.setVisibility(View.GONE);
        friendsAdapter.setNewInstance(searchList);

    }

    @Override
    public void timeOut() {
        // Same main-thread and lifecycle guard as getFriendList, followed by a timeout toast.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            dismissLoading();
            if (friendRefresh != null) {
                friendRefresh.setRefreshing(false);
            }
            ToastUtil.showCenter(SelectFriendActivity.this, getResources().getString(R.string.request_time_out));
        });
    }

    @Override
    public void showNetError() {
        // Same guard again, here ending with a network-error toast.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            dismissLoading();
            if (friendRefresh != null) {
                friendRefresh.setRefreshing(false);
            }
            ToastUtil.showCenter(SelectFriendActivity.this, getResources().getString(R.string.net_error));
        });
    }


}
