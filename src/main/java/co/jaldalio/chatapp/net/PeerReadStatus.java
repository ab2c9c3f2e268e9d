/*
 * Fetches, for one-to-one conversations, the time up to which each peer has read, sending peer
 * uids in batches to APIService.pullReadStatus, handing each read time to MessageManager and
 * caching the user's own read time per peer. Two entry points feed fetch: ensureForHistory picks
 * peers from a message array that are not yet cached and fetches on the caller's thread, while
 * refresh queues a fetch for every personal conversation in the local database on one background
 * thread. The response parser accepts several shapes and key spellings. Work stops early while
 * SocketManager reports the session is ending.
 */
package co.jaldalio.chatapp.net;

import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.ConversationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主动拉取对方已读时间。
 * 日志输出到 logcat，tag 为 {@code GroupTimeline}。
 */
public final class PeerReadStatus {

    private static final String TAG = "GroupTimeline";
    /**
     * A single thread, so queued refreshes run one after another, never in parallel.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * A peer is present once any response item for it was applied, even with time 0, which is how
     * ensureForHistory skips peers already fetched. Guarded by synchronizing on the map itself.
     */
    private static final Map<String, Long> myReadAtByPeer = new HashMap<>();

    private PeerReadStatus() {
    }

    public static void ensureForHistory(JSONArray msgArray) {
        if (msgArray == null || msgArray.length() == 0
                || SocketManager.getInstance().isSessionEnding()) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (int i = 0; i < msgArray.length(); i++) {
            JSONObject msg = msgArray.optJSONObject(i);
            // Only personal chats count; the uid comes from con_id, falling back to conId, and
            // each uid is listed once.
            if (msg == null || msg.optInt("c_type", 0) != MsgType.CHAT_TYPE_PERSONAL) {
                continue;
            }
            String peerUid = msg.optString("con_id");
            if (TextUtils.isEmpty(peerUid)) {
                peerUid = msg.optString("conId");
            }
            if (TextUtils.isEmpty(peerUid) || missing.contains(peerUid)) {
                continue;
            }
            synchronized (myReadAtByPeer) {
                if (myReadAtByPeer.containsKey(peerUid)) {
                    continue;
                }
            }
            missing.add(peerUid);
        }
        fetch(missing);
    }

    /** 从本地已拉取缓存读取我已读对方到的时间，没有返回 0 */
    public static long cachedMyReadAt(String peerUid) {
        if (TextUtils.isEmpty(peerUid)) {
            return 0L;
        }
        synchronized (myReadAtByPeer) {
            Long v = myReadAtByPeer.get(peerUid);
            return v == null ? 0L : v;
        }
    }

