/*
 * Binds fiat currency rows with a badge, a code and a name. Each is set to "" when the item or
 * that field is null, so a recycled row never keeps old text.
 */
package co.jaldalio.chatapp.adapter;

import androidx.annotation.NonNull;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.P2pFiatUi;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 法币列表适配器。
 */
public class P2pFiatAdapter extends BaseQuickAdapter<P2pFiatUi, XBaseViewHolder> {

    public P2pFiatAdapter() {
        super(R.layout.item_p2p_fiat);
    }

    @Override
    protected void convert(@NonNull XBaseViewHolder holder, P2pFiatUi item) {
        holder.setText(R.id.tvCodeBadge, item != null && item.badge != null ? item.badge : "");
        holder.setText(R.id.tvCode, item != null && item.code != null ? item.code : "");
        holder.setText(R.id.tvName, item != null && item.name != null ? item.name : "");
    }
}
