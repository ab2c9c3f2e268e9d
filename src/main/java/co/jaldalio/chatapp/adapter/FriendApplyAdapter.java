/*
 * Binds each friend-application entry to a shared row layout. The nickname and request message
 * become text, and the numeric status chooses between a "look" button and a status label. A
 * verification badge, a star-level icon and an avatar complete the row. BaseQuickAdapter calls
 * convert for each row it shows and reuses row views, so each view touched here is set on both
 * sides of its condition.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.NewFriendsBean;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FriendApplyAdapter extends BaseQuickAdapter<NewFriendsBean.FriendInfoListBean, BaseViewHolder>{


    public FriendApplyAdapter(List<NewFriendsBean.FriendInfoListBean> list) {
        // The row layout is the same one FriendRecommendAdapter uses, and the given list becomes
        // the base adapter's data.
        super(R.layout.item_newfriendapply, list);
    }

    /**
     * 在此方法中实现自定义布局刷新
     */
    @Override
    protected void convert(BaseViewHolder helper, NewFriendsBean.FriendInfoListBean item) {
        helper.setText(R.id.tv_newfriendapply_nickname, item.getNickName())
                .setText(R.id.tv_newfriendapply_realname, item.getReqInfo());
        ImageView worldIcon=helper.getView(R.id.iv_world_id_verify);
        int status=item.getStatus();
        ImageView iv_friend_level=helper.getView(R.id.iv_friend_level);

        // Statuses 0 and 2 both get the tappable button labelled with the "look" string and hide
        // the status label. Every other status shows the label and hides the button.
        if(status==0||status==2){
            helper.setText(R.id.btn_newfriendapply_add, getContext().getResources().getString(R.string.look));
            helper.setVisible(R.id.btn_newfriendapply_add, true);
            helper.setVisible(R.id.tv_apply_status, false);
        }else {
            helper.setVisible(R.id.tv_apply_status, true);
            helper.setVisible(R.id.btn_newfriendapply_add, false);
            // Only statuses 5 and 1 set the text. For any other status, the status text is
            // cleared so a recycled row does not keep the previous row's text.
            switch (status){
                case 5:
                    helper.setText(R.id.tv_apply_status,getContext().getResources().getString( R.string.timeout_friend));
                    break;
                case 1:
                    helper.setText(R.id.tv_apply_status,getContext().getResources().getString(R.string.added_friend));
                    break;
                default:
                    helper.setText(R.id.tv_apply_status, "");
                    break;
            }
        }

        // GONE rather than INVISIBLE, so a missing badge takes no space in the row.
        worldIcon.setVisibility(item.isBoundWorld()?View.VISIBLE:View.GONE);
        // A level of 0 or below hides the level icon. For example, level 3 shows the icon and
        // passes 3 to LevelIconUtil.setAvatar to pick its image.
        if(item.getStarLevel()>0){
            iv_friend_level.setVisibility(View.VISIBLE);
            LevelIconUtil.setAvatar(iv_friend_level,item.getStarLevel());
        }else{
            iv_friend_level.setVisibility(View.GONE);
        }
        GlideUtils.loadAvatar((ImageView) helper.getView(R.id.iv_newfriendapply_portrait),item.getIcon(),item.getNickName(),item.getUserId(),200);

    }

}
