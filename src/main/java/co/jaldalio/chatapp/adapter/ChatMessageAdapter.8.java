package co.jaldalio.chatapp.adapter;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.EmojiReaction;
import co.jaldalio.chatapp.model.MessageCarteBean;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.MessageImageBean;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.EmojiReactionViewGroup;
import co.jaldalio.chatapp.view.VideoBubbleActionView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.google.gson.Gson;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter for chat rows of several item types. The Right holders below draw outgoing image, file
 * and contact-card messages. Status 0 is sending, 1 is sent and 2 is failed, matching the icons
 * each holder shows.
 */
public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageBean, XBaseViewHolder> {

    /**
     * Upload progress and paused state are keyed by msgId, not by position, so they survive
     * rebinding and row recycling.
     */
    private final Map<String, Integer> fileProgressMap = new HashMap<>();
    private final Map<String, Integer> imageProgressMap = new HashMap<>();
    private final Set<String> imagePausedIds = new HashSet<>();
    /**
     * Keyed by layout position at bind time. An entry exists only while that row's image is still
     * sending.
     */
    private SparseArray<RightImageHolder> imgStateMap = new SparseArray<>();
    /**
     * 文件进度
     */
    private final SparseArray<RightFileHolder> fileStateMap = new SparseArray<>();
    private OnMessageClickListener onMessageClickListener;
    private boolean isShowSelecter = false;
    private OnItemLongClickListener onItemLongClickoListener;
    private boolean isUserIconHide;

    public class RightImageHolder extends BaseHolder {
        private String boundMsgId;

        @BindView(co.jaldalio.chatapp.R.id.iv_image)
        ImageView ivImage;
        @BindView(co.jaldalio.chatapp.R.id.rl_status)
        RelativeLayout rlStatus;
        @BindView(co.jaldalio.chatapp.R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(co.jaldalio.chatapp.R.id.tv_have_read)
        TextView tvHaveRead;
        @BindView(co.jaldalio.chatapp.R.id.rl_image)
        RelativeLayout rlImage;
        @BindView(co.jaldalio.chatapp.R.id.reactionLayout)
        EmojiReactionViewGroup reactionLayout;
        @BindView(co.jaldalio.chatapp.R.id.v_video_action)
        VideoBubbleActionView vImageAction;
        @BindView(co.jaldalio.chatapp.R.id.iv_video_cancel)
        View ivImageCancel;

        private XBaseViewHolder mHelper;
        public RightImageHolder(View view) {
            super(view);
        }

        /**
         * Recycled holders can show a different message by the time an upload callback arrives. A
         * null msgId never matches.
         */
        public boolean isBoundTo(String msgId) {
            return msgId != null && msgId.equals(boundMsgId);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            if (isUserIconHide) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)ivImage.getLayoutParams();
                ivImage.setLayoutParams(layoutParams);
            }
            mHelper = helper;
            // Rewritten on every bind so that isBoundTo reflects the message currently shown.
            boundMsgId = item.msgId;
            String body = item.body;
            Gson gson = new Gson();
            // The body must be the JSON of a MessageImageBean. A null body gives null here, and
            // the next line then throws.
            MessageImageBean messageImageBean = gson.fromJson(body, MessageImageBean.class);
            // The url field is overwritten with the path chosen by pickDisplayPath, and that path
            // is what sizes the bubble.
            messageImageBean.url= pickDisplayPath(messageImageBean.url, messageImageBean.localPath);
            Log.e("GifTest", messageImageBean.url);
            settingImageWidthAndHeight(ivImage, null, messageImageBean.url, messageImageBean.width, messageImageBean.height);
            ivImage.setOnClickListener(v -> {
                // Taps are ignored while the image is still sending.
                if (item.status == 0) {
                    return;
                }
                if (!isShowSelecter) {
                    onMessageClickListener.onImageClick(ivImage, item.msgId);
                } else {
                    // In multi-select mode a tap on the bubble toggles this row's selection
                    // instead of opening it.
                    ivSelected.performClick();
                }
            });
            //Long click opens the item menu unless multiple selection is active.
            ivImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
            Log.e("splash", "status = " + item.status);
            // A failed message has its msgFlag reset to 0 on every bind.
            if (item.status == 2) {
                item.msgFlag = 0;
            }
            // The holder is registered only while sending and unregistered otherwise, so progress
            // updates don't reach a row that has finished.
            if (item.status == 0) {
                imgStateMap.put(helper.layoutPosition(), this);
            } else {
                imgStateMap.remove(helper.layoutPosition());
            }
            changeImageSendStatus(item);
            if (item.conType == 101 && item.groupMsgReadCount > 0) {

                tvHaveRead.setText("" + getContext().getResources().getString(co.jaldalio.chatapp.R.string.group_message_have_read) + " " + item.groupMsgReadCount);
                tvHaveRead.setVisibility(View.GONE);
            } else {
                tvHaveRead.setVisibility(View.GONE);
            }
            showEmojiReplyLayout(reactionLayout, messageImageBean.emojiReactions);
            reactionLayout.setReactions(messageImageBean.emojiReactions);
            reactionLayout.setOnReactionClickListener(new EmojiReactionViewGroup.OnReactionClickListener() {
                @Override
                public void onClick(EmojiReaction reaction) {
                    if (onMessageClickListener != null) {
                        onMessageClickListener.onMessageEmojiClick(reaction, item);
                    }
                }

                @Override
                public void onLongClick(EmojiReaction reaction) {

                }
            });
        }

        /**
         * The peer-read tick takes precedence over the send status. Each final state clears the
         * stored progress and pause flag, so a recycled row never shows a stale overlay. The
         * overlay is rebound last, in every branch.
         */
        public void changeImageSendStatus(ChatMessageBean item) {
            rlStatus.setVisibility(View.VISIBLE);
            //消息已读 回执
            if (showPeerReadTick(item)) {
                ivMessageStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_have_read);
                imagePausedIds.remove(item.msgId);
                imageProgressMap.remove(item.msgId);
            } else {
                switch (item.status) {
                    case 0:
                        rlStatus.setVisibility(View.GONE);
                        break;
                    case 1:
                        ivImage.setClickable(true);
                        // Writes the item back at this holder's position. mHelper is set in
                        // updataView, so this must run after a bind.
                        getData().set(mHelper.layoutPosition(), item);
                        ivMessageStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_have_send);
                        imagePausedIds.remove(item.msgId);
                        imageProgressMap.remove(item.msgId);
                        break;
                    case 2:
                        ivImage.setClickable(true);
                        ivMessageStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_send_faild);
                        imagePausedIds.remove(item.msgId);
                        imageProgressMap.remove(item.msgId);
                        // The retry handler is attached only in the failed state.
                        rlStatus.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                onMessageClickListener.reSendMessage(item);
                            }
                        });
                        break;
                }
            }
            bindUploadOverlay(item);
        }

        public void bindUploadOverlay(ChatMessageBean item) {
            // The overlay exists only while sending. Otherwise the cancel handler is dropped too,
            // so a recycled row can't cancel another message.
            if (item == null || item.status != 0) {
                vImageAction.setVisibility(View.GONE);
                ivImageCancel.setVisibility(View.GONE);
                ivImageCancel.setOnClickListener(null);
                return;
            }

            // Pause state and progress are captured at bind time. A missing or null progress entry
            // shows as 0. The row must be rebound for a new state to appear.
            final boolean isPaused = item.msgId != null && imagePausedIds.contains(item.msgId);
            final int progress = (item.msgId != null && imageProgressMap.containsKey(item.msgId))
                    ? (imageProgressMap.get(item.msgId) != null ? imageProgressMap.get(item.msgId) : 0)
                    : 0;

            // Mode 2 while paused, mode 1 while uploading.
            vImageAction.setVisibility(View.VISIBLE);
            vImageAction.setMode(isPaused ? 2 : 1);
            vImageAction.setProgress(progress);
            vImageAction.setOnClickListener(v -> {
                if (onMessageClickListener != null) {
                    // Passes the opposite of the state captured at bind: true asks to pause, false
                    // asks to resume.
                    onMessageClickListener.onVideoUploadAction(item, !isPaused);
                }
            });
            // A long press on the overlay still opens the item menu.
            vImageAction.setOnLongClickListener(v -> ivImage.performLongClick());

            ivImageCancel.setVisibility(View.VISIBLE);
            ivImageCancel.setOnClickListener(v -> {
                // Status is checked again at tap time. The handler is detached and the overlay
                // hidden before the callback, so a second tap can't cancel twice.
                if (item.status == 0 && onMessageClickListener != null) {
                    ivImageCancel.setOnClickListener(null);
                    ivImageCancel.setVisibility(View.GONE);
                    vImageAction.setVisibility(View.GONE);
                    if (item.msgId != null) {
                        imagePausedIds.remove(item.msgId);
                        imageProgressMap.remove(item.msgId);
                    }
                    onMessageClickListener.cancelVideoUpload(item);
                }
            });
        }


    }

    public class RightFileHolder extends BaseHolder {

        @BindView(co.jaldalio.chatapp.R.id.rl_right_file_content)
        RelativeLayout rlContent;
        @BindView(co.jaldalio.chatapp.R.id.tv_file_name)
        TextView tvFileName;
        @BindView(co.jaldalio.chatapp.R.id.tv_file_size)
        TextView tvFileSize;
        @BindView(co.jaldalio.chatapp.R.id.iv_file_type)
        ImageView ivFileType;
        @BindView(co.jaldalio.chatapp.R.id.rl_status)
        RelativeLayout rlStatus;
        @BindView(co.jaldalio.chatapp.R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(co.jaldalio.chatapp.R.id.pb_file_down)
        ProgressBar pbFiledown;


        @BindView(co.jaldalio.chatapp.R.id.iv_file_right_status)
        ImageView ivFileRightStatus;
        @BindView(co.jaldalio.chatapp.R.id.tv_have_read)
        TextView tvHaveRead;

        private int progress;
        private XBaseViewHolder mHelper;

        public RightFileHolder(View view) {
            super(view);
        }

        /**
         * At 100 or above the bar is hidden and the whole list is refreshed, so the row rebinds
         * into its sent state.
         */
        public void setProgress(int progress) {
            Log.e("upload", "progress == " + progress);
            pbFiledown.setProgress(progress);
            if (progress >= 100) {
                pbFiledown.setVisibility(View.GONE);

                notifyDataSetChanged();
            }

        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            mHelper = helper;
            if (isUserIconHide) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rlContent.getLayoutParams();
                rlContent.setLayoutParams(layoutParams);
            }
            String body = item.body;
            Gson gson = new Gson();
            MessageFileBean messageFileBean = gson.fromJson(body, MessageFileBean.class);
            tvFileName.setText(messageFileBean.fileName);
            tvFileSize.setText(messageFileBean.fileSize);
            setFileType(ivFileType, messageFileBean.fileName);
            setChatBubbleTextFontSize(tvFileName);
            // Progress is 0 when this message has no tracked entry.
            int progress = 0;
            if (fileProgressMap != null && fileProgressMap.containsKey(item.msgId) && item.msgId != null) {
                progress = fileProgressMap.get(item.msgId);
            }
            changeFileSendStatus(item, progress);

            rlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isShowSelecter) {
                        onMessageClickListener.onFileClick(messageFileBean, item);
                    } else {
                        ivSelected.performClick();
                    }

                }
            });
            rlContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                        return true;
                    } else {
                        return false;
                    }
                }

            });
            if (item.conType == 101 && item.groupMsgReadCount > 0) {

                tvHaveRead.setText("" + getContext().getResources().getString(co.jaldalio.chatapp.R.string.group_message_have_read) + " " + item.groupMsgReadCount);
                tvHaveRead.setVisibility(View.GONE);
            } else {
                tvHaveRead.setVisibility(View.GONE);
            }
        }

        private void changeFileClick(boolean isClick) {
            rlContent.setClickable(isClick);
        }

        /**
         * Same precedence as the image holder: the read tick first, then the send status. While
         * sending, the holder is kept in fileStateMap under its position for progress updates. It
         * is removed once the message is sent or read.
         */
        public void changeFileSendStatus(ChatMessageBean item, int progress) {
            rlStatus.setVisibility(View.VISIBLE);
            if (showPeerReadTick(item)) {
                fileStateMap.remove(mHelper.layoutPosition());
                changeFileClick(true);
                ivMessageStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_have_read);
                pbFiledown.setVisibility(View.GONE);
            } else {
                switch (item.status) {
                    case 0:
                        fileStateMap.put(mHelper.layoutPosition(), this);
                        rlStatus.setVisibility(View.GONE);
                        ivFileRightStatus.setVisibility(View.VISIBLE);
                        pbFiledown.setVisibility(View.VISIBLE);
                        pbFiledown.setProgress(progress);
                        // While sending, this icon cancels the upload. In the failed state it is
                        // reused as the retry button.
                        ivFileRightStatus.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                onMessageClickListener.cancelUPFile(item);
                            }
                        });
                        break;
                    case 1:
                        if (mHelper.layoutPosition() == -1) {
                            List<ChatMessageBean> messageBeans = getData();
                            for (int i = 0; i < messageBeans.size(); i++) {
                                ChatMessageBean messageBean = messageBeans.get(i);
                                if (messageBean != null && messageBean.msgId.equals(item.msgId)) {
                                    break;
                                }
                            }
                            fileStateMap.remove(0);
                            getData().set(0, item);
                        } else {
                            fileStateMap.remove(mHelper.layoutPosition());
                            changeFileClick(true);
                            // Stores the sent item back at the holder's position before the status
                            // row is shown.
                            getData().set(mHelper.layoutPosition(), item);
                            rlStatus.setVisibility(View.VISIBLE);
                            ivMessageStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_have_send);
                            pbFiledown.setVisibility(View.GONE);
                        }
                        ivFileRightStatus.setVisibility(View.GONE);
                        break;
                    case 2:
                        // A failed file hides the status row and the progress bar and relies on
                        // the error icon alone.
                        changeFileClick(true);
                        pbFiledown.setVisibility(View.GONE);
                        rlStatus.setVisibility(View.GONE);
                        ivFileRightStatus.setVisibility(View.VISIBLE);
                        ivFileRightStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_file_wrong);
                        ivFileRightStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMessageClickListener.reSendFileMessage(item);

                            }
                        });
                        break;
                    default:
                        break;
                }
            }

        }
    }

    class RightCarteHolder extends BaseHolder {
        @BindView(co.jaldalio.chatapp.R.id.rl_carte)
        LinearLayout rlCarte;
        @BindView(co.jaldalio.chatapp.R.id.tv_name_carte)
        TextView tvNameCarte;
        @BindView(co.jaldalio.chatapp.R.id.tv_id_carte)
        TextView tvIdCarte;
        @BindView(co.jaldalio.chatapp.R.id.iv_carte_icon)
        CircleImageView ivCarteIcon;
        @BindView(co.jaldalio.chatapp.R.id.rl_status)
        RelativeLayout rlStatus;
        @BindView(co.jaldalio.chatapp.R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(co.jaldalio.chatapp.R.id.tv_carte_type)
        TextView tvCarteType;
        @BindView(co.jaldalio.chatapp.R.id.iv_is_public)
        ImageView ivIsPublic;
        @BindView(co.jaldalio.chatapp.R.id.tv_have_read)
        TextView tvHaveRead;

        public RightCarteHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            Gson gson = new Gson();
            MessageCarteBean messageCarteBean = gson.fromJson(item.body, MessageCarteBean.class);
            Log.e("splash", "isEnterpriseCertification =" + messageCarteBean.isEnterpriseCertification);
            rlCarte.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isShowSelecter) {
                        onMessageClickListener.onCarteClick(messageCarteBean.userId, messageCarteBean.userCardType);

                    } else {
                        ivSelected.performClick();
                    }
                }
            });
            // The badge shows only when the card type is not 1 and isEnterpriseCertification is
            // exactly 1.
            if (messageCarteBean.userCardType == 1 || messageCarteBean.isEnterpriseCertification != 1) {
                ivIsPublic.setVisibility(View.GONE);
            } else {
                ivIsPublic.setVisibility(View.VISIBLE);
            }
            // Card type 1 is labelled a private card. Any other value is labelled a public
            // account.
            tvCarteType.setText(messageCarteBean.userCardType == 1 ? getContext().getResources().getString(co.jaldalio.chatapp.R.string.private_card) : getContext().getResources().getString(co.jaldalio.chatapp.R.string.public_account));
            rlCarte.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            GlideUtils.loadAvatar(ivCarteIcon, messageCarteBean.icon, messageCarteBean.nickname, messageCarteBean.userId, 200);
            tvNameCarte.setText(messageCarteBean.nickname);
            rlStatus.setVisibility(View.VISIBLE);
            // A read receipt overrides the send status icon, as in the other holders.
            if (showPeerReadTick(item)) {
                ivMessageStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_have_read);
            } else {
                switch (item.status) {
                    case 0:
                        ivMessageStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_sending);
                        break;
                    case 1:
                        ivMessageStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_have_send);
                        break;
                    case 2:
                        ivMessageStatus.setImageResource(co.jaldalio.chatapp.R.drawable.icon_send_faild);
                        rlStatus.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                onMessageClickListener.reSendMessage(item);

                            }
                        });
                        break;
                    default:
                        break;

                }
            }
            if (item.conType == 101 && item.groupMsgReadCount > 0) {

                tvHaveRead.setText("" + getContext().getResources().getString(co.jaldalio.chatapp.R.string.group_message_have_read) + " " + item.groupMsgReadCount);
                tvHaveRead.setVisibility(View.GONE);
            } else {
                tvHaveRead.setVisibility(View.GONE);
            }
        }
    }
}
