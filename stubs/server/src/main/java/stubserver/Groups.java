// Stands in for the app's backend: group chats (create, list, info, invite, join by link, remove, admins, ownership, settings, leave, dissolve, communities) and their notices.
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Roles as the app reads them: 1 owner, 2 admin, 3 member. members lists everyone, admins the owner and the admins.
 * Notices go to the members the change concerns as group system messages (m_type 207, c_type 101, con_id the group).
 */
final class Groups {

    static final int ALREADY_IN = 334;
    static final int GROUP_GONE = 335;
    static final int NOT_ALLOWED = 403;
    static final int NOT_FRIENDS = 506;
    static final int MAX_MEMBERS = 500;

    static final class Group {
        String id;
        String name = "";
        String icon = "";
        String creater;
        String inviteId;
        String announcement = "";
        long created;
        int haveName;
        int inviteValidate = 1;
        int msgSwitch = 1;
        int openStatus = 1;
        int notSaveMsg = 1;
        int notAllowMemberAddEachOther;
        /** 0 not a community, 2 listed as one after communityApply. */
        int communityStatus;
        String communityIntroduction = "";
        List<String> communityTags = new ArrayList<>();
        long communityTime;
        /** userId -> role, in joining order. */
        final Map<String, Integer> roles = new LinkedHashMap<>();
        /** userId of a removed member -> nickname of who removed them. */
        final Map<String, String> removed = new LinkedHashMap<>();
        /** Each member's own settings: isTop, receiveMsg. */
        final Map<String, Map<String, Integer>> own = new LinkedHashMap<>();
    }

    private final StubServer srv;
    final Map<String, Group> groups = new LinkedHashMap<>();
    private int nextId = 800001;

    private Groups(StubServer srv) {
        this.srv = srv;
    }

    static void register(StubServer s) {
        Groups g = new Groups(s);
        s.chat.groups = g;

        s.on("/api/group/createGroup", false, r -> g.create(r.user, ids(r.s("members"))));
        s.on("/api/group/getGroupList", false, r -> {
            List<Object> list = new ArrayList<>();
            for (Group x : g.groups.values()) {
                if (x.roles.containsKey(r.user.id)) {
                    list.add(g.info(x, r.user));
                }
            }
            return ok(list);
        });
        s.on("/api/group/getGroupMembersInfo", false, r -> {
            Group x = g.groups.get(String.valueOf(r.s("groupId")));
            if (x == null) {
                return err(GROUP_GONE, "the group has been dissolved");
            }
            return x.roles.containsKey(r.user.id) ? ok(g.info(x, r.user)) : err(NOT_ALLOWED, "you are not in this group");
        });
        s.on("/api/group/addNewMembers", false, r -> g.invite(r.user, r.s("groupId"), ids(r.s("newMemberId"))));
        s.on("/api/group/dropMembers", false, r -> g.drop(r.user, r.s("groupId"), ids(r.s("memberId"))));
        s.on("/api/group/deleteRemoveUser", false, r -> {
            Object x = g.managed(r.user, r.s("groupId"));
            if (!(x instanceof Group)) {
                return x;
            }
            ((Group) x).removed.remove(String.valueOf(r.s("removeId")));
            return ok();
        });
        s.on("/api/group/addNewAdmins", false, r -> g.admins(r.user, r.s("groupId"), ids(r.s("adminId")), true));
        s.on("/api/group/dropAdmins", false, r -> g.admins(r.user, r.s("groupId"), ids(r.s("adminId")), false));
        s.on("/api/group/giveGroup", false, r -> g.give(r.user, r.s("groupId"), r.s("toUserId")));
        s.on("/api/group/setGroupInfo", false, r -> g.set(r));
        s.on("/api/group/exitGroup", false, r -> g.exit(r.user, r.s("groupId")));
        s.on("/api/group/dissolve", false, r -> g.dissolve(r.user, r.s("groupId")));
        s.on("/api/group/addNewMembersByLink", false, r -> g.joinByLink(r.user, r.s("inviteId")));
        s.on("/api/group/communityApply", false, r -> g.communityApply(r.user, r.s("groupId"), r.s("communityIntroduction"),
                r.list("communityTags[]")));
        s.on("/api/group/community", false, r -> g.communities(r.user, r.i("page", 1), r.i("limit", 20)));
    }

