// Stands in for the app's backend: the socket.io message server (handshake, 1:1 and group relay, offline store, read/edit/recall/delete notices, kickout, call and meeting commands, P2P trade chats).
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;

import com.corundumstudio.socketio.AckCallback;
import com.corundumstudio.socketio.AckMode;
import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Messages wait in the receiver's queue until the receiver acks them (realtime_msg ack or offline_msg_ack), so a
 * message that reached no socket comes with the next offline_msg pull. Bodies stay as the sender encrypted them;
 * only the AES key in p is opened with the server key and sealed again to the receiver's handshake key.
 */
final class Chat {

    private static final String[] EVENTS = {"send_msg", "offline_msg", "offline_msg_ack", "msg_read", "edit_msg",
            "recall_msg", "delete_msg", "emoji_reaction", "enter_chat", "cs_broadcast_msg", "update_broadcast_version", "CallService", "meeting",
            "otc_get_msg"};

    private static final class Msg {
        final Map<String, Object> fields;
        /** The message's AES key in clear, or null when p could not be opened (then p goes on as sent). */
        final String key;

        Msg(Map<String, Object> fields, String key) {
            this.fields = fields;
            this.key = key;
        }
    }

    private final StubServer srv;
    private final SocketIOServer io;
    final String url;
    private final Map<String, SocketIOClient> online = new HashMap<>();
    private final Map<String, List<Msg>> queues = new HashMap<>();
    /** Set by Groups.register: the groups a c_type 101 message goes to. */
    Groups groups;
    /** Set by Calls.register: the CallService commands. */
    Calls calls;
    /** Set by Meetings.register: the meeting commands. */
    Meetings meetings;
    /** Set by P2p.register: the trade chats (c_type 130). */
    P2p p2p;
    /** Set by Notices.register: broadcasts and their reads. */
    Notices notices;
    /** Set by Bots.register: the AI bots' stand-in (c_type 120). */
    Bots bots;
    /** Every relayed message's fields by s_msgId, kept after delivery (message pins look them up). */
    final Map<String, Map<String, Object>> relayed = new HashMap<>();

