/*
 * Marker interface that adds nothing to IBaseView; an implementer satisfies only the base view
 * contract.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;

public interface IFriendsView extends IBaseView {
}
