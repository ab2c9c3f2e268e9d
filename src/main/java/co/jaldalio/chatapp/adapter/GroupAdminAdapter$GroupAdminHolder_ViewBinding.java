/*
 * Links each view field of GroupAdminHolder to the view with the matching id in the row, and
 * clears those fields on unbind. Utils.findRequiredViewAsType throws if an id is missing or has
 * another type, and the quoted field name appears in that error. unbind works once; a second call
 * throws because target was already nulled.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.view.CircleImageView;

public class GroupAdminAdapter$GroupAdminHolder_ViewBinding implements Unbinder {
    private GroupAdminAdapter.GroupAdminHolder target;

    public GroupAdminAdapter$GroupAdminHolder_ViewBinding(GroupAdminAdapter.GroupAdminHolder target, View source) {
        this.target = target;

        target.ivMember = Utils.findRequiredViewAsType(source, R.id.iv_member, "field 'ivMember'", CircleImageView.class);
        target.tvMember = Utils.findRequiredViewAsType(source, R.id.tv_member, "field 'tvMember'", TextView.class);
        target.rlGroupAdmin = Utils.findRequiredViewAsType(source, R.id.rl_group_admin, "field 'rlGroupAdmin'", RelativeLayout.class);
        target.ivRemove = Utils.findRequiredViewAsType(source, R.id.iv_remove, "field 'ivRemove'", ImageView.class);
        target.ivWorldVerify = Utils.findRequiredViewAsType(source, R.id.iv_world_id_verify, "field 'ivWorldVerify'", ImageView.class);
        target.tvExecutor = Utils.findRequiredViewAsType(source, R.id.tv_member_executor, "field 'tvExecutor'", TextView.class);
        target.ivFriendLevel = Utils.findRequiredViewAsType(source, R.id.iv_friend_level, "field 'ivFriendLevel'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Taking a local copy and then nulling the field makes any later unbind hit the
        // IllegalStateException check.
        GroupAdminAdapter.GroupAdminHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the holder's references to the row's views.
        target.ivMember = null;
        target.tvMember = null;
        target.rlGroupAdmin = null;
        target.ivRemove = null;
        target.ivWorldVerify = null;
        target.tvExecutor = null;
        target.ivFriendLevel = null;
    }
}
