/*
 * Declares a presenter for ICallRingtoneView that adds nothing to BasePresenter.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.ICallRingtoneView;

public class CallRingtonePresenter extends BasePresenter<ICallRingtoneView> {

}
