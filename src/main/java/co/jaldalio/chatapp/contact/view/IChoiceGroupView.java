/*
 * View contract for picking a group or a friend: it receives FriendInfo or a list of the user's
 * groups.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;

import java.util.List;

public interface IChoiceGroupView extends IBaseView {
  void getFriendInfo(FriendInfo friendInfo);

    /**
     * loadMore tells whether this list is a further page rather than the first.
     */
    void getMyGroupList(List<GroupInfo>list,boolean loadMore);
}