    /** Ids joined by commas (or the full-width semicolon some pickers use). */
    static List<String> ids(String text) {
        List<String> out = new ArrayList<>();
        for (String id : (text == null ? "" : text).split("[,，;；]")) {
            if (!id.trim().isEmpty() && !out.contains(id.trim())) {
                out.add(id.trim());
            }
        }
        return out;
    }

    private Object create(Store.User me, List<String> ids) {
        ids.remove(me.id);
        if (ids.size() < 2) {
            return err(400, "a group needs at least three people");
        }
        for (String id : ids) {
            if (srv.store.users.get(id) == null) {
                return err(404, "user not found");
            }
            if (!Store.isFriend(me, id)) {
                return err(NOT_FRIENDS, "not friends");
            }
        }
        Group x = new Group();
        x.id = String.valueOf(nextId++);
        x.inviteId = StubServer.randomHex(4);
        x.creater = me.id;
        x.created = System.currentTimeMillis();
        x.roles.put(me.id, 1);
        List<String> names = new ArrayList<>(List.of(me.nickName));
        for (String id : ids) {
            x.roles.put(id, 3);
            names.add(srv.store.users.get(id).nickName);
        }
        x.name = String.join(", ", names);
        groups.put(x.id, x);
        Map<String, Object> body = map("type", "addGroupFirstMsg", "groupId", x.id, "groupName", x.name, "groupIcon", x.icon,
                "inviter", me.id, "inviterNickName", me.nickName, "inviterUmiId", me.umiId, "addType", 0,
                "createDate", x.created, "userList", members(x));
        // The creator's app stores the group from this answer; the others learn of it from the notice.
        tell(x, me, body, Set.of(me.id));
        return ok(map("groupId", x.id, "groupName", x.name, "groupIcon", x.icon, "createDate", x.created,
                "creater", x.creater, "inviteId", x.inviteId, "announcement", x.announcement, "members", members(x)));
    }

    /** Any member may invite friends while inviteValidate is 1, otherwise only the owner and admins; removed users stay out. */
    private Object invite(Store.User me, String groupId, List<String> ids) {
        Object found = member(me, groupId);
        if (!(found instanceof Group)) {
            return found;
        }
        Group x = (Group) found;
        if (x.inviteValidate != 1 && x.roles.get(me.id) == 3) {
            return err(NOT_ALLOWED, "only the group's owner and admins may invite");
        }
        List<String> added = new ArrayList<>();
        for (String id : ids) {
            if (srv.store.users.get(id) == null || !Store.isFriend(me, id)) {
                return err(srv.store.users.get(id) == null ? 404 : NOT_FRIENDS, "not friends");
            }
            if (!x.roles.containsKey(id) && !x.removed.containsKey(id)) {
                added.add(id);
            }
        }
        if (x.roles.size() + added.size() > MAX_MEMBERS) {
            return err(NOT_ALLOWED, "the group is full");
        }
        List<Object> infos = new ArrayList<>();
        for (String id : added) {
            x.roles.put(id, 3);
            infos.add(person(x, id));
        }
        if (!added.isEmpty()) {
            tell(x, me, map("type", "newMemberAddMsg", "groupId", x.id, "addType", 2, "inviter", me.id,
                    "inviterNickName", me.nickName, "inviterUmiId", me.umiId, "newMemberInfos", infos), Set.of());
        }
        return ok();
    }

