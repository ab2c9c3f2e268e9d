/*
 * Declares one callback that receives the nested FriendsListBean entries of a FriendListBean.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.FriendListBean;

import java.util.List;

public interface ITagForContactView extends IBaseView {

    void showMember(List<FriendListBean.DataBean.FriendsListBean> data);
}
