// Stands in for the app's backend: the wallet calls that move money (sends, transfer and tx details, swap quotes and bridges, bills, in-chat swap offers) on the Ledger.
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class WalletMoney {

    /** A swap offer's states as the chat's 501 message shows them. */
    static final int OFFER_OPEN = 0, OFFER_EXPIRED = 1, OFFER_WITHDRAWN = 2, OFFER_ACCEPTED = 3, OFFER_REFUSED = 4;
    /** The answer the chat reads when an offer was already settled (it drops the offer from its open list). */
    static final int OFFER_SETTLED = 420;

    private WalletMoney() {
    }

    interface Move {
        Object handle(StubServer.Req r) throws Exception;
    }

    /** A route whose refused moves answer their code and message. */
    private static void on(StubServer s, String path, Move route) {
        s.on(path, false, r -> {
            try {
                return route.handle(r);
            } catch (Ledger.Refused e) {
                return e.answer();
            }
        });
    }

    static void register(StubServer s) {
        Store st = s.store;
        Ledger ledger = s.ledger;

        on(s, "/api/v1/wallet/sendToAddress", r -> {
            int type = r.i("token_type", 0);
            Ledger.Token t = Ledger.token(type) != null ? Ledger.token(type) : Ledger.token(r.s("token_symbol"));
            if (t == null) {
                return err(Ledger.NO_SUCH_TOKEN, "no such token");
            }
            String chain = Ledger.chainOf(type) != null ? Ledger.chainOf(type) : t.chains[0];
            BigDecimal amount = Ledger.amount(r.s("amount"));
            ledger.checkPassword(r.user.id, r.s("password_lock"));
            String[] owner = ledger.owner(r.s("to_address"));
            if (owner == null || !owner[1].equals(chain) || owner[0].equals(r.user.id)) {
                return err(Ledger.NO_SUCH_ADDRESS, "no such address on " + chain);
            }
            if (amount.compareTo(t.fee) <= 0) {
                return err(Ledger.BAD_AMOUNT, "The amount is out of range");
            }
            Ledger.Move m = ledger.move(r.user.id, owner[0], t.symbol, chain, amount, t.fee, "sendToAddress");
            m.address = r.s("to_address");
            ledger.notifyMove(m);
            return ok(map("tx_id", m.id));
        });

        on(s, "/api/v1/wallet/sendToFriend", r -> {
            Ledger.Token t = Ledger.token(r.i("token_type", 0));
            if (t == null) {
                return err(Ledger.NO_SUCH_TOKEN, "no such token");
            }
            BigDecimal amount = Ledger.amount(r.s("amount"));
            ledger.checkPassword(r.user.id, r.s("password_lock"));
            String to = r.s("to_userid");
            ledger.checkFriend(r.user.id, to);
            Ledger.Move m = ledger.move(r.user.id, to, t.symbol, null, amount, "sendToFriend");
            ledger.notifyMove(m);
            // The receiver's chat gets the transfer (msg 500) as the sender's app shows it on its side.
            s.chat.message(r.user, to, 500, map("amount", amount.toPlainString(), "symbol", t.symbol, "token_type", t.type,
                    "token_icon", "", "touid", to, "tx_id", m.id));
            return ok(map("tx_id", m.id));
        });

        on(s, "/api/v1/wallet/transferDetail", r -> {
            Ledger.Move m = mine(ledger, r);
            boolean paid = r.user.id.equals(m.from);
            Store.User other = st.users.get(paid ? m.to : m.from);
            return ok(map("token_symbol", m.symbol, "amount", (paid ? m.amount : Ledger.received(m)).toPlainString(),
                    "action", paid ? 11 : 12, "trans_userId", other == null ? "" : other.umiId, "trans_username", other == null ? "" : other.nickName,
                    "trans_uid", other == null ? "" : other.id, "c_time", String.valueOf(m.time), "tx_id", m.id, "status", m.status,
                    "status_name", statusName(m)));
        });

        on(s, "/api/v1/wallet/txDetails", r -> {
            Ledger.Move m = mine(ledger, r);
            boolean paid = r.user.id.equals(m.from);
            Store.User other = st.users.get(paid ? m.to == null ? "" : m.to : m.from == null ? "" : m.from);
            Map<String, Object> line = Wallet.record(st, m, r.user.id, m.symbol);
            return ok(map("amount", line.get("amount"), "c_time", m.time, "token_symbol", m.symbol, "userId", r.user.id,
                    "net_type", m.chain, "trans_username", other == null ? "" : other.nickName, "trans_userId", other == null ? "" : other.umiId,
                    "trans_icon", other == null ? "" : other.icon, "tx_hash", m.id, "trans_address", m.address == null ? "" : m.address,
                    "type_name", m.kind, "status_name", statusName(m), "status", m.status, "action", paid ? 11 : 12));
        });

        on(s, "/api/v1/wallet/exchangeCalc", r -> {
            Ledger.Token from = Ledger.token(r.i("token_type", 0)), to = Ledger.token(r.i("to_token_type", 0));
            if (from == null || to == null || from == to) {
                return err(Ledger.NO_SUCH_TOKEN, "no such token");
            }
            BigDecimal amount = Ledger.amount(r.s("amount"));
            BigDecimal fee = swapFee(amount);
            return ok(map("token_price", Ledger.convert(from.symbol, to.symbol, BigDecimal.ONE).toPlainString(),
                    "exchange_fee", fee.toPlainString(), "to_amount", Ledger.convert(from.symbol, to.symbol, amount.subtract(fee)).toPlainString()));
        });

        on(s, "/api/v1/wallet/bridge", r -> {
            Ledger.Token from = Ledger.token(r.i("token_type", 0)), to = Ledger.token(r.i("to_token_type", 0));
            if (from == null || to == null || from == to) {
                return err(Ledger.NO_SUCH_TOKEN, "no such token");
            }
            BigDecimal amount = Ledger.amount(r.s("amount"));
            ledger.checkPassword(r.user.id, r.s("password_lock"));
            BigDecimal fee = swapFee(amount);
            Ledger.Move m = ledger.exchange(r.user.id, from.symbol, Ledger.chainOf(r.i("token_type", 0)), amount, to.symbol,
                    Ledger.chainOf(r.i("to_token_type", 0)), Ledger.convert(from.symbol, to.symbol, amount.subtract(fee)), "bridge");
            m.fee = fee;
            ledger.notifyMove(m);
            return ok(map("tx_id", m.id, "to_amount", m.toAmount.toPlainString()));
        });

        on(s, "/api/v1/wallet/bill/filters", r -> ok(map(
                "categories", List.of(map("category", "all", "name", "All"), map("category", "transfer", "name", "Transfers"),
                        map("category", "exchange", "name", "Swaps"), map("category", "deposit", "name", "Deposits"),
                        map("category", "redPacket", "name", "Red packets"), map("category", "merchant", "name", "Merchant payments"),
                        map("category", "other", "name", "Other")),
                "directions", List.of(map("direction", "all", "name", "All"), map("direction", "income", "name", "Income"),
                        map("direction", "expense", "name", "Expense")))));

        on(s, "/api/v1/wallet/bill/merged", r -> {
            Object tt = r.p.get("token_type");
            Ledger.Token token = tt == null ? Ledger.token("USDT") : Ledger.token(r.i("token_type", 0));
            String category = r.s("category") == null ? "all" : r.s("category");
            String direction = r.s("direction") == null ? "all" : r.s("direction");
            int page = Math.max(1, r.i("page", 1)), limit = Math.max(1, r.i("limit", 20));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Ledger.Move m : ledger.history(r.user.id)) {
                if (token == null || !(token.symbol.equals(m.symbol) || token.symbol.equals(m.toSymbol))) {
                    continue;
                }
                Map<String, Object> bill = bill(st, m, r.user.id, token.symbol);
                if ((category.equals("all") || category.equals(bill.get("category"))) && (direction.equals("all") || direction.equals(bill.get("direction")))) {
                    rows.add(bill);
                }
            }
            int from = Math.min(rows.size(), (page - 1) * limit);
            return ok(map("count", rows.size(), "list", rows.subList(from, Math.min(rows.size(), from + limit))));
        });

        on(s, "/api/v1/wallet/bill/detail", r -> {
            Ledger.Move m = mine(ledger, r);
            Ledger.Token t = Ledger.token(m.symbol);
            Map<String, Object> line = Wallet.record(st, m, r.user.id, m.symbol);
            Map<String, Object> detail = map("token_type", t.type, "order_no", m.id, "c_time", m.time, "amount", line.get("amount"), "symbol", m.symbol);
            if (m.extra.get("red_packet_refund") != null) {
                detail.put("red_packet_refund", m.extra.get("red_packet_refund"));
            }
            return ok(detail);
        });

        on(s, "/api/v1/merchant/payRecord", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Ledger.Move m : ledger.history(r.user.id)) {
                if (m.kind.startsWith("merchant")) {
                    Object merchant = m.extra.get("merchant_name");
                    list.add(map("merchant_name", merchant == null ? "" : merchant, "internal_transaction_id", m.id,
                            "order_id", m.extra.getOrDefault("order_id", m.id), "request_amount", m.amount.toPlainString(),
                            "request_token_symbol", m.symbol, "business_type", m.kind, "remark", m.extra.getOrDefault("remark", ""),
                            "action", r.user.id.equals(m.from) ? 11 : 12, "c_time", m.time,
                            "actual_pay_details", List.of(map("amount", m.amount.toPlainString(), "tokenSymbol", m.symbol))));
                }
            }
            return map("code", 200, "msg", "success", "data", map("list", list, "count", list.size()));
        });

        registerOffers(s, st, ledger);
    }

    /** In-chat swap offers: the offer's amount waits in the server's hold until the friend accepts, refuses, or the maker withdraws it. */
    private static void registerOffers(StubServer s, Store st, Ledger ledger) {
        on(s, "/api/v1/wallet/coinSubmit", r -> {
            Ledger.Token from = Ledger.token(r.i("token_type", 0)), to = Ledger.token(r.i("to_token_type", 0));
            if (from == null || to == null || from == to) {
                return err(Ledger.NO_SUCH_TOKEN, "no such token");
            }
            BigDecimal amount = Ledger.amount(r.s("amount")), toAmount = Ledger.amount(r.s("to_amount"));
            ledger.checkPassword(r.user.id, r.s("password_lock"));
            String friend = r.s("to_userid");
            ledger.checkFriend(r.user.id, friend);
            Ledger.Move m = ledger.debit(r.user.id, from.symbol, null, amount, "swapOffer");
            m.toSymbol = to.symbol;
            m.toAmount = toAmount;
            m.status = OFFER_OPEN;
            m.extra.put("friend", friend);
            long expires = System.currentTimeMillis() + expiry(r.s("expire_time"));
            m.extra.put("expires", expires);
            return map("code", 200, "msg", "success", "data", map("expired_time", String.valueOf(expires),
                    "server_time", String.valueOf(System.currentTimeMillis()), "tx_id", m.id));
        });

        on(s, "/api/v1/wallet/coinReceive", r -> {
            Ledger.Move m = offer(ledger, r, true);
            if (m.status != OFFER_OPEN) {
                return settled(m);
            }
            ledger.checkPassword(r.user.id, r.s("password_lock"));
            Ledger.Move paid = ledger.move(r.user.id, m.from, m.toSymbol, null, m.toAmount, "swapAccept");
            Ledger.Move got = ledger.credit(r.user.id, m.symbol, null, m.amount, "swapAccept");
            m.status = OFFER_ACCEPTED;
            m.extra.put("settled_by", List.of(paid.id, got.id));
            ledger.notifyMove(paid);
            ledger.notifyMove(got);
            return closed(ledger, m, r.user.id);
        });

        on(s, "/api/v1/wallet/coinReject", r -> {
            Ledger.Move m = offer(ledger, r, true);
            if (m.status != OFFER_OPEN) {
                return settled(m);
            }
            ledger.notifyMove(ledger.credit(m.from, m.symbol, null, m.amount, "swapRefund"));
            m.status = OFFER_REFUSED;
            return closed(ledger, m, r.user.id);
        });

        on(s, "/api/v1/wallet/coinRevoke", r -> {
            Ledger.Move m = offer(ledger, r, false);
            if (m.status != OFFER_OPEN) {
                return settled(m);
            }
            ledger.notifyMove(ledger.credit(m.from, m.symbol, null, m.amount, "swapRefund"));
            m.status = OFFER_WITHDRAWN;
            return closed(ledger, m, r.user.id);
        });

        on(s, "/api/v1/wallet/coinTrans", r -> {
            String friend = r.s("friend_userId");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Ledger.Move m : ledger.all()) {
                Object with = m.extra.get("friend");
                boolean mine = r.user.id.equals(m.from) ? friend == null || friend.equals(with)
                        : r.user.id.equals(with) && (friend == null || friend.equals(m.from));
                if (m.kind.equals("swapOffer") && mine) {
                    expire(ledger, m);
                    if (m.status == OFFER_OPEN) {
                        list.add(offerBody(m));
                    }
                }
            }
            return map("code", 200, "msg", "success", "data", map("list", list));
        });
    }

    /** expire_time as the app sends it: seconds the offer stays open (default half an hour). */
    private static long expiry(String text) {
        try {
            return Math.max(1, Long.parseLong(text.trim())) * 1000L;
        } catch (Exception e) {
            return 1800_000L;
        }
    }

    /** The offer named by tx_id that this user may settle: the friend (toFriend) or its maker. */
    private static Ledger.Move offer(Ledger ledger, StubServer.Req r, boolean toFriend) throws Ledger.Refused {
        Ledger.Move m = ledger.find(r.s("tx_id"));
        if (m == null || !m.kind.equals("swapOffer") || !r.user.id.equals(toFriend ? m.extra.get("friend") : m.from)) {
            throw new Ledger.Refused(Ledger.NO_SUCH_MOVE, "no such swap");
        }
        expire(ledger, m);
        return m;
    }

    /** An open offer past its time goes back to its maker. */
    private static void expire(Ledger ledger, Ledger.Move m) throws Ledger.Refused {
        if (m.status == OFFER_OPEN && System.currentTimeMillis() > (Long) m.extra.get("expires")) {
            ledger.notifyMove(ledger.credit(m.from, m.symbol, null, m.amount, "swapRefund"));
            m.status = OFFER_EXPIRED;
            ledger.notifyStatus(m, m.from, (String) m.extra.get("friend"));
        }
    }

    private static Map<String, Object> settled(Ledger.Move m) {
        return map("code", OFFER_SETTLED, "msg", "this swap is already closed", "data", notice(m));
    }

    /** The other side's chat learns the offer's new state (the acting side has the answer: the WalletNotify its chat reads). */
    private static Map<String, Object> closed(Ledger ledger, Ledger.Move m, String actor) {
        ledger.notifyStatus(m, actor.equals(m.from) ? (String) m.extra.get("friend") : m.from);
        return ok(notice(m));
    }

    private static Map<String, Object> notice(Ledger.Move m) {
        return map("type", "swap", "content", map("en", "swap " + m.amount.toPlainString() + " " + m.symbol), "tx_id", m.id,
                "status", m.status, "trade_time", String.valueOf(m.time));
    }

    /** An offer as the chat's swap list (WalletSwapMessageBean) reads it. */
    private static Map<String, Object> offerBody(Ledger.Move m) {
        Ledger.Token from = Ledger.token(m.symbol), to = Ledger.token(m.toSymbol);
        return map("tx_id", m.id, "formuid", m.from, "from_userid", m.from, "touid", m.extra.get("friend"), "to_userid", m.extra.get("friend"),
                "from_token_symbol", m.symbol, "to_token_symbol", m.toSymbol, "from_symbol", m.symbol, "to_symbol", m.toSymbol,
                "from_token_type", from.type, "to_token_type", to.type, "from_amount", m.amount.toPlainString(),
                "to_amount", m.toAmount.toPlainString(), "status", m.status, "expired_time", String.valueOf(m.extra.get("expires")),
                "server_time", String.valueOf(System.currentTimeMillis()));
    }

    /** The move named by tx_id, when it concerns this user. */
    private static Ledger.Move mine(Ledger ledger, StubServer.Req r) throws Ledger.Refused {
        Ledger.Move m = ledger.find(r.s("tx_id"));
        if (m == null || !(r.user.id.equals(m.from) || r.user.id.equals(m.to) || r.user.id.equals(m.extra.get("friend")))) {
            throw new Ledger.Refused(Ledger.NO_SUCH_MOVE, "no such transaction");
        }
        return m;
    }

    private static BigDecimal swapFee(BigDecimal amount) {
        return amount.multiply(Ledger.SWAP_FEE_RATE).setScale(8, RoundingMode.UP).stripTrailingZeros();
    }

    private static String statusName(Ledger.Move m) {
        return m.status == 1 ? "Completed" : m.kind.equals("swapOffer") && m.status == OFFER_OPEN ? "Pending" : "Closed";
    }

    /** One move as a bill line of the user: its category, direction, signed amount and counterpart. */
    private static Map<String, Object> bill(Store st, Ledger.Move m, String uid, String symbol) {
        Map<String, Object> line = Wallet.record(st, m, uid, symbol);
        boolean in = String.valueOf(line.get("amount")).startsWith("+");
        String category = m.kind.startsWith("send") ? "transfer" : m.kind.equals("bridge") || m.kind.startsWith("swap") ? "exchange"
                : m.kind.equals("deposit") ? "deposit" : m.kind.startsWith("redPacket") ? "redPacket" : m.kind.startsWith("merchant") ? "merchant" : "other";
        String other = uid.equals(m.from) ? m.to : m.from;
        Store.User o = other == null ? null : st.users.get(other);
        return map("tx_id", m.id, "category", category, "category_name", m.kind, "direction", in ? "income" : "expense", "symbol", symbol,
                "amount", line.get("amount"), "network", m.chain, "c_time", m.time, "type_name", m.kind, "status", m.status,
                "status_name", statusName(m), "counterpart", o != null ? map("kind", "user", "name", o.nickName, "id", o.umiId)
                        : m.address != null ? map("kind", "address", "name", m.address, "id", m.address) : null);
    }
}
