/*
 * Empty presenter that only binds the step-one view type to BasePresenter.
 */
package co.jaldalio.chatapp.presenter.p2p;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.p2p.IP2pCreateOrderStepOneView;

public class P2pCreateOrderStepOnePresenter extends BasePresenter<IP2pCreateOrderStepOneView> {
}
