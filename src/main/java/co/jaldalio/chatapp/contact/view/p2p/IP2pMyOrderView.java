/*
 * Callbacks for the user's own orders: pages with hasMore and isLoadMore, three summary totals
 * passed as strings, and the results of order actions and cancellation.
 */
package co.jaldalio.chatapp.contact.view.p2p;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.P2pMyOrderUi;

import java.util.List;

public interface IP2pMyOrderView extends IBaseView {
    void renderOrders(List<P2pMyOrderUi> orders, boolean hasMore, boolean isLoadMore);
    void renderOrdersFailed(boolean isLoadMore);
    void renderOrderSummary(String total, String pendingPay, String pendingTransfer);
    void onOrderActionResult(boolean isReceive, String message);
    void onCancelOrderResult(boolean success, String message);
}
