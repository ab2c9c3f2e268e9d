package co.jaldalio.chatapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.AddGroupModel;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageP2pOrderBean;
import co.jaldalio.chatapp.model.NewMemberAddModel;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.SystemTypeBody;
import co.jaldalio.chatapp.model.WithdrawModel;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.P2pGroupOrderCards;
import co.jaldalio.chatapp.utils.P2pOrderStatusText;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.TextWithIconUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;

/**
 * Multi-type chat adapter over ChatMessageBean rows; message cards, system tips and P2P order
 * cards are bound from each row's JSON body.
 */
public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageBean, XBaseViewHolder> {
    private OnItemLongClickListener onItemLongClickoListener;

    /**
     * While true, P2P order cards ignore taps and long presses. Both listeners read this flag at
     * event time, so toggling it takes effect without rebinding.
     */
    private boolean isShowSelecter = false;

    private OnMessageClickListener onMessageClickListener;

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, ChatMessageBean bean, int position);

        void onLeffUserIconClick(GroupMember userBean);
    }

    /**
     * Binds one P2P order card. A null bean parses as an empty body. Fields missing from the
     * message are filled from the cached order for the same order number.
     */
    private void bindP2pOrderCard(XBaseViewHolder holder, final ChatMessageBean bean, View root,
                                  ImageView tokenIcon, ImageView fiatIcon, TextView cryptoText,
                                  TextView fiatText, TextView statusText) {
        MessageP2pOrderBean details = MessageP2pOrderBean.parse(bean == null ? "" : bean.body);
        String orderNo = details.resolveOrderNo();
        P2pOrder cached = P2pGroupOrderCards.get(orderNo);
        if (cached != null) {
            details.fillFrom(cached);
        }
        // A fetch is requested only when an order number exists and the amount or fiat amount is
        // still empty after the cache fill. Its callback refreshes every visible card for that
        // order.
        if (!TextUtils.isEmpty(orderNo) && (TextUtils.isEmpty(details.amount)
                || TextUtils.isEmpty(details.fiat_amount))) {
            P2pGroupOrderCards.ensure(orderNo, this::refreshP2pOrderCards);
        }
        cryptoText.setText(formatP2pCardCrypto(details.amount, details.token_symbol));
        fiatText.setText(formatP2pCardFiat(details.fiat_amount, details.fiat_currency));
        bindP2pCardStatus(statusText, details);
        bindP2pCardIcon(tokenIcon, details.token_icon, 0);
        bindP2pCardIcon(fiatIcon, details.fiat_icon, R.drawable.icon_p2p_order_fiat);
        View.OnClickListener openDetail = v -> {
            if (isShowSelecter) return;
            if (onMessageClickListener != null) {
                onMessageClickListener.onP2pOrderClick(details);
            }
        };
        // Clips children to the background's outline so the card contents follow its shape.
        root.setClipToOutline(true);
        root.setOnClickListener(openDetail);
        root.setOnLongClickListener(v -> {
            if (isShowSelecter) return false;
            if (onItemLongClickoListener != null) {
                // The position is read when the long press happens, not when the card was bound,
                // so it stays correct after rows shift.
                onItemLongClickoListener.onItemLongClick(v, bean, holder.layoutPosition());
                return true;
            }
            return false;
        });
    }

    /**
     * Amount and symbol are joined without a space, e.g. "12.5" and "USDT-TRC20" give "12.5USDT".
     * An empty amount shows "--USDT", or just "--" when there is also no symbol.
     */
    private static String formatP2pCardCrypto(String cryptoAmount, String tokenSymbol) {
        String symbol = displayP2pTokenSymbol(tokenSymbol);
        if (TextUtils.isEmpty(cryptoAmount)) {
            return TextUtils.isEmpty(symbol) ? "--" : "--" + symbol;
        }
        return TextUtils.isEmpty(symbol) ? cryptoAmount : cryptoAmount + symbol;
    }

    /**
     * Amount and currency are joined with a space, e.g. "100" and "USD" give "100 USD". An empty
     * amount shows "-- USD", or "--" when the currency is also empty.
     */
    private static String formatP2pCardFiat(String fiatAmount, String fiatCurrency) {
        if (TextUtils.isEmpty(fiatAmount)) {
            return TextUtils.isEmpty(fiatCurrency) ? "--" : "-- " + fiatCurrency;
        }
        return TextUtils.isEmpty(fiatCurrency) ? fiatAmount : fiatAmount + " " + fiatCurrency;
    }

    /**
     * Keeps the text before the first dash, e.g. "USDT-TRC20" becomes "USDT". A leading dash
     * (index 0) or no dash returns the symbol unchanged.
     */
    private static String displayP2pTokenSymbol(String tokenSymbol) {
        if (TextUtils.isEmpty(tokenSymbol)) return "";
        int dash = tokenSymbol.indexOf('-');
        return dash > 0 ? tokenSymbol.substring(0, dash) : tokenSymbol;
    }

    /**
     * The badge is hidden whenever terminalBadge returns empty text. Null details are passed as
     * status 0 and an empty status code.
     */
    private void bindP2pCardStatus(TextView statusText, MessageP2pOrderBean details) {
        if (statusText == null) return;
        String status = P2pOrderStatusText.terminalBadge(
                statusText.getContext(),
                details == null ? 0 : details.status,
                details == null ? "" : details.status_code,
                null);
        statusText.setText(status);
        statusText.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
    }

    private void bindP2pCardIcon(ImageView imageView, String iconUrl, int fallbackResId) {
        if (imageView == null) return;
        // With no URL the view is set to the fallback or cleared. This keeps a recycled view from
        // showing the previous row's icon.
        if (TextUtils.isEmpty(iconUrl)) {
            if (fallbackResId != 0) {
                imageView.setImageResource(fallbackResId);
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        Glide.with(imageView.getContext())
                .load(OssNetManager.getOssUrl(iconUrl))
                .into(imageView);
    }

    /**
     * Public entry for order updates from outside the adapter; an empty order number is ignored.
     */
    public void notifyP2pOrderChanged(String orderNo) {
        refreshP2pOrderCards(orderNo);
    }

    /**
     * Refreshes every P2P order card row whose body resolves to the given order number. Duplicate
     * cards for one order are all refreshed.
     */
    private void refreshP2pOrderCards(String orderNo) {
        if (TextUtils.isEmpty(orderNo)) return;
        List<ChatMessageBean> chatData = getData();
        if (chatData == null || chatData.isEmpty()) return;
        final RecyclerView recycler = getRecyclerView();
        // The task rereads getData() when it runs, since the list may change between posting and
        // running.
        final Runnable refreshTask = () -> {
            List<ChatMessageBean> currentData = getData();
            if (currentData == null || currentData.isEmpty()) return;
            boolean refreshed = false;
            for (int i = 0; i < currentData.size(); i++) {
                ChatMessageBean item = currentData.get(i);
                // P2P 訂單卡片的訊息類型
                if (item == null || (item.type != 2220 && item.type != 1220)) {
                    continue;
                }
                MessageP2pOrderBean card = MessageP2pOrderBean.parse(item.body);
                if (!TextUtils.equals(orderNo, card.resolveOrderNo())) continue;
                notifyItemChanged(i);
                refreshed = true;
            }
            // After any row changes, running item animations are ended and a layout is requested
            // on a later pass, so the refreshed cards are drawn at once.
            if (refreshed && recycler != null) {
                recycler.post(() -> {
                    if (recycler.getItemAnimator() != null) {
                        recycler.getItemAnimator().endAnimations();
                    }
                    recycler.requestLayout();
                });
            }
        };
        // Posting delays the notifications to the next main-loop pass, outside any layout in
        // progress. Without a RecyclerView the task runs immediately.
        if (recycler != null) {
            recycler.post(refreshTask);
        } else {
            refreshTask.run();
        }
    }

    private void updateWalletSwapStyle(int swapState, String tips, RelativeLayout bgLayout,
                                       RelativeLayout leftKlayout, TextView tvTips) {
        // The normal style needs both swapState 0 and non-empty tips; anything else gets the
        // recall colors and background.
        boolean isSwapNormal = swapState == 0 && !TextUtils.isEmpty(tips);
        bgLayout.setBackgroundResource(isSwapNormal ? R.drawable.shape_18_swap_bg
                : R.drawable.shape_18_swap_recall_bg);


        leftKlayout.setBackgroundColor(ContextCompat.getColor(getContext(), isSwapNormal ? R.color.swap_center_color : R.color.swap_center_recall_color));
        tvTips.setTextColor(ContextCompat.getColor(getContext(), isSwapNormal ? R.color.allways_color : R.color.fragment_personal_nick_name));

    }


    private String makeSeekbarDuration(int time) {

        int second = time / 1000;
        int minute = time / 1000 / 60;
        if (minute == 1) {
            return "1:00";
        } else {
            return minute + ":" + (second < 10 ? ("0" + second) : second);
        }
    }

    private int dealProcess(int process, int min, int max) {
        if (process > min)
            process = min;
        if (process < max)
            process = max;
        return process;
    }

    /**
     * 依紅包狀態回傳提示文字資源：2 依旗標回傳已領完或已領取；3 已逾期；4 已領取；
     * 其餘沿用 red_packet_card_label。
     */
    private int redPacketStatusLabel(int status, boolean isMine) {
        switch (status) {
            case 4:
                return R.string.red_packet_status_received;
            case 2:
                return isMine ? R.string.red_packet_all_claimed : R.string.red_packet_status_received;
            case 3:
                return R.string.red_packet_expired;
            case 1:
            default:
                return R.string.red_packet_card_label;
        }
    }

    // ==================== ViewHolders ====================

    public class TextTipsHolder extends BaseViewHolder {
        @BindView(R.id.tv_text)
        TextView tvText;

        @BindView(R.id.rl_item)
        RelativeLayout rlItem;

        public TextTipsHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * The body is shown as plain text.
         */
        public void updataView(BaseViewHolder baseViewHolder, ChatMessageBean bean) {
            setTipsTextFontSize(tvText);
            tvText.setText(bean.body);
        }
    }

    public class SystemTipsHolder extends BaseViewHolder {
        @BindView(R.id.iv_black_list)
        ImageView ivBlackList;

        @BindView(R.id.tv_text)
        TextView tvText;

        public SystemTipsHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Parses the body as SystemTypeBody on every bind and dispatches on systemType; unknown
         * types show content as-is. myId falls back to an empty string when no userId is stored.
         */
        public void updataView(BaseViewHolder baseViewHolder, ChatMessageBean bean) {
            setTipsTextFontSize(tvText);
            Log.e("splash", "conId = " + bean.conId);
            SystemTypeBody systemTypeBean = new Gson().fromJson(bean.body, SystemTypeBody.class);
            String myId = SharedPrefsHelper.getValue("userId", "");
            switch (systemTypeBean.systemType) {
                case 0:
                    withDraw(systemTypeBean, myId);
                    break;
                case 1:
                    friendVerify(systemTypeBean, myId, bean.receiverId);
                    break;
                case 2:
                    addGroup(systemTypeBean, myId);
                    break;
                case 3:
                    newMemberAdd(systemTypeBean, myId);
                    break;
                case 4:
                    memberRemove(systemTypeBean, myId);
                    break;
                case 6:
                    groupCreaterChange(systemTypeBean, myId);
                    break;
                case 7:
                    exitGroup(systemTypeBean, myId);
                    break;
                case 9:
                    memberBeRemoved(systemTypeBean, myId);
                    break;
                case 10:
                    groupIconChange(systemTypeBean, myId);
                    break;
                case 11:
                    announcementChange(systemTypeBean, myId);
                    break;
                case 12:
                    grooupNameChange(systemTypeBean, myId);
                    break;
                case 13:
                    // 已封鎖
                    friendInBlackList(systemTypeBean, myId, bean.receiverId);
                    break;
                case 31:
                    agreeFriendRequest(systemTypeBean, myId);
                    break;
                case 33:
                case 38:
                case 39:
                    // These types get the raw body, not systemTypeBean.content.
                    groupCallStart(bean.body, myId);
                    break;
                case 37:
                    // STAR 消耗提示：依 conId 選擇圖片或音樂機器人的文案
                    String starTips = tvText.getContext().getResources().getString(R.string.star_cost_tips);
                    if (bean.conId == null) break;
                    // Only these two conIds change the text; any other conId keeps the generic
                    // star_cost_tips text.
                    switch (bean.conId) {
                        case "LUMOFireverseBot":
                            starTips = tvText.getContext().getResources().getString(R.string.star_music_tips);
                            break;
                        case "LUMOImageBot":
                            starTips = tvText.getContext().getResources().getString(R.string.star_image_tips);
                            break;
                    }
                    TextWithIconUtil.setTextWithIcon(tvText, starTips, systemTypeBean.content, R.drawable.icon_chat_star_small);
                    break;
                case 40:
                    // 紅包領取提示
                    redPacketReceiveTip(bean.body, systemTypeBean.content);
                    break;
                case 34:
                    tvText.setText(systemTypeBean.content);
                    break;
                case 35:
                case 36:
                    tvText.setText(systemTypeBean.content);
                    break;
                default:
                    tvText.setText(systemTypeBean.content);
                    break;
            }
        }

        /**
         * 紅包領取提示：文案依 body 內 byMe 決定，前置 {@code icon_rp_receive_tip} 圖示。
         */
        private void redPacketReceiveTip(String body, String senderName) {
            setTipsTextFontSize(tvText, 2);
            boolean byMe = false;
            try {
                // A missing, non-boolean or unparsable byMe leaves byMe false, so the "by other"
                // text is used.
                JsonObject extra = JsonParser.parseString(body).getAsJsonObject();
                byMe = extra.has("byMe") && extra.get("byMe").getAsBoolean();
            } catch (Exception ignore) {
            }
            Context context = tvText.getContext();
            String rpWord = context.getString(R.string.rp_receive_tip_word);
            String message;
            if (byMe) {
                message = context.getString(R.string.rp_receive_tip_by_me,
                        senderName == null ? "" : senderName, rpWord);
            } else {
                message = context.getString(R.string.rp_receive_tip_by_other,
                        senderName == null ? "" : senderName, rpWord);
            }
            // icon 為裝飾（不可點）置於文字前，rp_receive_tip_word 另上色
            SpannableStringBuilder tipBuilder = new SpannableStringBuilder("\uFFFC").append(message);
            String text = tipBuilder.toString();
            // Uses the last occurrence, so a sender name containing the same word does not take
            // the color.
            int pos = text.lastIndexOf(rpWord);
            if (pos > 0) {
                tipBuilder.setSpan(new ForegroundColorSpan(0xFFFF6F23), pos,
                        pos + rpWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            Drawable icon = ContextCompat.getDrawable(context, R.drawable.icon_rp_receive_tip);
            if (icon != null) {
                float density = context.getResources().getDisplayMetrics().density;
                int textGapPx = Math.round(4f * density);
                // 文字與 icon 再相距 4dp（InsetDrawable 於 icon 右側加透明間距）；ImageSpan 本身垂直置中
                InsetDrawable withGap = new InsetDrawable(icon, 0, 0, textGapPx, 0);
                // Bounds use 12 x 15.16 dp plus the gap. E.g. at density 2 the gap is 8 px, the
                // width 8 + 24 = 32 px and the height round(30.32) = 30 px.
                withGap.setBounds(0, 0, textGapPx + Math.round(12f * density), Math.round(15.16f * density));
                tipBuilder.setSpan(new ImageSpan(withGap, ImageSpan.ALIGN_CENTER),
                        0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Without a drawable the placeholder is removed, so no stray character shows; the
                // color span moves with the remaining text.
                tipBuilder.delete(0, 1);
            }
            tvText.setText(tipBuilder);
        }

        private void showThisVersationNotSupport() {
            tvText.setText(getContext().getString(R.string.this_versation_not_support));
        }

        private void withDraw(SystemTypeBody systemTypeBean, String myId) {
            WithdrawModel withdraw = new Gson().fromJson(systemTypeBean.content, WithdrawModel.class);
            // When c_type is 101, a message withdrawn by someone else names them by groupMark;
            // otherwise a generic text is used.
            if (withdraw.c_type != 101) {
                tvText.setText(withdraw.uid.equals(myId) ? getContext().getResources().getString(R.string.you_have_withdrawn_one_message) : getContext().getResources().getString(R.string.the_other_side_withdrawn_one_message));
            } else {
                tvText.setText(withdraw.uid.equals(myId) ? getContext().getResources().getString(R.string.you_have_withdrawn_one_message) : withdraw.groupMark + " " + getContext().getResources().getString(R.string.withdrawn_one_message));
            }
        }

        /**
         * A null model renders empty text. For addType 1 or 3 the tip uses the stored own
         * nickname; other types list the inviter and invitees as clickable names.
         */
        private void addGroup(SystemTypeBody systemTypeBean, String myId) {
            AddGroupModel addGroup = new Gson().fromJson(systemTypeBean.content, AddGroupModel.class);
            SpannableStringBuilder tips = new SpannableStringBuilder();
            if (addGroup == null) {
                tvText.setText(tips);
                return;
            }
            if (addGroup.addType == 1 || addGroup.addType == 3) {
                tips.append(SharedPrefsHelper.getValue("nickName", ""));
                tips.append(getContext().getResources().getString(R.string.join_group_chat));
            } else {
                if (myId.equals(addGroup.inviter)) {
                    tips.append(getContext().getResources().getString(R.string.you_invite));
                    // When the inviter is me, no extra id is skipped. Otherwise the inviter is
                    // skipped so they are not named twice.
                    appendJoinNames(tips, addGroup.userList, myId, null);
                } else {
                    // 邀請者名稱可點
                    appendClickableName(tips, joinMemberName(addGroup.inviter, addGroup.inviterNickName, inviterLumoId(addGroup)), addGroup.inviter);
                    tips.append(getContext().getResources().getString(R.string.invite_you_and));
                    appendJoinNames(tips, addGroup.userList, myId, addGroup.inviter);
                }
                tips.append(getContext().getResources().getString(R.string.join_group_chat));
            }
            // ClickableSpan clicks only fire with LinkMovementMethod set on the TextView.
            tvText.setMovementMethod(LinkMovementMethod.getInstance());
            tvText.setText(tips);
        }

        /**
         * Skips null entries, self, skipId and members with an empty display name. "、" is added
         * only between appended names, so skipped members leave no stray separator.
         */
        private void appendJoinNames(SpannableStringBuilder tips, List<GroupMember> users, String myId, String skipId) {
            if (users == null) return;
            int count = 0;
            for (GroupMember u : users) {
                if (u == null) continue;
                if (myId.equals(u.userId)) continue;           // 跳過自己
                if (skipId != null && skipId.equals(u.userId)) continue;
                String name = joinMemberName(u.userId, u.nickName, u.umiId);
                if (TextUtils.isEmpty(name)) continue;
                if (count > 0) tips.append("、");
                appendClickableName(tips, name, u.userId);
                count++;
            }
        }

        /**
         * 可點名稱：點擊時以 userId 回呼 onUserIconClick。
         */
        private void appendClickableName(SpannableStringBuilder tips, String name, final String userId) {
            if (TextUtils.isEmpty(name)) return;
            SpannableString span = new SpannableString(name);
            span.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(getContext(), R.color._2587FF));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (onMessageClickListener != null && !TextUtils.isEmpty(userId)) {
                        onMessageClickListener.onUserIconClick(userId);
                    }
                }
            }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tips.append(span);
        }

        private void newMemberAdd(SystemTypeBody systemTypeBean, String myId) {
            NewMemberAddModel newMemberAdd = new Gson().fromJson(systemTypeBean.content, NewMemberAddModel.class);
            SpannableStringBuilder tips = new SpannableStringBuilder();
            if (newMemberAdd == null) {
                tvText.setText(tips);
                return;
            }
            if (newMemberAdd.addType == 2 || newMemberAdd.addType == 4) {
                if (myId.equals(newMemberAdd.inviter)) {
                    tips.append(getContext().getResources().getString(R.string.you));
                } else {
                    // 邀請者名稱可點
                    String inviterName = joinMemberName(newMemberAdd.inviter, newMemberAdd.inviterNickName, newMemberAdd.inviterUmiId);
                    if (!TextUtils.isEmpty(inviterName)) {
                        SpannableString clickable = new SpannableString(inviterName);
                        clickable.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(ContextCompat.getColor(getContext(), R.color._2587FF));
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View widget) {
                                onMessageClickListener.onUserIconClick(newMemberAdd.inviter);
                            }
                        }, 0, clickable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tips.append(clickable);
                    }
                }
                tips.append(getContext().getResources().getString(R.string.chat_invite));
            }
            // Self is skipped and "、" separates only names actually appended; the join text is
            // appended even when no names were added.
            if (newMemberAdd.newMemberInfos != null) {
                // 新增成員名稱可點；跳過自己
                int joined = 0;
                for (int i = 0; i < newMemberAdd.newMemberInfos.size(); i++) {
                    GroupMember userBean = newMemberAdd.newMemberInfos.get(i);
                    if (userBean != null && !myId.equals(userBean.userId)) {
                        String memberName = joinMemberName(userBean.userId, userBean.nickName, userBean.umiId);
                        if (TextUtils.isEmpty(memberName)) continue;
                        if (joined > 0) tips.append("、");
                        SpannableString clickable = new SpannableString(memberName);
                        clickable.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(ContextCompat.getColor(getContext(), R.color._2587FF));
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View widget) {
                                onMessageClickListener.onUserIconClick(userBean.userId);
                            }
                        }, 0, clickable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tips.append(clickable);
                        joined++;
                    }
                }
            }
            tips.append(getContext().getResources().getString(R.string.join_group_chat));

            // Needed for the ClickableSpan names to respond to taps.
            tvText.setMovementMethod(LinkMovementMethod.getInstance());
            tvText.setText(tips);
        }

    }

}
