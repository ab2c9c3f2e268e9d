package co.jaldalio.chatapp.adapter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.EmojiReaction;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.MessageP2pOrderBean;
import co.jaldalio.chatapp.model.MessagePublicBean;
import co.jaldalio.chatapp.model.MessageRedPacketBean;
import co.jaldalio.chatapp.model.MessageSendBean;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MessageVideoBean;
import co.jaldalio.chatapp.model.P2pChatEvent;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.WalletSwapMessageBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.P2pAvailableActions;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.TextWithIconUtil;
import co.jaldalio.chatapp.utils.TimeUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;

public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageBean, XBaseViewHolder> {
    private OnMessageClickListener onMessageClickListener;
    private OnItemLongClickListener onItemLongClickoListener;
    /**
     * When true, rows are in multi-select mode. Taps on action views toggle the row's selection,
     * and long presses are not handled.
     */
    private boolean isShowSelecter = false;
    /**
     * 当前会话的 P2P 订单，供 P2pBotHolder 做文案/按钮的状态判定
     */
    private P2pOrder p2pOrderForBot;


    public interface OnMessageClickListener {
        void reSendMessage(ChatMessageBean bean);

        void reSendFileMessage(ChatMessageBean bean);

        void cancelUPFile(ChatMessageBean bean);    //取消发送

        void cancelDownFile(ChatMessageBean bean);  //取消下载

        void reDownLoadFile(ChatMessageBean bean);

        /**
         * The video upload callbacks default to no-ops, so listeners without video support need
         * not implement them.
         */
        default void cancelVideoUpload(ChatMessageBean bean) {
        }

        default void onVideoUploadAction(ChatMessageBean bean, boolean isCancel) {
        }

        void onFileClick(MessageFileBean file, ChatMessageBean bean);

        void onLeftFileClick(MessageFileBean file, ChatMessageBean bean);

        void onUserIconClick(String senderID);

        /**
         * By default an avatar tap is routed to onUserIconClick, so implementers only need one of
         * the two.
         */
        default void onMessageAvatarClick(String senderID) {
            onUserIconClick(senderID);
        }

        void onCarteClick(String userId, int type);

        void onFriendVerfyClick(String verfyId);

        void onJoinGroup(String qrcodeStr);

        void onJoinMeeting(String qrcodeStr);

        void onSharedClick(String url, String title);

        void onVideoClick(MessageVideoBean bean, String path);

        void onImageClick(ImageView imageView, String path);

        void onUrlClick(String url);

        void onReplyClick(String replyId);

        void onButtonActionClick(String actionTag, String link, String actionType);

        void receiveSwap(WalletSwapMessageBean messageBean);

        void refuseSwap(WalletSwapMessageBean messageBean);

        void withdrawSwap(WalletSwapMessageBean messageBean);

        void onItemVoicePlay();

        void onItemVoiceStop();

        void onDailPhone(String phone);

        void onLocationClick(String latitude, String longitude);

        void onTransferDetail(ChatMessageBean bean, MessageSendBean send, boolean isSend);

        void onStarFriendInfo(String conId);

        void onRedPacketClick(MessageRedPacketBean send, String name);

        void onOpenWallet(MessageSendBean send);

        void onCallClick(int type);

        void onArticleClick(String articleId, String senderId);

        void onP2pBotActionClick(P2pChatEvent event);

        void onP2pOrderClick(MessageP2pOrderBean p2pOrderBean);

        void onMessageEmojiClick(EmojiReaction data, ChatMessageBean bean);
    }

    public interface OnSelectCountChangeListener {
        void onSelectCountChange(int selectCount);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, ChatMessageBean bean, int position);

        void onLeffUserIconClick(GroupMember member);
    }

    public class PublicArticleHolder extends BaseViewHolder {

        @BindView(R.id.iv_public_cover)
        ImageView ivPublicCover;

        @BindView(R.id.tv_public_title)
        TextView tvtitle;

        @BindView(R.id.tv_public_summary)
        TextView tvArticleSummary;

        @BindView(R.id.rl_article_content)
        RelativeLayout rlArticle;

        public PublicArticleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void updataView(BaseViewHolder helper, ChatMessageBean item) {
            String body = item.body;
            Gson gson = new Gson();
            MessagePublicBean bean = gson.fromJson(body, MessagePublicBean.class);
            tvtitle.setText(bean.title);
            Log.e("splash", "summary === " + bean.summary);
            // An empty or null summary hides the line, so no blank row is left under the title.
            tvArticleSummary.setVisibility(!TextUtils.isEmpty(bean.summary) ? View.VISIBLE : View.GONE);
            tvArticleSummary.setText(bean.summary);
            // CenterCrop runs before RoundedCorners(10) so the corners are rounded on the cropped
            // image. The placeholder shows until the cover loads.
            Glide.with(ivPublicCover.getContext()).load(OssNetManager.getOssUrl(bean.cover))
                    .apply(new RequestOptions().placeholder(R.drawable.icon_default_chat_img)).apply(new RequestOptions().transform(new RoundedCorners(10))
                    .transform(new CenterCrop(), new RoundedCorners(10))).into(ivPublicCover);
            // The article id and sender are captured from this binding, and a recycled row gets a
            // new listener on each bind.
            rlArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMessageClickListener.onArticleClick(bean.articleId, item.senderId);
                }
            });
        }
    }




    public class P2pBotHolder {
        private final TextView tvMsg;
        private final TextView tvAction;
        private final TextView tvTime;

        public P2pBotHolder(View itemView) {
            this.tvMsg = itemView.findViewById(R.id.tvMsg);
            this.tvAction = itemView.findViewById(R.id.tvMsgAction);
            this.tvTime = itemView.findViewById(R.id.tvMsgTime);
        }

        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            String body = item == null ? null : item.body;
            // 操作按钮按最近订单状态决定「同意/已同意/查看详情」
            P2pChatEvent event = P2pChatEvent.parse(body);
            // An unparsable or null body falls back to an empty event, so the calls below never
            // see a null event.
            if (event == null) {
                event = new P2pChatEvent();
            }
            // With no order yet, 0 is passed as the order status for the display text.
            int orderStatus = p2pOrderForBot == null ? 0 : p2pOrderForBot.status;
            tvMsg.setText(event.resolveDisplayText(getContext(), orderStatus));
            if (!TextUtils.isEmpty(item.sendTime)) {
                try {
                    // A non-numeric sendTime makes parseLong throw, and the time is then shown
                    // blank instead of crashing the bind.
                    tvTime.setText(TimeUtil.getSendTime(Long.valueOf(Long.parseLong(item.sendTime))));
                } catch (Exception e) {
                    tvTime.setText("");
                }
            } else {
                tvTime.setText("");
            }

            // 申请事件卡（approve_buyer）
            boolean showAgree = event.isApplyCard()
                    && P2pAvailableActions.has(p2pOrderForBot, "approve_buyer");
            // The "agreed" state needs an apply card and an order whose status is 27 or higher. It
            // is checked only after the agree action is ruled out, so an order that still offers
            // approve_buyer shows the agree button instead.
            boolean showDone = event.isApplyCard() && p2pOrderForBot != null && p2pOrderForBot.status >= 27;
            // 需要时显示「查看详情」
            boolean showViewDetail = event.shouldShowViewDetail(p2pOrderForBot);

            // 判断 tvAction 是否需要显示
            if (showAgree) {
                // 同意 按钮（可点击）
                tvAction.setVisibility(View.VISIBLE);
                tvAction.setText(R.string.p2p_session_agree);
                tvAction.setBackgroundResource(R.drawable.shape_p2p_agree_action_bg);
                // The agree button uses the same background and color as view detail. Only the
                // text tells them apart.
                tvAction.setTextColor(ContextCompat.getColor(getContext(), R.color._2587FF));
                final P2pChatEvent finalEvent = event;
                tvAction.setOnClickListener(v -> {
                    if (onMessageClickListener != null) {
                        onMessageClickListener.onP2pBotActionClick(finalEvent);
                    }
                });
            } else if (showDone) {
                // 已同意（灰色不可点）
                tvAction.setVisibility(View.VISIBLE);
                tvAction.setText(R.string.p2p_session_agreed);
                tvAction.setBackgroundResource(R.drawable.shape_8_ff_bg);
                tvAction.setTextColor(ContextCompat.getColor(getContext(), R.color._8E8E92));
                // The agreed state is shown as plain gray text, and clearing the listener makes it
                // inert.
                tvAction.setOnClickListener(null);
            } else if (showViewDetail) {
                // 「查看详情」按钮
                tvAction.setVisibility(View.VISIBLE);
                tvAction.setText(R.string.p2p_view_detail);
                tvAction.setBackgroundResource(R.drawable.shape_p2p_agree_action_bg);
                tvAction.setTextColor(ContextCompat.getColor(getContext(), R.color._2587FF));
                final P2pChatEvent finalEvent = event;
                tvAction.setOnClickListener(v -> {
                    if (onMessageClickListener != null) {
                        onMessageClickListener.onP2pBotActionClick(finalEvent);
                    }
                });
            } else {
                // 其余 bot 文本事件不显示操作按钮
                tvAction.setVisibility(View.GONE);
                // Other bot events show no action, and the listener is cleared so a hidden view
                // cannot fire an earlier event.
                tvAction.setOnClickListener(null);
            }

        }
    }


    public class NotSupportHolder extends BaseViewHolder {

        @BindView(R.id.iv_black_list)
        ImageView ivBlackList;

        @BindView(R.id.tv_text)
        TextView tvText;

        public NotSupportHolder(View itemView) {
            super(itemView);
        }

        public void updataView(BaseViewHolder helper, ChatMessageBean item) {
            tvText.setText(getContext().getResources().getString(R.string.this_versation_not_support));
        }
    }


    public class NoFreeChatHolder extends BaseViewHolder {

        @BindView(R.id.tv_start_cost)
        TextView tvStartCost;

        public NoFreeChatHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void updataView(BaseViewHolder helper, ChatMessageBean item) {
            setTipsTextFontSize(tvStartCost);
            String string = tvStartCost.getContext().getResources().getString(R.string.star_cost_tips);
            // With no conId, only the font size is applied and the text is not rewritten.
            if (item.conId == null) return;
            switch (item.conId) {
                // Known bot conIds replace the default star-cost tip with their own tip. Any other
                // conId keeps star_cost_tips.
                case "LUMOImageBot": {
                    string = tvStartCost.getContext().getResources().getString(R.string.star_image_tips);
                    break;
                }
                case "LUMOFireverseBot": {
                    string = tvStartCost.getContext().getResources().getString(R.string.star_music_tips);
                    break;
                }
            }
            // The body is passed with the tip and a small star icon to build the displayed line.
            TextWithIconUtil.setTextWithIcon(
                    tvStartCost,
                    string,
                    item.body,
                    R.drawable.icon_chat_star_small
            );
        }
    }


    public class LeftWalletSwapHolder extends BaseHolder {
        @BindView(R.id.rl_swap_top)
        RelativeLayout rlSwapTop;
        @BindView(R.id.rl_swap_center)
        RelativeLayout rlSwapCenter;
        @BindView(R.id.tv_receive)
        TextView tvReceive;
        @BindView(R.id.tv_refuse)
        TextView tvRefuse;
        @BindView(R.id.tv_from_amount)
        TextView tvFromAmount;
        @BindView(R.id.tv_to_amount)
        TextView tvToAmount;
        @BindView(R.id.ll_swap_edit)
        LinearLayout llSwapEdit;
        @BindView(R.id.tv_swap_expired)
        TextView tvSwapExpired;
        @BindView(R.id.tv_withdraw)
        TextView tvWithDraw;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.tv_send_name)
        TextView tvSendName;
        @BindView(R.id.tv_from_symbol)
        TextView tvFromSymbol;
        @BindView(R.id.tv_to_symbol)
        TextView tvToSymbol;

        public LeftWalletSwapHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            Gson gson = new Gson();
            WalletSwapMessageBean messageBean = gson.fromJson(item.body, WalletSwapMessageBean.class);
            int status = messageBean.status;
            String service_charge = messageBean.getFormattedCountdown();
            // The shared swap styling is applied before the per-status visibility, so the switch
            // below decides which controls show.
            updateWalletSwapStyle(status, service_charge, rlSwapTop, rlSwapCenter, tvSendName);
            // Only status 0 keeps the receive/refuse buttons. Every other status hides them and
            // shows a status line instead.
            switch (status) {
                case 0: {
                    tvWithDraw.setVisibility(View.GONE);
                    llSwapEdit.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.GONE);
                    tvSwapExpired.setVisibility(View.VISIBLE);
                    // Status 0 with an empty countdown is shown exactly like status 1. The edit
                    // buttons are hidden and the timeout text is used, so an elapsed offer cannot
                    // be acted on before the status changes.
                    if (TextUtils.isEmpty(service_charge)) {
                        tvWithDraw.setVisibility(View.GONE);
                        llSwapEdit.setVisibility(View.GONE);
                        tvStatus.setVisibility(View.VISIBLE);
                        tvSwapExpired.setVisibility(View.GONE);
                        tvStatus.setText(getContext().getResources().getString(R.string.timeout_friend));
                    } else {
                        tvSwapExpired.setText(service_charge);
                    }
                    break;
                }
                default: {
                    tvWithDraw.setVisibility(View.GONE);
                    llSwapEdit.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                    tvSwapExpired.setVisibility(View.GONE);
                    //1超时   2已取消  3已收款   4已拒绝
                    switch (status) {
                        case 1: {
                            tvStatus.setText(getContext().getResources().getString(R.string.timeout_friend));
                            break;
                        }
                        case 2: {
                            tvStatus.setText(getContext().getResources().getString(R.string.withdrawed));
                            break;
                        }
                        case 3: {
                            tvStatus.setText(getContext().getResources().getString(R.string.received));
                            break;
                        }
                        case 4: {
                            tvStatus.setText(getContext().getResources().getString(R.string.refused));
                            break;
                        }
                    }
                    break;
                }
            }


            // In selection mode a tap toggles this row's checkbox instead of accepting the swap.
            // Refuse below follows the same rule.
            tvReceive.setOnClickListener((View v) -> {
                // Outside selection mode the tap goes straight to the listener with the parsed
                // message.
                if (!isShowSelecter) {
                    onMessageClickListener.receiveSwap(messageBean);
                } else {
                    ivSelected.performClick();
                }
            });

            tvRefuse.setOnClickListener((View v) -> {
                if (!isShowSelecter) {
                    onMessageClickListener.refuseSwap(messageBean);
                } else {
                    ivSelected.performClick();
                }
            });

            // The "from" views show the message's to_amount and the "to" views show from_amount.
            // They pair with the use_symbol and receive_symbol labels below, so the receiving side
            // sees what it would pay and what it would get.
            tvFromAmount.setText(StringHandler.removeLeadingZeros(messageBean.to_amount));
            tvToAmount.setText(StringHandler.removeLeadingZeros(messageBean.from_amount));
            tvFromSymbol.setText(getContext().getResources().getString(R.string.use_symbol, messageBean.to_token_symbol));
            tvToSymbol.setText(getContext().getResources().getString(R.string.receive_symbol, messageBean.from_token_symbol));
        }
    }

    public class RightCallHolder extends BaseHolder {
        @BindView(R.id.ll_right_text)
        LinearLayout llTextContent;

        @BindView(R.id.tv_content)
        TextView tvContent;

        @BindView(R.id.rl_status)
        RelativeLayout rlStatus;

        @BindView(R.id.tv_have_read)
        TextView tvHaveRead;

        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;

        public RightCallHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            Gson gson = new Gson();
            String body = item.body;
            MessageTextBean callBean = gson.fromJson(body, MessageTextBean.class);

            setChatBubbleTextFontSize(tvContent);

            // In selection mode the tap only toggles selection, and onCallClick is skipped.
            tvContent.setOnClickListener((View v) -> {
                if (isShowSelecter) {
                    ivSelected.performClick();
                    return;
                }
                if (onMessageClickListener != null) {
                    onMessageClickListener.onCallClick(callBean.callType);
                }
            });

            llTextContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // In selection mode the long press is not consumed, and no menu opens while
                    // rows are being picked.
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });

            tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press on the text is forwarded to the bubble container so both share
                    // one long-click rule.
                    return llTextContent.performLongClick();
                }
            });

            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
            // A callType of exactly 10 picks the voice icon. Any other value gets the video icon,
            // and true is passed as the second argument to createCallIconSpan.
            boolean isAudioCall = (callBean.callType == 10);
            ImageSpan imageSpan = createCallIconSpan(isAudioCall ? R.drawable.icon_voice_left : R.drawable.icon_chat_call_video_right, !isAudioCall);

            // The image span replaces this one-space placeholder. Range 0 to 1 covers exactly that
            // character, and the exclusive flags keep the span from growing if text is inserted at
            // its edges.
            SpannableString span = new SpannableString(" ");
            span.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The final text is the call content, a space, then the icon. For example, "Call
            // ended" becomes "Call ended" followed by a space and the icon.
            spannableBuilder.append(callBean.content);
            spannableBuilder.append(" ");
            spannableBuilder.append(span);
            tvContent.setText(spannableBuilder);
            // Call messages never show the read or send status area.
            rlStatus.setVisibility(View.GONE);
        }
    }

}
