/*
 * Keeps group messages in step with the server by sequence number, on connections that announce
 * support for it. onServerCaps switches the mode on or off for each connection, and onDisconnected
 * switches it off. Each group_entry compares the server's newest seq with the seq stored for this
 * user and group, then pulls the gap page by page through CloudHistory. Each page is ingested
 * through SocketManager while a thread-local flag marks the replay, then the highest seq is saved
 * and acknowledged. The callback that finds no other group pulling ends the cloud restore. Clears
 * from other devices and from this device move the stored seq.
 */
package co.jaldalio.chatapp.net;

import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群消息时间线。服务端在 server_caps 里声明 group_timeline 后，群消息（c_type 101）不再随云端历史导入，
 * 而是按 group_entry 给出的最新 seq，用 group_pull 从本地已拉到的 seq 之后补拉。
 * 每个群已拉到的 seq 按用户保存在本地。
 */
public final class GroupTimeline {

    private static final String TAG = "GroupTimeline";
    /**
     * Page size sent as limit. A page that comes back with at least this many rows is taken to
     * mean more rows may follow.
     */
    private static final int PULL_LIMIT = 50;
    /** 补拉历史时不再执行的群通知：移除成员、解散和群通话只在发生当时有效 */
    private static final Set<String> REPLAY_IGNORED = new HashSet<>(Arrays.asList(
            "memberbeRemovedMsg", "dissolveGroup", "GroupCallStart", "GroupCallEnd", "GroupCallNewMembers"));
    /**
     * Created eagerly, so get() needs no locking.
     */
    private static final GroupTimeline INSTANCE = new GroupTimeline();

    /**
     * Written by connection callbacks and read from pull callbacks on other threads, hence
     * volatile. It stays false until a server_caps turns it on.
     */
    private volatile boolean active;
    /** 正在补拉的群，同一个群同时只有一次补拉 */
    private final Set<String> pulling = Collections.synchronizedSet(new HashSet<String>());
    /** 当前线程正在导入补拉结果 */
    private final ThreadLocal<Boolean> replaying = new ThreadLocal<>();

    private GroupTimeline() {
    }

    public static GroupTimeline get() {
        return INSTANCE;
    }

    /**
     * 时间线接管群消息时为 true；导入自身补拉结果的线程上为 false，这样群消息照常入库。
     */
    public boolean isActive() {
        return active && !Boolean.TRUE.equals(replaying.get());
    }

    public void onConnected() {
        Log.d(TAG, "socket 已连接，等待 server_caps");
    }

    /** 能力随连接下发，断开后等新连接的 server_caps 再接管 */
    public void onDisconnected() {
        active = false;
    }

    public void onServerCaps(JSONObject caps) {
        // A missing key counts as false, so a server that never sends it keeps group messages on
        // the cloud history path.
        active = caps.optBoolean("group_timeline", false);
        Log.d(TAG, "server_caps group_timeline=" + active);
        if (!active) {
            // 群消息随云端历史导入，不用单独补拉
            SocketManager.getInstance().finishCloudRestore();
        }
    }

    /**
     * group_entry：{group_id, seq}，seq 为该群最新消息序号。本地没有记录时，刚登录需要恢复历史则从头拉，
     * 否则只拉最近一页。
     */
    public void onGroupEntry(JSONObject entry) {
        String groupId = entry.optString("group_id");
        long seq = entry.optLong("seq", 0L);
        // Entries that arrive before server_caps, or after a disconnect, are dropped. The next
        // connection sends its entries again after its own caps.
        if (!active || TextUtils.isEmpty(groupId)) {
            return;
        }
        long local = localSeq(groupId);
        // Only -1 (never stored) takes this branch.
        if (local < 0) {
            // Worked numbers: with a server seq of 120 and no restore, pulling starts after 70.
            // With seq 30 it starts after 0, because Math.max stops the value going negative.
            // During a restore it always starts after 0.
            local = SocketManager.getInstance().shouldRestoreCloudHistory() ? 0 : Math.max(0, seq - PULL_LIMIT);
        }
        // Nothing to fetch. The server's seq is stored even when the local one is ahead, so a
        // cursor past the server's newest is pulled back to it.
        if (local >= seq) {
            saveSeq(groupId, seq);
            return;
        }
        pull(groupId, local, seq);
    }

