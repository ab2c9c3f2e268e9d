/*
 * Turns socket events into database rows and in-process broadcasts. Chat messages go through
 * handlerReciverMessage, or saveSendMessage and finishSendMessage for outgoing ones, into saveRow,
 * which upserts a MessageBean by msgId; touchConversation then moves the ConversationBean preview
 * and its counters. System notices build type-207 tips through insertSystemMessage and also edit
 * GroupInfo, FriendsInfo, StrangerInfo and MomentNotify rows. Three pieces of shared static state
 * decide whether unread counts grow and whether broadcasts go out: the applyingCloudHistory flag,
 * the offline-alert counters guarded by ALERT_LOCK, and the per-thread NOTICE_TIME. Call handlers
 * keep the pending call in the application's EngineConfig, open ringing screens on the main thread
 * and tell the socket when the user is busy.
 */
package co.jaldalio.chatapp.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.VideoCallGroupActivity;
import co.jaldalio.chatapp.activity.VideoOneToOneActivity;
import co.jaldalio.chatapp.activity.VoiceChatActivity;
import co.jaldalio.chatapp.base.BaseCommand;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.greendao.MomentNotifyDao;
import co.jaldalio.chatapp.greendao.StrangerInfoDao;
import co.jaldalio.chatapp.model.AddGroupModel;
import co.jaldalio.chatapp.model.AgreeFriendRequestModel;
import co.jaldalio.chatapp.model.AnnouncementChangeModel;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CallHandler;
import co.jaldalio.chatapp.model.CallSystemModel;
import co.jaldalio.chatapp.model.Callees;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ChatStartBalanceBean;
import co.jaldalio.chatapp.model.CommonPush;
import co.jaldalio.chatapp.model.CustomMessageModel;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.model.ExitGroupModel;
import co.jaldalio.chatapp.model.GroupCallNewMemberModel;
import co.jaldalio.chatapp.model.GroupCallStartModel;
import co.jaldalio.chatapp.model.GroupCreaterChangeModel;
import co.jaldalio.chatapp.model.GroupIconChangeModel;
import co.jaldalio.chatapp.model.GroupInfoModel;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.GroupMsgBeenRead;
import co.jaldalio.chatapp.model.GroupNameChangeModel;
import co.jaldalio.chatapp.model.GroupPermissionBean;
import co.jaldalio.chatapp.model.InviteValidationChangeModel;
import co.jaldalio.chatapp.model.MeetingBanVideoSetting;
import co.jaldalio.chatapp.model.MeetingCoHostChanged;
import co.jaldalio.chatapp.model.MeetingEnd;
import co.jaldalio.chatapp.model.MeetingHostChanged;
import co.jaldalio.chatapp.model.MeetingMemberRemoved;
import co.jaldalio.chatapp.model.MeetingMuteSetting;
import co.jaldalio.chatapp.model.MemberRemoveModel;
import co.jaldalio.chatapp.model.MessagePublicBean;
import co.jaldalio.chatapp.model.MessageRedPacketBean;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MomentNotifyBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.NewCallModel;
import co.jaldalio.chatapp.model.NewMemberAddModel;
import co.jaldalio.chatapp.model.P2pChatEvent;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.PinOperation;
import co.jaldalio.chatapp.model.PublicInfo;
import co.jaldalio.chatapp.model.ReciveMsgBean;
import co.jaldalio.chatapp.model.SenderInfo;
import co.jaldalio.chatapp.model.SystemType;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.model.greendao.MomentNotify;
import co.jaldalio.chatapp.model.greendao.StrangerInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.CallType;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.service.CallingPersonalService;
import co.jaldalio.chatapp.service.CallingService;
import co.jaldalio.chatapp.service.CallingVideoService;
import co.jaldalio.chatapp.service.VideoOneToOneService;
import co.jaldalio.chatapp.service.VoiceChatService;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.P2pChatSync;
import co.jaldalio.chatapp.utils.P2pOrderStatusText;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observer;

/**
 * Local message store and its notifications. Incoming socket messages (already decrypted by
 * SocketManager) become MessageBean rows and ConversationBean previews; outgoing ones are stored
 * before they are sent; system notices update groups, friends, calls, wallet and P2P state. Every
 * change is announced with the local broadcasts the chat list and the chat screen listen for.
 */
public class MessageManager implements MsgType {

    private static final String TAG = "MessageManager";
    /**
     * Sent with conId and msgId extras whenever a row is added to a conversation, both for chat
     * messages and for system tips.
     */
    private static final String ACTION_NEW_MESSAGE = "co.jaldalio.chatapp.notify.new.message";
    /**
     * Carries no extras. It only asks the chat list to reload, which is why many methods send it
     * after changing a conversation row.
     */
    private static final String ACTION_QUERY_CONVERSATION = "co.jaldalio.chatapp.queryconversationtable";
    /**
     * Carries msgId and conId so the open chat reloads that single row, for example after a late
     * ack or an edit.
     */
    private static final String ACTION_UPDATE_MESSAGE = "co.jaldalio.chatapp_broadcast_updata_message";
    private static final String ACTION_PIN_CHANGED = "co.jaldalio.chatapp.message.pin.changed";
    public static final int PAGE_SIZE = 20;

    /**
     * A single Gson instance is shared by all threads; Gson objects are thread-safe once built.
     */
    private static final Gson GSON = new Gson();
    /**
     * Bound to the main looper; runOnMain posts through it when called from a worker thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * volatile because one thread sets it around a history replay while socket handlers on other
     * threads read it. While it is true, incoming rows are stored as read, unread counts do not
     * grow and most broadcasts are skipped.
     */
    private static volatile boolean applyingCloudHistory;
    private static final Object ALERT_LOCK = new Object();
    /**
     * Depth of nested beginOfflineAlertScope calls. Both this and offlineAlert are read and
     * written only inside ALERT_LOCK.
     */
    private static int offlineScope;
    /**
     * Set when a message that should ring arrives inside an offline scope; consumeOfflineAlert
     * reads it and clears it.
     */
    private static boolean offlineAlert;
    /** Server time (s_time) of the socket notice handled on this thread, 0 outside one. */
    private static final ThreadLocal<Long> NOTICE_TIME = ThreadLocal.withInitial(() -> 0L);

    // ------------------------------------------------------------------ plumbing

    private static DaoSession session() {
        // If the application has not built its DaoSession yet, iniGreenDao builds it and the
        // getter is asked again.
        DaoSession session = MyApplication.getInstance().getDaoSession();
        if (session == null) {
            MyApplication.getInstance().iniGreenDao();
            session = MyApplication.getInstance().getDaoSession();
        }
        return session;
    }

    private static MessageBeanDao messageDao() {
        return session().getMessageBeanDao();
    }

    private static ConversationBeanDao conversationDao() {
        return session().getConversationBeanDao();
    }

    private static String myId() {
        // The logged-in user's id from prefs, or "" when none is stored. Comparisons against
        // senderId rely on this value.
        return SharedPrefsHelper.getValue("userId", "");
    }

    private static Context context() {
        return MyApplication.getInstance();
    }

    private static String str(int resId) {
        // getString throws for an unknown resource id; returning "" means previews and tips still
        // get built.
        try {
            return context().getString(resId);
        } catch (Exception e) {
            return "";
        }
    }

    private static void send(Intent intent) {
        // LocalBroadcastManager delivers only to receivers registered in this process, never to
        // other apps.
        LocalBroadcastManager.getInstance(context()).sendBroadcast(intent);
    }

    private static void sendForConversation(String action, String conId) {
        send(new Intent(action).putExtra("conId", conId));
    }

    private static <T> T first(List<T> list) {
        // A null or empty result becomes null. The queries passed in use limit(1), so this is "the
        // one row or nothing".
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private static JSONObject json(String text) {
        try {
            // Null, empty or unparsable text gives an empty object, so later optString calls
            // return "" instead of throwing.
            return TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Returns the first key whose value is non-empty. The literal "null" is skipped because
     * optString turns a JSON null into that text. For example, {"msgId":null,"msgid":"a1"} with
     * keys "msgId","msgid" yields "a1".
     */
    private static String optAny(JSONObject object, String... keys) {
        for (String key : keys) {
            String value = object.optString(key);
            if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                return value;
            }
        }
        return "";
    }

    private static long parseLong(String value) {
        try {
            // Null or non-numeric text gives 0, so a row with a broken time sorts before any row
            // with a real one.
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0L;
        }
    }

    /** SocketManager sets the s_time of the system notice it routes (0 when done), so its tips sort by server time. */
    public static void setNoticeTime(long serverTime) {
        // A ThreadLocal keeps notices handled at the same moment on different threads from
        // stamping each other's time.
        NOTICE_TIME.set(serverTime);
    }

    private static String noticeTime() {
        // Outside a routed notice the value is 0, so the tip is stamped with the device's current
        // milliseconds instead.
        long time = NOTICE_TIME.get();
        return String.valueOf(time > 0 ? time : System.currentTimeMillis());
    }

    private static void runOnMain(Runnable runnable) {
        // Already on the main thread, the task runs at once and keeps its order with the caller;
        // otherwise it is queued to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /**
     * A message by its local id, its server id or its original id (__oid).
     */
    public static MessageBean findMessage(String id) {
        // An empty id returns null without a query. Any database error is logged and also returns
        // null.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        try {
            MessageBeanDao dao = messageDao();
            // The local msgId is tried first. Only when that misses are serverMsgId and oid
            // checked, in one OR query.
            MessageBean bean = first(dao.queryBuilder().where(MessageBeanDao.Properties.MsgId.eq(id)).limit(1).list());
            if (bean == null) {
                bean = first(dao.queryBuilder().whereOr(MessageBeanDao.Properties.ServerMsgId.eq(id),
                        MessageBeanDao.Properties.Oid.eq(id)).limit(1).list());
            }
            return bean;
        } catch (Exception e) {
            Log.e(TAG, "findMessage " + e.getMessage());
            return null;
        }
    }

    public static ConversationBean findConversation(String conId) {
        if (TextUtils.isEmpty(conId)) {
            return null;
        }
        // Returns the conversation row for this id, or null when the id is empty or no row exists.
        return first(conversationDao().queryBuilder().where(ConversationBeanDao.Properties.ConId.eq(conId)).limit(1).list());
    }

    private static GroupInfo findGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        return first(session().getGroupInfoDao().queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).limit(1).list());
    }

    private static FriendsInfo findFriend(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return first(session().getFriendsInfoDao().queryBuilder().where(FriendsInfoDao.Properties.UserId.eq(userId)).limit(1).list());
    }

    /**
     * Built from the current profile in prefs, so the user's own rows carry the name and icon they
     * had when the message was sent.
     */
    private static String mySenderJson() {
        JsonObject sender = new JsonObject();
        sender.addProperty("icon", SharedPrefsHelper.getValue("icon", ""));
        sender.addProperty("nickName", SharedPrefsHelper.getValue("nickName", ""));
        sender.addProperty("umiId", SharedPrefsHelper.getValue("umiId", ""));
        return sender.toString();
    }

    // ------------------------------------------------------------------ previews

