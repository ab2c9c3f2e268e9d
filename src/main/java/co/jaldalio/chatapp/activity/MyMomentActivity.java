/*
 * Shows the user's own moments as a three-column grid that pages through results from
 * MyMomentPresenter. Swipe-to-refresh restarts at page 0, and the adapter's load-more module moves
 * pageNo forward. Presenter callbacks update the adapter and the empty-state view, and pageNo
 * decides whether a result replaces or appends rows; pageNo is rolled back when a load-more fails.
 * A local broadcast receiver, registered in initView and unregistered in onDestroy, applies like
 * and delete changes made on other screens. A successful like here sends the same like broadcast.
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
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.MyMomentAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IMyMomentView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.DiscoverEnity;
import co.jaldalio.chatapp.model.DiscoverList;
import co.jaldalio.chatapp.model.MomentBean;
import co.jaldalio.chatapp.model.MomentList;
import co.jaldalio.chatapp.presenter.MyMomentPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CustomLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyMomentActivity extends BaseActivity<IMyMomentView, MyMomentPresenter> implements IMyMomentView, OnLoadMoreListener {

    @BindView(R.id.discord_rv)
    RecyclerView discordRv;//朋友圈列表
    @BindView(R.id.discord_refresh)
    SwipeRefreshLayout discordRefresh;//发现刷新
    @BindView(R.id.tv_no_discover)
    TextView tvNoDiscover;
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.rl_discover_empty_tip)
    View rlDiscoverEmptyTip;

    /**
     * Mirror of the loaded entries: page 0 clears it and later pages append to it. The adapter
     * gets a copy on page 0, so removeList changes only the adapter's list and mlist can keep
     * entries the grid no longer shows.
     */
    private List<DiscoverEnity> mlist = new ArrayList<>();
    /**
     * Set true when a page comes back empty, which makes onLoadMore stop asking for pages; refresh
     * and the first load reset it.
     */
    private boolean isLastPage;
    /**
     * Zero-based; 0 means the next result replaces the list instead of being appended.
     */
    private int pageNo;//页码
    private MyMomentAdapter discoverAdapter;
    /**
     * Saved when the like button is tapped; likediscover finds the row with it instead of using
     * its discoverId argument.
     */
    private String likeMomentId;

    @Override
    protected MyMomentPresenter createPresenter() {
        return new MyMomentPresenter();
    }

    /**
     * Only the like and delete actions are handled; the notify action registered in
     * registerMyBroadCast matches neither branch and is ignored here.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if ("co.jaldalio.chatapp_moment_Like".equals(intent.getAction())) {
                    // Missing extras fall back to 0.
                    int likeNum = intent.getIntExtra("likeNum", 0);
                    int likestatus = intent.getIntExtra("likeStatus", 0);
                    String momentId = intent.getStringExtra("momentId");
                    updateList(momentId, likeNum, likestatus);
                } else if ("co.jaldalio.chatapp_moment_delete".equals(intent.getAction())) {
                    String momentId = intent.getStringExtra("momentId");
                    removeList(momentId);
                }

            }
        }
    };

    private void removeList(String momentId) {
        // Posting to the main looper runs the list change on the UI thread as a later message,
        // after onReceive returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (discoverAdapter != null) {
                    // Iterator.remove allows rows to be dropped while walking the adapter's own
                    // list; every row with the id is removed, not just the first.
                    Iterator<DiscoverEnity> iterator = discoverAdapter.getData().iterator();
                    while (iterator.hasNext()) {
                        //获取下一个
                        DiscoverEnity discoverEnity = iterator.next();
                        MomentList momentList = discoverEnity.getMomentList();
                        if (momentList != null && momentId.equals(momentList.getMomentId())) {
                            iterator.remove();
                        }
                    }

                    // A full refresh is used because any number of positions may have disappeared.
                    discoverAdapter.notifyDataSetChanged();
                    // Showing the tip when the last row goes keeps the screen from going blank;
                    // the other views are left as they are.
                    if (discoverAdapter.getData().isEmpty() && rlDiscoverEmptyTip != null) {
                        rlDiscoverEmptyTip.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    /**
     * Overwrites status and count with the broadcast's absolute values rather than adjusting them.
     * When this activity receives its own broadcast from likediscover, it just rewrites the same
     * numbers.
     */
    private void updateList(String momentId, int likeNum, int likestatus) {

        new Handler(Looper.getMainLooper()).post(() -> {
            if (discoverAdapter != null) {
                List<DiscoverEnity> data = discoverAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    DiscoverEnity discoverEnity = data.get(i);
                    MomentList momentList = discoverEnity.getMomentList();
                    if (momentList != null && momentId.equals(momentList.getMomentId())) {

                        momentList.setLike_status(likestatus);
                        momentList.setLikeNum(likeNum);
                        discoverAdapter.notifyItemChanged(i);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_mymoment;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        tvNormal.setText(getResources().getString(R.string.my_discover));

        bindEmptyState();
        registerMyBroadCast();
    }


    // 绑定空状态视图
    private void bindEmptyState() {
        ImageView ivEmptyState = rlDiscoverEmptyTip.findViewById(R.id.iv_empty_state);
        TextView tvEmptyTitle = rlDiscoverEmptyTip.findViewById(R.id.tv_empty_title);
        TextView tvEmptySubtitle = rlDiscoverEmptyTip.findViewById(R.id.tv_empty_subtitle);

        ivEmptyState.setImageResource(R.drawable.icon_empty_no_content);
        tvEmptyTitle.setText(R.string.empty_here);
        tvEmptySubtitle.setText(R.string.no_content);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Three moments per row.
        discordRv.setLayoutManager(new GridLayoutManager(this, 3));
        discoverAdapter = new MyMomentAdapter();
        discordRv.setAdapter(discoverAdapter);

        discordRefresh.setRefreshing(false);
        discordRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting paging makes initList clear the old rows when the page 0 result
                // arrives.
                isLastPage = false;
                pageNo = 0;
                mPresenter.getDiscover(null, pageNo);
            }
        });

        discordRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);

        // Four ids are registered, but the switch below acts only on media and like; icon and name
        // taps fall to default and do nothing.
        discoverAdapter.addChildClickViewIds(R.id.rl_discover_media);
        discoverAdapter.addChildClickViewIds(R.id.rl_discover_like);
        discoverAdapter.addChildClickViewIds(R.id.iv_friend_icon);
        discoverAdapter.addChildClickViewIds(R.id.tv_friend_name);

        discoverAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // position indexes the adapter's data, so it must be read before the list is
                // changed.
                DiscoverEnity discoverEnity = discoverAdapter.getData().get(position);
                // The bottom placeholder entry ignores child clicks.
                if (discoverEnity.getItemType() == DiscoverEnity.TYPE_BOTTOM) {
                    return;
                }
                MomentList discory = discoverEnity.getMomentList();
                String momentId = discory.getMomentId();

                switch (view.getId()) {
                    case R.id.rl_discover_media:
                        showLoading();
                        // The reply arrives in showMomentDetail, which opens the detail screen.
                        mPresenter.getDiscoverBean(momentId);
                        break;
                    case R.id.rl_discover_like:
                        // The current status is sent along; likediscover reads 1 as "was liked"
                        // and flips it.
                        int likeStatus = discory.getLike_status();
                        likeMomentId = momentId;
                        showLoading();
                        mPresenter.likeDiscover(momentId, likeStatus);
                        break;
                    default:
                        break;
                }
            }
        });

        showLoading();
        this.isLastPage = false;
        this.pageNo = 0;
        mPresenter.getDiscover(null, pageNo);
    }

    private void registerMyBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        //消息更新的广播
        intentFilter.addAction("co.jaldalio.chatappmoment_notify");
        //点赞的回调信息
        intentFilter.addAction("co.jaldalio.chatapp_moment_Like");
        //朋友圈删除
        intentFilter.addAction("co.jaldalio.chatapp_moment_delete");

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @OnClick({ R.id.iv_normal_back })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void failLoadMore() {
        // Only a load-more in progress is rolled back. For example, if the page 2 request fails,
        // pageNo goes back to 1 and the next onLoadMore asks for 2 again. A failed refresh or
        // first load leaves pageNo at 0.
        if (pageNo > 0 && discoverAdapter != null && discoverAdapter.getLoadMoreModule().isLoading()) {
            pageNo--;
            discoverAdapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void onTimeOut() {
        dismissLoading();
        if (discordRefresh != null) {
            discordRefresh.setRefreshing(false);
        }
        failLoadMore();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));

    }


    @Override
    public void showDiscover(DiscoverList list) {
        dismissLoading();
        if (discordRefresh != null) {
            discordRefresh.setRefreshing(false);
        }
        if (list.code == BaseModel.CODE_OK) {
            List<MomentList> listBean = list.getData().getList();
            if (listBean != null && listBean.size() > 0) {
                this.isLastPage = false;
                rlDiscoverEmptyTip.setVisibility(View.GONE);
                tvNoDiscover.setVisibility(View.GONE);
                initList(listBean);
                discoverAdapter.getLoadMoreModule().loadMoreComplete();
                // Runs after initList, so it overrides the enable set there: with 20 items,
                // loading more stays on; with 13, it is turned off.
                discoverAdapter.getLoadMoreModule().setEnableLoadMore(listBean.size() == 20);
            } else {
                // An empty first page shows the empty tip; an empty later page ends paging in the
                // footer.
                this.isLastPage = true;
                if (pageNo == 0) {
                    showEmpty();
                } else {
                    rlDiscoverEmptyTip.setVisibility(View.GONE);
                    tvNoDiscover.setVisibility(View.GONE);
                    discoverAdapter.getLoadMoreModule().loadMoreEnd(true);
                }
            }
        } else {
            // A non-OK code on page 0 clears the grid; on later pages it only undoes the page
            // step.
            if (pageNo == 0) {
                showEmpty();
            } else {
                failLoadMore();
            }
        }
    }

    /**
     * Turns moments into grid entries, then either replaces the adapter's list (page 0) or appends
     * to it.
     */
    private void initList(List<MomentList> listBean) {

        if (pageNo == 0) {
            mlist.clear();
        }

        List<DiscoverEnity> temp = new ArrayList<>();
        for (MomentList moment : listBean) {
            // A moment with a video becomes TYPE_VIDEO even if it also has a url. A url-only moment
            // becomes TYPE_IMAGE. A moment with neither is dropped, so temp can be shorter than
            // listBean, while the page-size check above still counts listBean.
            if (moment.getVideo() != null && !moment.getVideo().isEmpty()) {
                temp.add(new DiscoverEnity(DiscoverEnity.TYPE_VIDEO, moment));
            } else if (moment.getUrl() != null && !moment.getUrl().isEmpty()) {
                temp.add(new DiscoverEnity(DiscoverEnity.TYPE_IMAGE, moment));

            }

        }

        if (pageNo == 0) {
            mlist.clear();
            mlist.addAll(temp);
            // The adapter gets a copy, so later changes to its data do not reach mlist.
            discoverAdapter.setNewInstance(new ArrayList<>(mlist));
            CustomLoadMoreView customLoadMoreView = new CustomLoadMoreView();
            discoverAdapter.getLoadMoreModule().setLoadMoreView(customLoadMoreView);
            discoverAdapter.getLoadMoreModule().setEnableLoadMore(true);
            // The load-more listener is attached only once a non-empty page 0 arrives, so
            // onLoadMore cannot fire before the first result.
            discoverAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        } else {
            mlist.addAll(temp);
            discoverAdapter.addData(temp);
        }

    }


    /**
     * Used when page 0 is empty or fails: it installs a fresh empty list and shows the empty tip.
     */
    public void showEmpty() {
        dismissLoading();
        discordRefresh.setRefreshing(false);
        discoverAdapter.setNewInstance(new ArrayList<DiscoverEnity>());
        rlDiscoverEmptyTip.setVisibility(View.VISIBLE);
        tvNoDiscover.setVisibility(View.GONE);
    }

    @Override
    public void discoverError() {
        dismissLoading();
        // Rolls back a pending load-more so the failed page can be retried.
        failLoadMore();
        if (discordRefresh != null) {
            discordRefresh.setRefreshing(false);
        }
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));

    }

    @Override
    public void showError() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    @Override
    public void showMomentDetail(MomentBean bean) {
        dismissLoading();
        // isCode() true means success; the data is then pushed into the matching grid row and
        // passed to DiscoverDetailActivity under "momentBean".
        if (bean.isCode()) {
            if (bean.getData() != null) {
                updateList(bean.getData());
                startActivity(new Intent(this, DiscoverDetailActivity.class).putExtra("momentBean", bean.getData()));
            } else {
                ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
            }

        } else {
            ToastUtil.showCenter(this, bean.msg);
        }
    }

    /**
     * Passes the fetched moment as a payload to notifyItemChanged without replacing the stored
     * MomentList; how the payload is drawn is up to MyMomentAdapter.
     */
    private void updateList(MomentList momentList) {
        List<DiscoverEnity> data = discoverAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            DiscoverEnity discoverEnity = data.get(i);
            MomentList listed = discoverEnity.getMomentList();
            if (listed != null && momentList.getMomentId().equals(listed.getMomentId())) {
                discoverAdapter.notifyItemChanged(i, momentList);
            }
        }

    }

    @Override
    public void likediscover(BaseModel model, String discoverId, int isloved) {
        dismissLoading();

        if (model.code == BaseModel.CODE_OK) {
            // The row is looked up by the moment id saved at click time, so list changes in
            // between do not move the result to another entry.
            int position = -1;
            List<DiscoverEnity> data = discoverAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                MomentList item = data.get(i).getMomentList();
                if (item != null && item.getMomentId() != null && item.getMomentId().equals(likeMomentId)) {
                    position = i;
                    break;
                }
            }
            // If the row is gone, for example removed by a delete broadcast, nothing is updated
            // and no broadcast is sent.
            if (position < 0) {
                return;
            }
            DiscoverEnity discoverEnity = data.get(position);
            MomentList momentList = discoverEnity.getMomentList();
            // isloved is the status sent at click time. With likeNum 5 and isloved 0, the result
            // is status 1 and likeNum 6; with isloved 1, it is status 0 and likeNum 4.
            int likestatus = 1;
            if (isloved == 1) {
                likestatus = 0;
            }
            momentList.setLike_status(likestatus);
            if (isloved == 1) {
                momentList.setLikeNum(momentList.getLikeNum() - 1);
            } else {
                momentList.setLikeNum(momentList.getLikeNum() + 1);
            }
            discoverAdapter.notifyItemChanged(position);
            // 发送通知更新其他页面
            Intent intent = new Intent("co.jaldalio.chatapp_moment_Like");
            intent.putExtra("likeNum", momentList.getLikeNum());
            intent.putExtra("likeStatus", momentList.getLike_status());
            intent.putExtra("momentId", momentList.getMomentId());
            // The application context is used, so the broadcast does not depend on this activity's
            // context; other screens and this one's receiver get the new values.
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
        } else {
            ToastUtil.showCenter(this, model.msg);
        }

    }

    @Override
    public void onLoadMore() {
        if (!isLastPage) {
            // pageNo is advanced before the request; failLoadMore undoes this if the request
            // fails.
            pageNo++;
            mPresenter.getDiscover(null, pageNo);
        }

    }
}
