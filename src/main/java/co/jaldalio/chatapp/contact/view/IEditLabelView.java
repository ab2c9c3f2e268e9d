/*
 * View contract for editing a label: it shows the member list and reports whether the edit
 * succeeded or failed.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.FriendsiItemEntity;

import java.util.List;

public interface IEditLabelView extends IBaseView {


    void showMember(List<FriendsiItemEntity>membersList);

    void editSuccess();

    void editFail();
}
