/*
 * Binds search-result rows into the same contact row layout, with a single row kind: nickname,
 * prefixed real name, an add button or a status label, and the avatar. Each item needs a non-null
 * getListBean().
 */
package co.jaldalio.chatapp.adapter;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.ContactFriendsBean;
import co.jaldalio.chatapp.model.PhoneContactBean;
import co.jaldalio.chatapp.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class PhoneContactResultAdapter extends BaseQuickAdapter<PhoneContactBean, BaseViewHolder> {

    public PhoneContactResultAdapter(List<PhoneContactBean> data) {
        super(R.layout.item_phone_contact, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneContactBean item) {

        ContactFriendsBean.ListBean searchSingleBean = item.getListBean();
        helper.setText(R.id.tv_contact_friend_nickname, searchSingleBean.getNickName())
                .setText(R.id.tv_contact_friend_realname, getContext().getResources().getString(R.string.contact_friend) + searchSingleBean.getName());


        //添加按钮
        if (searchSingleBean.getIsFriend() == 0) {
            // Zero shows the add button and hides the status label; any other value does the
            // reverse, and both are set so recycled rows stay consistent.
            helper.setVisible(R.id.btn_contact_friend_add, true);
            helper.setVisible(R.id.tv_contact_friend_stauts, false);
        } else {
            helper.setVisible(R.id.tv_contact_friend_stauts, true);
            helper.setVisible(R.id.btn_contact_friend_add, false);
        }
        // Uses the same GlideUtils.loadAvatar call as the grouped contact list, so both lists draw
        // avatars alike.
        GlideUtils.loadAvatar(helper.getView(R.id.iv_friend_portrait), searchSingleBean.getIcon(), searchSingleBean.getNickName(),
                searchSingleBean.getUserId(),200);
    }

}
