/*
 * Marker view contract with no callbacks of its own; every method it has comes from IBaseView.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;

public interface IChatDataManagerView extends IBaseView {


}
