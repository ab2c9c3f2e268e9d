/*
 * Keeps a process-wide cache of orders shown as cards in group chat and fills in missing amounts
 * from the order-detail API. put merges each incoming order over the cached one, so fields missing
 * from a newer message keep their earlier values. ensure starts at most one request per order and
 * waits 12 seconds after a finished fetch before trying again. It holds a single callback per
 * order, posted to the main thread when the fetch yields both amounts, a status change or a first
 * amount; otherwise the callback is dropped.
 */
package co.jaldalio.chatapp.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.net.APIService;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observer;

/**
 * 群消息中 P2P 订单卡片的数据缓存：缺少金额时从订单详情接口补齐，就绪后回调。
 */
public final class P2pGroupOrderCards {

    public interface Callback {
        void onReady(String orderNo);
    }

    private static final Map<String, P2pOrder> CACHE = new ConcurrentHashMap<>();
    /**
     * Order numbers with a detail request in flight.
     */
    private static final Set<String> LOADING = ConcurrentHashMap.newKeySet();
    /**
     * One callback per order number; a later ensure call replaces the earlier callback.
     */
    private static final java.util.Map<String, Callback> PENDING = new ConcurrentHashMap<>();
    /**
     * Time a fetch for the order last finished; removed once the cached order has both amounts.
     */
    private static final java.util.Map<String, Long> LAST_FETCH_AT = new ConcurrentHashMap<>();
    private static final long FETCH_COOLDOWN_MS = 12_000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private P2pGroupOrderCards() {
    }

    public static P2pOrder get(String orderNo) {
        return TextUtils.isEmpty(orderNo) ? null : CACHE.get(orderNo);
    }

    /**
     * An order without an order number is ignored, and a first sighting with neither amount is not
     * cached at all.
     */
    public static void put(P2pOrder order) {
        if (order == null || TextUtils.isEmpty(order.order_no)) {
            return;
        }
        P2pOrder prev = CACHE.get(order.order_no);
        if (!hasAnyAmount(order) && prev == null) {
            return;
        }
        CACHE.put(order.order_no, merge(prev, order));
        // Once both amounts are present the cooldown is cleared, since ensure no longer fetches
        // this order.
        if (hasCardAmount(CACHE.get(order.order_no))) {
            LAST_FETCH_AT.remove(order.order_no);
        }
    }

