// Stands in for the app's backend: instant meetings over the message socket ("meeting" commands: create, join, members, leave, end).
package stubserver;

import static stubserver.StubServer.map;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A meeting has a 9-digit number, a 6-digit password and a host; members join with the number and either the
 * password or the meetingPwdToken their create/join answer gave them. Answers carry "code" as the app reads it:
 * 200 done, 403 not the host, 404 no such meeting, 405 wrong password, 406 meeting ended.
 */
final class Meetings {

    private static final SecureRandom RANDOM = new SecureRandom();

    static final class Meeting {
        String number;
        String name;
        String password;
        String pwdToken;
        final String channel = "m" + StubServer.randomHex(12);
        String hostId;
        boolean ended;
        /** Members by user id: their agora uid, in joining order. */
        final Map<String, Integer> members = new LinkedHashMap<>();
    }

    private final StubServer srv;
    final Map<String, Meeting> meetings = new HashMap<>();

    private Meetings(StubServer srv) {
        this.srv = srv;
    }

    static void register(StubServer s) {
        s.chat.meetings = new Meetings(s);
    }

    /** One meeting command {cmd, data} from a signed-in user; called under the store's lock. */
    Map<String, Object> command(Store.User me, Map<String, Object> command) {
        Object d = command.get("data");
        @SuppressWarnings("unchecked")
        Map<String, Object> data = d instanceof Map ? (Map<String, Object>) d : new HashMap<>();
        String cmd = String.valueOf(command.get("cmd"));
        if ("CreateMeeting".equals(cmd)) {
            Meeting m = new Meeting();
            do {
                m.number = String.valueOf(100_000_000 + RANDOM.nextInt(900_000_000));
            } while (meetings.containsKey(m.number));
            Object name = data.get("meetingName");
            m.name = name == null || String.valueOf(name).trim().isEmpty() ? me.nickName : String.valueOf(name).trim();
            m.password = String.valueOf(100_000 + RANDOM.nextInt(900_000));
            m.pwdToken = StubServer.randomHex(16);
            m.hostId = me.id;
            meetings.put(m.number, m);
            return join(me, m);
        }
        Meeting m = meetings.get(String.valueOf(data.get("meetingNumber")));
        if (m == null) {
            return StubServer.err(404, "no such meeting");
        }
        if (m.ended) {
            return StubServer.err(406, "the meeting has ended");
        }
        switch (cmd) {
            case "JoinMeeting":
                String pwd = String.valueOf(data.get("meetingPassword"));
                if (!m.members.containsKey(me.id) && !pwd.equals(m.password) && !pwd.equals(m.pwdToken)) {
                    return StubServer.err(405, "wrong password");
                }
                return join(me, m);
            case "FetchMembers":
                if (!m.members.containsKey(me.id)) {
                    return StubServer.err(403, "not in this meeting");
                }
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, Integer> e : m.members.entrySet()) {
                    Store.User u = srv.store.users.get(e.getKey());
                    boolean host = e.getKey().equals(m.hostId);
                    list.add(map("userid", e.getKey(), "agoraUid", e.getValue(), "nickName", u == null ? "" : u.nickName,
                            "icon", u == null ? "" : u.icon, "role", host ? 1 : 0, "isHost", host));
                }
                return StubServer.ok(map("members", list));
            case "LeaveMeeting":
                m.members.remove(me.id);
                return StubServer.ok();
            case "EndMeeting":
                if (!me.id.equals(m.hostId)) {
                    return StubServer.err(403, "only the host may end the meeting");
                }
                m.ended = true;
                long end = System.currentTimeMillis();
                for (String id : m.members.keySet()) {
                    if (!id.equals(me.id)) {
                        srv.chat.system(me, id, map("type", "MeetingEnded", "meetingNumber", m.number, "endTime", end));
                    }
                }
                m.members.clear();
                return StubServer.ok();
            default:
                return StubServer.err(400, "unknown command " + cmd);
        }
    }

    private Map<String, Object> join(Store.User me, Meeting m) {
        m.members.computeIfAbsent(me.id, k -> RANDOM.nextInt(Integer.MAX_VALUE - 1) + 1);
        return StubServer.ok(map("meetingNumber", m.number, "meetingName", m.name, "meetingPassword", m.password,
                "channelName", m.channel, "hostUserid", m.hostId, "cohostUserid", "", "agoraUid", m.members.get(me.id),
                "meetingPwdToken", m.pwdToken, "agoraChannelToken", StubServer.randomHex(16),
                "banVideoUserids", new ArrayList<>(), "mutedUserids", new ArrayList<>()));
    }
}