    /**
     * Joining by the group's invite id (QR code, link, community): a public group takes anyone but those its admins removed.
     * The joiner learns of the group as its creation notice (addType 1, joined by themselves), the members as a new member.
     */
    private Object joinByLink(Store.User me, String inviteId) {
        Group x = null;
        for (Group g : groups.values()) {
            if (g.inviteId.equals(inviteId)) {
                x = g;
            }
        }
        if (x == null) {
            return err(GROUP_GONE, "the invite link is no longer valid");
        }
        if (x.roles.containsKey(me.id)) {
            return err(ALREADY_IN, "you are already in this group");
        }
        if (x.openStatus != 1 || x.removed.containsKey(me.id)) {
            return err(NOT_ALLOWED, x.openStatus != 1 ? "only invited members can join this group" : "you were removed from this group");
        }
        if (x.roles.size() >= MAX_MEMBERS) {
            return err(NOT_ALLOWED, "the group is full");
        }
        x.roles.put(me.id, 3);
        tell(x, me, map("type", "newMemberAddMsg", "groupId", x.id, "addType", 1, "inviter", me.id, "inviterNickName", me.nickName,
                "inviterUmiId", me.umiId, "newMemberInfos", List.of(person(x, me.id))), Set.of(me.id));
        srv.chat.groupSystem(me, me.id, x.id, map("type", "addGroupFirstMsg", "groupId", x.id, "groupName", x.name,
                "groupIcon", x.icon, "inviter", me.id, "inviterNickName", me.nickName, "inviterUmiId", me.umiId, "addType", 1,
                "createDate", x.created, "userList", members(x)));
        return ok();
    }

    /** The owner or an admin lists their public group as a community, with an introduction and one to three tags. */
    private Object communityApply(Store.User me, String groupId, String introduction, List<String> tags) {
        Object found = managed(me, groupId);
        if (!(found instanceof Group)) {
            return found;
        }
        Group x = (Group) found;
        List<String> kept = new ArrayList<>();
        for (String tag : tags == null ? List.<String>of() : tags) {
            if (!tag.trim().isEmpty() && !kept.contains(tag.trim())) {
                kept.add(tag.trim());
            }
        }
        if (introduction == null || kept.isEmpty() || kept.size() > 3) {
            return err(400, "an introduction and one to three tags are needed");
        }
        if (x.communityStatus != 0) {
            return err(NOT_ALLOWED, "this group is already a community");
        }
        if (x.openStatus != 1) {
            return err(NOT_ALLOWED, "only a public group can be a community");
        }
        x.communityStatus = 2;
        x.communityIntroduction = introduction;
        x.communityTags = kept;
        x.communityTime = System.currentTimeMillis();
        return ok();
    }

    /** The communities, newest first, a page at a time; count is their total, isInGroup 1 for those the caller is in. */
    private Object communities(Store.User me, int page, int limit) {
        List<Group> listed = new ArrayList<>();
        for (Group x : groups.values()) {
            if (x.communityStatus == 2) {
                listed.add(0, x);
            }
        }
        List<Object> out = new ArrayList<>();
        int from = Math.max(0, (page - 1) * Math.max(1, limit));
        for (Group x : listed.subList(Math.min(from, listed.size()), Math.min(from + Math.max(1, limit), listed.size()))) {
            Map<String, Object> m = map("groupId", x.id, "groupName", x.name, "groupIcon", x.icon,
                    "createDate", String.valueOf(x.created), "creater", x.creater, "inviteId", x.inviteId,
                    "announcement", x.announcement, "openStatus", x.openStatus, "communityStatus", x.communityStatus,
                    "communityIntroduction", x.communityIntroduction, "communityTags", x.communityTags,
                    "communityTime", x.communityTime, "isInGroup", x.roles.containsKey(me.id) ? 1 : 0);
            m.put("members", members(x));
            out.add(m);
        }
        return ok(map("count", listed.size(), "bannerList", List.of(), "pinnedList", List.of(), "hotList", List.of(),
                "groupList", out));
    }

