/*
 * Binds friend rows for a contact picker. Each row shows a selection mark that reflects isCheck,
 * and the display name, which is the special nickname when one is set, otherwise the plain
 * nickname. A row also shows the verification badge when bound, a star-level icon only for a
 * positive level, and the avatar loaded through GlideUtils.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class TagForcontactAdapter extends BaseQuickAdapter<FriendListBean.DataBean.FriendsListBean, BaseViewHolder> {
    public TagForcontactAdapter() {
        super(R.layout.item_common_chat);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendListBean.DataBean.FriendsListBean item) {
        View iv_selected = helper.getView(R.id.iv_selected);
        // The mark is made visible on every row, and its selected state, not its visibility, shows
        // whether the friend is checked.
        iv_selected.setVisibility(View.VISIBLE);
        helper.getView(R.id.rl_card_item);
        helper.setText(R.id.tv_common_name, TextUtils.isEmpty(item.specialNickName) ? item.nickName : item.specialNickName);
        ImageView ivWorldIdVerify = helper.getView(R.id.iv_world_id_verify);
        iv_selected.setSelected(item.isCheck());
        ivWorldIdVerify.setVisibility(item.isBoundWorld() ? View.VISIBLE : View.GONE);
        ImageView iv_friend_level = helper.getView(R.id.iv_friend_level);
        // A star level of zero or below hides the level icon, so a recycled view never keeps a
        // previous row's level.
        if(item.starLevel>0){
            iv_friend_level.setVisibility(View.VISIBLE);
            LevelIconUtil.setAvatar(iv_friend_level,item.starLevel);
        }else{
            iv_friend_level.setVisibility(View.GONE);
        }
        GlideUtils.loadAvatar((ImageView) helper.getView(R.id.iv_common_portrait), item.icon, item);
    }

}
