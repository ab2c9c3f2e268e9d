package co.jaldalio.chatapp.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.EmojiReaction;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.model.MessageRedPacketBean;
import co.jaldalio.chatapp.model.MessageSendBean;
import co.jaldalio.chatapp.model.WalletSwapMessageBean;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.utils.AudioHelper;
import co.jaldalio.chatapp.utils.Emoji.EmojiKeyboard;
import co.jaldalio.chatapp.utils.MeetingLinkParser;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.RedPacketNotice;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.AudioWaveformView;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;
import co.jaldalio.chatapp.view.dialog.CustomDialog;
import java.util.List;

public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter> implements IChattingMessageView, ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener {

    private String adapter_tx_id;

    private CustomDialog customDialog;

    @BindView(R.id.tv_name_chat)
    TextView tvNameChat;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_voice_play)
    ImageView ivVoicePlay;
    @BindView(R.id.sb_voice)
    SeekBar sbVoice;
    @BindView(R.id.tv_voice_curient_time)
    TextView tvVoiceCurientTime;
    @BindView(R.id.voice_wave)
    AudioWaveformView voiceWave;

    private boolean isGroup; //是否为群聊
    private String mConID; //人或群id
    private boolean isEmojiShow = false; //判断是否显示表情盘
    private boolean isKeybordOpen; //判断是否显示系统键盘


    private int talkType=0;
    private ChatMessageAdapter mAdapter;
    private LinearLayoutManager layoutManager;

    private EmojiKeyboard emojiKeyboard;
    private MediaPlayer mPlayMedia;

    private String pendingJoinGroupId;  // 加群二次确认用

    private AudioHelper mAudioHelper;

    @Override
    public void onItemVoicePlay() {
        // Any playback in progress is stopped and its seek bar, waveform, time and button are
        // reset before the audio helper is registered again.
        if (isPlayMediaPlaying()) {
            mPlayMedia.stop();
            mAudioHelper.unregister();
            sbVoice.setProgress(0);
            voiceWave.setProgress(0);
            tvVoiceCurientTime.setText("0:00");
            ivVoicePlay.setSelected(false);
        }
        mAudioHelper.register();
    }

    private boolean isPlayMediaPlaying() {
        if (mPlayMedia == null) {
            return false;
        } else {
            try {
                // isPlaying throws IllegalStateException in the released or error state. That case
                // counts as not playing.
                return mPlayMedia.isPlaying();
            } catch (IllegalStateException e) {
                return false;
            }
        }
    }

    @Override
    public void onItemVoiceStop() {
        mAudioHelper.unregister();
    }

    @Override
    public void onUrlClick(String url) {
        // Empty URLs are ignored and nothing opens.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("webUrl", url);
            startActivity(intent);
        }
    }

    @Override
    public void onDailPhone(String number) {
        if (!TextUtils.isEmpty(number)) {
            // Empty numbers are ignored. ACTION_DIAL only pre-fills the dialer and places no call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        }
    }

    @Override
    public void onJoinGroup(String groupId) {
        // Kept in a field, but the confirm button uses the groupId captured here.
        pendingJoinGroupId = groupId;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //弹窗提示用户
                if (customDialog == null) {
                    // The dialog is created once and reused. Its text and both listeners are
                    // rebound on every call, so the latest groupId is the one joined.
                    customDialog = new CustomDialog(ChattingMessageActivity.this);
                }
                customDialog.setDetial(getResources().getString(R.string.confirm_join_group_chat));

                customDialog.setEnsureOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        showLoading();
                        mPresenter.joinGroupChat(groupId);
                    }
                }, getResources().getString(R.string.tv_ensure));

                customDialog.setCancleOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                }, getResources().getString(R.string.cancel));
                customDialog.show();
            }
        });
    }

    @Override
    public void onReplyClick(String replyMsgId) { // 仅在本地内存内查找，未请求后端
        Log.e("splash","replyMsgId == "+replyMsgId);
        List<ChatMessageBean> chatMessageBeans= mAdapter.getData();

        if (chatMessageBeans == null || chatMessageBeans.isEmpty()) return;

        int targetIndex = -1;
        for (int i = 0; i < chatMessageBeans.size(); i++) {
            ChatMessageBean bean = chatMessageBeans.get(i);
            // Only items with a non-null serverMsgId can match, even when the match comes through
            // oid. The first match wins. replyMsgId must not be null, because equals is called on
            // it.
            if (bean.serverMsgId != null
                    && (replyMsgId.equals(bean.serverMsgId) || replyMsgId.equals(bean.oid))) {
                targetIndex = i;
                break;
            }
        }

        if (targetIndex != -1) {
            int finalTargetIndex = targetIndex;

            // Posted so the scroll runs after any pending layout. With offset getHeight()/2 the
            // target's top edge sits at mid-screen, e.g. at 800px in a 1600px list.
            mRecyclerView.post(() -> {
                // 使用 scrollToPositionWithOffset 让目标消息滚动到屏幕中间位置
                RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(
                            finalTargetIndex,
                            mRecyclerView.getHeight() / 2
                    );
                }

                // 稍作延迟后再找到目标视图，做背景色闪烁高亮
                mRecyclerView.postDelayed(() -> {
                    // This returns null if the target row is not laid out yet after the 150 ms
                    // wait. In that case the highlight is skipped.
                    RecyclerView.ViewHolder viewHolder =
                            mRecyclerView.findViewHolderForAdapterPosition(finalTargetIndex);
                    if (viewHolder != null && viewHolder.itemView != null) {
                        // Fades from transparent to 0x33 white (about 20% alpha) and back to
                        // transparent over 1500 ms. The row always ends with a transparent
                        // background.
                        ObjectAnimator animator = ObjectAnimator.ofArgb(viewHolder.itemView, "backgroundColor",
                                0, Color.parseColor("#33FFFFFF"), 0);
                        animator.setDuration(1500);
                        animator.start();
                    }
                }, 150);
            });
        }
    }


    @Override
    public void onMessageEmojiClick(EmojiReaction emojiReaction, ChatMessageBean chatMessageBean) {
        String emojiReactionId = emojiReaction.emojiReactionId;
        String serverMsgId = chatMessageBean.serverMsgId;
        // oid, when present, takes priority over serverMsgId as the reaction target.
        if (!TextUtils.isEmpty(chatMessageBean.oid)) {
            serverMsgId = chatMessageBean.oid;
        }
        sendEmojiReplyMessage(emojiReactionId, serverMsgId, chatMessageBean);
    }

    @Override
    public void onRedPacketClick(MessageRedPacketBean messageRedPacketBean, String tx_id) {
        // The notice is marked read and refreshed before the status check. Keyboard and emoji
        // panel are hidden so the result is not covered.
        RedPacketNotice.markRead(this, tx_id);
        refreshRedPacketNotice();
        if (isKeybordOpen || isEmojiShow) {
            emojiKeyboard.hideSoftKeyboard();
            emojiKeyboard.hideEmojiPanel(false);
        }
        showLoading();
        // Both the packet's own tx_id and the clicked tx_id are passed to the presenter.
        mPresenter.checkRedPacketStatus(messageRedPacketBean.getTx_id(), tx_id, isGroup);
    }

    @Override
    public void onStarFriendInfo(String uid) {
        // Opening one's own profile as a friend is refused. The stored userId defaults to "" when
        // absent.
        if (uid.equals(SharedPrefsHelper.getValue("userId", ""))) {
            ToastUtil.showCenter(this, getResources().getString(R.string.add_mine_error));
            return;
        }
        startActivity(new Intent(this, FriendsInformationActivity.class).putExtra("friendId", uid));
    }

    @Override
    public void onJoinMeeting(String url) {

        EngineConfig engineConfig = MyApplication.getInstance().mEngineConfig;
        // A non-empty channelName means a call is in progress, and it blocks joining a meeting.
        if (engineConfig != null && !TextUtils.isEmpty(engineConfig.channelName)) {
            ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.calling_voice_please_try_again_later));
            return;
        }

        if (MeetingSessionManager.getInstance().isMeetingActive()) {
            ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.meeting_cant_call));
            return;
        }
        MeetingLinkParser.MeetingInfo meetingInfo = MeetingLinkParser.parse(url);
        // An unparseable link returns before showLoading, so no loading state is left open.
        if (meetingInfo == null) {
            return;
        }
        showLoading();
        mPresenter.dealMeetingUrl(meetingInfo.meetingNumber, meetingInfo.password);
    }

    @Override
    public void onButtonActionClick(String url, String content, String actionType) {
        // Empty URLs are ignored and nothing is sent.
        if (TextUtils.isEmpty(url)) return;

        sendCreateMusic(url, content, actionType);

    }

    @Override
    public void onTransferDetail(ChatMessageBean msgBean, MessageSendBean sendBean, boolean isRightTransfer) {
        long time = 0;
        // An unparseable sendTime leaves time at 0 instead of failing.
        try {
            time = Long.parseLong(msgBean.sendTime);
        } catch (Exception ignored) {
        }
        // A right-side transfer points at the recipient (touid) and a left-side one at the sender.
        // If either is empty, the conversation id is used.
        String targetUid = isRightTransfer ? sendBean.touid : msgBean.senderId;
        if (TextUtils.isEmpty(targetUid)) {
            targetUid = mConID;
        }
        startActivityForResult(
                TransferDetailActivity.intent(
                        this,
                        isRightTransfer,
                        sendBean.amount,
                        sendBean.symbol,
                        tvNameChat.getText().toString().trim(),
                        targetUid,
                        time
                ).putExtra("txId", sendBean.tx_id),
                98
        );
    }

    @Override
    public void onOpenWallet(MessageSendBean sendBean) {
        showLoading();
        mPresenter.getWalletSetting("open", null);
    }

    @Override
    public void withdrawSwap(WalletSwapMessageBean walletSwapMessageBean) {
        // swapType and swapEditType are fields, not parameters. canReceiveSwap reads swapType when
        // the wallet-setting reply arrives, so the latest swap action decides the dialog.
        swapEditType = "editAdapterSwap";
        swapType = "withdraw";
        // Withdraw skips the wallet-setting request and passes -1 as canReceive.
        showEnsureDialog(swapType, walletSwapMessageBean.tx_id, -1);
    }

    @Override
    public void receiveSwap(WalletSwapMessageBean walletSwapMessageBean) {//收款
        swapEditType = "editAdapterSwap";
        adapter_tx_id = walletSwapMessageBean.tx_id;
        swapType = "receive";
        showLoading();
        mPresenter.getWalletSetting("receive", walletSwapMessageBean);
    }

    public String swapEditType = "editAdapterSwap";

    @Override
    public void canReceiveSwap(WalletSwapMessageBean walletSwapMessageBean, int canReceive) {

        // Closes the loading shown by receiveSwap/refuseSwap before the confirm dialog opens.
        dismissLoadding();
        showEnsureDialog(swapType, walletSwapMessageBean.tx_id, canReceive);

    }

    @Override
    public void refuseSwap(WalletSwapMessageBean walletSwapMessageBean) {
        swapEditType = "editAdapterSwap";
        swapType = "refuse";
        showLoading();
        mPresenter.getWalletSetting("refuse", walletSwapMessageBean);
    }
    private String swapType;

    @Override
    public void onCallClick(int type) {
        // Overlay permission is required before any call. Without it the user is sent to settings
        // with request code 20 and no call starts.
        if (!Settings.canDrawOverlays(this)) {
            requestFloat();
        } else {
            // The meeting is checked before the ongoing call here, which is the reverse of
            // onJoinMeeting. When both are active, the toast differs between the two paths.
            if (MeetingSessionManager.getInstance().isMeetingActive()) {
                ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.meeting_cant_call));
                return;
            }
            EngineConfig engineConfig = MyApplication.getInstance().mEngineConfig;
            if (engineConfig != null && !TextUtils.isEmpty(engineConfig.channelName)) {
                ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.calling_video_please_try_again_later));
                return;
            }
            // Type 10 starts a voice call. Every other value starts a video call.
            if (type == 10) {
                startVoiceCall();
            } else {
                startFriendVideoCall();
            }
        }
    }

    private void requestFloat() {
        AreYouSureDialog areYouSureDialog = new AreYouSureDialog(ChattingMessageActivity.this);
        areYouSureDialog.setContent(getString(R.string.please_open_float_permission));
        areYouSureDialog.setSureText(getString(R.string.set_now));
        areYouSureDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 20);
            }
        });
        areYouSureDialog.show();
    }


    @Override
    public void onVideoSendState(String uniqueId, int progress, boolean pause) {
        runOnUiThread(() -> {
            if (TextUtils.isEmpty(uniqueId) || mAdapter == null) return;

            // 更新队列里存在的缓存信息
            if (pause) {
                // The paused set and progress map are updated before the message lookup. A row
                // bound later still reads the current state, even if the message is not in the
                // list yet.
                mAdapter.getVideoPausedIds().add(uniqueId);
            } else {
                mAdapter.getVideoPausedIds().remove(uniqueId);
            }
            mAdapter.getVideoProgressMap().put(uniqueId, progress);

            // 在集合里找到msgId对应的消息，仅在UI上更新状态
            ChatMessageBean bean = null;
            List<ChatMessageBean> data = mAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null && uniqueId.equals(data.get(i).msgId)) {
                    bean = data.get(i);
                    break;
                }
            }
            if (bean == null) return;
            SparseArray<ChatMessageAdapter.RightVideoHolder> sparseArray = mAdapter.getVideoStateMap();
            // Holders are recycled, so the SparseArray key is not trusted. Every stored holder is
            // scanned, and only those still bound to uniqueId are redrawn.
            for (int i1 = 0; i1 < sparseArray.size(); i1++) {
                ChatMessageAdapter.RightVideoHolder holder = sparseArray.valueAt(i1);
                if (holder != null && holder.isBoundTo(uniqueId)) {
                    holder.bindUploadOverlay(bean);
                }
            }
        });
    }

    @Override
    public void onImageSendState(String uniqueId, int progress, boolean pause) {
        runOnUiThread(() -> {
            if (TextUtils.isEmpty(uniqueId) || mAdapter == null) return;

            // 更新队列里存在的缓存信息
            if (pause) {
                mAdapter.getImagePausedIds().add(uniqueId);
            } else {
                mAdapter.getImagePausedIds().remove(uniqueId);
            }
            mAdapter.getImageProgressMap().put(uniqueId, progress);

            // 在集合里找到msgId对应的消息，仅在UI上更新状态
            ChatMessageBean bean = null;
            List<ChatMessageBean> data = mAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null && uniqueId.equals(data.get(i).msgId)) {
                    bean = data.get(i);
                    break;
                }
            }
            if (bean == null) return;
            SparseArray<ChatMessageAdapter.RightImageHolder> sparseArray = mAdapter.getImgStateMap();
            for (int i1 = 0; i1 < sparseArray.size(); i1++) {
                ChatMessageAdapter.RightImageHolder holder = sparseArray.valueAt(i1);
                if (holder != null && holder.isBoundTo(uniqueId)) {
                    holder.bindUploadOverlay(bean);
                }
            }
        });
    }

    /**
     * 对状态为0的视频/图片消息：正在上传的同步其上传进度，未在上传的标记为暂停
     */
    private void markIdleVideoUploads(List<ChatMessageBean> beans) {
        // Only status-0 items with a msgId are touched. A video (1203) or image (1201) with a live
        // upload gets its real progress and is un-paused. Without a live upload it is marked
        // paused, so the row never shows a stalled progress bar.
        if (beans == null || mAdapter == null || mPresenter == null) return;
        for (ChatMessageBean bean : beans) {
            if (bean == null || bean.status != 0 || TextUtils.isEmpty(bean.msgId)) continue;
            if (bean.type == 1203) {
                if (mPresenter.isVideoUploading(bean.msgId)) {
                    mAdapter.getVideoPausedIds().remove(bean.msgId);
                    mAdapter.getVideoProgressMap().put(bean.msgId, mPresenter.videoUploadProgress(bean.msgId));
                } else {
                    mAdapter.getVideoPausedIds().add(bean.msgId);
                }
            } else if (bean.type == 1201) {
                if (mPresenter.isImageUploading(bean.msgId)) {
                    mAdapter.getImagePausedIds().remove(bean.msgId);
                    mAdapter.getImageProgressMap().put(bean.msgId, mPresenter.imageUploadProgress(bean.msgId));
                } else {
                    mAdapter.getImagePausedIds().add(bean.msgId);
                }
            }
        }
    }



    @Override
    public void updateFileProgress(int progress, MessageBean updateMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ChatMessageBean> canPause = mAdapter.getData();
                for (int i = 0; i < canPause.size(); i++) {
                    ChatMessageBean bean = canPause.get(i);
                    if (bean.msgId != null && bean.msgId.equals(updateMsg.msgId)) {
                        // At 100 the row is replaced by a bean built from updateMsg, and its
                        // progress entry is dropped. Any other value only stores the progress and
                        // redraws that row. There is no break, so every row sharing the msgId is
                        // updated.
                        if (progress == 100) {
                            Log.e("uploadFile", "bean = " + bean.msgFlag + ", " + bean.status);
                            bean.status = 1;
                            ChatMessageBean newBean = new ChatMessageBean(updateMsg);

                            mAdapter.setData(i, newBean);
                            mAdapter.getFileProgressMap().remove(bean.msgId);
                        } else {
                            mAdapter.getFileProgressMap().put(bean.msgId, progress);
                            mAdapter.notifyItemChanged(i);
                        }

                    }
                }
            }
        });

    }


    @Override
    public void updateDownStatus(String file, MessageBean updateMsg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    // The file argument is compared against msgId. Every matching row is replaced.
                    if (mAdapter.getData().get(i).msgId != null && mAdapter.getData().get(i).msgId.equals(file)) {
                        ChatMessageBean bean = new ChatMessageBean(updateMsg);
                        mAdapter.setData(i, bean);
                    }
                }
            }
        });

    }

    @Override
    public void refreshSendItem(MessageBean updateMsg) {
        List<ChatMessageBean> canPause = mAdapter.getData();
        Log.e("Bot", "talkType = " +  talkType);

        // Only the first row with a matching msgId is refreshed. Its position is captured here and
        // used later on the UI thread.
        for (int i = 0; i < canPause.size(); i++) {
            ChatMessageBean bean = canPause.get(i);
            if (bean.msgId != null && bean.msgId.equals(updateMsg.msgId)) {
                int position = i;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // These send-result codes (203, 201, 210) differ from the 1203/1201
                            // codes used for pending uploads. Any other type just replaces the
                            // row.
                            switch (updateMsg.type) {
                                case 203: {
                                    ChatMessageBean chatMessageBean = new ChatMessageBean(updateMsg);
                                    mAdapter.getData().set(position, chatMessageBean);
                                    //更新右VH状态
                                    ChatMessageAdapter.RightVideoHolder holder = mAdapter.getVideoStateMap().get(position);
                                    if (holder != null) {
                                        holder.changeVideoState(chatMessageBean);
                                    }

                                    mAdapter.notifyItemChanged(position);

                                    break;
                                }
                                case 201: {
                                    SparseArray<ChatMessageAdapter.RightImageHolder> sparseArray = mAdapter.getImgStateMap();
                                    if (sparseArray.size() > 0) {
                                        ChatMessageAdapter.RightImageHolder holder = sparseArray.get(position);
                                        ChatMessageBean chatMessageBean = new ChatMessageBean(updateMsg);
                                        holder.changeImageSendStatus(chatMessageBean);
                                        mAdapter.notifyItemChanged(position);
                                    } else {
                                        Log.e("splash", "更新 图片状态");
                                        ChatMessageBean chatMessageBean = new ChatMessageBean(updateMsg);
                                        mAdapter.setData(position, chatMessageBean);
                                    }
                                    break;
                                }
                                case 210: {
                                    SparseArray<ChatMessageAdapter.RightFileHolder> sparseArray = mAdapter.getFileStateMap();
                                    if (sparseArray.size() > 0) {
                                        ChatMessageAdapter.RightFileHolder holder = sparseArray.get(position);
                                        holder.changeFileSendStatus(new ChatMessageBean(updateMsg), 0);
                                        mAdapter.notifyItemChanged(position);
                                    } else {
                                        mAdapter.setData(position, new ChatMessageBean(updateMsg));
                                    }
                                    break;
                                }
                                default: {
                                    ChatMessageBean finalBean = new ChatMessageBean(updateMsg);
                                    mAdapter.setData(position, finalBean);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return;
            }
        }
    }

    @Override
    public void mViewSendFaild(MessageBean messageBean) {
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            ChatMessageBean bean = mAdapter.getData().get(i);
            if (bean.msgId != null && bean.msgId.equals(messageBean.msgId)) {
                int position = i;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ChatMessageBean chatMessageBean = mAdapter.getItem(position);
                        // Status 2 is set on the existing bean in place, and the same object is
                        // handed back to the adapter so the row redraws.
                        chatMessageBean.status = 2;
                        mAdapter.setData(position, chatMessageBean);
                    }
                });
                return;
            }
        }
    }


}
