// Stands in for the app's backend: instant meetings over the message socket ("meeting" commands: create, join, members, leave, end, host controls, screen share, meeting chat; Meeting* notices and meeting_msg).
package stubserver;

import static stubserver.StubServer.map;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A meeting has a 9-digit number, a 6-digit password and a host; members join with the number and either the
 * password or the meetingPwdToken their create/join answer gave them. The host (and a co-host, for the member controls)
 * may mute a member, ban their video or remove them; the host hands over the host or names a co-host. Each is told
 * to the member concerned (mute, ban, remove) or to the others (host, co-host) as the system Meeting* notices. Chat
 * messages come sealed with the meeting's key (as the app derives it from the number); the server opens them, stamps
 * sender and time, keeps them for FetchMessage and passes each on to the other members as meeting_msg. Answers carry
 * "code" as the app reads it: 200 done, 400 not a member of it, 403 not allowed, 404 no such meeting, 405 wrong
 * password, 406 meeting ended.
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
        String cohostId = "";
        boolean ended;
        final List<String> muted = new ArrayList<>();
        final List<String> banVideo = new ArrayList<>();
        /** The chat, as the members get it back. */
        final List<Map<String, Object>> messages = new ArrayList<>();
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
                    boolean host = e.getKey().equals(m.hostId), cohost = !host && e.getKey().equals(m.cohostId);
                    list.add(map("userid", e.getKey(), "agoraUid", e.getValue(), "nickName", u == null ? "" : u.nickName,
                            "icon", u == null ? "" : u.icon, "role", host ? 1 : cohost ? 2 : 0, "isHost", host, "isCohost", cohost));
                }
                return StubServer.ok(map("members", list));
            case "LeaveMeeting":
                leave(me.id, m);
                return StubServer.ok();
            case "ChangeHost":
            case "CoHostSetting":
            case "MuteSetting":
            case "BanVideoSetting":
            case "RemoveMember":
                return control(me, m, cmd, data);
            case "ShareScreen":
                if (!m.members.containsKey(me.id)) {
                    return StubServer.err(400, "not in this meeting");
                }
                // The engine's share stream: "100" and the member's own agora uid, as the app reads it back.
                return StubServer.ok(map("shareScreenUid", Integer.parseInt("100" + m.members.get(me.id)),
                        "shareScreenToken", StubServer.randomHex(16)));
            case "SendMessage":
                return message(me, m, String.valueOf(data.get("message")));
            case "FetchMessage":
                if (!m.members.containsKey(me.id)) {
                    return StubServer.err(400, "not in this meeting");
                }
                return StubServer.ok(map("messages", seal(m, m.messages)));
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
        // Seven digits from 2000000: "100" and the uid (the app's screen share stream) is still an int and never starts a member's uid.
        m.members.computeIfAbsent(me.id, k -> 2_000_000 + RANDOM.nextInt(7_000_000));
        return StubServer.ok(map("meetingNumber", m.number, "meetingName", m.name, "meetingPassword", m.password,
                "channelName", m.channel, "hostUserid", m.hostId, "cohostUserid", m.cohostId, "agoraUid", m.members.get(me.id),
                "meetingPwdToken", m.pwdToken, "agoraChannelToken", StubServer.randomHex(16),
                "banVideoUserids", new ArrayList<>(m.banVideo), "mutedUserids", new ArrayList<>(m.muted)));
    }

    /** A member goes; a host who leaves others behind hands the host to the one who came first. */
    private void leave(String id, Meeting m) {
        m.members.remove(id);
        if (id.equals(m.cohostId)) {
            m.cohostId = "";
        }
        if (id.equals(m.hostId) && !m.members.isEmpty()) {
            m.hostId = m.members.keySet().iterator().next();
            m.cohostId = m.hostId.equals(m.cohostId) ? "" : m.cohostId;
            Store.User from = srv.store.users.get(id);
            for (String other : m.members.keySet()) {
                srv.chat.system(from, other, map("type", "MeetingHostChanged", "meetingNumber", m.number,
                        "newHostUserid", m.hostId, "newHostAgoraUid", String.valueOf(m.members.get(m.hostId))));
            }
        }
    }

    /** The host's controls (a co-host's too for mute, video and removal), told to whom they concern. */
    private Map<String, Object> control(Store.User me, Meeting m, String cmd, Map<String, Object> data) {
        boolean host = me.id.equals(m.hostId), cohost = !host && me.id.equals(m.cohostId);
        if (!m.members.containsKey(me.id) || !(host || (cohost && !"ChangeHost".equals(cmd) && !"CoHostSetting".equals(cmd)))) {
            return StubServer.err(403, "only the host may do this");
        }
        String target = text(data.get("ChangeHost".equals(cmd) ? "newHostUserid" : "targetUserid"));
        boolean cancel = "CoHostSetting".equals(cmd) && "CANCEL".equals(text(data.get("action")));
        if (!cancel && (target == null || !m.members.containsKey(target))) {
            return StubServer.err(400, "not in this meeting");
        }
        if (!cancel && (target.equals(me.id) || target.equals(m.hostId))) {
            return StubServer.err(403, "not for the host");
        }
        switch (cmd) {
            case "ChangeHost":
                m.hostId = target;
                m.cohostId = target.equals(m.cohostId) ? "" : m.cohostId;
                m.muted.remove(target);
                m.banVideo.remove(target);
                others(me, m, map("type", "MeetingHostChanged", "meetingNumber", m.number, "newHostUserid", target,
                        "newHostAgoraUid", String.valueOf(m.members.get(target))));
                break;
            case "CoHostSetting":
                String told = cancel ? m.cohostId : target;
                if (cancel && told.isEmpty()) {
                    return StubServer.ok();
                }
                m.cohostId = cancel ? "" : target;
                others(me, m, map("type", "MeetingCoHostSetting", "meetingNumber", m.number, "targetUserid", told,
                        "action", cancel ? "CANCEL" : "SET"));
                break;
            case "MuteSetting":
                boolean mute = Boolean.parseBoolean(String.valueOf(data.get("mute")));
                mark(m.muted, target, mute);
                srv.chat.system(me, target, map("type", "MeetingMuteSetting", "meetingNumber", m.number, "operateUserid", me.id, "mute", mute));
                break;
            case "BanVideoSetting":
                boolean ban = Boolean.parseBoolean(String.valueOf(data.get("ban")));
                mark(m.banVideo, target, ban);
                srv.chat.system(me, target, map("type", "MeetingBanVideoSetting", "meetingNumber", m.number, "operateUserid", me.id, "banVideo", ban));
                break;
            default:
                leave(target, m);
                srv.chat.system(me, target, map("type", "MeetingMemberRemoved", "meetingNumber", m.number, "targetUserid", target, "operateUserid", me.id));
                others(me, m, map("type", "MeetingMemberRemoved", "meetingNumber", m.number, "targetUserid", target, "operateUserid", me.id));
                break;
        }
        return StubServer.ok();
    }

    private void others(Store.User me, Meeting m, Map<String, Object> body) {
        for (String id : m.members.keySet()) {
            if (!id.equals(me.id)) {
                srv.chat.system(me, id, body);
            }
        }
    }

    private static void mark(List<String> list, String id, boolean on) {
        list.remove(id);
        if (on) {
            list.add(id);
        }
    }

    /** A chat message {m_type, body, c_msgId} sealed with the meeting's key: kept, and passed on to the other members. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> message(Store.User me, Meeting m, String sealed) {
        if (!m.members.containsKey(me.id)) {
            return StubServer.err(400, "not in this meeting");
        }
        Map<String, Object> sent;
        try {
            sent = StubServer.JSON.readValue(StubServer.aes(false, sealed, key(m.number)), Map.class);
        } catch (Exception e) {
            return StubServer.err(400, "the message cannot be read with this meeting's key");
        }
        Map<String, Object> msg = map("s_uid", me.id, "room_id", m.number, "m_type", sent.get("m_type"), "c_msgId", sent.get("c_msgId"),
                "s_msgId", UUID.randomUUID().toString(), "s_time", System.currentTimeMillis(), "body", sent.get("body"),
                "s_info", map("umiId", me.umiId, "nickName", me.nickName, "icon", me.icon));
        m.messages.add(msg);
        String out = seal(m, msg);
        for (String id : m.members.keySet()) {
            if (!id.equals(me.id)) {
                srv.chat.push(id, "meeting_msg", map("messages", out));
            }
        }
        return StubServer.ok(map("s_msgId", msg.get("s_msgId"), "s_time", msg.get("s_time")));
    }

    private static String seal(Meeting m, Object messages) {
        try {
            return StubServer.aes(true, StubServer.JSON.writeValueAsString(messages), key(m.number));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The meeting's chat key as the app derives it: hex SHA-256 of the hex SHA-256 of the number, its first 32 characters. */
    static String key(String number) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            String once = HexFormat.of().formatHex(sha.digest(number.getBytes(StandardCharsets.UTF_8)));
            return HexFormat.of().formatHex(sha.digest(once.getBytes(StandardCharsets.UTF_8))).substring(0, 32);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Object o) {
        return o == null || String.valueOf(o).trim().isEmpty() ? null : String.valueOf(o).trim();
    }
}
