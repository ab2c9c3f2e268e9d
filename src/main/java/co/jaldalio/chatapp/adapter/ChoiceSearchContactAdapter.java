/*
 * Renders search results in a contact picker, where letter-header rows and friend rows are mixed.
 * The constructor registers the friend layout for TYPE_PESALE and the letter layout for TYPE_LINE.
 * convert fills a header row with its letter text. For TYPE_PESALE and TYPE_STAR rows, it writes
 * the display name, check state, focusability, verify badge, level icon and avatar from the row's
 * friend bean.
 */
package co.jaldalio.chatapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.FriendsiItemEntity;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

public class ChoiceSearchContactAdapter extends BaseMultiItemQuickAdapter<FriendsiItemEntity, XBaseViewHolder> {

    /**
     * Holds only the name computed for the row most recently bound; each friend row overwrites it.
     */
    private String specicalNickName;

    public ChoiceSearchContactAdapter(List<FriendsiItemEntity> data) {
        super(data);
        addItemType(FriendsiItemEntity.TYPE_PESALE, R.layout.item_choice_contact_friend);
        addItemType(FriendsiItemEntity.TYPE_LINE, R.layout.item_choice_contact_letter);
    }

    @Override
    protected void convert(XBaseViewHolder helper, FriendsiItemEntity item) {
        switch (item.getItemType()) {
            case FriendsiItemEntity.TYPE_LINE:
                helper.setText(R.id.Item3_Tv_Name, item.getLine());
                break;
            case FriendsiItemEntity.TYPE_PESALE:
            case FriendsiItemEntity.TYPE_STAR:
                ImageView imageView = helper.getView(R.id.iv_selected);
                imageView.setVisibility(View.VISIBLE);
                View cardView = helper.getView(R.id.rl_card_item);
                ImageView iv_world_id_verify = helper.getView(R.id.iv_world_id_verify);
                ImageView ivLevel = helper.getView(R.id.iv_friend_level);
                FriendListBean.DataBean.FriendsListBean friendsListBean = item.getFriendsListBean();
                // A null or empty special nickname falls back to nickName, so the name view is
                // always given one of the two.
                if (TextUtils.isEmpty(friendsListBean.specialNickName)) {
                    specicalNickName = friendsListBean.nickName;
                } else {
                    specicalNickName = friendsListBean.specialNickName;
                }
                helper.setText(R.id.tv_common_name, specicalNickName);
                // Both the check icon and the card follow isClick, and each branch sets the value
                // explicitly since recycled rows carry the last row's focus state.
                if (!friendsListBean.isClick()) {
                    imageView.setFocusable(false);
                    cardView.setFocusable(false);
                } else {
                    imageView.setFocusable(true);
                    cardView.setFocusable(true);
                }
                // The badge is visible only when isBoundWorld is true; otherwise GONE removes it
                // from layout.
                iv_world_id_verify.setVisibility(friendsListBean.isBoundWorld() ? View.VISIBLE : View.GONE);
                // The selected state is reset from isCheck on every bind, which keeps recycled
                // rows from showing a stale selection.
                imageView.setSelected(friendsListBean.isCheck());
                // For example, starLevel 2 shows the icon set by LevelIconUtil, while 0 hides the
                // icon entirely.
                if (friendsListBean.starLevel > 0) {
                    ivLevel.setVisibility(View.VISIBLE);
                    LevelIconUtil.setAvatar(ivLevel, friendsListBean.starLevel);
                } else {
                    ivLevel.setVisibility(View.GONE);
                }
                // The avatar comes from the bean's icon field, and the bean itself is handed to
                // the loader as well.
                GlideUtils.loadAvatar((ImageView) helper.getView(R.id.iv_common_portrait), friendsListBean.icon, friendsListBean);
                break;

        }
    }
}
