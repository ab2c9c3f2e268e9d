package co.jaldalio.chatapp.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;
import co.jaldalio.chatapp.utils.RedPacketNotice;
import co.jaldalio.chatapp.utils.VisibleCountdownRefresher;
import co.jaldalio.chatapp.view.CircleImageView;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;

public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter> implements IChattingMessageView, ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener {
    private VisibleCountdownRefresher countdownRefresher;
    private ChatMessageAdapter mAdapter;
    private List<ChatMessageBean> dataList;
    private LinearLayoutManager layoutManager;
    private String mConID;
    private int talkType = 0;
    private String icon;

    private String friendName;
    private int firstAdd = 0;
    private boolean isGroup ;
    private int mPage = 0;
    private String pendingRedPacketMsgId;

    @BindView(R.id.iv_chat_voice)
    ImageView ivChatVoice;
    @BindView(R.id.iv_con_icon)
    CircleImageView ivConIcon;
    @BindView(R.id.iv_expression)
    ImageView ivExpression;
    @BindView(R.id.iv_friend_level)
    ImageView ivFriendLevel;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.iv_more_chat_input)
    ImageView ivMoreChatInput;
    @BindView(R.id.iv_more_chat_media)
    ImageView ivMoreChatMedia;
    @BindView(R.id.iv_send)
    ImageView ivSend;
    @BindView(R.id.ll_new_red_packet)
    View llNewRedPacket;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_chat)
    RelativeLayout rlChat;
    @BindView(R.id.rl_selector_bootom)
    LinearLayout rlSelectorBootom;
    @BindView(R.id.tv_group_member_count)
    TextView tvGroupMemberCount;
    @BindView(R.id.tv_music_start)
    TextView tvMusicStart;
    @BindView(R.id.tv_name_chat)
    TextView tvNameChat;

    @Override
    public void queryToList(List<ChatMessageBean> tragetData, boolean isGroupChat, int page) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isGroupChat) {
                    isGroup = true;
                }
                if (tragetData != null ) {
                    // Types 2217 and 1217 never enter the list from a page load. addItem places
                    // them next to their source message, and notifyItem removes them.
                    tragetData.removeIf(item -> {
                        if (item != null) {
                            if (item.type == 2217 || item.type == 1217) {
                                return true;
                            }
                        }
                        return false;
                    });
// P2P 卡片/状态消息 type 600/603 不插入主消息列表
                    if (isP2pTradeConversation()) {
                        tragetData.removeIf(item -> item != null && (item.type == 600 || item.type == 603));
                    }
                }
                markIdleVideoUploads(tragetData);

                // Page 0 replaces the whole list, and the copy keeps the P2P events appended here
                // out of the caller's list, which is still passed to beforeSendHaveRead below.
                if (page == 0) {
                    // 首屏：追加 P2P 系统事件
                    List<ChatMessageBean> initial = tragetData == null ? new ArrayList<>() : new ArrayList<>(tragetData);
                    appendP2pEvents(initial);
                    mAdapter.setNewInstance(initial);
                } else {
                    // Later pages hold older history, so they are inserted at index 0. The encrypt
                    // tip is then pinned back to the top and the P2P events are merged again,
                    // because both are disturbed by the prepend.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.addData(0, tragetData);
                            pinEncryptTipToTop();// 翻页插入历史消息后，把加密提示重新置顶
                            mergeP2pEventsIntoChat();// 把 P2P 事件合并进消息列表
                        }
                    }, 100);

                }
                beforeSendHaveRead(tragetData);
