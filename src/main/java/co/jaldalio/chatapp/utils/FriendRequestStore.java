/*
 * Keeps friend-request records for the signed-in user in an in-memory map keyed by requestId,
 * backed by one SharedPreferences entry per user that holds a JSON list. Every public method is
 * synchronized and starts with load(), which rebuilds the map whenever the stored userId differs
 * from the one the cache was built for. Methods then change the map and call save(), which writes
 * a copy of the list on one background thread. Cloud merges, local puts, removals, status updates
 * and the check against the local friends table all share this cache and the removed-id set.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.model.FriendRequestRecord;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 好友申请记录本地持久化存储（按用户隔离）
 * <p>
 * 申请记录（新增 / 云端补全 / 状态变更）合入后写入 SharedPreferences，
 * App 下次重启后仍可通过 getAll 读回。
 * <p>
 * 云端 mergeFromCloud 会与本地缓存合并（本地独有的申请不会丢失）。
 */
public final class FriendRequestStore {

    /**
     * Name of the preferences file; inside it each user's records sit under that user's userId as
     * the key.
     */
    private static final String PREFS = "friend_request_records";

    private static final Gson GSON = new Gson();

    /**
     * The userId the current cache was loaded for; load() compares against it to detect a user
     * switch.
     */
    private static String cachedUser;

    /**
     * Null until the first load(); a LinkedHashMap, so the JSON written by save() follows
     * insertion order, although getAll() sorts its own copy.
     */
    private static LinkedHashMap<String, FriendRequestRecord> cache;

    /** 已被本地主动移除的申请 id，云端 merge 时不予恢复。 */
    private static final Set<String> removed = new HashSet<>();

    /**
     * A single thread runs writes in the order they were queued, so an older snapshot can never
     * land after a newer one.
     */
    private static final ExecutorService SAVE_EXECUTOR =
            Executors.newSingleThreadExecutor();

    private FriendRequestStore() {
    }

    /** 取出全部申请记录并按 addTime 降序返回。 */
    public static synchronized List<FriendRequestRecord> getAll() {
        // Copies the values so the caller can sort or change the list without touching the cache.
        List<FriendRequestRecord> list = new ArrayList<>(load().values());
        sort(list);
        return list;
    }

    /**
     * 云端拉取后合并：新增 / 覆盖本地映射，有变更时落盘。
     * <p>
     * 主动移除过的申请（removed 中）不予恢复。
     */
    public static synchronized void mergeFromCloud(List<FriendRequestRecord> records) {
        mergeFromCloud(records, true);
    }

    /**
     * @param persistNow 有变更时是否立即落盘；传 false 时可稍后调用 {@link #persist()}。
     */
    public static synchronized void mergeFromCloud(List<FriendRequestRecord> records,
                                                    boolean persistNow) {
        // mergeIntoCache returns false when nothing was taken in, so an empty or fully filtered
        // batch causes no write.
        if (!mergeIntoCache(records)) return;
        if (persistNow) save();
    }

    /** 显式落盘。 */
    public static synchronized void persist() {
        save();
    }

    /** 合并到内存缓存但不触发落盘。返回 true 表示真有变更被合入。 */
    private static boolean mergeIntoCache(List<FriendRequestRecord> records) {
        // Any accepted record replaces the local one with the same id outright, and it counts as a
        // change even if its content is identical.
        if (records == null || records.isEmpty()) return false;
        Map<String, FriendRequestRecord> m = load();
        boolean changed = false;
        for (FriendRequestRecord r : records) {
            if (r == null || TextUtils.isEmpty(r.requestId)) continue;
            // Ids removed locally are skipped, so a cloud batch can't bring them back during this
            // process's lifetime.
            if (removed.contains(r.requestId)) continue;
            m.put(r.requestId, r);
            changed = true;
        }
        return changed;
    }

    /** 新增 / 覆盖单条记录并持久化。 */
    public static synchronized void put(FriendRequestRecord record) {
        if (record == null || TextUtils.isEmpty(record.requestId)) return;
        load().put(record.requestId, record);
        save();
    }

    /** 按 id 取单条记录，不存在返回 null。 */
    public static synchronized FriendRequestRecord get(String requestId) {
        if (TextUtils.isEmpty(requestId)) return null;
        return load().get(requestId);
    }

    /** 移除单条记录并持久化。 */
    public static synchronized void remove(String requestId) {
        if (TextUtils.isEmpty(requestId)) return;
        // The id is recorded as removed even when it isn't cached, so a later cloud merge still
        // drops it.
        removed.add(requestId);
        // Writes only when a record was actually taken out.
        if (load().remove(requestId) != null) {
            save();
        }
    }

