/*
 * Drives the guarantor home screen. loadHome immediately renders a profile built from the stored
 * nickname and icon with dash defaults, then two independent requests each fill part of that same
 * object and re-render it. loadOrders maps a tab index to a status string and requests a page of
 * orders for the guarantor role, deriving hasMore from the total count. Accept and reject send a
 * fresh UUID per call and report through onGuaranteeActionResult; accept also records the returned
 * trade conversation, and reject stores the returned order in P2pGroupOrderCards.
 */
package co.jaldalio.chatapp.presenter.p2p;

import android.text.TextUtils;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.p2p.IP2pGuaranteeHomeView;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.P2pDepositBalanceResult;
import co.jaldalio.chatapp.model.P2pGuaranteeHomeUi;
import co.jaldalio.chatapp.model.P2pGuaranteeOrderUi;
import co.jaldalio.chatapp.model.P2pGuarantorSummary;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.P2pOrderPage;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.P2pDepositMapper;
import co.jaldalio.chatapp.utils.P2pGroupOrderCards;
import co.jaldalio.chatapp.utils.P2pOrderMapper;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.Observer;

/**
 * Guarantor home presenter assembles the profile summary, deposits, and tabbed orders.
 */
public class P2pGuaranteeHomePresenter extends BasePresenter<IP2pGuaranteeHomeView> {
    /**
     * Tab indices translated by tabFor; TAB_REJECTED has no case there, so loadOrders answers it
     * with an empty list and sends no request.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_COMPLAINT = 1;
    public static final int TAB_ARBITRATION = 2;
    public static final int TAB_PENDING = 3;
    public static final int TAB_TRADING = 4;
    public static final int TAB_COMPLETED = 5;
    public static final int TAB_REJECTED = 6;
    /**
     * Role string sent with every order-list request.
     */
    public static final String ROLE_GUARANTOR = "guarantor";
    public static final int PAGE_SIZE = 20;

