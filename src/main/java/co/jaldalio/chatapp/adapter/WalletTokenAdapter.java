/*
 * Shows selectable tokens with icon, symbol and balance, and marks the selected one with a filled
 * radio. Each bind compares the row's layout position with selectedPosition, and
 * setSelectedPosition refreshes only the old and new rows.
 */
package co.jaldalio.chatapp.adapter;

import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.TokenInfo;
import co.jaldalio.chatapp.net.OssNetManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

/** 币种选择列表适配器，单选高亮当前选中项。 */
public class WalletTokenAdapter extends BaseQuickAdapter<TokenInfo, XBaseViewHolder> {

    /**
     * Starts at 0, so the first row shows as selected before any call.
     */
    private int selectedPosition = 0;

    public WalletTokenAdapter() {
        super(R.layout.item_wallet_token);
    }

    @Override
    protected void convert(XBaseViewHolder holder, TokenInfo item) {
        holder.setText(R.id.tv_wallet_token_symbol, item.getSymbol());
        // The balance and symbol are joined by a space, for example "3 TOK".
        holder.setText(R.id.tv_token_balance, item.getBalance() + " " + item.getSymbol());
        ImageView ivIcon = holder.getView(R.id.iv_token_icon);
        ImageView ivCheck = holder.getView(R.id.iv_wallet_check);
        Glide.with(ivIcon).load(OssNetManager.getOssUrl(item.getToken_icon()))
                .placeholder(R.drawable.icon_wallet_token_defualt).into(ivIcon);
        ivCheck.setImageResource(holder.layoutPosition() == selectedPosition
                ? R.drawable.ic_token_radio_on : R.drawable.ic_token_radio_off);
    }

    public void setSelectedPosition(int position) {
        // Selecting the current position again returns without refreshing anything.
        if (selectedPosition == position) {
            return;
        }
        int previous = selectedPosition;
        selectedPosition = position;
        // Both the old and new rows are rebound so that only one radio shows as on.
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
