/*
 * Presenter for IMeetingMainView that adds nothing to BasePresenter.
 */
package co.jaldalio.chatapp.presenter;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IMeetingMainView;

public class MeetingMainPresenter extends BasePresenter<IMeetingMainView> {
}
