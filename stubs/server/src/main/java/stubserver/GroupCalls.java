// Stands in for the app's backend: group call signalling (CallService CreateGroupChannel, AddMembers, JoinChannel, CallHandle, EndCall; GroupCallStart/NewMembers/End notices; call/groupState).
package stubserver;

import static stubserver.StubServer.map;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One call a group at a time. Every member of the group gets an agora uid when the call starts, so the uidMap the
 * caller and each answer carry names whoever joins later. A member is invited (rings), joined or out; the call ends
 * when at most one member is left in it, and every member of the group is told (GroupCallEnd). Replies carry
 * "status": 20 done, 40 the group has a call already, 50 the call would pass nine people, 52 not in the group,
 * 56 handled already, 57 no such call; JoinChannel answers each member's state (30 busy in another call).
 */
final class GroupCalls {

    /** sessionType of a group call in NewCall and the call notices. */
    static final int GROUP = 11;
    static final int MOST = 9;
    private static final int INVITED = 0, JOINED = 1, OUT = 2;
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class Call {
        final String channel = "g" + UUID.randomUUID().toString().replace("-", "");
        final String groupId;
        final Store.User caller;
        /** userId -> INVITED, JOINED or OUT, in the order they came in. */
        final Map<String, Integer> state = new LinkedHashMap<>();
        final Map<String, Integer> agoraUids = new LinkedHashMap<>();
        final Map<String, String> tokens = new HashMap<>();

        Call(String groupId, Store.User caller) {
            this.groupId = groupId;
            this.caller = caller;
        }

        int count(int s) {
            int n = 0;
            for (int v : state.values()) {
                n += v == s ? 1 : 0;
            }
            return n;
        }
    }

    private final StubServer srv;
    /** Live group calls by channel name. */
    final Map<String, Call> calls = new HashMap<>();

    GroupCalls(StubServer srv) {
        this.srv = srv;
    }

    static void register(StubServer s, GroupCalls g) {
        s.on("/api/call/groupState", false, r -> g.state(r.user, r.s("group_id")));
    }

    boolean owns(String channel) {
        return calls.containsKey(channel);
    }

    boolean inCall(Store.User u) {
        for (Call c : calls.values()) {
            Integer s = c.state.get(u.id);
            if (s != null && s != OUT) {
                return true;
            }
        }
        return false;
    }

    /** A group call command from a signed-in user; called under the store's lock. */
    Map<String, Object> command(Store.User me, String cmd, Map<String, Object> data) {
        if ("CreateGroupChannel".equals(cmd)) {
            return create(me, String.valueOf(data.get("groupId")), data.get("callees"));
        }
        Call call = calls.get(String.valueOf(data.get("channelName")));
        if (call == null) {
            return map("status", Calls.NO_CALL);
        }
        switch (cmd) {
            case "JoinChannel":
                if (call.state.get(me.id) == null || call.state.get(me.id) == OUT) {
                    return map("status", Calls.NO_CALL);
                }
                call.state.put(me.id, JOINED);
                Map<String, Object> states = new LinkedHashMap<>();
                for (String id : call.state.keySet()) {
                    Store.User u = srv.store.users.get(id);
                    states.put(id, !id.equals(me.id) && u != null && busyElsewhere(u, call) ? 30 : Calls.OK);
                }
                return states;
            case "AddMembers":
                return add(me, call, data.get("newCallees"));
            case "CallHandle":
                return handle(me, call, Calls.number(data.get("action")));
            case "EndCall":
                Integer s = call.state.get(me.id);
                if (s == null || s == OUT) {
                    return map("status", Calls.HANDLED);
                }
                call.state.put(me.id, OUT);
                if (call.count(JOINED) <= 1) {
                    end(me, call);
                }
                return map("status", Calls.OK);
            default:
                return map("status", 400, "msg", "unknown command " + cmd);
        }
    }

