// Stands in for the app's backend: merchants of the server's own (merchant/auth/getMerchant, approve), the H5 game's login (merchant/luckyBear/auth) with a plain stand-in page for the game, and pays to merchants (v1/merchant/...).
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A merchant signs each request with its key: HMAC-SHA512, in lowercase hex, over the request's non-empty fields but
 * sign and password_lock, as key=value joined by '&' in the order of the keys. A user approves a merchant once (a
 * deep link's approve, or the game's login for the game), and only then can pay it: the wallet password, then the
 * amount moves on the ledger from the user to the merchant's own account (a user of the server named after it).
 */
final class Merchants {

    static final String LUCKY_BEAR = "80001";
    static final String BOOKSHOP = "80002";
    static final int BAD_SIGNATURE = 403;
    static final int NOT_APPROVED = 412;
    static final int ALREADY_PAID = 409;
    /** What the app's merchant screens and the game read as a wrong wallet password (they keep the pay dialog open). */
    static final int WRONG_PASSWORD = 220;

    private static final class Merchant {
        String id;
        String name;
        String key;
        String callbackUrl;
        /** Its account on the server, which its payments reach. */
        Store.User account;
        final Set<String> paid = new HashSet<>();
    }

    private final StubServer srv;
    private final Map<String, Merchant> merchants = new LinkedHashMap<>();
    /** Merchant ids each user approved. */
    private final Map<String, Set<String>> approved = new HashMap<>();
    /** The game's id for each user (appUserId), and back. */
    private final Map<String, String> gameIds = new HashMap<>();
    private final Map<String, String> gameUsers = new HashMap<>();

    private Merchants(StubServer srv) {
        this.srv = srv;
    }

    private void merchant(String id, String name, String callbackUrl) {
        Merchant m = new Merchant();
        m.id = id;
        m.name = name;
        m.key = StubServer.randomHex(32);
        m.callbackUrl = callbackUrl;
        m.account = srv.store.newUser();
        m.account.nickName = name;
        merchants.put(id, m);
    }

    static void register(StubServer s) {
        Merchants d = new Merchants(s);
        synchronized (s.store) {
            d.merchant(LUCKY_BEAR, "Lucky Bear", "luckybear://lumo/result");
            d.merchant(BOOKSHOP, "Corner Bookshop", "cornerbookshop://lumo/result");
        }
        s.merchants = d;

        s.on("/api/merchant/auth/getMerchant", false, r -> {
            Merchant m = d.merchants.get(String.valueOf(r.s("merchantId")));
            if (m == null) {
                return err(404, "no such merchant");
            }
            return ok(map("merchantId", m.id, "name", m.name, "logo", "", "callbackUrl", m.callbackUrl,
                    "accountId", m.account.id, "approved", d.approved(r.user, m)));
        });
        s.on("/api/merchant/auth/approve", false, r -> {
            Merchant m = d.merchants.get(String.valueOf(r.s("merchantId")));
            if (m == null) {
                return err(404, "no such merchant");
            }
            if (!d.signed(m, r)) {
                return err(BAD_SIGNATURE, "the merchant's signature does not match");
            }
            boolean first = d.approved.computeIfAbsent(r.user.id, k -> new HashSet<>()).add(m.id);
            return map("code", 200, "msg", first ? "approved" : "already approved", "data",
                    map("merchantId", m.id, "requestId", r.s("requestId")));
        });

        s.on("/api/v1/merchant/balance", false, r -> {
            Merchant m = d.merchants.get(String.valueOf(r.s("merchantId")));
            if (m == null) {
                return err(404, "no such merchant");
            }
            if (!d.approved(r.user, m)) {
                return err(NOT_APPROVED, "approve " + m.name + " first");
            }
            String symbol = r.s("token_symbol") == null ? "USDT" : r.s("token_symbol");
            if (Ledger.token(symbol) == null) {
                return err(Ledger.NO_SUCH_TOKEN, "no such token");
            }
            return ok(map("total_balance", s.ledger.balance(r.user.id, symbol).toPlainString(), "token_symbol", symbol,
                    "merchant_name", m.name));
        });
        s.on("/api/v1/merchant/deduct", false, r -> {
            Merchant m = d.merchants.get(String.valueOf(r.s("merchantId")));
            Map<String, Object> refused = d.refuse(m, r);
            if (refused != null) {
                return refused;
            }
            if (!r.user.id.equals(d.gameUsers.get(String.valueOf(r.s("appUserId")))) || !LUCKY_BEAR.equals(m.id)) {
                return err(404, "this player is not yours");
            }
            return d.pay(m, r);
        });
        s.on("/api/v1/merchant/getPayInfo", false, r -> {
            Merchant m = d.merchants.get(String.valueOf(r.s("merchantId")));
            Map<String, Object> refused = d.refuse(m, r);
            if (refused != null) {
                return refused;
            }
            if (!m.account.id.equals(r.s("recipientId"))) {
                return err(404, "no such recipient of " + m.name);
            }
            if (m.paid.contains(String.valueOf(r.s("transactionId")))) {
                return err(ALREADY_PAID, "this transaction is already paid");
            }
            try {
                Ledger.amount(r.s("amount"));
            } catch (Ledger.Refused e) {
                return e.answer();
            }
            return ok(map("merchant_name", m.name, "total_balance", s.ledger.balance(r.user.id, r.s("token_symbol")).toPlainString(),
                    "token_symbol", r.s("token_symbol"), "recipientNickName", m.account.nickName, "recipientUmiId", m.account.umiId));
        });
        s.on("/api/v1/merchant/pay", false, r -> {
            Merchant m = d.merchants.get(String.valueOf(r.s("merchantId")));
            Map<String, Object> refused = d.refuse(m, r);
            if (refused != null) {
                return refused;
            }
            if (!m.account.id.equals(r.s("recipientId"))) {
                return err(404, "no such recipient of " + m.name);
            }
            return d.pay(m, r);
        });

        s.on("/api/merchant/luckyBear/auth", false, r -> {
            d.approved.computeIfAbsent(r.user.id, k -> new HashSet<>()).add(LUCKY_BEAR);
            String appUserId = d.gameIds.computeIfAbsent(r.user.id, k -> {
                String id = "lb" + StubServer.randomHex(8);
                d.gameUsers.put(id, k);
                return id;
            });
            return ok(map("redirectUrl", s.base + "/game/lucky-bear/?merchantId=" + LUCKY_BEAR + "&appUserId=" + appUserId));
        });
        s.on("/game/lucky-bear/", true, r -> Dapps.page("Lucky Bear", "A plain stand-in page for the H5 game Lucky Bear (the "
                + "game and its server are not rebuilt). The game pays through "
                + "window.LumoWallet.pay({merchantId, transactionId, appUserId, amount, remark, timestamp, token_symbol, sign}), "
                + "signed by the game's server."));
    }

