/*
 * Presenter for the friends view with no behavior beyond what BasePresenter provides.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IFriendsView;

public class FriendsPresenter extends BasePresenter<IFriendsView> {
}
