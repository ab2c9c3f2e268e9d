/*
 * One friend request, sent or received. Its timestamps are kept as ISO strings and converted to
 * epoch milliseconds on demand through parseIso. displayStatus lays local expiry over the stored
 * status, and canHandleNow builds on displayStatus. As a result, a waiting or pending request
 * whose expiresAt has passed shows as expired and cannot be handled. parseIso returns 0 for empty
 * or unparsable text, and isExpired treats 0 as having no expiry.
 */
package co.jaldalio.chatapp.model;

import android.text.TextUtils;

import java.time.Instant;

/**
 * Description 好友申请记录（发送 / 收到统一模型）
 */
public class FriendRequestRecord {

    public static final int DIRECTION_SENT     = 1;
    public static final int DIRECTION_RECEIVED = 2;

    public static final int STATUS_WAITING     = 0;   // 等待好友验证
    public static final int STATUS_PASSED      = 1;   // 已通过
    public static final int STATUS_PENDING     = 2;   // 待回复
    public static final int STATUS_BE_REJECTED = 3;   // 已謝絕
    public static final int STATUS_REJECTED    = 4;   // 已拒絕
    public static final int STATUS_EXPIRED     = 5;   // 已逾期

    public String  requestId;
    public int     direction;
    public String  userId;
    public String  nickName;
    public String  icon;
    public String  reqInfo;
    public String  addDate;   // ISO 创建时间
    public String  expiresAt; // ISO 过期时间
    public String  handledAt;
    public int     status;
    public String  rejectReason;
    public boolean canHandle;
    public boolean isBoundWorld;

    /** 是否已逾期（按本地时间判断） */
    public boolean isExpired(long nowMillis) {
        // With exp = 1000 and nowMillis = 1000 the request counts as expired, because the
        // comparison is >=. A missing or bad expiresAt gives exp = 0, which never expires.
        long exp = parseIso(expiresAt);
        return exp > 0 && nowMillis >= exp;
    }

    /** 计算最终展示状态：逾期态覆盖 等待/待回复 */
    public int displayStatus(long nowMillis) {
        // Only WAITING (0) and PENDING (2) can become EXPIRED (5). PASSED, BE_REJECTED and
        // REJECTED are returned unchanged even after expiresAt.
        if ((status == STATUS_WAITING || status == STATUS_PENDING) && isExpired(nowMillis)) {
            return STATUS_EXPIRED;
        }
        return status;
    }

    public boolean canHandleNow(long nowMillis) {
        // Relies on the local display status rather than the canHandle field. A received request
        // stored as PENDING whose expiresAt is in the past therefore returns false.
        return direction == DIRECTION_RECEIVED && displayStatus(nowMillis) == STATUS_PENDING;
    }

    public long addTimeMillis() {
        return parseIso(addDate);
    }

    public static long parseIso(String iso) {
        // Empty or null input returns 0 without trying to parse.
        if (TextUtils.isEmpty(iso)) return 0;
        try {
            // Instant.parse expects an instant such as text ending in Z. Text it rejects throws
            // and lands in the catch below, returning 0. Callers therefore cannot tell bad text
            // apart from a missing value.
            return Instant.parse(iso).toEpochMilli();
        } catch (Exception e) {
            return 0;
        }
    }
}
