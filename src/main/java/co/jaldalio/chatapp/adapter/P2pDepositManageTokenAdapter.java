/*
 * Binds one deposit card per token, then an add-currency card at the end, and sends taps to an
 * OnTokenActionListener. convert first sets each row's width. It then either wires the add card's
 * click, or fills the token card's amounts, pay-deposit state, enabled tag, icon and tap targets.
 * The add card does not size itself to match the token cards. After a bind, a posted pass finds
 * the first laid-out token card among the RecyclerView's children and copies its height onto the
 * add cards. When pendingPay is set, a card shows the pay button instead of its total, and taps on
 * available and withdrawable also report as pay-deposit clicks.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.P2pDepositManageTokenUi;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

/**
 * 保证金币种适配器：币种卡片 + 末尾「新增币种」占位卡。
 * 币种卡宽 300dp，新增卡与币种卡等高。
 */
public class P2pDepositManageTokenAdapter extends BaseMultiItemQuickAdapter<P2pDepositManageTokenUi, XBaseViewHolder> {

    /** 币种卡宽度 dp */
    private static final int TOKEN_CARD_WIDTH_DP = 300;

    /**
     * This is a start margin placed before every card except the first token card. Cards never get
     * an end margin.
     */
    private final int cardGapPx;

    /**
     * May stay null. Every click handler reads it when tapped, not when bound, so a listener set
     * after binding still receives clicks, and a null listener makes taps do nothing.
     */
    private OnTokenActionListener actionListener;

    public interface OnTokenActionListener {
        void onAddCurrency();
        void onPayDepositClick(P2pDepositManageTokenUi item);
        /** 可用点击：待缴纳保证金时与缴纳同义 */
        void onAvailableClick(P2pDepositManageTokenUi item);
        /** 可提点击：待缴纳保证金时与缴纳同义 */
        void onWithdrawableClick(P2pDepositManageTokenUi item);
    }

    /**
     * @param cardGapPx 相邻卡片之间的间距（px）
     */
    public P2pDepositManageTokenAdapter(int cardGapPx) {
        super();
        this.cardGapPx = cardGapPx;
        // TYPE_TOKEN is a token card and TYPE_ADD is the trailing add card. convert, the width rules and
        // the height sync all rely on these values.
        addItemType(P2pDepositManageTokenUi.TYPE_TOKEN, R.layout.item_p2p_deposit_manage_token);
        addItemType(P2pDepositManageTokenUi.TYPE_ADD, R.layout.item_p2p_deposit_manage_add);
    }