    private void pull(final String groupId, final long afterSeq, final long targetSeq) {
        // add returns false while this group is already being pulled. A second entry for it is
        // dropped, not queued.
        if (!pulling.add(groupId)) {
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("group_id", groupId);
            body.put("after_seq", afterSeq);
            body.put("limit", PULL_LIMIT);
            CloudHistory.pullGroup(body, new CloudHistory.ResultCallback() {
                @Override
                public void onResult(JSONObject result) {
                    // apply returns afterSeq on any failure or empty page. That value is what
                    // stops the loop below.
                    long pulled = apply(groupId, afterSeq, result);
                    pulling.remove(groupId);
                    // list is read again only to see whether the page was full.
                    JSONArray list = result == null ? null : result.optJSONArray("list");
                    // 满页且还没到目标 seq 时接着拉下一页
                    if (pulled > afterSeq && pulled < targetSeq && list != null && list.length() >= PULL_LIMIT) {
                        // pulled > afterSeq keeps a failed or empty page from looping forever.
                        // Trace: after 0 with target 120, a full page ending at seq 50 pulls after
                        // 50, then after 100, then a page of 20 ends the chain.
                        pull(groupId, pulled, targetSeq);
                    } else if (pulling.isEmpty()) {
                        // Only the callback that finds no group pulling ends the restore. A group
                        // that stops early, for example on a failed page, still counts as
                        // finished.
                        SocketManager.getInstance().finishCloudRestore();
                    }
                }
            });
        } catch (Exception e) {
            // Only a failure while building or sending the request lands here. The group is
            // released so that a later entry can try again.
            pulling.remove(groupId);
            Log.e(TAG, "group_pull " + e.getMessage());
        }
    }

    /**
     * 导入一页补拉结果，保存并回执最大 seq。返回拉到的最大 seq，失败时返回 afterSeq。
     */
    private long apply(String groupId, long afterSeq, JSONObject result) {
        // A null result or any code other than success leaves the cursor unchanged.
        if (result == null || result.optInt("code", -1) != BaseModel.CODE_OK) {
            Log.e(TAG, "group_pull group=" + groupId + " code=" + (result == null ? -1 : result.optInt("code", -1)));
            return afterSeq;
        }
        JSONArray list = result.optJSONArray("list");
        if (list == null || list.length() == 0) {
            return afterSeq;
        }
        // Starting from afterSeq means a page whose rows carry lower seq values, or none at all,
        // can never move the cursor backwards.
        long maxSeq = afterSeq;
        for (int i = 0; i < list.length(); i++) {
            JSONObject msg = list.optJSONObject(i);
            if (msg != null) {
                // A row without seq counts as 0 and so never raises the maximum.
                maxSeq = Math.max(maxSeq, msg.optLong("seq", 0L));
            }
        }
        // While the flag is set, isActive is false on this thread, so the ingest stores group
        // messages as ordinary history. shouldIgnoreGroupNotice also skips one-time notices. The
        // finally clears the flag even when the ingest throws.
        replaying.set(true);
        int[] counts;
        try {
            // counts[0] is the number of rows newly written. Only that figure is used here.
            counts = SocketManager.getInstance().ingestCloudHistoryPage(list);
        } finally {
            replaying.remove();
        }
        Log.d(TAG, "group_pull group=" + groupId + " after=" + afterSeq + " max=" + maxSeq + " 新写入=" + counts[0]);
        // The cursor is saved after the page is stored. The server is then told the highest seq
        // this device holds.
        saveSeq(groupId, maxSeq);
        ack(groupId, maxSeq);
        // The conversation list is reloaded only when the page added rows. Pages made only of
        // duplicates cost no refresh.
        if (counts[0] > 0) {
            MessageManager.queryConversationTable();
        }
        return maxSeq;
    }

