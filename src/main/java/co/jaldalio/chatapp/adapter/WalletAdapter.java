/*
 * Binds wallet token rows. Each row shows the token icon, loaded through Glide from the OSS URL
 * with a default placeholder, then the symbol, and the balance and USD value formatted through
 * StringHandler.formatNumber. The USD value is prefixed with "$ ".
 */
package co.jaldalio.chatapp.adapter;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.TokenInfo;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.view.CircleImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 钱包代币列表适配器（与 item_wallet.xml 绑定）
 */
public class WalletAdapter extends BaseQuickAdapter<TokenInfo, BaseViewHolder> {

    public WalletAdapter() {
        super(R.layout.item_wallet);
    }

    @Override
    protected void convert(BaseViewHolder holder, TokenInfo item) {
        CircleImageView ivToken = holder.getView(R.id.iv_token_symbol);
        Glide.with(ivToken.getContext())
                .load(OssNetManager.getOssUrl(item.getToken_icon()))
                .placeholder(R.drawable.icon_wallet_token_defualt)
                .into(ivToken);

        holder.setText(R.id.tv_token_name, item.getSymbol());
        // The balance uses formatNumber with false and the USD value with true, so the two figures
        // are formatted differently.
        holder.setText(R.id.tv_token_balance, StringHandler.formatNumber(item.getBalance(), false));
        holder.setText(R.id.tv_token_value, "$ " + StringHandler.formatNumber(item.getUsd_value(), true));
    }
}
