/*
 * Robolectric tests that drive Ann's screens against a shared backend while Bob, Cat and sometimes
 * Dan act as stub clients, checking what reaches each stub's inbox or what Ann's device database
 * stores. Each test starts from friends(), which makes three peers on fresh phones, befriends Ann
 * with Bob and Cat and connects both, and ends in signOut(), which disconnects them again. Most
 * tests call signIn() first, then catWrites() so that Cat's chat appears among Ann's recent chats.
 * The forward screen is built by forward() from a parcel copy of the intent the chat started, and
 * closes() waits for it to finish and then destroys it. got() waits for a message of a given type
 * at a peer and removes it, so each assertion reads a message only once.
 */
package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.tap;
import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import co.jaldalio.chatapp.activity.AddFriendVerifyActivity;
import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.ChoiceContactActivity;
import co.jaldalio.chatapp.activity.ChoiceGroupActivity;
import co.jaldalio.chatapp.activity.ForwardChoiceContactActivity;
import co.jaldalio.chatapp.activity.ForwardMessageActivity;
import co.jaldalio.chatapp.activity.FriendInfoSettingActivity;
import co.jaldalio.chatapp.activity.FriendsInformationActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.RecommendCardActvity;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

/** Forwarding, contact cards and chats with non-friends: Ann uses the app, Bob and Cat (her friends) and strangers are clients of the server. */
@RunWith(RobolectricTestRunner.class)
public class ChatMoreJobsTest {

    /**
     * Runs once for the whole class, so every test shares one server; each test makes its own
     * peers instead of resetting the server.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /**
     * Fresh peers for each test, set by friends(); Dan is made inside the tests that need a
     * stranger.
     */
    private StubPeer ann, bob, cat;
    /**
     * Set only by signIn(); the stranger test reads Ann's chat list from it.
     */
    private MainActivity main;

    @Before
    public void friends() throws Exception {
        Host.installProviders();
        ann = new StubPeer(Backend.server(), Backend.newPhone(), "Ann");
        bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
        cat = new StubPeer(Backend.server(), Backend.newPhone(), "Cat");
        ann.befriend(bob);
        ann.befriend(cat);
        // Only connected peers receive pushed messages into their inbox, which got() reads; Ann is
        // not connected here because the app itself signs in as her.
        bob.connect();
        cat.connect();
    }

    @After
    public void signOut() {
        // Ann's app session ends before the peers go, so the next test starts signed out.
        Backend.signOut();
        bob.disconnect();
        cat.disconnect();
    }

    private void signIn() {
        main = Backend.signIn(ann);
        // The stub's token is replaced by the one the app stored at sign-in, so later ann.post
        // calls in a test act on the same session as the app.
        ann.token = SharedPrefsHelper.getValue("token", "");
    }

    /** Cat writes to Ann: her chat is on Ann's device, among the recent chats. */
    private void catWrites() throws Exception {
        StubPeer.ok(cat.sendText(ann.userId, "Hi from Cat"));
        // The forward screen and the card screens list recent chats from the device, so Cat must
        // be known to MessageManager before any test taps "Cat" there.
        waitFor("Cat's chat on Ann's device", () -> MessageManager.findConversation(cat.userId) != null);
    }

