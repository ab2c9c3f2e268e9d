/*
 * Callbacks for group member screens, several of which deliver two GroupMember lists side by side.
 * showList also passes the GroupInfo, while showGroupInfo splits members into admins and others.
 * Add, drop, search and admin-drop results each return their updated lists, and network errors
 * come with or without a message.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.greendao.GroupInfo;

import java.util.List;

public interface IGroupMember extends IBaseView {

    void showList(GroupInfo groupInfo, List<GroupMember> result,  List<GroupMember> userInfoList);

    void showNetError();

    void doAddNewMemberSucess(List<GroupMember> groupMembers, List<GroupMember> userInfoList);

    void dropMembersSucess(List<GroupMember> userInfoList);

    void showSearchResult(List<GroupMember> userInfoList);

    /**
     * Both lists come back after an admin drop, so the implementer can refresh the member list and
     * the user-info list together.
     */
    void dropAdminSucess(List<GroupMember> groupMembers, List<GroupMember> userInfoList);

    void timeOut();

    void showNetError(String message);

    void showGroupInfo(GroupInfo groupInfoBean, List<GroupMember> groupAdmins, List<GroupMember> groupMembers);
}
