package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.texts;
import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.fragment.ChattingFragment;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

/**
 * The 1:1 chat jobs against the stub server: Ann uses the app, her friend Bob another client of the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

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
    private MainActivity main;

    @Before
    public void friends() throws Exception {
        Host.installProviders();
        ann = new StubPeer(Backend.server(), Backend.newPhone(), "Ann");
        bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
        ann.befriend(bob);
        bob.connect();
    }

    @After
    public void signOut() {
        Backend.signOut();
        if (bob != null) {
            bob.disconnect();
        }
    }

    /** Ann signs in on the app; her REST client then speaks for the app's session. */
    private void signIn() {
        main = Backend.signIn(ann);
        ann.token = SharedPrefsHelper.getValue("token", "");
    }

    private ChattingMessageActivity openChat() {
        return Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", bob.userId));
    }

    private JSONObject sendFromApp(ChattingMessageActivity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.ed_chat_input)).setText(text);
        click(chat, R.id.iv_send);
        return bob.receive(200);
    }

    /** Waits until the bubble of my message shows it as sent (the server's ack). */
    private static void sent(ChattingMessageActivity chat, String text) {
        waitFor("the sent mark", () -> stateIcon(chat, text) == R.drawable.icon_have_send);
    }

    /** Long-presses a bubble and picks an entry of the message menu. */
    private void menu(ChattingMessageActivity chat, String bubbleText, int entry) {
        Dialog sheet = Backend.dialogFrom(() -> viewWithText(chat.findViewById(R.id.recyclerView), bubbleText).performLongClick());
        Backend.tap(sheet.getWindow().getDecorView(), chat.getString(entry));
    }

    /** A system notice of this type that reached Bob (m_type 207, body decrypted). */
    private JSONObject notice(String type) throws Exception {
        while (true) {
            JSONObject body = new JSONObject(bob.receive(207).getString("body"));
            if (type.equals(body.optString("type"))) {
                return body;
            }
        }
    }

    /** The chat list tab of the main screen. */
    private View chatList() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChattingFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no chat list");
    }

    /** The chat list's row (its item view, swipe menu included) that shows this name. */
    private View chatListRow(String name) {
        View row = viewWithText(chatList(), name);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The send-state icon of the bubble showing this text. */
    private static int stateIcon(ChattingMessageActivity chat, String text) {
        View view = viewWithText(chat.findViewById(R.id.recyclerView), text);
        while (view.findViewById(R.id.iv_message_status) == null) {
            view = (View) view.getParent();
        }
        return shadowOf(((ImageView) view.findViewById(R.id.iv_message_status)).getDrawable()).getCreatedFromResId();
    }

    // The chat list row of a new message; pin, mute, mark read and delete from its swipe menu.
    @Test
    public void chatListRowPinMuteAndMarkRead() throws Exception {
        signIn();
        // The screen is off (the system's broadcast, which ChattingFragment listens for): the message makes no alert.
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS); // an alert of the sign-in's own sync has ended
        StubPeer.ok(bob.sendText(ann.userId, "Lunch today?"));
        viewWithText(chatList(), "Lunch today?");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse("vibrates with the screen off", shadowOf(main.getSystemService(Vibrator.class)).isVibrating());
        View row = chatListRow("Bob");
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread_message)).getText().toString());

        click(row.findViewById(R.id.tv_topping_left));
        waitFor("the pin", () -> chatListRow("Bob").findViewById(R.id.iv_pined).getVisibility() == View.VISIBLE);
        assertTrue(MessageManager.findConversation(bob.userId).isTop);

        click(chatListRow("Bob").findViewById(R.id.tv_chat_mute));
        waitFor("the mute", () -> chatListRow("Bob").findViewById(R.id.iv_remind_me).getVisibility() == View.VISIBLE);
        JSONObject onServer = StubPeer.ok(ann.post("/api/friend/getFriendInfo", "myFriendId", bob.userId)).getJSONObject("data");
        assertFalse(onServer.getBoolean("isReceiveMsg"));

        click(chatListRow("Bob").findViewById(R.id.tv_have_read));
        JSONObject read = notice("msgBeenRead");
        assertEquals(ann.userId, read.getString("sign_uid"));
        assertEquals(0, MessageManager.findConversation(bob.userId).unreadCount);

        click(chatListRow("Bob").findViewById(R.id.tv_delete));
        waitFor("the row gone", () -> !texts(chatList()).contains("Bob"));
        assertEquals(0, MessageManager.countMessagesByConId(bob.userId));
    }

    // Messages sent while Ann was away arrive on sign-in (offline_msg), later ones live; both are counted unread.
    @Test
    public void receivesOfflineThenLiveMessages() throws Exception {
        StubPeer.ok(bob.sendText(ann.userId, "Are you there?"));
        signIn();
        viewWithText(chatList(), "Are you there?");
        StubPeer.ok(bob.sendText(ann.userId, "Call me back"));
        viewWithText(chatList(), "Call me back");
        assertEquals("2", ((TextView) chatListRow("Bob").findViewById(R.id.tv_unread_message)).getText().toString());

        ChattingMessageActivity chat = openChat();
        viewWithText(chat.findViewById(R.id.recyclerView), "Are you there?");
        viewWithText(chat.findViewById(R.id.recyclerView), "Call me back");
    }

    // A text goes out encrypted and is marked sent on the server's ack; to someone who is no longer a friend it fails.
    @Test
    public void sendsTextAndFailsToAnExFriend() throws Exception {
        signIn();
        ChattingMessageActivity chat = openChat();
        JSONObject got = sendFromApp(chat, "See you at 8");
        assertEquals(ann.userId, got.getString("s_uid"));
        assertEquals("See you at 8", new JSONObject(got.getString("body")).getString("content"));
        sent(chat, "See you at 8");

        StubPeer.ok(bob.post("/api/friend/deleteFriend", "deleteUserId", ann.userId));
        ((EditText) chat.findViewById(R.id.ed_chat_input)).setText("Still there?");
        click(chat, R.id.iv_send);
        waitFor("the failed mark", () -> stateIcon(chat, "Still there?") == R.drawable.icon_send_faild);
    }

    // Ann edits her message (Bob is told the new text); Bob's edit shows on Ann's screen, marked edited.
    @Test
    public void editsBothWays() throws Exception {
        signIn();
        ChattingMessageActivity chat = openChat();
        JSONObject mine = sendFromApp(chat, "Meet at 7");
        sent(chat, "Meet at 7");
        menu(chat, "Meet at 7", R.string.edit);
        ((EditText) chat.findViewById(R.id.ed_chat_input)).setText("Meet at 8");
        click(chat, R.id.iv_send);
        JSONObject edited = notice("msgBeenEdited");
        assertEquals("Meet at 8", edited.getString("content"));
        assertEquals(mine.getString("s_msgId"), edited.getString("msgid"));
        viewWithText(chat.findViewById(R.id.recyclerView), "Meet at 8");

        String theirs = StubPeer.ok(bob.sendText(ann.userId, "Bring the map")).getString("s_msgId");
        viewWithText(chat.findViewById(R.id.recyclerView), "Bring the map");
        bob.emit("edit_msg", new JSONObject().put("con_id", ann.userId).put("c_type", 100).put("msgid", theirs).put("content", "Bring the maps"));
        viewWithText(chat.findViewById(R.id.recyclerView), "Bring the maps");
        assertTrue(new JSONObject(MessageManager.findMessage(theirs).body).getBoolean("isEdited"));
    }

    // Ann recalls her message for both; Bob recalls and deletes his; each side sees the tip or loses the row.
    @Test
    public void recallsAndDeletes() throws Exception {
        signIn();
        ChattingMessageActivity chat = openChat();
        JSONObject mine = sendFromApp(chat, "Wrong chat, sorry");
        sent(chat, "Wrong chat, sorry");
        menu(chat, "Wrong chat, sorry", R.string.withdraw);
        assertEquals(mine.getString("s_msgId"), notice("recallMsg").getString("msgId"));
        viewWithText(chat.findViewById(R.id.recyclerView), chat.getString(R.string.you_have_withdrawn_one_message));

        String recalled = StubPeer.ok(bob.sendText(ann.userId, "Oops")).getString("s_msgId");
        String deleted = StubPeer.ok(bob.sendText(ann.userId, "Delete me")).getString("s_msgId");
        viewWithText(chat.findViewById(R.id.recyclerView), "Delete me");
        bob.emit("recall_msg", new JSONObject().put("con_id", ann.userId).put("c_type", 100).put("msgId", recalled)
                .put("uid", bob.userId).put("target_uid", ann.userId));
        viewWithText(chat.findViewById(R.id.recyclerView), chat.getString(R.string.the_other_side_withdrawn_one_message));
        bob.emit("delete_msg", new JSONObject().put("con_id", ann.userId).put("c_type", 100).put("msgIds", new JSONArray().put(deleted)));
        waitFor("the deleted row gone", () -> MessageManager.findMessage(deleted) == null);
        waitFor("the deleted bubble gone", () -> !texts(chat.findViewById(R.id.recyclerView)).contains("Delete me"));
    }

    // Opening the chat tells Bob his messages were read; Bob's receipt turns on Ann's read tick.
    @Test
    public void readReceiptsBothWays() throws Exception {
        signIn();
        String theirs = StubPeer.ok(bob.sendText(ann.userId, "Did you get it?")).getString("s_msgId");
        viewWithText(chatList(), "Did you get it?");
        ChattingMessageActivity chat = openChat();
        JSONObject read = notice("msgBeenRead");
        assertEquals(ann.userId, read.getString("sign_uid"));
        assertEquals(theirs, read.optString("sign_msgId"));

        JSONObject mine = sendFromApp(chat, "Yes, thanks");
        sent(chat, "Yes, thanks");
        bob.emit("msg_read", new JSONObject().put("uid", bob.userId).put("target_uid", ann.userId).put("sign_type", 0)
                .put("sign_msgId", mine.getString("s_msgId")));
        waitFor("the read tick", () -> stateIcon(chat, "Yes, thanks") == R.drawable.icon_have_read);
    }
}
