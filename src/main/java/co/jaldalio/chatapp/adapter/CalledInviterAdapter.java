/*
 * Lists the people invited to a call, showing each callee's nickname and avatar.
 */
package co.jaldalio.chatapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.Callees;
import co.jaldalio.chatapp.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * #name    CalledInviterAdapter
 * #desc    邀请人列表
 */
public class CalledInviterAdapter extends BaseQuickAdapter<Callees, BaseViewHolder> {

    public CalledInviterAdapter() {
        super(R.layout.item_called_inviter);
    }

    /**
     * Each row is bound straight from the Callees fields: nickname for the label, and avatar,
     * nickname, uid and a size of 200 for GlideUtils.loadAvatar.
     */
    @Override
    protected void convert(BaseViewHolder helper, Callees callees) {
        ((TextView) helper.getView(R.id.tv_text)).setText(callees.nickname);
        //头像
        GlideUtils.loadAvatar(((ImageView) helper.getView(R.id.iv_icon)), callees.avatar,
                callees.nickname, callees.uid, 200);
    }
}
