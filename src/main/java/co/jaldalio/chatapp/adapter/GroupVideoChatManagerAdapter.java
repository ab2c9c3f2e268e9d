/*
 * Lists video-chat group members with their name, avatar and a mic icon drawn from the member's
 * mute state.
 */
package co.jaldalio.chatapp.adapter;

import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class GroupVideoChatManagerAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {
    public GroupVideoChatManagerAdapter() {
        super(R.layout.item_group_mute_manager);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMember item) {
        helper.setText(R.id.tv_mute_username, item.nickName);

        ImageView ivImg = helper.getView(R.id.iv_mute_icon);
        GlideUtils.loadAvatar(ivImg, item.icon, item.nickName, item.userId, 200);

        ImageView ivMuteAllSwitch = helper.getView(R.id.iv_mic_switch);
        // The icon is set in both branches so a recycled row never keeps the previous member's mic
        // state.
        if (item.isMute) {
            ivMuteAllSwitch.setImageResource(R.drawable.icon_mic_close);
        } else {
            ivMuteAllSwitch.setImageResource(R.drawable.icon_mic_open);
        }
    }
}
