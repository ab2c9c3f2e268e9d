/*
 * Empty presenter that only binds the step-two view type to BasePresenter.
 */
package co.jaldalio.chatapp.presenter.p2p;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.p2p.IP2pCreateOrderStepTwoView;

public class P2pCreateOrderStepTwoPresenter extends BasePresenter<IP2pCreateOrderStepTwoView> {
}
