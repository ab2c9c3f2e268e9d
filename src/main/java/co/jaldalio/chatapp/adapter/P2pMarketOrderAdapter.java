/*
 * Binds market order rows showing seller and guarantor details, a token icon, amounts and an apply
 * button, and sends taps to one optional listener. Rows flagged mine hide the apply button; other
 * rows show it, dimmed and disabled when applyEnabled is false. Each tap handler reads the
 * holder's layout position at click time and ignores the tap when no listener is set or the
 * position is negative.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.P2pMarketOrderUi;
import co.jaldalio.chatapp.utils.P2pAvatars;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * P2P 交易大厅列表。
 */
public class P2pMarketOrderAdapter extends BaseQuickAdapter<P2pMarketOrderUi, XBaseViewHolder> {

    public interface OnMarketOrderActionListener {
        void onGuaranteeClick(P2pMarketOrderUi item, int position);

        void onApplyClick(P2pMarketOrderUi item, int position);
    }

    /**
     * Optional; while it is null, taps on the guarantee area and the apply button are ignored.
     */
    @Nullable
    private OnMarketOrderActionListener actionListener;

    public P2pMarketOrderAdapter() {
        super(R.layout.item_p2p_market_order);
    }

    public void setOnMarketOrderActionListener(@Nullable OnMarketOrderActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected void convert(XBaseViewHolder holder, P2pMarketOrderUi item) {
        ImageView ivSellerAvatar = holder.getView(R.id.ivSellerAvatar);
        ImageView ivToken = holder.getView(R.id.ivTokenIcon);
        ImageView ivGuaranteeAvatar = holder.getView(R.id.ivGuaranteeAvatar);
        TextView tvSideTag = holder.getView(R.id.tvSideTag);
        View llGuarantee = holder.getView(R.id.llGuarantee);
        TextView tvViewChat = holder.getView(R.id.tvViewChat);

        holder.setText(R.id.tvSellerName, nullToEmpty(item.sellerName));
        holder.setText(R.id.tvVolume, nullToEmpty(item.volumeText));
        holder.setText(R.id.tvTradeCount, nullToEmpty(item.tradeCountText));
        holder.setText(R.id.tvDuration, nullToEmpty(item.durationText));
        holder.setText(R.id.tvCryptoAmount, nullToEmpty(item.cryptoAmountText));
        holder.setText(R.id.tvRate, nullToEmpty(item.rateText));
        holder.setText(R.id.tvFiatAmount, nullToEmpty(item.fiatAmountText));
        holder.setText(R.id.tvGuaranteeName, nullToEmpty(item.guaranteeName));
        // Hidden on every bind, so the side tag never shows in this list.
        tvSideTag.setVisibility(View.GONE);

        P2pAvatars.load(ivSellerAvatar, item.sellerAvatarUrl, item.sellerName, item.sellerUserId);
        // The guarantor avatar loads from its own URL, name and id, separate from the seller's.
        P2pAvatars.load(ivGuaranteeAvatar, item.guaranteeAvatarUrl, item.guaranteeName, item.guaranteeUserId);
        loadToken(ivToken, item.tokenIconUrl);

        llGuarantee.setOnClickListener(v -> {
            if (actionListener == null) return;
            int pos = holder.layoutPosition();
            if (pos < 0) return;
            actionListener.onGuaranteeClick(item, pos);
        });

        // The view with id tvViewChat serves here as the apply-purchase button.
        tvViewChat.setText(R.string.p2p_apply_purchase);
        if (item.mine) {
            tvViewChat.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled view from firing the click it had for an
            // earlier row.
            tvViewChat.setOnClickListener(null);
        } else {
            tvViewChat.setVisibility(View.VISIBLE);
            // A disabled view receives no clicks, so onApplyClick fires only when applyEnabled is
            // true. Alpha 0.4 marks the disabled state.
            tvViewChat.setEnabled(item.applyEnabled);
            tvViewChat.setAlpha(item.applyEnabled ? 1f : 0.4f);
            tvViewChat.setOnClickListener(v -> {
                if (actionListener == null) return;
                int pos = holder.layoutPosition();
                if (pos < 0) return;
                actionListener.onApplyClick(item, pos);
            });
        }
    }

    /**
     * An empty or null URL sets the USDT icon without Glide; otherwise Glide also uses that icon
     * as its placeholder and error image.
     */
    private void loadToken(ImageView iv, String url) {
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(R.drawable.icon_p2p_token_usdt);
            return;
        }
        Glide.with(iv).load(url).placeholder(R.drawable.icon_p2p_token_usdt).error(R.drawable.icon_p2p_token_usdt).into(iv);
    }

    /**
     * Turns null text into an empty string before it reaches setText.
     */
    @NonNull
    private static String nullToEmpty(@Nullable String text) {
        return text == null ? "" : text;
    }
}
