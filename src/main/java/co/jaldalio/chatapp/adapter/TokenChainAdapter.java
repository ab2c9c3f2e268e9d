/*
 * Lists chain networks with a name and an optional icon, and tracks a single selected row by its
 * position. convert marks the selected row in one of two ways, depending on which layout is in
 * use. setSelectedPosition rebinds only the previously selected row and the newly selected one.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.TokenChain;
import co.jaldalio.chatapp.net.OssNetManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 链网络适配器：每条 item 放置网络图标 + 网络名称。
 */
public class TokenChainAdapter extends BaseQuickAdapter<TokenChain, XBaseViewHolder> {

    /**
     * Starts at 0, so the first row is shown as selected until told otherwise. The selection is a
     * position, not an item, so changing the data keeps the same index selected.
     */
    private int selectedPosition = 0;

    public TokenChainAdapter(int layoutResId) {
        super(layoutResId);
    }

    public TokenChainAdapter() {
        this(R.layout.item_token_chain);
    }

    @Override
    protected void convert(XBaseViewHolder helper, TokenChain item) {
        ImageView ivCheck = helper.getView(R.id.iv_chain_check);
        int position = helper.layoutPosition();
        boolean isSelected = position == selectedPosition;

        // The two layouts are told apart by whether the item view contains view_diver.
        if (helper.getItemView().findViewById(R.id.view_diver) != null) {
            // 带分隔线的布局：勾号仅在选中项显示
            ivCheck.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        } else {
            // 其它布局：单选按钮始终可见，按选中状态切换 on/off
            ivCheck.setVisibility(View.VISIBLE);
            ivCheck.setImageResource(isSelected ? R.drawable.ic_token_radio_on : R.drawable.ic_token_radio_off);
        }

        helper.setText(R.id.tv_token_chain, item.name);
        bindNetworkIcon(helper, item);
    }

    private void bindNetworkIcon(XBaseViewHolder helper, TokenChain item) {
        // Layouts without iv_chain_icon skip icon binding entirely.
        ImageView ivIcon = helper.getItemView().findViewById(R.id.iv_chain_icon);
        if (ivIcon == null) {
            return;
        }
        if (item == null || TextUtils.isEmpty(item.network_icon)) {
            // Clearing cancels any load still pending on this recycled view, so a previous row's
            // icon can't arrive after the view is hidden.
            Glide.with(ivIcon).clear(ivIcon);
            ivIcon.setVisibility(View.GONE);
            return;
        }
        ivIcon.setVisibility(View.VISIBLE);
        Glide.with(ivIcon)
                .load(OssNetManager.getOssUrl(item.network_icon))
                .placeholder(R.drawable.icon_wallet_token_defualt)
                .into(ivIcon);
    }

    public void setSelectedPosition(int position) {
        // Re-selecting the current position returns early and rebinds nothing.
        if (selectedPosition == position) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
