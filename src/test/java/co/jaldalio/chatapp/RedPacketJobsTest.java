/*
 * Drives the chat app's red-packet screens as Ann in Robolectric, against an in-process stub
 * server whose other users, Bob and Cat (and Dan in one test), act only through its HTTP and
 * socket API. A test usually funds wallets straight in the server's ledger, often locks Ann's
 * wallet, signs her in, and then walks her screens. One path goes from the chat "+" panel to the
 * send form, its confirm dialog and the password screen, then back to the chat. The other taps a
 * packet message, breaks its seal and opens the detail screen. Hand-offs between screens go
 * through fromChat and returnResult, which take the started intent from the launching activity and
 * pass the finished activity's result back. Outcomes are checked on the server through its check
 * and receive endpoints, the message types 214 and 207 that reach Bob, and ledger balances;
 * passTime moves the server's clock to force refunds.
 */
package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.tap;
import static co.jaldalio.chatapp.Backend.texts;
import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.GiftRecordActivity;
import co.jaldalio.chatapp.activity.GiftSendActivity;
import co.jaldalio.chatapp.activity.RedPacketDetailActivity;
import co.jaldalio.chatapp.activity.RedPacketRefundDetailActivity;
import co.jaldalio.chatapp.activity.WalletNotifyActivity;
import co.jaldalio.chatapp.activity.WalletPwdActivity;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.view.dialog.RedPacketDialog;
import stubserver.StubServer;

