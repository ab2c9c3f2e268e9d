/*
 * Runs the chat screen for one meeting. The meeting number comes from the launching intent and is
 * stored in shared preferences. History is loaded through the presenter, and new, failed and
 * realtime messages arrive as local broadcasts. Outgoing text is added to the list at once and
 * then handed to the presenter, and later updates find the row again by its msgId. `initData`
 * reads `mConID`, which only `initView` sets, so it expects `initView` to have run first. The
 * emoji-panel and keyboard listeners move the bottom inset between the input bar and the emoji
 * panel.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.MeetingChatMessageAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IMeetingChatView;
import co.jaldalio.chatapp.model.BottomChoiceBean;
import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.FetchMemberResponse;
import co.jaldalio.chatapp.model.MeetingChatMessage;
import co.jaldalio.chatapp.model.MeetingMessageResponse;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.presenter.MeetingChatPresenter;
import co.jaldalio.chatapp.utils.Emoji.EmojiConfigurationUtil;
import co.jaldalio.chatapp.utils.Emoji.EmojiIndicatorView;
import co.jaldalio.chatapp.utils.Emoji.EmojiKeyboard;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.KeyboardStateObserver;
import co.jaldalio.chatapp.utils.MeetingMessageUtils;
import co.jaldalio.chatapp.utils.MessageKeyUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.ChatRoundedImageView;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Serves both as the presenter's view, receiving results through the `show*`, `refreshItem`,
 * `queryToList` and `reciverNewMessage` callbacks, and as the adapter's click listener for
 * avatars, links and resend.
 */
