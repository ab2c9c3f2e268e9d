package co.jaldalio.chatapp.adapter;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.EmojiReaction;
import co.jaldalio.chatapp.model.Fireverse;
import co.jaldalio.chatapp.model.MessagePublicBean;
import co.jaldalio.chatapp.model.MessageSendBean;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MessageVideoBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.Emoji.SpanStringUtils;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.TokenGradientUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.AutoWrapButtonLayout;
import co.jaldalio.chatapp.view.ChatRoundedImageView;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.EmojiReactionViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.google.gson.Gson;
import java.util.List;

/**
 * 消息显示的适配器
 */
public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageBean, XBaseViewHolder> {

    /**
     * When true, taps toggle the per-item selection checkbox instead of opening content, and long
     * presses are not consumed.
     */
    private boolean isShowSelecter = false;
    private OnMessageClickListener onMessageClickListener;
    private OnItemLongClickListener onItemLongClickoListener;

    /**
     * Incoming text bubble with an optional reply preview, action buttons and emoji reactions.
     */
    public class LeftTextHolder extends BaseHolder {

        @BindView(R.id.tv_nick_name)
        TextView tvNickName;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;

        @BindView(R.id.iv_reply_media_pic)
        ChatRoundedImageView ivReplyMediaPic;

        @BindView(R.id.tv_reply_friend_content)
        TextView tvReplyFriendContent;
        @BindView(R.id.tv_reply_nickname)
        TextView tvReplyNickName;
        @BindView(R.id.rl_reply_top)
        RelativeLayout rlReplyTop;
        @BindView(R.id.rl_text_content)
        LinearLayout rlText;
        @BindView(R.id.ll_text)
        LinearLayout llTextContent;
        @BindView(R.id.tv_edited)
        TextView tvEdited;

        @BindView(R.id.iv_user_icon)
        CircleImageView ivUserIcon;
        @BindView(R.id.ll_music_buttons)
        AutoWrapButtonLayout llMusicButtons;
        @BindView(R.id.reactionLayout)
        EmojiReactionViewGroup reactionLayout;

        public LeftTextHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean chatMessageBean) {
            super.updataView(helper, chatMessageBean);
            String msg = chatMessageBean.body;
            // The body must be JSON of a MessageTextBean; each bind parses it again.
            MessageTextBean messageTextBean = new Gson().fromJson(msg, MessageTextBean.class);
            setChatBubbleTextFontSize(tvContent);
            // 去掉末尾不可见的换行符
            messageTextBean.content = ToolUtils.removeTrailingNewline(messageTextBean.content);
            tvEdited.setVisibility(messageTextBean.isEdited ? View.VISIBLE : View.GONE);
            // In selection mode, tapping the bubble toggles the selection checkbox instead of
            // acting on the message.
            rlText.setOnClickListener(v -> {
                if (isShowSelecter) {
                    ivSelected.performClick();
                }
            });
            // In selection mode this returns false, so the long press is not consumed and no menu
            // callback fires.
            rlText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    markTextLongClick();
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, chatMessageBean, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
            // Resets to WRAP_CONTENT before the posted measurement, so a width stretched for a
            // previous message does not skew the natural width read later.
            llTextContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rlReplyTop.setVisibility(TextUtils.isEmpty(messageTextBean.replyMsgId) ? View.GONE : View.VISIBLE);
            //处理长按
            tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    markTextLongClick();
                    return rlText.performLongClick();
                }
            });
            // Only content recognised as a URL or mobile number gets clickable spans. All other
            // content goes through the emoji span path and is never linkified.
            if (StringHandler.isHttpUrl(messageTextBean.content) || ToolUtils.isMobile(messageTextBean.content)) {
                SpannableString sLinkSpan = ShowHttpAndMobile(messageTextBean.content, false, ChatMessageAdapter.this.getContext());
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(sLinkSpan);

            } else {
                // The movement method is cleared because a recycled TextView may still hold
                // LinkMovementMethod from a linked message.
                tvContent.setMovementMethod(null);
                SpannableString spannableStringEmoji = SpanStringUtils.getEmotionContent(tvContent.getContext(), tvContent, messageTextBean.content);
                tvContent.setText(spannableStringEmoji);
            }
            bindInlineTranslate(helper.getItemView(), messageTextBean, tvContent, false);
            // The reply preview and the action buttons are exclusive. Buttons are only considered
            // when the message is not a reply.
            if (!TextUtils.isEmpty(messageTextBean.replyMsgId)) {
                setRepliedContent(messageTextBean.replyMsgId, tvReplyNickName, tvReplyFriendContent, ivReplyMediaPic);
                rlReplyTop.setOnClickListener(v -> {
                    if (!isShowSelecter && onMessageClickListener != null) {
                        onMessageClickListener.onReplyClick(messageTextBean.replyMsgId);
                    }
                });
            } else {
                List<Fireverse> btnList = messageTextBean.next;
                // Buttons appear only for itemType "button" with a non-null, non-empty next list.
                if ("button".equals(messageTextBean.itemType)
                        && btnList != null && !btnList.isEmpty()) {
                    llMusicButtons.setVisibility(View.VISIBLE);
                    llMusicButtons.setData(messageTextBean.next, messageTextBean.taskid, (label, redirectUrl, taskId) -> {
                        if (onMessageClickListener != null) {
                            onMessageClickListener.onButtonActionClick(label, redirectUrl, taskId);
                        }
                    });
                } else {
                    llMusicButtons.setVisibility(View.GONE);
                    // Removing the buttons keeps a recycled holder from showing rows bound for
                    // another message.
                    llMusicButtons.removeAllViews();
                }
            }

            // Marks the reaction row as belonging to an incoming bubble.
            reactionLayout.setOutgoingBubble(false);
            showEmojiReplyLayout(reactionLayout, messageTextBean.emojiReactions);
            reactionLayout.setReactions(messageTextBean.emojiReactions);
            reactionLayout.setOnReactionClickListener(new EmojiReactionViewGroup.OnReactionClickListener() {
                @Override
                public void onClick(EmojiReaction reaction) {
                    if(onMessageClickListener != null){
                        onMessageClickListener.onMessageEmojiClick(reaction, chatMessageBean);
                    }
                }

                @Override
                public void onLongClick(EmojiReaction reaction) {

                }
            }
            );

            // Runs after the current layout pass so the measurements below see this message's
            // content. Widths are compared so the nickname, reply preview and text all span the
            // same bubble width.
            rlText.post(() -> {
                // A spec of 0 is UNSPECIFIED, so each view reports its natural, unconstrained
                // width.
                tvNickName.measure(0, 0);
                llTextContent.measure(0, 0);
                rlReplyTop.measure(0, 0);
                int nameWidth = tvNickName.getMeasuredWidth();
                // A hidden reply preview counts as zero width.
                int rlWidth = rlReplyTop.getVisibility() == View.VISIBLE ? rlReplyTop.getMeasuredWidth() : 0;
                int textWidth = llTextContent.getMeasuredWidth();

                ViewGroup.LayoutParams textParams = llTextContent.getLayoutParams();
                ViewGroup.LayoutParams replyParams = rlReplyTop.getLayoutParams();

                // Both widths start from WRAP_CONTENT on every bind, because recycled holders
                // would otherwise keep a MATCH_PARENT left by an earlier message.
                textParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                replyParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // If the nickname is wider, the text stretches to it. For example, a name of 120px
                // over text of 80px gives the text MATCH_PARENT. Otherwise the narrower of reply
                // and text is stretched. For example, reply 150px and text 200px gives the reply
                // MATCH_PARENT.
                if (nameWidth > textWidth) {
                    //名字的宽度比文本大，把文本设置成全长
                    textParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    if (rlReplyTop.getVisibility() == View.VISIBLE) {
                        if (rlWidth < textWidth) {
                            replyParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            textParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            replyParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            textParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    }
                }
                llTextContent.setLayoutParams(textParams);
                rlReplyTop.setLayoutParams(replyParams);
                llTextContent.requestLayout();
                rlReplyTop.requestLayout();
            });
        }
    }

    /**
     * Incoming translated text, shown together with the source message it was translated from.
     */
    public class LeftTranslateHolder extends BaseHolder {
        @BindView(R.id.ll_left_text)
        LinearLayout llLeftText;
        @BindView(R.id.rl_origin_content)
        View rlOriginContent;
        @BindView(R.id.tv_origin_content)
        TextView tvOriginContent;
        @BindView(R.id.tv_content)
        TextView tvContent;

        public LeftTranslateHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean chatMessageBean) {
            super.updataView(helper, chatMessageBean);
            String msg = chatMessageBean.body;
            MessageTextBean messageTextBean = new Gson().fromJson(msg, MessageTextBean.class);
            setChatBubbleTextFontSize(tvContent);
            // The source text is looked up by translate_msgId and bound above the translated text.
            bindTranslateOrigin(tvOriginContent, rlOriginContent, tvContent, findTranslateSourceContent(messageTextBean.translate_msgId));

            llLeftText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    markTextLongClick();
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, chatMessageBean, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
            //处理长按
            tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    markTextLongClick();
                    return llLeftText.performLongClick();
                }
            });
            // Long-pressing either text forwards to the outer bubble, so both trigger the same
            // item callback.
            tvOriginContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    markTextLongClick();
                    return llLeftText.performLongClick();
                }
            });

            if (StringHandler.isHttpUrl(messageTextBean.content) || ToolUtils.isMobile(messageTextBean.content)) {
                SpannableString sLinkSpan = ShowHttpAndMobile(messageTextBean.content, false, ChatMessageAdapter.this.getContext());
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(sLinkSpan);
            } else {
                tvContent.setMovementMethod(null);
                SpannableString spannableStringEmoji = SpanStringUtils.getEmotionContent(tvContent.getContext(), tvContent, messageTextBean.content);
                tvContent.setText(spannableStringEmoji);
            }
        }
    }

    /**
     * Incoming token transfer bubble. It is tinted with the token colour when one is given, and
     * uses the default wallet background otherwise.
     */
    public class LeftWalletSendHolder extends BaseHolder {

        @BindView(R.id.tv_open_wallet)
        TextView tvOpenWallet;
        @BindView(R.id.rl_open_wallet)
        RelativeLayout rlOpenWallet;
        @BindView(R.id.tv_have_read)
        TextView tvHaveRead;
        @BindView(R.id.rl_left_top_send)
        RelativeLayout rlLeftTopSend;
        @BindView(R.id.rl_left_send_content)
        LinearLayout rlLeftSendContent;
        @BindView(R.id.tv_send_amount)
        TextView tvSendAmount;
        @BindView(R.id.iv_token_icon)
        CircleImageView ivTokenIcon;

        public LeftWalletSendHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean chatMessageBean) {
            super.updataView(helper, chatMessageBean);
            Log.e("splash", "share json  = " + chatMessageBean.body);
            String msg = chatMessageBean.body;
            MessageSendBean sendWallet = new Gson().fromJson(msg, MessageSendBean.class);
            String tokenColor = sendWallet.token_color;
            if (!TextUtils.isEmpty(tokenColor)) {
                // token_color must be a colour string Color.parseColor accepts, such as #RRGGBB or
                // #AARRGGBB. Any other non-empty value throws IllegalArgumentException.
                int bgColor = Color.parseColor(tokenColor);
                // Corner radii are given in dp and scaled to pixels. At density 3.0, the values 8,
                // 8, 2, 8 become 24, 24, 6, 24 px.
                float density = rlLeftSendContent.getResources().getDisplayMetrics().density;
                rlLeftSendContent.setBackground(TokenGradientUtil.createGradientDrawable(bgColor, 8 * density, 8 * density, 2 * density, 8 * density));
                tvSendAmount.setText(StringHandler.symbolAmount(sendWallet.symbol, StringHandler.removeLeadingZeros(sendWallet.amount), bgColor));
            } else {
                // Without a token colour the amount is plain text, "symbol amount", with leading
                // zeros removed.
                tvSendAmount.setText(sendWallet.symbol + " " + StringHandler.removeLeadingZeros(sendWallet.amount));
                rlLeftSendContent.setBackground(ContextCompat.getDrawable(ChatMessageAdapter.this.getContext(), R.drawable.shape_18_left_wallet_bg));
            }
            // The icon is hidden when token_icon is empty, so a recycled view never shows another
            // message's token.
            if (!TextUtils.isEmpty(sendWallet.token_icon)) {
                ivTokenIcon.setVisibility(View.VISIBLE);
                Glide.with(ivTokenIcon.getContext()).load(OssNetManager.getOssUrl(sendWallet.token_icon))
                        .placeholder(R.drawable.icon_wallet_token_defualt)
                        .into(ivTokenIcon);
            } else {
                ivTokenIcon.setVisibility(View.GONE);
            }
            // Outside selection mode a tap opens the transfer; inside it, the tap toggles
            // selection.
            rlOpenWallet.setOnClickListener((view) -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onOpenWallet(sendWallet);
                } else {
                    ivSelected.performClick();
                }
            });
            rlLeftSendContent.setOnClickListener(v -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onTransferDetail(chatMessageBean, sendWallet, false);
                } else {
                    ivSelected.performClick();
                }
            });
            rlLeftSendContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, chatMessageBean, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });

        }
    }

    public class LeftVoiceHolder extends BaseVoiceHolder {
        public LeftVoiceHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean chatMessageBean) {
            super.updataView(helper, chatMessageBean);
        }
    }

    /**
     * Incoming video bubble with a duration label and emoji reactions.
     */
    class LeftVideoHolder extends BaseHolder {
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.rl_video)
        RelativeLayout rlVideo;
        @BindView(R.id.tv_duration_video)
        TextView tvDurationVideo;

        @BindView(R.id.reactionLayout)
        EmojiReactionViewGroup reactionLayout;

        public LeftVideoHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean chatMessageBean) {
            super.updataView(helper, chatMessageBean);
            String msg = chatMessageBean.body;
            MessageVideoBean messageVideoBean = new Gson().fromJson(msg, MessageVideoBean.class);
            bindVideoBubble(ivImage, rlVideo, messageVideoBean);

            // The duration is in seconds and shown as m:ss. For example, 125.7 gives minute 2 and
            // second 5, displayed as "2:05". Fractions are truncated, not rounded.
            if (messageVideoBean.duration > 0.0) {
                int minute = (int) (messageVideoBean.duration / 60);
                int second = (int) (messageVideoBean.duration) - minute * 60;
                //前面补0
                if (second < 10) {
                    tvDurationVideo.setText(minute + ":0" + second);
                } else {
                    tvDurationVideo.setText(minute + ":" + second);
                }
            }
            // Outside selection mode a tap hands the video and message id to the click listener;
            // in selection mode it toggles the checkbox.
            rlVideo.setOnClickListener((v) -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onVideoClick(messageVideoBean, chatMessageBean.msgId);
                } else {
                    ivSelected.performClick();
                }
            });
            rlVideo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, chatMessageBean, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });

            showEmojiReplyLayout(reactionLayout,messageVideoBean.emojiReactions);
            reactionLayout.setReactions(messageVideoBean.emojiReactions);
            reactionLayout.setOnReactionClickListener(new EmojiReactionViewGroup.OnReactionClickListener() {
                @Override
                public void onClick(EmojiReaction reaction) {
                    if(onMessageClickListener != null){
                        onMessageClickListener.onMessageEmojiClick(reaction, chatMessageBean);
                    }
                }

                @Override
                public void onLongClick(EmojiReaction reaction) {

                }
            }
            );

        }
    }

    /**
     * Incoming shared-article card showing author icon, cover, title, source and summary.
     */
    public class LeftSharedHolder extends BaseHolder {

        @BindView(R.id.tv_article_tile)
        TextView tvArticleTitle;
        @BindView(R.id.tv_article_from)
        TextView tvArticleFrom;
        @BindView(R.id.tv_article_summary)
        TextView tvarticleSummary;
        @BindView(R.id.iv_article_author)
        CircleImageView ivArticleAuthor;
        @BindView(R.id.iv_article_cover)
        ImageView ivAritcleCover;

        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(R.id.rl_shared)
        LinearLayout rlShared;

        public LeftSharedHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean chatMessageBean) {
            super.updataView(helper, chatMessageBean);
            Log.e("splash", "share json  = " + chatMessageBean.body);
            String msg = chatMessageBean.body;
            MessagePublicBean messagePublic = new Gson().fromJson(msg, MessagePublicBean.class);

            rlShared.setOnClickListener(v -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onSharedClick(messagePublic.articleId, messagePublic.publicId);
                } else {
                    ivSelected.performClick();
                }
            });
            rlShared.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, chatMessageBean, helper.layoutPosition());
                        return true;
                    }
                    return false;

                }
            });
            Glide.with(ivArticleAuthor.getContext())
                    .load(OssNetManager.getOssUrl(messagePublic.authorIcon))
                    .placeholder(R.drawable.icon_public_default)
                    .into(ivArticleAuthor);
            //设置cover
            Glide.with(ivAritcleCover.getContext())
                    .load(OssNetManager.getOssUrl(messagePublic.cover))
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(10))
                            .transform(new CenterCrop(), new RoundedCorners(10))
                    )
                    .placeholder(R.drawable.icon_default_chat_img)
                    .into(ivAritcleCover);
            tvArticleTitle.setText(messagePublic.title);
            tvArticleFrom.setText(messagePublic.author);
            tvarticleSummary.setText(messagePublic.summary);

        }
    }

}
