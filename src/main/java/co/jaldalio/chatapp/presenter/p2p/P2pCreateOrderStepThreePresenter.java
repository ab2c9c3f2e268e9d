/*
 * Empty presenter that only binds the step-three view type to BasePresenter.
 */
package co.jaldalio.chatapp.presenter.p2p;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.p2p.IP2pCreateOrderStepThreeView;

public class P2pCreateOrderStepThreePresenter extends BasePresenter<IP2pCreateOrderStepThreeView> {
}
