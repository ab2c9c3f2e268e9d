package co.jaldalio.chatapp.view.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.P2pMarketOrderUi;
import co.jaldalio.chatapp.model.P2pSharePosterUi;
import co.jaldalio.chatapp.utils.P2pAvatars;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.bumptech.glide.Glide;

/**
 * Bottom sheet that shows a P2P market order and lets the user apply to buy it. Views are bound in
 * the constructor, so the sheet is filled before show(). Apply hands the order to the optional
 * callback and closes at once. Without a callback it shows a short spinner, then a toast, then
 * closes. The share button opens a trader poster for the seller.
 */
public class P2pApplyPurchaseDialog extends P2pBottomSheetDialog {

    public interface Callback {
        void onConfirmApply(@NonNull P2pMarketOrderUi order);
    }

    private final P2pMarketOrderUi order;
    private final Callback callback;
    private ObjectAnimator loaderAnimator;
    /**
     * Set on the first Apply tap and never cleared, so each dialog submits at most once.
     */
    private boolean submitting;

    public P2pApplyPurchaseDialog(@NonNull Context context, @NonNull P2pMarketOrderUi order) {
        this(context, order, null);
    }

    public P2pApplyPurchaseDialog(@NonNull Context context,
                                  @NonNull P2pMarketOrderUi order,
                                  @Nullable Callback callback) {
        super(context);
        this.order = order;
        this.callback = callback;
        // Content is set and bound during construction rather than in onCreate, so the views exist
        // as soon as the object is built.
        setSheetContentView(R.layout.dialog_p2p_apply_purchase);
        bindViews();
    }

    private void bindViews() {
        ImageView ivSellerAvatar = findViewById(R.id.ivSellerAvatar);
        ImageView ivTokenIcon = findViewById(R.id.ivTokenIcon);
        ImageView ivGuaranteeAvatar = findViewById(R.id.ivGuaranteeAvatar);
        ImageView ivShare = findViewById(R.id.ivShare);
        ImageView ivApplyLoader = findViewById(R.id.ivApplyLoader);
        TextView tvApply = findViewById(R.id.tvApply);
        FrameLayout flApply = findViewById(R.id.flApply);

        // Every field tolerates a null order by showing empty text, and avatars get null url, name
        // and id.
        bindText(R.id.tvSellerName, order == null ? "" : order.sellerName);
        bindText(R.id.tvVolume, order == null ? "" : order.volumeText);
        bindText(R.id.tvTradeCount, order == null ? "" : order.tradeCountText);
        bindText(R.id.tvDuration, order == null ? "" : order.durationText);
        bindText(R.id.tvCryptoAmount, order == null ? "" : order.cryptoAmountText);
        bindText(R.id.tvRate, order == null ? "" : order.rateText);
        bindText(R.id.tvFiatAmount, order == null ? "" : order.fiatAmountText);
        bindText(R.id.tvGuaranteeName, order == null ? "" : order.guaranteeName);
        P2pAvatars.load(ivSellerAvatar,
                order == null ? null : order.sellerAvatarUrl,
                order == null ? null : order.sellerName,
                order == null ? null : order.sellerUserId);
        P2pAvatars.load(ivGuaranteeAvatar,
                order == null ? null : order.guaranteeAvatarUrl,
                order == null ? null : order.guaranteeName,
                order == null ? null : order.guaranteeUserId);
        loadToken(ivTokenIcon, order == null ? null : order.tokenIconUrl);

        if (ivShare != null) {
            ivShare.setOnClickListener(v -> {
                // Builds a trader poster from the seller's stats. The user id is set separately on
                // the result before the share dialog opens.
                P2pSharePosterUi poster = P2pSharePosterUi.trader(
                        order == null ? "" : order.sellerName,
                        order == null ? null : order.sellerAvatarUrl,
                        order == null ? "" : order.volumeText,
                        order == null ? "" : order.tradeCountText,
                        order == null ? "" : order.durationText
                );
                poster.userId = order == null ? null : order.sellerUserId;
                new P2pSharePosterDialog(getContext(), poster).show();
            });
        }

        if (flApply != null) {
            flApply.setOnClickListener(v -> onApplyClick(tvApply, ivApplyLoader));
        }
    }

    @Override
    public void dismiss() {
        // Cancels the infinite spinner on every dismiss path so the animator does not keep running
        // on a closed sheet.
        stopLoader();
        super.dismiss();
    }

    private void onApplyClick(@Nullable TextView tvApply, @Nullable ImageView ivApplyLoader) {
        if (submitting) {
            return;
        }
        // The label is swapped for a spinning loader making one turn per 800 ms, repeating until
        // stopLoader cancels it.
        submitting = true;
        if (tvApply != null) {
            tvApply.setVisibility(View.GONE);
        }
        if (ivApplyLoader != null) {
            ivApplyLoader.setVisibility(View.VISIBLE);
            loaderAnimator = ObjectAnimator.ofFloat(ivApplyLoader, View.ROTATION, 0f, 360f);
            loaderAnimator.setDuration(800L);
            loaderAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            loaderAnimator.setInterpolator(new LinearInterpolator());
            loaderAnimator.start();
        }
        if (callback != null) {
            // With a callback, the order is passed on and the sheet closes straight away, which
            // also stops the loader.
            callback.onConfirmApply(order);
            dismiss();
            return;
        }
        if (ivApplyLoader != null) {
            // With no callback, a toast and dismiss follow after 800 ms. The isShowing check skips
            // both if the sheet was already closed.
            ivApplyLoader.postDelayed(() -> {
                if (!isShowing()) {
                    return;
                }
                ToastUtil.showCenter(getContext(), getContext().getString(R.string.p2p_apply_purchase_sent));
                dismiss();
            }, 800L);
        }
    }

    private void stopLoader() {
        if (loaderAnimator != null) {
            loaderAnimator.cancel();
            loaderAnimator = null;
        }
    }

    private void bindText(int viewId, @Nullable String text) {
        TextView textView = findViewById(viewId);
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }

    private void loadToken(@Nullable ImageView imageView, @Nullable String url) {
        if (imageView == null) {
            return;
        }
        // A null or empty url shows the bundled token icon directly. Glide uses the same icon as
        // its placeholder and error image.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.icon_p2p_token_usdt);
            return;
        }
        Glide.with(imageView)
                .load(url)
                .placeholder(R.drawable.icon_p2p_token_usdt)
                .error(R.drawable.icon_p2p_token_usdt)
                .into(imageView);
    }
}