    public static void ensure(String orderNo, Callback callback) {
        if (TextUtils.isEmpty(orderNo)) {
            return;
        }
        // Nothing to do when both amounts are cached; the callback is not called in that case
        // either.
        if (hasCardAmount(CACHE.get(orderNo))) {
            return;
        }
        Long lastFetch = LAST_FETCH_AT.get(orderNo);
        boolean coolingDown = lastFetch != null
                && (System.currentTimeMillis() - lastFetch) < FETCH_COOLDOWN_MS;
        // Within the cooldown this returns unless a request is still in flight, in which case the
        // callback joins it. A fetch that finished 5 seconds ago blocks a new one for 7 more
        // seconds.
        if (coolingDown && !LOADING.contains(orderNo)) {
            return;
        }
        // The callback is stored before the in-flight check, so a caller arriving while a request
        // runs is notified by that request.
        addPending(orderNo, callback);
        // add returns false when a request for this order is already running.
        if (!LOADING.add(orderNo)) {
            return;
        }
        APIService.getP2pOrderDetail(new Observer<Result<P2pOrder>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On error the callback is dropped without being called and the cooldown starts.
                LOADING.remove(orderNo);
                LAST_FETCH_AT.put(orderNo, System.currentTimeMillis());
                PENDING.remove(orderNo);
            }

            @Override
            public void onNext(Result<P2pOrder> result) {
                LOADING.remove(orderNo);
                LAST_FETCH_AT.put(orderNo, System.currentTimeMillis());
                // Snapshot taken before updating; merge fills the incoming object, not this one,
                // so it stays comparable.
                P2pOrder before = CACHE.get(orderNo);
                if (result != null && result.getCode() == BaseModel.CODE_OK && result.getData() != null) {
                    P2pOrder data = result.getData();
                    // 无金额且无缓存时仅在状态有效时直接缓存；否则与已有缓存合并
                    if (hasAnyAmount(data) || CACHE.containsKey(orderNo)) {
                        put(data);
                    } else if (!TextUtils.isEmpty(data.order_no) && data.status != 0) {
                        CACHE.put(data.order_no, data);
                    }
                    P2pOrder after = CACHE.get(orderNo);
                    // Notifies when the card is now complete, the status moved, or amounts
                    // appeared for the first time.
                    if (hasCardAmount(after) || statusChanged(before, after)
                            || (!hasAnyAmount(before) && hasAnyAmount(after))) {
                        flushPending(orderNo);
                        return;
                    }
                }
                // Failed or unchanged responses drop the callback; a later ensure call, subject to
                // the cooldown, is needed to try again.
                PENDING.remove(orderNo);
            }
        }, orderNo);
    }

    /**
     * With nothing cached before, any non-zero status or non-empty status code counts as a change.
     */
    private static boolean statusChanged(P2pOrder before, P2pOrder after) {
        if (after == null) {
            return false;
        }
        if (before == null) {
            return after.status != 0
                    || !TextUtils.isEmpty(after.status_code);
        }
        return before.status != after.status
                || !TextUtils.equals(before.status_code, after.status_code);
    }

    private static void addPending(String orderNo, Callback callback) {
        if (callback == null) {
            return;
        }
        PENDING.put(orderNo, callback);
    }

    private static void flushPending(String orderNo) {
        Callback callback = PENDING.remove(orderNo);
        notifyReady(orderNo, callback);
    }

    /**
     * Fills empty fields of next from prev and returns next itself, so the incoming object is
     * changed in place and becomes the cache entry. Fields not listed, such as status, always come
     * from next.
     */
    private static P2pOrder merge(P2pOrder prev, P2pOrder next) {
        if (next == null) {
            return prev;
        }
        if (prev != null) {
            if (TextUtils.isEmpty(next.amount)) {
                next.amount = prev.amount;
            }
            if (TextUtils.isEmpty(next.fiat_amount)) {
                next.fiat_amount = prev.fiat_amount;
            }
            if (TextUtils.isEmpty(next.token_symbol)) {
                next.token_symbol = prev.token_symbol;
            }
            if (TextUtils.isEmpty(next.fiat_currency)) {
                next.fiat_currency = prev.fiat_currency;
            }
            if (TextUtils.isEmpty(next.token_icon)) {
                next.token_icon = prev.token_icon;
            }
            if (TextUtils.isEmpty(next.fiat_icon)) {
                next.fiat_icon = prev.fiat_icon;
            }
            if (TextUtils.isEmpty(next.unit_price)) {
                next.unit_price = prev.unit_price;
            }
            if (next.seller_profile == null) {
                next.seller_profile = prev.seller_profile;
            }
            if (next.guarantor_profile == null) {
                next.guarantor_profile = prev.guarantor_profile;
            }
            if (next.guarantor == null) {
                next.guarantor = prev.guarantor;
            }
            if (next.seller == null) {
                next.seller = prev.seller;
            }
        }
        return next;
    }

    /**
     * A card is complete only with both amount and fiat_amount.
     */
    private static boolean hasCardAmount(P2pOrder order) {
        return order != null
                && !TextUtils.isEmpty(order.amount)
                && !TextUtils.isEmpty(order.fiat_amount);
    }

    private static boolean hasAnyAmount(P2pOrder order) {
        return order != null
                && (!TextUtils.isEmpty(order.amount) || !TextUtils.isEmpty(order.fiat_amount));
    }

    private static void notifyReady(String orderNo, Callback callback) {
        if (callback == null) {
            return;
        }
        // Posted even when already on the main thread, so onReady runs later and never inside the
        // caller.
        MAIN.post(() -> callback.onReady(orderNo));
    }
}
