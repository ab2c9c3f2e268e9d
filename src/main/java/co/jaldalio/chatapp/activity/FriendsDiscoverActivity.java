/*
 * Shows a paged feed of one user's moments under a header with avatar, name and cover, and a top
 * bar that fades in as the list scrolls. initView decides whose feed it is from the friendId
 * extra. Another user's profile is fetched through the presenter, while an empty id or the stored
 * own userId fills the header from saved preferences. Each onResume restarts at page 0 and
 * onLoadMore asks for the next page, with the presenter answering through showDiscover or
 * discoverError. Pages are flattened into mlist, which groups moments under time-label rows and,
 * on the own feed, starts with a row for posting today.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.FriendDiscoverAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IFriendsDiscoverView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.DiscoverList;
import co.jaldalio.chatapp.model.FriendDiscoverEnity;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.MomentList;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.FriendsDiscoverPresenter;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.TimeUtils;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CustomLoadMoreView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendsDiscoverActivity extends BaseActivity<IFriendsDiscoverView, FriendsDiscoverPresenter> implements IFriendsDiscoverView, OnLoadMoreListener {
    @BindView(R.id.iv_friend_discover_bg)
    ImageView ivFriendDiscoverBg;
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.rl_top)
    LinearLayout rlTop;
    @BindView(R.id.friend_discover_rv)
    RecyclerView friendDiscoverRv;
    private RelativeLayout rlHeadTop;
    private LinearLayout llFriendInfo;
    private ImageView ivFriendIcon;
    private TextView tvFriendName;
    private ImageView ivWorldVerify;
    private FriendDiscoverAdapter discoverAdapter;
    private View headview;
    private String friendId;
    /**
     * Total vertical scroll offset of the list in pixels, summed from every onScrolled dy; it
     * decides how the top bar looks.
     */
    private int mDistanceY;
    /**
     * Flat row list: an optional today row, then time-label rows each followed by the moment rows
     * they head. From the first page 0 success on, the adapter holds this same list, so later
     * pages change it in place.
     */
    private List<FriendDiscoverEnity> mlist = new ArrayList<>();
    private FriendInfo.DataBean friendbean;
    /**
     * Zero-based page of the latest request; onResume resets it, onLoadMore raises it and a failed
     * later page lowers it again.
     */
    private int pageNo;
    /**
     * Set when a page comes back with no moments, which makes onLoadMore stop requesting.
     */
    private boolean isLastPage;

    @BindView(R.id.tv_no_discover)
    TextView tvNoDiscover;

    @Override
    protected FriendsDiscoverPresenter createPresenter() {
        return new FriendsDiscoverPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_frienddiscover;
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            friendId =  getIntent().getStringExtra("friendId");
        }
        StatusBarUtil.setFullScreenStatusBar(this, true);
        initHeadView();
        // An empty id or the signed-in user's own id means the own feed, filled from saved
        // preferences without a profile request.
        if (!TextUtils.isEmpty(friendId) && !friendId.equals(SharedPrefsHelper.getValue("userId", ""))) {
            mPresenter.getFriendInfo(friendId);
        } else {
            tvNormal.setText(getResources().getString(R.string.my_discover));
            Glide.with(ivFriendDiscoverBg.getContext())
                    .load(OssNetManager.getOssUrl((String) SharedPrefsHelper.getValue("discover_icon", "")))
                    .centerCrop()
                    .apply(new RequestOptions().placeholder(R.drawable.icon_discover_normal_bg))
                    .into(ivFriendDiscoverBg);
            tvFriendName.setText((String) SharedPrefsHelper.getValue("nickName", ""));
            String icon = (String) SharedPrefsHelper.getValue("icon", "");
            String nickName = (String) SharedPrefsHelper.getValue("nickName", "");
            String userId = (String) SharedPrefsHelper.getValue("userId", "");
            GlideUtils.loadAvatar(ivFriendIcon, icon, nickName, userId, 200);
            boolean isBoundWorld = (boolean) SharedPrefsHelper.getValue("isBoundWorld", false);
            ivWorldVerify.setVisibility(isBoundWorld ? View.VISIBLE : View.GONE);
        }
        Log.e("splash", "init friendId = " + friendId);
    }


    private void initHeadView() {
        // The header is inflated by hand rather than bound; initData adds headview to the adapter,
        // so it relies on this having run first.
        headview = View.inflate(this, R.layout.item_discover_head, null);
        rlHeadTop = headview.findViewById(R.id.rl_hedviewtop);
        llFriendInfo = headview.findViewById(R.id.ll_friend_info);
        ivFriendIcon = headview.findViewById(R.id.iv_friend_icon);
        tvFriendName = headview.findViewById(R.id.tv_friend_name);
        ivWorldVerify = headview.findViewById(R.id.iv_world_id_verify);
    }

    @Override
    public void showFriendError() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mlist.clear();
        friendDiscoverRv.setLayoutManager(new LinearLayoutManager(this));
        discoverAdapter = new FriendDiscoverAdapter();
        friendDiscoverRv.setAdapter(discoverAdapter);
        discoverAdapter.addHeaderView(headview);
        discoverAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int i) {
                // The click position is used directly as an index into mlist.
                FriendDiscoverEnity enity = mlist.get(i);
                // Only moment rows open the detail screen.
                if (enity.getItemType() == FriendDiscoverEnity.ITEM_CONTENT) {
                    startActivity(new Intent(FriendsDiscoverActivity.this, DiscoverDetailActivity.class)
                            .putExtra("momentBean", enity.getMomentList()));
                }
            }
        });

        // A tap on iv_discover_today opens the editor without looking at the row position.
        discoverAdapter.addChildClickViewIds(R.id.iv_discover_today);
        discoverAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(new Intent(FriendsDiscoverActivity.this, EditDiscoverActivity.class));
            }
        });
        initListener();
    }

    private void initListener() {
        // Read once, so the back icon follows the night setting in force when the listener was
        // attached.
        Boolean isNight = (Boolean) SharedPrefsHelper.getValue("isNight", false);
        friendDiscoverRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int alpha;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Summing every dy gives the offset from the top, e.g. scrolling 30, then 20, then
                // -10 leaves 40.
                mDistanceY += dy;
                int headTop = headview.getHeight();
                // At offset 0 nothing is changed, so the look set in initView stays.
                if (mDistanceY != 0) {

                    // Up to this offset part of the header is still visible; past it the bar is
                    // drawn fully opaque.
                    if (mDistanceY <= headTop - rlHeadTop.getHeight()) {
                        // Well above the friend info block, the bar stays clear with a white back
                        // icon and no title.
                        if (mDistanceY < headTop - rlHeadTop.getHeight() - llFriendInfo.getHeight() - BannerUtils.dp2px(44)) {
                            StatusBarUtil.setFullScreenStatusBar(FriendsDiscoverActivity.this, true);
                            rlTop.setBackgroundColor(0);
                            tvNormal.setVisibility(View.GONE);
                            ivNormalBack.setImageResource(R.drawable.icon_back_white);
                        } else {
                            // The fade starts where the friend info block begins: alpha is 100
                            // plus the pixels scrolled past that point, e.g. 50 px past gives 150.
                            // alpha is a field of the listener, so short of this point it keeps
                            // its last value, and once it passes 255 the bar is left as last
                            // drawn.
                            int distance = headTop - rlHeadTop.getHeight() - llFriendInfo.getHeight();
                            if (mDistanceY > distance) {
                                alpha = (mDistanceY - distance) + 100;
                            }
                            if (alpha <= 255) {
                                StatusBarUtil.setFullScreenStatusBar(FriendsDiscoverActivity.this, false);
                                tvNormal.setVisibility(View.VISIBLE);
                                ivNormalBack.setImageResource(isNight ? R.drawable.icon_back_white : R.drawable.icon_back);
                                rlTop.setBackgroundColor(Color.argb(alpha, 245, 246, 247));
                            }
                        }
                    } else {
                        StatusBarUtil.setFullScreenStatusBar(FriendsDiscoverActivity.this, false);
                        tvNormal.setVisibility(View.VISIBLE);
                        rlTop.setBackgroundColor(getResources().getColor(R.color.bg_personal_color));
                        ivNormalBack.setImageResource(isNight ? R.drawable.icon_back_white : R.drawable.icon_back);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
    }

    @Override
    public void onTimeOut() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads from page 0, so moments posted or changed on other
        // screens show up; initList then rebuilds mlist.
        pageNo = 0;
        mPresenter.getDiscover(friendId, pageNo);
        SoftInputUtils.hideSoftInput(this);
    }


    @OnClick(R.id.iv_normal_back)
    public void onClick() {
        onBackPressed();
    }

    @Override
    public void showFriendInfo(FriendInfo info) {
        // Only a success code with data updates the header; any other code shows the server's
        // message.
        if (info.getCode() == BaseModel.CODE_OK) {
            if (info.getData() != null) {
                friendbean = info.getData();
                showFriend(friendbean);
            }
        } else
            ToastUtil.showCenter(this, info.getMsg());
    }

    private void showFriend(FriendInfo.DataBean data) {
        // A set special nickname is preferred over the plain nickname, for both the title and the
        // header.
        tvNormal.setText(TextUtils.isEmpty(data.getSpecialNickName()) ? data.getNickName() : data.getSpecialNickName());
        tvFriendName.setText(TextUtils.isEmpty(data.getSpecialNickName()) ? data.getNickName() : data.getSpecialNickName());
        GlideUtils.loadAvatar(ivFriendIcon, data.getIcon(), data);
        ivWorldVerify.setVisibility(data.isBoundWorld() ? View.VISIBLE : View.GONE);
        ivFriendIcon.setOnClickListener(v -> startActivity(new Intent(FriendsDiscoverActivity.this, FriendsInformationActivity.class)
                .putExtra("friendId", data.getUserId())));
    }

    @Override
    public void showDiscover(DiscoverList discoverEntity) {
        dismissLoading();
        // A response without data changes nothing else on screen.
        if (discoverEntity.getData() != null) {
            Glide.with(ivFriendDiscoverBg.getContext())
                    .load(OssNetManager.getOssUrl(discoverEntity.getData().getCover()))
                    .centerCrop()
                    .apply(new RequestOptions().placeholder(R.drawable.icon_discover_normal_bg))
                    .into(ivFriendDiscoverBg);
            List<MomentList> momentLists = discoverEntity.getData().getList();
            if (momentLists != null&&momentLists.size()>0){
                isLastPage=false;
                tvNoDiscover.setVisibility(View.GONE);
                initList(momentLists);
                discoverAdapter.getLoadMoreModule().loadMoreComplete();
                // This runs after initList, so it overrides the enable set in sortBean: a full
                // page of 20 keeps load-more on, while a page of 7 turns it off.
                discoverAdapter.getLoadMoreModule().setEnableLoadMore(momentLists.size() == 20);
            }else {
                // An empty first page shows the empty text; an empty later page ends load-more.
                isLastPage=true;
                if(pageNo==0) {
                    tvNoDiscover.setVisibility(View.VISIBLE);
                }else{
                    tvNoDiscover.setVisibility(View.GONE);
                    discoverAdapter.getLoadMoreModule().loadMoreEnd();
                }
            }
        }
    }

    private void initList(List<MomentList> momentLists) {
        if (pageNo == 0) {
            mlist.clear();
        }
        // The today row appears only at the top of the own feed.
        if ((TextUtils.isEmpty(friendId) || friendId.equals((String) SharedPrefsHelper.getValue("userId", ""))) && pageNo == 0) {
            mlist.add(new FriendDiscoverEnity(FriendDiscoverEnity.ITEM_TODAY, 0));
        }
        sortBean(momentLists);
    }

    /**
     * Builds the time label and moment rows. Moments A,A,B become
     * labelA,A,A,labelB,B.
     */
    private void sortBean(List<MomentList> momentLists) {
        for (MomentList momentList : momentLists) {
            // Moments with createTime 0 keep whatever shortTime they already had.
            if (momentList.getCreateTime() != 0) {
                momentList.setShortTime(TimeUtils.getCurYear(momentList.getCreateTime()));
            }
        }
        // start marks where this page's rows begin; labels are inserted only from here on.
        int start = mlist.size();
        // On later pages the last existing row is a moment row, since labels are always inserted
        // before moments. Its label is remembered so a group that continues across the page
        // boundary gets no second label.
        String lastShortTime = pageNo != 0 ? mlist.get(start - 1).getMomentList().getShortTime() : null;
        // Distinct labels of this page, in order of first appearance.
        List<String> stamp = new ArrayList<>();
        for (MomentList momentList : momentLists) {
            if (!stamp.contains(momentList.getShortTime())) {
                stamp.add(momentList.getShortTime());
            }
            mlist.add(new FriendDiscoverEnity(FriendDiscoverEnity.ITEM_CONTENT, momentList));
        }
        Log.e("splash", "list size = " + mlist.size());
        // For each label, the first moment row from start that carries it gets a label row
        // inserted before it. Labels are handled in order of first appearance, so each insertion
        // only shifts rows later labels have not reached. If the previous page ended in group X
        // and the new moments are X, X, Y, the two X rows join that group unlabelled and label Y
        // goes before the Y row.
        for (String shortTime : stamp) {
            for (int i = start; i < mlist.size(); i++) {
                FriendDiscoverEnity bean = mlist.get(i);
                if (bean.getItemType() == FriendDiscoverEnity.ITEM_CONTENT) {
                    String momentShortTime = bean.getMomentList().getShortTime();
                    if (pageNo != 0) {
                        if (momentShortTime.equals(shortTime) && !momentShortTime.equals(lastShortTime)) {
                            mlist.add(i, new FriendDiscoverEnity(FriendDiscoverEnity.ITEM_YEAR, momentShortTime));
                            break;
                        }
                    } else {
                        if (momentShortTime.equals(shortTime)) {
                            mlist.add(i, new FriendDiscoverEnity(FriendDiscoverEnity.ITEM_YEAR, momentShortTime));
                            break;
                        }
                    }
                }
            }
        }
        // Page 0 hands mlist to the adapter and sets up load-more; later pages only refresh
        // because the adapter already holds mlist.
        if (pageNo == 0) {
            discoverAdapter.setNewInstance(mlist);
            discoverAdapter.getLoadMoreModule().setEnableLoadMore(true);
            discoverAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
            discoverAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        } else {
            discoverAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void discoverError() {
        dismissLoading();
        // A failed first page shows the empty text and gives the adapter a separate empty list;
        // the next page 0 success hands mlist back to it.
        if(pageNo==0){
            tvNoDiscover.setVisibility(View.VISIBLE);
            discoverAdapter.setNewInstance(new ArrayList<>());
        }else{
            // Undoes onLoadMore's increment, so a retry asks for the same page.
            pageNo--;
            discoverAdapter.getLoadMoreModule().loadMoreFail();
        }

    }


    @Override
    public void onLoadMore() {
        // pageNo is raised before the request; discoverError lowers it again if that page fails.
        if (!isLastPage) {
            pageNo++;
            mPresenter.getDiscover(friendId, pageNo);
        }
    }

}
