/*
 * Lists wallet coins under section headers using three row kinds: headers, asset rows with
 * balances, and recommend rows with a watch star. The host sets a star listener and calls
 * setAmountsVisible. That call rebinds every row so that price, balance and value switch between
 * formatted text and MASK. convert returns early for headers and for rows without a token, and
 * otherwise sets each visibility and the star click listener on every bind.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.TokenInfo;
import co.jaldalio.chatapp.model.WalletHomeItem;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.view.CircleImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/** 首页币种列表适配器：分组头与币种行。 */
public class WalletHomeAdapter extends BaseMultiItemQuickAdapter<WalletHomeItem, BaseViewHolder> {

    /**
     * The click lambda reads this field when tapped, not when the row is bound, so a listener set
     * or replaced later applies to rows already on screen.
     */
    private StarClickListener starClickListener;
    /**
     * Amounts show by default until setAmountsVisible(false) is called.
     */
    private boolean amountsVisible = true;

    public WalletHomeAdapter() {
        // ASSET and RECOMMEND share the coin layout. convert switches between balances and the star by
        // type.
        super();
        addItemType(WalletHomeItem.SECTION, R.layout.item_wallet_section);
        addItemType(WalletHomeItem.ASSET, R.layout.item_wallet_coin);
        addItemType(WalletHomeItem.RECOMMEND, R.layout.item_wallet_coin);
    }

    public void setStarClickListener(StarClickListener starClickListener) {
        this.starClickListener = starClickListener;
    }

    public void setAmountsVisible(boolean amountsVisible) {
        this.amountsVisible = amountsVisible;
        // Every row is rebound so that the mask turns on or off for the whole list at once.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, WalletHomeItem item) {
        if (item.getItemType() == WalletHomeItem.SECTION) {
            // Section kind 1 gets the recommend title and a visible arrow, and any other kind gets
            // the currency title with no arrow.
            helper.setText(R.id.tv_wallet_section,
                    item.getSectionKind() == 1 ? R.string.wallet_recommend_currency : R.string.currency);
            ImageView arrow = helper.getView(R.id.iv_wallet_section_arrow);
            arrow.setVisibility(item.getSectionKind() == 1 ? View.VISIBLE : View.GONE);
            // The arrow is turned 90 degrees when the section is expanded and -90 degrees when it
            // is collapsed.
            arrow.setRotation(item.isExpanded() ? 90F : -90F);
            return;
        }

        TokenInfo tokenInfo = item.getToken();
        // A coin row with no token gets none of the bindings below.
        if (tokenInfo == null) {
            return;
        }

        CircleImageView ivSymbol = helper.getView(R.id.iv_token_symbol);
        Glide.with(ivSymbol.getContext())
                .load(OssNetManager.getOssUrl(tokenInfo.getToken_icon()))
                .placeholder(R.drawable.icon_wallet_token_defualt)
                .into(ivSymbol);
        helper.setText(R.id.tv_token_name, tokenInfo.getSymbol());

        // RECOMMEND 行显示星标、隐藏余额
        boolean starRow = item.getItemType() == WalletHomeItem.RECOMMEND;
        helper.getView(R.id.ll_wallet_amounts).setVisibility(starRow ? View.GONE : View.VISIBLE);
        View starWrap = helper.getView(R.id.fl_wallet_star);
        ImageView ivStar = helper.getView(R.id.iv_wallet_star);
        starWrap.setVisibility(starRow ? View.VISIBLE : View.GONE);
        if (starRow) {
            // The tint is cleared so the star drawables show in their own colours.
            ivStar.setImageTintList(null);
            ivStar.setImageResource(tokenInfo.isWatched() ? R.drawable.ic_wallet_star_fill : R.drawable.ic_wallet_star);
            // The tapped row's token is captured at bind time and passed to the listener.
            starWrap.setOnClickListener(v -> {
                StarClickListener listener = starClickListener;
                if (listener != null) {
                    listener.onStarClick(tokenInfo);
                }
            });
        } else {
            // Asset rows clear the listener so that their hidden star area does not respond to
            // taps.
            starWrap.setOnClickListener(null);
        }

        // The price shows on both row kinds. An empty formatted price hides the view, while the
        // mask always shows "***".
        String priceText = amountsVisible ? priceText(tokenInfo) : WalletHomeAdapter.MASK;
        helper.setText(R.id.tv_token_price, priceText);
        helper.getView(R.id.tv_token_price).setVisibility(TextUtils.isEmpty(priceText) ? View.GONE : View.VISIBLE);
        if (!starRow) {
            // Balance and value are set only for asset rows, because the recommend rows hide the
            // amounts block. They differ in the flag passed to formatNumber and in the "$ "
            // prefix.
            helper.setText(R.id.tv_token_balance, amountsVisible ? StringHandler.formatNumber(tokenInfo.getBalance(), false) : WalletHomeAdapter.MASK);
            helper.setText(R.id.tv_token_value, amountsVisible ? usdText(tokenInfo.getUsd_value()) : WalletHomeAdapter.MASK);
        }
    }

    private String priceText(TokenInfo info) {
        return usdText(info.getCrypto_price());
    }

    private String usdText(String value) {
        String formatted = StringHandler.formatNumber(value, true);
        // If formatNumber gives "1.23", the result is "$ 1.23". An empty result gives "" rather
        // than a bare "$ ", which lets the caller hide the view.
        return TextUtils.isEmpty(formatted) ? "" : "$ " + formatted;
    }

    public interface StarClickListener {
        void onStarClick(TokenInfo tokenInfo);
    }

    public static final String MASK = "***";
}