    /**
     * The text the chat list shows for a message of this type and body (without sender prefix).
     */
    private static String previewText(int type, String body) {
        // Any parse failure in the cases below is caught and turns into an empty preview, so a
        // malformed body never breaks the chat list.
        try {
            switch (type) {
                case MSG_TYPE_200_TEXT:
                case MSG_TYPE_217_TRANSLATE:
                case CHAT_TYPE_CALL: {
                    // Text, translated text and call records share MessageTextBean. content is
                    // used first, then msg, then text, and "" when all are empty.
                    MessageTextBean text = GSON.fromJson(body, MessageTextBean.class);
                    if (text == null) {
                        return "";
                    }
                    if (!TextUtils.isEmpty(text.content)) {
                        return text.content;
                    }
                    return !TextUtils.isEmpty(text.msg) ? text.msg : (text.text == null ? "" : text.text);
                }
                case MSG_TYPE_201_IMAGE:
                    return str(R.string.con_last_message_image);
                case MSG_TYPE_202_VOICE:
                    return str(R.string.con_last_message_voice);
                case MSG_TYPE_203_VIDEO:
                    return str(R.string.con_last_message_video);
                case MSG_TYPE_204_LOCATION:
                    return str(R.string.con_last_message_location);
                case MSG_TYPE_205_CARD:
                    return str(R.string.con_last_message_carte);
                case MSG_TYPE_208_SHARED:
                case MSG_TYPE_215_SHARED:
                    return str(R.string.con_last_message_link);
                case MSG_TYPE_210_FILE:
                    return str(R.string.con_last_message_file);
                case MSG_TYPE_214_REDPACKET: {
                    // The preview is the red packet prefix followed by the packet's description,
                    // or the prefix alone when there is none.
                    MessageRedPacketBean packet = GSON.fromJson(body, MessageRedPacketBean.class);
                    String des = packet == null || packet.getDes() == null ? "" : packet.getDes();
                    return str(R.string.lumo_red_packet_prefix) + des;
                }
                case MSG_TYPE_220_P2P_ORDER:
                    return str(R.string.con_last_message_p2p_order);
                case MSG_TYPE_221_P2P_BOT:
                    // The preview text for P2P bot events is chosen by P2pChatEvent from the body.
                    return P2pChatEvent.resolveLastPreview(context(), body);
                case MSG_TYPE_222_P2P_APPLY:
                    return str(R.string.con_last_message_p2p_apply);
                case MSG_TYPE_400_PUBLIC: {
                    MessagePublicBean article = GSON.fromJson(body, MessagePublicBean.class);
                    return article == null || article.title == null ? "" : article.title;
                }
                case MSG_TYPE_500_WALLET_SEND:
                    return str(R.string.con_last_message_wallet_send);
                case MSG_TYPE_501_WALLET_SWAP:
                    // A swap shows the localized word in square brackets.
                    return "[" + str(R.string.swap) + "]";
                case MSG_TYPE_207_SYSTEM:
                case MSG_TYPE_211_NOTICE:
                    // System tips and notices read their text from the body's systemType and
                    // content fields.
                    return systemPreview(body);
                default:
                    return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    private static String systemPreview(String body) {
        JSONObject object = json(body);
        // A body without systemType falls into the default branch below.
        int systemType = object.optInt("systemType", SystemType.SYSTEM_DEFAULT_TYPE);
        switch (systemType) {
            case SystemType.SYSTEM_RECALL_TYPE: {
                JSONObject content = json(object.optString("content"));
                // For a recall, content is itself a JSON string. Its uid tells whether the user or
                // the other side withdrew the message.
                return myId().equals(content.optString("uid"))
                        ? str(R.string.you_have_withdrawn_one_message)
                        : str(R.string.the_other_side_withdrawn_one_message);
            }
            case SystemType.SYSTEM_AGREEFRIENDREQUEST_TYPE:
                return str(R.string.both_of_already_to_friend);
            case SystemType.SYSTEM_MEMBERBEREMOVEDMSG_TYPE:
                return str(R.string.you_have_to_remove_group_chat);
            case SystemType.SYSTEM_GROUP_CALL_START:
            case SystemType.SYSTEM_GROUP_CALL_END:
                // The caller's name is joined directly to content. groupCallStartLogic stores
                // content with a leading space, so a caller "Ann" reads as "Ann" followed by the
                // invite text.
                return object.optString("callerName") + object.optString("content");
            case SystemType.SYSTEM_ANNONCHANGE_TYPE:
                // For announcement and name changes, content is the raw notice JSON, so the new
                // value is pulled out of it.
                return json(object.optString("content")).optString("announcement");
            case SystemType.SYSTEM_GROUPNAMECHANGE_TYPE:
                return json(object.optString("content")).optString("groupName");
            default: {
                // Content that is JSON object text would be unreadable in the list, so it shows as
                // empty; plain text is shown as it is.
                String content = object.optString("content");
                return content.startsWith("{") ? "" : content;
            }
        }
    }

    /**
     * Preview with the group sender prefix ("nick:") for group messages.
     */
    private static String lastMessagePreview(MessageBean bean) {
        // Only group messages other than system tips and notices get a "name:" prefix.
        String text = previewText(bean.type, bean.body);
        if (bean.conType == CHAT_TYPE_GROUP && bean.type != MSG_TYPE_207_SYSTEM && bean.type != MSG_TYPE_211_NOTICE) {
            String name;
            // For the user's own messages the prefix is the profile nickName. For others it comes
            // from the stored sender JSON, then from the group's member list; if no name is found,
            // no prefix is added.
            if (myId().equals(bean.senderId)) {
                name = SharedPrefsHelper.getValue("nickName", "");
            } else {
                name = json(bean.sender).optString("nickName");
                if (TextUtils.isEmpty(name)) {
                    name = memberName(findGroup(bean.conId), bean.senderId);
                }
            }
            if (!TextUtils.isEmpty(name)) {
                return name + ":" + text;
            }
        }
        return text;
    }

    private static String memberName(GroupInfo group, String userId) {
        // Returns "" when the user is not in the list or has no nickName.
        for (GroupMember member : members(group)) {
            if (member.userId != null && member.userId.equals(userId)) {
                return member.nickName == null ? "" : member.nickName;
            }
        }
        return "";
    }

    private static List<GroupMember> members(GroupInfo group) {
        // group.members is a JSON list of GroupMember. A missing group, empty text or unparsable
        // JSON all give an empty list, never null.
        if (group == null || TextUtils.isEmpty(group.members)) {
            return new ArrayList<>();
        }
        try {
            List<GroupMember> list = GSON.fromJson(group.members, new TypeToken<List<GroupMember>>() {
            }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * The read tick the chat list shows for the user's own last message: group messages count as
     * read once one member read them, others once msgFlag is set.
     */
    public static int listReadFlag(MessageBean bean) {
        // A null bean counts as unread.
        if (bean == null) {
            return 0;
        }
        if (bean.conType == CHAT_TYPE_GROUP) {
            return bean.groupMsgReadCount > 0 ? 1 : 0;
        }
        return bean.msgFlag != 0 ? 1 : 0;
    }

    // ------------------------------------------------------------------ storing

    private static int chatTypeOf(int cType, String conId) {
        // Known chat types pass through unchanged. Any other value, 0 included, is resolved from
        // the friend row: only bot, public and UMI friends keep their talkType, and everything
        // else becomes a personal chat.
        switch (cType) {
            case CHAT_TYPE_GROUP:
            case CHAT_TYPE_P2P:
            case CHAT_TYPE_PUBLIC:
            case CHAT_TYPE_BOT:
            case CHAT_TYPE_UMI:
            case CHAT_TYPE_OTC:
            case CHAT_TYPE_TICKET:
            case CHAT_TYPE_WALLET:
                return cType;
            default:
                FriendsInfo friend = findFriend(conId);
                if (friend != null && (friend.talkType == CHAT_TYPE_BOT || friend.talkType == CHAT_TYPE_PUBLIC
                        || friend.talkType == CHAT_TYPE_UMI)) {
                    return friend.talkType;
                }
                return CHAT_TYPE_PERSONAL;
        }
    }

    /**
     * Inserts the row, or updates the stored row with the same msgId. Returns the stored row.
     */
    private static MessageBean saveRow(MessageBean bean) {
        // Updating needs the primary key, so the stored row's id is copied onto the new bean.
        // dao.update then overwrites every column of that row.
        MessageBeanDao dao = messageDao();
        MessageBean stored = first(dao.queryBuilder().where(MessageBeanDao.Properties.MsgId.eq(bean.msgId)).limit(1).list());
        if (stored != null) {
            bean.id = stored.id;
            dao.update(bean);
        } else {
            try {
                dao.insert(bean);
            } catch (SQLiteConstraintException e) {
                Log.e(TAG, "duplicate message " + bean.msgId);
            }
        }
        return bean;
    }

    /**
     * Moves the conversation's preview to this message (when it is not older than the current
     * one) and counts it; a missing conversation is created with the friend's or group's mute and
     * pin settings. Returns the stored conversation.
     */
    private static ConversationBean touchConversation(MessageBean bean, int chatType, boolean countUnread) {
        // A new conversation starts with notifications on and unpinned. The friend's settings
        // override these defaults, and failing that the group's.
        ConversationBeanDao dao = conversationDao();
        ConversationBean conversation = findConversation(bean.conId);
        boolean created = conversation == null;
        if (created) {
            conversation = new ConversationBean();
            conversation.conId = bean.conId;
            conversation.chatType = chatType;
            conversation.isTip = true;
            conversation.isTop = false;
            conversation.conMode = 0;
            FriendsInfo friend = findFriend(bean.conId);
            GroupInfo group = chatType == CHAT_TYPE_GROUP ? findGroup(bean.conId) : null;
            if (friend != null) {
                conversation.isTip = friend.isReceiveMsg;
                conversation.isTop = friend.isTop == 1;
            } else if (group != null) {
                conversation.isTip = group.receiveMsg == 1;
                conversation.isTop = group.isTop == 1;
            } else if (chatType == CHAT_TYPE_PERSONAL) {
                // A stranger has no friend row: the chat list shows the name the sender's message carried.
                StrangerInfo stranger = first(session().getStrangerInfoDao().queryBuilder()
                        .where(StrangerInfoDao.Properties.UserId.eq(bean.conId)).limit(1).list());
                if (stranger != null) {
                    conversation.conName = stranger.nickName;
                    conversation.conIcon = stranger.icon;
                }
            }
        }
        // The preview moves only to a message at least as new as the current one, compared as
        // numbers. For example, a stored time "2000" and a message at "1500" leave the preview
        // alone, but the counters below still change. An unparsable stored time reads as 0, so any
        // message replaces it.
        if (created || parseLong(bean.sendTime) >= parseLong(conversation.time)) {
            boolean mine = myId().equals(bean.senderId);
            conversation.time = bean.sendTime;
            conversation.lastMsgId = bean.msgId;
            conversation.lastMsgType = bean.type;
            conversation.lastMsgContent = lastMessagePreview(bean);
            conversation.lastMsgIsMy = mine;
            // 3 marks the last message as someone else's. For the user's own, the row status is
            // copied: 0 while sending, 1 when acked, 2 when failed.
            conversation.lastSendState = mine ? bean.status : 3;
            conversation.lastMsgFlag = mine ? listReadFlag(bean) : 0;
        }
        // totalCount grows for every stored message, even one too old to become the preview.
        conversation.totalCount++;
        if (countUnread) {
            conversation.unreadCount++;
            if (mentionsMe(bean)) {
                // tipMsgId records the newest unread message that mentions the user. It is set
                // only when the message also counts as unread.
                conversation.tipMsgId = bean.msgId;
            }
        }
        if (created) {
            dao.insert(conversation);
        } else {
            dao.update(conversation);
        }
        return conversation;
    }

    private static boolean mentionsMe(MessageBean bean) {
        // Mentions exist only in group messages, in the body's tipUsers field. "@all" matches
        // everyone; otherwise it is a comma list compared after trimming, so "u1, u2" matches u2.
        if (bean.conType != CHAT_TYPE_GROUP || TextUtils.isEmpty(bean.body)) {
            return false;
        }
        String tips = json(bean.body).optString("tipUsers");
        if (TextUtils.isEmpty(tips)) {
            return false;
        }
        if ("@all".equals(tips)) {
            return true;
        }
        for (String id : tips.split(",")) {
            if (id.trim().equals(myId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores a message the user sends (status 0) and puts it at the top of its conversation. A row
     * with the same msgId (resend, media after upload) is updated instead of added.
     */
    public static MessageBean saveSendMessage(ChatMessageBean chatBean, String conId, int chatType, int msgType) {
        // The stored row is read before the new bean is built, so a resend keeps a server id it
        // already received.
        MessageBean stored = first(messageDao().queryBuilder().where(MessageBeanDao.Properties.MsgId.eq(chatBean.msgId)).limit(1).list());
        MessageBean bean = new MessageBean();
        bean.msgId = chatBean.msgId;
        bean.type = msgType;
        bean.status = 0;
        bean.conId = conId;
        bean.senderId = myId();
        bean.receiverId = conId;
        // Until the server acks, the local msgId also serves as serverMsgId, so findMessage and
        // hasServerMessage still match the row.
        bean.serverMsgId = stored != null && !TextUtils.isEmpty(stored.serverMsgId) ? stored.serverMsgId : chatBean.msgId;
        // Without a caller-supplied time, the device time in milliseconds is used.
        bean.sendTime = TextUtils.isEmpty(chatBean.sendTime) ? String.valueOf(System.currentTimeMillis()) : chatBean.sendTime;
        bean.conType = chatType;
        bean.msgFlag = 0;
        bean.body = chatBean.body;
        bean.ext = chatBean.ext;
        bean.sender = mySenderJson();
        bean.oid = chatBean.oid;
        saveRow(bean);
        // A first save puts the message on top of its conversation without counting it unread. A
        // resend of an existing row only refreshes the send state, and only if the row is the
        // conversation's last message.
        if (stored == null) {
            touchConversation(bean, chatType, false);
        } else {
            updateConversationSendState(bean);
        }
        return bean;
    }

    /**
     * Applies the server's reply to a sent message: with an ack the row gets status 1, the
     * server id and the server time, without one status 2.
     */
    public static MessageBean finishSendMessage(MessageBean bean, ReciveMsgBean ack) {
        // If the row cannot be found, the caller's bean is updated as given.
        MessageBean stored = findMessage(bean.msgId);
        if (stored == null) {
            stored = bean;
        }
        if (ack != null) {
            stored.status = 1;
            if (!TextUtils.isEmpty(ack.s_msgId)) {
                stored.serverMsgId = ack.s_msgId;
            }
            // A server time replaces the local send time, so acked messages sort by server time
            // like everyone else's.
            if (ack.s_time > 0) {
                stored.sendTime = String.valueOf(ack.s_time);
            }
        } else {
            // No ack means the send failed: status 2, and the server id goes back to the local id.
            stored.status = 2;
            stored.serverMsgId = stored.msgId;
        }
        messageDao().update(stored);
        updateConversationSendState(stored);
        queryConversationTable();
        return stored;
    }

    private static void updateConversationSendState(MessageBean bean) {
        ConversationBean conversation = findConversation(bean.conId);
        // Only the conversation whose preview is this message changes. Its time moves forward only
        // on success and only to a later value.
        if (conversation != null && bean.msgId.equals(conversation.lastMsgId)) {
            conversation.lastSendState = bean.status;
            conversation.lastMsgContent = lastMessagePreview(bean);
            if (bean.status == 1 && parseLong(bean.sendTime) > parseLong(conversation.time)) {
                conversation.time = bean.sendTime;
            }
            conversationDao().update(conversation);
        }
    }

    /**
     * Points the conversation at its newest remaining message (after deletes and recalls); an
     * emptied conversation keeps its row with an empty preview.
     */
    public static void refreshConversationLastMessage(String conId) {
        ConversationBean conversation = findConversation(conId);
        if (conversation == null) {
            return;
        }
        MessageBean last = first(messageDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId))
                .orderDesc(MessageBeanDao.Properties.SendTime).limit(1).list());
        // An emptied conversation keeps its row, time and counters, but shows a blank preview in
        // the received-message state.
        if (last == null) {
            conversation.lastMsgId = "";
            conversation.lastMsgContent = "";
            conversation.lastMsgType = 0;
            conversation.lastMsgFlag = 0;
            conversation.lastSendState = 3;
        } else {
            boolean mine = myId().equals(last.senderId);
            conversation.lastMsgId = last.msgId;
            conversation.lastMsgType = last.type;
            conversation.lastMsgContent = lastMessagePreview(last);
            conversation.lastMsgIsMy = mine;
            conversation.lastSendState = mine ? last.status : 3;
            conversation.lastMsgFlag = mine ? listReadFlag(last) : 0;
        }
        // totalCount is recounted from the remaining rows rather than decremented, so it stays
        // right however many rows were removed.
        conversation.totalCount = (int) messageDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId)).count();
        conversationDao().update(conversation);
    }

    // ------------------------------------------------------------------ receiving

    public static void setApplyingCloudHistory(boolean applying) {
        // The flag is meant to be set before replaying history and cleared after. While it is set,
        // incoming rows are stored as read, unread counts stay unchanged and the new-message,
        // recall and edit broadcasts are skipped.
        applyingCloudHistory = applying;
    }

    public static boolean hasServerMessage(String serverMsgId) {
        if (TextUtils.isEmpty(serverMsgId)) {
            return false;
        }
        try {
            // Matches either id column, so a message stored only under its local id still counts
            // as held.
            return messageDao().queryBuilder().whereOr(MessageBeanDao.Properties.ServerMsgId.eq(serverMsgId),
                    MessageBeanDao.Properties.MsgId.eq(serverMsgId)).count() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static long countMessagesByConId(String conId) {
        if (TextUtils.isEmpty(conId)) {
            return 0;
        }
        try {
            return messageDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId)).count();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isViewingConversation(String conId) {
        // The open chat's id is kept in the "chattingConId" pref. A match means incoming messages
        // there count as read at once.
        return !TextUtils.isEmpty(conId) && conId.equals(SharedPrefsHelper.getValue("chattingConId", ""));
    }

    public static void queryConversationTable() {
        send(new Intent(ACTION_QUERY_CONVERSATION));
    }

    public static void resetOfflineAlert() {
        // Drops a pending alert without reading it.
        synchronized (ALERT_LOCK) {
            offlineAlert = false;
        }
    }

    public static void beginOfflineAlertScope() {
        synchronized (ALERT_LOCK) {
            // Scopes nest: each begin must be matched by one end, and alerts are collected while
            // any scope is open.
            offlineScope++;
        }
    }

    public static void endOfflineAlertScope() {
        synchronized (ALERT_LOCK) {
            // Clamped at 0, so an extra end call cannot leave the depth negative.
            offlineScope = Math.max(0, offlineScope - 1);
        }
    }

    /**
     * True once after offline messages arrived that should ring; later calls return false until
     * the next such message.
     */
    public static boolean consumeOfflineAlert() {
        synchronized (ALERT_LOCK) {
            boolean alert = offlineAlert;
            offlineAlert = false;
            return alert;
        }
    }

    private static boolean inOfflineScope() {
        synchronized (ALERT_LOCK) {
            return offlineScope > 0;
        }
    }

    /**
     * Group, P2P and OTC messages belong to con_id; one-to-one messages to the other party.
     */
    private static String resolveConId(ReciveMsgBean bean, boolean mine) {
        // Group, P2P, OTC and ticket chats are keyed by con_id. Other chats are keyed by the peer:
        // the receiver for the user's own message (sent from another device), the sender
        // otherwise. con_id is the fallback when that peer is empty.
        switch (bean.c_type) {
            case CHAT_TYPE_GROUP:
            case CHAT_TYPE_P2P:
            case CHAT_TYPE_OTC:
            case CHAT_TYPE_TICKET:
                return bean.con_id;
            default:
                String peer = mine ? bean.r_uid : bean.s_uid;
                return TextUtils.isEmpty(peer) ? bean.con_id : peer;
        }
    }

    /**
     * Stores a decrypted chat message (p and body already plaintext) and announces it. A message
     * already held (own echo or repeat delivery) only completes the stored row.
     */
    public static void handlerReciverMessage(ReciveMsgBean bean, boolean isHistory) {
        if (bean == null) {
            return;
        }
        try {
            String me = myId();
            // The empty check keeps a logged-out user (id "") from matching an empty s_uid.
            boolean mine = !TextUtils.isEmpty(me) && me.equals(bean.s_uid);
            String conId = resolveConId(bean, mine);
            if (TextUtils.isEmpty(conId)) {
                return;
            }
            // The client id is preferred because it is the msgId this device gave its own outgoing
            // row, so an echo finds that row. Without either id, a random UUID still lets the
            // message be stored.
            String localId = !TextUtils.isEmpty(bean.c_msgId) ? bean.c_msgId : bean.s_msgId;
            if (TextUtils.isEmpty(localId)) {
                localId = UUID.randomUUID().toString();
            }
            // The lookup tries the local id and then the server id, which catches both the echo of
            // a message sent here and a second delivery of a received one.
            MessageBean existing = findMessage(localId);
            if (existing == null && !TextUtils.isEmpty(bean.s_msgId)) {
                existing = findMessage(bean.s_msgId);
            }
            if (existing != null) {
                // An existing row that is not yet acked treats this message as its ack:
                // finishSendMessage sets status 1, the server id and the server time. Rows already
                // at status 1 are left as they are, so repeat deliveries change nothing.
                if (existing.status != 1) {
                    finishSendMessage(existing, bean);
                    send(new Intent(ACTION_UPDATE_MESSAGE).putExtra("msgId", existing.msgId).putExtra("conId", existing.conId));
                }
                return;
            }
            int chatType = chatTypeOf(bean.c_type, conId);
            boolean viewing = isViewingConversation(conId);
            MessageBean message = new MessageBean();
            message.msgId = localId;
            // Without a server id, the local id also fills serverMsgId.
            message.serverMsgId = TextUtils.isEmpty(bean.s_msgId) ? localId : bean.s_msgId;
            message.type = bean.m_type;
            message.status = 1;
            message.conId = conId;
            message.senderId = bean.s_uid == null ? "" : bean.s_uid;
            message.receiverId = bean.r_uid;
            message.sendTime = String.valueOf(bean.s_time > 0 ? bean.s_time : System.currentTimeMillis());
            // c_type 0 means the socket did not say, so the type resolved from the friend row is
            // stored instead.
            message.conType = bean.c_type == 0 ? chatType : bean.c_type;
            message.body = bean.body == null ? "" : bean.body;
            // An incoming message counts as read at once when its chat is open or history is being
            // replayed. For the user's own rows, msgFlag means the peer has read them, so it
            // starts at 0.
            message.msgFlag = !mine && (viewing || applyingCloudHistory) ? 1 : 0;
            message.sender = senderJson(bean.s_info);
            // An "__oid" in the body is copied to the oid column so findMessage can also find the
            // row by it.
            String oid = json(message.body).optString("__oid");
            message.oid = TextUtils.isEmpty(oid) ? null : oid;
            saveRow(message);
            // A sender who is not a friend is cached before touchConversation, so a newly created
            // conversation can show the stranger's name and icon.
            if (chatType == CHAT_TYPE_PERSONAL && !mine && findFriend(conId) == null) {
                rememberStranger(conId, bean.s_info);
            }
            // Only incoming messages count as unread, and only when their chat is not open and no
            // replay is running.
            boolean countUnread = !mine && !viewing && !applyingCloudHistory;
            ConversationBean conversation = touchConversation(message, chatType, countUnread);
            if (chatType == CHAT_TYPE_P2P) {
                // The order number may arrive as "order_no" or "order_id"; it is kept in the
                // conversation's ext under "order_no".
                String orderNo = optAny(json(message.body), "order_no", "order_id");
                if (!TextUtils.isEmpty(orderNo)) {
                    putP2pExt(conversation, "order_no", orderNo);
                }
            }
            // A group not yet known locally is fetched in the background; the row is already
            // stored and does not wait.
            if (chatType == CHAT_TYPE_GROUP && findGroup(conId) == null) {
                fetchGroupInfo(conId);
            }
            // During a replay the row is saved but nothing is announced.
            if (applyingCloudHistory) {
                return;
            }
            send(new Intent(ACTION_NEW_MESSAGE).putExtra("conId", conId).putExtra("msgId", message.msgId));
            // Inside an offline scope only the per-message broadcast goes out. The list reload and
            // the tip are skipped, and the alert is armed instead for an incoming message in a
            // chat with notifications on.
            if (inOfflineScope()) {
                if (!mine && conversation.isTip) {
                    synchronized (ALERT_LOCK) {
                        offlineAlert = true;
                    }
                }
                return;
            }
            queryConversationTable();
            // The tip broadcast is only for live incoming messages that the server marked isTip.
            // It tells receivers whether this conversation has notifications on.
            if (!mine && !isHistory && bean.isTip) {
                send(new Intent("co.jaldalio.chatapp.tip.user.new.message").putExtra("conId", conId)
                        .putExtra("isTip", conversation.isTip));
            }
        } catch (Exception e) {
            Log.e(TAG, "handlerReciverMessage " + e.getMessage(), e);
        }
    }

    private static String senderJson(SenderInfo info) {
        // Without sender info an empty string is stored, and lastMessagePreview then falls back to
        // the group member list.
        if (info == null) {
            return "";
        }
        return GSON.toJson(info);
    }

    /**
     * Upsert by userId: the stored name and icon are overwritten with each new message's sender
     * info. Null info leaves the cache untouched.
     */
    private static void rememberStranger(String userId, SenderInfo info) {
        if (info == null) {
            return;
        }
        StrangerInfoDao dao = session().getStrangerInfoDao();
        StrangerInfo stranger = first(dao.queryBuilder().where(StrangerInfoDao.Properties.UserId.eq(userId)).limit(1).list());
        boolean created = stranger == null;
        if (created) {
            stranger = new StrangerInfo();
            stranger.userId = userId;
        }
        stranger.nickName = info.nickName;
        stranger.icon = info.icon;
        if (created) {
            dao.insert(stranger);
        } else {
            dao.update(stranger);
        }
    }

    /**
     * Stores the group a message arrived for when it is not known locally.
     */
    private static void fetchGroupInfo(String groupId) {
        // Asynchronous. A successful reply is written on a pool thread rather than on the
        // observer's thread, and the chat list is reloaded after the write. Failures are only
        // logged.
        APIService.getGroupInfo(new Observer<GroupInfoModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "getGroupInfo " + groupId + " " + e.getMessage());
            }

            @Override
            public void onNext(GroupInfoModel model) {
                // Only a reply with the OK code and data is stored; anything else is dropped
                // silently.
                if (model != null && model.code == BaseModel.CODE_OK && model.data != null) {
                    ThreadUtil.getInstance().getFixedThreadPool().execute(() -> {
                        saveGroupInfo(model.data);
                        queryConversationTable();
                    });
                }
            }
        }, groupId);
    }

    /**
     * Writes a group from the server into GroupInfo (insert or update by groupId).
     */
    public static GroupInfo saveGroupInfo(GroupInfoModel.DataBean data) {
        // Upsert by groupId. Every field is taken from the server. Null member, admin and
        // removed-user lists are stored as "[]", so members() and changeAdmins can parse them.
        GroupInfoDao dao = session().getGroupInfoDao();
        GroupInfo info = findGroup(data.groupId);
        boolean created = info == null;
        if (created) {
            info = new GroupInfo();
        }
        info.groupId = data.groupId;
        info.inviteId = data.inviteId;
        info.groupName = data.groupName;
        info.groupIcon = TextUtils.isEmpty(data.groupIcon) ? "" : data.groupIcon;
        info.createDate = data.createDate;
        info.creater = data.creater;
        info.inviteValidate = data.inviteValidate;
        info.announcement = data.announcement;
        info.haveName = data.haveName;
        info.receiveMsg = data.receiveMsg;
        info.isTop = data.isTop;
        info.msgSwitch = data.msgSwitch;
        info.notAllowMemberAddEachOther = data.notAllowMemberAddEachOther;
        info.notAllowMemberAutoDelMsg = data.notAllowMemberAutoDelMsg;
        info.openStatus = data.openStatus;
        info.notSaveMsg = data.notSaveMsg;
        info.newMemberViewHistory = data.newMemberViewHistory;
        info.emojiReply = data.emojiReply;
        info.maxMembers = data.maxMembers;
        info.communityStatus = data.communityStatus;
        info.members = GSON.toJson(data.members == null ? new ArrayList<>() : data.members);
        info.admins = GSON.toJson(data.admins == null ? new ArrayList<>() : data.admins);
        info.removedUsers = GSON.toJson(data.removedUsers == null ? new ArrayList<>() : data.removedUsers);
        if (created) {
            dao.insert(info);
        } else {
            dao.update(info);
        }
        return info;
    }

    // ------------------------------------------------------------------ system messages

    /**
     * Stores a system tip (type 207, body {"content", "systemType"} plus extra keys) in a
     * conversation and announces it like a chat message.
     */
    private static MessageBean insertSystemMessage(String msgId, String conId, int conType, String senderId,
                                                   int systemType, String content, JsonObject extra, boolean countUnread) {
        // Without a conversation nothing is stored, and the method returns null.
        if (TextUtils.isEmpty(conId)) {
            return null;
        }
        // A given msgId makes the notice idempotent: a second delivery finds the stored row and
        // returns null. A notice without an id gets a random one, so such notices are never
        // deduplicated.
        String id = TextUtils.isEmpty(msgId) ? UUID.randomUUID().toString() : msgId;
        if (findMessage(id) != null) {
            return null;
        }
        JsonObject body = extra == null ? new JsonObject() : extra;
        // content and systemType are written after the caller's extra keys, so they replace any
        // same-named keys in extra.
        body.addProperty("content", content == null ? "" : content);
        body.addProperty("systemType", systemType);
        MessageBean bean = new MessageBean();
        bean.msgId = id;
        bean.serverMsgId = id;
        bean.type = MSG_TYPE_207_SYSTEM;
        bean.status = 1;
        bean.conId = conId;
        bean.senderId = senderId == null ? "" : senderId;
        bean.receiverId = myId();
        // Uses the server time of the notice being routed when there is one, so tips sort among
        // chat messages by server time.
        bean.sendTime = noticeTime();
        bean.conType = conType;
        // Tips are stored as read. They count as unread only when the caller asks for it, no
        // replay is running and the chat is not open.
        bean.msgFlag = 1;
        bean.body = body.toString();
        saveRow(bean);
        touchConversation(bean, conType, countUnread && !applyingCloudHistory && !isViewingConversation(conId));
        // During a replay the tip is stored silently; otherwise it is announced like a chat
        // message.
        if (!applyingCloudHistory) {
            send(new Intent(ACTION_NEW_MESSAGE).putExtra("conId", conId).putExtra("msgId", bean.msgId));
            queryConversationTable();
        }
        return bean;
    }

    private static void saveGroup(GroupInfo group) {
        // Updates only: a group missing locally is never created here.
        if (group != null) {
            session().getGroupInfoDao().update(group);
        }
    }

    private static void setMembers(GroupInfo group, List<GroupMember> members) {
        group.members = GSON.toJson(members);
    }

    /**
     * Does nothing for an unknown group or empty id. Otherwise it rewrites the member list without
     * that user and saves it.
     */
    private static void removeMember(GroupInfo group, String userId) {
        if (group == null || TextUtils.isEmpty(userId)) {
            return;
        }
        List<GroupMember> list = members(group);
        List<GroupMember> kept = new ArrayList<>();
        for (GroupMember member : list) {
            if (!userId.equals(member.userId)) {
                kept.add(member);
            }
        }
        setMembers(group, kept);
        saveGroup(group);
    }

    private static void groupChanged(String groupId) {
        // The same id goes into both extras, so receivers keyed on either groupId or conId hear
        // it.
        send(new Intent("co.jaldalio.chatapp_edit_group_permission").putExtra("groupId", groupId).putExtra("conId", groupId));
    }

    /**
     * Turns the recalled message itself into a recall tip: the row keeps its msgId, but its type
     * becomes 207 and its body is replaced. The target id may arrive under "msgId", "msgid" or
     * "withDrawalMsgId", and an unknown target is ignored.
     */
    public static void excutionOthersideWithDrawn(String msgId, String body) {
        JSONObject object = json(body);
        String target = optAny(object, "msgId", "msgid", "withDrawalMsgId");
        MessageBean bean = findMessage(target);
        if (bean == null) {
            return;
        }
        JsonObject content = new JsonObject();
        // When the notice carries no uid, the original sender counts as the one who withdrew the
        // message. systemPreview uses this to word the preview.
        content.addProperty("uid", TextUtils.isEmpty(object.optString("uid")) ? bean.senderId : object.optString("uid"));
        content.addProperty("c_type", bean.conType);
        content.addProperty("groupMark", optAny(object, "groupMark", "nickName"));
        content.addProperty("msgId", bean.msgId);
        content.addProperty("target_uid", object.optString("target_uid"));
        content.addProperty("type", "recallMsg");
        JsonObject systemBody = new JsonObject();
        systemBody.addProperty("content", content.toString());
        systemBody.addProperty("systemType", SystemType.SYSTEM_RECALL_TYPE);
        bean.type = MSG_TYPE_207_SYSTEM;
        bean.body = systemBody.toString();
        messageDao().update(bean);
        ConversationBean conversation = findConversation(bean.conId);
        // The list preview changes only when the recalled message was the conversation's last one.
        if (conversation != null && bean.msgId.equals(conversation.lastMsgId)) {
            conversation.lastMsgType = bean.type;
            conversation.lastMsgContent = lastMessagePreview(bean);
            conversationDao().update(conversation);
        }
        if (applyingCloudHistory) {
            return;
        }
        // Receivers get both ids: msgId is the recall notice's own id, and withDrawalMsgId is the
        // id of the message that was withdrawn.
        send(new Intent("co.jaldalio.chatapp_broadcast_withdrawal_message").putExtra("conId", bean.conId)
                .putExtra("msgId", msgId).putExtra("withDrawalMsgId", bean.msgId));
        queryConversationTable();
    }

    /**
     * Ids come from a "msgIds" or "msg_ids" array and from a comma list under "msgId"/"msgid", and
     * both sources are combined. Ids with no stored row are skipped.
     */
    public static void excutionDeleteMsg(String msgId, String body) {
        JSONObject object = json(body);
        List<String> ids = new ArrayList<>();
        JSONArray array = object.optJSONArray("msgIds");
        if (array == null) {
            array = object.optJSONArray("msg_ids");
        }
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.optString(i));
            }
        }
        String single = optAny(object, "msgId", "msgid");
        if (!TextUtils.isEmpty(single)) {
            ids.addAll(java.util.Arrays.asList(single.split(",")));
        }
        ArrayList<String> deleted = new ArrayList<>();
        Set<String> conIds = new HashSet<>();
        for (String id : ids) {
            MessageBean bean = findMessage(id);
            if (bean != null) {
                messageDao().delete(bean);
                deleted.add(bean.msgId);
                conIds.add(bean.conId);
            }
        }
        // Each affected conversation is refreshed once, thanks to the set. Every delete broadcast
        // carries the whole deleted list, including ids from other conversations.
        for (String conId : conIds) {
            refreshConversationLastMessage(conId);
            send(new Intent("co.jaldalio.chatapp_broadcast_delete_message").putExtra("conId", conId)
                    .putExtra("deleteMsgIds", (Serializable) deleted));
        }
        // The chat list reloads only if something was actually deleted.
        if (!deleted.isEmpty()) {
            queryConversationTable();
        }
    }

    public static void excutionCreateGroup(String msgId, String body) {
        // An unknown group is created from the notice with notifications on. A known group only
        // gains userList members it does not already list, checked both by name lookup and by id.
        AddGroupModel model = GSON.fromJson(body, AddGroupModel.class);
        if (model == null || TextUtils.isEmpty(model.groupId)) {
            return;
        }
        GroupInfo group = findGroup(model.groupId);
        if (group == null) {
            group = new GroupInfo();
            group.groupId = model.groupId;
            group.groupName = model.groupName;
            group.groupIcon = model.groupIcon == null ? "" : model.groupIcon;
            group.creater = model.inviter;
            group.createDate = String.valueOf(model.createDate);
            group.receiveMsg = 1;
            setMembers(group, model.userList == null ? new ArrayList<>() : model.userList);
            session().getGroupInfoDao().insert(group);
        } else if (model.userList != null) {
            List<GroupMember> list = members(group);
            for (GroupMember member : model.userList) {
                if (!TextUtils.isEmpty(memberName(group, member.userId)) || containsMember(list, member.userId)) {
                    continue;
                }
                list.add(member);
            }
            setMembers(group, list);
            saveGroup(group);
        }
        // The raw notice body becomes the tip's content. The server fetch that follows fills in
        // the group fields this notice does not carry.
        insertSystemMessage(msgId, model.groupId, CHAT_TYPE_GROUP, model.inviter, SystemType.SYSTEM_ADDGROUPFIRSTMSG_TYPE, body, null, false);
        fetchGroupInfo(model.groupId);
        send(new Intent("co.jaldalio.chatapp_broadcast_create_group_sucess").putExtra("groupId", model.groupId));
    }

    private static boolean containsMember(List<GroupMember> list, String userId) {
        for (GroupMember member : list) {
            if (member.userId != null && member.userId.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    public static void excutionNewMemberAdd(String msgId, String body) {
        // Members already listed by userId are skipped. For an unknown group, the whole group is
        // fetched instead of being patched.
        NewMemberAddModel model = GSON.fromJson(body, NewMemberAddModel.class);
        if (model == null || TextUtils.isEmpty(model.groupId)) {
            return;
        }
        GroupInfo group = findGroup(model.groupId);
        if (group != null && model.newMemberInfos != null) {
            List<GroupMember> list = members(group);
            for (GroupMember member : model.newMemberInfos) {
                if (!containsMember(list, member.userId)) {
                    list.add(member);
                }
            }
            setMembers(group, list);
            saveGroup(group);
        } else if (group == null) {
            fetchGroupInfo(model.groupId);
        }
        insertSystemMessage(msgId, model.groupId, CHAT_TYPE_GROUP, model.inviter, SystemType.SYSTEM_NEWMEMBERADDMESSAGE_TYPE, body, null, false);
        groupChanged(model.groupId);
    }

    public static void excutionMemberRemove(String msgId, String body) {
        MemberRemoveModel model = GSON.fromJson(body, MemberRemoveModel.class);
        if (model == null || TextUtils.isEmpty(model.groupId)) {
            return;
        }
        // Removal is skipped for an unknown group, but the tip is still inserted into its
        // conversation.
        removeMember(findGroup(model.groupId), model.removedUserId);
        insertSystemMessage(msgId, model.groupId, CHAT_TYPE_GROUP, model.remover, SystemType.SYSTEM_MEMBERREMOVEMSG_TYPE, body, null, false);
        groupChanged(model.groupId);
    }

    public static void excutionGroupCreaterChange(String msgId, String body) {
        GroupCreaterChangeModel model = GSON.fromJson(body, GroupCreaterChangeModel.class);
        if (model == null || TextUtils.isEmpty(model.groupId)) {
            return;
        }
        GroupInfo group = findGroup(model.groupId);
        if (group != null) {
            // Only the creator field changes; the member list and admin roles are left as they
            // are.
            group.creater = model.newCreater;
            saveGroup(group);
        }
        insertSystemMessage(msgId, model.groupId, CHAT_TYPE_GROUP, model.oldCreater, SystemType.SYSTEM_GROUPCREATERCHANGE_TYPE, body, null, false);
        send(new Intent("co.jaldalio.chatapp_refresh_group_master").putExtra("groupId", model.groupId).putExtra("conId", model.groupId));
        groupChanged(model.groupId);
    }

    public static void excutionExitGroup(String msgId, String body) {
        ExitGroupModel model = GSON.fromJson(body, ExitGroupModel.class);
        if (model == null || TextUtils.isEmpty(model.groupId)) {
            return;
        }
        removeMember(findGroup(model.groupId), model.leaveUserId);
        // The leaving member is recorded as the tip's sender.
        insertSystemMessage(msgId, model.groupId, CHAT_TYPE_GROUP, model.leaveUserId, SystemType.SYSTEM_EXITGROUPMDG_TYPE, body, null, false);
        groupChanged(model.groupId);
    }

    public static void excutionMemberBeRemove(String msgId, String body) {
        // The user's own id is dropped from the member list. The tip shows a fixed localized text
        // instead of the notice body.
        String groupId = json(body).optString("groupId");
        removeMember(findGroup(groupId), myId());
        insertSystemMessage(msgId, groupId, CHAT_TYPE_GROUP, json(body).optString("remover"),
                SystemType.SYSTEM_MEMBERBEREMOVEDMSG_TYPE, MyApplication.getInstance().getString(R.string.you_have_to_remove_group_chat), null, false);
        sendForConversation("co.jaldalio.chatapp_removed_group", groupId);
    }

    public static void excutionGroupBeDissolve(String msgId, String body) {
        // Same as being removed, but with the dissolve text and no remover as sender.
        String groupId = json(body).optString("groupId");
        removeMember(findGroup(groupId), myId());
        // The chat shows this tip's content as it is (ChatMessageAdapter.memberBeRemoved), so it holds the text.
        insertSystemMessage(msgId, groupId, CHAT_TYPE_GROUP, "", SystemType.SYSTEM_MEMBERBEREMOVEDMSG_TYPE,
                MyApplication.getInstance().getString(R.string.the_group_be_dissolve), null, false);
        sendForConversation("co.jaldalio.chatapp_dissolve_group", groupId);
    }

    public static void excutionGroupIconChange(String msgId, String body) {
        GroupIconChangeModel model = GSON.fromJson(body, GroupIconChangeModel.class);
        if (model == null || TextUtils.isEmpty(model.groupId)) {
            return;
        }
        GroupInfo group = findGroup(model.groupId);
        if (group != null) {
            group.groupIcon = model.groupIcon;
            saveGroup(group);
        }
        insertSystemMessage(msgId, model.groupId, CHAT_TYPE_GROUP, model.modifierId, SystemType.SYSTEM_GROUPICONCHANGE_TYPE, body, null, false);
        groupChanged(model.groupId);
    }

    public static void excutionAnnouncementChange(String msgId, String body) {
        AnnouncementChangeModel model = GSON.fromJson(body, AnnouncementChangeModel.class);
        if (model == null || TextUtils.isEmpty(model.groupId)) {
            return;
        }
        GroupInfo group = findGroup(model.groupId);
        if (group != null) {
            group.announcement = model.announcement;
            saveGroup(group);
        }
        // This is the only group notice here that counts as unread. The tip row is saved a second
        // time with ext set to the groupId.
        MessageBean bean = insertSystemMessage(msgId, model.groupId, CHAT_TYPE_GROUP, model.modifierId,
                SystemType.SYSTEM_ANNONCHANGE_TYPE, body, null, true);
        if (bean != null) {
            bean.ext = model.groupId;
            saveRow(bean);
        }
        // When no tip was stored (duplicate id or empty groupId), the broadcast falls back to the
        // notice's id and an empty time.
        send(new Intent("co.jaldalio.chatapp_broadcast_announcementchange_message").putExtra("groupId", model.groupId)
                .putExtra("msgId", bean == null ? msgId : bean.msgId)
                .putExtra("sendTime", bean == null ? "" : bean.sendTime));
    }

    public static void excutionGroupNameChange(String msgId, String body) {
        GroupNameChangeModel model = GSON.fromJson(body, GroupNameChangeModel.class);
        if (model == null || TextUtils.isEmpty(model.groupId)) {
            return;
        }
        GroupInfo group = findGroup(model.groupId);
        if (group != null) {
            group.groupName = model.groupName;
            group.haveName = 1;
            saveGroup(group);
        }
        insertSystemMessage(msgId, model.groupId, CHAT_TYPE_GROUP, model.modifierId, SystemType.SYSTEM_GROUPNAMECHANGE_TYPE, body, null, false);
        groupChanged(model.groupId);
    }

    public static void addGroupAdmins(String msgId, String body) {
        changeAdmins(msgId, body, true);
    }

    public static void dropGroupAdmins(String msgId, String body) {
        changeAdmins(msgId, body, false);
    }

    /**
     * admins holds the member objects (or bare ids) of the group's admins; adminId may list
     * several ids separated by commas.
     */
    private static void changeAdmins(String msgId, String body, boolean add) {
        // An unknown group ends the handler without a tip or broadcast.
        JSONObject object = json(body);
        String groupId = object.optString("groupId");
        GroupInfo group = findGroup(groupId);
        if (group == null) {
            return;
        }
        Set<String> ids = new HashSet<>();
        // Ids are trimmed and deduplicated; empty pieces from stray commas are ignored.
        for (String id : optAny(object, "adminId", "adminIds").split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                ids.add(id.trim());
            }
        }
        JsonArray admins;
        try {
            admins = TextUtils.isEmpty(group.admins) ? new JsonArray() : JsonParser.parseString(group.admins).getAsJsonArray();
        } catch (Exception e) {
            admins = new JsonArray();
        }
        JsonArray result = new JsonArray();
        Set<String> present = new HashSet<>();
        for (JsonElement element : admins) {
            // An admin entry's id is either the "userId" of an object or the bare value of a
            // primitive; any other shape counts as "". For example, with admins ["u1",
            // {"userId":"u2"}], dropping "u2" keeps only "u1".
            String id = element.isJsonObject() && element.getAsJsonObject().has("userId")
                    ? element.getAsJsonObject().get("userId").getAsString() : element.isJsonPrimitive() ? element.getAsString() : "";
            if (!add && ids.contains(id)) {
                continue;
            }
            present.add(id);
            result.add(element);
        }
        List<GroupMember> list = members(group);
        // Matching members get role 2 when added or 3 when dropped. Added members missing from
        // admins are appended as full member objects, so an id already present is never listed
        // twice.
        for (GroupMember member : list) {
            if (ids.contains(member.userId)) {
                member.role = add ? 2 : 3;
                if (add && !present.contains(member.userId)) {
                    result.add(GSON.toJsonTree(member));
                    present.add(member.userId);
                }
            }
        }
        setMembers(group, list);
        group.admins = result.toString();
        saveGroup(group);
        // Names come from the member list and are joined with commas; ids with no known name are
        // left out. The ids come from a HashSet, so the order of the names is not fixed.
        StringBuilder names = new StringBuilder();
        for (String id : ids) {
            String name = memberName(group, id);
            if (!TextUtils.isEmpty(name)) {
                names.append(names.length() > 0 ? "," : "").append(name);
            }
        }
        insertSystemMessage(msgId, groupId, CHAT_TYPE_GROUP, "",
                add ? SystemType.SYSTEM_GROUP_ADD_ADMINS : SystemType.SYSTEM_GROUP_DROP_ADMINS,
                MyApplication.getInstance().getString(add ? R.string.group_admins_added : R.string.group_admins_dropped, names), null, false);
        groupChanged(groupId);
    }

    public static void excutionInviteValidationChange(String msgId, String body) {
        // No tip is stored for this notice. The permission broadcast still goes out, even when the
        // group is unknown.
        InviteValidationChangeModel model = GSON.fromJson(body, InviteValidationChangeModel.class);
        if (model == null) {
            return;
        }
        GroupInfo group = findGroup(model.groupId);
        if (group != null) {
            group.inviteValidate = model.inviteValidate;
            saveGroup(group);
        }
        groupChanged(model.groupId);
    }

    private static GroupInfo permissionGroup(String body) {
        // Only groupId is taken from the typed model; the setters below read their values from the
        // raw JSON.
        GroupPermissionBean bean = GSON.fromJson(body, GroupPermissionBean.class);
        return bean == null ? null : findGroup(bean.groupId);
    }

    public static void excutionGroupNotSaveMessage(String msgId, String body) {
        GroupInfo group = permissionGroup(body);
        if (group != null) {
            // optInt falls back to the current value, so a notice without the key leaves the
            // setting unchanged.
            group.notSaveMsg = json(body).optInt("notSaveMsg", group.notSaveMsg);
            saveGroup(group);
            groupChanged(group.groupId);
        }
    }

    public static void excutionGroupOpenStatus(String msgId, String body) {
        GroupInfo group = permissionGroup(body);
        if (group != null) {
            group.openStatus = json(body).optInt("openStatus", group.openStatus);
            saveGroup(group);
            groupChanged(group.groupId);
        }
    }

    public static void excutionGroupAddEachOther(String msgId, String body) {
        GroupInfo group = permissionGroup(body);
        if (group != null) {
            group.notAllowMemberAddEachOther = json(body).optInt("notAllowMemberAddEachOther", group.notAllowMemberAddEachOther);
            saveGroup(group);
            groupChanged(group.groupId);
        }
    }

    public static void excutionGroupSendMessage(String msgId, String body) {
        GroupInfo group = permissionGroup(body);
        if (group != null) {
            group.msgSwitch = json(body).optInt("msgSwitch", group.msgSwitch);
            saveGroup(group);
            groupChanged(group.groupId);
        }
    }

    /**
     * Removes a group that no longer exists: its row, conversation and messages.
     */
    public static void dissloveGroup(String groupId) {
        // Works on a pool thread. The bulk delete bypasses greenDAO's entity cache, so detachAll
        // drops any MessageBean objects still cached. The broadcasts go out even if a deletion
        // failed.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        ThreadUtil.getInstance().getFixedThreadPool().execute(() -> {
            try {
                GroupInfo group = findGroup(groupId);
                if (group != null) {
                    session().getGroupInfoDao().delete(group);
                }
                ConversationBean conversation = findConversation(groupId);
                if (conversation != null) {
                    conversationDao().delete(conversation);
                }
                messageDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(groupId))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                messageDao().detachAll();
            } catch (Exception e) {
                Log.e(TAG, "dissloveGroup " + e.getMessage());
            }
            sendForConversation("co.jaldalio.chatapp_dissolve_group", groupId);
            queryConversationTable();
        });
    }

    // ------------------------------------------------------------------ friends

    public static void exccutionAddFriend(String msgId, String body) {
        // Only the pending-request counter in prefs changes; no database row is written for a
        // friend request.
        int count = SharedPrefsHelper.getValue("unAddFriendCount", 0) + 1;
        SharedPrefsHelper.putValue("unAddFriendCount", count);
        send(new Intent("co.jaldalio.chatapp_broadcast_system_unaddfriend_count").putExtra("unAddFriendCount", count));
        send(new Intent("co.jaldalio.chatapp_broadcast_system_message_type").putExtra("msgId", msgId)
                .putExtra("systemType", SystemType.SYSTEM_ADDFRIEND_TYPE).putExtra("recallJson", body));
    }

    public static void excutionAgreeFriendsRequest(String msgId, String body) {
        // Upsert by userId. A talkType of 0 becomes a personal chat, and any non-zero isReceiveMsg
        // means notifications are on.
        AgreeFriendRequestModel model = GSON.fromJson(body, AgreeFriendRequestModel.class);
        if (model == null || TextUtils.isEmpty(model.userId)) {
            return;
        }
        FriendsInfoDao dao = session().getFriendsInfoDao();
        FriendsInfo friend = findFriend(model.userId);
        boolean created = friend == null;
        if (created) {
            friend = new FriendsInfo();
            friend.userId = model.userId;
        }
        friend.nickName = model.nickName;
        friend.icon = model.icon;
        friend.talkType = model.talkType == 0 ? CHAT_TYPE_PERSONAL : model.talkType;
        friend.isReceiveMsg = model.isReceiveMsg != 0;
        friend.isTop = model.isTop;
        friend.isStar = model.isStar;
        friend.status = model.status;
        friend.recommendationMyCard = model.recommendationMyCard;
        if (created) {
            dao.insert(friend);
        } else {
            dao.update(friend);
        }
        // The conversation is created with the friend's mute and pin settings first, so the tip
        // added next lands in a row that already has them.
        ensureLocalAgreeFriendConversation(model.userId, friend.isReceiveMsg, model.isTop == 1);
        insertSystemMessage(msgId, model.userId, CHAT_TYPE_PERSONAL, model.userId,
                SystemType.SYSTEM_AGREEFRIENDREQUEST_TYPE, body, null, false);
        send(new Intent("co.jaldalio.chatapp_broadcast_system_message_type").putExtra("msgId", msgId)
                .putExtra("systemType", SystemType.SYSTEM_AGREEFRIENDREQUEST_TYPE).putExtra("recallJson", body));
    }

    /**
     * Makes sure a new friend has a chat list row, with the friend's mute and pin settings.
     */
    public static void ensureLocalAgreeFriendConversation(String userId, boolean isReceiveMsg, boolean isTop) {
        // A new row is stamped with the notice time and has a blank preview in the received state.
        // An existing row only takes the new mute and pin values.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ConversationBean conversation = findConversation(userId);
        if (conversation == null) {
            conversation = new ConversationBean();
            conversation.conId = userId;
            conversation.chatType = CHAT_TYPE_PERSONAL;
            conversation.time = noticeTime();
            conversation.lastMsgContent = "";
            conversation.lastSendState = 3;
            conversation.isTip = isReceiveMsg;
            conversation.isTop = isTop;
            conversationDao().insert(conversation);
        } else {
            conversation.isTip = isReceiveMsg;
            conversation.isTop = isTop;
            conversationDao().update(conversation);
        }
        queryConversationTable();
    }

    // ------------------------------------------------------------------ read receipts

    private static void markRead(MessageBean bean) {
        // Marks the message as read. The list tick changes only when this message is the
        // conversation's preview.
        bean.msgFlag = 1;
        messageDao().update(bean);
        ConversationBean conversation = findConversation(bean.conId);
        if (conversation != null && bean.msgId.equals(conversation.lastMsgId)) {
            conversation.lastMsgFlag = listReadFlag(bean);
            conversationDao().update(conversation);
        }
    }

    /**
     * The peer read one of my messages (by server id).
     */
    public static void markOneMessageHaveRead(String serverMsgId) {
        // Unknown ids are ignored. The broadcast carries the row's own server id rather than the
        // argument.
        MessageBean bean = findMessage(serverMsgId);
        if (bean == null) {
            return;
        }
        markRead(bean);
        send(new Intent("co.jaldalio.chatapp.one.message.have.read").putExtra("conId", bean.conId)
                .putExtra("serverMsgId", bean.serverMsgId));
        queryConversationTable();
    }

    /**
     * The peer uid read everything I sent to them up to time (epoch ms).
     */
    public static void makeThieTimeBeforeHaveRead(String uid, String time) {
        // A missing uid or a time of 0 or less is ignored.
        long until = parseLong(time);
        if (TextUtils.isEmpty(uid) || until <= 0) {
            return;
        }
        List<MessageBean> list = messageDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(uid),
                MessageBeanDao.Properties.SenderId.eq(myId()), MessageBeanDao.Properties.MsgFlag.eq(0)).list();
        List<MessageBean> changed = new ArrayList<>();
        for (MessageBean bean : list) {
            // Only acked rows (status 1) up to the time are marked. For example, with a time of
            // 5000, rows at 4000 and 5000 are marked and a row at 6000 is not.
            if (bean.status == 1 && parseLong(bean.sendTime) <= until) {
                bean.msgFlag = 1;
                changed.add(bean);
            }
        }
        if (changed.isEmpty()) {
            return;
        }
        // All rows are written in one transaction. The list tick is set only if one of them is the
        // conversation's preview.
        messageDao().updateInTx(changed);
        ConversationBean conversation = findConversation(uid);
        if (conversation != null) {
            for (MessageBean bean : changed) {
                if (bean.msgId.equals(conversation.lastMsgId)) {
                    conversation.lastMsgFlag = 1;
                    conversationDao().update(conversation);
                    break;
                }
            }
        }
        send(new Intent("co.jaldalio.chatapp.one.message.have.read").putExtra("conId", uid).putExtra("sign_time", time));
        queryConversationTable();
    }