    private Map<String, Object> create(Store.User me, String groupId, Object callees) {
        Groups.Group g = srv.chat.groups == null ? null : srv.chat.groups.groups.get(groupId);
        if (g == null || !g.roles.containsKey(me.id)) {
            return map("status", Calls.NOT_FRIENDS);
        }
        for (Call c : calls.values()) {
            if (c.groupId.equals(groupId)) {
                return map("status", 40);
            }
        }
        if (inCall(me)) {
            return map("status", Calls.BUSY);
        }
        List<String> invited = members(g, callees, me);
        if (invited.isEmpty()) {
            return map("status", Calls.NOT_FRIENDS);
        }
        if (invited.size() + 1 > MOST) {
            return map("status", Calls.BUSY);
        }
        Call call = new Call(groupId, me);
        for (String id : g.roles.keySet()) {
            seat(call, id);
        }
        call.state.put(me.id, JOINED);
        for (String id : invited) {
            call.state.put(id, INVITED);
        }
        calls.put(call.channel, call);
        for (String id : invited) {
            ring(call, id, invited);
        }
        for (String id : g.roles.keySet()) {
            if (!id.equals(me.id)) {
                srv.chat.groupSystem(me, id, groupId, map("type", "GroupCallStart", "groupId", groupId,
                        "channelInfo", map("channelName", call.channel, "token", call.tokens.get(id)),
                        "callerInfo", person(me), "callees", people(invited)));
            }
        }
        return map("status", Calls.OK, "data", channel(call, me));
    }

    /** Group members among the given ids, not the caller, each once. */
    private List<String> members(Groups.Group g, Object ids, Store.User me) {
        List<String> out = new ArrayList<>();
        if (ids instanceof List) {
            for (Object o : (List<?>) ids) {
                String id = String.valueOf(o).trim();
                if (g.roles.containsKey(id) && !id.equals(me.id) && !out.contains(id)) {
                    out.add(id);
                }
            }
        }
        return out;
    }

    private Map<String, Object> add(Store.User me, Call call, Object ids) {
        if (call.state.get(me.id) == null || call.state.get(me.id) == OUT) {
            return map("status", 53);
        }
        Groups.Group g = srv.chat.groups.groups.get(call.groupId);
        Map<String, Object> callState = new LinkedHashMap<>();
        List<String> added = new ArrayList<>();
        int inCall = call.count(JOINED) + call.count(INVITED);
        if (ids instanceof List) {
            for (Object o : (List<?>) ids) {
                String id = String.valueOf(o).trim();
                Store.User u = srv.store.users.get(id);
                Integer s = call.state.get(id);
                if (g == null || !g.roles.containsKey(id) || u == null) {
                    callState.put(id, Calls.NOT_FRIENDS);
                } else if (s != null && s != OUT) {
                    callState.put(id, 51);
                } else if (inCall(u)) {
                    callState.put(id, 30);
                } else if (inCall + added.size() >= MOST) {
                    return map("status", Calls.BUSY);
                } else {
                    added.add(id);
                    callState.put(id, Calls.OK);
                }
            }
        }
        for (String id : added) {
            seat(call, id);
            call.state.put(id, INVITED);
        }
        for (String id : added) {
            ring(call, id, new ArrayList<>(call.state.keySet()));
        }
        if (!added.isEmpty() && g != null) {
            for (String id : g.roles.keySet()) {
                if (!id.equals(me.id)) {
                    srv.chat.groupSystem(me, id, call.groupId, map("type", "GroupCallNewMembers", "groupId", call.groupId,
                            "channelName", call.channel, "callerInfo", person(me), "newMembers", people(added)));
                }
            }
        }
        return map("status", Calls.OK, "data", map("callState", callState));
    }

    /** 11 answer and 12 refuse (or 50 busy) for an invited member, 10 the caller's cancel, 13 a group member joining the running call. */
    private Map<String, Object> handle(Store.User me, Call call, int action) {
        Integer s = call.state.get(me.id);
        switch (action) {
            case 11:
                if (s == null || s != INVITED) {
                    return map("status", Calls.HANDLED);
                }
                call.state.put(me.id, JOINED);
                return map("status", Calls.OK, "data", channel(call, me));
            case 13:
                Groups.Group g = srv.chat.groups.groups.get(call.groupId);
                if (g == null || !g.roles.containsKey(me.id)) {
                    return map("status", Calls.NOT_FRIENDS);
                }
                if (s != null && s == JOINED) {
                    return map("status", Calls.HANDLED);
                }
                if (s == null && call.count(JOINED) + call.count(INVITED) >= MOST) {
                    return map("status", Calls.BUSY);
                }
                seat(call, me.id);
                call.state.put(me.id, JOINED);
                return map("status", Calls.OK, "data", channel(call, me));
            case 12:
            case 50:
                if (s == null || s != INVITED) {
                    return map("status", Calls.HANDLED);
                }
                call.state.put(me.id, OUT);
                for (Map.Entry<String, Integer> e : call.state.entrySet()) {
                    if (e.getValue() == JOINED) {
                        srv.chat.system(me, e.getKey(), map("type", "CallRefused", "channelName", call.channel,
                                "sessionId", call.groupId, "callerId", call.caller.id, "thisUid", me.id, "sessionType", GROUP, "callType", 11));
                    }
                }
                if (call.count(INVITED) == 0 && call.count(JOINED) <= 1) {
                    end(me, call);
                }
                return map("status", Calls.OK);
            case 10:
                if (me != call.caller || call.count(JOINED) > 1) {
                    return map("status", Calls.HANDLED);
                }
                end(me, call);
                return map("status", Calls.OK);
            default:
                return map("status", 400, "msg", "unknown action " + action);
        }
    }

