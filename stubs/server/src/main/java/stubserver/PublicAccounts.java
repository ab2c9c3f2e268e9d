// Stands in for the app's backend: public accounts and their articles (the server's own content, made in memory at start); users follow, read, like and share them.
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The accounts and articles are the server's content, not users' data; what users do with them (follows, likes,
 * shares, reads) is counted for real. Every article is also served as a plain HTML page at its link.
 */
final class PublicAccounts {

    /** The codes the app reads as "this account is unavailable" and "no such article". */
    static final int NO_ACCOUNT = 704;
    static final int NO_ARTICLE = 404;

    private static final class Account {
        String id;
        String name;
        String introduction;
        String company;
        String location;
        int type;
        int shares;
        final Set<String> followers = new LinkedHashSet<>();
        final List<Article> articles = new ArrayList<>();
    }

    private static final class Article {
        String id;
        Account account;
        String title;
        String summary;
        String content;
        long created;
        int reads;
        int shares;
        final Set<String> likes = new LinkedHashSet<>();
    }

    private static final Map<StubServer, PublicAccounts> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final String base;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Article> articles = new LinkedHashMap<>();

    private PublicAccounts(String base) {
        this.base = base;
    }

    private Account account(String name, String introduction, String company, String location, int type) {
        Account a = new Account();
        a.id = "pa" + (accounts.size() + 1);
        a.name = name;
        a.introduction = introduction;
        a.company = company;
        a.location = location;
        a.type = type;
        accounts.put(a.id, a);
        return a;
    }

    private void article(Account a, long created, String title, String summary, String... paragraphs) {
        Article t = new Article();
        t.id = "ar" + (articles.size() + 1);
        t.account = a;
        t.title = title;
        t.summary = summary;
        t.created = created;
        StringBuilder html = new StringBuilder();
        for (String p : paragraphs) {
            html.append("<p>").append(p).append("</p>");
        }
        t.content = html.toString();
        a.articles.add(0, t);
        articles.put(t.id, t);
    }

    /** The content the server starts with. */
    private void seed() {
        long hour = 3_600_000L, now = System.currentTimeMillis();
        Account city = account("City Daily", "News from around the city, every morning.", "City Daily Media Ltd", "London", 1);
        Account kitchen = account("Green Kitchen", "Simple vegetarian recipes for busy weeks.", "", "Bristol", 0);
        Account travel = account("Travel Notes", "Slow travel, one town at a time.", "", "Edinburgh", 0);
        Account tech = account("Tech Weekly", "The week in apps and gadgets, briefly.", "Weekly Press Co", "Manchester", 1);
        account("Book Corner", "A reading club that is just getting started.", "", "Oxford", 0);
        article(city, now - 30 * hour, "New cycle lanes open", "Three new lanes link the river to the park.",
                "Three protected cycle lanes opened this week.", "The council plans two more before winter.");
        article(kitchen, now - 20 * hour, "Lentil soup in 20 minutes", "A warming soup from the store cupboard.",
                "Fry an onion, add red lentils, stock and cumin.", "Simmer for fifteen minutes and blend.");
        article(travel, now - 12 * hour, "A weekend in the Highlands", "Lochs, trains and a very old castle.",
                "The train north is half the journey's charm.");
        article(tech, now - 6 * hour, "Phones that last", "Why repairable phones are back.",
                "Swappable batteries return to several new models.");
        article(city, now - 2 * hour, "Night market returns", "Food stalls fill the square on Fridays again.",
                "Forty stalls are back on the square every Friday evening.");
    }

    private static int page(StubServer.Req r, String k) {
        return Math.max(0, r.i(k, 0));
    }

