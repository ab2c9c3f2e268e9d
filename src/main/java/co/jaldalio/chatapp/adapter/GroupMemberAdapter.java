/*
 * Shows group members with avatar, display name, verify badge, role badge, star level and, in edit
 * mode, a remove button. The public isEdite flag drives the remove buttons, and changeEditer
 * toggles it and rebinds every row. The group owner never gets a remove button.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class GroupMemberAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {

    public boolean isEdite = false;

    public GroupMemberAdapter() {
        super(R.layout.item_groupmember);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMember item) {
        // The views are looked up before the null check, so a null item leaves the recycled row
        // showing its previous content.
        ImageView ivMember = helper.getView(R.id.iv_member);
        TextView tvMemberName = helper.getView(R.id.tv_member);
        TextView tvExecutorDefault = helper.getView(R.id.tv_member_executor);
        ImageView ivRemove = helper.getView(R.id.iv_remove);
        ImageView ivWorldVerify = helper.getView(R.id.iv_world_id_verify);
        ImageView ivFriendLevel = helper.getView(R.id.iv_friend_level);

        if (item != null) {

            GlideUtils.loadAvatar(ivMember, item.icon, item.nickName, item.userId);

            // The name comes from PersonNames.show given the nickname, umiId and user id.
            String name = PersonNames.show(item.nickName, item.umiId, item.userId);
            tvMemberName.setText(name);
            ivWorldVerify.setVisibility(item.isBoundWorld ? View.VISIBLE : View.GONE);

            // role 3: ordinary member, role 1: group owner, otherwise admin
            if (item.role == 3) {
                tvExecutorDefault.setVisibility(View.GONE);
                ivRemove.setVisibility(isEdite ? View.VISIBLE : View.GONE);
            } else {
                // With edit mode on, role 1 hides remove and shows group_master on the owner
                // background. Role 2 shows remove with group_manager on the admin background.
                if (item.role == 1) {
                    ivRemove.setVisibility(View.GONE);
                } else {
                    ivRemove.setVisibility(isEdite ? View.VISIBLE : View.GONE);
                }
                tvExecutorDefault.setVisibility(View.VISIBLE);
                tvExecutorDefault.setText(item.role == 1 ? getContext().getResources().getString(R.string.group_master) : getContext().getResources().getString(R.string.group_manager));
                tvExecutorDefault.setBackgroundResource(item.role == 1 ? R.drawable.bg_group_role_owner : R.drawable.bg_group_role_admin);
            }


            // A level above 0 shows the icon; 0 or below hides it, which also clears any badge
            // left on a recycled row.
            if (item.starLevel > 0) {
                ivFriendLevel.setVisibility(View.VISIBLE);
                LevelIconUtil.setAvatar(ivFriendLevel, item.starLevel);
            } else {
                ivFriendLevel.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Flips edit mode and rebinds all rows, so each remove button follows the new value.
     */
    public void changeEditer() {
        isEdite = !isEdite;
        notifyDataSetChanged();
    }
}
