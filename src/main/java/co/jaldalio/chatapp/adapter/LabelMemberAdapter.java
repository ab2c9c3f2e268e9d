/*
 * Shows a label's members as friend rows and section-heading rows, picking the layout from each
 * entity's item type.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.FriendsiItemEntity;
import co.jaldalio.chatapp.utils.GlideUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

public class LabelMemberAdapter extends BaseMultiItemQuickAdapter<FriendsiItemEntity, XBaseViewHolder> {

    public LabelMemberAdapter(List<FriendsiItemEntity> data) {
        super(data);
        // Only friend and line rows are registered; any other item type binds nothing.
        addItemType(FriendsiItemEntity.TYPE_PESALE, R.layout.item_friends_remove);

        // Only these two types are registered, and convert binds nothing for any other type.
        addItemType(FriendsiItemEntity.TYPE_LINE, R.layout.item_friends_3);

    }

    @Override
    protected void convert(XBaseViewHolder helper, FriendsiItemEntity item) {
        switch (item.getItemType()) {
            case FriendsiItemEntity.TYPE_PESALE:

                FriendListBean.DataBean.FriendsListBean friendsListBean = item.getFriendsListBean();
                // A non-empty specialNickName takes precedence over nickName as the shown name.
                helper.setText(R.id.item2_Tv_name,TextUtils.isEmpty(friendsListBean.specialNickName)?friendsListBean.nickName:friendsListBean.specialNickName);
                ImageView item2_Iamge = helper.getView(R.id.item2_Iamge);
                // The avatar call always passes nickName and userId, even when a special nickname
                // is what the row displays.
                GlideUtils.loadAvatar(item2_Iamge,friendsListBean.icon,friendsListBean.nickName, friendsListBean.userId, 200);

                break;
            case FriendsiItemEntity.TYPE_LINE:
                // The heading's top divider is hidden only when the heading is the first row, so
                // the list does not start with a divider.
                if (helper.layoutPosition() == 0) {
                    helper.setVisible(R.id.tv_diver_header, false);
                } else {
                    helper.setVisible(R.id.tv_diver_header, true);
                }

                helper.setText(R.id.Item3_Tv_Name, item.getLine());
                break;
        }
    }


}
