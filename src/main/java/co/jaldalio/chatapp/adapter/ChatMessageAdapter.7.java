package co.jaldalio.chatapp.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.MessageMapBean;
import co.jaldalio.chatapp.model.MessagePublicBean;
import co.jaldalio.chatapp.model.MessageRedPacketBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.view.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.google.gson.Gson;

/**
 * Multi-type chat list adapter. The holders below each bind one card type (shared article, red
 * packet, P2P order, map) from the JSON in ChatMessageBean.body.
 */
public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageBean, XBaseViewHolder> {

    private OnItemLongClickListener onItemLongClickoListener;
    private OnMessageClickListener onMessageClickListener;
    // true while messages are being selected
    private boolean isShowSelecter = false;

    public class RightSharedHolder extends BaseHolder {
        @BindView(R.id.iv_article_author)
        CircleImageView ivArticleAuthor;
        @BindView(R.id.tv_article_tile)
        TextView tvArticleTitle;
        @BindView(R.id.tv_article_summary)
        TextView tvarticleSummary;
        @BindView(R.id.rl_shared)
        LinearLayout rlShared;
        @BindView(R.id.tv_have_read)
        TextView tvHaveRead;

        @BindView(R.id.iv_article_cover)
        ImageView ivAritcleCover;
        @BindView(R.id.tv_article_from)
        TextView tvArticleFrom;
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(R.id.rl_status)
        RelativeLayout rlStatus;

        public RightSharedHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void updataView(final XBaseViewHolder holder, final ChatMessageBean item) {
            super.updataView(holder, item);

            // item.body must be JSON of the MessagePublicBean shape; keys missing from it leave
            // those fields at their defaults.
            final MessagePublicBean messagePublicBean = new Gson().fromJson(item.body, MessagePublicBean.class);
            rlShared.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In selection mode, tapping the card toggles the row's selector instead of
                    // opening the article.
                    if (!isShowSelecter) {
                        onMessageClickListener.onSharedClick(messagePublicBean.articleId, messagePublicBean.publicId);
                    } else {
                        ivSelected.performClick();
                    }
                }
            });
            rlShared.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        // layoutPosition() is read when the press happens, so it gives the row's
                        // current position even if rows moved after binding.
                        onItemLongClickoListener.onItemLongClick(v, item, holder.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
            // CenterCrop runs before RoundedCorners(10), so the corners are cut from the cropped
            // image rather than from the source.
            Glide.with(ivAritcleCover.getContext()).load(OssNetManager.getOssUrl(messagePublicBean.cover)).placeholder(R.drawable.icon_default_chat_img)
                    .apply(new RequestOptions().transform(new RoundedCorners(10))
                            .transform(new CenterCrop(), new RoundedCorners(10))).into(ivAritcleCover);
            Glide.with(ivArticleAuthor.getContext()).load(OssNetManager.getOssUrl(messagePublicBean.authorIcon)).placeholder(R.drawable.icon_public_default).into(ivArticleAuthor);
            tvArticleFrom.setText(messagePublicBean.author);
            tvArticleTitle.setText(messagePublicBean.title);
            tvarticleSummary.setText(messagePublicBean.summary);

            // Forced visible on every bind, since a recycled view may have come from a holder that
            // hid it.
            rlStatus.setVisibility(View.VISIBLE);

            // The read tick takes priority over the delivery status. Status 0, 1 and 2 select the
            // sending, sent and failed icons; any other value leaves whatever icon the view
            // already shows.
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
                        // The retry tap is attached only when the status is 2.
                        rlStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMessageClickListener.reSendMessage(item);
                            }
                        });
                        break;

                }
            }
            // Both branches end with the label GONE; the text is still filled when conType is 101
            // and the count is positive.
            if (item.conType == 101 && item.groupMsgReadCount > 0) {
                tvHaveRead.setText(ChatMessageAdapter.this.getContext().getResources().getString(R.string.group_message_have_read) + " " + item.groupMsgReadCount);
                tvHaveRead.setVisibility(View.GONE);
            } else {
                tvHaveRead.setVisibility(View.GONE);
            }

        }
    }

    public class RightRedPacketHolder extends BaseHolder {
        @BindView(R.id.tv_red_packet_title)
        TextView tvRedPacketTitle;
        @BindView(R.id.iv_red_packet_status)
        ImageView ivRedPacketStatus;
        @BindView(R.id.tv_red_packet_des)
        TextView tvRedPacketDes;
        @BindView(R.id.view_red_packet_diver)
        View viewDiver;
        @BindView(R.id.tv_red_packet_status)
        TextView tvRedPacketStatus;
        @BindView(R.id.rl_red_packet_status)
        RelativeLayout rlRedPacketStatus;
        @BindView(R.id.rl_red_packet_opened)
        RelativeLayout rlRedPacketOpened;
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(R.id.rl_status)
        RelativeLayout rlStatus;
        @BindView(R.id.tv_have_read)
        TextView tvHaveRead;

        public RightRedPacketHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void updataView(final XBaseViewHolder holder, final ChatMessageBean item) {
            super.updataView(holder, item);
            String body = item.body;
            // item.body must be JSON of the MessageRedPacketBean shape.
            MessageRedPacketBean messageRedPacketBean = new Gson().fromJson(body, MessageRedPacketBean.class);
            Log.e("splash", "right red packet =" + body);
            // Runs before the description text is set, so setText below applies to a view whose
            // colour is already fixed.
            changeRedPacketState(messageRedPacketBean, item);
            tvRedPacketDes.setText(messageRedPacketBean.getDes());
            if (!showPeerReadTick(item)) {
                ivMessageStatus.setImageResource(R.drawable.icon_have_send);
            } else {
                ivMessageStatus.setImageResource(R.drawable.icon_have_read);
            }

            // Taps are ignored while messages are being selected.
            rlRedPacketStatus.setOnClickListener(view -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onRedPacketClick(messageRedPacketBean, item.msgId);
                }
            });
            rlRedPacketStatus.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, holder.layoutPosition());
                    }
                    // Always returns false, even after the callback runs, so the long press is not
                    // consumed.
                    return false;
                }
            });

        }

        /**
         * Resets every view this card changes, because recycled views keep their previous state.
         * Status 1 counts as opened. Status 2 or 4 selects the opened-envelope icon.
         */
        private void changeRedPacketState(MessageRedPacketBean messageRedPacketBean, ChatMessageBean item) {
            viewDiver.setVisibility(View.GONE);
            rlRedPacketOpened.setVisibility(View.GONE);
            boolean isOpened = messageRedPacketBean.getStatus() == 1;
            ivRedPacketStatus.setImageResource(messageRedPacketBean.getStatus() == 2 || messageRedPacketBean.getStatus() == 4 ? R.drawable.icon_gift_envelope_opened : R.drawable.icon_gift_envelope);
            // Full opacity only for status 1; every other status draws the envelope at 0.6.
            ivRedPacketStatus.setAlpha(isOpened ? 1f : 0.6f);


            int white_color = ContextCompat.getColor(ChatMessageAdapter.this.getContext(), R.color._F7F7FA);
            tvRedPacketDes.setTextColor(white_color);
            tvRedPacketTitle.setTextColor(white_color);
            tvRedPacketTitle.setAlpha(0.8f);
            tvRedPacketTitle.setText(R.string.red_packet_card_label);
            // The background is picked from isOpened (status 1) alone.
            rlRedPacketStatus.setBackground(ResourcesCompat.getDrawable(ChatMessageAdapter.this.getContext().getResources(), isOpened ? R.drawable.shape_gift_right_not_open_bg : R.drawable.shape_gift_right_opened_bg, null));
            if (isOpened) {
                tvRedPacketStatus.setVisibility(View.GONE);
            } else {
                tvRedPacketStatus.setVisibility(View.VISIBLE);
                tvRedPacketStatus.setTextColor(white_color);
                // True only when status is 2 and conType is 101. For example, status 2 with
                // conType 100 gives false.
                boolean isMyGroupRedPacket = messageRedPacketBean.getStatus() == 2 && item.conType == 101;
                tvRedPacketStatus.setText(redPacketStatusLabel(messageRedPacketBean.getStatus(), isMyGroupRedPacket));
            }
        }
    }

    public class RightP2pOrderHolder extends BaseHolder {
        @BindView(R.id.tvBuyAmount)
        TextView tvBuyAmount;
        @BindView(R.id.tvSellAmount)
        TextView tvSellAmount;
        @BindView(R.id.ivTokenIcon)
        ImageView ivTokenIcon;
        @BindView(R.id.ivFiatIcon)
        ImageView ivFiatIcon;
        @BindView(R.id.tvOrderStatus)
        TextView tvOrderStatus;
        @BindView(R.id.ll_p2p_order)
        View llP2pOrder;

        public RightP2pOrderHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void updataView(XBaseViewHolder holder, ChatMessageBean item) {
            super.updataView(holder, item);
            // Layout and binding are shared with the other P2P order card through
            // bindP2pOrderCard; this holder supplies only its own views.
            bindP2pOrderCard(holder, item, llP2pOrder, ivTokenIcon, ivFiatIcon,
                    tvSellAmount, tvBuyAmount, tvOrderStatus);
        }
    }


    class RightMapHolder extends BaseHolder {
        @BindView(R.id.iv_map)
        ImageView ivMap;
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.rl_map)
        LinearLayout rlMap;
        @BindView(R.id.rl_status)
        RelativeLayout rlStatus;
        @BindView(R.id.tv_have_read)
        TextView tvHaveRead;

        public RightMapHolder(View itemView) {
            super(itemView);


        }

        @Override
        public void updataView(final XBaseViewHolder holder, final ChatMessageBean item) {
            super.updataView(holder, item);
            // item.body must be JSON of the MessageMapBean shape. lat and lon are passed on
            // unchanged.
            MessageMapBean messageMapBean = new Gson().fromJson(item.body, MessageMapBean.class);

            Glide.with(ChatMessageAdapter.this.getContext()).load(OssNetManager.getOssUrl(messageMapBean.url)).into(ivMap);
            tvTitle.setText(messageMapBean.title);
            tvDes.setText(messageMapBean.subTitle);
            rlMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In selection mode, tapping the map toggles the row's selector instead of
                    // opening the location.
                    if (!isShowSelecter) {
                        onMessageClickListener.onLocationClick(messageMapBean.lat, messageMapBean.lon);
                    } else {
                        ivSelected.performClick();
                    }
                }
            });
            rlMap.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, holder.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
            // Same status rules as the shared card: the read tick wins, status 0/1/2 pick an icon,
            // and only 2 wires the retry tap.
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
                        rlStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMessageClickListener.reSendMessage(item);
                            }
                        });
                        break;
                }
            }
            // Both branches end with the label GONE.
            if (item.conType == 101 && item.groupMsgReadCount > 0) {
                tvHaveRead.setText(ChatMessageAdapter.this.getContext().getResources().getString(R.string.group_message_have_read) + " " + item.groupMsgReadCount);
                tvHaveRead.setVisibility(View.GONE);
            } else {
                tvHaveRead.setVisibility(View.GONE);
            }
        }
    }
}
