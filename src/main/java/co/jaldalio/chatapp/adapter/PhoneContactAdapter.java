/*
 * Shows phone contacts grouped under section header rows; convert branches on the view type to
 * fill either a contact row or a header row. A contact row shows avatar, nickname and prefixed
 * real name. It also shows an add button or a status label depending on friendship, plus a
 * verified badge.
 */
package co.jaldalio.chatapp.adapter;

import android.view.View;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.ContactFriendsBean;
import co.jaldalio.chatapp.model.PhoneContactBean;
import co.jaldalio.chatapp.utils.GlideUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

/**
 * Two row kinds: ITEM is a contact row and LINE is a section header line. The item types that
 * PhoneContactBean reports must match these ids.
 */
public class PhoneContactAdapter extends BaseMultiItemQuickAdapter<PhoneContactBean, XBaseViewHolder> {

    public PhoneContactAdapter(List<PhoneContactBean> data) {
        super(data);
        // The LINE header rows reuse the item_friends_3 layout.
        addItemType(PhoneContactBean.ITEM, R.layout.item_phone_contact);
        addItemType(PhoneContactBean.LINE, R.layout.item_friends_3);
    }

    @Override
    protected void convert(XBaseViewHolder helper, PhoneContactBean item) {
        switch (helper.ItemViewType()) {

            case PhoneContactBean.ITEM:
                // ITEM rows need getListBean() to be non-null.
                ContactFriendsBean.ListBean contactFriendsBean = item.getListBean();

                GlideUtils.loadAvatar(helper.getView(R.id.iv_friend_portrait), contactFriendsBean.getIcon(), contactFriendsBean.getNickName(),
                        contactFriendsBean.getUserId(),200);

                // The real-name line is the contact_friend string followed directly by the name.
                helper.setText(R.id.tv_contact_friend_nickname, contactFriendsBean.getNickName())
                        .setText(R.id.tv_contact_friend_realname, getContext().getResources().getString(R.string.contact_friend) + contactFriendsBean.getName());

                // Zero means not yet a friend and shows the add button; any other value shows the
                // status label. Both views are set each time so recycled rows stay consistent.
                if (contactFriendsBean.getIsFriend() == 0) {
                    helper.setVisible(R.id.btn_contact_friend_add, true);
                    helper.setVisible(R.id.tv_contact_friend_stauts, false);
                } else {
                    helper.setVisible(R.id.tv_contact_friend_stauts, true);
                    helper.setVisible(R.id.btn_contact_friend_add, false);
                }

                ImageView boundStatus = helper.getView(R.id.iv_world_id_verify);
                // The badge is shown only when isBoundWorld is true.
                boundStatus.setVisibility( contactFriendsBean.isBoundWorld() ? View.VISIBLE : View.GONE);
                break;

            case PhoneContactBean.LINE:
                //切割线
                helper.setText(R.id.Item3_Tv_Name, item.getLine());
               // The row at position 0 hides its header divider, so the top section starts without
               // a line above it.
               int position = helper.layoutPosition();
                if (position == 0) {
                    helper.setVisible(R.id.tv_diver_header, false);
                } else {
                    helper.setVisible(R.id.tv_diver_header, true);
                }
                break;
        }
    }



}
