/*
 * Presenter bound to IChatDataManagerView; it adds nothing to BasePresenter.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IChatDataManagerView;

public class ChatDataManagerPresenter extends BasePresenter<IChatDataManagerView> {
}
