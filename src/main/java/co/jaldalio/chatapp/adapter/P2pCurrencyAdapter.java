/*
 * Binds currency cards showing symbol, balance text, icon and a check mark. The adapter keeps the
 * selected id: setSelectedId stores it and rebinds all rows, and convert compares it with each
 * item's id to set the check view's selected state. Every bind also sizes the card. A single item
 * fills the parent, while several items each get a 173dp width with a 12dp end margin.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.P2pCurrencyUi;
import co.jaldalio.chatapp.net.OssNetManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class P2pCurrencyAdapter extends BaseQuickAdapter<P2pCurrencyUi, XBaseViewHolder> {

    /**
     * A null or empty id means no row is selected, because convert requires a non-empty id before
     * comparing.
     */
    private String selectedId;

    public P2pCurrencyAdapter() {
        super(R.layout.item_p2p_currency);
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        // A full rebind is used so that both the previously selected row and the new one redraw
        // their check state.
        notifyDataSetChanged();
    }

    public String getSelectedId() {
        return selectedId;
    }

    @Override
    protected void convert(@NonNull XBaseViewHolder holder, P2pCurrencyUi item) {
        holder.setText(R.id.tvCurrencySymbol, item.symbol == null ? "" : item.symbol);
        holder.setText(R.id.tvCurrencyBalance, item.balanceText != null ? item.balanceText : "");

        boolean isSelected = !TextUtils.isEmpty(selectedId) && selectedId.equals(item.id);
        ImageView check = holder.getView(R.id.ivCurrencyCheck);
        check.setSelected(isSelected);

        applyItemWidth(holder);

        ImageView iconView = holder.getView(R.id.ivCurrencyIcon);
        if (TextUtils.isEmpty(item.iconUrl)) {
            Glide.with(iconView).clear(iconView);
            iconView.setImageResource(R.drawable.icon_user_default_icon);
        } else {
            Glide.with(iconView)
                    .load(OssNetManager.getOssUrl(item.iconUrl))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(R.drawable.icon_user_default_icon)
                    .error(R.drawable.icon_user_default_icon)
                    .into(iconView);
        }
    }

    /**
     * Existing RecyclerView params are reused when present, and otherwise wrap-content params are
     * created and then overwritten. With 0 or 1 items the card is MATCH_PARENT with no margin.
     * With 3 items, on a density 2 screen, each card is 346px wide with a 24px end margin.
     */
    private void applyItemWidth(XBaseViewHolder holder) {
        View item = holder.getItemView();
        ViewGroup.LayoutParams lp = item.getLayoutParams();
        RecyclerView.LayoutParams params;
        if (lp instanceof RecyclerView.LayoutParams) {
            params = (RecyclerView.LayoutParams) lp;
        } else {
            params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        boolean singleItem = getItemCount() <= 1;
        params.width = singleItem ? ViewGroup.LayoutParams.MATCH_PARENT : dp(item, 173);
        params.setMarginEnd(singleItem ? 0 : dp(item, 12));
        item.setLayoutParams(params);
    }

    /**
     * Converts dp to pixels for this view's display and then truncates. For example, 173dp at
     * density 2.625 gives 454.125, which becomes 454.
     */
    private static int dp(View anchor, int value) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                anchor.getResources().getDisplayMetrics());
    }
}
