package co.jaldalio.chatapp.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.EmojiReaction;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MessageVideoBean;
import co.jaldalio.chatapp.utils.Emoji.SpanStringUtils;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.ChatRoundedImageView;
import co.jaldalio.chatapp.view.EmojiReactionViewGroup;
import co.jaldalio.chatapp.view.VideoBubbleActionView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.google.gson.Gson;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Binds chat message rows by item type. Video upload progress and pause state live here, keyed by
 * msgId, so they survive view recycling and rebinding.
 */
public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageBean, XBaseViewHolder> {

    /**
     * When true, taps go to the row's selection checkbox and long-press menus are not triggered.
     */
    private boolean isShowSelecter = false;

    private OnItemLongClickListener onItemLongClickoListener;
    private OnMessageClickListener onMessageClickListener;

    // ==================== Video state persistence ====================
    /** Upload progress keyed by msgId, kept across rebinds. */
    private final Map<String, Integer> videoProgressMap = new HashMap<>();
    /** msgIds of videos whose upload is currently paused, kept across rebinds. */
    private final Set<String> videoPausedIds = new HashSet<>();

    /**
     * Cache of currently bound RightVideoHolder per adapter position.
     * Entries are removed when a holder transitions away from upload state (status != 0).
     */
    private final SparseArray<RightVideoHolder> videoStateMap = new SparseArray<>();

    /**
     * Outgoing translated text bubble, showing the source text above the translated content.
     */
    public class RightTranslateHolder extends BaseHolder {
        @BindView(R.id.tv_origin_content)
        TextView tvOriginContent;

        @BindView(R.id.rl_origin_content)
        View rlOriginContent;

        @BindView(R.id.tv_content)
        TextView tvContent;      // Translated content

        @BindView(R.id.ll_right_text)
        LinearLayout llRightText;

        public RightTranslateHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);

            // Parse MessageTextBean from body
            String body = item.body;
            MessageTextBean mTextMsg = new Gson().fromJson(body, MessageTextBean.class);

            setChatBubbleTextFontSize(tvContent);

            // The source text is looked up by translate_msgId and shown above the translated
            // content.
            String originBody = findTranslateSourceContent(mTextMsg.translate_msgId);
            bindTranslateOrigin(tvOriginContent, rlOriginContent, tvContent, originBody);

            // Long press listener
            llRightText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    markTextLongClick();

                    // Returns false, leaving the event unconsumed, while selecting or when no
                    // listener is set.
                    if (!isShowSelecter) {
                        if (onItemLongClickoListener != null) {
                            onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                            return true;
                        }
                    }
                    return false;
                }
            });
            // Long presses on the text views are routed to the bubble container so any part of the
            // bubble gives the same long-press action.
            tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    markTextLongClick();
                    return llRightText.performLongClick();
                }
            });
            tvOriginContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    markTextLongClick();
                    return llRightText.performLongClick();
                }
            });
            // Set content
            if (StringHandler.isHttpUrl(mTextMsg.content) || ToolUtils.isMobile(mTextMsg.content)  ) {
                // URLs and phone numbers are turned into tappable spans, which need
                // LinkMovementMethod to receive touches.
                SpannableString span =  ShowHttpAndMobile(mTextMsg.content, true, getContext());
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(span);
            } else {
                // Clear LinkMovementMethod so plain text taps/long-presses are not
                // consumed by the TextView text-selection runnable.
                tvContent.setMovementMethod(null);
                SpannableString spannableString = SpanStringUtils.getEmotionContent(
                        tvContent.getContext(), tvContent, mTextMsg.content);
                tvContent.setText(spannableString);
            }
        }
    }

    // ==================== RightVideoHolder ====================

    public class RightVideoHolder extends BaseHolder {
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.rl_video)
        RelativeLayout rlVideo;
        @BindView(R.id.tv_duration_video)
        TextView tvDurationVideo;
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(R.id.rl_status)
        RelativeLayout rlStatus;
        @BindView(R.id.tv_have_read)
        TextView tvHaveRead;
        @BindView(R.id.v_video_action)
        VideoBubbleActionView vVideoAction;
        @BindView(R.id.iv_video_cancel)
        View ivVideoCancel;
        @BindView(R.id.reactionLayout)
        EmojiReactionViewGroup reactionLayout;


        /** Helper stored at bind time. */
        private XBaseViewHolder mHelper;
        /** msgId this holder is currently bound to; used to reject stale direct-refresh calls. */
        private String boundMsgId;

        public RightVideoHolder(View itemView) {
            super(itemView);
        }

        /** True when this holder is still bound to the given msgId (recycling race guard). */
        public boolean isBoundTo(String msgId) {
            // A null msgId never matches, even when boundMsgId is also null.
            return msgId != null && msgId.equals(boundMsgId);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);

            // Store mHelper for onClick / cancelVideoUpload / reSendMessage
            this.mHelper = helper;
            // Reassigned on every bind, so code holding a holder taken from videoStateMap can
            // check isBoundTo before pushing progress into a view now showing another message.
            this.boundMsgId = item.msgId;

            String body = item.body;
            MessageVideoBean mVideoMsg = new Gson().fromJson(body, MessageVideoBean.class);
            mVideoMsg.cover_url = pickDisplayPath(mVideoMsg.cover_url, mVideoMsg.localCoverPath);

