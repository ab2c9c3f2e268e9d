/*
 * Queues meeting moderation prompts (forced mute, unmute request, forced video ban, open-video
 * request) and shows them one at a time as blocking dialogs, alongside a separate member-removed
 * notice. Public calls post their work to the main looper, so the queue, the current dialog and
 * the flags are changed only on the main thread. Tasks wait in an insertion-ordered map keyed per
 * meeting and per audio or video, and scheduleShowNext folds requests into one delayed
 * showNextIfPossible, which takes the oldest task and retries while its host is not ready. Closing
 * a prompt dialog through its buttons or from outside schedules the next prompt, and rejecting a
 * request blocks new requests of that kind for five seconds.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.MeetingActivity;
import co.jaldalio.chatapp.activity.MeetingChatActivity;
import co.jaldalio.chatapp.view.dialog.CustomDialog;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class MeetingPermissionPromptManager {

    private static final String TAG = "MeetingPermissionPrompt";
    /**
     * One eager instance serves the whole app, so queued prompts and rejection times outlive any
     * single activity.
     */
    private static final MeetingPermissionPromptManager INSTANCE = new MeetingPermissionPromptManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Insertion order decides which task shows first; putting an existing key replaces the task
     * but keeps its place, while a task re-added after polling goes to the end.
     */
    private final LinkedHashMap<String, PromptTask> pendingTasks = new LinkedHashMap<>();

    private CustomDialog currentDialog;
    private PromptTask currentTask;
    /**
     * True only while dismissCurrentDialogInternal calls dismiss(), so the dismiss listener can
     * tell a dismissal made here from any other.
     */
    private boolean internalDismiss;
    /**
     * Set while one delayed showNextIfPossible is pending; further scheduleShowNext calls are
     * dropped, along with their delay and retry count, until it runs.
     */
    private boolean nextPromptScheduled;

    /**
     * Wall-clock times of the last rejected request of each kind; both start at 0, so nothing is
     * throttled before a first rejection.
     */
    private long lastRejectUnmuteAt;
    private long lastRejectOpenVideoAt;
    private static final long REQUEST_REJECT_THROTTLE_MS = 5000L;
    private static final long PROMPT_DEBOUNCE_MS = 220L;
    private static final long HOST_RETRY_DELAY_MS = 500L;
    /**
     * With 500 ms between tries, a task waits at most about 8 × 500 = 4000 ms after the first
     * debounce for its host before it is dropped.
     */
    private static final int HOST_RETRY_COUNT = 8;
    private static final String KEY_PENDING_MEMBER_REMOVED_NOTICE = "pending_member_removed_notice";

    private MeetingPermissionPromptManager() {
    }

    public static MeetingPermissionPromptManager getInstance() {
        return INSTANCE;
    }

    public void showMuteForced(String meetingNumber, PromptHost host, PromptActionHandler actionHandler) {
        enqueue(PromptTask.create(meetingNumber, PromptType.MUTE_FORCED, host, actionHandler));
    }

    public void showUnmuteRequest(String meetingNumber, PromptHost host, PromptActionHandler actionHandler) {
        // The check runs on the calling thread before queuing; forced prompts are never throttled.
        if (isRequestThrottled(PromptType.UNMUTE_REQUEST)) {
            return;
        }
        enqueue(PromptTask.create(meetingNumber, PromptType.UNMUTE_REQUEST, host, actionHandler));
    }

    public void showBanVideoForced(String meetingNumber, PromptHost host, PromptActionHandler actionHandler) {
        enqueue(PromptTask.create(meetingNumber, PromptType.BAN_VIDEO_FORCED, host, actionHandler));
    }

    public void showOpenVideoRequest(String meetingNumber, PromptHost host, PromptActionHandler actionHandler) {
        if (isRequestThrottled(PromptType.OPEN_VIDEO_REQUEST)) {
            return;
        }
        enqueue(PromptTask.create(meetingNumber, PromptType.OPEN_VIDEO_REQUEST, host, actionHandler));
    }

    /**
     * Also clears the stored member-removed flag; a delayed show already posted still runs but
     * finds nothing unless new tasks arrived.
     */
    public void clearAll() {
        mainHandler.post(() -> {
            pendingTasks.clear();
            nextPromptScheduled = false;
            markPendingMemberRemovedNotice(false);
            dismissCurrentDialogInternal();
            currentTask = null;
        });
    }

    /**
     * Only schedules a show; nothing appears while a prompt is current, the queue is empty or a
     * show is already pending.
     */
    public void flush() {
        scheduleShowNext(PROMPT_DEBOUNCE_MS, HOST_RETRY_COUNT);
    }

    /**
     * The flag is stored first and all moderation prompts are discarded; flushGlobalNotices posts
     * again, so it runs after this block has cleared the dialog.
     */
    public void showMemberRemovedNotice() {
        mainHandler.post(() -> {
            markPendingMemberRemovedNotice(true);
            pendingTasks.clear();
            nextPromptScheduled = false;
            dismissCurrentDialogInternal();
            currentTask = null;
            flushGlobalNotices();
        });
    }

    public void flushGlobalNotices() {
        mainHandler.post(() -> {
            // The flag lives in SharedPrefsHelper rather than a field, so a notice marked earlier
            // can be shown by a later call; it stays set until the user confirms or clearAll runs.
            if (!hasPendingMemberRemovedNotice()) {
                return;
            }
            if (currentDialog != null && currentDialog.isShowing()) {
                return;
            }
            showMemberRemovedNoticeWithRetry(HOST_RETRY_COUNT);
        });
    }

    private void enqueue(PromptTask task) {
        // Tasks that PromptTask.create returned as null (missing host or handler) and tasks
        // without a meeting number are dropped without notice.
        if (task == null || TextUtils.isEmpty(task.meetingNumber)) {
            return;
        }
        mainHandler.post(() -> {
            String key = task.getKey();
            // A newer prompt of the same kind replaces the one currently shown
            if (currentTask != null && TextUtils.equals(currentTask.getKey(), key)) {
                // Replacing goes through dismissCurrentDialogInternal, which skips handleCancel,
                // so a replaced request does not start the rejection throttle.
                pendingTasks.put(key, task);
                dismissCurrentDialogInternal();
                currentTask = null;
                scheduleShowNext(PROMPT_DEBOUNCE_MS, HOST_RETRY_COUNT);
                return;
            }
            pendingTasks.put(key, task);
            // When a prompt with another key is showing, the task just waits; closing that dialog
            // schedules the next show.
            if (currentTask == null) {
                scheduleShowNext(PROMPT_DEBOUNCE_MS, HOST_RETRY_COUNT);
            }
        });
    }

    private void scheduleShowNext(long delayMs, int retries) {
        mainHandler.post(() -> {
            if (nextPromptScheduled) {
                return;
            }
            nextPromptScheduled = true;
            // The delay debounces bursts: several prompts enqueued within 220 ms lead to one show,
            // which picks the oldest queued task.
            mainHandler.postDelayed(() -> {
                nextPromptScheduled = false;
                showNextIfPossible(retries);
            }, delayMs);
        });
    }

    private void showNextIfPossible(int retries) {
        if (currentTask != null || pendingTasks.isEmpty()) {
            return;
        }
        PromptTask task = pollNextTask();
        if (task == null) {
            return;
        }
        PromptHost host = task.getHost();
        Context context = host == null ? null : host.getPromptContext();
        // Host and context are read through weak references at show time, so a host that was
        // collected or is not ready falls into the retry path.
        if (host == null || !host.canShowPrompt() || context == null) {
            // Host not ready yet: requeue and try again later
            if (retries > 0) {
                // The task re-enters at the end of the queue; once retries reaches 0 it is
                // discarded.
                pendingTasks.put(task.getKey(), task);
                scheduleShowNext(HOST_RETRY_DELAY_MS, retries - 1);
            }
            return;
        }
        showTask(context, task);
    }

    private PromptTask pollNextTask() {
        // Precondition: the map is non-empty, otherwise next() throws; showNextIfPossible checks
        // this first.
        Map.Entry<String, PromptTask> entry = pendingTasks.entrySet().iterator().next();
        pendingTasks.remove(entry.getKey());
        return entry.getValue();
    }

    private void showTask(Context context, PromptTask task) {
        // Both fields are set before show(), so a failed show can be undone by
        // dismissCurrentDialogInternal.
        currentTask = task;
        CustomDialog dialog = new CustomDialog(context);
        currentDialog = dialog;
        dialog
                .setDialogCancelable(false)
                .setDetial(resolveMessage(context, task.type))
                .setEnsureOnClick(v -> {
                    // Read before dismissing, because dismissCurrentDialogInternal nulls
                    // currentTask.
                    PromptTask doneTask = currentTask;
                    dismissCurrentDialogInternal();
                    handleEnsure(doneTask);
                    scheduleShowNext(PROMPT_DEBOUNCE_MS, HOST_RETRY_COUNT);
                }, resolveEnsureText(context, task.type))
                .setOnDismissListener(dialogInterface -> {
                    // Only dismissals not made by dismissCurrentDialogInternal get past this, and
                    // they count as a cancel, so a request dialog closed some other way also
                    // records a rejection.
                    if (internalDismiss) {
                        return;
                    }
                    handleCancel(currentTask);
                    currentTask = null;
                    currentDialog = null;
                    scheduleShowNext(PROMPT_DEBOUNCE_MS, HOST_RETRY_COUNT);
                });

        // Forced prompts only get a confirm button; requests get accept and reject.
        if (isSingleButton(task.type)) {
            dialog.hideCancleBtn();
        } else {
            dialog.setCancleOnClick(v -> {
                // handleCancel runs before dismissal, while currentTask still points at this task.
                handleCancel(currentTask);
                dismissCurrentDialogInternal();
                scheduleShowNext(PROMPT_DEBOUNCE_MS, HOST_RETRY_COUNT);
            }, resolveCancelText(context, task.type));
        }

        try {
            dialog.show();
        } catch (Exception e) {
            Log.e(TAG, "show prompt failed: " + e.getMessage());
            dismissCurrentDialogInternal();
            scheduleShowNext(PROMPT_DEBOUNCE_MS, HOST_RETRY_COUNT);
        }
    }

    private void handleEnsure(PromptTask task) {
        if (task == null) {
            return;
        }
        PromptActionHandler actionHandler = task.getActionHandler();
        if (actionHandler == null) {
            return;
        }
        // Confirming a forced prompt only closes it; only the two request kinds call back, and a
        // handler that has been collected gets nothing.
        if (task.type == PromptType.UNMUTE_REQUEST) {
            actionHandler.onAcceptUnmute();
        } else if (task.type == PromptType.OPEN_VIDEO_REQUEST) {
            actionHandler.onAcceptOpenVideo();
        }
    }

    private void handleCancel(PromptTask task) {
        if (task == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (task.type == PromptType.UNMUTE_REQUEST) {
            lastRejectUnmuteAt = now;
        } else if (task.type == PromptType.OPEN_VIDEO_REQUEST) {
            lastRejectOpenVideoAt = now;
        }
    }

    private boolean isRequestThrottled(PromptType type) {
        long now = System.currentTimeMillis();
        if (type == PromptType.UNMUTE_REQUEST) {
            // Example: rejecting an unmute request at now = 10000 ms throttles a new one at 13000
            // ms (3000 < 5000) and allows one at 15000 ms.
            return (now - lastRejectUnmuteAt) < REQUEST_REJECT_THROTTLE_MS;
        }
        if (type == PromptType.OPEN_VIDEO_REQUEST) {
            return (now - lastRejectOpenVideoAt) < REQUEST_REJECT_THROTTLE_MS;
        }
        return false;
    }

    private void showMemberRemovedNoticeWithRetry(int retries) {
        // Yields to any showing dialog without scheduling a retry; a later flushGlobalNotices call
        // brings the notice back.
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }
        Context context = resolveGlobalPromptContext();
        if (context != null) {
            CustomDialog dialog = new CustomDialog(context);
            // Tracked as currentDialog so flushGlobalNotices and dismissCurrentDialogInternal see
            // it; no currentTask is set and no dismiss listener is added.
            currentDialog = dialog;
            dialog
                    .setDialogCancelable(false)
                    .setDetial(context.getString(R.string.meeting_member_removed_tip))
                    .setEnsureOnClick(v -> {
                        // The stored flag is cleared only by this confirm or by clearAll, so a
                        // notice that never reached the user shows again on a later flush.
                        markPendingMemberRemovedNotice(false);
                        dismissCurrentDialogInternal();
                    }, context.getString(R.string.tv_ensure))
                    .hideCancleBtn();
            try {
                dialog.show();
            } catch (Exception e) {
                Log.e(TAG, "show member removed prompt failed: " + e.getMessage());
                dismissCurrentDialogInternal();
                // Retries stop once the flag is cleared or after eight attempts 500 ms apart.
                if (retries > 0 && hasPendingMemberRemovedNotice()) {
                    mainHandler.postDelayed(() -> showMemberRemovedNoticeWithRetry(retries - 1), HOST_RETRY_DELAY_MS);
                }
            }
            return;
        }
        if (retries > 0 && hasPendingMemberRemovedNotice()) {
            mainHandler.postDelayed(() -> showMemberRemovedNoticeWithRetry(retries - 1), HOST_RETRY_DELAY_MS);
        }
    }

    private void markPendingMemberRemovedNotice(boolean pending) {
        SharedPrefsHelper.putValue(KEY_PENDING_MEMBER_REMOVED_NOTICE, pending);
    }

    private boolean hasPendingMemberRemovedNotice() {
        return SharedPrefsHelper.getValue(KEY_PENDING_MEMBER_REMOVED_NOTICE, false);
    }

    // Top activity outside the meeting screens, or null when none is usable
    private Context resolveGlobalPromptContext() {
        MyApplication application = MyApplication.getInstance();
        if (application == null) {
            return null;
        }
        AppCompatActivity activity = application.topActivity;
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (activity.isDestroyed()) {
            return null;
        }
        // Meeting screens are excluded, so the notice waits, through retries or a later flush,
        // until another activity is on top.
        if (activity instanceof MeetingActivity || activity instanceof MeetingChatActivity) {
            return null;
        }
        return activity;
    }

    private boolean isSingleButton(PromptType type) {
        return type == PromptType.MUTE_FORCED || type == PromptType.BAN_VIDEO_FORCED;
    }

    private String resolveMessage(Context context, PromptType type) {
        switch (type) {
            case MUTE_FORCED:
                return context.getString(R.string.meeting_mute_notice_content);
            case UNMUTE_REQUEST:
                return context.getString(R.string.meeting_unmute_notice_content);
            case BAN_VIDEO_FORCED:
                return context.getString(R.string.meeting_ban_video_notice_content);
            case OPEN_VIDEO_REQUEST:
                return context.getString(R.string.meeting_request_video_notice_content);
            default:
                return "";
        }
    }

    private String resolveEnsureText(Context context, PromptType type) {
        if (type == PromptType.UNMUTE_REQUEST) {
            return context.getString(R.string.meeting_unmute_now);
        }
        return context.getString(R.string.tv_ensure);
    }

    private String resolveCancelText(Context context, PromptType type) {
        // Only request prompts get a cancel button, so any type other than an unmute request here
        // is the open-video request.
        if (type == PromptType.UNMUTE_REQUEST) {
            return context.getString(R.string.meeting_keep_mute);
        }
        return context.getString(R.string.meeting_video_later);
    }

    private void dismissCurrentDialogInternal() {
        if (currentDialog != null) {
            try {
                // The flag is reset in finally, so a throwing dismiss cannot leave later external
                // dismissals ignored.
                internalDismiss = true;
                currentDialog.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "dismiss prompt failed: " + e.getMessage());
            } finally {
                internalDismiss = false;
            }
        }
        // Both fields are cleared even when no dialog existed, which lets callers use this as a
        // general reset.
        currentDialog = null;
        currentTask = null;
    }

    public interface PromptHost {
        Context getPromptContext();

        boolean canShowPrompt();
    }

    public interface PromptActionHandler {
        void onAcceptUnmute();

        void onAcceptOpenVideo();
    }

    private enum PromptType {
        MUTE_FORCED,
        UNMUTE_REQUEST,
        BAN_VIDEO_FORCED,
        OPEN_VIDEO_REQUEST
    }

    private static class PromptTask {
        private final String meetingNumber;
        private final PromptType type;
        /**
         * Weak references keep queued prompts from holding the host or handler alive; once they
         * are collected, the host check retries and then drops the task, and handleEnsure does
         * nothing.
         */
        private final WeakReference<PromptHost> hostRef;
        private final WeakReference<PromptActionHandler> actionHandlerRef;

        private PromptTask(String meetingNumber, PromptType type, PromptHost host, PromptActionHandler actionHandler) {
            this.meetingNumber = meetingNumber;
            this.type = type;
            this.hostRef = new WeakReference<>(host);
            this.actionHandlerRef = new WeakReference<>(actionHandler);
        }

        static PromptTask create(String meetingNumber, PromptType type, PromptHost host, PromptActionHandler actionHandler) {
            if (host == null || actionHandler == null) {
                return null;
            }
            return new PromptTask(meetingNumber, type, host, actionHandler);
        }

        // Audio and video prompts each share one key per meeting
        String getKey() {
            // For example, for meeting "123" MUTE_FORCED and UNMUTE_REQUEST both map to
            // "123:audio", so a later unmute request replaces a queued forced mute, or closes a
            // shown one and takes its place.
            if (type == PromptType.MUTE_FORCED || type == PromptType.UNMUTE_REQUEST) {
                return meetingNumber + ":audio";
            }
            return meetingNumber + ":video";
        }

        PromptHost getHost() {
            return hostRef.get();
        }

        PromptActionHandler getActionHandler() {
            return actionHandlerRef.get();
        }
    }
}