    /** The owner removes anyone, an admin only plain members; the removed can't be invited back until deleteRemoveUser. */
    private Object drop(Store.User me, String groupId, List<String> ids) {
        Object found = managed(me, groupId);
        if (!(found instanceof Group)) {
            return found;
        }
        Group x = (Group) found;
        for (String id : ids) {
            Integer role = x.roles.get(id);
            if (role == null || id.equals(me.id) || role == 1 || (role == 2 && x.roles.get(me.id) != 1)) {
                return err(NOT_ALLOWED, "this member cannot be removed");
            }
        }
        for (String id : ids) {
            Store.User u = srv.store.users.get(id);
            x.roles.remove(id);
            x.own.remove(id);
            x.removed.put(id, me.nickName);
            Map<String, Object> body = map("type", "memberRemoveMsg", "groupId", x.id, "remover", me.id, "removerUmiId", me.umiId,
                    "removerGroupMark", me.nickName, "removedUserId", id, "removedUserUmiId", u == null ? "" : u.umiId,
                    "removedUserGroupNickName", u == null ? "" : u.nickName, "createDate", System.currentTimeMillis());
            tell(x, me, body, Set.of());
            srv.chat.groupSystem(me, id, x.id, map("type", "memberbeRemovedMsg", "groupId", x.id, "remover", me.id,
                    "removerUmiId", me.umiId, "removerGroupMark", me.nickName));
        }
        return ok();
    }

    /** Only the owner names or drops admins: plain members become admins, admins become plain members again. */
    private Object admins(Store.User me, String groupId, List<String> ids, boolean add) {
        Object found = member(me, groupId);
        if (!(found instanceof Group)) {
            return found;
        }
        Group x = (Group) found;
        if (!me.id.equals(x.creater)) {
            return err(NOT_ALLOWED, "only the owner may change the admins");
        }
        for (String id : ids) {
            if (x.roles.getOrDefault(id, 1) != (add ? 3 : 2)) {
                return err(NOT_ALLOWED, add ? "not a plain member of this group" : "not an admin of this group");
            }
        }
        if (ids.isEmpty()) {
            return err(400, "no member given");
        }
        for (String id : ids) {
            x.roles.put(id, add ? 2 : 3);
        }
        tell(x, me, map("type", add ? "addAdmins" : "dropAdmins", "groupId", x.id, "adminId", String.join(",", ids),
                "operator", me.id), Set.of());
        return ok();
    }

    /** The owner hands the group to another member and stays on as a plain member. */
    private Object give(Store.User me, String groupId, String to) {
        Object found = member(me, groupId);
        if (!(found instanceof Group)) {
            return found;
        }
        Group x = (Group) found;
        Store.User u = to == null ? null : srv.store.users.get(to);
        if (!me.id.equals(x.creater)) {
            return err(NOT_ALLOWED, "only the owner may hand over the group");
        }
        if (u == null || u == me || !x.roles.containsKey(to)) {
            return err(NOT_ALLOWED, "not a member of this group");
        }
        x.creater = to;
        x.roles.put(to, 1);
        x.roles.put(me.id, 3);
        tell(x, me, map("type", "groupCreaterChangeMsg", "groupId", x.id, "oldCreater", me.id, "oldCreaterUmiId", me.umiId,
                "oldCreaterGroupMark", me.nickName, "newCreater", u.id, "newCreaterUmiId", u.umiId, "newCreaterGroupMark", u.nickName), Set.of());
        return ok();
    }

