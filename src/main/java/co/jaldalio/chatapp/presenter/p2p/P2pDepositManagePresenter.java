/*
 * Drives the deposit management screen through five flows. Token cards come from a balance request
 * that is chained into a coin request. A separate coin request fills the token picker. Add and
 * withdraw submit forms, each with a request ID that is reused until a success. A paged record
 * list switches between entries and status-filtered history by tab. Every request reports through
 * mView callbacks, each callback returns early once the view is gone, and each busy flag is reset
 * in both onError and onNext, so one failed call never blocks the next attempt.
 */
package co.jaldalio.chatapp.presenter.p2p;

import android.text.TextUtils;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.p2p.IP2pDepositManageView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.P2pDepositAddResult;
import co.jaldalio.chatapp.model.P2pDepositBalanceResult;
import co.jaldalio.chatapp.model.P2pDepositCoins;
import co.jaldalio.chatapp.model.P2pDepositEntryPage;
import co.jaldalio.chatapp.model.P2pDepositHistoryPage;
import co.jaldalio.chatapp.model.P2pDepositManageTokenUi;
import co.jaldalio.chatapp.model.P2pDepositRecordUi;
import co.jaldalio.chatapp.model.P2pDepositWithdrawResult;
import co.jaldalio.chatapp.model.P2pSelectDepositTokenUi;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.P2pDepositMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.Observer;

/**
 * Deposit manage presenter assembles token cards and paged deposit history.
 */
public class P2pDepositManagePresenter extends BasePresenter<IP2pDepositManageView> {
    /**
     * Tab indices passed to loadRecords: TAB_ALL selects the entries endpoint and every other
     * value selects history, where TAB_PENDING sends status PENDING and anything else sends
     * COMPLETED.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_PENDING = 1;
    public static final int TAB_COMPLETED = 2;
    /**
     * Sent as limit and used to derive hasMore: with count 45, page 2 gives 40 < 45 so more
     * remain, while page 3 gives 60 < 45, which is false.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Re-entry guards: while a flag is true, a second call of addDeposit, withdrawDeposit or
     * loadDepositCoins returns at once without any view callback, and both callbacks of each
     * request set it back to false.
     */
    private boolean addingDeposit;
    private boolean withdrawingDeposit;
    private boolean loadingCoins;
    /**
     * Request IDs kept across attempts: an error or a non-OK code leaves the ID in place so a
     * retry sends the same value, and only a CODE_OK response seen while the view is attached
     * clears it, so the next submit gets a fresh UUID.
     */
    private String addRequestId;
    private String withdrawRequestId;

    /** Loads available balances for deposit management token cards. */
    public void loadTokens() {
        // The balance call takes no parameters, and its cards are not rendered here but handed to
        // mergeWalletAvailableThenRender, so the view sees a single renderTokens call after the
        // second request finishes.
        Map<String, Object> params = new HashMap<>();
        APIService.getP2pDepositBalance(new Observer<Result<P2pDepositBalanceResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.renderTokensFailed(e == null ? null : e.getMessage());
                }
            }

