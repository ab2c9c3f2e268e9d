/*
 * Hosts the app's main tab screen. initView sets up the pager, the broadcast receiver and the
 * badges from stored counts, and initData starts the presenter's requests and handles the start
 * intent. The presenter answers through the IMainView callbacks, each of which moves to the UI
 * thread with runOnUiThread before touching views. joinInviteId is written when an invite is
 * handled and read when the join reply comes back. The chosen tab is pushed to
 * MainSharedViewModel. Badge counts arrive through a local broadcast receiver, which is registered
 * during setup and unregistered in onDestroy.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.FragmentPagerAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IMainView;
import co.jaldalio.chatapp.fragment.ChattingFragment;
import co.jaldalio.chatapp.fragment.Discover2Fragment;
import co.jaldalio.chatapp.fragment.FriendsFragment;
import co.jaldalio.chatapp.fragment.PersonalFragment;
import co.jaldalio.chatapp.fragment.SquareFragment;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.MainSharedViewModel;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.model.SystemType;
import co.jaldalio.chatapp.presenter.MainPresenter;
import co.jaldalio.chatapp.utils.GroupJoinResult;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.MeetingFloatWindowManager;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.PendingActionManager;
import co.jaldalio.chatapp.utils.PendingMerchantActionManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: five tabs (chats, friends, square, moments, me) in a pager that does not swipe,
 * the chat-list edit bar, unread badges, and the actions that other screens hand over through the
 * start intent (invite link, article, shared data, pending meeting, meeting float).
 */
public class MainActivity extends BaseActivity<IMainView, MainPresenter> implements IMainView {
    /**
     * These values are page positions: initFragment adds the fragments in this same order, and
     * changeTabSelect indexes its title and icon arrays with them.
     */
    public static final int TAB_CHAT = 0;
    public static final int TAB_FRIEND = 1;
    public static final int TAB_SQUARE = 2;
    public static final int TAB_MOMENT = 3;
    public static final int TAB_PERSONAL = 4;

