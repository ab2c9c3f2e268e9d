// Stands in for the app's backend: cloud chat history (sync/history pull, delete, clear; sync/group/pull), peers' read times and the cloud retention setting.
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The cloud keeps every 1:1 and group chat message Chat relays (system notices aside), bodies as the sender encrypted
 * them; a pull seals each message's AES key to the puller's "pk" header. Each user sees the copies of their chats
 * that they did not delete or clear and that their retention still keeps.
 */
final class Sync {

    static final int BAD_CURSOR = 520;
    static final int PAGE = 50;
    static final long DAY = 86_400_000L;
    static final List<Integer> OPTIONS = List.of(0, 1, 7, 30, 90);
    static final int DEFAULT_DAYS = 30;

    private static final Map<StubServer, Sync> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final StubServer srv;
    /** Chat messages in the order they were taken in; a group message carries its group's seq. */
    private final List<Map<String, Object>> log = new ArrayList<>();
    private final Set<String> seen = new HashSet<>();
    private final Map<String, Long> groupSeq = new HashMap<>();
    private final Map<String, Set<String>> deleted = new HashMap<>();
    /** "uid\nconversation" -> the time up to which the user cleared that chat. */
    private final Map<String, Long> cleared = new HashMap<>();
    private final Map<String, Integer> days = new HashMap<>();
    /** Per user: nothing sent before this time is kept any more (a shorter retention or sync switched off). */
    private final Map<String, Long> purged = new HashMap<>();
    /** "reader\nsender" -> the time up to which the reader has read the sender's messages. */
    private final Map<String, Long> reads = new HashMap<>();

    private Sync(StubServer srv) {
        this.srv = srv;
    }

    static void register(StubServer s) {
        Sync y = new Sync(s);
        INSTANCES.put(s, y);

        s.on("/sync/history/pull", false, r -> {
            y.absorb();
            int before = y.log.size();
            if (r.s("cursor") != null) {
                try {
                    before = Integer.parseInt(r.s("cursor"));
                } catch (NumberFormatException e) {
                    before = -1;
                }
                if (before < 0 || before > y.log.size()) {
                    return err(BAD_CURSOR, "unknown cursor, pull from the first page");
                }
            }
            List<Object> list = new ArrayList<>();
            int i = before - 1;
            for (; i >= 0 && list.size() < PAGE; i--) {
                Map<String, Object> m = y.log.get(i);
                if (y.visible(r.user, m)) {
                    list.add(y.copy(r, m));
                }
            }
            int last = i + 1;
            boolean more = false;
            for (; i >= 0 && !more; i--) {
                more = y.visible(r.user, y.log.get(i));
            }
            return map("code", 200, "msg", "success", "list", list, "next", more ? String.valueOf(last) : null);
        });

        s.on("/sync/group/pull", false, r -> {
            y.absorb();
            Groups.Group g = r.s("group_id") == null || s.chat.groups == null ? null : s.chat.groups.groups.get(r.s("group_id"));
            if (g == null) {
                return err(Groups.GROUP_GONE, "the group has been dissolved");
            }
            if (!g.roles.containsKey(r.user.id)) {
                return err(Groups.NOT_ALLOWED, "you are not in this group");
            }
            List<String> seqs = r.list("seqs");
            long after = num(r.p.get("after_seq"), 0);
            long before = num(r.p.get("before_seq"), Long.MAX_VALUE);
            int limit = Math.max(1, Math.min(r.i("limit", PAGE), 200));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> m : y.log) {
                long seq = m.get("seq") == null ? 0 : (Long) m.get("seq");
                boolean wanted = seqs != null ? seqs.contains(String.valueOf(seq)) : seq > after && seq < before;
                if (g.id.equals(m.get("con_id")) && wanted && y.visible(r.user, m)) {
                    found.add(m);
                }
            }
            // after_seq pages forwards from it; before_seq alone pages back from it (the newest first kept, oldest first sent).
            if (seqs == null && found.size() > limit) {
                found = r.p.containsKey("after_seq") ? found.subList(0, limit) : found.subList(found.size() - limit, found.size());
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : found) {
                list.add(y.copy(r, m));
            }
            return map("code", 200, "msg", "success", "list", list, "seq", y.groupSeq.getOrDefault(g.id, 0L));
        });

        s.on("/sync/history/delete", false, r -> {
            y.absorb();
            String id = r.s("msg_id");
            Map<String, Object> m = null;
            for (Map<String, Object> e : y.log) {
                if (e.get("s_msgId").equals(id)) {
                    m = e;
                }
            }
            boolean gone = m != null && y.visible(r.user, m) && y.conversation(r.user, m).equals(r.s("conversation_id"));
            if (gone) {
                y.deleted.computeIfAbsent(r.user.id, k -> new HashSet<>()).add(id);
            }
            return map("code", 200, "msg", "success", "deleted", gone ? 1 : 0);
        });

        s.on("/sync/history/clear", false, r -> {
            String conv = r.s("conversation_id");
            long time = num(r.p.get("clear_time"), -1);
            if (conv == null || time < 0) {
                return err(400, "conversation_id and clear_time are required");
            }
            long t = Math.max(time, y.cleared.getOrDefault(r.user.id + "\n" + conv, 0L));
            y.cleared.put(r.user.id + "\n" + conv, t);
            return map("code", 200, "msg", "success", "clear_time", t);
        });

