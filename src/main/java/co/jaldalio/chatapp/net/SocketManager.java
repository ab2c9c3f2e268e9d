/*
 * Keeps one Socket.IO connection to the message server for the logged-in user and routes every
 * push it receives to MessageManager, GroupTimeline and related handlers. Chat and system pushes
 * are decrypted first: an RSA-wrapped AES key in the message, then AES on the body. Outgoing
 * traffic goes through sendMsg. It builds the socket lazily, opens it, and arms a 15-second ack
 * watchdog; when the watchdog fires, the socket is disconnected and reopened. Atomic flags and
 * socketEpoch coordinate connect, reconnect and logout between socket callbacks and the main
 * thread. Offline messages are pulled page by page under offlinePullLock, and a generation counter
 * discards replies that arrive after a disconnect.
 */
package co.jaldalio.chatapp.net;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.message.Crypto;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.CallSystemModel;
import co.jaldalio.chatapp.model.CommonPush;
import co.jaldalio.chatapp.model.CustomMessageModel;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.model.GroupCallNewMemberModel;
import co.jaldalio.chatapp.model.GroupCallStartModel;
import co.jaldalio.chatapp.model.MomentNotifyBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.NewCallModel;
import co.jaldalio.chatapp.model.OfflineMsgBean;
import co.jaldalio.chatapp.model.PinOperation;
import co.jaldalio.chatapp.model.ReciveMsgBean;
import co.jaldalio.chatapp.model.SystemType;
import co.jaldalio.chatapp.utils.AESUtil;
import co.jaldalio.chatapp.utils.Base64Utils;
import co.jaldalio.chatapp.utils.DeviceHeartbeat;
import co.jaldalio.chatapp.utils.FriendRequestNotice;
import co.jaldalio.chatapp.utils.LogUtil;
import co.jaldalio.chatapp.utils.MessageKeyUtil;
import co.jaldalio.chatapp.utils.P2pChatSync;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.PushMessageException;
import co.jaldalio.chatapp.utils.RSAUtils;
import co.jaldalio.chatapp.utils.RedPacketNotice;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton client that implements the MsgType, SocketType and SocketCode interfaces, so their
 * message-type and code constants are used unqualified throughout. All connection state lives in
 * this one instance.
 */
public class SocketManager implements MsgType, SocketType, SocketCode {
    /**
     * Passed to the client as reconnectionAttempts, so it caps how many times the client retries
     * on its own after a drop. openSocket and requestConnect start a connection again by hand.
     */
    private int MAX_COUNT = 10;
    public Socket mSocket;
    public String mUrl;
    private OnSockettStatusListener onSoctStatusListener;
    public static final String TAG = "SocketManager";
    private static final String KEY_CLOUD_RESTORE = "cloudHistoryRestore";

    /**
     * Set once per session by endSession or the kickout handler through compareAndSet, so teardown
     * runs at most once. Only onLoggedIn clears it. While it is set, openSocket, requestConnect
     * and sendMsg refuse to work, and the disconnect handler skips its reconnect and listener
     * callback.
     */
    private final AtomicBoolean sessionEnding = new AtomicBoolean(false);
    /**
     * Stops openSocket from calling connect again while an attempt is pending. It is cleared on
     * disconnect, on connect error, in onLoggedIn, in reconnectAfterAckTimeout and in unregister.
     * It is not cleared on a successful connect; openSocket returns early for a connected socket
     * anyway.
     */
    private final AtomicBoolean connectStarted = new AtomicBoolean(false);
    /**
     * Asks the disconnect handler to call openSocket once the current connection closes.
     * onLoggedIn and reconnectAfterAckTimeout set it just before disconnect(), so the close they
     * cause turns into a fresh connection that carries newly built handshake headers.
     */
    private final AtomicBoolean connectAfterClose = new AtomicBoolean(false);
    /**
     * Lets only one ack-timeout recovery run at a time. reconnectAfterAckTimeout sets it, and it
     * stays set until the next connect event or onLoggedIn. Watchdogs that expire in between are
     * therefore ignored.
     */
    private final AtomicBoolean ackRecovering = new AtomicBoolean(false);
    /**
     * Counts connection lifetimes. It rises on every disconnect and on every ack-timeout recovery.
     * Each sendMsg watchdog captures it when armed and does nothing if it has changed, so a timer
     * from an earlier connection cannot trigger a second recovery.
     */
    private final AtomicInteger socketEpoch = new AtomicInteger();
    /**
     * Runs the sendMsg ack watchdogs and the kickout teardown on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final long ACK_TIMEOUT_MS = 15_000L;
    /**
     * When true, offlineAck queues id strings in deferredOfflineIds instead of sending them.
     * setDeferOfflineAck(false) sends the whole queue. Guarded by offlinePullLock.
     */
    private boolean deferOfflineAck;
    /**
     * True from the first-page offline request until the pull ends. While it is set, further
     * first-page calls to offline return without doing anything.
     */
    private boolean offlinePulling;
    /**
     * Incremented on every disconnect by endOfflinePull(). An offline reply that captured an older
     * value is dropped, and it cannot clear offlinePulling for a newer pull.
     */
    private int offlineGeneration;
    /**
     * Each entry is a comma-joined id string from one offlineAck call, kept in arrival order.
     */
    private final List<String> deferredOfflineIds = new ArrayList<>();
    private final Object offlinePullLock = new Object();

    /**
     * One OkHttp client shared by every websocket the factory below creates, so reconnects reuse
     * its connection pool and dispatcher.
     */
    private static final OkHttpClient socketHttpClient = new OkHttpClient();

    /**
     * Built eagerly when the class loads, so the constructor's URL lookup and socket setup happen
     * on the first getInstance call.
     */
    private static final SocketManager mInstance = new SocketManager();

    public static SocketManager getInstance() {
        return mInstance;
    }

    /**
     * Reads the message-server URL, calls Crypto.createKeyPair and builds the socket with its
     * handlers. It does not connect; requestConnect, onLoggedIn or sendMsg do that later.
     */
    private SocketManager() {
        mUrl = APIService.getUrl(3);
        Log.d("splash", "socket url == " + mUrl);
        Crypto.createKeyPair();
        initWebSocket(mUrl);
    }