    private static <T> List<T> slice(List<T> all, int page, int limit) {
        int from = Math.min(all.size(), page * limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    private Map<String, Object> entry(Account a) {
        return map("accountId", a.id, "name", a.name, "logo", "", "introduction", a.introduction, "isPublic", 0);
    }

    private String link(Article t) {
        return base + "/article/" + t.id;
    }

    private static Map<String, Object> card(Article t) {
        return map("accountId", t.account.id, "articleId", t.id, "author", t.account.name, "cover", "",
                "createDate", t.created, "updateDate", t.created, "isPublic", 0, "likeNum", t.likes.size(),
                "readNum", t.reads, "shareNum", t.shares, "summary", t.summary, "title", t.title, "logo", "",
                "publicAccountName", t.account.name);
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private List<Article> newestFirst() {
        List<Article> all = new ArrayList<>(articles.values());
        all.sort(Comparator.comparingLong((Article t) -> t.created).reversed());
        return all;
    }

    static PublicAccounts of(StubServer s) {
        return INSTANCES.get(s);
    }

    /**
     * The account of this name publishes a new article (served at its link at once); its id and its followers, or null
     * when there is no such account.
     */
    Object[] publish(StubServer s, long created, String accountName, String title, String summary, String... paragraphs) {
        for (Account a : accounts.values()) {
            if (a.name.equals(accountName)) {
                article(a, created, title, summary, paragraphs);
                serve(s, a.articles.get(0));
                return new Object[]{a.id, new ArrayList<>(a.followers)};
            }
        }
        return null;
    }

    /** The name of the account with this id, or null. */
    String name(String accountId) {
        Account a = accounts.get(accountId);
        return a == null ? null : a.name;
    }

    private static void serve(StubServer s, Article t) {
        s.on("/article/" + t.id, true, r -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + html(t.title) + "</title></head><body><h1>" + html(t.title) + "</h1><p>" + html(t.account.name)
                + "</p>" + t.content + "</body></html>");
    }

    static void register(StubServer s) {
        PublicAccounts p = new PublicAccounts(s.base);
        p.seed();
        INSTANCES.put(s, p);

        // Hot accounts (most followed first, at most four) and all articles, newest first, page by page.
        s.on("/api/publicAccount/recommend", false, r -> {
            List<Account> hot = new ArrayList<>(p.accounts.values());
            hot.sort(Comparator.comparingInt((Account a) -> -a.followers.size()));
            List<Object> hotAccounts = new ArrayList<>(), list = new ArrayList<>();
            for (Account a : hot.subList(0, Math.min(4, hot.size()))) {
                hotAccounts.add(p.entry(a));
            }
            for (Article t : slice(p.newestFirst(), page(r, "page"), Math.max(1, r.i("limit", 20)))) {
                list.add(card(t));
            }
            return ok(map("hotAccounts", hotAccounts, "list", list));
        });

        s.on("/api/publicAccount/list", false, r -> {
            List<Object> list = new ArrayList<>();
            List<Account> all = new ArrayList<>(p.accounts.values());
            for (Account a : r.p.containsKey("page") ? slice(all, page(r, "page"), Math.max(1, r.i("limit", 20))) : all) {
                list.add(p.entry(a));
            }
            return ok(list);
        });

        // By name (any part, any case) or by exact account id.
        s.on("/api/publicAccount/search", false, r -> {
            String key = r.s("account");
            if (key == null) {
                return err(400, "enter a name to search for");
            }
            List<Object> list = new ArrayList<>();
            for (Account a : p.accounts.values()) {
                if (a.id.equals(key) || a.name.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) {
                    list.add(p.entry(a));
                }
            }
            return ok(list);
        });

        // The account and one page (20) of its articles, newest first; isFocus says whether the caller follows it.
        s.on("/api/publicAccount/details", false, r -> {
            Account a = p.accounts.get(String.valueOf(r.s("accountId")));
            if (a == null) {
                return err(NO_ACCOUNT, "This public account does not exist");
            }
            List<Object> list = new ArrayList<>();
            for (Article t : slice(a.articles, page(r, "page"), 20)) {
                list.add(map("articleId", t.id, "userId", a.id, "title", t.title, "summary", t.summary, "cover", "",
                        "author", a.name, "content", t.content, "status", 1, "createDate", t.created, "updateDate", t.created));
            }
            return ok(map("accountId", a.id, "name", a.name, "logo", "", "introduction", a.introduction,
                    "company_name", a.company, "location", a.location, "type", a.type, "isPublic", 0,
                    "articleCount", a.articles.size(), "focusCount", a.followers.size(),
                    "isFocus", a.followers.contains(r.user.id) ? 1 : 0, "article", list));
        });

        // status 1 follows, 0 unfollows; either is a no-op when already so.
        s.on("/api/publicAccount/focus", false, r -> {
            Account a = p.accounts.get(String.valueOf(r.s("accountId")));
            int status = r.i("status", -1);
            if (a == null) {
                return err(NO_ACCOUNT, "This public account does not exist");
            }
            if (status != 0 && status != 1) {
                return err(400, "status must be 0 or 1");
            }
            if (status == 1) {
                a.followers.add(r.user.id);
            } else {
                a.followers.remove(r.user.id);
            }
            return ok();
        });

        s.on("/api/publicAccount/share", false, r -> {
            Account a = p.accounts.get(String.valueOf(r.s("accountId")));
            if (a == null) {
                return err(NO_ACCOUNT, "This public account does not exist");
            }
            a.shares++;
            return ok();
        });

        s.on("/api/publicAccount/shareArticle", false, r -> {
            Article t = p.articles.get(String.valueOf(r.s("articleId")));
            if (t == null) {
                return err(NO_ARTICLE, "This article does not exist");
            }
            t.shares++;
            return ok();
        });

        // A like from a user who already likes the article takes it back.
        s.on("/api/publicAccount/like", false, r -> {
            Article t = p.articles.get(String.valueOf(r.s("articleId")));
            if (t == null) {
                return err(NO_ARTICLE, "This article does not exist");
            }
            if (!t.likes.remove(r.user.id)) {
                t.likes.add(r.user.id);
            }
            return ok(map("isLike", t.likes.contains(r.user.id), "likeNum", t.likes.size()));
        });

        // Reading an article counts one read.
        s.on("/api/publicAccount/get", false, r -> {
            Article t = p.articles.get(String.valueOf(r.s("articleId")));
            if (t == null) {
                return err(NO_ARTICLE, "This article does not exist");
            }
            t.reads++;
            return ok(map("articleId", t.id, "userId", t.account.id, "title", t.title, "summary", t.summary,
                    "cover", "", "link", p.link(t), "publicAccountName", t.account.name, "location", t.account.location,
                    "status", 1, "createDate", t.created, "updateDate", t.created, "author", t.account.name,
                    "content", t.content, "likeNum", t.likes.size(), "isLike", t.likes.contains(r.user.id)));
        });

        for (Article t : p.articles.values()) {
            serve(s, t);
        }
    }
}
