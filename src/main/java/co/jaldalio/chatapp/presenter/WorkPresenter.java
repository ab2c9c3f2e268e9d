/*
 * Binds an IWorkView to BasePresenter and adds no behaviour of its own.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IWorkView;

public class WorkPresenter extends BasePresenter<IWorkView> {
}
