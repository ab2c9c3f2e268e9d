/*
 * Declares group member callbacks. addAdmins and removeMember each pair a BaseModel with the
 * affected userId, and groupDissolved carries a reason string. The rest deliver member lists or
 * argument-free status signals.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.GroupMember;

import java.util.List;

public interface ISelectMembersView extends IBaseView {


    void showMemberlist(List<GroupMember> groupMemberList);

    void showSearchList(List<GroupMember> searchList);

    void showNetError();

    void addAdmins(BaseModel baseModel,String userId);

    void updateSuccess();

    void removeMember(BaseModel baseModel,String userId);

    void showError();

    void timeOut();

    void groupDissolved(String reason);
}