    /**
     * 按本地好友表对齐状态：status 为 0 或 2 的申请，如果对应 userId 在本地
     * {@link FriendsInfo} 中 status == 1 且为个人好友，则把记录翻为已通过（status = 1）并落盘。
     * <p>
     * 纯本地对账；无变更时不写盘。
     */
    public static synchronized boolean markAlreadyFriendsPassed() {
        Map<String, FriendRequestRecord> m = load();
        if (m.isEmpty()) return false;
        // Returns false before touching the database when the DAO session isn't ready yet.
        if (MyApplication.getInstance().getDaoSession() == null) return false;
        FriendsInfoDao dao = MyApplication.getInstance().getDaoSession().getFriendsInfoDao();
        if (dao == null) return false;
        List<String> userIds = new ArrayList<>();
        for (FriendRequestRecord r : m.values()) {
            if (r == null || TextUtils.isEmpty(r.userId)) continue;
            // Only pending or waiting requests are candidates to be turned into passed.
            if (r.status != FriendRequestRecord.STATUS_PENDING && r.status != FriendRequestRecord.STATUS_WAITING) continue;
            userIds.add(r.userId);
        }
        if (userIds.isEmpty()) return false;
        // One query with IN over the collected userIds, limited to friends whose status is 1.
        List<FriendsInfo> local = dao.queryBuilder()
                .where(FriendsInfoDao.Properties.UserId.in(userIds),
                        FriendsInfoDao.Properties.Status.eq(1))
                .list();
        if (local == null || local.isEmpty()) return false;
        Set<String> normal = new HashSet<>();
        for (FriendsInfo f : local) if (f != null && isPersonalFriend(f)) normal.add(f.userId);
        if (normal.isEmpty()) return false;
        boolean changed = false;
        for (FriendRequestRecord r : m.values()) {
            if (r == null) continue;
            // Checks every record, so several pending requests from the same user all flip to
            // passed together.
            if (!normal.contains(r.userId)) continue;
            if (r.status == FriendRequestRecord.STATUS_PENDING || r.status == FriendRequestRecord.STATUS_WAITING) {
                r.status = FriendRequestRecord.STATUS_PASSED;
                r.canHandle = false;
                changed = true;
            }
        }
        if (changed) save();
        return changed;
    }

    /** 判断是否为个人好友：排除下列 talkType。 */
    private static boolean isPersonalFriend(FriendsInfo friend) {
        // Any talkType not in this list counts as a personal friend.
        int t = friend.talkType;
        return t != MsgType.CHAT_TYPE_PUBLIC
                && t != MsgType.CHAT_TYPE_BOT
                && t != MsgType.CHAT_TYPE_GROUP
                && t != MsgType.CHAT_TYPE_WALLET
                && t != MsgType.CHAT_TYPE_UMI
                && t != MsgType.CHAT_TYPE_OTC
                && t != MsgType.CHAT_TYPE_TICKET
                && t != MsgType.CHAT_TYPE_P2P;
    }

    /**
     * 更新状态并持久化。
     *
     * @return true 表示记录存在且更新成功；false 表示记录不存在（可能已被移除 / 从未存在）。
     */
    public static synchronized boolean updateStatus(String requestId, int status,
                                                    String rejectReason) {
        // get() takes the same class lock again, which Java allows; an empty id yields null and
        // thus false.
        FriendRequestRecord r = get(requestId);
        if (r == null) return false;
        r.status = status;
        r.canHandle = false;
        // A null reason keeps whatever rejectReason the record already had.
        if (rejectReason != null) r.rejectReason = rejectReason;
        save();
        return true;
    }

    private static void sort(List<FriendRequestRecord> list) {
        Collections.sort(list, (a, b) -> {
            // Newest first; on equal addTime the larger requestId comes first, with a null id
            // treated as "", e.g. ids "a" and "b" at the same time give "b" then "a".
            int cmp = Long.compare(b.addTimeMillis(), a.addTimeMillis());
            if (cmp != 0) return cmp;
            String ai = a.requestId != null ? a.requestId : "";
            String bi = b.requestId != null ? b.requestId : "";
            return bi.compareTo(ai);
        });
    }

    private static String currentUser() {
        // An empty string means no signed-in user.
        return SharedPrefsHelper.getValue("userId", "");
    }

    private static SharedPreferences prefs() {
        return MyApplication.getInstance()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static LinkedHashMap<String, FriendRequestRecord> load() {
        String u = currentUser();
        // The cache is reused only for the same userId; a different user forces a fresh read from
        // preferences.
        if (cache != null && TextUtils.equals(u, cachedUser)) return cache;
        cachedUser = u;
        cache = new LinkedHashMap<>();
        // With no user, an empty map is returned and save() will refuse to write it because
        // cachedUser is empty.
        if (TextUtils.isEmpty(u)) return cache;
        String json = prefs().getString(u, null);
        if (!TextUtils.isEmpty(json)) {
            // Malformed JSON throws before the loop fills anything, leaving the cache empty for
            // this user.
            try {
                List<FriendRequestRecord> list = GSON.fromJson(json,
                        new TypeToken<List<FriendRequestRecord>>() {}.getType());
                if (list != null) {
                    for (FriendRequestRecord r : list) {
                        if (r == null || TextUtils.isEmpty(r.requestId)) continue;
                        cache.put(r.requestId, r);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return cache;
    }

    /** 在单线程执行器上异步写入当前用户记录的快照。 */
    private static void save() {
        // Nothing is written until load() has set a non-empty user.
        if (TextUtils.isEmpty(cachedUser) || cache == null) return;
        // The user and list are captured under the lock, so a user switch or a map change before
        // the task runs can't redirect or alter this write; the record objects themselves are the
        // same instances.
        String user = cachedUser;
        List<FriendRequestRecord> snapshot = new ArrayList<>(cache.values());
        SAVE_EXECUTOR.execute(() -> prefs().edit()
                .putString(user, GSON.toJson(snapshot))
                .apply());
    }
}