    /** Why a pay request may not go on: no such merchant, not signed by it, not approved by the user, unknown token; null when it may. */
    private Map<String, Object> refuse(Merchant m, StubServer.Req r) {
        if (m == null) {
            return err(404, "no such merchant");
        }
        if (!signed(m, r)) {
            return err(BAD_SIGNATURE, "the merchant's signature does not match");
        }
        if (!approved(r.user, m)) {
            return err(NOT_APPROVED, "approve " + m.name + " first");
        }
        return Ledger.token(String.valueOf(r.s("token_symbol"))) == null ? err(Ledger.NO_SUCH_TOKEN, "no such token") : null;
    }

    /** Pays the merchant once for its transaction: the wallet password, then the amount from the user to the merchant's account. */
    private Map<String, Object> pay(Merchant m, StubServer.Req r) {
        String transaction = r.s("transactionId");
        if (transaction == null || m.paid.contains(transaction)) {
            return err(ALREADY_PAID, "this transaction is already paid");
        }
        try {
            BigDecimal amount = Ledger.amount(r.s("amount"));
            srv.ledger.checkPassword(r.user.id, r.s("password_lock"));
            Ledger.Move move = srv.ledger.move(r.user.id, m.account.id, r.s("token_symbol"), null, amount, "merchantPay");
            move.extra.put("merchant_id", m.id);
            move.extra.put("merchant_name", m.name);
            move.extra.put("transaction_id", transaction);
            m.paid.add(transaction);
            srv.ledger.notifyMove(move, r.user.id);
            return map("code", 200, "msg", "paid", "data", map("transactionId", transaction, "tx_id", move.id,
                    "amount", amount.toPlainString(), "token_symbol", move.symbol,
                    "balance", srv.ledger.balance(r.user.id, move.symbol).toPlainString()));
        } catch (Ledger.Refused e) {
            return e.code == Ledger.WRONG_WALLET_PASSWORD ? err(WRONG_PASSWORD, e.getMessage()) : e.answer();
        }
    }

    private boolean approved(Store.User u, Merchant m) {
        return approved.getOrDefault(u.id, Set.of()).contains(m.id);
    }

    /** Whether the request's sign is the merchant's over its other fields. */
    private boolean signed(Merchant m, StubServer.Req r) {
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, Object> e : r.p.entrySet()) {
            fields.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        return String.valueOf(r.s("sign")).equalsIgnoreCase(sign(m.key, fields));
    }

    /** What the merchant's own server does with its key: signs the fields of a request it hands the app. */
    String signAs(String merchantId, Map<String, String> fields) {
        return sign(merchants.get(merchantId).key, fields);
    }

    private static String sign(String key, Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (e.getValue() == null || e.getValue().isEmpty() || e.getKey().equals("sign") || e.getKey().equals("password_lock")) {
                continue;
            }
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
