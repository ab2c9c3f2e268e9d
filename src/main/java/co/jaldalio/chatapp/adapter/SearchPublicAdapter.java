/*
 * Lists public accounts found by a search, with load-more paging. Each row shows the name, the
 * introduction, which is hidden when empty, and the logo, which is resolved to a URL through
 * OssNetManager. The divider below the last item is hidden.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.PublicAccount;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public class SearchPublicAdapter extends BaseQuickAdapter<PublicAccount.DataBean, BaseViewHolder> implements LoadMoreModule {
    public SearchPublicAdapter() {
        super(R.layout.item_public);

    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, PublicAccount.DataBean item) {
        holder.setText(R.id.tv_public_ins, item.getIntroduction()).setText(R.id.tv_public_name, item.getName());
        holder.getView(R.id.tv_public_ins).setVisibility(TextUtils.isEmpty(item.getIntroduction())?View.GONE:View.VISIBLE);
        // getItemPosition gives the item's index within the data, without headers, so it is
        // compared with size - 1; with 4 items only index 3 loses its divider.
        holder.getView(R.id.view_diver).setVisibility(getItemPosition(item)==getData().size()-1?View.GONE:View.VISIBLE);
        GlideUtils.loadAvatar((ImageView) holder.getView(R.id.iv_public_icon), OssNetManager.getOssUrl(item.getLogo()), item.getName(), item.getAccountId(),200);
    }
}
