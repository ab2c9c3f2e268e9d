/*
 * Binds group members to selectable rows showing a name, an avatar, a verification icon, a level
 * icon and a tick whose selected state follows isCheck(). The tick is made visible on every bind,
 * so selection shows only through its selected state. Nothing in this adapter changes isCheck().
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SelectMemberAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {


    public SelectMemberAdapter() {
        super(R.layout.item_common_chat);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMember item) {
        View ivSelected = helper.getView(R.id.iv_selected);
        ivSelected.setVisibility(View.VISIBLE);
        ImageView ivVerifyWorldId = helper.getView(R.id.iv_world_id_verify);
        helper.setText(R.id.tv_common_name,item.nickName);
        GlideUtils.loadAvatar((ImageView) helper.getView(R.id.iv_common_portrait),item.icon,item.nickName,item.userId);
        ivVerifyWorldId.setVisibility(item.isBoundWorld ? View.VISIBLE : View.GONE);
        ivSelected.setSelected(item.isCheck());
        ImageView ivLevel = helper.getView(R.id.iv_friend_level);
        // The level icon shows only for a starLevel above zero; the else branch hides an icon a
        // recycled row may still carry.
        if(item.starLevel>0){
            ivLevel.setVisibility(View.VISIBLE);
            LevelIconUtil.setAvatar(ivLevel,item.starLevel);
        }else{
            ivLevel.setVisibility(View.GONE);
        }

    }
}
