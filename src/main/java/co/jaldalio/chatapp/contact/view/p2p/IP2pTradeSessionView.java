/*
 * Trade session callbacks: the order detail or its failure message, the chat event list, and the
 * success flag and message of a trade action.
 */
package co.jaldalio.chatapp.contact.view.p2p;

import co.jaldalio.chatapp.base.IBaseView;
import co.jaldalio.chatapp.model.P2pChatEvent;
import co.jaldalio.chatapp.model.P2pOrder;

import java.util.List;

public interface IP2pTradeSessionView extends IBaseView {
    void onOrderDetailLoaded(P2pOrder order);
    void onOrderDetailFailed(String message);
    void onEventListLoaded(List<P2pChatEvent> events);
    void onTradeActionResult(boolean success, String message);
}
