package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.MeetingActivity;
import co.jaldalio.chatapp.activity.MessageDetailActivity;
import co.jaldalio.chatapp.activity.PublicNotifyActivity;
import co.jaldalio.chatapp.activity.WalletNotifyActivity;
import co.jaldalio.chatapp.activity.WebViewActivity;
import co.jaldalio.chatapp.fragment.ChattingFragment;
import co.jaldalio.chatapp.fragment.FriendsFragment;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.qrcode.QRCodeWriters;
import co.jaldalio.chatapp.utils.MeetingInviteUtil;
import co.jaldalio.chatapp.utils.MeetingProcessCleanupHelper;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ThreadUtil;
import stubserver.Notices;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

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
        // The meeting Ann joins from a link ends with her session, as the app's sign-out ends it.
        MeetingProcessCleanupHelper.cleanupForAccountExit(RuntimeEnvironment.getApplication());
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

    /** The view of the main screen's tab of this type. */
    private View tab(Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The bot's chat, opened from its row in the contacts tab's AI section; the text typed and sent. */
    private ChattingMessageActivity botChat(String name, String text) {
        click(main, R.id.rl_friend);
        Backend.tap(tab(FriendsFragment.class), name);
        ChattingMessageActivity chat = Backend.next(main, ChattingMessageActivity.class);
        // Typed once the chat has loaded the bot (its chat type, which routes the text to it) and its messages, as a user
        // does: a text sent before that went out as a plain chat message and got no answer.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadUtil.getInstance().getFixedThreadPool();
        waitFor("the bot's chat loaded", () -> name.equals(((TextView) chat.findViewById(R.id.tv_name_chat)).getText().toString())
                && pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        Backend.idle();
        ((EditText) chat.findViewById(R.id.ed_chat_input)).setText(text);
        click(chat, R.id.iv_send);
        return chat;
    }

    /** The text on screen under root that holds this part, once the app shows it. */
    private static String textWith(View root, String part) {
        return waitFor("a text with " + part, () -> {
            for (String text : Backend.texts(root)) {
                if (text.contains(part)) {
                    return text;
                }
            }
            return null;
        });
    }

    private static byte[] fetch(String url) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofByteArray()).body();
    }

    private static int unread(String conId) {
        return Backend.call(() -> MessageManager.findConversation(conId).unreadCount);
    }

    /** Taps the link in the text bubble showing this text: the span a finger on the link reaches. */
    private static void tapLink(ChattingMessageActivity chat, String text, String link) {
        TextView bubble = viewWithText(chat.findViewById(R.id.recyclerView), text);
        int at = text.indexOf(link);
        ClickableSpan[] spans = ((Spanned) bubble.getText()).getSpans(at, at + link.length(), ClickableSpan.class);
        assertEquals(text, 1, spans.length);
        spans[0].onClick(bubble);
        Backend.idle();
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

    // Bob's Spanish reaches Ann; she translates it from the message sheet and reads it under the message (a 217 row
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

    // A deposit's wallet notice lands in the chat list's wallet row, which opens the wallet inbox. City Daily, which Ann
    // follows, publishes two articles together: their broadcasts bring them into a notice row (chat type 105) that opens its inbox.
    // Opened, both inboxes are read, the public one on the server too.
    @Test
    public void noticeInboxesOpenAndAreRead() throws Exception {
        String cityDaily = StubPeer.ok(ann.post("/api/publicAccount/search", "account", "City Daily"))
                .getJSONArray("data").getJSONObject(0).getString("accountId");
        StubPeer.ok(ann.post("/api/publicAccount/focus", "accountId", cityDaily, "status", "1"));
        signIn();
        Notices notices = Notices.of(Backend.server());

        Backend.server().ledger().deposit(Backend.server().ledger().address(ann.userId, "TRON"), "USDT", "5");
        Backend.tap(tab(ChattingFragment.class), main.getString(R.string.wallet_notify));
        WalletNotifyActivity wallet = Backend.next(main, WalletNotifyActivity.class);
        textWith(wallet.findViewById(R.id.rv_wallet_notify), "5 USDT");
        waitFor("the wallet inbox read", () -> unread("WalletNotificationConversationID") == 0);

        // Two articles published together: the first fetch brings them with City Daily's two earlier ones, each stored and
        // counted once, and no worker thread dies on them.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        assertTrue(notices.publish("City Daily", "Ferry returns", "The ferry runs again.", "The river ferry runs again from today."));
        assertTrue(notices.publish("City Daily", "Bridge reopens", "Walkers are back on the old bridge.",
                "The old bridge reopened to walkers today."));
        assertEquals(2, notices.unread(ann.userId, "City Daily"));
        waitFor("the articles counted", () -> Backend.call(() -> MessageManager.findConversation(cityDaily) != null
                && MessageManager.findConversation(cityDaily).totalCount >= 4));
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadUtil.getInstance().getFixedThreadPool();
        for (int i = 0; i < 3; i++) {
            Backend.idle();
            waitFor("the fetched articles stored", () -> Backend.httpIdle() && pool.getActiveCount() == 0);
        }
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(List.of(), crashes);
        assertEquals(4, unread(cityDaily));
        Backend.tap(tab(ChattingFragment.class), "Bridge reopens");
        PublicNotifyActivity inbox = Backend.next(main, PublicNotifyActivity.class);
        viewWithText(inbox.findViewById(R.id.recyclerView), "Ferry returns");
        assertEquals(1, Collections.frequency(Backend.texts(inbox.findViewById(R.id.recyclerView)), "Bridge reopens"));
        waitFor("the broadcast read on the server", () -> notices.unread(ann.userId, "City Daily") == 0);
        assertEquals(0, unread(cityDaily));
    }

    // Links in Bob's messages. A web link opens the in-app browser on that page; his meeting invitation (as the
    // meeting screen copies it) joins Ann to the meeting; his group's invite link joins her to the group once she confirms.
    @Test
    public void linksInMessagesOpenPagesMeetingsAndGroups() throws Exception {
        StubPeer cat = new StubPeer(Backend.server(), Backend.newPhone(), "Cat");
        StubPeer dan = new StubPeer(Backend.server(), Backend.newPhone(), "Dan");
        bob.befriend(cat);
        bob.befriend(dan);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_PHONE_STATE);
        signIn();
        ChattingMessageActivity chat = openChat();

        String page = Backend.server().baseUrl() + "/article/ar1";
        StubPeer.ok(bob.sendText(ann.userId, "Worth a read: " + page));
        tapLink(chat, "Worth a read: " + page, page);
        WebViewActivity web = Backend.next(chat, WebViewActivity.class);
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        JSONObject meeting = ((JSONObject) bob.emit("meeting", new JSONObject().put("cmd", "CreateMeeting")
                .put("data", new JSONObject().put("meetingName", "Planning")))).getJSONObject("data");
        String number = meeting.getString("meetingNumber");
        String invite = MeetingInviteUtil.generateInvite(chat, APIService.meetingInviteUrl, number,
                meeting.getString("meetingPassword"), meeting.getString("meetingPwdToken"));
        StubPeer.ok(bob.sendText(ann.userId, invite));
        tapLink(chat, invite, MeetingInviteUtil.buildInviteUrl(APIService.meetingInviteUrl, number, meeting.getString("meetingPwdToken")));
        MeetingActivity joined = Backend.next(chat, MeetingActivity.class);
        assertEquals(number, ((MeetingResponse.CreateMeeting) joined.getIntent().getSerializableExtra("meetingInfo")).meetingNumber);
        JSONObject members = (JSONObject) bob.emit("meeting", new JSONObject().put("cmd", "FetchMembers")
                .put("data", new JSONObject().put("meetingNumber", number)));
        assertTrue(members.toString(), members.getJSONObject("data").getJSONArray("members").toString().contains(ann.userId));

        JSONObject group = StubPeer.ok(bob.post("/api/group/createGroup", "members", cat.userId + "," + dan.userId)).getJSONObject("data");
        String link = APIService.getUrl(6) + "/" + group.getString("inviteId");
        StubPeer.ok(bob.sendText(ann.userId, "Join us: " + link));
        Dialog confirm = Backend.dialogFrom(() -> tapLink(chat, "Join us: " + link, link));
        Backend.click(confirm.findViewById(R.id.tv_ensure));
        waitFor("Ann in Bob's group", () -> Backend.call(() -> StubPeer.ok(bob.post("/api/group/getGroupMembersInfo", "groupId",
                group.getString("groupId"))).getJSONObject("data").toString().contains("\"" + ann.userId + "\"")));
    }

    // A picture Bob sends (a QR code of his group's invite link, uploaded as his app does) opens in the picture
    // viewer, whose long-press menu reads the code; following it joins Ann to the group.
    @Test
    public void qrCodeInAReceivedPictureJoinsItsGroup() throws Exception {
        StubPeer cat = new StubPeer(Backend.server(), Backend.newPhone(), "Cat");
        StubPeer dan = new StubPeer(Backend.server(), Backend.newPhone(), "Dan");
        bob.befriend(cat);
        bob.befriend(dan);
        signIn();
        ChattingMessageActivity chat = openChat();
        JSONObject group = StubPeer.ok(bob.post("/api/group/createGroup", "members", cat.userId + "," + dan.userId)).getJSONObject("data");
        Bitmap code = new QRCodeWriters().encode(APIService.getUrl(6) + "/" + group.getString("inviteId"), 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(code, 0, 0, null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        String key = "chat/images/" + bob.userId + "/" + UUID.randomUUID().toString().replace("-", "") + ".png";
        StorageJobsTest.peerUpload(bob, key, png.toByteArray());
        StubPeer.ok(bob.send(ann.userId, 201, new JSONObject().put("url", key).put("width", 300).put("height", 300)));

        View photo = waitFor("Bob's picture", () -> chat.findViewById(R.id.recyclerView).findViewById(R.id.iv_image));
        click(photo);
        MessageDetailActivity viewer = Backend.next(chat, MessageDetailActivity.class);
        View page = waitFor("the picture's page", () -> viewer.findViewById(R.id.iv_photoview));
        Dialog menu = Backend.dialogFrom(page::performLongClick);
        Backend.tap(menu.getWindow().getDecorView(), viewer.getString(R.string.recognize_qr_code));
        waitFor("Ann in Bob's group", () -> Backend.call(() -> StubPeer.ok(bob.post("/api/group/getGroupMembersInfo", "groupId",
                group.getString("groupId"))).getJSONObject("data").toString().contains("\"" + ann.userId + "\"")));
    }

    // The AI bots are in Ann's contacts. The chat bot answers her text; the image bot answers a prompt with a
    // picture of its own; the music bot starts a task and gives its result, a tune, whose button makes it longer.
    @Test
    @Config(qualifiers = "h1200dp")
    public void chatsWithTheAiBots() throws Exception {
        signIn();
        ChattingMessageActivity chat = botChat("AI Chat", "hello there my friend");
        viewWithText(chat.findViewById(R.id.recyclerView), "You wrote 4 words; the longest is \"friend\".");

        botChat("AI Image", "a red boat");
        MessageBean picture = waitFor("the bot's picture", () -> Backend.call(() -> {
            List<MessageBean> rows = MyApplication.getInstance().getDaoSession().getMessageBeanDao().queryBuilder()
                    .where(MessageBeanDao.Properties.ConId.eq("LUMOImageBot"), MessageBeanDao.Properties.Type.eq(201)).list();
            return rows.isEmpty() ? null : rows.get(0);
        }));
        byte[] png = fetch(new JSONObject(picture.body).getString("url"));
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(240, bitmap.getWidth());

        View music = botChat("AI Music", "rain on the roof").findViewById(R.id.recyclerView);
        viewWithText(music, "Composing \"rain on the roof\" (task mt1)…");
        String song = textWith(music, "Your song \"rain on the roof\" is ready: ");
        byte[] tune = fetch(song.substring(song.indexOf("http")));
        Backend.tap(music, "Make it longer");
        String longer = textWith(music, "Your song \"rain on the roof\", longer, is ready: ");
        assertTrue(fetch(longer.substring(longer.indexOf("http"))).length > tune.length);
    }
}
