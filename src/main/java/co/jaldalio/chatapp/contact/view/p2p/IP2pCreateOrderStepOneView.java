/*
 * Empty view contract for step one of order creation that adds nothing to IBaseView.
 */
package co.jaldalio.chatapp.contact.view.p2p;

import co.jaldalio.chatapp.base.IBaseView;

public interface IP2pCreateOrderStepOneView extends IBaseView {
}
