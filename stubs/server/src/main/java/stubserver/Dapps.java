// Stands in for the app's backend: the DApp accounts a user binds (dapp/bind, list, unBind), their daily sign-in (signin/getToday, dateList, history) and the "My apps" entries of the online config with the mini-app pages it serves, and a stand-in page for the DApp site (init/v2/domain's dapp).
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A day is a UTC date of the server's clock ({@link StubServer#now()}, which a test moves on with
 * {@link StubServer#passDays}). Opening the sign-in screen (signin/getToday) signs each bound account in for that day, once.
 */
final class Dapps {

    static final DateTimeFormatter STRIP_DAY = DateTimeFormatter.ofPattern("dd/MM");

    private static final class Account {
        String id;
        String userName;
        String addr;
        long added;
    }

    /** One day's sign-in: the accounts bound then, by id, each with its name and whether it signed in. */
    private static final class Day {
        final Map<String, Object[]> accounts = new LinkedHashMap<>();

        int signed() {
            int n = 0;
            for (Object[] a : accounts.values()) {
                n += Boolean.TRUE.equals(a[1]) ? 1 : 0;
            }
            return n;
        }
    }

    private static final class Mine {
        final List<Account> accounts = new ArrayList<>();
        final TreeMap<LocalDate, Day> days = new TreeMap<>();
    }

    private final StubServer srv;
    private final Map<String, Mine> users = new HashMap<>();
    private int nextAccount = 1;

    private Dapps(StubServer srv) {
        this.srv = srv;
    }

    static void register(StubServer s) {
        Dapps d = new Dapps(s);

        s.on("/api/dapp/bind", false, r -> {
            String name = r.s("username"), addr = r.s("addr");
            if (name == null || addr == null) {
                return err(400, "username and address are required");
            }
            Mine m = d.mine(r.user);
            for (Account a : m.accounts) {
                if (a.userName.equalsIgnoreCase(name)) {
                    return err(409, "this DApp account is already bound");
                }
            }
            Account a = new Account();
            a.id = "da" + d.nextAccount++;
            a.userName = name;
            a.addr = addr;
            a.added = s.now();
            m.accounts.add(a);
            return ok();
        });
        s.on("/api/dapp/list", false, r -> {
            List<Account> all = d.mine(r.user).accounts;
            List<Map<String, Object>> out = new ArrayList<>();
            for (Account a : page(all, r)) {
                out.add(map("dAppUserId", a.id, "userName", a.userName, "address", a.addr, "avatar", "",
                        "create_time", a.added, "addDate", a.added, "status", 1));
            }
            return ok(out);
        });
        s.on("/api/dapp/unBind", false, r -> {
            boolean removed = d.mine(r.user).accounts.removeIf(a -> a.id.equals(r.s("dAppUserId")));
            return removed ? ok() : err(404, "no such bound DApp account");
        });

        s.on("/api/signin/getToday", false, r -> {
            Mine m = d.mine(r.user);
            Day today = m.days.computeIfAbsent(d.today(), k -> new Day());
            for (Account a : m.accounts) {
                today.accounts.put(a.id, new Object[]{a.userName, true});
            }
            return ok(map("title", "Daily sign-in", "content", m.accounts.isEmpty()
                            ? "Bind a DApp account to sign in every day"
                            : "Signed in today: " + today.signed() + " of " + today.accounts.size() + " accounts",
                    "list", accounts(m.accounts.isEmpty() ? new Day() : today)));
        });
        s.on("/api/signin/dateList", false, r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<LocalDate, Day> e : d.mine(r.user).days.descendingMap().entrySet()) {
                if (!e.getValue().accounts.isEmpty()) {
                    rows.add(map("date", e.getKey().toString(), "completeCount", e.getValue().signed(), "total", e.getValue().accounts.size()));
                }
            }
            return ok(map("list", page(rows, r)));
        });
        s.on("/api/signin/history", false, r -> {
            LocalDate date;
            try {
                date = LocalDate.parse(String.valueOf(r.s("dateStr")));
            } catch (RuntimeException e) {
                return err(400, "dateStr must be a date such as 2026-01-31");
            }
            Day day = d.mine(r.user).days.get(date);
            return ok(map("list", accounts(day == null ? new Day() : day)));
        });

        // The online config (Account) gains what this area serves: the "My apps" entries and the sign-in strip of "me".
        StubServer.Route config = s.routes.get("/api/init/getOnlineConfig");
        s.on("/api/init/getOnlineConfig", true, r -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> answer = (Map<String, Object>) config.handle(r);
            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) answer.get("data");
            data.put("linkConfig", d.links());
            String token = r.h.apply("token");
            Store.User u = token == null ? null : s.store.users.get(s.store.tokens.get(token));
            data.put("signinHistory", u == null ? new ArrayList<>() : d.strip(u));
            return answer;
        });
        s.on("/apps/converter", true, r -> page("Unit Converter", "A mini-app of the replacement server: a plain stand-in page."));
        s.on("/apps/partner", true, r -> page("Partner Shop", "A partner mini-app of the replacement server, opened with the "
                + "app's partner sign-in parameters: a plain stand-in page."));
        s.on("/dapp", true, r -> page("DApp", "A plain stand-in page for the DApp site, an outside web site that is not rebuilt here."));
    }

    private Mine mine(Store.User u) {
        return users.computeIfAbsent(u.id, k -> new Mine());
    }

    private LocalDate today() {
        return Instant.ofEpochMilli(srv.now()).atZone(ZoneOffset.UTC).toLocalDate();
    }

    /** The entries of "My apps": partnerType 0 opens the page as is, 1 with the partner sign-in, 2 is the game (merchant/luckyBear/auth). */
    private List<Map<String, Object>> links() {
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(map("partnerType", 0, "name", "Unit Converter", "logo", "", "url", srv.base + "/apps/converter"));
        out.add(map("partnerType", 1, "name", "Partner Shop", "logo", "", "url", srv.base + "/apps/partner"));
        out.add(map("partnerType", 2, "name", "Lucky Bear", "logo", "", "url", ""));
        return out;
    }

    /** The sign-in strip: the three days before today (dateType 1), today (2) and tomorrow (3), each done/total; none before a first bind. */
    private List<Map<String, Object>> strip(Store.User u) {
        Mine m = mine(u);
        List<Map<String, Object>> out = new ArrayList<>();
        if (m.accounts.isEmpty() && m.days.isEmpty()) {
            return out;
        }
        LocalDate today = today();
        for (int i = -3; i <= 1; i++) {
            LocalDate day = today.plusDays(i);
            Day rec = m.days.get(day);
            int total = rec == null || i > 0 ? m.accounts.size() : rec.accounts.size();
            out.add(map("date", day.format(STRIP_DAY), "completeCount", rec == null || i > 0 ? 0 : rec.signed(), "total", total,
                    "dateType", i < 0 ? 1 : i == 0 ? 2 : 3));
        }
        return out;
    }

    private static List<Map<String, Object>> accounts(Day day) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] a : day.accounts.values()) {
            out.add(map("username", a[0], "signin", a[1]));
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, StubServer.Req r) {
        int page = Math.max(1, r.i("page", 1)), limit = Math.max(1, r.i("limit", 20));
        int from = Math.min(all.size(), (page - 1) * limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
    }
}
