/*
 * Turns friend-list entities into rows. The constructor ties each entity type to a layout, and
 * convert fills that layout from the parts of the entity the type uses. The base multi-item
 * adapter picks the layout from getItemType(), so the registrations and the switch in convert must
 * cover the same types. A type that is registered but has no case would show its layout unfilled.
 * Friend rows and starred rows share one layout and one binding path.
 */
package co.jaldalio.chatapp.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.FriendsiItemEntity;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;
import co.jaldalio.chatapp.utils.PersonNames;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

/**
 * Friend list with five row types: 2 is a friend row, 5 a starred friend's row (bound as 2), 3 an
 * A-Z divider, 4 the total-count footer and 6 an official account row. Any other type is bound to
 * nothing.
 */
public class FriendsAdapter extends BaseMultiItemQuickAdapter<FriendsiItemEntity, BaseViewHolder> {
    private ArrayList<FriendsiItemEntity> data2;

    /**
     * Overwritten on every friend or starred bind, so it only ever holds the name of the row bound
     * last, not of any fixed position.
     */
    private String specicalNickName;

    /**
     * The base class inflates the layout paired with each type. Both friend types map to
     * item_friends_2, which lets convert handle them in one case.
     */
    public FriendsAdapter() {
        addItemType(FriendsiItemEntity.TYPE_PESALE, R.layout.item_friends_2);
        addItemType(FriendsiItemEntity.TYPE_STAR, R.layout.item_friends_2);
        //加载A-Z分割线
        addItemType(FriendsiItemEntity.TYPE_LINE, R.layout.item_friends_3);
        //加载底部总好友个数
        addItemType(FriendsiItemEntity.TYPE_NUB, R.layout.item_friends_4);
        //加载官方item
        addItemType(FriendsiItemEntity.TYPE_OFFICAL, R.layout.item_friends_6);
    }



    @Override
    protected void convert(BaseViewHolder viewHolder, FriendsiItemEntity item) {
        //这里判断一下type
        if (item == null || viewHolder == null)
            return;
        switch (item.getItemType()) {
            // Falls through to the starred case on purpose, so both types read the same bean and
            // fill the same view ids.
            case FriendsiItemEntity.TYPE_PESALE:
            case FriendsiItemEntity.TYPE_STAR:
                //好友名称列表
                FriendListBean.DataBean.FriendsListBean friendsListBean = item.getFriendsListBean();
                // The shown name is whatever PersonNames.showFriend returns for the nickname,
                // special nickname and user id.
                specicalNickName = PersonNames.showFriend(friendsListBean.nickName, friendsListBean.specialNickName, friendsListBean.userId);
                viewHolder.setText(R.id.item2_Tv_name, specicalNickName);

                ImageView ivVerify = viewHolder.getView(R.id.iv_world_id_verify);
                ImageView ivLevel = viewHolder.getView(R.id.iv_friend_level);

                //加载头像
                GlideUtils.loadAvatar((ImageView) viewHolder.getView(R.id.item2_Iamge), friendsListBean.icon, item.getFriendsListBean());
                // Rows are recycled, so the badge's visibility is set in both directions here
                // rather than only shown when needed.
                ivVerify.setVisibility(friendsListBean.isBoundWorld() ? View.VISIBLE : View.GONE);
                // Any level above 0 shows the icon: starLevel 3 makes it visible and passes 3 to
                // LevelIconUtil.setAvatar. A level of 0 or below hides it.
                if (friendsListBean.starLevel > 0){
                    ivLevel.setVisibility(View.VISIBLE);
                    LevelIconUtil.setAvatar(ivLevel,friendsListBean.starLevel);
                }else {
                    ivLevel.setVisibility(View.GONE);
                }
                break;
            case FriendsiItemEntity.TYPE_LINE:
                //断点分割线
                String line = item.getLine();

                // A failure while setting the divider text is only logged under the "splash" tag.
                // The row then stays unfilled rather than crashing the list.
                try {
                    viewHolder.setText(R.id.Item3_Tv_Name, line);
                } catch (Exception e) {
                    Log.e("splash", "加载adapter e = " + e.getMessage());
                }
                break;
            case FriendsiItemEntity.TYPE_NUB:
                //底部总好友个数
                viewHolder.setText(R.id.item4_TvFrdNub, item.getNub().getNub() + getContext().getResources().getString(R.string.friend_count));

                break;
            case FriendsiItemEntity.TYPE_OFFICAL:

                viewHolder.setText(R.id.tv_offical,item.getFriendsListBean().nickName);

                // Two apply calls merge into one request: a placeholder while loading, then a
                // circle crop of the URL built by OssNetManager.getOssUrl.
                Glide.with(getContext()).load(OssNetManager.getOssUrl(item.getFriendsListBean().icon))
                        .apply(new RequestOptions().placeholder(R.drawable.icon_public_default)).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into((ImageView) viewHolder.getView(R.id.iv_offical));

                break;

            default:

                break;
        }
    }


}
