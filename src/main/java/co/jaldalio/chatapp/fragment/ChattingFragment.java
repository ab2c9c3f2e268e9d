/*
 * Shows the conversation list screen and routes what the user can start from it: opening a
 * one-to-one, group or notification chat, creating a group, scanning a code, creating or joining a
 * meeting, and bulk marking or deleting conversations. ChattingPresenter does the data work and
 * answers through the IChattingView callbacks here, most of which re-post onto the UI thread
 * before touching the adapter or views. Local broadcasts from elsewhere in the app trigger list
 * reloads, single-row updates and message alerts. SocketManager status callbacks drive a title and
 * banner for the connecting, offline and receiving states, and each error or disconnect asks for a
 * reconnect unless the session is ending. The handler, adapter and popup view built in initView
 * are used by all the later paths.
 */
package co.jaldalio.chatapp.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.AddFriendTipActivity;
import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.ChoiceContactActivity;
import co.jaldalio.chatapp.activity.FriendSearchActivity;
import co.jaldalio.chatapp.activity.MeetingActivity;
import co.jaldalio.chatapp.activity.PublicNotifyActivity;
import co.jaldalio.chatapp.activity.QRCodeScannerActivity;
import co.jaldalio.chatapp.activity.WalletNotifyActivity;
import co.jaldalio.chatapp.activity.WebLoginActivity;
import co.jaldalio.chatapp.adapter.ChatListAdapter;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.IChattingView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.presenter.ChattingPresenter;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.MessageNotifyRingtone;
import co.jaldalio.chatapp.utils.P2pChatSync;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.ChatPlusMenuBackground;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;
import co.jaldalio.chatapp.view.dialog.CreateMeetingDialog;
import co.jaldalio.chatapp.view.dialog.CustomDialog;
import co.jaldalio.chatapp.view.dialog.JoinMeetingDialog;
import co.jaldalio.chatapp.view.dialog.MeetingOptionDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that serves as the IChattingView for its ChattingPresenter; implementing MsgType lets
 * the click routing use constants such as CHAT_TYPE_GROUP and CHAT_TYPE_PUBLIC unqualified.
 */
