/*
 * Renders the guarantor list and reports the guarantee id of a successful removal.
 */
package co.jaldalio.chatapp.contact.view.p2p;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.P2pManageGuarantorUi;

import java.util.List;

public interface IP2pManageGuarantorView extends IBaseView {
    void renderGuarantors(List<P2pManageGuarantorUi> guarantors);
    void renderRemoveSuccess(String guaranteeId);
}
