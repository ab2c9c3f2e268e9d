/*
 * Drives the app as Ann through Robolectric, with native graphics, against a stub backend, while
 * her friends Bob and Cat are connected server clients that receive notices and can send group
 * texts. Each test creates a group either through the app's screens or through the server, waits
 * until the group is stored on Ann's device, and then works through its screens: detail, member
 * list, manager, announcement, admin, permissions and transfer. After each step the test checks
 * three things: notices pushed to the peers, the group as the server reports it, and what Ann's
 * screens and greenDAO store show. groupText builds a group message the way the app seals one, so
 * that a peer can write into a group or be refused.
 */
package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import co.jaldalio.chatapp.activity.ChatDetailGroupActivity;
import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.EditeGroupNameActivity;
import co.jaldalio.chatapp.activity.GroupAdminActivity;
import co.jaldalio.chatapp.activity.GroupManagerActivity;
import co.jaldalio.chatapp.activity.GroupMemberActivity;
import co.jaldalio.chatapp.activity.GroupPermissionActivity;
import co.jaldalio.chatapp.activity.InviteFriendJoinGroupActivity;
import co.jaldalio.chatapp.activity.SelectGroupMemberActivity;
import co.jaldalio.chatapp.activity.SelectGroupMembersActivity;
import co.jaldalio.chatapp.activity.SelectTipsUserActivity;
import co.jaldalio.chatapp.activity.ShowAccountActivity;
import co.jaldalio.chatapp.activity.WriteGroupAccountActivity;
import co.jaldalio.chatapp.activity.ChoiceContactActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.fragment.ChattingFragment;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import stubserver.StubServer;