// P2P 会话首屏不自动滚到末尾
                if (page == 0 && !isP2pTradeConversation()) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int last = mAdapter.getItemCount();
                            // Integer.MIN_VALUE is LinearLayoutManager's "no offset" value, so the
                            // last row is just brought into view rather than aligned to a fixed
                            // pixel offset.
                            layoutManager.scrollToPositionWithOffset(last - 1, Integer.MIN_VALUE);
                        }
                    }, 100);
                }
                // 外部传入目标消息ID → 自动滚动定位
                if (page == 0) {
                    // The intent can name a message to open at. Locating it is left to the
                    // presenter, because it may not be on the first page.
                    String targetId = getIntent().getStringExtra("targetScrollMsgId");
                    if (!TextUtils.isEmpty(targetId)) {
                        mPresenter.scrollToThisMsg(mConID, targetId);
                    }
                }
                // 启动可见倒计时刷新器
                countdownRefresher = new VisibleCountdownRefresher(mRecyclerView, mAdapter);
                // A new refresher is built for the current adapter on every page load.
                countdownRefresher.start();
                refreshRedPacketNotice();
            }
        });
    }

    private void refreshRedPacketNotice() {
        if (llNewRedPacket == null || TextUtils.isEmpty(mConID)) {
            return;
        }
        List<ChatMessageBean> messages = mAdapter == null ? null : mAdapter.getData();
        pendingRedPacketMsgId = RedPacketNotice.latestUnreadId(mConID, messages);
        updateRedPacketNoticeVisibility();
        // Message rendering and scroll restore can finish after the first pass; re-evaluate once layout is ready.
        if (mRecyclerView != null) {
            // The first check can run before rows are laid out and see no visible positions. The
            // posted re-check corrects the banner after layout.
            mRecyclerView.post(this::updateRedPacketNoticeVisibility);
        }
    }

    private void updateRedPacketNoticeVisibility() {
        if (llNewRedPacket == null) {
            return;
        }
        // The banner shows only while an unread red-packet id exists and that row is not among the
        // visible positions.
        boolean show = !TextUtils.isEmpty(pendingRedPacketMsgId)
                && !isMessageOnScreen(pendingRedPacketMsgId);
        llNewRedPacket.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private boolean isMessageOnScreen(String msgId) {
        if (mAdapter == null || layoutManager == null) {
            return false;
        }
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // Nothing is laid out yet, so the message counts as off screen and the banner stays
        // visible.
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            return false;
        }
        List<ChatMessageBean> data = mAdapter.getData();
        // Visible positions are clamped to the data size so that adapter positions past the data
        // list are never read.
        for (int i = Math.max(first, 0); i <= last && i < data.size(); i++) {
            ChatMessageBean bean = data.get(i);
            if (bean != null && msgId.equals(bean.msgId)) {
                return true;
            }
        }
        return false;
    }

    private void jumpToNewRedPacket() {
        String msgId = pendingRedPacketMsgId;
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        // The message is marked read and the pending id cleared before scrolling, so the re-check
        // after the scroll cannot bring the banner back.
        RedPacketNotice.markRead(this, msgId);
        pendingRedPacketMsgId = null;
        llNewRedPacket.setVisibility(View.GONE);
        List<ChatMessageBean> data = mAdapter.getData();
        int position = -1;
        for (int i = 0; i < data.size(); i++) {
            ChatMessageBean bean = data.get(i);
            if (bean != null && msgId.equals(bean.msgId)) {
                position = i;
                break;
            }
        }
        // The message is already loaded, so scroll locally. Otherwise the presenter is asked to
        // find it by id in the conversation.
        if (position >= 0) {
            layoutManager.scrollToPositionWithOffset(position, 0);
            refreshRedPacketNotice();
        } else {
            mPresenter.scrollToThisMsg(mConID, msgId);
        }
    }

    private void beforeSendHaveRead(List<ChatMessageBean> tragetData) {
        if (mPage >= 0) {
            mPresenter.beforeSendHaveRead(mConID);
        }
    }

    @Override
    public void deleteOneMessage(String msgId) {
        if (msgId == null) {
            return;
        }
        // The scan runs on the calling thread, and only the removal is posted to the UI thread
        // with the index captured here.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            ChatMessageBean data = mAdapter.getData().get(i);
            if (!TextUtils.isEmpty(data.msgId) && data.msgId.equals(msgId)) {
                final int position = i;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.removeAt(position);
                    }
                });
            }
        }

    }

    /**
     * 标记消息已读并刷新对应条目
     */
    @Override
    public void haveReadOneMessage(String msgId) {
        ChatMessageBean bean;
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            bean = mAdapter.getData().get(i);
            // The match is on serverMsgId, not msgId. Only the first match is handled.
            if (bean.serverMsgId != null && bean.serverMsgId.equals(msgId)) {
                // Only messages with status 1 get msgFlag set, but the row is refreshed in either
                // case.
                if (bean.status == 1) {
                    bean.msgFlag = 1;
                }
                final int position = i;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyItemChanged(position);
                    }
                });
                return;
            }
        }

    }

    @Override
    public void refreshView(List<ChatMessageBean> tragetData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setNewInstance(tragetData);
            }
        });

    }

    @Override
    public void notifyItem(ChatMessageBean item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ChatMessageBean> data = mAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    ChatMessageBean bean = data.get(i);
                    if (bean.msgId != null && bean.msgId.equals(item.msgId)) {
                        mAdapter.setData(i, item);
                        break;
                    }
                }

                //把 对应的翻译消息 移除掉
                for (int i = data.size() - 1; i >= 0; i--) {
                    ChatMessageBean bean = data.get(i);
                    if (bean.type == 2217 ||
                            bean.type == 1217) {
                        // Bodies that fail to parse as MessageTextBean are left in the list.
                        try {
                            MessageTextBean tempBean = new Gson().fromJson(bean.body, MessageTextBean.class);
                            if (tempBean != null && item.msgId != null && item.msgId.equals(tempBean.translate_msgId)) {
                                mAdapter.removeAt(i);
                            }
                        } catch (Exception e) {

                        }
                    }
                }

            }
        });

    }

    //更新body
    @Override
    public void notifyItem(String msgId, String sendBody) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ChatMessageBean> data = mAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    ChatMessageBean bean = data.get(i);
                    if (bean.msgId != null && bean.msgId.equals(msgId)) {
                        bean.body = sendBody;
                        mAdapter.notifyItemChanged(i, bean);
                        break;

                    }
                }

            }
        });

    }

    @Override
    public void addItem(ChatMessageBean item, ChatMessageBean tagert) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("splash", "target = " + (tagert == null));
                // If no row carries the target's msgId, the item is not inserted at all.
                if (tagert != null) {
                    List<ChatMessageBean> data = mAdapter.getData();
                    for (int i = 0; i < data.size(); i++) {
                        ChatMessageBean bean = data.get(i);
                        if (bean.msgId != null && bean.msgId.equals(tagert.msgId)) {
                            mAdapter.addData(i + 1, item);
                            break;
                        }
                    }
                    Log.e("splash", "翻译Id item = " + item.msgId);

                    ChatMessageBean bean = mAdapter.getData().get(mAdapter.getData().size() - 1);
                    Log.e("splash", " item  Id = " + bean.msgId);

                    // The list scrolls only when the inserted item landed at the very end, so a
                    // translation added mid-history does not move the view.
                    if (!TextUtils.isEmpty(bean.msgId) && item.msgId.equals(bean.msgId)) {
                        Log.e("splash", " item  Id = " + bean.msgId);
                        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
                    }

                }
            }
        });

    }

    @Override
    public void deleteDataThenRefresh(List<ChatMessageBean> tragetData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setSelectorChromeVisible(false);
                rlChat.setVisibility(View.VISIBLE);
                rlSelectorBootom.setVisibility(View.GONE);
                mAdapter.setIsShowSelecter(false);
                // The adapter gets a copy, so later edits to its data do not change the caller's
                // list.
                mAdapter.setNewInstance(new ArrayList<>(tragetData));
            }
        });
    }

    @Override
    public void reciverNewMessage(ChatMessageBean bean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bean != null && (bean.type == 2217 ||
                        bean.type == 1217)) {
                    // A null bean passes this check, so the lines below assume it is non-null.
                    return;// 翻译消息控制逻辑，放在 addItem中
                }
                Log.e("splash", "bean msgId =" + bean.s_msgId);
                Log.e("splash", "bean msgId =" + bean.msgId);
