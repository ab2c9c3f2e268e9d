/*
 * Keeps the local P2P trade-chat list in step with the server and parses order countdown
 * deadlines. syncChatLists fetches the first page of up to 50 chats for the seller, buyer and
 * guarantor roles in turn, each callback starting the next request. merge upserts each returned
 * conversation through MessageManager and records its id. After the last role, local buyer
 * conversations the server did not return are removed or checked one by one. Per-account dropped
 * and hidden id sets live in memory and in SharedPrefsHelper, and are reloaded whenever the stored
 * userId changes.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.P2pConversation;
import co.jaldalio.chatapp.model.P2pConversationPage;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.net.APIService;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observer;

/** P2P 群聊列表同步与倒计时解析 */
public final class P2pChatSync {

    private static final String TAG = "P2pChatSync";
    /**
     * Prevents overlapping syncs. It is set on entry and cleared only after the last role has been
     * handled.
     */
    private static final AtomicBoolean syncing = new AtomicBoolean(false);
    /**
     * Order of role requests; syncRole indexes this array.
     */
    private static final String[] ROLES = new String[]{
            "seller",
            "buyer",
            "guarantor"
    };

    private P2pChatSync() {
    }

    /**
     * Key prefixes; prefKey appends the current userId, so each account has its own stored set.
     */
    private static final String PREF_DROPPED = "p2p_dropped_chats_";
    private static final String PREF_HIDDEN = "p2p_hidden_chats_";

    /** 已标记为买家退出/被移除的群聊 id（按账号持久化） */
    private static final Set<String> DROPPED_BUYER_CHATS =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /** 当前账号下已隐藏的群聊 id（按账号持久化） */
    private static final Set<String> HIDDEN_CHATS =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /**
     * Account whose sets are in memory; ensurePrefsLoaded compares it with the stored userId.
     */
    private static volatile String loadedUserId = "";

    /**
     * Conversation ids returned by the server during the current sync; cleared when a sync starts.
     */
    private static final Set<String> SYNC_SEEN_IDS =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /**
     * Ids with a detail request in flight, so repeated verify calls for one id send a single
     * request.
     */
    private static final Set<String> VERIFYING_IDS =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /**
     * A call made while a sync runs returns at once and is not queued.
     */
    public static void syncChatLists() {
        if (!syncing.compareAndSet(false, true)) {
            return;
        }
        SYNC_SEEN_IDS.clear();
        syncRole(0);
    }