    private static ChattingMessageActivity openChat(StubPeer peer) {
        return Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", peer.userId));
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static void send(Dialog dialog) {
        // Taps whichever view in the dialog shows the app's "send" text; it is used for every
        // confirm dialog in these tests.
        tap(dialog.getWindow().getDecorView(), dialog.getContext().getString(R.string.send));
    }

    private static String content(JSONObject message) throws Exception {
        // The body field is itself a JSON string, so it is parsed a second time; for example
        // {"body":"{\"content\":\"Meet at six\"}"} gives "Meet at six".
        return new JSONObject(message.getString("body")).getString("content");
    }

    private static JSONObject card(JSONObject message) throws Exception {
        return new JSONObject(message.getString("body"));
    }

    /** The next message of this type at the peer, while the app's main looper runs (its network results land there). */
    private static JSONObject got(StubPeer peer, int type) {
        return waitFor("a message of type " + type + " at " + peer.userId, () -> {
            for (JSONObject message : peer.inbox) {
                // remove() returns true only if the message was still there, and the method
                // returns straight after it, so the loop never goes on over an inbox it has just
                // changed.
                if (message.optInt("m_type") == type && peer.inbox.remove(message)) {
                    return message;
                }
            }
            return null;
        });
    }

    /**
     * Long-press on a text, Forward: the forward screen. Its intent is taken as Android passes it, a copy made at the
     * start (the chat empties the list it sent right after starting the screen).
     */
    private static ActivityController<ForwardMessageActivity> forward(ChattingMessageActivity chat, String text) {
        // A one-element array, because the anonymous monitor can only write into an effectively
        // final local.
        Intent[] sent = new Intent[1];
        Instrumentation.ActivityMonitor copier = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                // Writing the intent to a Parcel and reading it back from position 0 gives an
                // intent with its own extras, as a delivered intent has, so later changes to the
                // chat's list cannot reach it.
                Parcel parcel = Parcel.obtain();
                intent.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                sent[0] = Intent.CREATOR.createFromParcel(parcel);
                parcel.recycle();
                // Returning null lets the start go ahead unchanged; the monitor only takes the
                // copy.
                return null;
            }
        };
        InstrumentationRegistry.getInstrumentation().addMonitor(copier);
        try {
            Dialog sheet = Backend.dialogFrom(() -> viewWithText(chat.findViewById(R.id.recyclerView), text).performLongClick());
            tap(sheet.getWindow().getDecorView(), chat.getString(R.string.forward));
        } finally {
            InstrumentationRegistry.getInstrumentation().removeMonitor(copier);
        }
        // Consumes the chat's started intent and checks it targets the forward screen; the screen
        // itself is then built from the copy and taken through create, start and resume by
        // setup().
        assertEquals(ForwardMessageActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        return Robolectric.buildActivity(ForwardMessageActivity.class, sent[0]).setup();
    }

