/*
 * Callbacks handle an empty contact list or contact data delivered as a ContactFriendsBean.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.ContactFriendsBean;

public interface IPhoneContactView extends IBaseView {
     void showEmptyContact();

     void getPhoneContact(ContactFriendsBean contactList);
}
