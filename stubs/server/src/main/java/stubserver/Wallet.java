// Stands in for the app's backend: the wallet's overview and settings side (balances and receive addresses of the listed tokens from the Ledger, watchlist, token history, payment password and lock settings).
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Wallet {

    static final int WRONG_WALLET_PASSWORD = 9501;
    static final int NOT_VERIFIED = 9502;

    /** The colour each listed token is drawn in. */
    private static final Map<String, String> COLORS = Map.of("USDT", "#26A17B", "BTC", "#F7931A", "ETH", "#627EEA", "USDC", "#2775CA");

    /** One user's wallet settings: watched symbols, payment password hash and switches (1 on, 2 off); the funds are the Ledger's. */
    private static final class Book {
        final Set<String> watched = new LinkedHashSet<>();
        String pwHash;
        int lockSwitch = 2;
        int msgSwitch = 2;

        Book() {
            watched.add("USDT");
            watched.add("USDC");
        }
    }

    private Wallet() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        Map<String, Book> books = new HashMap<>();
        Ledger ledger = s.ledger;
        ledger.passwordHash = uid -> books.containsKey(uid) ? books.get(uid).pwHash : null;
        ledger.lockOn = uid -> books.containsKey(uid) && books.get(uid).lockSwitch == 1;

        s.on("/api/v1/wallet/balance", false, r -> {
            Book b = books.computeIfAbsent(r.user.id, k -> new Book());
            List<Map<String, Object>> held = new ArrayList<>();
            List<Map<String, Object>> recommend = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (Ledger.Token t : Ledger.TOKENS.values()) {
                BigDecimal balance = ledger.balance(r.user.id, t.symbol);
                BigDecimal usd = balance.multiply(t.price);
                boolean watched = b.watched.contains(t.symbol);
                total = total.add(usd);
                List<Map<String, Object>> nets = new ArrayList<>();
                for (String chain : t.chains) {
                    nets.add(map("name", chain, "chain", chain, "network", chain, "network_icon", "", "symbol", t.symbol,
                            "address", ledger.address(r.user.id, chain), "deposit", true, "sendOutSystem", true,
                            "fee", Ledger.fee(t.symbol).toPlainString(), "token_type", t.chainType(chain), "decimal", 8));
                }
                (watched ? held : recommend).add(map("token_type", t.type, "symbol", t.symbol, "asset", t.symbol,
                        "balance", balance.stripTrailingZeros().toPlainString(), "usd_value", usd.stripTrailingZeros().toPlainString(),
                        "crypto_price", t.price.toPlainString(), "calc_decimal", 8, "watched", watched, "opType", 1, "token_icon", "",
                        "deposit", true, "exchange", true, "sendFriend", true, "sendOutSystem", true, "safeTransaction", true,
                        "token_color", COLORS.getOrDefault(t.symbol, "#8E8E92"),
                        // The swap screen bridges between tokens of one value (its own estimate is amount less fee): the dollar ones.
                        "bridge", t.price.compareTo(BigDecimal.ONE) == 0,
                        "redPacketPerson", true, "redPacketGroup", true, "nets", nets));
            }
            return ok(map("total_usd_value", total.stripTrailingZeros().toPlainString(), "exchange_fee", Ledger.SWAP_FEE_RATE.toPlainString(),
                    "bridge_fee_rate", Ledger.SWAP_FEE_RATE, "crypto_currency_price", map("BTCUSDT", Ledger.price("BTC").toPlainString(),
                            "ETHUSDT", Ledger.price("ETH").toPlainString()), "token_data", held, "recommend_data", recommend));
        });
        s.on("/api/v1/wallet/watchlist/add", false, r -> watch(books, r, true));
        s.on("/api/v1/wallet/watchlist/remove", false, r -> watch(books, r, false));
        s.on("/api/v1/wallet/txRecord", false, r -> {
            int type = r.i("token_type", 0), page = Math.max(1, r.i("page", 1)), limit = Math.max(1, r.i("limit", 10));
            Ledger.Token token = Ledger.token(type);
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Ledger.Move m : ledger.history(r.user.id)) {
                if (type == 0 || (token != null && (token.symbol.equals(m.symbol) || token.symbol.equals(m.toSymbol)))) {
                    mine.add(record(st, m, r.user.id, token == null ? m.symbol : token.symbol));
                }
            }
            int from = Math.min(mine.size(), (page - 1) * limit);
            return ok(map("count", mine.size(), "list", mine.subList(from, Math.min(mine.size(), from + limit))));
        });

        s.on("/api/v1/setting/get", false, r -> ok(setting(books.computeIfAbsent(r.user.id, k -> new Book()))));
        s.on("/api/v1/setting/modify", false, r -> {
            Book b = books.computeIfAbsent(r.user.id, k -> new Book());
            String pwd = r.s("password_lock");
            int lock = r.i("password_lock_switch", -1);
            if (pwd != null || lock >= 0) {
                if (pwd != null && !validPassword(pwd)) {
                    return err(400, "the wallet password must be 8 characters");
                }
                Map<String, Object> refused = proof(st, b, r);
                if (refused != null) {
                    return refused;
                }
                if (pwd != null) {
                    b.pwHash = Store.hash(pwd);
                }
                if (lock == 1 && b.pwHash == null) {
                    return err(400, "set a wallet password first");
                }
                b.lockSwitch = lock == 1 ? 1 : lock >= 0 ? 2 : b.lockSwitch;
            }
            if (r.i("msg_switch", -1) >= 0) {
                b.msgSwitch = r.i("msg_switch", -1) == 1 ? 1 : 2;
            }
            return ok();
        });
        s.on("/api/v1/setting/verifyPasswordLock", false, r -> {
            Book b = books.computeIfAbsent(r.user.id, k -> new Book());
            if (b.pwHash == null) {
                return err(NOT_VERIFIED, "no wallet password is set");
            }
            return Store.matches(b.pwHash, String.valueOf(r.s("passwordLock"))) ? ok()
                    : err(WRONG_WALLET_PASSWORD, "wrong wallet password");
        });
        s.on("/api/v1/setting/verifyCode", false, r -> Account.codeResult(st.checkCode(Store.emailKey(r.user.email), r.s("authCode"), false)));
        s.on("/api/v1/setting/forgetPasswordLock", false, r -> {
            Book b = books.computeIfAbsent(r.user.id, k -> new Book());
            String pwd = r.s("passwordLock");
            if (pwd == null || !validPassword(pwd)) {
                return err(400, "the wallet password must be 8 characters");
            }
            int c = st.checkCode(Store.emailKey(r.user.email), r.s("authCode"), true);
            if (c != 0) {
                return Account.codeResult(c);
            }
            b.pwHash = Store.hash(pwd);
            b.lockSwitch = 1;
            return ok();
        });
    }

    private static Map<String, Object> setting(Book b) {
        return map("password_lock", b.pwHash == null ? 0 : 1, "password_lock_switch", b.lockSwitch, "msg_switch", b.msgSwitch);
    }

    /** A lock change needs the current wallet password, or (to set one anew) the e-mail code just verified; null when given. */
    private static Map<String, Object> proof(Store st, Book b, StubServer.Req r) {
        String old = r.s("old_password_lock");
        if (old != null) {
            return b.pwHash != null && Store.matches(b.pwHash, old) ? null : err(WRONG_WALLET_PASSWORD, "wrong wallet password");
        }
        if (r.s("authCode") != null) {
            int c = st.checkCode(Store.emailKey(r.user.email), r.s("authCode"), true);
            return c == 0 ? null : Account.codeResult(c);
        }
        return err(NOT_VERIFIED, "verify the wallet password or your e-mail first");
    }

    private static boolean validPassword(String pwd) {
        return pwd.length() == 8 && pwd.chars().allMatch(ch -> ch > 32 && ch < 127) && pwd.chars().distinct().count() > 1;
    }

    private static Map<String, Object> watch(Map<String, Book> books, StubServer.Req r, boolean add) {
        Book b = books.computeIfAbsent(r.user.id, k -> new Book());
        String asset = r.s("asset");
        if (asset == null || !Ledger.TOKENS.containsKey(asset)) {
            return err(404, "no such token");
        }
        if (add) {
            b.watched.add(asset);
        } else {
            b.watched.remove(asset);
        }
        return ok();
    }

    /** One move as a line of the user's token history: the counterpart, the signed amount of that token. */
    static Map<String, Object> record(Store st, Ledger.Move m, String uid, String symbol) {
        boolean in = symbol.equals(m.toSymbol) || (uid.equals(m.to) && !uid.equals(m.from));
        BigDecimal amount = symbol.equals(m.toSymbol) ? m.toAmount : in ? Ledger.received(m) : m.amount;
        String other = uid.equals(m.from) ? m.to : m.from;
        Store.User o = other == null ? null : st.users.get(other);
        return map("userId", uid, "type_name", m.kind, "icon", o == null ? "" : o.icon, "icon_username", o == null ? symbol : o.nickName,
                "icon_userId", o == null ? "" : o.id, "icon_type", o == null ? 2 : 1, "amount", (in ? "+" : "-") + amount.stripTrailingZeros().toPlainString(),
                "c_time", m.time, "remark", m.address == null ? "" : m.address, "tx_id", m.id, "status", m.status);
    }
}
