package co.jaldalio.chatapp.adapter;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.EmojiReaction;
import co.jaldalio.chatapp.model.MessageCarteBean;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.MessageImageBean;
import co.jaldalio.chatapp.model.MessageMapBean;
import co.jaldalio.chatapp.model.MessageRedPacketBean;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.EmojiReactionViewGroup;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.google.gson.Gson;

/**
 * Binds chat messages by item type. Each holder parses item.body as JSON into its own bean on
 * every bind, so a body that does not match that holder's bean type fails in the holder.
 */
public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageBean, XBaseViewHolder> {
    private OnMessageClickListener onMessageClickListener;
    private OnItemLongClickListener onItemLongClickoListener;
    /**
     * While true, the adapter is in selection mode: taps on most bubbles go to ivSelected instead
     * of the message listener, and long presses are ignored.
     */
    private boolean isShowSelecter = false;
    /**
     * File holders of messages not yet downloaded, keyed by adapter layout position. A holder
     * registers itself when its status is 0 and is removed when its status becomes 1. Inserting or
     * removing rows shifts positions without updating these keys.
     */
    private final SparseArray<LeftFileHolder> leftfileStateMap = new SparseArray<>();

    /**
     * Red packet bubble. The packet's status from the body picks the icon, the background and the
     * status label.
     */
    public class LeftRedPacketHolder extends BaseHolder {

        @BindView(R.id.rl_red_packet_status)
        RelativeLayout rlRedPacketStatus;
        @BindView(R.id.iv_red_packet_status)
        ImageView ivRedPacketStatus;
        @BindView(R.id.tv_red_packet_status)
        TextView tvRedPacketStatus;
        @BindView(R.id.tv_red_packet_title)
        TextView tvRedPacketTitle;
        @BindView(R.id.tv_red_packet_des)
        TextView tvRedPacketDes;
        @BindView(R.id.view_red_packet_diver)
        View viewDiver;
        @BindView(R.id.rl_red_packet_opened)
        RelativeLayout rlRedPacketOpened;

        public LeftRedPacketHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            String value = item.body;
            Gson gson = new Gson();
            MessageRedPacketBean redPacketBean = gson.fromJson(value, MessageRedPacketBean.class);

            // Logs the raw packet JSON on every bind.
            Log.e("splash", "right red packet =" + value);
            changeRedPacketState(redPacketBean, item);
            tvRedPacketDes.setText(redPacketBean.getDes());
            // In selection mode a tap here does nothing; it is not forwarded to ivSelected as the
            // other bubbles do.
            rlRedPacketStatus.setOnClickListener(v -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onRedPacketClick(redPacketBean, item.msgId);
                }
            });
            rlRedPacketStatus.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                    }
                    // Returns false on every path, so the press is never reported as consumed,
                    // even after the listener runs.
                    return false;
                }
            });
        }

        /**
         * Holders are recycled, so every view touched here is reset on each bind rather than only
         * in the branch that needs it.
         */
        private void changeRedPacketState(MessageRedPacketBean redPacketBean, ChatMessageBean item) {
            viewDiver.setVisibility(View.GONE);
            rlRedPacketOpened.setVisibility(View.GONE);
            // Status 1 is the only state treated as unclaimed: full-opacity icon, not-opened
            // background, no status label. Every other status is dimmed to 0.6.
            boolean isTouchRP = redPacketBean.getStatus() == 1;
            // Only statuses 2 and 4 show the opened envelope; 1, 3 and any unknown value keep the
            // closed one.
            ivRedPacketStatus.setImageResource((redPacketBean.getStatus() == 2 || redPacketBean.getStatus() == 4) ? R.drawable.icon_gift_envelope_opened : R.drawable.icon_gift_envelope);
            ivRedPacketStatus.setAlpha(isTouchRP ? 1.0f : .6f);
            int statusColor = ContextCompat.getColor(getContext(), R.color._F7F7FA);
            tvRedPacketDes.setTextColor(statusColor);
            tvRedPacketTitle.setTextColor(statusColor);
            tvRedPacketTitle.setAlpha(.8f);
            tvRedPacketTitle.setText(R.string.red_packet_card_label);
            rlRedPacketStatus.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), isTouchRP ? R.drawable.shape_gift_left_not_open_bg : R.drawable.shape_gift_left_opened_bg, null));
            if (isTouchRP) {
                //未领取
                tvRedPacketStatus.setVisibility(View.GONE);
            } else {
                //已领取
                tvRedPacketStatus.setVisibility(View.VISIBLE);
                tvRedPacketStatus.setTextColor(statusColor);
                // The "lucky" flag is set only when status is 2 and the conversation type is 101.
                boolean luckRP = redPacketBean.getStatus() == 2 ? item.conType == 101 : false;
                tvRedPacketStatus.setText(redPacketStatusLabel(redPacketBean.getStatus(), luckRP));
            }
        }
    }

    /**
     * All card binding is shared through bindP2pOrderCard.
     */
    public class LeftP2pOrderHolder extends BaseHolder {

        @BindView(R.id.ivTokenIcon)
        ImageView ivTokenIcon;
        @BindView(R.id.ivFiatIcon)
        ImageView ivFiatIcon;
        @BindView(R.id.tvSellAmount)
        TextView tvSellAmount;
        @BindView(R.id.tvBuyAmount)
        TextView tvBuyAmount;
        @BindView(R.id.tvOrderStatus)
        TextView tvOrderStatus;
        @BindView(R.id.ll_p2p_order)
        View llP2pOrder;

        public LeftP2pOrderHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            bindP2pOrderCard(helper, item, llP2pOrder, ivTokenIcon, ivFiatIcon, tvSellAmount, tvBuyAmount, tvOrderStatus);
        }
    }

    class LeftMapHolder extends BaseHolder {
        @BindView(R.id.iv_map)
        ImageView ivMap;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(R.id.rl_map)
        LinearLayout rlMap;

        public LeftMapHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            String value = item.body;
            Gson gson = new Gson();
            MessageMapBean mapBean = gson.fromJson(value, MessageMapBean.class);
            // The stored map url is turned into a full URL by OssNetManager before Glide loads it.
            Glide.with(getContext()).load(OssNetManager.getOssUrl(mapBean.url))
                    .into(ivMap);
            //设置标题 ...
            if (!TextUtils.isEmpty(mapBean.title)) {
                tvTitle.setText(mapBean.title);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            //设置描述
            tvDes.setVisibility(TextUtils.isEmpty(mapBean.subTitle) ? View.GONE : View.VISIBLE);
            tvDes.setText(mapBean.subTitle);
            rlMap.setOnClickListener(v -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onLocationClick(mapBean.lat, mapBean.lon);
                } else {
                    // In selection mode a tap on the bubble toggles selection through ivSelected.
                    ivSelected.performClick();
                }
            });
            rlMap.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public class LeftImageHolder extends BaseHolder {
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.rl_progress)
        RelativeLayout llProgress;
        @BindView(R.id.reactionLayout)
        EmojiReactionViewGroup reactionLayout;

        public LeftImageHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);

            String value = item.body;
            Gson gson = new Gson();
            MessageImageBean imageBean = gson.fromJson(value, MessageImageBean.class);
            Log.e("splash", "show 转圈");
            // The send time stays hidden until the image has a url.
            tvSendTime.setVisibility(TextUtils.isEmpty(imageBean.url) ? View.GONE : View.VISIBLE);
            // Bubble size comes from the width and height stored in the body, so space is reserved
            // before the image loads.
            settingImageWidthAndHeight(ivImage, llProgress, imageBean.url, imageBean.width, imageBean.height);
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
            ivImage.setOnClickListener(v -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onImageClick(ivImage, item.msgId);
                } else {
                    ivSelected.performClick();
                }
            });
            // Visibility is decided first and then the chips are filled. Both read the same list,
            // so an empty or null list is handled by those two calls.
            showEmojiReplyLayout(reactionLayout, imageBean.emojiReactions);
            reactionLayout.setReactions(imageBean.emojiReactions);
            reactionLayout.setOnReactionClickListener(new EmojiReactionViewGroup.OnReactionClickListener() {
                @Override
                public void onClick(EmojiReaction emojiReaction) {
                    if (onMessageClickListener != null) {
                        onMessageClickListener.onMessageEmojiClick(emojiReaction, item);
                    }
                }

                @Override
                public void onLongClick(EmojiReaction emojiReaction) {
                }
            });
        }
    }

    public class LeftFileHolder extends BaseHolder {
        @BindView(R.id.iv_file_type)
        ImageView ivFileType;
        @BindView(R.id.tv_file_name)
        TextView tvFileName;
        @BindView(R.id.tv_file_size)
        TextView tvFileSize;
        @BindView(R.id.rl_status)
        RelativeLayout rlStatus;
        @BindView(R.id.rl_left_file_content)
        RelativeLayout rlLeftFileContent;
        @BindView(R.id.iv_down_status)
        ImageView ivDownStatus;
        @BindView(R.id.pb_file_down)
        ProgressBar pbFileDown;
        /**
         * Kept so that changeFileSendStatus, which may be called later from outside the bind, can
         * still find this row's position.
         */
        private XBaseViewHolder mHelper;

        public LeftFileHolder(View view) {
            super(view);
        }


        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            this.mHelper = helper;
            String value = item.body;
            Gson gson = new Gson();
            MessageFileBean fileBean = gson.fromJson(value, MessageFileBean.class);
            setFileType(ivFileType, fileBean.fileName);
            tvFileName.setText(fileBean.fileName);
            tvFileSize.setText(fileBean.fileSize);
            setChatBubbleTextFontSize(tvFileName);

            // Binds with progress 0. A download already in progress starts at 0 until setProgress
            // is called.
            changeFileSendStatus(item, 0);

            rlLeftFileContent.setOnClickListener(v -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onLeftFileClick(fileBean, item);
                } else {
                    ivSelected.performClick();
                }
            });
            rlLeftFileContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
        }

        /**
         * Reads downloadStatus from item.body, not from the bean parsed in updataView, so callers
         * must update the body before calling. statusRes is used only as the progress value for
         * status 3.
         */
        public void changeFileSendStatus(ChatMessageBean item, int statusRes) {
            int i = new Gson().fromJson(item.body, MessageFileBean.class).downloadStatus;
            switch (i) {
                case 1: {
                    //下载成功
                    leftfileStateMap.remove(mHelper.layoutPosition());
                    // Writes the item back into the adapter data at this row's position.
                    getData().set(mHelper.layoutPosition(), item);
                    ivDownStatus.setVisibility(View.GONE);
                    pbFileDown.setVisibility(View.GONE);
                    break;
                }
                case 3: {
                    //下载中
                    ivDownStatus.setVisibility(View.VISIBLE);
                    ivDownStatus.setImageResource(R.drawable.icon_file_cancel);
                    pbFileDown.setVisibility(View.VISIBLE);
                    pbFileDown.setProgress(statusRes);
                    // Replaced on every status-3 bind, so the cancel button always refers to the
                    // current item.
                    ivDownStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onMessageClickListener.cancelDownFile(item);
                        }
                    });
                    break;
                }
                case 0: {
                    //未曾下载
                    leftfileStateMap.put(mHelper.layoutPosition(), LeftFileHolder.this);
                    ivDownStatus.setVisibility(View.GONE);
                    pbFileDown.setVisibility(View.GONE);
                    break;
                }
                // The retry button gets an empty click listener, so tapping it has no effect.
                case 2: {
                    //下载失败
                    pbFileDown.setVisibility(View.GONE);
                    ivDownStatus.setVisibility(View.VISIBLE);
                    ivDownStatus.setImageResource(R.drawable.icon_file_wrong);
                    ivDownStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }
                default: {
                }
            }
        }

        /**
         * Progress is expected to be 0 to 100. Exactly 100 hides the bar instead of filling it;
         * any other value is passed to the bar.
         */
        public void setProgress(int status) {
            Log.e("upload", "progress == " + status);
            if (status != 100) {
                pbFileDown.setProgress(status);
            } else {
                pbFileDown.setVisibility(View.GONE);
            }
        }
    }

    class LeftCarteHolder extends BaseHolder {
        @BindView(R.id.iv_carte_icon)
        CircleImageView ivCarteIcon;
        @BindView(R.id.tv_name_carte)
        TextView tvNameCarte;
        @BindView(R.id.tv_id_carte)
        TextView tvIdCarte;
        @BindView(R.id.tv_carte_type)
        TextView tvCarteType;
        @BindView(R.id.rl_carte)
        LinearLayout rlCarte;
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(R.id.iv_is_public)
        ImageView ivIsPublic;

        public LeftCarteHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            MessageCarteBean carteBean = new Gson().fromJson(item.body, MessageCarteBean.class);
            rlCarte.setOnClickListener(v -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onCarteClick(carteBean.userId, carteBean.userCardType);
                } else {
                    ivSelected.performClick();
                }
            });
            //卡片类型,1：个人卡片，否则公共号
            ivIsPublic.setVisibility(carteBean.userCardType == 1 || carteBean.isEnterpriseCertification == 1 ? View.GONE : View.VISIBLE);
            tvCarteType.setText(carteBean.userCardType == 1 ? getContext().getResources().getString(R.string.private_card) : getContext().getResources().getString(R.string.public_account));
            rlCarte.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, helper.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
            // The avatar is loaded with nickname and userId as well as the icon, and a size of
            // 200.
            GlideUtils.loadAvatar(ivCarteIcon,
                    carteBean.icon,
                    carteBean.nickname, carteBean.userId, 200);
            tvNameCarte.setText(carteBean.nickname);
        }
    }

    public class LeftCallHolder extends BaseHolder {

        @BindView(R.id.iv_user_icon)
        CircleImageView ivUserIcon;
        @BindView(R.id.ll_text)
        LinearLayout llTextContent;
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;
        @BindView(R.id.rl_text_content)
        LinearLayout rlText;
        @BindView(R.id.tv_content)
        TextView tvContent;

        public LeftCallHolder(View view) {
            super(view);
        }

        @Override
        public void updataView(XBaseViewHolder helper, ChatMessageBean item) {
            super.updataView(helper, item);
            String value = item.body;
            Gson gson = new Gson();
            MessageTextBean textBean = gson.fromJson(value, MessageTextBean.class);
            setChatBubbleTextFontSize(tvContent);
            tvContent.setOnClickListener(v -> {
                if (!isShowSelecter && onMessageClickListener != null) {
                    onMessageClickListener.onCallClick(textBean.callType);
                }
            });
            rlText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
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
                    // Routes a long press on the text to the bubble so both share one handler, and
                    // returns the bubble's result.
                    return rlText.performLongClick();
                }
            });
            /**
             * 通话图标 在前面
             * 文字在后面
             */
            try {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Only callType 10 gets the voice icon; every other value shows the video icon.
                boolean isleft = textBean.callType == 10;
                ImageSpan iconSpan = createCallIconSpan(isleft ? R.drawable.icon_voice_right : R.drawable.icon_chat_call_video_left, !isleft);
                // A one-character placeholder that the image span replaces. The span covers index
                // 0 to 1, and with EXCLUSIVE_EXCLUSIVE, text appended later is not drawn as part
                // of the icon.
                SpannableString iconStr = new SpannableString(" ");
                iconStr.setSpan
                        (
                                iconSpan,
                                0,
                                1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                builder.append(iconStr);
                // Separates the icon from the call text.
                builder.append(" ");
                builder.append(textBean.content);
                tvContent.setText(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
