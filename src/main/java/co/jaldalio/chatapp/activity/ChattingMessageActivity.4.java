package co.jaldalio.chatapp.activity;

import android.media.MediaPlayer;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatLongClickPopAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.message.MessagePinController;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageCarteBean;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.PopWindowBean;
import co.jaldalio.chatapp.model.ReplyEmojiEnum;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.utils.ChatEdgeBackHelper;
import co.jaldalio.chatapp.utils.Emoji.EmojiConfigurationUtil;
import co.jaldalio.chatapp.utils.Emoji.EmojiIndicatorView;
import co.jaldalio.chatapp.utils.Emoji.EmojiKeyboard;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.KeyboardStateObserver;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.TimeUtil;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.dialog.MessageActionSheet;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter> implements IChattingMessageView , ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener {
    @BindView(R.id.ll_point_group)
    EmojiIndicatorView llPointGroup;
    @BindView(R.id.vp_complate_emotion_layout)
    ViewPager vpComplateEmotionLayout;
    @BindView(R.id.ll_rootEmojiPanel)
    LinearLayout llRootEmojiPanel;
    @BindView(R.id.ed_chat_input)
    EditText edChatInput;
    @BindView(R.id.iv_chat_voice)
    ImageView ivChatVoice;
    @BindView(R.id.tv_selecter_cacel)
    TextView tvSelecterCacel;
    @BindView(R.id.iv_send)
    ImageView ivSend;
    @BindView(R.id.iv_expression)
    ImageView ivExpression;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.ll_new_red_packet)
    View llNewRedPacket;
    @BindView(R.id.iv_con_icon)
    CircleImageView ivConIcon;
    @BindView(R.id.ll_public_search)
    LinearLayout llPublicSearch;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_bootom)
    RelativeLayout rlBottom;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.rl_voice)
    RelativeLayout rlVoice;
    @BindView(R.id.rv_bottom_choice)
    LinearLayout rvBottomChoice;
    @BindView(R.id.sb_voice)
    SeekBar sbVoice;
    private ChatEdgeBackHelper edgeBackHelper;
    private boolean edgeSwipeClosing;
    private List<ChatMessageBean> dataList;
    private EmojiKeyboard emojiKeyboard;
    private InputMethodManager inputMethodManager;
    private boolean isAdmin;
    private boolean isGroup;
    private boolean isKeybordOpen;
    private boolean isPublic;
    private boolean isShowReplyEmoji;
    private LinearLayoutManager layoutManager;
    private ChatMessageAdapter mAdapter;
    private String mConID;
    private ChatMessageBean mLongClickBean;
    private int mLongPosition;
    private MediaPlayer mPlayMedia;
    private ChatLongClickPopAdapter mPopAdapter;
    private String mUserId;
    private int notSaveMsg;
    private MessagePinController pinController;
    private int screenHeight;
    private int mPage = 0;
    private boolean isEmojiShow = false;
    private List<GroupMember> tipsUserList = new ArrayList<>();
    private boolean isOtherEdite = false;
    private int talkType = 0;

    @Override
    protected void initView() {
        mPresenter.setThisContext(this);

        // Edge-to-edge layout
        StatusBarUtil.setFullScreenStatusBarImmersive(this,true);
        // Status bar padding
        InsetHelper.applyStatusBarInset(findViewById(R.id.ll_chat_page));
        // Inset padding for the bottom bar and panels.
        InsetHelper.applyImeAndNavInsetPadding(rlBottom);
        // All three views get IME and navigation padding listeners. The two panels are switched
        // off right after, so at first only the bottom bar takes the inset.
        InsetHelper.applyImeAndNavInsetPadding(rvBottomChoice);
        InsetHelper.applyImeAndNavInsetPadding(llRootEmojiPanel);
        // Disable insets on panels.
        InsetHelper.disableInset(rvBottomChoice);
        InsetHelper.disableInset(llRootEmojiPanel);
        // Back handling for the edge swipe. It counts as closing only when the multi-select cancel
        // button is absent or hidden. The flag is stored before onBackPressed() runs so the back
        // handler can read it. The return value tells the helper whether the page is leaving.
        edgeBackHelper = new ChatEdgeBackHelper(this, () -> {
            boolean closing = tvSelecterCacel == null || !tvSelecterCacel.isShown();
            edgeSwipeClosing = closing;
            onBackPressed();
            return closing;
        });
        // API 30 and later read the window bounds. Older releases fall back to the default display
        // metrics. Both give a height in pixels.
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            android.view.WindowManager windowManager = (android.view.WindowManager) getSystemService(WINDOW_SERVICE);
            screenHeight = windowManager.getCurrentWindowMetrics().getBounds().height();
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
        }
        initAudioManager();
        mConID = getIntent().getStringExtra("conId");
        isPublic = getIntent().getBooleanExtra("isPublic", false);
        int type = getIntent().getIntExtra("chatType",0);
        // chatType 130 sets both talkType and group mode. 101 sets group mode only, leaving
        // talkType at 0. Any other value leaves both off.
        if (type == 130){
            talkType = 130;
            isGroup = true;
        }else if(type == 101){
            isGroup = true;
        }
        registerMyReceiver();
        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short list pinned to the bottom, next to the input bar.
        layoutManager.setStackFromEnd(true);
        mAdapter = new ChatMessageAdapter(dataList);
        mRecyclerView.setLayoutManager(layoutManager);
        keepListClearOfTopFloat();

        // The cast holds only while the RecyclerView keeps its default DefaultItemAnimator.
        // Turning off change animations stops items from cross-fading whenever notifyItemChanged
        // rebinds them in place.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) mRecyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnMessageClickListener(this);
        llNewRedPacket.setOnClickListener(v -> jumpToNewRedPacket());
        mAdapter.setOnSelectCountChangeListener(this::updateSelectTitle);
        // Public mode swaps the input bar, the more button and the icon for the search bar.
        rlBottom.setVisibility(isPublic ? View.GONE : View.VISIBLE);
        llPublicSearch.setVisibility(isPublic ? View.VISIBLE : View.GONE);
        ivMore.setVisibility(isPublic ? View.GONE : View.VISIBLE);
        ivConIcon.setVisibility(isPublic ? View.GONE:View.VISIBLE);
        // One listener instance serves both click and touch on the voice button.
        VoiceViewClickListener voiceViewClickListener = new VoiceViewClickListener();
        ivChatVoice.setOnClickListener(voiceViewClickListener);
        ivChatVoice.setOnTouchListener(voiceViewClickListener);
        edChatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With empty input, talkType 120 shows the send button where other types show the
                // voice button.
                if(s==null || s.length()<=0){
                    ivSend.setVisibility(talkType==120?View.VISIBLE:View.GONE);
                    ivChatVoice.setVisibility(talkType==120?View.GONE:View.VISIBLE);

                }else {
                    ivSend.setVisibility(View.VISIBLE);
                    ivChatVoice.setVisibility(View.GONE);
                    // Opens the member picker only when the last character is "@" in a group chat.
                    // The change must also not come from the delete handling, which sets
                    // isOtherEdite. s is non-empty here, so the substring is in range.
                    if (isGroup && s.toString().substring(s.length()-1,s.length()).equals("@") && !isOtherEdite){
                        startGroupMemberActivity();
                    }

                }

                // The flag is cleared after every change, so it suppresses the picker for one text
                // change only.
                isOtherEdite = false;

            }
        });

        edChatInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete handling applies to group chats only. Once no "@" remains, the collected
                // mention list is dropped.
                if (isGroup){
                    String str = edChatInput.getText().toString();
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        if (!str.contains("@")){
                            tipsUserList.clear();
                            isOtherEdite = false;
                        }else {
                            isOtherEdite = true;
                        }
                        // On key down, if the text ends with a space and contains "@", everything
                        // from the last "@" onward is removed in one step. For example, "hi @Ann "
                        // becomes "hi ". Returning true consumes the key, so no single character
                        // is deleted as well.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && str.contains("@") && str.endsWith(" ")) {
                            String sub = str.substring(0, str.lastIndexOf("@"));
                            edChatInput.setText(sub);
                            edChatInput.setSelection(edChatInput.getText().toString().length());
                            return true;
                        }

                    }

                }
                return false;
            }
        });

        sbVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only while playing. MediaPlayer.seekTo takes milliseconds, so the bar's
                // progress is used as milliseconds.
                int progress = seekBar.getProgress();
                if (isPlayMediaPlaying()) {
                    mPlayMedia.seekTo(progress);
                }

            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
                judgMentUnreadTipDismiss(firstVisibleItemPos);
                updateRedPacketNoticeVisibility();
                // Older history is requested whenever item 0 is visible. mPage starts at 0, so the
                // first such request asks for page 1. Each callback with item 0 visible advances
                // the counter again.
                if (firstVisibleItemPos==0){
                    int page = ++mPage;
                    mPresenter.queryMessageTable(mConID,page);
                }

                // Stop the playing voice once its item scrolls out of view
                int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
                List<ChatMessageAdapter.BaseVoiceHolder> voiceViewList = mAdapter.getVoiceList();
                // Only acts when exactly one voice holder is tracked. With none or several,
                // nothing is stopped.
                if (voiceViewList == null || voiceViewList.size() != 1) {
                    return;
                }
                int position = voiceViewList.get(0).mHelper.layoutPosition();
                if (position < firstVisibleItemPos || position > lastVisibleItemPos) {
                    mAdapter.shutDownOtherVoicePlayer(-1);
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new ChatMessageAdapter.OnItemLongClickListener() {
            @Override
            public void onLeffUserIconClick(GroupMember tagetGroupUserInfo) {
                // Tapping an avatar in a group inserts "@nickname ". Whitespace-only input is
                // replaced rather than kept. The member is recorded only when the mention is not
                // already present, which avoids duplicates. The trailing space is what lets the
                // delete handler remove the whole mention.
                if (tagetGroupUserInfo != null && isGroup){
                    String chatContent = TextUtils.isEmpty(edChatInput.getText().toString().trim())?"":edChatInput.getText().toString();
                    String showStr = "@"+ tagetGroupUserInfo.nickName+" ";
                    if (!chatContent.contains(showStr)){
                        edChatInput.setText(chatContent+showStr);
                        edChatInput.setSelection(edChatInput.getText().toString().length());
                        tipsUserList.add(tagetGroupUserInfo);
                    }

                }
            }

            @Override
            public void onItemLongClick(View view, ChatMessageBean chatMessageBean, int position) {
                //进行弹窗
                Log.e("splash", "sendId = " + chatMessageBean.senderId);
                Log.e("splash", "mUserId = " + mUserId);
                boolean isOwnSendingMediaBubble =
                        isOwnSendingMedia(chatMessageBean);
                boolean canDeleteFailedMedia =
                        chatMessageBean.type == 1203
                                && chatMessageBean.status == 2;
                // A sheet opens for other users' messages, status 1, own media still sending,
                // failed 1203 media (status 2), and types 3001 and 2001. Any other own message
                // gets no sheet.
                if (!chatMessageBean.senderId.equals(mUserId) ||
                        chatMessageBean.status == 1 ||
                        isOwnSendingMediaBubble ||
                        canDeleteFailedMedia ||
                        chatMessageBean.type == 3001||chatMessageBean.type == 2001) {
                    //弹窗处理
                    rlVoice.setVisibility(View.GONE);
                    mLongClickBean = chatMessageBean;
                    Log.e("splash", "msgID= " + mLongClickBean.msgId);
                    mLongPosition = position;
                    List<PopWindowBean> popData = getPopData(chatMessageBean);
                    // The pop adapter must hold the same items as the sheet, because sheet clicks
                    // are dispatched through it.
                    initPopView(popData.size());
                    mPopAdapter.setNewInstance(popData);
                    List<ReplyEmojiEnum> emojiList = isShowReplyEmoji ? ReplyEmojiEnum.getList() : new ArrayList<>();
                    new MessageActionSheet(
                            ChattingMessageActivity.this,
                            popData,
                            emojiList,
                            emoji -> {
                                String msgId = mLongClickBean.serverMsgId;
                                // Emoji replies target oid when present, otherwise serverMsgId.
                                String oid = !TextUtils.isEmpty(mLongClickBean.oid) ? mLongClickBean.oid : msgId;
                                sendEmojiReplyMessage(emoji.getEmojiId(), oid, mLongClickBean);
                                // The sheet takes Kotlin lambdas, so each must return
                                // Unit.INSTANCE.
                                return Unit.INSTANCE;
                            },
                            clickKey -> {
                                mPopAdapter.dispatchClick(clickKey);
                                return Unit.INSTANCE;
                            }
                    ).show();
                }
            }

            // Branch order matters. Own sending media gets withdraw only. Own 1203 with status
            // other than 1 gets delete only. Types 2217 and 1217 end without a delete entry. Types
            // 2001 and 3001 get delete only. Types 2202 and 1202 get reply, pin and delete.
            // Everything else falls to the general list.
            private List<PopWindowBean> getPopData(ChatMessageBean chatMessageBean) {
                String myUID = SharedPrefsHelper.getValue("userId","");
                List<PopWindowBean> popList = new ArrayList<>();
                if (isOwnSendingMedia(chatMessageBean)) {
                    popList.add(new PopWindowBean(getString(R.string.withdraw), R.drawable.icon_withdraw));
                    return popList;
                }
                if (chatMessageBean.type == 1203
                        && chatMessageBean.senderId != null
                        && chatMessageBean.senderId.equals(myUID)
                        && chatMessageBean.status != 1) {
                    popList.add(new PopWindowBean(getString(R.string.delete), R.drawable.icon_pop_delete));
                    return popList;
                }
                if (chatMessageBean.type == 2217 || chatMessageBean.type == 1217) {
                    if (notSaveMsg == 0) {
                        popList.add(new PopWindowBean(getString(R.string.copy), R.drawable.icon_pop_copy));
                        popList.add(new PopWindowBean(getString(R.string.forward), R.drawable.icon_pop_forword));
                    }
                    popList.add(new PopWindowBean(getString(R.string.cancel_translate), R.drawable.icon_pop_cancel_transp));


                } else if (chatMessageBean.type == 2001 || chatMessageBean.type == 3001) {
                    popList.add(new PopWindowBean(getString(R.string.delete), R.drawable.icon_pop_delete));
                    return popList;
                } else if (chatMessageBean.type == 2202 || chatMessageBean.type == 1202) {
                    popList.add(new PopWindowBean(getString(R.string.reply), R.drawable.icon_pop_reply));
                    if (pinController != null && pinController.canPin(chatMessageBean)) {
                        popList.add(new PopWindowBean(getString(R.string.topping), R.drawable.icon_msg_action_pin));
                    }
                    popList.add(new PopWindowBean(getString(R.string.delete), R.drawable.icon_pop_delete));
                    return popList;
                } else {
                    //这些是可以的
                    if (isAdmin) {
                            popList.add(new PopWindowBean(getString(R.string.select_more), R.drawable.icon_pop_select_more));
                    }else {
                        if (notSaveMsg == 0 && talkType !=120) {
                            popList.add(new PopWindowBean(getString(R.string.select_more), R.drawable.icon_pop_select_more));
                        }
                    }
                    if (pinController != null && pinController.canPin(chatMessageBean)) {
                        popList.add(new PopWindowBean(getString(R.string.topping), R.drawable.icon_msg_action_pin));
                    }

                    // Withdraw is offered only for own messages still inside the recall window. It
                    // is never offered for talkType 103 or 120.
                    if (talkType !=103 && talkType != 120) {
                        if (chatMessageBean.senderId.equals(myUID) && !TimeUtil.isOverRecallWindow(chatMessageBean.sendTime) && chatMessageBean.type != 2001 && chatMessageBean.type != 3001) { //自己发送的才能撤回
                            popList.add(new PopWindowBean(getString(R.string.withdraw), R.drawable.icon_withdraw));
                        }
                    }
                    switch (chatMessageBean.type) {
                        case 1200:
                        case 2200:
                            if (notSaveMsg == 0) {
                                popList.add(new PopWindowBean(getString(R.string.copy), R.drawable.icon_pop_copy));
                                if (talkType != 120) {
                                    popList.add(new PopWindowBean(getString(R.string.forward), R.drawable.icon_pop_forword));
                                }
                            }
                            if (talkType != 103 && talkType != 120) {
                                popList.add(new PopWindowBean(getString(R.string.reply), R.drawable.icon_pop_reply));
                            }
                            // The body is parsed as JSON text. An active translation with an id
                            // offers cancel. Otherwise, non-URL content offers translate.
                            if (talkType != 120) {
                                String message = chatMessageBean.body;
                                MessageTextBean messageTextBean = new Gson().fromJson(message, MessageTextBean.class);
                                if (messageTextBean.translate_status == 1) {
                                    if (!TextUtils.isEmpty(messageTextBean.translate_msgId)) {
                                        popList.add(new PopWindowBean(getString(R.string.cancel_translate), R.drawable.icon_pop_cancel_transp));
                                    }
                                } else {
                                    if (!StringHandler.isHttpUrl(messageTextBean.content)) {
                                        popList.add(new PopWindowBean(getString(R.string.translate), R.drawable.icon_pop_transp));
                                    }
                                    // Editing is offered within 24 hours of sending
                                    if (chatMessageBean.type == 1200) {
                                        if (!TextUtils.isEmpty(chatMessageBean.sendTime)) {
                                            try {
                                                // sendTime is read as epoch milliseconds. 24 * 60 *
                                                // 60 * 1000 = 86,400,000 ms fits in an int. An
                                                // unparsable time just leaves the edit entry out.
                                                long serverTime = Long.parseLong(chatMessageBean.sendTime);
                                                long currentTime = System.currentTimeMillis();
                                                if ((currentTime - serverTime) <= (24 * 60 * 60 * 1000)) {
                                                    popList.add(new PopWindowBean(getString(R.string.edit), R.drawable.icon_pop_edit));
                                                }
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                            popList.add(new PopWindowBean(getString(R.string.complaint), R.drawable.icon_pop_report));
                            break;
                        case 1201:
                        case 1203:
                        case 1204:
                        case 1210:
                        case 1215:
                        case 2201:
                        case 2203:
                        case 2204:
                        case 2210:
                        case 2215:
                            if (talkType != 103 && talkType != 120) {
                                popList.add(new PopWindowBean(getString(R.string.reply), R.drawable.icon_pop_reply));
                            }
                            if (notSaveMsg == 0) {
                                popList.add(new PopWindowBean(getString(R.string.forward), R.drawable.icon_pop_forword));
                                popList.add(new PopWindowBean(getString(R.string.complaint), R.drawable.icon_pop_report));
                            }
                            break;
                        case 1205:
                        case 2205:
                            String mCardMessage = chatMessageBean.body;
                            // For cards, forward and complaint are offered only when userCardType
                            // is 2 and notSaveMsg is 0.
                            MessageCarteBean mMessageCarteBean = new Gson().fromJson(mCardMessage, MessageCarteBean.class);
                            popList.add(new PopWindowBean(getString(R.string.reply), R.drawable.icon_pop_reply));
                            if (mMessageCarteBean.userCardType == 2 && notSaveMsg == 0) {
                                popList.add(new PopWindowBean(getString(R.string.forward), R.drawable.icon_pop_forword));
                                popList.add(new PopWindowBean(getString(R.string.complaint), R.drawable.icon_pop_report));
                            }
                            break;
                        default:
                            break;
                    }
                    // Delete is always the last entry in the general branch.
                    popList.add(new PopWindowBean(getString(R.string.delete), R.drawable.icon_pop_delete));
                }

                return popList;
            }
        });
        // Created after the adapter and RecyclerView are set up, since both are passed in.
        emojiKeyboard = new EmojiKeyboard(this,edChatInput,llRootEmojiPanel,rlContent,mRecyclerView,mAdapter,ivExpression,rvBottomChoice);
        emojiKeyboard.setOnHideBottomChoiceListener(ChattingMessageActivity.this::hideBottomChoicePanel);
        //初始化相关view视图
        EmojiConfigurationUtil.getInstance().initEmotion(this,llPointGroup,vpComplateEmotionLayout,emojiKeyboard);

        emojiKeyboard.setEmoticonPanelVisibilityChangeListener(new EmojiKeyboard.OnEmojiPanelVisibilityChangeListener() {
            @Override
            public void onShowEmojiPanel(int panelHeight) {
                // Hide the bottom choice panel when showing emoji panel
                rvBottomChoice.setVisibility(View.GONE);

                isEmojiShow = true;
                // While the emoji panel is open, it alone takes the bottom inset. This keeps the
                // padding from stacking under the input bar.
                mRecyclerView.scrollToPosition(mAdapter.getData().size() -1);
                // Toggle insets
                InsetHelper.disableInset(rlBottom);
                InsetHelper.disableInset(rvBottomChoice);
                InsetHelper.enableInset(llRootEmojiPanel);
            }
            @Override
            public void onHideEmojiPanel() {
                isEmojiShow = false;
                // Ensure bottom choice panel is hidden when hiding emoji panel
                rvBottomChoice.setVisibility(View.GONE);
                // Toggle insets
                InsetHelper.disableInset(llRootEmojiPanel);
                InsetHelper.disableInset(rvBottomChoice);
                InsetHelper.enableInset(rlBottom);
            }
        });
        vpComplateEmotionLayout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int oldPagerPos = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //切换底部圆点
                llPointGroup.playByStartPointToNext(oldPagerPos, position);
                oldPagerPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                isKeybordOpen = true;
// Hide bottom choice panel when keyboard is shown
                rvBottomChoice.setVisibility(View.GONE);
                // Scrolling to the last item keeps the newest message visible above the keyboard.
                // The keyboard height is saved each time the keyboard appears.
                mRecyclerView.scrollToPosition(mAdapter.getData().size() -1);
                SharedPrefsHelper.saveSoftKeyboardHeight(ChattingMessageActivity.this);
                // Toggle insets
                InsetHelper.enableInset(rlBottom);
                InsetHelper.disableInset(rvBottomChoice);
            }

            @Override
            public void onKeyboardHide() {
                isKeybordOpen = false;
            }

});

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initPublicSearch();


    }
}
