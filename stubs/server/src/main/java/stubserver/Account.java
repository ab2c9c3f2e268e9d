// Stands in for the app's backend: start-up, account, profile and web-login endpoints.
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class Account {

    static final int NO_PASSWORD = 9302;
    static final int WRONG_PASSWORD = 9303;
    static final int ACCOUNT_TAKEN = 9304;
    static final int KEY_INVALID = 9305;
    static final int CAPTCHA_MISSING = 9306;
    static final int ID_TAKEN = 9307;

    /** Web-login QR sessions by uuid: state 0 shown, 1 scanned, 2 signed in, 3 cancelled, 4 signed out. */
    private static final class Web {
        int state;
        String userId;
        String token;
        String talkInfo;
    }

    private Account() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        Map<String, Web> web = new HashMap<>();
        Map<String, String> worldNonces = new HashMap<>();

        s.on("/api/init/v2/domain", true, r -> {
            String b = s.base;
            return map("code", 200, "msg", "success", "passport", b, "process", b, "message", s.chat.url,
                    "baseUrl", b, "webUrl", b + "/web", "moment", b, "invite", b + "/invite", "wallet", b, "dapp", b + "/dapp",
                    "meetingInvite", b + "/meeting", "webApp", b + "/weblogin", "channelUrl", b);
        });
        s.on("/api/init/getPublicKey", true, r -> ok(map("pubKey", StubServer.PUBLIC_PEM, "version", "1")));
        s.on("/api/init/getOnlineConfig", true, r -> ok(map("backgroundImage", new ArrayList<>(), "linkConfig", new ArrayList<>(),
                "banners", new ArrayList<>(), "signinHistory", new ArrayList<>(), "is_bu", 0, "server", true)));
        s.on("/api/init/isForceUpgrade", true, r -> {
            String mine = r.h.apply("app-version");
            String latest = s.latestVersion;
            boolean newer = latest != null && (mine == null || compareVersions(latest, mine) > 0);
            return map("code", 200, "msg", "success", "version", newer ? latest : mine, "url", s.base + "/download",
                    "force_update", newer && s.forceUpgrade ? 1 : 0, "has_new_version", newer);
        });
        // Whether the caller is in mainland China (code 200 says it is): this stand-in places every client outside it.
        s.on("/api/init/isChineseMainland", true, r -> err(201, "not in the mainland"));
        // The package the update check points to: the published version's download (its bytes stand in for an APK).
        s.on("/download", true, r -> "package of version " + s.latestVersion);
        s.on("/api/device/heartbeat", false, r -> {
            r.user.lastSeen = System.currentTimeMillis();
            return ok(map("heartbeatSeconds", 60, "offlineAfterSeconds", 180, "serverTime", r.user.lastSeen));
        });

        s.on("/api/sendSms", true, r -> {
            String phone = Store.digits(r.s("cellphone"));
            if (phone.isEmpty() || Store.digits(r.s("countryCode")).isEmpty()) {
                return err(400, "country code and phone number are required");
            }
            String account = Store.phoneKey(r.s("countryCode"), phone);
            if ("resetLoginPassword".equals(r.s("type")) && st.byAccount(account) == null) {
                return err(Store.PHONE_NOT_REGISTERED, "this phone number is not registered");
            }
            st.sendCode(account, "SMS", r.s("type"));
            return ok();
        });
        s.on("/api/sendEmail", true, r -> {
            String email = r.s("email");
            if (r.s("lot_number") == null || r.s("captcha_output") == null || r.s("pass_token") == null) {
                return err(CAPTCHA_MISSING, "please complete the captcha");
            }
            if (email == null || !email.contains("@")) {
                return err(400, "invalid e-mail address");
            }
            if ("resetLoginPassword".equals(r.s("type")) && st.byAccount(Store.emailKey(email)) == null) {
                return err(Store.EMAIL_NOT_REGISTERED, "this e-mail is not bound to an account");
            }
            st.sendCode(Store.emailKey(email), "e-mail", r.s("type"));
            return ok();
        });
        s.on("/api/sendLoginEmail", true, r -> {
            String account = Store.phoneKey(r.s("countryCode"), r.s("cellphone"));
            Store.User u = st.byAccount(account);
            if (u == null) {
                return err(Store.PHONE_NOT_REGISTERED, "this phone number is not registered");
            }
            if (u.email.isEmpty()) {
                return err(400, "no e-mail is bound to this account");
            }
            st.sendCode(account, "e-mail to " + u.email, "login");
            return map("code", 200, "msg", "a verification code was sent to " + u.email);
        });
        s.on("/api/verifyEmail", true, r -> codeResult(st.checkCode(Store.emailKey(r.s("email")), r.s("authCode"), false)));

        s.on("/api/login/login", true, r -> {
            boolean byEmail = r.s("email") != null;
            if (!byEmail && (r.s("cellphone") == null || r.s("countryCode") == null)) {
                return err(400, "phone number or e-mail is required");
            }
            String account = byEmail ? Store.emailKey(r.s("email")) : Store.phoneKey(r.s("countryCode"), r.s("cellphone"));
            Store.User u = st.byAccount(account);
            String password = null;
            int isRegister = 0;
            if (r.s("authCode") != null) {
                int c = st.checkCode(account, r.s("authCode"), true);
                if (c != 0) {
                    return codeResult(c);
                }
                if (u == null) {
                    u = st.newUser();
                    if (byEmail) {
                        u.email = r.s("email");
                    } else {
                        u.countryCode = Store.digits(r.s("countryCode"));
                        u.cellphone = Store.digits(r.s("cellphone"));
                    }
                    isRegister = 1;
                }
            } else if (r.s("password") != null) {
                if (u == null) {
                    return err(byEmail ? Store.EMAIL_NOT_REGISTERED : Store.PHONE_NOT_REGISTERED, "this account is not registered");
                }
                if (u.pwHash.isEmpty()) {
                    return err(NO_PASSWORD, "no password is set, please sign in with a verification code");
                }
                password = StubServer.decrypt(r.s("password"));
                if (password == null || !Store.matches(u.pwHash, password)) {
                    return err(WRONG_PASSWORD, "wrong password");
                }
            } else {
                return err(400, "password or verification code is required");
            }
            signIn(s, u);
            // The app keeps this field: empty sends it to set a password, and the delete-account dialog compares
            // the typed password with it, so a password sign-in gets the password back and a code sign-in the hash.
            Map<String, Object> data = profile(u);
            data.put("token", u.token);
            data.put("password", password != null ? password : u.pwHash);
            data.put("isRegister", isRegister);
            return ok(data);
        });
        s.on("/api/login/setPassword", false, r -> {
            String password = r.s("password") == null ? null : StubServer.decrypt(r.s("password"));
            if (password == null || password.isEmpty()) {
                return err(400, "invalid password");
            }
            r.user.pwHash = Store.hash(password);
            return ok();
        });
        // Signing out of a session that has already ended is no error.
        s.on("/api/login/exitLogin", true, r -> {
            String token = r.h.apply("token");
            Store.User u = token == null ? null : st.users.get(st.tokens.remove(token));
            if (u != null) {
                u.token = null;
                s.chat.forget(u.id);
            }
            return ok();
        });
        s.on("/api/userInfo/delete", false, r -> {
            s.chat.forget(r.user.id);
            st.delete(r.user);
            return ok();
        });

        s.on("/api/password/forgetPassword", true, r -> {
            if (r.s("lot_number") == null || r.s("captcha_output") == null || r.s("pass_token") == null) {
                return err(CAPTCHA_MISSING, "please complete the captcha");
            }
            boolean byEmail = "2".equals(r.s("method"));
            String account = byEmail ? Store.emailKey(r.s("email")) : Store.phoneKey(r.s("countryCode"), r.s("cellphone"));
            Store.User u = st.byAccount(account);
            if (u == null) {
                return err(byEmail ? Store.EMAIL_NOT_REGISTERED : Store.PHONE_NOT_REGISTERED, "this account is not registered");
            }
            st.sendCode(account, byEmail ? "e-mail" : "SMS", "resetLoginPassword");
            return ok(map("userId", u.id));
        });
        s.on("/api/password/verifyCode", true, r -> {
            boolean byEmail = "2".equals(r.s("method"));
            String account = byEmail ? Store.emailKey(r.s("email")) : Store.phoneKey(r.s("countryCode"), r.s("cellphone"));
            Store.User u = st.byAccount(account);
            if (u == null || (r.s("uid") != null && !r.s("uid").equals(u.id))) {
                return err(byEmail ? Store.EMAIL_NOT_REGISTERED : Store.PHONE_NOT_REGISTERED, "this account is not registered");
            }
            int c = st.checkCode(account, r.s("authCode"), true);
            return c != 0 ? codeResult(c) : ok(map("userId", u.id, "securityKey", st.newKey(u.id, "password")));
        });
        s.on("/api/password/modifyPassword", true, r -> {
            if (!st.keyValid(r.s("securityKey"), r.s("uid"), "password")) {
                return err(KEY_INVALID, "the verification has expired, please start again");
            }
            String password = r.s("password") == null ? null : StubServer.decrypt(r.s("password"));
            if (password == null || password.isEmpty()) {
                return err(400, "invalid password");
            }
            st.keys.remove(r.s("securityKey"));
            st.users.get(r.s("uid")).pwHash = Store.hash(password);
            return ok();
        });

        s.on("/api/accountAndSecurity/verifyMobile", false, r -> {
            String account = Store.phoneKey(r.s("countryCode"), r.s("cellphone"));
            if (Store.digits(r.s("cellphone")).isEmpty()) {
                return err(400, "phone number is required");
            }
            if (st.byAccount(account) != null) {
                return err(ACCOUNT_TAKEN, "this phone number is already bound to an account");
            }
            return ok(map("securityKey", st.newKey(r.user.id, "phone " + account)));
        });
        s.on("/api/accountAndSecurity/modifyMobile", false, r -> {
            String account = Store.phoneKey(r.s("countryCode"), r.s("cellphone"));
            if (!st.keyValid(r.s("securityKey"), r.user.id, "phone " + account)) {
                return err(KEY_INVALID, "the verification has expired, please start again");
            }
            if (st.byAccount(account) != null) {
                return err(ACCOUNT_TAKEN, "this phone number is already bound to an account");
            }
            int c = st.checkCode(account, r.s("authCode"), true);
            if (c != 0) {
                return codeResult(c);
            }
            st.keys.remove(r.s("securityKey"));
            r.user.countryCode = Store.digits(r.s("countryCode"));
            r.user.cellphone = Store.digits(r.s("cellphone"));
            return ok();
        });
        s.on("/api/accountAndSecurity/verifyEmail", false, r -> {
            String email = r.s("email");
            if (email == null || !email.contains("@")) {
                return err(400, "invalid e-mail address");
            }
            if (st.byAccount(Store.emailKey(email)) != null) {
                return err(ACCOUNT_TAKEN, "this e-mail is already bound to an account");
            }
            return ok(map("securityKey", st.newKey(r.user.id, "email " + Store.emailKey(email))));
        });
        s.on("/api/accountAndSecurity/modifyEmail", false, r -> {
            String account = Store.emailKey(r.s("email"));
            if (!st.keyValid(r.s("securityKey"), r.user.id, "email " + account)) {
                return err(KEY_INVALID, "the verification has expired, please start again");
            }
            if (st.byAccount(account) != null) {
                return err(ACCOUNT_TAKEN, "this e-mail is already bound to an account");
            }
            String old = Store.emailKey(r.user.email);
            if (!old.isEmpty() && st.checkCode(old, r.s("oldEmailAuthCode"), false) != 0) {
                return err(Store.CODE_WRONG, "the code of your current e-mail is wrong or expired");
            }
            int c = st.checkCode(account, r.s("authCode"), true);
            if (c != 0) {
                return codeResult(c);
            }
            st.codes.remove(old);
            st.keys.remove(r.s("securityKey"));
            r.user.email = r.s("email");
            return ok();
        });

        s.on("/api/userInfo/getUserInfo", false, r -> ok(profile(r.user)));
        s.on("/api/personalInformation/modifyNickName", false, r -> {
            if (r.s("nickName") == null) {
                return err(400, "nickname must not be empty");
            }
            r.user.nickName = r.s("nickName");
            return ok();
        });
        s.on("/api/personalInformation/modifyIcon", false, r -> {
            if (r.s("icon") == null) {
                return err(400, "icon must not be empty");
            }
            r.user.icon = r.s("icon");
            return ok();
        });
        s.on("/api/personalInformation/modifyUMiId", false, r -> {
            String id = r.s("umiId");
            if (r.user.umiIdIsModified == 1) {
                return err(400, "the ID can be changed only once");
            }
            if (id == null || id.length() < 2) {
                return err(400, "the ID must have at least 2 characters");
            }
            for (Store.User u : st.users.values()) {
                if (u != r.user && u.umiId.equalsIgnoreCase(id)) {
                    return err(ID_TAKEN, "this ID is already taken");
                }
            }
            r.user.umiId = id;
            r.user.umiIdIsModified = 1;
            return ok();
        });
        s.on("/api/personalInformation/modify", false, r -> {
            if (r.p.containsKey("sign")) {
                r.user.sign = String.valueOf(r.p.get("sign"));
            }
            if (r.p.containsKey("locationId")) {
                r.user.locationId = String.valueOf(r.p.get("locationId"));
            }
            if (r.p.containsKey("birthday")) {
                r.user.birthday = String.valueOf(r.p.get("birthday"));
            }
            if (r.p.containsKey("sex")) {
                r.user.sex = r.i("sex", r.user.sex);
            }
            return ok();
        });
        s.on("/api/applicationSetting/privacy/modifyAccountSettings", false, r -> {
            if (r.s("field") == null || r.s("type") == null) {
                return err(400, "field and value are required");
            }
            r.user.settings.put(r.s("field"), r.i("type", 0));
            return ok();
        });

        s.on("/api/world_id/auth", false, r -> {
            String nonce = StubServer.randomHex(16);
            long now = System.currentTimeMillis() / 1000;
            worldNonces.put(nonce, r.user.id);
            return ok(map("userid", r.user.id, "app_id", "app_stub", "rp_id", "rp_stub", "nonce", nonce,
                    "sig", StubServer.randomHex(32), "auth_url", s.base + "/worldid/verify?nonce=" + nonce,
                    "createdAt", now, "expiresAt", now + 600));
        });
        // The page the verification link opens: visiting it completes the proof for that user.
        s.on("/worldid/verify", true, r -> {
            Store.User u = st.users.get(worldNonces.remove(String.valueOf(r.s("nonce"))));
            if (u == null) {
                return "<html><body>This verification link is not valid.</body></html>";
            }
            u.boundWorld = true;
            return "<html><body>World ID verified for " + u.umiId + ".</body></html>";
        });

        // Web side of the QR login: the page asks for a code, then polls its state.
        s.on("/web/qr", true, r -> {
            String uuid = StubServer.randomHex(16);
            web.put(uuid, new Web());
            return ok(map("uuid", uuid, "qr", s.base + "/weblogin/" + uuid));
        });
        s.on("/web/state", true, r -> {
            Web w = web.get(String.valueOf(r.s("uuid")));
            return w == null ? err(404, "unknown QR code") : ok(map("state", w.state, "userId", w.userId, "token", w.token, "talkInfo", w.talkInfo));
        });
        s.on("/web/logout", true, r -> {
            Web w = web.get(String.valueOf(r.s("uuid")));
            if (w == null || w.state != 2) {
                return err(404, "not signed in");
            }
            w.state = 4;
            Store.User u = st.users.get(w.userId);
            if (u != null) {
                s.chat.system(u, u.id, map("type", "WebLogout"));
                s.chat.push(u.id, "common_sock_push", map("type", "WebLoginState", "state", 0));
            }
            return ok();
        });
        s.on("/api/authWebLogin/scan", false, r -> {
            Web w = web.get(String.valueOf(r.s("uuid")));
            if (w == null || w.state != 0) {
                return err(404, "this QR code has expired, please refresh it");
            }
            w.state = 1;
            w.userId = r.user.id;
            return ok();
        });
        s.on("/api/authWebLogin/auth", false, r -> {
            Web w = web.get(String.valueOf(r.s("uuid")));
            if (w == null || w.state != 1 || !r.user.id.equals(w.userId)) {
                return err(404, "this QR code has expired, please scan again");
            }
            for (Web other : web.values()) {
                if (other.state == 2 && r.user.id.equals(other.userId)) {
                    other.state = 4;
                }
            }
            w.state = 2;
            w.token = StubServer.randomHex(16);
            w.talkInfo = r.s("talkInfo");
            s.chat.push(r.user.id, "common_sock_push", map("type", "WebLoginState", "state", 1));
            return ok();
        });
        s.on("/api/authWebLogin/cancel", false, r -> {
            Web w = web.get(String.valueOf(r.s("uuid")));
            if (w != null && r.user.id.equals(w.userId) && w.state < 2) {
                w.state = 3;
            }
            return ok();
        });
        s.on("/api/authWebLogin/kickoff", false, r -> {
            for (Web w : web.values()) {
                if (w.state == 2 && r.user.id.equals(w.userId)) {
                    w.state = 4;
                }
            }
            s.chat.push(r.user.id, "common_sock_push", map("type", "WebLoginState", "state", 0));
            return ok();
        });
    }

    /** A new session token; the older session is kicked out (9400 "kicked" over REST, kickout on its socket). */
    static void signIn(StubServer s, Store.User u) {
        if (u.token != null) {
            s.store.tokens.remove(u.token);
            s.store.kicked.add(u.token);
            s.chat.kick(u.id);
        }
        u.token = StubServer.randomHex(24);
        s.store.tokens.put(u.token, u.id);
    }

    /** The user fields of LoginBean and UserInfoModel. */
    static Map<String, Object> profile(Store.User u) {
        return map("userId", u.id, "umiId", u.umiId, "countryCode", u.countryCode, "cellphone", u.cellphone,
                "verifyEmail", u.email, "nickName", u.nickName, "icon", u.icon, "sign", u.sign, "sex", u.sex,
                "locationId", u.locationId, "birthday", u.birthday, "starLevel", 0, "umiIdIsModified", u.umiIdIsModified,
                "isBoundWorld", u.boundWorld, "user_wallet", map(), "personalSettings", u.settings,
                "personalise", map("sign", u.sign, "locationId", u.locationId, "sex", String.valueOf(u.sex), "birthday", u.birthday));
    }

    static Map<String, Object> codeResult(int check) {
        return check == 0 ? ok() : err(check, check == Store.CODE_EXPIRED ? "the verification code has expired" : "wrong verification code");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        String d = i < parts.length ? Store.digits(parts[i]) : "";
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }
}