    /**
     * A member read group messages: body {"group_id", "reader", "msg_ids"}.
     */
    public static void handlerGroupMessageHaveRead(String msgId, String body) {
        GroupMsgBeenRead read = GSON.fromJson(body, GroupMsgBeenRead.class);
        if (read == null || TextUtils.isEmpty(read.group_id) || read.msg_ids == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (String id : read.msg_ids) {
            MessageBean bean = findMessage(id);
            // Ids that are unknown or belong to another conversation are skipped. Each matching
            // read adds one to the row's count.
            if (bean == null || !read.group_id.equals(bean.conId)) {
                continue;
            }
            bean.groupMsgReadCount++;
            messageDao().update(bean);
            ids.add(bean.msgId);
            ConversationBean conversation = findConversation(bean.conId);
            if (conversation != null && bean.msgId.equals(conversation.lastMsgId)) {
                conversation.lastMsgFlag = listReadFlag(bean);
                conversationDao().update(conversation);
            }
        }
        // Nothing is broadcast when no listed message matched.
        if (ids.isEmpty()) {
            return;
        }
        send(new Intent("co.jaldalio.chatapp_broadcast_group_message_have_read").putExtra("groupId", read.group_id)
                .putExtra("reader", read.reader).putExtra("haveReadIds", ids.toArray(new String[0])));
        queryConversationTable();
    }

    /**
     * I read a one-to-one chat on another device: sign_type 0 marks one message, 1 everything up
     * to sign_time.
     */
    public static void markSelfSingleRead(String targetUid, int signType, String signMsgId, String signTime) {
        if (TextUtils.isEmpty(targetUid)) {
            return;
        }
        QueryBuilder<MessageBean> query = messageDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(targetUid),
                MessageBeanDao.Properties.SenderId.notEq(myId()), MessageBeanDao.Properties.MsgFlag.eq(0));
        List<MessageBean> unread = query.list();
        List<MessageBean> changed = new ArrayList<>();
        long until = parseLong(signTime);
        for (MessageBean bean : unread) {
            // sign_type 0 matches by server id or local id. Any other type marks rows up to
            // sign_time, or all of them when the time is 0 or less.
            boolean hit = signType == 0
                    ? (signMsgId != null && (signMsgId.equals(bean.serverMsgId) || signMsgId.equals(bean.msgId)))
                    : (until <= 0 || parseLong(bean.sendTime) <= until);
            if (hit) {
                bean.msgFlag = 1;
                changed.add(bean);
            }
        }
        messageDao().updateInTx(changed);
        // The unread count becomes the number of incoming rows still unread. For example, 5 unread
        // rows with 3 inside the range leave 2.
        updateUnread(targetUid, unread.size() - changed.size());
    }

