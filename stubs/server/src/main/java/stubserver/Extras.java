// Stands in for the app's backend: the pinned message of a one-to-one chat (message/pin, message/unpin, message/getPinned).
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class Extras {

    static final int VERSION_CHANGED = 409;

    /** One chat's pin: the pinned message (null when none) and the version every change bumps. */
    private static final class Pin {
        Map<String, Object> current;
        int version;
    }

    private Extras() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        Map<String, Pin> pins = new HashMap<>();

        s.on("/api/message/getPinned", false, r -> {
            Store.User peer = peer(st, r);
            if (peer == null) {
                return err(404, "no such one-to-one chat");
            }
            Pin pin = pins.getOrDefault(key(r.user, peer), new Pin());
            return ok(map("current", pin.current, "version", pin.version, "can_edit", canEdit(r.user, peer)));
        });

        s.on("/api/message/pin", false, r -> {
            Store.User peer = peer(st, r);
            Map<String, Object> m = r.s("message_id") == null ? null : s.chat.relayed.get(r.s("message_id"));
            if (peer == null || m == null || !inChat(m, r.user, peer)) {
                return err(404, "no such message in this chat");
            }
            Pin pin = pins.computeIfAbsent(key(r.user, peer), k -> new Pin());
            Object refused = refuse(r, peer, pin);
            if (refused != null) {
                return refused;
            }
            Object previous = pin.current == null ? null : pin.current.get("message_id");
            pin.current = map("client_message_id", m.get("c_msgId"), "message_id", m.get("s_msgId"), "local_message_id", m.get("c_msgId"),
                    "sender_id", m.get("s_uid"), "message_type", m.get("m_type"), "pinned_by", r.user.id, "pinned_name", r.user.nickName,
                    "pinned_at", System.currentTimeMillis(), "sent_at", String.valueOf(m.get("s_time")));
            return changed(s, r, peer, pin, "pin", previous);
        });

        s.on("/api/message/unpin", false, r -> {
            Store.User peer = peer(st, r);
            Pin pin = peer == null ? null : pins.get(key(r.user, peer));
            if (pin == null || pin.current == null) {
                return err(404, "no pinned message in this chat");
            }
            Object refused = refuse(r, peer, pin);
            if (refused != null) {
                return refused;
            }
            Object previous = pin.current.get("message_id");
            pin.current = null;
            return changed(s, r, peer, pin, "unpin", previous);
        });
    }

    /** The other user of the one-to-one chat the request names (chat_type 100, conversation_id = their id). */
    private static Store.User peer(Store st, StubServer.Req r) {
        Store.User peer = r.s("conversation_id") == null ? null : st.users.get(r.s("conversation_id"));
        return r.i("chat_type", 0) != 100 || peer == null || peer == r.user ? null : peer;
    }

    private static String key(Store.User a, Store.User b) {
        return a.id.compareTo(b.id) < 0 ? a.id + "|" + b.id : b.id + "|" + a.id;
    }

    /** Friends on both sides, neither blocking the other. */
    private static boolean canEdit(Store.User me, Store.User peer) {
        return Store.isFriend(me, peer.id) && Store.isFriend(peer, me.id) && !Store.blocks(me, peer.id) && !Store.blocks(peer, me.id);
    }

    private static boolean inChat(Map<String, Object> m, Store.User a, Store.User b) {
        String from = String.valueOf(m.get("s_uid")), to = String.valueOf(m.get("r_uid"));
        return ((from.equals(a.id) && to.equals(b.id)) || (from.equals(b.id) && to.equals(a.id))) && !Integer.valueOf(207).equals(m.get("m_type"));
    }

    /** 403 when this user may not change the pin, 409 when the pin changed since the version the app last saw. */
    private static Object refuse(StubServer.Req r, Store.User peer, Pin pin) {
        if (!canEdit(r.user, peer)) {
            return err(403, "you cannot change the pinned message of this chat");
        }
        return r.i("expected_version", -1) != pin.version ? err(VERSION_CHANGED, "the pinned message has changed, please try again") : null;
    }

    /** Bumps the version, tells the other user (system MessagePinChanged, the chat named as they see it) and answers the operation. */
    private static Object changed(StubServer s, StubServer.Req r, Store.User peer, Pin pin, String action, Object previous) {
        pin.version++;
        Map<String, Object> op = map("conversationId", peer.id, "chatType", 100, "action", action, "current", pin.current,
                "previous_message_id", previous, "request_id", r.s("request_id"), "event_id", UUID.randomUUID().toString(),
                "operator_id", r.user.id, "operator_name", r.user.nickName, "input_message_id", r.s("message_id"),
                "version", pin.version, "operated_at", System.currentTimeMillis());
        Map<String, Object> notice = new HashMap<>(op);
        notice.put("type", "MessagePinChanged");
        notice.put("conversationId", r.user.id);
        s.chat.system(r.user, peer.id, notice);
        return ok(op);
    }
}
