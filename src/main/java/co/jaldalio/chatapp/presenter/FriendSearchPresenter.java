/*
 * Presenter for the friend search view with no behavior beyond what BasePresenter provides.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IFriendSearchView;

public class FriendSearchPresenter extends BasePresenter<IFriendSearchView> {
}