/** Red packets against the stub server's ledger: Ann uses the app (wallet locked with a password), Bob and Cat are clients of the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class RedPacketJobsTest {

    /**
     * The wallet password that lockAnnsWallet sets; it is typed into the password screen and sent
     * as password_lock when Ann sends packets through the API.
     */
    private static final String PWD = "Wallet#1";
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000; tests pass DAY + 1000 so the
     * server's clock moves one second past a full day.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * The stub server is started once for the whole class; each test then gets fresh users from
     * people().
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
     * Replaced before each test, so no test sees another test's accounts, friendships or balances.
     */
    private StubPeer ann, bob, cat;

    @Before
    public void people() throws Exception {
        // Providers are installed before the connectivity shadow is configured and before any peer
        // registers.
        Host.installProviders();
        // Makes the active network report a Wi-Fi transport with the internet capability, so the
        // app's network checks see it online.
        ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(net).setNetworkCapabilities(net.getActiveNetwork(), wifi);
        // Each person gets a new phone number from Backend; Ann's number is later used to build
        // her e-mail address.
        ann = new StubPeer(Backend.server(), Backend.newPhone(), "Ann");
        bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
        cat = new StubPeer(Backend.server(), Backend.newPhone(), "Cat");
        // All three become mutual friends, so one-to-one packets and group creation between any
        // two of them are allowed.
        ann.befriend(bob);
        ann.befriend(cat);
        bob.befriend(cat);
        // Only Bob holds a live socket, which packetTo, notice and groupPacket's emit depend on;
        // Ann's side is the app itself.
        bob.connect();
    }

    @After
    public void signOut() {
        // The app is signed out and Bob's socket closed, matching the connect in people().
        Backend.signOut();
        bob.disconnect();
    }

    // ------------------------------------------------------------------ helpers

    /** Ann's e-mail bound and her wallet password set with the lock on (through the server, as the wallet's own jobs do on screen). */
    private void lockAnnsWallet() throws Exception {
        // The address is derived from Ann's phone number, so each test's Ann binds her own
        // address.
        String email = "ann" + ann.phone + "@mail.test";
        // verifyEmail returns the securityKey that modifyEmail requires below.
        String key = StubPeer.ok(ann.post("/api/accountAndSecurity/verifyEmail", "email", email)).getJSONObject("data").getString("securityKey");
        // The captcha fields carry fixed values; the server must issue a bindEmail code before
        // modifyEmail can succeed.
        StubPeer.ok(ann.post("/api/sendEmail", "email", email, "type", "bindEmail", "lot_number", "l", "captcha_output", "c", "pass_token", "p"));
        // The auth code is read from the stub server for this address instead of from a mailbox.
        StubPeer.ok(ann.post("/api/accountAndSecurity/modifyEmail", "email", email, "securityKey", key,
                "authCode", Backend.server().emailCode(email)));
        // A second code of type setWalletPasswordLock is requested, and emailCode is read again
        // after it, for the settings change.
        StubPeer.ok(ann.post("/api/sendEmail", "email", email, "type", "setWalletPasswordLock", "lot_number", "l", "captcha_output", "c", "pass_token", "p"));
        // password_lock_switch "1" turns the lock on together with setting PWD; this happens
        // before signIn so the app starts with the lock already set.
        StubPeer.ok(ann.post("/api/v1/setting/modify", "password_lock", PWD, "password_lock_switch", "1",
                "authCode", Backend.server().emailCode(email)));
    }

    /**
     * Credits USDT to the user's TRON deposit address in the ledger, which funds the wallet
     * without any app screen.
     */
    private static void deposit(StubPeer who, String amount) {
        Backend.server().ledger().deposit(Backend.server().ledger().address(who.userId, "TRON"), "USDT", amount);
    }

    /**
     * Read straight from the ledger, so assertions do not depend on what the app displays.
     */
    private static BigDecimal balance(StubPeer who) {
        return Backend.server().ledger().balance(who.userId, "USDT");
    }

    /**
     * compareTo ignores scale, so "5" equals "5.00"; String.valueOf lets numbers, BigDecimals and
     * strings all be compared the same way.
     */
    private static void assertAmount(String expected, Object actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(new BigDecimal(String.valueOf(actual))));
    }

    /**
     * Signs the app in as Ann, then copies the token the app saved into ann, so later ann.post
     * calls run in the app's session.
     */
    private void signIn() {
        Backend.signIn(ann);
        ann.token = SharedPrefsHelper.getValue("token", "");
    }

    /**
     * True once exactly one local GroupInfo row has this id; callers poll it with waitFor because
     * the group reaches the local database asynchronously.
     */
    private static boolean stored(String groupId) {
        return MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder()
                .where(GroupInfoDao.Properties.GroupId.eq(groupId)).count() == 1;
    }

    /**
     * conId is a user id for a one-to-one chat or a group id for a group chat.
     */
    private static ChattingMessageActivity chat(String conId) {
        return Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", conId));
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Waits until the finished screen is finishing, then delivers its result code and result
     * intent to the caller through the shadow, using the finished screen's own intent as the
     * request; Backend.idle lets the caller's result handling run.
     */
    private static void returnResult(Activity caller, Activity finished) {
        waitFor(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Backend.idle();
    }

    /**
     * The screen started last while a chat is open; the chat's own request for the microphone (the host's, no screen) is
     * passed over, also when it comes after the chat started further screens.
     */
    private static <T extends Activity> T fromChat(Activity chat, Class<T> expected) {
        // Each poll takes one intent from the caller's queue; one without a component yields null,
        // so polling goes on past it.
        Intent intent = waitFor(expected.getSimpleName() + " to start", () -> {
            Intent started = shadowOf(chat).getNextStartedActivity();
            return started == null || started.getComponent() == null ? null : started;
        });
        // The first intent with a component must be for the expected screen; any other screen
        // fails the test here.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The screen is opened with the very intent the caller built, so its extras arrive
        // unchanged.
        return Backend.open(expected, intent);
    }

    /** The chat's "+" panel, "Red packet": the wallet lock is on, so the send form opens with the wallet's USDT. */
    private static GiftSendActivity giftForm(ChattingMessageActivity chat) {
        click(chat, R.id.iv_more_chat_input);
        // Advances the main looper 200 ms so the panel's delayed work runs before its entry is
        // tapped.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The entry is found by its label inside the panel's list, not by a view id.
        tap(chat.findViewById(R.id.rv_bottom_choice), chat.getString(R.string.chat_plus_red_packet));
        GiftSendActivity gift = fromChat(chat, GiftSendActivity.class);
        // The form must show USDT as the selected token before it is used.
        viewWithText(gift.findViewById(R.id.tv_select_token), "USDT");
        return gift;
    }

    /** Fills the form (count only in a group), confirms, enters the wallet password; the packet goes into the chat. */
    private static void sendFromForm(ChattingMessageActivity chat, GiftSendActivity gift, String amount, String count, String des) {
        // A null count is used for one-to-one chats, where the share-count field is left
        // untouched.
        if (count != null) {
            ((EditText) gift.findViewById(R.id.et_redpacket_num)).setText(count);
        }
        ((EditText) gift.findViewById(R.id.et_redpacket_amount)).setText(amount);
        ((EditText) gift.findViewById(R.id.et_redpacket_des)).setText(des);
        // Advances the looper 600 ms so work posted after the text changes has run before Send is
        // clicked.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // dialogFrom returns the confirm dialog that the Send click shows.
        Dialog confirm = Backend.dialogFrom(() -> click(gift, R.id.tv_send_redpacket));
        click(confirm.findViewById(R.id.tv_confirm_amount_ok));
        // The password screen is launched by the form, not by the chat, so fromChat is given the
        // form.
        WalletPwdActivity pwd = fromChat(gift, WalletPwdActivity.class);
        ((EditText) pwd.findViewById(R.id.et_verify_pwd)).setText(PWD);
        // Feeding the password screen's result back into the form lets the form carry on with the
        // send.
        returnResult(gift, pwd);
        // Polls until the newest dialog is showing and contains the success button, skipping any
        // earlier dialog that is still the latest.
        Dialog done = waitFor("the sent sheet", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tv_send_success_ok) != null ? d : null;
        });
        click(done.findViewById(R.id.tv_send_success_ok));
        // The form finishes after the sheet is dismissed, and its result goes back to the chat.
        returnResult(chat, gift);
    }

    /** The tx_id of the next red packet message (214) that reaches the peer. */
    private static String packetTo(StubPeer peer) throws Exception {
        // receive(214) returns the peer's next red-packet message, whose body is a JSON string
        // holding tx_id.
        return new JSONObject(peer.receive(214).getString("body")).getString("tx_id");
    }

    /** A red packet message from a peer into a group, sealed as the app does. */
    private static void groupPacket(StubPeer from, String groupId, String txId, String des) throws Exception {
        // A UUID without its dashes is 36 − 4 = 32 ASCII characters, giving a 32-byte AES key; it
        // is fresh for each message.
        byte[] key = UUID.randomUUID().toString().replace("-", "").getBytes(StandardCharsets.UTF_8);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding"), rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The IV is 16 zero bytes.
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        // The server's PEM is turned into an RSA public key by stripping its BEGIN and END lines
        // and MIME-decoding the rest, which tolerates line breaks.
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder()
                .decode(StubServer.PUBLIC_PEM.replaceAll("-----[A-Z ]+-----", "")))));
        // The body has the same fields the app's red-packet messages carry: tx_id, status 1 and
        // the description.
        String body = new JSONObject().put("tx_id", txId).put("status", 1).put("des", des).toString();
        Base64.Encoder b64 = Base64.getEncoder();
        // The AES key goes out RSA-encrypted in p and the body AES-encrypted in body, both Base64;
        // the ack must be ok or the test fails.
        StubPeer.ok((JSONObject) from.emit("send_msg", new JSONObject().put("con_id", groupId).put("c_type", 101).put("m_type", 214)
                .put("c_msgId", UUID.randomUUID().toString()).put("p", b64.encodeToString(rsa.doFinal(key)))
                .put("body", b64.encodeToString(aes.doFinal(body.getBytes(StandardCharsets.UTF_8))))));
    }

    /** Taps the packet in the chat and its seal: the claim, then the detail screen. */
    private static RedPacketDetailActivity openPacket(ChattingMessageActivity chat, String des) {
        // The message is found in the chat list by its description text.
        tap(chat.findViewById(R.id.recyclerView), des);
        // Waits for the newest dialog to be a showing RedPacketDialog before its seal is tapped.
        RedPacketDialog dialog = waitFor("the red packet", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof RedPacketDialog && d.isShowing() ? (RedPacketDialog) d : null;
        });
        click(dialog.findViewById(R.id.iv_red_packet_seal));
        // The detail screen is started by the chat activity, not by the dialog, so the chat's
        // queue is polled.
        return fromChat(chat, RedPacketDetailActivity.class);
    }

    /** The last system notice of this type that reached the peer. */
    private static JSONObject notice(StubPeer peer, String type) throws Exception {
        // Each call consumes 207 messages up to and including the first whose type matches;
        // messages of other types read before it are dropped.
        while (true) {
            JSONObject body = new JSONObject(peer.receive(207).getString("body"));
            if (type.equals(body.optString("type"))) {
                return body;
            }
        }
    }

    /**
     * Asserts the answer is ok and returns its data object.
     */
    private static JSONObject data(JSONObject answer) throws Exception {
        return StubPeer.ok(answer).getJSONObject("data");
    }

    // ------------------------------------------------------------------ jobs

    // Ann sends 5 USDT to Bob from their chat (his claim then shows in it), then a 10 USDT lucky packet in 2 shares
    // to her group; each message reaches Bob with its tx_id and the server took the sums from her wallet.
    @Test
    public void sendsInAChatAndInAGroup() throws Exception {
        // The lock is set before signIn so the app starts with the password lock on, which the
        // send form needs.
        lockAnnsWallet();
        deposit(ann, "100");
        // The group is created through the API before Ann signs in, with Bob and Cat as members.
        String groupId = StubPeer.ok(ann.post("/api/group/createGroup", "members", bob.userId + "," + cat.userId))
                .getJSONObject("data").getString("groupId");
        signIn();

        ChattingMessageActivity chat = chat(bob.userId);
        // No count is passed because this is a one-to-one chat.
        sendFromForm(chat, giftForm(chat), "5", null, "For Bob");
        String tx = packetTo(bob);
        JSONObject person = data(bob.post("/api/v1/redPacket/person/check", "tx_id", tx));
        assertAmount("5", person.getString("money"));
        assertEquals("For Bob", person.getString("des"));
        assertEquals(1, person.getInt("status"));
        // Ann's 100 less the 5 sent leaves 95, taken at send time before anyone claims.
        assertAmount("95", balance(ann));
        // Bob claims through the API; the chat must then show the claim without any tap by Ann.
        data(bob.post("/api/v1/redPacket/person/receive", "tx_id", tx));
        // The tip is built from the same resources the app uses, so the check follows the current
        // wording.
        String tip = chat.getString(R.string.rp_receive_tip_by_other, "Bob", chat.getString(R.string.rp_receive_tip_word));
        // endsWith allows text in front of the tip within the same row.
        waitFor("Bob's claim in the chat", () -> texts(chat.findViewById(R.id.recyclerView)).stream().anyMatch(t -> t.endsWith(tip)));
        viewWithText(chat.findViewById(R.id.recyclerView), chat.getString(R.string.red_packet_status_received));

        // The group chat is opened only after the group is in the local database.
        waitFor("the group stored", () -> stored(groupId));
        ChattingMessageActivity group = chat(groupId);
        sendFromForm(group, giftForm(group), "10", "2", "For all");
        // In the group check, amount is the share count, 2, and money is the total, 10.
        JSONObject packet = data(bob.post("/api/v1/redPacket/group/check", "tx_id", packetTo(bob)));
        assertAmount("10", packet.getString("money"));
        assertEquals(2, packet.getInt("amount"));
        assertEquals("Ann", packet.getString("nickName"));
        // 95 − 10 = 85 after the second packet.
        assertAmount("85", balance(ann));
    }

    // Bob's 3 USDT packet in the chat: Ann opens it, her balance grows by 3, Bob is told Ann claimed it; a second
    // claim is refused.
    @Test
    public void claimsOnceAndTheSenderIsTold() throws Exception {
        deposit(bob, "50");
        signIn();
        // Bob sends through the API; Ann's wallet is not locked, and she needs no password to
        // claim.
        String tx = data(bob.post("/api/v1/redPacket/person/send", "to_userid", ann.userId, "money", "3", "token_type", "1",
                "description", "Tea")).getString("tx_id");
        // The packet reaches Ann's chat as a type-214 message carrying the tx_id.
        StubPeer.ok(bob.send(ann.userId, 214, new JSONObject().put("tx_id", tx).put("status", 1).put("des", "Tea")));

        // Opening and sealing the packet is what makes Ann's claim.
        RedPacketDetailActivity detail = openPacket(chat(bob.userId), "Tea");
        viewWithText(detail.findViewById(R.id.tv_gift_receive_amount), "3");
        // Ann starts at 0, so she ends with 3, and Bob with 50 − 3 = 47.
        assertAmount("3", balance(ann));
        assertAmount("47", balance(bob));
        JSONObject told = notice(bob, "redPacketPersonReceive");
        assertEquals(tx, told.getString("tx_id"));
        assertEquals(ann.userId, told.getString("receiverId"));
        assertEquals("Ann", told.getString("nickName"));
        // The notice to Bob carries status 2 after Ann's claim.
        assertEquals(2, told.getInt("status"));

        // A second claim of the same packet is refused with 9601, and the balance stays at 3.
        assertEquals(9601, ann.post("/api/v1/redPacket/person/receive", "tx_id", tx).getInt("code"));
        assertAmount("3", balance(ann));
    }

    // Bob's lucky 9 USDT in 3 shares in his group; Cat claims, then Ann from the chat: the detail lists each claimer
    // with the share the server gave, and Ann's own share on top.
    @Test
    public void detailListsEachShare() throws Exception {
        deposit(bob, "50");
        String groupId = StubPeer.ok(bob.post("/api/group/createGroup", "members", ann.userId + "," + cat.userId))
                .getJSONObject("data").getString("groupId");
        signIn();
        // Three shares of a 9 USDT total, with packetType 2; the message is then posted with
        // groupPacket because the send call alone puts nothing in the chat.
        String tx = data(bob.post("/api/v1/redPacket/group/send", "groupId", groupId, "amount", "3", "money", "9", "token_type", "1",
                "description", "Lucky", "packetType", "2")).getString("tx_id");
        groupPacket(bob, groupId, tx, "Lucky");
        // Cat claims first through the API, before Ann opens the group.
        data(cat.post("/api/v1/redPacket/group/receive", "tx_id", tx));
        waitFor("the group stored", () -> stored(groupId));

        RedPacketDetailActivity detail = openPacket(chat(groupId), "Lucky");
        JSONArray shares = data(bob.post("/api/v1/redPacket/group/check", "tx_id", tx)).getJSONArray("list");
        // Two claimers so far, Cat and Ann, out of three shares.
        assertEquals(2, shares.length());
        View list = detail.findViewById(R.id.redpacket_receive_rv);
        // Each share must appear in the list as the claimer's nickname and as "<money> USDT".
        for (int i = 0; i < shares.length(); i++) {
            JSONObject share = shares.getJSONObject(i);
            viewWithText(list, share.getString("nickName"));
            viewWithText(list, share.getString("money") + " USDT");
        }
        // Index 1 must be Ann's share, since she claimed after Cat.
        JSONObject annsShare = shares.getJSONObject(1);
        assertEquals(ann.userId, annsShare.getString("userId"));
        viewWithText(detail.findViewById(R.id.tv_gift_receive_amount), annsShare.getString("money"));
        // Ann started with no balance, so her balance equals her share.
        assertAmount(annsShare.getString("money"), balance(ann));
        // The list shows the progress as 2 of 3 shares claimed.
        viewWithText(list, detail.getString(R.string.red_packet_receive_progress, 2, 3));
    }

    // Ann got 3 USDT from Bob and sent him 2; from the send form's history button the records show the received
    // packet with its sum and count, then (switched to "sent") the sent one, which opens its detail.
    @Test
    public void recordsOfReceivedAndSentPackets() throws Exception {
        lockAnnsWallet();
        deposit(ann, "20");
        deposit(bob, "50");
        String got = data(bob.post("/api/v1/redPacket/person/send", "to_userid", ann.userId, "money", "3", "token_type", "1",
                "description", "Tea")).getString("tx_id");
        // Ann's balance becomes 20 + 3 = 23, and 23 − 2 = 21 after the send below.
        data(ann.post("/api/v1/redPacket/person/receive", "tx_id", got));
        // The send needs the wallet password because Ann's lock is on.
        data(ann.post("/api/v1/redPacket/person/send", "to_userid", bob.userId, "money", "2", "token_type", "1",
                "description", "Cake", "password_lock", PWD));
        signIn();

        // The chat with Bob is opened only as the way into the send form.
        GiftSendActivity gift = giftForm(chat(bob.userId));
        // The form's history button opens the records, which show received packets first.
        click(gift, R.id.iv_normal_more);
        GiftRecordActivity records = fromChat(gift, GiftRecordActivity.class);
        viewWithText(records.findViewById(R.id.rv_receive_red), "Bob");
        viewWithText(records.findViewById(R.id.rv_receive_red), "3 USDT");
        // The received total is 3 from one packet.
        assertEquals("3", ((TextView) records.findViewById(R.id.tv_red_allamount)).getText().toString());
        assertEquals("1", ((TextView) records.findViewById(R.id.tv_receive_red_num)).getText().toString());

        // In the records screen the same button shows a chooser dialog between received and sent.
        Dialog types = Backend.dialogFrom(() -> click(records, R.id.iv_normal_more));
        tap(types.getWindow().getDecorView(), records.getString(R.string.sended_redpacket));
        viewWithText(records.findViewById(R.id.rv_receive_red), "2 USDT");
        // The sent packet shows 0 of 1 shares claimed and a count of 1.
        viewWithText(records.findViewById(R.id.rv_receive_red), records.getString(R.string.red_packet_record_status_receiving, 0, 1));
        viewWithText(records.findViewById(R.id.rv_receive_red), records.getString(R.string.red_packet_record_send_count, "1"));
        assertEquals("2", ((TextView) records.findViewById(R.id.tv_red_allamount)).getText().toString());

        tap(records.findViewById(R.id.rv_receive_red), "2 USDT");
        RedPacketDetailActivity detail = fromChat(records, RedPacketDetailActivity.class);
        // Bob has not claimed the 2 USDT, so the detail shows the not-received tip.
        viewWithText(root(detail), detail.getString(R.string.redpacket_person_no_receive_tip, "2", "USDT"));
    }

    // Ann's 4 USDT packet to Bob goes unclaimed; a day later the server refunds it: the wallet notice's refund card
    // opens the refund's detail (amount, refunded sum), whose "View" shows the packet as expired.
    @Test
    public void unclaimedPacketIsRefundedAfterADay() throws Exception {
        lockAnnsWallet();
        deposit(ann, "10");
        String tx = data(ann.post("/api/v1/redPacket/person/send", "to_userid", bob.userId, "money", "4", "token_type", "1",
                "description", "Late", "password_lock", PWD)).getString("tx_id");
        signIn();
        // 10 − 4 = 6 right after sending.
        assertAmount("6", balance(ann));
        // Moving the server clock one second past a day refunds the unclaimed 4, giving 6 + 4 =
        // 10.
        Backend.server().redPackets().passTime(DAY + 1000);
        assertAmount("10", balance(ann));
        // Bob's check reports status 3 after the refund.
        assertEquals(3, data(bob.post("/api/v1/redPacket/person/check", "tx_id", tx)).getInt("status"));
        MessageBeanDao messages = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
        // Polls the local message store until the wallet-notice conversation holds a message whose
        // body mentions redPacketRefund.
        waitFor("the refund notice", () -> messages.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(MsgType.WALLETNOTIFYID),
                MessageBeanDao.Properties.Body.like("%redPacketRefund%")).count() > 0);

        WalletNotifyActivity notices = Backend.open(WalletNotifyActivity.class);
        View card = viewWithText(root(notices), "4 USDT");
        viewWithText(root(notices), notices.getString(R.string.wallet_refund_reason_person, "Bob"));
        // Climbs from the matched text view up to its enclosing refund card, since the click is
        // handled on the card.
        while (card.getId() != R.id.ll_refund_card) {
            card = (View) card.getParent();
        }
        click(card);
        // The refund detail is started by the notice screen.
        RedPacketRefundDetailActivity refund = next(notices, RedPacketRefundDetailActivity.class);
        viewWithText(refund.findViewById(R.id.tv_rd_amount), "4 USDT");
        viewWithText(root(refund), refund.getString(R.string.rp_refund_refunded, "4 USDT"));
        // The "View" label opens the packet's own detail.
        tap(root(refund), refund.getString(R.string.rp_refund_packet_view));
        RedPacketDetailActivity detail = next(refund, RedPacketDetailActivity.class);
        viewWithText(root(detail), detail.getString(R.string.redpacket_person_expired_tip, "4", "USDT"));
        // The packet's description "Late" still shows on the expired detail.
        assertTrue(texts(root(detail)).contains("Late"));
    }

    // ------------------------------------------------------------------ rules

    // Sending and claiming rules: a wrong wallet password or too large a sum takes nothing; no more shares than members; an equal
    // packet takes its share times the count; each member claims once, a stranger never, and the last share ends it.
    @Test
    public void sendingAndClaimingRules() throws Exception {
        lockAnnsWallet();
        deposit(ann, "10");
        // Dan is a registered user but nobody's friend and not in the group.
        StubPeer dan = new StubPeer(Backend.server(), Backend.newPhone(), "Dan");
        String groupId = StubPeer.ok(ann.post("/api/group/createGroup", "members", bob.userId + "," + cat.userId))
                .getJSONObject("data").getString("groupId");
        // A wrong wallet password is refused with 9501.
        assertEquals(9501, ann.post("/api/v1/redPacket/person/send", "to_userid", bob.userId, "money", "1", "token_type", "1",
                "password_lock", "Wrong#12").getInt("code"));
        // 11 is more than Ann's 10, so the send is refused with 401.
        assertEquals(401, ann.post("/api/v1/redPacket/person/send", "to_userid", bob.userId, "money", "11", "token_type", "1",
                "password_lock", PWD).getInt("code"));
        // Four shares in a group of three members (Ann, Bob, Cat) is refused with 9100.
        assertEquals(9100, ann.post("/api/v1/redPacket/group/send", "groupId", groupId, "amount", "4", "money", "1", "token_type", "1",
                "packetType", "2", "password_lock", PWD).getInt("code"));
        // None of the three refused sends took anything from the 10.
        assertAmount("10", balance(ann));

        // packetType 1 with 2 shares of 1.5 takes 2 × 1.5 = 3, leaving 10 − 3 = 7.
        String tx = data(ann.post("/api/v1/redPacket/group/send", "groupId", groupId, "amount", "2", "money", "1.5", "token_type", "1",
                "packetType", "1", "password_lock", PWD)).getString("tx_id");
        assertAmount("7", balance(ann));
        // Dan is not in the group, so his claim is refused with 403.
        assertEquals(403, dan.post("/api/v1/redPacket/group/receive", "tx_id", tx).getInt("code"));
        JSONObject bobs = data(bob.post("/api/v1/redPacket/group/receive", "tx_id", tx));
        assertAmount("1.5", bobs.getString("receivedMoney"));
        // Bob's claim of one of two shares reports status 4.
        assertEquals(4, bobs.getInt("status"));
        // Bob's second claim is refused with 9601.
        assertEquals(9601, bob.post("/api/v1/redPacket/group/receive", "tx_id", tx).getInt("code"));
        assertAmount("1.5", data(cat.post("/api/v1/redPacket/group/receive", "tx_id", tx)).getString("receivedMoney"));
        // Cat took the last share, so Ann's claim is refused with 9602 and the check reports
        // status 2.
        assertEquals(9602, ann.post("/api/v1/redPacket/group/receive", "tx_id", tx).getInt("code"));
        assertEquals(2, data(ann.post("/api/v1/redPacket/group/check", "tx_id", tx)).getInt("status"));
        assertAmount("1.5", balance(bob));
        assertAmount("1.5", balance(cat));
        // The group claim notice that reaches Bob carries the group id and Ann's nickname.
        JSONObject told = notice(bob, "redPacketGroupReceive");
        assertEquals(groupId, told.getString("groupId"));
        assertEquals("Ann", told.getString("nickName"));

        String person = data(ann.post("/api/v1/redPacket/person/send", "to_userid", bob.userId, "money", "1", "token_type", "1",
                "password_lock", PWD)).getString("tx_id");
        // Only the addressee may claim a one-to-one packet; both Cat and the sender Ann get 403.
        assertEquals(403, cat.post("/api/v1/redPacket/person/receive", "tx_id", person).getInt("code"));
        assertEquals(403, ann.post("/api/v1/redPacket/person/receive", "tx_id", person).getInt("code"));
    }

    // Share and refund rules: a lucky packet's random shares add up to its total, none below a cent; what is unclaimed at expiry
    // goes back to the sender (and no later claim gets it), with the refund's notice and bill.
    @Test
    public void luckySharesAddUpAndOnlyTheRestIsRefunded() throws Exception {
        deposit(bob, "20");
        String groupId = StubPeer.ok(bob.post("/api/group/createGroup", "members", ann.userId + "," + cat.userId))
                .getJSONObject("data").getString("groupId");
        // 0.05 split three ways with at least 0.01 each: 3 × 0.01 = 0.03 is fixed, leaving 0.02 to
        // spread at random.
        String small = data(bob.post("/api/v1/redPacket/group/send", "groupId", groupId, "amount", "3", "money", "0.05", "token_type", "1",
                "packetType", "2")).getString("tx_id");
        BigDecimal sum = BigDecimal.ZERO;
        // The sender Bob claims too, as all three are members; together they take every share.
        for (StubPeer who : new StubPeer[]{ann, bob, cat}) {
            BigDecimal share = new BigDecimal(data(who.post("/api/v1/redPacket/group/receive", "tx_id", small)).getString("receivedMoney"));
            assertTrue(share.toPlainString(), share.compareTo(new BigDecimal("0.01")) >= 0);
            sum = sum.add(share);
        }
        assertAmount("0.05", sum);

        // A second lucky packet of 9 in 3 shares; only Cat claims before it expires.
        String tx = data(bob.post("/api/v1/redPacket/group/send", "groupId", groupId, "amount", "3", "money", "9", "token_type", "1",
                "packetType", "2")).getString("tx_id");
        String catsShare = data(cat.post("/api/v1/redPacket/group/receive", "tx_id", tx)).getString("receivedMoney");
        // rest is what the refund must return; if Cat got 2.40, rest is 9 − 2.40 = 6.60.
        BigDecimal before = balance(bob), rest = new BigDecimal("9").subtract(new BigDecimal(catsShare));
        Backend.server().redPackets().passTime(DAY + 1000);
        // A claim after expiry is refused with 9603, so the rest goes only to the refund.
        assertEquals(9603, ann.post("/api/v1/redPacket/group/receive", "tx_id", tx).getInt("code"));
        // Bob's balance, taken after the send, grows by exactly the unclaimed rest.
        assertAmount(before.add(rest).toPlainString(), balance(bob));
        JSONObject refund;
        // Skips WalletNotify notices without a payload until one that carries it arrives.
        do {
            refund = notice(bob, "WalletNotify");
        } while (!refund.has("payload"));
        // The refund's fields sit in a payload nested inside the outer payload, beside the event
        // name.
        JSONObject inner = refund.getJSONObject("payload").getJSONObject("payload");
        assertEquals("redPacketRefund", refund.getJSONObject("payload").getString("event"));
        assertAmount(rest.toPlainString(), inner.getString("refund_amount"));
        assertEquals("group", inner.getString("scope"));
        assertEquals(tx, inner.getString("packet_tx_id"));
        // The bill detail is fetched by the refund's bill_tx_id, and its original payment must be
        // the full 9.
        JSONObject bill = data(bob.post("/api/v1/wallet/bill/detail", "tx_id", inner.getString("bill_tx_id")));
        assertAmount("9", bill.getJSONObject("red_packet_refund").getJSONObject("original_payment").getString("amount"));
        // After the refund the packet's check reports status 3.
        assertEquals(3, data(bob.post("/api/v1/redPacket/group/check", "tx_id", tx)).getInt("status"));
    }
}
