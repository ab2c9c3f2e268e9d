/*
 * Marker interface that adds nothing to IBaseView beyond the base view contract.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;

public interface IMeetingMemberView extends IBaseView {
}
