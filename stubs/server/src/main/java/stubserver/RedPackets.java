// Stands in for the app's red packet backend: person and group packets paid from the wallet's ledger, claims and shares, records, refunds at expiry.
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * A packet's funds leave the sender's wallet into the ledger's hold when it is sent (its tx_id is that move's id), go to
 * each claimer as he claims, and what is left comes back to the sender once the packet expires (a day after it was sent).
 * The server's clock only moves on when a test calls {@link #passTime}. Statuses as the app reads them: a person's packet
 * 1 open, 2 claimed, 3 expired; a group packet, seen by one user, 1 open, 2 all claimed, 3 expired, 4 claimed by him.
 * Group packets: packetType 2 (the app's lucky packet) splits the total at random, 1 gives each share "money".
 */
public final class RedPackets {

    static final long LIFETIME = 24 * 60 * 60 * 1000L;
    /** Send refusals the app's send screen names. */
    static final int NOT_A_MEMBER = 303;
    static final int GROUP_GONE = 306;
    static final int NO_COUNT = 312;
    static final int NOT_ENOUGH = 401;
    static final int BAD_COUNT = 9100;
    static final int TOO_SMALL = 820;
    /** Claim and lookup refusals (the app shows their message). */
    static final int NOT_YOURS = 403;
    static final int NO_SUCH_PACKET = 404;
    static final int ALREADY_CLAIMED = 9601;
    static final int ALL_CLAIMED = 9602;
    static final int EXPIRED = 9603;
    /** Record lines: tx_type of a sent and a received packet, person and group. */
    static final int SENT_PERSON = 10, SENT_GROUP = 11, GOT_PERSON = 12, GOT_GROUP = 13;
    static final int PAGE = 10;

    private static final class Claim {
        final String uid;
        final BigDecimal money;
        final long time;

        Claim(String uid, BigDecimal money, long time) {
            this.uid = uid;
            this.money = money;
            this.time = time;
        }
    }

    private static final class Packet {
        String id;
        boolean group;
        String from;
        /** The receiver of a person's packet, the group of a group packet. */
        String to;
        String groupId;
        String symbol;
        int tokenType;
        BigDecimal money;
        int count = 1;
        /** 2 random shares, 1 equal shares (a person's packet is 1). */
        int packetType = 1;
        String des;
        long time;
        long expires;
        /** Shares not yet claimed, in the order they go out. */
        final List<BigDecimal> shares = new ArrayList<>();
        final Map<String, Claim> claims = new LinkedHashMap<>();
        BigDecimal refunded;
        long refundTime;
        String refundId;

        boolean expired() {
            return refundId != null;
        }

        boolean finished() {
            return shares.isEmpty();
        }

        BigDecimal claimed() {
            BigDecimal sum = BigDecimal.ZERO;
            for (Claim c : claims.values()) {
                sum = sum.add(c.money);
            }
            return sum;
        }

        /** The claimer of the largest share once a random packet is all claimed, else null. */
        String luckiest() {
            Claim best = null;
            if (packetType == 2 && finished()) {
                for (Claim c : claims.values()) {
                    best = best == null || c.money.compareTo(best.money) > 0 ? c : best;
                }
            }
            return best == null ? null : best.uid;
        }

        /** The packet's own state: 1 open, 2 all claimed, 3 expired. */
        int state() {
            return finished() ? 2 : expired() ? 3 : 1;
        }
    }

    private final StubServer srv;
    private final Ledger ledger;
    private final Map<String, Packet> packets = new LinkedHashMap<>();
    private RedPackets(StubServer srv) {
        this.srv = srv;
        this.ledger = srv.ledger;
    }

    static RedPackets register(StubServer s) {
        RedPackets p = new RedPackets(s);
        s.on("/api/v1/redPacket/person/send", false, r -> p.sweep(() -> p.sendPerson(r)));
        s.on("/api/v1/redPacket/group/send", false, r -> p.sweep(() -> p.sendGroup(r)));
        s.on("/api/v1/redPacket/person/check", false, r -> p.sweep(() -> p.check(r.user, r.s("tx_id"), false, false)));
        s.on("/api/v1/redPacket/group/check", false, r -> p.sweep(() -> p.check(r.user, r.s("tx_id"), true, false)));
        s.on("/api/v1/redPacket/person/receive", false, r -> p.sweep(() -> p.check(r.user, r.s("tx_id"), false, true)));
        s.on("/api/v1/redPacket/group/receive", false, r -> p.sweep(() -> p.check(r.user, r.s("tx_id"), true, true)));
        s.on("/api/v1/redPacket/historyStat", false, r -> p.sweep(() -> p.history(r, true)));
        s.on("/api/v1/redPacket/history", false, r -> p.sweep(() -> p.history(r, false)));
        // A refund's bill shows the packet it came back from; other bills are the wallet's (when it serves them).
        StubServer.Route wallet = s.routes.get("/api/v1/wallet/bill/detail");
        s.on("/api/v1/wallet/bill/detail", false, r -> {
            Map<String, Object> refund = p.refundBill(r.user, r.s("tx_id"));
            return refund != null ? refund : wallet != null ? wallet.handle(r) : p.bill(r.user, r.s("tx_id"));
        });
        return p;
    }

    /** The server's clock: the machine's, moved on by {@link #passTime} or {@link StubServer#passDays}. */
    long now() {
        return srv.now();
    }

    /**
     * THE PASSING OF TIME (tests/try only, no route): moves the server's clock on and refunds what is left of every
     * packet that has expired by then, telling each sender (WalletNotify with the refund).
     */
    public void passTime(long millis) {
        synchronized (srv.store) {
            srv.clockShift += millis;
            refundExpired();
        }
    }

    private interface Answer {
        Map<String, Object> get() throws Exception;
    }

    private Map<String, Object> sweep(Answer answer) throws Exception {
        refundExpired();
        return answer.get();
    }

    private void refundExpired() {
        for (Packet p : packets.values()) {
            if (p.expired() || p.finished() || now() < p.expires) {
                continue;
            }
            BigDecimal left = BigDecimal.ZERO;
            for (BigDecimal share : p.shares) {
                left = left.add(share);
            }
            try {
                Ledger.Move m = ledger.credit(p.from, p.symbol, null, left, "redPacketRefund");
                m.extra.put("packet_tx_id", p.id);
                p.refunded = left;
                p.refundTime = now();
                p.refundId = m.id;
                Store.User to = p.group ? null : srv.store.users.get(p.to);
                Groups.Group g = p.group ? group(p.groupId) : null;
                Map<String, Object> inner = map("refund_amount", plain(left), "token_symbol", p.symbol, "scope", p.group ? "group" : "person",
                        p.group ? "group_name" : "recipient_name", p.group ? (g == null ? "" : g.name) : (to == null ? "" : to.nickName),
                        "refund_time", p.refundTime, "packet_tx_id", p.id, "bill_tx_id", m.id);
                ledger.notify(p.from, "WalletNotify", map("content", map("en", "Red packet refund: " + plain(left) + " " + p.symbol),
                        "tx_id", m.id, "status", m.status, "trade_time", String.valueOf(p.refundTime), "kind", m.kind,
                        "token_symbol", p.symbol, "amount", "+" + plain(left), "payload", map("event", "redPacketRefund", "payload", inner)));
            } catch (Ledger.Refused e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ------------------------------------------------------------------ sending

    private Map<String, Object> sendPerson(StubServer.Req r) {
        try {
            Store.User to = r.s("to_userid") == null ? null : srv.store.users.get(r.s("to_userid"));
            ledger.checkFriend(r.user.id, to == null ? null : to.id);
            Packet p = newPacket(r, Ledger.amount(r.s("money")));
            if (p.money.compareTo(unit(p.symbol)) < 0) {
                return err(TOO_SMALL, "the amount is too small");
            }
            p.to = to.id;
            p.shares.add(p.money);
            return pay(r, p);
        } catch (Ledger.Refused e) {
            return e.answer();
        }
    }

    private Map<String, Object> sendGroup(StubServer.Req r) {
        try {
            Groups.Group g = group(r.s("groupId"));
            if (g == null) {
                return err(GROUP_GONE, "the group has been dissolved");
            }
            if (!g.roles.containsKey(r.user.id)) {
                return err(NOT_A_MEMBER, "you are not in this group");
            }
            if (r.s("amount") == null) {
                return err(NO_COUNT, "enter the number of packets");
            }
            int count = r.i("amount", 0);
            if (count < 1 || count > g.roles.size()) {
                return err(BAD_COUNT, "the number of packets must be between 1 and the group's " + g.roles.size() + " members");
            }
            BigDecimal money = Ledger.amount(r.s("money"));
            Packet p = newPacket(r, money);
            p.group = true;
            p.to = g.id;
            p.groupId = g.id;
            p.count = count;
            p.packetType = r.i("packetType", 1) == 2 ? 2 : 1;
            BigDecimal unit = unit(p.symbol);
            if (p.packetType == 2) {
                if (money.compareTo(unit.multiply(BigDecimal.valueOf(count))) < 0) {
                    return err(TOO_SMALL, "the amount is too small");
                }
                p.shares.addAll(split(money, count, unit));
            } else {
                if (money.compareTo(unit) < 0) {
                    return err(TOO_SMALL, "the amount is too small");
                }
                p.money = money.multiply(BigDecimal.valueOf(count));
                for (int i = 0; i < count; i++) {
                    p.shares.add(money);
                }
            }
            return pay(r, p);
        } catch (Ledger.Refused e) {
            return e.answer();
        }
    }

    private Packet newPacket(StubServer.Req r, BigDecimal money) throws Ledger.Refused {
        Ledger.Token t = Ledger.token(r.i("token_type", 0));
        if (t == null) {
            throw new Ledger.Refused(Ledger.NO_SUCH_TOKEN, "no such token");
        }
        Packet p = new Packet();
        p.from = r.user.id;
        p.symbol = t.symbol;
        p.tokenType = r.i("token_type", 0);
        p.money = money;
        p.des = r.s("description") == null ? "" : r.s("description");
        return p;
    }

    /** Checks the wallet password and takes the packet's total from the sender; the packet's id is that move's. */
    private Map<String, Object> pay(StubServer.Req r, Packet p) throws Ledger.Refused {
        ledger.checkPassword(r.user.id, r.s("password_lock"));
        Ledger.Move m;
        try {
            m = ledger.debit(p.from, p.symbol, Ledger.chainOf(p.tokenType), p.money, "redPacket");
        } catch (Ledger.Refused e) {
            if (e.code == Ledger.NOT_ENOUGH) {
                return err(NOT_ENOUGH, e.getMessage());
            }
            throw e;
        }
        m.extra.put("group", p.group);
        m.extra.put("to", p.to);
        p.id = m.id;
        p.time = now();
        p.expires = p.time + LIFETIME;
        packets.put(p.id, p);
        return ok(map("tx_id", p.id));
    }

    /** A random split into count shares of whole units, none empty (each at most twice the mean of what is left). */
    static List<BigDecimal> split(BigDecimal total, int count, BigDecimal unit) {
        List<BigDecimal> out = new ArrayList<>();
        BigDecimal left = total;
        for (int n = count; n > 1; n--) {
            BigDecimal most = left.multiply(BigDecimal.valueOf(2)).divide(BigDecimal.valueOf(n), unit.scale(), RoundingMode.DOWN)
                    .min(left.subtract(unit.multiply(BigDecimal.valueOf(n - 1))));
            long units = Math.max(1, most.divide(unit, 0, RoundingMode.DOWN).longValue());
            BigDecimal share = unit.multiply(BigDecimal.valueOf(1 + StubServer.RANDOM.nextLong(units)));
            out.add(share);
            left = left.subtract(share);
        }
        out.add(left);
        return out;
    }

    /** The smallest share: a cent of USDT (the app's own minimum), the ledger's 8th place of the others. */
    static BigDecimal unit(String symbol) {
        return "USDT".equals(symbol) ? new BigDecimal("0.01") : new BigDecimal("0.00000001");
    }

    // ------------------------------------------------------------------ looking and claiming

    /** The packet as the user sees it; with claim, he claims his share first. */
    private Map<String, Object> check(Store.User me, String txId, boolean group, boolean claim) throws Exception {
        Packet p = txId == null ? null : packets.get(txId);
        if (p == null || p.group != group) {
            return err(NO_SUCH_PACKET, "no such red packet");
        }
        Groups.Group g = group ? group(p.groupId) : null;
        boolean mine = me.id.equals(p.from) || me.id.equals(p.to) || p.claims.containsKey(me.id)
                || (g != null && g.roles.containsKey(me.id));
        if (!mine) {
            return err(NOT_YOURS, "this red packet is not for you");
        }
        if (claim) {
            Map<String, Object> refused = claim(me, p, g);
            if (refused != null) {
                return refused;
            }
        }
        return ok(group ? groupView(p, me) : personView(p));
    }

    private Map<String, Object> claim(Store.User me, Packet p, Groups.Group g) throws Ledger.Refused {
        if (p.group ? g == null || !g.roles.containsKey(me.id) : !me.id.equals(p.to)) {
            return err(NOT_YOURS, p.group ? "you are not in this group" : "this red packet is not for you");
        }
        if (p.claims.containsKey(me.id)) {
            return err(ALREADY_CLAIMED, "you have already claimed this red packet");
        }
        if (p.finished()) {
            return err(ALL_CLAIMED, "all packets have been claimed");
        }
        if (p.expired()) {
            return err(EXPIRED, "this red packet has expired");
        }
        BigDecimal share = p.shares.remove(0);
        Ledger.Move m = ledger.credit(me.id, p.symbol, null, share, "redPacketReceive");
        m.extra.put("packet_tx_id", p.id);
        p.claims.put(me.id, new Claim(me.id, share, now()));
        Store.User sender = srv.store.users.get(p.from);
        String type = p.group ? "redPacketGroupReceive" : "redPacketPersonReceive";
        if (!me.id.equals(p.from)) {
            ledger.notify(p.from, type, notice(p, me, me, status(p, p.from)));
        }
        ledger.notify(me.id, type, notice(p, me, sender, status(p, me.id)));
        ledger.notify(me.id, "redPacketSeen", map("tx_id", p.id));
        return null;
    }

    /** A claim notice: who claimed (receiverId) and the name the tip shows (the claimer's to the sender, the sender's to the claimer). */
    private static Map<String, Object> notice(Packet p, Store.User claimer, Store.User named, int status) {
        Map<String, Object> body = map("tx_id", p.id, "status", status, "receiverId", claimer.id, "nickName", named == null ? "" : named.nickName);
        if (p.group) {
            body.put("groupId", p.groupId);
        }
        return body;
    }

    /** The packet's status as this user's message shows it. */
    private static int status(Packet p, String uid) {
        if (!p.group) {
            return p.claims.isEmpty() ? (p.expired() ? 3 : 1) : 2;
        }
        return p.claims.containsKey(uid) ? 4 : p.state();
    }

    private Map<String, Object> personView(Packet p) {
        Store.User from = srv.store.users.get(p.from), to = srv.store.users.get(p.to);
        Claim c = p.claims.get(p.to);
        return map("fromUserId", p.from, "fromNickName", from.nickName, "fromIcon", from.icon, "toUserId", p.to,
                "toNickName", to == null ? "" : to.nickName, "toIcon", to == null ? "" : to.icon, "des", p.des, "money", plain(p.money),
                "symbol", p.symbol, "token_type", p.tokenType, "status", status(p, p.to), "receive_time", c == null ? 0 : c.time,
                "expired_time", p.expires);
    }

    private Map<String, Object> groupView(Packet p, Store.User me) {
        Store.User from = srv.store.users.get(p.from);
        String luckiest = p.luckiest();
        List<Map<String, Object>> list = new ArrayList<>();
        long last = p.time;
        for (Claim c : p.claims.values()) {
            Store.User u = srv.store.users.get(c.uid);
            list.add(map("userId", c.uid, "nickName", u == null ? "" : u.nickName, "icon", u == null ? "" : u.icon,
                    "money", plain(c.money), "receive_time", c.time, "luckiest", c.uid.equals(luckiest) ? 1 : 0));
            last = Math.max(last, c.time);
        }
        Claim mine = p.claims.get(me.id);
        return map("userId", p.from, "nickName", from.nickName, "icon", from.icon, "des", p.des, "money", plain(p.money),
                "symbol", p.symbol, "token_type", p.tokenType, "status", status(p, me.id), "amount", p.count,
                "receivedAmount", p.claims.size(), "receivedMoney", mine == null ? null : plain(mine.money),
                "receivedAllMoney", plain(p.claimed()), "finishTime", p.finished() ? last - p.time : 0, "expired_time", p.expires,
                "list", list);
    }

    // ------------------------------------------------------------------ records

    /**
     * The user's sent (type 1) or received (type 2) packets of one token (token_type 0: all) and year (none: the latest
     * one with records); historyStat adds the years, tokens, sum, count and best-luck count to the first page.
     */
    private Map<String, Object> history(StubServer.Req r, boolean stat) {
        boolean sent = r.i("type", 2) == 1;
        Ledger.Token token = r.i("token_type", 0) == 0 ? null : Ledger.token(r.i("token_type", 0));
        String uid = r.user.id;
        TreeSet<Integer> years = new TreeSet<>();
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Packet p : packets.values()) {
            Claim c = p.claims.get(uid);
            if (sent ? uid.equals(p.from) : c != null) {
                years.add(year(sent ? p.time : c.time));
            }
        }
        int year = r.s("year") != null ? r.i("year", 0) : years.isEmpty() ? year(now()) : years.last();
        BigDecimal sum = BigDecimal.ZERO;
        int luckiest = 0;
        List<Packet> newest = new ArrayList<>(packets.values());
        Collections.reverse(newest);
        for (Packet p : newest) {
            Claim c = p.claims.get(uid);
            if ((sent ? !uid.equals(p.from) : c == null) || year(sent ? p.time : c.time) != year
                    || (token != null && !token.symbol.equals(p.symbol))) {
                continue;
            }
            BigDecimal amount = sent ? p.money : c.money;
            sum = sum.add(token == null ? Ledger.convert(p.symbol, "USDT", amount) : amount);
            luckiest += !sent && uid.equals(p.luckiest()) ? 1 : 0;
            Store.User from = srv.store.users.get(p.from);
            lines.add(map("userId", p.from, "nickName", from.nickName, "icon", from.icon, "c_time", sent ? p.time : c.time,
                    "tx_id", p.id, "tx_type", p.group ? (sent ? SENT_GROUP : GOT_GROUP) : (sent ? SENT_PERSON : GOT_PERSON),
                    "type", p.packetType, "amount", plain(amount), "symbol", p.symbol, "countAll", p.count,
                    "countReceived", p.claims.size(), "status", p.state()));
        }
        int page = stat ? 1 : Math.max(1, r.i("page", 1));
        int from = Math.min(lines.size(), (page - 1) * PAGE);
        List<Map<String, Object>> shown = lines.subList(from, Math.min(lines.size(), from + PAGE));
        if (!stat) {
            return ok(map("list", shown));
        }
        List<Integer> yearList = new ArrayList<>(years.isEmpty() ? List.of(year) : years.descendingSet());
        List<Map<String, Object>> tokens = new ArrayList<>();
        for (Ledger.Token t : Ledger.TOKENS.values()) {
            tokens.add(map("symbol", t.symbol, "token_type", t.type, "token_icon", ""));
        }
        return ok(map("years", yearList, "token_array", tokens, "sumMoney", plain(sum), "amount", String.valueOf(lines.size()),
                "luckiestAmount", luckiest, "list", shown));
    }

    private static int year(long time) {
        return Instant.ofEpochMilli(time).atZone(ZoneOffset.UTC).getYear();
    }

    // ------------------------------------------------------------------ bills

    /** The bill of a refund of this user: the refund and the packet's payment it came back from; null when it is none. */
    private Map<String, Object> refundBill(Store.User me, String txId) {
        for (Packet p : packets.values()) {
            if (txId != null && txId.equals(p.refundId) && me.id.equals(p.from)) {
                Ledger.Token t = Ledger.token(p.symbol);
                return ok(map("token_type", t.type, "order_no", p.refundId, "c_time", p.refundTime, "amount", plain(p.refunded),
                        "symbol", p.symbol, "red_packet_refund", map("packet_tx_id", p.id, "scope", p.group ? "group" : "person",
                                "refund_amount", plain(p.refunded), "refund_time", p.refundTime, "original_payment", map("tx_uni_id", p.id,
                                        "token_type", p.tokenType, "token_symbol", p.symbol, "amount", plain(p.money), "c_time", p.time))));
            }
        }
        return null;
    }

    /** Any other move of this user as a bill (when the wallet serves no bills of its own). */
    private Map<String, Object> bill(Store.User me, String txId) {
        Ledger.Move m = ledger.find(txId);
        if (m == null || !(me.id.equals(m.from) || me.id.equals(m.to))) {
            return err(Ledger.NO_SUCH_MOVE, "no such transaction");
        }
        return ok(map("token_type", Ledger.token(m.symbol).type, "order_no", m.id, "c_time", m.time,
                "amount", (me.id.equals(m.to) ? "+" : "-") + plain(m.amount), "symbol", m.symbol));
    }

    private Groups.Group group(String id) {
        return id == null || srv.chat.groups == null ? null : srv.chat.groups.groups.get(id);
    }

    private static String plain(BigDecimal amount) {
        return amount.stripTrailingZeros().toPlainString();
    }
}
