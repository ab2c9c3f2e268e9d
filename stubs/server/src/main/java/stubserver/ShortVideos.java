// Stands in for the app's backend: short videos (feeds, watch, like, bookmark, report, delete, comments) and following users; the videos are the server's own, made in memory at start by its own users.
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The router matches whole paths, so each video's, comment's and user's paths are registered when that object
 * becomes known (videos at start, comments when posted, users whenever one of these endpoints sees them).
 */
final class ShortVideos {

    static final int NOT_ALLOWED = 403;
    static final int GONE = 404;
    static final int BAD = 400;
    static final List<String> REASONS = List.of("Spam", "Violence", "Nudity", "Hate speech", "Copyright");

    private static final class Video {
        String id;
        String userId;
        String title;
        String thumbnail = "";
        String videoFile;
        int viewPrivacy;
        int commentPrivacy;
        double duration;
        long created;
        List<String> tags = new ArrayList<>();
        int views;
        boolean deleted;
        final Set<String> likes = new LinkedHashSet<>();
        final Set<String> bookmarks = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
        final Map<String, String> reports = new LinkedHashMap<>();
    }

    private static final class Comment {
        String id;
        String userId;
        String parentId;
        String content;
        long created;
        final Set<String> likes = new HashSet<>();
    }

    private final StubServer srv;
    private final Store st;
    private final Map<String, Video> videos = new LinkedHashMap<>();
    /** follower id -> ids of the users they follow. */
    private final Map<String, Set<String>> follows = new LinkedHashMap<>();
    private final Set<String> known = new HashSet<>();
    private int nextId = 1;