    Chat(StubServer srv, String host) {
        this.srv = srv;
        Configuration c = new Configuration();
        c.setHostname(host);
        c.setPort(0);
        c.setContext("/message");
        c.setAckMode(AckMode.MANUAL);
        c.setAllowCustomRequests(true);
        io = new SocketIOServer(c);
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.replace(WRONG_URL_HANDLER, "rest", new Rest());
            }
        });
        io.addConnectListener(this::connected);
        io.addDisconnectListener(client -> {
            synchronized (srv.store) {
                String uid = client.get("uid");
                if (uid != null && same(online.get(uid), client)) {
                    online.remove(uid);
                }
            }
        });
        for (String event : EVENTS) {
            io.addEventListener(event, Object.class, (client, data, ack) -> onEvent(event, client, data, ack));
        }
        ChannelFuture bound = (ChannelFuture) io.startAsync();
        bound.syncUninterruptibly();
        url = "http://" + host + ":" + ((InetSocketAddress) bound.channel().localAddress()).getPort();
    }

    /** HTTP requests outside /message/ on this port: the app calls its message host for /sync/..., so they get the REST answers. */
    private final class Rest extends SimpleChannelInboundHandler<FullHttpRequest> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest req) throws Exception {
            QueryStringDecoder uri = new QueryStringDecoder(req.uri());
            Object[] out;
            try {
                out = srv.answer(req.method().name(), uri.path(), uri.rawQuery(), ByteBufUtil.getBytes(req.content()), req.headers()::get);
            } catch (Exception e) {
                e.printStackTrace();
                out = new Object[]{500, "text/plain", new byte[0]};
            }
            FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf((Integer) out[0]),
                    Unpooled.wrappedBuffer((byte[]) out[2]));
            res.headers().set(HttpHeaderNames.CONTENT_TYPE, out[1]).set(HttpHeaderNames.CONTENT_LENGTH, ((byte[]) out[2]).length);
            ctx.writeAndFlush(res);
        }
    }

    void stop() {
        io.stop();
    }

    /** The handshake must carry the uid and token of a live session; an "error" event names why not, as SocketManager reads it. */
    private void connected(SocketIOClient client) {
        HttpHeaders h = client.getHandshakeData().getHttpHeaders();
        String uid = h.get("uid"), token = h.get("token");
        synchronized (srv.store) {
            Store.User u = uid == null ? null : srv.store.users.get(uid);
            if (u == null || token == null || !uid.equals(srv.store.tokens.get(token))) {
                // Told on its first event: before the client's namespace CONNECT the message would be lost.
                client.set("reject", token != null && srv.store.kicked.contains(token) ? "UMI_KICK_OUT_ERROR" : "UMI_INVALID_TOKEN_ERROR");
                return;
            }
            if (h.get("pk") != null && !h.get("pk").isEmpty()) {
                u.pk = h.get("pk");
            }
            client.set("uid", uid);
            SocketIOClient old = online.put(uid, client);
            if (old != null && !same(old, client)) {
                old.disconnect();
            }
        }
    }

    /** Signed out or deleted: the socket no longer stands for the user (its events go unanswered) and is left for the app to close. */
    void forget(String uid) {
        online.remove(uid);
    }

    /** Tells the user's socket that a newer sign-in replaced it, then closes it. */
    void kick(String uid) {
        SocketIOClient client = online.remove(uid);
        if (client == null) {
            return;
        }
        client.sendEvent("kickout", new AckCallback<Object>(Object.class, 5) {
            @Override
            public void onSuccess(Object result) {
                client.disconnect();
            }

            @Override
            public void onTimeout() {
                client.disconnect();
            }
        }, map("reason", "kicked"));
    }

    boolean isOnline(String uid) {
        return online.containsKey(uid);
    }

    /** An event for the user's socket, if it is connected (not kept otherwise). */
    void push(String uid, String event, Object data) {
        SocketIOClient client = online.get(uid);
        if (client != null) {
            client.sendEvent(event, data);
        }
    }

    private void onEvent(String event, SocketIOClient client, Object data, AckRequest ack) {
        String reject = client.get("reject");
        if (reject != null) {
            client.sendEvent("error", reject);
            client.disconnect();
            return;
        }
        Object reply;
        synchronized (srv.store) {
            String uid = client.get("uid");
            Store.User me = uid == null ? null : srv.store.users.get(uid);
            if (me == null || !same(online.get(uid), client)) {
                return;
            }
            switch (event) {
                case "send_msg":
                    reply = send(me, object(data));
                    break;
                case "offline_msg":
                    List<Object> list = new ArrayList<>();
                    for (Msg m : queues.getOrDefault(me.id, new ArrayList<>())) {
                        list.add(delivery(me, m));
                    }
                    reply = map("msg", list);
                    break;
                case "offline_msg_ack":
                    List<String> ids = Arrays.asList(String.valueOf(data).split(","));
                    queues.getOrDefault(me.id, new ArrayList<>()).removeIf(m -> ids.contains(String.valueOf(m.fields.get("s_msgId"))));
                    reply = 1;
                    break;
                case "msg_read":
                    reply = read(me, object(data));
                    break;
                case "edit_msg":
                    reply = notice(me, object(data), "msgBeenEdited");
                    break;
                case "recall_msg":
                    reply = notice(me, object(data), "recallMsg");
                    break;
                case "delete_msg":
                    reply = notice(me, object(data), "deleteMsg");
                    break;
                case "emoji_reaction":
                    reply = notice(me, object(data), "emojiReaction");
                    break;
                case "cs_broadcast_msg":
                    reply = notices == null ? new ArrayList<>() : notices.pending(me);
                    break;
                case "update_broadcast_version":
                    reply = notices == null ? 0 : notices.version(me, data);
                    break;
                case "CallService":
                    reply = calls == null ? map("status", 400) : calls.command(me, object(data));
                    break;
                case "meeting":
                    reply = meetings == null ? err(400, "no meetings here") : meetings.command(me, object(data));
                    break;
                case "otc_get_msg":
                    reply = p2p == null ? map("msg", new ArrayList<>()) : p2p.history(me, object(data));
                    break;
                default:
                    reply = StubServer.ok();
                    break;
            }
        }
        if (ack.isAckRequested()) {
            ack.sendAckData(reply);
        }
    }

    /** A 1:1 message (c_type 100) to r_uid: 505 when either side blocks the other, 506 when they are not friends. */
    private Object send(Store.User me, Map<String, Object> m) {
        if (number(m.get("c_type")) == 101) {
            return sendGroup(me, m);
        }
        if (number(m.get("c_type")) == 130 && p2p != null) {
            return p2p.relay(me, m, text(m.get("p")) == null ? null : StubServer.decrypt(text(m.get("p"))));
        }
        if (number(m.get("c_type")) == 120) {
            String key = text(m.get("p")) == null ? null : StubServer.decrypt(text(m.get("p")));
            return bots == null ? err(400, "no bots here") : bots.message(me, m, key);
        }
        String to = text(m.get("r_uid")) != null ? text(m.get("r_uid")) : text(m.get("con_id"));
        Store.User r = to == null ? null : srv.store.users.get(to);
        if (number(m.get("c_type")) != 100) {
            return err(400, "only one-to-one (c_type 100) and group (101) chats are served here");
        }
        if (r == null || r == me) {
            return err(404, "no such user");
        }
        if (Store.blocks(me, r.id) || Store.blocks(r, me.id)) {
            return err(505, "blocked");
        }
        // receiveStranger is the privacy screen's "not receive stranger" switch: 1 (on) keeps strangers out.
        if (!(Store.isFriend(me, r.id) && Store.isFriend(r, me.id)) && Store.setting(r, "receiveStranger") == 1) {
            return err(506, "not friends");
        }
        Map<String, Object> f = new LinkedHashMap<>(m);
        String key = text(m.get("p")) == null ? null : StubServer.decrypt(text(m.get("p")));
        Msg msg = enqueue(me, r.id, f, key);
        return map("code", 200, "msg", "success", "s_msgId", msg.fields.get("s_msgId"), "c_msgId", m.get("c_msgId"),
                "s_time", msg.fields.get("s_time"), "con_id", r.id, "r_uid", r.id, "m_type", m.get("m_type"), "c_type", 100);
    }

    /**
     * A group message (c_type 101) to the group con_id: one server id, a copy for every other member. 335 when the
     * group is gone, 403 when the sender is not in it or only its owner and admins may speak (msgSwitch 0).
     */
    private Object sendGroup(Store.User me, Map<String, Object> m) {
        String gid = text(m.get("con_id")) != null ? text(m.get("con_id")) : text(m.get("r_uid"));
        Groups.Group g = gid == null || groups == null ? null : groups.groups.get(gid);
        if (g == null) {
            return err(Groups.GROUP_GONE, "the group has been dissolved");
        }
        Integer role = g.roles.get(me.id);
        if (role == null || (g.msgSwitch == 0 && role == 3)) {
            return err(Groups.NOT_ALLOWED, role == null ? "you are not in this group" : "only the group's owner and admins may send");
        }
        String key = text(m.get("p")) == null ? null : StubServer.decrypt(text(m.get("p")));
        String id = UUID.randomUUID().toString();
        long time = System.currentTimeMillis();
        for (String to : g.roles.keySet()) {
            if (!to.equals(me.id)) {
                enqueue(me, to, group(new LinkedHashMap<>(m), g.id, id, time), key);
            }
        }
        return map("code", 200, "msg", "success", "s_msgId", id, "c_msgId", m.get("c_msgId"), "s_time", time,
                "con_id", g.id, "r_uid", g.id, "m_type", m.get("m_type"), "c_type", 101);
    }

    /** A system message (m_type 207) of a group from one member to another, its body sealed with a fresh AES key. */
    void groupSystem(Store.User from, String to, String groupId, Map<String, Object> body) {
        String key = StubServer.randomHex(8);
        try {
            Map<String, Object> f = map("c_msgId", UUID.randomUUID().toString(), "c_type", 101, "m_type", 207,
                    "body", StubServer.aes(true, StubServer.JSON.writeValueAsString(body), key));
            enqueue(from, to, group(f, groupId, UUID.randomUUID().toString(), System.currentTimeMillis()), key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A message the server writes for a user into a group (m_type given, body sealed with a fresh AES key), to every other member. */
    void groupMessage(Store.User from, Groups.Group g, int mType, Map<String, Object> body) {
        String key = StubServer.randomHex(8);
        String id = UUID.randomUUID().toString();
        long time = System.currentTimeMillis();
        try {
            String sealed = StubServer.aes(true, StubServer.JSON.writeValueAsString(body), key);
            for (String to : g.roles.keySet()) {
                if (!to.equals(from.id)) {
                    enqueue(from, to, group(map("c_msgId", id, "c_type", 101, "m_type", mType, "body", sealed), g.id, id, time), key);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A stored message's fields as one receiver gets them: p sealed to the receiver's key. */
    Map<String, Object> sealedFor(Store.User receiver, Map<String, Object> fields, String key) {
        return delivery(receiver, new Msg(fields, key));
    }

    /** Marks a message as the group's: enqueue keeps its id, time and con_id. */
    private static Map<String, Object> group(Map<String, Object> f, String groupId, String id, long time) {
        f.put("s_msgId", id);
        f.put("s_time", time);
        f.put("con_id", groupId);
        f.put("r_uid", groupId);
        return f;
    }

    /** sign_type 0 marks sign_msgId read, 1 everything up to sign_time; the sender gets msgBeenRead unless the reader hides receipts. */
    private Object read(Store.User me, Map<String, Object> m) {
        Store.User sender = srv.store.users.get(String.valueOf(m.get("target_uid")));
        if (sender == null) {
            return notices == null ? 0 : notices.read(me, m);
        }
        Sync sync = Sync.of(srv);
        if (sync != null) {
            sync.read(me.id, sender.id, m);
        }
        if (Store.setting(me, "haveReadStatus") != 0) {
            Map<String, Object> body = map("type", "msgBeenRead", "sign_type", m.get("sign_type"), "sign_uid", me.id);
            if (m.get("sign_msgId") != null) {
                body.put("sign_msgId", m.get("sign_msgId"));
            }
            if (m.get("sign_time") != null) {
                body.put("sign_time", m.get("sign_time"));
            }
            system(me, sender.id, body);
        }
        return 1;
    }

    /**
     * Edit, recall and delete: the peer gets a system message of that type carrying the fields the sender gave
     * (read from its encrypted body when it sent one), with msgId/msgid naming the message.
     */
    private Object notice(Store.User me, Map<String, Object> m, String type) {
        Map<String, Object> body = new LinkedHashMap<>(m);
        String key = text(m.get("p")) == null ? null : StubServer.decrypt(text(m.get("p")));
        if (key != null && text(m.get("body")) != null) {
            try {
                body.putAll(object(StubServer.aes(false, text(m.get("body")), key)));
            } catch (Exception e) {
                return err(400, "unreadable body");
            }
        }
        for (String k : new String[]{"p", "body", "v", "s_uid", "s_time", "s_info"}) {
            body.remove(k);
        }
        String to = text(m.get("r_uid")) != null ? text(m.get("r_uid")) : text(m.get("target_uid")) != null ? text(m.get("target_uid")) : text(m.get("con_id"));
        Store.User r = to == null ? null : srv.store.users.get(to);
        if (r == null || r == me) {
            return err(404, "no such user");
        }
        Object id = body.get("msgId") != null ? body.get("msgId") : body.get("msgid") != null ? body.get("msgid") : body.get("c_msgId");
        body.putIfAbsent("msgId", id);
        body.putIfAbsent("msgid", id);
        body.put("type", type);
        Msg msg = system(me, r.id, body);
        return map("code", 200, "msg", "success", "s_msgId", msg.fields.get("s_msgId"), "s_time", msg.fields.get("s_time"));
    }

    /** A system message (m_type 207) from one user to another, its body sealed with a fresh AES key. */
    Msg system(Store.User from, String to, Map<String, Object> body) {
        String key = StubServer.randomHex(8);
        try {
            Map<String, Object> f = map("c_msgId", UUID.randomUUID().toString(), "c_type", 100, "m_type", 207,
                    "body", StubServer.aes(true, StubServer.JSON.writeValueAsString(body), key));
            return enqueue(from, to, f, key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A message of this chat and message type from one user (or bot) to another, its body sealed with a fresh AES key. */
    void sendAs(Store.User from, String to, int cType, int mType, Map<String, Object> body) {
        String key = StubServer.randomHex(8);
        try {
            enqueue(from, to, map("c_msgId", UUID.randomUUID().toString(), "c_type", cType, "m_type", mType,
                    "body", StubServer.aes(true, StubServer.JSON.writeValueAsString(body), key)), key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stamps the message for its receiver, keeps it until acked and sends it at once when the receiver is online. */
    private Msg enqueue(Store.User from, String to, Map<String, Object> f, String key) {
        boolean group = number(f.get("c_type")) == 101;
        if (!group) {
            f.put("s_msgId", UUID.randomUUID().toString());
            f.put("s_time", System.currentTimeMillis());
            f.put("r_uid", to);
            f.put("con_id", from.id);
        }
        f.put("s_uid", from.id);
        f.put("v", 1);
        f.put("s_info", map("umiId", from.umiId, "nickName", from.nickName, "icon", from.icon));
        Msg msg = new Msg(f, key);
        relayed.put((String) f.get("s_msgId"), f);
        queues.computeIfAbsent(to, k -> new ArrayList<>()).add(msg);
        SocketIOClient client = online.get(to);
        Store.User r = srv.store.users.get(to);
        if (client != null && r != null) {
            client.sendEvent("realtime_msg", new AckCallback<Object>(Object.class) {
                @Override
                public void onSuccess(Object result) {
                    synchronized (srv.store) {
                        queues.getOrDefault(to, new ArrayList<>()).remove(msg);
                    }
                }
            }, delivery(r, msg));
        }
        return msg;
    }

    /** The message as its receiver gets it: p sealed to the receiver's key. */
    private Map<String, Object> delivery(Store.User receiver, Msg m) {
        Map<String, Object> out = new LinkedHashMap<>(m.fields);
        if (m.key != null && receiver.pk != null) {
            try {
                out.put("p", StubServer.encryptTo(m.key, receiver.pk));
            } catch (Exception e) {
                System.out.println("[stub-server] cannot use the public key of " + receiver.id + ": " + e);
            }
        }
        return out;
    }

    /** Event data as a map: the app sends JSON objects, or their text. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> object(Object data) {
        try {
            Object o = data instanceof String ? StubServer.JSON.readValue((String) data, Object.class) : data;
            return o instanceof Map ? new LinkedHashMap<>((Map<String, Object>) o) : new LinkedHashMap<>();
        } catch (Exception e) {
            return new LinkedHashMap<>();
        }
    }

    private static boolean same(SocketIOClient a, SocketIOClient b) {
        return a != null && b != null && a.getSessionId().equals(b.getSessionId());
    }

    private static String text(Object o) {
        return o == null || String.valueOf(o).trim().isEmpty() ? null : String.valueOf(o).trim();
    }

    private static int number(Object o) {
        try {
            return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A 1:1 message of the given m_type that the server makes on behalf of a user (e.g. a wallet transfer, 500), its body sealed with a fresh AES key. */
    Map<String, Object> message(Store.User from, String to, int mType, Map<String, Object> body) {
        String key = StubServer.randomHex(8);
        try {
            Map<String, Object> f = map("c_msgId", UUID.randomUUID().toString(), "c_type", 100, "m_type", mType,
                    "body", StubServer.aes(true, StubServer.JSON.writeValueAsString(body), key));
            return enqueue(from, to, f, key).fields;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