    public static void markSelfGroupReadUpTo(String groupId, long seq) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // Marks every unread incoming row of the group as read and zeroes the count.
        List<MessageBean> unread = messageDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(groupId),
                MessageBeanDao.Properties.MsgFlag.eq(0), MessageBeanDao.Properties.SenderId.notEq(myId())).list();
        for (MessageBean bean : unread) {
            bean.msgFlag = 1;
        }
        messageDao().updateInTx(unread);
        updateUnread(groupId, 0);
    }

    public static void markSelfGroupRead(String groupId, JSONArray msgIds) {
        if (TextUtils.isEmpty(groupId) || msgIds == null) {
            return;
        }
        int marked = 0;
        for (int i = 0; i < msgIds.length(); i++) {
            MessageBean bean = findMessage(msgIds.optString(i));
            // Only unread rows of this group are counted, so listing an id twice or an
            // already-read id does not lower the count twice.
            if (bean != null && groupId.equals(bean.conId) && bean.msgFlag == 0) {
                bean.msgFlag = 1;
                messageDao().update(bean);
                marked++;
            }
        }
        ConversationBean conversation = findConversation(groupId);
        if (conversation != null) {
            // The count drops by the number just marked and never goes below 0.
            updateUnread(groupId, Math.max(0, conversation.unreadCount - marked));
        }
    }

    private static void updateUnread(String conId, int unread) {
        ConversationBean conversation = findConversation(conId);
        if (conversation == null) {
            return;
        }
        // Negative values are clamped to 0. At 0 the stored mention is cleared as well.
        conversation.unreadCount = Math.max(0, unread);
        if (conversation.unreadCount == 0) {
            conversation.tipMsgId = null;
        }
        conversationDao().update(conversation);
        queryConversationTable();
    }

    /**
     * Brings the chat list's tick for my last message in line with the message row.
     */
    public static void repairStuckReadTick(ConversationBean conversation) {
        // A conversation with no database id or no last message cannot be repaired. Only the
        // user's own last message has a tick to repair.
        if (conversation == null || TextUtils.isEmpty(conversation.lastMsgId) || conversation.id == null) {
            return;
        }
        try {
            MessageBean last = first(messageDao().queryBuilder().where(MessageBeanDao.Properties.MsgId.eq(conversation.lastMsgId)).limit(1).list());
            if (last == null || !myId().equals(last.senderId)) {
                return;
            }
            int flag = listReadFlag(last);
            if (flag != conversation.lastMsgFlag || last.status != conversation.lastSendState) {
                conversation.lastMsgFlag = flag;
                conversation.lastSendState = last.status;
                // Writes just the two columns by _id, so the other columns keep their stored
                // values rather than being overwritten from this in-memory object.
                conversationDao().getDatabase().execSQL("UPDATE \"" + ConversationBeanDao.TABLENAME
                                + "\" SET \"LAST_MSG_FLAG\"=?, \"LAST_SEND_STATE\"=? WHERE \"_id\"=?",
                        new Object[]{flag, last.status, conversation.id});
            }
        } catch (Exception e) {
            Log.e(TAG, "repairStuckReadTick " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ edits, reactions, red packets

    /**
     * Another member edited a message: body {"msgid", "content"}.
     */
    public static void editMessage(String msgId, String body) {
        JSONObject object = json(body);
        MessageBean bean = findMessage(optAny(object, "msgid", "msgId"));
        if (bean == null) {
            return;
        }
        try {
            // The new text replaces content and the body is flagged isEdited. If the JSON cannot
            // be rebuilt, the handler stops before changing the preview.
            JSONObject content = json(bean.body);
            content.put("content", object.optString("content"));
            content.put("isEdited", true);
            bean.body = content.toString();
            messageDao().update(bean);
        } catch (Exception e) {
            return;
        }
        ConversationBean conversation = findConversation(bean.conId);
        if (conversation != null && bean.msgId.equals(conversation.lastMsgId)) {
            conversation.lastMsgContent = lastMessagePreview(bean);
            conversationDao().update(conversation);
        }
        // During a replay, the edit is stored without telling the open chat or the list.
        if (!applyingCloudHistory) {
            updateActivityMessage(bean);
            queryConversationTable();
        }
    }

    /**
     * Only sets the isEdited flag on a stored body, with no broadcast. A body that cannot be
     * rewritten is left as it was.
     */
    public static void markHistoryEdited(String msgId) {
        MessageBean bean = findMessage(msgId);
        if (bean == null) {
            return;
        }
        try {
            JSONObject content = json(bean.body);
            content.put("isEdited", true);
            bean.body = content.toString();
            messageDao().update(bean);
        } catch (Exception ignored) {
        }
    }

    /**
     * Emoji reactions: body {"msgid", "emojiReactions"} replaces the list; body {"msgid",
     * "payload": {"emojiReactionId", "emojiReactionUser", "action"}} adds ("add") or removes
     * ("remove") that user's reaction, or toggles it without an action.
     */
    public static void replyEmojiMessage(String msgId, String body) {
        JSONObject object = json(body);
        MessageBean bean = findMessage(optAny(object, "msgid", "msgId"));
        if (bean == null) {
            return;
        }
        // The open chat is told even during a replay; the chat list is not reloaded.
        bean.body = applyReaction(bean.body, object);
        messageDao().update(bean);
        updateActivityMessage(bean);
    }

    public static String applyReaction(String messageBody, JSONObject reaction) {
        try {
            JsonObject content = JsonParser.parseString(TextUtils.isEmpty(messageBody) ? "{}" : messageBody).getAsJsonObject();
            // A full "emojiReactions" array replaces the stored one as it is, and the payload is
            // then ignored.
            JSONArray full = reaction.optJSONArray("emojiReactions");
            if (full != null) {
                content.add("emojiReactions", JsonParser.parseString(full.toString()));
                return content.toString();
            }
            JSONObject payload = reaction.optJSONObject("payload");
            if (payload == null) {
                // With neither a full list nor a payload, the body comes back unchanged.
                return messageBody;
            }
            String emojiId = payload.optString("emojiReactionId");
            JsonObject user = JsonParser.parseString(payload.optString("emojiReactionUser", "{}")).getAsJsonObject();
            String userId = user.has("userId") ? user.get("userId").getAsString() : "";
            JsonArray reactions = content.has("emojiReactions") && content.get("emojiReactions").isJsonArray()
                    ? content.getAsJsonArray("emojiReactions") : new JsonArray();
            JsonObject target = null;
            // When the list holds the same reaction id more than once, the last match is the one
            // changed.
            for (JsonElement element : reactions) {
                JsonObject item = element.getAsJsonObject();
                if (item.has("emojiReactionId") && emojiId.equals(item.get("emojiReactionId").getAsString())) {
                    target = item;
                }
            }
            // A reaction id not yet present gets a new entry with an empty user list.
            if (target == null) {
                target = new JsonObject();
                target.addProperty("emojiReactionId", emojiId);
                target.add("emojiReactionUsers", new JsonArray());
                reactions.add(target);
            }
            JsonArray users = target.has("emojiReactionUsers") ? target.getAsJsonArray("emojiReactionUsers") : new JsonArray();
            JsonArray kept = new JsonArray();
            boolean removed = false;
            // Every existing copy of this user is removed first, so the user is never listed
            // twice.
            for (JsonElement element : users) {
                JsonObject item = element.getAsJsonObject();
                if (item.has("userId") && userId.equals(item.get("userId").getAsString())) {
                    removed = true;
                } else {
                    kept.add(item);
                }
            }
            String action = payload.optString("action");
            // "add" always puts the user back, "remove" never does, and no action toggles. For
            // example, reaction e1 with users [u1], plus a payload for u1 with no action, removes
            // u1 and does not add them again.
            if ("add".equals(action) || (!"remove".equals(action) && !removed)) {
                kept.add(user);
            }
            target.add("emojiReactionUsers", kept);
            // Reactions left with no users are removed, so an emptied entry like e1 in that
            // example disappears.
            JsonArray cleaned = new JsonArray();
            for (JsonElement element : reactions) {
                JsonObject item = element.getAsJsonObject();
                if (item.has("emojiReactionUsers") && item.getAsJsonArray("emojiReactionUsers").size() > 0) {
                    cleaned.add(item);
                }
            }
            content.add("emojiReactions", cleaned);
            return content.toString();
        } catch (Exception e) {
            // On any parse error the original body is returned, so a bad notice never damages the
            // stored message.
            return messageBody;
        }
    }

    /**
     * Tells the open chat that a stored message changed, so it reloads that row.
     */
    public static void updateActivityMessage(MessageBean bean) {
        if (bean == null) {
            return;
        }
        send(new Intent(ACTION_UPDATE_MESSAGE).putExtra("msgId", bean.msgId).putExtra("conId", bean.conId));
    }

    public static String redPacketTxId(String body) {
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        // The id may be stored as "tx_id" or "txId"; a body without either gives "".
        return optAny(json(body), "tx_id", "txId");
    }

    /**
     * The stored red packet message with this tx_id in a conversation (any conversation when
     * conId is empty).
     */
    public static MessageBean findRedPacket(String conId, String txId) {
        if (TextUtils.isEmpty(txId)) {
            return null;
        }
        // LIKE narrows the rows by substring, and the exact comparison below rejects bodies whose
        // tx_id only contains txId. For example, txId "ab" also LIKE-matches a body with tx_id
        // "xaby", but that row is skipped.
        QueryBuilder<MessageBean> query = messageDao().queryBuilder()
                .where(MessageBeanDao.Properties.Type.eq(MSG_TYPE_214_REDPACKET), MessageBeanDao.Properties.Body.like("%" + txId + "%"));
        if (!TextUtils.isEmpty(conId)) {
            query.where(MessageBeanDao.Properties.ConId.eq(conId));
        }
        for (MessageBean bean : query.list()) {
            if (txId.equals(redPacketTxId(bean.body))) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Someone opened a red packet I sent: the packet's status moves on and a receive tip is added
     * to its conversation.
     */
    public static void redPacketReceivedByOther(String msgId, String body, boolean isGroup) {
        JSONObject object = json(body);
        String txId = optAny(object, "tx_id", "txId");
        MessageBean packet = findRedPacket(null, txId);
        // The conversation comes from the stored packet. Without a stored packet it comes from the
        // notice: the group field for groups, otherwise the receiver fields.
        String conId = packet != null ? packet.conId
                : isGroup ? optAny(object, "groupId", "group_id") : optAny(object, "receiverId", "userId", "uid");
        if (TextUtils.isEmpty(conId)) {
            return;
        }
        if (packet != null) {
            try {
                JSONObject content = json(packet.body);
                int status = object.optInt("status", 0);
                // The packet's status changes only when the notice carries a positive status;
                // otherwise the message is left as it is.
                if (status > 0) {
                    content.put("status", status);
                    packet.body = content.toString();
                    messageDao().update(packet);
                    updateActivityMessage(packet);
                }
            } catch (Exception ignored) {
            }
        }
        String receiverId = optAny(object, "receiverId", "userId", "uid");
        JsonObject extra = new JsonObject();
        extra.addProperty("tx_id", txId);
        // byMe tells the tip whether the user is the one who opened the packet.
        extra.addProperty("byMe", myId().equals(receiverId));
        insertSystemMessage(msgId, conId, isGroup ? CHAT_TYPE_GROUP : CHAT_TYPE_PERSONAL, receiverId,
                SystemType.SYSTEM_RED_PACKET_RECEIVE, optAny(object, "nickName", "receiverNickName", "nickname", "name"), extra, false);
    }

    // ------------------------------------------------------------------ wallet and bots

    /**
     * Wallet notice: stored as a 211 row of the wallet conversation with {"content": notice text
     * JSON, "time"} plus the notice's own fields.
     */
    public static void walletNotify(String msgId, String body) {
        try {
            JsonObject source = JsonParser.parseString(body).getAsJsonObject();
            JsonObject stored = source.deepCopy();
            // An object or array content is turned into its JSON text, so the stored body's
            // "content" is always a string.
            if (source.has("content") && !source.get("content").isJsonPrimitive()) {
                stored.addProperty("content", source.get("content").toString());
            }
            // The body's "time" comes from trade_time when given. The row's sendTime is still the
            // arrival time, which sets its order in the chat.
            String time = source.has("trade_time") ? source.get("trade_time").getAsString() : String.valueOf(System.currentTimeMillis());
            stored.addProperty("time", time);
            MessageBean bean = new MessageBean();
            bean.msgId = TextUtils.isEmpty(msgId) ? UUID.randomUUID().toString() : msgId;
            // A notice already stored under this msgId is dropped, so a repeat delivery does not
            // add a second row.
            if (findMessage(bean.msgId) != null) {
                return;
            }
            bean.serverMsgId = bean.msgId;
            bean.type = MSG_TYPE_211_NOTICE;
            bean.status = 1;
            bean.conId = WALLETNOTIFYID;
            bean.senderId = WALLETNOTIFYID;
            bean.receiverId = myId();
            bean.sendTime = String.valueOf(System.currentTimeMillis());
            bean.conType = CHAT_TYPE_WALLET;
            bean.body = stored.toString();
            saveRow(bean);
            // Wallet notices count as unread whether or not the chat is open. The preview is then
            // overwritten with the fixed wallet text and saved again.
            ConversationBean conversation = touchConversation(bean, CHAT_TYPE_WALLET, true);
            conversation.lastMsgContent = str(R.string.wallet_notify);
            conversationDao().update(conversation);
            send(new Intent(ACTION_NEW_MESSAGE).putExtra("conId", WALLETNOTIFYID).putExtra("msgId", bean.msgId));
            queryConversationTable();
        } catch (Exception e) {
            Log.e(TAG, "walletNotify " + e.getMessage());
        }
    }

    /**
     * A swap changed state: body {"tx_id", "status"}; the swap message and the open chat follow.
     */
    public static void walletStatusUpdate(String msgId, String body) {
        JSONObject object = json(body);
        String txId = optAny(object, "tx_id", "txId");
        int status = object.optInt("status", 0);
        if (TextUtils.isEmpty(txId)) {
            return;
        }
        // Same LIKE-then-exact pattern as findRedPacket, but only the "tx_id" key is compared.
        for (MessageBean bean : messageDao().queryBuilder().where(MessageBeanDao.Properties.Type.eq(MSG_TYPE_501_WALLET_SWAP),
                MessageBeanDao.Properties.Body.like("%" + txId + "%")).list()) {
            try {
                JSONObject content = json(bean.body);
                if (txId.equals(content.optString("tx_id"))) {
                    content.put("status", status);
                    bean.body = content.toString();
                    messageDao().update(bean);
                    updateActivityMessage(bean);
                }
            } catch (Exception ignored) {
            }
        }
        // The status broadcast goes out even when no stored swap matched.
        send(new Intent("co.jaldalio.chatapp_update_swap_status").putExtra("status", status).putExtra("tx_id", txId));
    }

    public static void updateChatMessageStartBalance(String msgId, String body) {
        // Nothing is stored: the open bot chat gets the new free-message counts and star balance
        // in the broadcast.
        ChatStartBalanceBean bean = GSON.fromJson(body, ChatStartBalanceBean.class);
        if (bean == null) {
            return;
        }
        send(new Intent("co.jaldalio.chatapp_action_update_chat_star_amount").putExtra("conId", bean.source_uid)
                .putExtra("available_free_chat_count", bean.available_free_chat_count)
                .putExtra("total_free_chat_count", bean.total_free_chat_count)
                .putExtra("star_balance", bean.star_balance));
    }

    /**
     * A bot chat ran out of free messages: the star cost tip is stored and shown.
     */
    public static void insertNoFreeChatCount(String msgId, String body) {
        JSONObject object = json(body);
        // The conversation may come under several keys. Without one, nothing is stored or sent.
        String conId = optAny(object, "source_uid", "conId", "uid");
        String starCost = optAny(object, "starCost", "star_cost", "cost");
        if (TextUtils.isEmpty(conId)) {
            return;
        }
        String id = TextUtils.isEmpty(msgId) ? UUID.randomUUID().toString() : msgId;
        // The tip is stored once per msgId, without touching the conversation row or its counters.
        // The broadcast goes out on every delivery.
        if (findMessage(id) == null) {
            JsonObject systemBody = new JsonObject();
            systemBody.addProperty("content", starCost);
            systemBody.addProperty("systemType", SystemType.SYSTEM_BOT_NO_FREECHAT);
            MessageBean bean = new MessageBean();
            bean.msgId = id;
            bean.serverMsgId = id;
            bean.type = MSG_TYPE_207_SYSTEM;
            bean.status = 1;
            bean.msgFlag = 1;
            bean.conId = conId;
            bean.senderId = conId;
            bean.receiverId = myId();
            bean.sendTime = String.valueOf(System.currentTimeMillis());
            bean.conType = CHAT_TYPE_BOT;
            bean.body = systemBody.toString();
            saveRow(bean);
        }
        send(new Intent("co.jaldalio.chatapp_action_insert_no_free_chat_count").putExtra("conId", conId).putExtra("starCost", starCost));
    }

    // ------------------------------------------------------------------ pins, moments, web login

    public static void messagePinChanged(PinOperation operation, int chatType, String conversationId) {
        // An explicit conversation id wins over the one inside the operation.
        String conId = !TextUtils.isEmpty(conversationId) ? conversationId : operation == null ? "" : operation.conversationId;
        if (TextUtils.isEmpty(conId)) {
            return;
        }
        send(new Intent(ACTION_PIN_CHANGED).putExtra("conversationId", conId).putExtra("chatType", chatType)
                .putExtra("action", operation == null ? "" : operation.action));
    }

    public static void momentNotify(MomentNotifyBean bean) {
        if (bean == null) {
            return;
        }
        MomentNotifyDao dao = session().getMomentNotifyDao();
        // A deleted-comment notice removes every stored notification for that comment and adds
        // nothing; detachAll then clears cached objects the bulk delete bypassed.
        if ("MomentDelCommentNotify".equals(bean.getType()) && !TextUtils.isEmpty(bean.getCommentId())) {
            dao.queryBuilder().where(MomentNotifyDao.Properties.CommentId.eq(bean.getCommentId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            dao.detachAll();
        } else {
            MomentNotify notify = new MomentNotify();
            notify.type = bean.getType();
            notify.momentId = bean.getMomentId();
            notify.cover = bean.getCover();
            notify.fromUserId = bean.getFromUserId();
            notify.fromUserIcon = bean.getFromUserIcon();
            notify.fromUserNickName = bean.getFromUserNickName();
            notify.toUserId = bean.getToUserId();
            notify.toUserNickName = bean.getToUserNickName();
            notify.commentId = bean.getCommentId();
            notify.content = bean.getContent();
            // A notice without a time gets the arrival time.
            notify.time = bean.getTime() > 0 ? bean.getTime() : System.currentTimeMillis();
            notify.model = bean.getModel();
            notify.msgFlag = 0;
            notify.isBoundWorld = bean.isFromIsBoundWorld();
            dao.insert(notify);
            // Every stored notification raises the unread discover counter in prefs by one.
            SharedPrefsHelper.putValue("unDiscoverCount", SharedPrefsHelper.getValue("unDiscoverCount", 0) + 1);
        }
        send(new Intent("co.jaldalio.chatappmoment_notify").putExtra("type", bean.getType()));
    }

    public static void sendCommonPush(CommonPush push) {
        if (push == null) {
            return;
        }
        // State 1 is sent as type 1 and any other state as type 0, the same value sendWebLogout
        // sends.
        send(new Intent("co.jaldalio.chatappweb_login").putExtra("type", push.state == 1 ? 1 : 0));
    }

    public static void sendWebLogout() {
        send(new Intent("co.jaldalio.chatappweb_login").putExtra("type", 0));
    }

    // ------------------------------------------------------------------ public accounts and broadcasts

    /**
     * A followed public account published: its articles are fetched and stored as 400 messages.
     */
    public static boolean handlerPublicMessage(CustomMessageModel model) {
        if (model == null || TextUtils.isEmpty(model.senderId)) {
            return false;
        }
        // New articles are only added here. The delete and update notices below also prune what
        // the server no longer lists.
        syncPublicArticles(model.senderId, false);
        return true;
    }

    public static boolean deletePublicMessage(CustomMessageModel model) {
        if (model == null || TextUtils.isEmpty(model.senderId)) {
            return false;
        }
        syncPublicArticles(model.senderId, true);
        return true;
    }

    public static boolean updatePublicMessage(CustomMessageModel model) {
        if (model == null || TextUtils.isEmpty(model.senderId)) {
            return false;
        }
        syncPublicArticles(model.senderId, true);
        return true;
    }

    /**
     * Broadcast without public metadata: the sender's conversation is refreshed and the broadcast
     * version recorded.
     */
    public static boolean handlerCustomMessage(CustomMessageModel model) {
        if (model == null) {
            return false;
        }
        // The publish timestamp is recorded every time. The refresh broadcast goes out only if a
        // conversation exists for the sender.
        SharedPrefsHelper.putValue("broadcastVersion", model.publishTimestamp);
        if (!TextUtils.isEmpty(model.senderId) && findConversation(model.senderId) != null) {
            sendForConversation("co.jaldalio.chatapp.updata.one_message", model.senderId);
        }
        return true;
    }

    /**
     * Mirrors the account's article list (its first page, newest first; pages count from 0) into
     * its 400 messages; with prune, local articles the server no longer lists are removed.
     */
    private static void syncPublicArticles(String accountId, boolean prune) {
        // Requests page 0. The reply is stored on a pool thread, and failures are only logged.
        APIService.getPublicInfo(new Observer<PublicInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "getPublicInfo " + e.getMessage());
            }

            @Override
            public void onNext(PublicInfo info) {
                if (info == null || info.code != BaseModel.CODE_OK || info.data == null || info.data.article == null) {
                    return;
                }
                ThreadUtil.getInstance().getFixedThreadPool().execute(() -> storeArticles(accountId, info.data, prune));
            }
        }, accountId, 0);
    }

    /**
     * synchronized on the class, so two syncs never interleave their reads and writes of the same
     * rows.
     */
    private static synchronized void storeArticles(String accountId, PublicInfo.DataBean data, boolean prune) {
        Set<String> ids = new HashSet<>();
        boolean changed = false;
        for (PublicInfo.DataBean.Article article : data.article) {
            if (article == null || TextUtils.isEmpty(article.articleId)) {
                continue;
            }
            ids.add(article.articleId);
            MessagePublicBean body = new MessagePublicBean();
            body.articleId = article.articleId;
            body.publicId = accountId;
            body.cover = article.cover;
            body.title = article.title;
            body.summary = article.summary;
            // An article without an author uses the account's name.
            body.author = TextUtils.isEmpty(article.author) ? data.name : article.author;
            body.authorIcon = data.logo;
            // updateDate wins over createDate. When both are 0, the body keeps "0" and sendTime
            // uses the current time.
            long time = article.updateDate > 0 ? article.updateDate : article.createDate;
            body.time = String.valueOf(time);
            MessageBean stored = findMessage(article.articleId);
            MessageBean bean = stored != null ? stored : new MessageBean();
            String json = GSON.toJson(body);
            // An article whose JSON is unchanged is skipped entirely, so a repeated sync causes no
            // writes or broadcasts.
            if (stored != null && json.equals(stored.body)) {
                continue;
            }
            bean.msgId = article.articleId;
            bean.serverMsgId = article.articleId;
            bean.type = MSG_TYPE_400_PUBLIC;
            bean.status = 1;
            bean.conId = accountId;
            bean.senderId = accountId;
            bean.receiverId = myId();
            bean.sendTime = String.valueOf(time > 0 ? time : System.currentTimeMillis());
            bean.conType = CHAT_TYPE_PUBLIC;
            bean.body = json;
            saveRow(bean);
            // Only a new article moves the conversation and counts as unread when the chat is not
            // open. Updated articles are rewritten in place.
            if (stored == null) {
                touchConversation(bean, CHAT_TYPE_PUBLIC, !isViewingConversation(accountId));
            }
            changed = true;
        }
        if (prune) {
            for (MessageBean bean : messageDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(accountId),
                    MessageBeanDao.Properties.Type.eq(MSG_TYPE_400_PUBLIC)).list()) {
                // Each stored article of this account that is missing from the reply's ids is
                // deleted, and the preview is recomputed from what remains.
                if (!ids.contains(bean.msgId)) {
                    messageDao().delete(bean);
                    changed = true;
                }
            }
            refreshConversationLastMessage(accountId);
        }
        // The broadcasts go out only if an article was written or deleted.
        if (changed) {
            sendForConversation("co.jaldalio.chatapp.updata.one_message", accountId);
            queryConversationTable();
        }
    }

    // ------------------------------------------------------------------ P2P trade chats

    private static JSONObject p2pExt(ConversationBean conversation) {
        // The conversation's ext is a JSON object. A null conversation or unparsable ext gives an
        // empty object.
        return json(conversation == null ? null : conversation.ext);
    }

    private static void putP2pExt(ConversationBean conversation, String key, Object value) {
        // Merges one key into ext and saves the row. Any failure is swallowed, leaving the stored
        // ext as it was.
        try {
            JSONObject ext = p2pExt(conversation);
            ext.put(key, value);
            conversation.ext = ext.toString();
            conversationDao().update(conversation);
        } catch (Exception ignored) {
        }
    }

    public static String getP2pOrderNoFromExt(String ext) {
        return json(ext).optString("order_no");
    }

    public static String getP2pConversationNameFromExt(String ext) {
        return json(ext).optString("conversation_name");
    }

    public static String resolveP2pConversationTitle(String ext) {
        JSONObject object = json(ext);
        String name = object.optString("conversation_name");
        // The stored conversation_name is the title. Without one, the order number is used.
        return TextUtils.isEmpty(name) ? object.optString("order_no") : name;
    }

    public static String getP2pConversationRole(String conId) {
        return p2pExt(findConversation(conId)).optString("role");
    }

    public static boolean isP2pLocalBuyer(String conId) {
        // The role is compared without case, so "Buyer" also counts as buyer.
        return !TextUtils.isEmpty(conId) && "buyer".equalsIgnoreCase(getP2pConversationRole(conId));
    }

    public static void markP2pConversationRole(String conId, String role) {
        if (TextUtils.isEmpty(conId) || TextUtils.isEmpty(role)) {
            return;
        }
        ConversationBean conversation = findConversation(conId);
        if (conversation != null) {
            // Stored in lower case; the buyer checks ignore case anyway.
            putP2pExt(conversation, "role", role.toLowerCase());
        }
    }

    public static List<String> listLocalP2pBuyerConversationIds() {
        List<String> ids = new ArrayList<>();
        for (ConversationBean conversation : conversationDao().queryBuilder()
                .where(ConversationBeanDao.Properties.ChatType.eq(CHAT_TYPE_P2P)).list()) {
            // Scans every P2P conversation and keeps those whose ext role is buyer.
            if ("buyer".equalsIgnoreCase(p2pExt(conversation).optString("role"))) {
                ids.add(conversation.conId);
            }
        }
        return ids;
    }

    public static void upsertP2pTradeConversation(String conId, String orderNo, String event, String time, String preview) {
        upsertP2pTradeConversation(conId, orderNo, event, time, preview, false, null);
    }

    public static void upsertP2pTradeConversation(String conId, String orderNo, String event, String time, String preview,
                                                  boolean keepTime) {
        upsertP2pTradeConversation(conId, orderNo, event, time, preview, keepTime, null);
    }

    /**
     * Creates or updates a P2P trade chat row (chatType 130). keepTime leaves an existing row's
     * time alone, so a list sync does not reorder the chat list.
     */
    public static void upsertP2pTradeConversation(String conId, String orderNo, String event, String time, String preview,
                                                  boolean keepTime, String conversationName) {
        if (TextUtils.isEmpty(conId)) {
            return;
        }
        try {
            ConversationBean conversation = findConversation(conId);
            boolean created = conversation == null;
            if (created) {
                conversation = new ConversationBean();
                conversation.conId = conId;
                conversation.chatType = CHAT_TYPE_P2P;
                conversation.isTip = true;
                conversation.lastSendState = 3;
                conversation.lastMsgContent = "";
            }
            // An empty time means now. When parseExpireAt returns a positive value, that number
            // replaces the string.
            String when = TextUtils.isEmpty(time) ? String.valueOf(System.currentTimeMillis()) : time;
            long parsed = P2pChatSync.parseExpireAt(when);
            if (parsed > 0) {
                when = String.valueOf(parsed);
            }
            // With keepTime set, an existing row keeps its time unless it has none, so a sync does
            // not reorder the list.
            if (created || !keepTime || TextUtils.isEmpty(conversation.time)) {
                conversation.time = when;
            }
            JSONObject ext = p2pExt(conversation);
            // Only non-empty values are written, so keys set earlier survive a call that leaves
            // them out.
            if (!TextUtils.isEmpty(orderNo)) {
                ext.put("order_no", orderNo);
            }
            if (!TextUtils.isEmpty(conversationName)) {
                ext.put("conversation_name", conversationName);
            }
            if (!TextUtils.isEmpty(event)) {
                ext.put("event", event);
            }
            conversation.ext = ext.toString();
            // An empty preview keeps the current text.
            if (!TextUtils.isEmpty(preview)) {
                conversation.lastMsgContent = preview;
            }
            if (created) {
                conversationDao().insert(conversation);
            } else {
                conversationDao().update(conversation);
            }
            queryConversationTable();
        } catch (Exception e) {
            Log.e(TAG, "upsertP2pTradeConversation " + e.getMessage());
        }
    }

    public static void removeP2pTradeConversation(String conId) {
        if (TextUtils.isEmpty(conId)) {
            return;
        }
        try {
            // Deletes the conversation and all its messages. detachAll clears cached rows that the
            // bulk delete bypassed. The broadcasts go out even if a deletion failed.
            ConversationBean conversation = findConversation(conId);
            if (conversation != null) {
                conversationDao().delete(conversation);
            }
            messageDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            messageDao().detachAll();
        } catch (Exception e) {
            Log.e(TAG, "removeP2pTradeConversation " + e.getMessage());
        }
        sendForConversation("co.jaldalio.chatapp.p2p.conversation.removed", conId);
        queryConversationTable();
    }

    /**
     * Keeps the order's status text in the chat's ext and shows it while the chat has no message.
     */
    public static void updateP2pStatusPreview(String conId, P2pOrder order) {
        if (TextUtils.isEmpty(conId) || order == null) {
            return;
        }
        ConversationBean conversation = findConversation(conId);
        if (conversation == null) {
            return;
        }
        String title = P2pOrderStatusText.title(context(), order);
        try {
            // status and status_preview are kept in ext whether or not they are shown.
            JSONObject ext = p2pExt(conversation);
            ext.put("status", order.status);
            ext.put("status_preview", title);
            if (!TextUtils.isEmpty(order.order_no)) {
                ext.put("order_no", order.order_no);
            }
            conversation.ext = ext.toString();
        } catch (Exception ignored) {
        }
        // The status text becomes the preview only while the chat has no message of its own.
        if (TextUtils.isEmpty(conversation.lastMsgId) && !TextUtils.isEmpty(title)) {
            conversation.lastMsgContent = title;
        }
        conversationDao().update(conversation);
        queryConversationTable();
    }

    /**
     * Replaces empty or raw-JSON previews of P2P chats with readable text.
     */
    public static void repairP2pConversationPreviews() {
        try {
            for (ConversationBean conversation : conversationDao().queryBuilder()
                    .where(ConversationBeanDao.Properties.ChatType.eq(CHAT_TYPE_P2P)).list()) {
                String content = conversation.lastMsgContent;
                // Readable previews are left alone; only empty ones or ones that look like JSON
                // are rebuilt.
                if (!TextUtils.isEmpty(content) && !P2pChatEvent.looksLikeJson(content)) {
                    continue;
                }
                // The replacement is chosen in order: the last message's preview, then the stored
                // status text, then the generic P2P order text. The row is written only if the
                // text actually changes.
                MessageBean last = TextUtils.isEmpty(conversation.lastMsgId) ? null : findMessage(conversation.lastMsgId);
                String preview = last != null ? lastMessagePreview(last) : "";
                if (TextUtils.isEmpty(preview) || P2pChatEvent.looksLikeJson(preview)) {
                    preview = p2pExt(conversation).optString("status_preview");
                }
                if (TextUtils.isEmpty(preview)) {
                    preview = str(R.string.con_last_message_p2p_order);
                }
                if (!preview.equals(content)) {
                    conversation.lastMsgContent = preview;
                    conversationDao().update(conversation);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "repairP2pConversationPreviews " + e.getMessage());
        }
    }

    /**
     * body {"order_no", "conversation_id", "removed_conversation_id", "event", "role"}.
     */
    public static void handleP2pOrderChanged(String msgId, String body) {
        JSONObject object = json(body);
        String orderNo = object.optString("order_no");
        String conId = object.optString("conversation_id");
        String removedConId = object.optString("removed_conversation_id");
        String event = optAny(object, "event", "event_type");
        // Exactly one path runs. A removal hint goes to the removed id, or to the conversation id
        // when no removed id is given. A buyer leaving needs an explicit removed id. A rejoin, or
        // a conversation not yet known, triggers a full list sync.
        if (P2pChatEvent.isChatRemovedEvent(event)) {
            P2pChatSync.onChatRemovedHint(TextUtils.isEmpty(removedConId) ? conId : removedConId, object.optString("role"));
        } else if (P2pChatEvent.isBuyerLeaveEvent(event) && !TextUtils.isEmpty(removedConId)) {
            P2pChatSync.onBuyerLeaveHint(removedConId);
        } else if (!TextUtils.isEmpty(conId) && (P2pChatEvent.isBuyerRejoinEvent(event) || findConversation(conId) == null)) {
            P2pChatSync.syncChatLists();
        }
        // The event is kept in ext only if the conversation already exists locally.
        ConversationBean conversation = findConversation(conId);
        if (conversation != null && !TextUtils.isEmpty(event)) {
            putP2pExt(conversation, "event", event);
        }
        send(new Intent("co.jaldalio.chatapp.p2p.order.changed").putExtra("order_no", orderNo)
                .putExtra("conversation_id", conId).putExtra("removed_conversation_id", removedConId)
                .putExtra("event", event));
        queryConversationTable();
    }

    // ------------------------------------------------------------------ calls

    private static void sendCallHandle(int action, String channelName) {
        try {
            // Sends a CallHandle command with the action and channel to the socket's CallService.
            // The ack is only logged, and failures are logged and dropped.
            BaseCommand<CallHandler> command = new BaseCommand<>();
            command.cmd = "CallHandle";
            command.data = new CallHandler(action, channelName);
            SocketManager.getInstance().sendMsg("CallService", new JSONObject(GSON.toJson(command)),
                    args -> Log.d(TAG, "CallHandle " + action + " acked"));
        } catch (Exception e) {
            Log.e(TAG, "CallHandle " + e.getMessage());
        }
    }

    /**
     * An incoming call: busy (another call or a meeting) is answered with status 50, otherwise
     * the call is kept in the engine config and its ringing screen opened.
     */
    public static void newCall(NewCallModel.Data data) {
        if (data == null) {
            return;
        }
        MyApplication app = MyApplication.getInstance();
        EngineConfig config = app.mEngineConfig;
        String channelName = data.channelInfo == null ? "" : data.channelInfo.channelName;
        // A non-empty channelName in the engine config means a call is already running. Either
        // that or an active meeting makes this device answer busy, and the call is never stored.
        if (!TextUtils.isEmpty(config.channelName) || MeetingSessionManager.getInstance().isMeetingActive()) {
            sendCallHandle(CallType.CALL_TALKING, channelName);
            return;
        }
        // The call is stored before any screen opens, so a screen started later can still find it.
        config.newCallData = data;
        app.fromNotification = false;
        if (app.topActivity == null) {
            // shown by BaseActivity when a screen resumes
            return;
        }
        runOnMain(() -> {
            // Group calls open the group call screen; every other session type opens the
            // one-to-one screen.
            if (data.sessionType == NEW_CALL_SESSION_TYPE_GROUP) {
                receiveGroupCalling(data);
            } else {
                receivePersonalCalling(data);
            }
        });
    }

    private static void startActivity(Intent intent) {
        // Without a foreground activity, the application context is used, and Android then
        // requires FLAG_ACTIVITY_NEW_TASK.
        Context from = MyApplication.getInstance().topActivity;
        if (from == null) {
            from = context();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (((Activity) from).getComponentName().equals(intent.getComponent())
                && TextUtils.equals(((Activity) from).getIntent().getStringExtra("channelName"), intent.getStringExtra("channelName"))) {
            // this call's ringing screen is in front: its own resume asks for it again
            return;
        }
        from.startActivity(intent);
    }

    /**
     * Opens the ringing screen of a one-to-one call (callType 10 voice, else video).
     */
    public static void receivePersonalCalling(NewCallModel.Data data) {
        if (data == null) {
            return;
        }
        // callType 10 opens the voice screen; any other value opens the video screen.
        Class<?> screen = data.callType == 10 ? VoiceChatActivity.class : VideoOneToOneActivity.class;
        Intent intent = new Intent(context(), screen)
                .putExtra("friendId", data.callerInfo == null ? "" : data.callerInfo.uid)
                .putExtra("channelName", data.channelInfo == null ? "" : data.channelInfo.channelName)
                .putExtra("token", data.channelInfo == null ? "" : data.channelInfo.token)
                .putExtra("agoraUid", data.agoraUid)
                .putExtra("callerInfo", data.callerInfo);
        startActivity(intent);
    }

    public static void receiveGroupCalling(NewCallModel.Data data) {
        if (data == null) {
            return;
        }
        Intent intent = new Intent(context(), VideoCallGroupActivity.class)
                .putExtra("groupId", data.groupId)
                .putExtra("isCreater", false)
                .putExtra("isJoined", false)
                .putExtra("agoraUid", data.agoraUid)
                .putExtra("newCallData", data);
        startActivity(intent);
    }

    public static void sendSwitchCallEvent(CallSystemModel model) {
        if (model == null) {
            return;
        }
        // The switch request is kept in the engine config before the broadcast, so a receiver can
        // read it from there.
        MyApplication.getInstance().mEngineConfig.swithcall = model;
        send(new Intent("co.jaldalio.chatappvideo_swith_call").putExtra("callerId", model.callerId)
                .putExtra("channelName", model.channelName).putExtra("callType", model.callType));
    }

    private static Intent callIntent(String action, CallSystemModel model) {
        // sessionId is sent as conId, and thisUid as the refusing user.
        return new Intent(action).putExtra("conId", model.sessionId).putExtra("channelName", model.channelName)
                .putExtra("callerId", model.callerId).putExtra("refuseUserId", model.thisUid)
                .putExtra("callType", model.callType);
    }

    public static void sendMemberPersonalRefusedEvent(CallSystemModel model) {
        if (model != null) {
            send(callIntent("co.jaldalio.chatappvideo_callel_refused", model));
        }
    }

    public static void sendMemberRemovedEvent(CallSystemModel model) {
        if (model != null) {
            // A removed member is reported with the same action as a refusal.
            send(callIntent("co.jaldalio.chatappvideo_callel_refused", model));
        }
    }

    public static void calledCancelled(CallSystemModel model) {
        if (model != null) {
            send(callIntent("co.jaldalio.chatappvideo_callel_cancelld", model));
        }
    }

    public static void callTimeOut(CallSystemModel model) {
        if (model != null) {
            send(callIntent("co.jaldalio.chatappvideo_call_timeout", model));
        }
    }

    /**
     * The call was answered or refused on another of my devices: this one stops ringing.
     */
    public static void stopRingingFromOtherDevice(String channelName, boolean answered) {
        EngineConfig config = MyApplication.getInstance().mEngineConfig;
        NewCallModel.Data pending = config.newCallData;
        String callerId = pending != null && pending.callerInfo != null ? pending.callerInfo.uid : "";
        // The pending call is cleared only when it is for this channel, so a different incoming
        // call survives. The broadcast goes out either way.
        if (pending != null && pending.channelInfo != null && TextUtils.equals(pending.channelInfo.channelName, channelName)) {
            config.newCallData = null;
            config.swithcall = null;
        }
        send(new Intent("co.jaldalio.chatappvideo_callel_cancelld").putExtra("channelName", channelName)
                .putExtra("callerId", callerId).putExtra("elsewhere", answered ? "answered" : "refused"));
    }

    private static void endCall(String channelName, Class<?>... services) {
        MyApplication app = MyApplication.getInstance();
        try {
            // leaveChannel is called only when peekRtcEngine returns an engine.
            if (app.peekRtcEngine() != null) {
                app.rtcEngine().leaveChannel();
            }
        } catch (Exception e) {
            Log.e(TAG, "leaveChannel " + e.getMessage());
        }
        for (Class<?> service : services) {
            app.stopService(new Intent(app, service));
        }
        // The config and any pending call are cleared after the services stop, and the cancel
        // broadcast closes any open call screen.
        app.mEngineConfig.clearConfig();
        app.mEngineConfig.newCallData = null;
        send(new Intent("co.jaldalio.chatappvideo_callel_cancelld").putExtra("channelName", channelName));
    }

    public static void callEndVoiceService(String channelName) {
        endCall(channelName, CallingPersonalService.class, VoiceChatService.class);
    }

    public static void callEndVideoService(String channelName) {
        endCall(channelName, CallingVideoService.class, VideoOneToOneService.class);
    }

    public static void callEndServiceLogic(String channelName) {
        endCall(channelName, CallingService.class);
    }

    /**
     * A group call ended for this device: its float service stops and the group forgets the call.
     */
    public static void callEndGroupServiceLogic(String channelName, String groupId) {
        MyApplication app = MyApplication.getInstance();
        app.stopService(new Intent(app, CallingService.class));
        // The engine config is cleared only when it belongs to this channel, so a different call
        // in progress is left alone.
        if (TextUtils.equals(app.mEngineConfig.channelName, channelName)) {
            app.mEngineConfig.clearConfig();
        }
        clearGroupCall(groupId);
    }

    private static void clearGroupCall(String groupId) {
        GroupInfo group = findGroup(groupId);
        // The stored call info is cleared if present. The change broadcast goes out in any case.
        if (group != null && !TextUtils.isEmpty(group.groupCallInfo)) {
            group.groupCallInfo = null;
            saveGroup(group);
        }
        sendGroupCallChange(groupId);
    }

    /**
     * Records the end of a group call once per channel in the group chat.
     */
    public static void groupCallEndLogic(String userId, String channelName, String groupId) {
        // The two ids can arrive swapped. If groupId is not a known group but channelName is, they
        // are used the other way round, and an unknown group ends the method.
        String group = findGroup(groupId) != null ? groupId : findGroup(channelName) != null ? channelName : groupId;
        if (findGroup(group) == null) {
            return;
        }
        String channel = TextUtils.equals(group, groupId) ? channelName : groupId;
        JsonObject extra = new JsonObject();
        extra.addProperty("callerId", userId);
        extra.addProperty("callerName", "");
        // The id "callEnd_" plus the channel makes insertSystemMessage store one end tip per call.
        // groupCallEndBrocast uses the same prefix, so whichever path runs second finds the tip
        // and adds nothing. For example, group g1 with channel c9 gives "callEnd_c9" whichever
        // order the two ids arrive in.
        insertSystemMessage("callEnd_" + channel, group, CHAT_TYPE_GROUP, userId, SystemType.SYSTEM_GROUP_CALL_END,
                str(R.string.Initiated_voice_call_end), extra, false);
        clearGroupCall(group);
    }

    public static void groupCallEndBrocast(String msgId, String channelName, String groupId) {
        EngineConfig config = MyApplication.getInstance().mEngineConfig;
        NewCallModel.Data pending = config.newCallData;
        // A ringing call on this channel is dropped, so no screen opens for a call that has
        // already ended.
        if (pending != null && pending.channelInfo != null && TextUtils.equals(pending.channelInfo.channelName, channelName)) {
            config.newCallData = null;
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("callerId", "");
        extra.addProperty("callerName", "");
        insertSystemMessage("callEnd_" + channelName, groupId, CHAT_TYPE_GROUP, "", SystemType.SYSTEM_GROUP_CALL_END,
                str(R.string.Initiated_voice_call_end), extra, false);
        clearGroupCall(groupId);
        send(new Intent("co.jaldalio.chatappreceive_group_call_end").putExtra("groupId", groupId)
                .putExtra("conId", groupId).putExtra("channelName", channelName).putExtra("msgId", msgId));
        send(new Intent("co.jaldalio.chatappgroup_call_end").putExtra("groupId", groupId).putExtra("channelName", channelName));
    }

    /**
     * A group call started: the group keeps the call and a tip names the caller.
     */
    public static void groupCallStartLogic(String msgId, GroupCallStartModel model, String body) {
        if (model == null || TextUtils.isEmpty(model.groupId)) {
            return;
        }
        GroupInfo group = findGroup(model.groupId);
        if (group != null) {
            // The raw notice body is stored as the group's call info; clearGroupCall removes it
            // when the call ends.
            group.groupCallInfo = body;
            saveGroup(group);
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("callerId", model.callerInfo == null ? "" : model.callerInfo.uid);
        extra.addProperty("callerName", model.callerInfo == null ? "" : model.callerInfo.nickname);
        // Any type text containing "video", ignoring case, selects the video invite text.
        boolean video = model.type != null && model.type.toLowerCase().contains("video");
        // The leading space keeps systemPreview's concatenation of caller name and content
        // readable.
        insertSystemMessage(msgId, model.groupId, CHAT_TYPE_GROUP, model.callerInfo == null ? "" : model.callerInfo.uid,
                SystemType.SYSTEM_GROUP_CALL_START, " " + str(video ? R.string.invite_join_videochat : R.string.invite_join_voicechat),
                extra, false);
        sendGroupCallChange(model.groupId);
    }

    public static void groupCallNewMember(GroupCallNewMemberModel model) {
        if (model == null) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        if (model.newMembers != null) {
            for (Callees callee : model.newMembers) {
                // The new members' uids are joined with commas for the broadcast.
                ids.append(ids.length() > 0 ? "," : "").append(callee.uid);
            }
        }
        send(new Intent("co.jaldalio.chatappgroup_call_new_members").putExtra("groupId", model.groupId)
                .putExtra("channelName", model.channelName).putExtra("newMemberIds", ids.toString()));
        sendGroupCallChange(model.groupId);
    }

    public static void sendGroupCallChange(String groupId) {
        send(new Intent("co.jaldalio.chatappgroup_call_change").putExtra("groupId", groupId));
    }

    /**
     * Writes an end-of-call record (type 1001, body {"content", "callType"}) into the chat with
     * call.sessionId.
     */
    public static void calledRefused(CallSystemModel call, String content) {
        // Stored as read and with a random id, so each call produces its own record. The record's
        // message type is the call type constant, and its body is a MessageTextBean.
        if (call == null || TextUtils.isEmpty(call.sessionId)) {
            return;
        }
        MessageTextBean text = new MessageTextBean();
        text.content = content;
        text.callType = call.callType;
        text.callerId = call.callerId;
        MessageBean bean = new MessageBean();
        bean.msgId = UUID.randomUUID().toString();
        bean.serverMsgId = bean.msgId;
        bean.conId = call.sessionId;
        bean.conType = CHAT_TYPE_PERSONAL;
        bean.type = CHAT_TYPE_CALL;
        bean.status = 1;
        bean.msgFlag = 1;
        bean.senderId = call.callerId == null ? "" : call.callerId;
        bean.receiverId = call.sessionId;
        bean.sendTime = String.valueOf(System.currentTimeMillis());
        bean.body = GSON.toJson(text);
        saveRow(bean);
        notifyNewMessage(bean);
        // Whether the conversation existed is checked before touchConversation creates it. That
        // choice decides between the insert broadcast and the refresh broadcast.
        boolean existed = findConversation(call.sessionId) != null;
        ConversationBean conversation = touchConversation(bean, CHAT_TYPE_PERSONAL, false);
        // callType 11 shows the video text; any other value shows the voice text. Either replaces
        // the preview built from the record.
        conversation.lastMsgContent = str(call.callType == 11 ? R.string.video_calling : R.string.voice_calling);
        conversationDao().update(conversation);
        if (existed) {
            refreshListItemData(conversation);
        } else {
            insertListItemData(conversation);
        }
    }

    public static void notifyNewMessage(MessageBean bean) {
        if (bean != null) {
            send(new Intent(ACTION_NEW_MESSAGE).putExtra("conId", bean.conId).putExtra("msgId", bean.msgId));
        }
    }

    public static void insertListItemData(ConversationBean bean) {
        if (bean != null) {
            sendForConversation("co.jaldalio.chatapp.insert.one_message", bean.conId);
        }
    }

    public static void refreshListItemData(ConversationBean bean) {
        if (bean != null) {
            sendForConversation("co.jaldalio.chatapp.updata.one_message", bean.conId);
        }
    }

    // ------------------------------------------------------------------ meetings

    /**
     * Decrypted meeting chat JSON goes to the meeting screens.
     */
    public static void handlerMeetingMessagesJson(String json, boolean isHistory) {
        // Empty JSON is dropped; otherwise it is passed on unparsed together with the history
        // flag.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        send(new Intent("co.jaldalio.chatapp_meeting_chat_message")
                .putExtra("co.jaldalio.chatapp_extra_meeting_chat_json", json).putExtra("isHistory", isHistory));
    }

    public static void meetingEnd(String body) {
        // Unparsable bodies give null and send nothing. Each meeting handler below only relays
        // fields and stores nothing.
        MeetingEnd model = GSON.fromJson(body, MeetingEnd.class);
        if (model != null) {
            send(new Intent("co.jaldalio.chatapp_meeting_end").putExtra("meetingNumber", model.meetingNumber)
                    .putExtra("endTime", model.endTime));
        }
    }

    public static void hostChanged(String body) {
        MeetingHostChanged model = GSON.fromJson(body, MeetingHostChanged.class);
        if (model != null) {
            send(new Intent("co.jaldalio.chatapp_meeting_host_change").putExtra("meetingNumber", model.meetingNumber)
                    .putExtra("newHostUserid", model.newHostUserid).putExtra("newHostAgoraUid", model.newHostAgoraUid));
        }
    }

    public static void coHostChanged(String body) {
        MeetingCoHostChanged model = GSON.fromJson(body, MeetingCoHostChanged.class);
        if (model != null) {
            send(new Intent("co.jaldalio.chatapp_meeting_cohost_change").putExtra("meetingNumber", model.meetingNumber)
                    .putExtra("targetUserid", model.targetUserid).putExtra("action", model.action));
        }
    }

    public static void meetingMuteSetting(String body) {
        MeetingMuteSetting model = GSON.fromJson(body, MeetingMuteSetting.class);
        if (model != null) {
            send(new Intent("co.jaldalio.chatapp_meeting_mute_setting").putExtra("meetingNumber", model.meetingNumber)
                    .putExtra("operateUserid", model.operateUserid).putExtra("mute", model.mute));
        }
    }

    public static void meetingBanVideoSetting(String body) {
        MeetingBanVideoSetting model = GSON.fromJson(body, MeetingBanVideoSetting.class);
        if (model != null) {
            send(new Intent("co.jaldalio.chatapp_meeting_ban_video_setting").putExtra("meetingNumber", model.meetingNumber)
                    .putExtra("operateUserid", model.operateUserid).putExtra("banVideo", model.banVideo));
        }
    }

    public static void meetingMemberRemoved(String body) {
        MeetingMemberRemoved model = GSON.fromJson(body, MeetingMemberRemoved.class);
        if (model != null) {
            send(new Intent("co.jaldalio.chatapp_meeting_member_removed").putExtra("meetingNumber", model.meetingNumber)
                    .putExtra("targetUserid", model.targetUserid).putExtra("operateUserid", model.operateUserid));
        }
    }
}
