/*
 * Exercises the contacts screens end to end under Robolectric against a shared stub backend, with
 * Ann signed in on the app and other StubPeer users driving the same server through its REST API.
 * Each test first sets up server state through peer posts, then signs Ann in, drives activities
 * and views through Backend's helpers, and checks the result both on screen and through the
 * server's getFriendInfo answer. The backend is started once per class, while each test builds
 * fresh accounts, reinstalls providers and signs out afterwards. Checks that depend on background
 * network work are polled with waitFor rather than asserted at once.
 */
package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.tap;
import static co.jaldalio.chatapp.Backend.texts;
import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import co.jaldalio.chatapp.activity.AddFriendVerifyActivity;
import co.jaldalio.chatapp.activity.BlackListActivity;
import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.FriendInfoSettingActivity;
import co.jaldalio.chatapp.activity.FriendVerifyPassActivity;
import co.jaldalio.chatapp.activity.FriendsInformationActivity;
import co.jaldalio.chatapp.activity.LabelActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.ModifyFriendRemakeActivity;
import co.jaldalio.chatapp.activity.NewFriendsActivity;
import co.jaldalio.chatapp.activity.PersonReportActivity;
import co.jaldalio.chatapp.activity.PhoneContactActivity;
import co.jaldalio.chatapp.activity.SearchFriendActivity;
import co.jaldalio.chatapp.activity.SetTagActivity;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import java.util.Arrays;
import java.util.Collections;

