// Stands in for the app's backend: search, friend requests, friend list and info, remarks, tags, blacklist, phone contacts.
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Contacts {

    static final int BLOCKED = 315;
    static final int REQUEST_EXPIRED = 338;

    private Contacts() {
    }

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        Store st = s.store;

        s.on("/api/friend/searchFriend", false, r -> {
            String a = r.s("account");
            String digits = Store.digits(a);
            Store.User found = null;
            for (Store.User u : st.users.values()) {
                boolean byId = a != null && (a.equalsIgnoreCase(u.umiId) && Store.setting(u, "umiIdSearch") == 1 || a.equals(u.id));
                boolean byPhone = !digits.isEmpty() && !u.cellphone.isEmpty() && Store.setting(u, "cellphoneSearch") == 1
                        && (digits.equals(u.cellphone) || digits.equals(u.countryCode + u.cellphone));
                boolean byEmail = a != null && !u.email.isEmpty() && a.equalsIgnoreCase(u.email);
                if (byId || byPhone || byEmail) {
                    found = u;
                    break;
                }
            }
            if (found != null && Store.blocks(found, r.user.id)) {
                return err(BLOCKED, "this user does not accept you");
            }
            return ok(found == null ? null : map("userId", found.id));
        });

        s.on("/api/friend/getFriendInfo", false, r -> {
            Store.User t = st.users.get(String.valueOf(r.s("myFriendId")));
            if (t == null) {
                return err(404, "user not found");
            }
            Store.Contact c = r.user.contacts.getOrDefault(t.id, new Store.Contact());
            Map<String, Object> data = entry(t, c);
            data.put("status", status(st, r.user, t));
            data.put("isInBlackList", c.black);
            data.put("isFollow", false);
            data.put("followersCount", 0);
            data.put("followingCount", 0);
            data.put("commonGroupIds", new ArrayList<>());
            return ok(data);
        });

        s.on("/api/friend/getFriendList", false, r -> {
            List<Object> friends = new ArrayList<>(), stars = new ArrayList<>(), strangers = new ArrayList<>(), black = new ArrayList<>();
            for (Map.Entry<String, Store.Contact> e : r.user.contacts.entrySet()) {
                Store.User t = st.users.get(e.getKey());
                Store.Contact c = e.getValue();
                if (t == null) {
                    continue;
                }
                Map<String, Object> item = entry(t, c);
                if (c.black) {
                    black.add(item);
                } else if (c.friend) {
                    friends.add(item);
                    if (c.isStar == 1) {
                        stars.add(item);
                    }
                } else if (!c.tags.isEmpty()) {
                    strangers.add(item);
                }
            }
            return ok(map("friendsList", friends, "starFriendsList", stars, "tagStrangers", strangers, "blackList", black,
                    "chatBotAccount", s.chat.bots == null ? new ArrayList<>() : s.chat.bots.friendEntries(),
                    "officalAccounts", new ArrayList<>(), "publicAccount", new ArrayList<>()));
        });

        StubServer.Route personal = r -> {
            Store.User t = st.users.get(String.valueOf(r.s("myFriendId")));
            if (t == null || t == r.user) {
                return err(404, "user not found");
            }
            Store.Contact c = Store.contact(r.user, t.id);
            if (r.p.containsKey("specialNickName")) {
                c.remark = String.valueOf(r.p.get("specialNickName")).trim();
            }
            if (r.p.containsKey("description")) {
                c.description = String.valueOf(r.p.get("description")).trim();
            }
            c.isStar = r.i("isStar", c.isStar);
            c.isTop = r.i("isTop", c.isTop);
            c.receiveMsg = r.i("receiveMsg", c.receiveMsg ? 1 : 0) != 0;
            return ok();
        };
        s.on("/api/friend/setFriendPersonal", false, personal);
        s.on("/api/blackList/setFriendPersonal", false, personal);

        s.on("/api/blackList/addUserToBlack", false, r -> {
            Store.User t = st.users.get(String.valueOf(r.s("friendId")));
            if (t == null || t == r.user) {
                return err(404, "user not found");
            }
            Store.contact(r.user, t.id).black = true;
            return ok();
        });
        s.on("/api/blackList/removeUserFromBlack", false, r -> {
            Store.Contact c = r.user.contacts.get(String.valueOf(r.s("friendId")));
            if (c != null) {
                c.black = false;
                if (!c.friend && c.tags.isEmpty() && c.remark.isEmpty()) {
                    r.user.contacts.remove(r.s("friendId"));
                }
            }
            return ok();
        });
        s.on("/api/friend/deleteFriend", false, r -> {
            Store.Contact c = r.user.contacts.get(String.valueOf(r.s("deleteUserId")));
            if (c == null || !c.friend) {
                return err(404, "not in your friend list");
            }
            r.user.contacts.remove(r.s("deleteUserId"));
            return ok();
        });

        s.on("/api/friend/tag/changeTagForUser", false, r -> {
            List<String> ids = r.list("friendIdsIn");
            List<String> tags = r.list("tagNameIn");
            for (String id : ids == null ? new ArrayList<String>() : ids) {
                if (st.users.containsKey(id) && !id.equals(r.user.id)) {
                    Store.contact(r.user, id).tags = tags == null ? new ArrayList<>() : new ArrayList<>(tags);
                }
            }
            return ok();
        });
        // The listed users carry the label (renamed when newTagNameIn is given); everyone else loses it.
        s.on("/api/friend/tag/changeUserForTag", false, r -> {
            String tag = r.s("tagNameIn");
            if (tag == null) {
                return err(400, "label name is required");
            }
            String name = r.s("newTagNameIn") == null ? tag : r.s("newTagNameIn");
            for (Store.Contact c : r.user.contacts.values()) {
                c.tags.remove(tag);
            }
            List<String> ids = r.list("friendIdsIn");
            for (String id : ids == null ? new ArrayList<String>() : ids) {
                if (st.users.containsKey(id) && !id.equals(r.user.id)) {
                    List<String> tags = Store.contact(r.user, id).tags;
                    if (!tags.contains(name)) {
                        tags.add(name);
                    }
                }
            }
            return ok();
        });

        s.on("/api/friend/addFriendRequestHandle", false, r -> {
            Store.User me = r.user;
            Store.User t = st.users.get(String.valueOf(r.s("friendId")));
            if (t == null || t == me) {
                return err(404, "user not found");
            }
            if (Store.blocks(t, me.id)) {
                return err(BLOCKED, "this user does not accept you");
            }
            List<String> tags = r.list("tags");
            Store.Request theirs = st.pending(t.id, me.id);
            if (Store.isFriend(t, me.id) || theirs != null || Store.setting(t, "addFriendsVerification") == 0) {
                // No verification needed: they still have me, already asked me, or accept everyone.
                Store.Request q = theirs != null || Store.isFriend(t, me.id) ? theirs : newRequest(st, me, t, r.s("reqInfo"), tags);
                befriend(st, me, t, tags, theirs != null ? theirs.tags : null);
                if (q != null) {
                    q.state = 1;
                    q.handled = System.currentTimeMillis();
                    s.chat.system(me, t.id, answer("agreeFriendRequest", q, me, Store.contact(t, me.id)));
                }
                return ok(result(q, t, 1));
            }
            Store.Request q = st.pending(me.id, t.id);
            if (q == null) {
                q = newRequest(st, me, t, r.s("reqInfo"), tags);
            } else {
                q.reqInfo = r.s("reqInfo") == null ? "" : r.s("reqInfo");
                q.tags = tags;
                q.added = System.currentTimeMillis();
                q.expires = q.added + Store.REQUEST_TTL;
            }
            Map<String, Object> body = record(st, q, t);
            body.put("type", "addFriend");
            s.chat.system(me, t.id, body);
            return ok(result(q, t, 0));
        });

        s.on("/api/friend/addFriendResponseHandle", false, r -> {
            Store.User me = r.user;
            Store.Request q = r.s("requestId") != null ? st.request(r.s("requestId"))
                    : st.pending(String.valueOf(r.s("friendId")), me.id);
            if (q == null && r.s("friendId") != null) {
                for (Store.Request each : st.requests) {
                    if (each.from.equals(r.s("friendId")) && each.to.equals(me.id) && each.state == 0) {
                        q = each;
                    }
                }
            }
            Store.User from = q == null ? null : st.users.get(q.from);
            if (q == null || from == null || !q.to.equals(me.id)) {
                return err(404, "friend request not found");
            }
            if (q.state != 0) {
                return err(400, "this request has already been handled");
            }
            if (Store.expired(q)) {
                return err(REQUEST_EXPIRED, "this friend request has expired");
            }
            boolean accept = r.i("isAccept", 0) == 1;
            q.handled = System.currentTimeMillis();
            if (accept) {
                q.state = 1;
                befriend(st, from, me, q.tags, r.list("tags"));
                s.chat.system(me, from.id, answer("agreeFriendRequest", q, me, Store.contact(from, me.id)));
            } else {
                q.state = 2;
                q.rejectReason = r.s("rejectReason") == null ? "" : r.s("rejectReason");
                s.chat.system(me, from.id, answer("rejectFriendRequest", q, me, null));
            }
            return ok(result(q, from, accept ? 1 : 4));
        });

        s.on("/api/friend/getFriendRequestList", false, r -> {
            List<Store.Request> mine = new ArrayList<>();
            for (Store.Request q : st.requests) {
                if ((q.from.equals(r.user.id) || q.to.equals(r.user.id)) && !q.hiddenFor.contains(r.user.id)) {
                    mine.add(q);
                }
            }
            mine.sort(Comparator.comparingLong((Store.Request q) -> q.added).reversed());
            int limit = Math.max(1, r.i("limit", 20)), from = Math.max(0, r.i("page", 0)) * limit;
            List<Object> list = new ArrayList<>();
            for (int i = from; i < Math.min(mine.size(), from + limit); i++) {
                list.add(record(st, mine.get(i), r.user));
            }
            return ok(map("list", list, "page", r.i("page", 0), "limit", limit, "count", mine.size()));
        });
        s.on("/api/friend/deleteFriendRequestRecord", false, r -> {
            Store.Request q = st.request(String.valueOf(r.s("requestId")));
            if (q == null || !(q.from.equals(r.user.id) || q.to.equals(r.user.id))) {
                return err(404, "friend request not found");
            }
            q.hiddenFor.add(r.user.id);
            return ok();
        });
        s.on("/api/friend/getFriendAcceptStatus", false, r -> {
            List<Object> recommend = new ArrayList<>();
            for (Map<String, Object> m : matches(st, r.user)) {
                if (Integer.valueOf(0).equals(m.get("isFriend"))) {
                    recommend.add(map("userId", m.get("userId"), "nickName", m.get("nickName"), "name", m.get("name"), "icon", m.get("icon")));
                }
            }
            return ok(map("recommendList", recommend));
        });

        s.on("/api/friend/postContactFriends", false, r -> {
            Object book = StubServer.JSON.readValue(r.s("contactList") == null ? "[]" : r.s("contactList"), Object.class);
            if (!(book instanceof List)) {
                return err(400, "contactList must be a JSON array");
            }
            r.user.phoneBook.clear();
            for (Object o : (List<?>) book) {
                if (o instanceof Map) {
                    r.user.phoneBook.add((Map<String, Object>) o);
                }
            }
            return map("code", 200, "msg", "success", "list", matches(st, r.user));
        });
        s.on("/api/friend/getContactFriends", false, r -> map("code", 200, "msg", "success", "list", matches(st, r.user)));
    }

    /** The friend-list and friend-info fields of target t as its owner's contact c describes it. */
    private static Map<String, Object> entry(Store.User t, Store.Contact c) {
        return map("userId", t.id, "umiId", t.umiId, "nickName", t.nickName, "specialNickName", c.remark,
                "description", c.description, "icon", t.icon, "starLevel", 0, "isStar", c.isStar, "isTop", c.isTop,
                "isReceiveMsg", c.receiveMsg, "recommendationMyCard", Store.setting(t, "recommendationMyCard"), "talkType", 100,
                "status", c.friend ? 1 : 0, "tag", c.tags, "isInblackList", c.black, "isBoundWorld", t.boundWorld);
    }

    /** As FriendRequestRecord: 1 friend, 2 they asked me, 0 anything else. */
    private static int status(Store st, Store.User me, Store.User t) {
        if (Store.isFriend(me, t.id)) {
            return 1;
        }
        return st.pending(t.id, me.id) != null ? 2 : 0;
    }

    private static Store.Request newRequest(Store st, Store.User from, Store.User to, String reqInfo, List<String> tags) {
        Store.Request q = new Store.Request();
        q.id = StubServer.randomHex(12);
        q.from = from.id;
        q.to = to.id;
        q.reqInfo = reqInfo == null ? "" : reqInfo;
        q.tags = tags;
        q.added = System.currentTimeMillis();
        q.expires = q.added + Store.REQUEST_TTL;
        st.requests.add(q);
        return q;
    }

    /** Both become friends; each side's tags, when given, label the other. */
    private static void befriend(Store st, Store.User a, Store.User b, List<String> aTags, List<String> bTags) {
        Store.Contact ab = Store.contact(a, b.id), ba = Store.contact(b, a.id);
        ab.friend = true;
        ba.friend = true;
        if (aTags != null) {
            ab.tags = aTags;
        }
        if (bTags != null) {
            ba.tags = bTags;
        }
    }

    /** A FriendRequestRecord as the viewer sees it. */
    private static Map<String, Object> record(Store st, Store.Request q, Store.User viewer) {
        boolean sent = q.from.equals(viewer.id);
        Store.User other = st.users.get(sent ? q.to : q.from);
        int status = q.state == 1 ? 1 : q.state == 2 ? (sent ? 3 : 4) : Store.expired(q) ? 5 : sent ? 0 : 2;
        return map("requestId", q.id, "direction", sent ? 1 : 2, "userId", other.id, "nickName", other.nickName,
                "icon", other.icon, "reqInfo", q.reqInfo, "addDate", Store.iso(q.added), "expiresAt", Store.iso(q.expires),
                "handledAt", Store.iso(q.handled), "status", status, "rejectReason", q.rejectReason,
                "canHandle", status == 2, "isBoundWorld", other.boundWorld);
    }

    /** The system message body telling the requester about an answer; an acceptance carries the new friend's entry (c: the requester's). */
    private static Map<String, Object> answer(String type, Store.Request q, Store.User by, Store.Contact c) {
        Map<String, Object> body = map("type", type, "requestId", q.id, "userId", by.id, "umiId", by.umiId, "nickName", by.nickName, "icon", by.icon,
                "status", q.state == 1 ? 1 : 3, "rejectReason", q.rejectReason, "handledAt", Store.iso(q.handled));
        if (c != null) {
            body.put("isReceiveMsg", c.receiveMsg ? 1 : 0);
            body.put("isTop", c.isTop);
            body.put("isStar", c.isStar);
            body.put("talkType", 100);
            body.put("recommendationMyCard", Store.setting(by, "recommendationMyCard"));
        }
        return body;
    }

    private static Map<String, Object> result(Store.Request q, Store.User t, int status) {
        return map("requestId", q == null ? null : q.id, "userId", t.id, "nickName", t.nickName, "icon", t.icon,
                "expiresAt", q == null ? "" : Store.iso(q.expires), "status", status);
    }

    /** The users behind the numbers of the owner's uploaded phone book (ContactFriendsBean.ListBean). */
    private static List<Map<String, Object>> matches(Store st, Store.User owner) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> entry : owner.phoneBook) {
            String phone = Store.digits(String.valueOf(entry.get("phone")));
            String name = entry.get("name") == null ? "" : String.valueOf(entry.get("name"));
            for (Store.User u : st.users.values()) {
                if (u != owner && !phone.isEmpty() && !u.cellphone.isEmpty()
                        && (phone.equals(u.cellphone) || phone.equals(u.countryCode + u.cellphone))) {
                    out.add(map("userId", u.id, "nickName", u.nickName, "name", name, "icon", u.icon,
                            "isFriend", Store.isFriend(owner, u.id) ? 1 : 0, "isBoundWorld", u.boundWorld, "headName", Store.initial(name)));
                    break;
                }
            }
        }
        return out;
    }
}
