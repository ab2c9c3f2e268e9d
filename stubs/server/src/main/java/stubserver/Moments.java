// Stands in for the app's backend: moments (publish, friends' feed, one user's moments, detail, likes, comments, delete) and their notices.
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Moments are seen by their creator and the creator's friends (both ways, neither blocking the other). Likes and
 * comments reach the people concerned as system messages (m_type 207) whose body type is MomentLikeNotify,
 * MomentCommentNotify, MomentCommentReplyNotify or MomentDelCommentNotify, as the app's socket reads them.
 */
final class Moments {

    /** The code the app reads as "this moment was deleted". */
    static final int MOMENT_GONE = 500;
    static final int NOT_ALLOWED = 403;

    private static final class Moment {
        String id;
        String creatorId;
        String content = "";
        String location = "";
        long created;
        List<String> url = new ArrayList<>();
        List<String> video = new ArrayList<>();
        boolean deleted;
        final List<String> likes = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();
    }

    private static final class Comment {
        String id;
        int type;
        String content;
        long date;
        String fromUserId;
        String toUserId;
    }

    private final StubServer srv;
    private final Store st;
    private final Map<String, Moment> moments = new LinkedHashMap<>();
    private final Map<String, String> covers = new LinkedHashMap<>();
    private int nextId = 1;

