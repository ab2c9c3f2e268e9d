/*
 * Shows the moments of one friend, whose id arrives in the "friendId" argument, as a two-column
 * staggered grid, and pages them through MyMomentPresenter. initView creates the adapter and its
 * empty view, and initData then wires row clicks and asks for page 0, so initData depends on
 * initView having run first. Each reply reaches showDiscover, which turns moments into rows in
 * initList and decides whether more pages may follow; onLoadMore asks for the next page. A like
 * tap goes out through likeDiscover and comes back in likediscover, while local broadcasts from
 * other screens patch or remove rows in both the adapter data and mlist.
 */
package co.jaldalio.chatapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.DiscoverDetailActivity;
import co.jaldalio.chatapp.adapter.DiscoverListAdapter;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.IMyMomentView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.DiscoverEnity;
import co.jaldalio.chatapp.model.DiscoverList;
import co.jaldalio.chatapp.model.MomentBean;
import co.jaldalio.chatapp.model.MomentList;
import co.jaldalio.chatapp.presenter.MyMomentPresenter;
import co.jaldalio.chatapp.utils.SpacesItemDecoration;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CustomLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 在使用的时候传一个Fid就能拿到对应好友的动态
 */
public class FriendDiscoverFragment extends BaseFragment<IMyMomentView, MyMomentPresenter> implements IMyMomentView, OnLoadMoreListener {

