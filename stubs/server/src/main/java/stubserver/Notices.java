// Stands in for the app's backend: public accounts' broadcasts to their followers (cs_broadcast_reload, cs_broadcast_msg, update_broadcast_version, their msg_read), the public notice inbox.
package stubserver;

import static stubserver.StubServer.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A broadcast tells a follower that a public account published: the app pulls the list (cs_broadcast_msg), fetches
 * the account's articles, and acks the publishTimestamp of the last one it took (update_broadcast_version); the next
 * pull gives only newer ones. Reading the account's inbox (msg_read with the account as target) reads its broadcasts.
 */
public final class Notices {

    private final StubServer srv;
    /** Each user's broadcasts, oldest first. */
    private final Map<String, List<Map<String, Object>>> broadcasts = new HashMap<>();
    /** Each user's acked broadcast version (a publishTimestamp). */
    private final Map<String, Long> versions = new HashMap<>();
    /** Per user and account: read up to this time. */
    private final Map<String, Long> read = new HashMap<>();
    private long last;

    private Notices(StubServer srv) {
        this.srv = srv;
    }

    static void register(StubServer s) {
        s.chat.notices = new Notices(s);
    }

    /** The server's notices. */
    public static Notices of(StubServer s) {
        return s.chat.notices;
    }

    /**
     * The outside world: the public account of this name publishes an article; each follower gets a broadcast and, when
     * online, cs_broadcast_reload. False when there is no such account.
     */
    @SuppressWarnings("unchecked")
    public boolean publish(String accountName, String title, String summary, String text) {
        synchronized (srv.store) {
            // Strictly increasing, so two broadcasts in one millisecond keep their order for the version.
            long time = Math.max(last + 1, System.currentTimeMillis());
            Object[] published = PublicAccounts.of(srv).publish(srv, time, accountName, title, summary, text);
            if (published == null) {
                return false;
            }
            last = time;
            for (String uid : (List<String>) published[1]) {
                broadcasts.computeIfAbsent(uid, k -> new ArrayList<>())
                        .add(map("senderId", published[0], "publishTimestamp", last, "metadata", map("msgType", "1")));
                srv.chat.push(uid, "cs_broadcast_reload", map("senderId", published[0]));
            }
            return true;
        }
    }

    /** How many of the account's broadcasts to the user were published after the user last read its inbox. */
    public int unread(String userId, String accountName) {
        synchronized (srv.store) {
            int n = 0;
            for (Map<String, Object> b : broadcasts.getOrDefault(userId, new ArrayList<>())) {
                if (accountName.equals(PublicAccounts.of(srv).name(String.valueOf(b.get("senderId"))))
                        && (Long) b.get("publishTimestamp") > read.getOrDefault(userId + "|" + b.get("senderId"), 0L)) {
                    n++;
                }
            }
            return n;
        }
    }

    /** cs_broadcast_msg: the user's broadcasts newer than the version the app acked. */
    List<Object> pending(Store.User me) {
        long version = versions.getOrDefault(me.id, 0L);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : broadcasts.getOrDefault(me.id, new ArrayList<>())) {
            if ((Long) b.get("publishTimestamp") > version) {
                out.add(b);
            }
        }
        return out;
    }

    /** update_broadcast_version: the publishTimestamp the app took last; versions only move on. */
    Object version(Store.User me, Object data) {
        try {
            long v = Long.parseLong(String.valueOf(data).trim());
            versions.merge(me.id, v, Math::max);
            return 1;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** msg_read whose target is a public account: its broadcasts to the reader are read up to sign_time; 0 when it is none. */
    Object read(Store.User me, Map<String, Object> m) {
        String account = String.valueOf(m.get("target_uid"));
        if (PublicAccounts.of(srv).name(account) == null) {
            return 0;
        }
        try {
            read.merge(me.id + "|" + account, Long.parseLong(String.valueOf(m.get("sign_time"))), Math::max);
            return 1;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