    /**
     * Creates mSocket and registers every server event handler, but never connects. With an empty
     * URL nothing is built, so mSocket stays as it was (null on the first run). Any exception
     * during setup is logged and leaves mSocket possibly null, which sendMsg reports as "Connect
     * is error."
     */
    private void initWebSocket(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {

                IO.Options options = new IO.Options();
                // forceNew gives each rebuilt socket its own Manager, so a socket created after
                // unregister does not share state with the closed one. Only the websocket
                // transport is allowed, under the "/message/" path.
                options.forceNew = true;
                options.secure = true;
                options.reconnection = true;
                options.path = "/message/";
                options.transports = new String[]{"websocket"};
                options.reconnectionAttempts = MAX_COUNT;
                // Reconnect delays start at 1 second, grow up to 10 seconds and vary by ±60%. The
                // 60-second timeout bounds each connection attempt.
                options.reconnectionDelay = 1000L;
                options.randomizationFactor = 0.6D;
                options.reconnectionDelayMax = 10000L;
                options.timeout = 60000L;
                // Routes websocket creation through closingAwareWebSocketFactory, so
                // server-initiated closes are answered straight away.
                options.webSocketFactory = closingAwareWebSocketFactory();
                mSocket = IO.socket(url, options);
                // Runs for each new transport, so the headers below are rebuilt on every
                // handshake. A reconnect after login, or after a token change, therefore sends the
                // current user id and token. Missing values are sent as empty strings.
                mSocket.io().on("transport", args -> {
                    if (args != null && args.length > 0) {
                        Transport transport = (Transport) args[0];
                        transport.on("requestHeaders", args1 -> {
                            Map<String, List<String>> headers = (Map<String, List<String>>) args1[0];
                            headers.put("uid", Collections.singletonList(SharedPrefsHelper.getValue("userId", "")));
                            headers.put("token", Collections.singletonList(SharedPrefsHelper.getValue("token", "")));
                            headers.put("deviceid", Collections.singletonList(PhoneUtil.getDeviceId(MyApplication.getInstance())));
                            headers.put("platform", Collections.singletonList("AnPhone"));
                            // The stored RSA public key is converted to PEM text and then
                            // Base64-encoded, so it fits in a single header value.
                            String publicKey = Base64Utils.encode(Crypto.createPemPublicKey(SharedPrefsHelper.getValue("PubliceKeyRSA", "")).getBytes());
                            headers.put("pk", Collections.singletonList(publicKey));
                            headers.put("v", Collections.singletonList("2"));
                            headers.put("channel", Collections.singletonList(APIService.AppName));
                            headers.put("origin", Collections.singletonList(APIService.pushOrigin));
                        });
                        // Each time the handshake response arrives, the pending broadcast list is
                        // requested again through sendEmit.
                        transport.on("responseHeaders", args1 -> sendEmit());
                    }
                });
                // On every successful connect, ack recovery is re-armed, the listener is told, P2P
                // chat lists are synced, and GroupTimeline is notified.
                mSocket.on(Socket.EVENT_CONNECT, args -> {
                    ackRecovering.set(false);
                    if (onSoctStatusListener != null) {
                        onSoctStatusListener.onConnect();
                    }
                    P2pChatSync.syncChatLists();
                    co.jaldalio.chatapp.net.GroupTimeline.get().onConnected();
                });
                // Order matters. The epoch bump makes pending ack watchdogs stand down. Clearing
                // connectStarted lets openSocket run again. endOfflinePull() invalidates any
                // offline reply still in flight. When the session is ending, a queued reconnect is
                // dropped and the listener is not told. Otherwise a pending connectAfterClose
                // request is consumed exactly once and the socket is reopened.
                mSocket.on(Socket.EVENT_DISCONNECT, args -> {
                    Log.d(TAG, "disconnect args = " + Arrays.toString(args));
                    socketEpoch.incrementAndGet();
                    connectStarted.set(false);
                    endOfflinePull();
                    GroupTimeline.get().onDisconnected();
                    if (sessionEnding.get()) {
                        connectAfterClose.set(false);
                        return;
                    }
                    if (connectAfterClose.compareAndSet(true, false)) {
                        openSocket();
                    }
                    if (onSoctStatusListener != null) {
                        onSoctStatusListener.onDisConnect();
                    }
                });
                // Connect errors clear connectStarted, so a later openSocket can retry. They go
                // through onSocketFailure with permanentOnly true, which is the only path that can
                // reach onConnectError.
                mSocket.on(Socket.EVENT_CONNECT_ERROR, args -> {
                    Log.d(TAG, "Arge = " + Arrays.toString(args));
                    connectStarted.set(false);
                    onSocketFailure(errorText(args), null, true);
                });
                mSocket.on("error", args -> {
                    Log.d(TAG, "error =  " + errorText(args));
                    // If the server asked for an acknowledgment, the callback is the last
                    // argument. It is passed along so session-ending errors are acknowledged
                    // before teardown.
                    Object ack = args != null && args.length > 0 ? args[args.length - 1] : null;
                    onSocketFailure(errorText(args), ack, false);
                });
                // The server signals that the broadcast list changed; it is fetched again only
                // when the event carries arguments.
                mSocket.on("cs_broadcast_reload", args -> {
                    if (args != null) {
                        SocketManager.this.sendEmit();
                    }
                });
                mSocket.on("kickout", args -> {
                    LogUtil.logE(TAG, "kickout");
                    Object ack = args != null && args.length > 0 ? args[args.length - 1] : null;
                    // The kickout is acknowledged before the ending check, so the server gets its
                    // ack even when the session is already ending.
                    SocketManager.this.sendAck(ack);
                    if (!sessionEnding.compareAndSet(false, true)) {
                        return;
                    }
                    // Reconnection is switched off before teardown, so the client does not open a
                    // new connection in between.
                    stopReconnect();
                    // Teardown moves from the socket's event thread to the main looper. It uses
                    // state 0 with reLogin true, so the kickout broadcast goes out after
                    // credentials are cleared.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            SocketManager.this.completeSessionEnd(0, true);
                        }
                    });
                });
                mSocket.on("meeting_msg", args -> {
                    // The acknowledgment callback, if present, is the last argument. The encrypted
                    // payload is the first.
                    if (args == null || args.length == 0) return;
                    Object msgObj = args[0];
                    try {
                        String response = extractMeetingEncryptedPayload(msgObj);
                        if (!TextUtils.isEmpty(response)) {
                            Log.d("splash", "收到Meeting消息===" + response);
                            // Meeting payloads are passed on as live messages (isHistory false).
                            // Decryption failures are handled inside runReceiverDecryptMeeting, so
                            // the ack below still goes out.
                            SocketManager.this.runReceiverDecryptMeeting(response, false);
                        }
                        SocketManager.this.sendAck(args[args.length - 1]);
                    } catch (Exception e) {
                        Log.d(TAG, "meeting msg parse error = " + e.getMessage());
                    }
                });
                // Only JSONObject payloads are parsed, dispatched and acknowledged; any other
                // payload is neither handled nor acked. tip is true here, so the message can raise
                // a new-message alert, unlike history and offline paths.
                mSocket.on("realtime_msg", args -> {
                    if (args == null || args.length == 0) return;
                    try {
                        Object msgObj = args[0];
                        if (msgObj instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) msgObj;
                            String response = jsonObject.toString();
                            Gson gson = new Gson();
                            ReciveMsgBean reciveMsgBean = gson.fromJson(response, ReciveMsgBean.class);
                            Log.d("splash", "收到消息===");
                            SocketManager.this.dispatchChatMsg(reciveMsgBean, false, true);
                            SocketManager.this.sendAck(args[args.length - 1]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                // OTC notifications take the same decrypt-and-dispatch path as realtime_msg,
                // including the tip flag and the ack after dispatch.
                mSocket.on("otc_msg_noti", args -> {
                    if (args == null || args.length == 0) return;
                    try {
                        Object msgObj = args[0];
                        if (msgObj instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) msgObj;
                            String response = jsonObject.toString();
                            Gson gson = new Gson();
                            ReciveMsgBean reciveMsgBean = gson.fromJson(response, ReciveMsgBean.class);
                            Log.d("splash", "收到 OTC 消息===");
                            SocketManager.this.dispatchChatMsg(reciveMsgBean, false, true);
                            SocketManager.this.sendAck(args[args.length - 1]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                mSocket.on("CallClient", args -> {
                    try {
                        if (args == null || args.length == 0) {
                            return;
                        }
                        Object first = args[0];
                        if (!(first instanceof JSONObject)) {
                            return;
                        }
                        String dataStr = ((JSONObject) first).toString();
                        // getString throws when "cmd" is missing; the catch below swallows that.
                        // This event is never acknowledged.
                        String cmd = ((JSONObject) first).getString("cmd");
                        switch (cmd) {
                            case "NewCall":
                                Gson gson = new Gson();
                                NewCallModel newCallModel = gson.fromJson(dataStr, NewCallModel.class);
                                // For NewCall the whole payload is read as NewCallModel and only
                                // its data part goes to MessageManager. SwitchCall is passed on
                                // whole, and any other cmd is ignored.
                                MessageManager.newCall(newCallModel.data);
                                return;
                            case "SwitchCall":
                                Gson gson1 = new Gson();
                                CallSystemModel callSystemModel = gson1.fromJson(dataStr, CallSystemModel.class);
                                MessageManager.sendSwitchCallEvent(callSystemModel);
                                return;
                            default:
                                return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                mSocket.on("common_sock_push", args -> {
                try {
                    if (args == null || args.length == 0) return;
                    Object first = args[0];
                    if (!(first instanceof JSONObject)) return;
                    String dataStr = ((JSONObject) first).toString();
                    // A payload without "type" throws inside the try and is dropped with no log.
                    // Unknown types are ignored as well.
                    String type = ((JSONObject) first).getString("type");
                    switch (type) {
                        case "WebLoginState":
                            Gson gson = new Gson();
                            CommonPush commonPush = gson.fromJson(dataStr, CommonPush.class);
                            MessageManager.sendCommonPush(commonPush);
                            break;
                        case "GroupCleared":
                            GroupTimeline.get().onGroupCleared((JSONObject) first);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
                });
                mSocket.on("server_caps", args -> {
                    if (args != null && args.length > 0 && args[0] instanceof JSONObject) {
                        GroupTimeline.get().onServerCaps((JSONObject) args[0]);
                    }
                });
                mSocket.on("group_entry", args -> {
                    if (args != null && args.length > 0 && args[0] instanceof JSONObject) {
                        GroupTimeline.get().onGroupEntry((JSONObject) args[0]);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logE(TAG, e.toString());
        }
    }

    /**
     * Calls the callback only when the argument really is a Socket.IO Ack, that is, when the
     * server asked for a reply. Null or any other value is ignored, and failures inside the call
     * are only printed.
     */
    private void sendAck(Object arg) {
        try {
            if (arg instanceof Ack) {
                ((Ack) arg).call();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSessionEnding() {
        return sessionEnding.get();
    }

    /**
     * Prepares a fresh session. It clears the ending, connect and ack-recovery flags. It records
     * whether cloud history must be restored: true when no local conversation exists, for example
     * on a fresh install. It then either restarts a live connection or requests one, and starts
     * the device heartbeat.
     */
    public void onLoggedIn() {
        sessionEnding.set(false);
        boolean hasLocal = hasLocalChat();
        SharedPrefsHelper.putValue(KEY_CLOUD_RESTORE, !hasLocal);
        CloudHistory.onLoggedIn(hasLocal);
        connectStarted.set(false);
        ackRecovering.set(false);
        // The message host may have been stored (init/v2/domain) after this socket was made.
        if (!APIService.getUrl(3).equals(mUrl)) {
            // off() removes every handler before closing, so the old socket's disconnect handler
            // cannot reopen it. requestConnect then builds a new socket for the new URL.
            if (mSocket != null) {
                mSocket.off();
                mSocket.close();
                mSocket = null;
            }
            mUrl = APIService.getUrl(3);
        }
        // A live connection is dropped on purpose so the handshake runs again with the new
        // credentials. connectAfterClose makes the disconnect handler reconnect, and reconnection
        // is re-enabled in case stopReconnect turned it off.
        if (mSocket != null && mSocket.connected()) {
            connectAfterClose.set(true);
            try {
                mSocket.io().reconnection(true);
                mSocket.disconnect();
            } catch (Exception ignored) {
            }
        } else {
            requestConnect();
        }
        DeviceHeartbeat.start();
    }

    /**
     * True only after a login that found no local conversations, until finishCloudRestore clears
     * it.
     */
    public boolean shouldRestoreCloudHistory() {
        return SharedPrefsHelper.getValue(KEY_CLOUD_RESTORE, false);
    }

    /**
     * Clears the restore flag once. Calls made after it is already false return without writing or
     * logging.
     */
    public void finishCloudRestore() {
        if (!SharedPrefsHelper.getValue(KEY_CLOUD_RESTORE, false)) {
            return;
        }
        SharedPrefsHelper.putValue(KEY_CLOUD_RESTORE, false);
        Log.d("GroupTimeline", "群云端历史补拉结束");
    }

    /**
     * A missing DAO session or a failed count both return false. That makes onLoggedIn request a
     * cloud history restore.
     */
    private boolean hasLocalChat() {
        try {
            if (MyApplication.getInstance().getDaoSession() == null) {
                return false;
            }
            return MyApplication.getInstance().getDaoSession().getConversationBeanDao().count() > 0;
        } catch (Exception e) {
            Log.d(TAG, "检查本地会话失败", e);
            return false;
        }
    }

    /**
     * Returns false when a session end is already in progress, so credentials are cleared and the
     * kickout broadcast is sent at most once. Unlike the kickout handler, teardown runs on the
     * caller's thread. state is carried into the broadcast: 0 for kick-out, 1 for invalid token or
     * user status.
     */
    public boolean endSession(int state, boolean reLogin) {
        if (!sessionEnding.compareAndSet(false, true)) {
            return false;
        }
        stopReconnect();
        completeSessionEnd(state, reLogin);
        return true;
    }

    private void completeSessionEnd(int state, boolean reLogin) {
        // The heartbeat is stopped before preferences are wiped and the socket is unregistered.
        DeviceHeartbeat.stop();
        reLoginLogic(state, reLogin);
    }

    /**
     * Turns off the client's automatic reconnection. openSocket, onLoggedIn and
     * reconnectAfterAckTimeout switch it back on.
     */
    private void stopReconnect() {
        try {
            if (mSocket != null) {
                mSocket.io().reconnection(false);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Classifies a failure by substrings in its text. A kick-out ends the session with state 0; an
     * invalid token or user status ends it with state 1; both ack first. An invalid-connection
     * error returns quietly. Check-token or check-status failures are only logged and then fall
     * through. For example, a connect error containing "UMI_CHECK_TOKEN_ERROR" reaches
     * onConnectError, but only while no session end is in progress.
     */
    private void onSocketFailure(String error, Object ack, boolean permanentOnly) {
        if (error != null && error.contains("UMI_KICK_OUT_ERROR")) {
            sendAck(ack);
            endSession(0, true);
            return;
        }
        if (error != null && (error.contains("UMI_INVALID_TOKEN_ERROR")
                || error.contains("UMI_INVALID_USER_STATUS_ERROR"))) {
            sendAck(ack);
            endSession(1, true);
            return;
        }
        if (error != null && error.contains("UMI_INVALID_CONN_ERROR")) {
            Log.d(TAG, "握手参数无效");
            return;
        }
        if (error != null && (error.contains("UMI_CHECK_TOKEN_ERROR")
                || error.contains("UMI_CHECK_USER_STATUS_ERROR"))) {
            Log.d(TAG, "检查 token 或用户状态失败，稍后重连");
        }
        // Only connect errors (permanentOnly true) notify the listener; generic "error" events
        // never do.
        if (permanentOnly && !sessionEnding.get() && onSoctStatusListener != null) {
            onSoctStatusListener.onConnectError();
        }
    }

    /**
     * Joins the non-null, non-Ack arguments with spaces. An exception contributes its message
     * followed by its toString. For example, a single Exception("x") yields "x
     * java.lang.Exception: x ". Null or empty input gives "".
     */
    private static String errorText(Object... args) {
        if (args == null || args.length == 0) return "";
        StringBuilder builder = new StringBuilder();
        for (Object item : args) {
            if (item == null || item instanceof Ack) {
                continue;
            }
            if (item instanceof Exception) {
                String message = ((Exception) item).getMessage();
                if (!TextUtils.isEmpty(message)) {
                    builder.append(message).append(' ');
                }
            }
            builder.append(item).append(' ');
        }
        return builder.toString();
    }

    /**
     * Reached when a sendMsg ack does not arrive in time. It does nothing while the session is
     * ending or another recovery is running. The epoch bump silences other watchdogs armed on this
     * connection. A socket that is already down is reopened directly. A live one is disconnected
     * with connectAfterClose set, so the disconnect handler reconnects.
     */
    public void reconnectAfterAckTimeout() {
        if (sessionEnding.get() || !ackRecovering.compareAndSet(false, true)) {
            return;
        }
        socketEpoch.incrementAndGet();
        Log.d(TAG, "ack 超时，断开后重连");
        connectStarted.set(false);
        if (mSocket == null || !mSocket.connected()) {
            requestConnect();
            return;
        }
        connectAfterClose.set(true);
        try {
            mSocket.io().reconnection(true);
            mSocket.disconnect();
        } catch (Exception ignored) {
        }
    }

    /**
     * Starts one connection attempt. It skips when the session is ending, when no socket exists,
     * when the socket is already connected, or when an attempt is already pending. Reconnection is
     * switched back on first, in case endSession or the kickout handler disabled it.
     */
    private void openSocket() {
        if (sessionEnding.get() || mSocket == null || mSocket.connected()) {
            return;
        }
        if (!connectStarted.compareAndSet(false, true)) {
            return;
        }
        Log.d(TAG, "connect()");
        try {
            mSocket.io().reconnection(true);
        } catch (Exception ignored) {
        }
        mSocket.connect();
    }

    /**
     * Wraps the OkHttp listener the Socket.IO transport supplies. Every callback is forwarded
     * unchanged, except that a server-initiated close is answered with a close frame at once,
     * before the transport hears of it.
     */
    private static WebSocket.Factory closingAwareWebSocketFactory() {
        return new WebSocket.Factory() {
            @Override
            public WebSocket newWebSocket(Request request, WebSocketListener listener) {
                return socketHttpClient.newWebSocket(request, new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        listener.onOpen(webSocket, response);
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        listener.onMessage(webSocket, text);
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, ByteString bytes) {
                        listener.onMessage(webSocket, bytes);
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        Log.d(TAG, "websocket onClosing code=" + code + " reason=" + reason);
                        // OkHttp's close rejects codes outside 1000–4999, so an out-of-range code
                        // from the server is answered with 1000 instead. For example, 999 or 5001
                        // becomes 1000, while 4001 is echoed back. The transport still receives
                        // the original code.
                        int closeCode = code < 1000 || code >= 5000 ? 1000 : code;
                        try {
                            webSocket.close(closeCode, reason == null ? "" : reason);
                        } catch (Exception ignored) {
                        }
                        listener.onClosing(webSocket, code, reason);
                    }

                    @Override
                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        listener.onClosed(webSocket, code, reason);
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        listener.onFailure(webSocket, t, response);
                    }
                });
            }
        };
    }

    /**
     * @return { imported, duplicate, deferredGroup }
     */
    public int[] ingestCloudHistoryPage(JSONArray messages) {
        // A null page reports {0, 0, 0} without touching the cloud-history flag. Otherwise the
        // flag stays set for the whole page and is cleared in the finally block even if a dispatch
        // throws. For example, a page holding one group message while GroupTimeline is active, one
        // already stored message and one new message returns {1, 1, 1}.
        if (messages == null) return new int[]{0, 0, 0};
        MessageManager.setApplyingCloudHistory(true);
        int imported = 0;
        int duplicate = 0;
        int deferredGroup = 0;
        try {
            for (int i = 0; i < messages.length(); i++) {
                JSONObject jsonObject = messages.optJSONObject(i);
                if (jsonObject == null) continue;
                ReciveMsgBean bean = new Gson().fromJson(jsonObject.toString(), ReciveMsgBean.class);
                if (bean == null) continue;
                // Group messages are left to GroupTimeline while it is active, and are counted as
                // deferredGroup instead of being imported.
                if (GroupTimeline.get().isActive() && bean.c_type == CHAT_TYPE_GROUP) {
                    deferredGroup++;
                    continue;
                }
                // Duplicates are detected by server message id before dispatch, so an already
                // stored message is not decrypted or delivered again.
                if (MessageManager.hasServerMessage(bean.s_msgId)) {
                    duplicate++;
                    continue;
                }
                // The dispatch is marked as history without a tip. Flags are applied afterwards
                // because dispatch decrypts bean.body in place, and applyHistoryFlags reads the
                // plaintext body. Imported counts every message handed to dispatch.
                dispatchChatMsg(bean, true, false);
                applyHistoryFlags(jsonObject, bean);
                imported++;
            }
        } finally {
            MessageManager.setApplyingCloudHistory(false);
        }
        return new int[]{imported, duplicate, deferredGroup};
    }

    /**
     * Replays the recalled or edited state of a history entry onto the stored message. The target
     * id is the "__oid" value in the decrypted body when present, otherwise the server id. A body
     * that is not JSON, for example one still encrypted, keeps the server id.
     */
    private void applyHistoryFlags(JSONObject jsonObject, ReciveMsgBean bean) {
        if (jsonObject == null || bean == null || TextUtils.isEmpty(bean.s_msgId)) {
            return;
        }
        String storedMsgId = bean.s_msgId;
        if (!TextUtils.isEmpty(bean.body)) {
            try {
                JSONObject body = new JSONObject(bean.body);
                String oid = body.optString("__oid");
                if (!TextUtils.isEmpty(oid)) {
                    storedMsgId = oid;
                }
            } catch (Exception ignored) {
            }
        }
        Object recalled = jsonObject.opt("recalled");
        // "recalled" counts when it is boolean true or an object. A recall wins, and any edit
        // state on the same entry is skipped.
        if (jsonObject.optBoolean("recalled", false) || recalled instanceof JSONObject) {
            try {
                JSONObject recallBody = new JSONObject();
                recallBody.put("msgId", storedMsgId);
                MessageManager.excutionOthersideWithDrawn(storedMsgId, recallBody.toString());
            } catch (Exception ignored) {
            }
            return;
        }
        Object edited = jsonObject.opt("edited");
        // An "edited" object with non-empty content replays the edit text. A plain true only marks
        // the message as edited. An edited object without content does nothing.
        if (edited instanceof JSONObject) {
            String content = ((JSONObject) edited).optString("content");
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject editBody = new JSONObject();
                    editBody.put("msgid", storedMsgId);
                    editBody.put("content", content);
                    MessageManager.editMessage(storedMsgId, editBody.toString());
                } catch (Exception ignored) {
                }
            }
        } else if (jsonObject.optBoolean("edited", false)) {
            MessageManager.markHistoryEdited(storedMsgId);
        }
    }

    /**
     * Clears the local session. An active call (non-empty channel name) is first ended through the
     * service matching callType 1, 2 or 3; other values end nothing. Stored login, gesture and
     * display preferences are then reset, and the socket and database are closed. Only with
     * reLogin true is the kickout broadcast sent, carrying status.
     */
    private void reLoginLogic(int status, boolean reLogin) {
        EngineConfig config = MyApplication.getInstance().mEngineConfig;
        if (config != null && !TextUtils.isEmpty(config.channelName)) {
            switch (config.callType) {
                case 1:
                    MessageManager.callEndVoiceService(config.channelName);
                    break;
                case 2:
                    MessageManager.callEndVideoService(config.channelName);
                    break;
                case 3:
                    MessageManager.callEndServiceLogic(config.channelName);
                    break;
                default:
                    break;
            }
        }
        SharedPrefsHelper.putValue("token", "");
        SharedPrefsHelper.putValue("userId", "");
        SharedPrefsHelper.putValue("isLogin", false);
        SharedPrefsHelper.putValue("guesturepsw", "");
        SharedPrefsHelper.putValue("guesture_lock", false);
        SharedPrefsHelper.putValue("defaultFiat", "");
        SharedPrefsHelper.putValue("isFloatViewShowing", false);
        SharedPrefsHelper.putValue("fontSizeGrade", 1);
        SharedPrefsHelper.putValue("memberUserId", "");
        SharedPrefsHelper.putValue("memberToken", "");
        SharedPrefsHelper.putValue("unReadCount", 0);
        SharedPrefsHelper.putValue("discover_icon", "");
        // Runs before the broadcast, so receivers of the kickout intent find the socket and
        // database already closed.
        unregister();
        if (!reLogin) {
            return;
        }
        Intent intent = new Intent("co.jaldalio.chatapp.kickout");
        intent.putExtra("status", status);
        LocalBroadcastManager.getInstance(MyApplication.getInstance())
                .sendBroadcast(intent);
    }

    /**
     * Asks the server for pending broadcast messages. The reply's first argument must be a
     * JSONArray; anything else is ignored. Entries with metadata are handled as public messages
     * and the rest as custom messages. Each group is processed in order, and then its version is
     * reported.
     */
    private void sendEmit() {
        if (mSocket == null) {
            return;
        }
        mSocket.emit("cs_broadcast_msg", new Ack() {
            @Override
            public void call(Object... args) {
                if (args != null && args.length > 0) {
                    if (args[0] instanceof JSONArray) {
                        Gson gson = new Gson();
                        JsonParser jsonParser = new JsonParser();
                        JsonArray jsonArray = jsonParser.parse(((JSONArray) args[0]).toString()).getAsJsonArray();
                        List<CustomMessageModel> customMessages = new ArrayList<>();
                        List<CustomMessageModel> publicMessages = new ArrayList<>();

                        for (JsonElement element : jsonArray) {
                            Log.d("splash", "bean = " + element);
                            CustomMessageModel model = gson.fromJson(element, CustomMessageModel.class);
                            Log.d("splash", "model.sendId = " + model.senderId);
                            Log.d("splash", "model.metadata = " + model.metadata);
                            if (model.metadata != null) {
                                publicMessages.add(model);
                            } else {
                                customMessages.add(model);
                            }
                        }

                        for (int i = 0; i < publicMessages.size(); i++) {
                            boolean isSuccess = false;
                            CustomMessageModel customMessageModel = publicMessages.get(i);
                            if (customMessageModel.metadata != null) {
                                if (TextUtils.isEmpty(customMessageModel.metadata.getMsgType())) {
                                    isSuccess = MessageManager.handlerPublicMessage(customMessageModel);
                                } else {
                                    String msgType = customMessageModel.metadata.getMsgType();
                                    // An empty or "1" msgType inserts or handles the message, "2"
                                    // deletes it and "3" updates it. Any other value leaves
                                    // isSuccess false.
                                    switch (msgType) {
                                        case "1":
                                            isSuccess = MessageManager.handlerPublicMessage(customMessageModel);
                                            break;
                                        case "2":
                                            isSuccess = MessageManager.deletePublicMessage(customMessageModel);
                                            break;
                                        case "3":
                                            isSuccess = MessageManager.updatePublicMessage(customMessageModel);
                                            break;
                                    }
                                }
                            }

                            // The version is reported only when the last item of the group
                            // succeeds, using that item's publishTimestamp. For example, with
                            // three public items where only the third succeeds, the version sent
                            // is the third item's timestamp. If the third fails, nothing is sent.
                            if (isSuccess && i == publicMessages.size() - 1) {
                                mSocket.emit("update_broadcast_version", customMessageModel.publishTimestamp, new Ack() {
                                    @Override
                                    public void call(Object... args) {
                                        Log.d("splash", "public  Send Ack");
                                    }
                                });
                            }
                        }

                        // Custom messages follow the same rule: only the last item's success
                        // decides whether its publishTimestamp is reported.
                        for (int i = 0; i < customMessages.size(); i++) {
                            CustomMessageModel customMessageModel = customMessages.get(i);
                            boolean isSuccess = MessageManager.handlerCustomMessage(customMessageModel);
                            if (isSuccess && i == customMessages.size() - 1) {
                                mSocket.emit("update_broadcast_version", customMessageModel.publishTimestamp, new Ack() {
                                    @Override
                                    public void call(Object... args) {
                                        Log.d("CustomTest", "Send Ack");
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 注销推送
     */
    public void unregister() {
        // Clearing both connect flags first means the disconnect caused here neither reopens the
        // socket nor is blocked by a stale pending attempt.
        connectAfterClose.set(false);
        connectStarted.set(false);
        try {
            if (mSocket != null) {
                try {
                    if (mSocket.connected()) {
                        mSocket.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The socket is closed and dropped, the listener is forgotten, and the app
                // database is closed. This happens only when a socket existed. The next
                // requestConnect or sendMsg builds a new socket.
                mSocket.close();
                mSocket = null;
                onSoctStatusListener = null;
                MyApplication.getInstance().getDatabase().close();
            }
        } catch (Exception e) {
            LogUtil.logE(TAG, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Ensures a connection is on its way. A missing socket is rebuilt only when a user id is
     * stored, after Crypto.createKeyPair. A socket that is already connected just reports
     * onConnect to the listener again. Nothing happens while the session is ending.
     */
    public void requestConnect() {
        if (sessionEnding.get()) {
            return;
        }
        if (mSocket == null && !SharedPrefsHelper.getValue("userId", "").equals("")) {
            Crypto.createKeyPair();
            initWebSocket(mUrl);
        }
        if (mSocket == null || !mSocket.connected()) {
            openSocket();
        } else if (onSoctStatusListener != null) {
            onSoctStatusListener.onConnect();
        }
    }

    /**
     * 推送消息
     *
     * @param socketType 推送消息类型
     * @param obj        推送消息体
     * @param onAck      消息回执
     */
    public void sendMsg(final String socketType, Object obj, final Ack onAck)
            throws PushMessageException {
        // Preconditions: the session is not ending, socketType is non-empty and onAck is non-null;
        // otherwise a PushMessageException is thrown. Without a socket one is built, but only when
        // a user id is stored.
        if (sessionEnding.get()) {
            throw new PushMessageException("session ended");
        }
        if (TextUtils.isEmpty(socketType) || onAck == null) {
            throw new PushMessageException("Parameter is error.");
        }
        if (mSocket == null) {
            if (SharedPrefsHelper.getValue("userId", "").equals("")) {
                throw new PushMessageException("Connect is error.");
            }
            Crypto.createKeyPair();
            initWebSocket(mUrl);
        }
        if (mSocket == null) {
            throw new PushMessageException("Connect is error.");
        }
        // openSocket is asynchronous, so the connected check below usually fails right after a
        // rebuild. The message is then emitted without a watchdog.
        openSocket();
        if (mSocket.connected()) {
            // The watchdog and the ack share the acked flag, so whichever comes first wins. After
            // a timeout, a late ack is dropped and onAck is never called. The captured epoch makes
            // the watchdog stand down once a disconnect intervenes. For example, armed at epoch 4,
            // a disconnect moving it to 5 within 15 seconds makes the timer return.
            final int epoch = socketEpoch.get();
            final AtomicBoolean acked = new AtomicBoolean(false);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (epoch != socketEpoch.get()
                            || sessionEnding.get()
                            || mSocket == null
                            || !mSocket.connected()) {
                        return;
                    }
                    if (acked.compareAndSet(false, true)) {
                        Log.d(TAG, "ack 超时 " + socketType);
                        reconnectAfterAckTimeout();
                    }
                }
            }, ACK_TIMEOUT_MS);
            mSocket.emit(socketType, obj, new Ack() {
                @Override
                public void call(Object... args) {
                    if (!acked.compareAndSet(false, true)) {
                        return;
                    }
                    onAck.call(args);
                }
            });
        } else {
            // With no live connection the caller's ack is passed straight through, so no timeout
            // applies to this emit.
            mSocket.emit(socketType, obj, onAck);
        }
    }

    /**
     * Read receipts take exactly the same path as sendMsg, including its exceptions and the ack
     * watchdog.
     */
    public void haveRead(final String socketType, Object obj, final Ack onAck)
            throws PushMessageException {
        sendMsg(socketType, obj, onAck);
    }

    /**
     * Switching deferral off sends every queued id string as one comma-joined list, outside the
     * lock. For example, queued "a,b" and "c" are sent as "a,b,c", which sendOfflineAck then
     * splits into batches. Switching it on only changes the flag.
     */
    public void setDeferOfflineAck(boolean defer) {
        String flush = null;
        synchronized (offlinePullLock) {
            deferOfflineAck = defer;
            if (!defer && !deferredOfflineIds.isEmpty()) {
                flush = TextUtils.join(",", deferredOfflineIds);
                deferredOfflineIds.clear();
            }
        }
        if (!TextUtils.isEmpty(flush)) {
            sendOfflineAck(flush);
        }
    }

    /**
     * 补拉离线消息
     *
     * @param lastEvaluatedKey 补拉消息起始 key，首页为 null 或空串
     */
    public void offline(Object lastEvaluatedKey) throws PushMessageException {
        // A first page (null or "") starts a pull. It resets the offline alert and is ignored
        // while another pull is open. Later pages carry the server's key and skip that check. The
        // generation captured here ties every reply to this pull, so a reply arriving after a
        // disconnect is dropped before any message is dispatched.
        int generation;
        synchronized (offlinePullLock) {
            if (isFirstOfflinePage(lastEvaluatedKey)) {
                if (offlinePulling) {
                    return;
                }
                offlinePulling = true;
                MessageManager.resetOfflineAlert();
            }
            generation = offlineGeneration;
        }
        try {
            sendMsg("offline_msg", lastEvaluatedKey, new Ack() {
                @Override
                public void call(Object... args) {
                    boolean complete;
                    // set once the next page has been requested; that request keeps the pull open
                    boolean nextPage = false;
                    try {
                        synchronized (offlinePullLock) {
                            // A stale reply returns inside the try block. The finally block still
                            // runs but leaves a newer pull's flag alone, and
                            // queryConversationTable at the end is skipped.
                            if (generation != offlineGeneration) {
                                return;
                            }
                        }
                        if (args != null && args.length != 0) {
                            Object obj = args[0];
                            if (obj instanceof JSONObject) {
                                String response = ((JSONObject) obj).toString();
                                OfflineMsgBean offlineMsgBean = new Gson().fromJson(response, OfflineMsgBean.class);
                                if (offlineMsgBean == null) {
                                    Log.d("splash", "离线消息为空");
                                } else {
                                    if (offlineMsgBean.msg != null) {
                                        // The message count of the open conversation is compared
                                        // before and after dispatch. The open chat is told to
                                        // refresh only when this page added messages to it.
                                        String activeId = SharedPrefsHelper.getValue("chattingConId", "");
                                        long unreadBefore = MessageManager.countMessagesByConId(activeId);
                                        MessageManager.beginOfflineAlertScope();
                                        try {
                                            for (ReciveMsgBean message : offlineMsgBean.msg) {
                                                dispatchChatMsg(message, true, false);
                                            }
                                        } finally {
                                            MessageManager.endOfflineAlertScope();
                                        }
                                        if (!TextUtils.isEmpty(activeId)) {
                                            long unreadAfter = MessageManager.countMessagesByConId(activeId);
                                            if (unreadAfter > unreadBefore) {
                                                LocalBroadcastManager.getInstance(MyApplication.getInstance())
                                                        .sendBroadcast(new Intent("co.jaldalio.chatapp.open.chat.messages.changed"));
                                            }
                                        }
                                    }
                                    // The raw key from the JSON reply is passed on unchanged. If
                                    // requesting the next page throws, nextPage stays false and
                                    // the pull is ended here.
                                    if (offlineMsgBean.lastEvaluatedKey != null) {
                                        offline(((JSONObject) obj).get("lastEvaluatedKey"));
                                        nextPage = true;
                                    } else if (offlineMsgBean.msg != null) {
                                        Log.d("splash", "离线消息==== " + offlineMsgBean);
                                        if (offlineMsgBean.msg.size() > 0) {
                                            Log.d("splash", "离线消息==== " + offlineMsgBean.msg.size());
                                            // The ids acknowledged are those of this final page,
                                            // with duplicates and empty ids removed.
                                            // Acknowledgment may be queued by offlineAck while
                                            // deferral is on.
                                            String ackIds = uniqueOfflineIds(offlineMsgBean.msg);
                                            MessageManager.queryConversationTable();
                                            if (!TextUtils.isEmpty(ackIds)) {
                                                offlineAck(ackIds);
                                            }
                                        } else {
                                            Log.d("splash", "离线消息为空");
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs once the pull ends without a further page. The pulling flag is
                        // cleared only if this pull is still current. Cloud history resumption and
                        // the peer read-status refresh run only for a pull that no disconnect
                        // interrupted.
                        if (!nextPage) {
                            synchronized (offlinePullLock) {
                                complete = generation == offlineGeneration;
                            }
                            endOfflinePull(generation);
                            if (complete) {
                                CloudHistory.resumeIfNeeded();
                                PeerReadStatus.refresh();
                            }
                        }
                    }
                    MessageManager.queryConversationTable();
                }
            });
        } catch (PushMessageException e) {
            // If the request cannot even be sent, the pulling flag is released so a later
            // first-page call can start over. The exception still reaches the caller.
            endOfflinePull(generation);
            throw e;
        } catch (RuntimeException e) {
            endOfflinePull(generation);
            throw e;
        }
    }

    /**
     * Called from the disconnect handler. Bumping the generation invalidates every offline reply
     * still in flight and releases the pulling flag unconditionally.
     */
    private void endOfflinePull() {
        synchronized (offlinePullLock) {
            offlineGeneration++;
            offlinePulling = false;
        }
    }

    /**
     * Clears the flag only for the current pull. For example, a pull started at generation 2, a
     * disconnect moving it to 3, and a new pull at 3: a late generation-2 reply leaves the new
     * pull's flag set.
     */
    private void endOfflinePull(int generation) {
        synchronized (offlinePullLock) {
            if (generation != offlineGeneration) {
                return;
            }
            offlinePulling = false;
        }
    }

    /**
     * Only null or the empty string mark a first page. A key object returned by the server, or any
     * other non-empty value, is a follow-up page.
     */
    private static boolean isFirstOfflinePage(Object lastEvaluatedKey) {
        if (lastEvaluatedKey == null) {
            return true;
        }
        return lastEvaluatedKey instanceof String && ((String) lastEvaluatedKey).length() == 0;
    }

    /**
     * Collects server ids in first-seen order, dropping null messages, empty ids and repeats. For
     * example, ids a, b, a and an empty one give "a,b". No usable id gives "".
     */
    private static String uniqueOfflineIds(List<ReciveMsgBean> messages) {
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        if (messages != null) {
            for (ReciveMsgBean message : messages) {
                if (message != null && !TextUtils.isEmpty(message.s_msgId)) {
                    ids.add(message.s_msgId);
                }
            }
        }
        return ids.isEmpty() ? "" : TextUtils.join(",", ids);
    }

    /**
     * 客户端每收到消息 且落地之后 给服务器发送ack 消息id 多个用逗号分隔
     * While acks are deferred, the ids are queued until deferral is switched off.
     */
    private void offlineAck(Object msgIds) {
        // Null or empty input sends nothing. While deferral is on, the ids are only queued and
        // nothing is emitted until setDeferOfflineAck(false).
        if (msgIds == null || TextUtils.isEmpty(String.valueOf(msgIds))) {
            return;
        }
        synchronized (offlinePullLock) {
            if (deferOfflineAck) {
                deferredOfflineIds.add(String.valueOf(msgIds));
                return;
            }
        }
        sendOfflineAck(msgIds);
    }

    /**
     * Splits the comma list and emits it in batches of at most 500 positions, skipping empty
     * entries. For example, 1,201 ids go out as three emits of 500, 500 and 201. A batch made only
     * of empty entries is not sent.
     */
    private void sendOfflineAck(Object msgIds) {
        String ids = String.valueOf(msgIds);
        final int batchSize = 500;
        String[] parts = ids.split(",");
        for (int start = 0; start < parts.length; start += batchSize) {
            int end = Math.min(start + batchSize, parts.length);
            StringBuilder batch = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (TextUtils.isEmpty(parts[i])) {
                    continue;
                }
                if (batch.length() > 0) {
                    batch.append(',');
                }
                batch.append(parts[i]);
            }
            if (batch.length() > 0) {
                emitOfflineAck(batch.toString());
            }
        }
    }

    /**
     * Each batch goes through sendMsg, so the ack watchdog applies. A failure such as an ending
     * session is only printed, and the batch is not queued again. A non-empty reply fires the
     * offline new-message tip only if MessageManager still holds a pending offline alert.
     */
    private void emitOfflineAck(String msgIds) {
        try {
            sendMsg("offline_msg_ack", msgIds, new Ack() {
                @Override
                public void call(Object... args) {
                    if (args != null && args.length > 0) {
                        if (MessageManager.consumeOfflineAlert()) {
                            Intent intent = new Intent("co.jaldalio.chatapp.tip.user.new.message");
                            intent.putExtra("isOffline", true);
                            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                        }
                        for (Object arg : args) {
                            if (arg instanceof Integer) {
                                int status = (int) arg;
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both a current meeting number and a payload. The key is the stored meeting chat key,
     * falling back to MessageKeyUtil for that meeting number. Without a key the payload is dropped
     * silently. Decryption or handling errors are logged and swallowed.
     */
    public void runReceiverDecryptMeeting(String response, boolean isHistory) {
        String currentMeetingNumber = SharedPrefsHelper.getValue("CurrentMeetingNumber", "");
        if (TextUtils.isEmpty(currentMeetingNumber) || TextUtils.isEmpty(response)) {
            Log.d(TAG, "meeting decrypt skipped, meetingNumber or payload empty");
            return;
        }
        try {
            String meetingKey = SharedPrefsHelper.getValue("CurrentMeetingChatKey", "");
            if (TextUtils.isEmpty(meetingKey)) {
                meetingKey = MessageKeyUtil.getMeetingChatKey(currentMeetingNumber);
            }
            if (TextUtils.isEmpty(meetingKey)) {
                return;
            }
            String decryptMessage = AESUtil.INSTANCE.Decrypt(response, meetingKey);
            MessageManager.handlerMeetingMessagesJson(decryptMessage, isHistory);
        } catch (Exception e) {
            Log.d(TAG, "解密会议信息 失败 = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Finds the encrypted text in a meeting push. A string is used as is. For a JSONObject the
     * lookup order is top-level "messages", then "data" as a string or its "messages", and finally
     * "message". For example, {"data":{"messages":"X"}} yields "X", while {"data":5} falls through
     * to "message" and yields "" when that is absent.
     */
    private String extractMeetingEncryptedPayload(Object msgObj) {
        if (msgObj == null) return "";
        if (msgObj instanceof String) return (String) msgObj;
        if (msgObj instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) msgObj;
            if (jsonObject.has("messages")) {
                return jsonObject.optString("messages");
            }
            if (jsonObject.has("data")) {
                Object data = jsonObject.opt("data");
                if (data instanceof String) return (String) data;
                if (data instanceof JSONObject) {
                    JSONObject dataObj = (JSONObject) data;
                    if (dataObj.has("messages")) {
                        return dataObj.optString("messages");
                    }
                }
            }
            return jsonObject.optString("message");
        }
        return String.valueOf(msgObj);
    }

    /**
     * The message types that dispatchChatMsg decrypts and delivers as ordinary chat. Any other
     * type apart from the system and notice types is logged and dropped there.
     */
    private boolean isPlainChatType(int m_type) {
        switch (m_type) {
            case MSG_TYPE_200_TEXT:
            case MSG_TYPE_201_IMAGE:
            case MSG_TYPE_202_VOICE:
            case MSG_TYPE_203_VIDEO:
            case MSG_TYPE_204_LOCATION:
            case MSG_TYPE_205_CARD:
            case MSG_TYPE_210_FILE:
            case MSG_TYPE_214_REDPACKET:
            case MSG_TYPE_215_SHARED:
            case MSG_TYPE_220_P2P_ORDER:
            case MSG_TYPE_221_P2P_BOT:
            case MSG_TYPE_222_P2P_APPLY:
            case MSG_TYPE_400_PUBLIC:
            case MSG_TYPE_500_WALLET_SEND:
            case MSG_TYPE_501_WALLET_SWAP:
                return true;
            default:
                return false;
        }
    }

    /**
     * Delivers a bean that is already readable, without the RSA/AES step.
     */
    public void deliverPlainChat(ReciveMsgBean reciveMsgBean, boolean isHistory) {
        if (reciveMsgBean == null) {
            return;
        }
        MessageManager.handlerReciverMessage(reciveMsgBean, isHistory);
    }

    /**
     * Hybrid decryption. Field p holds a Base64, RSA-encrypted AES key, which is unwrapped with
     * the stored private key. The bean is then changed in place: p becomes the key text and body
     * the AES-decrypted plaintext. Callers that read the bean afterwards, such as
     * applyHistoryFlags, see plaintext. Any failure logs the server id and the message is not
     * delivered.
     */
    public void runReceiverDecrypLogic(ReciveMsgBean reciveMsgBean, boolean isHistory) {
        String priKey = SharedPrefsHelper.getValue("PrivateKeyRSA", "");
        try {

            PrivateKey privateKey = RSAUtils.loadPrivateKey(priKey);
            byte[] encryptedKey = Base64Utils.decode(reciveMsgBean.p);
            byte[] aesKey = RSAUtils.decryptData(encryptedKey, privateKey);
            reciveMsgBean.p = new String(aesKey);
            reciveMsgBean.body = AESUtil.INSTANCE.Decrypt(reciveMsgBean.body, reciveMsgBean.p);
            MessageManager.handlerReciverMessage(reciveMsgBean, isHistory);
        } catch (Exception e) {
            Log.d(TAG, "消息解密失败 s_msgId=" + reciveMsgBean.s_msgId + " " + e.getMessage());
        }

    }

    /**
     * System and notice types go to the system handler, which ignores tip. The whitelisted chat
     * types get the tip flag and are decrypted. Only the realtime and OTC push handlers pass tip
     * true.
     */
    private void dispatchChatMsg(ReciveMsgBean reciveMsgBean, boolean isHistory, boolean tip) {
        if (reciveMsgBean == null) {
            return;
        }
        int m_type = reciveMsgBean.m_type;
        if (m_type == MSG_TYPE_207_SYSTEM || m_type == MSG_TYPE_211_NOTICE) {
            runReciverSystemMessage(reciveMsgBean, isHistory);
            return;
        }
        if (!isPlainChatType(m_type)) {
            Log.d("splash", "未处理的消息 m_type = " + reciveMsgBean.m_type);
            return;
        }
        reciveMsgBean.isTip = tip;
        runReceiverDecrypLogic(reciveMsgBean, isHistory);
    }

    /**
     * Starts an OTC history fetch from the first page.
     */
    public void fetchOtcHistory(String conId) {
        fetchOtcHistory(conId, null);
    }

    /**
     * Requests one page of history for the order with id conId, then follows lastEvaluatedKey
     * recursively. The done broadcast is sent once per chain: after the final page, on a malformed
     * reply, on an exception while handling, or when sending fails. An empty conId does nothing
     * and sends no broadcast.
     */
    public void fetchOtcHistory(String conId, Object startKey) {
        if (TextUtils.isEmpty(conId)) {
            return;
        }
        try {
            JSONObject payload = new JSONObject();
            payload.put("order_id", conId);
            if (startKey != null) {
                payload.put("startKey", startKey);
            }
            sendMsg("otc_get_msg", payload, new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        if (args == null || args.length == 0 || !(args[0] instanceof JSONObject)) {
                            notifyOtcHistoryDone(conId);
                            return;
                        }
                        JSONObject response = (JSONObject) args[0];
                        OfflineMsgBean offlineMsgBean = new Gson().fromJson(response.toString(), OfflineMsgBean.class);
                        if (offlineMsgBean != null && offlineMsgBean.msg != null) {
                            for (ReciveMsgBean message : offlineMsgBean.msg) {
                                dispatchChatMsg(message, true, false);
                            }
                        }
                        // Both the parsed key and the raw JSON field must be present. The raw
                        // value is passed on so the server receives the key in its original form.
                        if (offlineMsgBean != null && offlineMsgBean.lastEvaluatedKey != null
                                && response.has("lastEvaluatedKey")) {
                            fetchOtcHistory(conId, response.get("lastEvaluatedKey"));
                            return;
                        }
                        MessageManager.queryConversationTable();
                        notifyOtcHistoryDone(conId);
                    } catch (Exception e) {
                        Log.d(TAG, "otc_get_msg error = " + e.getMessage());
                        notifyOtcHistoryDone(conId);
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "fetchOtcHistory error = " + e.getMessage());
            notifyOtcHistoryDone(conId);
        }
    }

    /**
     * Tells local receivers that fetching OTC history for conId has finished, whether or not it
     * succeeded.
     */
    private void notifyOtcHistoryDone(String conId) {
        Intent intent = new Intent("co.jaldalio.chatapp.p2p.otc.history.done");
        intent.putExtra("conId", conId);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Decrypts like chat messages, then parses the body as JSON and switches on its "type". A
     * missing type, bad JSON or a decryption failure is printed and the notice dropped.
     * GroupTimeline may suppress group notices before the notice time is set, so every
     * setNoticeTime(s_time) is followed by the reset to 0 at the end. Unknown types fall through
     * and do nothing.
     */
    private void runReciverSystemMessage(ReciveMsgBean reciveMsgBean, boolean isHistory) {
        String priKey = SharedPrefsHelper.getValue("PrivateKeyRSA", "");
        try {
            PrivateKey privateKey = RSAUtils.loadPrivateKey(priKey);
            byte[] encryptedKey = Base64Utils.decode(reciveMsgBean.p);
            byte[] aesKey = RSAUtils.decryptData(encryptedKey, privateKey);
            reciveMsgBean.p = new String(aesKey);
            reciveMsgBean.body = AESUtil.INSTANCE.Decrypt(reciveMsgBean.body, reciveMsgBean.p);
            JSONObject jsonObject = new JSONObject(reciveMsgBean.body);
            String type = jsonObject.getString("type");
            if (GroupTimeline.get().shouldIgnoreGroupNotice(reciveMsgBean.c_type, type)) {
                return;
            }
            MessageManager.setNoticeTime(reciveMsgBean.s_time);
            Log.d("splash", "收到推送  type = " + type);
            Log.d("splash", "收到推送  body = " + reciveMsgBean.body);

            if (type.equals("msgBeenRead")) {
                // sign_type 0 marks a single message by id; 1 marks everything from sign_uid up to
                // sign_time as read; other values do nothing.
                int sign_type = jsonObject.getInt("sign_type");
                if (sign_type == 0) {
                    String sign_msgId = jsonObject.getString("sign_msgId");
                    MessageManager.markOneMessageHaveRead(sign_msgId);
                } else if (sign_type == 1) {
                    String sign_uid = jsonObject.getString("sign_uid");
                    String sign_time = jsonObject.getString("sign_time");
                    MessageManager.makeThieTimeBeforeHaveRead(sign_uid, sign_time);
                }
            } else if (type.equals("groupMsgBeenRead")) {
                MessageManager.handlerGroupMessageHaveRead(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("selfMsgRead")) {
                MessageManager.markSelfSingleRead(
                        jsonObject.optString("target_uid"),
                        jsonObject.optInt("sign_type", 1),
                        jsonObject.optString("sign_msgId"),
                        jsonObject.optString("sign_time"));
            } else if (type.equals("selfGroupMsgRead")) {
                // A positive seq marks the group read up to that sequence; otherwise the explicit
                // msg_ids list is used.
                long seq = jsonObject.optLong("seq", 0L);
                Log.d("GroupTimeline", "selfGroupMsgRead group=" + jsonObject.optString("group_id")
                        + " seq=" + seq + " ids=" + jsonObject.optJSONArray("msg_ids"));
                if (seq > 0) {
                    MessageManager.markSelfGroupReadUpTo(jsonObject.optString("group_id"), seq);
                } else {
                    MessageManager.markSelfGroupRead(jsonObject.optString("group_id"), jsonObject.optJSONArray("msg_ids"));
                }
            } else if (type.equals("CallAnsweredElsewhere")) {
                // Both "elsewhere" notices stop local ringing for the channel. The flag tells
                // MessageManager whether the call was answered (true) or refused (false) on the
                // other device.
                String channelName = jsonObject.optString("channelName");
                MessageManager.stopRingingFromOtherDevice(channelName, true);
            } else if (type.equals("CallRefusedElsewhere")) {
                String channelName = jsonObject.optString("channelName");
                MessageManager.stopRingingFromOtherDevice(channelName, false);
            } else if (type.equals("recallMsg")) {
                MessageManager.excutionOthersideWithDrawn(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("deleteMsg")) {
                MessageManager.excutionDeleteMsg(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("addGroupFirstMsg")) {
                MessageManager.excutionCreateGroup(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("newMemberAddMsg")) {
                MessageManager.excutionNewMemberAdd(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("memberRemoveMsg")) {
                MessageManager.excutionMemberRemove(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("groupCreaterChangeMsg")) {
                MessageManager.excutionGroupCreaterChange(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("exitGroupMsg")) {
                MessageManager.excutionExitGroup(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("memberbeRemovedMsg")) {
                MessageManager.excutionMemberBeRemove(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("dissolveGroup")) {
                MessageManager.excutionGroupBeDissolve(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("groupIconChange")) {
                MessageManager.excutionGroupIconChange(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("announcementChange")) {
                MessageManager.excutionAnnouncementChange(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("groupNameChange")) {
                MessageManager.excutionGroupNameChange(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("addAdmins")) {
                MessageManager.addGroupAdmins(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("dropAdmins")) {
                MessageManager.dropGroupAdmins(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("inviteValidationChange")) {
                MessageManager.excutionInviteValidationChange(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("addFriend")) {
                MessageManager.exccutionAddFriend(reciveMsgBean.s_msgId, reciveMsgBean.body);
                FriendRequestNotice.onNotice(type, reciveMsgBean.body);
            } else if (type.equals("agreeFriendRequest")) {
                MessageManager.excutionAgreeFriendsRequest(reciveMsgBean.s_msgId, reciveMsgBean.body);
                FriendRequestNotice.onNotice(type, reciveMsgBean.body);
            } else if (type.equals("rejectFriendRequest")) {
                FriendRequestNotice.onNotice(type, reciveMsgBean.body);
            } else if (type.equals("friendVerify")) {
                Intent intent = new Intent("co.jaldalio.chatapp_broadcast_system_message_type");
                intent.putExtra("msgId", reciveMsgBean.s_msgId);
                intent.putExtra("systemType", SystemType.getSystemType(type));
                intent.putExtra("recallJson", reciveMsgBean.body);
                LocalBroadcastManager.getInstance(MyApplication.getInstance())
                        .sendBroadcast(intent);
            } else if (type.equals("orderStatusUpdate")) {
                String orderId = jsonObject.getString("orderId");
                if (!TextUtils.isEmpty(orderId)) {
                    Intent intent = new Intent("co.jaldalio.chatappotc_order_detail_status_changes");
                    intent.putExtra("orderId", orderId);
                    LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                }
            } else if (type.equals("CallRefused")) {
                Gson gson = new Gson();
                CallSystemModel callSystemModel = gson.fromJson(reciveMsgBean.body, CallSystemModel.class);
                // A refusal in a personal call raises the personal refused event. In a group call
                // the member-removed event is sent only while a call channel is active locally.
                if (callSystemModel.sessionType == NEW_CALL_SESSION_TYPE_PERSONAL) {
                    MessageManager.sendMemberPersonalRefusedEvent(callSystemModel);
                } else if (!TextUtils.isEmpty(MyApplication.getInstance().mEngineConfig.channelName)) {
                    Log.d("voiceChat", "group, 对方拒绝");
                    MessageManager.sendMemberRemovedEvent(callSystemModel);
                }
            } else if (type.equals("CallCancelled")) {
                Gson gson = new Gson();
                CallSystemModel callSystemModel = gson.fromJson(reciveMsgBean.body, CallSystemModel.class);
                // A personal cancel or timeout also clears the pending new-call data and
                // switch-call state on the engine config. A group cancel is only logged, while a
                // group timeout removes the member.
                if (callSystemModel.sessionType == NEW_CALL_SESSION_TYPE_PERSONAL) {
                    Log.d("voiceChat", "发起方取消");
                    MessageManager.calledCancelled(callSystemModel);
                    MyApplication.getInstance().mEngineConfig.newCallData = null;
                    MyApplication.getInstance().mEngineConfig.swithcall = null;
                } else {
                    Log.d("voiceChat", "group, 收到群聊取消");
                }
            } else if (type.equals("CallTimeout")) {
                Gson gson = new Gson();
                CallSystemModel callSystemModel = gson.fromJson(reciveMsgBean.body, CallSystemModel.class);
                if (callSystemModel.sessionType == NEW_CALL_SESSION_TYPE_PERSONAL) {
                    MessageManager.callTimeOut(callSystemModel);
                    MyApplication.getInstance().mEngineConfig.newCallData = null;
                    MyApplication.getInstance().mEngineConfig.swithcall = null;
                } else {
                    Log.d("voiceChat", "group, 超时");
                    MessageManager.sendMemberRemovedEvent(callSystemModel);
                }
            } else if (type.equals("MessagePinChanged")) {
                Gson gson = new Gson();
                PinOperation pinOperation = gson.fromJson(reciveMsgBean.body, PinOperation.class);
                // A body that parses to null is ignored.
                if (null != pinOperation) {
                    MessageManager.messagePinChanged(pinOperation, pinOperation.chatType, pinOperation.conversationId);
                }

            } else if (type.equals("GroupCallStart")) {
                Log.d("splash", "群聊语音  开始");
                Gson gson = new Gson();
                GroupCallStartModel groupCallStartModel = gson.fromJson(reciveMsgBean.body, GroupCallStartModel.class);
                MessageManager.groupCallStartLogic(reciveMsgBean.s_msgId, groupCallStartModel, reciveMsgBean.body);
            } else if (type.equals("GroupCallEnd")) {
                String groupId = jsonObject.getString("groupId");
                String channelName = jsonObject.getString("channelName");
                Log.d("voiceChat", "group, 收到 socket groupEndCall");
                MessageManager.groupCallEndBrocast(reciveMsgBean.s_msgId, channelName, groupId);
            } else if (type.equals("GroupCallNewMembers")) {
                Gson gson = new Gson();
                GroupCallNewMemberModel newModel = gson.fromJson(reciveMsgBean.body, GroupCallNewMemberModel.class);
                MessageManager.groupCallNewMember(newModel);
            } else if (type.equals("MomentLikeNotify")) {
                Gson gson = new Gson();
                MomentNotifyBean momentNotifyBean = gson.fromJson(reciveMsgBean.body, MomentNotifyBean.class);
                MessageManager.momentNotify(momentNotifyBean);
            } else if (type.equals("MomentCommentNotify")) {
                Log.d("splash", "body = " + reciveMsgBean.body);
                Gson gson = new Gson();
                MomentNotifyBean momentNotifyBean = gson.fromJson(reciveMsgBean.body, MomentNotifyBean.class);
                MessageManager.momentNotify(momentNotifyBean);
            } else if (type.equals("MomentCommentReplyNotify")) {
                Gson gson = new Gson();
                MomentNotifyBean momentNotifyBean = gson.fromJson(reciveMsgBean.body, MomentNotifyBean.class);
                MessageManager.momentNotify(momentNotifyBean);
            } else if (type.equals("MomentDelCommentNotify")) {
                Gson gson = new Gson();
                MomentNotifyBean momentNotifyBean = gson.fromJson(reciveMsgBean.body, MomentNotifyBean.class);
                MessageManager.momentNotify(momentNotifyBean);
            } else if (type.equals("emojiReplyChange")) {

            } else if (type.equals("newMemberViewHistoryChange")) {

            } else if (type.equals("notAllowMemberAutoDelMsgChange")) {

            } else if (type.equals("notSaveMsgChange")) {
                MessageManager.excutionGroupNotSaveMessage(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("openStatusChange")) {
                MessageManager.excutionGroupOpenStatus(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("notAllowMemberAddEachOtherChange")) {
                MessageManager.excutionGroupAddEachOther(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("msgSwitchChange")) {
                MessageManager.excutionGroupSendMessage(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("WebLogout")) {
                MessageManager.sendWebLogout();
            } else if (type.equals("redPacketPersonReceive") || type.equals("redPacketGroupReceive")) {
                MessageManager.redPacketReceivedByOther(reciveMsgBean.s_msgId, reciveMsgBean.body, type.equals("redPacketGroupReceive"));
            } else if (type.equals("WalletNotify")) {
                MessageManager.walletNotify(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("TradeStatusChanged")) {
                MessageManager.walletStatusUpdate(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("msgBeenEdited")) {
                MessageManager.editMessage(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("emojiReaction")) {
                MessageManager.replyEmojiMessage(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("redPacketSeen")) {
                RedPacketNotice.markSeen(reciveMsgBean.body);
            } else if (type.equals("AssetBalance")) {
                MessageManager.updateChatMessageStartBalance(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("NoFreeChatCount")) {
                MessageManager.insertNoFreeChatCount(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("P2POrderChanged")) {
                MessageManager.handleP2pOrderChanged(reciveMsgBean.s_msgId, reciveMsgBean.body);
            } else if (type.equals("MeetingEnded")) {
                MessageManager.meetingEnd(reciveMsgBean.body);
            } else if (type.equals("MeetingHostChanged")) {
                MessageManager.hostChanged(reciveMsgBean.body);
            } else if (type.equals("MeetingCoHostSetting")) {
                MessageManager.coHostChanged(reciveMsgBean.body);
            } else if (type.equals("MeetingMuteSetting")) {
                MessageManager.meetingMuteSetting(reciveMsgBean.body);
            } else if (type.equals("MeetingBanVideoSetting")) {
                MessageManager.meetingBanVideoSetting(reciveMsgBean.body);
            } else if(type.equals("MeetingMemberRemoved")){
                MessageManager.meetingMemberRemoved(reciveMsgBean.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both success and caught exceptions, so a notice time set for this notice does
        // not leak into the next message.
        MessageManager.setNoticeTime(0);
    }

    /**
     * Converts obj through Crypto.formatMsg into a flat JSONObject, one property per map entry. If
     * a put fails, the remaining entries are skipped and the partly filled object is returned.
     */
    private JSONObject buildJsonObj(Object obj) {
        Map<String, Object> params = Crypto.formatMsg(obj.getClass(), obj);
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                jsonObject.put(param.getKey(), param.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Only one listener is kept; setting a new one replaces it. unregister clears it.
     */
    public void setOnSoctStatusListener(OnSockettStatusListener listener) {
        onSoctStatusListener = listener;
    }

    /**
     * onConnect fires on each connect event and when requestConnect finds the socket already
     * connected. onDisConnect fires on disconnects that do not belong to an ending session.
     * onConnectError fires only for connect errors that neither end the session nor report an
     * invalid connection, and only while no session end is in progress.
     */
    public interface OnSockettStatusListener {
        void onConnect();

        void onDisConnect();

        void onConnectError();
    }
}
