/*
 * Tracks which red-packet messages have been read and uses this to decide whether a conversation
 * preview gets a coloured red-packet prefix. Read ids live in shared preferences under KEY as one
 * comma-joined string; readIds parses it into a set and markRead adds to it. markSeen takes a
 * response body, collects candidate ids from the top level and from its data object, resolves them
 * against the greenDAO message table, marks them read, and refreshes the conversation list if
 * anything was marked. latestUnreadId combines the newest claimable local red packet with a scan
 * of an optional message list, and withPrefix uses its result to decorate a preview.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.MessageRedPacketBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.MessageBean;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 聊天红包提示。
 * <p>
 * 以 msgId 为唯一键在本地记录红包“已读”状态，确保已读红包不会重复提醒。
 */
public final class RedPacketNotice {

    /**
     * Ids are joined with commas when written, and readIds splits on commas when reading them
     * back.
     */
    private static final String KEY = "red_packet_notice_read_ids";
    /**
     * ARGB colour with a fully opaque alpha byte, used for the prefix span.
     */
    private static final int ORANGE = 0xFFFF9900;

    private RedPacketNotice() {
    }

    /**
     * 从接口体（及其 data 字段）中识别红包 msgId / txId 并标记为已读，
     * 有变化时刷新会话列表。
     */
    public static void markSeen(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            // The call comes before the OR, so the data object is still processed when the top
            // level has already changed something; non-JSON input throws and is only logged.
            boolean changed = applySeen(object);
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                changed = applySeen(data) || changed;
            }
            if (changed) {
                MessageManager.queryConversationTable();
            }
        } catch (Exception e) {
            Log.e("RedPacketNotice", "redPacketSeen " + e.getMessage());
        }
    }

    /**
     * Every key is tried, not only the first one present; putting the call before the OR stops
     * short-circuiting from skipping later keys, and absent keys give an empty string, which
     * returns false.
     */
    private static boolean applySeen(@NonNull JSONObject object) {
        boolean changed = false;
        changed = markId(object.optString("msgId")) || changed;
        changed = markId(object.optString("s_msgId")) || changed;
        changed = markId(object.optString("msgid")) || changed;
        changed = markId(object.optString("sign_msgId")) || changed;
        changed = markId(object.optString("messageId")) || changed;
        changed = markId(object.optString("id")) || changed;
        changed = markTx(object.optString("tx_id")) || changed;
        changed = markTx(object.optString("txId")) || changed;
        return changed;
    }

    /**
     * Any non-empty id counts as a change even when no stored message matches, and in that case
     * the raw id is stored; when a row is found by server id or oid, its local msgId is stored
     * instead, so isRead works on msgId, e.g. id "S1" that matches a row with msgId "L9" stores
     * "L9".
     */
    private static boolean markId(@Nullable String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        MessageBean bean = find(id);
        String resolvedId = bean != null && !TextUtils.isEmpty(bean.msgId) ? bean.msgId : id;
        markRead(MyApplication.getInstance(), resolvedId);
        if (bean != null) {
            MessageManager.updateActivityMessage(bean);
        }
        return true;
    }

    private static boolean markTx(@Nullable String txId) {
        if (TextUtils.isEmpty(txId)) {
            return false;
        }
        // Removes the LIKE wildcard characters so the value cannot widen the pattern; a value made
        // only of them leaves nothing to search for.
        String needle = txId.replace("%", "").replace("_", "");
        if (TextUtils.isEmpty(needle)) {
            return false;
        }
        try {
            MessageBeanDao dao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
            // Only red-packet rows whose body contains the value are matched, at most 5; true is
            // returned once any row is found, even if none of them has a msgId.
            List<MessageBean> beans = dao.queryBuilder()
                    .where(MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_214_REDPACKET),
                            MessageBeanDao.Properties.Body.like("%" + needle + "%"))
                    .limit(5)
                    .list();
            if (beans == null || beans.isEmpty()) {
                return false;
            }
            for (MessageBean bean : beans) {
                if (bean != null && !TextUtils.isEmpty(bean.msgId)) {
                    markRead(MyApplication.getInstance(), bean.msgId);
                    MessageManager.updateActivityMessage(bean);
                }
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    @Nullable
    private static MessageBean find(@NonNull String id) {
        try {
            MessageBeanDao dao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
            MessageBean bean = dao.queryBuilder()
                    .where(MessageBeanDao.Properties.MsgId.eq(id))
                    .unique();
            if (bean != null) {
                return bean;
            }
            List<MessageBean> beans = dao.queryBuilder()
                    .whereOr(MessageBeanDao.Properties.ServerMsgId.eq(id),
                            MessageBeanDao.Properties.Oid.eq(id))
                    .limit(1)
                    .list();
            return beans == null || beans.isEmpty() ? null : beans.get(0);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static void markRead(Context c, @Nullable String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        Set<String> ids = readIds();
        // The preference is rewritten only when the id is new, so repeated marks cost a read but
        // no write.
        if (ids.add(msgId)) {
            SharedPrefsHelper.putValue(KEY, TextUtils.join(",", ids));
        }
    }

    public static boolean isRead(@Nullable String msgId) {
        // Reads and splits the whole stored string on every call.
        return !TextUtils.isEmpty(msgId) && readIds().contains(msgId);
    }

    /**
     * 根据当前会话本地最近 40 条红包消息与传入的消息列表，返回最新可提示的待领红包 msgId。
     * 本地取最新的一条可领红包，入参 server 不要求按时间排序，会全量扫描。
     */
    @Nullable
    public static String latestUnreadId(@Nullable String conId, @Nullable List<ChatMessageBean> server) {
        if (TextUtils.isEmpty(conId)) {
            return null;
        }
        String me = SharedPrefsHelper.getValue("userId", "");
        // The lowest possible value lets any qualifying list entry win, even one whose time fails
        // to parse, since parseTime also returns this value.
        long bestTime = Long.MIN_VALUE;
        String bestId = null;

        try {
            MessageBeanDao dao = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
            List<MessageBean> local = dao.queryBuilder()
                    .where(MessageBeanDao.Properties.ConId.eq(conId),
                            MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_214_REDPACKET))
                    .orderDesc(MessageBeanDao.Properties.SendTime)
                    .limit(40)
                    .list();
            if (local != null) {
                // Local rows come newest first, so the first claimable one is taken and the loop
                // stops; at most 40 rows are looked at.
                for (MessageBean bean : local) {
                    if (!claimableIncoming(bean.senderId, bean.body, bean.msgId, me)) {
                        continue;
                    }
                    bestTime = parseTime(bean.sendTime);
                    bestId = bean.msgId;
                    break;
                }
            }
        } catch (Exception ignored) {
        }

        if (server != null) {
            for (ChatMessageBean bean : server) {
                if (bean == null || !isRedPacketType(bean.type)) {
                    continue;
                }
                if (!claimableIncoming(bean.senderId, bean.body, bean.msgId, me)) {
                    continue;
                }
                long time = parseTime(bean.sendTime);
                // Ties go to the list entry: with a local best at time 1000 and a list entry at
                // 1000, the list entry's id is returned, and among equal list times the later
                // entry wins.
                if (time >= bestTime) {
                    bestTime = time;
                    bestId = bean.msgId;
                }
            }
        }
        return bestId;
    }

    @Nullable
    public static CharSequence withPrefix(Context context, @Nullable String conId,
                                          @Nullable CharSequence preview) {
        // With no list passed in, only stored rows decide whether the prefix appears.
        String unread = latestUnreadId(conId, null);
        if (TextUtils.isEmpty(unread)) {
            // Without an unread red packet the preview is returned as is, and a null preview
            // becomes an empty string.
            return preview == null ? "" : preview;
        }
        String prefix = context.getString(R.string.lumo_red_packet_prefix) + " ";
        SpannableStringBuilder out = new SpannableStringBuilder(prefix);
        // The span covers the prefix and its trailing space, and its exclusive end keeps the
        // appended preview from taking the colour.
        out.setSpan(new ForegroundColorSpan(ORANGE), 0, prefix.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (preview != null) {
            out.append(preview);
        }
        return out;
    }

    /**
     * Checks run cheapest first: a missing id or body, the user's own message, an already-read id,
     * and only then parsing the body, where a parse failure means not claimable.
     */
    private static boolean claimableIncoming(@Nullable String sender, @Nullable String body,
                                             @Nullable String msgId, @Nullable String me) {
        if (TextUtils.isEmpty(msgId) || TextUtils.isEmpty(body)) {
            return false;
        }
        if (!TextUtils.isEmpty(me) && me.equals(sender)) {
            return false;
        }
        if (isRead(msgId)) {
            return false;
        }
        try {
            MessageRedPacketBean bean = new Gson().fromJson(body, MessageRedPacketBean.class);
            // status:1 表示可领取
            return bean != null && bean.getStatus() == 1;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Null or non-numeric times, which make parseLong throw, sort below every real time.
     */
    private static long parseTime(String time) {
        try {
            return Long.parseLong(time);
        } catch (Exception ignored) {
            return Long.MIN_VALUE;
        }
    }

    private static Set<String> readIds() {
        Set<String> ids = new HashSet<>();
        String raw = SharedPrefsHelper.getValue(KEY, "");
        if (!TextUtils.isEmpty(raw)) {
            // Empty pieces, such as those from doubled commas, are skipped.
            for (String item : raw.split(",")) {
                if (!TextUtils.isEmpty(item)) {
                    ids.add(item);
                }
            }
        }
        return ids;
    }

    /**
     * Accepts the stored red-packet message type as well as the two chat-list red-packet types.
     */
    private static boolean isRedPacketType(int type) {
        return type == MsgType.MSG_TYPE_214_REDPACKET
                || type == ChatMsgType.TYPE_LEFT_REDPACKET
                || type == ChatMsgType.TYPE_RIGHT_REDPACKET;
    }

}
