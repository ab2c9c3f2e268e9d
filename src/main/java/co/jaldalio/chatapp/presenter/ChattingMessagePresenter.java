/*
 * Backs the chat screen. Public methods do their work on a shared fixed thread pool, in socket
 * acks or in Rx observers, and report back through mView only while a view is attached. Storage
 * goes through greenDAO via session(), which rebuilds a missing session. A send is stored first
 * through MessageManager, sealed by BuildMsgHelper and emitted as send_msg, and the server's ack
 * turns the row sent or failed. Image, video, voice and file sends fetch upload credentials first,
 * and image, video and file uploads are tracked in a map keyed by msgId. Recalls, edits, reactions
 * and deletes for everyone change the stored row only after a positive ack. Red packets, swaps,
 * group info and call state go through REST.
 */
package co.jaldalio.chatapp.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.base.BaseCommand;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.LocalUserConfigDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.greendao.StrangerInfoDao;
import co.jaldalio.chatapp.message.BuildMsgHelper;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.AWSAuthBean;
import co.jaldalio.chatapp.model.AnnouncementChangeModel;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BaseMsgBean;
import co.jaldalio.chatapp.model.BottomChoiceBean;
import co.jaldalio.chatapp.model.CallHandler;
import co.jaldalio.chatapp.model.CallerInfo;
import co.jaldalio.chatapp.model.Callees;
import co.jaldalio.chatapp.model.ChannelInfo;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.CreateGroupChannel;
import co.jaldalio.chatapp.model.CreateSwap;
import co.jaldalio.chatapp.model.FriendInfo;
import co.jaldalio.chatapp.model.GroupCallStartModel;
import co.jaldalio.chatapp.model.GroupCallState;
import co.jaldalio.chatapp.model.GroupInfoModel;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.GroupMsgSendRead;
import co.jaldalio.chatapp.model.GroupRedPacketStatus;
import co.jaldalio.chatapp.model.ImageUploadModel;
import co.jaldalio.chatapp.model.JoinGroupCallModel;
import co.jaldalio.chatapp.model.JoinMeetingChannel;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.MessagePublicBean;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.MsgListBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.NetEnviorment;
import co.jaldalio.chatapp.model.OnlineConfigModel;
import co.jaldalio.chatapp.model.RedPacketStatus;
import co.jaldalio.chatapp.model.ReciveMsgBean;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.SwapRecord;
import co.jaldalio.chatapp.model.SystemType;
import co.jaldalio.chatapp.model.TokenInfo;
import co.jaldalio.chatapp.model.TranslateBean;
import co.jaldalio.chatapp.model.WalletList;
import co.jaldalio.chatapp.model.WalletNotify;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.model.WalletSwapMessageBean;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.LocalUserConfig;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.model.greendao.StrangerInfo;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.AwsNetManager;
import co.jaldalio.chatapp.net.CallType;
import co.jaldalio.chatapp.net.CloudHistory;
import co.jaldalio.chatapp.net.NetAPIService;
import co.jaldalio.chatapp.net.NetworkManager;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.utils.LanguageUtil;
import co.jaldalio.chatapp.utils.RedPacketNotice;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.socket.client.Ack;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import rx.Observer;

/**
 * Chat screen presenter: pages of stored messages, sending (text, media, files, voice, cards,
 * red packets, swaps) through MessageManager and the socket, edits, recalls, deletes, reactions,
 * translation, read receipts, group calls, red packets and swaps through the REST API.
 */
public class ChattingMessagePresenter extends BasePresenter<IChattingMessageView> {

    private static final String TAG = "ChattingMessagePresenter";
    /**
     * Same page size as MessageManager, so pages built here line up with the ones it counts.
     */
    private static final int PAGE_SIZE = MessageManager.PAGE_SIZE;
    /**
     * Host index passed to APIService.getUrl through api() for the wallet calls, meaning red
     * packets and swaps.
     */
    private static final int WALLET_HOST = 7;
    /**
     * Host index used by api() for the group call state request.
     */
    private static final int PROCESS_HOST = 2;

    /**
     * Shared by the presenter's own parsing. The static helpers parseAck creates their own Gson.
     */
    private final Gson gson = new Gson();
    /**
     * Image, video and file uploads, keyed by msgId. The map is synchronized because pool threads,
     * upload callbacks and UI calls all touch it. An entry stays after a pause or a failure, so a
     * restart picks the same task up. Success and cancel remove it.
     */
    private final Map<String, UploadTask> uploads = Collections.synchronizedMap(new HashMap<>());
    private Context mContext;
    /**
     * Chat of the last query. It fills con_id and the group lookup when a bean or call carries
     * none.
     */
    private String mConId;

    /**
     * One media upload of a message: the local files, how far it got and whether it runs now.
     */
    private static class UploadTask {
        /**
         * The screen's bean. Its msgId is the map key and the id reported to the view.
         */
        ChatMessageBean bean;
        String conId;
        int conType;
        int type;
        /**
         * Adapter position handed back with uploadVideoSucess. Tasks rebuilt from storage use 0.
         */
        int position;
        /**
         * File to upload, chosen by newTask from the body's local path keys.
         */
        String path;
        String coverPath;
        /**
         * volatile because upload callbacks may write it on other threads while the UI reads it
         * through imageUploadProgress.
         */
        volatile int progress;
        /**
         * Doubles as the cancel flag. Callbacks that find it false drop their result, and
         * restartUpload starts only a task that is not running.
         */
        volatile boolean running;
    }

    /**
     * Optional. Without it, context() falls back to the application.
     */
    public void setThisContext(Context context) {
        this.mContext = context;
    }

    private Context context() {
        // The application context keeps file paths and RedPacketNotice working even when no screen
        // context was set.
        return mContext != null ? mContext : MyApplication.getInstance();
    }

    /**
     * Every background step runs through here. An exception is logged and swallowed, so a task
     * that throws gives the view no callback at all.
     */
    private void execute(Runnable runnable) {
        ThreadUtil.getInstance().getFixedThreadPool().execute(() -> {
            try {
                runnable.run();
            } catch (Exception e) {
                Log.e(TAG, "task failed " + e.getMessage(), e);
            }
        });
    }

    private DaoSession session() {
        DaoSession session = MyApplication.getInstance().getDaoSession();
        // The session can be null, so the database is initialised again before the retry.
        if (session == null) {
            MyApplication.getInstance().iniGreenDao();
            session = MyApplication.getInstance().getDaoSession();
        }
        return session;
    }

    private MessageBeanDao messageDao() {
        return session().getMessageBeanDao();
    }

    private String myId() {
        return SharedPrefsHelper.getValue("userId", "");
    }

