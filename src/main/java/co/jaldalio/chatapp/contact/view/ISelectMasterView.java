/*
 * Declares one callback that receives two GroupMember lists at once, userInfoList and list.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.GroupMember;

import java.util.List;

public interface ISelectMasterView extends IBaseView {

    void showGroupInfo(List<GroupMember> userInfoList,  List<GroupMember> list);
}
