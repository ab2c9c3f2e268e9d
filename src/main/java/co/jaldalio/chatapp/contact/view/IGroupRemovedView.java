/*
 * Callbacks list removed group members, report a removal result as a status and message, and
 * signal a dissolved group, network errors, general errors and timeouts.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.GroupMember;

import java.util.List;

public interface IGroupRemovedView extends IBaseView {
    void showGroupRemove(List<GroupMember> userInfoList);

    void showNetError();

    void deleteRemove(int status, String msg);

    void timeOut();

    void showError();

    void groupDissolved(String msg);
}