/**
 * The contacts jobs against the stub server: Ann uses the app, the others are clients of the same server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ContactJobsTest {

    /**
     * Runs once for the whole class, so every test shares one backend and must tell itself apart
     * by the fresh accounts made in accounts().
     */
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * Pairs with startBackend; runs after every test in the class has finished.
     */
    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /**
     * Ann is the user signed in on the app; after signIn() her REST client also carries the app
     * session's token.
     */
    private StubPeer ann;
    /**
     * A second user who is registered before each test but is not a friend of anyone until a test
     * makes him one.
     */
    private StubPeer bob;
    /**
     * Set only by signIn(), so tests that use main must sign in first.
     */
    private MainActivity main;

    @Before
    public void accounts() throws Exception {
        // Installs the providers before the peers are created, on each test.
        Host.installProviders();
        // Each peer gets a new phone number from Backend.newPhone(), so no two tests share an
        // account.
        ann = new StubPeer(Backend.server(), Backend.newPhone(), "Ann");
        bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
    }

    @After
    public void signOut() {
        // Ends Ann's session after each test so the next test's signIn() starts from a signed-out
        // app.
        Backend.signOut();
    }

    /** Ann signs in on the app; her REST client then speaks for the app's session. */
    private void signIn() {
        main = Backend.signIn(ann);
        // Reads the token the app stored at sign-in, so later ann.post calls run as the same
        // session the app uses and see the same friend state.
        ann.token = SharedPrefsHelper.getValue("token", "");
    }

    /**
     * Makes an extra user on the same server with a new phone number, for tests that need more
     * than Ann and Bob.
     */
    private StubPeer user(String name) throws Exception {
        return new StubPeer(Backend.server(), Backend.newPhone(), name);
    }

    /** The search screen after a search for this text (the keyboard's search key). */
    private static SearchFriendActivity search(String text) {
        SearchFriendActivity search = Backend.open(SearchFriendActivity.class);
        EditText query = search.findViewById(R.id.et_search);
        query.setText(text);
        // Sends the keyboard's search action, which is what starts the search; setting the text
        // alone does not.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    /** A user's profile card as Ann sees it, loaded. */
    private FriendsInformationActivity card(StubPeer user, String shownName) {
        // The card is addressed only by the friendId extra; the card itself loads the rest of the
        // profile.
        FriendsInformationActivity card = Backend.open(FriendsInformationActivity.class,
                new Intent().putExtra("friendId", user.userId));
        // Used as a wait for the load: the card counts as loaded once the shown name appears in
        // its window.
        viewWithText(card.getWindow().getDecorView(), shownName);
        return card;
    }

    /** What the server holds about a user as Ann's contact (friend/getFriendInfo). */
    private JSONObject onServer(StubPeer user) throws Exception {
        // StubPeer.ok checks the reply before the data object is read; the returned fields
        // (status, tag, specialNickName, isStar and so on) are what the assertions below compare.
        return StubPeer.ok(ann.post("/api/friend/getFriendInfo", "myFriendId", user.userId)).getJSONObject("data");
    }

    /** Confirms the question the action asks. */
    private static void confirm(Runnable action) {
        // Runs the action, takes the dialog it opened and presses that dialog's tv_ensure button.
        click(Backend.dialogFrom(action).findViewById(R.id.tv_ensure));
    }

    // The contacts tab lists the friends stored at sign-in under their letter, a starred one also under the star,
    // leaves blocked ones out and takes in a new friend at once.
    @Test
    public void contactsTabListsFriendsButNotBlockedOnes() throws Exception {
        // Carl is set up as a friend and then blocked, so the list must leave him out even though
        // he is a friend on the server.
        StubPeer carl = user("Carl");
        bob.befriend(ann);
        carl.befriend(ann);
        StubPeer.ok(ann.post("/api/blackList/addUserToBlack", "friendId", carl.userId));
        // Bob is starred before sign-in, so the star entry must come from the friends the app
        // loads at sign-in.
        StubPeer.ok(ann.post("/api/friend/setFriendPersonal", "myFriendId", bob.userId, "isStar", "1"));
        signIn();
        click(main, R.id.rl_friend);
        View list = main.findViewById(R.id.friends_Rv);
        viewWithText(list, "Bob");
        viewWithText(list, "B");
        // Bob must appear twice in a row of texts: under the star header and under his letter. For
        // a list whose texts read [..., "☆", "Bob", "B", "Bob", ...] indexOfSubList finds the run
        // and returns an index of zero or more; -1 fails the test and prints the list.
        assertTrue(texts(list).toString(), Collections.indexOfSubList(texts(list), Arrays.asList("☆", "Bob", "B", "Bob")) >= 0);
        assertFalse(texts(list).contains("Carl"));

        // Dave is befriended only after the tab is shown, so the last check needs the open list to
        // update without reopening the screen.
        StubPeer dave = user("Dave");
        ann.befriend(dave);
        viewWithText(list, "Dave");
    }

    // A user is found by phone number; an unknown number, or one whose owner hides it, finds nobody.
    @Test
    public void searchFindsUserByPhone() throws Exception {
        StubPeer carl = user("Carl");
        // With cellphoneSearch set to type "0", searching by Carl's number must find nobody.
        StubPeer.ok(carl.post("/api/applicationSetting/privacy/modifyAccountSettings", "field", "cellphoneSearch", "type", "0"));
        signIn();
        // Both an unknown number and Carl's hidden number must show the no-result view and start
        // no activity.
        for (String nobody : new String[]{"7999999999", carl.phone}) {
            SearchFriendActivity search = search(nobody);
            waitFor("no result for " + nobody, () -> search.findViewById(R.id.tv_nosearch_show).getVisibility() == View.VISIBLE);
            assertEquals(null, shadowOf(search).getNextStartedActivity());
        }
        // A hit opens Bob's profile card straight from the search screen.
        SearchFriendActivity search = search(bob.phone);
        FriendsInformationActivity card = next(search, FriendsInformationActivity.class);
        viewWithText(card.getWindow().getDecorView(), "Bob");
    }

    // A request with a note and a label waits for Bob; Carl, who lets anyone add him, becomes a friend at once.
    @Test
    public void friendRequestWithNoteAndLabel() throws Exception {
        StubPeer carl = user("Carl");
        // With addFriendsVerification set to type "0", Ann's request to Carl makes them friends at
        // once, with no request waiting.
        StubPeer.ok(carl.post("/api/applicationSetting/privacy/modifyAccountSettings", "field", "addFriendsVerification", "type", "0"));
        signIn();
        FriendsInformationActivity bobCard = card(bob, "Bob");
        click(bobCard, R.id.ll_add_friend);
        AddFriendVerifyActivity request = next(bobCard, AddFriendVerifyActivity.class);
        click(request, R.id.tv_fr_tags);
        // The label picker is not actually run: the test takes the intent that would start
        // SetTagActivity and hands back its result itself.
        Intent pick = shadowOf(request).getNextStartedActivity();
        assertEquals(SetTagActivity.class.getName(), pick.getComponent().getClassName());
        // Delivers "Work" as the chosen tag through onActivityResult, as SetTagActivity would.
        shadowOf(request).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("tag", "Work"));
        ((EditText) request.findViewById(R.id.et_fr_msg)).setText("Ann from the office");
        click(request, R.id.tv_fr_send);
        // Backend.call wraps the REST lookup so it can run inside waitFor's condition; polling is
        // needed because the send happens in the background.
        waitFor("Ann's request at Bob", () -> Backend.call(() -> bob.pendingRequestFrom(ann.userId)));
        JSONArray bobsList = StubPeer.ok(bob.post("/api/friend/getFriendRequestList")).getJSONObject("data").getJSONArray("list");
        assertEquals("Ann from the office", bobsList.getJSONObject(0).getString("reqInfo"));
        // Until Bob answers, the friendship status on the server is still 0.
        assertEquals(0, onServer(bob).getInt("status"));
        StubPeer.ok(bob.post("/api/friend/addFriendResponseHandle", "requestId", bob.pendingRequestFrom(ann.userId), "isAccept", "1"));
        // Once Bob accepts, the label chosen in the request is stored on Ann's side of the
        // friendship.
        assertEquals("[\"Work\"]", onServer(bob).getJSONArray("tag").toString());

        FriendsInformationActivity carlCard = card(carl, "Carl");
        click(carlCard, R.id.ll_add_friend);
        AddFriendVerifyActivity direct = next(carlCard, AddFriendVerifyActivity.class);
        ((EditText) direct.findViewById(R.id.et_fr_msg)).setText("Hi Carl");
        click(direct, R.id.tv_fr_send);
        // For Carl the same send must lead to status 1 without anyone answering.
        waitFor("Carl as Ann's friend", () -> Backend.call(() -> onServer(carl).getInt("status") == 1));
    }

    // Bob's request shows under new friends and is accepted with a remark; Carl's is rejected with a reason.
    @Test
    public void acceptsAndRejectsRequests() throws Exception {
        StubPeer carl = user("Carl");
        signIn();
        // Both requests are posted after Ann signs in, so the new-friends screen must load them
        // when it opens.
        StubPeer.ok(bob.post("/api/friend/addFriendRequestHandle", "friendId", ann.userId, "reqInfo", "Bob from school"));
        StubPeer.ok(carl.post("/api/friend/addFriendRequestHandle", "friendId", ann.userId, "reqInfo", "Buy my stuff"));
        NewFriendsActivity requests = Backend.open(NewFriendsActivity.class);
        viewWithText(requests.getWindow().getDecorView(), "Bob from school");

        tap(requests.getWindow().getDecorView(), "Bob");
        FriendsInformationActivity bobCard = next(requests, FriendsInformationActivity.class);
        // The agree button is looked up from the root view of the window that shows Bob's name.
        click(viewWithText(bobCard.getWindow().getDecorView(), "Bob").getRootView().findViewById(R.id.tv_request_agree));
        // Agreeing opens a screen where Ann can enter a remark before she confirms.
        FriendVerifyPassActivity pass = next(bobCard, FriendVerifyPassActivity.class);
        ((EditText) pass.findViewById(R.id.et_fr_remark)).setText("Bobby");
        click(pass, R.id.tv_fr_confirm);
        waitFor("Bob as Ann's friend", () -> Backend.call(() -> onServer(bob).getInt("status") == 1));
        // The remark typed on the pass screen is stored on the server as specialNickName.
        waitFor("Ann's remark for Bob", () -> Backend.call(() -> "Bobby".equals(onServer(bob).getString("specialNickName"))));

        // The requests screen is still open from before, so Carl's entry is tapped on it again.
        tap(requests.getWindow().getDecorView(), "Carl");
        FriendsInformationActivity carlCard = next(requests, FriendsInformationActivity.class);
        // Rejecting opens a dialog instead of a screen; dialogFrom runs the click and returns the
        // dialog it opened.
        Dialog sheet = Backend.dialogFrom(() -> click(viewWithText(carlCard.getWindow().getDecorView(), "Carl")
                .getRootView().findViewById(R.id.tv_request_reject)));
        ((EditText) sheet.findViewById(R.id.et_reject_reason)).setText("I don't know you");
        click(sheet.findViewById(R.id.tv_reject_confirm));
        // Carl sees the result in his own request list: the test waits until his first record has
        // status 3 and carries the reason Ann typed.
        waitFor("Carl's answer", () -> Backend.call(() -> {
            JSONObject record = StubPeer.ok(carl.post("/api/friend/getFriendRequestList")).getJSONObject("data").getJSONArray("list").getJSONObject(0);
            return record.getInt("status") == 3 && "I don't know you".equals(record.getString("rejectReason"));
        }));
        // After the rejection Carl is still not Ann's friend.
        assertEquals(0, onServer(carl).getInt("status"));
    }

    // A friend's card shows name and ID, mutes the chat on the server and opens the chat.
    @Test
    public void friendCardMutesAndOpensChat() throws Exception {
        ann.befriend(bob);
        signIn();
        FriendsInformationActivity bobCard = card(bob, "Bob");
        // The card must show Bob's user ID with a "u" in front; the failure message lists every
        // text on the card.
        assertTrue(texts(bobCard.getWindow().getDecorView()).toString(), texts(bobCard.getWindow().getDecorView()).toString().contains("u" + bob.userId));
        click(bobCard, R.id.ll_mute);
        // After the click, the mute row must read the cancel-mute string, so its label has
        // switched.
        viewWithText(bobCard.findViewById(R.id.ll_mute), bobCard.getString(R.string.cancel_mute));
        // Muting is checked on the server as well: isReceiveMsg is false.
        assertFalse(onServer(bob).getBoolean("isReceiveMsg"));
        click(bobCard, R.id.ll_go_chat);
        Intent chat = shadowOf(bobCard).getNextStartedActivity();
        assertEquals(ChattingMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen is addressed by the friend's user ID in the conId extra.
        assertEquals(bob.userId, chat.getStringExtra("conId"));
    }

    // A remark and a label for a friend are kept on the server; the labels screen lists the label.
    @Test
    public void remarkAndLabel() throws Exception {
        ann.befriend(bob);
        signIn();
        // Opened directly with empty remark and tag extras, so the screen starts from a friend
        // with neither.
        ModifyFriendRemakeActivity remark = Backend.open(ModifyFriendRemakeActivity.class,
                new Intent().putExtra("friendId", bob.userId).putExtra("remake", "").putExtra("tag", ""));
        ((EditText) remark.findViewById(R.id.et_verify_msg)).setText("Bobby");
        // btn_right saves; the remark reaches the server in the background, hence the wait below.
        click(remark, R.id.btn_right);
        waitFor("the remark on the server", () -> Backend.call(() -> "Bobby".equals(onServer(bob).getString("specialNickName"))));

        SetTagActivity label = Backend.open(SetTagActivity.class,
                new Intent().putExtra("friendId", bob.userId).putExtra("tag", ""));
        EditText input = label.findViewById(R.id.et_label);
        input.setText("Family");
        // The done action on the keyboard adds the typed label to the friend's labels before
        // btn_right saves them.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(label, R.id.btn_right);
        // The screen finishing is the signal that the save got its answer; only then is the server
        // checked.
        waitFor("the label saved", label::isFinishing);
        assertEquals("[\"Family\"]", onServer(bob).getJSONArray("tag").toString());
        LabelActivity labels = Backend.open(LabelActivity.class);
        // The labels screen shows each label with its member count, "Family(1)" here, and lists
        // Bob by his remark "Bobby" rather than his name.
        viewWithText(labels.getWindow().getDecorView(), "Family(1)");
        viewWithText(labels.getWindow().getDecorView(), "Bobby");
    }

    // Starring a friend and deleting one from the friend settings screen.
    @Test
    public void starAndDeleteFriend() throws Exception {
        ann.befriend(bob);
        signIn();
        FriendInfoSettingActivity settings = Backend.open(FriendInfoSettingActivity.class,
                new Intent().putExtra("friendId", bob.userId));
        // Waiting for the delete button is the sign that Bob's settings have loaded; toggling the
        // switch earlier could race the load.
        waitFor("Bob's settings", () -> settings.findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE);
        ((CompoundButton) settings.findViewById(R.id.sw_set_star)).setChecked(true);
        waitFor("the star on the server", () -> Backend.call(() -> onServer(bob).getInt("isStar") == 1));

        // Deleting asks for confirmation first; confirm presses the dialog's ensure button.
        confirm(() -> click(settings, R.id.btn_delete));
        waitFor("the deletion's answer", settings::isFinishing);
        assertEquals(settings.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // After deletion the server's status for Bob goes back to 0.
        assertEquals(0, onServer(bob).getInt("status"));
    }

    // Blocking from the card puts Bob on the blacklist (and the server refuses his messages); unblocking takes him off.
    @Test
    public void blockAndUnblock() throws Exception {
        ann.befriend(bob);
        signIn();
        FriendsInformationActivity bobCard = card(bob, "Bob");
        // The more button opens a menu dialog; the block entry in it then opens a confirmation.
        Dialog more = Backend.dialogFrom(() -> click(bobCard, R.id.ll_more));
        confirm(() -> tap(more.getWindow().getDecorView(), bobCard.getString(R.string.profile_more_block_friend)));
        // Blocking is also stored locally: the blacklist table in the app's database must hold
        // exactly one row.
        waitFor("Bob on Ann's blacklist", () -> MyApplication.getInstance().getDaoSession().getBlackListInfoDao().count() == 1);
        assertTrue(onServer(bob).getBoolean("isInBlackList"));
        // Bob opens his own connection to send a message to Ann; the server answers with code 505,
        // which the test expects.
        bob.connect();
        assertEquals(505, bob.sendText(ann.userId, "Hello?").getInt("code"));
        bob.disconnect();

        BlackListActivity blacklist = Backend.open(BlackListActivity.class);
        // The blacklist screen must list Bob.
        viewWithText(blacklist.getWindow().getDecorView(), "Bob");
        FriendsInformationActivity again = card(bob, "Bob");
        Dialog moreAgain = Backend.dialogFrom(() -> click(again, R.id.ll_more));
        // On a fresh card the more menu offers set_receive_msg, and that entry takes Bob off the
        // blacklist on the server.
        tap(moreAgain.getWindow().getDecorView(), again.getString(R.string.set_receive_msg));
        waitFor("Bob unblocked", () -> Backend.call(() -> !onServer(bob).getBoolean("isInBlackList")));
    }

    /** The device's address book: two entries, one of them Bob's number. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; each test that uses the address
         * book sets it before the provider is queried.
         */
        static String bobsNumber;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection as its columns and every row has two
            // values, so MatrixCursor.addRow only accepts a projection of exactly two columns,
            // read here as name then number.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Bobby Mobile", "+44 " + bobsNumber});
            // A second entry whose number belongs to no registered user; it must not come back as
            // a user to add.
            cursor.addRow(new Object[]{"Plumber", "+44 7000 000000"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // The address book is uploaded and its registered numbers come back as users to add.
    @Test
    public void phoneContactsMatchRegisteredUsers() throws Exception {
        // Bob's number goes into the address book without the "+44 " that query() puts in front of
        // it.
        PhoneBook.bobsNumber = bob.phone;
        // Registers PhoneBook under the contacts authority, so the app's address-book queries
        // reach it.
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        // Grants the read permission up front, so the screen reads the address book without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        signIn();
        PhoneContactActivity contacts = Backend.open(PhoneContactActivity.class);
        View list = contacts.findViewById(R.id.rv_phone_contact);
        viewWithText(list, "Bob");
        // Each match shows the address-book name under the user's own name.
        viewWithText(list, "Contact: Bobby Mobile");
        assertFalse(texts(list).toString().contains("Plumber"));
        // The add button in Bob's row opens the friend-request screen for Bob's user ID.
        tap(list, contacts.getString(R.string.add));
        Intent add = shadowOf(contacts).getNextStartedActivity();
        assertEquals(AddFriendVerifyActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(bob.userId, add.getStringExtra("friendId"));
    }

    // A report reason is sent and the screen confirms it.
    @Test
    public void reportIsSubmitted() throws Exception {
        signIn();
        PersonReportActivity report = Backend.open(PersonReportActivity.class);
        // Takes the first reason from the same string array the screen shows, so the tap matches
        // whatever text that entry has.
        String reason = report.getResources().getStringArray(R.array.report_title)[0];
        tap(report.findViewById(R.id.report_rv), reason);
        // Tapping a reason submits it; the screen closes once the answer comes and then shows the
        // success toast.
        waitFor("the report's answer", report::isFinishing);
        assertEquals(report.getString(R.string.sumbit_success), ShadowToast.getTextOfLatestToast());
    }
}