    /** The forward screen closes once the server took the last message; Android then destroys it (its receiver goes). */
    private static void closes(ActivityController<ForwardMessageActivity> screen) {
        // isFinishing is true once the screen has called finish(), and its result code must then
        // be RESULT_OK.
        waitFor("the forward screen done", screen.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        // A controller-built activity is not destroyed by finish() alone, so the rest of the
        // lifecycle is run by hand.
        screen.pause().stop().destroy();
    }

    // Bob's text forwarded from the chat to a recent chat (Cat's), to a contact picked from the list (Cat) and to a group.
    @Test
    public void forwardsATextToARecentChatAContactAndAGroup() throws Exception {
        bob.befriend(cat);
        signIn();
        // Bob creates the group with Ann and Cat; its id comes back under data.groupId and is
        // later matched against con_id.
        String groupId = StubPeer.ok(bob.post("/api/group/createGroup", "members", ann.userId + "," + cat.userId))
                .getJSONObject("data").getString("groupId");
        // The group must be in Ann's local database, counted by its id, before the group picker is
        // opened further down.
        waitFor("the group on Ann's device", () -> MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder()
                .where(GroupInfoDao.Properties.GroupId.eq(groupId)).count() == 1);
        catWrites();
        ChattingMessageActivity chat = openChat(bob);
        // Bob's text is sent after the chat is open, so it shows in the chat's list for the
        // long-press.
        StubPeer.ok(bob.sendText(ann.userId, "Meet at six"));

        ActivityController<ForwardMessageActivity> recent = forward(chat, "Meet at six");
        // Tapping Cat in the recent chats opens the confirm dialog, whose send button forwards the
        // text.
        send(Backend.dialogFrom(() -> tap(recent.get().findViewById(R.id.recyclerView), "Cat")));
        JSONObject forwarded = got(cat, 200);
        // s_uid names Ann: a forwarded text goes out as hers, not as Bob's.
        assertEquals(ann.userId, forwarded.getString("s_uid"));
        assertEquals("Meet at six", content(forwarded));
        closes(recent);

        ActivityController<ForwardMessageActivity> second = forward(chat, "Meet at six");
        // The same id opens the contact picker here and, in the contact picker, the group picker.
        click(second.get(), R.id.rl_create_new_chat);
        ForwardChoiceContactActivity contacts = next(second.get(), ForwardChoiceContactActivity.class);
        tap(root(contacts), "Cat");
        send(Backend.dialogFrom(() -> click(contacts, R.id.btn_alltext_right)));
        assertEquals("Meet at six", content(got(cat, 200)));
        closes(second);

        ActivityController<ForwardMessageActivity> third = forward(chat, "Meet at six");
        click(third.get(), R.id.rl_create_new_chat);
        ForwardChoiceContactActivity picker = next(third.get(), ForwardChoiceContactActivity.class);
        click(picker, R.id.rl_create_new_chat);
        ChoiceGroupActivity groups = next(picker, ChoiceGroupActivity.class);
        // The group's row is labelled with its members' names in this order.
        send(Backend.dialogFrom(() -> tap(root(groups), "Bob, Ann, Cat")));
        // Both other members receive the text, each with con_id set to the group's id.
        for (StubPeer peer : new StubPeer[]{bob, cat}) {
            JSONObject inGroup = got(peer, 200);
            assertEquals(groupId, inGroup.getString("con_id"));
            assertEquals("Meet at six", content(inGroup));
        }
        closes(third);

        // Select more with Cat, Complete, Cancel; then Cat once more: she gets the text once.
        ActivityController<ForwardMessageActivity> fourth = forward(chat, "Meet at six");
        click(fourth.get(), R.id.tv_select_more);
        tap(fourth.get().findViewById(R.id.recyclerView), "Cat");
        // A second tap on select-more with Cat picked shows the confirm dialog; cancelling it
        // keeps the screen open for the retry below.
        Dialog cancelled = Backend.dialogFrom(() -> click(fourth.get(), R.id.tv_select_more));
        tap(cancelled.getWindow().getDecorView(), fourth.get().getString(R.string.cancel));
        click(fourth.get(), R.id.tv_select_more);
        tap(fourth.get().findViewById(R.id.recyclerView), "Cat");
        send(Backend.dialogFrom(() -> click(fourth.get(), R.id.tv_select_more)));
        assertEquals("Meet at six", content(got(cat, 200)));
        closes(fourth);
        // Gives a duplicate time to arrive; got() removed the first copy, so any type 200 still in
        // Cat's inbox would be a second send.
        Thread.sleep(1000);
        assertEquals(0, cat.inbox.stream().filter(m -> m.optInt("m_type") == 200).count());

        // Cat blocks Ann: the server refuses the next forward to her, and her chat is stored as failed, not as sent.
        StubPeer.ok(cat.post("/api/blackList/addUserToBlack", "friendId", ann.userId));
        ActivityController<ForwardMessageActivity> refused = forward(chat, "Meet at six");
        send(Backend.dialogFrom(() -> tap(refused.get().findViewById(R.id.recyclerView), "Cat")));
        closes(refused);
        // Reads Cat's conversation row straight from the database; moveToFirst assumes the row
        // exists.
        try (Cursor c = MyApplication.getInstance().getDatabase()
                .rawQuery("SELECT LAST_SEND_STATE FROM CONVERSATION_BEAN WHERE CON_ID = ?", new String[]{cat.userId})) {
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        }
    }

    // A voice recorded on this device is forwarded to Cat while the storage's credentials cannot be fetched: the forward
    // ends, and Cat's chat keeps the voice as failed.
    @Test
    public void aLocalVoiceThatCannotBeUploadedIsForwardedAsFailed() throws Exception {
        signIn();
        catWrites();
        File memo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "memo.amr");
        // Sixty-four zero bytes at a local path: the body's url points to the device, so
        // forwarding it needs an upload first.
        Files.write(memo.toPath(), new byte[64]);
        ChatMessageBean voice = new ChatMessageBean();
        voice.type = MsgType.MSG_TYPE_202_VOICE;
        voice.body = new JSONObject().put("url", memo.getPath()).put("duration", 3).toString();
        // The sign-in's requests are answered before the server goes away: a late server-domain reply would store the
        // live server's addresses for the dead one, and the upload would go through.
        Backend.requestsAnswered();
        String server = System.getProperty("chatapp.server");
        // Points the app at a local address that does not answer, and the finally block restores
        // the real one for later tests.
        System.setProperty("chatapp.server", "http://127.0.0.1:9");
        try {
            // Checks that the app reads the address from the property at call time, so the forward
            // below uses the address set above.
            assertEquals("http://127.0.0.1:9", APIService.getUrl(1));
            ActivityController<ForwardMessageActivity> screen = Robolectric.buildActivity(ForwardMessageActivity.class,
                    new Intent().putExtra("conId", bob.userId).putExtra("messageData", new ArrayList<>(List.of(voice)))).setup();
            send(Backend.dialogFrom(() -> tap(screen.get().findViewById(R.id.recyclerView), "Cat")));
            closes(screen);
        } finally {
            System.setProperty("chatapp.server", server);
        }
        try (Cursor c = MyApplication.getInstance().getDatabase()
                .rawQuery("SELECT LAST_SEND_STATE FROM CONVERSATION_BEAN WHERE CON_ID = ?", new String[]{cat.userId})) {
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        }
    }

