/*
 * Shows two lists: friend requests read from a local store, and recommended users fetched by the
 * presenter. Each resume redraws requests from the store, shows loading, and asks the presenter
 * for recommendations and a request sync. The presenter answers through getFriendapply,
 * onFriendRequestsSynced and showTimeOut. A request-changed broadcast schedules a delayed redraw
 * and sync, and a second set of broadcasts closes the screen on success. Any child screen result
 * that carries data closes this screen, and the empty panel shows only when both lists are empty.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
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
import co.jaldalio.chatapp.adapter.FriendRecommendAdapter;
import co.jaldalio.chatapp.adapter.FriendRequestAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.INewFriendsView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.FriendRequestRecord;
import co.jaldalio.chatapp.model.NewFriendsBean;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.presenter.FriendListPresenter;
import co.jaldalio.chatapp.presenter.NewFriendsPresenter;
import co.jaldalio.chatapp.utils.FriendRequestStore;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observer;

public class NewFriendsActivity extends BaseActivity<INewFriendsView, NewFriendsPresenter> implements INewFriendsView {
    /**
     * Used as the request code for child screens and also as the result code this screen returns
     * to its caller.
     */
    private static final int REQUESTCODE = 300;
    /**
     * Broadcasts that arrive closer together than this many milliseconds produce a single refresh.
     */
    private static final long REQUEST_REFRESH_COALESCE_MS = 800L;
    private MyBroadcastReceiver broadcastReceiver;
    /**
     * Set by getFriendapply. updateEmptyState reads it to decide the divider and the empty panel.
     */
    private boolean hasRecommend;
    @BindView(R.id.newFd_Ima_Back)
    ImageView mNewFdImaBack;
    @BindView(R.id.newFd_Lin_NewFd)
    LinearLayout mNewFdLinNewFd;
    @BindView(R.id.newFd_Lin_TuiJian)
    LinearLayout mNewFdLinTuiJian;
    @BindView(R.id.newFd_RLayout_AddPhone)
    RelativeLayout mNewFdRLayoutAddPhone;
    @BindView(R.id.newFd_Rv_NewFd)
    RecyclerView mNewFdRvNewFd;
    @BindView(R.id.newFd_Rv_TuiJian)
    RecyclerView mNewFdRvTuiJian;
    @BindView(R.id.tv_newfriend_addfriend)
    ImageView mTvnewfriendAddFriend;
    private FriendRequestAdapter requestAdapter;
    @BindView(R.id.rl_no_newfriend)
    View rlNoNewFriend;
    @BindView(R.id.view_apply_diver)
    View viewApplyDiver;
    @BindView(R.id.view_diver)
    View viewDiver;
    /**
     * Refreshes run on the main looper, and onDestroy removes any refresh still pending.
     */
    private final Handler requestRefreshHandler = new Handler(Looper.getMainLooper());
    private final Runnable requestRefresh = new Runnable() {
        public void run() {
            // The run is delayed, so the activity may be finishing by then; the check keeps the
            // refresh from touching its views in that case.
            if (!NewFriendsActivity.this.isFinishing() && !NewFriendsActivity.this.isDestroyed()) {
                NewFriendsActivity.this.showRequests();
                NewFriendsActivity.this.mPresenter.syncFriendRequests();
            }
        }
    };
    // Coalesces bursts of request-change broadcasts into one refresh
    private final BroadcastReceiver requestChangedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Cancelling before reposting restarts the wait. For example, broadcasts at 0, 300 and
            // 600 ms give one refresh at 1400 ms, which is 800 ms after the last one.
            NewFriendsActivity.this.requestRefreshHandler.removeCallbacks(NewFriendsActivity.this.requestRefresh);
            NewFriendsActivity.this.requestRefreshHandler.postDelayed(NewFriendsActivity.this.requestRefresh, REQUEST_REFRESH_COALESCE_MS);
        }
    };
    /**
     * Request ids whose delete call is in flight. onNext or onError removes an id, so a second
     * delete of the same id is blocked until then.
     */
    private final Set<String> deleting = new HashSet();

    protected int getLayout() {
        return R.layout.activity_new_friends;
    }

    protected NewFriendsPresenter createPresenter() {
        return new NewFriendsPresenter();
    }

    /**
     * Both local broadcast receivers are registered here and unregistered in onDestroy.
     */
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        this.mNewFdRvTuiJian.setLayoutManager(new LinearLayoutManager(this));
        this.mNewFdRvNewFd.setLayoutManager(new LinearLayoutManager(this));
        this.requestAdapter = new FriendRequestAdapter(new FriendRequestAdapter.Listener() {
            public void onOpen(FriendRequestRecord record) {
                NewFriendsActivity.this.openRequest(record);
            }

            public void onDelete(FriendRequestRecord record) {
                NewFriendsActivity.this.deleteRequest(record);
            }
        });
        this.mNewFdRvNewFd.setAdapter(this.requestAdapter);
        // Fills in the empty panel's image and texts once; after that, updateEmptyState only
        // toggles its visibility.
        bindEmptyState();
        LocalBroadcastManager.getInstance(this).registerReceiver(this.requestChangedReceiver, new IntentFilter("co.jaldalio.chatapp.action.friendRequestChanged"));
        registBroadcastReceiver();
    }

    /**
     * The three views are looked up by id inside the panel; a missing id gives null, and the
     * setters below would then throw.
     */
    private void bindEmptyState() {
        this.rlNoNewFriend.setBackgroundResource(R.color.them_bg_white);
        ImageView image = this.rlNoNewFriend.findViewById(R.id.iv_empty_state);
        TextView title = this.rlNoNewFriend.findViewById(R.id.tv_empty_title);
        TextView subtitle = this.rlNoNewFriend.findViewById(R.id.tv_empty_subtitle);
        image.setImageResource(R.drawable.icon_empty_here);
        title.setText(R.string.empty_no_friend);
        subtitle.setText(R.string.empty_no_friend_sub);
    }

    protected void initData(Bundle savedInstanceState) {
        // Hidden until updateEmptyState has the request and recommendation state to decide on.
        this.rlNoNewFriend.setVisibility(View.GONE);
    }

    @OnClick({R.id.newFd_Lin_NewFd, R.id.newFd_RLayout_AddPhone, R.id.newFd_Lin_TuiJian, R.id.newFd_Ima_Back, R.id.view_diver, R.id.view_apply_diver, R.id.tv_newfriend_addfriend})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.newFd_Ima_Back) {
            super.onBackPressed();
        } else if (id == R.id.tv_newfriend_addfriend) {
            // Uses REQUESTCODE so that a result with data from this screen also closes this one,
            // through onActivityResult.
            startActivityForResult(new Intent(this, AddFriendTipActivity.class), REQUESTCODE);
        }
    }

    public void getFriendapply(NewFriendsBean newFriendsBean) {
        dismissLoading();
        // True only for a non-null bean with at least one recommendation; a null or empty list
        // hides the section.
        this.hasRecommend = (newFriendsBean == null || newFriendsBean.getRecommendList() == null || newFriendsBean.getRecommendList().size() <= 0) ? false : true;
        if (this.hasRecommend) {
            this.mNewFdLinTuiJian.setVisibility(View.VISIBLE);
            // Both listeners look up the user id by position in the bean's recommendation list,
            // the same list handed to the adapter.
            final NewFriendsBean bean = newFriendsBean;
            FriendRecommendAdapter recommendAdapter = new FriendRecommendAdapter(bean.getRecommendList());
            this.mNewFdRvTuiJian.setAdapter(recommendAdapter);
            // Only registered child ids reach the child listener. The add button opens the verify
            // screen, and a tap elsewhere on the row opens the profile for a result.
            recommendAdapter.addChildClickViewIds(R.id.btn_newfriendapply_add);
            recommendAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    if (view.getId() == R.id.btn_newfriendapply_add) {
                        Intent intent = new Intent(view.getContext(), AddFriendVerifyActivity.class);
                        intent.putExtra("friendId", bean.getRecommendList().get(position).getUserId());
                        NewFriendsActivity.this.startActivity(intent);
                    }
                }
            });
            recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View holer, int position) {
                    Intent intent = new Intent(holer.getContext(), FriendsInformationActivity.class);
                    intent.putExtra("friendId", bean.getRecommendList().get(position).getUserId());
                    NewFriendsActivity.this.startActivityForResult(intent, NewFriendsActivity.REQUESTCODE);
                }
            });
        } else {
            this.mNewFdLinTuiJian.setVisibility(View.GONE);
        }
        // Runs after hasRecommend is updated, because both the divider and the empty panel depend
        // on it.
        updateEmptyState();
    }

    public void onFriendRequestsSynced() {
        showRequests();
    }

    /**
     * The store's markAlreadyFriendsPassed runs before getAll, so the list read afterwards
     * includes whatever it changed.
     */
    private void showRequests() {
        FriendRequestStore.markAlreadyFriendsPassed();
        List<FriendRequestRecord> list = FriendRequestStore.getAll();
        this.requestAdapter.setData(list);
        Set<String> seenUserIds = new HashSet<>();
        long now = System.currentTimeMillis();
        // Only records that canHandleNow at this instant count as seen. For example, with three
        // records of which one qualifies, one user id is passed on, and duplicate user ids
        // collapse in the set.
        for (FriendRequestRecord item : list) {
            if (item.canHandleNow(now)) {
                seenUserIds.add(item.userId);
            }
        }
        FriendListPresenter.markPendingRequestsSeen(seenUserIds);
        // The request section is hidden when the store returns no records.
        this.mNewFdLinNewFd.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        updateEmptyState();
    }

    private void updateEmptyState() {
        // The panel shows only when both lists are empty, and the divider only when both have
        // entries. With requests present and no recommendations, both stay hidden.
        boolean emptyRequests = this.requestAdapter.isEmpty();
        this.viewApplyDiver.setVisibility(!emptyRequests && this.hasRecommend ? View.VISIBLE : View.GONE);
        this.rlNoNewFriend.setVisibility(emptyRequests && !this.hasRecommend ? View.VISIBLE : View.GONE);
    }

    private void openRequest(FriendRequestRecord record) {
        Intent intent = new Intent(this, FriendsInformationActivity.class);
        // Passes the request id and message along with the user id, and starts the profile for a
        // result like the other child screens.
        intent.putExtra("friendId", record.userId);
        intent.putExtra("applyMsg", record.reqInfo);
        intent.putExtra("friendRequestId", record.requestId);
        startActivityForResult(intent, REQUESTCODE);
    }

    private void deleteRequest(FriendRequestRecord record) {
        final String requestId = record.requestId;
        // A null id is skipped, and add returns false for an id already being deleted, so repeated
        // taps send only one call.
        if (requestId != null && this.deleting.add(requestId)) {
            APIService.deleteFriendRequestRecord(new Observer<Result>() {
                public void onCompleted() {
                }

                public void onError(Throwable e) {
                    NewFriendsActivity.this.deleting.remove(requestId);
                }

                public void onNext(Result result) {
                    NewFriendsActivity.this.deleting.remove(requestId);
                    // The local record is removed only on a success code. On any other code or on
                    // error it stays, and the id is free to be deleted again.
                    if (result != null && result.getCode() == BaseModel.CODE_OK) {
                        FriendRequestStore.remove(requestId);
                        // The reply may arrive after the screen has closed; the store still drops
                        // the record, but the list is redrawn only while the activity is alive.
                        if (!NewFriendsActivity.this.isFinishing() && !NewFriendsActivity.this.isDestroyed()) {
                            NewFriendsActivity.this.showRequests();
                        }
                    }
                }
            }, requestId);
        }
    }

    public void showTimeOut() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    protected void onResume() {
        super.onResume();
        // Shows stored requests at once, before the presenter's recommendation and sync calls
        // answer.
        showRequests();
        showLoading();
        this.mPresenter.getFriendApply();
        this.mPresenter.syncFriendRequests();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child result with data, whatever its result code, closes this screen and returns
        // REQUESTCODE with isSelector set to true on this screen's own intent.
        if (requestCode == REQUESTCODE && data != null) {
            setResult(REQUESTCODE, getIntent().putExtra("isSelector", true));
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void registBroadcastReceiver() {
        this.broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.jaldalio.chatapp.action.tochat");
        intentFilter.addAction("co.jaldalio.chatapp.removelabel.blacklist");
        intentFilter.addAction("co.jaldalio.chatapp.friend.delete");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.broadcastReceiver, intentFilter);
    }

    protected void onDestroy() {
        // Removes a pending delayed refresh first, so it cannot run during or after teardown.
        this.requestRefreshHandler.removeCallbacks(this.requestRefresh);
        super.onDestroy();
        // Null only if initView never ran, since that is where the receiver is created.
        if (this.broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.broadcastReceiver);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.requestChangedReceiver);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        public MyBroadcastReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // Any of the three registered actions closes the screen, but only when its success
            // extra is true; without the extra, nothing happens.
            if (intent.getBooleanExtra("success", false)) {
                NewFriendsActivity.this.finish();
            }
        }
    }
}
