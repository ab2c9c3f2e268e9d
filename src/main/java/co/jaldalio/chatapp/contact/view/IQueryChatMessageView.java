/*
 * Declares callbacks for searching chat history. Message results arrive either with a FriendsInfo
 * for a one-to-one chat or with a GroupMember list for a group, each together with the query key.
 * File lists are split the same way, and haveNoFile and showNoRelated report empty outcomes
 * without arguments.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.FileListEnty;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;

import java.util.Calendar;
import java.util.List;

public interface IQueryChatMessageView extends IBaseView {

    /**
     * Receives the start and last Calendar values together in one call.
     */
    void haveStartAndLastCalender(Calendar startCanlendar,Calendar lastCalender);

    void showQueryMessageFriend(List<MessageBean> message,String querykey,FriendsInfo mfriendInfo);

    void showQueryMessageGroup(List<MessageBean> message,String querykey,List<GroupMember> memberList);

    void haveNoFile();

    void showNoRelated();

    void showFileFriend(List<FileListEnty> file,FriendsInfo friendsInfoEntity);

    void showFileGroup(List<FileListEnty> file, List<GroupMember> memberList);
}
