/*
 * Binds guarantor rows showing name, volume, trade count, duration and avatar, and forwards Chat
 * and Remove taps to one optional listener. Listeners are set again on each bind and capture that
 * bind's item, so a recycled view always reports its current row.
 */
package co.jaldalio.chatapp.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.P2pManageGuarantorUi;
import co.jaldalio.chatapp.utils.P2pAvatars;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class P2pManageGuarantorAdapter extends BaseQuickAdapter<P2pManageGuarantorUi, XBaseViewHolder> {

    public interface OnGuarantorActionListener {
        void onChatClick(P2pManageGuarantorUi item, int position);

        void onRemoveClick(P2pManageGuarantorUi item, int position);
    }

    /**
     * While this is null, Chat and Remove taps do nothing.
     */
    @Nullable
    private OnGuarantorActionListener actionListener;

    public P2pManageGuarantorAdapter() {
        super(R.layout.item_p2p_manage_guarantor);
    }

    public void setOnGuarantorActionListener(@Nullable OnGuarantorActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected void convert(XBaseViewHolder holder, P2pManageGuarantorUi item) {
        holder.setText(R.id.tvName, nullToEmpty(item.name));
        holder.setText(R.id.tvVolume, nullToEmpty(item.volumeText));
        holder.setText(R.id.tvTradeCount, nullToEmpty(item.tradeCountText));
        holder.setText(R.id.tvDuration, nullToEmpty(item.durationText));
        P2pAvatars.load(holder.getView(R.id.ivAvatar), item.avatarUrl, item.name, item.userId);

        // The position passed on is holder.bindingAdapterPosition(), read at tap time and handed
        // over without a range check.
        holder.getView(R.id.tvChat).setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onChatClick(item, holder.bindingAdapterPosition());
            }
        });
        holder.getView(R.id.tvRemove).setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onRemoveClick(item, holder.bindingAdapterPosition());
            }
        });
    }

    /**
     * Turns null text into an empty string before it reaches setText.
     */
    @NonNull
    private static String nullToEmpty(@Nullable String s) {
        return s == null ? "" : s;
    }
}