    /**
     * 补拉重放时跳过只在当时有效的群通知。
     */
    public boolean shouldIgnoreGroupNotice(int cType, String type) {
        // Outside a replay every notice is applied, whatever its type. The check also applies only
        // to group chats.
        return cType == MsgType.CHAT_TYPE_GROUP && Boolean.TRUE.equals(replaying.get()) && REPLAY_IGNORED.contains(type);
    }

    /**
     * 其他端清空了群聊记录：{group_id, seq}。删除本地消息，之后只拉 seq 之后的消息。
     */
    public void onGroupCleared(JSONObject push) {
        String groupId = push.optString("group_id");
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        long seq = push.optLong("seq", 0L);
        // The old cursor is read before it is overwritten, so any gap that the delete opens can be
        // pulled again below.
        long local = localSeq(groupId);
        saveSeq(groupId, seq);
        try {
            MessageBeanDao dao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
            // A bulk delete skips greenDAO's identity cache. detachAll then drops the cached
            // entities, so later reads do not return rows that were deleted.
            dao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(groupId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            dao.detachAll();
        } catch (Exception e) {
            Log.e(TAG, "GroupCleared 删除本地消息失败 " + e.getMessage());
        }
        // The list is refreshed even when the delete failed, so it shows whatever storage now
        // holds.
        MessageManager.queryConversationTable();
        // Example: cleared at seq 80 while this device had reached 95. Rows 81 to 95 went with the
        // delete, so seq 80 to 95 is pulled again. A local value of -1 never qualifies.
        if (active && local > seq) {
            // 已拉到 seq 之后的消息也一并删除了，重新补拉
            pull(groupId, seq, local);
        }
    }

    /**
     * 本地清空群聊记录后调用：通知服务端清到当前 seq，以后不再补拉这之前的消息。
     */
    public void clearGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // A group that was never pulled has -1, which is sent as 0.
        long seq = Math.max(0, localSeq(groupId));
        try {
            JSONObject body = new JSONObject();
            body.put("group_id", groupId);
            body.put("seq", seq);
            // The ack is only logged. The local cursor is not touched here.
            SocketManager.getInstance().sendMsg(SocketType.SOCKET_TYPE_GROUP_CLEAR, body,
                    args -> Log.d(TAG, "group_clear ack group=" + groupId));
        } catch (Exception e) {
            Log.e(TAG, "group_clear " + e.getMessage());
        }
    }

    /**
     * Sent once for each stored page, after the seq has been saved locally.
     */
    private void ack(String groupId, long seq) {
        try {
            JSONObject body = new JSONObject();
            body.put("group_id", groupId);
            body.put("seq", seq);
            SocketManager.getInstance().sendMsg(SocketType.SOCKET_TYPE_GROUP_ACK, body,
                    args -> Log.d(TAG, "group_ack group=" + groupId + " seq=" + seq));
        } catch (Exception e) {
            Log.e(TAG, "group_ack " + e.getMessage());
        }
    }

    /** 本地没有记录时返回 -1 */
    private long localSeq(String groupId) {
        // -1 marks a group never seen. onGroupEntry turns it into a starting point, and
        // onGroupCleared's comparison never takes it as ahead.
        return SharedPrefsHelper.getValue(seqKey(groupId), -1L);
    }

    private void saveSeq(String groupId, long seq) {
        SharedPrefsHelper.putValue(seqKey(groupId), seq);
    }

    private String seqKey(String groupId) {
        // The current userId is part of the key, so each account on the device keeps its own
        // cursor for every group.
        return "group_seq_" + SharedPrefsHelper.getValue("userId", "") + "_" + groupId;
    }
}
