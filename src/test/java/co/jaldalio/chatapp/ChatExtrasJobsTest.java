/*
 * Drives the app's real activities under Robolectric against a test Backend server. The field ann
 * is the account signed in on the device, and bob (plus a third stub in two tests) is a client
 * that talks to the server directly. Each feature is tested end to end: what ann does in the UI is
 * checked by what bob receives or what the server reports for ann, and what bob does is checked by
 * ann's screens and stored messages. The backend starts once per class. Each test gets fresh stub
 * peers from @Before and must call signIn before using main. Native graphics mode lets the QR
 * bitmap be drawn and decoded.
 */
package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.tap;
import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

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
import org.robolectric.shadows.ShadowToast;

import co.jaldalio.chatapp.activity.AddFriendVerifyActivity;
import co.jaldalio.chatapp.activity.ChattingDetailActivity;
import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.FriendSearchActivity;
import co.jaldalio.chatapp.activity.FriendsInformationActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.MyCodeActivity;
import co.jaldalio.chatapp.activity.QRCodeScannerActivity;
import co.jaldalio.chatapp.activity.QueryChatMessageActivity;
import co.jaldalio.chatapp.fragment.ChattingFragment;
import co.jaldalio.chatapp.fragment.PersonalFragment;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.QrImageDecoder;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