public class ChattingFragment extends BaseFragment<IChattingView, ChattingPresenter> implements IChattingView, MsgType {
    public static final String TAG = "ChatFragment";
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.iv_round_add)
    ImageView ivRoundAdd;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.rl_internet_notuse)
    LinearLayout rlInternetNotuse;
    @BindView(R.id.iv_socket_status)
    ImageView ivSocketStatus;
    @BindView(R.id.rl_empty)
    RelativeLayout rlEmpty;
    @BindView(R.id.rl_login_web)
    LinearLayout llLoginWeb;

    /**
     * Its getData() list is the one the row lookups, selection, bulk delete and presenter refresh
     * calls all read from.
     */
    private ChatListAdapter mAdapter;
    private List<ConversationBean> dataList;
    private List<ConversationBean> data;
    /**
     * Built in initView and bound to the looper of the thread that ran it; used only to post
     * runnables, and the callbacks that null-check it skip their work until it exists.
     */
    private MyHandler mHandler;
    /**
     * Cleared on screen-off and set on screen-on by the receiver; while it is false, tipUser plays
     * no sound or vibration.
     */
    private boolean isShowUser = true;
    private ConversationBean testBean;
    private int mDensity;
    /**
     * Request code for the contact picker opened by startGroupChat and matched in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_START_GROUP = 30;

    private PopupWindow popupWindow;
    private View popView;

    /**
     * Each meeting dialog except joinMeetingDialog is built lazily and reused; joinMeetingDialog
     * is rebuilt on every showJoinMeetingDialog call.
     */
    private MeetingOptionDialog meetingBottomDialog;
    private JoinMeetingDialog joinMeetingDialog;
    private CustomDialog readyMeetingDialog;
    private CreateMeetingDialog createMeetingDialog;
    /**
     * Conversation id and elapsedRealtime of the last chat launch, which openChat uses to drop a
     * repeat launch of the same chat within 2000 ms.
     */
    private String launchingConId;
    private long launchingAt;

    private final List<BottomDialogBean> meetingOptions = new ArrayList<>();

    /**
     * Banner modes for showSocketBanner. socketBannerMode starts at 0, which matches none of them
     * and so renders like SOCKET_CONNECTED: the plain app name and no banner.
     */
    private static final int SOCKET_CONNECTED = 1;
    private static final int SOCKET_CONNECTING = 2;
    private static final int SOCKET_RECEIVING = 3;
    private static final int SOCKET_OFFLINE = 4;
    private int socketBannerMode;
    /**
     * Wall-clock millis of the last reconnect request made by syncAfterForeground, used to allow
     * at most one every 2000 ms.
     */
    private long lastOfflineSyncAt;


    @Override
    protected ChattingPresenter createPresenter() {
        return new ChattingPresenter();
    }

    @Override
    protected void initView() {
        InsetHelper.applyStatusBarInset(rootView);
        // The popup content must exist before showPopWindow runs, because the PopupWindow is built
        // around popView.
        initPopWindowView();
        // Created before the receiver and socket listener are registered, since their callbacks
        // post onto mHandler.
        mHandler = new MyHandler(this);
        registerReciver();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new ChatListAdapter();
        // Stable ids are switched on before setAdapter, because RecyclerView refuses to change
        // this once the adapter has observers.
        mAdapter.setHasStableIds(true);

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ChatListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ConversationBean data, int position) {
                // Outside selection mode a tap opens the conversation; inside it the tap only
                // flips the row's isSelected flag and redraws that one row.
                if (!mAdapter.isShowSelector) {
                    // These two ids are checked before chatType so those entries never reach the
                    // chat screen; the first only logs and returns.
                    if (data.conId.equals("OFFICALAccountConvercationID")){
                        Log.e("splash","跳转合集");
                        return;
                    }
                    if (data.conId.equals("WalletNotificationConversationID")){
                        Log.e("splash","跳转钱包通知");
                        startActivity(new Intent(getActivity(), WalletNotifyActivity.class));
                        return;
                    }

                    // Group chats are checked with the server first; the loading indicator stays
                    // up until a callback that dismisses it, such as openChat or startChatFail,
                    // runs.
                    if (data.chatType == CHAT_TYPE_GROUP){
                        showLoading();
                        mPresenter.queryNetGroup(data.conId);
                    }else if(data.chatType == CHAT_TYPE_PUBLIC){
                        // Public conversations open PublicNotifyActivity with the conId instead of
                        // the chat screen.
                        startActivity(new Intent(getActivity(), PublicNotifyActivity.class).putExtra("conId", data.conId));
                    }else {
                        // Every other chat type opens as a non-public chat with no chatType extra.
                        startChat(data.conId,false);
                    }
                } else {
                    data.isSelected = !data.isSelected;
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
        // Each swipe action hands the row's bean to the presenter; the position argument is not
        // used.
        mAdapter.setOnSwitchClickListener(new ChatListAdapter.OnSwitchClickListener() {
            @Override
            public void onToppingClick(ConversationBean data, int position) {
                mPresenter.changeToTopItem(data);
            }

            @Override
            public void onDeleteClick(ConversationBean data, int position) {
                mPresenter.deleteItem(data);
            }

            @Override
            public void onMuteClick(ConversationBean data, int position) {
                mPresenter.changeMuteItem(data);
            }

            @Override
            public void onHaveReadClick(ConversationBean data, TextView textView, int position) {
                mPresenter.haveReadItem(data);
            }
        });
        // Attaches this fragment's status listener to the SocketManager singleton so connection
        // changes update this screen's title and banner.
        initSocket();
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), FriendSearchActivity.class));
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Loads the stored conversations, then calls editeMessageSendFaild on the presenter, then
        // builds the meeting option list.
        queryConversationTable();
        mPresenter.editeMessageSendFaild();
        initMeetingOptions();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_chatting;
    }

    @OnClick({R.id.iv_round_add, R.id.tv_edit, R.id.rl_login_web})
    public void onViewClicked(View view) {
        // The plus icon toggles the popup, the edit label toggles selection mode, and the
        // web-login bar opens WebLoginActivity with type 1.
        switch (view.getId()) {
            case R.id.iv_round_add:
                showPopWindow(view);
                break;
            case R.id.tv_edit:
                startEditer();
                break;

            case R.id.rl_login_web:
                startActivity(new Intent(getActivity(), WebLoginActivity.class).putExtra("type", 1));
                break;
        }
    }

    @Override
    public void refreshListItemData(ConversationBean conversationBean) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // The scan runs inside the posted runnable, so it sees the adapter list as it is when
            // the runnable runs, not when the call was made.
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                String conId = mAdapter.getData().get(i).conId;
                if (conId != null && conId.equals(conversationBean.conId)) {
                    mAdapter.setData(i, conversationBean);
                    break;
                }
            }
        });
    }

    /**
     * Returns the adapter index of the first non-null bean with this conId, or -1 when the adapter
     * is not built, the id is null or empty, or nothing matches. For rows A, B, C and conId B the
     * result is 1.
     */
    private int indexOfConversation(String conId) {
        if (mAdapter == null || TextUtils.isEmpty(conId)) {
            return -1;
        }
        List<ConversationBean> beans = mAdapter.getData();
        for (int i = 0; i < beans.size(); i++) {
            ConversationBean bean = beans.get(i);
            if (bean == null) {
                continue;
            }
            if (conId.equals(bean.conId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void insertListItemData(final ConversationBean data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached by the time the post runs, so a null activity ends
                // the update.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data == null || mAdapter == null) {
                            return;
                        }
                        int index = indexOfConversation(data.conId);
                        if (index >= 0) {
                            mAdapter.setData(index, data);
                        } else {
                            mAdapter.addData(0, data);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void showQueryData(final List<ConversationBean> cData) {
        // Does nothing once the fragment has no activity.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "调用 showQueryData ,size = " + cData.size());

                // If the bound views are null, they are looked up again in the activity's layout
                // before use.
                if (rlEmpty == null && getActivity() != null) {
                    mRecyclerView = getActivity().findViewById(R.id.recyclerView);
                    rlEmpty = getActivity().findViewById(R.id.rl_empty);
                }
                try {
                    // A full reload while receiving or connected sets the title back to the plain
                    // app name, ending the receiving state set by getoffline.
                    if (socketBannerMode == SOCKET_RECEIVING || socketBannerMode == SOCKET_CONNECTED) {
                        showConnected(SOCKET_CONNECTED);
                    }

                    if (cData.isEmpty()) {
                        mRecyclerView.setVisibility(View.GONE);
                        rlEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        rlEmpty.setVisibility(View.GONE);
                    }
                    if (mAdapter != null) {
                        mAdapter.setNewInstance(new ArrayList<>(cData));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "showQueryData = " + e.getMessage());
                }
            }
        });

    }

    @Override
    public void sendUnReadCount(int unReadCount) {
        Intent intent = new Intent("co.jaldalio.chatapp_broadcast_show_unread_count");
        intent.putExtra("unReadCount", unReadCount);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void createGroup(List<GroupMember> members, String url, String groupName) {
        mPresenter.createGroupIcon(MyApplication.getInstance().getApplicationContext(), members, url, groupName);
    }

    /**
     * Reached from the group-created broadcast; unlike createGroupSucess it only dismisses loading
     * and reloads the list, never opening the chat. A null or empty group id does nothing.
     */
    private void showJoinedGroup(String groupId) {
        if (getActivity() == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            dismissLoading();
            mPresenter.queryConversationTable();
        });
    }

    @Override
    public void createGroupSucess(final String groupId, String url) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (!TextUtils.isEmpty(groupId)) {
                    mPresenter.queryConversationTable();
                    if (!(MyApplication.getInstance().topActivity instanceof ChattingMessageActivity)){
                        startChat(groupId,false);
                    }
                }
            }
        });
    }

    @Override
    public void startChat(String conId, boolean ispublice) {
        openChat(conId, ispublice, 0);
    }

    @Override
    public void startGroupChat(String groupId) {
        openChat(groupId, false, CHAT_TYPE_GROUP);
    }

    /**
     * Launches ChattingMessageActivity on the UI thread after dismissing loading, skipping the
     * launch when the top activity already shows this conId or when the same conId was launched
     * under 2000 ms ago. Example: launches of id X at 10000 and 11500 ms open one screen; a third
     * at 12100 ms opens another, since 2100 is not under 2000.
     */
    private void openChat(String conId, boolean ispublice, int chatType) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                Activity top = MyApplication.getInstance().topActivity;
                if (top instanceof ChattingMessageActivity) {
                    Intent activityIntent = top.getIntent();
                    String topConId = activityIntent == null ? null : activityIntent.getStringExtra("conId");
                    if (conId != null && conId.equals(topConId)) {
                        return;
                    }
                }
                // elapsedRealtime is used so changes to the wall clock cannot shrink or stretch
                // the window.
                long now = SystemClock.elapsedRealtime();
                if (conId != null && conId.equals(launchingConId)
                        && now - launchingAt < 2000L) {
                    return;
                }
                // Updated only on a real launch, so dropped repeats do not extend the window.
                launchingConId = conId;
                launchingAt = now;
                Log.e("splash", "conid = " + conId);
                Log.e("splash", "isPublic = " + ispublice);
                Intent intent = new Intent(getActivity(), ChattingMessageActivity.class);
                intent.putExtra("conId", conId);
                intent.putExtra("isPublic", ispublice);
                if (chatType != 0) {
                    intent.putExtra("chatType", chatType);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void createMeeting(MeetingResponse response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (response == null || response.code != BaseModel.CODE_OK) {
                    ToastUtil.showCenter(getContext(), getString(R.string.create_fail));
                    return;
                }
                openMeeting(response.data);
            }
        });
    }

    @Override
    public void joinMeeting(MeetingResponse response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (response == null) {
                    ToastUtil.showCenter(getContext(), getString(R.string.join_meeting_fail));
                    return;
                }
                switch (response.code) {
                    case BaseModel.CODE_OK:
                        dismissJoinMeetingDialogs();
                        openMeeting(response.data);
                        break;
                    case 404:
                        ToastUtil.showCenter(getContext(), getString(R.string.meeting_no_exist));
                        break;
                    case 405:
                        ToastUtil.showCenter(getContext(), getString(R.string.password_error));
                        break;
                    case 406:
                        ToastUtil.showCenter(getContext(), getString(R.string.meeting_ended));
                        break;
                    case 504:
                        ToastUtil.showCenter(getContext(), getString(R.string.meeting_join_other_tips));
                        break;
                    default:
                        ToastUtil.showCenter(getContext(), getString(R.string.join_meeting_fail));
                        break;
                }
            }
        });
    }

    @Override
    public void startChatFail(String msg) {
        dismissLoading();
        ToastUtil.showCenter(getActivity(), TextUtils.isEmpty(msg) ? getResources().getString(R.string.net_error) : msg);
    }

    /**
     * Builds the plus-menu content once; every entry dismisses the popup after it acts. Its
     * background is a ChatPlusMenuBackground sized by the screen density.
     */
    private void initPopWindowView() {
        popView = View.inflate(getContext(), R.layout.layout_roundadd_popwindow, null);
        popView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        popView.setBackground(new ChatPlusMenuBackground(
                getResources().getDisplayMetrics().density));
        popView.findViewById(R.id.rl_start_grop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开起群聊
                startGroupChat();
                popupWindow.dismiss();
            }
        });
        popView.findViewById(R.id.rl_add_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加好友
                startActivity(new Intent(v.getContext(), AddFriendTipActivity.class));
                popupWindow.dismiss();
            }
        });
        popView.findViewById(R.id.rl_scan_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning is refused while a meeting is active, the same check startMeeting
                // makes.
                if (MeetingSessionManager.getInstance().isMeetingActive()) {
                    ToastUtil.showCenter(getContext(), getString(R.string.meeting_cant_call));
                    popupWindow.dismiss();
                    return;
                }
                // The scanner opens only when camera and storage permissions are both granted; the
                // popup is dismissed right away without waiting for the result.
                XXPermissions.with(getActivity())
                        .permission(PermissionLists.getCameraPermission())
                        .permission(PermissionLists.getWriteExternalStoragePermission())
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                if (deniedList.isEmpty()) {
                                    startActivity(new Intent(v.getContext(), QRCodeScannerActivity.class));
                                }
                            }
                        });
                popupWindow.dismiss();
            }
        });
        popView.findViewById(R.id.rl_meeting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMeeting();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Refused while a meeting is active; otherwise the flow goes permission request, then the
     * create-or-join choice.
     */
    private void startMeeting() {
        if (getActivity() == null) {
            return;
        }
        if (MeetingSessionManager.getInstance().isMeetingActive()) {
            ToastUtil.showCenter(getContext(), getString(R.string.meeting_cant_call));
            return;
        }
        requestMeetingPermissions();
    }

    /**
     * Clearing first keeps repeated initData calls from adding the two entries twice.
     */
    private void initMeetingOptions() {
        meetingOptions.clear();
        meetingOptions.add(new BottomDialogBean(getString(R.string.create_meeting)));
        meetingOptions.add(new BottomDialogBean(getString(R.string.join_meeting)));
    }

    /**
     * The option dialog appears only when all four permissions are granted; a partial grant ends
     * the flow with nothing shown.
     */
    private void requestMeetingPermissions() {
        XXPermissions.with(this)
                .permission(PermissionLists.getCameraPermission())
                .permission(PermissionLists.getRecordAudioPermission())
                .permission(PermissionLists.getBluetoothConnectPermission())
                .permission(PermissionLists.getReadPhoneStatePermission())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                        if (deniedList.isEmpty()) {
                            showMeetingBottomDialog();
                        }
                    }
                });
    }

    /**
     * The dialog and its item listener are created on the first call and reused afterwards.
     */
    private void showMeetingBottomDialog() {
        if (getActivity() == null) {
            return;
        }
        if (meetingBottomDialog == null) {
            meetingBottomDialog = new MeetingOptionDialog(getActivity());
            meetingBottomDialog.setOnItemClickListener(ChattingFragment.this::handleMeetingOption);
        }
        meetingBottomDialog.show();
    }

    /**
     * Position 0 means create; any other position means join, and the tapped item's text becomes
     * the join dialog's title.
     */
    private void handleMeetingOption(int position, String content) {
        if (position == 0) {
            showCreateMeetingEntry();
        } else {
            showJoinMeetingDialog(content);
        }
    }

    /**
     * If a meetingId and a meetingToken are both saved, the user is offered that meeting to rejoin
     * instead of creating one; if either is empty, the create dialog opens with a default room
     * name formatted from the saved nickname.
     */
    private void showCreateMeetingEntry() {
        String meetingId = SharedPrefsHelper.getValue("meetingId", "");
        String token = SharedPrefsHelper.getValue("meetingToken", "");
        if (TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(token)) {
            String nick = SharedPrefsHelper.getValue("nickName", "");
            showCreateMeetingDialog(getString(R.string.roomname, nick));
        } else {
            showReadyMeetingDialog(meetingId, token);
        }
    }

    /**
     * Both listeners are set on every call, not only on creation, so the ensure button uses the
     * meetingId and token passed this time; the saved token goes to joinMeeting in the password
     * position.
     */
    private void showReadyMeetingDialog(String meetingId, String token) {
        if (getContext() == null) {
            return;
        }
        if (readyMeetingDialog == null) {
            readyMeetingDialog = new CustomDialog(getContext());
        }
        readyMeetingDialog.setCancleOnClick(view -> readyMeetingDialog.dismiss(), getString(R.string.cancel));
        readyMeetingDialog.setEnsureOnClick(view -> {
            showLoading();
            mPresenter.joinMeeting(meetingId, token);
        }, getString(R.string.tv_ensure));
        readyMeetingDialog.setDetial(getString(R.string.already_meeting_join));
        readyMeetingDialog.show();
    }

    /**
     * The ensure listener is attached only when the dialog is first built, and later calls only
     * reset the default name. Confirming dismisses the dialog before the request, and loading
     * stays up until the createMeeting callback dismisses it.
     */
    private void showCreateMeetingDialog(String defaultName) {
        if (getContext() == null) {
            return;
        }
        if (createMeetingDialog == null) {
            createMeetingDialog = new CreateMeetingDialog(getContext());
            createMeetingDialog.setOnEnsureListener(new CreateMeetingDialog.OnEnsureListener() {
                @Override
                public void onClickEnsure(String title, String roomName) {
                    showLoading();
                    createMeetingDialog.dismiss();
                    mPresenter.createMeeting(roomName);
                }
            });
        }
        createMeetingDialog.setMeetingName(defaultName);
        createMeetingDialog.show();
    }

    /**
     * A fresh dialog is built on each call. Its ensure listener does not dismiss it; joinMeeting
     * closes it only on a success response. The inputView argument is not used.
     */
    private void showJoinMeetingDialog(String title) {
        if (getActivity() == null) {
            return;
        }
        joinMeetingDialog = new JoinMeetingDialog(getActivity());
        joinMeetingDialog.setTitle(title);
        joinMeetingDialog.setRoomLength(11);
        joinMeetingDialog.setOnEnsureListener(new JoinMeetingDialog.OnEnsureListener() {
            @Override
            public void onClickEnsure(String meetingId, EditText inputView, String roomPassword) {
                showLoading();
                mPresenter.joinMeeting(meetingId, roomPassword);
            }
        });
        joinMeetingDialog.show();
    }

    /**
     * Null meeting data, such as a success response without data, opens nothing.
     */
    private void openMeeting(MeetingResponse.CreateMeeting meetingInfo) {
        if (getActivity() == null || meetingInfo == null) {
            return;
        }
        startActivity(new Intent(getActivity(), MeetingActivity.class)
                .putExtra("meetingInfo", meetingInfo));
    }

    /**
     * Closes only the dialogs currently showing; either may never have been created.
     */
    private void dismissJoinMeetingDialogs() {
        if (joinMeetingDialog != null && joinMeetingDialog.isShowing()) {
            joinMeetingDialog.dismiss();
        }
        if (readyMeetingDialog != null && readyMeetingDialog.isShowing()) {
            readyMeetingDialog.dismiss();
        }
    }

    /**
     * Opens the contact picker in multi-select group-creation mode; the picked contacts come back
     * in onActivityResult under REQUEST_CODE_START_GROUP.
     */
    private void startGroupChat() {
        Intent intent = new Intent(getActivity(), ChoiceContactActivity.class);
        intent.putExtra("isSingle", false);
        intent.putExtra("createGroup", true);
        startActivityForResult(intent, REQUEST_CODE_START_GROUP);
    }


    /**
     * Registers the one receiver twice: with the app's LocalBroadcastManager for the in-app
     * actions, and with the activity for screen on and off, which the system sends as global
     * broadcasts and never through LocalBroadcastManager.
     */
    private void registerReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp.tip.user.new.message");
        filter.addAction("co.jaldalio.chatapp.queryconversationtable");
        filter.addAction("co.jaldalio.chatapp_broadcast_updata_message_status");
        filter.addAction("co.jaldalio.chatapp.updata.one_message");
        filter.addAction("co.jaldalio.chatapp.insert.one_message");
        filter.addAction("co.jaldalio.chatapp_broadcast_create_group_sucess");
        filter.addAction("co.jaldalio.chatapp_broadcast_clear_message_content");
        filter.addAction("co.jaldalio.chatappweb_login");
        filter.addAction("co.jaldalio.chatapp_dissolve_group");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRecive, filter);
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        getActivity().registerReceiver(mRecive, screenFilter);
    }

    /**
     * Each action is tested in its own if, in order, and any action matches only one of them.
     * Screen on and off return early; the one-message actions hand a single conId to the presenter
     * instead of reloading the whole table.
     */
    BroadcastReceiver mRecive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("co.jaldalio.chatapp_broadcast_clear_message_content".equals(intent.getAction())) {
                Log.e("splash", "清空聊天");
                queryConversationTable();
            }
            if ("co.jaldalio.chatapp_dissolve_group".equals(intent.getAction())) {
                queryConversationTable();
            }
            if (intent.getAction().equals("co.jaldalio.chatapp.tip.user.new.message")) {
                // Offline batches are reported under the fixed id offline, whatever conId the
                // intent carries.
                if (intent.getBooleanExtra("isOffline", false)) {
                    tipUser("offline", true);
                } else {
                    String conId = intent.getStringExtra("conId");
                    boolean istip = intent.getBooleanExtra("isTip", false);
                    tipUser(conId, istip);
                }
            }
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                isShowUser = true;
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                isShowUser = false;
                return;
            }
            if (intent.getAction().equals("co.jaldalio.chatapp.updata.one_message")) {
                String conId = intent.getStringExtra("conId");
                // The presenter gets the current adapter list along with the conId.
                mPresenter.refreshListItemData(conId, mAdapter.getData());
            }
            if (intent.getAction().equals("co.jaldalio.chatapp.insert.one_message")) {
                String conId = intent.getStringExtra("conId");
                mPresenter.insertListItemData(conId);
            }
            if (intent.getAction().equals("co.jaldalio.chatapp.queryconversationtable") || intent.getAction().equals("co.jaldalio.chatapp_broadcast_updata_message_status")) {
                Log.e("splash", "离线消息 ===  查询");
                queryConversationTable();
            }
            if (intent.getAction().equals("co.jaldalio.chatapp_broadcast_create_group_sucess")) {
                String groupId = intent.getStringExtra("groupId");
                showJoinedGroup(groupId);
            }
            if (intent.getAction().equals("co.jaldalio.chatappweb_login")) {
                int type = intent.getIntExtra("type", 0);
                // Type 1 shows the web-login bar; any other type, including a missing extra read
                // as 0, hides it.
                llLoginWeb.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
            }
        }
    };


    /**
     * Works as a toggle: a tap while the popup is showing dismisses it. The window is 200dp of
     * content plus 36dp on each side, 272dp in all, and its right edge lands one side width past
     * the icon's right edge. At density 2 with a 96px icon: width 400, side 72, x offset 96 - 400
     * - 72 = -376 px, y offset 8 - 56 = -48 px.
     */
    private void showPopWindow(View v) {
        int width = PhoneUtil.dip2px(getContext(), 200);
        int side = PhoneUtil.dip2px(getContext(), 36);
        int topOffset = PhoneUtil.dip2px(getContext(), 28);
        int popw = side * 2 + width;
        if (popupWindow == null) {
            // Built only on the first call, as focusable; later calls reuse it without applying
            // size values again.
            popupWindow = new PopupWindow(popView, popw, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setElevation(0f);
        if (!popupWindow.isShowing()) {
            int top = v.getWidth() - width - side;
            int down = PhoneUtil.dip2px(getContext(), 4) - topOffset;
            popupWindow.showAsDropDown(v, top, down);
        } else {
            popupWindow.dismiss();
        }
    }


    /**
     * Does nothing while mPresenter is null.
     */
    public void queryConversationTable() {
        if (mPresenter != null)
            mPresenter.queryConversationTable();
    }

    @Override
    public void changeSelector() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.showAllSelector();
                        editeViewChange();
                    }
                });
            }
        });
    }

    @Override
    public void tipUser(final String conId, boolean istip) {
        String showingConId = SharedPrefsHelper.getValue("chattingConId", "");

        // Offline messages always alert; others only when not the open chat and tipping is requested
        if (isShowUser && (conId.equals("offline") || !conId.equals(showingConId) && istip)) {
            int isbell = SharedPrefsHelper.getValue("bellReminderInApplication", 1);
            int isshock = SharedPrefsHelper.getValue("shakeReminderInApplication", 1);
            if (isbell == 1) {
                MessageNotifyRingtone.play(conId);
            }
            if (isshock == 1) {
                MessageNotifyRingtone.vibrate();
            }
        }
    }

    @Override
    public void sendChattingUnreadCount(int unreadCount) {
        if (unreadCount >= 0) {
            Intent intent = new Intent("co.jaldalio.chatapp_broadcast_show_chatting_unread_count");
            intent.putExtra("showingUnRead", unreadCount);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
        }
    }

    /**
     * 点击编辑执行
     */
    private void startEditer() {
        // showAllSelector runs first so that editeViewChange and the listener both read the
        // selection state it leaves.
        mAdapter.showAllSelector();
        editeViewChange();
        if (onEditerClickListener != null) {
            onEditerClickListener.onEditClick(mAdapter.isShowSelector);
        }
    }

    /**
     * Styles the label as a Complete button while selecting and as a plain Edit label with a
     * transparent background otherwise.
     */
    private void editeViewChange() {
        if (mAdapter.isShowSelector) {
            tvEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_msg_color_white));
            tvEdit.setText(getResources().getString(R.string.complete));
            tvEdit.setBackgroundResource(R.drawable.bg_topview_complete);
        } else {
            tvEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.bottom_tab_nomal_text_color));
            tvEdit.setText(getResources().getString(R.string.edit));
            tvEdit.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.translate));
        }
    }


    /**
     * 全选按钮执行
     */
    public void onSelectAllCLick() {
        mAdapter.changeSelectAll();
    }

    /**
     * 点击标记为已读
     */
    public void onHaveReadClick() {
        // Sends the adapter's selected rows to the presenter to mark read, then tells the listener
        // selection mode is over.
        mPresenter.haveReadSelected(mAdapter.getSelectedData());
        onEditerClickListener.onEditClick(false);
    }

    /**
     * 点击删除
     */
    public void onDeleteClick() {
        AreYouSureDialog areYouSureDialog = new AreYouSureDialog(getContext());
        areYouSureDialog.setContent(getString(R.string.are_you_sure_delete_selected));
        areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
            @Override
            public void onClick() {
                // Selected rows are gathered from the adapter's current list when the user
                // confirms, not when the dialog opens; null entries are skipped.
                List<ConversationBean> selectedData = new ArrayList<>();
                for (ConversationBean bean : mAdapter.getData()) {
                    if (bean != null && bean.isSelected) {
                        selectedData.add(bean);
                    }
                }
                mPresenter.deleteItems(selectedData);
                // The listener is told editing ended after the delete request is sent.
                if (onEditerClickListener != null) {
                    onEditerClickListener.onEditClick(false);
                }
            }
        });
        areYouSureDialog.show();
    }

    private OnEditerClickListener onEditerClickListener;

    /**
     * Receives the selection state after the edit toggle, and false after a bulk mark-read or a
     * confirmed delete.
     */
    public interface OnEditerClickListener {
        void onEditClick(boolean isEdite);
    }

    public void setOnEditerClickListener(OnEditerClickListener onEditerClickListener) {
        this.onEditerClickListener = onEditerClickListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        syncAfterForeground();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        SocketManager.getInstance().requestConnect();
    }

    /**
     * Runs only for a logged-in user with a non-empty userId. The list reload and chat sync happen
     * on every call, while the reconnect request is limited to one per 2000 ms of wall clock:
     * calls at 5000, 6000 and 7200 ms reload three times but reconnect only at 5000 and 7200.
     */
    public void syncAfterForeground() {
        if (!SharedPrefsHelper.getValue("isLogin", false)) {
            return;
        }
        if (TextUtils.isEmpty(SharedPrefsHelper.getValue("userId", ""))) {
            return;
        }
        queryConversationTable();
        P2pChatSync.syncChatLists();
        long now = System.currentTimeMillis();
        if (now - lastOfflineSyncAt < 2000) {
            return;
        }
        lastOfflineSyncAt = now;
        SocketManager.getInstance().requestConnect();
    }


    private void initSocket() {
        // Errors and disconnects show the connecting or offline banner and ask for a reconnect; a
        // disconnect also calls editeMessageSendFaild first. A connect starts the offline fetch.
        SocketManager.getInstance().setOnSoctStatusListener(new SocketManager.OnSockettStatusListener() {
            @Override
            public void onConnectError() {
                Log.e("SocketManager", "socket error");
                showConnected(0);
                requestSocket();
            }

            @Override
            public void onDisConnect() {
                Log.e("SocketManager", "socket disconnect");
                showConnected(0);
                mPresenter.editeMessageSendFaild();
                requestSocket();
            }

            @Override
            public void onConnect() {
                Log.d("SocketManager", "socket 连接");
                getoffline();
            }
        });
    }

    /**
     * Asks the presenter for offline messages and sets the receiving title; a later showQueryData
     * returns the title to the app name.
     */
    private void getoffline() {
        mPresenter.offline();
        if (mHandler != null)
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        showSocketBanner(SOCKET_RECEIVING);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Any type other than SOCKET_CONNECTED picks the banner by network state: offline with no
     * network, connecting otherwise. The socket callbacks pass 0 for errors and disconnects.
     */
    private void showConnected(int type) {
        if (mHandler != null)
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (type == SOCKET_CONNECTED) {
                                    showSocketBanner(SOCKET_CONNECTED);
                                } else {
                                    if (!PhoneUtil.isNetworkConnected()) {
                                        showSocketBanner(SOCKET_OFFLINE);
                                    } else {
                                        showSocketBanner(SOCKET_CONNECTING);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
    }

    /**
     * Returns early if any of the four views is not bound. The title is set for every mode, but
     * the banner row appears only for offline and connecting; receiving, connected and any other
     * value hide it.
     */
    private void showSocketBanner(int mode) {
        if (tvTitleName == null || rlInternetNotuse == null || ivSocketStatus == null || tvText == null) {
            return;
        }
        boolean isShow = mode == SOCKET_OFFLINE || mode == SOCKET_CONNECTING;
        boolean isVisible = rlInternetNotuse.getVisibility() == View.VISIBLE;
        // Skips redrawing when the mode is unchanged and the banner's visibility already fits it:
        // two connecting calls in a row change the views once, while a connecting call after the
        // banner was hidden elsewhere redraws.
        if (mode == socketBannerMode && isShow == isVisible) {
            return;
        }
        // Recorded before drawing, so showQueryData can tell whether a receiving or connected
        // state is current.
        socketBannerMode = mode;
        String appName = getString(R.string.app_name);
        // Any running animation on the status icon is stopped before it is redrawn.
        ivSocketStatus.clearAnimation();
        tvTitleName.setVisibility(View.VISIBLE);
        if (mode == SOCKET_RECEIVING) {
            tvTitleName.setText(getString(R.string.socket_title_receiving, appName));
        } else if (mode == SOCKET_CONNECTING) {
            tvTitleName.setText(getString(R.string.socket_title_connecting, appName));
        } else if (mode == SOCKET_OFFLINE) {
            tvTitleName.setText(getString(R.string.socket_title_offline, appName));
        } else {
            tvTitleName.setText(appName);
        }
        if (!isShow) {
            rlInternetNotuse.setVisibility(View.GONE);
            return;
        }
        // Connecting uses a 16dp globe icon with no side padding; offline uses an 18dp warning
        // icon, 24dp side padding and the offline colours.
        if (mode == SOCKET_CONNECTING) {
            tvText.setText(R.string.socket_banner_connecting);
            tvText.setTextColor(ContextCompat.getColor(tvText.getContext(), R.color._57585C));
            rlInternetNotuse.setBackgroundColor(ContextCompat.getColor(rlInternetNotuse.getContext(), R.color._F7F7FA));
            rlInternetNotuse.setPadding(0, dp(12), 0, dp(12));
            ViewGroup.LayoutParams params = ivSocketStatus.getLayoutParams();
            params.width = dp(16);
            params.height = dp(16);
            ivSocketStatus.setLayoutParams(params);
            ivSocketStatus.setImageResource(R.drawable.ic_socket_global);
        } else {
            tvText.setText(R.string.socket_banner_offline);
            tvText.setTextColor(ContextCompat.getColor(tvText.getContext(), R.color._FF375F));
            rlInternetNotuse.setBackgroundColor(ContextCompat.getColor(rlInternetNotuse.getContext(), R.color.socket_offline_banner));
            int side = dp(24);
            rlInternetNotuse.setPadding(side, dp(12), side, dp(12));
            ViewGroup.LayoutParams params = ivSocketStatus.getLayoutParams();
            params.width = dp(18);
            params.height = dp(18);
            ivSocketStatus.setLayoutParams(params);
            ivSocketStatus.setImageResource(R.drawable.ic_socket_warn);
        }
        rlInternetNotuse.setVisibility(View.VISIBLE);
    }

    /**
     * Converts dp to pixels with rounding: dp(12) is 33 at density 2.75 and 18 at density 1.5.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }


    private void requestSocket() {
        // No reconnect is requested while SocketManager reports the session is ending, so an
        // ending session is not reopened by its own disconnect callback.
        if (SocketManager.getInstance().isSessionEnding()) {
            return;
        }
        Log.e("splash", "socket  重连");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SocketManager.getInstance().requestConnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds the fragment only through a WeakReference and adds no message handling of its own;
     * this class uses it only to post runnables.
     */
    static class MyHandler extends Handler {
        WeakReference<ChattingFragment> mWeakReference;

        public MyHandler(ChattingFragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with both registrations made by registerReciver in initView.
        if (mRecive != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRecive);
            getActivity().unregisterReceiver(mRecive);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the group picker counts, and a group is created only when more
        // than one contact was picked; a single pick or a null list does nothing and shows no
        // loading.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_START_GROUP) {
            List selectPersonBeans = (List) data.getSerializableExtra("selectPersonBeans");
            if (selectPersonBeans != null && selectPersonBeans.size() > 1) {
                showLoading();
                mPresenter.createGroup(selectPersonBeans);
            }
        }
    }

}
