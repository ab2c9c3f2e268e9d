/*
 * Shows one avatar per SelectIcon item. GlideUtils.loadAvatar gets the item's icon, nickname and
 * user id.
 */
package co.jaldalio.chatapp.adapter;

import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.SelectIcon;
import co.jaldalio.chatapp.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class IconAdapter extends BaseQuickAdapter<SelectIcon, BaseViewHolder> {
    public IconAdapter() {
        super(R.layout.item_select_icon);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectIcon item) {
        ImageView mIvImg = helper.getView(R.id.iv_select_icon);
        // The 200 is passed to loadAvatar as given, the same value the video chat member list
        // uses.
        GlideUtils.loadAvatar(mIvImg, item.icon, item.nickName, item.userId, 200);

    }
}
