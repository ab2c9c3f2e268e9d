/*
 * Shows a paginated, searchable list of users for one profile, either the accounts it follows or
 * its followers depending on pageType, and lets the viewer follow or unfollow each row.
 * loadFirstData and swipe-to-refresh ask the presenter for page 1, and onLoadMore asks for later
 * pages until isLastPage. showFollow wraps each user with a mutable follow flag and then either
 * replaces or appends to both allData, the unfiltered master copy, and the adapter. Pressing Enter
 * filters allData through the presenter, and clearing the box restores it. Follow changes return
 * through showFollowStatus, which patches the matching row and broadcasts the new status inside
 * the app.
 */
package co.jaldalio.chatapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.FriendsInformationActivity;
import co.jaldalio.chatapp.adapter.FollowAdapter;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.IFollowView;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.FollowUserModel;
import co.jaldalio.chatapp.model.FollowUserModelWrapper;
import co.jaldalio.chatapp.model.PaginationResult;
import co.jaldalio.chatapp.presenter.FollowPresenter;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CustomLoadMoreView;
import co.jaldalio.chatapp.view.dialog.BottomDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FollowingFragment extends BaseFragment<IFollowView, FollowPresenter>
        implements IFollowView, OnLoadMoreListener {


    /**
     * Key for pageType in the arguments; the two ids use the literal keys "userId" and
     * "localUserId", which initData must read back with the same spelling.
     */
    private static final String ARG_PAGE_TYPE = "arg_page_type";
    /**
     * 1 selects following mode for click handling and the empty state; any other value is treated
     * as followers. initData defaults it to 1 when the argument is absent.
     */
    private int pageType;

    private FollowAdapter followAdapter;

    /**
     * Every page loaded since the last page-1 load; the adapter may show only a search subset, so
     * searching and restoring always start from this list.
     */
    private List<FollowUserModelWrapper> allData = new ArrayList<>();

    /**
     * Page of the latest request: 1 means showFollow replaces the data, onLoadMore increments it,
     * and failLoadMore steps it back.
     */
    private int pageId;

    /**
     * Taken from the server's isEnd flag or set on an empty page; it stops onLoadMore and disables
     * the footer.
     */
    private boolean isLastPage;

    /**
     * Profile whose list is shown, while localUserId is the viewer; when the two are equal the
     * page is the viewer's own, which enables the unfollow dialog on followers and the count
     * broadcast on teardown.
     */
    private String userId;

    private BottomDialog bottomDialog;

    /**
     * Index 0 is a confirmation label and index 1 the unfollow action; showBottomDialog acts only
     * on index 1.
     */
    private List<BottomDialogBean> dialogBeans;

    private String localUserId;

    @BindView(R.id.iv_delete_text)
    ImageView ivDeleteText;
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;

    /**
     * initData reads these arguments back; pageType 1 means following.
     */
    public static FollowingFragment newInstance(int pageType, String userId, String localUserId) {
        FollowingFragment fragment = new FollowingFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_TYPE, pageType);
        args.putString("userId", userId);
        args.putString("localUserId", localUserId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected FollowPresenter createPresenter() {
        return new FollowPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_porfile_follow;
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        initBottomData();
    }

    private void initBottomData() {
        dialogBeans = new ArrayList<>();
        dialogBeans.add(new BottomDialogBean(getResources().getString(R.string.confirm_unfollow)));
        dialogBeans.add(new BottomDialogBean(getResources().getString(R.string.unfollow)));
    }

    private void initListener() {
        // Setting empty text fires afterTextChanged below, which restores the full list.
        ivDeleteText.setOnClickListener(v -> edSearch.setText(""));

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    ivDeleteText.setVisibility(View.VISIBLE);
                } else {
                    // Restores a copy of allData so the adapter never aliases it, and ends loading
                    // with the footer hidden; with nothing loaded yet the adapter is left as it
                    // is.
                    if (!allData.isEmpty()) {
                        followAdapter.setNewInstance(new ArrayList<>(allData));
                        followAdapter.getLoadMoreModule().loadMoreComplete();
                        followAdapter.getLoadMoreModule().loadMoreEnd(true);
                    }
                    ivDeleteText.setVisibility(View.GONE);
                }
            }
        });

        edSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to the key-down half of Enter, so one press searches once; returning
                // false leaves the key to the EditText.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Searches only pages already held in allData; the presenter answers through
                    // showSearchResult.
                    mPresenter.searchText(allData, edSearch.getText().toString().trim());
                    hideKeyBoard();
                }
                return false;
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(true);
                // Refresh restarts at page 1 and clears isLastPage so load more works again;
                // showFollow then replaces allData.
                pageId = 1;
                isLastPage = false;
                mPresenter.loadFollowData(userId, pageId, pageType);
            }
        });

        // Taps on the follow button go to onItemChildClick instead of onItemClick.
        followAdapter.addChildClickViewIds(R.id.tv_follow_status);

        followAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Position indexes the adapter's current rows, which may be a search subset rather
                // than allData.
                FollowUserModelWrapper wrapper = followAdapter.getData().get(position);
                FollowUserModel userModel = wrapper.getUserModel();
                if (userModel == null) {
                    return;
                }
                // Both branches open the tapped user's profile; the own-user branch passes
                // localUserId, which equals that id.
                if (TextUtils.equals(userModel.getUserId(), localUserId)) {
                    jumpFriendInfo(localUserId);
                } else {
                    jumpFriendInfo(userModel.getUserId());
                }
            }
        });

        followAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                FollowUserModelWrapper wrapper = followAdapter.getData().get(position);
                FollowUserModel userModel = wrapper.getUserModel();
                if (userModel == null) {
                    return;
                }
                // Reads the wrapper flag that showFollowStatus updates, not the model's original
                // isFollow.
                boolean followStatus = wrapper.isFollowing();
                // No follow action on the viewer's own row.
                if (TextUtils.equals(localUserId, userModel.getUserId())) {
                    return;
                }
                // On the following page a tap toggles at once; on a followers page, unfollowing
                // asks for confirmation only when it is the viewer's own profile.
                if (pageType == 1) {
                    if (followStatus) {
                        unFollow(userModel.getUserId(), position);
                    } else {
                        followUser(userModel.getUserId(), position);
                    }
                } else {
                    if (followStatus) {
                        if (TextUtils.equals(localUserId, userId)) {
                            showBottomDialog(userModel.getUserId(), position);
                        } else {
                            unFollow(userModel.getUserId(), position);
                        }
                    } else {
                        followUser(userModel.getUserId(), position);
                    }
                }
            }
        });
    }

    private void hideKeyBoard() {
        SoftInputUtils.hideSoftInput(getActivity(), edSearch);
    }

    private void showBottomDialog(String userId, int currentPosition) {
        // One dialog is reused, but its listener is replaced on every call so it captures the
        // current userId and position.
        if (bottomDialog == null) {
            bottomDialog = new BottomDialog(getActivity());
        }
        bottomDialog.setDialogData(dialogBeans);
        bottomDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String content) {
                if (position == 1) {
                    unFollow(userId, currentPosition);
                }
            }
        });
        bottomDialog.show();
    }

    private void followUser(String userId, int position) {
        // Loading stays up until showFollowStatus or an error callback dismisses it.
        showLoading();
        mPresenter.followUser(userId, position);
    }

    private void unFollow(String userId, int position) {
        showLoading();
        // The position travels with the request so the reply can name the row; showFollowStatus
        // checks it again.
        mPresenter.unfollowUser(userId, position);
    }

    private void sendBroadCast(int followStatus, String userId) {
        // Sent in-process only; "follow" is 1 when following and 0 otherwise, as showFollowStatus
        // passes it.
        Intent intent = new Intent("co.jaldalio.chatapp_update_follow_status");
        intent.putExtra("follow", followStatus);
        intent.putExtra("userId", userId);
        LocalBroadcastManager.getInstance(MyApplication.getInstance())
                .sendBroadcast(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // With no arguments at all, pageType stays 0 and both ids stay null.
            pageType = getArguments().getInt(ARG_PAGE_TYPE, 1);
            userId = getArguments().getString("userId");
            localUserId = getArguments().getString("localUserId");
        }
        // When detached, the adapter and listeners are not set up.
        if (getActivity() == null) {
            return;
        }
        followAdapter = new FollowAdapter(pageType, userId, localUserId);
        recyclerView.setAdapter(followAdapter);
        // Must run after the adapter exists, since it registers click listeners on followAdapter.
        initListener();
    }

    public void loadFirstData() {
        // Guarded because the bound view may not exist yet when the host calls this.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
        pageId = 1;
        mPresenter.loadFollowData(userId, pageId, pageType);
    }


    @Override
    public void showError(String msg) {
        // Posted to the main looper so the UI is touched on its thread whatever thread reports the
        // error.
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            swipeRefresh.setRefreshing(false);
            // Has an effect only when a load-more request was in progress.
            failLoadMore();
            // An empty message falls back to the generic network error text.
            ToastUtil.showCenter(getActivity(), TextUtils.isEmpty(msg) ? getString(R.string.net_error) : msg);
        });
    }

    @Override
    public void showFollow(int pageType, PaginationResult<FollowUserModel> pageResult) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            swipeRefresh.setRefreshing(false);
            List<FollowUserModel> modelList = pageResult.getResult();
            // An empty first page clears everything and shows the empty state; an empty later page
            // just ends load more.
            if (modelList == null || modelList.isEmpty()) {
                isLastPage = true;
                if (pageId == 1) {
                    allData.clear();
                    followAdapter.setNewInstance(new ArrayList<>());
                    showEmpty();
                } else {
                    followAdapter.getLoadMoreModule().loadMoreEnd(true);
                }
                return;
            }
            isLastPage = pageResult.isEnd();
            List<FollowUserModelWrapper> list = new ArrayList<>();
            for (FollowUserModel followUserModel : modelList) {
                // Each row's follow flag starts from the server's isFollow value.
                FollowUserModelWrapper wrapper = new FollowUserModelWrapper(followUserModel, followUserModel.isFollow());
                list.add(wrapper);
            }

            // Page 1 replaces allData and the adapter rows and installs the footer with this
            // fragment as its listener; later pages append to both. With 20 users per page,
            // allData holds 60 after page 3.
            if (pageId == 1) {
                allData.clear();
                allData.addAll(list);
                // The adapter gets its own copy, so later filtering or appending does not alias
                // allData.
                followAdapter.setNewInstance(new ArrayList<>(list));
                followAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
                followAdapter.getLoadMoreModule().setEnableLoadMore(true);
                followAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
            } else {
                allData.addAll(list);
                followAdapter.addData(list);
            }
            followAdapter.getLoadMoreModule().loadMoreComplete();
            // When isEnd is true the footer is disabled and onLoadMore no longer fires.
            followAdapter.getLoadMoreModule().setEnableLoadMore(!isLastPage);
        });

    }

    @Override
    public void showFollowStatus(int position, boolean followStatus, String userId) {
        dismissLoading();
        if (followAdapter == null) {
            return;
        }
        List<FollowUserModelWrapper> wrapperList = followAdapter.getData();
        // The row may have moved if the list was refreshed or filtered while the request was in
        // flight, so both the range and the id are checked.
        if (position < 0 ||
                position >= wrapperList.size() ||
                wrapperList.get(position).getUserModel() == null ||
                !TextUtils.equals(userId, wrapperList.get(position).getUserModel().getUserId())) {
            // Position is stale; look the user up by id instead
            position = -1;
            // Looks for the first row with this id; if none matches, position stays -1 and no row
            // changes.
            for (int i = 0; i < wrapperList.size(); i++) {
                FollowUserModelWrapper model = wrapperList.get(i);
                if (model.getUserModel() != null && TextUtils.equals(userId, model.getUserModel().getUserId())) {
                    position = i;
                    break;
                }
            }
        }
        if (position >= 0) {
            FollowUserModelWrapper wrapper = wrapperList.get(position);
            wrapper.setFollowing(followStatus);
            followAdapter.setData(position, wrapper);
        }
        // Broadcast even when no row on screen matched.
        sendBroadCast(followStatus ? 1 : 0, userId);
    }

    @Override
    public void showSearchResult(List<FollowUserModelWrapper> result) {
        dismissLoading();
        // Matches replace the rows, and load more is ended with the footer hidden.
        followAdapter.setNewInstance(new ArrayList<>(result));
        followAdapter.getLoadMoreModule().loadMoreComplete();
        followAdapter.getLoadMoreModule().loadMoreEnd(true);
        if (result == null || result.isEmpty()) {
            showEmpty();
        }
    }

    @Override
    public void onTimeOut() {
        // Same cleanup as showError(String), but it runs on the calling thread without a post.
        dismissLoading();
        swipeRefresh.setRefreshing(false);
        failLoadMore();
        ToastUtil.showCenter(getActivity(), getResources().getString(R.string.request_time_out));
    }

    /**
     * A failed load-more steps pageId back and lets the footer retry.
     */
    private void failLoadMore() {
        // If loading page 3 fails, pageId goes back to 2 and the footer's retry asks for page 3
        // again through onLoadMore; failures on page 1 leave pageId alone.
        if (pageId > 1 && followAdapter.getLoadMoreModule().isLoading()) {
            pageId--;
            followAdapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void showError() {
        // Unlike showError(String), this leaves the load-more state alone.
        dismissLoading();
        swipeRefresh.setRefreshing(false);
        ToastUtil.showCenter(getActivity(), getResources().getString(R.string.net_error));
    }

    @Override
    public void jumpFriendInfo(String userName) {
        dismissLoading();
        Intent intent = new Intent(getActivity(), FriendsInformationActivity.class);
        intent.putExtra("friendId", userName);
        startActivity(intent);
    }

    private void showEmpty() {
        if (getActivity() == null || followAdapter == null) {
            return;
        }
        // The adapter shows this view whenever it has no rows.
        View view = View.inflate(getActivity(), R.layout.empty_state_lumo, null);
        // The height is a fixed dimension.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.empty_state_block_height)));
        view.setBackgroundResource(R.color.them_bg_white);
        ImageView ivEmptyState = (ImageView) view.findViewById(R.id.iv_empty_state);
        TextView tvEmptyTitle = (TextView) view.findViewById(R.id.tv_empty_title);
        TextView tvEmptySubtitle = (TextView) view.findViewById(R.id.tv_empty_subtitle);
        // pageType 1 selects the artwork and texts for following; every other value selects the
        // follower versions.
        boolean isFollowingMode = pageType == 1;
        ivEmptyState.setImageResource(
                isFollowingMode ? R.drawable.icon_empty_no_following : R.drawable.icon_empty_no_follower);
        tvEmptyTitle.setText(isFollowingMode ? R.string.empty_no_following : R.string.empty_no_follower);
        tvEmptySubtitle.setText(
                isFollowingMode ? R.string.empty_no_following_sub : R.string.empty_no_follower_sub);
        followAdapter.setEmptyView(view);
    }


    @Override
    public void onLoadMore() {
        if (!isLastPage) {
            // Advanced before the request; failLoadMore undoes it on failure.
            pageId++;
            mPresenter.loadFollowData(userId, pageId, pageType);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only on the viewer's own following page, rows unfollowed during this visit are removed
        // and the remaining count is broadcast with the pageType: 10 rows with 3 unfollowed send a
        // count of 7.
        if (TextUtils.equals(localUserId, userId) && pageType == 1) {
            List<FollowUserModelWrapper> list = followAdapter.getData();
            Iterator<FollowUserModelWrapper> iterator = list.iterator();
            while (iterator.hasNext()) {
                FollowUserModelWrapper wrapper = iterator.next();
                if (wrapper != null) {
                    if (!wrapper.isFollowing()) {
                        iterator.remove();
                    }
                }
            }
            Intent intent = new Intent("co.jaldalio.chatapp_update_user_follow_count");
            intent.putExtra("pageType", pageType);
            intent.putExtra("count", list.size());
            LocalBroadcastManager.getInstance(MyApplication.getInstance())
                    .sendBroadcast(intent);
        }

    }
}
