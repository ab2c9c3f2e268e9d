/*
 * Binds each guarantee option row in a paged list and marks at most one row checked by comparing
 * the row's id to the stored selection. Callers set the selection with setSelectedId, which
 * rebinds every row, and read it back with getSelectedId.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.P2pGuaranteeUi;
import co.jaldalio.chatapp.utils.P2pAvatars;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;

public class P2pGuaranteeAdapter extends BaseQuickAdapter<P2pGuaranteeUi, XBaseViewHolder> implements LoadMoreModule {

    /**
     * Id of the checked row; a null or empty value means no row is checked.
     */
    @Nullable
    private String selectedId;

    public P2pGuaranteeAdapter() {
        super(R.layout.item_p2p_guarantee);
    }

    public void setSelectedId(@Nullable String id) {
        this.selectedId = id;
        // Rebinds all rows, so the old checked row turns off and the new one turns on in one pass.
        notifyDataSetChanged();
    }

    @Nullable
    public String getSelectedId() {
        return selectedId;
    }

    @Override
    protected void convert(XBaseViewHolder holder, P2pGuaranteeUi item) {
        holder.setText(R.id.tvGuaranteeName, nullToEmpty(item.name));
        holder.setText(R.id.tvGuaranteeVolume, nullToEmpty(item.volumeText));
        holder.setText(R.id.tvGuaranteeDuration, nullToEmpty(item.durationText));
        holder.setText(R.id.tvGuaranteeTradeCount, nullToEmpty(item.tradeCountText));
        holder.setText(R.id.tvGuaranteeMargin, nullToEmpty(item.marginText));
        // A null item id never matches, because String.equals(null) is false.
        boolean selected = !TextUtils.isEmpty(selectedId) && selectedId.equals(item.id);
        holder.setImageResource(R.id.ivGuaranteeCheck,
                selected ? R.drawable.icon_p2p_checkbox_on : R.drawable.icon_p2p_checkbox_off);
        P2pAvatars.load(holder.getView(R.id.ivGuaranteeAvatar), item.avatarUrl, item.name, item.id);
    }

    @NonNull
    private static String nullToEmpty(@Nullable String text) {
        return text == null ? "" : text;
    }
}