    /** isTop and receiveMsg are the caller's own; the group's name, icon, notice and rules are for its owner and admins. */
    private Object set(StubServer.Req r) {
        Object found = member(r.user, r.s("groupId"));
        if (!(found instanceof Group)) {
            return found;
        }
        Group x = (Group) found;
        Store.User me = r.user;
        Map<String, Integer> own = x.own.computeIfAbsent(me.id, k -> new LinkedHashMap<>());
        for (String k : new String[]{"isTop", "receiveMsg"}) {
            if (r.p.containsKey(k)) {
                own.put(k, r.i(k, 0) == 1 ? 1 : 0);
            }
        }
        boolean shared = false;
        for (String k : new String[]{"groupName", "groupIcon", "announcement", "inviteValidate", "openStatus",
                "notAllowMemberAddEachOther", "msgSwitch", "notSaveMsg"}) {
            shared |= r.p.containsKey(k);
        }
        if (!shared) {
            return ok();
        }
        if (x.roles.get(me.id) == 3) {
            return err(NOT_ALLOWED, "only the group's owner and admins may change this");
        }
        Map<String, Object> who = map("groupId", x.id, "modifierId", me.id, "modifierUmiId", me.umiId, "modifierNickname", me.nickName);
        if (r.s("groupName") != null) {
            x.name = r.s("groupName");
            x.haveName = 1;
            notice(x, me, who, "groupNameChange", "groupName", x.name);
        }
        if (r.p.containsKey("groupIcon")) {
            x.icon = r.s("groupIcon") == null ? "" : r.s("groupIcon");
            notice(x, me, who, "groupIconChange", "groupIcon", x.icon);
        }
        if (r.p.containsKey("announcement")) {
            x.announcement = r.s("announcement") == null ? "" : r.s("announcement");
            notice(x, me, who, "announcementChange", "announcement", x.announcement);
        }
        if (r.p.containsKey("inviteValidate")) {
            x.inviteValidate = r.i("inviteValidate", 1) == 1 ? 1 : 0;
            notice(x, me, who, "inviteValidationChange", "inviteValidate", x.inviteValidate);
        }
        if (r.p.containsKey("openStatus")) {
            x.openStatus = r.i("openStatus", 1) == 1 ? 1 : 0;
            notice(x, me, who, "openStatusChange", "openStatus", x.openStatus);
        }
        if (r.p.containsKey("notAllowMemberAddEachOther")) {
            x.notAllowMemberAddEachOther = r.i("notAllowMemberAddEachOther", 0) == 1 ? 1 : 0;
            notice(x, me, who, "notAllowMemberAddEachOtherChange", "notAllowMemberAddEachOther", x.notAllowMemberAddEachOther);
        }
        if (r.p.containsKey("msgSwitch")) {
            x.msgSwitch = r.i("msgSwitch", 1) == 1 ? 1 : 0;
            notice(x, me, who, "msgSwitchChange", "msgSwitch", x.msgSwitch);
        }
        if (r.p.containsKey("notSaveMsg")) {
            x.notSaveMsg = r.i("notSaveMsg", 1) == 1 ? 1 : 0;
            notice(x, me, who, "notSaveMsgChange", "notSaveMsg", x.notSaveMsg);
        }
        return ok();
    }

    private void notice(Group x, Store.User me, Map<String, Object> who, String type, String field, Object value) {
        Map<String, Object> body = new LinkedHashMap<>(who);
        body.put("type", type);
        body.put(field, value);
        tell(x, me, body, Set.of());
    }

    /** The owner can't leave (they transfer or dissolve); the others are told who left. */
    private Object exit(Store.User me, String groupId) {
        Object found = member(me, groupId);
        if (!(found instanceof Group)) {
            return found;
        }
        Group x = (Group) found;
        if (me.id.equals(x.creater)) {
            return err(NOT_ALLOWED, "the owner cannot leave the group");
        }
        x.roles.remove(me.id);
        x.own.remove(me.id);
        tell(x, me, map("type", "exitGroupMsg", "groupId", x.id, "leaveUserId", me.id, "leaveUserNickName", me.nickName,
                "leaveUserUmiId", me.umiId), Set.of());
        return ok();
    }

