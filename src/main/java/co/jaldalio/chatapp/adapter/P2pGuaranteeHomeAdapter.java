/*
 * Renders guarantee order cards in a paged list and sends their button taps to one optional
 * listener. For each row, convert fills the text fields, then bindStatus, bindEarn and bindActions
 * each read item.apiStatus to pick the status tag, the earnings colors and which buttons show, so
 * a status code must be handled the same way in all three. Click handlers are reattached on every
 * bind and capture that bind's item. Each handler drops the tap when no listener is set or when
 * the holder's layout position is negative.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.P2pGuaranteeOrderUi;
import co.jaldalio.chatapp.utils.P2pAvatars;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;

/**
 * 担保商家订单列表。
 */
public class P2pGuaranteeHomeAdapter extends BaseQuickAdapter<P2pGuaranteeOrderUi, XBaseViewHolder>
        implements LoadMoreModule {

    /**
     * Each callback gets the bound item and the holder's layout position read at tap time.
     */
    public interface OnGuaranteeOrderActionListener {
        void onCopyOrderNo(P2pGuaranteeOrderUi item, int position);

        void onRejectClick(P2pGuaranteeOrderUi item, int position);

        void onAcceptClick(P2pGuaranteeOrderUi item, int position);

        void onViewChatClick(P2pGuaranteeOrderUi item, int position);
    }

    @Nullable
    private OnGuaranteeOrderActionListener actionListener;

    public P2pGuaranteeHomeAdapter() {
        super(R.layout.item_p2p_guarantee_order);
    }

    public void setOnGuaranteeOrderActionListener(@Nullable OnGuaranteeOrderActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected void convert(XBaseViewHolder holder, P2pGuaranteeOrderUi item) {
        holder.setText(R.id.tvCounterpartyName, nullToEmpty(item.counterpartyName));
        holder.setText(R.id.tvVolume, nullToEmpty(item.volumeText));
        holder.setText(R.id.tvTradeCount, nullToEmpty(item.tradeCountText));
        holder.setText(R.id.tvDuration, nullToEmpty(item.durationText));
        holder.setText(R.id.tvCryptoAmount, nullToEmpty(item.cryptoAmountText));
        holder.setText(R.id.tvRate, nullToEmpty(item.rateText));
        holder.setText(R.id.tvQuoteAmount, nullToEmpty(item.quoteAmountText));
        holder.setText(R.id.tvOrderNo, nullToEmpty(item.orderId));
        holder.setText(R.id.tvOrderTime, nullToEmpty(item.createTimeText));
        holder.setText(R.id.tvExpectedEarn, nullToEmpty(item.expectedEarnText));
        // The side tag is hidden on every bind, so no card in this list shows it.
        final TextView tvSideTag = holder.getView(R.id.tvSideTag);
        tvSideTag.setVisibility(View.GONE);

        TextView tvStatus = holder.getView(R.id.tvOrderStatus);
        // The item view is passed in so the whole card background can change, not only the tag.
        bindStatus(holder.getItemView(), tvStatus, item);

        TextView tvEarnLabel = holder.getView(R.id.tvExpectedEarnLabel);
        TextView tvEarnValue = holder.getView(R.id.tvExpectedEarn);
        bindEarn(tvEarnLabel, tvEarnValue, item);

        bindActions(holder, item);

        P2pAvatars.load(holder.getView(R.id.ivCounterpartyAvatar), item.counterpartyAvatarUrl, item.counterpartyName, item.counterpartyUserId);
        loadToken(holder.getView(R.id.ivTokenIcon), item.tokenIconUrl);

        // One listener serves both the copy icon and the whole order number row, so a tap on
        // either reports onCopyOrderNo.
        View.OnClickListener copyListener = v -> {
            if (actionListener == null) return;
            // The position is read at tap time rather than bind time, so it reflects any moves
            // since the row was bound.
            int pos = holder.layoutPosition();
            if (pos < 0) return;
            actionListener.onCopyOrderNo(item, pos);
        };
        holder.getView(R.id.ivCopyOrderNo).setOnClickListener(copyListener);
        holder.getView(R.id.llOrderNo).setOnClickListener(copyListener);

        // Listeners are reset on each bind, so a recycled view never reports the item it showed
        // before.
        holder.getView(R.id.tvReject).setOnClickListener(v -> {
            if (actionListener == null) return;
            int pos = holder.layoutPosition();
            if (pos < 0) return;
            actionListener.onRejectClick(item, pos);
        });
        holder.getView(R.id.tvAccept).setOnClickListener(v -> {
            if (actionListener == null) return;
            int pos = holder.layoutPosition();
            if (pos < 0) return;
            actionListener.onAcceptClick(item, pos);
        });
        holder.getView(R.id.tvViewChat).setOnClickListener(v -> {
            if (actionListener == null) return;
            int pos = holder.layoutPosition();
            if (pos < 0) return;
            actionListener.onViewChatClick(item, pos);
        });
    }

    /**
     * Shows Reject and Accept when item.canAct() is true, and otherwise shows one chat button
     * whose text and colors follow apiStatus. The action row itself is always visible.
     */
    private void bindActions(XBaseViewHolder holder, P2pGuaranteeOrderUi item) {
        View llActions = holder.getView(R.id.llActions);
        TextView tvReject = holder.getView(R.id.tvReject);
        TextView tvAccept = holder.getView(R.id.tvAccept);
        TextView tvViewChat = holder.getView(R.id.tvViewChat);
        boolean canAct = item != null && item.canAct();

        llActions.setVisibility(View.VISIBLE);
        tvReject.setVisibility(canAct ? View.VISIBLE : View.GONE);
        tvAccept.setVisibility(canAct ? View.VISIBLE : View.GONE);
        tvViewChat.setVisibility(canAct ? View.GONE : View.VISIBLE);

        // When canAct is true the chat button is hidden, so its text and colors keep whatever was
        // last set.
        if (!canAct && item != null) {
            // This set is the five codes that bindStatus tags as trading, plus 50; these get the
            // dark button and every other code gets the grey one. For example, status 60 gives a
            // grey button labeled p2p_view_chat.
            boolean trading = item.apiStatus == 20 || item.apiStatus == 25 || item.apiStatus == 27
                    || item.apiStatus == 30 || item.apiStatus == 40 || item.apiStatus == 50;
            // Only code 50 changes the label, to the arbitration string, while still using the
            // dark style.
            if (item.apiStatus == 50) {
                tvViewChat.setText(R.string.p2p_status_arbitration);
            } else {
                tvViewChat.setText(R.string.p2p_view_chat);
            }
            if (trading) {
                tvViewChat.setBackgroundResource(R.drawable.shape_99_black_bg);
                tvViewChat.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color._F7F7FA));
            } else {
                tvViewChat.setBackgroundResource(R.drawable.shape_p2p_action_grey_bg);
                tvViewChat.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color._070808));
            }
        }
    }

    /**
     * A null item is treated as status 0, which falls to the default branch.
     */
    private void bindStatus(View cardRoot, TextView tv, P2pGuaranteeOrderUi item) {
        int os = item == null ? 0 : item.apiStatus;
        // Code 50 is the only one that switches the card to the red-stroke background. Every other
        // code resets it to the plain one, which a recycled card needs.
        boolean disputeCard = os == 50;
        if (cardRoot != null) {
            cardRoot.setBackgroundResource(disputeCard ? R.drawable.shape_20_ff_red_stroke_bg : R.drawable.shape_20_ff_bg);
        }
        // Each branch sets text, background and color together, so a recycled tag never mixes
        // styles from two codes.
        switch (os) {
            case 10:
                tv.setText(R.string.p2p_status_pending);
                tv.setBackgroundResource(R.drawable.shape_p2p_status_pending_tag);
                tv.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color._070808));
                break;
            case 20:
            case 25:
            case 27:
            case 30:
            case 40:
                tv.setText(R.string.p2p_status_trading);
                tv.setBackgroundResource(R.drawable.shape_p2p_status_trading_tag);
                tv.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), android.R.color.white));
                break;
            case 50:
                tv.setText(R.string.p2p_status_pending_arbitration);
                tv.setBackgroundResource(R.drawable.shape_p2p_status_arbitration_tag);
                tv.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), android.R.color.white));
                break;
            case 70:
            case 80:
            case 90:
                tv.setText(R.string.p2p_status_cancelled);
                tv.setBackgroundResource(R.drawable.shape_p2p_status_done_tag);
                tv.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color._070808));
                break;
            case 60:
                tv.setText(R.string.p2p_status_completed);
                tv.setBackgroundResource(R.drawable.shape_p2p_status_done_tag);
                tv.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color._070808));
                break;
            // Any code not listed above, such as 0, looks the same as 10.
            default:
                tv.setText(R.string.p2p_status_pending);
                tv.setBackgroundResource(R.drawable.shape_p2p_status_pending_tag);
                tv.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color._070808));
                break;
        }
    }

    /**
     * The label defaults to the expected-earn text with a blue value. Code 60 switches the label
     * to earned, and 70, 80 and 90 switch it to expired with a grey value; for example, status 80
     * shows p2p_earn_expired with a _8E8E92 value. The label color is _8E8E92 in every case.
     */
    private void bindEarn(TextView tvLabel, TextView tvValue, P2pGuaranteeOrderUi item) {
        int os = item == null ? 0 : item.apiStatus;
        int labelRes = R.string.p2p_expected_earn;
        int valueColorRes = R.color._2587FF;
        if (os == 60) {
            labelRes = R.string.p2p_earned;
        } else if (os == 70 || os == 80 || os == 90) {
            labelRes = R.string.p2p_earn_expired;
            valueColorRes = R.color._8E8E92;
        }
        // Either view may be null, and each is styled only when present.
        if (tvLabel != null) {
            tvLabel.setText(labelRes);
            tvLabel.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color._8E8E92));
        }
        if (tvValue != null) {
            tvValue.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), valueColorRes));
        }
    }

    /**
     * An empty or null URL sets the USDT icon directly, without a Glide request.
     */
    private void loadToken(ImageView iv, String url) {
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(R.drawable.icon_p2p_token_usdt);
            return;
        }
        // Placeholder and error both use the USDT icon, so a failed load looks the same as a
        // missing URL.
        Glide.with(iv).load(url).placeholder(R.drawable.icon_p2p_token_usdt).error(R.drawable.icon_p2p_token_usdt).into(iv);
    }

    /**
     * Keeps setText from receiving null, so each text field shows empty text instead.
     */
    @NonNull
    private static String nullToEmpty(@Nullable String text) {
        return text == null ? "" : text;
    }
}
