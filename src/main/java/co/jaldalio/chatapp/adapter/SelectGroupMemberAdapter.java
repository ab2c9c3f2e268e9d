/*
 * Binds group members to rows showing an avatar, a display name, a role badge, a verification icon
 * and a level icon. The name comes from PersonNames.show with nickname, umiId and userId, and the
 * avatar from GlideUtils.loadAvatar at size 200. Every visibility is set on each bind, so recycled
 * rows don't keep a previous member's badge or icons.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;
import co.jaldalio.chatapp.utils.PersonNames;
import co.jaldalio.chatapp.view.CircleImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SelectGroupMemberAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {


    public SelectGroupMemberAdapter() {
        super(R.layout.item_groupmember);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMember item) {
        CircleImageView ivMember = helper.getView(R.id.iv_member);
        TextView tvName = helper.getView(R.id.tv_member);
        TextView tvExacute = helper.getView(R.id.tv_member_executor);
        ImageView ivVerifyWorldId = helper.getView(R.id.iv_world_id_verify);

        GlideUtils.loadAvatar(ivMember,item.icon,item.nickName,item.userId, 200);
        ivVerifyWorldId.setVisibility(item.isBoundWorld ? View.VISIBLE : View.GONE);
        ImageView ivLisve=helper.getView(R.id.iv_friend_level);
        tvName.setText(PersonNames.show(item.nickName,item.umiId,item.userId));
        // Role 3 hides the badge. Role 1 gets the group_master text with the owner background, and
        // any other role gets the group_manager text with the admin background.
        if(item.role == 3){//普通成员
            tvExacute.setVisibility(View.GONE);
        }else {
            tvExacute.setVisibility(View.VISIBLE);
            tvExacute.setText(item.role == 1 ? getContext().getResources().getString(R.string.group_master) : getContext().getResources().getString(R.string.group_manager));
            tvExacute.setBackgroundResource(item.role == 1 ? R.drawable.bg_group_role_owner : R.drawable.bg_group_role_admin);
        }

        // The level icon shows only for a starLevel above zero; zero or below hides it.
        if(item.starLevel>0){
            ivLisve.setVisibility(View.VISIBLE);
            LevelIconUtil.setAvatar(ivLisve,item.starLevel);
        }else{
            ivLisve.setVisibility(View.GONE);
        }
    }
}
