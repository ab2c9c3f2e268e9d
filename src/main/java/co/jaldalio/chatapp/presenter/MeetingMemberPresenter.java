/*
 * Presenter for IMeetingMemberView that adds nothing to BasePresenter.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IMeetingMemberView;

public class MeetingMemberPresenter extends BasePresenter<IMeetingMemberView> {
}
