/*
 * Drives the user's own P2P order screen. loadSummary fills the header figures, loadOrders fetches
 * one page for a tab, and the action methods each send one change to an order and report the
 * outcome to the view. For the list, two requests go out with the same status and page, one for
 * the seller role and one for the buyer role. A DualRoleCollector joins their results, drops
 * repeated order numbers and maps them to UI rows before a single render call. Every callback
 * checks mView again, since the view may have detached while the request was running.
 */
package co.jaldalio.chatapp.presenter.p2p;

import android.text.TextUtils;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.p2p.IP2pMyOrderView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.P2pMyOrderUi;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.P2pOrderPage;
import co.jaldalio.chatapp.model.P2pOrderSummary;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.P2pGroupOrderCards;
import co.jaldalio.chatapp.utils.P2pOrderMapper;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.Observer;

public class P2pMyOrderPresenter extends BasePresenter<IP2pMyOrderView> {
    /**
     * Tab indexes accepted by loadOrders; TAB_COMPLAINT never reaches the network, and the others
     * are turned into a status filter by P2pOrderMapper.statusForMyOrderTab.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_COMPLAINT = 1;
    public static final int TAB_ARBITRATION = 2;
    public static final int TAB_PENDING = 3;
    /**
     * Page size for each role request, so one merged page can hold up to 40 orders before
     * duplicates are removed.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Role values sent to getP2pMyOrderList; loadOrders issues one request with each.
     */
    public static final String ROLE_SELLER = "seller";
    public static final String ROLE_BUYER = "buyer";

