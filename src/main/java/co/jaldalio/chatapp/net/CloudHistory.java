/*
 * Pulls a user's chat history from the cloud in pages and writes it locally, fetches group
 * messages by sequence number, and sends conversation-clear and single-copy-delete requests, each
 * on a background executor. The login entry point stores per-user state under keys that include
 * the user id (a done flag, the next-page cursor and a gap-fill flag), then starts a paging loop
 * that reads that state back and saves the cursor after each ingested page. A generation counter
 * and a running flag keep only the newest loop active: a new login bumps the generation, and any
 * older loop sees the mismatch and exits. Clear and delete share one single-thread executor, so
 * they run in submission order.
 */
package co.jaldalio.chatapp.net;

import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 云端历史拉取。
 *
 * - history_pull：登录后分页拉取聊天历史并写入本地。
 * - group_pull：群聊按 seq 拉取。
 * - history_clear / history_delete：清空会话 / 删除单条副本。
 *
 * 全部跑在后台线程，入口为 {@link #onLoggedIn}、{@link #resumeIfNeeded}、{@link #pullGroup}、
 * {@link #clearConversation}、{@link #deleteCopy}。
 */
public final class CloudHistory {

    private static final String TAG = "GroupTimeline";
    private static final int PAGE_LIMIT = 200; // 历史拉取的最大页数
    /**
     * One thread, so a loop started by a new login queues behind the old one and begins once the
     * old one sees the generation change and exits.
     */
    private static final java.util.concurrent.ExecutorService historyWorker =
            Executors.newSingleThreadExecutor();
    private static final java.util.concurrent.ExecutorService syncWorker =
            Executors.newSingleThreadExecutor();
    /**
     * Up to three group pulls run at once, unordered relative to each other and to the history
     * loop.
     */
    private static final java.util.concurrent.ExecutorService groupPullWorker =
            Executors.newFixedThreadPool(3);
    /**
     * Set while a history loop is queued or running so that startHistory does not submit a second
     * one.
     */
    private static final java.util.concurrent.atomic.AtomicBoolean historyPulling =
            new java.util.concurrent.atomic.AtomicBoolean(false);
    /**
     * Each login increments this; a loop holds the value it started with and stops once the two
     * differ.
     */
    private static final java.util.concurrent.atomic.AtomicInteger historyGeneration =
            new java.util.concurrent.atomic.AtomicInteger();

    private CloudHistory() {
    }

    /**
     * 登录后调用：重置游标与完成标记，开启新一代历史拉取。
     * hasLocal 为 true 时按补缺口模式拉取，遇到本地已有的一页即停止。
     */
    public static void onLoggedIn(boolean hasLocal) {
        String userId = userId();
        if (TextUtils.isEmpty(userId)) return;
        historyGeneration.incrementAndGet();
        // Cleared so startHistory can queue a fresh loop even while the previous generation's loop
        // is still running; that loop's finally block will not touch the flag because its
        // generation no longer matches.
        historyPulling.set(false);
        SharedPrefsHelper.putValue(doneKey(userId), false);
        SharedPrefsHelper.putValue(cursorKey(userId), "");
        SharedPrefsHelper.putValue(gapKey(userId), hasLocal);
        Log.e(TAG, hasLocal
                ? "登录且本地已有聊天记录，从云端补缺的一段"
                : "登录且本地没有聊天记录，从云端拉历史");
        startHistory();
    }

    /**
     * 上次拉取未完成（done=false）时，从持久化的云端游标接着拉。
     */
    public static void resumeIfNeeded() {
        String userId = userId();
        if (TextUtils.isEmpty(userId)) return;
        // The default is true, so a user with no stored done flag (never logged in through
        // onLoggedIn) starts nothing here.
        if (!SharedPrefsHelper.getValue(doneKey(userId), true)) {
            startHistory();
        }
    }

    /** 群聊补洞拉取，结果回调在拉取线程上。 */
    public static void pullGroup(final JSONObject body, final ResultCallback callback) {
        groupPullWorker.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                try {
                    Map<String, Object> payload = new HashMap<String, Object>();
                    payload.put("group_id", body.optString("group_id"));
                    JSONArray seqs = body.optJSONArray("seqs");
                    // An explicit seq list takes precedence, and limit, after_seq and before_seq
                    // are then not sent; without seqs, limit defaults to 50 and each bound is
                    // added only if the key is present.
                    if (seqs != null) {
                        List<Long> seqList = new ArrayList<Long>();
                        for (int i = 0; i < seqs.length(); i++) {
                            seqList.add(seqs.optLong(i));
                        }
                        payload.put("seqs", seqList);
                    } else {
                        payload.put("limit", body.optInt("limit", 50));
                        if (body.has("after_seq")) {
                            payload.put("after_seq", body.optLong("after_seq"));
                        }
                        if (body.has("before_seq")) {
                            payload.put("before_seq", body.optLong("before_seq"));
                        }
                    }
                    response = APIService.pullSyncGroup(payload);
                } catch (Exception exception) {
                    Log.e(TAG, "group_pull http " + exception.getMessage());
                    // Failures are turned into a response with code -1, so the callback is still
                    // called once, on the pool thread.
                    try {
                        response = new JSONObject();
                        response.put("code", -1);
                    } catch (Exception ignored) {
                    }
                }
                callback.onResult(response);
            }
        });
    }

    public interface ResultCallback {
        void onResult(JSONObject result);
    }

    /**
     * 清空会话历史，最多尝试 3 次；521 按 retry_after 等待，522 或网络失败等 2 秒重试。
     */
    public static void clearConversation(final String conversationId, final long clearTimeMs) {
        if (TextUtils.isEmpty(conversationId)) return;
        syncWorker.execute(new Runnable() {
            @Override
            public void run() {
                // Each attempt first checks whether the session is ending; an interrupted sleep
                // also ends the task.
                for (int attempt = 0; attempt < 3; attempt++) {
                    if (SocketManager.getInstance().isSessionEnding()) return;
                    try {
                        JSONObject response = APIService.clearSyncHistory(conversationId, clearTimeMs);
                        int code = response.optInt("code", -1);
                        Log.e(TAG, "history_clear conv=" + conversationId + " time=" + clearTimeMs
                                + " code=" + code + " clear_time=" + response.optLong("clear_time", 0));
                        if (code == 521) {
                            long wait = response.optLong("retry_after", 1000);
                            // retry_after is raised to at least 1000 ms; for example 300 becomes
                            // 1000, while 2500 stays 2500.
                            if (!sleepQuiet(wait < 1000 ? 1000 : wait)) return;
                            continue;
                        }
                        if (code == 522 || code < 0) {
                            if (!sleepQuiet(2000)) return;
                            continue;
                        }
                        // Any other code, including success or a non-retryable error, ends the
                        // task after a single logged response.
                        return;
                    } catch (Exception exception) {
                        Log.e(TAG, "history_clear " + exception.getMessage());
                        if (!sleepQuiet(2000)) return;
                    }
                }
            }
        });
    }

    /** 删除云端的一条消息副本。 */
    public static void deleteCopy(final String conversationId, final String serverMsgId) {
        syncWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject response = APIService.deleteSyncHistory(conversationId, serverMsgId);
                    Log.e(TAG, "history_delete http conv=" + conversationId
                            + " id=" + serverMsgId + " code=" + response.optInt("code", -1)
                            + " deleted=" + response.optInt("deleted", 0));
                } catch (Exception exception) {
                    Log.e(TAG, "history_delete http " + exception.getMessage());
                }
            }
        });
    }

    // ---- 登录后历史拉取 ----

    private static void startHistory() {
        // compareAndSet makes the check-and-claim atomic, so two callers racing here submit only
        // one loop.
        if (!historyPulling.compareAndSet(false, true)) return;
        final int generation = historyGeneration.get();
        historyWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    pullLoop(generation);
                } finally {
                    // Only the loop of the current generation releases the flag; a loop stopped by
                    // a newer login leaves it to the newer loop.
                    if (generation == historyGeneration.get()) historyPulling.set(false);
                }
            }
        });
    }

    private static void pullLoop(int generation) {
        String userId = userId();
        if (TextUtils.isEmpty(userId)) return;
        String cursor = SharedPrefsHelper.getValue(cursorKey(userId), "");
        // The gap flag is read once, so changing it while a loop runs only affects later loops.
        boolean gapPending = SharedPrefsHelper.getValue(gapKey(userId), false);
        int page = 0;
        int cursorResetAttempts = 0;

        while (generation == historyGeneration.get() && !SocketManager.getInstance().isSessionEnding()) {
            // page counts only accepted pages, not retries, so at most 201 pages (0 through 200)
            // are ingested before the run is marked done.
            if (page > PAGE_LIMIT) {
                // 防死循环
                markDone(userId);
                return;
            }
            JSONObject response;
            try {
                Log.e(TAG, "history_pull 请求 page=" + page + " gap=" + gapPending);
                // An empty cursor is sent as null, which requests the first page.
                response = APIService.pullSyncHistory(TextUtils.isEmpty(cursor) ? null : cursor);
            } catch (Exception exception) {
                Log.e(TAG, "history_pull 失败，2 秒后用同一页重试 " + exception.getMessage());
                // The cursor is not advanced, so the same page is requested again after the wait.
                if (!sleep(2000, generation)) return;
                continue;
            }
            // A newer login may have started during the request; its result is discarded rather
            // than written with stale state.
            if (generation != historyGeneration.get()) return;

            int code = response.optInt("code", -1);
            if (code == 521) {
                long wait = response.optLong("retry_after", 1000);
                if (wait < 1000) wait = 1000;
                Log.e(TAG, "history_pull 521，" + wait + " 毫秒后重试");
                if (!sleep(wait, generation)) return;
                continue;
            }
            if (code == 522) {
                Log.e(TAG, "history_pull 522，稍后重试");
                if (!sleep(2000, generation)) return;
                continue;
            }
            // Restart from the first page, with the saved cursor cleared too; the fourth 520 in
            // one run gives up and leaves done false.
            if (code == 520) {
                Log.e(TAG, "history_pull 520，从第一页重拉");
                cursor = "";
                SharedPrefsHelper.putValue(cursorKey(userId), "");
                cursorResetAttempts++;
                if (cursorResetAttempts > 3) return;
                continue;
            }
            // The done flag stays false and the cursor stays saved, so a later resumeIfNeeded
            // continues from the same page.
            if (code == 9400) {
                // 保留游标，停止拉取
                return;
            }
            // Unknown non-OK codes are retried every 2 seconds for as long as the generation and
            // session remain valid.
            if (code != BaseModel.CODE_OK) {
                Log.e(TAG, "history_pull code=" + code);
                if (!sleep(2000, generation)) return;
                continue;
            }

            JSONArray list = response.optJSONArray("list");
            PeerReadStatus.ensureForHistory(list);
            // The array holds inserted, skipped-as-already-local and skipped-group counts, indexed
            // 0, 1 and 2.
            int[] counts = SocketManager.getInstance().ingestCloudHistoryPage(list); // {inserted, skippedLocal, skippedGroup}
            // A missing or null next leaves the cursor empty, which ends the run below.
            if (response.isNull("next")) {
                cursor = null;
            } else {
                cursor = response.optString("next", null);
            }
            Log.e(TAG, "history_pull 回执 list="
                    + (list == null ? 0 : list.length())
                    + " 新写入=" + counts[0] + " 本地已有=" + counts[1]
                    + " 跳过群=" + counts[2]
                    + " next=" + (TextUtils.isEmpty(cursor) ? "null" : "set"));
            if (counts[0] > 0) {
                // 有新写入时刷新会话列表
                MessageManager.queryConversationTable();
            }
            // 补缺口模式下整页都是本地已有记录 → 已补齐，停止。
            // 非补缺口模式不因「本地已有」提前停，一直拉到没有 next。
            boolean reachedExisting = gapPending && counts[0] == 0 && counts[1] > 0;
            // Example in gap mode: a page with 0 inserted and 30 already local stops here, while 5
            // inserted and 25 local keeps paging. With no local rows and nothing inserted, paging
            // continues.
            if (reachedExisting || TextUtils.isEmpty(cursor)) {
                markDone(userId);
                MessageManager.queryConversationTable();
                PeerReadStatus.refresh();
                Log.e(TAG, reachedExisting ? "历史补到本地已有的一页，停止" : "云端历史拉完");
                return;
            }
            // Saved only after the page is ingested, so a resumed run starts from the following
            // page instead of repeating this one.
            SharedPrefsHelper.putValue(cursorKey(userId), cursor);
            page++;
        }
    }

    /** 返回 false 表示线程被中断。 */
    private static boolean sleepQuiet(long millis) {
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException exception) {
            // The interrupt flag is restored so the executor thread still sees the interruption.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** 返回 false：线程被中断、代际过期或会话结束，要停止拉取。 */
    private static boolean sleep(long millis, int generation) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            return false;
        }
        // Checked after waking, so a login or session end that happened during the wait stops the
        // loop before its next request.
        return generation == historyGeneration.get() && !SocketManager.getInstance().isSessionEnding();
    }

    /**
     * Clearing the cursor together with the done flag means a later run starts from the first
     * page.
     */
    private static void markDone(String userId) {
        SharedPrefsHelper.putValue(doneKey(userId), true);
        SharedPrefsHelper.putValue(cursorKey(userId), "");
    }

    private static String userId() {
        return SharedPrefsHelper.getValue("userId", "");
    }

    private static String doneKey(String userId) {
        return "sync_hist_done_" + userId;
    }

    private static String cursorKey(String userId) {
        return "sync_hist_next_" + userId;
    }

    private static String gapKey(String userId) {
        return "sync_hist_gap_" + userId;
    }
}
