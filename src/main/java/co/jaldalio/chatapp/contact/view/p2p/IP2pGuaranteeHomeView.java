/*
 * Guarantee home callbacks. They deliver the home summary, pages of guarantee orders with hasMore
 * and isLoadMore flags, the outcome of a guarantee action flagged by isPass, and acceptance of an
 * order given by its id and code.
 */
package co.jaldalio.chatapp.contact.view.p2p;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.P2pGuaranteeHomeUi;
import co.jaldalio.chatapp.model.P2pGuaranteeOrderUi;

import java.util.List;

public interface IP2pGuaranteeHomeView extends IBaseView {
    void renderHome(P2pGuaranteeHomeUi home);
    void renderOrders(List<P2pGuaranteeOrderUi> orders, boolean hasMore, boolean isLoadMore);
    void renderOrdersFailed(boolean isLoadMore);
    void onGuaranteeActionResult(boolean isPass, String message);
    void onGuaranteeAccepted(String orderId, String orderCode);
}