    /**
     * Transport errors and non-OK or empty results are ignored, so the view is only called when a
     * summary actually arrives.
     */
    public void loadSummary() {
        APIService.getP2pOrderSummary(new Observer<Result<P2pOrderSummary>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Result<P2pOrderSummary> result) {
                if (mView == null || result == null || result.getCode() != BaseModel.CODE_OK || result.getData() == null) {
                    return;
                }
                P2pOrderSummary summary = result.getData();
                // The completed count is clamped at zero, so a server value of -3 is shown as "0".
                mView.renderOrderSummary(
                        formatVolume(summary),
                        String.valueOf(Math.max(summary.completed_count, 0)),
                        formatDurationMinutes(summary.average_duration_minutes)
                );
            }
        });
    }

    /**
     * Fills gaps with defaults so the text is never empty: an empty volume and an empty symbol
     * give "0 USDT", and "12.5" with "BTC" gives "12.5 BTC".
     */
    private static String formatVolume(P2pOrderSummary summary) {
        String volume = TextUtils.isEmpty(summary.trade_volume) ? "0" : summary.trade_volume;
        String token = TextUtils.isEmpty(summary.token_display_symbol)
                ? "USDT"
                : summary.token_display_symbol;
        return volume + " " + token;
    }

    /**
     * Null or negative input shows "--". Parsing Double.toString avoids the long binary expansion
     * of new BigDecimal(double), and trailing zeros are removed: 30.0 becomes "30" and 12.50
     * becomes "12.5".
     */
    private static String formatDurationMinutes(Double minutes) {
        if (minutes == null || minutes < 0) {
            return "--";
        }
        return new BigDecimal(minutes.toString()).stripTrailingZeros().toPlainString();
    }

    /**
     * The complaint tab is answered at once with an empty list and hasMore false, and no request
     * is sent. Every other tab sends the seller and buyer requests in parallel, and they finish in
     * either order.
     */
    public void loadOrders(int activeTab, int page, boolean append) {
        if (activeTab == TAB_COMPLAINT) {
            if (mView != null) {
                mView.renderOrders(new ArrayList<P2pMyOrderUi>(), append, false);
            }
            return;
        }
        Integer status = P2pOrderMapper.statusForMyOrderTab(activeTab);
        // A new collector for each call keeps each load's counters apart, so an older page's
        // responses cannot mix into a newer one.
        DualRoleCollector collector = new DualRoleCollector(page, append);
        APIService.getP2pMyOrderList(collector.newObserver(), ROLE_SELLER, status, page, PAGE_SIZE);
        APIService.getP2pMyOrderList(collector.newObserver(), ROLE_BUYER, status, page, PAGE_SIZE);
    }

    /**
     * Removes orders that came back for both roles. Nulls and orders with an empty order_no are
     * dropped, and a null list gives an empty list.
     */
    private static List<P2pOrder> dedupeOrders(List<P2pOrder> orders) {
        Map<String, P2pOrder> map = new LinkedHashMap<>();
        if (orders == null) {
            return new ArrayList<>();
        }
        for (P2pOrder order : orders) {
            if (order == null || TextUtils.isEmpty(order.order_no)) {
                continue;
            }
            // A repeated key replaces the stored order but keeps its first position, so
            // [A(seller), B, A(buyer)] becomes [A(buyer copy), B].
            map.put(order.order_no, order);
        }
        return new ArrayList<>(map.values());
    }

    /**
     * Returns without a request when the order has no id or the view is gone. On success the view
     * receives "reopen" or null as its message. On failure it receives the exception message or
     * the server's message.
     */
    public void cancelOrder(P2pMyOrderUi order) {
        if (order == null || TextUtils.isEmpty(order.orderId) || mView == null) {
            return;
        }
        // Each call sends a new random UUID, so a repeated tap is a separate request. The order
        // version from the UI row is sent with the id.
        APIService.cancelP2pOrder(new Observer<Result<P2pOrder>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onCancelOrderResult(false, e == null ? null : e.getMessage());
                }
            }

            @Override
            public void onNext(Result<P2pOrder> result) {
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != BaseModel.CODE_OK) {
                    mView.onCancelOrderResult(false, result == null ? null : result.getMsg());
                    return;
                }
                // Only a successful response that carries the updated order is passed to
                // P2pGroupOrderCards.
                if (result.getData() != null) {
                    P2pGroupOrderCards.put(result.getData());
                }
                // status 20 after cancelling means the order was reopened
                boolean reopened = result.getData() != null
                        && result.getData().status == 20;
                mView.onCancelOrderResult(true, reopened ? "reopen" : null);
            }
        }, UUID.randomUUID().toString(), order.orderId, order.version, true, null);
    }

    /**
     * Approving needs both the order id and the buyer's applicationId. The success tag "approve"
     * lets the view tell this result apart from other actions that share onOrderActionResult.
     */
    public void approveBuyer(P2pMyOrderUi order) {
        if (order == null || TextUtils.isEmpty(order.orderId) || mView == null) {
            return;
        }
        // Without an application id the failure is reported at once as "missing_application" and
        // no request is sent.
        if (order.applicationId == null) {
            mView.onOrderActionResult(false, "missing_application");
            return;
        }
        APIService.approveP2pBuyer(new Observer<Result<P2pOrder>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onOrderActionResult(false, e == null ? null : e.getMessage());
                }
            }

            @Override
            public void onNext(Result<P2pOrder> result) {
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != BaseModel.CODE_OK) {
                    mView.onOrderActionResult(false, result == null ? null : result.getMsg());
                    return;
                }
                // Unlike reject and withdraw, the returned order is not passed to
                // P2pGroupOrderCards here.
                mView.onOrderActionResult(true, "approve");
            }
        }, UUID.randomUUID().toString(), order.orderId, order.applicationId, order.version);
    }

    /**
     * Same guards and arguments as approveBuyer. On success the returned order is stored with
     * P2pGroupOrderCards.put and the view gets "reject".
     */
    public void rejectBuyer(P2pMyOrderUi order) {
        if (order == null || TextUtils.isEmpty(order.orderId) || mView == null) {
            return;
        }
        if (order.applicationId == null) {
            mView.onOrderActionResult(false, "missing_application");
            return;
        }
        APIService.rejectP2pBuyer(new Observer<Result<P2pOrder>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onOrderActionResult(false, e == null ? null : e.getMessage());
                }
            }

            @Override
            public void onNext(Result<P2pOrder> result) {
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != BaseModel.CODE_OK) {
                    mView.onOrderActionResult(false, result == null ? null : result.getMsg());
                    return;
                }
                if (result.getData() != null) {
                    P2pGroupOrderCards.put(result.getData());
                }
                mView.onOrderActionResult(true, "reject");
            }
        }, UUID.randomUUID().toString(), order.orderId, order.applicationId, order.version);
    }

    /**
     * Sends only the order id and version. A success is reported with the tag "start".
     */
    public void startTrade(P2pMyOrderUi order) {
        if (order == null || TextUtils.isEmpty(order.orderId) || mView == null) {
            return;
        }
        APIService.startP2pOrder(new Observer<Result<P2pOrder>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onOrderActionResult(false, e == null ? null : e.getMessage());
                }
            }

            @Override
            public void onNext(Result<P2pOrder> result) {
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != BaseModel.CODE_OK) {
                    mView.onOrderActionResult(false, result == null ? null : result.getMsg());
                    return;
                }
                mView.onOrderActionResult(true, "start");
            }
        }, UUID.randomUUID().toString(), order.orderId, order.version);
    }

    /**
     * The final argument is sent as null. A success is reported with the tag "delivered".
     */
    public void confirmDelivery(P2pMyOrderUi order) {
        if (order == null || TextUtils.isEmpty(order.orderId) || mView == null) {
            return;
        }
        APIService.markP2pPaid(new Observer<Result<P2pOrder>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onOrderActionResult(false, e == null ? null : e.getMessage());
                }
            }

            @Override
            public void onNext(Result<P2pOrder> result) {
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != 200) {
                    mView.onOrderActionResult(false, result == null ? null : result.getMsg());
                    return;
                }
                mView.onOrderActionResult(true, "delivered");
            }
        }, UUID.randomUUID().toString(), order.orderId, order.version, null);
    }

    /**
     * The proof image is passed through unchanged, null included. A success is reported with the
     * tag "receipt".
     */
    public void confirmReceipt(P2pMyOrderUi order, String releasePaymentProofImage) {
        if (order == null || TextUtils.isEmpty(order.orderId) || mView == null) {
            return;
        }
        APIService.releaseP2pOrder(new Observer<Result<P2pOrder>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onOrderActionResult(false, e == null ? null : e.getMessage());
                }
            }

            @Override
            public void onNext(Result<P2pOrder> result) {
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != 200) {
                    mView.onOrderActionResult(false, result == null ? null : result.getMsg());
                    return;
                }
                mView.onOrderActionResult(true, "receipt");
            }
        }, UUID.randomUUID().toString(), order.orderId, order.version, releasePaymentProofImage);
    }

    /**
     * Sends applicationId as the row holds it, with no null check before the request. A success
     * stores the returned order and reports "withdraw".
     */
    public void withdrawApply(P2pMyOrderUi order) {
        if (order == null || TextUtils.isEmpty(order.orderId) || mView == null) {
            return;
        }
        APIService.buyerWithdrawP2pOrder(new Observer<Result<P2pOrder>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onOrderActionResult(false, e == null ? null : e.getMessage());
                }
            }

            @Override
            public void onNext(Result<P2pOrder> result) {
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != BaseModel.CODE_OK) {
                    mView.onOrderActionResult(false, result == null ? null : result.getMsg());
                    return;
                }
                if (result.getData() != null) {
                    P2pGroupOrderCards.put(result.getData());
                }
                mView.onOrderActionResult(true, "withdraw");
            }
        }, UUID.randomUUID().toString(), order.orderId, order.applicationId, order.version);
    }

    /**
     * Collects the two role responses of one loadOrders call and renders once, after both have
     * finished.
     */
    private final class DualRoleCollector {
        private final int page;
        private final boolean fromLoadMore;
        private final java.util.List<P2pOrder> merged = new java.util.ArrayList<>();
        private int totalCount;
        /**
         * Starts at 2 to match the two newObserver calls in loadOrders; each response lowers it by
         * one.
         */
        private int pending = 2;
        /**
         * Set when either request fails. It decides, together with whether any orders arrived,
         * between a failure render and a partial list.
         */
        private boolean failed;

        DualRoleCollector(int page, boolean fromLoadMore) {
            this.page = page;
            this.fromLoadMore = fromLoadMore;
        }

        rx.Observer<Result<P2pOrderPage>> newObserver() {
            return new rx.Observer<Result<P2pOrderPage>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // A transport error counts as that request being finished, so the other
                    // response can still complete the load.
                    finish(true);
                }

                @Override
                public void onNext(Result<P2pOrderPage> result) {
                    // A non-OK result is treated like a transport error and its page data is
                    // ignored.
                    if (result == null || result.getCode() != BaseModel.CODE_OK) {
                        finish(true);
                        return;
                    }
                    P2pOrderPage pageData = result.getData();
                    if (pageData != null) {
                        // Counts from both roles are summed, so the total covers seller and buyer
                        // orders together.
                        totalCount += pageData.count;
                        if (pageData.list != null) {
                            merged.addAll(pageData.list);
                        }
                    }
                    finish(false);
                }
            };
        }

        /**
         * Synchronized so the decrement and the final check run under the collector's lock, and
         * only the call that brings pending to zero renders.
         */
        private synchronized void finish(boolean error) {
            if (error) {
                failed = true;
            }
            pending--;
            // Returns while a response is still outstanding. If the view has detached by then, the
            // merged result is dropped.
            if (pending > 0 || mView == null) {
                return;
            }
            // A failure is shown only when nothing at all came back. If one role failed but the
            // other returned orders, those orders are still rendered.
            if (failed && merged.isEmpty()) {
                mView.renderOrdersFailed(fromLoadMore);
                return;
            }
            // The stored user id, or "" when none is saved, is passed to the mapper with the
            // deduplicated orders.
            String myUserId = SharedPrefsHelper.getValue("userId", "");
            java.util.List<P2pMyOrderUi> list = P2pOrderMapper.toMyOrderList(dedupeOrders(merged), myUserId);
            // With page 2 and a combined total of 45, 40 < 45 gives true; with a total of 40 it
            // gives false.
            boolean hasMore = page * PAGE_SIZE < totalCount;
            mView.renderOrders(list, fromLoadMore, hasMore);
        }
    }
}