    /** Loads the guarantor home summary and deposit list. */
    public void loadHome() {
        // With no view attached, nothing is read and neither request starts.
        if (mView == null) {
            return;
        }

        // 立即取昵称 / 头像（本地 SP）
        final P2pGuaranteeHomeUi ui = new P2pGuaranteeHomeUi();
        ui.name = SharedPrefsHelper.getValue("nickName", "--");
        ui.avatarUrl = SharedPrefsHelper.getValue("icon", "");
        ui.earnedText = "--";
        ui.volumeText = "--";
        ui.tradeCountText = "0 次";
        ui.durationText = "--";
        ui.pendingCount = 0;
        ui.showShare = true;

        // 立即渲染占位，不等接口
        mView.renderHome(ui);

        // 异步拉取保证人汇总
        Map<String, Object> params = new HashMap<>();
        APIService.getP2pGuarantorSummary(new Observer<Result<P2pGuarantorSummary>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // 接口失败用本地 SP 的昵称头像，余额走占位
            }

            @Override
            public void onNext(Result<P2pGuarantorSummary> result) {
                // Any failure, including a CODE_OK response with null data, leaves the defaults on
                // screen and shows no error.
                if (mView == null || result == null || result.getCode() != BaseModel.CODE_OK
                        || result.getData() == null) {
                    return;
                }
                applySummary(ui, result.getData());
                mView.renderHome(ui);
            }
        }, params);

        // 异步拉取保证人保证金余额
        Map<String, Object> depositParams = new HashMap<>();
        APIService.getP2pDepositBalance(new Observer<Result<P2pDepositBalanceResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // 失败时不更新保证金
            }

            @Override
            public void onNext(Result<P2pDepositBalanceResult> result) {
                if (mView == null || result == null || result.getCode() != BaseModel.CODE_OK) {
                    return;
                }
                // Deposit cards are replaced only on CODE_OK, and the data goes to the mapper even
                // when it is null.
                ui.deposits = P2pDepositMapper.toHomeDepositCards(result.getData());
                mView.renderHome(ui);
            }
        }, depositParams);
    }

    /** Loads orders for the requested guarantor tab. */
    public void loadOrders(int tab, final int page, final boolean append) {
        final String status = tabFor(tab);
        // A null status means an unmapped tab, so the view gets an empty list with hasMore false
        // rather than a failure callback.
        if (TextUtils.isEmpty(status)) {
            if (mView != null) {
                mView.renderOrders(new ArrayList<P2pGuaranteeOrderUi>(), append, false);
            }
            return;
        }
        APIService.getP2pMyOrderListByTab(new Observer<Result<P2pOrderPage>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.renderOrdersFailed(append);
                }
            }

            @Override
            public void onNext(Result<P2pOrderPage> result) {
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != BaseModel.CODE_OK) {
                    mView.renderOrdersFailed(append);
                    return;
                }
                P2pOrderPage data = result.getData();
                List<P2pGuaranteeOrderUi> orders =
                        P2pOrderMapper.toGuaranteeOrderList(data == null ? null : data.list);
                int count = data == null ? 0 : data.count;
                // Same paging rule as the deposit list: page 1 with count 20 gives 20 < 20, which
                // is false, so no further page is offered.
                boolean hasMore = page * PAGE_SIZE < count;
                mView.renderOrders(orders, append, hasMore);
            }
        }, ROLE_GUARANTOR, status, page, PAGE_SIZE);
    }

    /** Accepts a guarantee and records the trade conversation when one is returned. */
    public void acceptGuarantee(final P2pGuaranteeOrderUi order) {
        // A null order, an empty orderId or a missing view returns without any callback, not even
        // a failure.
        if (order == null || TextUtils.isEmpty(order.orderId) || mView == null) {
            return;
        }
        // A new ID is made on each call, so every retry is sent as a distinct request.
        String requestId = UUID.randomUUID().toString();
        APIService.acceptP2pGuarantee(new Observer<Result<P2pOrder>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onGuaranteeActionResult(false, e == null ? null : e.getMessage());
                }
            }

            @Override
            public void onNext(Result<P2pOrder> result) {
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != BaseModel.CODE_OK) {
                    mView.onGuaranteeActionResult(false, result == null ? null : result.getMsg());
                    return;
                }
                P2pOrder accepted = result.getData();
                // Without a conversation id only the success callback fires; with one, the
                // conversation is upserted with status GUARANTEE_ACCEPTED and the current epoch
                // millis as a string, and onGuaranteeAccepted is called before the success
                // callback.
                if (accepted != null && !TextUtils.isEmpty(accepted.conversation_id)) {
                    MessageManager.upsertP2pTradeConversation(accepted.conversation_id,
                            accepted.order_no, "GUARANTEE_ACCEPTED",
                            String.valueOf(System.currentTimeMillis()), null);
                    mView.onGuaranteeAccepted(accepted.conversation_id, accepted.order_no);
                }
                mView.onGuaranteeActionResult(true, null);
            }
        }, requestId, order.orderId);
    }

    /** Rejects a guarantee assignment. */
    public void rejectGuarantee(final P2pGuaranteeOrderUi order) {
        if (order == null || TextUtils.isEmpty(order.orderId) || mView == null) {
            return;
        }
        String requestId = UUID.randomUUID().toString();
        // Reject sends order.version along with the new ID and the order id.
        APIService.rejectP2pGuarantee(new Observer<Result<P2pOrder>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onGuaranteeActionResult(false, e == null ? null : e.getMessage());
                }
            }

            @Override
            public void onNext(Result<P2pOrder> result) {
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != BaseModel.CODE_OK) {
                    mView.onGuaranteeActionResult(false, result == null ? null : result.getMsg());
                    return;
                }
                // A non-null returned order is stored through P2pGroupOrderCards.put before
                // success is reported.
                if (result.getData() != null) {
                    P2pGroupOrderCards.put(result.getData());
                }
                mView.onGuaranteeActionResult(true, null);
            }
        }, requestId, order.orderId, order.version);
    }

    private static void applySummary(P2pGuaranteeHomeUi ui, P2pGuarantorSummary summary) {
        // A null or empty token_symbol becomes empty, so withSymbol leaves amounts without a
        // suffix.
        String símbolo = TextUtils.isEmpty(summary.token_symbol) ? "" : summary.token_symbol;
        // For example, total_income 12.5 with symbol USDT gives "12.5 USDT", and an empty
        // total_income gives "--" with no symbol.
        ui.earnedText = withSymbol(emptyToDash(summary.total_income), símbolo);
        ui.volumeText = withSymbol(emptyToDash(summary.trade_volume), símbolo);
        // completed_count is appended directly in front of the 次 suffix.
        ui.tradeCountText = summary.completed_count + " 次";
        ui.durationText = P2pOrderMapper.formatDurationSeconds(summary.average_duration_seconds);
    }

    private static String emptyToDash(String value) {
        return TextUtils.isEmpty(value) ? "--" : value;
    }

    private static String withSymbol(String amount, String símbolo) {
        // The dash is never given a symbol, so missing values always show as the plain dash.
        if ("--".equals(amount) || TextUtils.isEmpty(símbolo)) {
            return amount;
        }
        return amount + " " + símbolo;
    }

    /**
     * Maps tab indices to the status strings the order-list endpoint receives; unknown indices
     * return null.
     */
    private static String tabFor(int tab) {
        switch (tab) {
            case TAB_ALL:
                return "ALL";
            case TAB_COMPLAINT:
                return "COMPLAINT";
            case TAB_ARBITRATION:
                return "ARBITRATION";
            case TAB_PENDING:
                return "PENDING";
            case TAB_TRADING:
                return "TRADING";
            case TAB_COMPLETED:
                return "COMPLETED";
            default:
                return null;
        }
    }
}
