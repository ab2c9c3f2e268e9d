/*
 * Drives the app as Ann through Robolectric against a stub backend that is started once per class,
 * while Bob, Cat and Dan act as plain server clients that post API calls and read pushed messages.
 * Each test first builds a group on the server, either Bob's with Cat and Dan or Ann's with Bob
 * and Cat, and then signs Ann in. It then checks both sides: screens, toasts and started intents
 * in the app, and member lists or type-207 notices on the server. The helpers read group info
 * through a member, join by invite id, and wait for the group to reach the app's greenDAO store.
 */
package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import co.jaldalio.chatapp.activity.ChatDetailGroupActivity;
import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.CommunityApplyActivity;
import co.jaldalio.chatapp.activity.CommunityDetailActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.MyCodeActivity;
import co.jaldalio.chatapp.activity.QRCodeScannerActivity;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.ImageQrMenu;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

/**
 * Joining groups by code, link or community: Ann uses the app; Bob, Cat and Dan are other clients of the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInviteJobsTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /**
     * Rebuilt before each test. Only bob and dan are connected, so they are the only ones whose
     * pushed notices these tests read.
     */
    private StubPeer ann, bob, cat, dan;
    private MainActivity main;

    @Before
    public void people() throws Exception {
        Host.installProviders();
        ann = new StubPeer(Backend.server(), Backend.newPhone(), "Ann");
        bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
        cat = new StubPeer(Backend.server(), Backend.newPhone(), "Cat");
        dan = new StubPeer(Backend.server(), Backend.newPhone(), "Dan");
        // Bob is made a friend of Cat and Dan before bobsGroup names both of them as members.
        bob.befriend(cat);
        bob.befriend(dan);
        // Cat is never connected here and is never read from.
        bob.connect();
        dan.connect();
    }

    @After
    public void signOut() {
        // Signs the app out before the peers disconnect, so the next test starts from a signed-out
        // app.
        Backend.signOut();
        bob.disconnect();
        dan.disconnect();
    }

    private void signIn() {
        // Copies the session token the app saved at sign-in into ann, so that later requests made
        // as Ann from the test carry the app's session.
        main = Backend.signIn(ann);
        ann.token = SharedPrefsHelper.getValue("token", "");
    }

    /** Bob's group with Cat and Dan; its id and invite id. */
    private String[] bobsGroup() throws Exception {
        // The reply's data holds both ids: index 0 of the result is the group id and index 1 is
        // the invite id that links and codes end with.
        JSONObject data = StubPeer.ok(bob.post("/api/group/createGroup", "members", cat.userId + "," + dan.userId)).getJSONObject("data");
        return new String[]{data.getString("groupId"), data.getString("inviteId")};
    }

    private static JSONObject group(StubPeer who, String groupId) throws Exception {
        // Reads the group as seen by a member; the tests take members, inviteId and
        // communityStatus from it.
        return StubPeer.ok(who.post("/api/group/getGroupMembersInfo", "groupId", groupId)).getJSONObject("data");
    }

    private static JSONObject join(StubPeer who, String inviteId) throws Exception {
        // Returns the raw reply, so a caller decides whether to require success with StubPeer.ok.
        return who.post("/api/group/addNewMembersByLink", "inviteId", inviteId);
    }

    /** A group system notice of this type that reached the peer. */
    private static JSONObject notice(StubPeer peer, String type) throws Exception {
        // Reads type-207 messages one by one and drops those of other types, so it only returns
        // once a matching one arrives; every skipped message is consumed.
        while (true) {
            JSONObject body = new JSONObject(peer.receive(207).getString("body"));
            if (type.equals(body.optString("type"))) {
                return body;
            }
        }
    }

    private static String names(JSONArray people) throws Exception {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < people.length(); i++) {
            // Joins nickNames with commas in array order, for example [Ann, Bob] gives "Ann,Bob"
            // and an empty array gives "".
            out.append(i == 0 ? "" : ",").append(people.getJSONObject(i).getString("nickName"));
        }
        return out.toString();
    }

    private static boolean stored(String groupId) {
        // True only for exactly one stored row, so both a missing group and a duplicate count as
        // not stored.
        return MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder()
                .where(GroupInfoDao.Properties.GroupId.eq(groupId)).count() == 1;
    }

    private static String toast() {
        // String.valueOf turns a missing toast into the text "null", so the equality checks on it
        // never meet a null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Ann's own group's detail screen. */
    private ChatDetailGroupActivity annsGroupDetail(String groupId) {
        waitFor("the group stored", () -> stored(groupId));
        ChatDetailGroupActivity detail = Backend.open(ChatDetailGroupActivity.class, new Intent().putExtra("conId", groupId));
        // "3/500" means Ann plus the two members that annsGroup adds.
        viewWithText(detail.findViewById(R.id.tv_group_member_count), "3/500");
        return detail;
    }

    private String annsGroup() throws Exception {
        ann.befriend(bob);
        ann.befriend(cat);
        // The group is created through the server before the app signs in, so the app has to learn
        // of it from the server, not from its own request.
        String groupId = StubPeer.ok(ann.post("/api/group/createGroup", "members", bob.userId + "," + cat.userId))
                .getJSONObject("data").getString("groupId");
        signIn();
        return groupId;
    }

    // Group invite, sharing: the group code's copied link carries the invite id; Dan, a stranger, joins by it; the link read from
    // a picture opens the group Ann is in.
    @Test
    public void groupCodeAndLinkLetAStrangerJoin() throws Exception {
        // Ann's own group, so the detail screen offers its QR code entry.
        String groupId = annsGroup();
        ChatDetailGroupActivity detail = annsGroupDetail(groupId);
        click(detail, R.id.rl_setting_qr);
        MyCodeActivity code = next(detail, MyCodeActivity.class);
        // The expected link is built from the invite id that the server reports to Bob, another
        // member.
        String link = APIService.getUrl(6) + "/" + group(bob, groupId).getString("inviteId");
        ImageView image = code.findViewById(R.id.iv_my_code);
        // Copying is only tried once the code image has been drawn as a bitmap.
        waitFor("the code", () -> image.getDrawable() instanceof BitmapDrawable);
        click(code, R.id.ll_copy_link);
        ClipboardManager clipboard = (ClipboardManager) code.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The join uses only the text after the last '/', so a link ending in /abc joins with
        // invite id abc.
        StubPeer.ok(join(dan, link.substring(link.lastIndexOf('/') + 1)));
        JSONObject told = notice(dan, "addGroupFirstMsg");
        assertEquals(groupId, told.getString("groupId"));
        // The new member's first notice lists every member in join order, with Dan last.
        assertEquals("Ann,Bob,Cat,Dan", names(told.getJSONArray("userList")));
        assertEquals("Dan", names(notice(bob, "newMemberAddMsg").getJSONArray("newMemberInfos")));
        ChattingMessageActivity chat = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", groupId));
        // Ann's chat shows the join as Dan's name followed by the join text.
        viewWithText(chat.findViewById(R.id.recyclerView), "Dan" + chat.getString(R.string.join_group_chat));

        // Feeding the same link in as if read from a picture has to start the group's own
        // conversation.
        ImageQrMenu.open(code, link);
        Intent opened = waitFor("the group's chat", () -> shadowOf(code).getNextStartedActivity());
        assertEquals(groupId, opened.getStringExtra("conId"));
    }

    // Group invite, joining: Ann scans Bob's group code; the group reaches her device, Bob is told. The deep link then opens its chat.
    @Test
    public void scannedCodeJoinsAndDeepLinkOpensTheGroup() throws Exception {
        String[] g = bobsGroup();
        signIn();
        // The scanner is driven through its success callback, so no camera is involved.
        QRCodeScannerActivity scanner = Backend.open(QRCodeScannerActivity.class);
        scanner.onScanQRCodeSuccess(APIService.getUrl(6) + "/" + g[1]);
        waitFor("the join", () -> scanner.getString(R.string.join_group_apply_tip).equals(toast()));
        // After the join the scanner goes on to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ann", names(notice(bob, "newMemberAddMsg").getJSONArray("newMemberInfos")));
        // The server appends Ann after the creator's first members.
        assertEquals("Bob,Cat,Dan,Ann", names(group(bob, g[0]).getJSONArray("members")));
        waitFor("the group on Ann's device", () -> stored(g[0]));
        ChattingMessageActivity groupChat = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", g[0]));
        viewWithText(groupChat.findViewById(R.id.recyclerView), "Ann" + groupChat.getString(R.string.join_group_chat));

        // The invite id given as an extra stands for a deep link; since Ann is already a member,
        // the main screen opens the group's chat.
        MainActivity linked = Backend.open(MainActivity.class, new Intent().putExtra("inviteId", g[1]));
        Intent chat = waitFor("the group's chat", () -> shadowOf(linked).getNextStartedActivity());
        assertEquals(ChattingMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(g[0], chat.getStringExtra("conId"));
    }

    // Group invite rule: no link joins into a private group (the scanner says why).
    @Test
    public void linkJoinRefusals() throws Exception {
        String[] g = bobsGroup();
        // openStatus "0" makes the group private, so joining by link must be refused.
        StubPeer.ok(bob.post("/api/group/setGroupInfo", "groupId", g[0], "openStatus", "0"));
        signIn();
        QRCodeScannerActivity scanner = Backend.open(QRCodeScannerActivity.class);
        scanner.onScanQRCodeSuccess(APIService.getUrl(6) + "/" + g[1]);
        waitFor("the refusal", () -> "only invited members can join this group".equals(toast()));
        // The refusal leaves the member list as Bob created it.
        assertEquals("Bob,Cat,Dan", names(group(bob, g[0]).getJSONArray("members")));
    }

    // The owner lists her group as a community with an introduction and a tag.
    @Test
    public void ownerListsGroupAsCommunity() throws Exception {
        String groupId = annsGroup();
        // The group manager's entry to this form is switched off in the app (status 0 hides it), so it is opened directly.
        CommunityApplyActivity form = Backend.open(CommunityApplyActivity.class, new Intent().putExtra("groupId", groupId));
        ((EditText) form.findViewById(R.id.et_community_introduction)).setText("Weekend hikes around town");
        ((EditText) form.findViewById(R.id.et_community_tag)).setText("hiking");
        // The tag is still only typed and not yet added, so submitting is refused with a toast.
        click(form, R.id.tv_community_apply_submit);
        assertEquals(form.getString(R.string.community_tags_required), toast());
        // Adding the typed tag is what makes the form valid.
        click(form, R.id.tv_community_tag_add);
        click(form, R.id.tv_community_apply_submit);
        waitFor("the form closed", form::isFinishing);

        // Bob reads the first page of up to 20 communities; Ann's group is expected first in the
        // list.
        JSONArray listed = StubPeer.ok(bob.post("/api/group/community", "page", "1", "limit", "20")).getJSONObject("data").getJSONArray("groupList");
        JSONObject mine = listed.getJSONObject(0);
        assertEquals(groupId, mine.getString("groupId"));
        assertEquals("Weekend hikes around town", mine.getString("communityIntroduction"));
        assertEquals("hiking", mine.getJSONArray("communityTags").getString(0));
        // The server's communityStatus for the listed group must read 2.
        assertEquals(2, group(bob, groupId).getInt("communityStatus"));
    }

    // Ann finds Bob's community on the Square tab and joins it; the group reaches her device, the list marks it joined.
    @Test
    public void browsesCommunitiesAndJoinsOne() throws Exception {
        String[] g = bobsGroup();
        // With the group id in the name, the row text is unique in the community list even if the
        // backend still lists groups from other tests in this class.
        StubPeer.ok(bob.post("/api/group/setGroupInfo", "groupId", g[0], "groupName", "Chess club " + g[0]));
        // Repeating the communityTags[] key sends both tags in one request.
        StubPeer.ok(bob.post("/api/group/communityApply", "groupId", g[0], "communityIntroduction", "Weekly games",
                "communityTags[]", "chess", "communityTags[]", "games"));
        signIn();
        click(main, R.id.rl_square);
        ViewPager2 pages = main.findViewById(R.id.square_view_pager);
        // Switches to the second Square page, the community list, without animating.
        pages.setCurrentItem(1, false);
        View list = main.findViewById(R.id.square_community_recycler);
        Backend.tap(list, "Chess club " + g[0]);
        CommunityDetailActivity community = next(main, CommunityDetailActivity.class);
        viewWithText(community.getWindow().getDecorView(), "Weekly games");
        viewWithText(community.getWindow().getDecorView(), community.getString(R.string.community_people_count, "3"));
        // Entering a community asks for confirmation first; the dialog's ensure button carries out
        // the join.
        click(Backend.dialogFrom(() -> click(community, R.id.tv_enter_community)).findViewById(R.id.tv_ensure));
        waitFor("the join", community::isFinishing);
        assertEquals(community.getString(R.string.join_community_success), toast());
        assertEquals("Ann", names(notice(bob, "newMemberAddMsg").getJSONArray("newMemberInfos")));
        waitFor("the group on Ann's device", () -> stored(g[0]));

        // Robolectric does not deliver an activity result on its own, so the detail screen's
        // result is handed to the main screen by hand; that is what makes the list mark the
        // community as joined.
        shadowOf(main).receiveResult(community.getIntent(), Activity.RESULT_OK, shadowOf(community).getResultIntent());
        viewWithText(list, main.getString(R.string.community_joined));
    }
}
