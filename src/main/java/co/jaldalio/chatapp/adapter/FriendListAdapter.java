/*
 * Shows the friend list using two row kinds. A person row shows a display name, avatar,
 * verification badge and star level. A line row only sets its text from getLine(). convert returns
 * early when the item or holder is null, then branches on the item's own type.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.FriendsiItemEntity;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class FriendListAdapter extends BaseMultiItemQuickAdapter<FriendsiItemEntity, BaseViewHolder> {

    public FriendListAdapter() {
        addItemType(FriendsiItemEntity.TYPE_PESALE, R.layout.item_select_friend);
        addItemType(FriendsiItemEntity.TYPE_LINE, R.layout.item_friends_3);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendsiItemEntity item) {
        if (item == null || helper == null) {
            return;
        }
        int itemType = item.getItemType();
        switch (itemType) {
            case FriendsiItemEntity.TYPE_PESALE:
                // The friend bean is used without a null check, so every person item must carry
                // one.
                FriendListBean.DataBean.FriendsListBean friendsListBean = item.getFriendsListBean();
                String name = friendsListBean.nickName;
                String special_name = friendsListBean.specialNickName;
                // A non-empty special nickname replaces the nickname. For example, nickName "Sam"
                // with an empty specialNickName shows "Sam".
                helper.setText(R.id.tv_common_name, TextUtils.isEmpty(special_name) ? name : special_name);

                ImageView worldIcon = helper.getView(R.id.iv_world_id_verify);
                ImageView ivFriendLevel=helper.getView(R.id.iv_friend_level);

                // The avatar helper receives the whole friend bean as well as its icon field.
                GlideUtils.loadAvatar((ImageView) helper.getView(R.id.iv_common_portrait),friendsListBean.icon,item.getFriendsListBean());
                worldIcon.setVisibility(friendsListBean.isBoundWorld()? View.VISIBLE: View.GONE);
                // A level above zero shows the icon at that level; zero or below hides it. Either
                // way the view is set, so reused rows never keep an old level.
                if(friendsListBean.starLevel>0){
                    ivFriendLevel.setVisibility(View.VISIBLE);
                    LevelIconUtil.setAvatar(ivFriendLevel,friendsListBean.starLevel);
                }else{
                    ivFriendLevel.setVisibility(View.GONE);
                }
                break;
            case FriendsiItemEntity.TYPE_LINE:
                helper.setText(R.id.Item3_Tv_Name, item.getLine());
                break;
        }
    }
}
