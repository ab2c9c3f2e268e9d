/*
 * Shows the blacklist as a mixed list of person rows and letter divider rows built from
 * FriendsiItemEntity. Person rows show a display name, a verified badge, an avatar loaded with
 * Glide and an optional star-level icon. Divider rows show a section letter or a starred-friends
 * title.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.FriendsiItemEntity;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.utils.AvatarGenerator;
import co.jaldalio.chatapp.utils.LevelIconUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

/**
 * #name    BlackListAdapter
 * #desc    好友列表-黑名单adapter
 */
public class BlackListAdapter extends BaseMultiItemQuickAdapter<FriendsiItemEntity, XBaseViewHolder> {

    /**
     * Holds only the name of the last bound row; each convert call overwrites it, so it carries
     * nothing between rows.
     */
    private String specicalNickName;

    public BlackListAdapter(List<FriendsiItemEntity> data) {
        super(data);
        // Maps each item type to its layout, so the value getItemType returns picks the layout a
        // row inflates.
        addItemType(FriendsiItemEntity.TYPE_PESALE, R.layout.item_common_chat);
        addItemType(FriendsiItemEntity.TYPE_LINE, R.layout.item_friends_3);
    }

    @Override
    protected void convert(XBaseViewHolder helper, FriendsiItemEntity entity) {
        switch (entity.getItemType()) {
            case FriendsiItemEntity.TYPE_PESALE:
            case FriendsiItemEntity.TYPE_STAR: {
                FriendListBean.DataBean.FriendsListBean item = entity.getFriendsListBean();
                // A null or empty specialNickName falls back to nickName; for example,
                // specialNickName "" and nickName "Bo" shows "Bo".
                specicalNickName = (TextUtils.isEmpty(item.specialNickName)) ? item.nickName : item.specialNickName;
                helper.setText(R.id.tv_common_name, specicalNickName);

                ImageView iv_world_id_verify = helper.getView(R.id.iv_world_id_verify);
                ImageView iv_friend_level = helper.getView(R.id.iv_friend_level);
                iv_world_id_verify.setVisibility(item.isBoundWorld() ? View.VISIBLE : View.GONE);

                // The placeholder shows while the image loads; if loading fails, it falls back to
                // an avatar built from the nickname and userId at size 200.
                Glide.with(getContext()).load(OssNetManager.getAvatarUrl(item.icon, item))
                        .apply(new RequestOptions().placeholder(R.drawable.icon_user_default_icon))
                        .error(AvatarGenerator.generateDefaultAvatar(item.nickName, item.userId, 200))
                        .into(((ImageView) helper.getView(R.id.iv_common_portrait)));
                // A star level of zero or below hides the level icon; any positive level is passed
                // to LevelIconUtil, which sets the image.
                if (item.starLevel > 0) {
                    iv_friend_level.setVisibility(View.VISIBLE);
                    LevelIconUtil.setAvatar(iv_friend_level, item.starLevel);
                } else {
                    iv_friend_level.setVisibility(View.GONE);
                }
            }
            break;
            case FriendsiItemEntity.TYPE_LINE: {
                // The divider header strip is hidden on the first row so the list does not open
                // with a separator.
                if (helper.layoutPosition() == 0) {
                    helper.setVisible(R.id.tv_diver_header, false);
                } else {
                    helper.setVisible(R.id.tv_diver_header, true);
                }
                String line = entity.getLine();
                // The "☆" marker stands for the starred group and is replaced by a localized
                // title; any other value, such as "A", is shown as it is.
                if (line.equals("☆")) {
                    helper.setText(R.id.Item3_Tv_Name, getContext().getResources().getString(R.string.start_friend));
                } else {
                    helper.setText(R.id.Item3_Tv_Name, line);
                }
            }
            break;
        }
    }

}