    private Moments(StubServer srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    static void register(StubServer s) {
        Moments m = new Moments(s);

        s.on("/api/v1/moment/publish", false, r -> {
            Moment mo = new Moment();
            mo.content = r.s("content") == null ? "" : r.s("content");
            mo.location = r.s("location") == null ? "" : r.s("location");
            mo.url = r.list("url[]") == null ? new ArrayList<>() : r.list("url[]");
            mo.video = r.list("video[]") == null ? new ArrayList<>() : r.list("video[]");
            if (mo.content.isEmpty() && mo.url.isEmpty() && mo.video.isEmpty()) {
                return err(400, "a moment needs text, images or a video");
            }
            if (mo.url.size() > 9 || (!mo.video.isEmpty() && !mo.url.isEmpty())) {
                return err(400, "up to 9 images or one video");
            }
            mo.id = String.valueOf(m.nextId++);
            mo.creatorId = r.user.id;
            mo.created = System.currentTimeMillis();
            m.moments.put(mo.id, mo);
            return ok(map("momentId", mo.id));
        });

        s.on("/api/v1/moment/modifyCover", false, r -> {
            m.covers.put(r.user.id, r.s("cover") == null ? "" : r.s("cover"));
            return ok();
        });

        s.on("/api/v1/moment/momentList", false, r -> {
            List<Moment> seen = new ArrayList<>();
            for (Moment mo : m.moments.values()) {
                if (!mo.deleted && m.visible(r.user, mo)) {
                    seen.add(mo);
                }
            }
            return ok(m.page(r, r.user.id, seen));
        });

        s.on("/api/v1/moment/userMoment", false, r -> {
            Store.User owner = r.s("userId") == null ? r.user : m.st.users.get(r.s("userId"));
            if (owner == null) {
                return err(404, "user not found");
            }
            List<Moment> seen = new ArrayList<>();
            for (Moment mo : m.moments.values()) {
                if (!mo.deleted && mo.creatorId.equals(owner.id) && m.visible(r.user, mo)) {
                    seen.add(mo);
                }
            }
            return ok(m.page(r, owner.id, seen));
        });

        s.on("/api/v1/moment/momentInfo", false, r -> {
            Object found = m.find(r);
            return found instanceof Moment ? ok(m.json(r.user, (Moment) found)) : found;
        });

        s.on("/api/v1/like/like", false, r -> {
            Object found = m.find(r);
            if (!(found instanceof Moment)) {
                return found;
            }
            Moment mo = (Moment) found;
            boolean liked = mo.likes.contains(r.user.id);
            String action = r.s("action");
            boolean like = action == null ? !liked : action.equals("like");
            if (like && !liked) {
                mo.likes.add(r.user.id);
                m.notice(r.user, mo.creatorId, mo, "MomentLikeNotify", null);
            } else if (!like) {
                mo.likes.remove(r.user.id);
            }
            return ok(map("like_status", like ? 1 : 0, "likeNum", mo.likes.size(), "liked", like, "likeCount", mo.likes.size()));
        });

        s.on("/api/v1/comment/comment", false, r -> {
            Object found = m.find(r);
            if (!(found instanceof Moment)) {
                return found;
            }
            Moment mo = (Moment) found;
            Comment c = new Comment();
            c.content = r.s("content");
            c.type = r.i("type", 1) == 2 ? 2 : 1;
            c.toUserId = c.type == 2 ? r.s("toUserId") : null;
            if (c.content == null) {
                return err(400, "empty comment");
            }
            if (c.type == 2 && (c.toUserId == null || !m.st.users.containsKey(c.toUserId))) {
                return err(404, "no such user to reply to");
            }
            c.id = mo.id + "-" + m.nextId++;
            c.date = System.currentTimeMillis();
            c.fromUserId = r.user.id;
            mo.comments.add(c);
            for (String to : m.concerned(mo, c)) {
                m.notice(r.user, to, mo, to.equals(c.toUserId) ? "MomentCommentReplyNotify" : "MomentCommentNotify", c);
            }
            return ok(map("commentId", c.id));
        });

        s.on("/api/v1/comment/delete", false, r -> {
            Object found = m.find(r);
            if (!(found instanceof Moment)) {
                return found;
            }
            Moment mo = (Moment) found;
            Comment c = null;
            for (Comment x : mo.comments) {
                if (x.id.equals(r.s("commentId"))) {
                    c = x;
                }
            }
            if (c == null) {
                return err(404, "comment not found");
            }
            if (!r.user.id.equals(c.fromUserId) && !r.user.id.equals(mo.creatorId)) {
                return err(NOT_ALLOWED, "only its writer or the moment's creator may delete a comment");
            }
            mo.comments.remove(c);
            Store.User writer = m.st.users.get(c.fromUserId);
            for (String to : m.concerned(mo, c)) {
                if (writer != null && !to.equals(r.user.id)) {
                    m.notice(writer, to, mo, "MomentDelCommentNotify", c);
                }
            }
            return ok();
        });

        s.on("/api/v1/moment/delete", false, r -> {
            Object found = m.find(r);
            if (!(found instanceof Moment)) {
                return found;
            }
            Moment mo = (Moment) found;
            if (!mo.creatorId.equals(r.user.id)) {
                return err(NOT_ALLOWED, "only its creator may delete a moment");
            }
            mo.deleted = true;
            return ok();
        });
    }

    private boolean visible(Store.User viewer, Moment mo) {
        return mo.creatorId.equals(viewer.id) || Store.isFriend(viewer, mo.creatorId)
                && st.users.containsKey(mo.creatorId) && Store.isFriend(st.users.get(mo.creatorId), viewer.id)
                && !Store.blocks(viewer, mo.creatorId) && !Store.blocks(st.users.get(mo.creatorId), viewer.id);
    }

    /** The moment named by momentId when the user may see it, else the error answer. */
    private Object find(StubServer.Req r) {
        Moment mo = r.s("momentId") == null ? null : moments.get(r.s("momentId"));
        if (mo == null || mo.deleted) {
            return err(MOMENT_GONE, "this moment has been deleted");
        }
        return visible(r.user, mo) ? mo : err(NOT_ALLOWED, "this moment is visible to its creator's friends only");
    }

    /** Page r.page (from 0) of r.limit moments, newest first, with the owner's cover. */
    private Map<String, Object> page(StubServer.Req r, String coverOf, List<Moment> seen) {
        int limit = Math.max(1, r.i("limit", 20));
        int from = Math.max(0, r.i("page", 0)) * limit;
        List<Object> list = new ArrayList<>();
        for (int i = seen.size() - 1 - from; i >= 0 && list.size() < limit; i--) {
            list.add(json(r.user, seen.get(i)));
        }
        return map("cover", covers.getOrDefault(coverOf, ""), "list", list);
    }

    /** Who hears of a comment: the moment's creator and, for a reply, the one replied to; never its writer. */
    private List<String> concerned(Moment mo, Comment c) {
        List<String> out = new ArrayList<>();
        if (c.toUserId != null && !c.toUserId.equals(c.fromUserId)) {
            out.add(c.toUserId);
        }
        if (!mo.creatorId.equals(c.fromUserId) && !out.contains(mo.creatorId)) {
            out.add(mo.creatorId);
        }
        return out;
    }

    private void notice(Store.User from, String to, Moment mo, String type, Comment c) {
        if (from.id.equals(to) || !st.users.containsKey(to)) {
            return;
        }
        Store.User target = c == null || c.toUserId == null ? null : st.users.get(c.toUserId);
        String cover = !mo.video.isEmpty() ? String.join(",", mo.video) : !mo.url.isEmpty() ? mo.url.get(0) : mo.content;
        Map<String, Object> body = map("type", type, "momentId", mo.id, "cover", cover, "fromUserId", from.id,
                "fromUserIcon", from.icon, "fromUserNickName", from.nickName, "fromIsBoundWorld", from.boundWorld,
                "time", System.currentTimeMillis());
        if (c != null) {
            body.put("commentId", c.id);
            body.put("content", c.content);
            if (target != null) {
                body.put("toUserId", target.id);
                body.put("toUserNickName", target.nickName);
            }
        }
        srv.chat.system(from, to, body);
    }

    /** The moment as the MomentList model reads it, for this viewer. */
    private Map<String, Object> json(Store.User viewer, Moment mo) {
        Store.User creator = st.users.get(mo.creatorId);
        List<Object> likes = new ArrayList<>();
        for (String id : mo.likes) {
            Store.User u = st.users.get(id);
            if (u != null) {
                likes.add(map("userId", u.id, "username", name(viewer, u), "icon", u.icon, "isBoundWorld", u.boundWorld));
            }
        }
        List<Object> comments = new ArrayList<>();
        for (Comment c : mo.comments) {
            Store.User from = st.users.get(c.fromUserId), to = c.toUserId == null ? null : st.users.get(c.toUserId);
            if (from == null) {
                continue;
            }
            Map<String, Object> item = map("commentId", c.id, "type", c.type, "content", c.content,
                    "commentDate", String.valueOf(c.date), "fromUserId", from.id, "fromUserName", name(viewer, from),
                    "fromUserIcon", from.icon, "fromIsBoundWorld", from.boundWorld);
            if (to != null) {
                item.put("toUserId", to.id);
                item.put("toUserName", name(viewer, to));
            }
            comments.add(item);
        }
        return map("momentId", mo.id, "creatorId", mo.creatorId, "creatorName", creator == null ? "" : name(viewer, creator),
                "creatorIcon", creator == null ? "" : creator.icon, "starLevel", 0,
                "isBoundWorld", creator != null && creator.boundWorld, "content", mo.content, "location", mo.location,
                "createTime", mo.created, "url", mo.url, "video", mo.video,
                "like_status", mo.likes.contains(viewer.id) ? 1 : 0, "likeNum", mo.likes.size(),
                "commentNum", mo.comments.size(), "is_delete", mo.deleted ? 1 : 0, "like", likes, "comment", comments);
    }

    /** The name the viewer gave this user (remark), else the user's nickname. */
    private static String name(Store.User viewer, Store.User u) {
        Store.Contact c = viewer.contacts.get(u.id);
        return c != null && !c.remark.isEmpty() ? c.remark : u.nickName;
    }
}