/** QR codes, message search, chat settings, pins and emoji reactions: Ann uses the app, her friend Bob a client of the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatExtrasJobsTest {

    /**
     * One server serves the whole class; peers and sign-in are set up per test.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    private StubPeer ann;
    private StubPeer bob;
    /**
     * Set only by signIn; fragment() reads from it, so a test must sign in before using it.
     */
    private MainActivity main;

    @Before
    public void friends() throws Exception {
        Host.installProviders();
        // Each stub peer gets its own newPhone.
        ann = new StubPeer(Backend.server(), Backend.newPhone(), "Ann");
        bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
        ann.befriend(bob);
        // Only bob connects here; his receive and emit calls below need that connection, while ann
        // acts through the app.
        bob.connect();
    }

    @After
    public void signOut() {
        Backend.signOut();
        bob.disconnect();
    }

    private void signIn() {
        main = Backend.signIn(ann);
        // Copies the token the app stored at login, so ann.post reaches the server under the
        // device's session.
        ann.token = SharedPrefsHelper.getValue("token", "");
    }

    private ChattingMessageActivity openChat() {
        // The conId extra is the peer's user id.
        return Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", bob.userId));
    }

    private String fromBob(ChattingMessageActivity chat, String text) throws Exception {
        // The returned s_msgId is the id that later notices and the pin API refer to. Waiting for
        // the bubble ensures the message reached the open chat before the test continues.
        String id = StubPeer.ok(bob.sendText(ann.userId, text)).getString("s_msgId");
        viewWithText(chat.findViewById(R.id.recyclerView), text);
        return id;
    }

    private static Dialog sheet(ChattingMessageActivity chat, String bubbleText) {
        // Long-pressing the bubble opens the message action sheet; dialogFrom returns the dialog
        // that press shows.
        return Backend.dialogFrom(() -> viewWithText(chat.findViewById(R.id.recyclerView), bubbleText).performLongClick());
    }

    private JSONObject notice(String type) throws Exception {
        // Reads bob's kind-207 messages one by one, parses each body as JSON and drops those of
        // another type, so earlier unrelated notices cannot break the match.
        while (true) {
            JSONObject body = new JSONObject(bob.receive(207).getString("body"));
            if (type.equals(body.optString("type"))) {
                return body;
            }
        }
    }

    private View fragment(Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment of the given type, or fails with its
        // simple name.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private JSONObject bobAsAnnSeesHim() throws Exception {
        // Uses ann's token to read the server's record of bob as ann's friend; the settings test
        // reads isTop and isReceiveMsg from it.
        return StubPeer.ok(ann.post("/api/friend/getFriendInfo", "myFriendId", bob.userId)).getJSONObject("data");
    }

    // "my QR code" from the profile tab: Ann's name, ID and a code reading as her invite link, which copy link gives too.
    @Test
    public void myCodeShowsMyInviteLink() throws Exception {
        signIn();
        click(main, R.id.rl_personal);
        click(fragment(PersonalFragment.class).findViewById(R.id.iv_my_code));
        MyCodeActivity code = next(main, MyCodeActivity.class);
        // The link is getUrl(6) followed by /+ and the user id; the next assert ties it to the
        // test server's invite path.
        String link = APIService.getUrl(6) + "/+" + ann.userId;
        assertTrue(link, link.startsWith(Backend.server().baseUrl() + "/invite/+"));
        assertEquals("Ann", ((TextView) code.findViewById(R.id.tv_code_myName)).getText().toString());
        // The shown ID puts a u before the user id.
        assertEquals("ID: u" + ann.userId, ((TextView) code.findViewById(R.id.tv_friend_umi_id)).getText().toString());
        ImageView image = code.findViewById(R.id.iv_my_code);
        // The image is not set at once, so the test waits for a bitmap drawable.
        waitFor("the code", () -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Draws the code onto a white ARGB_8888 canvas before decoding, so transparent pixels in
        // the shown bitmap read as white background.
        Bitmap onScreen = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(onScreen);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(shown, 0, 0, null);
        assertEquals(link, QrImageDecoder.decode(onScreen).getText());

        // Saving is checked only by its success toast.
        click(code, R.id.ll_save_picture);
        assertEquals(code.getString(R.string.save_success), String.valueOf(ShadowToast.getTextOfLatestToast()));
        click(code, R.id.ll_copy_link);
        ClipboardManager clipboard = (ClipboardManager) code.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // A stranger's code read by the scanner (no camera: it gets the decoded text) opens his card; Ann asks him to be
    // friends. Her own code and foreign text are refused.
    @Test
    public void scannedCodeLeadsToAFriendRequest() throws Exception {
        // This peer is neither befriended nor connected; only its id and its pending requests are
        // used.
        StubPeer cat = new StubPeer(Backend.server(), Backend.newPhone(), "Cat");
        signIn();
        QRCodeScannerActivity scanner = Backend.open(QRCodeScannerActivity.class);
        // The scanner refuses ann's own link with add_mine_error.
        scanner.onScanQRCodeSuccess(APIService.getUrl(6) + "/+" + ann.userId);
        assertEquals(scanner.getString(R.string.add_mine_error), String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The same /+id shape on another host gets scanner_error, and the scanner stays open.
        scanner.onScanQRCodeSuccess("https://example.org/+" + cat.userId);
        assertEquals(scanner.getString(R.string.scanner_error), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(scanner.isFinishing());

        scanner.onScanQRCodeSuccess(APIService.getUrl(6) + "/+" + cat.userId);
        FriendsInformationActivity card = next(scanner, FriendsInformationActivity.class);
        viewWithText(card.getWindow().getDecorView(), "Cat");
        click(card, R.id.ll_add_friend);
        AddFriendVerifyActivity request = next(card, AddFriendVerifyActivity.class);
        ((EditText) request.findViewById(R.id.et_fr_msg)).setText("Ann, from your QR code");
        click(request, R.id.tv_fr_send);
        // Polls the server until the request shows as pending for the third peer.
        waitFor("Ann's request at Cat", () -> Backend.call(() -> cat.pendingRequestFrom(ann.userId)));
    }

    // Search finds a word in Bob's and Cat's chats and opens the match; inside Bob's chat it finds and jumps to it.
    @Test
    public void searchesMessagesAcrossChatsAndInOneChat() throws Exception {
        // A connected third friend gives the search two chats to list; finally disconnects it even
        // if an assert fails.
        StubPeer cat = new StubPeer(Backend.server(), Backend.newPhone(), "Cat");
        ann.befriend(cat);
        cat.connect();
        try {
            signIn();
            String noon = StubPeer.ok(bob.sendText(ann.userId, "lunch at noon?")).getString("s_msgId");
            String bye = StubPeer.ok(bob.sendText(ann.userId, "see you")).getString("s_msgId");
            String tomorrow = StubPeer.ok(cat.sendText(ann.userId, "lunch tomorrow")).getString("s_msgId");
            // Search starts only once these messages are stored locally.
            waitFor("the messages stored", () -> MessageManager.findMessage(bye) != null && MessageManager.findMessage(tomorrow) != null);

            click(fragment(ChattingFragment.class).findViewById(R.id.tv_search));
            FriendSearchActivity search = next(main, FriendSearchActivity.class);
            View root = search.getWindow().getDecorView();
            TabLayout tabs = search.findViewById(R.id.search_tab);
            // Tab 1's title is checked to be the record tab before it is selected.
            assertEquals(search.getString(R.string.record), tabs.getTabAt(1).getText().toString());
            tabs.getTabAt(1).select();
            EditText key = search.findViewById(R.id.et_search);
            key.setText("lunch");
            // Sends the keyboard search action; both chats containing the word must be listed, and
            // bob's is opened.
            key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            viewWithText(root, "Cat");
            tap(root, "Bob");
            tap(root, "lunch at noon?");
            Intent chat = shadowOf(search).getNextStartedActivity();
            assertEquals(ChattingMessageActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(bob.userId, chat.getStringExtra("conId"));
            // targetScrollMsgId holds the local msgId, so findMessage maps it back to the server
            // id noon through serverMsgId.
            assertEquals(noon, MessageManager.findMessage(chat.getStringExtra("targetScrollMsgId")).serverMsgId);

            // Opened directly with the conId extra.
            ChattingDetailActivity settings = Backend.open(ChattingDetailActivity.class, new Intent().putExtra("conId", bob.userId));
            click(settings, R.id.rl_find_chat_content);
            QueryChatMessageActivity query = next(settings, QueryChatMessageActivity.class);
            EditText words = query.findViewById(R.id.ed_search);
            words.setText("dinner");
            // Enter runs the in-chat search; no message contains dinner, so a toast reports no
            // match.
            words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            waitFor("the no-match notice", () -> query.getString(R.string.no_related_chat_history_found)
                    .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            words.setText("noon");
            words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            // Tapping the single match for noon closes the query screen, and then the settings
            // screen too.
            tap(query.findViewById(R.id.recyclerView), "lunch at noon?");
            assertTrue(query.isFinishing());
            waitFor("the settings closed for the jump", settings::isFinishing);
        } finally {
            cat.disconnect();
        }
    }

    // The 1:1 chat settings (no starter in the app) pin the chat and turn on do-not-disturb, on the server and locally.
    @Test
    public void chatSettingsPinAndMute() throws Exception {
        signIn();
        StubPeer.ok(bob.sendText(ann.userId, "hi"));
        // Waits for the conversation row that the switches below update.
        waitFor("Bob's chat", () -> MessageManager.findConversation(bob.userId));
        ChattingDetailActivity settings = Backend.open(ChattingDetailActivity.class, new Intent().putExtra("conId", bob.userId));
        viewWithText(settings.findViewById(R.id.tv_user_name), "Bob");
        SwitchCompat top = settings.findViewById(R.id.sw_allow_top_chat);
        SwitchCompat quiet = settings.findViewById(R.id.sw_allow_no_interruption);
        assertFalse(top.isChecked());
        assertFalse(quiet.isChecked());

        // Pinning shows locally as isTop and on the server as isTop 1.
        top.performClick();
        waitFor("the pinned chat", () -> MessageManager.findConversation(bob.userId).isTop);
        assertEquals(1, bobAsAnnSeesHim().getInt("isTop"));
        // Do-not-disturb clears the local isTip flag and sets isReceiveMsg false on the server.
        quiet.performClick();
        waitFor("the muted chat", () -> !MessageManager.findConversation(bob.userId).isTip);
        assertFalse(bobAsAnnSeesHim().getBoolean("isReceiveMsg"));
    }

    // Ann pins Bob's message (Bob is told); Bob pins hers instead (her banner follows); Ann unpins it.
    @Test
    public void pinsAndUnpinsAMessage() throws Exception {
        signIn();
        ChattingMessageActivity chat = openChat();
        String gate = fromBob(chat, "Gate code 4321");
        // Pins through the sheet item whose text is R.string.topping.
        tap(sheet(chat, "Gate code 4321").getWindow().getDecorView(), chat.getString(R.string.topping));
        View banner = chat.findViewById(R.id.ll_msg_pin_banner);
        viewWithText(banner, "Bob: Gate code 4321");
        JSONObject pinned = notice("MessagePinChanged");
        assertEquals("pin", pinned.getString("action"));
        assertEquals(ann.userId, pinned.getString("conversationId"));
        // To bob, the conversation id is ann's user id, and current names the pinned server
        // message id.
        assertEquals(gate, pinned.getJSONObject("current").getString("message_id"));

        ((EditText) chat.findViewById(R.id.ed_chat_input)).setText("On my way");
        click(chat, R.id.iv_send);
        String mine = bob.receive(200).getString("s_msgId");
        // Bob pins ann's message through the API with the version from the last pin notice as
        // expected_version, so his change builds on that pin.
        StubPeer.ok(bob.post("/api/message/pin", "chat_type", "100", "conversation_id", ann.userId, "message_id", mine,
                "expected_version", String.valueOf(pinned.getInt("version"))));
        // The banner follows bob's pin with no action in the app.
        viewWithText(banner, "Ann: On my way");

        // Closing the banner unpins, and the notice names the message that was pinned.
        click(chat, R.id.iv_msg_pin_close);
        JSONObject unpinned = notice("MessagePinChanged");
        assertEquals("unpin", unpinned.getString("action"));
        assertEquals(mine, unpinned.getString("previous_message_id"));
        waitFor("the banner gone", () -> banner.getVisibility() == View.GONE);
    }

    // Ann reacts to Bob's message from the message sheet (Bob is told); Bob's reaction to hers lands on her copy.
    @Test
    public void reactsWithEmojiBothWays() throws Exception {
        signIn();
        ChattingMessageActivity chat = openChat();
        String theirs = fromBob(chat, "Happy birthday!");
        ViewGroup emojis = sheet(chat, "Happy birthday!").findViewById(R.id.ll_msg_action_emoji);
        // The first emoji in the sheet's row carries reaction id 1, as the notice shows.
        click(emojis.getChildAt(0));
        JSONObject reaction = notice("emojiReaction");
        assertEquals(theirs, reaction.getString("msgid"));
        JSONObject payload = reaction.getJSONObject("payload");
        assertEquals("1", payload.getString("emojiReactionId"));
        assertEquals("add", payload.getString("action"));
        // emojiReactionUser is a JSON string inside payload, so it is parsed a second time.
        assertEquals(ann.userId, new JSONObject(payload.getString("emojiReactionUser")).getString("userId"));
        waitFor("Ann's reaction on her copy", () -> reactors(theirs, "1").contains(ann.userId));
        // A fresh sheet is opened; choosing the same emoji again sends remove.
        click(((ViewGroup) sheet(chat, "Happy birthday!").findViewById(R.id.ll_msg_action_emoji)).getChildAt(0));
        assertEquals("remove", notice("emojiReaction").getJSONObject("payload").getString("action"));
        waitFor("Ann's reaction taken back", () -> !reactors(theirs, "1").contains(ann.userId));

        ((EditText) chat.findViewById(R.id.ed_chat_input)).setText("Thanks!");
        click(chat, R.id.iv_send);
        String mine = bob.receive(200).getString("s_msgId");
        JSONObject user = new JSONObject().put("userId", bob.userId).put("name", "Bob").put("avatar", "");
        // Bob reacts with id 3 through the socket event, with the user as a JSON string;
        // StubPeer.ok checks the reply.
        StubPeer.ok((JSONObject) bob.emit("emoji_reaction", new JSONObject().put("con_id", ann.userId).put("c_type", 100).put("msgid", mine)
                .put("payload", new JSONObject().put("emojiReactionId", "3").put("emojiReactionUser", user.toString()).put("action", "add"))));
        waitFor("Bob's reaction on Ann's copy", () -> reactors(mine, "3").contains(bob.userId));
    }

    /** Who reacted to a stored message with this emoji. */
    private static String reactors(String msgId, String emojiId) {
        return Backend.call(() -> {
            // Reactions are kept inside the stored message body as an emojiReactions array;
            // without one the result is an empty string.
            JSONArray reactions = new JSONObject(MessageManager.findMessage(msgId).body).optJSONArray("emojiReactions");
            StringBuilder users = new StringBuilder();
            for (int i = 0; reactions != null && i < reactions.length(); i++) {
                if (emojiId.equals(reactions.getJSONObject(i).getString("emojiReactionId"))) {
                    // Appends the users array as JSON text, so callers' contains tests whether the
                    // user id appears anywhere in that text.
                    users.append(reactions.getJSONObject(i).getJSONArray("emojiReactionUsers"));
                }
            }
            return users.toString();
        });
    }
}
