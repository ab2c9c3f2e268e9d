package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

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

import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.PublicNotifyActivity;
import co.jaldalio.chatapp.activity.WalletNotifyActivity;
import co.jaldalio.chatapp.fragment.ChattingFragment;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import stubserver.Notices;

/** Translation, the notice inboxes, links and codes in messages, the AI bots: Ann uses the app, her friend Bob a client of the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatServicesJobsTest {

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
        bob.disconnect();
    }

    private void signIn() {
        main = Backend.signIn(ann);
        ann.token = SharedPrefsHelper.getValue("token", "");
    }

    private ChattingMessageActivity openChat() {
        return Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", bob.userId));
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

    private static int unread(String conId) {
        return Backend.call(() -> MessageManager.findConversation(conId).unreadCount);
    }

    private static Dialog sheet(ChattingMessageActivity chat, String bubbleText) {
        return Backend.dialogFrom(() -> viewWithText(chat.findViewById(R.id.recyclerView), bubbleText).performLongClick());
    }

    /** Bob's message, translated from its sheet; its server id. */
    private String translate(ChattingMessageActivity chat, String text) throws Exception {
        String id = StubPeer.ok(bob.sendText(ann.userId, text)).getString("s_msgId");
        Backend.tap(sheet(chat, text).getWindow().getDecorView(), chat.getString(R.string.translate));
        return id;
    }

    // J38: Bob's Spanish reaches Ann; she translates it from the message sheet and reads it under the message (a 217 row
    // kept beside it). With the app in a language the server can't translate into, she gets the app's failure text.
    @Test
    public void translatesAMessage() throws Exception {
        signIn();
        ChattingMessageActivity chat = openChat();
        String hola = translate(chat, "Hola amigo, gracias");
        viewWithText(chat.findViewById(R.id.recyclerView), "Hello friend, thanks");
        waitFor("the translation stored", () -> Backend.call(() -> {
            String id = new JSONObject(MessageManager.findMessage(hola).body).optString("translate_msgId");
            return !id.isEmpty() && MessageManager.findMessage(id).type == 217;
        }));

        SharedPrefsHelper.putValue("language", "ru");
        translate(chat, "Buenos días");
        waitFor("the failure text", () -> chat.getString(R.string.translate_fail).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    // J48: a wallet notice lands in the chat list's wallet row, which opens the wallet inbox. City Daily, which Ann
    // follows, publishes: its broadcast brings the article into a notice row (chat type 105) that opens its inbox.
    // Opened, both inboxes are read, the public one on the server too.
    @Test
    public void noticeInboxesOpenAndAreRead() throws Exception {
        String cityDaily = StubPeer.ok(ann.post("/api/publicAccount/search", "account", "City Daily"))
                .getJSONArray("data").getJSONObject(0).getString("accountId");
        StubPeer.ok(ann.post("/api/publicAccount/focus", "accountId", cityDaily, "status", "1"));
        signIn();
        Notices notices = Notices.of(Backend.server());

        notices.walletNotice(ann.userId, "You received 5 USDT");
        Backend.tap(chatList(), main.getString(R.string.wallet_notify));
        WalletNotifyActivity wallet = Backend.next(main, WalletNotifyActivity.class);
        viewWithText(wallet.findViewById(R.id.rv_wallet_notify), "You received 5 USDT");
        waitFor("the wallet inbox read", () -> unread("WalletNotificationConversationID") == 0);

        assertEquals(true, notices.publish("City Daily", "Bridge reopens", "Walkers are back on the old bridge.",
                "The old bridge reopened to walkers today."));
        assertEquals(1, notices.unread(ann.userId, "City Daily"));
        Backend.tap(chatList(), "Bridge reopens");
        PublicNotifyActivity inbox = Backend.next(main, PublicNotifyActivity.class);
        viewWithText(inbox.findViewById(R.id.recyclerView), "Bridge reopens");
        waitFor("the broadcast read on the server", () -> notices.unread(ann.userId, "City Daily") == 0);
        assertEquals(0, unread(cityDaily));
    }
}
