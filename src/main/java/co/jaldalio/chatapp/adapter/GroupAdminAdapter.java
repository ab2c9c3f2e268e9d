/*
 * Lists group members for admin management in a custom holder whose views are bound by Butter
 * Knife. createBaseViewHolder supplies that holder, and convert hands each member to its
 * updataView. The shared isEdite flag decides whether remove buttons show, and changeEditer flips
 * it and redraws every row. Row and remove taps go to the single listener from
 * setOnItemClickListener, which the handlers call without a null check, so it has to be set before
 * the first tap.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;
import co.jaldalio.chatapp.view.CircleImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class GroupAdminAdapter extends BaseQuickAdapter<GroupMember, GroupAdminAdapter.GroupAdminHolder> {


    /**
     * Read by every holder at bind time. Changing it directly, without changeEditer, leaves rows
     * already on screen unchanged until they rebind.
     */
    public boolean isEdite = false;
    /**
     * This is the nested interface, not the base adapter's listener type, so the setter below is
     * an overload and the base click dispatch plays no part.
     */
    private OnItemClickListener onItemClickListener;

    public GroupAdminAdapter() {
        super(R.layout.item_group_admin);
    }

    /**
     * Without this override, convert would not receive a holder whose Butter Knife fields are
     * bound.
     */
    @Override
    protected GroupAdminHolder createBaseViewHolder(View view) {
        return new GroupAdminHolder(view);
    }

    @Override
    protected void convert(GroupAdminHolder helper, GroupMember item) {

        helper.updataView(item);

    }

    /**
     * notifyDataSetChanged rebinds every row, so each remove icon follows the new flag.
     */
    public void changeEditer() {
        isEdite = !isEdite;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * An inner class, so updataView can read the adapter's isEdite and onItemClickListener
     * directly.
     */
    class GroupAdminHolder extends XBaseViewHolder {
        @BindView(R.id.iv_member)
        CircleImageView ivMember;
        @BindView(R.id.tv_member)
        TextView tvMember;
        @BindView(R.id.rl_group_admin)
        RelativeLayout rlGroupAdmin;
        @BindView(R.id.iv_remove)
        ImageView ivRemove;
        @BindView(R.id.iv_world_id_verify)
        ImageView ivWorldVerify;
        @BindView(R.id.tv_member_executor)
        TextView tvExecutor;
        @BindView(R.id.iv_friend_level)
        ImageView ivFriendLevel;

        public GroupAdminHolder(View itemView) {
            super(itemView);

            // Fills the @BindView fields before any updataView call can touch them.
            ButterKnife.bind(this, itemView);
        }

        public void updataView(GroupMember data) {
            GlideUtils.loadAvatar(ivMember, data.icon, data.nickName, data.userId);
            tvMember.setText(data.nickName);
            ivRemove.setVisibility(isEdite ? View.VISIBLE : View.GONE);
            // The handlers are set again on every bind, so they always capture the member now
            // shown in this recycled row.
            rlGroupAdmin.setOnClickListener(view -> onItemClickListener.onItemCLick(data.userId));
            ivRemove.setOnClickListener(view -> {
                // The position is read when the remove button is tapped, not at bind time, so it
                // is still right if rows shifted after binding.
                int position = layoutPosition();
                onItemClickListener.onRemoveClick(position, data.userId, data.nickName);
            });
            ivWorldVerify.setVisibility(data.isBoundWorld ? View.VISIBLE : View.GONE);

            // A non-empty removeUsername wins and shows the removal tip with that name. Otherwise
            // role 2 shows the manager label and any other role clears the text, for example role
            // 3 with no remover gives "".
            if (TextUtils.isEmpty(data.removeUsername)) {
                if (data.role == 2) {
                    tvExecutor.setText(getContext().getResources().getString(R.string.group_manager));
                } else {
                    tvExecutor.setText("");
                }
            } else {
                tvExecutor.setText(getContext().getResources().getString(R.string.be_remove_group_tip, data.removeUsername));
            }
            // A level above 0 shows the icon with that level; 0 or below hides it.
            if (data.starLevel > 0) {
                ivFriendLevel.setVisibility(View.VISIBLE);
                LevelIconUtil.setAvatar(ivFriendLevel, data.starLevel);
            } else {
                ivFriendLevel.setVisibility(View.GONE);
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemCLick(String userId);

        public void onRemoveClick(int position, String userId, String userName);

    }
}
