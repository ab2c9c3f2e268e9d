/*
 * Backs the P2P market screen for one group: it lists the group's orders page by page, checks and
 * registers the user as a guarantor, and sends purchase applications. Each method first rejects an
 * empty group or order id by telling the view at once. It then calls APIService with an Observer
 * that reports either a failure, with the error or server message, or a success to mView while it
 * is still attached. Only registerGuarantor keeps state between calls: a busy flag and a request
 * id that is reused until a success.
 */
package co.jaldalio.chatapp.presenter.p2p;

import android.text.TextUtils;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.p2p.IP2pView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.P2pGuarantorEligibility;
import co.jaldalio.chatapp.model.P2pMarketOrderUi;
import co.jaldalio.chatapp.model.P2pOrderApplication;
import co.jaldalio.chatapp.model.P2pOrderPage;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.P2pOrderMapper;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Observer;

public class P2pPresenter extends BasePresenter<IP2pView> {
    public static final int PAGE_SIZE = 20;
    /**
     * Kept across failed attempts so that a retry sends the same id. Cleared only after a success
     * reaches an attached view.
     */
    private String registerRequestId;
    /**
     * True while a register request is in flight. Further calls return without any view callback
     * until either callback resets it.
     */
    private boolean registering;

    /**
     * An empty groupId makes the view receive an empty list first, then the failure callback with
     * a fixed message.
     */
    public void loadMarketOrders(String groupId, int page, boolean append) {
        if (TextUtils.isEmpty(groupId)) {
            if (mView != null) {
                mView.renderMarketOrders(new ArrayList<P2pMarketOrderUi>(), append, false);
                mView.renderMarketOrdersFailed(append, "缺少群 ID");
            }
            return;
        }
        APIService.getP2pOrderList(new Observer<Result<P2pOrderPage>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.renderMarketOrdersFailed(append, e == null ? null : e.getMessage());
                }
            }

            @Override
            public void onNext(Result<P2pOrderPage> result) {
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != BaseModel.CODE_OK) {
                    mView.renderMarketOrdersFailed(append, result == null ? null : result.getMsg());
                    return;
                }
                P2pOrderPage pageData = result.getData();
                String myUserId = SharedPrefsHelper.getValue("userId", "");
                List<P2pMarketOrderUi> list = P2pOrderMapper.toMarketList(
                        pageData == null ? null : pageData.list,
                        myUserId
                );
                // A missing page gives a count of 0, so hasMore is false; with page 1 and count
                // 25, 20 < 25 gives true.
                int count = pageData == null ? 0 : pageData.count;
                boolean hasMore = page * PAGE_SIZE < count;
                mView.renderMarketOrders(list, append, hasMore);
            }
        }, groupId, page, PAGE_SIZE);
    }

    /**
     * Success requires an OK code and non-null data. Anything else goes to
     * onGuarantorEligibilityFailed with the server's message, or null.
     */
    public void checkGuarantorEligibility(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            if (mView != null) {
                mView.onGuarantorEligibilityFailed("缺少群 ID");
            }
            return;
        }
        APIService.getP2pGuarantorEligibility(new Observer<Result<P2pGuarantorEligibility>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onGuarantorEligibilityFailed(e == null ? null : e.getMessage());
                }
            }

            @Override
            public void onNext(Result<P2pGuarantorEligibility> result) {
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != BaseModel.CODE_OK || result.getData() == null) {
                    mView.onGuarantorEligibilityFailed(result == null ? null : result.getMsg());
                    return;
                }
                mView.onGuarantorEligibilityLoaded(result.getData());
            }
        }, groupId);
    }

    /**
     * The busy check comes before the group check, so a call made while a request is pending is
     * ignored even with an empty group id.
     */
    public void registerGuarantor(String groupId) {
        if (registering) {
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            if (mView != null) {
                mView.onRegisterGuarantorResult(false, "缺少群 ID", null);
            }
            return;
        }
        registering = true;
        // A new UUID is made only when none is held, so a failed attempt and its retry share one
        // id.
        if (TextUtils.isEmpty(registerRequestId)) {
            registerRequestId = UUID.randomUUID().toString();
        }
        final String requestId = registerRequestId;
        APIService.registerP2pGuarantor(new Observer<Result<P2pGuarantorEligibility>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Both callbacks reset the flag before checking mView, so a detached view cannot
                // leave registration blocked.
                registering = false;
                if (mView != null) {
                    mView.onRegisterGuarantorResult(false, e == null ? null : e.getMessage(), null);
                }
            }

            @Override
            public void onNext(Result<P2pGuarantorEligibility> result) {
                registering = false;
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != BaseModel.CODE_OK) {
                    mView.onRegisterGuarantorResult(false, result == null ? null : result.getMsg(), null);
                    return;
                }
                // Only a success clears the id, so the next registration gets a new one. If the
                // view detached first, the method returns earlier and the id stays.
                registerRequestId = null;
                mView.onRegisterGuarantorResult(true, null, result.getData());
            }
        }, groupId, requestId);
    }

    /**
     * Each application sends a new random UUID with the order id, message and invitation code. A
     * success reports true with a null message.
     */
    public void applyPurchase(String orderId, String applyMessage, String invitationCode) {
        if (TextUtils.isEmpty(orderId)) {
            if (mView != null) {
                mView.onApplyPurchaseResult(false, "缺少订单号");
            }
            return;
        }
        APIService.applyP2pOrder(new Observer<Result<P2pOrderApplication>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onApplyPurchaseResult(false, e == null ? null : e.getMessage());
                }
            }

            @Override
            public void onNext(Result<P2pOrderApplication> result) {
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != 200) {
                    mView.onApplyPurchaseResult(false, result == null ? null : result.getMsg());
                    return;
                }
                mView.onApplyPurchaseResult(true, null);
            }
        }, UUID.randomUUID().toString(), orderId, applyMessage, invitationCode);
    }
}
