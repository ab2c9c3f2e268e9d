package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.texts;
import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.CloudChatSyncActivity;
import co.jaldalio.chatapp.activity.FriendsInformationActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.PrivacyManagerActivity;
import co.jaldalio.chatapp.activity.SettingPersonActivity;
import co.jaldalio.chatapp.message.Crypto;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

/**
 * Cloud history against the stub server: Ann chats with Bob from another device (her own client of the server), then
 * signs in on the app with no local data and gets the history back; she deletes a copy and sets the retention.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CloudSyncJobsTest {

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
    public void friendsChattedElsewhere() throws Exception {
        Host.installProviders();
        // A fresh process makes the device key as its socket manager starts; that singleton outlives each test's app.
        Crypto.createKeyPair();
        ann = new StubPeer(Backend.server(), Backend.newPhone(), "Ann");
        bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
        ann.befriend(bob);
        ann.connect();
        bob.connect();
    }

    @After
    public void signOut() {
        Backend.signOut();
        ann.disconnect();
        bob.disconnect();
    }

    private void signIn() {
        main = Backend.signIn(ann);
        ann.token = SharedPrefsHelper.getValue("token", "");
    }

    /** The s_msgIds of a user's cloud history, all pages. */
    private static List<String> cloud(StubPeer user) throws Exception {
        List<String> ids = new ArrayList<>();
        String cursor = null;
        do {
            JSONObject page = StubPeer.ok(user.post("/sync/history/pull", "cursor", cursor));
            JSONArray list = page.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                ids.add(list.getJSONObject(i).getString("s_msgId"));
            }
            cursor = page.isNull("next") ? null : page.getString("next");
        } while (cursor != null);
        return ids;
    }

    /** The send-state icon of the bubble showing this text. */
    private static int stateIcon(ChattingMessageActivity chat, String text) {
        View view = viewWithText(chat.findViewById(R.id.recyclerView), text);
        while (view.findViewById(R.id.iv_message_status) == null) {
            view = (View) view.getParent();
        }
        return shadowOf(((ImageView) view.findViewById(R.id.iv_message_status)).getDrawable()).getCreatedFromResId();
    }

    private CloudChatSyncActivity cloudSyncScreen() {
        click(main, R.id.rl_personal);
        click(main, R.id.tvSetting);
        SettingPersonActivity settings = next(main, SettingPersonActivity.class);
        click(settings, R.id.rl_private);
        PrivacyManagerActivity privacy = next(settings, PrivacyManagerActivity.class);
        click(privacy, R.id.rl_cloud_chat_sync);
        return next(privacy, CloudChatSyncActivity.class);
    }

    /** The label of the option whose mark is checked; null before the config arrives. */
    private static String checkedOption(CloudChatSyncActivity screen) {
        android.view.ViewGroup options = screen.findViewById(R.id.ll_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            ImageView check = row.findViewById(R.id.iv_check);
            if (shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.ic_cloud_sync_checked) {
                return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
            }
        }
        return null;
    }

    // History exchanged on another device comes back on sign-in (chat list, chat, Bob's read mark);
    // deleting a message for me removes only my cloud copy.
    @Test
    public void restoresHistoryOnSignInAndDeletesMyCopy() throws Exception {
        String mine = StubPeer.ok(ann.sendText(bob.userId, "Dinner at eight?")).getString("s_msgId");
        bob.receive(200);
        StubPeer.ok(bob.sendText(ann.userId, "Sounds good"));
        ann.receive(200);
        bob.emit("msg_read", new JSONObject().put("uid", bob.userId).put("target_uid", ann.userId).put("sign_type", 0)
                .put("sign_msgId", mine));
        ann.disconnect();

        signIn();
        waitFor("Bob's text in the chat list", () -> texts(main.getWindow().getDecorView()).contains("Sounds good"));
        ChattingMessageActivity chat = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", bob.userId));
        viewWithText(chat.findViewById(R.id.recyclerView), "Sounds good");
        waitFor("Bob's read mark on Ann's text", () -> stateIcon(chat, "Dinner at eight?") == R.drawable.icon_have_read);

        Dialog sheet = Backend.dialogFrom(() -> viewWithText(chat.findViewById(R.id.recyclerView), "Dinner at eight?").performLongClick());
        Backend.tap(sheet.getWindow().getDecorView(), chat.getString(R.string.delete));
        waitFor("Ann's cloud copy gone", () -> Backend.call(() -> !cloud(ann).contains(mine)));
        assertEquals(1, cloud(ann).size());
        assertTrue(cloud(bob).contains(mine));
    }

    // Clearing the chat from Bob's card clears Ann's cloud copy up to her last message; later ones are kept again.
    @Test
    public void clearingTheChatClearsTheCloudCopy() throws Exception {
        String before = StubPeer.ok(bob.sendText(ann.userId, "Before the clear")).getString("s_msgId");
        signIn();
        waitFor("the restored chat", () -> texts(main.getWindow().getDecorView()).contains("Before the clear"));
        FriendsInformationActivity card = Backend.open(FriendsInformationActivity.class, new Intent().putExtra("friendId", bob.userId));
        viewWithText(card.getWindow().getDecorView(), "Bob");
        Dialog more = Backend.dialogFrom(() -> click(card, R.id.ll_more));
        Dialog clear = Backend.dialogFrom(() -> Backend.tap(more.getWindow().getDecorView(), card.getString(R.string.clear_message)));
        Backend.tap(clear.getWindow().getDecorView(), card.getString(R.string.clear_chat_message_content));
        waitFor("Ann's cloud copy cleared", () -> Backend.call(() -> cloud(ann).isEmpty()));
        assertEquals(List.of(before), cloud(bob));

        String after = StubPeer.ok(bob.sendText(ann.userId, "After the clear")).getString("s_msgId");
        assertEquals(List.of(after), cloud(ann));
    }

    // The retention setting round-trips through Privacy -> Cloud sync; a shorter one drops what is no longer kept.
    @Test
    public void retentionIsStoredAndLimitsTheHistory() throws Exception {
        StubPeer.ok(bob.sendText(ann.userId, "Old news"));
        signIn();
        CloudChatSyncActivity screen = cloudSyncScreen();
        waitFor("the options", () -> "Last 30 days".equals(checkedOption(screen)));
        assertEquals(List.of("Off", "Last 24 hours", "Last 7 days", "Last 30 days", "Last 90 days"),
                texts(screen.findViewById(R.id.ll_options)));

        Backend.tap(screen.findViewById(R.id.ll_options), "Last 7 days");
        waitFor("7 days checked", () -> "Last 7 days".equals(checkedOption(screen)));
        assertEquals(7, StubPeer.ok(ann.post("/api/chat/cloud/getConfig")).getJSONObject("data").getInt("days"));
        PrivacyManagerActivity privacy = Backend.open(PrivacyManagerActivity.class);
        viewWithText(privacy.findViewById(R.id.tv_cloud_sync_value), "Last 7 days");
        assertEquals(1, cloud(ann).size());

        // Off keeps nothing, and turning sync on again does not bring back what was dropped.
        Backend.tap(screen.findViewById(R.id.ll_options), "Off");
        waitFor("Off checked", () -> "Off".equals(checkedOption(screen)));
        Backend.tap(screen.findViewById(R.id.ll_options), "Last 90 days");
        waitFor("90 days checked", () -> "Last 90 days".equals(checkedOption(screen)));
        assertEquals(0, cloud(ann).size());
        assertEquals(400, ann.post("/api/chat/cloud/setRetention", "days", "5").getInt("code"));
    }
}
