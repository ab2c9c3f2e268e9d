/*
 * Builds a snapshot of the user's recent chats for a web login session, encrypts and uploads it,
 * and then submits the session key along with the uploaded object's key. webLogin starts the
 * snapshot on a pool thread. That thread reads up to 20 conversations and their newest messages,
 * serialises them with Gson, AES-encrypts the JSON into a cache file and uploads the file with
 * fresh AWS credentials. Two volatile fields are shared between that worker, the upload callbacks
 * and the caller: a sync status, pushed to the view on each change, and the uploaded object key.
 * submitWebLogin is meant to run after the snapshot finishes, and it refuses while the snapshot is
 * still running; exitWebLogin and cancelWebLogin are separate server calls.
 */
package co.jaldalio.chatapp.presenter;

import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.IWebLoginView;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.AWSAuthBean;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BaseMsgBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.WebLoginBean;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.AwsNetManager;
import co.jaldalio.chatapp.utils.AESUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observer;

public class WebLoginPresenter extends BasePresenter<IWebLoginView> {

    // 1: querying, 2: uploading, 3: done, 4: failed
    private volatile int talkInfoSyncStatus = IWebLoginView.WEB_LOGIN_SYNC_SUCCESS;
    /**
     * Object key returned by a successful upload, or empty when nothing was uploaded or the sync
     * failed; submitWebLogin sends it to the server. Because the status field starts at the
     * success state, a submit made before any webLogin is not blocked and sends this empty string.
     */
    private volatile String webLoginTalkInfo = "";

    /**
     * Only starts the background snapshot. The outcome reaches the view through
     * updateWebLoginSyncStatus, and the caller still has to call submitWebLogin to actually log
     * in.
     */
    public void webLogin(String sessionKey, String aesKey) {
        queryConversationTable(sessionKey, aesKey);
    }

    /**
     * Returns false when nothing was sent because a snapshot is still being read or uploaded; the
     * view then receives the syncing status so it can wait and retry. An empty session key skips
     * the sync check and is submitted with empty talk info.
     */
    public boolean submitWebLogin(String sessionKey) {
        if (TextUtils.isEmpty(sessionKey)) {
            sumbit(sessionKey, "");
            return true;
        }
        // Holds the same lock as updateSyncStatus, so the check and the resulting SYNCING
        // notification cannot interleave with another status change.
        synchronized (this) {
            if (isTalkInfoSyncing()) {
                updateSyncStatus(IWebLoginView.WEB_LOGIN_SYNCING);
                return false;
            }
        }
        // Reached after either success or failure; after a failure webLoginTalkInfo is empty, so
        // login proceeds without chat history.
        sumbit(sessionKey, webLoginTalkInfo);
        return true;
    }

    /**
     * Both in-progress states count: RECENT_CHAT while the database is read, and SYNCING while the
     * file is encrypted, written and uploaded.
     */
    public boolean isTalkInfoSyncing() {
        return talkInfoSyncStatus == IWebLoginView.WEB_LOGIN_SYNC_RECENT_CHAT
                || talkInfoSyncStatus == IWebLoginView.WEB_LOGIN_SYNCING;
    }

