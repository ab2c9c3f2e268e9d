/*
 * Shows one avatar per callee, handing the avatar URL, nickname, uid and the number 200 to
 * GlideUtils.loadAvatar.
 */
package co.jaldalio.chatapp.adapter;

import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.Callees;
import co.jaldalio.chatapp.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class JoinCallMemberAdapter extends BaseQuickAdapter<Callees, BaseViewHolder> {

    public JoinCallMemberAdapter() {
        super(R.layout.item_join_call_member);
    }

    @Override
    protected void convert(BaseViewHolder helper, Callees item) {
        ImageView iv_icon = helper.getView(R.id.iv_icon);

        GlideUtils.loadAvatar(iv_icon,item.avatar, item.nickname, item.uid, 200);
    }
}