// 新到消息若与已有气泡同 msgId → 就地更新
                List<ChatMessageBean> listData = mAdapter.getData();
                int sameIdIdx = -1;
                for (int i = 0; i < listData.size(); i++) {
                    ChatMessageBean b = listData.get(i);
                    if (!TextUtils.isEmpty(b.msgId) && b.msgId.equals(bean.msgId)) {
                        sameIdIdx = i;
                        break;
                    }
                }
                if (sameIdIdx >= 0) {
                    // A message with a msgId already in the list replaces that row in place, so
                    // its position and scroll stay put and nothing is appended.
                    listData.set(sameIdIdx, bean);
                    mAdapter.notifyItemChanged(sameIdIdx);
                } else {
                    // 是否贴底：用「RecyclerView 还能不能往下滚」判定。
                    // canScrollVertically(1) == true 表示还能往下滚 = 离底；false = 已贴底。
                    boolean atBottom = mRecyclerView == null
                            || !mRecyclerView.canScrollVertically(1);
                    mAdapter.addData(bean);

                    // P2P 交易会话收到 690 消息时去重并刷新会话
                    if (isP2pTradeConversation() && bean.type == 690) {
                          removeDuplicateP2pEvents(mAdapter.getData());
                        // A full refresh is used because the dedupe can drop rows at any index,
                        // which single-item notifications cannot describe.
                        mAdapter.notifyDataSetChanged();// 全量刷新
                        refreshP2pTradeSession();
                    }
// 原本在底部才跟随滚动（不打断阅读历史的用户）
                    if (atBottom && mRecyclerView != null && layoutManager != null) {
// post 等本次 layout pass 完成（addData 之后 itemCount 已更新），再滚到新末尾
                        mRecyclerView.post(() -> {
                            int lastIdx = mAdapter.getItemCount() - 1;
                            if (lastIdx >= 0) {
                                layoutManager
                                        .scrollToPositionWithOffset(lastIdx, Integer.MIN_VALUE);
                            }
                            refreshRedPacketNotice();
                        });
                    }
                }
                // This runs for both branches. In the follow-at-bottom case it runs again after
                // the scroll, once the visible range has changed.
                refreshRedPacketNotice();
            }
        });

    }

    @Override
    public void updataConsationFriend(FriendsInfo friendsInfo) {
        if (friendsInfo == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Friend info means this is not a group chat, even if an earlier load set isGroup.
                isGroup = false;
                talkType = friendsInfo.talkType;
                icon = friendsInfo.icon;
                refreshP2pTopCard();
                ensurePinController();
                Log.e("splash", "talk type= " + talkType);
                // A non-empty special nickname takes priority over the plain nickname.
                if (TextUtils.isEmpty(friendsInfo.specialNickName)) {
                    friendName = friendsInfo.nickName;
                } else {
                    friendName = friendsInfo.specialNickName;
                }
                tvNameChat.setText(friendName);
                tvGroupMemberCount.setVisibility(View.GONE);
                // Talk types 103, 105 and 120 hide the avatar and the more button.
                ivConIcon.setVisibility((talkType == 103 || talkType == 105 || talkType == 120) ? View.GONE : View.VISIBLE);
                ivMore.setVisibility((talkType == 103 || talkType == 105 || talkType == 120) ? View.GONE : View.VISIBLE);
                if (friendsInfo.starLevel > 0) {
                    ivFriendLevel.setVisibility(View.VISIBLE);
                    LevelIconUtil.setAvatar(ivFriendLevel, friendsInfo.starLevel);
                } else {
                    ivFriendLevel.setVisibility(View.GONE);
                }
                GlideUtils.loadAvatar(ivConIcon, icon, friendsInfo);
                tvMusicStart.setVisibility(("LUMOFireverseBot".equals(mConID) || "LUMOAskTianBot".equals(mConID)) ? View.VISIBLE : View.GONE);
                // For talkType 120 the input bar keeps only the send button. The voice, expression
                // and extra-input buttons are hidden, and media is hidden for every type.
                ivMoreChatInput.setVisibility(talkType == 120 ? View.GONE : View.VISIBLE);
                ivMoreChatMedia.setVisibility(View.GONE);
                ivChatVoice.setVisibility(talkType == 120 ? View.GONE : View.VISIBLE);
                ivSend.setVisibility(talkType == 120 ? View.VISIBLE : View.GONE);
                ivExpression.setVisibility(talkType == 120 ? View.GONE : View.VISIBLE);
                mAdapter.setOtherSideUserDetail(friendsInfo);
                // talkType 为 120 且 firstAdd 为 0 时发送进入会话
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (firstAdd == 0 && talkType == 120) {
                        mPresenter.sendEnterChat(mConID, mAdapter.getData().isEmpty());
                    }
                }, 500);
            }
        });
    }

}
