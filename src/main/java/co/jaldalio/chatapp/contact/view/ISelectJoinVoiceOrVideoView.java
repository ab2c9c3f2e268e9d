/*
 * Declares callbacks for picking call participants. Contact and search lists each arrive with a
 * string-to-integer map and a list of title letters in one call, group members arrive as
 * GroupMember items, and showMsg takes an int message.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.FriendsiItemEntity;
import co.jaldalio.chatapp.model.GroupMember;

import java.util.HashMap;
import java.util.List;

public interface ISelectJoinVoiceOrVideoView extends IBaseView {

    void addMemberSendSucess(String groupId);

    void dismisLoadding();

    void getContactList(List<FriendsiItemEntity> list, HashMap<String, Integer> map, List<String> titleLetter);

    void showMsg(int msg);

    void showSearchList(List<FriendsiItemEntity> searchList, HashMap<String, Integer> indexMapSearch, List<String> titleLetterSearch);

    void showGroups(List<GroupMember> groupMembers);
}