    /**
     * Recursive chain: success or error for one role both start the next index, so a failing role
     * does not stop the rest. Past the end, pruning runs against a copy of the seen ids and the
     * guard is released.
     */
    private static void syncRole(final int idx) {
        if (idx >= ROLES.length) {
            pruneLocalBuyerChatsNotInServer(new HashSet<>(SYNC_SEEN_IDS));
            syncing.set(false);
            return;
        }
        APIService.getP2pChatList(new Observer<Result<P2pConversationPage>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                syncRole(idx + 1);
            }

            @Override
            public void onNext(Result<P2pConversationPage> result) {
                // Non-OK or empty responses are skipped, but the chain still advances.
                if (result != null && result.getCode() == BaseModel.CODE_OK && result.getData() != null) {
                    P2pConversationPage page = result.getData();
                    merge(page.list, ROLES[idx]);
                }
                syncRole(idx + 1);
            }
        }, ROLES[idx], 1, 50);
    }

    /**
     * Merges without a role, so no role is recorded and dropped ids are not filtered out.
     */
    public static void merge(List<P2pConversation> list) {
        merge(list, null);
    }

    /**
     * Each non-empty id is added to SYNC_SEEN_IDS before any skip. A dropped buyer chat thus still
     * counts as present on the server and is not pruned.
     */
    public static void merge(List<P2pConversation> list, String apiRole) {
        if (list == null) {
            return;
        }
        for (P2pConversation c : list) {
            if (c == null || TextUtils.isEmpty(c.conversation_id)) {
                continue;
            }
            SYNC_SEEN_IDS.add(c.conversation_id);

            // Dropped ids are filtered only from the buyer list; the seller or guarantor list
            // still restores the same chat.
            boolean buyerRole = "buyer".equalsIgnoreCase(apiRole);
            if (buyerRole && isDropped(c.conversation_id)) {
                continue;
            }

            // 服务端仍下发该群时，取消本地隐藏状态
            if (isHidden(c.conversation_id)) {
                clearHidden(c.conversation_id);
            }

            // A missing created_at is replaced by the current time in milliseconds.
            String lmt = TextUtils.isEmpty(c.created_at)
                    ? String.valueOf(System.currentTimeMillis()) : c.created_at;
            MessageManager.upsertP2pTradeConversation(
                    c.conversation_id, c.order_no, null, lmt, null, true, c.conversation_name);
            // The stored role is what onChatRemovedHint and onBuyerLeaveHint later read to spare
            // seller and guarantor chats.
            if (!TextUtils.isEmpty(apiRole)) {
                MessageManager.markP2pConversationRole(c.conversation_id, apiRole);
            }
        }
    }

    /**
     * 清理本地买家会话：服务端已返回的保留；已标记 dropped 的直接退群；
     * 其余向后端核对一次再决定是否清理。
     */
    private static void pruneLocalBuyerChatsNotInServer(Set<String> seenServerIds) {
        // Candidates are the ids returned by listLocalP2pBuyerConversationIds; ids the server
        // returned in this sync are kept even if marked dropped.
        List<String> localIds = MessageManager.listLocalP2pBuyerConversationIds();
        if (localIds == null || localIds.isEmpty()) {
            return;
        }
        for (String id : localIds) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            if (seenServerIds != null && seenServerIds.contains(id)) {
                continue;
            }
            if (isDropped(id)) {
                leaveTradeChat(id);
                continue;
            }
            // 不在服务端列表、也未标记 dropped：拉详情核对
            verifyAndDropIfUnauthorized(id);
        }
    }

    /**
     * 收到会话移除提示时：
     * 卖方/担保方仅刷新群列表；其他角色先本地退群再刷新群列表。
     */
    public static void onChatRemovedHint(final String conId, final String role) {
        // An empty id still triggers a full sync.
        if (TextUtils.isEmpty(conId)) {
            syncChatLists();
            return;
        }
        // The role comes from what merge recorded. An unknown or missing role counts as neither
        // seller nor guarantor, so the chat is removed locally before the sync.
        String localRole = MessageManager.getP2pConversationRole(conId);
        boolean sellerOrGuarantor = "seller".equalsIgnoreCase(localRole)
                || "guarantor".equalsIgnoreCase(localRole);
        if (sellerOrGuarantor) {
            syncChatLists();
            return;
        }
        leaveTradeChat(conId);
        syncChatLists();
    }

    /** 买家离开提示：本地角色不是卖方/担保方时本地退群 */
    public static void onBuyerLeaveHint(String conId) {
        // Unlike onChatRemovedHint, no sync follows.
        if (TextUtils.isEmpty(conId)) return;
        String localRole = MessageManager.getP2pConversationRole(conId);
        boolean sellerOrGuarantor = "seller".equalsIgnoreCase(localRole)
                || "guarantor".equalsIgnoreCase(localRole);
        if (sellerOrGuarantor) return;
        leaveTradeChat(conId);
    }

    /** 向后端核对会话权限：返回 9703/9704 则本地退群，有权限则更新本地会话 */
    public static void verifyAndDropIfUnauthorized(String conId) {
        // Set.add returns false while the id is already being verified, which skips duplicate
        // requests. Each callback removes the id so a later call can retry.
        if (TextUtils.isEmpty(conId) || !VERIFYING_IDS.add(conId)) {
            return;
        }
        APIService.getP2pChatDetail(new Observer<Result<P2pConversation>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                VERIFYING_IDS.remove(conId);
                Log.e(TAG, "verify chat detail error: " + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onNext(Result<P2pConversation> result) {
                VERIFYING_IDS.remove(conId);
                if (result != null && (result.getCode() == 9703 || result.getCode() == 9704)) {
                    leaveTradeChat(conId);
                    return;
                }
                // 有权限：更新本地会话
                if (result != null && result.getCode() == BaseModel.CODE_OK && result.getData() != null) {
                    // A chat marked dropped is removed even when the server grants access;
                    // openTradeChat clears that mark.
                    if (isDropped(conId)) {
                        leaveTradeChat(conId);
                        return;
                    }
                    // created_at is passed as received here, whereas merge substitutes the current
                    // time when it is empty.
                    P2pConversation c = result.getData();
                    MessageManager.upsertP2pTradeConversation(
                            conId, c.order_no, null, c.created_at, null, true, c.conversation_name);
                }
            }
        }, conId);
    }

    /**
     * Loading first makes sure the set belongs to the current account before the whole set is
     * rewritten.
     */
    public static void markDropped(String conId) {
        if (TextUtils.isEmpty(conId)) {
            return;
        }
        ensurePrefsLoaded();
        DROPPED_BUYER_CHATS.add(conId);
        persistSet(PREF_DROPPED, DROPPED_BUYER_CHATS);
    }

    /**
     * Writes to storage only when the id was present.
     */
    public static void clearDropped(String conId) {
        if (TextUtils.isEmpty(conId)) {
            return;
        }
        ensurePrefsLoaded();
        if (DROPPED_BUYER_CHATS.remove(conId)) {
            persistSet(PREF_DROPPED, DROPPED_BUYER_CHATS);
        }
    }

    public static boolean isDropped(String conId) {
        if (TextUtils.isEmpty(conId)) {
            return false;
        }
        ensurePrefsLoaded();
        return DROPPED_BUYER_CHATS.contains(conId);
    }

    /** 本地持久化隐藏，并请求服务端隐藏该群聊 */
    public static void markHidden(String conId) {
        // The local mark is stored before the request, so it stays even if the request fails. A
        // later merge that sees the id from the server clears it again.
        persistHidden(conId);
        requestHide(conId);
    }

    /** 仅本地隐藏，不发起 REST */
    private static void persistHidden(String conId) {
        if (TextUtils.isEmpty(conId)) {
            return;
        }
        ensurePrefsLoaded();
        HIDDEN_CHATS.add(conId);
        persistSet(PREF_HIDDEN, HIDDEN_CHATS);
    }

    private static void requestHide(String conId) {
        if (TextUtils.isEmpty(conId)) {
            return;
        }
        // Failures are only logged; the local hidden mark is kept.
        APIService.hideP2pChat(new Observer<Result<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "hide chat error: " + (e == null ? "" : e.getMessage()));
            }

            @Override
            public void onNext(Result<Object> result) {
                if (result == null || result.getCode() != BaseModel.CODE_OK) {
                    Log.e(TAG, "hide chat failed: " + (result == null ? "" : result.getMsg()));
                }
            }
        }, conId);
    }

    /** 去掉本地隐藏标记 */
    public static void clearHidden(String conId) {
        if (TextUtils.isEmpty(conId)) {
            return;
        }
        ensurePrefsLoaded();
        if (HIDDEN_CHATS.remove(conId)) {
            persistSet(PREF_HIDDEN, HIDDEN_CHATS);
        }
    }

    public static boolean isHidden(String conId) {
        if (TextUtils.isEmpty(conId)) {
            return false;
        }
        ensurePrefsLoaded();
        return HIDDEN_CHATS.contains(conId);
    }

    /**
     * Lazy per-account load: when the stored userId differs from loadedUserId, both sets are
     * emptied and refilled from that account's keys. With no user id they stay empty.
     */
    private static void ensurePrefsLoaded() {
        String uid = SharedPrefsHelper.getValue("userId", "");
        if (!TextUtils.equals(loadedUserId, uid)) {
            DROPPED_BUYER_CHATS.clear();
            HIDDEN_CHATS.clear();
            loadedUserId = uid;
            if (!TextUtils.isEmpty(uid)) {
                loadSet(PREF_DROPPED, DROPPED_BUYER_CHATS);
                loadSet(PREF_HIDDEN, HIDDEN_CHATS);
            }
        }
    }

    /** 每个账户独立的持久化 key */
    private static String prefKey(String prefix) {
        // Example: prefix p2p_hidden_chats_ and user id 42 give the key p2p_hidden_chats_42.
        return prefix
                + SharedPrefsHelper.getValue("userId", "");
    }

    /**
     * Ids are stored as one comma-joined string. With no user id nothing is written, so
     * markDropped and markHidden then change memory only.
     */
    private static void persistSet(String prefix, Set<String> set) {
        String uid = SharedPrefsHelper.getValue("userId", "");
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        SharedPrefsHelper.putValue(prefKey(prefix), android.text.TextUtils.join(",", set));
    }

    private static void loadSet(String prefix, Set<String> set) {
        String raw = SharedPrefsHelper.getValue(prefKey(prefix), "");
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        // Empty pieces from leading, trailing or doubled commas are skipped.
        String[] arr = raw.split(",");
        for (String id : arr) {
            if (!TextUtils.isEmpty(id)) {
                set.add(id);
            }
        }
    }

    // ===== 退群条件 =====

    /** 是否处于履约前阶段（0 < status < 30） */
    public static boolean isBeforeTradeStart(P2pOrder order) {
        // True only for statuses 1 to 29.
        return order != null && order.status > 0 && order.status < 30;
    }

    /**
     * 是否应清理本地买家会话：
     * 当前用户不是卖方/担保方/订单买家，且本地标记为买家、trade_side 为 BUY 或已标记 dropped，
     * 并且状态为 20、25 或 >=70。
     */
    public static boolean shouldDropBuyerChat(P2pOrder order, String conId) {
        if (order == null || TextUtils.isEmpty(conId)) return false;
        String userId = SharedPrefsHelper.getValue("userId", "");
        if (TextUtils.isEmpty(userId)) return false;
        if (userId.equals(order.seller_id) || userId.equals(order.guarantor_id)) return false;
        if (userId.equals(order.buyer_id)) return false;
        boolean isBuyer = MessageManager.isP2pLocalBuyer(conId)
                || "BUY".equalsIgnoreCase(order.trade_side)
                || isDropped(conId);
        if (!isBuyer) return false;
        // Example: a non-party marked as local buyer is dropped at status 25 or 80, but the chat
        // is kept at status 30 to 69.
        return order.status == 20
                || order.status == 25
                || order.status >= 70;
    }

    /** 满足 {@link #shouldDropBuyerChat} 则退群一次 */
    public static boolean dropBuyerChatIfNeeded(P2pOrder order, String conId) {
        // Returns whether the chat was removed.
        if (!shouldDropBuyerChat(order, conId)) return false;
        leaveTradeChat(conId);
        return true;
    }

    /** 从本地移除交易群会话，不发起 REST */
    public static void leaveTradeChat(String conId) {
        // Removal goes only through MessageManager; the dropped and hidden sets are left
        // unchanged.
        if (TextUtils.isEmpty(conId)) return;
        MessageManager.removeP2pTradeConversation(conId);
    }

    /** 履约前且当前用户为买家（或本地标记为买家）时退群 */
    public static boolean leaveTradeChatIfBuyer(P2pOrder order) {
        // Needs the order's own conversation_id. isCurrentBuyer covers buyer_id and trade_side,
        // and the local buyer mark covers the rest.
        if (order == null || TextUtils.isEmpty(order.conversation_id)) return false;
        if (!isBeforeTradeStart(order)) return false;
        String myId = SharedPrefsHelper.getValue("userId", "");
        boolean isBuyer = P2pAvailableActions.isCurrentBuyer(order, myId)
                || MessageManager.isP2pLocalBuyer(order.conversation_id);
        if (!isBuyer) return false;
        leaveTradeChat(order.conversation_id);
        return true;
    }

    /** isBuyer 为 true 且处于履约前时退群 */
    public static boolean leaveTradeChatIfBuyer(String conId, int status, boolean isBuyer) {
        // The caller supplies the buyer decision; only the id and the status range are checked
        // here.
        if (TextUtils.isEmpty(conId) || !isBuyer || !isBeforeTradeStart(status)) return false;
        leaveTradeChat(conId);
        return true;
    }

    public static void openTradeChat(Context context, String conId, String orderNo) {
        if (context == null || TextUtils.isEmpty(conId)) {
            return;
        }
        // 用户主动进群：解除退群标记
        clearDropped(conId);
        // 用户主动进群：解除隐藏标记
        clearHidden(conId);
        // Upserted with the current time so that a local conversation exists for conId before the
        // activity starts.
        String lmt = String.valueOf(System.currentTimeMillis());
        MessageManager.upsertP2pTradeConversation(conId, orderNo, null, lmt, null, true);

        // Extras are conId and chatType, plus orderNo only when it is non-empty.
        Intent intent = new Intent(context, ChattingMessageActivity.class);
        intent.putExtra("conId", conId);
        intent.putExtra("chatType", MsgType.CHAT_TYPE_P2P);
        if (!TextUtils.isEmpty(orderNo)) {
            intent.putExtra("orderNo", orderNo);
        }
        context.startActivity(intent);
    }

    /**
     * The pay countdown shows only at status 30 with a deadline that parses to a positive value;
     * the receipt check below does the same at status 40.
     */
    public static boolean shouldShowPayCountdown(P2pOrder order) {
        if (order == null || order.status != 30) {
            return false;
        }
        return parseExpireAt(order.buyer_pay_expire_at) > 0;
    }

    public static boolean shouldShowReceiptCountdown(P2pOrder order) {
        if (order == null || order.status != 40) {
            return false;
        }
        return parseExpireAt(order.receipt_expire_at) > 0;
    }

    public static boolean shouldShowTradeCountdown(P2pOrder order) {
        return shouldShowPayCountdown(order) || shouldShowReceiptCountdown(order);
    }

    /** 支付截止剩余毫秒，0 表示无倒计时 */
    public static long remainingPayMillis(P2pOrder order) {
        // A null order or an unparseable deadline gives 0.
        return remainingUntil(order == null ? null : order.buyer_pay_expire_at);
    }

    /** 收货截止剩余毫秒，0 表示无倒计时 */
    public static long remainingReceiptMillis(P2pOrder order) {
        return remainingUntil(order == null ? null : order.receipt_expire_at);
    }

    /** 显示收货倒计时时看 receipt_expire_at，其余看 buyer_pay_expire_at */
    public static long remainingTradeMillis(P2pOrder order) {
        // The receipt deadline is used only when the receipt countdown applies; otherwise the pay
        // deadline is used, even outside status 30.
        if (shouldShowReceiptCountdown(order)) {
            return remainingReceiptMillis(order);
        }
        return remainingPayMillis(order);
    }

    private static long remainingUntil(String expireAtRaw) {
        long end = parseExpireAt(expireAtRaw);
        if (end <= 0) {
            return 0;
        }
        // Past deadlines clamp to 0, so 0 means both no deadline and expired.
        return Math.max(0, end - System.currentTimeMillis());
    }

    /** 将毫秒剩余拆成 [时, 分, 秒] 两位字符串 */
    public static String[] formatHms(long diffMs) {
        // Example: 3,725,000 ms is 3725 s, giving "01", "02", "05". Negative input becomes
        // 00:00:00, and hours above 99 print with more digits.
        long totalSec = Math.max(0, diffMs / 1000);
        long h = totalSec / 3600;
        long m = (totalSec % 3600) / 60;
        long s = totalSec % 60;
        return new String[]{twoDigits(h), twoDigits(m), twoDigits(s)};
    }

    /**
     * 解析截止时间：
     * - 纯数字：小于 1e11 视为秒并转换为毫秒，否则视为毫秒
     * - ISO8601 / `yyyy-MM-dd HH:mm:ss`
     */
    public static long parseExpireAt(String raw) {
        // Empty and "0" mean no deadline. The check runs before trim, but " 0 " also yields 0
        // through the numeric parse.
        if (TextUtils.isEmpty(raw) || "0".equals(raw)) {
            return 0;
        }
        String trimmed = raw.trim();
        // 纯数字：毫秒或秒
        try {
            long num = Long.parseLong(trimmed);
            // Values below 1e11 are taken as seconds, e.g. 1700000000 becomes 1700000000000 ms,
            // while 1700000000000 is returned as is. Zero or negative numbers are returned
            // unchanged.
            if (num > 0 && num < 100000000000L) {
                return num * 1000;
            }
            return num;
        } catch (NumberFormatException ignore) {
            // 非纯数字，走日期解析
        }
        // Patterns are tried in order and the first that parses wins. The XXX forms read offsets
        // such as +08:00 or Z. The quoted 'Z' forms and the space-separated form parse in the
        // formatter's default time zone.
        String[] patterns = new String[]{
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd HH:mm:ss",
        };
        for (String p : patterns) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(p, Locale.US);
                Date d = sdf.parse(trimmed);
                if (d != null) {
                    return d.getTime();
                }
            } catch (Exception ignore) {
                // try next
            }
        }
        return 0;
    }

    /**
     * Pads 0 to 9 with a leading zero.
     */
    private static String twoDigits(long v) {
        return v < 10 ? ("0" + v) : String.valueOf(v);
    }

    /**
     * The same 1 to 29 range as the order overload, taking the status directly.
     */
    public static boolean isBeforeTradeStart(int i) {
        return i > 0 && i < 30;
    }
}
