/*
 * Adds no methods of its own, so IBaseView's members are the whole contract.
 */
package co.jaldalio.chatapp.contact.view;

import co.jaldalio.chatapp.base.IBaseView;

public interface IWalletSendAddreass extends IBaseView {

}
