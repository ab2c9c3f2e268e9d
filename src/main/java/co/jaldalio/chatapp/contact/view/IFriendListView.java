/*
 * Friend list callbacks cover grouped friend data, contacts who are already friends, deletion
 * results, timeouts and network errors, unread friend-request counts and conversation refreshes.
 * Every method returns void, so data flows only from the caller into the implementer.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.ContactFriendsBean;
import co.jaldalio.chatapp.model.FriendListBean;

public interface IFriendListView extends IBaseView {
    /**
     * 好友列表
     *
     * @param entrys 好友分组的数据
     */
    void getFriendList(FriendListBean entrys);

    /**
     * 显示网络错误布局
     *
     * @param tag 需要动画rotation的view标识
     * @param rotation
     */
    void refreshLayout(String tag, int rotation);

    /**
     *已有好友列表
     *
     * @param friendsBean
     */
    void getContactFriends(ContactFriendsBean friendsBean);

    /**
     * 删除好友
     *
     */
    void deleteFriend(BaseModel baseModel);

    /**
     * 网络超时
     */
    void onTimeOut();

    /**
     * Unlike getFriendList, this takes no data, so the implementer must fetch or rebuild the list
     * on its own.
     */
    void loadFriendList();

    /**
     *  接收到添加好友飞信息后处理更新消息列表
     */
    void receiveAddFriends(int unreadCount);

    /**
     * 更新会话
     */
    void updateConversation();

    /**
     * Unlike onTimeOut, this carries the error text the implementer is expected to show.
     */
    void showNetError(String message);
}
