/*
 * Marker interface that adds no methods to IBaseView, so a search view only needs the base
 * contract.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;

public interface IFriendSearchView extends IBaseView {
}
