/*
 * View contract for the conversation list. It receives queried ConversationBean rows, single-row
 * refreshes and inserts, and unread counts. It also gets requests to open a one-to-one or group
 * chat, and meeting and group creation results.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.model.greendao.ConversationBean;

import java.util.List;

public interface IChattingView extends IBaseView {

  void showQueryData(List<ConversationBean> list);

  /**
   * Refresh updates an existing row, while insertListItemData below adds a new one; both take a
   * single ConversationBean.
   */
  void refreshListItemData(ConversationBean conversationBean);

  void insertListItemData(ConversationBean conversationBean);

  void startChat(String authorId, boolean isGroup);

  /**
   * Two separate unread-count callbacks exist, this one and sendChattingUnreadCount, each taking
   * an int.
   */
  void sendUnReadCount(int unReadCount);

  void createGroupSucess(String channelSid, String groupId);

  void tipUser(String authorId, boolean isTip);

  void changeSelector();

  void startChatFail(String userId);

  void startGroupChat(String authorId);

  void sendChattingUnreadCount(int count);

  void createMeeting(MeetingResponse meetingResponse);

    void createGroup(List<GroupMember>members,String name, String avatar);

  void joinMeeting(MeetingResponse meetingResponse);
}
