/*
 * Shows one user's profile page, which is either the signed-in user's own profile or someone
 * else's. The page has a collapsing header, follower and following counts, friend and stranger
 * action rows, and a tabbed pager of content fragments. The friendId extra decides the mode: an id
 * that resolves to a stored group closes the page, the user's own id is rendered from shared
 * preferences, and any other id is fetched through the presenter on every resume. The presenter
 * answers through IFriendsInformationView callbacks. These append fragments and their titles to
 * the parallel all and tabs lists and set the has*Data flags, and checkData rebuilds the pager
 * only after both the group chain and the short-video chain have reported. Follow, mute,
 * blacklist, delete, calls and friend-request accept or reject go through the presenter or
 * APIService, and their outcomes reach other screens through LocalBroadcastManager, whose
 * blacklist and delete actions this page also listens to.
 */
package co.jaldalio.chatapp.activity;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.FragmentAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IFriendsInformationView;
import co.jaldalio.chatapp.fragment.FriendDiscoverFragment;
import co.jaldalio.chatapp.fragment.FriendFileFragment;
import co.jaldalio.chatapp.fragment.GroupFragment;
import co.jaldalio.chatapp.fragment.MediaFragment;
import co.jaldalio.chatapp.fragment.ShortVideoFragment;
import co.jaldalio.chatapp.fragment.VoiceFragment;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BeliveUserInfo;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.DiscoverList;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.FriendRequestHandleResult;
import co.jaldalio.chatapp.model.FriendRequestRecord;
import co.jaldalio.chatapp.model.MomentList;
import co.jaldalio.chatapp.model.MorePopBean;
import co.jaldalio.chatapp.model.MorePopBeanUnity;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.NewFriendsBean;
import co.jaldalio.chatapp.model.PaginationResult;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.ShortVideoModel;
import co.jaldalio.chatapp.model.SystemType;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.FriendInformationPresener;
import co.jaldalio.chatapp.utils.ClipboardUtils;
import co.jaldalio.chatapp.utils.DensityUtil;
import co.jaldalio.chatapp.utils.FriendRequestStore;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.GlobalTip;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.LevelIconUtil;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.NumberFormatUtil;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.VideoRepository;
import co.jaldalio.chatapp.view.PopupWindowWrapper;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;
import co.jaldalio.chatapp.view.dialog.BottomCommonDialog;
import co.jaldalio.chatapp.view.dialog.BottomDialog;
import co.jaldalio.chatapp.view.dialog.CustomDialog;
import co.jaldalio.chatapp.view.dialog.ProfileMoreSheet;
import co.jaldalio.chatapp.view.dialog.RejectFriendRequestSheet;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import rx.Observer;

/**
 * Acts as both the screen and the view callback target for FriendInformationPresener, so its
 * callback methods may be called off the main thread. Most of them therefore hop back through
 * runOnUiThread or a main-looper Handler before touching views.
 */
public class FriendsInformationActivity extends BaseActivity<IFriendsInformationView, FriendInformationPresener> implements IFriendsInformationView {
    /**
     * Intent key for a pending friend request id; the value is looked up in FriendRequestStore and
     * sent to APIService when the request is accepted or rejected.
     */
    public static final String EXTRA_REQUEST_ID = "friendRequestId";
    @BindView(R.id.tv_uc_title)
    TextView toolbarTitle;// 用于显示滑动时的标题

    @BindView(R.id.ll_add_friend)
    LinearLayout llAddFriend;
    @BindView(R.id.ll_stranger)
    LinearLayout llStranger;
    @BindView(R.id.ll_video_call)
    LinearLayout llVideoCall;
    @BindView(R.id.ll_voice_call)
    LinearLayout llVoiceCall;
    @BindView(R.id.ll_go_chat)
    LinearLayout llGoChat;

    @BindView(R.id.vp_friend)
    ViewPager2 vpFriend;

    @BindView(R.id.ll_friend)
    LinearLayout llFriend;
    @BindView(R.id.ll_mute)
    LinearLayout llMute;
    @BindView(R.id.ll_more)
    LinearLayout llMore;

    @BindView(R.id.rl_friend_info)
    RelativeLayout rlFriendInfo;
    @BindView(R.id.appbar_layout)
    AppBarLayout appbarLayout;
    @BindView(R.id.friend_tab)
    TabLayout friendTab;
    @BindView(R.id.tv_center_nickname)
    TextView tvCenterNickName;
    @BindView(R.id.profileImage)
    ImageView profileImage;
    @BindView(R.id.iv_friend_cover)
    ImageView ivFriendCover;
    @BindView(R.id.iv_friend_level)
    ImageView ivFriendLevel;
    @BindView(R.id.tv_friend_edit)
    TextView tvEdit;
    @BindView(R.id.iv_friend_qr)
    ImageView ivFriendQr;
    @BindView(R.id.tv_id)
    TextView tvId;
    /**
     * Created lazily on the first clear-messages tap and then reused, so its item listener is
     * registered only once.
     */
    private BottomDialog bottomDialog;
    @BindView(R.id.tv_chat_mute)
    TextView tvChatMute;//静音按钮文字

    @BindView(R.id.ll_friend_follow)
    LinearLayout llFriendFollow;
    @BindView(R.id.tv_friend_follow_status)
    TextView tvFriendFollowStatus;
    @BindView(R.id.iv_friend_follow_status)
    ImageView ivFriendFollowStatus;
    @BindView(R.id.ll_friend_channel)
    LinearLayout llFriendChannel;
    @BindView(R.id.img_item_card)
    CardView mCardView;
    @BindView(R.id.rl_friend_following)
    LinearLayout rlFriendFollowing;
    @BindView(R.id.tv_admin_following_amount)
    TextView tvFriendFollowingAmount;
    @BindView(R.id.tv_admin_following_amount_title)
    TextView tvFriendFollowingAmountTitle;
    @BindView(R.id.rl_friend_follower)
    LinearLayout rlFriendFollower;
    @BindView(R.id.tv_admin_follower_amount)
    TextView tvFriendFollowerAmount;
    @BindView(R.id.tv_admin_follower_amount_title)
    TextView tvFriendFollowerAmountTitle;

    @BindView(R.id.ll_stranger_follow)
    LinearLayout llStrangerFollow;
    @BindView(R.id.tv_stranger_follow_status)
    TextView tvStrangerFollowStatus;
    @BindView(R.id.iv_stranger_follow)
    ImageView ivStrangerFollow;
    @BindView(R.id.view_diver_1)
    View viewDiver1;
    @BindView(R.id.view_diver_2)
    View viewDiver2;

