/*
 * Binds each of the user's P2P order cards: counterparty and guarantee details, a buy or sell tag,
 * a status tag derived from the numeric API status, up to three action buttons, and the avatar and
 * token images. convert fills the row, calls bindStatus, then calls bindActionButton once per
 * action slot, and each button gets its text from labelForAction. Every click handler reads the
 * adapter-wide actionListener and the holder's layout position only when tapped. So the listener
 * may be set after rows are bound, and a tap on a row with a negative position reports nothing.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.P2pMyOrderUi;
import co.jaldalio.chatapp.utils.P2pAvailableActions;
import co.jaldalio.chatapp.utils.P2pAvatars;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;

public class P2pMyOrderAdapter extends BaseQuickAdapter<P2pMyOrderUi, XBaseViewHolder>
        implements LoadMoreModule {

    /**
     * Null until setOnMyOrderActionListener is called; each click handler checks it at tap time,
     * so taps before then are dropped.
     */
    private OnMyOrderActionListener actionListener;

    /**
     * Each callback receives the bound item and its layout position; onActionClick also gets the
     * action constant its button was bound with.
     */
    public interface OnMyOrderActionListener {
        void onActionClick(P2pMyOrderUi ui, int action, int position);
        void onCopyOrderNo(P2pMyOrderUi ui, int position);
        void onGuaranteeClick(P2pMyOrderUi ui, int position);
    }

    public P2pMyOrderAdapter() {
        super(R.layout.item_p2p_my_order);
    }

    public void setOnMyOrderActionListener(OnMyOrderActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected void convert(XBaseViewHolder holder, P2pMyOrderUi item) {
        // Null text fields are passed through nullToEmpty and show as empty strings.
        holder.setText(R.id.tvCounterpartyName, nullToEmpty(item.counterpartyName));
        holder.setText(R.id.tvVolume, nullToEmpty(item.volumeText));
        holder.setText(R.id.tvTradeCount, nullToEmpty(item.tradeCountText));
        holder.setText(R.id.tvDuration, nullToEmpty(item.durationText));
        holder.setText(R.id.tvCryptoAmount, nullToEmpty(item.cryptoAmountText));
        holder.setText(R.id.tvRate, nullToEmpty(item.rateText));
        holder.setText(R.id.tvQuoteAmount, nullToEmpty(item.quoteAmountText));
        holder.setText(R.id.tvOrderNo, nullToEmpty(item.orderId));
        holder.setText(R.id.tvOrderTime, nullToEmpty(item.createTimeText));
        holder.setText(R.id.tvGuaranteeName, nullToEmpty(item.guaranteeName));

        // Both branches set text, color and background, so a recycled row never keeps the previous
        // order's side styling.
        TextView sideTag = holder.getView(R.id.tvSideTag);
        if (item.buySide) {
            sideTag.setText(R.string.p2p_side_buy);
            sideTag.setTextColor(getContext().getColor(R.color._00C464));
            sideTag.setBackgroundResource(R.drawable.shape_p2p_buy_tag_bg);
        } else {
            sideTag.setText(R.string.p2p_side_sell);
            sideTag.setTextColor(getContext().getColor(R.color._FF375F));
            sideTag.setBackgroundResource(R.drawable.shape_p2p_sell_tag_bg);
        }

        TextView tvStatus = holder.getView(R.id.tvOrderStatus);
        // The item root is passed in so bindStatus can also switch the whole card's background for
        // arbitration.
        bindStatus(holder.getItemView(), tvStatus, item);

        LinearLayout llActions = holder.getView(R.id.llActions);
        TextView tvAction = holder.getView(R.id.tvAction);
        TextView tvActionSecondary = holder.getView(R.id.tvActionSecondary);
        TextView tvActionTertiary = holder.getView(R.id.tvActionTertiary);

        // When the item reports no action the whole button row is gone; otherwise each slot
        // decides its own visibility, so a slot holding ACTION_NONE hides while the others show.
        if (!item.hasAnyAction()) {
            llActions.setVisibility(View.GONE);
        } else {
            llActions.setVisibility(View.VISIBLE);
            // Only the first slot is passed primary=true, so only it can get the dark highlighted
            // style.
            bindActionButton(tvAction, item, item.primaryAction, true, holder);
            bindActionButton(tvActionSecondary, item, item.secondaryAction, false, holder);
            bindActionButton(tvActionTertiary, item, item.tertiaryAction, false, holder);
        }

        // Both people's avatars go through P2pAvatars.load with URL, name and user id, while the
        // token icon goes through loadToken.
        P2pAvatars.load(holder.getView(R.id.ivCounterpartyAvatar), item.counterpartyAvatarUrl, item.counterpartyName, item.counterpartyUserId);
        loadToken(holder.getView(R.id.ivTokenIcon), item.tokenIconUrl);
        P2pAvatars.load(holder.getView(R.id.ivGuaranteeAvatar), item.guaranteeAvatarUrl, item.guaranteeName, item.guaranteeUserId);

        View copyNo = holder.getView(R.id.ivCopyOrderNo);
        View llOrderNo = holder.getView(R.id.llOrderNo);
        // One listener serves both the copy icon and the whole order-number row. The item is
        // captured at bind time, but the position is read at tap time, and negative positions are
        // skipped.
        View.OnClickListener copyClick = view -> {
            if (actionListener != null) {
                int pos = holder.layoutPosition();
                if (pos >= 0) actionListener.onCopyOrderNo(item, pos);
            }
        };
        copyNo.setOnClickListener(copyClick);
        llOrderNo.setOnClickListener(copyClick);

        // Guarantee-row taps are reported the same way as copy taps.
        holder.getView(R.id.llGuarantee).setOnClickListener(view -> {
            if (actionListener != null) {
                int pos = holder.layoutPosition();
                if (pos >= 0) actionListener.onGuaranteeClick(item, pos);
            }
        });
    }

    private void bindStatus(View itemRoot, TextView tvStatus, P2pMyOrderUi item) {
        // A null item counts as status 0, which falls to the default branch and shows as waiting.
        int status = item == null ? 0 : item.apiStatus;
        // status 50 is pending arbitration; the card gets a red outline
        boolean arb = status == 50;
        if (itemRoot != null) {
            // Set on every bind, not only for arbitration, so a recycled card loses the red
            // outline when its new status is not 50.
            itemRoot.setBackgroundResource(arb
                    ? R.drawable.shape_20_ff_red_stroke_bg
                    : R.drawable.shape_20_ff_bg);
        }
        // Statuses 10, 20, 25 and 27 show waiting in dark text on the pending tag, and 30 and 40
        // show trading in white. Status 60 shows completed and 70, 80 and 90 show cancelled, both
        // on the done tag. A status such as 35 matches no case and is drawn exactly like 10.
        switch (status) {
            case 10:
            case 20:
            case 25:
            case 27:
                tvStatus.setText(R.string.p2p_status_waiting);
                tvStatus.setBackgroundResource(R.drawable.shape_p2p_status_pending_tag);
                tvStatus.setTextColor(getContext().getColor(R.color._070808));
                break;
            case 30:
            case 40:
                tvStatus.setText(R.string.p2p_status_trading);
                tvStatus.setBackgroundResource(R.drawable.shape_p2p_status_trading_tag);
                tvStatus.setTextColor(getContext().getColor(android.R.color.white));
                break;
            case 50:
                tvStatus.setText(R.string.p2p_status_pending_arbitration);
                tvStatus.setBackgroundResource(R.drawable.shape_p2p_status_arbitration_tag);
                tvStatus.setTextColor(getContext().getColor(android.R.color.white));
                break;
            case 60:
                tvStatus.setText(R.string.p2p_status_completed);
                tvStatus.setBackgroundResource(R.drawable.shape_p2p_status_done_tag);
                tvStatus.setTextColor(getContext().getColor(R.color._070808));
                break;
            case 70:
            case 80:
            case 90:
                tvStatus.setText(R.string.p2p_status_cancelled);
                tvStatus.setBackgroundResource(R.drawable.shape_p2p_status_done_tag);
                tvStatus.setTextColor(getContext().getColor(R.color._070808));
                break;
            default:
                tvStatus.setText(R.string.p2p_status_waiting);
                tvStatus.setBackgroundResource(R.drawable.shape_p2p_status_pending_tag);
                tvStatus.setTextColor(getContext().getColor(R.color._070808));
                break;
        }
    }

    /**
     * ACTION_NONE means no button. Its listener is cleared too, so a recycled hidden button cannot
     * fire an older action.
     */
    private void bindActionButton(TextView tv, P2pMyOrderUi item, int action, boolean primary, XBaseViewHolder holder) {
        // A missing view makes the call a no-op.
        if (tv == null) return;
        if (action == P2pMyOrderUi.ACTION_NONE) {
            tv.setVisibility(View.GONE);
            tv.setOnClickListener(null);
            return;
        }
        tv.setVisibility(View.VISIBLE);
        tv.setText(labelForAction(item, action));
        // primary agree / start / confirm delivery / confirm receipt are highlighted
        if (primary && (action == P2pMyOrderUi.ACTION_AGREE
                || action == P2pMyOrderUi.ACTION_START
                || action == P2pMyOrderUi.ACTION_CONFIRM_DELIVERY
                || action == P2pMyOrderUi.ACTION_CONFIRM_RECEIPT)) {
            // For example ACTION_REJECT in the primary slot, or ACTION_AGREE in a secondary slot,
            // fails this test and gets the grey style instead.
            tv.setBackgroundResource(R.drawable.shape_99_black_bg);
            tv.setTextColor(getContext().getColor(R.color._F7F7FA));
        } else {
            tv.setBackgroundResource(R.drawable.shape_p2p_action_grey_bg);
            tv.setTextColor(getContext().getColor(R.color._070808));
        }
        // Re-set on every bind so the listener carries this item and action; the position is again
        // looked up only when tapped.
        tv.setOnClickListener(v -> {
            if (actionListener != null) {
                int pos = holder.layoutPosition();
                if (pos >= 0) actionListener.onActionClick(item, action, pos);
            }
        });
    }

    /**
     * Returns a string resource id. ACTION_CANCEL reads "remove buyer" only for a seller on a status
     * that P2pAvailableActions accepts, and "cancel order" otherwise. Unlisted actions, 7
     * included, get the "view chat" label.
     */
    private int labelForAction(P2pMyOrderUi item, int action) {
        switch (action) {
            case P2pMyOrderUi.ACTION_CANCEL:
                // A null item or a buyer-side item always gets the plain cancel label.
                if (item != null && item.sellerSide
                        && P2pAvailableActions.isSellerRemoveBuyerStatus(item.apiStatus)) {
                    return R.string.p2p_session_remove_buyer;
                }
                return R.string.p2p_cancel_order;
            case P2pMyOrderUi.ACTION_AGREE:
                return R.string.p2p_session_agree;
            case P2pMyOrderUi.ACTION_REJECT:
                return R.string.p2p_reject;
            case P2pMyOrderUi.ACTION_START:
                return R.string.p2p_session_start;
            case P2pMyOrderUi.ACTION_APPEAL:
                return R.string.p2p_session_apply_arbitration;
            case P2pMyOrderUi.ACTION_CONFIRM_RECEIPT:
                return R.string.p2p_confirm_receipt;
            case P2pMyOrderUi.ACTION_REPUBLISH:
                return R.string.p2p_republish;
            case P2pMyOrderUi.ACTION_SHARE:
                return R.string.p2p_share_poster;
            case P2pMyOrderUi.ACTION_CONFIRM_DELIVERY:
                return R.string.p2p_session_confirm_delivery;
            case P2pMyOrderUi.ACTION_WITHDRAW_APPLY:
                return R.string.p2p_withdraw_apply;
            default:
                return R.string.p2p_view_chat;
        }
    }

    private void loadToken(ImageView iv, String url) {
        if (TextUtils.isEmpty(url)) {
            // Clearing first cancels any load still pending on this recycled view, so it cannot
            // later replace the default icon.
            Glide.with(iv).clear(iv);
            iv.setImageResource(R.drawable.icon_p2p_token_usdt);
            return;
        }
        // The default token icon doubles as placeholder and error image, so a slow or failed load
        // still shows it.
        Glide.with(iv)
                .load(url)
                .placeholder(R.drawable.icon_p2p_token_usdt)
                .error(R.drawable.icon_p2p_token_usdt)
                .into(iv);
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