            @Override
            public void onNext(Result<P2pDepositBalanceResult> result) {
                if (mView == null) {
                    return;
                }
                // A transport error reports the exception message, or null when no throwable
                // arrives, while a non-OK code reports the server msg instead.
                if (result == null || result.getCode() != BaseModel.CODE_OK) {
                    mView.renderTokensFailed(result == null ? null : result.getMsg());
                    return;
                }
                List<P2pDepositManageTokenUi> tokens = P2pDepositMapper.toTokenCards(result.getData());
                mergeWalletAvailableThenRender(tokens);
            }
        }, params);
    }

    // Backfills cards only when a wallet balance response is available.
    private void mergeWalletAvailableThenRender(final List<P2pDepositManageTokenUi> tokens) {
        Map<String, Object> params = new HashMap<>();
        // Uses the same coin endpoint as loadDepositCoins but without the loadingCoins guard, so
        // it can run alongside a picker load.
        APIService.getP2pDepositCoins(new Observer<Result<P2pDepositCoins>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView == null) {
                    return;
                }
                // Copies the balance cards so the caller's list is not modified, and still renders
                // them when the coin request fails; a null list becomes an empty one.
                List<P2pDepositManageTokenUi> fallback = tokens == null
                        ? new ArrayList<P2pDepositManageTokenUi>() : new ArrayList<>(tokens);
                fallback.add(P2pDepositManageTokenUi.addCard());
                mView.renderTokens(fallback);
            }

            @Override
            public void onNext(Result<P2pDepositCoins> result) {
                if (mView == null) {
                    return;
                }
                List<P2pDepositManageTokenUi> merged = tokens == null
                        ? new ArrayList<P2pDepositManageTokenUi>() : new ArrayList<>(tokens);
                // A non-OK coin response skips the wallet backfill rather than failing, so the
                // balance cards render as mapped.
                if (result != null && result.getCode() == BaseModel.CODE_OK) {
                    P2pDepositMapper.applyWalletAvailable(merged, result.getData());
                }
                // Both the error and success paths append the add card after the token cards, so
                // whenever the view is attached it sits last.
                merged.add(P2pDepositManageTokenUi.addCard());
                mView.renderTokens(merged);
            }
        }, params);
    }

    /** Loads deposit coins for the token selection list. */
    public void loadDepositCoins() {
        // Overlapping calls are dropped without a callback; the flag is cleared in the callbacks
        // before the view check, so a detached view cannot leave it stuck.
        if (loadingCoins) {
            return;
        }
        loadingCoins = true;
        Map<String, Object> params = new HashMap<>();
        APIService.getP2pDepositCoins(new Observer<Result<P2pDepositCoins>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                loadingCoins = false;
                if (mView != null) {
                    mView.onLoadDepositCoinsFailed(e == null ? null : e.getMessage());
                }
            }

            @Override
            public void onNext(Result<P2pDepositCoins> result) {
                loadingCoins = false;
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != BaseModel.CODE_OK) {
                    mView.onLoadDepositCoinsFailed(result == null ? null : result.getMsg());
                    return;
                }
                List<P2pSelectDepositTokenUi> tokens = P2pDepositMapper.toSelectTokens(result.getData());
                mView.showSelectDepositTokens(tokens);
            }
        }, params);
    }

    /** Submits an add-deposit request, ignoring duplicate submits and invalid forms. */
    public void addDeposit(int coinId, String address, String amount) {
        // A second tap while the first request is in flight is dropped with no onAddDepositResult
        // call.
        if (addingDeposit) {
            return;
        }
        // An empty address or amount is reported as a failure with a null message, never reaches
        // the server and does not set the busy flag.
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(amount)) {
            if (mView != null) {
                mView.onAddDepositResult(false, null);
            }
            return;
        }
        addingDeposit = true;
        // An ID is generated only when none is pending, so retrying after an error or a non-OK
        // code resends the earlier ID.
        if (TextUtils.isEmpty(addRequestId)) {
            addRequestId = UUID.randomUUID().toString();
        }
        String requestId = addRequestId;
        APIService.addP2pDeposit(new Observer<Result<P2pDepositAddResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                addingDeposit = false;
                if (mView != null) {
                    mView.onAddDepositResult(false, e == null ? null : e.getMessage());
                }
            }

            @Override
            public void onNext(Result<P2pDepositAddResult> result) {
                // The busy flag is cleared before the view check, so a detached view still allows
                // the next submit, but with no view the success branch below is skipped and
                // addRequestId is kept.
                addingDeposit = false;
                if (mView == null) {
                    return;
                }
                boolean success = result != null && result.getCode() == BaseModel.CODE_OK;
                if (success) {
                    addRequestId = null;
                }
                mView.onAddDepositResult(success, result == null ? null : result.getMsg());
            }
        }, requestId, coinId, address, amount);
    }

    /** Submits a withdrawal request, ignoring duplicate submits and invalid forms. */
    public void withdrawDeposit(int coinId, String address, String amount) {
        // Mirrors addDeposit with its own flag and request ID, so an add and a withdrawal can be
        // in flight at the same time.
        if (withdrawingDeposit) {
            return;
        }
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(amount)) {
            if (mView != null) {
                mView.onWithdrawDepositResult(false, null);
            }
            return;
        }
        withdrawingDeposit = true;
        if (TextUtils.isEmpty(withdrawRequestId)) {
            withdrawRequestId = UUID.randomUUID().toString();
        }
        String requestId = withdrawRequestId;
        APIService.withdrawP2pDeposit(new Observer<Result<P2pDepositWithdrawResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                withdrawingDeposit = false;
                if (mView != null) {
                    mView.onWithdrawDepositResult(false, e == null ? null : e.getMessage());
                }
            }

            @Override
            public void onNext(Result<P2pDepositWithdrawResult> result) {
                withdrawingDeposit = false;
                if (mView == null) {
                    return;
                }
                boolean success = result != null && result.getCode() == BaseModel.CODE_OK;
                if (success) {
                    withdrawRequestId = null;
                }
                mView.onWithdrawDepositResult(success, result == null ? null : result.getMsg());
            }
        }, requestId, coinId, address, amount);
    }

    /** Loads records by top tab; tab 0 uses entries, other tabs use history status filters. */
    public void loadRecords(int tab, final int page, final boolean append) {
        // append is passed through to renderRecords and renderRecordsFailed so the view can tell a
        // first load from a next-page load.
        if (tab == TAB_ALL) {
            loadEntries(page, append);
        } else {
            loadHistory(tab, page, append);
        }
    }

    private void loadEntries(final int page, final boolean append) {
        Map<String, Object> params = new HashMap<>();
        // page goes to the server unchanged and is also used in the hasMore check, so the client
        // and server must number pages the same way.
        params.put("page", page);
        params.put("limit", PAGE_SIZE);
        APIService.getP2pDepositEntries(new Observer<Result<P2pDepositEntryPage>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.renderRecordsFailed(append);
                }
            }

            @Override
            public void onNext(Result<P2pDepositEntryPage> result) {
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != BaseModel.CODE_OK) {
                    mView.renderRecordsFailed(append);
                    return;
                }
                P2pDepositEntryPage data = result.getData();
                List<P2pDepositRecordUi> items = P2pDepositMapper.fromEntries(data == null ? null : data.list);
                // A null page body yields count 0, so hasMore is false and the mapper receives a
                // null list.
                int count = data == null ? 0 : data.count;
                boolean hasMore = page * PAGE_SIZE < count;
                mView.renderRecords(items, append, hasMore);
            }
        }, params);
    }

    private void loadHistory(int tab, final int page, final boolean append) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", PAGE_SIZE);
        // Any tab other than TAB_PENDING is sent as COMPLETED here; TAB_ALL never arrives because
        // loadRecords routes it to loadEntries.
        params.put("status", tab == TAB_PENDING ? "PENDING" : "COMPLETED");
        APIService.getP2pDepositHistory(new Observer<Result<P2pDepositHistoryPage>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.renderRecordsFailed(append);
                }
            }

            @Override
            public void onNext(Result<P2pDepositHistoryPage> result) {
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != BaseModel.CODE_OK) {
                    mView.renderRecordsFailed(append);
                    return;
                }
                P2pDepositHistoryPage data = result.getData();
                // Unlike fromEntries, the history mapper also receives the application instance,
                // which is fetched when the callback runs.
                List<P2pDepositRecordUi> items = P2pDepositMapper.fromHistory(
                        MyApplication.getInstance(),
                        data == null ? null : data.list);
                int count = data == null ? 0 : data.count;
                boolean hasMore = page * PAGE_SIZE < count;
                mView.renderRecords(items, append, hasMore);
            }
        }, params);
    }
}
