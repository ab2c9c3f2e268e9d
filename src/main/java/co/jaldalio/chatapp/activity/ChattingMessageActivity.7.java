package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.adapter.ChatPlusPagerAdapter;
import co.jaldalio.chatapp.adapter.JoinCallMemberAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.model.BottomChoiceBean;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.model.GroupCallStartModel;
import co.jaldalio.chatapp.model.GroupRedPacketStatus;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.utils.Emoji.EmojiIndicatorView;
import co.jaldalio.chatapp.utils.Emoji.EmojiKeyboard;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.dialog.RedPacketDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import java.util.List;

/**
 * 聊天消息界面
 */
public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter>
        implements IChattingMessageView, ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener {

    private List<ChatMessageBean> dataList;
    private EmojiKeyboard emojiKeyboard;
    private boolean isGroup;
    @BindView(R.id.iv_background_image)
    ImageView ivBackgroundImage;
    @BindView(R.id.iv_con_icon)
    CircleImageView ivConIcon;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    private LinearLayoutManager layoutManager;
    @BindView(R.id.ll_bottom_choice_indicator)
    EmojiIndicatorView llBottomChoiceIndicator;
    @BindView(R.id.ll_new_red_packet)
    View llNewRedPacket;
    private ChatMessageAdapter mAdapter;
    private String mConID;
    private GroupCallStartModel mGroupCallModel;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private String mScrollMsgId;
    private String mUserId;
    /**
     * Holds the open red packet dialog; null when none is showing.
     */
    private RedPacketDialog personRedPacketDialog;
    /**
     * Last selected plus-panel page, used as the start point of the indicator animation.
     */
    private int plusPanelPageIndex;
    @BindView(R.id.rl_bootom)
    RelativeLayout rlBottom;
    @BindView(R.id.rl_call_part)
    RelativeLayout rlCallPart;
    @BindView(R.id.rl_call_status)
    RelativeLayout rlCallStatus;
    @BindView(R.id.rl_chat)
    RelativeLayout rlChat;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.rl_join_call)
    RelativeLayout rlJoinCall;
    @BindView(R.id.rl_selector_bootom)
    LinearLayout rlSelectorBootom;
    @BindView(R.id.rl_unread_tip)
    RelativeLayout rlUnreadTip;
    @BindView(R.id.rv_bottom_choice)
    LinearLayout rvBottomChoice;
    @BindView(R.id.rv_join_member)
    RecyclerView rvJoinMember;
    @BindView(R.id.tv_join_cacel)
    TextView tvJoinCacel;
    @BindView(R.id.tv_member_call_status)
    TextView tvMemberCallStatus;
    @BindView(R.id.tv_unreadcount)
    TextView tvUnreadCount;
    @BindView(R.id.tv_unread_text)
    TextView tvUnreadTextThis;
    @BindView(R.id.vp_bottom_choice)
    ViewPager vpBottomChoice;
    /**
     * Page of the currently loaded message window, set by the scroll callbacks.
     */
    private int mPage = 0;
    /**
     * -1 means no unread jump is pending.
     */
    private int unReadPosition = -1;
    private int talkType = 0;

    @Override
    public void downComplete(boolean isSucess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // Leaves multi-select mode whether the download succeeded or failed.
                setSelectorChromeVisible(false);//退出多选状态
                rlChat.setVisibility(View.VISIBLE);
                rlSelectorBootom.setVisibility(View.GONE);
                mAdapter.showSelecter(false);
                ToastUtil.showCenter(ChattingMessageActivity.this, getString(isSucess ? R.string.download_sucess : R.string.download_fail));
            }
        });
    }

    /**
     * 判断自己已经在群里的回调
     */
    @Override
    public void selfIsINGroup(boolean isInGroup) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The post may run after the activity is closing, so views are not touched then.
            if (isFinishing() || isDestroyed()) return;
            if (ivConIcon != null) ivConIcon.setVisibility(isInGroup ? View.VISIBLE : View.GONE);
            if (ivMore != null) ivMore.setVisibility(isInGroup ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * 请求消息成功更新界面
     */
    @Override
    public void showView(List<ChatMessageBean> dataList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs before setNewInstance so the adapter binds the list with the marks already
                // applied.
                markIdleVideoUploads(dataList);
                mAdapter.setNewInstance(dataList);
            }
        });
    }

    @Override
    public void startShowLocationActivity(String lat, String lon, boolean isMainland) {
        startActivity(new Intent(this, MarkLocationActivity.class)
                .putExtra("lat", lat)
                .putExtra("lon", lon)
                .putExtra("isMainland", isMainland));
    }

    /**
     * 展示当前对话未读数量
     */
    @Override
    public void showUserThisChatUnRead(int unReadCount, int scrollPosition, String scrollMsgId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) return;
                if (tvUnreadCount == null || rlUnreadTip == null) return;
                // Prefixes the unread count, e.g. 5 gives "5" followed by the localized text.
                tvUnreadTextThis.setText(unReadCount + getString(R.string.this_chat_unread_message));
                rlUnreadTip.setVisibility(View.VISIBLE);
                // unReadPosition holds the pending jump target; -1 means no tip is pending.
                unReadPosition = scrollPosition;
                mScrollMsgId = scrollMsgId;
                rlUnreadTip.setOnClickListener(view -> {
                    rlUnreadTip.setVisibility(View.GONE);
                    unReadPosition = -1;
                    // The listener is rebuilt on each call and uses this call's message id.
                    mPresenter.scrollToThisMsgForUnreadMessage(mConID, scrollMsgId);
                });
            }
        });
    }

    /**
     * 定位到指定位置刷新数据
     */
    @Override
    public void scrollFromThisPosition(List<ChatMessageBean> newList, int page, int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPage = page;
                mAdapter.setNewInstance(newList);
                // First jumps to the newest item, then to the requested position; the later call
                // decides where the list stops.
                mRecyclerView.scrollToPosition(newList.size() - 1);
                mRecyclerView.scrollToPosition(position);
                refreshRedPacketNotice();
            }
        });
    }

    /**
     * 聊天背景拉取成功
     */
    @Override
    public void showBgImageUrl(String bgImageUrl) {
        // An empty URL leaves the current background unchanged.
        if (!TextUtils.isEmpty(bgImageUrl)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // "default" clears any image and falls back to the plain chat color; any other
                    // value is resolved through getOssUrl.
                    if (bgImageUrl.equals("default")) {
                        ivBackgroundImage.setImageDrawable(null);
                        ivBackgroundImage.setBackgroundColor(ContextCompat.getColor(ChattingMessageActivity.this, R.color.chat_content_color));
                    } else {
                        Glide.with(ChattingMessageActivity.this).load(OssNetManager.getOssUrl(bgImageUrl))
                                .placeholder(null)
                                .into(ivBackgroundImage);
                    }
                }
            });
        }
    }

    @Override
    public void scrollFromThisPositionForUnreadMessage(List<ChatMessageBean> newList, int page, int scrollPosition) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPage = page;
                mAdapter.setNewInstance(newList);
                // Same two-step jump as scrollFromThisPosition, but the red packet notice is not
                // refreshed here.
                mRecyclerView.scrollToPosition(newList.size() - 1);
                mRecyclerView.scrollToPosition(scrollPosition);
            }
        });
    }

    /**
     * 展示加号选择内容
     */
    @Override
    public void showBottomChoice(List<BottomChoiceBean> bottomChoiceBeans) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 加号面板绑定到 ViewPager
                bindPlusPanelPages(bottomChoiceBeans);
            }
        });
    }

    /**
     * 在 ViewPager 中绑定功能数据（底部加号面板）
     */
    private void bindPlusPanelPages(List<BottomChoiceBean> lists) {
        if (vpBottomChoice == null) return;
        ChatPlusPagerAdapter pagerAdapter = new ChatPlusPagerAdapter(lists, this);
        vpBottomChoice.setAdapter(pagerAdapter);
        // The new adapter starts on page 0, and the listener animates from this index to the next.
        plusPanelPageIndex = 0;
        int pageCount = pagerAdapter.getCount();
        if (llBottomChoiceIndicator != null) {
            // The dot indicator is shown only when there is more than one page.
            if (pageCount > 1) {
                llBottomChoiceIndicator.setVisibility(View.VISIBLE);
                llBottomChoiceIndicator.initIndicator(pageCount);
            } else {
                llBottomChoiceIndicator.setVisibility(View.GONE);
            }
        }
        // Removes earlier listeners so rebinding does not stack several of them on the pager.
        vpBottomChoice.clearOnPageChangeListeners();
        vpBottomChoice.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (llBottomChoiceIndicator != null && llBottomChoiceIndicator.getVisibility() == View.VISIBLE) {
                    llBottomChoiceIndicator.playByStartPointToNext(plusPanelPageIndex, position);
                }
                // Updated after the animation so the animation starts from the previous page.
                plusPanelPageIndex = position;
            }
        });
    }

    private void showBottomChoicePanel() {
        if (rvBottomChoice == null) return;
        // Soft keyboard and emoji panel are closed first so only one bottom panel is open.
        if (emojiKeyboard != null) {
            emojiKeyboard.hideSoftKeyboard();
            emojiKeyboard.hideEmojiPanel(false);
        }
        rvBottomChoice.setVisibility(View.VISIBLE);
        // 禁用底部输入区 inset
        InsetHelper.disableInset(rlBottom);
        // 启用加号面板 inset
        InsetHelper.enableInset(rvBottomChoice);
        // P2P trade chats pass their own scene type in place of talkType.
        int sceneBottomChoiceType = isP2pTradeChat() ? 130 : talkType;
        mPresenter.handlerBottomChoiceShow(isGroup, sceneBottomChoiceType);
        // Posted so the chat list is relaid out only after the panel's new visibility has taken
        // effect.
        rvBottomChoice.post(this::relayoutChatListAfterBottomPanelChange);
    }

    private void hideBottomChoicePanel() {
        // Acts only while the panel is visible, so repeated calls do not swap insets again.
        if (rvBottomChoice != null && rvBottomChoice.getVisibility() == View.VISIBLE) {
            rvBottomChoice.setVisibility(View.GONE);
            // 禁用加号面板 inset
            InsetHelper.disableInset(rvBottomChoice);
            // 重新启用底部输入区 inset
            InsetHelper.enableInset(rlBottom);
            if (rlContent != null) {
                rlContent.post(this::relayoutChatListAfterBottomPanelChange);
            } else {
                // Without the content container, the list is only scrolled, not relaid out.
                scrollChatListToBottom();
            }
        }
    }

    private void relayoutChatListAfterBottomPanelChange() {
        if (rlContent != null) {
            rlContent.requestLayout();
        }
        if (mRecyclerView == null) return;
        mRecyclerView.requestLayout();
        // Posted so the layout requested above has finished; animations are ended and decorations
        // invalidated first, so the scroll measures the final list height.
        mRecyclerView.post(() -> {
            if (mRecyclerView.getItemAnimator() != null) {
                mRecyclerView.getItemAnimator().endAnimations();
            }
            mRecyclerView.invalidateItemDecorations();
            scrollChatListToBottom();
        });
    }

    private void scrollChatListToBottom() {
        // Nothing to scroll when views are unbound or the list is empty.
        if (mRecyclerView == null || mAdapter == null || mAdapter.getItemCount() <= 0) {
            return;
        }
        mRecyclerView.post(() -> {
            // The count is checked again because the posted block runs later and the list may be
            // empty by then; with 0 items the target would be -1.
            if (layoutManager != null && mAdapter.getItemCount() > 0) {
                // Integer.MIN_VALUE is LinearLayoutManager's invalid-offset marker, so this acts
                // like scrollToPosition and only brings the last item into view rather than
                // pinning it at a fixed offset.
                layoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, Integer.MIN_VALUE);
            }
        });
    }

    /**
     * 创建群组频道成功
     */
    @Override
    public void createGroupChannelSucess(int agoraUid, String channelName, String token, String memberIdS) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(ChattingMessageActivity.this, VideoCallGroupActivity.class)
                        .putExtra("groupId", mConID)
                        .putExtra("isCreater", true)
                        .putExtra("agoraUid", agoraUid)
                        .putExtra("channelName", channelName)
                        .putExtra("token", token)
                        .putExtra("memberIds", memberIdS));
            }
        });
    }

    /**
     * 当前通话频道存在
     */
    @Override
    public void currentGroupChannelExists() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.calling_voice_please_try_again_later));
            }
        });
    }

    /**
     * 关闭加载框
     */
    @Override
    public void dismissLoadding() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    /**
     * 请求成功无通话
     */
    @Override
    public void notHaveCall() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed()) return;
            // Clearing the model marks that no group call is active.
            mGroupCallModel = null;
            rlCallStatus.setVisibility(View.GONE);
            rlJoinCall.setVisibility(View.GONE);
            rlCallPart.setVisibility(View.GONE);
        });
    }

    @Override
    public void haveCall(GroupCallStartModel model) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EngineConfig config = MyApplication.getInstance().mEngineConfig;
                mGroupCallModel = model;
                // The banner and member list show only while the shared engine config has no
                // channel name; with one set, all three call views are hidden.
                if (TextUtils.isEmpty(config.channelName)) {
                    // Prefixes the callee count, e.g. 3 callees give "3" followed by the localized
                    // text.
                    String call_status = model.callees.size() + getString(R.string.people_are_on_a_voice_call);
                    tvMemberCallStatus.setText(call_status);
                    tvJoinCacel.setText(call_status);
                    rlCallPart.setVisibility(View.VISIBLE);
                    // The status bar appears only if the join panel is not already open.
                    if (rlJoinCall.getVisibility() == View.GONE) {
                        rlCallStatus.setVisibility(View.VISIBLE);
                    }
                    // A new layout manager and adapter are built on every call, so earlier member
                    // lists are replaced.
                    rvJoinMember.setLayoutManager(new LinearLayoutManager(ChattingMessageActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    JoinCallMemberAdapter memberAdapter = new JoinCallMemberAdapter();
                    rvJoinMember.setAdapter(memberAdapter);
                    memberAdapter.setNewInstance(model.callees);
                } else {
                    rlCallStatus.setVisibility(View.GONE);
                    rlJoinCall.setVisibility(View.GONE);
                    rlCallPart.setVisibility(View.GONE);
                }
            }
        });
    }

    //请求准备打开语音通话或视频通话服务，但已经有其他终端参与了通话
    @Override
    public void showCallOnOtherDevice() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.call_answered_elsewhere));
            }
        });
    }

    @Override
    public void showEndCall() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.Initiated_voice_call_end));
                mGroupCallModel = null;
                rlCallStatus.setVisibility(View.GONE);
                rlJoinCall.setVisibility(View.GONE);
                rlCallPart.setVisibility(View.GONE);
                // Group info is reloaded after the call ends.
                mPresenter.updateGroupInfo(mConID);//更新群信息
            }
        });
    }

    @Override
    public void deleteFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadding();
                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.delete_fail));
            }
        });
    }

    @Override
    public void onTimeOut() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The shake animation is stopped before dismissing, and the field is cleared so
                // later callbacks skip the dialog.
                if (personRedPacketDialog != null) {
                    personRedPacketDialog.stopShakeAnimation();
                    personRedPacketDialog.dismiss();
                    personRedPacketDialog = null;
                }
                dismissLoadding();
                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.request_time_out));
            }
        });
    }

    /**
     * 展示网络错误吐司
     */
    @Override
    public void showNetError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadding();
                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * 编辑失败
     */
    @Override
    public void editFail() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) return;
                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.edit_fail));
            }
        });
    }

    /**
     * 回复表情失败
     */
    @Override
    public void replyEmojiFail() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) return;
                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.emoji_reply_fail));
            }
        });
    }

    @Override
    public void showRedpacketError() {
        // Unlike most callbacks here, this runs directly on the calling thread.
        if(personRedPacketDialog != null){
            personRedPacketDialog.stopShakeAnimation();
            personRedPacketDialog.dismiss();
            personRedPacketDialog = null;
        }
        dismissLoadding();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    /**
     * 获取多人群聊红包状态结果
     */
    @Override
    public void showGroupStatus(GroupRedPacketStatus groupRedPacketStatus, String messageId, String txHash) {
        // Runs on the calling thread; only the delayed steps are posted.
        dismissLoadding();
        // Only code 200 is treated as success; any other code shows the server's msg text.
        if (groupRedPacketStatus.code == 200) {
            GroupRedPacketStatus.DataBean repacketStatusData = groupRedPacketStatus.getData();
            if (repacketStatusData != null) {
                // 上传红包状态
                mPresenter.uploadRedPacketStatus(repacketStatusData.getStatus(), messageId, mConID);
                // The notice refresh runs at 400 ms, after the dialog-or-detail choice at 200 ms.
                llNewRedPacket.postDelayed(this::refreshRedPacketNotice, 400);
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // mUserId must be non-null here. Status 2 counts as received only when the
                    // packet's user id differs from mine; status 2 with my own id goes to the
                    // detail page.
                    boolean isReceivedPacket = repacketStatusData.getStatus() == 2 && !mUserId.equals(repacketStatusData.getUserId());
                    boolean isStatusFour = repacketStatusData.getStatus() == 4;
                    // 状态为 1、3、4，或状态为 2 且不属于自己时弹框，否则进入详情
                    if (repacketStatusData.getStatus() == 1 || repacketStatusData.getStatus() == 3 || isReceivedPacket || isStatusFour) {
                        showRedPacketDialog(null, repacketStatusData, messageId, txHash);
                    } else {
                        jumpGroupRedPacketDetail(repacketStatusData);
                    }
                }, 200);
            }
        } else {
            ToastUtil.shortToast(this, groupRedPacketStatus.msg);
        }

    }

}