    @BindView(R.id.root_main)
    RelativeLayout rootMain;
    @BindView(R.id.tv_chat)
    TextView tvChat;
    @BindView(R.id.rl_chat)
    RelativeLayout rlChat;
    @BindView(R.id.tv_friend)
    TextView tvFriend;
    @BindView(R.id.rl_friend)
    RelativeLayout rlFriend;
    @BindView(R.id.tv_personal)
    TextView tvPersonal;
    @BindView(R.id.rl_personal)
    RelativeLayout rlPersonal;
    @BindView(R.id.ll_tab_bottom)
    LinearLayout llTabBottom;
    @BindView(R.id.viewpager)
    NoScrollViewPager mViewPager;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    @BindView(R.id.tv_have_read)
    TextView tvHaveRead;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.rl_edit_bottom_view)
    RelativeLayout rlEditBottomView;
    @BindView(R.id.tv_tip_message)
    TextView tvTipMessage;
    @BindView(R.id.tv_tip_friends)
    TextView tvTipFriends;
    @BindView(R.id.rl_moment)
    RelativeLayout rlMoment;
    @BindView(R.id.tv_moment)
    TextView tvMoment;
    @BindView(R.id.iv_chat_bg)
    ImageView ivChatBg;
    @BindView(R.id.iv_friend_bg)
    ImageView ivFriendBg;
    @BindView(R.id.iv_moment_bg)
    ImageView ivMomentBg;
    @BindView(R.id.iv_personal_bg)
    ImageView ivPersonalBg;
    @BindView(R.id.iv_square_bg)
    ImageView ivSquareBg;
    @BindView(R.id.rl_square)
    RelativeLayout rlSquare;
    @BindView(R.id.tv_square)
    TextView tvSquare;

    /**
     * The fragments are kept as fields so the edit bar's buttons and the presenter callbacks can
     * call into them directly.
     */
    private ChattingFragment chattingFragment;
    private FriendsFragment friendsFragment;
    private SquareFragment squareFragment;
    private Discover2Fragment discover2Fragment;
    private PersonalFragment personalFragment;
    /**
     * The list is cleared in initFragment, so calling it again replaces the pages rather than
     * doubling them.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;
    private MainSharedViewModel sharedViewModel;
    /** The invite id being joined, for opening the group when the user is already in it. */
    private String joinInviteId;

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        // Both bottom bars take the bottom inset because showEditBar swaps which one is visible.
        InsetHelper.applyBottomInset(llTabBottom);
        InsetHelper.applyBottomInset(rlEditBottomView);
        // The view model must exist before changeTabSelect runs, because that method writes the
        // tab index into it.
        sharedViewModel = new ViewModelProvider(this).get(MainSharedViewModel.class);
        registerMainReceiver();
        initFragment();
        // This comes after initFragment because setting the page needs the adapter to be attached.
        changeTabSelect(TAB_CHAT);
        // Stored counts default to 0, which keeps both badges hidden on a first start.
        showUnreadCount(SharedPrefsHelper.getValue("unReadCount", 0));
        showAddFriendCount(SharedPrefsHelper.getValue("unAddFriendCount", 0));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Results come back asynchronously through notifyChattingFragment, receiveAddFriends,
        // showNetError or timeOut.
        mPresenter.requestPrepare();
        mPresenter.getPushConfig();
        mPresenter.getFriendList();
        // A recreated screen has already handled its start intent.
        if (savedInstanceState == null) {
            dealIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // first started the screen.
        setIntent(intent);
        dealIntent(intent);
    }

    /**
     * Takes the merchant link that came while the app was locked or not yet started (kept by
     * MerchantActionActivity) once this screen is in front again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A null result means no merchant link is waiting. The explicit component sends the VIEW
        // intent with its URI straight to MerchantActionActivity.
        Uri merchantAction = PendingMerchantActionManager.getInstance().consume();
        if (merchantAction != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, merchantAction, this, MerchantActionActivity.class));
        }
    }

    @Override
    public void initFragment() {
        chattingFragment = new ChattingFragment();
        friendsFragment = new FriendsFragment();
        squareFragment = new SquareFragment();
        discover2Fragment = new Discover2Fragment();
        personalFragment = new PersonalFragment();
        fragments.clear();
        fragments.add(chattingFragment);
        fragments.add(friendsFragment);
        fragments.add(squareFragment);
        fragments.add(discover2Fragment);
        fragments.add(personalFragment);
        // The chat list reports entering and leaving edit mode, and showEditBar swaps the bottom
        // bars to match.
        chattingFragment.setOnEditerClickListener(this::showEditBar);
        // A contact picked from the friends tab opens a chat, which is reached from the chat tab.
        friendsFragment.setOnSelectorChatListener(() -> changeTabSelect(TAB_CHAT));
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.refreshData(fragments);
        // Every tab stays alive, so switching tabs keeps each one's state.
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        mViewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void changeTabSelect(int selectedNum) {
        // Indexes outside 0..4, for example -1 or 5, leave the current tab and its styling
        // unchanged.
        if (selectedNum < TAB_CHAT || selectedNum > TAB_PERSONAL) {
            return;
        }
        // Passing false switches the page without the scroll animation.
        mViewPager.setCurrentItem(selectedNum, false);
        // The arrays follow the tab constants. For selectedNum 2, the square title and icon become
        // selected and use the selected color, and the other four are deselected.
        TextView[] titles = {tvChat, tvFriend, tvSquare, tvMoment, tvPersonal};
        ImageView[] icons = {ivChatBg, ivFriendBg, ivSquareBg, ivMomentBg, ivPersonalBg};
        for (int i = 0; i < titles.length; i++) {
            boolean selected = i == selectedNum;
            titles[i].setSelected(selected);
            icons[i].setSelected(selected);
            titles[i].setTextColor(ContextCompat.getColor(this, selected ? R.color.main_tab_text_selected : R.color.main_tab_text));
        }
        // The moments feed plays only while its tab is the current one.
        sharedViewModel.setMainTabIndex(selectedNum);
    }

    /**
     * One handler serves the tab bar and the edit bar. The edit bar's three actions are passed on
     * to the chat fragment, which owns the selection.
     */
    @OnClick({R.id.rl_chat, R.id.rl_friend, R.id.rl_personal, R.id.tv_select_all, R.id.tv_have_read, R.id.tv_delete, R.id.rl_moment, R.id.rl_square})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_chat:
                changeTabSelect(TAB_CHAT);
                break;
            case R.id.rl_friend:
                changeTabSelect(TAB_FRIEND);
                break;
            case R.id.rl_square:
                changeTabSelect(TAB_SQUARE);
                break;
            case R.id.rl_moment:
                changeTabSelect(TAB_MOMENT);
                break;
            case R.id.rl_personal:
                changeTabSelect(TAB_PERSONAL);
                break;
            case R.id.tv_select_all:
                chattingFragment.onSelectAllCLick();
                break;
            case R.id.tv_have_read:
                chattingFragment.onHaveReadClick();
                break;
            case R.id.tv_delete:
                chattingFragment.onDeleteClick();
                break;
        }
    }

    /**
     * In edit mode the chat list's action bar replaces the tab bar; tabs cannot be changed then.
     */
    private void showEditBar(boolean isEdit) {
        rlEditBottomView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        llTabBottom.setVisibility(isEdit ? View.GONE : View.VISIBLE);
    }

    /**
     * Handles what the starter asked for. Each extra is independent of the others.
     */
    private void dealIntent(Intent intent) {
        // A null intent is ignored; the extras below are each read on their own, and an absent one
        // is skipped.
        if (intent == null) {
            return;
        }
        String inviteId = intent.getStringExtra("inviteId");
        if (!TextUtils.isEmpty(inviteId)) {
            // The id is kept for joinGroup, which needs it to open the group when the user is
            // already a member. The loading shown here is dismissed in joinGroup, showNetError or
            // timeOut.
            joinInviteId = inviteId;
            showLoading();
            mPresenter.joinGroup(inviteId);
        }
        String articleId = intent.getStringExtra("articleId");
        if (!TextUtils.isEmpty(articleId)) {
            // publicId is forwarded as is and may be null.
            startActivity(new Intent(this, ArticleActivity.class)
                    .putExtra("articleId", articleId)
                    .putExtra("publicId", intent.getStringExtra("publicId")));
        }
        // Data shared in from another app is sent from the forward screen.
        String type = intent.getStringExtra("type");
        if (!TextUtils.isEmpty(type)) {
            startActivity(new Intent(this, OtherDataMessageActivity.class)
                    .putExtra("type", type)
                    .putExtra("text", intent.getStringExtra("text"))
                    .putExtra("MessageImageBean", intent.getSerializableExtra("MessageImageBean"))
                    .putExtra("MessageFileBean", intent.getSerializableExtra("MessageFileBean")));
        }
        // A pending meeting is handled even without the flag whenever the manager holds one;
        // consumePendingMeeting checks again and returns if nothing is waiting.
        if (intent.getBooleanExtra("consumePendingMeeting", false) || PendingActionManager.getInstance().hasPendingMeeting()) {
            consumePendingMeeting();
        }
        // The floating window is enabled only while a meeting session is active, so the flag alone
        // does nothing.
        if (intent.getBooleanExtra("showMeetingFloat", false) && MeetingSessionManager.getInstance().isMeetingActive()) {
            MeetingFloatWindowManager.getInstance().enableForCurrentSession();
        }
        if (intent.getBooleanExtra("openMeetingFromNotification", false)) {
            openActiveMeeting();
        }
        // A push notification tap lands on the chat tab.
        if (intent.getBooleanExtra("googleNotification", false)) {
            changeTabSelect(TAB_CHAT);
        }
    }

    /**
     * Joins the meeting a link asked for. Inside another meeting it is refused; the same meeting
     * is just brought back.
     */
    private void consumePendingMeeting() {
        PendingActionManager pending = PendingActionManager.getInstance();
        if (!pending.hasPendingMeeting()) {
            return;
        }
        // Room and password are read and then cleared before any check, so a refused or failed
        // join is not tried again by the next intent.
        String roomId = pending.getRoomId();
        String pwd = pending.getPwd();
        pending.clear();
        MeetingSessionManager session = MeetingSessionManager.getInstance();
        if (!session.canJoinMeeting(roomId)) {
            ToastUtil.showCenter(this, getString(R.string.meeting_join_other_tips));
            return;
        }
        if (session.isMeetingActive()) {
            openActiveMeeting();
            return;
        }
        // The loading started here is dismissed in the joinMeeting callback, showNetError or
        // timeOut.
        showLoading();
        mPresenter.joinMeeting(roomId, pwd);
    }

    private void openActiveMeeting() {
        MeetingSessionManager.MeetingSessionSnapshot snapshot = MeetingSessionManager.getInstance().getSnapshot();
        // The method does nothing unless the snapshot shows an active meeting that carries its
        // info.
        if (snapshot == null || !snapshot.meetingActive || snapshot.meetingInfo == null) {
            return;
        }
        Intent intent = new Intent(this, MeetingActivity.class);
        // REORDER_TO_FRONT brings an already running MeetingActivity forward instead of stacking a
        // new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("meetingInfo", snapshot.meetingInfo);
        startActivity(intent);
    }

    @Override
    public void joinMeeting(MeetingResponse meetingResponse) {
        // The reply comes on the socket's thread.
        runOnUiThread(() -> {
            // Loading is dismissed before the finishing check so the dialog is closed even when
            // the screen is going away.
            dismissLoading();
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (meetingResponse == null) {
                ToastUtil.showCenter(this, getString(R.string.join_meeting_fail));
                return;
            }
            // Each server code maps to a message; for example 405 shows the wrong-password toast
            // and 504 shows the same tip as a local refusal. Any code not listed shows the generic
            // failure message.
            switch (meetingResponse.code) {
                case BaseModel.CODE_OK:
                    startActivity(new Intent(this, MeetingActivity.class).putExtra("meetingInfo", meetingResponse.data));
                    break;
                case 404:
                    ToastUtil.showCenter(this, getString(R.string.meeting_no_exist));
                    break;
                case 405:
                    ToastUtil.showCenter(this, getString(R.string.password_error));
                    break;
                case 406:
                    ToastUtil.showCenter(this, getString(R.string.meeting_ended));
                    break;
                case 504:
                    ToastUtil.showCenter(this, getString(R.string.meeting_join_other_tips));
                    break;
                default:
                    ToastUtil.showCenter(this, getString(R.string.join_meeting_fail));
                    break;
            }
        });
    }

    @Override
    public void joinGroup(BaseModel response) {
        runOnUiThread(() -> {
            dismissLoading();
            // Success means the join request was sent, so the user is told to wait for approval. A
            // reply that means the user is already a member opens the group using the stored
            // invite id.
            if (response.isCode()) {
                ToastUtil.showCenter(this, getString(R.string.join_group_apply_tip));
            } else if (GroupJoinResult.alreadyIn(response)) {
                GroupJoinResult.openAlreadyIn(this, joinInviteId, false);
            } else {
                // An empty server message falls back to the network error text.
                ToastUtil.showCenter(this, TextUtils.isEmpty(response.msg) ? getString(R.string.net_error) : response.msg);
            }
        });
    }

    @Override
    public void notifyChattingFragment() {
        // Called from the presenter's worker threads once friends and groups are stored.
        runOnUiThread(() -> {
            // isAdded guards against a reply that arrives before the fragment is attached or after
            // it has been removed.
            if (chattingFragment != null && chattingFragment.isAdded()) {
                chattingFragment.queryConversationTable();
            }
            // the contacts tab shows the friends just stored, not only those of a later refresh
            if (friendsFragment != null && friendsFragment.isAdded()) {
                friendsFragment.loadFriendList();
            }
        });
    }

    @Override
    public void receiveAddFriends(int unreadCount) {
        // Worker-thread callers reach the badge only through the UI thread.
        runOnUiThread(() -> showAddFriendCount(unreadCount));
    }

    @Override
    public void showNetError() {
        runOnUiThread(() -> {
            dismissLoading();
            ToastUtil.showCenter(this, getString(R.string.net_error));
        });
    }

    @Override
    public void timeOut() {
        runOnUiThread(() -> {
            dismissLoading();
            ToastUtil.showCenter(this, getString(R.string.request_time_out));
        });
    }

    /** The chat tab badge; the count is also kept for the launcher badge. */
    private void showUnreadCount(int count) {
        // A negative count is stored as 0; the badge is hidden as well, because showBadge only
        // shows counts above 0. For example, -3 stores 0 and hides the badge.
        SharedPrefsHelper.putValue("unReadCount", Math.max(count, 0));
        showBadge(tvTipMessage, count);
    }

    private void showAddFriendCount(int count) {
        showBadge(tvTipFriends, count);
    }

    private void showBadge(TextView badge, int count) {
        // A null badge is skipped, so a call made before views are bound does nothing.
        if (badge == null) {
            return;
        }
        if (count > 0) {
            // For example, 120 shows "99+", 7 shows "7", and 0 or less hides the badge.
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    private final BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored, and unknown actions fall through the
            // switch.
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "co.jaldalio.chatapp_broadcast_show_unread_count":
                    showUnreadCount(intent.getIntExtra("unReadCount", 0));
                    break;
                case "co.jaldalio.chatapp_broadcast_system_unaddfriend_count":
                    // A missing extra reads as 0, which hides the friends badge.
                    showAddFriendCount(intent.getIntExtra("unAddFriendCount", 0));
                    break;
                case "co.jaldalio.chatapp_broadcast_system_message_type":
                    // A new friend request; the count is stored before this is sent.
                    if (intent.getIntExtra("systemType", -1) == SystemType.SYSTEM_ADDFRIEND_TYPE) {
                        // The count is read from preferences rather than from the broadcast; other
                        // system types change nothing here.
                        showAddFriendCount(SharedPrefsHelper.getValue("unAddFriendCount", 0));
                    }
                    break;
                case "co.jaldalio.chatapp.ayctivity.mainactivity":
                    // 300: the account was signed out from a settings screen.
                    if (intent.getIntExtra("codeType", 0) == 300) {
                        finish();
                    }
                    break;
                case "co.jaldalio.chatappfinish_MainActivity":
                    // This action closes the screen with no further condition.
                    finish();
                    break;
            }
        }
    };

    private void registerMainReceiver() {
        // The filter must list every action the switch handles; a new case needs a matching
        // addAction here.
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp_broadcast_show_unread_count");
        filter.addAction("co.jaldalio.chatapp_broadcast_system_unaddfriend_count");
        filter.addAction("co.jaldalio.chatapp_broadcast_system_message_type");
        filter.addAction("co.jaldalio.chatapp.ayctivity.mainactivity");
        filter.addAction("co.jaldalio.chatappfinish_MainActivity");
        // A local broadcast manager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(mainReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before the base class tears down, so no badge update reaches a
        // destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mainReceiver);
        super.onDestroy();
    }
}
