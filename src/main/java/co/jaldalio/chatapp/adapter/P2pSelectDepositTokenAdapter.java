/*
 * Binds deposit token rows with a symbol, a chain label, dimming for tokens that cannot be picked,
 * and a check mark on the selected one. A null item or null field shows empty text, unselectable
 * styling and no check mark.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.P2pSelectDepositTokenUi;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class P2pSelectDepositTokenAdapter extends BaseQuickAdapter<P2pSelectDepositTokenUi, XBaseViewHolder> {

    public P2pSelectDepositTokenAdapter() {
        super(R.layout.item_p2p_select_deposit_token);
    }

    @Override
    protected void convert(XBaseViewHolder holder, P2pSelectDepositTokenUi item) {
        TextView tvSymbol = holder.getView(R.id.tvSymbol);
        TextView tvChain = holder.getView(R.id.tvChain);
        tvSymbol.setText(item != null && item.symbol != null ? item.symbol : "");
        tvChain.setText(item != null && item.chainText != null ? item.chainText : "");

        boolean selectable = item != null && item.selectable;
        // Only the title color follows selectability; the chain line is grey either way.
        int titleColor = ContextCompat.getColor(getContext(), selectable ? R.color._070808 : R.color._8E8E92);
        int subtitleColor = ContextCompat.getColor(getContext(), R.color._8E8E92);
        tvSymbol.setTextColor(titleColor);
        tvChain.setTextColor(subtitleColor);

        View root = holder.getItemView();
        // Alpha is set back to 1 for selectable rows, so a recycled row that was dimmed recovers.
        root.setAlpha(selectable ? 1f : 0.55f);

        holder.getView(R.id.ivCheck).setVisibility(item != null && item.selected ? View.VISIBLE : View.GONE);
    }
}