    /**
     * Returns at once; failures inside the queued task are logged, not thrown.
     */
    public static void refresh() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshNow();
                } catch (Exception e) {
                    Log.e(TAG, "read_status " + e.getMessage());
                }
            }
        });
    }

    private static void refreshNow() throws Exception {
        if (SocketManager.getInstance().isSessionEnding()) {
            return;
        }
        List<String> peers = peers();
        if (peers.isEmpty()) {
            return;
        }
        fetch(peers);
    }

    private static final int BATCH_SIZE = 100;

    private static void fetch(List<String> peers) {
        if (peers == null || peers.isEmpty()
                || SocketManager.getInstance().isSessionEnding()) {
            return;
        }
        // Sends peers 100 at a time, e.g. 250 peers become batches of 100, 100 and 50. The sublist
        // is copied because it is a view of the caller's list. An exception or a code other than
        // CODE_OK ends the loop, so later batches are not sent.
        for (int start = 0; start < peers.size(); start += BATCH_SIZE) {
            List<String> batch = peers.subList(start, Math.min(start + BATCH_SIZE, peers.size()));
            JSONObject res;
            try {
                res = APIService.pullReadStatus(new ArrayList<>(batch));
            } catch (Exception e) {
                Log.e(TAG, "read_status " + e.getMessage());
                return;
            }
            int code = res.optInt("code", -1);
            if (code != BaseModel.CODE_OK) {
                Log.e(TAG, "read_status code=" + code + " body=" + brief(res));
                return;
            }
            int applied = apply(res);
            Log.e(TAG, "read_status peers=" + batch.size() + " applied=" + applied);
            if (applied == 0) {
                Log.e(TAG, "read_status 没有解析到 readAt " + brief(res));
            }
        }
    }

    /**
     * Items may sit under either list or data, so both are applied and counted.
     */
    private static int apply(JSONObject res) {
        int n = 0;
        n += applyNode(res.opt("list"));
        n += applyNode(res.opt("data"));
        return n;
    }

    /**
     * Accepts an array of items, an object wrapping a list, a single item with a uid key, or a map
     * from peer uid to an item or a bare time. Map items lacking a uid get the key written in as
     * target_uid, changing the response object. A bare time, e.g. {"u1": 1234}, marks u1 read up
     * to 1234 without touching the own-read-time cache.
     */
    private static int applyNode(Object node) {
        int n = 0;
        if (node instanceof JSONArray) {
            JSONArray list = (JSONArray) node;
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null && applyOne(item)) {
                    n++;
                }
            }
        } else if (node instanceof JSONObject) {
            JSONObject obj = (JSONObject) node;
            if (obj.has("list")) {
                return applyNode(obj.opt("list"));
            }
            if (obj.has("target_uid") || obj.has("targetUid") || obj.has("uid")) {
                return applyOne(obj) ? 1 : 0;
            }
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object val = obj.opt(key);
                if (val instanceof JSONObject) {
                    JSONObject v = (JSONObject) val;
                    if (!v.has("target_uid") && !v.has("uid") && !v.has("targetUid")) {
                        try {
                            v.put("target_uid", key);
                        } catch (Exception ignored) {
                        }
                    }
                    if (applyOne(v)) {
                        n++;
                    }
                } else {
                    long ts = parseTime(val);
                    if (ts > 0 && !TextUtils.isEmpty(key)) {
                        MessageManager.makeThieTimeBeforeHaveRead(key, String.valueOf(ts));
                        n++;
                    }
                }
            }
        }
        return n;
    }

    /**
     * Looks for the peer under target_uid, targetUid, then uid, and the read time under readAt
     * then read_at. The own read time is cached before readAt is checked, so an item without a
     * read time still marks the peer as fetched but returns false.
     */
    private static boolean applyOne(JSONObject item) {
        String peer = item.optString("target_uid");
        if (TextUtils.isEmpty(peer)) {
            peer = item.optString("targetUid");
        }
        if (TextUtils.isEmpty(peer)) {
            peer = item.optString("uid");
        }
        long readAt = item.optLong("readAt", 0);
        if (readAt <= 0) {
            readAt = item.optLong("read_at", 0);
        }
        if (readAt <= 0) {
            readAt = parseTime(item.opt("readAt"));
        }
        if (readAt <= 0) {
            readAt = parseTime(item.opt("read_at"));
        }
        if (TextUtils.isEmpty(peer)) {
            return false;
        }
        recordMyReadAt(peer, item);
        if (readAt <= 0) {
            return false;
        }
        MessageManager.makeThieTimeBeforeHaveRead(peer, String.valueOf(readAt));
        return true;
    }

    /** 缓存接口返回的 myReadAt（我已读对方到的时间），缺失或为负时记为 0 */
    private static void recordMyReadAt(String peerUid, JSONObject item) {
        long myReadAt = 0;
        if (item.has("myReadAt")) {
            myReadAt = parseTime(item.opt("myReadAt"));
        } else if (item.has("my_read_at")) {
            myReadAt = parseTime(item.opt("my_read_at"));
        }
        if (myReadAt < 0) {
            myReadAt = 0;
        }
        synchronized (myReadAtByPeer) {
            myReadAtByPeer.put(peerUid, myReadAt);
        }
    }

    /**
     * Numbers are truncated to long; strings must be plain integers, so "12.5" or "abc" give 0, as
     * do null and other types.
     */
    private static long parseTime(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String && !TextUtils.isEmpty((String) v)) {
            try {
                return Long.parseLong((String) v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Unique conIds of personal conversations; a missing DAO session gives an empty list, and a
     * query error gives the uids gathered so far.
     */
    private static List<String> peers() {
        List<String> peers = new ArrayList<>();
        try {
            if (MyApplication.getInstance().getDaoSession() == null) {
                return peers;
            }
            List<ConversationBean> conversations = MyApplication.getInstance()
                    .getDaoSession().getConversationBeanDao().queryBuilder()
                    .where(ConversationBeanDao.Properties.ChatType.eq(MsgType.CHAT_TYPE_PERSONAL)).list();
            if (conversations == null) {
                return peers;
            }
            for (ConversationBean c : conversations) {
                if (c != null && !TextUtils.isEmpty(c.conId) && !peers.contains(c.conId)) {
                    peers.add(c.conId);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "read_status peers " + e.getMessage());
        }
        return peers;
    }

    /**
     * Caps a logged response at 400 chars plus an ellipsis.
     */
    private static String brief(JSONObject res) {
        String s = res == null ? "null" : res.toString();
        return s.length() > 400 ? s.substring(0, 400) + "..." : s;
    }
}
