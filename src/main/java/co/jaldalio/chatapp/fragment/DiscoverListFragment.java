/*
 * Shows a paged feed of moments in a two-column staggered grid and keeps its rows in step with
 * server results and local broadcasts. Pull-to-refresh and loadDiscoverData reset paging to page
 * 0, load-more asks for the next page, and the presenter's callbacks (showDiscover,
 * discoverTimeOut, likediscover, showMomentDetail, joinGroupChat) update the adapter. The paging
 * state pageNo, isLastPage and mlist is shared by these paths, and a failed later page rolls
 * pageNo back. The like broadcast this fragment sends is also caught by its own receiver, which is
 * registered in initData and unregistered in onDestroyView.
 */
package co.jaldalio.chatapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.DiscoverDetailActivity;
import co.jaldalio.chatapp.activity.FriendsInformationActivity;
import co.jaldalio.chatapp.activity.WebViewActivity;
import co.jaldalio.chatapp.adapter.DiscoverListAdapter;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.IDiscoverListView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.DiscoverEnity;
import co.jaldalio.chatapp.model.DiscoverList;
import co.jaldalio.chatapp.model.MomentBean;
import co.jaldalio.chatapp.model.MomentList;
import co.jaldalio.chatapp.presenter.DiscoverListPresenter;
import co.jaldalio.chatapp.utils.GroupJoinResult;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.SpacesItemDecoration;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CustomLoadMoreView;
import co.jaldalio.chatapp.view.dialog.CustomDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscoverListFragment extends BaseFragment<IDiscoverListView, DiscoverListPresenter>
        implements IDiscoverListView, OnLoadMoreListener {
    /**
     * When true, the adapter uses the friend-circle style and initData loads page 0 at once;
     * otherwise nothing loads until loadDiscoverData or a pull-to-refresh.
     */
    private static final String ARG_FRIEND_CIRCLE_STYLE = "friendCircleStyle";

    @BindView(R.id.discover_rv)
    RecyclerView discoverRv;
    @BindView(R.id.discord_refresh)
    SwipeRefreshLayout discordRefresh;
    @BindView(R.id.tv_no_discover)
    TextView tvNoDiscover;
    @BindView(R.id.rl_discover_empty)
    RelativeLayout rlDiscoverEmpty;

    private DiscoverListAdapter discoverAdapter;
    /**
     * Entries loaded so far across pages; cleared on page 0 and read by discoverTimeOut to decide
     * whether anything is on screen.
     */
    private List<DiscoverEnity> mlist = new ArrayList<>();
    /**
     * Zero-based page index, raised before a load-more request and lowered again when that request
     * fails, so a retry asks for the same page: on page 2 a failure goes 3 then back to 2.
     */
    private int pageNo;
    /**
     * Adapter position of the last like tap, read when likediscover gets the result.
     */
    private int likePosition;
    /**
     * Set when a page comes back empty; onLoadMore then does nothing until a refresh or
     * loadDiscoverData clears it.
     */
    private boolean isLastPage;
    private CustomDialog customDialog;
    /**
     * Group id of the last confirmed join, kept for the already-a-member case in joinGroupChat.
     */
    private String pendingJoinGroupId;


    @Override
    protected int getLayout() {
        return R.layout.fragment_list;
    }

    /**
     * Builds an instance with the friend-circle flag set in its arguments, which drives both the
     * adapter style and the immediate first load.
     */
    public static DiscoverListFragment newFriendCircleInstance() {
        DiscoverListFragment fragment = new DiscoverListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FRIEND_CIRCLE_STYLE, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected DiscoverListPresenter createPresenter() {
        return new DiscoverListPresenter();
    }


    @Override
    protected void initView() {
        discoverRv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The cast binds before the division, so a 15.6px dimension becomes 15 and then 7; that
        // half goes to the list padding and to the item decoration.
        int space = (int) getResources().getDimension(R.dimen.discover_spacing) / 2;
        discoverRv.setPadding(space, space, space, space);
        // Lets items scroll into the padded area instead of being clipped at it.
        discoverRv.setClipToPadding(false);
        SpacesItemDecoration chatTipSpacesItemDecoration = new SpacesItemDecoration(space);
        discoverRv.addItemDecoration(chatTipSpacesItemDecoration);
        discoverAdapter = new DiscoverListAdapter();
        // Missing arguments count as false, so a plain instance gets the default style.
        discoverAdapter.setFriendCircleStyle(getArguments() != null
                && getArguments().getBoolean(ARG_FRIEND_CIRCLE_STYLE, false));
        discoverRv.setAdapter(discoverAdapter);
        discordRefresh.setRefreshing(false);
        discordRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 0 and reopens paging.
                isLastPage = false;
                pageNo = 0;
                Log.e("splash", " 走外部的");
                if (mPresenter != null) {
                    ((DiscoverListPresenter) mPresenter).getNewDiscover(pageNo);
                }
            }
        });
        discordRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        registerMyBroadCast();
        if (getArguments() != null && getArguments().getBoolean(ARG_FRIEND_CIRCLE_STYLE, false)) {
            loadDiscoverData();
        }
        discoverAdapter.addChildClickViewIds(R.id.rl_discover_media);
        discoverAdapter.addChildClickViewIds(R.id.rl_discover_like);
        discoverAdapter.addChildClickViewIds(R.id.iv_friend_icon);
        discoverAdapter.addChildClickViewIds(R.id.tv_friend_name);
        discoverAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                DiscoverEnity enity = (DiscoverEnity) discoverAdapter.getData().get(position);
                // The bottom placeholder item ignores child clicks.
                if (enity.getItemType() == DiscoverEnity.TYPE_BOTTOM) {
                    return;
                }
                MomentList momentList = enity.getMomentList();
                final String momentId = momentList.getMomentId();
                switch (view.getId()) {
                    case R.id.rl_discover_like:
                        int like_status = momentList.getLike_status();
                        // Saved because the like result callback does not get the position back;
                        // likediscover reads the row at this index.
                        likePosition = position;
                        // Each branch that calls the presenter shows loading first; the matching
                        // result or error callback dismisses it.
                        showLoading();
                        mPresenter.likeDiscover(momentId, like_status);
                        break;
                    case R.id.rl_discover_media:
                        showLoading();
                        mPresenter.getDiscoverBean(momentId);
                        break;
                    case R.id.iv_friend_icon:
                    case R.id.tv_friend_name:
                        String userId = SharedPrefsHelper.getValue("userId", "");
                        // Tapping your own avatar or name does nothing; an empty stored id never
                        // matches a creator id unless that id is also empty.
                        if (userId.equals(momentList.getCreatorId())) {
                            return;
                        }
                        startActivity(new Intent(getActivity(), FriendsInformationActivity.class)
                                .putExtra("friendId", momentList.getCreatorId()));
                        break;
                    default:
                        break;
                }
            }
        });
        discoverAdapter.setOnChildItemListener(new DiscoverListAdapter.OnChildItemListener() {
            @Override
            public void onStarFriendInfo(String friendId) {
                startActivity(new Intent(getActivity(), FriendsInformationActivity.class)
                        .putExtra("friendId", friendId));
            }

            @Override
            public void onJoinGroup(final String groupId) {
                // The dialog is built once and reused; its listeners are set again on each call,
                // so the ensure button always uses the latest groupId.
                if (customDialog == null) {
                    customDialog = new CustomDialog(getActivity());
                }
                customDialog.setDetial(getResources().getString(R.string.confirm_join_group_chat));
                customDialog.setEnsureOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        showLoading();
                        // Stored before the request so joinGroupChat can open the group if the
                        // server says the user is already in it.
                        pendingJoinGroupId = groupId;
                        mPresenter.joinGroupChat(groupId);
                    }
                }, getResources().getString(R.string.tv_ensure));
                customDialog.setCancleOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                }, getResources().getString(R.string.cancel));
                customDialog.show();

            }

            @Override
            public void onUrlClick(String url) {
                // Null or empty links are ignored.
                if (!TextUtils.isEmpty(url)) {
                    Intent it = new Intent(getActivity(), WebViewActivity.class);
                    it.putExtra("webUrl", url);
                    startActivity(it);
                }
            }

            @Override
            public void onDailPhone(String phone) {
                if (!TextUtils.isEmpty(phone)) {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            }
        });
    }

    private void registerMyBroadCast() {
        IntentFilter filter = new IntentFilter();
        // Three actions are registered, but onReceive acts only on the like and delete actions.
        filter.addAction("co.jaldalio.chatappmoment_notify");
        filter.addAction("co.jaldalio.chatapp_moment_Like");
        filter.addAction("co.jaldalio.chatapp_moment_delete");
        // Registered with the host activity; onDestroyView unregisters with the same activity.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if ("co.jaldalio.chatapp_moment_Like".equals(intent.getAction())) {
                // Missing extras fall back to 0.
                int likeNum = intent.getIntExtra("likeNum", 0);
                int likeStatus = intent.getIntExtra("likeStatus", 0);
                String momentId = intent.getStringExtra("momentId");
                updateList(momentId, likeNum, likeStatus);

            } else if ("co.jaldalio.chatapp_moment_delete".equals(intent.getAction())) {
                String momentId = intent.getStringExtra("momentId");
                removeList(momentId);
            }
        }
    };

    /**
     * 删除朋友圈
     */
    private void removeList(String momentId) {
        // Posting to the main looper keeps every adapter change on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (discoverAdapter != null) {
                Iterator<DiscoverEnity> iterator = discoverAdapter.getData().iterator();
                // Removing through the iterator allows deletion while walking the list, and every
                // row with the same moment id goes.
                while (iterator.hasNext()) {
                    DiscoverEnity enity = iterator.next();
                    MomentList momentList = enity.getMomentList();
                    if (momentList != null && momentId.equals(momentList.getMomentId())) {
                        iterator.remove();
                    }
                }
                // A full refresh is used because removals shift the positions of later rows.
                discoverAdapter.notifyDataSetChanged();
                // Removing the last row shows the empty layout.
                if (discoverAdapter.getData().isEmpty() && rlDiscoverEmpty != null) {
                    rlDiscoverEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 更新数据
     */
    private void updateList(String momentId, int likeNum, int likeStatus) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (discoverAdapter != null) {
                List<DiscoverEnity> list = discoverAdapter.getData();
                // The loop does not stop at the first match, so every row for the moment gets the
                // new count and status, each redrawn by its own position.
                for (int i = 0; i < list.size(); i++) {
                    DiscoverEnity enity = list.get(i);
                    MomentList momentList = enity.getMomentList();
                    if (momentList != null && momentId.equals(momentList.getMomentId())) {
                        momentList.setLike_status(likeStatus);
                        momentList.setLikeNum(likeNum);
                        discoverAdapter.notifyItemChanged(i);
                    }
                }
            }
        });
    }

    @Override
    public void discoverTimeOut() {
        dismissLoading();
        discordRefresh.setRefreshing(false);
        if (pageNo == 0 && (mlist == null || mlist.isEmpty())) {
            tvNoDiscover.setVisibility(View.GONE);
            rlDiscoverEmpty.setVisibility(View.VISIBLE);
            discoverAdapter.setNewInstance(new ArrayList<>());
        } else if (pageNo > 0) {
            pageNo--;
            discoverAdapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void showDiscover(DiscoverList discoverList) {
        dismissLoading();
        if (discoverList.code == BaseModel.CODE_OK) {
            List<MomentList> list = discoverList.getData().getList();
            if (list == null || list.size() <= 0) {
                isLastPage = true;
                if (pageNo == 0) {
                    showEmpty();
                } else {
                    discoverRv.setVisibility(View.VISIBLE);
                    tvNoDiscover.setVisibility(View.GONE);
                    rlDiscoverEmpty.setVisibility(View.GONE);
                    discoverAdapter.getLoadMoreModule().loadMoreEnd(true);
                }
            } else {
                Log.e("splash", "List size = " + list.size());
                isLastPage = false;
                tvNoDiscover.setVisibility(View.GONE);
                rlDiscoverEmpty.setVisibility(View.GONE);
                discoverRv.setVisibility(View.VISIBLE);
                initList(list);
                discoverAdapter.getLoadMoreModule().loadMoreComplete();
                // Only a full page of 20 keeps load-more on; a page of 13 moments is treated as
                // the last.
                discoverAdapter.getLoadMoreModule().setEnableLoadMore(list.size() == 20);
            }
        } else {
            if (pageNo == 0) {
                // A failed first page clears the list instead of keeping old rows.
                showEmpty();
            } else {
                pageNo--;
                discoverAdapter.getLoadMoreModule().loadMoreFail();
            }
        }
        discordRefresh.setRefreshing(false);
    }

    /**
     * Turns moments into grid entries: a video makes a video entry, otherwise a non-empty image
     * url makes an image entry, and a moment with neither is dropped. So 20 moments with 2
     * text-only ones give 18 rows, while load-more stays on because the raw size was 20.
     */
    private void initList(List<MomentList> list) {
        if (pageNo == 0) {
            mlist.clear();
        }
        List<DiscoverEnity> tempList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MomentList momentList = list.get(i);
            if (momentList.getVideo() != null && !momentList.getVideo().isEmpty()) {
                DiscoverEnity enity = new DiscoverEnity(DiscoverEnity.TYPE_VIDEO, momentList);
                tempList.add(enity);
            } else if (momentList.getUrl() != null && !momentList.getUrl().isEmpty()) {
                DiscoverEnity enity = new DiscoverEnity(DiscoverEnity.TYPE_IMAGE, momentList);
                tempList.add(enity);
            }
        }
        Log.e("splash", "new page size = " + tempList.size());
        if (pageNo == 0) {
            mlist.clear();
            mlist.addAll(tempList);
            // The adapter gets a copy, so later adapter edits such as removeList do not change
            // mlist; the load-more view and listener are set again on each first page.
            discoverAdapter.setNewInstance(new ArrayList<>(mlist));
            discoverAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
            discoverAdapter.getLoadMoreModule().setEnableLoadMore(true);
            discoverAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
            if (discoverRv != null) {
                // Returns to the top after a refresh so the new first page is seen from its start.
                discoverRv.scrollToPosition(0);
            }
        } else {
            mlist.addAll(tempList);
            // Later pages are appended after the rows already shown.
            discoverAdapter.addData(tempList);
        }

    }


    @Override
    public void showEmpty() {
        dismissLoading();
        discordRefresh.setRefreshing(false);
        discoverAdapter.setNewInstance(new ArrayList<DiscoverEnity>());
        tvNoDiscover.setVisibility(View.GONE);
        rlDiscoverEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTimeOut() {
        discordRefresh.setRefreshing(false);
        dismissLoading();
        ToastUtil.showCenter(getActivity(), getResources().getString(R.string.request_time_out));
    }

    @Override
    public void showError() {
        discordRefresh.setRefreshing(false);
        dismissLoading();
        ToastUtil.showCenter(getActivity(), getResources().getString(R.string.net_error));

    }

    @Override
    public void showMomentDetail(MomentBean momentBean) {
        dismissLoading();
        if (momentBean.isCode()) {
            if (momentBean.getData() != null) {
                updateList(momentBean.getData());
                startActivity(new Intent(getActivity(), DiscoverDetailActivity.class)
                        .putExtra("momentBean", momentBean.getData()));
            } else {
                ToastUtil.showCenter(getActivity(), getResources().getString(R.string.net_error));
            }
        } else {
            ToastUtil.showCenter(getActivity(), momentBean.msg);
        }
    }

    @Override
    public void joinGroupChat(final BaseModel baseModel) {
        // Posted to the main looper so dismissing and the toast run on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            if(baseModel.isCode()) {
                ToastUtil.showCenter(getActivity(), getResources().getString(R.string.join_group_apply_tip));
            } else if (GroupJoinResult.alreadyIn(baseModel)) {
                // Opens the group stored when the join was confirmed, not one read from the
                // response.
                GroupJoinResult.openAlreadyIn(getActivity(), pendingJoinGroupId, false);
            } else {
                ToastUtil.showCenter(getActivity(), baseModel.msg);
            }
        });
    }

    @Override
    public void showNetError() {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            ToastUtil.showCenter(getActivity(), getResources().getString(R.string.net_error));
        });
    }

    /**
     * 更新数据
     */
    private void updateList(MomentList momentList) {
        List<DiscoverEnity> list = discoverAdapter.getData();
        for (int j = 0; j < list.size(); j++) {
            MomentList rowMoment = list.get(j).getMomentList();
            if (rowMoment != null && momentList.getMomentId().equals(rowMoment.getMomentId())) {
                discoverAdapter.notifyItemChanged(j, momentList);
            }
        }
    }

    @Override
    public void likediscover(BaseModel discoverList, String discoverId, int likeStatus) {
        dismissLoading();
        if (discoverList.code == BaseModel.CODE_OK) {
            DiscoverEnity entity = discoverAdapter.getData().get(likePosition);
            MomentList momentList = entity.getMomentList();
            momentList.setLike_status(likeStatus == 1 ? 0 : 1);
            if (likeStatus == 1) {
                momentList.setLikeNum(momentList.getLikeNum() - 1);
            } else {
                momentList.setLikeNum(momentList.getLikeNum() + 1);
            }
            discoverAdapter.notifyItemChanged(likePosition);
            Intent intent = new Intent("co.jaldalio.chatapp_moment_Like");
            intent.putExtra("likeNum", momentList.getLikeNum());
            intent.putExtra("likeStatus", momentList.getLike_status());
            intent.putExtra("momentId", momentList.getMomentId());
            // Uses the application context so sending does not depend on the fragment still having
            // an activity.
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
        } else {
            ToastUtil.showCenter(getActivity(), discoverList.msg);
        }
    }
    @Override
    public void onLoadMore() {
        if (!isLastPage) {
            pageNo++;
            Log.e("splash", "加载更多  page = " + pageNo);
            mPresenter.getNewDiscover(pageNo);
        }
    }


    /**
     * Public entry that restarts paging; the request is posted to the main looper and is skipped
     * if the presenter is still null when it runs.
     */
    public void loadDiscoverData() {
        isLastPage = false;
        pageNo = 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mPresenter != null) {
                mPresenter.getNewDiscover(pageNo);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the registration in initData, so broadcasts stop reaching a
        // fragment whose views are gone.
        super.onDestroyView();
        if (receiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }

}