    public void setOnTokenActionListener(OnTokenActionListener listener) {
        this.actionListener = listener;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    @Override
    protected void convert(@NonNull XBaseViewHolder holder, P2pDepositManageTokenUi item) {
        // Clips the card's content to the item view's outline.
        holder.getItemView().setClipToOutline(true);
        // Width is set before the type branch, so both card kinds are resized on every bind,
        // including recycled views that last held the other position.
        applyItemWidth(holder, item);

        if (item.getItemType() == P2pDepositManageTokenUi.TYPE_ADD) {
            holder.getItemView().setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onAddCurrency();
                }
            });
            // When the add card is the only item there is no token card to copy a height from.
            // applyItemWidth has already made that lone add card full width with wrap-content
            // height.
            if (getData().size() > 1) {
                syncAddCardHeight(holder);
            }
            return;
        }

        holder.setText(R.id.tvTokenSymbol, nullToEmpty(item.symbol));
        holder.setText(R.id.tvTotalAmount, nullToEmpty(item.totalAmountText));
        holder.setText(R.id.tvTotalUnit, nullToEmpty(item.symbol));
        holder.setText(R.id.tvFrozen, nullToEmpty(item.frozenText));
        holder.setText(R.id.tvAvailableBalance, nullToEmpty(item.availableBalanceText));
        holder.setText(R.id.tvWithdrawable, nullToEmpty(item.withdrawableText));

        View llTotalAmount = holder.getView(R.id.llTotalAmount);
        TextView tvPayDeposit = holder.getView(R.id.tvPayDeposit);
        // The lambdas below capture pending and item as they were at this bind, and rebinding a
        // recycled row replaces them.
        boolean pending = item.pendingPay;
        llTotalAmount.setVisibility(pending ? View.GONE : View.VISIBLE);
        tvPayDeposit.setVisibility(pending ? View.VISIBLE : View.GONE);
        // The listener is set even when the button is hidden, so it only matters while pendingPay
        // is true.
        tvPayDeposit.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onPayDepositClick(item);
            }
        });

        TextView tvEnabled = holder.getView(R.id.tvEnabled);
        if (pending) {
            // 待缴纳保证金时不显示「已启用」
            tvEnabled.setVisibility(View.GONE);
        } else if (item.enabled) {
            // A non-pending card shows the tag only when enabled. The text, background and color
            // are set each time the tag is shown.
            tvEnabled.setVisibility(View.VISIBLE);
            tvEnabled.setText(R.string.p2p_deposit_enabled);
            tvEnabled.setBackgroundResource(R.drawable.shape_p2p_enabled_tag_bg);
            tvEnabled.setTextColor(getContext().getResources().getColor(R.color._00C464));
        } else {
            tvEnabled.setVisibility(View.GONE);
        }

        ImageView iv = holder.getView(R.id.ivTokenIcon);
        // A local icon resource takes precedence over iconUrl. With neither set, the image view
        // is cleared.
        if (item.iconRes != 0) {
            Glide.with(iv).clear(iv);
            iv.setImageResource(item.iconRes);
        } else if (!TextUtils.isEmpty(item.iconUrl)) {
            Glide.with(iv).load(item.iconUrl)
                    .placeholder(R.drawable.icon_p2p_token_usdt)
                    .error(R.drawable.icon_p2p_token_usdt)
                    .into(iv);
        } else {
            Glide.with(iv).clear(iv);
            iv.setImageDrawable(null);
        }

        // The available and withdrawable areas mirror each other. For example, with pendingPay
        // true a tap on llWithdrawable calls onPayDepositClick, and with pendingPay false it calls
        // onWithdrawableClick.
        holder.getView(R.id.llAvailable).setOnClickListener(v -> {
            if (actionListener == null) {
                return;
            }
            if (pending) {
                actionListener.onPayDepositClick(item);
            } else {
                actionListener.onAvailableClick(item);
            }
        });
        holder.getView(R.id.llWithdrawable).setOnClickListener(v -> {
            if (actionListener == null) {
                return;
            }
            if (pending) {
                actionListener.onPayDepositClick(item);
            } else {
                actionListener.onWithdrawableClick(item);
            }
        });

        // 绑定完成后统一对齐，避免新增卡高度与币种卡不一致（含 RV 复用）
        holder.getItemView().post(this::syncVisibleAddCardHeight);
    }

    /** 与第一张已渲染的币种卡等高 */
    private void syncAddCardHeight(XBaseViewHolder holder) {
        // The height is read in a post so that the token cards have been laid out. A result of 0
        // means none are measured yet, and params are only written when the height differs, which
        // avoids extra layout requests.
        View item = holder.getItemView();
        item.post(() -> {
            int h = findTokenCardHeight();
            if (h > 0) {
                ViewGroup.LayoutParams lp = item.getLayoutParams();
                if (lp != null && lp.height != h) {
                    lp.height = h;
                    item.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Walks the attached child views, not the data list, so only add cards currently on screen are
     * adjusted. An add card bound later gets the same height through syncAddCardHeight.
     */
    private void syncVisibleAddCardHeight() {
        RecyclerView rv = getRecyclerView();
        if (rv == null) {
            return;
        }
        int h = findTokenCardHeight();
        if (h <= 0) {
            return;
        }
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (child == null) {
                continue;
            }
            RecyclerView.ViewHolder vh = rv.getChildViewHolder(child);
            int pos = vh.getBindingAdapterPosition();
            // Skips children with no valid binding position, such as views being removed, which
            // report RecyclerView.NO_POSITION (-1).
            if (pos < 0 || pos >= getData().size()) {
                continue;
            }
            P2pDepositManageTokenUi data = getData().get(pos);
            if (data.getItemType() != P2pDepositManageTokenUi.TYPE_ADD) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp != null && lp.height != h) {
                lp.height = h;
                child.setLayoutParams(lp);
            }
        }
    }

    /**
     * Returns the height of the first attached child, in child order, that is a token card with a
     * positive height. It returns 0 when there is no RecyclerView or no such child, and callers
     * take 0 as a signal to leave heights alone.
     */
    private int findTokenCardHeight() {
        RecyclerView rv = getRecyclerView();
        if (rv == null) {
            return 0;
        }
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (child == null) {
                continue;
            }
            RecyclerView.ViewHolder vh = rv.getChildViewHolder(child);
            int pos = vh.getBindingAdapterPosition();
            if (pos < 0 || pos >= getData().size()) {
                continue;
            }
            P2pDepositManageTokenUi data = getData().get(pos);
            if (data.getItemType() == P2pDepositManageTokenUi.TYPE_TOKEN && child.getHeight() > 0) {
                return child.getHeight();
            }
        }
        return 0;
    }

    /**
     * Three cases apply. A lone add card is full width with no margins. An add card after tokens
     * takes the token width with the gap before it. A token card takes the token width, with the
     * gap only when its position is above 0. For example, [token, token, add] with a 24px gap
     * gives start margins 0, 24 and 24. Height goes back to WRAP_CONTENT on each bind until the
     * add-card sync overrides it, and params that are not RecyclerView params are left untouched.
     */
    private void applyItemWidth(XBaseViewHolder holder, P2pDepositManageTokenUi item) {
        View itemView = holder.getItemView();
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (!(lp instanceof RecyclerView.LayoutParams)) {
            return;
        }
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) lp;
        if (getData().size() == 1 && item.getItemType() == P2pDepositManageTokenUi.TYPE_ADD) {
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            p.setMarginStart(0);
            p.setMarginEnd(0);
        } else if (item.getItemType() == P2pDepositManageTokenUi.TYPE_ADD) {
            p.width = tokenCardWidthPx(itemView);
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            p.setMarginStart(cardGapPx);
            p.setMarginEnd(0);
        } else {
            p.width = tokenCardWidthPx(itemView);
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int pos = holder.bindingAdapterPosition();
            p.setMarginStart(pos > 0 ? cardGapPx : 0);
            p.setMarginEnd(0);
        }
        itemView.setLayoutParams(p);
    }

    /**
     * 300dp is multiplied by the screen density and rounded half up by adding 0.5f. For example,
     * density 2.625 gives 787.5, plus 0.5 is 788.0, so the result is 788.
     */
    private static int tokenCardWidthPx(View anchor) {
        return (int) (TOKEN_CARD_WIDTH_DP * anchor.getResources().getDisplayMetrics().density + 0.5f);
    }
}
