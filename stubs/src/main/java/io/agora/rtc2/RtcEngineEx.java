// Stand-in for the Agora RTC SDK's io.agora.rtc2.RtcEngineEx (see RtcEngine): extra connections, only the members this app calls.
package io.agora.rtc2;

import android.media.projection.MediaProjection;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Each extra connection (e.g. the screen share) keeps its own options, mutes and handlers. */
public class RtcEngineEx extends RtcEngine {

    private static final class Connection {
        final ChannelMediaOptions options = new ChannelMediaOptions();
        final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
        boolean remoteAudioMuted;
        boolean remoteVideoMuted;
    }

    private final Map<RtcConnection, Connection> connections = new ConcurrentHashMap<>();
    private MediaProjection mediaProjection;

    RtcEngineEx(RtcEngineConfig config) {
        super(config);
    }

    /**
     * The token is ignored here, as in joinChannel, while the SDK validates it.
     */
    public int joinChannelEx(String token, RtcConnection connection, ChannelMediaOptions options,
                             IRtcEngineEventHandler eventHandler) {
        if (connection == null || connection.channelId == null || connection.channelId.isEmpty()) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        if (connection.localUid == 0) {
            connection.localUid = newUid();
        }
        RtcConnection key = new RtcConnection(connection.channelId, connection.localUid);
        if (connections.containsKey(key)) {
            return Constants.ERR_JOIN_CHANNEL_REJECTED;
        }
        Connection c = new Connection();
        apply(c.options, options);
        if (eventHandler != null) {
            c.handlers.add(eventHandler);
        }
        connections.put(key, c);
        post(c.handlers, h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTING,
                Constants.CONNECTION_CHANGED_CONNECTING));
        post(c.handlers, h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED,
                Constants.CONNECTION_CHANGED_JOIN_SUCCESS));
        // Elapsed is always 0 here; the SDK reports the time from the join call to this event.
        post(c.handlers, h -> h.onJoinChannelSuccess(key.channelId, key.localUid, 0));
        return Constants.ERR_OK;
    }

    public int leaveChannelEx(RtcConnection connection) {
        Connection c = connection == null ? null : connections.remove(connection);
        if (c != null) {
            List<IRtcEngineEventHandler> targets = Collections.unmodifiableList(c.handlers);
            post(targets, h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED,
                    Constants.CONNECTION_CHANGED_LEAVE_CHANNEL));
        }
        return Constants.ERR_OK;
    }

    public int updateChannelMediaOptionsEx(ChannelMediaOptions options, RtcConnection connection) {
        Connection c = connection == null ? null : connections.get(connection);
        if (c == null || options == null) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        apply(c.options, options);
        return Constants.ERR_OK;
    }

    public int muteAllRemoteAudioStreamsEx(boolean muted, RtcConnection connection) {
        Connection c = connection == null ? null : connections.get(connection);
        if (c == null) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        // Only the flag is recorded because no remote streams exist. The SDK stops receiving that
        // connection's remote audio.
        c.remoteAudioMuted = muted;
        return Constants.ERR_OK;
    }

    public int muteAllRemoteVideoStreamsEx(boolean muted, RtcConnection connection) {
        Connection c = connection == null ? null : connections.get(connection);
        if (c == null) {
            return Constants.ERR_INVALID_ARGUMENT;
        }
        c.remoteVideoMuted = muted;
        return Constants.ERR_OK;
    }

    public int removeHandlerEx(IRtcEngineEventHandler eventHandler, RtcConnection connection) {
        Connection c = connection == null ? null : connections.get(connection);
        if (c != null) {
            c.handlers.remove(eventHandler);
        }
        return Constants.ERR_OK;
    }

    /** The projection the app got from the user for screen capture. */
    public int setExternalMediaProjection(MediaProjection projection) {
        // The projection is only stored and never read. The SDK captures the screen through it
        // once screen capture starts.
        mediaProjection = projection;
        return Constants.ERR_OK;
    }

    @Override
    protected synchronized void leaveQuietly() {
        super.leaveQuietly();
        connections.clear();
    }
}