    /** The call is over: every member of the group is told. */
    private void end(Store.User by, Call call) {
        calls.remove(call.channel);
        Groups.Group g = srv.chat.groups.groups.get(call.groupId);
        for (String id : g == null ? call.state.keySet() : g.roles.keySet()) {
            srv.chat.groupSystem(by, id, call.groupId, map("type", "GroupCallEnd", "groupId", call.groupId, "channelName", call.channel));
        }
    }

    /** An agora uid and token for a member of the group (one who came into the group after the call started gets them now). */
    private static void seat(Call call, String id) {
        call.agoraUids.computeIfAbsent(id, k -> RANDOM.nextInt(Integer.MAX_VALUE - 1) + 1);
        call.tokens.computeIfAbsent(id, k -> StubServer.randomHex(16));
    }

    private void ring(Call call, String id, List<String> callees) {
        srv.chat.push(id, "CallClient", map("cmd", "NewCall", "data", map("groupId", call.groupId, "callType", 11,
                "sessionType", GROUP, "agoraUid", call.agoraUids.get(id), "callerInfo", person(call.caller),
                "channelInfo", map("channelName", call.channel, "token", call.tokens.get(id)), "callees", people(callees))));
    }

    /** call/groupState: whether the group has a call now, who is in it and what I would join with. */
    private Object state(Store.User me, String groupId) {
        Groups.Group g = groupId == null || srv.chat.groups == null ? null : srv.chat.groups.groups.get(groupId);
        if (g == null || !g.roles.containsKey(me.id)) {
            return StubServer.err(403, "not in this group");
        }
        for (Call c : calls.values()) {
            if (c.groupId.equals(groupId)) {
                List<Object> members = new ArrayList<>();
                for (Map.Entry<String, Integer> e : c.state.entrySet()) {
                    if (e.getValue() == JOINED) {
                        members.add(map("user_id", e.getKey(), "agora_uid", c.agoraUids.get(e.getKey()), "status", e.getValue()));
                    }
                }
                Integer mine = c.state.get(me.id);
                return StubServer.ok(map("group_id", groupId, "ongoing", true, "caller_id", c.caller.id, "call_type", 2,
                        "channel_name", c.channel, "token", c.tokens.get(me.id), "agora_uid", c.agoraUids.get(me.id),
                        "can_join", (mine == null || mine != JOINED) && c.count(JOINED) + c.count(INVITED) < MOST, "members", members));
            }
        }
        return StubServer.ok(map("group_id", groupId, "ongoing", false, "members", new ArrayList<>()));
    }

    private boolean busyElsewhere(Store.User u, Call call) {
        for (Call c : calls.values()) {
            Integer s = c.state.get(u.id);
            if (c != call && s != null && s != OUT) {
                return true;
            }
        }
        return srv.chat.calls.inPersonalCall(u);
    }

    private Map<String, Object> channel(Call call, Store.User me) {
        List<Object> members = new ArrayList<>();
        for (Map.Entry<String, Integer> e : call.state.entrySet()) {
            members.add(map("id", e.getKey(), "agoraUid", call.agoraUids.get(e.getKey()), "status", e.getValue() == JOINED ? 2 : 10));
        }
        return map("channelName", call.channel, "token", call.tokens.get(me.id), "agoraUid", call.agoraUids.get(me.id),
                "uidMap", new LinkedHashMap<>(call.agoraUids), "members", members);
    }

    private Map<String, Object> person(Store.User u) {
        return map("uid", u.id, "nickname", u.nickName, "avatar", u.icon);
    }

    private List<Object> people(List<String> ids) {
        List<Object> out = new ArrayList<>();
        for (String id : ids) {
            Store.User u = srv.store.users.get(id);
            if (u != null) {
                out.add(person(u));
            }
        }
        return out;
    }
}
