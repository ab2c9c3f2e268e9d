/*
 * Binds the group video chat manager view to BasePresenter without adding any behaviour.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IGroupVideoChatManagerView;

public class GroupVideoChatManagerPresenter extends BasePresenter<IGroupVideoChatManagerView> {
}