    private void queryConversationTable(String sessionKey, String aesKey) {
        // Set before handing off to the pool, so a submitWebLogin call made right after webLogin
        // already sees the sync as running.
        updateSyncStatus(IWebLoginView.WEB_LOGIN_SYNC_RECENT_CHAT);
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DaoSession daoSession = MyApplication.getInstance().getDaoSession();
                    // Opens the database when the application has not initialised greenDAO yet.
                    if (daoSession == null) {
                        MyApplication.getInstance().iniGreenDao();
                        daoSession = MyApplication.getInstance().getDaoSession();
                    }
                    ConversationBeanDao conversationBeanDao = daoSession.getConversationBeanDao();
                    FriendsInfoDao friendsInfoDao = daoSession.getFriendsInfoDao();
                    GroupInfoDao groupInfoDao = daoSession.getGroupInfoDao();
                    // Pinned conversations come first, then the newest by time. At most 20 are
                    // taken before filtering, so fewer may remain after the removals below.
                    List<ConversationBean> conversationBeans = conversationBeanDao.queryBuilder()
                            .orderDesc(ConversationBeanDao.Properties.IsTop, ConversationBeanDao.Properties.Time)
                            .limit(20)
                            .list();

                    Iterator<ConversationBean> it = conversationBeans.iterator();
                    while (it.hasNext()) {
                        ConversationBean conversationBean = it.next();
                        // This conversation id is always dropped. equals is called on conId, so a
                        // null conId throws and ends in markTalkInfoSyncFailed.
                        if (conversationBean.conId.equals("LUMOOffcial")) {
                            it.remove();
                            continue;
                        }
                        switch (conversationBean.chatType) {
                            case MsgType.CHAT_TYPE_PERSONAL:
                                List<FriendsInfo> friends = friendsInfoDao.queryBuilder()
                                        .where(FriendsInfoDao.Properties.UserId.eq(conversationBean.conId))
                                        .list();
                                // Name and icon are overwritten only when exactly one friend row
                                // matches; zero or several matches keep the values stored on the
                                // conversation. A non-empty special nickname wins over the plain
                                // nickname.
                                if (friends != null && friends.size() == 1) {
                                    FriendsInfo friendsInfo = friends.get(0);
                                    conversationBean.conName = TextUtils.isEmpty(friendsInfo.specialNickName)
                                            ? friendsInfo.nickName : friendsInfo.specialNickName;
                                    conversationBean.conIcon = friendsInfo.icon;
                                    conversationBean.starLevel = friendsInfo.starLevel;
                                }
                                break;
                            case MsgType.CHAT_TYPE_GROUP:
                                List<GroupInfo> groups = groupInfoDao.queryBuilder()
                                        .where(GroupInfoDao.Properties.GroupId.eq(conversationBean.conId))
                                        .list();
                                // Groups use the same single-match rule; they carry no star level,
                                // so it is reset to 0.
                                if (groups != null && groups.size() == 1) {
                                    GroupInfo groupInfo = groups.get(0);
                                    conversationBean.conName = groupInfo.groupName;
                                    conversationBean.conIcon = groupInfo.groupIcon;
                                    conversationBean.starLevel = 0;
                                }
                                break;
                            case MsgType.CHAT_TYPE_PUBLIC:
                            case MsgType.CHAT_TYPE_BOT:
                            case MsgType.CHAT_TYPE_WALLET:
                                // Removing through the iterator keeps the loop valid, and these
                                // chat types never reach the snapshot.
                                it.remove();
                                break;
                            default:
                                break;
                        }
                    }

                    // With nothing to upload, the status becomes success with an empty object key,
                    // so the later submit sends empty talk info.
                    if (conversationBeans.isEmpty()) {
                        markTalkInfoSyncSuccess("");
                        return;
                    }

                    MessageBeanDao messageBeanDao = daoSession.getMessageBeanDao();
                    List<WebLoginBean> talkInfo = new ArrayList<>();
                    for (ConversationBean conversationBean : conversationBeans) {
                        WebLoginBean bean = new WebLoginBean();
                        bean.setConId(conversationBean.conId);
                        bean.setChatType(conversationBean.chatType);
                        // Only personal chats carry an icon in the snapshot; every other type
                        // sends an empty string.
                        bean.setIcon(conversationBean.chatType == MsgType.CHAT_TYPE_PERSONAL ? conversationBean.conIcon : "");
                        bean.setConName(conversationBean.conName);
                        bean.setTime(conversationBean.time);
                        // The boolean pin flag is sent as 1 or 0.
                        bean.setIsTop(conversationBean.isTop ? 1 : 0);
                        // Each conversation runs its own message query, so one snapshot issues up
                        // to 20 of them.
                        bean.setMessages(getMessages(messageBeanDao, conversationBean.conId));
                        talkInfo.add(bean);
                    }

                    if (talkInfo.isEmpty()) {
                        markTalkInfoSyncSuccess("");
                        return;
                    }

                    String data = new Gson().toJson(talkInfo);
                    // Still runs on this pool thread; only the credential request and the upload
                    // continue asynchronously.
                    uploadTalkInfo(sessionKey, aesKey, data);
                } catch (Exception e) {
                    // Any database, parsing or serialisation error lands here and leaves the
                    // status failed with no object key.
                    Log.e("splash", "sync web login talkInfo error = " + e.getMessage());
                    markTalkInfoSyncFailed();
                }
            }
        });
    }

    /**
     * Moves the status to SYNCING, encrypts the JSON with the AES key passed to webLogin, writes
     * it to a per-session cache file and starts the upload. The upload callbacks settle the status
     * later, unless encryption or file writing throws, in which case the sync is marked failed
     * here.
     */
    private void uploadTalkInfo(String sessionKey, String aesKey, String data) {
        try {
            if (TextUtils.isEmpty(data)) {
                markTalkInfoSyncSuccess("");
                return;
            }
            updateSyncStatus(IWebLoginView.WEB_LOGIN_SYNCING);
            String encrypt = AESUtil.INSTANCE.Encrypt(data, aesKey);
            File file = createTalkInfoFile(sessionKey);
            writeTalkInfoFile(file, encrypt);
            uploadTalkInfoFile(sessionKey, file.getAbsolutePath());
        } catch (Exception e) {
            Log.e("splash", "write web login talkInfo error = " + e.getMessage());
            markTalkInfoSyncFailed();
        }
    }

    /**
     * Example: userId 42 and session key abc give <cacheDir>/web_login/talkInfo/42/abc.json. An
     * empty stored userId puts the file directly under web_login/talkInfo. A failed mkdirs throws,
     * and uploadTalkInfo turns that into a failed sync.
     */
    private File createTalkInfoFile(String sessionKey) throws Exception {
        String userId = SharedPrefsHelper.getValue("userId", "");
        File dir = new File(MyApplication.getInstance().getCacheDir(), "web_login/talkInfo/" + userId);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new Exception("create talkInfo dir failed");
        }
        return new File(dir, sessionKey + ".json");
    }

    /**
     * Opens with append set to false, so a repeated login with the same session key overwrites the
     * earlier file. The finally block closes the writer even when write or flush throws.
     */
    private void writeTalkInfoFile(File file, String encrypt) throws Exception {
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(
                    new FileOutputStream(file, false),
                    StandardCharsets.UTF_8);
            writer.write(encrypt);
            writer.flush();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Fetches AWS credentials first and uploads only when the response has a success code and
     * non-null data. A credential error, a bad response or an upload failure each mark the sync
     * failed.
     */
    private void uploadTalkInfoFile(String sessionKey, String filePath) {
        APIService.getAwsAuth(new Observer<AWSAuthBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                markTalkInfoSyncFailed();
            }

            @Override
            public void onNext(AWSAuthBean awsAuthBean) {
                if (awsAuthBean != null && awsAuthBean.isCode() && awsAuthBean.data != null) {
                    AwsNetManager.getInstance(MyApplication.getInstance(), awsAuthBean.data).uploadFile(filePath, AwsNetManager.WEB_LOGIN_TALK_INFO_UPLOAD, sessionKey, new AwsNetManager.OnProgressListener() {
                        @Override
                        public void onSuccess(String objectKey, String result) {
                            // The uploaded object's key becomes the talk info that submitWebLogin
                            // sends.
                            markTalkInfoSyncSuccess(objectKey);
                        }

                        @Override
                        public void onFailed() {
                            markTalkInfoSyncFailed();
                        }

                        @Override
                        public void onProgress(int percent) {
                        }
                    });
                } else {
                    markTalkInfoSyncFailed();
                }
            }
        });
    }

    private void markTalkInfoSyncSuccess(String talkInfoPath) {
        // Null and empty both store an empty string, so sumbit never receives null from this path.
        webLoginTalkInfo = TextUtils.isEmpty(talkInfoPath) ? "" : talkInfoPath;
        updateSyncStatus(IWebLoginView.WEB_LOGIN_SYNC_SUCCESS);
    }

    private void markTalkInfoSyncFailed() {
        webLoginTalkInfo = "";
        updateSyncStatus(IWebLoginView.WEB_LOGIN_SYNC_FAILED);
    }

    /**
     * Called from the caller's thread, the pool thread and the network callbacks, so the view is
     * notified on whichever thread reports the change.
     */
    private synchronized void updateSyncStatus(int status) {
        talkInfoSyncStatus = status;
        if (mView != null) {
            mView.updateWebLoginSyncStatus(status);
        }
    }

    /**
     * Takes the 20 newest messages of one conversation by send time and filters afterwards, so
     * fewer than 20 may be returned. A message is kept only when its status equals 1, its type is
     * below 211 and its type is not the 207 system type.
     */
    private List<BaseMsgBean> getMessages(MessageBeanDao messageBeanDao, String conId) {
        List<BaseMsgBean> messages = new ArrayList<>();
        List<MessageBean> messageBeans = messageBeanDao.queryBuilder()
                .where(MessageBeanDao.Properties.ConId.eq(conId))
                .orderDesc(MessageBeanDao.Properties.SendTime)
                .limit(20)
                .list();
        if (messageBeans == null) {
            return messages;
        }
        for (MessageBean messageBean : messageBeans) {
            if (messageBean.status != 1 || messageBean.type >= 211 || messageBean.type == MsgType.MSG_TYPE_207_SYSTEM) {
                continue;
            }
            BaseMsgBean bean = new BaseMsgBean();
            bean.s_uid = messageBean.senderId;
            bean.r_uid = messageBean.receiverId;
            bean.con_id = messageBean.conId;
            bean.c_msgId = messageBean.msgId;
            bean.c_type = messageBean.conType;
            bean.m_type = messageBean.type;
            // sendTime is a string, and a non-numeric value throws NumberFormatException, which
            // aborts the whole snapshot through the catch in queryConversationTable.
            bean.s_time = Long.parseLong(messageBean.sendTime);
            bean.v = 1;
            bean.body = messageBean.body;
            messages.add(bean);
        }
        return messages;
    }

    /**
     * Sends the session key with the talk info object key. A network error is shown as a timeout,
     * a null body as an error, and any non-null body is passed to the view whatever its code.
     */
    private void sumbit(String sessionKey, String talkInfo) {
        Log.e("splash", "talkInfo == " + talkInfo);
        APIService.webLogin(new Observer<BaseModel>() {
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
            public void onNext(BaseModel baseModel) {
                if (mView != null) {
                    if (baseModel != null) {
                        mView.webLogin(baseModel);
                    } else {
                        mView.showError();
                    }
                }
            }
        }, sessionKey, talkInfo);
    }

    /**
     * Handles responses the same way as sumbit: a network error becomes onTimeOut and a null body
     * becomes showError.
     */
    public void exitWebLogin() {
        APIService.webExitLogin(new Observer<BaseModel>() {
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
            public void onNext(BaseModel baseModel) {
                if (mView != null) {
                    if (baseModel != null) {
                        mView.exitLogin(baseModel);
                    } else {
                        mView.showError();
                    }
                }
            }
        });
    }

    /**
     * Cancels the pending login for this session key; it leaves the sync status and the uploaded
     * talk info untouched.
     */
    public void cancelWebLogin(String sessionKey) {
        APIService.cancelWebLogin(new Observer<BaseModel>() {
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
            public void onNext(BaseModel baseModel) {
                if (mView != null) {
                    if (baseModel != null) {
                        mView.cancelWebLogin(baseModel);
                    } else {
                        mView.showError();
                    }
                }
            }
        },sessionKey);

    }


}
