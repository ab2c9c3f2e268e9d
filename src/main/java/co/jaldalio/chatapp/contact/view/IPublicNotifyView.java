package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;

import java.util.List;

/**
 * Contract for the public notice conversation screen and its search.
 */
public interface IPublicNotifyView extends IBaseView {
    /**
     * 页面加载数据
     * @param backgroundUrl
     */
    void showBgImageUrl(String backgroundUrl);
    /**
     * 页面加载失败
     */
    void loadFail();
    /**
     * 刷新页面
     */
    void refreshView(List<ChatMessageBean> conversationBeans);
    /**
     * 更新会话列表
     * @param friendsInfo
     */
    void updataConsationFriend(FriendsInfo friendsInfo);
    /**
     * 接收到消息更新item
     * @param bean
     */
    void updateItem(MessageBean bean);
    /**
     * 接收到消息添加会话列表
     */
    void reciverNewMessage(ChatMessageBean chatMessageBean);

    /**
     * queriedPage is the zero-based page the rows were read for, as passed to
     * PublicNotifyPresenter.queryMessageTable.
     */
    void queryToList(List<ChatMessageBean> chatMessageBeanList,int queriedPage);

    /**
     * Conversations and matching messages arrive as two separate lists in one call.
     */
    void showSearchPublic(List<ChatMessageBean> chatMessageBeanList,List<ChatMessageBean> message);

    void showQueryFail();

    void showUnReadCount(int count);
}
