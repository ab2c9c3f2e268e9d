// Stands in for the app's backend: merchants of the server's own (merchant/auth/getMerchant, approve), the H5 game's login (merchant/luckyBear/auth) with a plain stand-in page for the game, and pays to merchants (v1/merchant/...).
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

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
 * deep link's approve, or the game's login for the game), and only then can pay it.
 */
final class Merchants {

    static final String LUCKY_BEAR = "80001";
    static final String BOOKSHOP = "80002";
    static final int BAD_SIGNATURE = 403;
    static final int NOT_APPROVED = 412;

    private static final class Merchant {
        String id;
        String name;
        String key;
        String callbackUrl;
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
        merchants.put(id, m);
    }

    static void register(StubServer s) {
        Merchants d = new Merchants(s);
        d.merchant(LUCKY_BEAR, "Lucky Bear", "luckybear://lumo/result");
        d.merchant(BOOKSHOP, "Corner Bookshop", "cornerbookshop://lumo/result");
        s.merchants = d;

        s.on("/api/merchant/auth/getMerchant", false, r -> {
            Merchant m = d.merchants.get(String.valueOf(r.s("merchantId")));
            if (m == null) {
                return err(404, "no such merchant");
            }
            return ok(map("merchantId", m.id, "name", m.name, "logo", "", "callbackUrl", m.callbackUrl,
                    "approved", d.approved(r.user, m)));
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
                + "game and its server are not rebuilt). Player " + r.s("appUserId") + "; the game pays through "
                + "window.LumoWallet.pay({merchantId, transactionId, appUserId, amount, remark, timestamp, token_symbol, sign}), "
                + "signed by the game's server."));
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
