package co.jaldalio.chatapp.activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatLongClickPopAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.adapter.ReplyEmojiAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.message.MessagePinController;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.ReplyEmojiEnum;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.utils.Emoji.SpanStringUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import com.google.gson.Gson;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the chat screen. It loads a conversation's messages by page and handles the long-press
 * menu, search within the history, and the reply and edit bars.
 */
public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter> implements IChattingMessageView, ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener {
    private ChatMessageAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private int mPage = 0;
    private int talkType = 0;
    private String mConID;
    private String mUserId;
    private String mScrollMsgId;
    private ChatMessageBean mLongClickBean;
    private int mLongPosition;
    private List<GroupMember> memberList;

    @BindView(R.id.rl_unread_tip)
    RelativeLayout rlUnreadTip;

    @BindView(R.id.ed_chat_input)
    EditText edChatInput;

    @BindView(R.id.rl_chat)
    RelativeLayout rlChat;

    @BindView(R.id.rl_selector_bootom)
    LinearLayout rlSelectorBootom;

    @BindView(R.id.rv_bottom_choice)
    LinearLayout rvBottomChoice;

    @BindView(R.id.rl_reply)
    RelativeLayout rlReply;

    @BindView(R.id.tv_reply_to_content)
    TextView tvReplyContent;

    @BindView(R.id.tv_reply_to_friend)
    TextView tvReplyFriendNickname;
    private PopupWindow popupWindow;//长按消息弹出菜单
    private ChatLongClickPopAdapter mPopAdapter;

    private String replyMsgId;

    private int mFountGrade;

    //下面是编辑消息操作
    private LinearLayout llPopwindow;
    private boolean isEditMessage;// 是否正在编辑消息

    //下边是表情回复相关
    private RecyclerView emojiRv;
    private boolean isShowReplyEmoji;

    @BindView(R.id.et_public_search)
    EditText etPublicSearch;

    @BindView(R.id.iv_search_delete)
    ImageView ivSearchDelete;

    private List<ChatMessageBean> currentData;//当前的聊天记录
    private MessagePinController pinController;

    /**
     * This wires the search box. A search runs on the IME search action or enter, and clearing the
     * text restores the history saved in currentData.
     */
    private void initPublicSearch() {
        etPublicSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, including only spaces, shows the clear button; an emptied
                // box restores the saved history.
                if (!s.toString().isEmpty()) {
                    ivSearchDelete.setVisibility(View.VISIBLE);
                } else {
                    ivSearchDelete.setVisibility(View.GONE);
                    // Searching sets currentData to null before querying, so the history is
                    // restored only when a saved copy exists.
                    if (currentData != null) {
                        //还原之前的聊天数据
                        mAdapter.setNewInstance(currentData);
                        // The 100 ms delay lets the restored list be laid out before jumping to
                        // its last item.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, Integer.MIN_VALUE);
                            }
                        }, 100);

                    }
                }
            }
        });
        //清除输入框里面的内容
        ivSearchDelete.setOnClickListener(v -> {
            etPublicSearch.setText("");
            ivSearchDelete.setVisibility(View.GONE);
        });
        etPublicSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both cases run the same search. Any other action returns false so the default
                // handling applies.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                    case KeyEvent.KEYCODE_ENTER:
                        String keyword = etPublicSearch.getText().toString().trim();

                        ivSearchDelete.setVisibility(View.VISIBLE);

                        if (!TextUtils.isEmpty(keyword)) {
                            //搜索内容
                            ToolUtils.hideKeyboard(etPublicSearch);
                            // The search runs over the messages loaded in the adapter, so an empty
                            // list shows a toast instead of querying.
                            if (mAdapter.getData().isEmpty()) {
                                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.no_search_content));
                            } else {
                                //重置之前的聊天记录值
                                currentData = null;
                                mPresenter.queryPublic(mAdapter.getData(), mConID, keyword);
                            }
                        } else {
                            ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.please_input));
                        }
                        // The action is consumed even for an empty keyword, after the toast is
                        // shown.
                        return true;
                }
                return false;
            }
        });

    }

    private boolean isAdmin;

    /**
     * 判断是否隐藏未读消息提示
     */
    private void judgMentUnreadTipDismiss(int firstVisibleItemPosition) {
        // An out-of-range position is caught here. The tip hides only when the first visible
        // message has the id stored in mScrollMsgId.
        try {
            ChatMessageBean data = mAdapter.getData().get(firstVisibleItemPosition);
            if (!TextUtils.isEmpty(data.msgId) && data.msgId.equals(mScrollMsgId)) {
                rlUnreadTip.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mUserId = SharedPrefsHelper.getValue("userId", "");

        //查询本地数据
        mPresenter.queryMessageTable(mConID, mPage);

        //请求使用麦克风权限
        requestVoiceAboutPermission();

        // Grade 1 is the default, which gives 15 sp in changeLocalFountSize.
        mFountGrade = SharedPrefsHelper.getValue("fontSizeGrade", 1);

        changeLocalFountSize();

        // P2P trade chat special handling
        if (isP2pTradeChat()) {
            refreshP2pTopCard();
            // The order number comes from the launching intent and is null when that extra is
            // absent.
            ensureP2pTradeChatReady(getIntent().getStringExtra("orderNo"));
        }

    }


    /**
     * 改变编辑框字体大小
     */
    private void changeLocalFountSize() {

        // Grades 0 to 5 map to 14, 15, 17, 19, 21 and 23 sp; any other value leaves the input's
        // current size unchanged.
        switch (mFountGrade) {
            case 0:
                edChatInput.setTextSize(14);
                break;
            case 1:
                edChatInput.setTextSize(15);
                break;
            case 2:
                edChatInput.setTextSize(17);
                break;
            case 3:
                edChatInput.setTextSize(19);
                break;
            case 4:
                edChatInput.setTextSize(21);
                break;
            case 5:
                edChatInput.setTextSize(23);
                break;
        }
    }

    /**
     * 初始化长按消息弹出菜单
     */
    private void initPopView(int type) {
        View view = View
                .inflate(this, R.layout.layout_chat_edite_popwindow, null);
        // The last argument makes the popup focusable, so it takes focus while shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        llPopwindow = view.findViewById(R.id.ll_popwindow);
        // Measuring with unspecified specs gives the menu its wrap-content size before the popup
        // is shown, so that size can be read when placing it.
        llPopwindow.measure(0, 0);

        // 设置点击弹出菜单外关闭
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        initPopChildView(view);
    }

    private void initPopChildView(View view) {
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.pop_recyclerview);
        emojiRv = (RecyclerView) view.findViewById(R.id.rv_reply_emoji);
        rv.setLayoutManager(new LinearLayoutManager(this));
        emojiRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(mPopAdapter = new ChatLongClickPopAdapter());

        // This is recomputed each time the menu is built, for whichever message is in
        // mLongClickBean.
        isShowReplyEmoji = false;

        //判断一下表情回复是否需要显示
        if (mLongClickBean.type == 1200 || mLongClickBean.type == 1201 ||
                mLongClickBean.type == 1203 || mLongClickBean.type == 2203 ||
                mLongClickBean.type == 2200 || mLongClickBean.type == 2201) {
            //talkType 为 120 或者是自己正在发送的媒体消息时，不显示表情回复
            isShowReplyEmoji = talkType != 120 && !isOwnSendingMedia(mLongClickBean);
        } else {
            isShowReplyEmoji = false;
        }

        ReplyEmojiAdapter emojiAdapter = new ReplyEmojiAdapter(ReplyEmojiEnum.getList(), value -> {
            String emojiId = value.getEmojiId();
            //服务器返回消息ID
            String serverMsgId = mLongClickBean.serverMsgId;
            // A non-empty oid takes precedence over serverMsgId as the target id; the reply branch
            // uses the same rule for replyMsgId.
            if (!TextUtils.isEmpty(mLongClickBean.oid)) {
                serverMsgId = mLongClickBean.oid;
            }
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();// 收起菜单
            }

            sendEmojiReplyMessage(emojiId, serverMsgId, mLongClickBean);
        });
        emojiRv.setAdapter(emojiAdapter);
        emojiRv.setVisibility((isShowReplyEmoji) ? View.VISIBLE : View.GONE);

        mPopAdapter.setOnClickListener(new ChatLongClickPopAdapter.OnClickListener() {
            @Override
            public void onClick(String text) {
                // With no long-pressed message, the menu only closes and no action runs.
                if (mLongClickBean == null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();// 收起菜单
                    }
                    return;
                }
                if (getString(R.string.topping).equals(text)) {
                    if (pinController != null) pinController.pin(mLongClickBean);
                } else if (getString(R.string.copy).equals(text)) {
                    // Copy parses the body as MessageTextBean JSON and puts its content on the
                    // clipboard.
                    MessageTextBean textBean = new Gson().fromJson(mLongClickBean.body, MessageTextBean.class);
                    ClipboardManager cm = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
                    cm.setText(textBean.content);
                    ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.copy_success));
                } else if (getString(R.string.delete).equals(text)) {
                    //失败情况下的消息删除,需要特判下, 未成功
                    if (mLongClickBean.type == 1203 && mLongClickBean.status != 1) {
                        mPresenter.deleteMessagaInTable(mConID, mLongClickBean.msgId);
                    } else {
                        // Admins choose between deleting for everyone and deleting locally; others
                        // only delete from the local table.
                        if (isAdmin) {
                            showAdminDeleteChoice(() -> {
                            // Every loaded message sharing the long-pressed msgId is flagged as
                            // selected, and the whole list goes to deleteForEveryOne with those
                            // flags.
                            List<ChatMessageBean> data = mAdapter.getData();
                            for (ChatMessageBean chatMessageBean : data) {
                                if (chatMessageBean.msgId != null && mLongClickBean.msgId.equals(chatMessageBean.msgId)) {
                                    chatMessageBean.isSelected = true;
                                }
                            }

                            mPresenter.deleteForEveryOne(mConID, data, mLongClickBean.msgId);
                        }, () -> {
                                mPresenter.deleteMessagaInTable(mConID, mLongClickBean.msgId);
                        });
                        } else {
                            mPresenter.deleteMessagaInTable(mConID, mLongClickBean.msgId);
                        }
                    }
                } else if (getString(R.string.select_more).equals(text)) {
                    rvBottomChoice.setVisibility(View.GONE);
                    setSelectorChromeVisible(true);
                    rlChat.setVisibility(View.GONE);
                    rlSelectorBootom.setVisibility(View.VISIBLE);
                    // Selection starts at the long-pressed position and the title shows a count of
                    // 1.
                    mAdapter.showSelecter(true, mLongPosition);
                    mAdapter.getSelectedList().clear();
                    updateSelectTitle(1);
                } else if (getString(R.string.withdraw).equals(text)) {
                    // The user's own media that is still sending is cancelled locally instead of
                    // being withdrawn through the presenter.
                    if (isOwnSendingMedia(mLongClickBean)) {
                        cancelVideoUpload(mLongClickBean);
                    } else {
                        mPresenter.withDrawMessage(mLongClickBean);
                    }
                } else if (getString(R.string.forward).equals(text)) {
                    List<ChatMessageBean> chatMessageBeans = new ArrayList<>();
                    chatMessageBeans.add(mLongClickBean);

                    // Types 1201, 1203 and 1210 are refused before the forward screen opens unless
                    // status is 1, which this menu treats as sent successfully.
                    if ((mLongClickBean.type == 1201
                            || mLongClickBean.type == 1203
                            || mLongClickBean.type == 1210)
                            && mLongClickBean.status != 1) {
                        //未发送成功的这类消息不让转发
                        ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.not_forward));
                        return;
                    }
                    // Request code 44 tags this forward screen's result.
                    startActivityForResult(new Intent(ChattingMessageActivity.this, ForwardMessageActivity.class).putExtra("conId", mConID)
                            .putExtra("messageData", (Serializable) chatMessageBeans), 44);
                    chatMessageBeans.clear();

                } else if (getString(R.string.quote).equals(text)) {
                    MessageTextBean textBean = new Gson().fromJson(mLongClickBean.body, MessageTextBean.class);
                    String umsnick = "";
                    // If several members match the sender, the last match's nickname wins. If none
                    // match, or the list is empty, the bean's own nickName is used.
                    if (memberList != null&& memberList.size()>0) {

                        for (GroupMember groupMember : memberList) {
                            if (groupMember.userId.equals(mLongClickBean.senderId)) {
                                Log.e("splash","nickname = ="+ groupMember.nickName);
                                umsnick = groupMember.nickName;
                            }
                        }
                    }
                    // The quote is built ahead of any existing draft. For sender nickname "N",
                    // content "hi" and draft "ok", the input becomes "「N: hi」", a dashed separator
                    // line, then "ok".
                    StringBuffer nickname = new StringBuffer("「");

                    if (mLongClickBean.senderId.equals(mUserId)) {
                        nickname.append(getString(R.string.me)).append(": ").append(textBean.content).append("」\n- - - - - - - - - - - - - - -\n");
                    } else {
                        if (TextUtils.isEmpty(umsnick)) {
                            umsnick = mLongClickBean.nickName;
                        }
                        nickname.append(umsnick).append(": ").append(textBean.content).append("」\n- - - - - - - - - - - - - - -\n");
                    }
                    String beforeInput = edChatInput.getText().toString();
                    if (!TextUtils.isEmpty(beforeInput)) {
                        nickname.append(beforeInput);
                    }
                    edChatInput.setText(nickname.toString());
                    edChatInput.requestFocus();
                    // This places the cursor after the quote and any previous draft.
                    edChatInput.setSelection(edChatInput.getText().toString().length());
                } else if (getString(R.string.translate).equals(text)) {
                    mPresenter.translateText(mLongClickBean);
                } else if (getString(R.string.cancel_translate).equals(text)) {
                    mPresenter.cancelTranslate(mLongClickBean);
                } else if (getString(R.string.chang_to_earpiece).equals(text)) {

                } else if (getString(R.string.chang_to_speaker).equals(text)) {

                } else if (getString(R.string.complaint).equals(text)) {
                    //跳转至人员举报界面
                    startActivity(new Intent(ChattingMessageActivity.this, PersonReportActivity.class));
                } else if (getString(R.string.reply).equals(text)) {
                    // A reply is allowed only when status is 1, so replyMsgId always comes from a
                    // sent message.
                    if (mLongClickBean.status != 1) {
                        //如果是消息发送异常，不让继续子啊操作
                        ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.message_not_send_success));
                        return;
                    }
                    rlReply.setVisibility(View.VISIBLE);
                    //引用的消息服务器ID
                    if (TextUtils.isEmpty(mLongClickBean.oid)) {
                        replyMsgId = mLongClickBean.serverMsgId;
                    } else {
                        replyMsgId = mLongClickBean.oid;
                    }

                    // Only type codes above 1000 fill the reply preview, using the remainder as
                    // the attachment kind. For example, 1203 % 1000 = 203 and 2203 % 1000 = 203
                    // give the same kind. Lower codes show the reply bar with no preview content.
                    if (mLongClickBean.type > 1000) {
                        int replyAttachMsgType = mLongClickBean.type % 1000;
                        setReplyContent(replyAttachMsgType, mLongClickBean);
                    }
                } else if (getString(R.string.edit).equals(text)) {
                    if (mLongClickBean.status != 1) {
                        //如果是消息发送异常，不让继续子啊操作
                        ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.message_not_send_success));
                        return;
                    }
                    // The reply bar is reused for editing, with its title replaced by the edit
                    // label.
                    isEditMessage = true;
                    rlReply.setVisibility(View.VISIBLE);
                    tvReplyFriendNickname.setText(getResources().getString(R.string.edit_message));
                    setEditContent(mLongClickBean);
                }
                // Every branch that does not return early closes the menu here; the early returns
                // in forward, reply and edit leave it open.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();// 收起菜单
                }
            }
        });
    }

    /**
     * 设置编辑对话框消息内容
     */
    private void setEditContent(ChatMessageBean chatMessageBean) {
        tvReplyContent.setEllipsize(TextUtils.TruncateAt.END);
        MessageTextBean textBean = new Gson().fromJson(chatMessageBean.body, MessageTextBean.class);
        //需要移除末尾换行符
        textBean.content = ToolUtils.removeTrailingNewline(textBean.content);
        // Links and phone numbers get a clickable span in the preview, but the input receives the
        // plain text; otherwise both receive the emoji-rendered span.
        if (StringHandler.isHttpUrl(textBean.content) || ToolUtils.isMobile(textBean.content)) {
            //文字中带有超链接以及电话内容需要特殊处理
            SpannableString httpSpan = StringHandler.showHttpAndMobile(textBean.content, true, this);
            tvReplyContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvReplyContent.setText(httpSpan);
            edChatInput.setText(textBean.content);
        } else {
            SpannableString emotionContent = SpanStringUtils.getEmotionContent(tvReplyContent.getContext(), tvReplyContent, textBean.content);
            tvReplyContent.setText(emotionContent);
            edChatInput.setText(emotionContent);
        }
        // This places the cursor at the end of the text being edited.
        edChatInput.setSelection(edChatInput.getText().length());
    }

}