    @BindView(R.id.ll_request_handle)
    LinearLayout llRequestHandle;
    @BindView(R.id.tv_apply_status)
    TextView tvApplyStatus;
    @BindView(R.id.tv_request_note)
    TextView tvRequestNote;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_chat_mute)
    ImageView ivChatMute;
    @BindView(R.id.rl_container_top)
    RelativeLayout rlContainerTop;
    @BindView(R.id.ll_friend_name_text)
    LinearLayout llFriendNameText;

    /**
     * Set from the isGroup extra; for statuses 0, 3, 4 and 6 it routes the add-friend visibility
     * decision through mPresenter.isShowAddFriend(groupId) instead of showing the stranger row
     * directly.
     */
    private boolean isGroup;
    /**
     * all and tabs are parallel lists: every fragment is added together with its title at the same
     * index, because the TabLayoutMediator labels tab N with tabs.get(N) while the adapter shows
     * all.get(N).
     */
    private List<Fragment> all;
    private List<String> tabs;
    /**
     * True only when the last loaded status was 1; it decides between the friend row and the
     * stranger row in showAddFriend, and between hiding video call and showing add-friend in
     * isShowFoucsButton.
     */
    private boolean isFriend;
    /**
     * Stays false until isShowFoucsButton has both the user and friend data and a non-null
     * isFollow, so follow taps before that point are ignored instead of sending a request with an
     * unknown state.
     */
    private boolean canClickStrangerFollow;
    private FragmentAdapter fragmentAdapter;
    /**
     * Profile data from the last showView; null until the first friend-info response, which is why
     * click handlers that read it check for null first.
     */
    private FriendInfo.DataBean bean;
    private String friendId;
    private String groupId;
    private String applyMsg;
    private BottomDialog bottomCopyDialog;
    private MyBroadCastReceiver broadcastReceiver;
    /**
     * Key into FriendRequestStore; when empty, the agree and reject actions do nothing.
     */
    private String requestId;
    private Map<String, Integer> fragmentTagToIndexMap;

    //朋友圈片段
    private FriendDiscoverFragment friendDiscoverFragment;
    /**
     * Created anew on each showVoice call that carries a non-empty list, unlike the discover,
     * video and bookmark fragments, which are guarded by a null check.
     */
    private VoiceFragment voiceFragment;
    private MediaFragment mediaFragment;
    private FriendFileFragment friendFileFragment;
    private GroupFragment groupFragment;

    /**
     * Null means the follow state is not known yet; isShowFoucsButton waits for a non-null value,
     * and the follow click treats null the same as false via Boolean.TRUE.equals.
     */
    private Boolean isFollow; //登录用户是否已关注该用户  true 已经关注 false 没有关注
    private int friendFollowerCount;

    /**
     * Kept so that updateVP can detach the previous mediator before attaching a new one whenever
     * the fragment list is rebuilt.
     */
    private TabLayoutMediator tabLayoutMediator;
    private ShortVideoFragment shortVideoFragment;
    private ShortVideoFragment bookFragment;
    private int flBottomHeight;
    private int rlContainerTopOriginalHeight;
    private boolean hasAdjustedForHiddenBottom;
    private boolean toolbarCollapsed;

    private List<MorePopBeanUnity> morePopBeanUnities = new ArrayList<>();
    @BindView(R.id.fl_bottom)
    FrameLayout flBottom;

    /**
     * Shows the pinned toolbar title once the app bar has scrolled more than its total range minus
     * 180dp, mirroring the current nickname text into the toolbar title on every offset change.
     */
    private final AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            // Offset callbacks can arrive while views are not bound, so the listener bails out
            // instead of dereferencing null views.
            if (toolbarTitle == null || tvCenterNickName == null) {
                return;
            }
            // For example, with a total scroll range of 900px and 180dp converting to 540px,
            // collapseDistance is 360. An offset of -400 then counts as collapsed, while -300 does
            // not; if the range is smaller than 180dp, the distance goes negative and any non-zero
            // offset collapses.
            int collapseDistance = appBarLayout.getTotalScrollRange() - DensityUtil.dip2px(getApplicationContext(), 180);
            toolbarTitle.setText(tvCenterNickName.getText() + "");
            // An offset of 0 means fully expanded, so it never counts as collapsed, even when
            // collapseDistance is negative.
            boolean collapsed = offset != 0 && Math.abs(offset) > collapseDistance;
            updateToolbarCollapseState(collapsed);
        }
    };
    /**
     * Readiness flags shared by the callback chains: hasFriendData and hasVoiceData together
     * unlock updateGroup, and hasUserData together with hasFriendData unlocks the follow buttons.
     */
    private boolean hasUserData;
    private boolean hasVoiceData;
    private boolean hasFriendData;
    /**
     * Builds the more-menu model: two text-image entries, a divider, a blacklist toggle whose
     * label key flips on isBlack, and a delete entry.
     */
    private List<MorePopBeanUnity> initAdapterList(boolean isBlack) {
        List<MorePopBeanUnity> beanUnities = new ArrayList<>();
        beanUnities.add(new MorePopBeanUnity(MorePopBeanUnity.TYPE_TEXT_IMAGE, new MorePopBean(R.drawable.icon_more_set_background, "setting_chat_background_images")));
        beanUnities.add(new MorePopBeanUnity(MorePopBeanUnity.TYPE_TEXT_IMAGE, new MorePopBean(R.drawable.icon_more_delete_message, "clear_message")));
        beanUnities.add(new MorePopBeanUnity(MorePopBeanUnity.TYPE_DIVER, 4));
        beanUnities.add(new MorePopBeanUnity(MorePopBeanUnity.TYPE_TEXT_IMAGE, new MorePopBean(R.drawable.icon_more_add_black, isBlack ? "set_receive_msg" : "set_resfuse_msg")));
        beanUnities.add(new MorePopBeanUnity(MorePopBeanUnity.TYPE_TEXT_IMAGE, new MorePopBean(R.drawable.icon_more_delete_friend, "del_friend")));
        return beanUnities;
    }

    @Override
    protected FriendInformationPresener createPresenter() {
        return new FriendInformationPresener();
    }

    /**
     * Request codes for startActivityForResult. REQUEST_FLOAT_WINDOW, REQUEST_VERIFY_PASS and
     * MODIFYREMAKE are handled in onActivityResult; FRIENDVERIFY results get only the default
     * handling.
     */
    private static final int FRIENDVERIFY = 100;
    private static final int MODIFYREMAKE = 200;
    private static final int FRIENDINFOSETTING = 300;
    private static final int REQUEST_FLOAT_WINDOW = 20;
    private static final int REQUEST_VERIFY_PASS = 400;


    @Override
    protected void initView() {
        // All extras are optional: friendId may be null, which makes isSelf false and skips the
        // onResume fetch.
        if (getIntent() != null) {
            friendId = getIntent().getStringExtra("friendId");
            groupId = getIntent().getStringExtra("groupId");
            applyMsg = getIntent().getStringExtra("applyMsg");
            requestId = getIntent().getStringExtra(EXTRA_REQUEST_ID);
            isGroup = getIntent().getBooleanExtra("isGroup", false);//是否是群组跳转而来
        }

        // An id that matches a stored group or a stored group or P2P conversation is not a user
        // profile, so the page closes before registering the receiver or creating the pager.
        if (isStoredGroupId(friendId)) {
            finish();
            return;
        }

        //注册广播
        registerMyBroCastreceiver();
        //设置头部布局
        applyProfileHeaderStyle(isSelf());
        //请求数据
        fetchData();
    }

    /**
     * Resets the fragment and title lists and attaches a fresh adapter before any callback can
     * append to them, then starts the loading chain for friendId.
     */
    private void fetchData() {
        all = new ArrayList<>();
        tabs = new ArrayList<>();
        fragmentAdapter = new FragmentAdapter(this);
        vpFriend.setAdapter(fragmentAdapter);
        // Pads the pager for the bottom system inset, since the activity runs edge to edge.
        InsetHelper.applyBottomInset(vpFriend);

        // The loading indicator stays up until updateVP, or until an error or timeout callback,
        // dismisses it.
        showLoading();
        getFriendData(friendId);
    }

    /**
     * Starts two independent chains: the discover chain, which leads to the group data, and the
     * short-video chain. For the user's own profile, the three fixed tabs are built and shown at
     * once, before any response arrives.
     */
    private void getFriendData(String userId) {
        if (isStoredGroupId(userId)) {
            return;
        }
        // On the own profile, the discover, short-video and bookmark tabs always appear, even with
        // no content, and the bottom action bar is hidden.
        if (isSelf()) {
            ensureSelfProfileTabs();
            hideFlbottom();
            updateVP();
        }
        // The discover response either finishes the group chain (own profile) or triggers
        // getOtherData for another user.
        mPresenter.getDiscover(userId, 0);
        mPresenter.requestSvDetail(userId, 1);
        if (isSelf()) {
            mPresenter.requestUserSvDetail(userId);
        }
    }

    /**
     * Creates each own-profile tab at most once. Because the later showDiscover, showVideos and
     * showBookVideos callbacks test the same fields for null, they never add a second copy.
     */
    private void ensureSelfProfileTabs() {
        if (friendDiscoverFragment == null) {
            friendDiscoverFragment = FriendDiscoverFragment.newInstance(friendId);
            all.add(friendDiscoverFragment);
            tabs.add(getResources().getString(R.string.dongtai));
        }
        if (shortVideoFragment == null) {
            shortVideoFragment = ShortVideoFragment.newInstance(friendId, false);
            all.add(shortVideoFragment);
            tabs.add(getResources().getString(R.string.type_shortvideo));
        }
        if (bookFragment == null) {
            bookFragment = ShortVideoFragment.newInstance(friendId, true);
            all.add(bookFragment);
            tabs.add(getResources().getString(R.string.type_bookmark));
        }
    }

    /**
     * Compares against the stored userId with an empty default. TextUtils.equals returns false for
     * a null friendId against "", so a missing extra never counts as self.
     */
    private boolean isSelf() {
        return TextUtils.equals(friendId, SharedPrefsHelper.getValue("userId", ""));
    }

    /**
     * Returns true when exactly one GroupInfo row has this group id, or when exactly one
     * conversation with this conId has a group or P2P chat type. Empty ids, a missing DAO session
     * and any query exception all give false.
     */
    private boolean isStoredGroupId(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            return false;
        }
        try {
            if (MyApplication.getInstance().getDaoSession() == null) {
                return false;
            }
            List<GroupInfo> groupInfos = MyApplication.getInstance().getDaoSession().getGroupInfoDao()
                    .queryBuilder()
                    .where(GroupInfoDao.Properties.GroupId.eq(targetId))
                    .list();
            // Requires exactly one match; zero rows, or more than one, fall through to the
            // conversation check.
            if (groupInfos != null && groupInfos.size() == 1) {
                return true;
            }
            List<ConversationBean> conversations = MyApplication.getInstance().getDaoSession()
                    .getConversationBeanDao()
                    .queryBuilder()
                    .where(ConversationBeanDao.Properties.ConId.eq(targetId))
                    .list();
            // Only a single matching conversation is checked, and its chatType must be either
            // CHAT_TYPE_GROUP or CHAT_TYPE_P2P for the result to be true.
            if (conversations != null && conversations.size() == 1) {
                int chatType = conversations.get(0).chatType;
                return chatType == MsgType.CHAT_TYPE_GROUP || chatType == MsgType.CHAT_TYPE_P2P;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    // 注册本地广播接收者
    private void registerMyBroCastreceiver() {
        // Listens for system messages, blacklist and delete results, and follow-count changes;
        // MyBroadCastReceiver handles each action.
        broadcastReceiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.jaldalio.chatapp_broadcast_system_message_type");
        intentFilter.addAction("co.jaldalio.chatapp.removelabel.blacklist");
        intentFilter.addAction("co.jaldalio.chatapp.friend.delete");
        intentFilter.addAction("co.jaldalio.chatapp_update_user_follow_count");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Runs status-bar setup before attaching the offset listener, so header heights are
        // already sized when the first offset arrives.
        initStatus();
        initListener();
    }

    private void initStatus() {
        // Draws behind the status bar; applyStatusBarSpace then pads the header so the content
        // clears it.
        StatusBarUtil.setFullScreenStatusBar(this, R.color._F6FAF9);
        setTransparent(false);
        applyStatusBarSpace();
    }

    /**
     * Sizes the status spacer to the status-bar height, and the header spacer, pinned toolbar
     * spacer and toolbar to the status bar plus 54dp. A fallback height is applied first, then the
     * real inset replaces it when insets are dispatched.
     */
    private void applyStatusBarSpace() {
        View statusSpace = findViewById(R.id.v_friend_status);
        View bodySpace = findViewById(R.id.v_friend_header_space);
        View toolbarSpace = findViewById(R.id.toolbar_pin);
        View toolbar = findViewById(R.id.toolbar);
        int fallbackStatusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        int toolbarHeight = DensityUtil.dip2px(this, 54);

        updateFriendHeaderInset(statusSpace, bodySpace, toolbarSpace, toolbar, fallbackStatusBarHeight, toolbarHeight);

        View insetSource = statusSpace != null ? statusSpace : bodySpace;
        if (insetSource == null) {
            return;
        }
        // The listener sits on whichever spacer exists, so the heights update whenever the window
        // insets change.
        ViewCompat.setOnApplyWindowInsetsListener(insetSource, (view, insets) -> {
            int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            // Some windows report a zero top inset; the measured fallback keeps the header from
            // collapsing to only the toolbar height.
            if (statusBarHeight <= 0) {
                statusBarHeight = fallbackStatusBarHeight;
            }
            updateFriendHeaderInset(statusSpace, bodySpace, toolbarSpace, toolbar, statusBarHeight, toolbarHeight);
            return insets;
        });
        ViewCompat.requestApplyInsets(insetSource);
    }

    /**
     * For example, with a 72px status bar and a 162px toolbar, the status spacer becomes 72px, and
     * the body spacer, toolbar spacer and toolbar become 234px each.
     */
    private void updateFriendHeaderInset(View statusSpace, View bodySpace, View toolbarSpace, View toolbar, int statusBarHeight, int toolbarHeight) {
        updateStatusSpaceHeight(statusSpace, statusBarHeight);

        // Negative heights are clamped to 0, so the header is never shorter than the toolbar
        // itself.
        int headerHeight = Math.max(statusBarHeight, 0) + toolbarHeight;
        updateStatusSpaceHeight(bodySpace, headerHeight);
        updateStatusSpaceHeight(toolbarSpace, headerHeight);
        updateStatusSpaceHeight(toolbar, headerHeight);
    }

    /**
     * Skips null views and non-positive heights, and changes nothing when the height already
     * matches. This avoids a relayout on every repeated insets dispatch.
     */
    private void updateStatusSpaceHeight(View view, int height) {
        if (view == null || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null || params.height == height) {
            return;
        }
        params.height = height;
        view.setLayoutParams(params);
    }

    private void initListener() {
        // Removed again in onDestroy, so the listener does not outlive the activity.
        appbarLayout.addOnOffsetChangedListener(offsetChangedListener);
    }

    /**
     * Acts only on a change of state, so the many offset callbacks during a scroll do not
     * repeatedly reset the colours. Collapsed gives a visible title and a solid toolbar and status
     * bar; expanded gives a hidden title and transparent colours.
     */
    private void updateToolbarCollapseState(boolean collapsed) {
        if (toolbarCollapsed == collapsed) {
            return;
        }
        toolbarCollapsed = collapsed;
        toolbarTitle.setVisibility(collapsed ? View.VISIBLE : View.GONE);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, collapsed
                ? R.color._F6FAF9
                : R.color.translate));
        if (getWindow() != null) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, collapsed
                    ? R.color._F6FAF9
                    : R.color.translate));
        }
    }

    /**
     * Applies the fixed back icon, the edit-button text colour and the pill background used on the
     * light header.
     */
    private void setTransparent(boolean transparent) {
        ivBack.setImageResource(R.drawable.icon_nav_back);
        tvEdit.setTextColor(ContextCompat.getColor(this, R.color._070808));
        tvEdit.setBackgroundResource(R.drawable.bg_nav_pill_white);
    }

    //更多的监听
    private void initMoreListener(View view) {
        // Callbacks for the profile more sheet; each destructive action asks for confirmation
        // before calling the presenter, and the presenter's answer arrives later through the
        // matching view callback.
        PopupWindowWrapper.OnItemClickListener listener = new PopupWindowWrapper.OnItemClickListener() {
            @Override
            public void setChatBackGround() {
                startActivity(new Intent(FriendsInformationActivity.this, ChatBackgroundSettingActivity.class)
                        .putExtra("conId", friendId));
            }

            @Override
            public void deleteFriend() {
                BottomCommonDialog bottomCommonDialog = new BottomCommonDialog(FriendsInformationActivity.this);
                // Reads bean.getNickName(), so the sheet depends on the profile having loaded
                // before the menu is opened.
                bottomCommonDialog.setDetial(getResources().getString(R.string.please_contact) + bean.getNickName() +
                        getResources().getString(R.string.delete_friend_tip));
                bottomCommonDialog.setEnsureOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomCommonDialog.dismiss();
                        showLoading();
                        mPresenter.deletFriend(friendId);
                    }
                }, getResources().getString(R.string.tv_ensure));
                bottomCommonDialog.setFootOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomCommonDialog.dismiss();
                    }
                }, getResources().getString(R.string.cancel));

                bottomCommonDialog.show();
            }

            @Override
            public void addBlackList() {
                BottomCommonDialog bottomCommonDialog = new BottomCommonDialog(FriendsInformationActivity.this);
                bottomCommonDialog.setDetial(getResources().getString(R.string.refuse_person));
                bottomCommonDialog.setEnsureOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomCommonDialog.dismiss();
                        showLoading();
                        mPresenter.addUserInBlack(friendId);
                    }
                }, getResources().getString(R.string.tv_ensure));
                bottomCommonDialog.setFootOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomCommonDialog.dismiss();
                    }
                }, getResources().getString(R.string.cancel));
                // The blacklist confirmation can only be closed through its two buttons, not with
                // back or an outside tap.
                bottomCommonDialog.setCancelable(false);
                bottomCommonDialog.setCanceledOnTouchOutside(false);
                bottomCommonDialog.show();
            }

            @Override
            public void clearMessage() {
                // The dialog is built once; later taps reuse it with the same listener.
                if (bottomDialog == null) {
                    bottomDialog = new BottomDialog(FriendsInformationActivity.this);
                    List<BottomDialogBean> list = new ArrayList<>();
                    list.add(new BottomDialogBean(getResources().getString(R.string.clear_chat_message_content), ContextCompat.getColor(FriendsInformationActivity.this, R.color.bottom_dialog_content_tv_color)));
                    bottomDialog.setDialogData(list);
                    bottomDialog.setDialogFooter(new BottomDialogBean(getResources().getString(R.string.cancel), ContextCompat.getColor(FriendsInformationActivity.this, R.color.red_alert_color)));
                    // The only list item is the clear action; clearSuccess or clearFail reports
                    // the result.
                    bottomDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, String item) {
                            mPresenter.clearChatMessageContent(friendId);
                        }
                    });
                }
                bottomDialog.show();

            }

            @Override
            public void removeBlackList() {
                showLoading();
                mPresenter.removeUserBlack(friendId);
            }

            @Override
            public void quitGroup() {

            }
        };
        // The sheet receives the current isInBlackList, which RemoveBlackSuccess and showView keep
        // up to date, so it can offer either add or remove.
        new ProfileMoreSheet(this, isInBlackList, listener).show();
    }


    @OnClick({R.id.iv_back, R.id.ll_add_friend, R.id.ll_go_chat, R.id.ll_more, R.id.tv_friend_edit, R.id.ll_mute, R.id.ll_video_call,
            R.id.ll_voice_call, R.id.rl_friend_follower, R.id.rl_friend_following, R.id.ll_friend_follow, R.id.ll_stranger_follow,
            R.id.tv_request_reject, R.id.tv_request_agree})
    public void onViewClicked(View view) {
        // Single click handler for all bound buttons; each case checks its own preconditions, such
        // as a loaded bean or self mode.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_add_friend:
                // Reads bean without a null check, so this button is expected to be tappable only
                // after showView has set bean.
                int status = bean.getStatus();
                // Status 2 is answered directly through handleApply, and a later jumpChatMessage
                // then adds the friend. Statuses 0, 3, 4, 5 and 6 open the verification screen,
                // and status 1 does nothing here.
                if ((status == 2)) {
                    showLoading();
                    mPresenter.handleApply(friendId);
                } else if (status == 0 || status == 3 || status == 4 || status == 5 || status == 6) {
                    startActivityForResult(new Intent(FriendsInformationActivity.this, AddFriendVerifyActivity.class)
                            .putExtra("friendId", friendId)
                            .putExtra("isInBlackList", isInBlackList), FRIENDVERIFY);
                }
                break;
            case R.id.ll_friend_follow:
            case R.id.ll_stranger_follow:
                // The friend and stranger follow buttons share one path; the current state is
                // passed so the presenter can choose between follow and unfollow, and
                // followSuccess or unFollowSuccess updates the UI.
                if (canClickStrangerFollow) {
                    showLoading();
                    mPresenter.followOrUnUser(friendId, Boolean.TRUE.equals(isFollow));
                }
                break;

            case R.id.ll_go_chat:
                goToChatMessageActivity();
                break;
            case R.id.ll_more:
                initMoreListener(view);
                break;
            case R.id.ll_mute:
                //添加静音事件
                if (bean != null) {
                    // The server flag is inverted: if messages are currently received, the request
                    // turns receiving off, and showMute confirms the new state.
                    boolean Mute = bean.isIsReceiveMsg();
                    showLoading();
                    if (Mute) {
                        mPresenter.checkedReceiveMsg(friendId, false);
                    } else {
                        mPresenter.checkedReceiveMsg(friendId, true);
                    }
                }
                break;

            case R.id.ll_video_call:
                // Calls need overlay permission; without it, the user is sent to settings, and the
                // call is not started automatically when they return.
                if (!Settings.canDrawOverlays(this)) {
                    requestFloat();
                } else {
                    videoCall();
                }
                break;
            case R.id.ll_voice_call:
                if (!Settings.canDrawOverlays(this)) {
                    requestFloat();
                } else {
                    voiceCall();//语音通话
                }
                break;
            case R.id.rl_friend_follower:
                // Follower and following lists open only on the user's own profile; on other
                // profiles the counts are display-only.
                if (isSelf()) {
                    startActivity(new Intent(view.getContext(), UserFollowActivity.class)
                            .putExtra("selectType", 1)
                            .putExtra("userId", friendId));
                }
                break;
            case R.id.rl_friend_following:
                // selectType is left unset here, so the follow list opens with its default
                // selection, while the follower branch passes 1.
                if (isSelf()) {
                    startActivity(new Intent(view.getContext(), UserFollowActivity.class)
                            .putExtra("userId", friendId));
                }
                break;
            case R.id.tv_friend_edit:
                if (bean != null) {
                    Intent intent = new Intent(this, ModifyFriendRemakeActivity.class);
                    intent.putExtra("friendId", friendId);
                    // An existing remark is passed for editing; the new one comes back through
                    // MODIFYREMAKE in onActivityResult.
                    if (!TextUtils.isEmpty(bean.getSpecialNickName())) {
                        intent.putExtra("remake", bean.getSpecialNickName());
                    }
                    intent.putExtra("tag", "");
                    intent.putExtra("isBlackList", isInBlackList);
                    startActivityForResult(intent, MODIFYREMAKE);
                }
                break;

            case R.id.tv_request_agree:
                // Accepting needs both the loaded profile and a request id; the verify screen
                // returns through REQUEST_VERIFY_PASS.
                if (bean != null && !TextUtils.isEmpty(requestId)) {
                    startActivityForResult(FriendVerifyPassActivity.intent(this,
                                    requestId,
                                    friendId,
                                    bean.getNickName()),
                            REQUEST_VERIFY_PASS);
                }
                break;
            case R.id.tv_request_reject:
                if (bean != null) {
                    new RejectFriendRequestSheet(
                            this,
                            bean.getNickName(),
                            bean.getIcon(),
                            friendId,
                            reason -> {
                                rejectRequest(reason);
                                // The sheet's callback is a Kotlin function type, so it must
                                // return Unit.INSTANCE.
                                return Unit.INSTANCE;
                            }
                    ).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Refuses to start when another call is active, because a channel name is set, or when a
     * meeting is active, and refuses without network access. Otherwise it asks for record-audio
     * and storage permission before opening the voice screen and closing this page.
     */
    private void voiceCall() {
        EngineConfig config = MyApplication.getInstance().mEngineConfig;
        // A non-empty channelName means a call is in progress; callType 2 picks the video wording
        // of the toast, any other value the voice wording.
        if (config != null && !TextUtils.isEmpty(config.channelName)) {
            if (config.callType == 2) {//判断是不是视频通话
                ToastUtil.showCenter(this, getString(R.string.calling_video_please_try_again_later));
            } else {
                ToastUtil.showCenter(this, getString(R.string.calling_voice_please_try_again_later));
            }
        } else if (MeetingSessionManager.getInstance().isMeetingActive()) {//判断是否在会议中
            ToastUtil.showCenter(this, getResources().getString(R.string.meeting_cant_call));
        } else if (!TextUtils.isEmpty(friendId)) {
            // The network check comes before the permission request, so the user is not prompted
            // for permissions while offline.
            if (PhoneUtil.NetworkConnected(this)) {
                //检查权限
                XXPermissions.with(this)
                        .permission(PermissionLists.getRecordAudioPermission())
                        .permission(PermissionLists.getWriteExternalStoragePermission())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                // Proceeds only when every requested permission was granted; a
                                // partial grant shows the refusal toast instead.
                                if (deniedList.isEmpty()) {
                                    startActivity(new Intent(FriendsInformationActivity.this, VoiceChatActivity.class)
                                            .putExtra("friendId", friendId));
                                    sendMyBroadcast();
                                    // Result code 200 with isSelector=true tells the caller that
                                    // this page moved on to another screen.
                                    setResult(200, getIntent().putExtra("isSelector", true));
                                    finish();
                                } else {
                                    ToastUtil.showCenter(FriendsInformationActivity.this, getResources().getString(R.string.permission_refuse_tip));
                                }
                            }
                        });
            } else {
                showNetErrorDialog();
            }
        }
    }

    /**
     * Same checks and flow as voiceCall, but it also asks for camera permission and opens the
     * one-to-one video screen.
     */
    private void videoCall() {
        EngineConfig config = MyApplication.getInstance().mEngineConfig;
        if (config != null && !TextUtils.isEmpty(config.channelName)) {
            if (config.callType == 2) {//判断是不是视频通话
                ToastUtil.showCenter(this, getString(R.string.calling_video_please_try_again_later));
            } else {
                ToastUtil.showCenter(this, getString(R.string.calling_voice_please_try_again_later));
            }
        } else if (MeetingSessionManager.getInstance().isMeetingActive()) {//判断是否在会议中
            ToastUtil.showCenter(this, getResources().getString(R.string.meeting_cant_call));
        } else if (!TextUtils.isEmpty(friendId)) {
            if (PhoneUtil.NetworkConnected(this)) {
                //检查权限
                XXPermissions.with(this)
                        .permission(PermissionLists.getCameraPermission())
                        .permission(PermissionLists.getRecordAudioPermission())
                        .permission(PermissionLists.getWriteExternalStoragePermission())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                if (deniedList.isEmpty()) {
                                    startActivity(new Intent(FriendsInformationActivity.this, VideoOneToOneActivity.class)
                                            .putExtra("friendId", friendId));
                                    sendMyBroadcast();
                                    setResult(200, getIntent().putExtra("isSelector", true));
                                    finish();
                                } else {
                                    ToastUtil.showCenter(FriendsInformationActivity.this, getResources().getString(R.string.permission_refuse_tip));
                                }
                            }
                        });
            } else {
                showNetErrorDialog();
            }
        }
    }

    /**
     * Opens the system overlay-permission screen for this package; onActivityResult checks the
     * permission again under REQUEST_FLOAT_WINDOW.
     */
    private void requestFloat() {
        AreYouSureDialog dialog = new AreYouSureDialog(this);
        dialog.setContent(getString(R.string.please_open_float_permission));
        dialog.setSureText(getString(R.string.set_now));
        dialog.setOnSureCliclListener(() -> {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_FLOAT_WINDOW);
        });
        dialog.show();
    }


    /**
     * Single-button notice used when no network is available before a call.
     */
    private void showNetErrorDialog() {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setDetial(getResources().getString(R.string.this_internet_not_to_use));
        customDialog.hideCancleBtn();
        customDialog.setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        }, getResources().getString(R.string.tv_ensure));
        customDialog.setEnsureTxtColor(getResources().getColor(R.color.bottom_dialog_head_tv_color));

        customDialog.show();
    }


    @Override
    public void goToChatMessageActivity() {
        // Can be reached from a click or from a presenter callback, so it moves to the UI thread.
        // It does nothing when friendId is empty.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (!TextUtils.isEmpty(friendId)) {
                    Intent intent = new Intent(FriendsInformationActivity.this, ChattingMessageActivity.class);
                    intent.putExtra("conId", friendId);
                    startActivity(intent);
                    sendMyBroadcast();
                    // Marks the caller's result before finishing, the same as the call paths do.
                    setResult(200, getIntent().putExtra("isSelector", true));
                    finish();
                }
            }
        });
    }

    /**
     * Mirrors bean's blacklist flag for the more sheet and the call extras; showView sets it, and
     * the blacklist callbacks update it.
     */
    private boolean isInBlackList;

    @Override
    public void onTimeout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(FriendsInformationActivity.this, getResources().getString(R.string.request_time_out));
            }
        });
    }

    // 显示静音
    @Override
    public void showMute(final boolean receiveMsg) {
        // receiveMsg true shows the mute label with the cancel-quiet icon, and false the opposite;
        // showFriend uses the same mapping.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ///更新数据
                if (bean != null) {
                    bean.setIsReceiveMsg(receiveMsg);
                }
                tvChatMute.setText(receiveMsg ? getResources().getString(R.string.mute) : getResources().getString(R.string.cancel_mute));
                ivChatMute.setImageResource(receiveMsg ? R.drawable.icon_cancel_quite : R.drawable.icon_quite);
            }
        });
    }

    /// 取消黑名单
    @Override
    public void RemoveBlackSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // Keeps the page open and syncs both the field and the bean, so the next more
                // sheet shows the add option again.
                isInBlackList = false;
                if (bean != null) {
                    bean.setIsInBlackList(false);
                }
            }
        });
    }

    // 设置黑名单
    @Override
    public void setBlackSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // The success broadcast is also received by this activity's own receiver, which
                // finishes it as well; finish is called directly too.
                isInBlackList = true;
                Intent intent = new Intent("co.jaldalio.chatapp.removelabel.blacklist");
                intent.putExtra("success", true);
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                finish();
            }
        });
    }

    /// 清除消息
    @Override
    public void clearSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(FriendsInformationActivity.this, getResources().getString(R.string.clear_complete));
                // Tells the open chat for this conversation to drop its messages.
                Intent intent = new Intent("co.jaldalio.chatapp_broadcast_clear_message_content");
                intent.putExtra("conId", friendId);
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
            }
        });
    }

    @Override
    public void deletFriend() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                //删除好友成功后,在列表消息里删除改好友
                ToastUtil.shortToast(getApplicationContext(), getResources().getString(R.string.delete_success));
                Intent intent = new Intent();
                intent.setAction("co.jaldalio.chatapp.friend.delete");
                intent.putExtra("success", true);
                // The success flag lets other listeners, including this activity's receiver, close
                // pages that still show the deleted friend.
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                finish();
            }
        });
    }

    //查询联系人发布的最新消息
    @Override
    public void showDiscover(DiscoverList disList) {
        // Adds the discover tab only when there is at least one moment. It is inserted at index 0
        // in both lists, so it stays first and the tab titles stay aligned.
        runOnUiThread(() -> {
            if (disList != null && disList.getData() != null && disList.getData().getList() != null) {
                List<MomentList> momentLists = disList.getData().getList();
                if (momentLists != null && momentLists.size() > 0) {
                    if (friendDiscoverFragment == null) {
                        friendDiscoverFragment = FriendDiscoverFragment.newInstance(friendId);
                        all.add(0, friendDiscoverFragment);
                        tabs.add(0, getResources().getString(R.string.dongtai));
                    }
                }
            }

            // Own profile: there is no group chain, so the group flag is marked done at once.
            // Other users: the chain continues with getOtherData.
            if (isSelf()) {
                hasGroupData = true;
                checkData();
            } else {
                mPresenter.getOtherData(friendId);
            }
        });
    }

    @Override
    public void discoverError() {
        // A failed discover request advances the chain the same way as an empty result, so the
        // page is not left loading.
        if (isSelf()) {
            hasGroupData = true;
            checkData();
        } else {
            mPresenter.getOtherData(friendId);
        }
    }

    @Override
    public void showNoFragment() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Called when there is nothing more to add from the other-data chain; it only
                // marks the group chain done.
                hasGroupData = true;
                checkData();
            }
        });
    }

    //展示语音片段
    @Override
    public void showVoice(List<MessageBean> voicelist) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adds a voice tab only for a non-empty list, then marks the voice data as present
                // so updateGroup can run once the friend data is also in.
                if (voicelist != null && voicelist.size() > 0) {
                    voiceFragment = VoiceFragment.newInstance(friendId, false);
                    all.add(voiceFragment);
                    tabs.add(getResources().getString(R.string.type_voice));
                }

                hasVoiceData = true;
                updateGroup();
            }
        });
    }

    /**
     * Adds the common-group tab once, even if this callback runs again after a later refresh, and
     * always marks the group chain done. An empty list adds no tab.
     */
    @Override
    public void getCommonGroup(List<GroupInfo> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (list.size() > 0) {
                    boolean hasGroupFragment = false;
                    if (all != null) {
                        for (Fragment fragment : all) {
                            if (fragment instanceof GroupFragment) {
                                hasGroupFragment = true;
                                break;
                            }
                        }
                    }
                    if (hasGroupFragment) {
                        hasGroupData = true;
                        checkData();
                        return;
                    }
                    // Builds the fragment from bean's group ids, which assumes showView has
                    // already set bean; updateGroup only requests groups when it has.
                    groupFragment = GroupFragment.newInstance(bean.getCommonGroupIds());
                    if (all != null) {
                        all.add(groupFragment);
                        tabs.add(getResources().getString(R.string.friendlist_qunchat));
                    }
                }

                hasGroupData = true;

                checkData();
            }
        });
    }

    /**
     * hasGroupData and hasSvData are the two gates checkData needs before it builds the pager.
     */
    private boolean hasGroupData;
    private boolean hasSvData;

    /**
     * Builds the pager only once both chains have reported. For example, when the videos respond
     * first, hasSvData is true but nothing is shown until hasGroupData also becomes true.
     */
    private void checkData() {
        if (hasGroupData && hasSvData) {
            // On the own profile with at least one tab, the bottom action bar is hidden before the
            // tabs are shown.
            if (friendId.equals(SharedPrefsHelper.getValue("userId", "")) && !all.isEmpty()) {
                hideFlbottom();
            }
            updateVP();
        }
    }

    @Override
    public void showAddFriend(boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Presenter callbacks can arrive after the user has left, so no views are touched
                // once the activity is finishing.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                Log.e("splash", "群组 是否显示  " + show);
                Log.e("splash", "是否是好友 " + isFriend);
                try {
                    // true shows the action bar with the friend or stranger row chosen by
                    // isFriend; false hides the friend row, the info row, the channel and the
                    // whole bottom bar.
                    if (show) {
                        flBottom.setVisibility(View.VISIBLE);
                        llFriend.setVisibility(isFriend ? View.VISIBLE : View.GONE);
                        llStranger.setVisibility(isFriend ? View.GONE : View.VISIBLE);
                        llFriendChannel.setVisibility(View.VISIBLE);
                        rlFriendInfo.setVisibility(View.GONE);
                    } else {
                        llFriend.setVisibility(View.GONE);
                        rlFriendInfo.setVisibility(View.GONE);
                        llFriendChannel.setVisibility(View.GONE);
                        hideFlbottom();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hides the stranger row along with its container, so it stays hidden if the container is made
     * visible again later.
     */
    private void hideFlbottom() {
        if (flBottom == null) {
            return;
        }
        flBottom.setVisibility(View.GONE);
        llStranger.setVisibility(View.GONE);
    }

    @Override
    public void showSvUseDetail(BeliveUserInfo beliveUserInfo) {
        // Posted to the main looper because it may be delivered off the main thread; a null result
        // is ignored and does not set hasUserData.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed() || beliveUserInfo == null) {
                return;
            }
            hasUserData = true;
            if (isSelf()) {
                // On the own profile, the stats channel is shown while the bottom bar and friend
                // row stay hidden.
                llFriendChannel.setVisibility(View.VISIBLE);
                flBottom.setVisibility(View.GONE);
                llFriend.setVisibility(View.GONE);
            }
            // The follower count is kept in a field so that follow and unfollow can overwrite it
            // with the server's new value.
            friendFollowerCount = beliveUserInfo.getFollowersCountValue();
            tvFriendFollowerAmount.setText(NumberFormatUtil.formatCount(friendFollowerCount));
            tvFriendFollowingAmount.setText(NumberFormatUtil.formatCount(beliveUserInfo.getFollowingCountValue()));
            isShowFoucsButton();
        });
    }

    @Override
    public void notHaveSvUserDetail(String msg) {
        // Treats a missing detail as zero counts so the follow buttons can still appear once the
        // friend data and isFollow are known.
        hasUserData = true;
        friendFollowerCount = 0;
        tvFriendFollowerAmount.setText(NumberFormatUtil.formatCount(0L));
        tvFriendFollowingAmount.setText(NumberFormatUtil.formatCount(0L));
        isShowFoucsButton();
    }

    @Override
    public void showVideos(PaginationResult<ShortVideoModel> videos) {
        // Adds a short-video tab at most once when there are results; an empty page adds no tab.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            List<ShortVideoModel> results = videos.getResult();
            if (results != null && !results.isEmpty()) {
                if (shortVideoFragment == null) {
                    shortVideoFragment = ShortVideoFragment.newInstance(friendId, false);
                    all.add(shortVideoFragment);
                    tabs.add(getResources().getString(R.string.type_shortvideo));
                }
            }
            // On the own profile, the bookmark page is also loaded and showBookVideos closes the
            // video chain; for other users the chain ends here.
            if (isSelf()) {
                mPresenter.requestBookDetail(1);
            } else {
                hasSvData = true;
                checkData();
            }
        });
    }

    @Override
    public void showBookVideos(PaginationResult<ShortVideoModel> videos) {
        // Adds the bookmark tab at most once and always closes the video chain, whether or not
        // there were results.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            List<ShortVideoModel> results = videos.getResult();
            if (results != null && !results.isEmpty()) {
                if (bookFragment == null) {
                    bookFragment = ShortVideoFragment.newInstance(friendId, true);
                    all.add(bookFragment);
                    tabs.add(getResources().getString(R.string.type_bookmark));
                }
            }
            hasSvData = true;
            checkData();
        });
    }

    @Override
    public void showNotVideo(boolean isBook, String msg) {
        // A missing video page on the own profile still goes on to bookmarks. A missing bookmark
        // page, or any missing page for another user, closes the chain.
        if (!isBook && isSelf()) {
            mPresenter.requestBookDetail(1);
        } else {
            hasSvData = true;
            checkData();
        }
    }

    @Override
    public void unFollowSuccess(Integer followerCount) {
        // Skips the update when the activity is going away or the follow views are not bound;
        // otherwise it sets the state to not following and shows the count returned by the server.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed() || ivStrangerFollow == null || tvStrangerFollowStatus == null || ivFriendFollowStatus == null || tvFriendFollowStatus == null) {
                return;
            }
            dismissLoading();
            isFollow = false;
            updateFollowButton(false);
            // Negative counts from the server are shown as 0.
            friendFollowerCount = Math.max(followerCount, 0);
            tvFriendFollowerAmount.setText(NumberFormatUtil.formatCount(friendFollowerCount));

            // follow=0 with the user id lets other screens update this user's follow state.
            Intent intent = new Intent("co.jaldalio.chatapp_update_follow_status");
            intent.putExtra("follow", 0);
            intent.putExtra("userId", friendId);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
        });
    }

    @Override
    public void followSuccess(Integer followerCount) {
        // Same as unFollowSuccess but sets the following state and broadcasts follow=1.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed() || ivStrangerFollow == null || tvStrangerFollowStatus == null || ivFriendFollowStatus == null || tvFriendFollowStatus == null) {
                return;
            }
            dismissLoading();
            isFollow = true;
            updateFollowButton(true);
            friendFollowerCount = Math.max(followerCount, 0);
            tvFriendFollowerAmount.setText(NumberFormatUtil.formatCount(friendFollowerCount));

            Intent intent = new Intent("co.jaldalio.chatapp_update_follow_status");
            intent.putExtra("follow", 1);
            intent.putExtra("userId", friendId);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
        });
    }

    /**
     * Rebuilds the pager from the all list; it is safe to call more than once because the old
     * mediator is detached first. An empty list instead hides the pager and tabs and stops the
     * header from scrolling.
     */
    private void updateVP() {
        if (isFinishing() || isDestroyed() || friendTab == null || vpFriend == null || appbarLayout == null || fragmentAdapter == null || all == null || tabs == null) {
            return;
        }
        dismissLoading();
        // With no tabs, clearing the first app-bar child's scroll flags keeps the header fixed
        // instead of collapsing over empty content.
        if (all.isEmpty()) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appbarLayout.getChildAt(0).getLayoutParams();
            params.setScrollFlags(0);
            vpFriend.setVisibility(View.GONE);
            friendTab.setVisibility(View.GONE);
            return;
        }

        fragmentAdapter.refreshData(all);
        // A mediator can only be attached once, so the previous one must be detached before a new
        // one is created for the refreshed adapter.
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
            tabLayoutMediator = null;
        }

        friendTab.setBackgroundColor(ContextCompat.getColor(this, R.color.them_bg_white));
        // The tab layout depends on the count: one tab is scrollable and starts at the left, two
        // or three tabs fill the width as fixed tabs, and four or more scroll, centred.
        if (tabs.size() == 1) {
            friendTab.setTabMode(TabLayout.MODE_SCROLLABLE);
            friendTab.setTabGravity(TabLayout.GRAVITY_START);
            friendTab.setTabIndicatorFullWidth(false);
        } else if (tabs.size() <= 3) {
            friendTab.setTabMode(TabLayout.MODE_FIXED);
            friendTab.setTabGravity(TabLayout.GRAVITY_FILL);
            friendTab.setTabIndicatorFullWidth(true);
        } else {
            friendTab.setTabMode(TabLayout.MODE_SCROLLABLE);
            friendTab.setTabGravity(TabLayout.GRAVITY_CENTER);
            friendTab.setTabIndicatorFullWidth(false);
        }

        // Titles come from tabs by position, so tabs must hold exactly one entry for each fragment
        // in all, in the same order.
        tabLayoutMediator = new TabLayoutMediator(friendTab, vpFriend, (tab, position) -> tab.setText(tabs.get(position)));
        tabLayoutMediator.attach();

    }

    //展示媒体片段
    @Override
    public void showMedia(List<MessageBean> mList) {
        // Adds a media tab for a non-empty list; this callback does not set any readiness flag, so
        // the tab only shows on the next updateVP.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mList != null && mList.size() > 0) {
                    mediaFragment = MediaFragment.newInstance(friendId);
                    all.add(mediaFragment);
                    tabs.add(getResources().getString(R.string.media));
                }
            }
        });
    }

    //展示文件片段
    @Override
    public void showFileView(List<MessageBean> filelist) {
        // Same as showMedia, but for files.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (filelist != null && filelist.size() > 0) {
                    friendFileFragment = FriendFileFragment.newInstance(friendId);
                    all.add(friendFileFragment);
                    tabs.add(getResources().getString(R.string.file));
                }
            }
        });
    }

    @Override
    public void clearFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    /**
     * Sends two broadcasts before leaving for a chat or call: one for the chat action with
     * success=true, and one asking the friend list to refresh.
     */
    private void sendMyBroadcast() {
        Intent intent = new Intent("co.jaldalio.chatapp.action.tochat");
        intent.putExtra("success", true);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
        Intent refreshIntent = new Intent("co.jaldalio.chatapp_action_refresh_friend_list");
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(refreshIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only reports when overlay permission is still missing; granting it does not start the
        // call that was requested.
        if (requestCode == REQUEST_FLOAT_WINDOW) {
            if (!Settings.canDrawOverlays(this))
                ToastUtil.showCenter(this, getResources().getString(R.string.please_open_float_permission));
        }
        // Verify-pass results are handled on their own and return early, so they never reach the
        // remark branch below.
        if (requestCode == REQUEST_VERIFY_PASS) {
            onVerifyPassResult(resultCode, data);
            return;
        }

        // The edit screen returns the new remark under the key "remake"; an empty value leaves the
        // current nickname unchanged.
        if (null != data && requestCode == MODIFYREMAKE) {
            String remark = data.getStringExtra("remake");
            if (!TextUtils.isEmpty(remark)) {
                tvCenterNickName.setText(remark);
                if (bean != null) {
                    bean.setSpecialNickName(remark);
                }
            }
        }
    }

    /// 申请成功再到服务器请求数据，刷新UI
    @Override
    public void jumpChatMessage() {
        // Called after an accepted apply; the bean is then submitted through addFriendInfo, and
        // the onResume refresh reloads the profile.
        dismissLoading();
        ToastUtil.shortToast(getApplicationContext(), getResources().getString(R.string.add_success));
        mPresenter.addFriendInfo(bean);
    }

    @Override
    public void showView(final FriendInfo friendInfo) {
        // Central render for another user's profile, run on every friend-info response. It stores
        // bean, sets hasFriendData, fills the header, then sets the friend or stranger layout from
        // bean's status and advances the follow and group logic.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                flBottom.setVisibility(View.VISIBLE);

                bean = friendInfo.getData();
                hasFriendData = true;
                GlideUtils.loadAvatar(profileImage, bean.getIcon(), bean);
                bindFriendCover(bean.getIcon(), bean);
                applyProfileHeaderStyle(false);
                llFriendChannel.setVisibility(View.VISIBLE);
                // The user-info broadcast is sent twice, before and after the id text is set.
                sendPersonInfoBroadcast(bean);
                bindCopyIdClick(bean.getUmiId());
                tvId.setText("@" + bean.getUmiId());
                sendPersonInfoBroadcast(bean);

                if (!TextUtils.isEmpty(bean.getIcon())) {
                    // Opens the avatar in the large-picture screen with a shared-element
                    // transition; the same transition name is set on the view and passed in the
                    // intent.
                    View.OnClickListener openBigPicture = view -> {
                        Intent intent = new Intent(view.getContext(), BigPictureActivity.class);
                        intent.putExtra("icon_url", bean.getIcon());
                        ActivityOptions options;
                        profileImage.setTransitionName("transitionImage");
                        options = ActivityOptions.makeSceneTransitionAnimation(
                                FriendsInformationActivity.this,
                                profileImage, "transitionImage");
                        intent.putExtra("transitionName", "transitionImage");
                        startActivity(intent, options.toBundle());
                    };
                    profileImage.setOnClickListener(openBigPicture);
                    // The cover reuses the avatar listener only for a non-blank icon, which
                    // matches bindFriendCover leaving it unclickable for blank URLs.
                    if (ivFriendCover != null && !TextUtils.isEmpty(bean.getIcon()) && !StringHandler.isBlank(bean.getIcon())) {
                        ivFriendCover.setOnClickListener(openBigPicture);
                    }
                }
                // The more-menu model is rebuilt from the current blacklist flag on each load.
                isInBlackList = bean.isIsInBlackList();
                morePopBeanUnities = initAdapterList(isInBlackList);

                if (ivFriendLevel != null) {
                    ivFriendLevel.setVisibility(View.GONE);
                }

                // Statuses 0, 3, 4 and 6 show the stranger add-friend row, or defer to the group
                // check when the page was opened from a group. Status 1 shows the friend row.
                // Statuses 2 and 5 show the stranger row, and only 2 changes the label to allow
                // verification.
                switch (bean.getStatus()) {
                    case 0:
                    case 3:
                    case 4:
                    case 6:
                        isFriend = false;
                        tvEdit.setVisibility(View.GONE);
                        // From a group, the presenter decides whether adding is allowed and
                        // answers through showAddFriend.
                        if (isGroup) {
                            mPresenter.isShowAddFriend(groupId);
                        } else {
                            flBottom.setVisibility(View.VISIBLE);
                            llFriend.setVisibility(View.GONE);
                            llStranger.setVisibility(View.VISIBLE);
                            rlFriendInfo.setVisibility(View.GONE);
                            tvApplyStatus.setText(getResources().getString(R.string.profile_add_friend));
                        }
                        tvCenterNickName.setText(bean.getNickName());
                        break;
                    case 1://Friend
                        isFriend = true;
                        tvEdit.setVisibility(View.VISIBLE);

                        llFriend.setVisibility(View.VISIBLE);
                        llStranger.setVisibility(View.GONE);
                        rlFriendInfo.setVisibility(View.GONE);
                        showFriend(bean);
                        break;
                    case 2:
                    case 5:
                        isFriend = false;
                        rlFriendInfo.setVisibility(View.GONE);
                        tvEdit.setVisibility(View.GONE);
                        llFriend.setVisibility(View.GONE);
                        flBottom.setVisibility(View.VISIBLE);
                        llStranger.setVisibility(View.VISIBLE);

                        tvCenterNickName.setText(bean.getNickName());
                        if (bean.getStatus() == 2) {
                            tvApplyStatus.setText(getResources().getString(R.string.allow_verify));
                        }
                        break;
                    default:
                        break;
                }

                // Runs after the status switch because a pending request hides both action rows
                // and shows the request panel instead.
                bindRequestHandle();
                applyFriendShortVideoInfo(bean);
                isShowFoucsButton();
                updateGroup();

            }
        });
    }

    /**
     * Shows the accept/reject panel only when a stored record exists for requestId, the profile is
     * loaded and the record says it can be handled at the current time.
     */
    private void bindRequestHandle() {
        FriendRequestRecord record = FriendRequestStore.get(requestId);
        boolean canHandle = record != null
                && bean != null
                && record.canHandleNow(System.currentTimeMillis());
        llRequestHandle.setVisibility(canHandle ? View.VISIBLE : View.GONE);
        if (!canHandle) {
            return;
        }

        // While a request can be handled, the stranger and friend rows are hidden so that only one
        // set of actions is visible.
        llStranger.setVisibility(View.GONE);
        llFriend.setVisibility(View.GONE);
        if (TextUtils.isEmpty(record.reqInfo)) {
            tvRequestNote.setVisibility(View.GONE);
        } else {
            tvRequestNote.setVisibility(View.VISIBLE);
            tvRequestNote.setText(getString(R.string.fr_detail_note, bean.getNickName(), record.reqInfo));
        }
    }

    /**
     * An expired result shows the timeout dialog. A result other than OK, or a missing profile, is
     * ignored. On OK, the remark and tags from the verify screen are applied to bean before it is
     * submitted through addFriendInfo.
     */
    private void onVerifyPassResult(int resultCode, Intent data) {
        if (resultCode == FriendVerifyPassActivity.RESULT_EXPIRED) {
            applyTimeout();
            return;
        }
        if (resultCode != RESULT_OK || bean == null) {
            return;
        }
        if (data != null) {
            // The verify screen returns the remark under "remark", unlike the "remake" key used by
            // the edit-remark result.
            String remark = data.getStringExtra("remark");
            if (!TextUtils.isEmpty(remark)) {
                bean.setSpecialNickName(remark);
            }
            List<String> tags = data.getStringArrayListExtra("tags");
            if (tags != null && !tags.isEmpty()) {
                bean.setTag(tags);
            }
        }
        // The panel is hidden before the submit so that it cannot be tapped twice while
        // addFriendInfo runs.
        llRequestHandle.setVisibility(View.GONE);
        showLoading();
        mPresenter.addFriendInfo(bean);
    }

    /**
     * Sends a rejection for requestId with the typed reason. On success the stored record is
     * marked rejected and the page closes after the tip; otherwise the tip is hidden and an error
     * or timeout message is shown.
     */
    private void rejectRequest(String reasonText) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        GlobalTip.loading(this, getString(R.string.fr_processing));

        // The false argument selects rejection; the reason travels with it and no extra data is
        // sent.
        APIService.respondFriendRequest(
                new Observer<Result<FriendRequestHandleResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        GlobalTip.hide(FriendsInformationActivity.this);
                        onTimeout();
                    }

                    @Override
                    public void onNext(Result<FriendRequestHandleResult> result) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // On success a null reason is stored as "" so the record always has a
                        // string.
                        if (result != null && result.getCode() == BaseModel.CODE_OK) {
                            FriendRequestStore.updateStatus(
                                    requestId,
                                    FriendRequestRecord.STATUS_REJECTED,
                                    reasonText == null ? "" : reasonText
                            );
                            GlobalTip.success(FriendsInformationActivity.this, getString(R.string.fr_reject_done), () -> finish());
                            return;
                        }
                        GlobalTip.hide(FriendsInformationActivity.this);
                        if (result == null) {
                            showError();
                            return;
                        }
                        // Code 338 is answered with the apply-timeout dialog, which offers to send
                        // a new request; other codes show the server message.
                        if (result.getCode() == 338) {
                            applyTimeout();
                        } else {
                            showError(result.getMsg());
                        }
                    }
                },
                requestId,
                false,
                reasonText,
                null
        );
    }

    /**
     * Shares the loaded nickname, the icon URL resolved through OssNetManager and the user id, so
     * other screens can update their cached display of this user.
     */
    private void sendPersonInfoBroadcast(FriendInfo.DataBean userEntity) {
        Intent intent = new Intent("co.jaldalio.chatapp_update_user_info");
        intent.putExtra("nickName", userEntity.getNickName());
        intent.putExtra("icon", OssNetManager.getOssUrl(userEntity.getIcon()));
        intent.putExtra("userId", userEntity.getUserId());
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * On the own profile, both follow controls are hidden. For others, it waits until hasUserData,
     * hasFriendData and a known isFollow are all in, then enables follow taps, shows the follow
     * control in the friend area, and shows either add-friend or no video call depending on
     * isFriend.
     */
    private void isShowFoucsButton() {
        if (isSelf()) {
            llStrangerFollow.setVisibility(View.GONE);
            llFriendFollow.setVisibility(View.GONE);
            return;
        }
        // Several callbacks call this method; the earlier calls return here, and only the call
        // that completes the set continues.
        if (!(hasUserData && hasFriendData && isFollow != null)) {
            return;
        }

        canClickStrangerFollow = true;
        updateFollowButton(Boolean.TRUE.equals(isFollow));

        llFriendFollow.setVisibility(View.VISIBLE);
        llStrangerFollow.setVisibility(View.GONE);
        // Friends lose the video-call button in this layout; strangers get the add-friend button
        // instead.
        if (isFriend) {
            llVideoCall.setVisibility(View.GONE);
        } else {
            llAddFriend.setVisibility(View.VISIBLE);
        }
        updateStrangerActionsLayout();
    }

    /**
     * Centres the stranger row and gives add-friend the full width. The follow item is sized by
     * how many of the two buttons are visible.
     */
    private void updateStrangerActionsLayout() {
        if (llStranger == null || llAddFriend == null) {
            return;
        }
        // Counts the visible buttons among add-friend and stranger-follow. For example, with
        // add-friend visible and follow gone, the count is 1, so singleAction is true.
        boolean singleAction = (llAddFriend.getVisibility() == View.VISIBLE ? 1 : 0)
                + (llStrangerFollow != null && llStrangerFollow.getVisibility() == View.VISIBLE ? 1 : 0) <= 1;
        llStranger.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams addFriendParams = (LinearLayout.LayoutParams) llAddFriend.getLayoutParams();
        if (addFriendParams != null) {
            // llAddFriend 独占一整行，按钮居中
            addFriendParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            addFriendParams.weight = 0;
            addFriendParams.setMarginStart(0);
            llAddFriend.setLayoutParams(addFriendParams);
        }

        if (llStrangerFollow != null) {
            applyStrangerActionItemLayout(llStrangerFollow, singleAction, DensityUtil.dip2px(this, 20));
        }
    }

    /**
     * One visible button wraps its content; two share the remaining space through weight 1. The
     * start margin is applied in both cases.
     */
    private void applyStrangerActionItemLayout(LinearLayout item, boolean singleAction, int followStart) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
        if (params == null) {
            return;
        }
        if (singleAction) {
            // 只有一个按钮可见时，按内容宽度显示
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.weight = 0;
        } else {
            // 有加好友时，关注按钮占位平分剩余空间
            params.width = 0;
            params.weight = 1f;
        }
        params.setMarginStart(followStart);
        item.setLayoutParams(params);
    }

    /**
     * Takes the follow state and counts from the friend-info bean, which gives isFollow its first
     * non-null value. Negative counts are shown as 0.
     */
    private void applyFriendShortVideoInfo(FriendInfo.DataBean userEntity) {
        hasUserData = true;
        isFollow = userEntity.isFollow();
        friendFollowerCount = Math.max(userEntity.getFollowersCount(), 0);
        tvFriendFollowerAmount.setText(NumberFormatUtil.formatCount(friendFollowerCount));
        tvFriendFollowingAmount.setText(NumberFormatUtil.formatCount(Math.max(userEntity.getFollowingCount(), 0)));
    }

    /**
     * Tapping the id or the info row offers to copy the id; the info row is bound only when the id
     * view exists.
     */
    private void bindCopyIdClick(String umiId) {
        if (tvId != null) {
            tvId.setOnClickListener(v -> showBottomDialog(umiId));
            if (rlFriendInfo != null) {
                rlFriendInfo.setOnClickListener(v -> showBottomDialog(umiId));
            }
        }
    }

    /**
     * The dialog instance is reused, but its data and listener are reset on each call, so the copy
     * always uses the id passed this time.
     */
    private void showBottomDialog(String userId) {
        List<BottomDialogBean> list = new ArrayList<>();
        list.add(new BottomDialogBean(getResources().getString(R.string.copy)));

        if (bottomCopyDialog == null) {
            bottomCopyDialog = new BottomDialog(FriendsInformationActivity.this);
        }
        bottomCopyDialog.setDialogData(list);
        bottomCopyDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String item) {
                ClipboardUtils.copyText(userId);
                ToastUtil.shortToast(FriendsInformationActivity.this, (getResources().getString(R.string.clip_id)));
                bottomCopyDialog.dismiss();
            }
        });
        bottomCopyDialog.show();
    }

    /**
     * Runs only after both the friend info and the voice list are in. With common group ids it
     * asks the presenter for them, and getCommonGroup then finishes the chain; without any it
     * marks the group chain done at once.
     */
    private void updateGroup() {
        if (hasFriendData && hasVoiceData) {
            if (bean != null) {
                List<String> commonGroupIds = bean.getCommonGroupIds();
                if (commonGroupIds != null && commonGroupIds.size() > 0) {
                    mPresenter.getCommonGroup(commonGroupIds);
                } else {
                    hasGroupData = true;
                    checkData();
                }
            }
        }
    }

    /**
     * Generic network-error toast; it also clears the loading state so the page does not stay
     * blocked.
     */
    @Override
    public void showError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(FriendsInformationActivity.this, getResources().getString(R.string.net_error));
            }
        });
    }

    @Override
    public void showError(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtil.showCenter(getApplicationContext(), msg);
            }
        });
    }

    /**
     * Offers to send a fresh request: confirming opens the verification screen without waiting for
     * its result.
     */
    @Override
    public void applyTimeout() {
        CustomDialog customDialog = new CustomDialog(FriendsInformationActivity.this);
        customDialog.setDetial(getResources().getString(R.string.apply_timeout))
                .setCancleOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                    }
                }, getResources().getString(R.string.cancel))
                .setEnsureOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        Intent intent = new Intent(FriendsInformationActivity.this, AddFriendVerifyActivity.class);
                        intent.putExtra("friendId", friendId);
                        startActivity(intent);
                    }
                }, getResources().getString(R.string.tv_ensure));
        customDialog.show();
    }

    /**
     * The remark, when set, replaces the nickname. The mute label uses the same mapping as
     * showMute.
     */
    private void showFriend(FriendInfo.DataBean userEntity) {
        if (!TextUtils.isEmpty(userEntity.getSpecialNickName())) {
            tvCenterNickName.setText(userEntity.getSpecialNickName());
        } else {
            tvCenterNickName.setText(userEntity.getNickName());
        }
        boolean mute = userEntity.isIsReceiveMsg();
        tvChatMute.setText(getResources().getString(mute ? R.string.mute : R.string.cancel_mute));
        ivChatMute.setImageResource(mute ? R.drawable.icon_cancel_quite : R.drawable.icon_quite);
        commonView(userEntity);
        //黑名单无法拨打通话
        if (userEntity.isIsInBlackList()) {
            llVoiceCall.setClickable(false);
            llVideoCall.setClickable(false);
        } else {
            llVoiceCall.setClickable(true);
            llVideoCall.setClickable(true);
        }
    }

    /**
     * An empty or blank URL shows the default cover and removes any click, so a stale image
     * listener from an earlier load does not remain. Otherwise the image is loaded through
     * GlideUtils.loadAvatar.
     */
    private void bindFriendCover(String coverUrl, FriendInfo.DataBean avatarUserEntity) {
        if (ivFriendCover == null) {
            return;
        }
        if (TextUtils.isEmpty(coverUrl) || StringHandler.isBlank(coverUrl)) {
            ivFriendCover.setBackground(null);
            ivFriendCover.setImageResource(R.drawable.bg_friend_cover_default);
            ivFriendCover.setOnClickListener(null);
            ivFriendCover.setClickable(false);
            return;
        }
        ivFriendCover.setBackground(null);
        GlideUtils.loadAvatar(ivFriendCover, coverUrl, avatarUserEntity);
    }

    /**
     * Switches the header between the two layouts. Own profile: card, header spacer, gradient
     * banner and centred small id. Others: a square cover, a white top area and left-aligned,
     * larger text.
     */
    private void applyProfileHeaderStyle(boolean self) {
        if (ivFriendCover != null) {
            ivFriendCover.setVisibility(self ? View.GONE : View.VISIBLE);
            if (!self) {
                ViewGroup.LayoutParams coverParams = ivFriendCover.getLayoutParams();
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                // The cover is made square by setting its height to the screen width, for example
                // 1080px on a 1080px-wide screen; the params are only reassigned when the height
                // changes.
                if (coverParams != null && coverParams.height != screenWidth) {
                    coverParams.height = screenWidth;
                    ivFriendCover.setLayoutParams(coverParams);
                }
            }
        }
        if (mCardView != null) {
            mCardView.setVisibility(self ? View.VISIBLE : View.GONE);
        }

        View headerSpace = findViewById(R.id.v_friend_header_space);
        if (headerSpace != null) {
            headerSpace.setVisibility(self ? View.VISIBLE : View.GONE);
        }

        if (rlContainerTop != null) {
            rlContainerTop.setBackgroundColor(self ? Color.TRANSPARENT : Color.WHITE);
        }
        // Only the own-profile branch sets the root and banner backgrounds; the other branch
        // leaves them as they are.
        if (self) {
            View root = findViewById(R.id.fl_friend_info_root);
            if (root != null) {
                root.setBackgroundResource(R.color.them_bg_white);
            }
            View banner = findViewById(R.id.view_login_top);
            if (banner != null) {
                banner.setBackgroundResource(R.drawable.bg_profile_self_gradient);
            }
        }
        if (llFriendNameText != null) {
            llFriendNameText.setGravity(self ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        }
        if (tvCenterNickName != null) {
            tvCenterNickName.setGravity(self ? Gravity.CENTER : Gravity.START);
        }
        if (tvId != null) {
            tvId.setGravity(self ? Gravity.CENTER : Gravity.START);
            tvId.setTextSize(self ? 12 : 16);
            tvId.setTextColor(ContextCompat.getColor(this, self ? R.color._8E8E92 : R.color._999999));
        }
        applyFriendStatsStyle(self);
    }

    /**
     * Other users get an inline row of stats aligned left with no bottom padding, while the own
     * profile gets centred stacked stats. For example, the padding is 20/16/20/0 dp for others and
     * 24/16/24/24 dp for self.
     */
    private void applyFriendStatsStyle(boolean self) {
        boolean inlineSearchStyle = !self;
        if (llFriendChannel != null) {
            llFriendChannel.setGravity(inlineSearchStyle ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
            int horizontalPadding = DensityUtil.dip2px(this, inlineSearchStyle ? 20 : 24);
            int verticalPadding = DensityUtil.dip2px(this, 16);
            int bottomPadding = inlineSearchStyle ? 0 : DensityUtil.dip2px(this, 24);
            llFriendChannel.setPadding(horizontalPadding, verticalPadding, horizontalPadding, bottomPadding);
        }
        applyStatRowStyle(rlFriendFollowing, tvFriendFollowingAmount, tvFriendFollowingAmountTitle, inlineSearchStyle, true);
        applyStatRowStyle(rlFriendFollower, tvFriendFollowerAmount, tvFriendFollowerAmountTitle, inlineSearchStyle, false);
    }

    /**
     * Reshapes one stat row in place. Inline rows wrap their content, with a 24dp start margin on
     * the second row, and stacked rows share the width by weight.
     */
    private void applyStatRowStyle(LinearLayout statRow, TextView amountText, TextView titleText, boolean inlineSearchStyle, boolean first) {
        if (statRow == null || amountText == null || titleText == null) {
            return;
        }
        LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) statRow.getLayoutParams();
        if (rowParams != null) {
            if (inlineSearchStyle) {
                rowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                rowParams.weight = 0;
                rowParams.setMarginStart(first ? 0 : DensityUtil.dip2px(this, 24));
            } else {
                rowParams.width = 0;
                rowParams.weight = 1;
                rowParams.setMarginStart(0);
            }
            statRow.setLayoutParams(rowParams);
        }
        statRow.setOrientation(inlineSearchStyle ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        statRow.setGravity(inlineSearchStyle ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);

        // The amount and title views already belong to this row, so they are detached before being
        // re-added in the new order; this also keeps repeated calls from adding them twice.
        statRow.removeAllViews();

        LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Inline rows show the title before the amount in normal 16sp text. Stacked rows show a
        // bold 20sp amount above a 12sp title with a 6dp gap.
        if (inlineSearchStyle) {
            amountParams.setMarginStart(DensityUtil.dip2px(this, 4));
            titleText.setTextSize(16);
            titleText.setTextColor(ContextCompat.getColor(this, R.color._999999));
            amountText.setTextSize(16);
            amountText.setTypeface(Typeface.create(amountText.getTypeface(), Typeface.NORMAL));
            amountText.setTextColor(ContextCompat.getColor(this, R.color._070808));
            statRow.addView(titleText, titleParams);
            statRow.addView(amountText, amountParams);
        } else {
            titleParams.topMargin = DensityUtil.dip2px(this, 6);
            titleText.setTextSize(12);
            titleText.setTextColor(ContextCompat.getColor(this, R.color._8E8E92));
            amountText.setTextSize(20);
            amountText.setTypeface(Typeface.create(amountText.getTypeface(), Typeface.BOLD));
            amountText.setTextColor(ContextCompat.getColor(this, R.color._070808));
            statRow.addView(amountText, amountParams);
            statRow.addView(titleText, titleParams);
        }
    }

    /**
     * Keeps the stranger and friend follow controls in step: the same label on both, the stranger
     * icon swapped, and the friend pill turned gray when following and blue when not.
     */
    private void updateFollowButton(boolean follow) {
        tvStrangerFollowStatus.setText(getString(follow ? R.string.followed : R.string.follow));
        ivStrangerFollow.setImageResource(follow ? R.drawable.icon_friend_followed : R.drawable.icon_friend_follow);
        tvFriendFollowStatus.setText(getString(follow ? R.string.followed : R.string.follow));
        if (ivFriendFollowStatus != null) {
            ivFriendFollowStatus.setVisibility(View.GONE);
        }
        tvFriendFollowStatus.setBackgroundResource(follow ? R.drawable.shape_follow_pill_gray : R.drawable.shape_follow_pill_blue);
        tvFriendFollowStatus.setTextColor(ContextCompat.getColor(this, follow ? R.color._C3C3C7 : R.color._F7F7FA));
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_friendinformation;
    }

    /**
     * Tells BaseActivity to lay out edge to edge, which is why the header and pager apply the
     * system insets themselves.
     */
    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }

    /**
     * Reloads on every resume, so edits made in child screens such as remarks, verification or
     * follow lists show up on return. Group ids are skipped here as well.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(friendId) && !isStoredGroupId(friendId)) {
            if (friendId.equals(SharedPrefsHelper.getValue("userId", ""))) {
                showMe();
            } else {
                mPresenter.getFriendInfo(friendId);
            }
        }
    }

    /**
     * Renders the own profile from shared preferences without a network call, hiding both action
     * rows and the bottom bar, the QR icon and the edit button.
     */
    private void showMe() {

        llFriend.setVisibility(View.GONE);
        llStranger.setVisibility(View.GONE);
        hideFlbottom();

        String icon = SharedPrefsHelper.getValue("icon", "");
        String nickName = SharedPrefsHelper.getValue("nickName", "");
        String id = SharedPrefsHelper.getValue("userId", "");
        String umiId = SharedPrefsHelper.getValue("umiId", "");
        int starLevel = SharedPrefsHelper.getValue("starLevel", 0);

        tvCenterNickName.setText(nickName);
        // The level badge shows only for a positive stored level.
        if (starLevel > 0) {
            ivFriendLevel.setVisibility(View.VISIBLE);
            LevelIconUtil.setAvatar(ivFriendLevel, starLevel);
        } else {
            ivFriendLevel.setVisibility(View.GONE);
        }
        GlideUtils.loadAvatar(profileImage, icon, nickName, id);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), BigPictureActivity.class);
                intent.putExtra("icon_url", icon);
                profileImage.setTransitionName("transitionImage");
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(FriendsInformationActivity.this, profileImage, "transitionImage");
                intent.putExtra("transitionName", "transitionImage");
                startActivity(intent, options.toBundle());
            }
        });
        tvId.setText("@" + umiId);
        ivFriendQr.setVisibility(View.GONE);
        bindCopyIdClick(umiId);
        applyProfileHeaderStyle(true);
        tvEdit.setVisibility(View.GONE);
    }

    /**
     * The offset listener is removed while the app bar is still bound, then the loading state, the
     * receiver and this user's cached video sessions are cleaned up.
     */
    @Override
    protected void onDestroy() {
        if (appbarLayout != null) {
            appbarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        }
        super.onDestroy();
        dismissLoading();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
        // 清除此用户的视频会话缓存
        VideoRepository.getInstance().clearSession(friendId, false);
        // Both flag values are cleared, the same pair used when creating the video and bookmark
        // fragments.
        VideoRepository.getInstance().clearSession(friendId, true);
    }

    @Override
    public void getFriendapply(NewFriendsBean newFriendsBean) {

    }

    /**
     * Inner receiver, so it can call the page's own methods; it handles only the four actions
     * registered in registerMyBroCastreceiver.
     */
    private class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only system messages with a non-empty recallJson and an add-friend or agree type
            // trigger a profile refresh.
            if (intent.getAction().equals("co.jaldalio.chatapp_broadcast_system_message_type")) {
                int systemType = intent.getIntExtra("systemType", -1);
                String recallJson = intent.getStringExtra("recallJson");
                String msgId = intent.getStringExtra("msgId");
                if (!TextUtils.isEmpty(recallJson)) {
                    if (systemType == SystemType.SYSTEM_ADDFRIEND_TYPE || systemType == SystemType.SYSTEM_AGREEFRIENDREQUEST_TYPE) {
                        showFriendAgreeRequest();
                    }
                }
            } else if (intent.getAction().equals("co.jaldalio.chatapp.removelabel.blacklist") || intent.getAction().equals("co.jaldalio.chatapp.friend.delete")) {
                // Closes this page only when the broadcast reports success, whether it was sent
                // from here or from another screen.
                if (intent.getBooleanExtra("success", false)) {
                    finish();
                }

            } else if ("co.jaldalio.chatapp_update_user_follow_count".equals(intent.getAction())) {
                int pageType = intent.getIntExtra("pageType", -1);
                int count = intent.getIntExtra("count", -1);
                // Both extras must be present; any follow-count change then reloads the own detail
                // or the other user's info rather than changing the counts locally.
                if (count != -1 && pageType != -1) {
                    if (isSelf()) {
                        mPresenter.requestUserSvDetail(friendId);
                    } else {
                        mPresenter.getFriendInfo(friendId);
                    }
                }
            }

        }
    }

    /**
     * Same refresh as onResume but without the group-id check: own id shows the local profile, and
     * any other id is fetched again.
     */
    private void showFriendAgreeRequest() {
        if (!TextUtils.isEmpty(friendId)) {
            if (friendId.equals(SharedPrefsHelper.getValue("userId", ""))) {
                showMe();
            } else {
                mPresenter.getFriendInfo(friendId);
            }
        }
    }

    private void commonView(FriendInfo.DataBean bean) {
    }

}
