/*
 * Callbacks show a group's admin list, confirm dropping an admin by an int position, and report
 * errors with or without a message, plus timeouts.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.GroupMember;

import java.util.List;

public interface IGroupAdminView extends IBaseView {
    void showGroupAdmin(List<GroupMember> result);

    void dropAdminSucess(int mPosition);

    void showNetError(String message);

    void showError();

    void timeOut();
}
