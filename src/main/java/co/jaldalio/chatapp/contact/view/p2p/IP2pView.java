/*
 * Market screen callbacks. They deliver pages of market orders with hasMore and isLoadMore or a
 * failure message, guarantor eligibility or its failure, registration results that carry
 * eligibility alongside success and message, and purchase application results.
 */
package co.jaldalio.chatapp.contact.view.p2p;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.P2pGuarantorEligibility;
import co.jaldalio.chatapp.model.P2pMarketOrderUi;

import java.util.List;

public interface IP2pView extends IBaseView {
    void renderMarketOrders(List<P2pMarketOrderUi> orders, boolean hasMore, boolean isLoadMore);
    void renderMarketOrdersFailed(boolean isLoadMore, String message);
    void onGuarantorEligibilityLoaded(P2pGuarantorEligibility eligibility);
    void onGuarantorEligibilityFailed(String message);
    void onRegisterGuarantorResult(boolean success, String message, P2pGuarantorEligibility eligibility);
    void onApplyPurchaseResult(boolean success, String message);
}
