// Stands in for the app's backend: the wallet's settings side (balances of the listed tokens, watchlist, history, payment password and lock settings); it holds no funds.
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

    /** The tokens the server lists: symbol and token_type. */
    private static final Map<String, Integer> TOKENS = new LinkedHashMap<>();

    static {
        TOKENS.put("USDT", 1);
        TOKENS.put("BTC", 2);
        TOKENS.put("ETH", 3);
    }

    /** One user's wallet: balances by symbol, watched symbols, history, payment password hash and switches (1 on, 2 off). */
    private static final class Book {
        final Map<String, BigDecimal> balances = new HashMap<>();
        final Set<String> watched = new LinkedHashSet<>();
        final List<Map<String, Object>> records = new ArrayList<>();
        String pwHash;
        int lockSwitch = 2;
        int msgSwitch = 2;

        Book() {
            for (String symbol : TOKENS.keySet()) {
                balances.put(symbol, BigDecimal.ZERO);
            }
            watched.add("USDT");
        }
    }

    private Wallet() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        Map<String, Book> books = new HashMap<>();

        s.on("/api/v1/wallet/balance", false, r -> {
            Book b = books.computeIfAbsent(r.user.id, k -> new Book());
            List<Map<String, Object>> held = new ArrayList<>();
            List<Map<String, Object>> recommend = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (Map.Entry<String, Integer> t : TOKENS.entrySet()) {
                BigDecimal balance = b.balances.get(t.getKey());
                boolean watched = b.watched.contains(t.getKey());
                total = total.add(balance);
                (watched ? held : recommend).add(map("token_type", t.getValue(), "symbol", t.getKey(), "asset", t.getKey(),
                        "balance", balance.toPlainString(), "usd_value", balance.toPlainString(), "calc_decimal", 8,
                        "watched", watched, "opType", 1, "token_icon", "", "nets", new ArrayList<>()));
            }
            return ok(map("total_usd_value", total.toPlainString(), "token_data", held, "recommend_data", recommend));
        });
        s.on("/api/v1/wallet/watchlist/add", false, r -> watch(books, r, true));
        s.on("/api/v1/wallet/watchlist/remove", false, r -> watch(books, r, false));
        s.on("/api/v1/wallet/txRecord", false, r -> {
            Book b = books.computeIfAbsent(r.user.id, k -> new Book());
            int type = r.i("token_type", 0), page = Math.max(1, r.i("page", 1)), limit = Math.max(1, r.i("limit", 10));
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> rec : b.records) {
                if (type == 0 || rec.get("token_type").equals(type)) {
                    mine.add(rec);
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
        if (asset == null || !TOKENS.containsKey(asset)) {
            return err(404, "no such token");
        }
        if (add) {
            b.watched.add(asset);
        } else {
            b.watched.remove(asset);
        }
        return ok();
    }
}
