/*
 * Binds users who liked a moment into avatar rows. Each row gets an avatar, loaded from the icon,
 * name and id with a size of 200. It also gets a verification badge that shows only when the user
 * is bound.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.MomentList;
import co.jaldalio.chatapp.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class DiscoverLikeAdapter extends BaseQuickAdapter<MomentList.Like, BaseViewHolder> {
    public DiscoverLikeAdapter() {
        super(R.layout.item_discover_like);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentList.Like item) {
        GlideUtils.loadAvatar(helper.getView(R.id.iv_friend_icon), item.getIcon(), item.getUsername(), item.getUserId(),200);
        ImageView iv_world_id_verify = helper.getView(R.id.iv_world_id_verify);
        // Visibility is set both ways on every bind so a recycled row never keeps another user's
        // badge.
        iv_world_id_verify.setVisibility(item.isBoundWorld() ? View.VISIBLE : View.GONE);
    }
}