    // Ann sends Cat's card to Bob from the "+" panel and recommends Bob's card to Cat from his settings; Bob's card of Dan opens Dan's profile.
    @Test
    public void sendsRecommendsAndOpensContactCards() throws Exception {
        // Dan is no one's friend; he only appears in the card Bob sends at the end.
        StubPeer dan = new StubPeer(Backend.server(), Backend.newPhone(), "Dan");
        signIn();
        catWrites();
        ChattingMessageActivity chat = openChat(bob);
        click(chat, R.id.iv_more_chat_input);
        // Lets the panel's posted work run before its card entry is tapped.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        tap(chat.findViewById(R.id.rv_bottom_choice), chat.getString(R.string.carte));
        ChoiceContactActivity choice = next(chat, ChoiceContactActivity.class);
        // Enter on a hardware keyboard searches the contacts; clearing the field brings the list back.
        EditText query = choice.findViewById(R.id.et_choice_search);
        query.setText("Cat");
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor("Cat among the search results", () -> Backend.texts(choice.findViewById(R.id.rl_search_contact)).contains("Cat"));
        query.setText("");
        tap(root(choice), "Cat");
        click(choice, R.id.btn_alltext_right);
        // Hands the chat the picker's result as if the picker had returned; the card then goes to
        // Bob as type 205 with Cat's id and name.
        shadowOf(chat).receiveResult(choice.getIntent(), Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        JSONObject sent = got(bob, 205);
        assertEquals(cat.userId, card(sent).getString("userId"));
        assertEquals("Cat", card(sent).getString("nickname"));

        FriendInfoSettingActivity settings = Backend.open(FriendInfoSettingActivity.class, new Intent().putExtra("friendId", bob.userId));
        // A click listener on the refuse-messages switch is used as the sign that Bob's settings
        // have loaded.
        waitFor("Bob's settings loaded", () -> settings.findViewById(R.id.sw_refuse_msg).hasOnClickListeners());
        click(settings, R.id.rl_recommed_friend);
        RecommendCardActvity recommend = next(settings, RecommendCardActvity.class);
        // The confirmation names Bob's card once his profile is in (the recent chats come first, from the device).
        String bobsCard = "[" + recommend.getString(R.string.private_card) + "] Bob";
        // Each try taps Cat and reads the newest dialog; a dialog that does not yet name Bob's
        // card is dismissed, so the dialogs do not pile up between tries.
        Dialog confirm = waitFor("Bob's card to confirm", () -> {
            tap(recommend.findViewById(R.id.rencent_chat_rv), "Cat");
            Dialog shown = ShadowDialog.getLatestDialog();
            if (bobsCard.equals(((TextView) shown.findViewById(R.id.tv_card_name)).getText().toString())) {
                return shown;
            }
            shown.dismiss();
            return null;
        });
        click(confirm.findViewById(R.id.tv_card_ensure));
        // As in the card sent from the chat, the result is passed back by hand to the screen that
        // started the recommendation.
        shadowOf(settings).receiveResult(recommend.getIntent(), Activity.RESULT_OK, shadowOf(recommend).getResultIntent());
        JSONObject recommended = got(cat, 205);
        assertEquals(bob.userId, card(recommended).getString("userId"));
        assertEquals("Bob", card(recommended).getString("nickname"));

        // Bob sends Ann a card of Dan; tapping Dan's name in the chat opens Dan's profile, where
        // his name must show.
        StubPeer.ok(bob.send(ann.userId, 205, new JSONObject().put("userId", dan.userId).put("nickname", "Dan")
                .put("umiId", "u" + dan.userId).put("icon", "").put("userCardType", 1)));
        tap(chat.findViewById(R.id.recyclerView), "Dan");
        FriendsInformationActivity profile = next(chat, FriendsInformationActivity.class);
        viewWithText(root(profile), "Dan");
    }

    // Contact card rule: someone who turned off "recommend my card" cannot be picked for a card.
    @Test
    public void aUserWhoRefusesCardsCannotBePicked() throws Exception {
        // Cat turns off her card recommendation with type "0" before Ann signs in.
        StubPeer.ok(cat.post("/api/applicationSetting/privacy/modifyAccountSettings", "field", "recommendationMyCard", "type", "0"));
        signIn();
        // The friend list fetched at sign-in replaces what Cat's acceptance stored earlier.
        waitFor("Cat's setting stored", () -> MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder()
                .where(FriendsInfoDao.Properties.UserId.eq(cat.userId), FriendsInfoDao.Properties.RecommendationMyCard.eq(0)).count() == 1);
        ChoiceContactActivity choice = Backend.open(ChoiceContactActivity.class,
                new Intent().putExtra("isSingle", true).putExtra("sendCard", true));
        tap(root(choice), "Cat");
        // Tapping Cat only shows a refusal toast and leaves her unpicked, so confirming then asks
        // for a contact.
        assertEquals(choice.getString(R.string.user_refuse_recommendcard), String.valueOf(ShadowToast.getTextOfLatestToast()));
        click(choice, R.id.btn_alltext_right);
        assertEquals(choice.getString(R.string.please_choice_contact), String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    // Ann takes messages from strangers: Dan's reaches her; her answer is refused (Dan keeps strangers out), the chat offers
    // a friend request, which reaches Dan. Once Ann keeps strangers out too, Dan's next message is refused.
    @Test
    public void chatsWithAStrangerAndAsksHimToBeFriends() throws Exception {
        StubPeer dan = new StubPeer(Backend.server(), Backend.newPhone(), "Dan");
        dan.connect();
        try {
            // In this test type "0" lets Dan's first message through, and type "1" below makes the
            // server refuse his next one with code 506.
            StubPeer.ok(ann.post("/api/applicationSetting/privacy/modifyAccountSettings", "field", "receiveStranger", "type", "0"));
            signIn();
            StubPeer.ok(dan.sendText(ann.userId, "Hello, we met at the fair"));
            waitFor("Dan in Ann's chat list", () -> Backend.texts(root(main)).contains("Dan"));
            ChattingMessageActivity chat = openChat(dan);
            viewWithText(chat.findViewById(R.id.recyclerView), "Hello, we met at the fair");
            waitFor("Dan's name on the chat", () -> "Dan".equals(((TextView) chat.findViewById(R.id.tv_name_chat)).getText().toString()));

            ((EditText) chat.findViewById(R.id.ed_chat_input)).setText("Who is this?");
            click(chat, R.id.iv_send);
            // The tip is the two strings joined, and its first clickable span is the link to the
            // friend request.
            String tip = chat.getString(R.string.you_are_not_friend) + chat.getString(R.string.send_verfy);
            TextView offer = viewWithText(chat.findViewById(R.id.recyclerView), tip);
            ClickableSpan link = ((Spanned) offer.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0];
            // Calls the span's onClick directly, as a tap on the link text would.
            link.onClick(offer);
            AddFriendVerifyActivity request = next(chat, AddFriendVerifyActivity.class);
            ((EditText) request.findViewById(R.id.et_fr_msg)).setText("Ann from the fair");
            click(request, R.id.tv_fr_send);
            // Polls the server until Dan has a pending request from Ann; Backend.call wraps the
            // throwing call for the wait.
            waitFor("Ann's request at Dan", () -> Backend.call(() -> dan.pendingRequestFrom(ann.userId)));

            StubPeer.ok(ann.post("/api/applicationSetting/privacy/modifyAccountSettings", "field", "receiveStranger", "type", "1"));
            assertEquals(506, dan.sendText(ann.userId, "Still there?").getInt("code"));
        } finally {
            // Dan is not disconnected by signOut(), so the test closes his connection itself, even
            // when an assertion fails.
            dan.disconnect();
        }
    }
}