public class MeetingChatActivity extends BaseActivity<IMeetingChatView, MeetingChatPresenter> implements IMeetingChatView, MeetingChatMessageAdapter.OnMessageClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_background_image)
    ImageView ivBackgroundImage;
    @BindView(R.id.tv_name_chat)
    TextView tvNameChat;
    @BindView(R.id.tv_unreadcount)
    TextView tvUnreadcount;
    @BindView(R.id.iv_more_chat_input)
    ImageView ivMoreChatInput;
    @BindView(R.id.rl_right_btn)
    RelativeLayout rlRightBtn;
    @BindView(R.id.ll_name_chat)
    LinearLayout llNameChat;
    @BindView(R.id.tv_group_member_count)
    TextView tvGroupMemberCount;
    @BindView(R.id.rl_chat)
    RelativeLayout rlChat;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.ll_chat_top)
    RelativeLayout llChatTop;
    @BindView(R.id.tv_music_start)
    TextView tvMusicStart;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ed_chat_input)
    EditText edChatInput;
    @BindView(R.id.iv_chat_voice)
    ImageView ivChatVoice;
    @BindView(R.id.iv_more_chat_media)
    ImageView ivMoreChatMedia;
    @BindView(R.id.iv_expression)
    ImageView ivExpression;
    @BindView(R.id.iv_send)
    ImageView ivSend;
    @BindView(R.id.rl_bootom)
    RelativeLayout rlBottom;
    @BindView(R.id.rv_bottom_choice)
    RecyclerView rvBottomChoice;
    @BindView(R.id.iv_cancel_reply)
    ImageView ivCancelReply;
    @BindView(R.id.iv_reply_media_pic)
    ChatRoundedImageView ivReplyMediaPic;
    @BindView(R.id.iv_reply_more)
    ImageView ivReplyMore;
    @BindView(R.id.tv_reply_to_friend)
    TextView tvReplyToFriend;
    @BindView(R.id.tv_reply_to_content)
    TextView tvReplyToContent;
    @BindView(R.id.rl_reply)
    RelativeLayout rlReply;
    @BindView(R.id.ll_rootEmojiPanel)
    LinearLayout llRootEmojiPanel;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.ll_point_group)
    EmojiIndicatorView llPointGroup;
    @BindView(R.id.vp_complate_emotion_layout)
    ViewPager vpComplateEmotionLayout;
    @BindView(R.id.rl_root_view)
    RelativeLayout rlRootView;
    @BindView(R.id.rl_left_more)
    RelativeLayout rlLeftMore;


    private MeetingChatMessageAdapter mAdapter;
    private EmojiKeyboard emojiKeyboard;
    private AreYouSureDialog areYouSureDialog;
    private LinearLayoutManager layoutManager;

    /**
     * Meeting number used as the conversation id. It filters incoming broadcasts, tags outgoing
     * messages and keys the history request; it stays null when the intent carries neither extra.
     */
    private String mConID;
    /**
     * Filled from preferences in `initData`, falling back to an empty string, and stamped as
     * `senderId` on every outgoing message.
     */
    private String mUserId;
    private MeetingResponse.CreateMeeting meetingInfo;

    @Override
    protected MeetingChatPresenter createPresenter() {
        return new MeetingChatPresenter();
    }

    /**
     * Sets up status bar, insets, meeting identity, the message list, emoji keyboard and keyboard
     * observer, in that order, before `initData` uses `mConID`.
     */
    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.chat_message_top_color);
        InsetHelper.applyImeAndNavInsetMargin(rlBottom);
        if (getIntent() != null) {
            meetingInfo = (MeetingResponse.CreateMeeting) getIntent().getSerializableExtra("meetingInfo");
            mConID = getIntent().getStringExtra("meetingId");
            // When the serialized meeting object is present, its `meetingNumber` replaces the
            // `meetingId` extra read just above, and its name becomes the title.
            if (meetingInfo != null) {
                mConID = meetingInfo.meetingNumber;
                tvNameChat.setText(meetingInfo.meetingName);
            }
        }
        // Stores the current meeting number and its chat key only when known, so an empty id never
        // overwrites the previously stored meeting.
        if (!TextUtils.isEmpty(mConID)) {
            SharedPrefsHelper.putValue("CurrentMeetingNumber", mConID);
            SharedPrefsHelper.putValue("CurrentMeetingChatKey", MessageKeyUtil.getMeetingChatKey(mConID));
        }

        // Registered here and unregistered in `onDestroy`, so broadcasts are handled for the
        // activity's whole lifetime, not only while it is visible.
        registerMyReceiver();
        layoutManager = new LinearLayoutManager(this);
        // Stacks items from the bottom so a short conversation sits just above the input bar, like
        // a chat.
        layoutManager.setStackFromEnd(true);
        mAdapter = new MeetingChatMessageAdapter(new ArrayList<>());
        mRecyclerView.setLayoutManager(layoutManager);
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);

        emojiKeyboard = new EmojiKeyboard(this, edChatInput, llRootEmojiPanel, rlContent, mRecyclerView, null, ivExpression, rvBottomChoice);
        EmojiConfigurationUtil.getInstance().initEmotion(this, llPointGroup, vpComplateEmotionLayout, emojiKeyboard);

        // Showing the panel moves the nav/IME inset from the input bar onto the emoji panel and
        // jumps to the newest message; hiding moves it back to the input bar.
        emojiKeyboard.setEmoticonPanelVisibilityChangeListener(new EmojiKeyboard.OnEmojiPanelVisibilityChangeListener() {
            @Override
            public void onShowEmojiPanel(int height) {
                rvBottomChoice.setVisibility(View.GONE);
                isEmojiShow = true;
                mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
                InsetHelper.applyImeAndNavInsetMargin(llRootEmojiPanel);
                InsetHelper.disableInset(rlBottom);
            }

            @Override
            public void onHideEmojiPanel() {
                isEmojiShow = false;
                rvBottomChoice.setVisibility(View.GONE);
                InsetHelper.applyImeAndNavInsetMargin(rlBottom);
                InsetHelper.disableInset(llRootEmojiPanel);
                InsetHelper.enableInset(rlBottom);
            }
        });

        vpComplateEmotionLayout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the previous page so the dot indicator can animate from the old page to
            // the new one; it starts at the first page, 0.
            int oldPagerPos = 0;

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                llPointGroup.playByStartPointToNext(oldPagerPos, position);
                oldPagerPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // On keyboard show, hides the choice list, scrolls to the newest message, saves the
        // keyboard height and re-enables the input bar's inset; on hide, only the flag is cleared.
        KeyboardStateObserver.getKeyboardStateObserver(this).
                setKeyboardVisibilityListener(
                        new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                            public void onKeyboardShow() {
                                isKeybordOpen = true;
                                rvBottomChoice.setVisibility(View.GONE);
                                mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
                                SharedPrefsHelper.saveSoftKeyboardHeight(MeetingChatActivity.this);
                                InsetHelper.enableInset(rlBottom);
                                InsetHelper.disableInset(rvBottomChoice);
                            }

                            public void onKeyboardHide() {
                                isKeybordOpen = false;
                            }
                        });
    }

    /**
     * Listens for four app-local actions; `mReciver` dispatches on each. Only
     * `LocalBroadcastManager` senders in this process can reach it.
     */
    private void registerMyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp.notify.new.message");
        filter.addAction("co.jaldalio.chatapp.action.tochat");
        filter.addAction("co.jaldalio.chatapp_broadcast_message_send_faild");
        filter.addAction("co.jaldalio.chatapp_meeting_chat_message");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReciver,
                filter);
    }

    @Override
    protected void onResume() {
        // Asks the window to dispatch insets again so the margins set by `InsetHelper` are
        // recomputed when the screen returns.
        super.onResume();
        rlRootView.requestApplyInsets();
    }

    /**
     * Failure and new-message broadcasts are acted on only when their `conId` equals `mConID`, so
     * other conversations' events are dropped. The to-chat action closes this screen whenever
     * `success` is true, whatever the `conId`. Realtime JSON is passed on with the current user's
     * id, nickname and icon.
     */
    BroadcastReceiver mReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String conId = intent.getStringExtra("conId");
            if (intent.getAction().equals("co.jaldalio.chatapp_broadcast_message_send_faild")) {
                if (mConID != null && mConID.equals(conId)) {
                    String msgId = intent.getStringExtra("msgId");
                    mPresenter.setMessageSendFaild(mAdapter, msgId);
                }
            } else if (intent.getAction().equals("co.jaldalio.chatapp.action.tochat")) {
                boolean sucesss = intent.getBooleanExtra("success", false);
                if (sucesss == true) {
                    finish();
                }
            } else if (intent.getAction().equals("co.jaldalio.chatapp.notify.new.message")) {
                Log.e("splash", "更新消息 msg = ");
                Log.e("splash", "更新消息 coid = " + conId);

                if (mConID != null && mConID.equals(conId)) {
                    String msg = intent.getStringExtra("msgId");
                    mPresenter.reciverNewMessage(msg);
                }
            } else if ("co.jaldalio.chatapp_meeting_chat_message".equals(intent.getAction())) {
                String meetingJson = intent.getStringExtra("co.jaldalio.chatapp_extra_meeting_chat_json");
                if (!TextUtils.isEmpty(meetingJson)) {
                    mPresenter.handleRealtimeMeetingMessages(meetingJson, mConID, mUserId,
                            SharedPrefsHelper.getValue("nickName", ""),
                            SharedPrefsHelper.getValue("icon", ""));
                }
            }
        }
    };

    /**
     * Both flags are written only by the keyboard and emoji-panel listeners in `initView`.
     */
    private boolean isKeybordOpen;
    private boolean isEmojiShow;
    private int mPage = 0;

    /**
     * Without a meeting id, no loading indicator is shown and no history is requested. Otherwise
     * the indicator shown here is dismissed in `showMessageList`.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        mUserId = SharedPrefsHelper.getValue("userId", "");
        if (TextUtils.isEmpty(mConID)) {
            return;
        }
        showLoading();
        mPresenter.getMeetingMessage(mConID);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_meeting_chat;
    }

    @OnClick({R.id.iv_back, R.id.iv_send, R.id.rl_content})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Tapping the message area closes both the soft keyboard and the emoji panel, then
            // re-dispatches insets so the input bar drops back down.
            case R.id.rl_content:
                emojiKeyboard.hideSoftKeyboard();
                emojiKeyboard.hideEmojiPanel(false);
                rlRootView.requestApplyInsets();
                break;
            // Input is trimmed first, so whitespace-only text sends nothing and is left in the
            // box. For example, "  hi\n" becomes "hi" and is sent, then the box is cleared.
            case R.id.iv_send:
                rvBottomChoice.setVisibility(View.GONE);
                String s = edChatInput.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    sendMessage(ToolUtils.removeTrailingNewline(s));
                    edChatInput.setText("");
                }
                break;
        }
    }

    /**
     * Builds the outgoing message, appends it to the list and scrolls to it before the presenter
     * sends it, so it shows at once. The random `msgId` is the key that failure broadcasts,
     * `refreshItem` and `reciverNewMessage` later use to find this row. `sendTime` is the current
     * epoch milliseconds as a string.
     */
    private void sendMessage(String text) {
        MeetingChatMessage chatMessage = new MeetingChatMessage();
        chatMessage.type = ChatMsgType.TYPE_RIGHT_TEXT;
        chatMessage.body = judgmentHasTip(text.trim(), 1).toString();
        chatMessage.sendTime = System.currentTimeMillis() + "";
        chatMessage.senderId = mUserId;
        chatMessage.msgId = UUID.randomUUID().toString();
        chatMessage.msgType = MsgType.MSG_TYPE_200_TEXT;
        chatMessage.conId = mConID;
        Log.e("splash", "send smgid = " + chatMessage.msgId);
        chatMessage.conType = MsgType.CHAT_TYPE_PERSONAL;
        chatMessage.nickName = SharedPrefsHelper.getValue("nickName", "");
        chatMessage.userIcon = SharedPrefsHelper.getValue("icon", "");
        mAdapter.addData(chatMessage);
        rlReply.setVisibility(View.GONE);
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
        mPresenter.sendMeetingMessage(mConID, chatMessage);
    }

    /**
     * Wraps the text in a one-property JSON object; the `type` argument does not change the
     * result. For example, "hi" gives {"text":"hi"}, which `sendMessage` stores as the body
     * string.
     */
    private JsonObject judgmentHasTip(String inputText, int type) {
        JsonObject messageBody = new JsonObject();
        messageBody.addProperty("text", inputText);
        return messageBody;
    }

    /**
     * Replaces the whole list on the UI thread, since presenter callbacks may arrive on another
     * thread.
     */
    @Override
    public void showView(List<MeetingChatMessage> dataList) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setNewInstance(dataList);
            }
        });
    }

    /**
     * A null result is treated as empty history text before decryption. The loading indicator is
     * dismissed on both the success and the exception path, and on an exception the current list
     * is left unchanged.
     */
    @Override
    public void showMessageList(MeetingMessageResponse.DataBean resultBean) {
        runOnUiThread(() -> {
            try {
                String messages = resultBean == null ? "" : resultBean.messages;
                List<MeetingChatMessage> messageList = MeetingMessageUtils.decryptHistoryToMessageList(
                        mConID,
                        messages,
                        mUserId,
                        SharedPrefsHelper.getValue("nickName", ""),
                        SharedPrefsHelper.getValue("icon", ""),
                        null
                );
                dismissLoading();
                mAdapter.setNewInstance(messageList);
                // Scrolls only when there is at least one message, so the target index `size - 1`
                // is never -1.
                if (!messageList.isEmpty()) {
                    mRecyclerView.scrollToPosition(messageList.size() - 1);
                }
            } catch (Exception e) {
                dismissLoading();
                Log.e("MeetingChat", "load history error = " + e.getMessage());
            }
        });
    }

    @Override
    public void showMember(FetchMemberResponse.DataBean resultBean) {

    }

    /**
     * Routes each message through `reciverNewMessage`, so realtime messages get the same
     * conversation filter and msgId de-duplication as single ones. An already on-UI-thread
     * `runOnUiThread` call there runs immediately.
     */
    @Override
    public void showRealtimeMeetingMessages(List<MeetingChatMessage> messages) {
        runOnUiThread(() -> {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            for (MeetingChatMessage message : messages) {
                reciverNewMessage(message);
            }
        });
    }

    @Override
    public void showBottomChoice(List<BottomChoiceBean> choiceBeans) {

    }

    /**
     * A null or empty error text produces no toast.
     */
    @Override
    public void showError(String common) {
        runOnUiThread(() -> {
            if (!TextUtils.isEmpty(common)) {
                ToastUtil.showCenter(this, common);
            }
        });
    }

    @Override
    public void onUserIconClick(String senderId) {
        startFriendsInfo(senderId, false);
    }

    @Override
    public void onDailPhone(String phoneNum) {
    }

    @Override
    public void onUrlClick(String url) {

    }

    /**
     * Asks for confirmation first. On confirm, each row whose msgId matches is marked with status
     * 0 and redrawn, then the presenter resends the message for this meeting.
     */
    @Override
    public void reSendMessage(MeetingChatMessage item) {
        areYouSureDialog = new AreYouSureDialog(this);
        areYouSureDialog.setContent(getString(R.string.are_you_sure_resend));
        areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
            @Override
            public void onClick() {
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    if (mAdapter.getData().get(i).msgId != null) {
                        if (mAdapter.getData().get(i).msgId.equals(item.msgId)) {
                            item.status = 0;
                            mAdapter.notifyItemChanged(i);
                        }
                    }
                }
                mPresenter.resendMessage(item, mConID);
            }
        });

        areYouSureDialog.show();
    }

    @Override
    public void onStarFriendInfo(String senderId) {
        startFriendsInfo(senderId, false);
    }

    /**
     * The search runs on the calling thread, and only the rebinding is posted to the UI thread.
     * The first row with the same msgId is rebound with the message object already held in the
     * list; with no match nothing happens.
     */
    @Override
    public void refreshItem(MeetingChatMessage bean) {
        List<MeetingChatMessage> messages = mAdapter.getData();
        for (int i = 0; i < messages.size(); i++) {
            MeetingChatMessage message = messages.get(i);
            if (message.msgId != null) {
                if (message.msgId.equals(bean.msgId)) {
                    int position = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setData(position, message);
                        }
                    });
                    return;
                }
            }
        }
    }

    /**
     * Older messages are prepended at index 0. Page 0 is inserted at once and, 100 ms later, the
     * list jumps to its last item. Later pages are inserted after a 100 ms delay with no scroll,
     * so the reader keeps their place.
     */
    @Override
    public void queryToList(List<MeetingChatMessage> dataList, boolean isNetData, int currentPage) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentPage == 0) {
                    mAdapter.addData(0, dataList);
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.addData(0, dataList);
                        }
                    }, 100);
                }
                if (currentPage == 0) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, Integer.MIN_VALUE);
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Non-null messages that pass the conversation filter replace an existing row with the same
     * msgId, or are appended if none exists. Echoes of messages this screen already added by
     * `sendMessage` therefore update in place rather than appearing twice.
     */
    @Override
    public void reciverNewMessage(MeetingChatMessage bean) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bean != null) {
                    // Accept messages without a conversation, for this meeting, or system messages
                    if (!TextUtils.isEmpty(bean.conId)
                            && !TextUtils.equals(bean.conId, mConID)
                            && !"__SYSTEM__".equals(bean.conId)) {
                        return;
                    }
                    Log.e("splash", "bean msgId =" + bean.msgId);
                    List<MeetingChatMessage> data = mAdapter.getData();
                    int existingIndex = -1;
                    // The loop does not stop at a match, so if several rows share the msgId, the
                    // last one is replaced.
                    for (int i = 0; i < data.size(); i++) {
                        MeetingChatMessage item = data.get(i);
                        if (!TextUtils.isEmpty(item.msgId) && item.msgId.equals(bean.msgId)) {
                            existingIndex = i;
                        }
                    }
                    if (existingIndex >= 0) {
                        data.set(existingIndex, bean);
                        mAdapter.notifyItemChanged(existingIndex);
                    } else {
                        mAdapter.addData(bean);
                    }
                    if (mRecyclerView != null) {
                        // Moves one past the last visible row. For example, with rows 0–9 and row
                        // 9 visible, an append makes 11 rows and the list scrolls to row 10, the
                        // new message.
                        mRecyclerView.scrollToPosition(layoutManager.findLastVisibleItemPosition() + 1);
                    }
                }
            }
        });

    }

    /**
     * Undoes the registration made in `initView` and closes the soft keyboard.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReciver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReciver);
        }
        SoftInputUtils.hideSoftInput(this);
    }

    /**
     * Has no statements, so avatar clicks and `onStarFriendInfo` end here without opening
     * anything.
     */
    private void startFriendsInfo(String senderId, boolean b) {
    }

}
