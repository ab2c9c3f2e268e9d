/*
 * Lists group members in a voice-call management screen, one row per GroupMember with its nickname
 * and avatar. convert hands each member to its holder. Tapping a row flips the selected state of
 * that row's mic switch. Nothing here reports the change to any other object.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.view.CircleImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class CallingVoiceManagerAdapter extends BaseQuickAdapter<GroupMember, CallingVoiceManagerAdapter.ViewHolder> {

    public CallingVoiceManagerAdapter() {
        super(R.layout.item_calling_voice_managment);
    }

    @Override
    protected void convert(ViewHolder helper, GroupMember item) {
        helper.updataView(item);
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_icon)
        CircleImageView ivIcon;
        @BindView(R.id.tv_nick_name)
        TextView tvNickName;
        @BindView(R.id.iv_mic_switch)
        ImageView ivMicSwitch;
        @BindView(R.id.line)
        View line;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The toggle lives only in the view's selected flag. No member field is read or written
         * here, so the data never records the choice.
         */
        public void updataView(GroupMember member) {
            tvNickName.setText(member.nickName);
            // Loads the avatar from icon, and also passes nickName and userId to the loader.
            GlideUtils.loadAvatar(ivIcon, member.icon, member.nickName, member.userId);
            rlItem.setOnClickListener(v -> ivMicSwitch.setSelected(!ivMicSwitch.isSelected()));
        }

    }
}
