// Stands in for the app's backend: one-to-one call signalling over the message socket (CallService commands, CallClient events, call system messages).
package stubserver;

import static stubserver.StubServer.map;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A call rings from CreateChannel until the callee answers (CallHandle 11), refuses (12) or is busy (50), the caller
 * cancels (10) or it times out; either side's EndCall ends it. Replies carry "status" as the app reads it: 20 done,
 * 50 busy, 51 callee not online, 52 not friends, 53 blocked, 56 handled already, 57 no such call.
 */
final class Calls {

    static final int OK = 20, BUSY = 50, OFFLINE = 51, NOT_FRIENDS = 52, BLOCKED = 53, HANDLED = 56, NO_CALL = 57;
    /** sessionType of a one-to-one call; callType 10 voice, 11 video. */
    static final int PERSONAL = 10;
    static final long RING_SECONDS = 60;

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-call-timeout");
        t.setDaemon(true);
        return t;
    });
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class Call {
        final String channel = "c" + UUID.randomUUID().toString().replace("-", "");
        final Store.User caller;
        final Store.User callee;
        int callType;
        boolean answered;
        final Map<String, Integer> agoraUids = new LinkedHashMap<>();
        final Map<String, String> tokens = new HashMap<>();

        Call(Store.User caller, Store.User callee, int callType) {
            this.caller = caller;
            this.callee = callee;
            this.callType = callType;
            for (Store.User u : new Store.User[]{caller, callee}) {
                agoraUids.put(u.id, RANDOM.nextInt(Integer.MAX_VALUE - 1) + 1);
                tokens.put(u.id, StubServer.randomHex(16));
            }
        }

        Store.User other(Store.User me) {
            return me == caller ? callee : caller;
        }
    }

    private final StubServer srv;
    /** Live calls by channel name. */
    final Map<String, Call> calls = new HashMap<>();
    /** The group calls: CreateGroupChannel, AddMembers and the commands naming one of their channels go there. */
    final GroupCalls groups;

    private Calls(StubServer srv) {
        this.srv = srv;
        this.groups = new GroupCalls(srv);
    }

    static void register(StubServer s) {
        s.chat.calls = new Calls(s);
        GroupCalls.register(s, s.chat.calls.groups);
    }

    /** One CallService command {cmd, data} from a signed-in user; the ack's {status, data}. Called under the store's lock. */
    Map<String, Object> command(Store.User me, Map<String, Object> command) {
        Object d = command.get("data");
        @SuppressWarnings("unchecked")
        Map<String, Object> data = d instanceof Map ? (Map<String, Object>) d : new HashMap<>();
        String cmd = String.valueOf(command.get("cmd"));
        if ("CreateChannel".equals(cmd)) {
            return create(me, String.valueOf(data.get("callee")), number(data.get("callType")));
        }
        if ("CreateGroupChannel".equals(cmd) || "AddMembers".equals(cmd) || groups.owns(String.valueOf(data.get("channelName")))) {
            return groups.command(me, cmd, data);
        }
        Call call = calls.get(String.valueOf(data.get("channelName")));
        if (call == null || (call.caller != me && call.callee != me)) {
            return map("status", NO_CALL);
        }
        switch (cmd) {
            case "JoinChannel":
                return map("status", OK, "data", map("channelName", call.channel));
            case "CallHandle":
                return handle(me, call, number(data.get("action")));
            case "EndCall":
                calls.remove(call.channel);
                srv.chat.push(call.other(me).id, "CallClient", map("cmd", "EndCall",
                        "data", map("channelName", call.channel, "uid", me.id, "sessionType", PERSONAL, "callType", call.callType)));
                return map("status", OK);
            default:
                return map("status", 400, "msg", "unknown command " + cmd);
        }
    }

    private Map<String, Object> create(Store.User me, String calleeId, int callType) {
        Store.User callee = srv.store.users.get(calleeId);
        if (callee == null || callee == me || !Store.isFriend(me, callee.id) || !Store.isFriend(callee, me.id)) {
            return map("status", NOT_FRIENDS);
        }
        if (Store.blocks(me, callee.id) || Store.blocks(callee, me.id)) {
            return map("status", BLOCKED);
        }
        if (inPersonalCall(me) || inPersonalCall(callee) || groups.inCall(me) || groups.inCall(callee)) {
            return map("status", BUSY);
        }
        if (!srv.chat.isOnline(callee.id)) {
            return map("status", OFFLINE);
        }
        Call call = new Call(me, callee, callType == 11 ? 11 : 10);
        calls.put(call.channel, call);
        srv.chat.push(callee.id, "CallClient", map("cmd", "NewCall", "data", map("callType", call.callType,
                "sessionType", PERSONAL, "agoraUid", call.agoraUids.get(callee.id),
                "callerInfo", map("uid", me.id, "nickname", me.nickName, "avatar", me.icon),
                "channelInfo", map("channelName", call.channel, "token", call.tokens.get(callee.id)))));
        TIMER.schedule(() -> timeout(call), RING_SECONDS, TimeUnit.SECONDS);
        return map("status", OK, "data", channel(call, me));
    }

    /** 11 answer (the callee, or the caller confirming a connected call), 12 refuse or 50 busy (callee), 10 cancel and 14 switch to voice (caller). */
    private Map<String, Object> handle(Store.User me, Call call, int action) {
        switch (action) {
            case 11:
                if (me == call.callee && !call.answered) {
                    call.answered = true;
                    return map("status", OK, "data", channel(call, me));
                }
                return call.answered && me == call.caller ? map("status", OK, "data", channel(call, me)) : map("status", HANDLED);
            case 12:
            case 50:
            case 10:
                if (call.answered || (action == 10) != (me == call.caller)) {
                    return map("status", HANDLED);
                }
                calls.remove(call.channel);
                notice(me, call, action == 10 ? "CallCancelled" : "CallRefused");
                return map("status", OK);
            case 14:
                if (me != call.caller) {
                    return map("status", HANDLED);
                }
                call.callType = 10;
                srv.chat.push(call.callee.id, "CallClient", map("cmd", "SwitchCall", "channelName", call.channel,
                        "callerId", call.caller.id, "callType", 10, "sessionType", PERSONAL));
                return map("status", OK);
            default:
                return map("status", 400, "msg", "unknown action " + action);
        }
    }

    /** Still ringing after RING_SECONDS: both sides get CallTimeout. */
    private void timeout(Call call) {
        synchronized (srv.store) {
            if (calls.get(call.channel) != call || call.answered) {
                return;
            }
            calls.remove(call.channel);
            notice(call.caller, call, "CallTimeout");
            notice(call.callee, call, "CallTimeout");
        }
    }

    /** A call system message from one side to the other; sessionId names the conversation as the receiver has it. */
    private void notice(Store.User from, Call call, String type) {
        srv.chat.system(from, call.other(from).id, map("type", type, "channelName", call.channel, "sessionId", from.id,
                "callerId", call.caller.id, "thisUid", from.id, "sessionType", PERSONAL, "callType", call.callType));
    }

    private static Map<String, Object> channel(Call call, Store.User me) {
        return map("channelName", call.channel, "token", call.tokens.get(me.id), "agoraUid", call.agoraUids.get(me.id),
                "uidMap", new LinkedHashMap<>(call.agoraUids));
    }

    boolean inPersonalCall(Store.User u) {
        for (Call c : calls.values()) {
            if (c.caller == u || c.callee == u) {
                return true;
            }
        }
        return false;
    }

    static int number(Object o) {
        try {
            return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