/**
 * The group jobs against the stub server: Ann uses the app, her friends Bob and Cat are other clients of the server.
 * Native graphics, so that a title's text takes its real width.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupJobsTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /**
     * Rebuilt before each test. Only bob and cat are connected by default; a test that adds Dan or
     * Amy sets them up itself.
     */
    private StubPeer ann, bob, cat;
    private MainActivity main;

    @Before
    public void friends() throws Exception {
        Host.installProviders();
        ann = new StubPeer(Backend.server(), Backend.newPhone(), "Ann");
        bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
        cat = new StubPeer(Backend.server(), Backend.newPhone(), "Cat");
        // Ann's friendships let her pick Bob and Cat in contact pickers and name them when
        // creating groups.
        ann.befriend(bob);
        ann.befriend(cat);
        bob.connect();
        cat.connect();
    }

    @After
    public void signOut() {
        // Signs the app out before the peers disconnect, so the next test starts from a signed-out
        // app.
        Backend.signOut();
        bob.disconnect();
        cat.disconnect();
    }

    private void signIn() {
        main = Backend.signIn(ann);
        // Copies the session token the app saved at sign-in into ann, so that later requests made
        // as Ann from the test carry the app's session.
        ann.token = SharedPrefsHelper.getValue("token", "");
    }

    private View chatList() {
        // Finds the chat-list fragment among the main screen's fragments and returns its view;
        // this requires that signIn has already set main.
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ChattingFragment).findFirst().get().getView();
    }

    /** A group system notice of this type that reached the peer (m_type 207, body decrypted). */
    private static JSONObject notice(StubPeer peer, String type) throws Exception {
        while (true) {
            // Each call to receive(207) consumes one message, so a notice skipped here is gone for
            // later calls.
            JSONObject message = peer.receive(207), body = new JSONObject(message.getString("body"));
            // Beyond the type, it also requires c_type 101, the same c_type that groupText sends
            // for group conversations.
            if (type.equals(body.optString("type")) && message.getInt("c_type") == 101) {
                return body;
            }
        }
    }

    /** A text from a peer to a group, sealed as the app does; the server's ack. */
    private static JSONObject groupText(StubPeer from, String groupId, String text) throws Exception {
        // The AES key is the 32 hex characters of a random UUID taken as UTF-8 bytes, so it is a
        // 32-byte key.
        byte[] key = UUID.randomUUID().toString().replace("-", "").getBytes(StandardCharsets.UTF_8);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding"), rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        // The PEM header and footer lines are stripped, and the MIME decoder skips the line breaks
        // left in the body.
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder()
                .decode(StubServer.PUBLIC_PEM.replaceAll("-----[A-Z ]+-----", "")))));
        Base64.Encoder b64 = Base64.getEncoder();
        // The RSA-sealed AES key goes in p and the AES-encrypted JSON {content} goes in body; the
        // emitted reply is the server's ack, which callers check for a success or a refusal code.
        return (JSONObject) from.emit("send_msg", new JSONObject().put("con_id", groupId).put("c_type", 101).put("m_type", 200)
                .put("c_msgId", UUID.randomUUID().toString()).put("p", b64.encodeToString(rsa.doFinal(key)))
                .put("body", b64.encodeToString(aes.doFinal(new JSONObject().put("content", text).toString().getBytes(StandardCharsets.UTF_8)))));
    }

    // Creating a group and writing in it: Ann picks Bob and Cat from the chat "+" menu; both are told of the group, her text reaches them, Bob's reaches her.
    @Test
    public void createsGroupFromChatPlusAndTalksInIt() throws Exception {
        signIn();
        // The "+" button opens a popup, which Robolectric records as the application's latest
        // popup window.
        click(chatList().findViewById(R.id.iv_round_add));
        PopupWindow menu = waitFor("the + menu", () -> shadowOf(main.getApplication()).getLatestPopupWindow());
        click(menu.getContentView().findViewById(R.id.rl_start_grop));
        ChoiceContactActivity choice = next(main, ChoiceContactActivity.class);
        Backend.tap(choice.getWindow().getDecorView(), "Bob");
        Backend.tap(choice.getWindow().getDecorView(), "Cat");
        click(choice, R.id.btn_alltext_right);
        // Robolectric does not deliver an activity result on its own, so the picker's result is
        // handed to the main screen, which then opens the new group's chat.
        shadowOf(main).receiveResult(choice.getIntent(), Activity.RESULT_OK, shadowOf(choice).getResultIntent());

        // The group id is learned from Bob's creation notice.
        String groupId = notice(bob, "addGroupFirstMsg").getString("groupId");
        assertEquals(ann.userId, notice(cat, "addGroupFirstMsg").getString("inviter"));

        ChattingMessageActivity chat = next(main, ChattingMessageActivity.class);
        ((EditText) chat.findViewById(R.id.ed_chat_input)).setText("Hello both");
        click(chat, R.id.iv_send);
        // Both members must receive Ann's text as an m_type 200 message with the group as con_id
        // and Ann as sender.
        for (StubPeer peer : new StubPeer[]{bob, cat}) {
            JSONObject got = peer.receive(200);
            assertEquals(groupId, got.getString("con_id"));
            assertEquals(ann.userId, got.getString("s_uid"));
            assertEquals("Hello both", new JSONObject(got.getString("body")).getString("content"));
        }
        // Bob's text has to show in Ann's open chat and also reach Cat.
        StubPeer.ok(groupText(bob, groupId, "Hi Ann and Cat"));
        viewWithText(chat.findViewById(R.id.recyclerView), "Hi Ann and Cat");
        assertEquals("Hi Ann and Cat", new JSONObject(cat.receive(200).getString("body")).getString("content"));
    }

    private static String createGroup(StubPeer owner, StubPeer a, StubPeer b) throws Exception {
        // The group's members are the owner plus a and b.
        return StubPeer.ok(owner.post("/api/group/createGroup", "members", a.userId + "," + b.userId)).getJSONObject("data").getString("groupId");
    }

    private static JSONObject onServer(StubPeer who, String groupId) throws Exception {
        // Returns the raw reply so a caller can read its code, for example after the group has
        // been dissolved.
        return who.post("/api/group/getGroupMembersInfo", "groupId", groupId);
    }

    private static JSONObject group(StubPeer who, String groupId) throws Exception {
        return StubPeer.ok(onServer(who, groupId)).getJSONObject("data");
    }

    private static GroupInfo storedGroup(String groupId) {
        // Null while the group is not stored on the device.
        return MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder()
                .where(GroupInfoDao.Properties.GroupId.eq(groupId)).unique();
    }

    private static boolean stored(String groupId) {
        return storedGroup(groupId) != null;
    }

    private static String names(JSONArray people) throws Exception {
        StringBuilder out = new StringBuilder();
        // Joins nickNames with commas in array order, for example [Ann, Bob] gives "Ann,Bob" and
        // an empty array gives "".
        for (int i = 0; i < people.length(); i++) {
            out.append(i == 0 ? "" : ",").append(people.getJSONObject(i).getString("nickName"));
        }
        return out.toString();
    }

    /** Ann's group detail screen showing the group stored on her device. */
    private ChatDetailGroupActivity detail(String groupId, String memberCount) {
        // The detail screen is only opened once the group is stored, since it is shown from the
        // stored group.
        waitFor("the group stored", () -> stored(groupId));
        ChatDetailGroupActivity detail = Backend.open(ChatDetailGroupActivity.class, new Intent().putExtra("conId", groupId));
        viewWithText(detail.findViewById(R.id.tv_group_member_count), memberCount);
        return detail;
    }

    // The group's detail and member list, whose title shows a long name ellipsized between the back arrow and
    // Edit; Ann invites Dan, who is told, and the group grows.
    @Test
    public void showsGroupAndInvitesAFriend() throws Exception {
        StubPeer dan = new StubPeer(Backend.server(), Backend.newPhone(), "Dan");
        ann.befriend(dan);
        dan.connect();
        // The long name is there to make the member list's title ellipsize.
        String groupId = createGroup(ann, bob, cat), name = "Saturday allotment gardeners and the compost committee";
        StubPeer.ok(ann.post("/api/group/setGroupInfo", "groupId", groupId, "groupName", name));
        signIn();
        ChatDetailGroupActivity detail = detail(groupId, "3/500");
        viewWithText(detail.findViewById(R.id.tv_center_nickname), name);

        Backend.tap(detail.findViewById(R.id.ll_group_member_grid), detail.getString(R.string.group_invite_short));
        InviteFriendJoinGroupActivity invite = next(detail, InviteFriendJoinGroupActivity.class);
        EditText search = invite.findViewById(R.id.et_choice_search);
        // A name with no match must bring up the empty-search view.
        search.setText("Zed");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the empty search", () -> invite.findViewById(R.id.rl_search_contact).isShown());
        search.setText("Dan");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        viewWithText(invite.findViewById(R.id.choice_search_rv), "Dan");
        // The search is cleared before tapping, so Dan is picked from the full contact list.
        search.setText("");
        Backend.tap(invite.getWindow().getDecorView(), "Dan");
        click(invite, R.id.btn_alltext_right);
        // The invite screen's result has to be handed back to the detail screen before the invite
        // takes effect.
        shadowOf(detail).receiveResult(invite.getIntent(), Activity.RESULT_OK, shadowOf(invite).getResultIntent());
        assertEquals("Dan", names(notice(dan, "newMemberAddMsg").getJSONArray("newMemberInfos")));
        assertEquals(ann.userId, notice(bob, "newMemberAddMsg").getString("inviter"));
        // The count grows from 3/500 to 4/500 once Dan is in.
        viewWithText(detail.findViewById(R.id.tv_group_member_count), "4/500");
        assertEquals("Ann,Bob,Cat,Dan", names(group(dan, groupId).getJSONArray("members")));

        click(detail, R.id.rl_group_member);
        GroupMemberActivity members = next(detail, GroupMemberActivity.class);
        viewWithText(members.getWindow().getDecorView(), "Dan");
        Screens.ellipsizedBetween("the member list's title", viewWithText(members.findViewById(R.id.rl_top), name + "(4)"),
                members.findViewById(R.id.iv_back), members.findViewById(R.id.tv_edite));
        // Dan is disconnected here because the shared tear-down only disconnects Bob and Cat.
        dan.disconnect();
    }

    // The owner removes Cat (who can no longer write there), renames the group to a long name (its chat's
    // title, the members' names at full width before, shows the new name ellipsized between the back button and the icons),
    // then dissolves it.
    @Test
    public void ownerRemovesRenamesAndDissolves() throws Exception {
        String groupId = createGroup(ann, bob, cat);
        signIn();
        ChatDetailGroupActivity detail = detail(groupId, "3/500");

        Backend.tap(detail.findViewById(R.id.ll_group_member_grid), detail.getString(R.string.group_remove_short));
        SelectGroupMembersActivity select = next(detail, SelectGroupMembersActivity.class);
        Backend.tap(select.getWindow().getDecorView(), "Cat");
        // Removal asks for confirmation; only the dialog's ensure button sends it.
        click(Backend.dialogFrom(() -> click(select, R.id.btn_alltext_right)).findViewById(R.id.tv_ensure));
        assertEquals(groupId, notice(cat, "memberbeRemovedMsg").getString("groupId"));
        assertEquals(cat.userId, notice(bob, "memberRemoveMsg").getString("removedUserId"));
        JSONObject group = group(bob, groupId);
        assertEquals("Ann,Bob", names(group.getJSONArray("members")));
        // The server keeps Cat under removedUsers while dropping her from the members.
        assertEquals("Cat", names(group.getJSONArray("removedUsers")));
        // A removed member's group text is expected to be answered with code 403.
        assertEquals(403, groupText(cat, groupId, "Still here?").getInt("code"));

        ChattingMessageActivity chat = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", groupId));
        // The title still lists "Ann, Bob, Cat" at this point.
        TextView title = viewWithText(chat.findViewById(R.id.ll_name_chat), "Ann, Bob, Cat");
        // Widths are only read once the title has been laid out, or they would be stale.
        waitFor("the chat's title laid out", () -> !title.isLayoutRequested());
        // "Full width" means the title is at least as wide as its measured text and its first line
        // has no ellipsis.
        assertTrue("the chat's title is " + title.getWidth() + " px wide", title.isShown()
                && title.getWidth() >= title.getPaint().measureText("Ann, Bob, Cat") && title.getLayout().getEllipsisCount(0) == 0);
        Backend.close(chat);

        String name = "Lisbon weekend crew and the friends from the harbour";
        click(detail, R.id.rl_group_profile);
        GroupManagerActivity manager = next(detail, GroupManagerActivity.class);
        ((EditText) manager.findViewById(R.id.et_group_name)).setText(name);
        click(manager, R.id.tv_done);
        // Bob's rename notice is read before the manager closes, while the rename is still being
        // applied.
        assertEquals(name, notice(bob, "groupNameChange").getString("groupName"));
        waitFor("the manager screen closed", manager::isFinishing);
        assertEquals(name, group(bob, groupId).getString("groupName"));
        ChattingMessageActivity renamed = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", groupId));
        Screens.ellipsizedBetween("the chat's new title", viewWithText(renamed.findViewById(R.id.ll_name_chat), name),
                renamed.findViewById(R.id.rl_back), renamed.findViewById(R.id.rl_right_bot));
        Backend.close(renamed);

        click(Backend.dialogFrom(() -> click(detail, R.id.rl_dissolve_group)).findViewById(R.id.tv_ensure));
        assertEquals(groupId, notice(bob, "dissolveGroup").getString("groupId"));
        // Once the group is dissolved, the server answers the members-info request for it with
        // code 335.
        assertEquals(335, onServer(bob, groupId).getInt("code"));
        waitFor("the group gone from Ann's device", () -> !stored(groupId));
    }

    // The owner renames a group that her device no longer holds, from the manager and from the name editor: the
    // server takes each name and the screen closes.
    @Test
    public void renamesAGroupNotStoredOnTheDevice() throws Exception {
        String groupId = createGroup(ann, bob, cat);
        signIn();
        // The wait covers the server info arriving as well, marked by inviteId, so that the later
        // delete is not undone by that fetch.
        waitFor("the group's server info on Ann's device", () -> stored(groupId) && storedGroup(groupId).inviteId != null);
        // With the stored row deleted, both rename paths have to work from the server alone.
        MyApplication.getInstance().getDaoSession().getGroupInfoDao().delete(storedGroup(groupId));
        GroupManagerActivity manager = Backend.open(GroupManagerActivity.class, new Intent().putExtra("groupId", groupId));
        ((EditText) manager.findViewById(R.id.et_group_name)).setText("Pier walkers");
        click(manager, R.id.tv_done);
        assertEquals("Pier walkers", notice(bob, "groupNameChange").getString("groupName"));
        waitFor("the manager screen closed", manager::isFinishing);
        // The name editor is opened with conId, not groupId as the manager is.
        EditeGroupNameActivity editor = Backend.open(EditeGroupNameActivity.class, new Intent().putExtra("conId", groupId));
        ((EditText) editor.findViewById(R.id.ed_account_input)).setText("Pier runners");
        click(editor, R.id.tv_complete);
        assertEquals("Pier runners", notice(bob, "groupNameChange").getString("groupName"));
        waitFor("the name editor closed", editor::isFinishing);
    }

    // Bob's new group reaches Ann's chat list; she pins and mutes it there, finds Bob under "Owner" in its
    // member list, Cat there too with the Admin badge once Bob names her admin and among the plain members again once
    // he drops her, the group chat telling each change in words, reads Bob's announcement with his name and its time
    // as its publisher, then leaves it from its detail.
    @Test
    public void memberPinsMutesAndLeaves() throws Exception {
        bob.befriend(cat);
        signIn();
        // Ann is signed in before Bob creates the group, so the group arrives while the app is
        // running; name is the chat-list title built from the member names.
        String groupId = createGroup(bob, ann, cat), name = "Bob, Ann, Cat", news = "Sunday session moves to the north pier, 10:00.";
        // else the notice finds no group to update, or the group info fetched on its creation overwrites the announcement
        waitFor("the group's server info on Ann's device", () -> stored(groupId) && storedGroup(groupId).inviteId != null);
        StubPeer.ok(bob.post("/api/group/setGroupInfo", "groupId", groupId, "announcement", news));
        // The pin and mute buttons sit in the row's swipe menu, which is why chatListRow returns
        // the whole row.
        click(chatListRow(name).findViewById(R.id.tv_topping_left));
        waitFor("the pin", () -> chatListRow(name).findViewById(R.id.iv_pined).getVisibility() == View.VISIBLE);
        click(chatListRow(name).findViewById(R.id.tv_chat_mute));
        waitFor("the mute", () -> chatListRow(name).findViewById(R.id.iv_remind_me).getVisibility() == View.VISIBLE);
        // Pin and mute are checked on the server as Ann's own settings: isTop 1 and receiveMsg 0.
        JSONObject mine = group(ann, groupId);
        assertEquals(1, mine.getInt("isTop"));
        assertEquals(0, mine.getInt("receiveMsg"));

        waitFor("the announcement on Ann's device", () -> stored(groupId) && news.equals(storedGroup(groupId).announcement));
        ChatDetailGroupActivity detail = detail(groupId, "3/500");
        click(detail, R.id.rl_group_announcement);
        ShowAccountActivity announcement = next(detail, ShowAccountActivity.class);
        viewWithText(announcement.findViewById(R.id.tv_account), news);
        viewWithText(announcement.findViewById(R.id.rl_group_master), "Bob");
        TextView published = announcement.findViewById(R.id.tv_time_publish);
        assertTrue("the publish time shows", published.isShown() && published.getText().length() > 0);
        // The list in order: title with count, Invite, the Owner section with Bob and his badge,
        // then plain members.
        List<String> plain = List.of(name + "(3)", "Invite", "Owner", "Bob", "Owner", "Group members", "Ann", "Cat");
        assertEquals(plain, memberList(detail));
        StubPeer.ok(bob.post("/api/group/addNewAdmins", "groupId", groupId, "adminId", cat.userId));
        // The member list is only read again once the stored group shows the admin change.
        waitFor("Cat an admin on Ann's device", () -> storedGroup(groupId).admins.contains(cat.userId));
        assertEquals(List.of(name + "(3)", "Invite", "Owner", "Bob", "Owner", "Cat", "Admin", "Group members", "Ann"), memberList(detail));
        StubPeer.ok(bob.post("/api/group/dropAdmins", "groupId", groupId, "adminId", cat.userId));
        waitFor("Cat no longer an admin on Ann's device", () -> !storedGroup(groupId).admins.contains(cat.userId));
        assertEquals(plain, memberList(detail));
        // The group chat must show both changes as text lines.
        View lines = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", groupId)).findViewById(R.id.recyclerView);
        viewWithText(lines, detail.getString(R.string.group_admins_added, "Cat"));
        viewWithText(lines, detail.getString(R.string.group_admins_dropped, "Cat"));
        // Leaving is confirmed by tapping the dialog's text matching tv_ensure.
        Backend.tap(Backend.dialogFrom(() -> click(detail, R.id.rl_quit_group)).getWindow().getDecorView(), detail.getString(R.string.tv_ensure));
        assertEquals(ann.userId, notice(cat, "exitGroupMsg").getString("leaveUserId"));
        assertEquals("Bob,Cat", names(group(bob, groupId).getJSONArray("members")));
        waitFor("the detail closed", detail::isFinishing);
        // Leaving removes the conversation itself from Ann's device, not only the group row.
        waitFor("the conversation gone from Ann's device", () -> MessageManager.findConversation(groupId) == null);
    }

    // The owner publishes an announcement (the confirmation asking to delete it when the field is
    // cleared after a cancelled Post; an unchanged Post closes its spinner and sends nothing), makes Bob an admin, lets only
    // admins speak, hands the group to Cat.
    @Test
    public void ownerAnnouncesNamesAdminAndHandsOver() throws Exception {
        String groupId = createGroup(ann, bob, cat);
        signIn();
        ChatDetailGroupActivity detail = detail(groupId, "3/500");
        click(detail, R.id.rl_group_announcement);
        WriteGroupAccountActivity write = next(detail, WriteGroupAccountActivity.class);
        EditText input = write.findViewById(R.id.ed_annout_input);
        input.setText("Bus leaves at 9");
        // The same dialog instance is reused after each Post below, which is why ask is kept.
        Dialog ask = Backend.dialogFrom(() -> click(write, R.id.tv_send));
        click(ask.findViewById(R.id.tv_cacel));
        // Posting an empty field after the cancel has to turn the dialog into a request to delete
        // the announcement.
        input.setText("");
        click(write, R.id.tv_send);
        assertEquals(write.getString(R.string.delete_group_announcement), ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        click(ask.findViewById(R.id.tv_cacel));
        input.setText("Bus leaves at 9");
        click(write, R.id.tv_send);
        click(ask.findViewById(R.id.tv_sure));
        assertEquals("Bus leaves at 9", notice(bob, "announcementChange").getString("announcement"));
        waitFor("the announcement stored", () -> "Bus leaves at 9".equals(storedGroup(groupId).announcement));
        click(detail, R.id.rl_group_announcement);
        ShowAccountActivity shown = next(detail, ShowAccountActivity.class);
        waitFor("the Edit button", () -> shown.findViewById(R.id.tv_edite).isShown());
        click(shown, R.id.tv_edite);
        WriteGroupAccountActivity unchanged = next(shown, WriteGroupAccountActivity.class);
        waitFor("the announcement in the field", () -> "Bus leaves at 9".equals(((EditText) unchanged.findViewById(R.id.ed_annout_input)).getText().toString()));
        // Posting unchanged text and confirming must leave no loading dialog up.
        click(Backend.dialogFrom(() -> click(unchanged, R.id.tv_send)).findViewById(R.id.tv_sure));
        assertFalse("a loading dialog stays up", ShadowDialog.getLatestDialog().isShowing());

        click(detail, R.id.ll_set_admin);
        GroupAdminActivity admins = next(detail, GroupAdminActivity.class);
        click(admins, R.id.rl_add_group_admin);
        SelectGroupMembersActivity select = next(admins, SelectGroupMembersActivity.class);
        Backend.tap(select.getWindow().getDecorView(), "Bob");
        click(Backend.dialogFrom(() -> click(select, R.id.btn_alltext_right)).findViewById(R.id.tv_ensure));
        assertEquals(bob.userId, notice(cat, "addAdmins").getString("adminId"));
        // This reads Bob's very next notice directly, so an announcement notice from the unchanged
        // Post would show up here instead of addAdmins.
        assertEquals("Bob's next notice after the unchanged Post", "addAdmins", new JSONObject(bob.receive(207).getString("body")).getString("type"));

        click(detail, R.id.ll_group_permission);
        GroupPermissionActivity rules = next(detail, GroupPermissionActivity.class);
        CompoundButton anyoneSpeaks = rules.findViewById(R.id.sw_allow_send_message);
        waitFor("the permissions", anyoneSpeaks::isChecked);
        // Switching off "anyone speaks" is expected to push msgSwitch 0 to members.
        anyoneSpeaks.performClick();
        assertEquals(0, notice(cat, "msgSwitchChange").getInt("msgSwitch"));
        // Cat, not an admin, is refused with 403, while Bob, now an admin, may still write.
        assertEquals(403, groupText(cat, groupId, "Hello?").getInt("code"));
        StubPeer.ok(groupText(bob, groupId, "Admins only for now"));

        click(detail, R.id.ll_transfer_owner);
        SelectGroupMemberActivity owner = next(detail, SelectGroupMemberActivity.class);
        Backend.tap(owner.findViewById(R.id.recyclerView), "Cat");
        // The transfer is confirmed in the latest dialog shown.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertEquals(cat.userId, notice(bob, "groupCreaterChangeMsg").getString("newCreater"));
        JSONObject group = group(cat, groupId);
        assertEquals(cat.userId, group.getString("creater"));
        // After the transfer the server lists both Bob and Cat as admins.
        assertEquals("Bob,Cat", names(group.getJSONArray("admins")));
    }

    // Removed from a group: Bob removes Ann; her group chat tells her so in words.
    @Test
    public void removedMemberIsToldInTheChat() throws Exception {
        bob.befriend(cat);
        signIn();
        String groupId = createGroup(bob, ann, cat);
        // The lambda yields null instead of false while the group is absent.
        waitFor("the group on Ann's device", () -> stored(groupId) ? true : null);
        StubPeer.ok(bob.post("/api/group/dropMembers", "groupId", groupId, "memberId", ann.userId));
        ChattingMessageActivity chat = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", groupId));
        // The removal shows up in the chat as a line telling Ann that she was removed.
        viewWithText(chat.findViewById(R.id.recyclerView), chat.getString(R.string.you_have_to_remove_group_chat));
    }

    // Writing in a group: "@" opens the member picker, each member under the letter of their name, Amy (Ann's letter) too.
    @Test
    public void atOpensMembersUnderTheirLetters() throws Exception {
        StubPeer amy = new StubPeer(Backend.server(), Backend.newPhone(), "Amy");
        ann.befriend(amy);
        String groupId = createGroup(ann, amy, bob);
        signIn();
        waitFor("the group on Ann's device", () -> stored(groupId));
        ChattingMessageActivity chat = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", groupId));
        ((EditText) chat.findViewById(R.id.ed_chat_input)).setText("@");
        SelectTipsUserActivity picker = next(chat, SelectTipsUserActivity.class);
        viewWithText(picker.findViewById(R.id.recyclerView), "Bob");
        // Letter headers come before their members; Ann herself is not among the expected texts.
        assertEquals(List.of("A", "Amy", "B", "Bob"), Backend.texts(picker.findViewById(R.id.recyclerView)));
    }

    /** The texts of the member list that Ann opens from the group's detail, once it shows the owner. */
    private static List<String> memberList(ChatDetailGroupActivity detail) {
        click(detail, R.id.rl_group_member);
        // Each call opens a new member list from the detail screen.
        GroupMemberActivity members = next(detail, GroupMemberActivity.class);
        // Waits until the owner section shows Bob, so the list is filled before its texts are
        // read.
        viewWithText(members.findViewById(R.id.rv_admin), "Bob");
        return Backend.texts(members.findViewById(R.id.ll_content));
    }

    /** The chat list's row (swipe menu included) showing this name. */
    private View chatListRow(String name) {
        View row = viewWithText(chatList(), name);
        // Climbs from the matching text view to the child of the RecyclerView, which is the whole
        // row including its swipe menu.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