    @BindView(R.id.friend_discover_rv)
    RecyclerView friendDiscoverRv;
    public static final String TAG = "moments";
    private String friendId;
    private DiscoverListAdapter discoverAdapter;
    /**
     * Keeps rows in step with likes and deletions made elsewhere, matching on momentId so every
     * row with that id is touched. A like broadcast copies likeNum and likeStatus from the extras,
     * each 0 when absent, and redraws only the matching rows; a delete broadcast removes matches
     * from the adapter data and from mlist, then redraws everything because positions have
     * shifted.
     */
    private final BroadcastReceiver momentSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null || discoverAdapter == null) return;
            String momentId = intent.getStringExtra("momentId");
            if (momentId == null) return;
            List<DiscoverEnity> data = discoverAdapter.getData();
            if ("co.jaldalio.chatapp_moment_Like".equals(intent.getAction())) {
                int likeNum = intent.getIntExtra("likeNum", 0);
                int likeStatus = intent.getIntExtra("likeStatus", 0);
                for (int i = 0; i < data.size(); i++) {
                    MomentList momentList = data.get(i).getMomentList();
                    if (momentList != null && momentId.equals(momentList.getMomentId())) {
                        momentList.setLike_status(likeStatus);
                        momentList.setLikeNum(likeNum);
                        discoverAdapter.notifyItemChanged(i);
                    }
                }
            } else if ("co.jaldalio.chatapp_moment_delete".equals(intent.getAction())) {
                // Iterator.remove lets rows be dropped during the walk without a
                // ConcurrentModificationException.
                Iterator<DiscoverEnity> iterator = data.iterator();
                while (iterator.hasNext()) {
                    MomentList momentList = iterator.next().getMomentList();
                    if (momentList != null && momentId.equals(momentList.getMomentId())) {
                        iterator.remove();
                    }
                }
                // mlist is a separate list from the adapter's data (see initList), so it must be
                // pruned on its own to keep holding the same rows.
                Iterator<DiscoverEnity> mIterator = mlist.iterator();
                while (mIterator.hasNext()) {
                    MomentList momentList = mIterator.next().getMomentList();
                    if (momentList != null && momentId.equals(momentList.getMomentId())) {
                        mIterator.remove();
                    }
                }
                discoverAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Set once the receiver is registered, so registration happens at most once per view and
     * onDestroyView unregisters only what was registered.
     */
    private boolean momentSyncRegistered = false;

    /**
     * Registers only when an activity and arguments exist and "friendCircleStyle" is true, which
     * only newFriendCircleInstance sets; a fragment made by plain newInstance never receives these
     * broadcasts.
     */
    private void registerMomentSyncIfNeeded() {
        if (momentSyncRegistered || getActivity() == null || getArguments() == null) return;
        if (!getArguments().getBoolean("friendCircleStyle", false)) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp_moment_Like");
        filter.addAction("co.jaldalio.chatapp_moment_delete");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(momentSyncReceiver, filter);
        momentSyncRegistered = true;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made from initView; clearing the flag lets a recreated view
        // register again.
        if (momentSyncRegistered && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(momentSyncReceiver);
            momentSyncRegistered = false;
        }
        super.onDestroyView();
    }

    /**
     * Zero-based page index: at 0 the reply replaces the list, above 0 it appends; onLoadMore
     * raises it before each request and showDiscover lowers it again when a later page fails.
     */
    private int pageNo;
    /**
     * Rows shown so far, kept as a list separate from the adapter's own data.
     */
    private List<DiscoverEnity> mlist = new ArrayList<>();
    /**
     * True once a page comes back with no moments; onLoadMore then stops asking.
     */
    private boolean isLastPage;
    private OnDataLoadedListener dataLoadedListener;

    public static FriendDiscoverFragment newFriendCircleInstance(String fId) {
        FriendDiscoverFragment f = newInstance(fId);
        // getArguments() is non-null here because newInstance has just set the Bundle, and adding
        // to that same Bundle keeps "friendId".
        f.getArguments().putBoolean("friendCircleStyle", true);
        return f;
    }

    public static FriendDiscoverFragment newInstance(String fId) {
        FriendDiscoverFragment friendDiscoverFragment = new FriendDiscoverFragment();
        Bundle args = new Bundle();
        args.putString("friendId", fId);
        friendDiscoverFragment.setArguments(args);
        return friendDiscoverFragment;
    }

    @Override
    protected MyMomentPresenter createPresenter() {
        return new MyMomentPresenter();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            friendId = getArguments().getString("friendId");
        }

    }

    @Override
    protected void initView() {
        friendDiscoverRv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        friendDiscoverRv.setNestedScrollingEnabled(true);
        // 添加间距（容器 padding + item 之间间隔）
        int spacing = (int) getResources().getDimension(R.dimen.discover_spacing) / 2;
        // The cast binds before the division, so a 10.6px dimension gives (int) 10.6 = 10, then 10
        // / 2 = 5px, used as padding here and as the gap handed to SpacesItemDecoration.
        friendDiscoverRv.setPadding(spacing, spacing, spacing, spacing);
        // With clipping to padding off, items scroll through the padding area instead of being cut
        // at its edge.
        friendDiscoverRv.setClipToPadding(false);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(spacing);
        friendDiscoverRv.addItemDecoration(itemDecoration);
        discoverAdapter = new DiscoverListAdapter();
        // Every instance gets friend-circle style on the adapter; the "friendCircleStyle" argument
        // only decides whether sync broadcasts are received.
        discoverAdapter.setFriendCircleStyle(true);
        // Called after the adapter exists, so the receiver's null check on discoverAdapter passes
        // once it is registered.
        registerMomentSyncIfNeeded();
        // 空状态在 setAdapter 之前绑定
        bindEmptyState();
        friendDiscoverRv.setAdapter(discoverAdapter);
    }

    /**
     * Builds the block the adapter shows while its data is empty, full width and
     * empty_state_block_height tall; showEmpty relies on it by clearing the adapter data.
     */
    private void bindEmptyState() {
        if (getActivity() == null || discoverAdapter == null) {
            return;
        }
        View emptyView = View.inflate(getActivity(), R.layout.empty_state_lumo, null);
        // 横向占满
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.empty_state_block_height));
        emptyView.setLayoutParams(lp);
        emptyView.setBackgroundResource(R.color.them_bg_white);
        ImageView icon = emptyView.findViewById(R.id.iv_empty_state);
        TextView title = emptyView.findViewById(R.id.tv_empty_title);
        TextView subtitle = emptyView.findViewById(R.id.tv_empty_subtitle);
        icon.setImageResource(R.drawable.icon_empty_no_content);
        title.setText(R.string.empty_no_moment);
        subtitle.setText(R.string.empty_no_moment_sub);
        discoverAdapter.setEmptyView(emptyView);
    }

    /**
     * Each call moves to the next page before requesting it; if that page fails, showDiscover
     * steps pageNo back so the next call asks for the same page again.
     */
    @Override
    public void onLoadMore() {
        if (!isLastPage) {
            pageNo++;
            mPresenter.getDiscover(friendId, pageNo);
        }
    }

    public interface OnDataLoadedListener {
        void onDataLoaded(String title, boolean success);
    }

    public void setOnDataLoadedListener(OnDataLoadedListener listener) {
        this.dataLoadedListener = listener;
    }

    /**
     * Row index of the latest like tap; likediscover reads it back, so the reply updates whichever
     * row was tapped last.
     */
    private int likePosition;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Four child views are made clickable, but the switch below acts only on the like and
        // media ids; taps on the avatar or name reach the listener and do nothing here.
        discoverAdapter.addChildClickViewIds(R.id.rl_discover_media);
        discoverAdapter.addChildClickViewIds(R.id.rl_discover_like);
        discoverAdapter.addChildClickViewIds(R.id.iv_friend_icon);
        discoverAdapter.addChildClickViewIds(R.id.tv_friend_name);
        discoverAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                DiscoverEnity discoverEnity = (DiscoverEnity) discoverAdapter.getData().get(position);
                // The bottom placeholder row has no click action.
                if (discoverEnity.getItemType() == DiscoverEnity.TYPE_BOTTOM) {
                    return;
                }
                MomentList momentBean = discoverEnity.getMomentList();
                String momentId = momentBean.getMomentId();
                int id = view.getId();
                switch (id) {
                    case R.id.rl_discover_like:
                        int like_status = momentBean.getLike_status();
                        likePosition = position;
                        showLoading();
                        // Sends the current status, which likediscover treats as the value before
                        // the tap and flips on success; the loading shown here is dismissed in
                        // likediscover or showError.
                        mPresenter.likeDiscover(momentId, like_status);
                        break;

                    case R.id.rl_discover_media:
                        // The detail screen receives the whole MomentList under the "momentBean"
                        // extra.
                        startActivity(new Intent(getActivity(), DiscoverDetailActivity.class)
                                .putExtra("momentBean",
                                        momentBean));
                        break;
                }
            }
        });

        //请求数据
        requestData();
    }

    /**
     * 请求数据
     */
    public void requestData() {
        Log.e("splash", TAG + "请求了");
        // Resetting to page 0 makes the reply replace the list and set up load-more again in
        // initList; being public, it also serves as a full refresh.
        pageNo = 0;
        mPresenter.getDiscover(friendId, pageNo);
    }

    @Override
    public void showMomentDetail(MomentBean detail) {

    }

    @Override
    public void onTimeOut() {
        // A timeout only reports failure; the rows already shown stay.
        if (dataLoadedListener != null) {
            dataLoadedListener.onDataLoaded(TAG, false);
        }
    }

    @Override
    public void showDiscover(DiscoverList discoverList) {
        // Replies are applied on the UI thread; when the fragment has no activity the reply is
        // dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (discoverList.code == BaseModel.CODE_OK) {
                        List<MomentList> list = discoverList.getData().getList();
                        // An empty page ends paging: on page 0 the empty view is shown, on later
                        // pages load-more is marked as ended.
                        if (list == null || list.size() <= 0) {
                            isLastPage = true;
                            if (pageNo == 0) {
                                showEmpty();
                            } else {
                                discoverAdapter.getLoadMoreModule().loadMoreEnd(true);
                            }
                        } else {
                            isLastPage = false;
                            initList(list);
                            discoverAdapter.getLoadMoreModule().loadMoreComplete();
                            // A full page of 20 keeps load-more on and, say, 13 turns it off,
                            // overriding the setEnableLoadMore(true) that initList makes for page
                            // 0; the count is of raw moments, so a full page whose moments
                            // initList all drops still keeps paging.
                            discoverAdapter.getLoadMoreModule().setEnableLoadMore(list.size() == 20);
                            if (dataLoadedListener != null) {
                                dataLoadedListener.onDataLoaded(TAG, true);
                            }
                        }
                    } else {
                        // A non-200 reply on a later page keeps the list, steps pageNo back and
                        // marks load-more as failed so the page can be requested again.
                        if (pageNo == 0) {
                            // A failed first page clears the grid and reports failure, the same as
                            // an empty one.
                            showEmpty();
                        } else {
                            pageNo--;
                            discoverAdapter.getLoadMoreModule().loadMoreFail();
                        }
                    }
                }
            });
        }

    }

    /**
     * A moment with video becomes TYPE_VIDEO, otherwise one with a non-empty url becomes TYPE_IMAGE.
     * Moments with neither are dropped, so a page can yield fewer rows than it received.
     */
    private void initList(List<MomentList> list) {
        List<DiscoverEnity> mEntityList = new ArrayList<>();
        for (MomentList item : list) {
            if (item.getVideo() != null && item.getVideo().size() > 0) {
                mEntityList.add(new DiscoverEnity(DiscoverEnity.TYPE_VIDEO, item));
            } else if (item.getUrl() != null && !item.getUrl().isEmpty()) {
                mEntityList.add(new DiscoverEnity(DiscoverEnity.TYPE_IMAGE, item));
            }
        }
        // Page 0 clears mlist and hands the adapter a fresh copy, so both hold the same rows as
        // separate lists. The load-more view, switch and listener are set only here, so paging
        // starts only after a first page that returned moments.
        if (pageNo == 0) {
            mlist.clear();
            mlist.addAll(mEntityList);
            discoverAdapter.setNewInstance(new ArrayList<>(mlist));
            discoverAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
            discoverAdapter.getLoadMoreModule().setEnableLoadMore(true);
            discoverAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        } else {
            // Later pages append the same new rows to both lists, keeping them equal.
            mlist.addAll(mEntityList);
            discoverAdapter.addData(mEntityList);
        }
    }

    private void showEmpty() {
        // Clearing the data makes the adapter show the empty view from bindEmptyState; callers
        // only reach here with pageNo at 0.
        if (pageNo == 0 && discoverAdapter != null) {
            discoverAdapter.setNewInstance(new ArrayList<DiscoverEnity>());
        }
        if (dataLoadedListener != null) {
            dataLoadedListener.onDataLoaded(TAG, false);
        }
    }

    @Override
    public void discoverError() {
        // Only reports failure; neither the rows nor pageNo change.
        if (dataLoadedListener != null) {
            dataLoadedListener.onDataLoaded(TAG, false);
        }
    }

    @Override
    public void showError() {
        // Clears any loading shown for a like request before the network error toast.
        dismissLoading();
        ToastUtil.showCenter(getActivity(), getResources().getString(R.string.net_error));
    }

    @Override
    public void likediscover(BaseModel baseModel, String momentId,
                             int likeStatus) {
        dismissLoading();
        if (baseModel.code == BaseModel.CODE_OK) {
            // The row is found by likePosition, not by the momentId argument.
            DiscoverEnity discoverEnity = discoverAdapter.getData().get(likePosition);
            MomentList momentList = discoverEnity.getMomentList();
            // likeStatus is the value before the tap: status 1 with 5 likes becomes 0 with 4, any
            // other status with 5 likes becomes 1 with 6.
            int newLikeStatus = (likeStatus == 1) ? 0 : 1;
            momentList.setLike_status(newLikeStatus);
            if (likeStatus == 1) {
                momentList.setLikeNum(momentList.getLikeNum() - 1);
            } else {
                momentList.setLikeNum(momentList.getLikeNum() + 1);
            }
            discoverAdapter.notifyItemChanged(likePosition);
        } else {
            // On a refused like the row stays as it was and the server's message is shown.
            ToastUtil.showCenter(getActivity(), baseModel.msg);
        }

    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_friend_discover;
    }

}