    private Object dissolve(Store.User me, String groupId) {
        Object found = member(me, groupId);
        if (!(found instanceof Group)) {
            return found;
        }
        Group x = (Group) found;
        if (!me.id.equals(x.creater)) {
            return err(NOT_ALLOWED, "only the owner may dissolve the group");
        }
        groups.remove(x.id);
        tell(x, me, map("type", "dissolveGroup", "groupId", x.id, "groupName", x.name), Set.of(me.id));
        return ok();
    }

    /** The group if the user is in it; otherwise the error answer. */
    private Object member(Store.User me, String groupId) {
        Group x = groupId == null ? null : groups.get(groupId);
        if (x == null) {
            return err(GROUP_GONE, "the group has been dissolved");
        }
        return x.roles.containsKey(me.id) ? x : err(NOT_ALLOWED, "you are not in this group");
    }

    /** The group if the user is its owner or an admin. */
    private Object managed(Store.User me, String groupId) {
        Object found = member(me, groupId);
        if (found instanceof Group && ((Group) found).roles.get(me.id) == 3) {
            return err(NOT_ALLOWED, "only the group's owner and admins may do this");
        }
        return found;
    }

    /** Sends a notice to every member but those skipped. */
    private void tell(Group x, Store.User from, Map<String, Object> body, Set<String> skip) {
        for (String id : new ArrayList<>(x.roles.keySet())) {
            if (!skip.contains(id)) {
                srv.chat.groupSystem(from, id, x.id, body);
            }
        }
    }

    private Map<String, Object> person(Group x, String id) {
        Store.User u = srv.store.users.get(id);
        return map("userId", id, "nickName", u == null ? "" : u.nickName, "umiId", u == null ? "" : u.umiId,
                "icon", u == null ? "" : u.icon, "isBoundWorld", u != null && u.boundWorld, "starLevel", 0,
                "role", x.roles.getOrDefault(id, 3));
    }

    private List<Object> members(Group x) {
        List<Object> out = new ArrayList<>();
        for (String id : x.roles.keySet()) {
            if (srv.store.users.containsKey(id)) {
                out.add(person(x, id));
            }
        }
        return out;
    }

    /** The group as getGroupList and getGroupMembersInfo give it, with the asking member's own settings. */
    private Map<String, Object> info(Group x, Store.User me) {
        Map<String, Integer> own = x.own.getOrDefault(me.id, Map.of());
        List<Object> admins = new ArrayList<>(), removed = new ArrayList<>();
        for (Map.Entry<String, Integer> e : x.roles.entrySet()) {
            if (e.getValue() != 3 && srv.store.users.containsKey(e.getKey())) {
                admins.add(person(x, e.getKey()));
            }
        }
        for (Map.Entry<String, String> e : x.removed.entrySet()) {
            Map<String, Object> p = person(x, e.getKey());
            p.put("removeUsername", e.getValue());
            removed.add(p);
        }
        Map<String, Object> m = map("groupId", x.id, "groupName", x.name, "groupIcon", x.icon,
                "createDate", String.valueOf(x.created), "creater", x.creater, "inviteId", x.inviteId,
                "announcement", x.announcement, "haveName", x.haveName, "inviteValidate", x.inviteValidate,
                "isTop", own.getOrDefault("isTop", 0), "receiveMsg", own.getOrDefault("receiveMsg", 1),
                "msgSwitch", x.msgSwitch, "openStatus", x.openStatus, "notSaveMsg", x.notSaveMsg,
                "notAllowMemberAddEachOther", x.notAllowMemberAddEachOther, "notAllowMemberAutoDelMsg", 0,
                "newMemberViewHistory", 0, "emojiReply", 0, "communityStatus", x.communityStatus, "maxMembers", MAX_MEMBERS);
        m.put("members", members(x));
        m.put("admins", admins);
        m.put("removedUsers", removed);
        return m;
    }
}
