/*
 * Drives a peer-to-peer trade order screen. Each public method checks its input, calls one
 * APIService endpoint through an anonymous RxJava Observer, and reports back to the view through
 * onOrderDetailLoaded, onOrderDetailFailed, onEventListLoaded or onTradeActionResult; approveBuyer
 * is the exception and chains two calls. Invalid input is reported as a failed load or failed
 * action without any request, except in loadEventList, which just returns. Every state-changing
 * call sends a freshly generated random UUID string as its first argument, together with a
 * version. Several of them route their response through deliverOrderResult. The presenter keeps no
 * state of its own beyond the inherited mView, which each callback checks before touching it.
 */
package co.jaldalio.chatapp.presenter.p2p;

import android.text.TextUtils;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.p2p.IP2pTradeSessionView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.P2pArbitration;
import co.jaldalio.chatapp.model.P2pChatEventPage;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.P2pAvailableActions;

import java.util.UUID;

import rx.Observer;

public class P2pTradeSessionPresenter extends BasePresenter<IP2pTradeSessionView> {

    /**
     * Loads one order. A null or empty orderNo is reported as a failure with a null message. A
     * response counts as loaded only when its code is CODE_OK and it carries data; otherwise the
     * server message, or null for a null result, goes to onOrderDetailFailed. approveBuyer,
     * appealOrder and resolveArbitration also call this as a follow-up refresh.
     */
    public void loadOrderDetail(String orderNo) {
        if (TextUtils.isEmpty(orderNo)) {
            if (mView != null) mView.onOrderDetailFailed(null);
            return;
        }
        APIService.getP2pOrderDetail(new Observer<Result<P2pOrder>>() {
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) {
                // A null Throwable is tolerated, and the view then receives a null message; the
                // other error callbacks follow the same pattern.
                if (mView != null) mView.onOrderDetailFailed(e == null ? null : e.getMessage());
            }
            @Override public void onNext(Result<P2pOrder> result) {
                if (mView == null) return;
                if (result != null && result.getCode() == BaseModel.CODE_OK && result.getData() != null) {
                    mView.onOrderDetailLoaded(result.getData());
                } else {
                    mView.onOrderDetailFailed(result == null ? null : result.getMsg());
                }
            }
        }, orderNo);
    }

    /**
     * Success is reported with a null action tag, unlike the other actions, which pass a tag
     * string. The order is refreshed only when the response carries data.
     */
    public void startTrade(P2pOrder order) {
        if (order == null || TextUtils.isEmpty(order.order_no)) {
            if (mView != null) mView.onTradeActionResult(false, "缺少订单");
            return;
        }
        // A new UUID string is generated on each call, so two taps on the same order send two
        // different values.
        APIService.startP2pOrder(new Observer<Result<P2pOrder>>() {
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) {
                if (mView != null) mView.onTradeActionResult(false, e == null ? null : e.getMessage());
            }
            @Override public void onNext(Result<P2pOrder> result) {
                if (mView != null) {
                    if (result != null && result.getCode() == BaseModel.CODE_OK) {
                        mView.onTradeActionResult(true, null);
                        if (result.getData() != null) mView.onOrderDetailLoaded(result.getData());
                    } else {
                        mView.onTradeActionResult(false, result == null ? null : result.getMsg());
                    }
                }
            }
        }, UUID.randomUUID().toString(), order.order_no, order.version);
    }

    /**
     * The view hears only of success. An empty orderNo, a transport error or a non-OK response all
     * end silently. On success the page's list field is passed on as it stands, so it may be null.
     */
    public void loadEventList(String orderNo) {
        if (TextUtils.isEmpty(orderNo)) return;
        // The fixed arguments 1 and 50 are sent on every call, so repeated calls request the same
        // slice of events.
        APIService.getP2pChatEventList(new Observer<Result<P2pChatEventPage>>() {
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) {}
            @Override public void onNext(Result<P2pChatEventPage> result) {
                if (mView == null) return;
                if (result != null && result.getCode() == BaseModel.CODE_OK && result.getData() != null) {
                    mView.onEventListLoaded(result.getData().list);
                }
            }
        }, orderNo, 1, 50);
    }

    /** 店家同意买家申请：先取最新详情，再带 application/version 调同意。 */
    public void approveBuyer(P2pOrder order, Integer applicationId) {
        // Only order_no is taken from the caller's order. The order number and version sent to the
        // approve call come from a freshly fetched copy, so a stale local version is not used. If
        // that fetch fails, the chain ends with a failed action and no approval request is made.
        if (order == null || TextUtils.isEmpty(order.order_no) || applicationId == null) {
            if (mView != null) mView.onTradeActionResult(false, "缺少申请");
            return;
        }
        APIService.getP2pOrderDetail(new Observer<Result<P2pOrder>>() {
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) {
                if (mView != null) mView.onTradeActionResult(false, e == null ? null : e.getMessage());
            }
            @Override public void onNext(Result<P2pOrder> result) {
                if (mView == null) return;
                if (result == null || result.getCode() != BaseModel.CODE_OK || result.getData() == null) {
                    mView.onTradeActionResult(false, result == null ? null : result.getMsg());
                    return;
                }
                P2pOrder latest = result.getData();
                // The fresh copy is shown before approval is attempted, so the view reflects it
                // even if approval then fails.
                mView.onOrderDetailLoaded(latest);
                APIService.approveP2pBuyer(new Observer<Result<P2pOrder>>() {
                    @Override public void onCompleted() {}
                    @Override public void onError(Throwable e) {
                        if (mView != null) mView.onTradeActionResult(false, e == null ? null : e.getMessage());
                    }
                    @Override public void onNext(Result<P2pOrder> inner) {
                        if (mView == null) return;
                        if (inner != null && inner.getCode() == BaseModel.CODE_OK) {
                            // If approval succeeds but returns no order, loadOrderDetail refetches
                            // it using the fetched copy's order number, so the view still ends up
                            // with current data.
                            mView.onTradeActionResult(true, "approve");
                            if (inner.getData() != null) mView.onOrderDetailLoaded(inner.getData());
                            else loadOrderDetail(latest.order_no);
                        } else {
                            mView.onTradeActionResult(false, inner == null ? null : inner.getMsg());
                        }
                    }
                }, UUID.randomUUID().toString(), latest.order_no, applicationId, latest.version);
            }
        }, order.order_no);
    }

    /**
     * Unlike approveBuyer, which receives the application id as a parameter, this reads it from
     * order.active_application_id. A null id aborts with the tag "missing_application" and sends
     * no request.
     */
    public void rejectBuyer(P2pOrder order) {
        if (order == null || TextUtils.isEmpty(order.order_no)) {
            if (mView != null) mView.onTradeActionResult(false, null);
            return;
        }
        Integer applicationId = order.active_application_id;
        if (applicationId == null) {
            if (mView != null) mView.onTradeActionResult(false, "missing_application");
            return;
        }
        APIService.rejectP2pBuyer(new Observer<Result<P2pOrder>>() {
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) {
                if (mView != null) mView.onTradeActionResult(false, e == null ? null : e.getMessage());
            }
            @Override public void onNext(Result<P2pOrder> result) { deliverOrderResult(result, "reject"); }
        }, UUID.randomUUID().toString(), order.order_no, applicationId, order.version);
    }

    /**
     * The arguments true and null are fixed for every cancel. The response is handled by
     * deliverOrderResult with the tag "cancel".
     */
    public void cancelOrder(P2pOrder order) {
        if (order == null || TextUtils.isEmpty(order.order_no)) {
            if (mView != null) mView.onTradeActionResult(false, null);
            return;
        }
        APIService.cancelP2pOrder(new Observer<Result<P2pOrder>>() {
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) {
                if (mView != null) mView.onTradeActionResult(false, e == null ? null : e.getMessage());
            }
            @Override public void onNext(Result<P2pOrder> result) { deliverOrderResult(result, "cancel"); }
        }, UUID.randomUUID().toString(), order.order_no, order.version, true, null);
    }

    /** 提交申诉，成功后重新加载订单详情。 */
    public void appealOrder(P2pOrder order) {
        // A successful appeal returns an arbitration rather than an order, so the order is
        // refreshed through loadOrderDetail. That refresh reports its own outcome separately,
        // through onOrderDetailLoaded or onOrderDetailFailed.
        if (order == null || TextUtils.isEmpty(order.order_no)) {
            if (mView != null) mView.onTradeActionResult(false, null);
            return;
        }
        APIService.appealP2pOrder(new Observer<Result<P2pArbitration>>() {
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) {
                if (mView != null) mView.onTradeActionResult(false, e == null ? null : e.getMessage());
            }
            @Override public void onNext(Result<P2pArbitration> result) {
                if (mView == null) return;
                if (result != null && result.getCode() == BaseModel.CODE_OK) {
                    mView.onTradeActionResult(true, "appeal");
                    loadOrderDetail(order.order_no);
                } else {
                    mView.onTradeActionResult(false, result == null ? null : result.getMsg());
                }
            }
        }, UUID.randomUUID().toString(), order.order_no, 1, "", order.version, null);
    }

    /** 确认送达（调用 markP2pPaid）。 */
    public void confirmDelivery(P2pOrder order) {
        if (order == null || TextUtils.isEmpty(order.order_no)) {
            if (mView != null) mView.onTradeActionResult(false, null);
            return;
        }
        APIService.markP2pPaid(new Observer<Result<P2pOrder>>() {
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) {
                if (mView != null) mView.onTradeActionResult(false, e == null ? null : e.getMessage());
            }
            @Override public void onNext(Result<P2pOrder> result) { deliverOrderResult(result, "delivered"); }
        }, UUID.randomUUID().toString(), order.order_no, order.version, null);
    }

    /**
     * ext is passed through unchanged and may be null.
     */
    public void confirmReceipt(P2pOrder order, String ext) {
        if (order == null || TextUtils.isEmpty(order.order_no)) {
            if (mView != null) mView.onTradeActionResult(false, null);
            return;
        }
        APIService.releaseP2pOrder(new Observer<Result<P2pOrder>>() {
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) {
                if (mView != null) mView.onTradeActionResult(false, e == null ? null : e.getMessage());
            }
            @Override public void onNext(Result<P2pOrder> result) { deliverOrderResult(result, "receipt"); }
        }, UUID.randomUUID().toString(), order.order_no, order.version, ext);
    }

    /** 仲裁裁决：result 为 20 时退款，否则转账。 */
    public void resolveArbitration(P2pOrder order, int result, String remark) {
        // The guard requires an arbitration number, not an order number. order_no may therefore
        // still be empty; in that case a successful resolution is reported, but the local fallback
        // refresh below does not run.
        if (order == null || order.arbitration == null || TextUtils.isEmpty(order.arbitration.arbitration_no)) {
            if (mView != null) mView.onTradeActionResult(false, null);
            return;
        }
        // The same comparison chooses the opinion text here, the action tag, and the fallback
        // status. Any value other than RESOLVE_TO_SELLER takes the transfer branch.
        String opinion = result == P2pAvailableActions.RESOLVE_TO_SELLER ? "向卖家退款" : "向买家转账";
        APIService.resolveP2pArbitration(new Observer<Result<P2pArbitration>>() {
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) {
                if (mView != null) mView.onTradeActionResult(false, e == null ? null : e.getMessage());
            }
            @Override public void onNext(Result<P2pArbitration> inner) {
                if (mView == null) return;
                if (inner == null || inner.getCode() != BaseModel.CODE_OK) {
                    mView.onTradeActionResult(false, inner == null ? null : inner.getMsg());
                    return;
                }
                String act = result == P2pAvailableActions.RESOLVE_TO_SELLER ? "resolve_refund" : "resolve_transfer";
                mView.onTradeActionResult(true, act);
                // When the returned arbitration embeds an order, that order is displayed. If the
                // embedded order has no arbitration, the returned arbitration is attached to it;
                // otherwise only its result field is set to the chosen value.
                if (inner.getData() != null && inner.getData().order != null) {
                    // 返回的仲裁带有订单时，写入裁决结果后直接用它刷新页面。
                    P2pOrder refreshed = inner.getData().order;
                    if (refreshed.arbitration == null) {
                        refreshed.arbitration = inner.getData();
                    } else {
                        refreshed.arbitration.result = result;
                    }
                    mView.onOrderDetailLoaded(refreshed);
                } else if (!TextUtils.isEmpty(order.order_no)) {
                    // 兜底：在本地订单上写入裁决结果和状态后刷新页面。
                    if (order.arbitration != null) {
                        order.arbitration.result = result;
                    }
                    // Example: when result equals RESOLVE_TO_SELLER, this sets status 90 and the
                    // tag was "resolve_refund"; any other value gives status 60 and
                    // "resolve_transfer". The caller's order object is changed in place and shown
                    // at once, and is then replaced by the refetched detail when it arrives.
                    order.status = result == P2pAvailableActions.RESOLVE_TO_SELLER ? 90 : 60;
                    mView.onOrderDetailLoaded(order);
                    // 再重新拉取一次详情。
                    loadOrderDetail(order.order_no);
                }
            }
        }, UUID.randomUUID().toString(), order.arbitration.arbitration_no, order.version, result, opinion, remark);
    }

    /**
     * order.active_application_id is sent as it stands, which may be null; the result is routed
     * through deliverOrderResult with the tag "withdraw".
     */
    public void withdrawApply(P2pOrder order) {
        if (order == null || TextUtils.isEmpty(order.order_no)) {
            if (mView != null) mView.onTradeActionResult(false, null);
            return;
        }
        APIService.buyerWithdrawP2pOrder(new Observer<Result<P2pOrder>>() {
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) {
                if (mView != null) mView.onTradeActionResult(false, e == null ? null : e.getMessage());
            }
            @Override public void onNext(Result<P2pOrder> result) { deliverOrderResult(result, "withdraw"); }
        }, UUID.randomUUID().toString(), order.order_no, order.active_application_id, order.version);
    }

    /** 统一处理动作结果：成功则回填最新订单详情，失败仅回传错误。 */
    private void deliverOrderResult(Result<P2pOrder> result, String action) {
        if (mView == null) return;
        // Success here means the literal code 200. On success the action tag tells the view which
        // action finished, and the order is refreshed only when data is present; on failure the
        // view receives the server message, or null for a null result.
        if (result != null && result.getCode() == 200) {
            mView.onTradeActionResult(true, action);
            if (result.getData() != null) {
                mView.onOrderDetailLoaded(result.getData());
            }
        } else {
            mView.onTradeActionResult(false, result == null ? null : result.getMsg());
        }
    }
}
