// Stands in for the app's backend: its in-memory accounts, sessions, codes, contacts and friend requests.
package stubserver;

import java.security.spec.KeySpec;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

final class Store {

    static final int PHONE_NOT_REGISTERED = 9200;
    static final int EMAIL_NOT_REGISTERED = 9201;
    static final int CODE_WRONG = 9300;
    static final int CODE_EXPIRED = 9301;
    static final long CODE_TTL = 10 * 60_000L;
    static final long KEY_TTL = 30 * 60_000L;
    static final long REQUEST_TTL = 7 * 24 * 3600_000L;

    static final class User {
        String id;
        String umiId;
        String countryCode = "";
        String cellphone = "";
        String email = "";
        String pwHash = "";
        String nickName = "";
        String icon = "";
        String sign = "";
        String locationId = "";
        String birthday = "";
        int sex;
        int umiIdIsModified;
        boolean boundWorld;
        String token;
        /** The public key the app's socket handshake sent (header pk). */
        String pk;
        long lastSeen;
        final Map<String, Object> settings = new LinkedHashMap<>();
        /** Others as this user sees them: friend or not, blocked, remark, tags, star, top, muted. */
        final Map<String, Contact> contacts = new LinkedHashMap<>();
        final List<Map<String, Object>> phoneBook = new ArrayList<>();
    }

    static final class Contact {
        boolean friend;
        boolean black;
        boolean receiveMsg = true;
        String remark = "";
        String description = "";
        int isStar;
        int isTop;
        List<String> tags = new ArrayList<>();
    }

    static final class Request {
        String id;
        String from;
        String to;
        String reqInfo = "";
        String rejectReason = "";
        List<String> tags;
        long added;
        long expires;
        long handled;
        /** 0 pending, 1 passed, 2 rejected. */
        int state;
        final Set<String> hiddenFor = new HashSet<>();
    }

    static final class Code {
        String code;
        long expires;
    }

    /** A securityKey: proof that a code check for one purpose passed. */
    static final class Key {
        String userId;
        String purpose;
        long expires;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    /** Tokens replaced by a newer sign-in of the same user. */
    final Set<String> kicked = new HashSet<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Key> keys = new HashMap<>();
    final List<Request> requests = new ArrayList<>();
    private int nextId = 100001;

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    static String phoneKey(String countryCode, String cellphone) {
        return digits(countryCode) + "-" + digits(cellphone);
    }

    static String emailKey(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }

    static String iso(long millis) {
        return millis <= 0 ? "" : Instant.ofEpochMilli(millis).toString();
    }

    User newUser() {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.umiId = "u" + u.id;
        for (String k : new String[]{"umiIdSearch", "cellphoneSearch", "visitMyContact", "addFriendsVerification",
                "recommendationMyCard", "receiveMsgNotice", "showMsgNoticeInformation", "bellReminderInApplication",
                "shakeReminderInApplication", "showMyBirthDay", "showBirthDayYear", "haveReadStatus"}) {
            u.settings.put(k, 1);
        }
        u.settings.put("receiveStranger", 1);
        u.settings.put("globalBell", "default");
        users.put(u.id, u);
        return u;
    }

    static int setting(User u, String name) {
        Object v = u.settings.get(name);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    /** The user whose phone key ("cc-number") or e-mail this is. */
    User byAccount(String account) {
        for (User u : users.values()) {
            if (account.equals(phoneKey(u.countryCode, u.cellphone)) || (!u.email.isEmpty() && account.equals(emailKey(u.email)))) {
                return u;
            }
        }
        return null;
    }

    /** Makes a 6-digit code for the account and shows it in the server log in place of an SMS or e-mail. */
    String sendCode(String account, String via, String purpose) {
        Code c = new Code();
        c.code = String.valueOf(100000 + StubServer.RANDOM.nextInt(900000));
        c.expires = System.currentTimeMillis() + CODE_TTL;
        codes.put(account, c);
        System.out.println("[stub-server] verification code " + c.code + " for " + account + " (" + purpose + ", " + via + ")");
        return c.code;
    }

    /** 0 when the code is the account's current one; a used code is gone when consume is set. */
    int checkCode(String account, String code, boolean consume) {
        Code c = codes.get(account);
        if (c == null || code == null || !c.code.equals(code.trim())) {
            return CODE_WRONG;
        }
        if (System.currentTimeMillis() > c.expires) {
            return CODE_EXPIRED;
        }
        if (consume) {
            codes.remove(account);
        }
        return 0;
    }

    String newKey(String userId, String purpose) {
        Key k = new Key();
        k.userId = userId;
        k.purpose = purpose;
        k.expires = System.currentTimeMillis() + KEY_TTL;
        String id = StubServer.randomHex(16);
        keys.put(id, k);
        return id;
    }

    boolean keyValid(String key, String userId, String purpose) {
        Key k = key == null ? null : keys.get(key);
        return k != null && k.userId.equals(userId) && k.purpose.equals(purpose) && System.currentTimeMillis() <= k.expires;
    }

    static String hash(String password) {
        byte[] salt = new byte[16];
        StubServer.RANDOM.nextBytes(salt);
        return Base64.getEncoder().encodeToString(salt) + ":" + pbkdf2(password, salt);
    }

    static boolean matches(String stored, String password) {
        int colon = stored.indexOf(':');
        return colon > 0 && pbkdf2(password, Base64.getDecoder().decode(stored.substring(0, colon))).equals(stored.substring(colon + 1));
    }

    private static String pbkdf2(String password, byte[] salt) {
        try {
            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 20000, 256);
            return Base64.getEncoder().encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The owner's entry for target, made when missing. */
    static Contact contact(User owner, String targetId) {
        return owner.contacts.computeIfAbsent(targetId, k -> new Contact());
    }

    static boolean isFriend(User owner, String targetId) {
        Contact c = owner.contacts.get(targetId);
        return c != null && c.friend;
    }

    static boolean blocks(User owner, String targetId) {
        Contact c = owner.contacts.get(targetId);
        return c != null && c.black;
    }

    static boolean expired(Request q) {
        return q.state == 0 && System.currentTimeMillis() >= q.expires;
    }

    /** The newest open request from one user to another. */
    Request pending(String from, String to) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            Request q = requests.get(i);
            if (q.from.equals(from) && q.to.equals(to) && q.state == 0 && !expired(q)) {
                return q;
            }
        }
        return null;
    }

    Request request(String id) {
        for (Request q : requests) {
            if (q.id.equals(id)) {
                return q;
            }
        }
        return null;
    }

    /** Removes the account and every trace others hold of it. */
    void delete(User u) {
        users.remove(u.id);
        tokens.values().removeIf(u.id::equals);
        for (User other : users.values()) {
            other.contacts.remove(u.id);
        }
        for (Iterator<Request> it = requests.iterator(); it.hasNext(); ) {
            Request q = it.next();
            if (q.from.equals(u.id) || q.to.equals(u.id)) {
                it.remove();
            }
        }
    }

    static String initial(String name) {
        String n = name == null ? "" : name.trim().toUpperCase();
        return !n.isEmpty() && n.charAt(0) >= 'A' && n.charAt(0) <= 'Z' ? n.substring(0, 1) : "#";
    }
}