        s.on("/api/chat/read/status", false, r -> {
            List<String> peers = r.list("target_uids");
            List<Object> list = new ArrayList<>();
            for (String peer : peers == null ? new ArrayList<String>() : peers) {
                Store.User u = s.store.users.get(peer);
                if (u == null) {
                    continue;
                }
                long readAt = Store.setting(u, "haveReadStatus") != 0 ? y.reads.getOrDefault(u.id + "\n" + r.user.id, 0L) : 0L;
                list.add(map("target_uid", u.id, "readAt", readAt, "myReadAt", y.reads.getOrDefault(r.user.id + "\n" + u.id, 0L)));
            }
            return map("code", 200, "msg", "success", "list", list);
        });

        s.on("/api/chat/cloud/getConfig", false, r -> ok(y.config(r.user)));

        s.on("/api/chat/cloud/setRetention", false, r -> {
            int d = r.i("days", -1);
            if (!OPTIONS.contains(d)) {
                return err(400, "unsupported retention: " + r.s("days"));
            }
            long now = System.currentTimeMillis();
            int old = y.days.getOrDefault(r.user.id, DEFAULT_DAYS);
            // What is no longer kept stays gone; nothing relayed while sync was off was kept.
            long cut = d == 0 || old == 0 ? now : now - d * DAY;
            y.purged.put(r.user.id, Math.max(cut, y.purged.getOrDefault(r.user.id, 0L)));
            y.days.put(r.user.id, d);
            return ok(y.config(r.user));
        });
    }

    /** The server's cloud history, null when Sync is not registered. */
    static Sync of(StubServer s) {
        return INSTANCES.get(s);
    }

    /** Chat's msg_read: sign_type 1 reads up to sign_time, 0 up to the time of sign_msgId. */
    void read(String reader, String sender, Map<String, Object> m) {
        long time = num(m.get("sign_time"), -1);
        if (num(m.get("sign_type"), 1) == 0 || time < 0) {
            Map<String, Object> msg = srv.chat.relayed.get(String.valueOf(m.get("sign_msgId")));
            time = msg == null ? -1 : num(msg.get("s_time"), -1);
        }
        if (time >= 0) {
            reads.merge(reader + "\n" + sender, time, Math::max);
        }
    }

    private Map<String, Object> config(Store.User u) {
        return map("enabled", true, "days", days.getOrDefault(u.id, DEFAULT_DAYS), "options", OPTIONS);
    }

    /** Takes in the chat messages Chat relayed since the last call, oldest first; a group's messages get its next seqs. */
    private void absorb() {
        List<Map<String, Object>> fresh = new ArrayList<>();
        for (Map<String, Object> f : srv.chat.relayed.values()) {
            long type = num(f.get("m_type"), 0);
            if (type != 207 && type != 211 && !seen.contains(String.valueOf(f.get("s_msgId")))) {
                fresh.add(f);
            }
        }
        fresh.sort(Comparator.comparingLong(f -> num(f.get("s_time"), 0)));
        for (Map<String, Object> f : fresh) {
            seen.add(String.valueOf(f.get("s_msgId")));
            Map<String, Object> m = new HashMap<>(f);
            if (num(f.get("c_type"), 0) == 101) {
                m.put("seq", groupSeq.merge(String.valueOf(f.get("con_id")), 1L, Long::sum));
            }
            log.add(m);
        }
    }

    /** The chat the message belongs to as this user sees it: the peer, or the group; "" when not theirs. */
    private String conversation(Store.User u, Map<String, Object> m) {
        if (m.get("seq") != null) {
            Groups.Group g = srv.chat.groups == null ? null : srv.chat.groups.groups.get(String.valueOf(m.get("con_id")));
            return g != null && g.roles.containsKey(u.id) ? g.id : "";
        }
        return u.id.equals(m.get("s_uid")) ? String.valueOf(m.get("r_uid")) : u.id.equals(m.get("r_uid")) ? String.valueOf(m.get("s_uid")) : "";
    }

    private boolean visible(Store.User u, Map<String, Object> m) {
        String conv = conversation(u, m);
        long time = num(m.get("s_time"), 0);
        int d = days.getOrDefault(u.id, DEFAULT_DAYS);
        return !conv.isEmpty() && d > 0 && time >= System.currentTimeMillis() - d * DAY && time > purged.getOrDefault(u.id, 0L)
                && time > cleared.getOrDefault(u.id + "\n" + conv, 0L) && !deleted.getOrDefault(u.id, Set.of()).contains(m.get("s_msgId"));
    }

    /** The message for this puller: its chat as con_id, the AES key sealed to the request's pk (else the socket's). */
    private Map<String, Object> copy(StubServer.Req r, Map<String, Object> m) throws Exception {
        Map<String, Object> out = new HashMap<>(m);
        out.put("con_id", conversation(r.user, m));
        String key = m.get("p") == null ? null : StubServer.decrypt(String.valueOf(m.get("p")));
        String pk = r.h.apply("pk") != null && !r.h.apply("pk").isEmpty() ? r.h.apply("pk") : r.user.pk;
        if (key != null && pk != null) {
            out.put("p", StubServer.encryptTo(key, pk));
        }
        return out;
    }

    /** A JSON or form number; def when it is none. */
    private static long num(Object v, long def) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? def : Long.parseLong(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