Log.e("splash", "url " + mVideoMsg.url);
            // A failed send resets msgFlag on the bound item itself, so the change stays in the
            // adapter data.
            if (item.status == 2) {
                item.msgFlag = 0;
            }

            // Load thumbnail
            bindVideoBubble(ivImage, rlVideo, mVideoMsg);

            // Must run after mHelper is assigned, because changeVideoState keys videoStateMap and
            // writes into getData() by mHelper.layoutPosition().
            changeVideoState(item);

            // Show duration
            if (mVideoMsg.duration > 0) {
                // Duration is in seconds, and any fractional part is dropped. For example, 125
                // gives minute 2 and second 5, shown as "2:05".
                int minute = (int) (mVideoMsg.duration / 60);
                int second = (int) mVideoMsg.duration - minute * 60;
                if (second < 10) {
                    tvDurationVideo.setText(minute + ":" + "0" + second);
                } else {
                    tvDurationVideo.setText(minute + ":" + second);
                }
            }

            //Set listeners
            rlVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item.status 0 (uploading): block — VideoBubbleActionView manages tap
                    if (item.status == 0) {
                        return;
                    }

                    // In selection mode a tap toggles the row's selection checkbox instead of
                    // opening the video.
                    if (!isShowSelecter) {
                        onMessageClickListener.onVideoClick(mVideoMsg, item.msgId);
                    } else {
                        ivSelected.performClick();
                    }
                }
            });

            // Long press listener
            rlVideo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter) {
                        if (onItemLongClickoListener != null) {
                            onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                            return true;
                        }
                    }
                    return false;
                }
            });

            // Bind upload-action overlay (progress / pause / resume)
            bindUploadOverlay(item);

            if (item.conType == 101 && item.groupMsgReadCount > 0) {
                String readString = getContext().getResources().getString(R.string.group_message_have_read) + " " + item.groupMsgReadCount;
                tvHaveRead.setText(readString);
                tvHaveRead.setVisibility(View.GONE);
            } else {
                tvHaveRead.setVisibility(View.GONE);
            }
            showEmojiReplyLayout(reactionLayout, mVideoMsg.emojiReactions);
            reactionLayout.setReactions(mVideoMsg.emojiReactions);
            reactionLayout.setOnReactionClickListener(new EmojiReactionViewGroup.OnReactionClickListener() {
                @Override
                public void onClick(EmojiReaction reaction) {
                   if( onMessageClickListener != null ){
                       onMessageClickListener.onMessageEmojiClick(reaction,item);
                   }
                }

                @Override
                public void onLongClick(EmojiReaction reaction) {

                }
            });
        }

        /**
         * Updates the status icon, clickability and upload tracking for the item's send status.
         * */
        public void changeVideoState(ChatMessageBean item) {
            // Visible by default. Only the uploading branch hides it, because the overlay shows
            // progress instead.
            rlStatus.setVisibility(View.VISIBLE);
            // A read tick takes precedence over the send status. The video is treated as finished,
            // so it is unregistered and made clickable.
            if (showPeerReadTick(item)) {
                videoStateMap.remove(mHelper.layoutPosition());
                changeVideoClick(true);
                ivMessageStatus.setImageResource(R.drawable.icon_have_read);
                bindVideoCancel(item);
                return;
            }
            switch (item.status) {
                case 0:
                    // Uploading — register in videoStateMap so the progress ring
                    // can be updated directly
                    videoStateMap.put(mHelper.layoutPosition(), this);
                    rlStatus.setVisibility(View.GONE);
                    bindVideoCancel(item);
                    break;
                case 1:
                    videoStateMap.remove(mHelper.layoutPosition());
                    changeVideoClick(true);
                    getData().set(mHelper.layoutPosition(), item);
                    ivMessageStatus.setImageResource(R.drawable.icon_have_send);
                    // Upload finished — ensure VideoBubbleActionView hides
                    videoPausedIds.remove(item.msgId);
                    videoProgressMap.remove(item.msgId);
                    bindVideoCancel(item);
                    break;
                case 2:
                    // Upload failed — remove from videoStateMap
                    videoStateMap.remove(mHelper.layoutPosition());
                    // layoutPosition can be -1 or past the end when the holder is not attached to
                    // a current row, so the write-back only happens inside the list.
                    if (mHelper.layoutPosition() >= 0 && mHelper.layoutPosition() < getData().size()) {
                        getData().set(mHelper.layoutPosition(), item);
                    }
                    changeVideoClick(true);
                    ivMessageStatus.setImageResource(R.drawable.icon_send_faild);
                    videoPausedIds.remove(item.msgId);
                    videoProgressMap.remove(item.msgId);
                    bindVideoCancel(item);
                    // Tap to resend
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

        // Bind upload-action overlay for a video being uploaded.
        // Shows progress ring + pause/resume icon when upload is active or paused.
        public void bindUploadOverlay(ChatMessageBean item) {
            // Outside the uploading state the overlay shows nothing, and its taps and long presses
            // are forwarded to rlVideo so they act like taps on the bubble.
            if (item == null || item.status != 0) {
                vVideoAction.setMode(0);
                vVideoAction.setOnClickListener(v -> rlVideo.performClick());
                vVideoAction.setOnLongClickListener(v -> rlVideo.performLongClick());
                bindVideoCancel(item);
                return;
            }

            // msgId null safety
            boolean isPaused = item.msgId != null && videoPausedIds.contains(item.msgId);
            int progress = 0;
            if (item.msgId != null && videoProgressMap.containsKey(item.msgId)) {
                Integer p = videoProgressMap.get(item.msgId);
                progress = p != null ? p : 0;
            }

            vVideoAction.setMode(isPaused ? 2 : 1);
            vVideoAction.setProgress(progress);

            // The pause flag is captured at bind time. The tap sends true while uploading and
            // false while paused, so the holder must be rebound after a pause or resume for the
            // next tap to toggle the other way.
            final boolean finalIsPaused = isPaused;
            vVideoAction.setOnClickListener(v -> {
                if (onMessageClickListener != null) {
                    onMessageClickListener.onVideoUploadAction(item, !finalIsPaused);
                }
            });
            vVideoAction.setOnLongClickListener(v -> rlVideo.performLongClick());

            bindVideoCancel(item);
        }

        /**
         * The cancel button shows only while status is 0; otherwise it is hidden and its listener
         * removed.
         */
        private void bindVideoCancel(ChatMessageBean item) {
            if (item == null || item.status != 0) {
                ivVideoCancel.setVisibility(View.GONE);
                ivVideoCancel.setOnClickListener(null);
                return;
            }
            ivVideoCancel.setVisibility(View.VISIBLE);
            ivVideoCancel.setOnClickListener(v -> {
                // Status is rechecked at tap time because the item may have left the uploading
                // state since bind. The listener is cleared and the button hidden before the
                // callback so a second tap cannot cancel twice.
                if (item.status == 0 && onMessageClickListener != null) {
                    ivVideoCancel.setOnClickListener(null);
                    ivVideoCancel.setVisibility(View.GONE);
                    if (item.msgId != null) {
                        videoPausedIds.remove(item.msgId);
                        videoProgressMap.remove(item.msgId);
                    }
                    onMessageClickListener.cancelVideoUpload(item);
                }
            });
        }

        public void changeVideoClick(boolean isClick) {
            rlVideo.setClickable(isClick);
        }
    }

    // ==================== RightTextHolder ====================

    public class RightTextHolder extends BaseHolder {

        @BindView(R.id.tv_content)
        TextView tvContent;         // Text content

        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;  // Message status

        @BindView(R.id.ll_right_text)
        LinearLayout llRightText;   // Text container

        @BindView(R.id.rl_status)
        RelativeLayout rlStatus;    // Status bar

        @BindView(R.id.tv_have_read)
        TextView tvHaveRead;

        @BindView(R.id.tv_reply_nickname)
        TextView tvReplyNickName;
        @BindView(R.id.tv_reply_friend_content)
        TextView tvReplyFriendContent;

        @BindView(R.id.iv_reply_media_pic)
        ChatRoundedImageView ivReplyMediaPic;

        @BindView(R.id.rl_right_reply_top)
        RelativeLayout rlRightReplyTop;

        @BindView(R.id.ll_right_text_content)
        LinearLayout llRightTextContent;

        @BindView(R.id.reactionLayout)
        EmojiReactionViewGroup reactionLayout;
        @BindView(R.id.tv_edited)
        TextView tvEdited;


        public RightTextHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);

            // A failed send resets msgFlag on the bound item itself, so the change stays in the
            // adapter data.
            if (item.status == 2) {
                item.msgFlag = 0;
            }

            // Parse MessageTextBean from body
            String body = item.body;
            MessageTextBean mTextMsg = new Gson().fromJson(body, MessageTextBean.class);

            // Edited label
            tvEdited.setVisibility(mTextMsg.isEdited ?View.VISIBLE:View.GONE);

            // Trailing newlines are stripped before display so the bubble does not end with an
            // empty line.
            mTextMsg.content = ToolUtils.removeTrailingNewline(mTextMsg.content);

            setChatBubbleTextFontSize(tvContent);

            // Main interaction container
            llRightText.setOnClickListener(v -> {
                if (isShowSelecter) {
                    ivSelected.performClick();
                }
            });

            // Long press listener
            llRightText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    markTextLongClick();

                    if (!isShowSelecter) {
                        if (onItemLongClickoListener != null) {
                            onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                            return true;
                        }
                    }
                    return false;
                }
            });
            // Long presses on the text are routed to the bubble container so the text and the
            // bubble give the same long-press action.
            tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    markTextLongClick();
                    return llRightText.performLongClick();
                }
            });
            // Resets to WRAP_CONTENT on every bind, because the posted width pass below may have
            // set MATCH_PARENT on this recycled holder for an earlier message.
            llRightTextContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Visibility is set on every bind so a recycled holder does not keep the previous
            // message's reply header.
            rlRightReplyTop.setVisibility(TextUtils.isEmpty(mTextMsg.replyMsgId) ? View.GONE : View.VISIBLE);

            // URLs and phone numbers are turned into tappable spans, which need LinkMovementMethod
            // to receive touches.
            if (StringHandler.isHttpUrl(mTextMsg.content) || ToolUtils.isMobile(mTextMsg.content) ) {
                SpannableString span =  ShowHttpAndMobile(mTextMsg.content, true, getContext());
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(span);
            } else {
                // Clear LinkMovementMethod so plain text taps/long-presses are not
                // consumed by the TextView text-selection runnable.
                tvContent.setMovementMethod(null);
                SpannableString spannableString = SpanStringUtils.getEmotionContent(
                        tvContent.getContext(), tvContent, mTextMsg.content);
                tvContent.setText(spannableString);
            }

            bindInlineTranslate(helper.getItemView(), mTextMsg, tvContent, true);

            // Send status
            rlStatus.setVisibility(View.VISIBLE);

            // A read tick replaces the send-status icon regardless of status.
            if (showPeerReadTick(item)) {
                ivMessageStatus.setImageResource(R.drawable.icon_have_read);
            } else {
                switch (item.status) {
                    case 0:
                        ivMessageStatus.setImageResource(R.drawable.icon_sending);
                        break;
                    case 1:
                        ivMessageStatus.setImageResource(R.drawable.icon_have_send);
                        break;
                    case 2:
                        ivMessageStatus.setImageResource(R.drawable.icon_send_faild);
                        // Tap to resend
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

            // Read count label is always hidden
            tvHaveRead.setVisibility(View.GONE);
            reactionLayout.setOutgoingBubble(true);
            showEmojiReplyLayout(reactionLayout, mTextMsg.emojiReactions);
            reactionLayout.setReactions(mTextMsg.emojiReactions);
            reactionLayout.setOnReactionClickListener(new EmojiReactionViewGroup.OnReactionClickListener() {
                @Override
                public void onClick(EmojiReaction reaction) {
                    if( onMessageClickListener != null ){
                        onMessageClickListener.onMessageEmojiClick(reaction,item);
                    }
                }

                @Override
                public void onLongClick(EmojiReaction reaction) {

                }
            });
            // Reply message handling
            if (!TextUtils.isEmpty(mTextMsg.replyMsgId)) {
                ivReplyMediaPic.setScaleType(ImageView.ScaleType.CENTER_CROP);

                setRepliedContent(mTextMsg.replyMsgId, tvReplyNickName, tvReplyFriendContent, ivReplyMediaPic);

                // Reply navigation is suppressed in selection mode.
                rlRightReplyTop.setOnClickListener(v -> {
                    if (!isShowSelecter) {
                        if (onMessageClickListener != null) {
                            onMessageClickListener.onReplyClick(mTextMsg.replyMsgId);
                        }
                    }
                });
            }
            // set width
            llRightText.post(() -> {
                llRightTextContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                rlRightReplyTop.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                int replyWidth = 0;
                if (rlRightReplyTop.getVisibility() == View.VISIBLE) {
                    replyWidth = rlRightReplyTop.getMeasuredWidth();
                }
                int textWidth = llRightTextContent.getMeasuredWidth(); // content Max width

                ViewGroup.LayoutParams linearParams = llRightTextContent.getLayoutParams();
                ViewGroup.LayoutParams replyParams = rlRightReplyTop.getLayoutParams();

                linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                replyParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (rlRightReplyTop.getVisibility() == View.VISIBLE) {
                    if (replyWidth < textWidth) {
                        replyParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        replyParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }
                llRightTextContent.setLayoutParams(linearParams);
                rlRightReplyTop.setLayoutParams(replyParams);

                llRightTextContent.requestLayout();
                rlRightReplyTop.requestLayout();
                llRightText.requestLayout();
            });

        }
    }

}