    /**
     * Null and empty lists both give null, so callers test a single value.
     */
    private static <T> T first(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private GroupInfo findGroup(String groupId) {
        // An empty id skips the query and gives null. limit(1) takes the first matching row.
        return TextUtils.isEmpty(groupId) ? null : first(session().getGroupInfoDao().queryBuilder()
                .where(GroupInfoDao.Properties.GroupId.eq(groupId)).limit(1).list());
    }

    private FriendsInfo findFriend(String userId) {
        return TextUtils.isEmpty(userId) ? null : first(session().getFriendsInfoDao().queryBuilder()
                .where(FriendsInfoDao.Properties.UserId.eq(userId)).limit(1).list());
    }

    private List<GroupMember> members(GroupInfo group) {
        // members holds a JSON array of members. A missing or unparsable value gives a new empty
        // list, never null, so callers can loop without checks.
        if (group == null || TextUtils.isEmpty(group.members)) {
            return new ArrayList<>();
        }
        try {
            List<GroupMember> list = gson.fromJson(group.members, new TypeToken<List<GroupMember>>() {
            }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private NetAPIService api(int host) {
        String url = APIService.getUrl(host);
        // Retrofit needs a base URL that ends in a slash, so one is added when it is missing.
        return NetworkManager.getInstance().getRetrofit(url.endsWith("/") ? url : url + "/").create(NetAPIService.class);
    }

    private int conversationType(String conId) {
        // The stored conversation's own type wins. Without a conversation, a known group id means
        // group, and any other id means personal.
        ConversationBean conversation = MessageManager.findConversation(conId);
        if (conversation != null) {
            return conversation.chatType;
        }
        return findGroup(conId) != null ? MsgType.CHAT_TYPE_GROUP : MsgType.CHAT_TYPE_PERSONAL;
    }

    /**
     * c_type of the chat: P2P 130, group 101, bots/public/system their talk type, else 100.
     */
    private int conTypeOf(boolean isGroup, int talkType) {
        // P2P is checked before isGroup, so a P2P talk type stays P2P even in a group screen. Bot,
        // public and system types are kept as given. Any other talk type falls back to personal.
        if (talkType == MsgType.CHAT_TYPE_P2P) {
            return MsgType.CHAT_TYPE_P2P;
        }
        if (isGroup) {
            return MsgType.CHAT_TYPE_GROUP;
        }
        if (talkType == MsgType.CHAT_TYPE_BOT || talkType == MsgType.CHAT_TYPE_PUBLIC || talkType == MsgType.CHAT_TYPE_UMI) {
            return talkType;
        }
        return MsgType.CHAT_TYPE_PERSONAL;
    }

    private static JSONObject json(String text) {
        try {
            // Never throws and never returns null. Empty or malformed text gives an empty object,
            // which callers then read with opt defaults.
            return TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static long parseLong(String value) {
        try {
            // Null, empty or non-numeric text gives 0. Such a time compares as older than any real
            // one.
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0L;
        }
    }

    private static ReciveMsgBean parseAck(Object... args) {
        // Only the first ack argument is parsed. Null is returned for no usable ack, and onSendAck
        // treats that as a failed send.
        if (args == null || args.length == 0 || args[0] == null) {
            return null;
        }
        try {
            return new Gson().fromJson(args[0].toString(), ReciveMsgBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean ackOk(Object... args) {
        if (args == null || args.length == 0 || args[0] == null) {
            return false;
        }
        // A number counts as ok when it is 1 or the success code. Anything else is parsed as JSON
        // and its code compared, with a missing code read as 0, which fails.
        Object first = args[0];
        if (first instanceof Number) {
            int value = ((Number) first).intValue();
            return value == 1 || value == BaseModel.CODE_OK;
        }
        return json(first.toString()).optInt("code", 0) == BaseModel.CODE_OK;
    }

    // ------------------------------------------------------------------ loading

    private List<ChatMessageBean> toChatBeans(List<MessageBean> rows) {
        List<ChatMessageBean> list = new ArrayList<>();
        // A row that the ChatMessageBean constructor rejects is logged and left out, so the list
        // can be shorter than the rows.
        for (MessageBean row : rows) {
            try {
                list.add(new ChatMessageBean(row));
            } catch (Exception e) {
                Log.e(TAG, "bad row " + row.msgId);
            }
        }
        return list;
    }

    /**
     * Messages of pages 0..page (newest page 0) in ascending time order.
     */
    private List<MessageBean> loadUpTo(String conId, int page) {
        // Takes the newest (page + 1) × PAGE_SIZE rows at once, then reverses them. Page 2, for
        // example, loads three pages' worth, oldest first. Id breaks ties between equal send
        // times, so the order is the same on every load.
        List<MessageBean> rows = messageDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId))
                .orderDesc(MessageBeanDao.Properties.SendTime, MessageBeanDao.Properties.Id)
                .limit((page + 1) * PAGE_SIZE).list();
        List<MessageBean> ascending = new ArrayList<>(rows);
        Collections.reverse(ascending);
        return ascending;
    }

    /**
     * One page of the conversation, oldest first; page 0 is the newest. On page 0 a long unread
     * run shows the unread tip.
     */
    public void queryMessageTable(String conId, int page) {
        // Set on the caller's thread, before the background task runs, so the ids that later calls
        // fall back on are already in place.
        mConId = conId;
        execute(() -> {
            // Newest first with offset page × PAGE_SIZE. Page 0 is the newest PAGE_SIZE rows and
            // page 1 the ones before them. The reverse below turns each page oldest first.
            List<MessageBean> rows = messageDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId))
                    .orderDesc(MessageBeanDao.Properties.SendTime, MessageBeanDao.Properties.Id)
                    .offset(page * PAGE_SIZE).limit(PAGE_SIZE).list();
            // An empty older page is not reported, so scrolling past the first message changes
            // nothing. An empty page 0 still goes to the view, so an empty chat can show.
            if (page > 0 && rows.isEmpty()) {
                return;
            }
            List<MessageBean> ascending = new ArrayList<>(rows);
            Collections.reverse(ascending);
            int chatType = conversationType(conId);
            if (mView != null) {
                // The flag is true for group and P2P chats.
                mView.queryToList(toChatBeans(ascending), chatType == MsgType.CHAT_TYPE_GROUP || chatType == MsgType.CHAT_TYPE_P2P, page);
            }
            if (page == 0) {
                showUnreadTip(conId, ascending);
            }
        });
    }

    private void showUnreadTip(String conId, List<MessageBean> firstPage) {
        ConversationBean conversation = MessageManager.findConversation(conId);
        // The tip appears only when more than 10 messages are unread.
        if (conversation == null || conversation.unreadCount <= 10 || mView == null) {
            return;
        }
        // The unreadCount newest messages from others. In this newest-first list, the last entry
        // is the oldest unread one.
        List<MessageBean> incoming = messageDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId),
                MessageBeanDao.Properties.SenderId.notEq(myId())).orderDesc(MessageBeanDao.Properties.SendTime)
                .limit(conversation.unreadCount).list();
        if (incoming.isEmpty()) {
            return;
        }
        MessageBean oldestUnread = incoming.get(incoming.size() - 1);
        int position = -1;
        // position stays -1 when the oldest unread message is older than the first page. The view
        // still gets its msgId, so it can scroll there.
        for (int i = 0; i < firstPage.size(); i++) {
            if (firstPage.get(i).msgId.equals(oldestUnread.msgId)) {
                position = i;
            }
        }
        mView.showUserThisChatUnRead(conversation.unreadCount, position, oldestUnread.msgId);
    }

    public void scrollToThisMsg(String conId, String msgId) {
        scrollTo(conId, msgId, 0, false);
    }

    public void scrollToThisMsgForUnreadMessage(String conId, String msgId) {
        scrollTo(conId, msgId, 0, true);
    }

    public void scrollToThisSendTime(String conId, long sendTime) {
        scrollTo(conId, null, sendTime, false);
    }

    /**
     * Loads as many pages as needed to hold the target (a message id, or the first message at or
     * after sendTime) and hands the list with its position to the view.
     */
    private void scrollTo(String conId, String msgId, long sendTime, boolean unreadTip) {
        execute(() -> {
            MessageBean target;
            // A given msgId wins. Otherwise the target is found by time.
            if (!TextUtils.isEmpty(msgId)) {
                target = MessageManager.findMessage(msgId);
            } else {
                target = null;
                // The ascending scan stops at the first row whose numeric send time reaches
                // sendTime. With no such row, nothing is shown.
                for (MessageBean row : messageDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId))
                        .orderAsc(MessageBeanDao.Properties.SendTime).list()) {
                    if (parseLong(row.sendTime) >= sendTime) {
                        target = row;
                        break;
                    }
                }
            }
            // A missing target, or one that belongs to another chat, ends the call without a view
            // callback.
            if (target == null || !conId.equals(target.conId)) {
                return;
            }
            // Counts the messages strictly newer than the target, which decides the page that
            // holds it.
            long newer = messageDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId),
                    MessageBeanDao.Properties.SendTime.gt(target.sendTime)).count();
            // Example: with a page size of 20, 45 newer messages give page 2. loadUpTo then loads
            // pages 0 to 2 (60 rows), and the target sits among them.
            int page = (int) (newer / PAGE_SIZE);
            List<MessageBean> rows = loadUpTo(conId, page);
            // If the target is not among the loaded rows, the view is told position 0.
            int position = 0;
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).msgId.equals(target.msgId)) {
                    position = i;
                }
            }
            if (mView == null) {
                return;
            }
            if (unreadTip) {
                mView.scrollFromThisPositionForUnreadMessage(toChatBeans(rows), page, position);
            } else {
                mView.scrollFromThisPosition(toChatBeans(rows), page, position);
            }
        });
    }

    /**
     * Header data of the chat: friend, group or P2P row, mute state, draft and background.
     */
    public void queryConversationData(String conId) {
        mConId = conId;
        execute(() -> {
            ConversationBean conversation = MessageManager.findConversation(conId);
            if (mView == null) {
                return;
            }
            if (conversation != null) {
                // isTip is the conversation's notification setting, passed straight to the header.
                mView.isTipMsg(conversation.isTip);
                if (!TextUtils.isEmpty(conversation.draftMsg)) {
                    mView.setEditeViewText(conversation.draftMsg);
                    // The draft goes into the input box once and is then cleared in storage, so
                    // reopening the chat does not restore it a second time.
                    conversation.draftMsg = "";
                    session().getConversationBeanDao().update(conversation);
                }
                mView.showBgImageUrl(backgroundOf(conversation));
                // A P2P chat takes only the conversation row. The friend, group and stranger
                // lookups are skipped.
                if (conversation.chatType == MsgType.CHAT_TYPE_P2P) {
                    mView.updataConsationP2p(conversation);
                    return;
                }
            } else {
                mView.showBgImageUrl(backgroundOf(null));
            }
            // Lookup order: friend, then stored group, then a group-type conversation with no
            // stored group (fetched by the view), then a stranger.
            FriendsInfo friend = findFriend(conId);
            if (friend != null) {
                mView.updataConsationFriend(friend);
                return;
            }
            GroupInfo group = findGroup(conId);
            if (group != null) {
                mView.updataConsationGroup(group);
                // Membership is decided by finding my userId in the stored member list. An empty
                // or unparsable list means not in the group.
                boolean inGroup = false;
                for (GroupMember member : members(group)) {
                    if (myId().equals(member.userId)) {
                        inGroup = true;
                    }
                }
                mView.selfIsINGroup(inGroup);
                showAnnouncement(group);
                return;
            }
            if (conversation != null && conversation.chatType == MsgType.CHAT_TYPE_GROUP) {
                mView.getGroupInfo(conId);
                return;
            }
            // A cached stranger fills the header at once. loadStranger still asks the server, and
            // its answer replaces the header.
            StrangerInfo stranger = first(session().getStrangerInfoDao().queryBuilder()
                    .where(StrangerInfoDao.Properties.UserId.eq(conId)).limit(1).list());
            if (stranger != null) {
                mView.updataConsationFriend(strangerAsFriend(conId, stranger.nickName, stranger.icon, stranger.starLevel));
            }
            loadStranger(conId);
        });
    }

    private String backgroundOf(ConversationBean conversation) {
        // The chat's own background wins. Otherwise the user's default from LocalUserConfig is
        // used, or an empty string when there is none.
        if (conversation != null && !TextUtils.isEmpty(conversation.bgImageUrl)) {
            return conversation.bgImageUrl;
        }
        LocalUserConfig config = first(session().getLocalUserConfigDao().queryBuilder()
                .where(LocalUserConfigDao.Properties.UserId.eq(myId())).limit(1).list());
        return config == null ? "" : config.localBackgroundImage;
    }

    private FriendsInfo strangerAsFriend(String userId, String nickName, String icon, int starLevel) {
        FriendsInfo friend = new FriendsInfo();
        friend.userId = userId;
        friend.nickName = nickName;
        friend.icon = icon;
        // A stranger is shown as a personal chat with receiving turned on. loadStranger may
        // overwrite talkType with the server's value.
        friend.talkType = MsgType.CHAT_TYPE_PERSONAL;
        friend.isReceiveMsg = true;
        friend.starLevel = starLevel;
        return friend;
    }

    /**
     * Someone not in the friend list: the profile comes from the server; when no such user exists
     * the id is tried as a group.
     */
    private void loadStranger(String conId) {
        APIService.getFriendInfo(new Observer<FriendInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "getFriendInfo " + e.getMessage());
            }

            @Override
            public void onNext(FriendInfo info) {
                if (mView == null) {
                    return;
                }
                // Only a success code with data counts as a user. Any other answer makes the view
                // try the id as a group.
                if (info != null && info.getCode() == BaseModel.CODE_OK && info.getData() != null) {
                    FriendInfo.DataBean data = info.getData();
                    FriendsInfo friend = strangerAsFriend(conId, data.getNickName(), data.getIcon(), data.getStarLevel());
                    // A talkType of 0 from the server is shown as personal.
                    friend.talkType = data.getTalkType() == 0 ? MsgType.CHAT_TYPE_PERSONAL : data.getTalkType();
                    mView.updataConsationFriend(friend);
                } else {
                    mView.getGroupInfo(conId);
                }
            }
        }, conId);
    }

    private void showAnnouncement(GroupInfo group) {
        if (mView == null) {
            return;
        }
        // The key stores the announcement text that was hidden. A changed announcement no longer
        // matches and shows again.
        String hidden = SharedPrefsHelper.getValue("hiddenAnnouncement_" + group.groupId, "");
        if (TextUtils.isEmpty(group.announcement) || group.announcement.equals(hidden)) {
            mView.hideAccont();
            return;
        }
        AnnouncementChangeModel model = new AnnouncementChangeModel();
        model.groupId = group.groupId;
        model.announcement = group.announcement;
        // The modifier comes from the newest system message in the group whose body mentions
        // announcementChange. Without one, the model goes out with no modifier fields.
        MessageBean notice = first(messageDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(group.groupId),
                MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_207_SYSTEM), MessageBeanDao.Properties.Body.like("%announcementChange%"))
                .orderDesc(MessageBeanDao.Properties.SendTime).limit(1).list());
        if (notice != null) {
            // The notice body's content field holds the change as JSON, parsed again into the
            // model.
            AnnouncementChangeModel change = gson.fromJson(json(notice.body).optString("content"), AnnouncementChangeModel.class);
            if (change != null) {
                model.modifierId = change.modifierId;
                model.modifierNickname = change.modifierNickname;
                model.modifierUmiId = change.modifierUmiId;
            }
        }
        mView.showAnnout(model);
    }

    public void queryAnnout(String noticeMsgId) {
        execute(() -> {
            GroupInfo group = findGroup(mConId);
            if (group != null) {
                // Clearing the stored hidden text makes showAnnouncement display the current
                // announcement again, even if it was hidden before.
                SharedPrefsHelper.putValue("hiddenAnnouncement_" + group.groupId, "");
                showAnnouncement(group);
            }
        });
    }

    /**
     * Hides the current announcement of the group until it changes.
     */
    public void hideAccont(String conId) {
        execute(() -> {
            GroupInfo group = findGroup(conId);
            // The stored text is the announcement hidden now. An unknown group stores an empty
            // string, which never equals a non-empty announcement.
            SharedPrefsHelper.putValue("hiddenAnnouncement_" + conId, group == null || group.announcement == null ? "" : group.announcement);
            if (mView != null) {
                mView.hideAccont();
            }
        });
    }

    /**
     * Unread count of the other chats (muted ones left out), for the back button badge.
     */
    public void queryUnreadCount(String conId) {
        execute(() -> {
            int count = 0;
            // Only conversations whose IsTip is true are counted. The open chat is left out by id.
            for (ConversationBean conversation : session().getConversationBeanDao().queryBuilder()
                    .where(ConversationBeanDao.Properties.IsTip.eq(true)).list()) {
                if (!conversation.conId.equals(conId)) {
                    count += conversation.unreadCount;
                }
            }
            if (mView != null) {
                mView.showUnReadCount(count);
            }
        });
    }

    public void refreshOneMessage(String msgId) {
        execute(() -> {
            MessageBean row = MessageManager.findMessage(msgId);
            if (row != null && mView != null) {
                // notifyItem gets a fresh bean built from the stored row, not the screen's copy.
                mView.notifyItem(new ChatMessageBean(row));
            }
        });
    }

    public void refreshOnseMessage(String msgId) {
        execute(() -> {
            MessageBean row = MessageManager.findMessage(msgId);
            if (row != null && mView != null) {
                // Same lookup as refreshOneMessage, but the raw stored row goes to
                // refreshSendItem.
                mView.refreshSendItem(row);
            }
        });
    }

    /**
     * Rows still shown as sending whose stored message has failed are marked failed.
     */
    public void setMessageSendFaild(ChatMessageAdapter adapter) {
        // The adapter list is copied on the calling thread, so the background loop never walks a
        // list the UI may be changing.
        List<ChatMessageBean> data = new ArrayList<>(adapter.getData());
        execute(() -> {
            for (ChatMessageBean bean : data) {
                // Only rows the screen still shows with status 0 are checked against storage. A
                // stored status of 2 makes the view mark them failed.
                if (bean.status != 0 || TextUtils.isEmpty(bean.msgId)) {
                    continue;
                }
                MessageBean row = MessageManager.findMessage(bean.msgId);
                if (row != null && row.status == 2 && mView != null) {
                    mView.mViewSendFaild(row);
                }
            }
        });
    }

    /**
     * A new message for the open chat: shown, and read receipts go out for the peer's messages.
     */
    public void reciverNewMessage(String msgId) {
        execute(() -> {
            MessageBean row = MessageManager.findMessage(msgId);
            if (row == null) {
                return;
            }
            if (mView != null) {
                mView.reciverNewMessage(new ChatMessageBean(row));
            }
            // My own messages, system rows and notices get no read receipt.
            if (!myId().equals(row.senderId) && row.type != MsgType.MSG_TYPE_207_SYSTEM && row.type != MsgType.MSG_TYPE_211_NOTICE) {
                sendReadReceipt(row.conId, Collections.singletonList(row));
            }
        });
    }

    /**
     * The open chat is read: unread messages are marked, the peer or group is told and the
     * chat list count cleared.
     */
    public void beforeSendHaveRead(String conId) {
        execute(() -> {
            // MsgFlag 0 marks incoming rows not yet read. They are taken oldest first, so the last
            // one is the newest, which the personal receipt needs.
            List<MessageBean> unread = messageDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId),
                    MessageBeanDao.Properties.SenderId.notEq(myId()), MessageBeanDao.Properties.MsgFlag.eq(0))
                    .orderAsc(MessageBeanDao.Properties.SendTime).list();
            sendReadReceipt(conId, unread);
            ConversationBean conversation = MessageManager.findConversation(conId);
            // The conversation is written and the list refreshed only when something changes, so
            // opening an already read chat costs no write.
            if (conversation != null && (conversation.unreadCount != 0 || conversation.tipMsgId != null)) {
                conversation.unreadCount = 0;
                conversation.tipMsgId = null;
                session().getConversationBeanDao().update(conversation);
                MessageManager.queryConversationTable();
            }
        });
    }

    private void sendReadReceipt(String conId, List<MessageBean> messages) {
        List<MessageBean> unread = new ArrayList<>();
        // System and notice rows are marked read locally, but they are never reported to the
        // server.
        for (MessageBean bean : messages) {
            if (bean.type != MsgType.MSG_TYPE_207_SYSTEM && bean.type != MsgType.MSG_TYPE_211_NOTICE) {
                unread.add(bean);
            }
            bean.msgFlag = 1;
        }
        // Read flags are stored for every message passed in, even when no receipt follows.
        messageDao().updateInTx(messages);
        // Nothing is sent while the session is ending, or when only system and notice rows were
        // passed.
        if (unread.isEmpty() || SocketManager.getInstance().isSessionEnding()) {
            return;
        }
        int chatType = conversationType(conId);
        try {
            if (chatType == MsgType.CHAT_TYPE_GROUP) {
                GroupMsgSendRead read = new GroupMsgSendRead();
                read.group_id = conId;
                read.uid = myId();
                read.msg_list = new ArrayList<>();
                for (MessageBean bean : unread) {
                    MsgListBean item = new MsgListBean();
                    item.sender = bean.senderId;
                    // Each group receipt entry names the message by oid, or by serverMsgId when
                    // oid is empty, along with its sender.
                    item.__oid = TextUtils.isEmpty(bean.oid) ? bean.serverMsgId : bean.oid;
                    read.msg_list.add(item);
                }
                SocketManager.getInstance().haveRead("group_msg_read", new JSONObject(gson.toJson(read)),
                        args -> Log.d(TAG, "group_msg_read acked"));
            } else if (chatType != MsgType.CHAT_TYPE_P2P && chatType != MsgType.CHAT_TYPE_WALLET && chatType != MsgType.CHAT_TYPE_PUBLIC) {
                // Reached for chats other than group, P2P, wallet and public, and those three send
                // no receipt at all. The newest unread message decides the personal receipt.
                MessageBean last = unread.get(unread.size() - 1);
                JSONObject object = new JSONObject();
                object.put("uid", myId());
                object.put("target_uid", conId);
                // One message is signed by its server id (sign_type 0). Several are signed by the
                // send time of the newest (sign_type 1), which covers every message up to it.
                if (unread.size() == 1) {
                    object.put("sign_type", 0);
                    object.put("sign_msgId", last.serverMsgId);
                } else {
                    object.put("sign_type", 1);
                    object.put("sign_time", parseLong(last.sendTime));
                }
                SocketManager.getInstance().haveRead("msg_read", object, args -> Log.d(TAG, "msg_read acked"));
            }
        } catch (Exception e) {
            Log.e(TAG, "read receipt " + e.getMessage());
        }
    }

    /**
     * The peer read my messages up to signTimestamp: their ticks turn on.
     */
    public void haveReadMoreMessage(List<ChatMessageBean> data, String signTimestamp) {
        long until = parseLong(signTimestamp);
        List<ChatMessageBean> list = new ArrayList<>(data);
        for (ChatMessageBean bean : list) {
            // Only my messages that were sent (status 1) and are not newer than the signed time
            // get msgFlag 1. With until 1000, my sent rows with times up to 1000 are ticked.
            if (myId().equals(bean.senderId) && bean.status == 1 && parseLong(bean.sendTime) <= until) {
                bean.msgFlag = 1;
            }
        }
        // Flags change on the shared beans in place, and the view gets a new list holding them.
        if (mView != null) {
            mView.refreshView(list);
        }
    }

    public void updataGroupMessageHaveRead(List<ChatMessageBean> data, String[] haveReadIds, List<GroupMember> memberList) {
        Set<String> ids = new HashSet<>();
        Collections.addAll(ids, haveReadIds);
        List<ChatMessageBean> list = new ArrayList<>(data);
        execute(() -> {
            for (ChatMessageBean bean : list) {
                // Only the named rows are refreshed. Each copies groupMsgReadCount from its stored
                // row rather than counting here.
                if (bean.msgId != null && ids.contains(bean.msgId)) {
                    MessageBean row = MessageManager.findMessage(bean.msgId);
                    if (row != null && mView != null) {
                        bean.groupMsgReadCount = row.groupMsgReadCount;
                        mView.notifyItem(bean);
                    }
                }
            }
        });
    }

    /**
     * Keeps the unsent text of the chat and leaves the screen.
     */
    public void saveDraftMsgOnFinish(String conId, String draft) {
        execute(() -> {
            ConversationBean conversation = MessageManager.findConversation(conId);
            if (conversation != null) {
                conversation.draftMsg = draft;
                session().getConversationBeanDao().update(conversation);
                MessageManager.queryConversationTable();
            }
        });
        // onBack runs at once, without waiting for the draft to be stored.
        if (mView != null) {
            mView.onBack();
        }
    }

    // ------------------------------------------------------------------ sending

    /**
     * Sends a message built by the screen: stored as sending, encrypted and emitted as send_msg;
     * the server's ack completes the row. socketBody, when given, is what goes to the server.
     */
    public void sendMessage(boolean isGroup, int talkType, ChatMessageBean bean, String socketBody, String conId, int type) {
        // conType is worked out on the caller's thread and captured for the task.
        int conType = conTypeOf(isGroup, talkType);
        execute(() -> {
            if (!TextUtils.isEmpty(socketBody)) {
                // socketBody replaces the bean's body before storing, so the stored row and the
                // sent body start the same.
                bean.body = socketBody;
            }
            // saveSendMessage returns the stored row. emit sends it, and the ack later completes
            // that same row.
            MessageBean row = MessageManager.saveSendMessage(bean, conId, conType, type);
            emit(row, conId, conType, type);
        });
    }

    /**
     * Swaps need no special handling: the same store, seal and emit path.
     */
    public void sendSwapMessage(boolean isGroup, int talkType, ChatMessageBean bean, String socketBody, String conId, int type) {
        sendMessage(isGroup, talkType, bean, socketBody, conId, type);
    }

    /**
     * Local-only keys of a body (paths, download state) stay on this device.
     */
    private String wireBody(String body) {
        JSONObject object = json(body);
        object.remove("localPath");
        object.remove("sourcePath");
        object.remove("localCoverPath");
        object.remove("filePath");
        object.remove("downloadStatus");
        object.remove("translate_status");
        object.remove("translate_content");
        object.remove("translate_msgId");
        // When nothing is left (the body was empty, not a JSON object, or held only these keys),
        // the original text is sent as given.
        return object.length() == 0 ? body : object.toString();
    }

    private void emit(MessageBean row, String conId, int conType, int type) {
        BaseMsgBean pack = new BaseMsgBean(myId(), conId, conId, row.msgId, conType, type);
        // The stored body keeps its local keys. Only the copy in the pack is stripped.
        pack.body = wireBody(row.body);
        try {
            // The pack is sealed by BuildMsgHelper before it is turned into JSON for the socket.
            BaseMsgBean sealed = BuildMsgHelper.INSTANCE.buildSendMsgPack(pack);
            SocketManager.getInstance().sendMsg("send_msg", new JSONObject(gson.toJson(sealed)), new Ack() {
                @Override
                public void call(Object... args) {
                    ReciveMsgBean ack = parseAck(args);
                    // The ack arrives on the socket's thread. Handling moves to the pool because
                    // it writes to the database.
                    execute(() -> onSendAck(row, ack));
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "send_msg " + e.getMessage());
            // A failure to seal or emit is handled like a failed ack, so the row does not stay in
            // sending.
            onSendAck(row, null);
        }
    }

    private void onSendAck(MessageBean row, ReciveMsgBean ack) {
        // A null ack or any code other than success fails the row. finishSendMessage gets the ack
        // only on success.
        boolean ok = ack != null && ack.code == BaseModel.CODE_OK;
        MessageBean stored = MessageManager.finishSendMessage(row, ok ? ack : null);
        if (mView == null) {
            return;
        }
        if (ok) {
            // A sent file reports 100 percent, so its progress bar completes and is replaced.
            if (stored.type == MsgType.MSG_TYPE_210_FILE) {
                mView.updateFileProgress(100, stored);
            } else {
                mView.refreshSendItem(stored);
            }
            return;
        }
        mView.mViewSendFaild(stored);
        // Code 506 adds the friend verification tip to the chat. Other failures show the server's
        // msg when there is one.
        if (ack != null && ack.code == 506) {
            notFriendTip(stored.conId);
        } else if (ack != null && !TextUtils.isEmpty(ack.msg)) {
            mView.showErrorMessage(ack.msg);
        }
    }

    /**
     * The peer is no longer a friend: a tip offering a friend request is added to the chat.
     */
    private void notFriendTip(String conId) {
        MessageBean tip = new MessageBean();
        // A random id serves as both local and server id, so the tip never clashes with server
        // messages.
        tip.msgId = UUID.randomUUID().toString();
        tip.serverMsgId = tip.msgId;
        tip.type = MsgType.MSG_TYPE_207_SYSTEM;
        tip.status = 1;
        tip.msgFlag = 1;
        tip.conId = conId;
        // Sender and receiver are both the peer's id. status 1 and msgFlag 1 keep the tip from
        // counting as unread or pending.
        tip.senderId = conId;
        tip.receiverId = conId;
        tip.conType = MsgType.CHAT_TYPE_PERSONAL;
        tip.sendTime = String.valueOf(System.currentTimeMillis());
        JSONObject body = new JSONObject();
        try {
            body.put("content", "");
            body.put("systemType", SystemType.SYSTEM_FRIENDVERIFY_TYPE);
        } catch (Exception ignored) {
        }
        tip.body = body.toString();
        messageDao().insert(tip);
        if (mView != null) {
            mView.reciverNewMessage(new ChatMessageBean(tip));
        }
    }

    public void resendMesage(ChatMessageBean bean) {
        execute(() -> {
            MessageBean row = MessageManager.findMessage(bean.msgId);
            if (row == null) {
                return;
            }
            // An image or video with no url never finished uploading. Resending restarts the
            // upload, reusing a task still in the map.
            if ((row.type == MsgType.MSG_TYPE_201_IMAGE || row.type == MsgType.MSG_TYPE_203_VIDEO) && TextUtils.isEmpty(json(row.body).optString("url"))) {
                UploadTask task = uploads.get(row.msgId);
                if (task == null) {
                    task = newTask(new ChatMessageBean(row), row.conId, row.conType, row.type, 0);
                }
                startMediaUpload(task);
                return;
            }
            // A voice message whose url does not start with chat/ is taken as not yet uploaded and
            // is uploaded again.
            if (row.type == MsgType.MSG_TYPE_202_VOICE && !json(row.body).optString("url").startsWith("chat/")) {
                uploadVoice(new ChatMessageBean(row), row.conId, row.conType);
                return;
            }
            // Any other message is set back to status 0 (sending), stored, and emitted again with
            // its existing msgId.
            row.status = 0;
            messageDao().update(row);
            emit(row, row.conId, row.conType, row.type);
        });
    }

    // ------------------------------------------------------------------ uploads

    private interface AwsAction {
        void run(AwsNetManager manager);
    }

    /**
     * Fetches upload credentials, then runs the upload; failed credentials count as a failed
     * upload.
     */
    private void withAws(AwsAction action, Runnable onFailed) {
        APIService.getAwsAuth(new Observer<AWSAuthBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onFailed.run();
            }

            @Override
            public void onNext(AWSAuthBean auth) {
                if (auth != null && auth.code == BaseModel.CODE_OK && auth.data != null) {
                    action.run(AwsNetManager.getInstance(MyApplication.getInstance(), auth.data));
                } else {
                    onFailed.run();
                }
            }
        });
    }

    private UploadTask newTask(ChatMessageBean bean, String conId, int conType, int type, int position) {
        JSONObject body = json(bean.body);
        UploadTask task = new UploadTask();
        task.bean = bean;
        task.conId = conId;
        task.conType = conType;
        task.type = type;
        task.position = position;
        // The path prefers sourcePath, then localPath. If the result is empty, localPath is tried
        // again, then filePath. A body with only filePath gives filePath.
        task.path = body.optString("sourcePath", body.optString("localPath"));
        if (TextUtils.isEmpty(task.path)) {
            task.path = body.optString("localPath", body.optString("filePath"));
        }
        task.coverPath = body.optString("localCoverPath");
        // Registering replaces any earlier task for the same msgId.
        uploads.put(bean.msgId, task);
        return task;
    }

    /**
     * Stores the image or video as sending and uploads it; the view sends the message once the
     * upload reports its url.
     */
    public void sendImageOrVideoMessage(boolean isGroup, int talkType, ChatMessageBean bean, String conId, int type, int position) {
        int conType = conTypeOf(isGroup, talkType);
        execute(() -> {
            // The row is stored before the upload starts, so it exists while its progress shows.
            // The message itself is sent only after the view gets the url.
            MessageManager.saveSendMessage(bean, conId, conType, type);
            startMediaUpload(newTask(bean, conId, conType, type, position));
        });
    }

    private void startMediaUpload(UploadTask task) {
        // running is set before the credentials request, so a pause during that request stops the
        // upload before it begins.
        task.running = true;
        boolean video = task.type == MsgType.MSG_TYPE_203_VIDEO;
        String msgId = task.bean.msgId;
        // Progress is reported right away: 0 for a new task, or the last value for a resumed one.
        reportMedia(task, false);
        // A paused or cancelled task ignores what its upload still reports: a request already on its way completes.
        withAws(manager -> {
            // Credentials can arrive after a pause or cancel, and then no upload is started.
            if (!task.running) {
                return;
            }
            if (video) {
                manager.uploadChatVideo(task.coverPath, task.path, msgId, new AwsNetManager.OnVideoProgressListener() {
                    @Override
                    public void onSuccess(String photoUrl, String videoUrl, String id) {
                        if (!task.running) {
                            return;
                        }
                        // On success the task leaves the map before the view is told, so
                        // isImageUploading is false from then on.
                        uploads.remove(msgId);
                        task.running = false;
                        if (mView != null) {
                            mView.uploadVideoSucess(photoUrl, videoUrl, msgId, task.position);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (!task.running) {
                            return;
                        }
                        task.progress = progress;
                        reportMedia(task, false);
                    }

                    @Override
                    public void onFailed() {
                        mediaFailed(task);
                    }
                });
            } else {
                List<ImageUploadModel> files = new ArrayList<>();
                // The image goes up as a one-item list, tagged with msgId so the result can be
                // matched to it.
                files.add(new ImageUploadModel(task.path, msgId));
                manager.uploadFileList(files, new AwsNetManager.OnProgressListener() {
                    @Override
                    public void onSuccess(String url, String id) {
                        if (!task.running) {
                            return;
                        }
                        uploads.remove(msgId);
                        task.running = false;
                        if (mView != null) {
                            mView.uploadImageSucess(url, msgId);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (!task.running) {
                            return;
                        }
                        task.progress = progress;
                        reportMedia(task, false);
                    }

                    @Override
                    public void onFailed() {
                        mediaFailed(task);
                    }
                });
            }
        }, () -> mediaFailed(task));
    }

    private void reportMedia(UploadTask task, boolean paused) {
        if (mView == null) {
            return;
        }
        if (task.type == MsgType.MSG_TYPE_203_VIDEO) {
            mView.onVideoSendState(task.bean.msgId, task.progress, paused);
        } else {
            mView.onImageSendState(task.bean.msgId, task.progress, paused);
        }
    }

    private void mediaFailed(UploadTask task) {
        // Only the first failure of a running task counts. After a pause or success, later
        // failures are ignored.
        if (!task.running) {
            return;
        }
        task.running = false;
        // The view first sees the upload as paused, then the stored row is marked failed on the
        // pool.
        reportMedia(task, true);
        execute(() -> {
            MessageBean row = MessageManager.findMessage(task.bean.msgId);
            if (row != null) {
                MessageBean stored = MessageManager.finishSendMessage(row, null);
                if (mView != null) {
                    mView.mViewSendFaild(stored);
                }
            }
        });
    }

    private void pauseUpload(String msgId) {
        UploadTask task = uploads.get(msgId);
        if (task == null) {
            return;
        }
        // The task stays in the map with its progress, so restartUpload resumes through the same
        // task. Both the file and the cover transfer are cancelled.
        task.running = false;
        AwsNetManager.cancelIfUploading(task.path);
        AwsNetManager.cancelIfUploading(task.coverPath);
        // reportMedia reports the last progress with the paused flag set.
        reportMedia(task, true);
    }

    private void restartUpload(ChatMessageBean bean) {
        execute(() -> {
            UploadTask task = uploads.get(bean.msgId);
            if (task == null) {
                MessageBean row = MessageManager.findMessage(bean.msgId);
                if (row == null) {
                    return;
                }
                // A task is rebuilt from storage when the map lost it, for example after the
                // presenter was recreated. Its position is then 0.
                task = newTask(new ChatMessageBean(row), row.conId, row.conType, row.type, 0);
            }
            // A task that is still running is left alone, so a second tap starts no second upload.
            if (!task.running) {
                startMediaUpload(task);
            }
        });
    }

    /**
     * Stops the upload and removes the unsent message.
     */
    private void cancelUpload(ChatMessageBean bean) {
        // Pausing first stops the transfer and flags the task, so its late callbacks are dropped.
        // Then the task and the stored row are removed.
        pauseUpload(bean.msgId);
        uploads.remove(bean.msgId);
        execute(() -> {
            MessageBean row = MessageManager.findMessage(bean.msgId);
            if (row != null) {
                messageDao().delete(row);
                // The conversation's last message is recomputed, since the removed row may have
                // been it.
                MessageManager.refreshConversationLastMessage(row.conId);
                MessageManager.queryConversationTable();
            }
            if (mView != null) {
                mView.deleteOneMessage(bean.msgId);
            }
        });
    }

    public void pauseImageUpload(String msgId) {
        pauseUpload(msgId);
    }

    public void pauseVideoUpload(String msgId) {
        pauseUpload(msgId);
    }

    public void restartImageUpload(ChatMessageBean bean) {
        restartUpload(bean);
    }

    public void restartVideoUpload(ChatMessageBean bean) {
        restartUpload(bean);
    }

    public void cancelImageUpload(ChatMessageBean bean) {
        cancelUpload(bean);
    }

    public void cancelVideoUpload(ChatMessageBean bean) {
        cancelUpload(bean);
    }

    public boolean isImageUploading(String msgId) {
        UploadTask task = uploads.get(msgId);
        return task != null && task.running;
    }

    public boolean isVideoUploading(String msgId) {
        // Video shares the image map: there is one task per msgId, whatever its type.
        return isImageUploading(msgId);
    }

    public int imageUploadProgress(String msgId) {
        UploadTask task = uploads.get(msgId);
        return task == null ? 0 : task.progress;
    }

    public int videoUploadProgress(String msgId) {
        return imageUploadProgress(msgId);
    }

    /**
     * Voice: the recording is uploaded, then sent with its url and duration.
     */
    public void sendVoiceMessage(boolean isGroup, int talkType, ChatMessageBean bean, String socketBody, String conId, int type) {
        int conType = conTypeOf(isGroup, talkType);
        execute(() -> {
            // The row is stored as sending before the upload, so the voice bubble shows at once.
            MessageManager.saveSendMessage(bean, conId, conType, type);
            uploadVoice(bean, conId, conType);
        });
    }

    private void uploadVoice(ChatMessageBean bean, String conId, int conType) {
        JSONObject body = json(bean.body);
        // The file to upload is localPath, or the url when localPath is missing.
        String path = body.optString("localPath", body.optString("url"));
        withAws(manager -> manager.uploadFile(path, AwsNetManager.AUDIOS_UPLOAD, bean.msgId, new AwsNetManager.OnProgressListener() {
            @Override
            public void onSuccess(String url, String msgId) {
                try {
                    // The url goes into the same body object, so localPath stays in the stored
                    // body. wireBody strips it from what is sent.
                    body.put("url", url);
                } catch (Exception ignored) {
                }
                bean.body = body.toString();
                // saveSendMessage runs again with the updated bean, and its returned row is what
                // emit sends.
                execute(() -> emit(MessageManager.saveSendMessage(bean, conId, conType, MsgType.MSG_TYPE_202_VOICE), conId, conType, MsgType.MSG_TYPE_202_VOICE));
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailed() {
                // Upload failures and credential failures both store the row and hand it to
                // onSendAck with no ack, which marks it failed.
                execute(() -> onSendAck(MessageManager.saveSendMessage(bean, conId, conType, MsgType.MSG_TYPE_202_VOICE), null));
            }
        }), () -> execute(() -> onSendAck(MessageManager.saveSendMessage(bean, conId, conType, MsgType.MSG_TYPE_202_VOICE), null)));
    }

    /**
     * Files: each one is stored, uploaded with progress and sent with its url.
     */
    public void sendFileMessage(boolean isGroup, int talkType, List<ChatMessageBean> files, String conId, int type, int position) {
        int conType = conTypeOf(isGroup, talkType);
        // Each file gets its own pool task, so files can upload side by side and finish in any
        // order.
        for (ChatMessageBean bean : new ArrayList<>(files)) {
            execute(() -> {
                MessageManager.saveSendMessage(bean, conId, conType, type);
                uploadFile(bean, conId, conType);
            });
        }
    }

    private void uploadFile(ChatMessageBean bean, String conId, int conType) {
        // Registered with the file type so that cancelUpFile can find the task.
        UploadTask task = newTask(bean, conId, conType, MsgType.MSG_TYPE_210_FILE, 0);
        // The path is taken from filePath, replacing whatever newTask chose.
        task.path = json(bean.body).optString("filePath");
        task.running = true;
        withAws(manager -> manager.uploadFile(task.path, AwsNetManager.CHAT_FILE_UPLOAD, bean.msgId, new AwsNetManager.OnProgressListener() {
            @Override
            public void onSuccess(String url, String msgId) {
                if (!task.running) {
                    return;
                }
                // The file url goes into a fresh parse of the bean's body as fileUrl. Resending
                // later sees it and skips the upload.
                uploads.remove(bean.msgId);
                task.running = false;
                JSONObject body = json(bean.body);
                try {
                    body.put("fileUrl", url);
                } catch (Exception ignored) {
                }
                bean.body = body.toString();
                execute(() -> emit(MessageManager.saveSendMessage(bean, conId, conType, MsgType.MSG_TYPE_210_FILE), conId, conType, MsgType.MSG_TYPE_210_FILE));
            }

            @Override
            public void onProgress(int progress) {
                // Progress below 100 goes to the view through a bare row holding only msgId. The
                // 100 comes from the successful ack.
                task.progress = progress;
                if (mView != null && progress < 100) {
                    MessageBean row = new MessageBean();
                    row.msgId = bean.msgId;
                    mView.updateFileProgress(progress, row);
                }
            }

            @Override
            public void onFailed() {
                // A failure after cancelUpFile is ignored, since running is already false.
                if (task.running) {
                    task.running = false;
                    execute(() -> onSendAck(MessageManager.saveSendMessage(bean, conId, conType, MsgType.MSG_TYPE_210_FILE), null));
                }
            }
        }), () -> execute(() -> onSendAck(MessageManager.saveSendMessage(bean, conId, conType, MsgType.MSG_TYPE_210_FILE), null)));
    }

    public void cancelUpFile(ChatMessageBean bean) {
        // Unlike the media cancel, the row is kept and marked failed, so the file can be resent
        // later.
        UploadTask task = uploads.remove(bean.msgId);
        if (task != null) {
            task.running = false;
            AwsNetManager.cancelIfUploading(task.path);
        }
        execute(() -> {
            MessageBean row = MessageManager.findMessage(bean.msgId);
            if (row != null) {
                MessageBean stored = MessageManager.finishSendMessage(row, null);
                if (mView != null) {
                    mView.mViewSendFaild(stored);
                }
            }
        });
    }

    public void resendFileMessage(ChatMessageBean bean, int position) {
        execute(() -> {
            MessageBean row = MessageManager.findMessage(bean.msgId);
            if (row == null) {
                return;
            }
            // A stored fileUrl means the upload had finished, so only the message is emitted
            // again.
            if (TextUtils.isEmpty(json(row.body).optString("fileUrl"))) {
                uploadFile(new ChatMessageBean(row), row.conId, row.conType);
            } else {
                emit(row, row.conId, row.conType, MsgType.MSG_TYPE_210_FILE);
            }
        });
    }

    /**
     * A received file finished downloading: its body (local path, state) is stored.
     */
    public void updateDownStatus(String msgId, String body) {
        execute(() -> {
            MessageBean row = MessageManager.findMessage(msgId);
            if (row != null) {
                row.body = body;
                messageDao().update(row);
                if (mView != null) {
                    mView.updateDownStatus(msgId, row);
                }
            }
        });
    }

    /**
     * Saves the selected images and videos into the gallery folder.
     */
    public void downSelectItem(List<ChatMessageBean> selected) {
        List<ChatMessageBean> list = new ArrayList<>(selected);
        for (ChatMessageBean bean : list) {
            // Only the type modulo 1000 is compared, so a type offset by a multiple of 1000 counts
            // as its base type. A single other type aborts the whole save with a dialog.
            int base = bean.type % 1000;
            if (base != MsgType.MSG_TYPE_201_IMAGE && base != MsgType.MSG_TYPE_203_VIDEO) {
                if (mView != null) {
                    mView.tipsDownAlerDialog();
                }
                return;
            }
        }
        // The public Pictures folder, or the app's own pictures folder when that is null.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        final File target = dir;
        // left and ok are one-element arrays so the listeners can change them. The lock on left
        // keeps the countdown exact when callbacks overlap, so downComplete fires once, after the
        // last download, with false if any download failed.
        final int[] left = {list.size()};
        final boolean[] ok = {true};
        for (ChatMessageBean bean : list) {
            String url = json(bean.body).optString("url");
            String ext = bean.type % 1000 == MsgType.MSG_TYPE_203_VIDEO ? ".mp4" : ".jpg";
            // Files are named msgId plus .mp4 or .jpg, so saving the same message again writes to
            // the same path.
            String path = new File(target, bean.msgId + ext).getAbsolutePath();
            OssNetManager.downLoadFile(OssNetManager.getOssUrl(url), path, new OssNetManager.OnDownloadProgressListener() {
                @Override
                public void onProgress(int percent) {
                }

                @Override
                public void onSuccess(String p) {
                    done(true);
                }

                @Override
                public void onFailed() {
                    done(false);
                }

                private void done(boolean success) {
                    synchronized (left) {
                        ok[0] &= success;
                        left[0]--;
                        if (left[0] == 0 && mView != null) {
                            mView.downComplete(ok[0]);
                        }
                    }
                }
            });
        }
    }

    // ------------------------------------------------------------------ recall, edit, delete

    public String getSendSeverMsgId(ChatMessageBean bean) {
        // Order of preference: oid, then serverMsgId, then the local msgId. A null bean gives an
        // empty string.
        if (bean == null) {
            return "";
        }
        if (!TextUtils.isEmpty(bean.oid)) {
            return bean.oid;
        }
        return TextUtils.isEmpty(bean.serverMsgId) ? bean.msgId : bean.serverMsgId;
    }

    /**
     * Recalls one of my messages for everyone; on the server's ok it becomes a recall tip here.
     */
    public void withDrawMessage(ChatMessageBean bean) {
        try {
            JSONObject object = new JSONObject();
            // con_id and target_uid both fall back to the open chat when the bean has no conId.
            object.put("con_id", bean.conId == null ? mConId : bean.conId);
            object.put("c_type", bean.conType);
            object.put("msgId", getSendSeverMsgId(bean));
            object.put("uid", myId());
            object.put("target_uid", bean.conId == null ? mConId : bean.conId);
            SocketManager.getInstance().sendMsg("recall_msg", object, args -> {
                if (!ackOk(args)) {
                    if (mView != null) {
                        // The error text is the msg field of the first ack argument. It is empty
                        // when that is missing or not JSON.
                        mView.showErrorMessage(json(args != null && args.length > 0 && args[0] != null ? args[0].toString() : "").optString("msg"));
                    }
                    return;
                }
                execute(() -> {
                    JSONObject recall = new JSONObject();
                    try {
                        recall.put("msgId", bean.msgId);
                        recall.put("uid", myId());
                    } catch (Exception ignored) {
                    }
                    // The local recall runs through the same handler as a recall from the peer,
                    // given my uid and the local msgId.
                    MessageManager.excutionOthersideWithDrawn(null, recall.toString());
                    MessageBean row = MessageManager.findMessage(bean.msgId);
                    if (row != null && mView != null) {
                        mView.notifyItem(new ChatMessageBean(row));
                    }
                });
            });
        } catch (Exception e) {
            if (mView != null) {
                mView.showNetError();
            }
        }
    }

    /**
     * The peer recalled a message: its row shows the stored recall tip.
     */
    public void withDrawOthersideMessage(String sendQid, String withDrawalMsgId, List<ChatMessageBean> data) {
        execute(() -> {
            MessageBean row = MessageManager.findMessage(withDrawalMsgId);
            if (row != null && mView != null) {
                mView.notifyItem(new ChatMessageBean(row));
            }
        });
    }

    public void sendEditMessage(ChatMessageBean bean, JSONObject object) {
        try {
            object.put("con_id", bean.conId == null ? mConId : bean.conId);
            object.put("c_type", bean.conType);
            // A msgid the caller supplies is kept. Otherwise the bean's server id is used.
            if (TextUtils.isEmpty(object.optString("msgid"))) {
                object.put("msgid", getSendSeverMsgId(bean));
            }
            SocketManager.getInstance().sendMsg("edit_msg", object, args -> {
                if (!ackOk(args)) {
                    if (mView != null) {
                        mView.editFail();
                    }
                    return;
                }
                execute(() -> {
                    JSONObject body = json(bean.body);
                    try {
                        // Only content and isEdited change in the local body, and only after the
                        // server accepts the edit.
                        body.put("content", object.optString("content"));
                        body.put("isEdited", true);
                    } catch (Exception ignored) {
                    }
                    MessageBean row = MessageManager.findMessage(bean.msgId);
                    if (row != null) {
                        row.body = body.toString();
                        messageDao().update(row);
                        MessageManager.refreshConversationLastMessage(row.conId);
                        MessageManager.queryConversationTable();
                    }
                    if (mView != null) {
                        mView.notifyItem(bean.msgId, body.toString());
                    }
                });
            });
        } catch (Exception e) {
            if (mView != null) {
                mView.editFail();
            }
        }
    }

    /**
     * Adds or removes my emoji on a message (remove when I already used that emoji).
     */
    public void sendEmojiReplyMessage(ChatMessageBean bean, JSONObject object) {
        try {
            JSONObject payload = object.optJSONObject("payload");
            if (payload != null && TextUtils.isEmpty(payload.optString("action"))) {
                payload.put("action", hasMyReaction(bean.body, payload.optString("emojiReactionId")) ? "remove" : "add");
            }
            SocketManager.getInstance().sendMsg("emoji_reaction", object, args -> {
                if (!ackOk(args)) {
                    if (mView != null) {
                        mView.replyEmojiFail();
                    }
                    return;
                }
                execute(() -> {
                    // applyReaction merges the sent reaction into the screen's copy of the body,
                    // and the result overwrites the stored body.
                    String body = MessageManager.applyReaction(bean.body, object);
                    MessageBean row = MessageManager.findMessage(bean.msgId);
                    if (row != null) {
                        row.body = body;
                        messageDao().update(row);
                    }
                    if (mView != null) {
                        mView.notifyItem(bean.msgId, body);
                    }
                });
            });
        } catch (Exception e) {
            if (mView != null) {
                mView.replyEmojiFail();
            }
        }
    }

    private boolean hasMyReaction(String body, String emojiId) {
        JSONArray reactions = json(body).optJSONArray("emojiReactions");
        if (reactions == null) {
            return false;
        }
        for (int i = 0; i < reactions.length(); i++) {
            JSONObject reaction = reactions.optJSONObject(i);
            // Only entries for the same emojiReactionId are searched for my userId.
            if (reaction == null || !emojiId.equals(reaction.optString("emojiReactionId"))) {
                continue;
            }
            JSONArray users = reaction.optJSONArray("emojiReactionUsers");
            for (int j = 0; users != null && j < users.length(); j++) {
                JSONObject user = users.optJSONObject(j);
                if (user != null && myId().equals(user.optString("userId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Deletes the selected messages (or the one given) for every member through delete_msg.
     */
    public void deleteForEveryOne(String conId, List<ChatMessageBean> data, String msgId) {
        List<ChatMessageBean> list = new ArrayList<>(data);
        List<ChatMessageBean> selected = new ArrayList<>();
        for (ChatMessageBean bean : list) {
            // The selected rows, plus the row for msgId when given, even if it is not selected.
            if (bean.isSelected || (msgId != null && msgId.equals(bean.msgId))) {
                selected.add(bean);
            }
        }
        if (selected.isEmpty()) {
            return;
        }
        // The whole list goes along, so the rows that remain can be rebuilt after the server
        // confirms.
        execute(() -> emitDelete(conId, list, selected));
    }

    private void emitDelete(String conId, List<ChatMessageBean> list, List<ChatMessageBean> selected) {
        try {
            JSONArray ids = new JSONArray();
            for (ChatMessageBean bean : selected) {
                ids.put(getSendSeverMsgId(bean));
            }
            JSONObject object = new JSONObject();
            object.put("con_id", conId);
            // c_type comes from the stored conversation rather than from the beans.
            object.put("c_type", conversationType(conId));
            object.put("msgIds", ids);
            SocketManager.getInstance().sendMsg("delete_msg", object, args -> {
                if (!ackOk(args)) {
                    if (mView != null) {
                        mView.deleteFail();
                    }
                    return;
                }
                // The local delete runs only after the server confirms, and then also removes the
                // cloud copies.
                execute(() -> removeLocally(conId, list, selected));
            });
        } catch (Exception e) {
            if (mView != null) {
                mView.deleteFail();
            }
        }
    }

    /**
     * Deletes the selected messages on this device (and their cloud copy).
     */
    public void removeSelectedItem(String conId, List<ChatMessageBean> data) {
        List<ChatMessageBean> list = new ArrayList<>(data);
        List<ChatMessageBean> selected = new ArrayList<>();
        for (ChatMessageBean bean : list) {
            if (bean.isSelected) {
                selected.add(bean);
            }
        }
        // Nothing is sent over the socket first. An empty selection still resets selection and
        // refreshes the list.
        execute(() -> removeLocally(conId, list, selected));
    }

    private void removeLocally(String conId, List<ChatMessageBean> list, List<ChatMessageBean> selected) {
        Set<String> ids = new HashSet<>();
        for (ChatMessageBean bean : selected) {
            ids.add(bean.msgId);
            // A row missing from storage still leaves the list, because its id is already in the
            // set.
            MessageBean row = MessageManager.findMessage(bean.msgId);
            if (row != null) {
                messageDao().delete(row);
                CloudHistory.deleteCopy(conId, row.serverMsgId);
            }
        }
        MessageManager.refreshConversationLastMessage(conId);
        MessageManager.queryConversationTable();
        List<ChatMessageBean> kept = new ArrayList<>();
        for (ChatMessageBean bean : list) {
            if (!ids.contains(bean.msgId)) {
                // Rows that stay leave selection mode unselected.
                bean.isSelected = false;
                kept.add(bean);
            }
        }
        if (mView != null) {
            mView.deleteDataThenRefresh(kept);
        }
    }

    public void deleteMessagaInTable(String conId, String msgId) {
        execute(() -> {
            MessageBean row = MessageManager.findMessage(msgId);
            if (row != null) {
                messageDao().delete(row);
                // Only a sent row (status 1) has its cloud copy removed.
                if (row.status == 1) {
                    CloudHistory.deleteCopy(conId, row.serverMsgId);
                }
                MessageManager.refreshConversationLastMessage(conId);
                MessageManager.queryConversationTable();
            }
            if (mView != null) {
                // The view drops the row even when storage no longer had it.
                mView.deleteOneMessage(msgId);
            }
        });
    }

    /**
     * Messages deleted elsewhere (media viewer, ids joined by commas) leave the list.
     */
    public void deleteThrenRefresh(List<ChatMessageBean> data, String deleteIds) {
        if (TextUtils.isEmpty(deleteIds)) {
            return;
        }
        List<String> ids = new ArrayList<>();
        // Ids are split on commas as they are, without trimming.
        Collections.addAll(ids, deleteIds.split(","));
        deleteOtherMessage(ids, data);
    }

    public void deleteOtherMessage(List<String> msgIds, List<ChatMessageBean> data) {
        if (msgIds == null || data == null) {
            return;
        }
        Set<String> ids = new HashSet<>(msgIds);
        List<ChatMessageBean> kept = new ArrayList<>();
        for (ChatMessageBean bean : data) {
            if (bean.msgId == null || !ids.contains(bean.msgId)) {
                kept.add(bean);
            }
        }
        // The view refreshes only when something was actually removed.
        if (mView != null && kept.size() != data.size()) {
            mView.refreshView(kept);
        }
    }

    // ------------------------------------------------------------------ translation

    public void translateText(ChatMessageBean bean) {
        // The body is read as a text message. No content means there is nothing to translate.
        MessageTextBean text = gson.fromJson(bean.body, MessageTextBean.class);
        if (text == null || TextUtils.isEmpty(text.content)) {
            if (mView != null) {
                mView.translateFail();
            }
            return;
        }
        APIService.translateText(new Observer<TranslateBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.translateFail();
                }
            }

            @Override
            public void onNext(TranslateBean result) {
                if (result == null || result.code != BaseModel.CODE_OK || result.data == null || TextUtils.isEmpty(result.data.text)) {
                    if (mView != null) {
                        mView.translateFail();
                    }
                    return;
                }
                // Storing runs on the pool, since the observer may be on another thread.
                execute(() -> storeTranslation(bean, result.data.text));
            }
        }, text.content, LanguageUtil.translateLanguage());
    }

    /**
     * The translation is kept in its own 217 row (translate_msgId pointing at the source) and
     * inline in the source body, which the bubble shows.
     */
    private void storeTranslation(ChatMessageBean source, String translated) {
        MessageBean row = MessageManager.findMessage(source.msgId);
        if (row == null) {
            return;
        }
        MessageBean translation = new MessageBean();
        // The translation row copies the source's chat, sender and send time, so it sorts beside
        // the source. Its random id serves as both local and server id.
        translation.msgId = UUID.randomUUID().toString();
        translation.serverMsgId = translation.msgId;
        translation.type = MsgType.MSG_TYPE_217_TRANSLATE;
        translation.status = 1;
        translation.msgFlag = 1;
        translation.conId = row.conId;
        translation.conType = row.conType;
        translation.senderId = row.senderId;
        translation.receiverId = row.receiverId;
        translation.sendTime = row.sendTime;
        translation.sender = row.sender;
        MessageTextBean translationBody = new MessageTextBean();
        translationBody.content = translated;
        translationBody.translate_status = 1;
        translationBody.translate_msgId = row.msgId;
        translation.body = gson.toJson(translationBody);
        messageDao().insert(translation);
        JSONObject body = json(row.body);
        try {
            body.put("translate_status", 1);
            body.put("translate_content", translated);
            body.put("translate_msgId", translation.msgId);
        } catch (Exception ignored) {
        }
        // The source body keeps the translated text and the new row's id, which cancelTranslate
        // uses to find that row.
        row.body = body.toString();
        messageDao().update(row);
        if (mView != null) {
            mView.notifyItem(new ChatMessageBean(row));
        }
    }

    public void cancelTranslate(ChatMessageBean bean) {
        execute(() -> {
            MessageBean row = MessageManager.findMessage(bean.msgId);
            if (row == null) {
                return;
            }
            MessageBean source = row;
            // Cancelling works from either row. A translation row leads to its source and is
            // deleted first.
            if (row.type == MsgType.MSG_TYPE_217_TRANSLATE) {
                source = MessageManager.findMessage(json(row.body).optString("translate_msgId"));
                messageDao().delete(row);
            }
            if (source == null) {
                return;
            }
            JSONObject body = json(source.body);
            // From the source, the row named by translate_msgId is deleted only if it really is a
            // translation row.
            MessageBean translation = MessageManager.findMessage(body.optString("translate_msgId"));
            if (translation != null && translation.type == MsgType.MSG_TYPE_217_TRANSLATE) {
                messageDao().delete(translation);
            }
            body.remove("translate_status");
            body.remove("translate_content");
            body.remove("translate_msgId");
            source.body = body.toString();
            messageDao().update(source);
            if (mView != null) {
                mView.notifyItem(new ChatMessageBean(source));
            }
        });
    }

    // ------------------------------------------------------------------ plus panel, records

    /**
     * The plus panel: media and calls for chats, wallet items for friends and groups, P2P for
     * groups; P2P trade chats get media and files only.
     */
    public void handlerBottomChoiceShow(boolean isGroup, int sceneType) {
        List<BottomChoiceBean> list = new ArrayList<>();
        int[] items;
        // Item codes go to BottomChoiceBean as they are. P2P is checked first, then bots, so
        // either one overrides isGroup.
        if (sceneType == MsgType.CHAT_TYPE_P2P) {
            items = new int[]{0, 1, 7};
        } else if (sceneType == MsgType.CHAT_TYPE_BOT) {
            items = new int[]{0, 1};
        } else if (isGroup) {
            items = new int[]{0, 1, 2, 3, 5, 6, 7, 10, 11};
        } else {
            items = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        }
        for (int item : items) {
            list.add(new BottomChoiceBean(item));
        }
        if (mView != null) {
            mView.showBottomChoice(list);
        }
    }

    public String setFileNameAndPath() {
        // The external cache folder, or the internal cache when there is none. The current time in
        // milliseconds makes each name unique.
        File dir = new File(context().getExternalCacheDir() != null ? context().getExternalCacheDir() : context().getCacheDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "voice_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
    }

    public MediaRecorder startRecording(String path) {
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // AAC in an MPEG-4 container at 44.1 kHz and 96 kbit/s, which matches the .m4a name.
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(96000);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "startRecording " + e.getMessage());
            // On any setup failure the recorder is released and null returned, so callers have to
            // check for null.
            recorder.release();
            return null;
        }
        return recorder;
    }

    public void stopRecording(MediaRecorder recorder) {
        if (recorder == null) {
            return;
        }
        try {
            // stop can throw, for example when called too soon after start. The recorder is
            // released either way.
            recorder.stop();
        } catch (Exception e) {
            Log.e(TAG, "stopRecording " + e.getMessage());
        }
        recorder.release();
    }

    public MediaPlayer playRecording(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // A failed setup is only logged, and the player is returned unprepared.
            player.prepare();
        } catch (Exception e) {
            Log.e(TAG, "playRecording " + e.getMessage());
        }
        return player;
    }

    public void deleteVoiceFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                Log.e(TAG, "could not delete " + path);
            }
        }
    }

    // ------------------------------------------------------------------ groups and calls

    public void getGroupInfo(String conId) {
        APIService.getGroupInfo(new Observer<GroupInfoModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.loadFail();
                }
            }

            @Override
            public void onNext(GroupInfoModel model) {
                if (mView == null) {
                    return;
                }
                // On code 335 the group is dissolved locally and the view gets the server's
                // message.
                if (model != null && model.code == BaseModel.CODE_OK && model.data != null) {
                    execute(() -> {
                        // saveGroupInfo writes to the database, so it runs on the pool. mView is
                        // checked again afterwards, as the screen may have closed.
                        MessageManager.saveGroupInfo(model.data);
                        if (mView != null) {
                            mView.reloadGroup();
                        }
                    });
                } else if (model != null && model.code == 335) {
                    MessageManager.dissloveGroup(conId);
                    mView.groupDissolved(model.msg);
                } else {
                    mView.queryFail();
                }
            }
        }, conId);
    }

    public void updateGroupInfo(String conId) {
        APIService.getGroupInfo(new Observer<GroupInfoModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "updateGroupInfo " + e.getMessage());
            }

            @Override
            public void onNext(GroupInfoModel model) {
                // A failed refresh is only logged. The header keeps what it shows.
                if (model != null && model.code == BaseModel.CODE_OK && model.data != null) {
                    execute(() -> {
                        GroupInfo group = MessageManager.saveGroupInfo(model.data);
                        if (mView != null) {
                            mView.updataConsationGroup(group);
                        }
                    });
                }
            }
        }, conId);
    }

    /**
     * Whether a group call runs now (server state, else the stored call of the group).
     */
    public void queryGroupCallState(String groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("group_id", groupId);
        Call<Result<GroupCallState>> call = api(PROCESS_HOST).getGroupCallState(params);
        NetworkManager.setSubscribe(call, new Observer<Result<GroupCallState>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On a network error, the call stored with the group is used instead.
                execute(() -> storedGroupCall(groupId));
            }

            @Override
            public void onNext(Result<GroupCallState> result) {
                if (result == null || result.code != BaseModel.CODE_OK || result.data == null) {
                    execute(() -> storedGroupCall(groupId));
                    return;
                }
                GroupCallState state = result.data;
                // A server answer that no call runs is final. The stored call is not consulted.
                if (!state.ongoing) {
                    if (mView != null) {
                        mView.notHaveCall();
                    }
                    return;
                }
                execute(() -> {
                    GroupCallStartModel model = new GroupCallStartModel();
                    model.groupId = groupId;
                    model.channelInfo = new ChannelInfo();
                    model.channelInfo.channelName = state.channel_name;
                    model.channelInfo.token = state.token;
                    // call_type 2 gives a video call. Any other value gives voice.
                    model.type = state.call_type == 2 ? "video" : "voice";
                    model.callees = new ArrayList<>();
                    List<GroupMember> groupMembers = members(findGroup(groupId));
                    if (state.members != null) {
                        for (GroupCallState.Member member : state.members) {
                            Callees callee = new Callees();
                            callee.uid = member.user_id;
                            // Names and avatars come from the stored member list. A member not
                            // found there keeps only their uid.
                            for (GroupMember gm : groupMembers) {
                                if (member.user_id != null && member.user_id.equals(gm.userId)) {
                                    callee.nickname = gm.nickName;
                                    callee.avatar = gm.icon;
                                }
                            }
                            model.callees.add(callee);
                        }
                    }
                    model.callerInfo = new CallerInfo();
                    model.callerInfo.uid = state.caller_id;
                    if (mView != null) {
                        mView.haveCall(model);
                    }
                });
            }
        });
    }

    private void storedGroupCall(String groupId) {
        GroupInfo group = findGroup(groupId);
        GroupCallStartModel model = null;
        if (group != null && !TextUtils.isEmpty(group.groupCallInfo)) {
            try {
                model = gson.fromJson(group.groupCallInfo, GroupCallStartModel.class);
            } catch (Exception ignored) {
            }
        }
        if (mView == null) {
            return;
        }
        // A stored call counts only when it has channel info and a callee list.
        if (model != null && model.channelInfo != null && model.callees != null) {
            mView.haveCall(model);
        } else {
            mView.notHaveCall();
        }
    }

    /**
     * Starts a group call with the chosen members (ids joined by commas) and me.
     */
    public void createGroupChannel(String conId, String selectPersonId) {
        List<String> callees = new ArrayList<>();
        // Ids are trimmed, duplicates and empty pieces dropped, then my id is added if missing. "
        // a, b,a," gives a and b, then my id.
        for (String id : selectPersonId.split(",")) {
            if (!TextUtils.isEmpty(id.trim()) && !callees.contains(id.trim())) {
                callees.add(id.trim());
            }
        }
        if (!callees.contains(myId())) {
            callees.add(myId());
        }
        try {
            BaseCommand<CreateGroupChannel> command = new BaseCommand<>();
            command.cmd = "CreateGroupChannel";
            command.data = new CreateGroupChannel(conId, callees);
            SocketManager.getInstance().sendMsg("CallService", new JSONObject(gson.toJson(command)), args -> {
                if (mView == null) {
                    return;
                }
                mView.dismissLoadding();
                // Only a JSONObject reply is read. Anything else counts as status 0.
                JSONObject reply = args != null && args.length > 0 && args[0] instanceof JSONObject ? (JSONObject) args[0] : new JSONObject();
                int status = reply.optInt("status", 0);
                if (status == CallType.CALL_SUCESS) {
                    JSONObject data = reply.optJSONObject("data");
                    if (data == null) {
                        data = new JSONObject();
                    }
                    // userId -> agora uid of the group's members, as the answer of a callee keeps it
                    MyApplication.getInstance().mEngineConfig.uidMap = data.optJSONObject("uidMap");
                    // agoraUid is preferred, then uid, then 0.
                    mView.createGroupChannelSucess(data.optInt("agoraUid", data.optInt("uid", 0)),
                            data.optString("channelName"), data.optString("token"), selectPersonId);
                } else if (status == CallType.CALL_GROUP_EXISTS) {
                    mView.currentGroupChannelExists();
                } else {
                    mView.showNetError();
                }
            });
        } catch (Exception e) {
            if (mView != null) {
                mView.showNetError();
            }
        }
    }

    /**
     * Joins the running group call (CallHandle 13) and opens the call screen.
     */
    public void joinGroupCall(String conId, GroupCallStartModel model) {
        if (model == null || model.channelInfo == null) {
            return;
        }
        try {
            BaseCommand<CallHandler> command = new BaseCommand<>();
            command.cmd = "CallHandle";
            // The join asks for the channel by name. The reply brings the token, members and agora
            // uid.
            command.data = new CallHandler(CallType.CALL_GROUP_JOIN, model.channelInfo.channelName);
            SocketManager.getInstance().sendMsg("CallService", new JSONObject(gson.toJson(command)), args -> {
                JoinGroupCallModel reply = null;
                if (args != null && args.length > 0 && args[0] != null) {
                    try {
                        reply = gson.fromJson(args[0].toString(), JoinGroupCallModel.class);
                    } catch (Exception ignored) {
                    }
                }
                if (mView == null) {
                    return;
                }
                // A missing, unparsable or unsuccessful reply ends the attempt. A call answered on
                // another device gets its own message.
                if (reply == null || reply.status != CallType.CALL_SUCESS || reply.data == null) {
                    if (reply != null && reply.status == CallType.CALL_ANSWERED_ELSEWHERE) {
                        mView.showCallOnOtherDevice();
                    } else {
                        mView.showEndCall();
                    }
                    return;
                }
                JoinGroupCallModel.DataBean data = reply.data;
                // A fresh token from the reply replaces the stored one before the engine is
                // configured.
                if (!TextUtils.isEmpty(data.token)) {
                    model.channelInfo.token = data.token;
                }
                List<GroupMember> groupMembers = members(findGroup(conId));
                ArrayList<GroupMember> inCall = new ArrayList<>();
                if (data.members != null) {
                    for (JoinGroupCallModel.DataBean.MembersBean member : data.members) {
                        for (GroupMember gm : groupMembers) {
                            // Members in the call are matched to stored group members. Anyone not
                            // stored is left out of the list.
                            if (member.id != null && member.id.equals(gm.userId)) {
                                inCall.add(gm);
                            }
                        }
                    }
                }
                MyApplication.getInstance().mEngineConfig.setConfig(conId, model.channelInfo.channelName, data.agoraUid,
                        model.channelInfo.token, 3);
                // uidMap comes from the raw JSON reply. It is cleared when the reply was not a
                // JSONObject.
                JSONObject replyData = args[0] instanceof JSONObject ? ((JSONObject) args[0]).optJSONObject("data") : null;
                MyApplication.getInstance().mEngineConfig.uidMap = replyData == null ? null : replyData.optJSONObject("uidMap");
                mView.startJoinGroupCall(data.agoraUid, model, inCall);
            });
        } catch (Exception e) {
            if (mView != null) {
                mView.showNetError();
            }
        }
    }

    /**
     * Joins a meeting from a link in the chat.
     */
    public void dealMeetingUrl(String meetingNumber, String password) {
        try {
            BaseCommand<JoinMeetingChannel> command = new BaseCommand<>();
            command.cmd = "JoinMeeting";
            command.data = new JoinMeetingChannel(meetingNumber, password);
            SocketManager.getInstance().sendMsg("meeting", new JSONObject(gson.toJson(command)), args -> {
                MeetingResponse response = null;
                if (args != null && args.length > 0 && args[0] instanceof JSONObject) {
                    try {
                        response = gson.fromJson(args[0].toString(), MeetingResponse.class);
                    } catch (Exception ignored) {
                    }
                }
                // A missing or unparsable reply becomes a response with code 500, so the view
                // always gets an answer.
                if (response == null) {
                    response = new MeetingResponse();
                    response.code = 500;
                }
                if (mView != null) {
                    mView.joinMeeting(response);
                }
            });
        } catch (Exception e) {
            MeetingResponse response = new MeetingResponse();
            response.code = 500;
            if (mView != null) {
                mView.joinMeeting(response);
            }
        }
    }

    /**
     * Asks to join a group from a shared group card.
     */
    public void joinGroupChat(String groupId) {
        APIService.scannerjoinGroup(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showNetError();
                }
            }

            @Override
            public void onNext(BaseModel model) {
                if (mView != null) {
                    if (model == null) {
                        mView.showNetError();
                    } else {
                        mView.joinGroupChat(model);
                    }
                }
            }
        }, groupId);
    }

    /**
     * Opening a bot chat: the server answers with the free message count and star balance.
     */
    public void sendEnterChat(String conId, boolean isEmpty) {
        try {
            JSONObject object = new JSONObject();
            object.put("con_id", conId);
            object.put("uid", myId());
            object.put("c_type", MsgType.CHAT_TYPE_BOT);
            object.put("is_first", isEmpty);
            SocketManager.getInstance().sendMsg("enter_chat", object, args -> {
                if (args == null || args.length == 0 || !(args[0] instanceof JSONObject)) {
                    return;
                }
                JSONObject reply = (JSONObject) args[0];
                // Fields are read from data when it is present, else from the reply itself.
                JSONObject data = reply.optJSONObject("data") != null ? reply.optJSONObject("data") : reply;
                try {
                    // source_uid defaults to this chat's id when the reply leaves it empty.
                    if (TextUtils.isEmpty(data.optString("source_uid"))) {
                        data.put("source_uid", conId);
                    }
                } catch (Exception ignored) {
                }
                // The stored balance is updated only when the reply carries at least one of the
                // two figures.
                if (data.has("star_balance") || data.has("available_free_chat_count")) {
                    MessageManager.updateChatMessageStartBalance(null, data.toString());
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "enter_chat " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ small lookups

    public void getOnlineConfig() {
        APIService.getOnlineConfig(new Observer<OnlineConfigModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showNetError();
                }
            }

            @Override
            public void onNext(OnlineConfigModel model) {
                if (mView == null) {
                    return;
                }
                if (model != null && model.code == BaseModel.CODE_OK && model.data != null) {
                    mView.jumpWebStar(model.data);
                } else {
                    mView.showNetError();
                }
            }
        });
    }

    public void isInMainland(String latitude, String longitude) {
        APIService.isInArea(new Observer<NetEnviorment>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.startShowLocationActivity(latitude, longitude, false);
                }
            }

            @Override
            public void onNext(NetEnviorment enviorment) {
                if (mView != null) {
                    // Location is shown in either case. Only the flag differs, and it is false on
                    // error.
                    mView.startShowLocationActivity(latitude, longitude, enviorment != null && enviorment.isCode());
                }
            }
        });
    }

    public void requestFriendsInfoThenSendCarte(String userId) {
        APIService.getFriendInfo(new Observer<FriendInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showNetError();
                }
            }

            @Override
            public void onNext(FriendInfo info) {
                if (mView == null) {
                    return;
                }
                if (info != null && info.getCode() == BaseModel.CODE_OK && info.getData() != null) {
                    mView.sendCarteMessage(info.getData());
                } else {
                    mView.dismissLoadding();
                    // The server's msg is shown, or an empty one when there was no answer.
                    mView.showErrorMessage(info == null ? "" : info.getMsg());
                }
            }
        }, userId);
    }

    /**
     * Sends the captcha'd email code that opens the wallet password setup.
     */
    public void getVerifyCode(String type, String captcha) {
        // The captcha JSON supplies lot_number, captcha_output, pass_token and gen_time. Missing
        // keys become empty or 0.
        JSONObject object = json(captcha);
        APIService.sendNewEmail(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onTimeOut();
                }
            }

            @Override
            public void onNext(BaseModel model) {
                if (mView == null) {
                    return;
                }
                if (model != null) {
                    mView.sendSuccess(model, type);
                } else {
                    mView.showNetError();
                }
            }
        }, SharedPrefsHelper.getValue("emailAddress", ""), "setWalletPasswordLock", object.optString("lot_number"),
                object.optString("captcha_output"), object.optString("pass_token"), object.optLong("gen_time"));
    }

    // ------------------------------------------------------------------ red packets

    public void checkRedPacketStatus(String txId, String msgId, boolean isGroup) {
        // Group and personal packets have separate status endpoints and view callbacks.
        if (isGroup) {
            APIService.getGroupRedpacketStatus(new Observer<GroupRedPacketStatus>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (mView != null) {
                        mView.showRedpacketError();
                    }
                }

                @Override
                public void onNext(GroupRedPacketStatus status) {
                    if (mView == null) {
                        return;
                    }
                    if (status == null) {
                        mView.showRedpacketError();
                    } else {
                        mView.showGroupStatus(status, msgId, txId);
                    }
                }
            }, txId);
        } else {
            APIService.getRedpacketStatus(new Observer<RedPacketStatus>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (mView != null) {
                        mView.showRedpacketError();
                    }
                }

                @Override
                public void onNext(RedPacketStatus status) {
                    if (mView == null) {
                        return;
                    }
                    if (status == null) {
                        mView.showRedpacketError();
                    } else {
                        mView.showPersonStatus(status, msgId, txId);
                    }
                }
            }, txId);
        }
    }

    /**
     * Claims the packet; on success its message is updated and the detail screen opens.
     */
    public void openRedPacket(boolean isGroup, GroupRedPacketStatus.DataBean group, RedPacketStatus.DataBean person,
                              String txId, String msgId, String conId) {
        NetAPIService api = api(WALLET_HOST);
        if (isGroup) {
            NetworkManager.setSubscribe(api.openGroupRedPacket(txId), new Observer<GroupRedPacketStatus>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (mView != null) {
                        mView.onTimeOut();
                    }
                }

                @Override
                public void onNext(GroupRedPacketStatus status) {
                    if (mView == null) {
                        return;
                    }
                    if (status != null && status.code == BaseModel.CODE_OK) {
                        // Data from the claim is preferred. Without it, the status the caller
                        // already had is used, and with neither the message is written with status
                        // 2.
                        GroupRedPacketStatus.DataBean data = status.getData() != null ? status.getData() : group;
                        uploadRedPacketStatus(data == null ? 2 : data.getStatus(), msgId, conId);
                        mView.jumpGroupRedPacketDetail(data);
                    } else {
                        mView.showRedErrorMsg(status == null ? "" : status.msg);
                    }
                }
            });
        } else {
            NetworkManager.setSubscribe(api.openRedPacket(txId), new Observer<RedPacketStatus>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (mView != null) {
                        mView.onTimeOut();
                    }
                }

                @Override
                public void onNext(RedPacketStatus status) {
                    if (mView == null) {
                        return;
                    }
                    if (status != null && status.code == BaseModel.CODE_OK) {
                        RedPacketStatus.DataBean data = status.getData() != null ? status.getData() : person;
                        uploadRedPacketStatus(data == null ? 2 : data.getStatus(), msgId, conId);
                        mView.jumpPersonRedPacketDetail(data);
                    } else {
                        mView.showRedErrorMsg(status == null ? "" : status.msg);
                    }
                }
            });
        }
    }

    /**
     * Writes the packet's current status into its message and marks the packet seen.
     */
    public void uploadRedPacketStatus(int status, String msgId, String conId) {
        // markRead happens at once, even when the status write below is skipped.
        RedPacketNotice.markRead(context(), msgId);
        execute(() -> {
            MessageBean row = MessageManager.findMessage(msgId);
            if (row == null) {
                return;
            }
            JSONObject body = json(row.body);
            // An unchanged status skips the write and the list refresh.
            if (body.optInt("status", -1) == status) {
                return;
            }
            try {
                body.put("status", status);
            } catch (Exception ignored) {
            }
            row.body = body.toString();
            messageDao().update(row);
            MessageManager.queryConversationTable();
            if (mView != null) {
                mView.notifyItem(row.msgId, row.body);
            }
        });
    }

    // ------------------------------------------------------------------ wallet and swaps

    public void getWalletSetting(String type, WalletSwapMessageBean bean) {
        APIService.getWalletSetting(new Observer<Result<WalletSetting>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showNetError();
                }
            }

            @Override
            public void onNext(Result<WalletSetting> result) {
                if (mView == null) {
                    return;
                }
                if (result == null) {
                    mView.showNetError();
                } else {
                    // Any answer, failed ones included, goes to the view with the type and bean it
                    // was asked for.
                    mView.showWalletSetting(result, type, bean);
                }
            }
        });
    }

    /**
     * Wallet setting before a swap: "create" answers createVerifyPwd, "edit" verifyPwd.
     */
    public void requestWalletSetting(int status, String type) {
        APIService.getWalletSetting(new Observer<Result<WalletSetting>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showNetError();
                }
            }

            @Override
            public void onNext(Result<WalletSetting> result) {
                if (mView == null) {
                    return;
                }
                if (result == null) {
                    mView.showNetError();
                } else if ("create".equals(type)) {
                    mView.createVerifyPwd(result);
                } else {
                    // Any type other than create gets verifyPwd with the status it was asked for.
                    mView.verifyPwd(result, status);
                }
            }
        });
    }

    /**
     * Open swaps with this friend; none leads the view to the create sheet.
     */
    public void requestSwap(String conId) {
        NetworkManager.setSubscribe(api(WALLET_HOST).getSwapRecord(conId), new Observer<SwapRecord>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showNetError();
                }
            }

            @Override
            public void onNext(SwapRecord record) {
                if (mView == null) {
                    return;
                }
                if (record == null || record.code != BaseModel.CODE_OK) {
                    mView.showErrorMessage(record == null ? "" : record.msg);
                    return;
                }
                List<WalletSwapMessageBean> open = new ArrayList<>();
                if (record.data != null && record.data.list != null) {
                    for (WalletSwapMessageBean bean : record.data.list) {
                        // Only swaps with status 0, 1 or 2 are listed. All others are left out.
                        if (bean != null && (bean.status == 0 || bean.status == 1 || bean.status == 2)) {
                            open.add(bean);
                        }
                    }
                }
                mView.showSwap(open);
            }
        });
    }

    public void getWalletInfo(String conId) {
        APIService.getWalletList(new Observer<WalletList>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showNetError();
                }
            }

            @Override
            public void onNext(WalletList list) {
                if (mView == null) {
                    return;
                }
                if (list != null && list.code == BaseModel.CODE_OK && list.data != null) {
                    mView.showCreateSwap(list.data);
                } else {
                    mView.showErrorMessage(list == null ? "" : list.msg);
                }
            }
        });
    }

    /**
     * Before accepting a swap: my balance of the token I would pay must cover its amount.
     */
    public void getTokenWalletBalance(WalletSwapMessageBean bean, int position) {
        APIService.getWalletList(new Observer<WalletList>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showNetError();
                }
            }

            @Override
            public void onNext(WalletList list) {
                if (mView == null) {
                    return;
                }
                if (list == null || list.code != BaseModel.CODE_OK || list.data == null || list.data.getToken_data() == null) {
                    mView.showNetError();
                    return;
                }
                // Amounts are compared as BigDecimal, and unparsable text counts as zero. Need
                // 10.5 against a balance of 10.49 is insufficient. With no matching token the
                // balance stays zero.
                BigDecimal need = decimal(bean.to_amount);
                BigDecimal have = BigDecimal.ZERO;
                // If several tokens share the type, the last one's balance is used.
                for (TokenInfo token : list.data.getToken_data()) {
                    if (token.getToken_type() == bean.to_token_type) {
                        have = decimal(token.getBalance());
                    }
                }
                if (have.compareTo(need) < 0) {
                    mView.showBalanceInsufficient();
                } else {
                    mView.canReceiveSwap(bean, position);
                }
            }
        });
    }

    private static BigDecimal decimal(String value) {
        try {
            return new BigDecimal(value);
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    public void creatSwap(int sendTokenType, String sendAmount, int receiveTokenType, String receiveAmount, String periodTime,
                          String pwd, String conId) {
        NetworkManager.setSubscribe(api(WALLET_HOST).creatSwap(sendTokenType, receiveTokenType, sendAmount, receiveAmount,
                periodTime, conId, pwd), new Observer<CreateSwap>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showNetError();
                }
            }

            @Override
            public void onNext(CreateSwap swap) {
                if (mView == null) {
                    return;
                }
                // Any non-null answer goes to the view, failed codes included.
                if (swap == null) {
                    mView.showNetError();
                } else {
                    mView.createSwap(swap);
                }
            }
        });
    }

    private Call<Result<WalletNotify>> swapCall(String type, String txId, String pwd) {
        NetAPIService api = api(WALLET_HOST);
        // Any type other than receive or refuse withdraws. Only receive sends the password.
        switch (type) {
            case "receive":
                return api.receiveSwap(txId, pwd);
            case "refuse":
                return api.refuseSwap(txId);
            default:
                return api.withdrawSwap(txId);
        }
    }

    /**
     * Accept, refuse or withdraw from the bottom sheet list.
     */
    public void editSwap(String type, String txId, int position, String pwd) {
        NetworkManager.setSubscribe(swapCall(type, txId, pwd), new Observer<Result<WalletNotify>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showNetError();
                }
            }

            @Override
            public void onNext(Result<WalletNotify> result) {
                if (mView == null) {
                    return;
                }
                if (result == null) {
                    mView.showNetError();
                } else {
                    // The bottom sheet gets every answer, failed codes included, along with the
                    // row position.
                    mView.updateBottomSwap(result, position);
                }
            }
        });
    }

    private void adapterSwap(String type, String txId, String conId, String pwd) {
        NetworkManager.setSubscribe(swapCall(type, txId, pwd), new Observer<Result<WalletNotify>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.showNetError();
                }
            }

            @Override
            public void onNext(Result<WalletNotify> result) {
                if (mView == null) {
                    return;
                }
                if (result == null) {
                    mView.showNetError();
                    return;
                }
                mView.showAdapterStatusMessage(result);
                // The message status is synced on success and on code 420, provided data came
                // back.
                if ((result.code == BaseModel.CODE_OK || result.code == 420) && result.data != null) {
                    syncMessage(result.data.status, txId, conId);
                }
            }
        });
    }

    public void receiveSwap(String txId, String conId, String pwd) {
        adapterSwap("receive", txId, conId, pwd);
    }

    public void refuseSwap(String txId, String conId) {
        adapterSwap("refuse", txId, conId, null);
    }

    public void withDrawSwap(String txId, String conId) {
        adapterSwap("withdraw", txId, conId, null);
    }

    /**
     * A swap's new status goes into its message in this chat.
     */
    public void syncMessage(int status, String txId, String conId) {
        if (TextUtils.isEmpty(txId)) {
            return;
        }
        execute(() -> {
            // The LIKE on txId narrows the query to swap messages whose body contains it.
            for (MessageBean row : messageDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId),
                    MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_501_WALLET_SWAP), MessageBeanDao.Properties.Body.like("%" + txId + "%")).list()) {
                JSONObject body = json(row.body);
                // The exact tx_id match drops bodies that only contain the id somewhere else.
                if (!txId.equals(body.optString("tx_id"))) {
                    continue;
                }
                try {
                    body.put("status", status);
                } catch (Exception ignored) {
                }
                row.body = body.toString();
                messageDao().update(row);
                if (mView != null) {
                    // Each matching message is passed to the view as its status is written.
                    mView.updateSwapStatus(row.msgId, row);
                }
            }
        });
    }

    // ------------------------------------------------------------------ public accounts

    /**
     * Searches this public account's articles for the keyword.
     */
    public void queryPublic(List<ChatMessageBean> data, String conId, String keyword) {
        List<ChatMessageBean> current = new ArrayList<>(data);
        execute(() -> {
            // The match is a case-insensitive substring test on title and summary. An empty
            // keyword matches every article.
            String needle = keyword.toLowerCase();
            List<ChatMessageBean> found = new ArrayList<>();
            for (MessageBean row : messageDao().queryBuilder().where(MessageBeanDao.Properties.ConId.eq(conId),
                    MessageBeanDao.Properties.Type.eq(MsgType.MSG_TYPE_400_PUBLIC)).orderAsc(MessageBeanDao.Properties.SendTime).list()) {
                MessagePublicBean article = gson.fromJson(row.body, MessagePublicBean.class);
                if (article == null) {
                    continue;
                }
                // Missing title or summary count as empty, so an article with neither can match
                // only an empty keyword.
                String text = ((article.title == null ? "" : article.title) + " " + (article.summary == null ? "" : article.summary)).toLowerCase();
                if (text.contains(needle)) {
                    found.add(new ChatMessageBean(row));
                }
            }
            if (mView != null) {
                mView.showSearchPublic(current, found);
            }
        });
    }
}