    private ShortVideos(StubServer srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    static void register(StubServer s) {
        ShortVideos v = new ShortVideos(s);
        synchronized (s.store) {
            String[][] seed = {{"Mila", "Morning run by the river", "run"}, {"Tomas", "Street food tour", "food"},
                    {"Mila", "Sunset timelapse", "sky"}, {"Inge", "Cat vs. laser pointer", "pets"}};
            Map<String, Store.User> makers = new LinkedHashMap<>();
            long t = System.currentTimeMillis() - seed.length * 60_000L;
            for (String[] row : seed) {
                Store.User u = makers.computeIfAbsent(row[0], n -> {
                    Store.User nu = s.store.newUser();
                    nu.nickName = n;
                    return nu;
                });
                v.add(u.id, row[1], row[2], t += 60_000L);
            }
        }
        s.on("/api/v1/short-videos/hot", false, r -> {
            v.learnUsers();
            List<Video> list = v.visible(null, r.user.id);
            list.sort(Comparator.comparingInt((Video x) -> -(x.likes.size() * 3 + x.views)).thenComparingLong(x -> -x.created));
            return ok(v.page(list, r, 1, list.size()));
        });
        s.on("/api/v1/short-videos/following", false, r -> {
            v.learnUsers();
            Set<String> mine = v.following(r.user.id);
            return v.feed(r, x -> mine.contains(x.userId));
        });
        s.on("/api/v1/short-videos/bookmarked", false, r -> v.feed(r, x -> x.bookmarks.contains(r.user.id)));
        s.on("/api/v1/short-videos/report-reasons", false, r -> ok(REASONS));
        s.on("/api/v1/me", false, r -> {
            v.learnUsers();
            Store.User u = r.user;
            return ok(map("userId", u.id, "umiId", u.umiId, "userName", u.nickName, "displayName", u.nickName,
                    "userImage", u.icon, "about", u.sign, "gender", String.valueOf(u.sex),
                    "followersCount", v.followers(u.id).size(), "followingCount", v.following(u.id).size(),
                    "isFollow", false, "totalGold", 0, "totalBean", 0));
        });
        s.on("/api/v1/short-videos", false, r -> {
            if (!"POST".equals(r.method)) {
                return err(BAD, "use POST to publish a video");
            }
            String title = r.s("title");
            String file = r.s("videoFile");
            int privacy = r.i("viewPrivacy", 0);
            if (title == null || file == null) {
                return err(BAD, "a video needs its file and a title");
            }
            if (privacy < 0 || privacy > 2) {
                return err(BAD, "unknown privacy");
            }
            v.learnUsers();
            Video x = v.add(r.user.id, title, null, System.currentTimeMillis());
            x.tags = r.list("tags") == null ? new ArrayList<>() : r.list("tags");
            x.thumbnail = r.s("thumbnail") == null ? "" : r.s("thumbnail");
            x.videoFile = file;
            x.viewPrivacy = privacy;
            x.commentPrivacy = r.i("commentPrivacy", 0);
            x.duration = 0;
            return ok(v.json(x, r.user.id));
        });
        s.on("/media/short-videos/sample.mp4", true, r -> "\u0000\u0000\u0000\u0018ftypmp42");
    }

    private Video add(String userId, String title, String tag, long created) {
        Video x = new Video();
        x.id = "sv" + nextId++;
        x.userId = userId;
        x.title = title;
        x.duration = 15;
        x.created = created;
        if (tag != null) {
            x.tags.add(tag);
        }
        videos.put(x.id, x);
        learn(userId);
        String base = "/api/v1/short-videos/" + x.id;
        srv.on(base, false, r -> {
            if (!x.userId.equals(r.user.id)) {
                return err(NOT_ALLOWED, "only the publisher can delete this video");
            }
            x.deleted = true;
            return ok(true);
        });
        srv.on(base + "/watch", false, r -> gone(x) ? err(GONE, "video deleted") : ok(++x.views > 0));
        srv.on(base + "/like", false, r -> toggle(x, x.likes, r));
        srv.on(base + "/bookmark", false, r -> toggle(x, x.bookmarks, r));
        srv.on(base + "/reports", false, r -> {
            String reason = r.s("reason");
            if (gone(x)) {
                return err(GONE, "video deleted");
            }
            if (reason == null || !REASONS.contains(reason)) {
                return err(BAD, "choose a reason");
            }
            x.reports.put(r.user.id, reason);
            return ok(true);
        });
        srv.on(base + "/comments", false, r -> {
            if (gone(x)) {
                return err(GONE, "video deleted");
            }
            if ("POST".equals(r.method)) {
                String content = r.s("content");
                String parent = r.s("parentId");
                if (content == null) {
                    return err(BAD, "comment is empty");
                }
                if (parent != null && x.comments.stream().noneMatch(c -> c.id.equals(parent))) {
                    return err(GONE, "comment deleted");
                }
                Comment c = new Comment();
                c.id = "c" + nextId++;
                c.userId = r.user.id;
                c.parentId = parent;
                c.content = content;
                c.created = System.currentTimeMillis();
                x.comments.add(c);
                commentRoutes(x, c);
                return ok(json(x, c, r.user.id));
            }
            String parent = r.s("parentId");
            List<Map<String, Object>> all = new ArrayList<>();
            for (int i = x.comments.size() - 1; i >= 0; i--) {
                Comment c = x.comments.get(i);
                if (parent == null ? c.parentId == null : parent.equals(c.parentId)) {
                    all.add(json(x, c, r.user.id));
                }
            }
            return ok(slice(all, r.i("pageId", 1), r.i("limit", 20)));
        });
        return x;
    }

    private void commentRoutes(Video x, Comment c) {
        String base = "/api/v1/short-videos/" + x.id + "/comments/" + c.id;
        srv.on(base, false, r -> {
            if (!x.comments.contains(c)) {
                return err(GONE, "comment deleted");
            }
            if (!c.userId.equals(r.user.id) && !x.userId.equals(r.user.id)) {
                return err(NOT_ALLOWED, "only its writer or the video's publisher can delete a comment");
            }
            x.comments.removeIf(o -> o == c || c.id.equals(o.parentId));
            return ok(result(x, r.user.id, c.likes));
        });
        srv.on(base + "/like", false, r -> {
            if (!x.comments.contains(c)) {
                return err(GONE, "comment deleted");
            }
            if ("DELETE".equals(r.method)) {
                c.likes.remove(r.user.id);
            } else {
                c.likes.add(r.user.id);
            }
            return ok(result(x, r.user.id, c.likes));
        });
    }

    /** The user's follow, followers, following and videos paths. */
    private void learn(String uid) {
        if (!known.add(uid)) {
            return;
        }
        String base = "/api/v1/users/" + uid;
        srv.on(base + "/follow", false, r -> {
            if (uid.equals(r.user.id)) {
                return err(BAD, "you cannot follow yourself");
            }
            if ("DELETE".equals(r.method)) {
                following(r.user.id).remove(uid);
            } else {
                following(r.user.id).add(uid);
            }
            learn(r.user.id);
            return ok(followers(uid).size());
        });
        srv.on(base + "/followers", false, r -> ok(slice(users(followers(uid), r.user.id), r.i("pageId", 1), r.i("limit", 20))));
        srv.on(base + "/following", false, r -> ok(slice(users(new ArrayList<>(following(uid)), r.user.id), r.i("pageId", 1), r.i("limit", 20))));
        srv.on(base + "/short-videos", false, r -> feed(r, x -> x.userId.equals(uid)));
    }

    private void learnUsers() {
        for (String uid : new ArrayList<>(st.users.keySet())) {
            learn(uid);
        }
    }

    private boolean gone(Video x) {
        return x.deleted;
    }

    private Object toggle(Video x, Set<String> set, StubServer.Req r) {
        if (gone(x)) {
            return err(GONE, "video deleted");
        }
        if ("DELETE".equals(r.method)) {
            set.remove(r.user.id);
        } else {
            set.add(r.user.id);
        }
        return ok(result(x, r.user.id, x.likes));
    }

    private Map<String, Object> result(Video x, String me, Set<String> likes) {
        return map("liked", likes.contains(me), "likeCount", likes.size(), "bookmarkCount", x.bookmarks.size(),
                "totalComments", x.comments.size());
    }

    Set<String> following(String uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    List<String> followers(String uid) {
        List<String> out = new ArrayList<>();
        follows.forEach((who, set) -> {
            if (set.contains(uid)) {
                out.add(who);
            }
        });
        return out;
    }

    private List<Map<String, Object>> users(List<String> ids, String me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String id : ids) {
            out.add(person(id, me));
        }
        return out;
    }

    private Map<String, Object> person(String id, String me) {
        Store.User u = st.users.get(id);
        String name = u == null ? "" : u.nickName;
        return map("userId", id, "umiId", u == null ? "" : u.umiId, "userName", name, "displayName", name,
                "userImage", u == null ? "" : u.icon, "isFollow", following(me).contains(id),
                "followerCount", followers(id).size(), "gender", u == null ? "" : String.valueOf(u.sex));
    }

    /** The videos the viewer may see (the publisher always; followers too for 1; everyone for 0), that match. */
    private List<Video> visible(java.util.function.Predicate<Video> which, String viewer) {
        List<Video> out = new ArrayList<>();
        for (Video x : videos.values()) {
            boolean allowed = x.viewPrivacy == 0 || x.userId.equals(viewer) || x.viewPrivacy == 1 && following(viewer).contains(x.userId);
            if (!x.deleted && allowed && (which == null || which.test(x))) {
                out.add(x);
            }
        }
        return out;
    }

    private Object feed(StubServer.Req r, java.util.function.Predicate<Video> which) {
        List<Video> list = visible(which, r.user.id);
        list.sort(Comparator.comparingLong((Video x) -> -x.created));
        return ok(page(list, r, r.i("pageId", 1), r.i("limit", 20)));
    }

    private Map<String, Object> page(List<Video> list, StubServer.Req r, int pageId, int limit) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Video x : list) {
            all.add(json(x, r.user.id));
        }
        return slice(all, pageId, limit);
    }

    /** Page pageId (from 1) of limit rows. */
    private static Map<String, Object> slice(List<Map<String, Object>> all, int pageId, int limit) {
        int size = Math.max(1, limit);
        int from = Math.min(all.size(), (Math.max(1, pageId) - 1) * size);
        int to = Math.min(all.size(), from + size);
        return map("result", all.subList(from, to), "nextId", Math.max(1, pageId) + 1, "isEnd", to >= all.size(),
                "totalRecords", all.size());
    }

    private Map<String, Object> json(Video x, String me) {
        return map("id", x.id, "title", x.title, "thumbnail", x.thumbnail,
                "videoFile", x.videoFile == null ? srv.base + "/media/short-videos/sample.mp4" : x.videoFile,
                "videoSize", 12, "duration", x.duration, "createdAt", Store.iso(x.created), "totalViews", x.views,
                "totalLikes", x.likes.size(), "totalShares", 0, "totalBookmark", x.bookmarks.size(),
                "totalComments", x.comments.size(), "isLiked", x.likes.contains(me), "isBookmarked", x.bookmarks.contains(me),
                "isCommentEnabled", true, "commentPrivacy", x.commentPrivacy, "viewPrivacy", x.viewPrivacy, "tags", x.tags, "publisher", person(x.userId, me));
    }

    private Map<String, Object> json(Video x, Comment c, String me) {
        Store.User u = st.users.get(c.userId);
        String name = u == null ? "" : u.nickName;
        long children = x.comments.stream().filter(o -> c.id.equals(o.parentId)).count();
        return map("id", c.id, "userId", c.userId, "username", name, "displayName", name, "userImage", u == null ? "" : u.icon,
                "content", c.content, "createdAt", Store.iso(c.created), "totalChildComment", (int) children,
                "likeCount", c.likes.size(), "liked", c.likes.contains(me));
    }
}
