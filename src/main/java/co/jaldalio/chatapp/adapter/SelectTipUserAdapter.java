/*
 * Lists group members for picking, with two kinds of rows in one layout. An entry with an empty
 * userId is a letter header showing its initial; any other entry is a member row with avatar,
 * name, verification icon and level icon. Only member rows respond to taps, passing the member to
 * the listener set through setOnMemberCliclListener. Each bind sets the visibility of both halves,
 * so a recycled view shows only one kind.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;
import co.jaldalio.chatapp.view.CircleImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SelectTipUserAdapter extends BaseQuickAdapter<GroupMember,SelectTipUserAdapter.ViewHolder> {
    public SelectTipUserAdapter() {
        super(R.layout.item_select_tipuser);
    }

    @Override
    protected void convert(ViewHolder helper, GroupMember item) {
        helper.updata(item);
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor.
     */
    class ViewHolder extends BaseViewHolder{

        @BindView(R.id.iv_member)
        CircleImageView ivMember;
        @BindView(R.id.tv_member)
        TextView tvMember;
        @BindView(R.id.rl_member)
        RelativeLayout rlMember;
        @BindView(R.id.tv_initial)
        TextView tvInitval;
        @BindView(R.id.rl_initial)
        RelativeLayout rlInitial;
        @BindView(R.id.iv_world_id_verify)
        ImageView ivWorldVerify;
        @BindView(R.id.iv_friend_level)
        ImageView ivFriendLevel;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
        public void updata(GroupMember member){
            // TextUtils.isEmpty treats null and "" alike, so either one marks a header row.
            if(TextUtils.isEmpty(member.userId)){
                rlInitial.setVisibility(View.VISIBLE);
                rlMember.setVisibility(View.GONE);
                tvInitval.setText(member.initial);
                // Header rows hide both icons so ones left by a member previously bound to this
                // view don't show.
                ivWorldVerify.setVisibility(View.GONE);
                ivFriendLevel.setVisibility(View.GONE);
            }else{
                rlMember.setVisibility(View.VISIBLE);
                rlInitial.setVisibility(View.GONE);
                // The width is forced to MATCH_PARENT on every bind, so the member row spans the
                // list whatever the layout sets.
                ViewGroup.LayoutParams params = rlMember.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                rlMember.setLayoutParams(params);
                GlideUtils.loadAvatar(ivMember,member.icon,member.nickName,member.userId, 200);
                ivWorldVerify.setVisibility(member.isBoundWorld ? View.VISIBLE : View.GONE);
                tvMember.setText(member.nickName);
                // The listener field is read when the row is tapped, not when it is bound, so it
                // can be set after the list is shown.
                rlMember.setOnClickListener(view -> {
                    onMemberCliclListener.onMemberClick(member);
                });
                // The level icon shows only for a starLevel above zero; otherwise it is hidden.
                if(member.starLevel>0){
                    ivFriendLevel.setVisibility(View.VISIBLE);
                    LevelIconUtil.setAvatar(ivFriendLevel,member.starLevel);
                }else{
                    ivFriendLevel.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Receives member-row taps.
     */
    private OnMemberCliclListener onMemberCliclListener;

    public void setOnMemberCliclListener(OnMemberCliclListener onMemberCliclListener) {
        this.onMemberCliclListener = onMemberCliclListener;
    }

    public interface OnMemberCliclListener{
        void onMemberClick(GroupMember groupMember);
    }
}
