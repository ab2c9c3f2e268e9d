// Stands in for the app's backend: P2P trading in groups (config, guarantors and their deposits, sell orders in escrow, buyers' applications, trades, appeals and arbitration, trade chats and their events).
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Order status codes as the app reads them: 10 waiting for the guarantor, 20 open, 25 a buyer applied, 27 buyer
 * approved (waiting for start), 30 waiting for the buyer's payment, 40 paid (waiting for the seller's receipt),
 * 50 in arbitration, 60 completed, 70 cancelled, 90 arbitration refunded. A sell order holds amount + fee of the
 * seller's tokens in escrow from its creation; release moves the amount to the buyer and the fee to the guarantor,
 * cancel (or a guarantor's reject, or a refund by arbitration) returns all of it to the seller; the escrow is the
 * wallet ledger's hold. A group's owner may register as its guarantor; an accepted guarantee binds that much of the
 * guarantor's deposit until the trade ends. Each order's {@code available_actions} are those of the user who asks.
 * Every state change adds an event to the order's timeline, posts it (m_type 221, an application as its card 222) into
 * the trade chat and tells the parties by system notices (orderStatusUpdate, P2POrderChanged).
 */
final class P2p {

    static final int NOT_FOUND = 404;
    static final int NOT_ALLOWED = 403;
    static final int STALE = 409;
    static final int NOT_ENOUGH = 9601;
    static final int NOT_IN_CHAT = 9703;
    static final int CHAT_GONE = 9704;
    /** Fee on the token amount, in percent; the guarantor earns all of it. */
    static final String FEE_PERCENT = "1";
    /** The token the market trades and guarantors deposit in (the wallet's token_type of USDT). */
    static final int USDT = 1;

    static final class Guarantor {
        String userId;
        String groupId;
        long registered;
        /** token_type -> deposit held; occupied is what accepted guarantees bind. */
        final Map<Integer, BigDecimal> deposit = new LinkedHashMap<>();
        final Map<Integer, BigDecimal> occupied = new HashMap<>();
        /** token_type -> withdrawals requested and not yet paid out. */
        final Map<Integer, BigDecimal> pending = new HashMap<>();
        final List<Map<String, Object>> entries = new ArrayList<>();
        final List<Map<String, Object>> withdrawals = new ArrayList<>();
    }

    static final class Application {
        int id;
        String orderNo;
        String buyerId;
        String remark = "";
        /** 10 pending, 20 approved, 30 rejected, 40 withdrawn, 50 closed with the order. */
        int status = 10;
        long created;
        long updated;
    }

    static final class Order {
        String orderNo;
        String groupId;
        String sellerId;
        String buyerId;
        String guarantorId;
        int tokenType;
        BigDecimal amount;
        BigDecimal fee;
        String fiatCurrency;
        String fiatAmount;
        int status = 10;
        int version = 1;
        long created;
        long updated;
        long approvedAt;
        long startedAt;
        long paidAt;
        long completedAt;
        String cancelReason;
        String cancelEffect;
        String conversationId;
        Integer activeApplication;
        final List<Application> applications = new ArrayList<>();
        Map<String, Object> arbitration;
        /** The trade's timeline: one event per state change. */
        final List<Map<String, Object>> events = new ArrayList<>();
        /** Messages of the trade chat, as stored (their fields, and "key" their AES key in clear), for otc_get_msg. */
        final List<Object[]> messages = new ArrayList<>();
        /** Users who hid the trade chat from their list. */
        final List<String> hiddenFor = new ArrayList<>();
    }

    private final StubServer srv;
    final Map<String, Guarantor> guarantors = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextOrder = 1;
    private int nextApplication = 1;
    private int nextEntry = 1;

    private P2p(StubServer srv) {
        this.srv = srv;
    }

    static P2p register(StubServer s) {
        P2p p = new P2p(s);
        s.chat.p2p = p;
        String v1 = "/api/v1/p2p/";
        s.on(v1 + "config", false, r -> ok(config()));
        s.on(v1 + "guarantor/eligibility", false, r -> ok(p.eligibility(r.user, r.s("group_id"))));
        s.on(v1 + "guarantor/register", false, r -> p.registerGuarantor(r.user, r.s("group_id")));
        s.on(v1 + "guarantor/list", false, r -> ok(map("list", p.guarantorList(r.s("group_id"), r.s("amount"), r.i("token_type", 0)))));
        s.on(v1 + "guarantor/summary", false, r -> ok(p.guarantorSummary(r.user.id)));
        s.on(v1 + "order/summary", false, r -> ok(p.traderSummary(r.user.id)));
        s.on(v1 + "order/list", false, r -> p.market(r));
        s.on(v1 + "order/myList", false, r -> p.myList(r));
        s.on(v1 + "order/detail", false, r -> {
            Order o = p.orders.get(String.valueOf(r.s("order_no")));
            return o == null ? err(NOT_FOUND, "no such order") : ok(p.view(o, r.user.id));
        });
        s.on(v1 + "order/create", false, r -> p.create(r));
        s.on(v1 + "order/apply", false, r -> p.apply(r));
        s.on(v1 + "order/approveBuyer", false, r -> p.decide(r, true));
        s.on(v1 + "order/rejectBuyer", false, r -> p.decide(r, false));
        s.on(v1 + "order/buyerWithdraw", false, r -> p.withdrawApplication(r));
        s.on(v1 + "order/start", false, r -> p.start(r));
        s.on(v1 + "order/paid", false, r -> p.paid(r));
        s.on(v1 + "order/release", false, r -> p.release(r));
        s.on(v1 + "order/cancel", false, r -> p.cancel(r));
        s.on(v1 + "order/guaranteeAccept", false, r -> p.guarantee(r, true));
        s.on(v1 + "order/guaranteeReject", false, r -> p.guarantee(r, false));
        s.on(v1 + "order/appeal", false, r -> p.appeal(r));
        s.on(v1 + "arbitration/resolve", false, r -> p.resolve(r));
        s.on(v1 + "deposit/coins", false, r -> p.coins(r.user));
        s.on(v1 + "deposit/balance", false, r -> p.balance(r.user));
        s.on(v1 + "deposit/add", false, r -> p.addDeposit(r));
        s.on(v1 + "deposit/withdraw", false, r -> p.withdrawDeposit(r));
        s.on(v1 + "deposit/entries", false, r -> {
            Guarantor gu = p.guarantors.get(r.user.id);
            return ok(slice(gu == null ? new ArrayList<>() : reversed(gu.entries), r.i("page", 1), r.i("limit", 20)));
        });
        s.on(v1 + "deposit/history", false, r -> {
            Guarantor gu = p.guarantors.get(r.user.id);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> w : gu == null ? new ArrayList<Map<String, Object>>() : reversed(gu.withdrawals)) {
                if (r.s("status") == null || r.s("status").equals(w.get("status"))) {
                    list.add(w);
                }
            }
            return ok(slice(list, r.i("page", 1), r.i("limit", 20)));
        });
        s.on(v1 + "chat/list", false, r -> p.chatList(r));
        s.on(v1 + "chat/detail", false, r -> {
            Order o = p.byConversation(r.s("conversation_id"));
            Object refused = p.member(o, r.user.id);
            return refused != null ? refused : ok(p.conversation(o));
        });
        s.on(v1 + "chat/eventList", false, r -> {
            Order o = p.byConversation(r.s("conversation_id"));
            Object refused = p.member(o, r.user.id);
            return refused != null ? refused : ok(slice(o.events, r.i("page", 1), r.i("limit", 20)));
        });
        s.on(v1 + "chat/hide", false, r -> {
            Order o = p.byConversation(r.s("conversation_id"));
            Object refused = p.member(o, r.user.id);
            if (refused == null && !o.hiddenFor.contains(r.user.id)) {
                o.hiddenFor.add(r.user.id);
            }
            return refused != null ? refused : ok();
        });
        StubServer.Route kept = s.routes.get("/api/applicationSetting/about/complaint");
        s.on("/api/applicationSetting/about/complaint", false, r -> {
            Object refused = p.complaint(r);
            return refused != null ? refused : kept.handle(r);
        });
        return p;
    }

    // ------------------------------------------------------------------ config and guarantors

    private static Map<String, Object> config() {
        return map("enabled", true, "create_enabled", true, "release_enabled", true, "arbitration_enabled", true,
                "flow_version", 2, "quota_basis", "DEPOSIT", "input_decimals", 8, "money_decimals", 2, "fee_mode", "SELLER",
                "fee_rate", new BigDecimal(FEE_PERCENT).movePointLeft(2).toPlainString(), "fee_fixed", "0", "fee_min", "0", "fee_max", "0",
                "order_min_amount", "1", "order_max_amount", "100000", "fiat_currencies", List.of("CNY", "USD"),
                "token_types", List.of(USDT), "payment_method_types", List.of(1),
                "application_timeout_seconds", 1800, "application_timeout_action", "REJECT",
                "buyer_pay_timeout_seconds", 1800, "buyer_timeout_action", "CANCEL", "delivery_timeout_seconds", 1800,
                "receipt_timeout_seconds", 1800, "receipt_timeout_action", "APPEAL", "guarantor_accept_timeout_seconds", 1800,
                "payment_proof_required", false, "trade_fee_rate_percent", FEE_PERCENT, "guarantor_fee_share_percent", "100",
                "refund_fee_policy", "FULL");
    }

    private Groups.Group group(String groupId) {
        return groupId == null || srv.chat.groups == null ? null : srv.chat.groups.groups.get(groupId);
    }

    private Map<String, Object> eligibility(Store.User me, String groupId) {
        Groups.Group g = group(groupId);
        Guarantor mine = guarantors.get(me.id);
        boolean owner = g != null && Integer.valueOf(1).equals(g.roles.get(me.id));
        Groups.Group bound = mine == null ? null : group(mine.groupId);
        String block = g == null ? "GROUP_NOT_FOUND" : !owner ? "NOT_GROUP_OWNER"
                : mine != null && !mine.groupId.equals(groupId) ? "BOUND_TO_OTHER_GROUP"
                : mine != null ? "ALREADY_REGISTERED" : null;
        return map("can_register", block == null, "registration_block_reason", block, "registered", mine != null,
                "group_id", groupId, "group_name", g == null ? "" : g.name, "is_group_owner", owner,
                "bound_group_id", mine == null ? null : mine.groupId, "bound_group_name", bound == null ? null : bound.name,
                "status", mine == null ? null : 1, "deposit_balance", mine == null ? null : depositBalance(mine, USDT),
                "deposit_enabled", mine != null, "deposit_block_reason", mine == null ? "NOT_GUARANTOR" : null);
    }

    /** Only a group's owner may guarantee its trades, and a user guarantees for one group. */
    private Object registerGuarantor(Store.User me, String groupId) {
        Map<String, Object> e = eligibility(me, groupId);
        if (!Boolean.TRUE.equals(e.get("can_register"))) {
            return err(NOT_ALLOWED, "you cannot register as guarantor here: " + e.get("registration_block_reason"));
        }
        Guarantor gu = new Guarantor();
        gu.userId = me.id;
        gu.groupId = groupId;
        gu.registered = System.currentTimeMillis();
        guarantors.put(me.id, gu);
        return ok(eligibility(me, groupId));
    }

    private BigDecimal free(Guarantor gu, int tokenType) {
        return gu.deposit.getOrDefault(tokenType, BigDecimal.ZERO).subtract(gu.occupied.getOrDefault(tokenType, BigDecimal.ZERO))
                .subtract(gu.pending.getOrDefault(tokenType, BigDecimal.ZERO));
    }

    private Map<String, Object> depositBalance(Guarantor gu, int tokenType) {
        BigDecimal total = gu.deposit.getOrDefault(tokenType, BigDecimal.ZERO);
        BigDecimal occupied = gu.occupied.getOrDefault(tokenType, BigDecimal.ZERO);
        BigDecimal pending = gu.pending.getOrDefault(tokenType, BigDecimal.ZERO);
        return map("token_type", tokenType, "token_symbol", symbol(tokenType), "coin_name", symbol(tokenType),
                "chain_name", "", "total", plain(total), "available", plain(free(gu, tokenType)), "occupied", plain(occupied),
                "withdrawable", plain(free(gu, tokenType)), "pending", plain(pending), "collateral_ratio", "1");
    }

    /** The group's guarantors whose free deposit covers the amount (each user but the asker). */
    private List<Object> guarantorList(String groupId, String amount, int tokenType) {
        BigDecimal need = decimal(amount);
        List<Object> out = new ArrayList<>();
        for (Guarantor gu : guarantors.values()) {
            if (!gu.groupId.equals(groupId) || (need != null && free(gu, tokenType).compareTo(need) < 0)) {
                continue;
            }
            Store.User u = srv.store.users.get(gu.userId);
            Map<String, Object> stats = stats(gu.userId, "guarantor");
            out.add(map("user_id", gu.userId, "nickname", u == null ? "" : u.nickName, "icon", u == null ? "" : u.icon,
                    "completed_count", stats.get("completed_count"), "trade_volume", stats.get("trade_volume"),
                    "available_quota", plain(free(gu, tokenType)),
                    "fee_amount", need == null ? "0" : plain(fee(need)),
                    "average_duration_seconds", stats.get("average_duration_seconds")));
        }
        return out;
    }

    /** Completed trades of a user in one role: count, volume, mean duration (seconds), income as guarantor. */
    private Map<String, Object> stats(String userId, String role) {
        int count = 0;
        long seconds = 0;
        BigDecimal volume = BigDecimal.ZERO, income = BigDecimal.ZERO;
        for (Order o : orders.values()) {
            if (o.status != 60 || !userId.equals(party(o, role))) {
                continue;
            }
            count++;
            volume = volume.add(o.amount);
            if (o.arbitration == null) {
                income = income.add(o.fee);
            }
            seconds += Math.max(0, (o.completedAt - o.startedAt) / 1000);
        }
        return map("completed_count", count, "trade_volume", plain(volume), "average_duration_seconds", count == 0 ? null : (int) (seconds / count),
                "duration_sample_count", count, "total_income", plain(income));
    }

    private static String party(Order o, String role) {
        return "seller".equals(role) ? o.sellerId : "buyer".equals(role) ? o.buyerId : o.guarantorId;
    }

    private Map<String, Object> guarantorSummary(String userId) {
        Map<String, Object> s = stats(userId, "guarantor");
        s.put("token_symbol", symbol(USDT));
        s.put("token_type", USDT);
        return s;
    }

    /** The trader's completed trades as seller and buyer together. */
    private Map<String, Object> traderSummary(String userId) {
        Map<String, Object> a = stats(userId, "seller"), b = stats(userId, "buyer");
        int count = (Integer) a.get("completed_count") + (Integer) b.get("completed_count");
        BigDecimal volume = new BigDecimal((String) a.get("trade_volume")).add(new BigDecimal((String) b.get("trade_volume")));
        long seconds = 0;
        for (Map<String, Object> x : List.of(a, b)) {
            if (x.get("average_duration_seconds") != null) {
                seconds += (long) (Integer) x.get("average_duration_seconds") * (Integer) x.get("completed_count");
            }
        }
        Integer avg = count == 0 ? null : (int) (seconds / count);
        return map("completed_count", count, "trade_volume", plain(volume), "average_duration_seconds", avg,
                "average_duration_minutes", avg == null ? null : Math.round(avg / 60.0 * 10) / 10.0, "duration_sample_count", count,
                "token_display_symbol", symbol(USDT), "token_symbol", symbol(USDT), "token_type", USDT);
    }

    // ------------------------------------------------------------------ orders

    /** The order as one user sees it, with the actions open to that user now. */
    Map<String, Object> view(Order o, String viewer) {
        Map<String, Object> m = map("order_no", o.orderNo, "seller_id", o.sellerId, "buyer_id", o.buyerId, "guarantor_id", o.guarantorId,
                "trade_side", "SELL", "status", o.status, "status_code", code(o), "status_name", code(o), "group_id", o.groupId,
                "amount", plain(o.amount), "unit_price", unitPrice(o), "fiat_currency", o.fiatCurrency, "fiat_amount", o.fiatAmount,
                "paid_amount", plain(o.amount.add(o.fee)), "fee_rate", new BigDecimal(FEE_PERCENT).movePointLeft(2).toPlainString(),
                "fee_amount", plain(o.fee), "escrow_amount", plain(o.amount.add(o.fee)), "freeze_amount", plain(o.amount.add(o.fee)),
                "guarantor_fee_amount", plain(o.fee), "platform_fee_amount", "0", "version", o.version,
                "created_at", time(o.created), "updated_at", time(o.updated), "completed_at", time(o.completedAt),
                "conversation_id", o.conversationId, "buyer_pay_expire_at", o.status == 30 ? time(o.startedAt + 1800_000L) : null,
                "receipt_expire_at", o.status == 40 ? time(o.paidAt + 1800_000L) : null,
                "started_at", time(o.startedAt), "approved_at", time(o.approvedAt), "paid_at", time(o.paidAt),
                "token_symbol", symbol(o.tokenType), "token_type", o.tokenType, "active_application_id", o.activeApplication,
                "cancel_reason", o.cancelReason, "cancel_effect", o.cancelEffect, "available_actions", actions(o, viewer),
                "apply_requires_password", false, "seller_profile", profile(o.sellerId, "seller"),
                "buyer_profile", o.buyerId == null ? null : profile(o.buyerId, "buyer"),
                "guarantor_profile", profile(o.guarantorId, "guarantor"), "arbitration", o.arbitration, "fee_mode", 1, "flow_version", 2);
        return m;
    }

    private static String code(Order o) {
        switch (o.status) {
            case 10:
                return "PENDING_GUARANTOR";
            case 20:
                return "OPEN";
            case 25:
                return "APPLIED";
            case 27:
                return "WAIT_START";
            case 30:
                return "WAIT_BUYER_PAYMENT";
            case 40:
                return "WAIT_SELLER_RECEIPT";
            case 50:
                return "DISPUTING";
            case 60:
                return o.arbitration != null ? "ARBITRATION_TRANSFER" : "COMPLETED";
            case 90:
                return "ARBITRATION_REFUND";
            default:
                return "CANCELLED";
        }
    }

    /** What the viewer may do now, by role and status. */
    private static List<String> actions(Order o, String viewer) {
        List<String> a = new ArrayList<>();
        boolean seller = viewer.equals(o.sellerId), buyer = viewer.equals(o.buyerId), guarantor = viewer.equals(o.guarantorId);
        if (seller) {
            switch (o.status) {
                case 10:
                case 20:
                    a.add("cancel");
                    break;
                case 25:
                    a.addAll(List.of("approve_buyer", "reject_buyer", "cancel"));
                    break;
                case 27:
                    a.addAll(List.of("start", "cancel"));
                    break;
                case 30:
                    a.add("appeal");
                    break;
                case 40:
                    a.addAll(List.of("receipt", "appeal"));
                    break;
                default:
                    break;
            }
        } else if (buyer) {
            switch (o.status) {
                case 25:
                    a.add("buyer_withdraw");
                    break;
                case 27:
                    a.add("cancel");
                    break;
                case 30:
                    a.addAll(List.of("delivered", "cancel"));
                    break;
                case 40:
                    a.add("appeal");
                    break;
                default:
                    break;
            }
        } else if (guarantor) {
            if (o.status == 50) {
                a.add("resolve");
            }
        } else if (o.status == 20) {
            a.add("apply");
        }
        return a;
    }

    private Map<String, Object> profile(String userId, String role) {
        Store.User u = userId == null ? null : srv.store.users.get(userId);
        if (u == null) {
            return null;
        }
        Map<String, Object> s = stats(userId, role);
        Map<String, Object> m = map("nickname", u.nickName, "icon", u.icon, "token_symbol", symbol(USDT),
                "completed_count", s.get("completed_count"), "trade_volume", s.get("trade_volume"),
                "average_duration_seconds", s.get("average_duration_seconds"));
        Guarantor gu = "guarantor".equals(role) ? guarantors.get(userId) : null;
        if (gu != null) {
            m.put("deposit_balance", depositBalance(gu, USDT));
            m.put("available_quota", plain(free(gu, USDT)));
        }
        return m;
    }

    private static String unitPrice(Order o) {
        BigDecimal fiat = decimal(o.fiatAmount);
        return fiat == null || o.amount.signum() == 0 ? null : plain(fiat.divide(o.amount, 4, RoundingMode.HALF_UP));
    }

    /** The group's market: open and running orders of the group, newest first; the asker must be in the group. */
    private Object market(StubServer.Req r) {
        String groupId = r.s("group_id");
        Groups.Group g = group(groupId);
        if (g == null || !g.roles.containsKey(r.user.id)) {
            return err(NOT_ALLOWED, "you are not in this group");
        }
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.groupId.equals(groupId) && o.status >= 20 && o.status < 60) {
                list.add(0, o);
            }
        }
        return page(list, r.user.id, r.i("page", 1), r.i("limit", 20));
    }

    /** The asker's orders in one role, filtered by status or by the guarantor home's tab. */
    private Object myList(StubServer.Req r) {
        String role = r.s("role") == null ? "seller" : r.s("role");
        int status = r.i("status", 0);
        String tab = r.s("tab");
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            boolean mine = r.user.id.equals(party(o, role)) || ("buyer".equals(role) && applied(o, r.user.id));
            if (mine && (status == 0 || o.status == status) && inTab(o, tab)) {
                list.add(0, o);
            }
        }
        return page(list, r.user.id, r.i("page", 1), r.i("limit", 20));
    }

    private static boolean applied(Order o, String userId) {
        for (Application a : o.applications) {
            if (a.buyerId.equals(userId) && a.status == 10) {
                return true;
            }
        }
        return false;
    }

    private static boolean inTab(Order o, String tab) {
        if (tab == null || "ALL".equals(tab)) {
            return true;
        }
        switch (tab) {
            case "PENDING":
                return o.status == 10;
            case "TRADING":
                return o.status >= 20 && o.status <= 40;
            case "ARBITRATION":
            case "COMPLAINT":
                return o.status == 50 || o.arbitration != null;
            case "COMPLETED":
                return o.status == 60;
            default:
                return false;
        }
    }

    private Object page(List<Order> list, String viewer, int page, int limit) {
        int from = Math.min(list.size(), (Math.max(1, page) - 1) * Math.max(1, limit));
        List<Object> out = new ArrayList<>();
        for (Order o : list.subList(from, Math.min(list.size(), from + Math.max(1, limit)))) {
            out.add(view(o, viewer));
        }
        return ok(map("count", list.size(), "list", out));
    }

    /**
     * A sell order in a group the seller is in, guaranteed by one of its guarantors: the wallet password is checked,
     * amount + fee leave the seller's wallet for escrow, and the guarantor is asked to accept.
     */
    private Object create(StubServer.Req r) {
        Store.User me = r.user;
        Groups.Group g = group(r.s("group_id"));
        if (g == null || !g.roles.containsKey(me.id)) {
            return err(NOT_ALLOWED, "you are not in this group");
        }
        if (!"SELL".equalsIgnoreCase(r.s("trade_side") == null ? "SELL" : r.s("trade_side"))) {
            return err(400, "only sell orders are served");
        }
        Guarantor gu = guarantors.get(String.valueOf(r.s("guarantor_id")));
        if (gu == null || !gu.groupId.equals(g.id) || gu.userId.equals(me.id)) {
            return err(400, "choose a guarantor of this group");
        }
        int tokenType = r.i("token_type", 0);
        BigDecimal amount = decimal(r.s("amount"));
        if (symbol(tokenType) == null || amount == null || amount.compareTo(BigDecimal.ONE) < 0) {
            return err(400, "the amount must be at least 1 of a listed token");
        }
        if (free(gu, tokenType).compareTo(amount) < 0) {
            return err(NOT_ENOUGH, "the guarantor's deposit does not cover this amount");
        }
        Map<String, Object> refused = checkPassword(me, r.s("password_lock"));
        if (refused != null) {
            return refused;
        }
        BigDecimal fee = fee(amount);
        Order o = new Order();
        o.orderNo = "P2P" + System.currentTimeMillis() % 100000000L + String.format("%04d", nextOrder++);
        Map<String, Object> moved = take(me.id, tokenType, amount.add(fee), "p2pEscrow");
        if (moved != null) {
            return moved;
        }
        o.groupId = g.id;
        o.sellerId = me.id;
        o.guarantorId = gu.userId;
        o.tokenType = tokenType;
        o.amount = amount;
        o.fee = fee;
        o.fiatCurrency = r.s("fiat_currency");
        o.fiatAmount = r.s("fiat_amount");
        o.created = o.updated = System.currentTimeMillis();
        o.conversationId = "otc" + o.orderNo;
        orders.put(o.orderNo, o);
        return ok(view(o, me.id));
    }

    /** The guarantor accepts (the order opens; its deposit binds the amount) or rejects (escrow back to the seller). */
    private Object guarantee(StubServer.Req r, boolean accept) {
        Object found = order(r, false);
        if (!(found instanceof Order)) {
            return found;
        }
        Order o = (Order) found;
        if (!r.user.id.equals(o.guarantorId) || o.status != 10) {
            return err(NOT_ALLOWED, "this order is not waiting for your guarantee");
        }
        Guarantor gu = guarantors.get(o.guarantorId);
        if (accept) {
            if (free(gu, o.tokenType).compareTo(o.amount) < 0) {
                return err(NOT_ENOUGH, "your deposit does not cover this order");
            }
            gu.occupied.merge(o.tokenType, o.amount, BigDecimal::add);
            o.status = 20;
            change(o, r.user, "GUARANTEE_ACCEPTED");
        } else {
            refund(o);
            o.status = 70;
            o.cancelReason = "GUARANTOR_REJECT";
            o.cancelEffect = "TERMINATE_REFUND";
            change(o, r.user, "GUARANTEE_REJECTED");
        }
        return ok(view(o, r.user.id));
    }

    /** A group member (not a party) applies to buy an open order. */
    private Object apply(StubServer.Req r) {
        Order o = orders.get(String.valueOf(r.s("order_no")));
        if (o == null) {
            return err(NOT_FOUND, "no such order");
        }
        Groups.Group g = group(o.groupId);
        if (g == null || !g.roles.containsKey(r.user.id)) {
            return err(NOT_ALLOWED, "you are not in this group");
        }
        if (!actions(o, r.user.id).contains("apply")) {
            return err(NOT_ALLOWED, "this order takes no application now");
        }
        Application a = new Application();
        a.id = nextApplication++;
        a.orderNo = o.orderNo;
        a.buyerId = r.user.id;
        a.remark = r.s("remark") == null ? "" : r.s("remark");
        a.created = a.updated = System.currentTimeMillis();
        o.applications.add(a);
        o.activeApplication = a.id;
        o.buyerId = r.user.id;
        o.status = 25;
        change(o, r.user, "APPLIED");
        return ok(application(a, o, r.user.id));
    }

    private Map<String, Object> application(Application a, Order o, String viewer) {
        return map("id", a.id, "order_no", o.orderNo, "buyer_id", a.buyerId, "attempt", 1, "status", a.status, "remark", a.remark,
                "conversation_id", o.conversationId, "created_at", time(a.created), "updated_at", time(a.updated), "order", view(o, viewer));
    }

    private Application active(Order o) {
        for (Application a : o.applications) {
            if (o.activeApplication != null && a.id == o.activeApplication) {
                return a;
            }
        }
        return null;
    }

    /** The seller approves the applicant (waiting for start) or rejects them (the order opens again). */
    private Object decide(StubServer.Req r, boolean approve) {
        Object found = order(r, true);
        if (!(found instanceof Order)) {
            return found;
        }
        Order o = (Order) found;
        Application a = active(o);
        if (!r.user.id.equals(o.sellerId) || o.status != 25 || a == null || a.id != r.i("application_id", -1)) {
            return err(NOT_ALLOWED, "there is no such application to decide");
        }
        a.updated = System.currentTimeMillis();
        if (approve) {
            a.status = 20;
            o.status = 27;
            o.approvedAt = a.updated;
            change(o, r.user, "APPROVE_BUYER");
        } else {
            a.status = 30;
            String buyer = o.buyerId;
            reopen(o);
            change(o, r.user, "REJECT_BUYER", buyer);
        }
        return ok(view(o, r.user.id));
    }

    private void reopen(Order o) {
        o.buyerId = null;
        o.activeApplication = null;
        o.approvedAt = o.startedAt = 0;
        o.status = 20;
    }

    private Object withdrawApplication(StubServer.Req r) {
        Object found = order(r, true);
        if (!(found instanceof Order)) {
            return found;
        }
        Order o = (Order) found;
        Application a = active(o);
        if (!r.user.id.equals(o.buyerId) || o.status != 25 || a == null) {
            return err(NOT_ALLOWED, "you have no application to withdraw");
        }
        a.status = 40;
        a.updated = System.currentTimeMillis();
        reopen(o);
        change(o, r.user, "BUYER_WITHDRAW", r.user.id);
        return ok(view(o, r.user.id));
    }

    private Object start(StubServer.Req r) {
        Object found = order(r, true);
        if (!(found instanceof Order)) {
            return found;
        }
        Order o = (Order) found;
        if (!actions(o, r.user.id).contains("start")) {
            return err(NOT_ALLOWED, "the trade cannot start now");
        }
        o.status = 30;
        o.startedAt = System.currentTimeMillis();
        change(o, r.user, "TRADE_STARTED");
        return ok(view(o, r.user.id));
    }

    /** The buyer says the fiat is paid. */
    private Object paid(StubServer.Req r) {
        Object found = order(r, true);
        if (!(found instanceof Order)) {
            return found;
        }
        Order o = (Order) found;
        if (!actions(o, r.user.id).contains("delivered")) {
            return err(NOT_ALLOWED, "you cannot mark this order paid now");
        }
        o.status = 40;
        o.paidAt = System.currentTimeMillis();
        change(o, r.user, "DELIVERED");
        return ok(view(o, r.user.id));
    }

    /** The seller confirms the payment with the wallet password: the amount goes to the buyer, the fee to the guarantor. */
    private Object release(StubServer.Req r) {
        Object found = order(r, true);
        if (!(found instanceof Order)) {
            return found;
        }
        Order o = (Order) found;
        if (!actions(o, r.user.id).contains("receipt")) {
            return err(NOT_ALLOWED, "you cannot release this order now");
        }
        Map<String, Object> refused = checkPassword(r.user, r.s("password_lock"));
        if (refused != null) {
            return refused;
        }
        settle(o, true);
        o.status = 60;
        change(o, r.user, "COMPLETED");
        return ok(view(o, r.user.id));
    }

    /** Escrow out: to the buyer (and the fee to the guarantor), or back to the seller. Frees the guarantor's deposit. */
    private void settle(Order o, boolean toBuyer) {
        if (toBuyer) {
            give(o.buyerId, o.tokenType, o.amount, "p2pBought");
            give(o.guarantorId, o.tokenType, o.fee, "p2pGuaranteeFee");
        } else {
            give(o.sellerId, o.tokenType, o.amount.add(o.fee), "p2pEscrowReturned");
        }
        Guarantor gu = guarantors.get(o.guarantorId);
        gu.occupied.merge(o.tokenType, o.amount.negate(), BigDecimal::add);
        o.completedAt = System.currentTimeMillis();
        for (Application a : o.applications) {
            if (a.status == 10 || a.status == 20) {
                a.status = 50;
            }
        }
    }

    private void refund(Order o) {
        give(o.sellerId, o.tokenType, o.amount.add(o.fee), "p2pEscrowReturned");
        o.completedAt = System.currentTimeMillis();
    }

    /**
     * The seller cancels before the trade starts: the escrow goes back (or, with a buyer approved, the buyer is
     * removed and the order opens again). The buyer cancels before paying: the order opens again for others.
     */
    private Object cancel(StubServer.Req r) {
        Object found = order(r, true);
        if (!(found instanceof Order)) {
            return found;
        }
        Order o = (Order) found;
        if (!actions(o, r.user.id).contains("cancel")) {
            return err(NOT_ALLOWED, "this order cannot be cancelled now");
        }
        String buyer = o.buyerId;
        Application a = active(o);
        if (a != null) {
            a.status = 50;
        }
        if (r.user.id.equals(o.sellerId) && o.status != 27) {
            if (o.status >= 20) {
                guarantors.get(o.guarantorId).occupied.merge(o.tokenType, o.amount.negate(), BigDecimal::add);
            }
            refund(o);
            o.status = 70;
            o.cancelReason = "SELLER_CANCEL";
            o.cancelEffect = "TERMINATE_REFUND";
            change(o, r.user, "SELLER_CANCEL", buyer);
        } else {
            reopen(o);
            o.cancelEffect = "REOPEN";
            change(o, r.user, r.user.id.equals(o.sellerId) ? "REMOVE_BUYER" : "BUYER_CANCEL", buyer);
        }
        return ok(view(o, r.user.id));
    }

    /** The order named in the request; with checkVersion, the version the caller saw must be the current one. */
    private Object order(StubServer.Req r, boolean checkVersion) {
        Order o = orders.get(String.valueOf(r.s("order_no")));
        if (o == null) {
            return err(NOT_FOUND, "no such order");
        }
        if (checkVersion && r.s("version") != null && r.i("version", -1) != o.version) {
            return err(STALE, "the order has changed, refresh it");
        }
        return o;
    }

    /** A party appeals while the trade runs: the order waits for its guarantor's arbitration. */
    private Object appeal(StubServer.Req r) {
        Object found = order(r, true);
        if (!(found instanceof Order)) {
            return found;
        }
        Order o = (Order) found;
        if (!actions(o, r.user.id).contains("appeal")) {
            return err(NOT_ALLOWED, "this order cannot be appealed now");
        }
        long now = System.currentTimeMillis();
        o.arbitration = map("arbitration_no", "ARB" + o.orderNo, "order_no", o.orderNo, "status", 10, "result", 0,
                "result_reason", "", "applicant_id", r.user.id, "reason_type", r.i("reason_type", 0),
                "description", r.s("description") == null ? "" : r.s("description"), "created_at", time(now), "updated_at", time(now));
        o.status = 50;
        change(o, r.user, "APPEAL");
        Map<String, Object> out = new LinkedHashMap<>(o.arbitration);
        out.put("order", view(o, r.user.id));
        return ok(out);
    }

    /**
     * The guarantor decides with the wallet password: result 10 gives the tokens to the buyer (completed by
     * arbitration), 20 returns them to the seller (status 90).
     */
    private Object resolve(StubServer.Req r) {
        String no = String.valueOf(r.s("arbitration_no"));
        Order o = null;
        for (Order x : orders.values()) {
            if (x.arbitration != null && no.equals(x.arbitration.get("arbitration_no"))) {
                o = x;
            }
        }
        int result = r.i("result", 0);
        if (o == null || o.status != 50 || !r.user.id.equals(o.guarantorId)) {
            return err(NOT_ALLOWED, "there is no arbitration of yours to resolve");
        }
        if (result != 10 && result != 20) {
            return err(400, "result must be 10 (to the buyer) or 20 (to the seller)");
        }
        Map<String, Object> refused = checkPassword(r.user, r.s("password_lock"));
        if (refused != null) {
            return refused;
        }
        settle(o, result == 10);
        o.status = result == 10 ? 60 : 90;
        o.arbitration.put("status", 20);
        o.arbitration.put("result", result);
        o.arbitration.put("result_reason", r.s("result_reason") == null ? "" : r.s("result_reason"));
        o.arbitration.put("updated_at", time(System.currentTimeMillis()));
        change(o, r.user, result == 10 ? "ARBITRATION_TRANSFER" : "ARBITRATION_REFUND");
        Map<String, Object> out = new LinkedHashMap<>(o.arbitration);
        out.put("order", view(o, r.user.id));
        return ok(out);
    }

    // ------------------------------------------------------------------ guarantee deposits

    private Object coins(Store.User me) {
        Guarantor gu = guarantors.get(me.id);
        boolean added = gu != null && gu.deposit.containsKey(USDT);
        return ok(map("enabled", gu != null, "list", List.of(map("token_type", USDT, "token_symbol", symbol(USDT),
                "coin_name", symbol(USDT), "chain_name", "", "selectable", gu != null && !added, "added", added,
                "disable_reason", gu == null ? "P2P_FEATURE_DISABLED" : added ? "ALREADY_ADDED" : null,
                "wallet_available", plain(srv.ledger.balance(me.id, symbol(USDT)))))));
    }

    private Object balance(Store.User me) {
        Guarantor gu = guarantors.get(me.id);
        List<Object> list = new ArrayList<>();
        if (gu != null) {
            for (Integer t : gu.deposit.keySet()) {
                list.add(depositBalance(gu, t));
            }
        }
        return ok(map("list", list, "account", gu == null ? null : depositBalance(gu, USDT),
                "config", map("token_type", USDT, "token_symbol", symbol(USDT), "enabled", gu != null, "minimum_amount", "1",
                        "minimum_mode", "FIXED", "collateral_ratio", "1", "block_reason", gu == null ? "NOT_GUARANTOR" : null,
                        "withdrawal_wait_days", 0)));
    }

    /**
     * The deposit screen sends the amount under "address" and the wallet password under "amount" (its presenter's
     * parameters are filled that way); they are read as sent.
     */
    private Object addDeposit(StubServer.Req r) {
        Guarantor gu = guarantors.get(r.user.id);
        int tokenType = r.i("token_type", 0);
        BigDecimal amount = decimal(r.s("address"));
        if (gu == null) {
            return err(NOT_ALLOWED, "register as a guarantor first");
        }
        if (symbol(tokenType) == null || amount == null || amount.compareTo(BigDecimal.ONE) < 0) {
            return err(400, "the deposit must be at least 1 of a listed token");
        }
        Map<String, Object> refused = checkPassword(r.user, r.s("amount"));
        if (refused == null) {
            refused = take(r.user.id, tokenType, amount, "p2pDeposit");
        }
        if (refused != null) {
            return refused;
        }
        gu.deposit.merge(tokenType, amount, BigDecimal::add);
        String no = "DEP" + (nextEntry++);
        entry(gu, no, "DEPOSIT", tokenType, amount, null);
        return ok(map("account", depositBalance(gu, tokenType), "deposit_no", no));
    }

    /** Takes free deposit back into the wallet at once (no waiting days); amount and password are read as the screen sends them. */
    private Object withdrawDeposit(StubServer.Req r) {
        Guarantor gu = guarantors.get(r.user.id);
        int tokenType = r.i("token_type", 0);
        BigDecimal amount = decimal(r.s("address"));
        if (gu == null || !gu.deposit.containsKey(tokenType)) {
            return err(NOT_ALLOWED, "you hold no deposit in this token");
        }
        if (amount == null || amount.signum() <= 0) {
            return err(400, "invalid amount");
        }
        if (free(gu, tokenType).compareTo(amount) < 0) {
            return err(NOT_ENOUGH, "the deposit bound to open guarantees cannot be withdrawn");
        }
        Map<String, Object> refused = checkPassword(r.user, r.s("amount"));
        if (refused != null) {
            return refused;
        }
        gu.deposit.merge(tokenType, amount.negate(), BigDecimal::add);
        give(r.user.id, tokenType, amount, "p2pDepositWithdraw");
        long now = System.currentTimeMillis();
        String no = "WD" + (nextEntry++);
        gu.withdrawals.add(map("withdrawal_no", no, "token_type", tokenType, "amount", plain(amount), "status", "COMPLETED",
                "requested_at", time(now), "available_at", time(now), "completed_at", time(now), "remaining_seconds", 0L));
        entry(gu, no, "WITHDRAW_COMPLETE", tokenType, amount.negate(), no);
        return ok(map("withdrawal_no", no, "status", "COMPLETED", "amount", plain(amount), "requested_at", now, "available_at", now,
                "remaining_seconds", 0L, "wait_days", 0, "account", depositBalance(gu, tokenType)));
    }

    private void entry(Guarantor gu, String no, String kind, int tokenType, BigDecimal amount, String withdrawal) {
        gu.entries.add(map("entry_no", no + "-" + gu.entries.size(), "kind", kind, "token_type", tokenType, "amount", plain(amount),
                "total_after", plain(gu.deposit.getOrDefault(tokenType, BigDecimal.ZERO)),
                "pending_after", plain(gu.pending.getOrDefault(tokenType, BigDecimal.ZERO)),
                "created_at", time(System.currentTimeMillis()), "withdrawal_no", withdrawal));
    }

    // ------------------------------------------------------------------ trade chats

    Order byConversation(String conversationId) {
        for (Order o : orders.values()) {
            if (o.conversationId.equals(conversationId)) {
                return o;
            }
        }
        return null;
    }

    /** The trade chat's members: the seller, the guarantor once it accepted, the active buyer. */
    List<String> members(Order o) {
        List<String> m = new ArrayList<>(List.of(o.sellerId));
        if (o.status != 10 && !"GUARANTOR_REJECT".equals(o.cancelReason)) {
            m.add(o.guarantorId);
        }
        if (o.buyerId != null) {
            m.add(o.buyerId);
        }
        return m;
    }

    /** Null when the user is in the order's chat; 9704 when there is no such chat, 9703 when not a member. */
    Object member(Order o, String userId) {
        if (o == null) {
            return err(CHAT_GONE, "no such trade chat");
        }
        return members(o).contains(userId) ? null : err(NOT_IN_CHAT, "you are not in this trade chat");
    }

    private Map<String, Object> conversation(Order o) {
        return map("conversation_id", o.conversationId, "order_no", o.orderNo, "group_id", o.groupId, "status", o.status,
                "buyer_id", o.buyerId, "seller_id", o.sellerId, "guarantor_id", o.guarantorId,
                "conversation_name", "P2P " + plain(o.amount) + " " + symbol(o.tokenType), "member_ids", members(o),
                "created_at", time(o.created), "seller_profile", profile(o.sellerId, "seller"),
                "buyer_profile", o.buyerId == null ? null : profile(o.buyerId, "buyer"), "guarantor_profile", profile(o.guarantorId, "guarantor"));
    }

    private Object chatList(StubServer.Req r) {
        String role = r.s("role") == null ? "seller" : r.s("role");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (r.user.id.equals(party(o, role)) && members(o).contains(r.user.id) && !o.hiddenFor.contains(r.user.id)) {
                list.add(0, conversation(o));
            }
        }
        return ok(slice(list, r.i("page", 1), r.i("limit", 20)));
    }

    /**
     * A member's message to the trade chat (c_type 130, con_id the conversation): stored for the history and pushed to
     * every other member as otc_msg_noti. 9703/9704 as for the chat's detail.
     */
    Object relay(Store.User me, Map<String, Object> m, String key) {
        Order o = byConversation(m.get("con_id") == null ? null : String.valueOf(m.get("con_id")));
        Object refused = member(o, me.id);
        if (refused != null) {
            return refused;
        }
        Map<String, Object> f = post(o, me, new LinkedHashMap<>(m), key);
        return map("code", 200, "msg", "success", "s_msgId", f.get("s_msgId"), "c_msgId", m.get("c_msgId"), "s_time", f.get("s_time"),
                "con_id", o.conversationId, "r_uid", o.conversationId, "m_type", m.get("m_type"), "c_type", 130);
    }

    /** Stamps and keeps a trade chat message, and sends it to the members but its sender. */
    private Map<String, Object> post(Order o, Store.User from, Map<String, Object> f, String key) {
        f.put("s_msgId", java.util.UUID.randomUUID().toString());
        f.put("s_time", System.currentTimeMillis());
        f.put("c_type", 130);
        f.put("con_id", o.conversationId);
        f.put("r_uid", o.conversationId);
        f.put("s_uid", from.id);
        f.put("v", 1);
        f.put("s_info", map("umiId", from.umiId, "nickName", from.nickName, "icon", from.icon));
        o.messages.add(new Object[]{f, key});
        for (String to : members(o)) {
            Store.User u = srv.store.users.get(to);
            if (u != null && !to.equals(from.id)) {
                srv.chat.push(to, "otc_msg_noti", srv.chat.sealedFor(u, f, key));
            }
        }
        return f;
    }

    /** A message the server writes into the trade chat for a user: an event (221) or an application card (222). */
    private void post(Order o, Store.User from, int mType, Map<String, Object> body) {
        String key = StubServer.randomHex(8);
        try {
            post(o, from, map("c_msgId", java.util.UUID.randomUUID().toString(), "m_type", mType,
                    "body", StubServer.aes(true, StubServer.JSON.writeValueAsString(body), key)), key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** otc_get_msg {order_id: the conversation}: the trade chat's messages for a member, oldest first, in one page. */
    Object history(Store.User me, Map<String, Object> data) {
        Order o = byConversation(data.get("order_id") == null ? null : String.valueOf(data.get("order_id")));
        List<Object> list = new ArrayList<>();
        if (o != null && members(o).contains(me.id)) {
            for (Object[] x : o.messages) {
                @SuppressWarnings("unchecked")
                Map<String, Object> f = (Map<String, Object>) x[0];
                list.add(srv.chat.sealedFor(me, f, (String) x[1]));
            }
        }
        return map("msg", list);
    }

    // ------------------------------------------------------------------ reports

    /** A report on a P2P counterparty (type 3, with the order): only a party of the trade on another; null when it may be kept. */
    private Object complaint(StubServer.Req r) {
        if (r.i("type", 0) != 3) {
            return null;
        }
        String who = r.s("beenComplainedUser");
        if (who == null || srv.store.users.get(who) == null) {
            return err(NOT_FOUND, "no such user");
        }
        Order o = orders.get(String.valueOf(r.s("order_no")));
        if (o == null || !members(o).contains(r.user.id) || !members(o).contains(who)) {
            return err(NOT_ALLOWED, "you can only report a party of your trade");
        }
        return null;
    }

    // ------------------------------------------------------------------ events and notices

    private void change(Order o, Store.User actor, String event) {
        change(o, actor, event, null);
    }

    /** A state change: new version, a timeline event, and notices to the parties (and a removed buyer). */
    private void change(Order o, Store.User actor, String event, String removedBuyer) {
        o.version++;
        o.updated = System.currentTimeMillis();
        event(o, actor, event, removedBuyer);
    }

    private void event(Order o, Store.User actor, String event, String removedBuyer) {
        Map<String, Object> e = map("event_id", "e" + (nextEntry++), "conversation_id", o.conversationId, "order_no", o.orderNo,
                "event", event, "order_version", o.version, "version", o.version, "status", o.status,
                "active_application_id", o.activeApplication, "applicant_id", o.buyerId, "trade_side", "SELL", "schema_version", 1,
                "content", "", "payload", map("event", event, "status", o.status, "actor_id", actor.id,
                        "arbitration_result", o.arbitration == null ? null : o.arbitration.get("result")),
                "created_at", time(System.currentTimeMillis()));
        o.events.add(e);
        post(o, actor, "APPLIED".equals(event) ? 222 : 221, e);
        if ("GUARANTEE_ACCEPTED".equals(event) && group(o.groupId) != null) {
            Store.User seller = srv.store.users.get(o.sellerId);
            srv.chat.groupMessage(seller, group(o.groupId), 220, map("order_no", o.orderNo, "amount", plain(o.amount),
                    "token_symbol", symbol(o.tokenType), "fiat_amount", o.fiatAmount, "fiat_currency", o.fiatCurrency,
                    "status", o.status, "seller_id", o.sellerId, "guarantor_id", o.guarantorId, "trade_side", "SELL"));
        }
        List<String> to = new ArrayList<>();
        for (String id : new String[]{o.sellerId, o.guarantorId, o.buyerId, removedBuyer}) {
            if (id != null && !to.contains(id)) {
                to.add(id);
            }
        }
        for (String id : to) {
            if (id.equals(actor.id)) {
                continue;
            }
            boolean removed = id.equals(removedBuyer) && !id.equals(o.buyerId);
            srv.chat.system(actor, id, map("type", "orderStatusUpdate", "orderId", o.orderNo, "status", o.status));
            srv.chat.system(actor, id, map("type", "P2POrderChanged", "order_no", o.orderNo,
                    "conversation_id", removed ? null : o.conversationId, "removed_conversation_id", removed ? o.conversationId : null,
                    "event", event, "role", role(o, id)));
        }
    }

    private static String role(Order o, String userId) {
        return userId.equals(o.sellerId) ? "seller" : userId.equals(o.guarantorId) ? "guarantor" : "buyer";
    }

    // ------------------------------------------------------------------ funds (the wallet's ledger; the market's escrow is the ledger's hold)

    /** Null when the wallet password is right; the wallet's refusal otherwise. */
    private Map<String, Object> checkPassword(Store.User me, String password) {
        try {
            srv.ledger.checkPassword(me.id, password);
            return null;
        } catch (Ledger.Refused e) {
            return e.answer();
        }
    }

    /** Moves tokens from the user's wallet into the market's hold; null on success, the refusal otherwise. */
    private Map<String, Object> take(String userId, int tokenType, BigDecimal amount, String kind) {
        try {
            srv.ledger.notifyMove(srv.ledger.debit(userId, symbol(tokenType), null, amount, kind), userId);
            return null;
        } catch (Ledger.Refused e) {
            return e.answer();
        }
    }

    /** Pays tokens from the market's hold into the user's wallet. */
    private void give(String userId, int tokenType, BigDecimal amount, String kind) {
        if (amount.signum() <= 0) {
            return;
        }
        try {
            srv.ledger.notifyMove(srv.ledger.credit(userId, symbol(tokenType), null, amount, kind), userId);
        } catch (Ledger.Refused e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The symbol of a token the wallet's ledger lists, null for others. */
    static String symbol(int tokenType) {
        Ledger.Token t = Ledger.token(tokenType);
        return t == null ? null : t.symbol;
    }

    static <T> List<T> reversed(List<T> list) {
        List<T> out = new ArrayList<>(list);
        java.util.Collections.reverse(out);
        return out;
    }

    static Map<String, Object> slice(List<?> list, int page, int limit) {
        int from = Math.min(list.size(), (Math.max(1, page) - 1) * Math.max(1, limit));
        return map("count", list.size(), "list", new ArrayList<>(list.subList(from, Math.min(list.size(), from + Math.max(1, limit)))));
    }

    static BigDecimal fee(BigDecimal amount) {
        return amount.multiply(new BigDecimal(FEE_PERCENT)).movePointLeft(2).setScale(8, RoundingMode.HALF_UP).stripTrailingZeros();
    }

    static BigDecimal decimal(String s) {
        try {
            return s == null ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String plain(BigDecimal d) {
        return d == null ? null : d.stripTrailingZeros().toPlainString();
    }

    private static String time(long millis) {
        return millis <= 0 ? null : String.valueOf(millis);
    }
}
