/*
 * Converts the numeric API order status into the session UI state constants. Status 27, and any
 * unlisted value, becomes STATE_WAITING_START, while 25 shares the waiting-buyer state with 10 and
 * 20.
 */
package co.jaldalio.chatapp.utils;

import co.jaldalio.chatapp.model.P2pTradeSessionUi;

/**
 * Maps API {@code p2p_order.status} to agreement UI states.
 */
public final class P2pSessionStateMapper {

    private P2pSessionStateMapper() {
    }

    /**
     * 10/20/25 → 0, 30 → 2, 40 → 3, 50 → 5, 60 → 4, 70/80/90 → 6, anything else → 1.
     */
    public static int fromApiStatus(int apiStatus) {
        switch (apiStatus) {
            case 10:
            case 20:
            case 25:
                return P2pTradeSessionUi.STATE_WAITING_BUYER;
            case 30:
                return P2pTradeSessionUi.STATE_WAITING_DELIVERY;
            case 40:
                return P2pTradeSessionUi.STATE_CONFIRMING_RECEIPT;
            case 50:
                return P2pTradeSessionUi.STATE_ARBITRATION;
            case 60:
                return P2pTradeSessionUi.STATE_COMPLETED;
            case 70:
            case 80:
            case 90:
                return P2pTradeSessionUi.STATE_CANCELLED;
            default:
                return P2pTradeSessionUi.STATE_WAITING_START;
        }
    }
}
