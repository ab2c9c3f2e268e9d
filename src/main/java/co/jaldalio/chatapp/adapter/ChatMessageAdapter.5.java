package co.jaldalio.chatapp.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.AnnouncementChangeModel;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ExitGroupModel;
import co.jaldalio.chatapp.model.GroupCreaterChangeModel;
import co.jaldalio.chatapp.model.GroupIconChangeModel;
import co.jaldalio.chatapp.model.GroupNameChangeModel;
import co.jaldalio.chatapp.model.MemberRemoveModel;
import co.jaldalio.chatapp.model.MessageSendBean;
import co.jaldalio.chatapp.model.SystemTypeBody;
import co.jaldalio.chatapp.model.WalletSwapMessageBean;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.TokenGradientUtil;
import co.jaldalio.chatapp.view.CircleImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Adapter for chat rows, one holder type per message layout. The isShowSelecter flag changes what
 * taps do in every holder below.
 */
public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageBean, XBaseViewHolder> {

    private OnMessageClickListener onMessageClickListener;

    private OnItemLongClickListener onItemLongClickoListener;
    /**
     * While true, tap handlers in the holders call ivSelected.performClick() instead of firing
     * message actions, and the long-press menu is not opened.
     */
    private boolean isShowSelecter = false;

    /**
     * Renders one-line system tips. Handlers that build ClickableSpans must also set
     * LinkMovementMethod, or taps on the names do nothing.
     */
    public class SystemTipsHolder extends BaseViewHolder {
        @BindView(R.id.tv_text)
        TextView tvText;
        @BindView(R.id.iv_black_list)
        ImageView ivBlackList;

        public SystemTipsHolder(View view) {
            super(view);

        }

        /**
         * Gson returns null for null or empty content. The early return then sets empty text, so a
         * recycled row does not keep the previous tip.
         */
        private void exitGroup(SystemTypeBody messageBean, String userId) {
            ExitGroupModel currentGroupModel = new Gson().fromJson(messageBean.content, ExitGroupModel.class);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (currentGroupModel == null) {
                tvText.setText(builder);
                return;
            }
            appendClickableName(builder, joinMemberName(currentGroupModel.leaveUserId, currentGroupModel.leaveUserNickName, currentGroupModel.leaveUserUmiId), currentGroupModel.leaveUserId);

            builder.append(getContext().getResources().getString(R.string.exit_group_chat));
            tvText.setMovementMethod(LinkMovementMethod.getInstance());
            tvText.setText(builder);
        }

        private void groupCreaterChange(SystemTypeBody messageBean, String userId) {
            GroupCreaterChangeModel currentGroupModel = new Gson().fromJson(messageBean.content, GroupCreaterChangeModel.class);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (currentGroupModel == null) {
                tvText.setText(builder);
                return;
            }
            // userId must be non-null because equals is called on it. When the current user is the
            // old owner, a plain "you" string is shown instead of a clickable own name.
            if (userId.equals(currentGroupModel.oldCreater)) {
                builder.append(getContext().getResources().getString(R.string.you));
            } else {
                appendClickableName(builder, joinMemberName(currentGroupModel.oldCreater, currentGroupModel.oldCreaterGroupMark, currentGroupModel.oldCreaterUmiId), currentGroupModel.oldCreater);
            }
            builder.append(getContext().getResources().getString(R.string.group_master_change_to));
            appendClickableName(builder, joinMemberName(currentGroupModel.newCreater, currentGroupModel.newCreaterGroupMark, currentGroupModel.newCreaterUmiId), currentGroupModel.newCreater);

            tvText.setMovementMethod(LinkMovementMethod.getInstance());

            tvText.setText(builder);

        }

        /**
         * The text is built as remover, then R.string.will, then the removed member, then
         * R.string.remove_group_member. Keep this order if the resource strings change.
         */
        private void memberRemove(SystemTypeBody messageBean, String userId) {
            MemberRemoveModel currentGroupModel = new Gson().fromJson(messageBean.content, MemberRemoveModel.class);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (currentGroupModel == null) {
                tvText.setText(builder);
                return;
            }

            if (userId.equals(currentGroupModel.remover)) {
                builder.append(getContext().getResources().getString(R.string.you));
            } else {
                appendClickableName(builder, joinMemberName(currentGroupModel.remover, currentGroupModel.removerGroupMark, currentGroupModel.removerUmiId), currentGroupModel.remover);
            }

            builder.append(getContext().getResources().getString(R.string.will));
            appendClickableName(builder, joinMemberName(currentGroupModel.removedUserId, currentGroupModel.removedUserGroupNickName, currentGroupModel.removedUserUmiId), currentGroupModel.removedUserId);
            builder.append(getContext().getResources().getString(R.string.remove_group_member));
            tvText.setMovementMethod(LinkMovementMethod.getInstance());
            tvText.setText(builder);

        }

        /**
         * Content is shown as plain text here and is not parsed as JSON.
         */
        private void memberBeRemoved(SystemTypeBody messageBean, String userId) {
            tvText.setText(messageBean.content);
        }

        private void groupIconChange(SystemTypeBody messageBean, String userId) {
            GroupIconChangeModel currentGroupModel = new Gson().fromJson(messageBean.content, GroupIconChangeModel.class);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (currentGroupModel == null) {
                tvText.setText(builder);
                return;
            }
            if (userId.equals(currentGroupModel.modifierId)) {
                builder.append(getContext().getResources().getString(R.string.you));
            } else {
                appendClickableName(builder, joinMemberName(currentGroupModel.modifierId, currentGroupModel.modifierNickname, currentGroupModel.modifierUmiId), currentGroupModel.modifierId);
            }


            builder.append(getContext().getResources().getString(R.string.change_group_icon));
            tvText.setMovementMethod(LinkMovementMethod.getInstance());

            tvText.setText(builder);

        }

        private void grooupNameChange(SystemTypeBody messageBean, String userId) {
            GroupNameChangeModel currentGroupModel = new Gson().fromJson(messageBean.content, GroupNameChangeModel.class);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (currentGroupModel == null) {
                tvText.setText(builder);
                return;
            }
            if (userId.equals(currentGroupModel.modifierId)) {
                builder.append(getContext().getResources().getString(R.string.you));
            } else {
                appendClickableName(builder, joinMemberName(currentGroupModel.modifierId, currentGroupModel.modifierNickname, currentGroupModel.modifierUmiId), currentGroupModel.modifierId);

            }

            builder.append(getContext().getResources().getString(R.string.change_group_name));
            tvText.setMovementMethod(LinkMovementMethod.getInstance());

            tvText.setText(builder);

        }

        private void announcementChange(SystemTypeBody messageBean, String userId) {
            AnnouncementChangeModel currentGroupModel = new Gson().fromJson(messageBean.content, AnnouncementChangeModel.class);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (currentGroupModel == null) {
                tvText.setText(builder);
                return;
            }
            if (userId.equals(currentGroupModel.modifierId)) {
                builder.append(getContext().getResources().getString(R.string.you));
            } else {
                appendClickableName(builder, joinMemberName(currentGroupModel.modifierId, currentGroupModel.modifierNickname, currentGroupModel.modifierUmiId), currentGroupModel.modifierId);
            }

            builder.append(getContext().getResources().getString(R.string.change_group_announcement));
            tvText.setMovementMethod(LinkMovementMethod.getInstance());

            tvText.setText(builder);

        }

        /**
         * The whole send_verfy string becomes one clickable span placed after the fixed prefix. A
         * tap reports the receiverId captured at bind time.
         */
        private void friendVerify(SystemTypeBody messageBean, String userId, String receiverId) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(getContext().getResources().getString(R.string.you_are_not_friend));

            SpannableString spannableString = new SpannableString(getContext().getResources().getString(R.string.send_verfy));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // super runs first so the default link paint is applied, then the color is
                    // replaced and the underline removed.
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(getContext(), R.color.bottom_tab_selected_text_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    onMessageClickListener.onFriendVerfyClick(receiverId);
                }
            };
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later to the builder from joining the
            // clickable range.
            spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);

            tvText.setMovementMethod(LinkMovementMethod.getInstance());

            tvText.setText(builder);

        }

        /**
         * Shows the black-list icon and the raw content as plain text.
         */
        private void friendInBlackList(SystemTypeBody messageBean, String userId, String receiverId) {

            ivBlackList.setVisibility(View.VISIBLE);
            tvText.setText(messageBean.content);
        }

        private void agreeFriendRequest(SystemTypeBody messageBean, String userId) {
            tvText.setText(getContext().getResources().getString(R.string.both_of_already_to_friend));
        }

        /**
         * Takes the raw JSON string rather than a SystemTypeBody. optString gives "" for a missing
         * key, so the ids and content are never null. Malformed JSON is only logged, and tvText is
         * left unchanged.
         */
        private void groupCallStart(String messageBean, String userId) {
            try {
                JSONObject jsonObject = new JSONObject(messageBean);
                SpannableStringBuilder builder = new SpannableStringBuilder();

                String callerId = jsonObject.optString("callerId");
                String callerName = jsonObject.optString("callerName");
                String content = jsonObject.optString("content");
                if (userId.equals(callerId)) {
                    String youText = getContext().getResources().getString(R.string.you);
                    builder.append(youText);
                    // avoid a double space between "you" and the content
                    if(!youText.isEmpty() && Character.isSpaceChar(youText.charAt(youText.length() - 1)) && content.startsWith(" ")){
                        // Exactly one leading space is dropped. For example, "you " plus " started
                        // a call" becomes "you started a call".
                        content = content.substring(1);
                    }
                } else {
                    // This uses the two-argument joinMemberName because the call payload carries
                    // no third identifier.
                    appendClickableName(builder, joinMemberName(callerId, callerName), callerId);
                }
                builder.append(content);

                tvText.setMovementMethod(LinkMovementMethod.getInstance());

                tvText.setText(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class RightWalletSwapHolder extends BaseHolder {
        @BindView(R.id.ll_swap_edit)
        LinearLayout llSwapEdit;

        @BindView(R.id.rl_swap_top)
        RelativeLayout rlSwapTop;
        @BindView(R.id.tv_send_name)
        TextView tvSendName;
        @BindView(R.id.tv_swap_expired)
        TextView tvSwapExpired;
        @BindView(R.id.tv_withdraw)
        TextView tvWithDraw;
        @BindView(R.id.tv_status)
        TextView tvStatus;

        @BindView(R.id.rl_swap_center)
        RelativeLayout rlSwapCenter;

        @BindView(R.id.tv_from_symbol)
        TextView tvFromSymbol;

        @BindView(R.id.tv_from_amount)
        TextView tvFromAmount;

        @BindView(R.id.tv_to_symbol)
        TextView tvToSymbol;

        @BindView(R.id.tv_to_amount)
        TextView tvToAmount;

        @BindView(R.id.tv_refuse)
        TextView tvRefuse;

        @BindView(R.id.tv_receive)
        TextView tvReceive;

        public RightWalletSwapHolder(View view) {
            super(view);

        }

        @Override
        public void updataView(XBaseViewHolder baseViewHolder, ChatMessageBean item) {
            super.updataView(baseViewHolder, item);

            // item.body holds the swap as JSON. Status and countdown are read once and used for
            // both styling and visibility.
            WalletSwapMessageBean walletSwapBean = new Gson().fromJson(item.body, WalletSwapMessageBean.class);
            int status = walletSwapBean.status;
            String countDown = walletSwapBean.getFormattedCountdown();
            // Styling is applied before the visibility switches below and depends only on status
            // and countdown.
            updateWalletSwapStyle(status, countDown, rlSwapTop, rlSwapCenter, tvSendName);

            // Status 0 means pending: the withdraw button and countdown are shown. An empty
            // countdown is rendered like status 1 (timed out) even though status is still 0.
            if(status == 0) {

                tvWithDraw.setVisibility(View.VISIBLE);
                llSwapEdit.setVisibility(View.GONE);
                tvStatus.setVisibility(View.GONE);
                tvSwapExpired.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(countDown)) {
                    tvWithDraw.setVisibility(View.GONE);
                    llSwapEdit.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                    tvSwapExpired.setVisibility(View.GONE);

                    tvStatus.setText(getContext().getResources().getString(R.string.timeout_friend));
                } else {
                    tvSwapExpired.setText(countDown);

                }
            } else {
                // Every non-pending state hides the action views and the countdown and shows only
                // tvStatus.
                tvWithDraw.setVisibility(View.GONE);
                llSwapEdit.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvSwapExpired.setVisibility(View.GONE);
                switch (status) {
                    case 1:
                        tvStatus.setText(getContext().getResources().getString(R.string.timeout_friend));
                        break;

                    case 2:
                        tvStatus.setText(getContext().getResources().getString(R.string.withdrawed));
                        break;
                    case 3:
                        tvStatus.setText(getContext().getResources().getString(R.string.received));
                        break;

                    case 4:
                        tvStatus.setText(getContext().getResources().getString(R.string.refused));
                        break;
                }
            }
            // The listener is reassigned on every bind, so the captured walletSwapBean always
            // matches the current item.
            tvWithDraw.setOnClickListener(v ->{
                if (!isShowSelecter) {
                    onMessageClickListener.withdrawSwap(walletSwapBean);
                } else {
                    ivSelected.performClick();
                }
            });

            // Amounts stay strings and are only stripped of leading zeros, so no precision is lost
            // to number parsing.
            tvFromAmount.setText(StringHandler.removeLeadingZeros(walletSwapBean.from_amount));
            tvToAmount.setText(StringHandler.removeLeadingZeros(walletSwapBean.to_amount));
            tvFromSymbol.setText(getContext().getResources().getString(R.string.use_symbol, walletSwapBean.from_token_symbol));
            tvToSymbol.setText(getContext().getResources().getString(R.string.receive_symbol, walletSwapBean.to_token_symbol));
        }

    }

    public class RightWalletSendHolder extends BaseHolder {
        @BindView(R.id.iv_token_icon)
        CircleImageView ivTokenIcon;
        @BindView(R.id.tv_send_amount)
        TextView tvSendAmount;
        @BindView(R.id.tv_have_read)
        TextView tvHaveRead;
        @BindView(R.id.tv_open_wallet)
        TextView tvOpenWallet;
        @BindView(R.id.rl_open_wallet)
        RelativeLayout rlOpenWallet;
        @BindView(R.id.rl_right_send_content)
        LinearLayout rlRightSendContent;

        @BindView(R.id.rl_right_top_send)
        RelativeLayout rlRightTopSend;

        public RightWalletSendHolder(View view) {
            super(view);

        }

        @Override
        public void updataView(XBaseViewHolder baseViewHolder, ChatMessageBean item) {
            super.updataView(baseViewHolder, item);
            MessageSendBean bean = new Gson().fromJson(item.body, MessageSendBean.class);
            String colorStr = bean.token_color;
            // token_color must be a string Color.parseColor accepts, such as "#RRGGBB" or
            // "#AARRGGBB". Any other non-empty value throws IllegalArgumentException.
            if (!TextUtils.isEmpty(colorStr)) {
                int baseColor = Color.parseColor(colorStr);
                // The dp values are converted to pixels. At density 3.0, the radius is 8 × 3 =
                // 24px and the shadow is 2 × 3 = 6px.
                float density = rlRightSendContent.getResources().getDisplayMetrics().density;
                float radius = 8f * density;
                float shadowR = 2f * density;
                rlRightSendContent.setBackground(
                        TokenGradientUtil.createGradientDrawable(baseColor, radius, radius, radius, shadowR));
                // In the colored branch the amount text is styled with the same base color as the
                // background.
                tvSendAmount.setText(StringHandler.symbolAmount(
                        bean.symbol, StringHandler.removeLeadingZeros(bean.amount), baseColor));
            } else {
                // Without a token color, the amount is plain "symbol amount" on the default
                // right-side wallet background.
                tvSendAmount.setText(bean.symbol + " " + StringHandler.removeLeadingZeros(bean.amount));
                rlRightSendContent.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_18_right_wallet_bg));
            }
            // Visibility is set in both branches so a recycled row never shows a stale icon slot.
            // The icon key is resolved to a full URL by OssNetManager.
            if (!TextUtils.isEmpty(bean.token_icon)) {
                ivTokenIcon.setVisibility(View.VISIBLE);
                Glide.with(ivTokenIcon.getContext()).load(OssNetManager.getOssUrl(bean.token_icon))
                        .placeholder(R.drawable.icon_wallet_token_defualt)
                        .into(ivTokenIcon);
            } else {
                ivTokenIcon.setVisibility(View.GONE);
            }
            rlOpenWallet.setOnClickListener(v -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onOpenWallet(bean);
                } else {
                    ivSelected.performClick();
                }
            });

            // passes true as the third argument of onTransferDetail.
            rlRightSendContent.setOnClickListener(v -> {
                if (!isShowSelecter) {
                    onMessageClickListener.onTransferDetail(item, bean, true);
                } else {
                    ivSelected.performClick();
                }
            });

            // Returning false when selection mode is on or no listener is set leaves the event
            // unconsumed, so the normal click can still follow.
            rlRightSendContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowSelecter && onItemLongClickoListener != null) {
                        onItemLongClickoListener.onItemLongClick(v, item, baseViewHolder.layoutPosition());
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Outgoing voice row. It adds the send status and read markers to the shared voice layout.
     */
    public class RightVoiceHolder extends BaseVoiceHolder {
        @BindView(R.id.iv_message_status)
        ImageView ivMessageStatus;

        @BindView(R.id.rl_status)
        RelativeLayout rlStatus;

        @BindView(R.id.tv_have_read)
        TextView tvHaveRead;

        public RightVoiceHolder(View view) {
            super(view);

        }

        @Override
        public void updataView(XBaseViewHolder baseViewHolder, ChatMessageBean item) {
            super.updataView(baseViewHolder, item);
            rlStatus.setVisibility(View.VISIBLE);

            // The peer-read tick takes precedence over every send status.
            if (showPeerReadTick(item)) {
                ivMessageStatus.setImageResource(R.drawable.icon_have_read);
            } else {
                // 0: sending, 1: sent, 2: failed
                switch (item.status) {
                    case 0: {

                        ivMessageStatus.setImageResource(R.drawable.icon_sending);
                        break;
                    }

                    case 1: {
                        ivMessageStatus.setImageResource(R.drawable.icon_have_send);
                        break;
                    }


                    // A retry listener is attached only in the failed state. A tap resends the
                    // same item through the message click listener.
                    case 2: {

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
            }
            // Applies only to conType 101 with a positive read count. The text is formatted as
            // label, space, count, for example "Read 3".
            if (item.conType == 101 && item.groupMsgReadCount > 0) {
                tvHaveRead.setText(getContext().getResources().getString(R.string.group_message_have_read) + " " + item.groupMsgReadCount);
                tvHaveRead.setVisibility(View.GONE);

            } else {
                tvHaveRead.setVisibility(View.GONE);

            }
        }
    }

}
