/*
 * Exercises group P2P trading, with the app's screens as Ann on one side and peer clients Bob and
 * Cat on the other, against the stub server and its ledger. walletPassword, fund and guarantor
 * prepare accounts through REST. placeOrder, openOrder, paid, trade and rule move an order through
 * its steps from outside, while order, myOrders and usdt read the server's state back for asserts.
 * started, sheetWith, primary, toast and enterPassword wait for what Ann's taps bring up. The
 * balance numbers in the tests follow a 1% fee the seller puts into escrow with the amount.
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
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.WalletPwdActivity;
import co.jaldalio.chatapp.activity.p2p.P2pCreateOrderActivity;
import co.jaldalio.chatapp.activity.p2p.P2pDepositManageActivity;
import co.jaldalio.chatapp.activity.p2p.P2pMyOrderActivity;
import co.jaldalio.chatapp.activity.p2p.P2pTradeSessionActivity;
import co.jaldalio.chatapp.fragment.p2p.P2pCreateOrderStepOneFragment;
import co.jaldalio.chatapp.fragment.p2p.P2pCreateOrderStepThreeFragment;
import co.jaldalio.chatapp.fragment.p2p.P2pCreateOrderStepTwoFragment;
import co.jaldalio.chatapp.activity.p2p.P2pActivity;
import co.jaldalio.chatapp.activity.p2p.P2pGuaranteeHomeActivity;
import co.jaldalio.chatapp.activity.p2p.P2pManageGuarantorActivity;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.adapter.P2pGuaranteeHomeAdapter;
import butterknife.internal.DebouncingOnClickListener;

/**
 * P2P trading in a group against the stub server: Ann uses the app; Bob, Cat (and Dan) are other clients. The group's
 * owner guarantees its trades, a member sells, another buys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class P2pJobsTest {

    /**
     * The password walletPassword sets; helpers send it as password_lock and enterPassword types
     * it on the password screen.
     */
    private static final String WALLET_PASSWORD = "Wallet#1";
    /**
     * The code the server answers when a user may not take an action, such as a seller applying to
     * their own order.
     */
    private static final int NOT_ALLOWED = 403;

    /**
     * One stub server for the whole class; each test makes its own peers on it with new phones.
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
     * Recreated before each test, so every test starts with three new users.
     */
    private StubPeer ann, bob, cat;

    @Before
    public void people() throws Exception {
        Host.installProviders();
        ann = new StubPeer(Backend.server(), Backend.newPhone(), "Ann");
        bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
        cat = new StubPeer(Backend.server(), Backend.newPhone(), "Cat");
        ann.befriend(bob);
        ann.befriend(cat);
        // Each pair is befriended, making the three mutual friends before any group is created.
        bob.befriend(cat);
    }

    @After
    public void signOut() {
        // No peer socket is opened here by default; the one test that connects Cat closes it
        // itself in a finally block.
        Backend.signOut();
    }

    private static String createGroup(StubPeer owner, StubPeer a, StubPeer b) throws Exception {
        // The owner creates the group with the two others as members, sent as one comma-joined id
        // list; the new group's id comes back in data.
        return StubPeer.ok(owner.post("/api/group/createGroup", "members", a.userId + "," + b.userId)).getJSONObject("data").getString("groupId");
    }

    /** Binds an e-mail and sets the wallet password with its lock on, through the server as the wallet screens do. */
    private static void walletPassword(StubPeer who) throws Exception {
        // The phone number makes each peer's address different. The steps run in order:
        // verifyEmail gives a security key, a bindEmail code is sent and read back with emailCode,
        // and modifyEmail binds the address. A walletPassword code is then sent, and
        // forgetPasswordLock sets the password with it.
        String email = "p2p" + who.phone + "@mail.test";
        String key = StubPeer.ok(who.post("/api/accountAndSecurity/verifyEmail", "email", email)).getJSONObject("data").getString("securityKey");
        StubPeer.ok(who.post("/api/sendEmail", "email", email, "type", "bindEmail", "lot_number", "l", "captcha_output", "c", "pass_token", "p"));
        StubPeer.ok(who.post("/api/accountAndSecurity/modifyEmail", "email", email, "securityKey", key,
                "authCode", Backend.server().emailCode(email)));
        StubPeer.ok(who.post("/api/sendEmail", "email", email, "type", "walletPassword", "lot_number", "l", "captcha_output", "c", "pass_token", "p"));
        StubPeer.ok(who.post("/api/v1/setting/forgetPasswordLock", "passwordLock", WALLET_PASSWORD, "authCode", Backend.server().emailCode(email)));
    }

    private static boolean stored(String groupId) {
        // True only when exactly one row for the group id is in Ann's local GroupInfo table.
        return MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder()
                .where(GroupInfoDao.Properties.GroupId.eq(groupId)).count() == 1;
    }

    /** The group's chat, once the group is on Ann's device. */
    private static ChattingMessageActivity groupChat(String groupId) {
        // Waiting first keeps the chat from opening for a group Ann's device has not stored yet.
        waitFor("the group on Ann's device", () -> stored(groupId));
        return Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", groupId));
    }

    /** The plus panel's "P2P trade" entry. */
    private static void tapP2p(ChattingMessageActivity chat) {
        // Opened only when not already shown, so calling tapP2p again on the same chat does not
        // tap the plus icon once more.
        if (!chat.findViewById(R.id.vp_bottom_choice).isShown()) {
            click(chat, R.id.iv_more_chat_input);
        }
        View panel = waitFor("the plus panel", () -> {
            Backend.idle();
            // Also runs 200 ms of the main looper's virtual time, so delayed posts such as the
            // panel's showing run before isShown is checked.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            View p = chat.findViewById(R.id.vp_bottom_choice);
            return p != null && p.isShown() ? p : null;
        });
        Backend.tap(panel, chat.getString(R.string.chat_plus_p2p));
    }

    private static Intent started(Activity from, Class<?> expected) {
        // Permission requests of the chat screen go by on the way.
        Intent intent = waitFor(expected.getSimpleName() + " to start", () -> {
            // getNextStartedActivity hands back each started intent once; those without a
            // component are skipped, and the first explicit one is returned and compared by class
            // name.
            Intent next = shadowOf(from).getNextStartedActivity();
            return next != null && next.getComponent() == null ? null : next;
        });
        // The intent itself is the assert message, so a wrong screen shows what did start.
        assertEquals(String.valueOf(intent), expected.getName(), String.valueOf(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        return intent;
    }

    /** The showing dialog that holds this view (a loading spinner may open before it). */
    private static Dialog sheetWith(int id) {
        return waitFor("a sheet with " + id, () -> {
            // Only the latest dialog is looked at: a spinner shown first is passed over until the
            // dialog holding the view is the latest one and showing.
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
        });
    }

    /** Ann signs in on the app; her peer client takes the app's session so both speak as her. */
    private co.jaldalio.chatapp.activity.MainActivity signInAnn() {
        co.jaldalio.chatapp.activity.MainActivity main = Backend.signIn(ann);
        // The app keeps its token in shared preferences under token; copying it into ann.token
        // makes Ann's peer calls go with the same session as her screens.
        ann.token = co.jaldalio.chatapp.utils.SharedPrefsHelper.getValue("token", "");
        return main;
    }

    /** The chain's deposit of USDT to the user's wallet (the outside world's part, on the ledger). */
    private static void fund(StubPeer who, String amount) {
        // The deposit goes to the user's TRON address on the server's ledger, crediting the wallet
        // as an incoming transfer would; usdt reads the balance from the same ledger.
        stubserver.Ledger ledger = Backend.server().ledger();
        ledger.deposit(ledger.address(who.userId, "TRON"), "USDT", amount);
    }

    private static String usdt(StubPeer who) {
        // stripTrailingZeros and toPlainString give the short form the asserts use: 48.50 reads
        // 48.5, and 100.00 reads 100 rather than 1E+2.
        return Backend.server().ledger().balance(who.userId, "USDT").stripTrailingZeros().toPlainString();
    }

    /** The group's owner registers as its guarantor and puts a deposit up, through the server. */
    private static void guarantor(StubPeer owner, String groupId, String deposit) throws Exception {
        // The wallet password is set, the owner's wallet gets exactly the deposit amount, the
        // owner registers for the group, then the deposit call is made with the same amount and
        // the wallet password.
        walletPassword(owner);
        fund(owner, deposit);
        StubPeer.ok(owner.post("/api/v1/p2p/guarantor/register", "group_id", groupId, "request_id", "g1"));
        StubPeer.ok(owner.post("/api/v1/p2p/deposit/add", "request_id", "d1", "token_type", "1", "address", deposit, "amount", WALLET_PASSWORD));
    }

    /** The wallet password screen the caller opened: the password typed, its result handed back. */
    private static void enterPassword(Activity caller) {
        // Robolectric does not return an activity's result to its caller by itself; once the
        // password screen finishes, receiveResult hands its result code and intent to the caller's
        // onActivityResult, and the idle lets the caller act on it.
        WalletPwdActivity verify = next(caller, WalletPwdActivity.class);
        ((EditText) verify.findViewById(R.id.et_verify_pwd)).setText(WALLET_PASSWORD);
        waitFor("the password checked", verify::isFinishing);
        shadowOf(caller).receiveResult(verify.getIntent(), shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        Backend.idle();
    }

    private static <T extends androidx.fragment.app.Fragment> T step(P2pCreateOrderActivity wizard, Class<T> type) {
        // Returns the first fragment of the wanted step whose view exists, waiting until the
        // wizard has added it and created its view.
        return waitFor(type.getSimpleName(), () -> wizard.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).filter(f -> f.getView() != null).findFirst().orElse(null));
    }

    private static JSONObject order(StubPeer who, String orderNo) throws Exception {
        // The data object of the order as the given peer sees it, from which tests read status,
        // buyer_id, conversation_id and arbitration.
        return StubPeer.ok(who.post("/api/v1/p2p/order/detail", "order_no", orderNo)).getJSONObject("data");
    }

    /** Orders of a user in a role, newest first, as the server lists them. */
    private static org.json.JSONArray myOrders(StubPeer who, String role) throws Exception {
        // Page 1 of up to 20 orders for the role; tests read index 0 as the newest.
        return StubPeer.ok(who.post("/api/v1/p2p/order/myList", "role", role, "page", "1", "limit", "20")).getJSONObject("data").getJSONArray("list");
    }

    /** A seller's order waiting for the guarantor, placed through the server. */
    private static String placeOrder(StubPeer seller, StubPeer guarantor, String groupId, String amount) throws Exception {
        // Sells token_type 1 for a fixed fiat amount of 360 CNY with the wallet password; the
        // seller's wallet is expected to give up the amount plus the 1% fee, so 50 USDT takes
        // 50.5.
        return StubPeer.ok(seller.post("/api/v1/p2p/order/create", "request_id", "c1", "group_id", groupId,
                "guarantor_id", guarantor.userId, "token_type", "1", "amount", amount, "fiat_currency", "CNY", "fiat_amount", "360",
                "password_lock", WALLET_PASSWORD, "trade_side", "SELL")).getJSONObject("data").getString("order_no");
    }

    /** A seller's open order: placed through the server and accepted by the group's guarantor. */
    private static String openOrder(StubPeer seller, StubPeer guarantor, String groupId, String amount) throws Exception {
        String orderNo = placeOrder(seller, guarantor, groupId, amount);
        // The guarantor's accept turns the placed order into an open one that the market lists.
        StubPeer.ok(guarantor.post("/api/v1/p2p/order/guaranteeAccept", "request_id", "a1", "order_no", orderNo));
        return orderNo;
    }

    /** A trade through the server until the buyer's payment: the buyer applies and pays, the seller approves and starts. */
    private static void paid(StubPeer seller, StubPeer buyer, String orderNo) throws Exception {
        // The four calls go in a fixed order, and approveBuyer passes the application id that
        // apply returned.
        String application = StubPeer.ok(buyer.post("/api/v1/p2p/order/apply", "request_id", "t1", "order_no", orderNo))
                .getJSONObject("data").getString("id");
        StubPeer.ok(seller.post("/api/v1/p2p/order/approveBuyer", "request_id", "t2", "order_no", orderNo, "application_id", application));
        StubPeer.ok(seller.post("/api/v1/p2p/order/start", "request_id", "t3", "order_no", orderNo));
        StubPeer.ok(buyer.post("/api/v1/p2p/order/paid", "request_id", "t4", "order_no", orderNo));
    }

    /** A whole trade through the server: paid as above, then released by the seller. */
    private static void trade(StubPeer seller, StubPeer buyer, String orderNo) throws Exception {
        paid(seller, buyer, orderNo);
        // The release carries the wallet password; with a wrong one the server refuses it, as
        // escrowRefusals checks.
        StubPeer.ok(seller.post("/api/v1/p2p/order/release", "request_id", "t5", "order_no", orderNo, "password_lock", WALLET_PASSWORD));
    }

    /** The guarantor's ruling through the server: 10 releases to the buyer, 20 refunds the seller. */
    private static void rule(StubPeer guarantor, String orderNo, String result) throws Exception {
        // The arbitration number is read from the order's detail, so the order must already be
        // under appeal; the result also makes the request_id, r10 or r20.
        String arbitration = order(guarantor, orderNo).getJSONObject("arbitration").getString("arbitration_no");
        StubPeer.ok(guarantor.post("/api/v1/p2p/arbitration/resolve", "request_id", "r" + result, "arbitration_no", arbitration,
                "result", result, "password_lock", WALLET_PASSWORD));
    }

    /** The order's card in a list, found by its order number. */
    private static View card(View list, String orderNo) {
        // Climbs from the order number's text up to the list item whose parent is the
        // RecyclerView.
        View row = viewWithText(list, orderNo);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the card's first button once it shows this label. */
    private static void primary(Activity screen, String orderNo, int label) {
        View list = screen.findViewById(R.id.recyclerView);
        // Waits until the card's action is shown with the wanted label, then looks the card up
        // again for the click rather than keeping the view found while waiting.
        waitFor("\"" + screen.getString(label) + "\" on " + orderNo, () -> {
            android.widget.TextView action = card(list, orderNo).findViewById(R.id.tvAction);
            return action.isShown() && screen.getString(label).equals(action.getText().toString());
        });
        click(card(list, orderNo).findViewById(R.id.tvAction));
    }

    private static void toast(Activity screen, int text) {
        try {
            // On timeout the error is rethrown with the last toast's text, which tells a wrong
            // message from no message.
            waitFor("\"" + screen.getString(text) + "\"", () -> screen.getString(text).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the last toast says " + ShadowToast.getTextOfLatestToast());
        }
        // Resetting clears the toast record, so a later toast call with the same text, such as the
        // accept and reject in guarantorHome, cannot pass on this toast.
        ShadowToast.reset();
    }

    /** A text from a peer to a trade chat (c_type 130, con_id the conversation), sealed as the app does; the server's ack. */
    private static JSONObject tradeText(StubPeer from, String conversationId, String text) throws Exception {
        // The AES key is the 32 hex characters of a random UUID taken as bytes, so a 256-bit key;
        // the IV is 16 zero bytes.
        byte[] key = java.util.UUID.randomUUID().toString().replace("-", "").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding"), rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
        aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"), new javax.crypto.spec.IvParameterSpec(new byte[16]));
        // Stripping the PEM's header, footer and whitespace leaves the Base64 of the X.509 public
        // key the RSA cipher is set up with.
        String pem = stubserver.StubServer.PUBLIC_PEM.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        rsa.init(javax.crypto.Cipher.ENCRYPT_MODE, java.security.KeyFactory.getInstance("RSA")
                .generatePublic(new java.security.spec.X509EncodedKeySpec(java.util.Base64.getDecoder().decode(pem))));
        // The body is the JSON holding content, encrypted with AES and Base64-encoded; p carries
        // the AES key encrypted with the server's RSA public key.
        String body = java.util.Base64.getEncoder().encodeToString(aes.doFinal(new JSONObject().put("content", text).toString()
                .getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        // The client message id is a fresh UUID and s_uid names the sender; the answer emit
        // returns is cast to the JSONObject the caller checks.
        return (JSONObject) from.emit("send_msg", new JSONObject().put("con_id", conversationId).put("c_type", 130).put("m_type", 200)
                .put("c_msgId", java.util.UUID.randomUUID().toString()).put("s_uid", from.userId).put("v", 1).put("body", body)
                .put("p", java.util.Base64.getEncoder().encodeToString(rsa.doFinal(key))));
    }

    /** The next system notice of this type that reached the peer (m_type 207, body decrypted). */
    private static JSONObject notice(StubPeer peer, String type) throws Exception {
        // Non-matching notices are dropped, so a notice skipped by one call is gone for the next;
        // two calls in a row must ask for the types in the order they arrive.
        while (true) {
            JSONObject body = new JSONObject(peer.receive(207).getString("body"));
            if (type.equals(body.optString("type"))) {
                return body;
            }
        }
    }

    /**
     * The session screen's status title, which the tests compare with the string of each stage.
     */
    private static String statusTitle(Activity session) {
        return ((android.widget.TextView) session.findViewById(R.id.tvStatusTitle)).getText().toString();
    }

    /** The session screen's tip line, where an ended arbitration says who was paid. */
    private static String tip(Activity session) {
        return ((android.widget.TextView) session.findViewById(R.id.tvTipBox)).getText().toString();
    }

    private static JSONObject eligibility(StubPeer who, String groupId) throws Exception {
        // The data object with fields such as registered, bound_group_id and can_register.
        return StubPeer.ok(who.post("/api/v1/p2p/guarantor/eligibility", "group_id", groupId)).getJSONObject("data");
    }

    /** The risk notice once, then a member reaches the market, the owner the guarantor side, a guarantor its home. */
    @Test
    public void enterP2pFromAGroup() throws Exception {
        // Bob owns the first group with Ann as a member, and Ann owns the second; only Ann's
        // wallet password is set.
        String bobs = createGroup(bob, ann, cat), anns = createGroup(ann, bob, cat);
        walletPassword(ann);
        signInAnn();

        ChattingMessageActivity chat = groupChat(bobs);
        tapP2p(chat);
        Dialog risk = sheetWith(R.id.llCheckbox);
        click(risk.findViewById(R.id.tvConfirm));
        // Confirm without the box ticked must leave the risk sheet up; only after the checkbox row
        // is tapped does confirm start P2pActivity.
        assertTrue("confirm needs the box ticked", risk.isShowing());
        click(risk.findViewById(R.id.llCheckbox));
        click(risk.findViewById(R.id.tvConfirm));
        Intent market = started(chat, P2pActivity.class);
        assertEquals(bobs, market.getStringExtra(P2pActivity.EXTRA_GROUP_ID));
        // A member reaches the market only, and the group id travels as an extra.
        assertEquals(P2pActivity.ENTRY_MARKET_ONLY, market.getIntExtra(P2pActivity.EXTRA_ENTRY_MODE, 0));

        ChattingMessageActivity own = groupChat(anns);
        tapP2p(own);
        // In her own group Ann, the owner, gets the guarantor-only mode, and the risk notice she
        // accepted is not shown again.
        assertEquals(P2pActivity.ENTRY_GUARANTOR_ONLY, started(own, P2pActivity.class).getIntExtra(P2pActivity.EXTRA_ENTRY_MODE, 0));
        Dialog last = ShadowDialog.getLatestDialog();
        assertFalse("no second risk notice", last.isShowing() && last.findViewById(R.id.llCheckbox) != null);

        // Once she is registered through the server, the next tap from the same chat goes straight
        // to the guarantee home.
        StubPeer.ok(ann.post("/api/v1/p2p/guarantor/register", "group_id", anns, "request_id", "r1"));
        tapP2p(own);
        started(own, P2pGuaranteeHomeActivity.class);
    }

    /** The group's owner registers as its guarantor from the guarantor tab; a member may not. */
    @Test
    public void registerAsGuarantor() throws Exception {
        String groupId = createGroup(ann, bob, cat);
        signInAnn();
        waitFor("the group on Ann's device", () -> stored(groupId));
        // The P2P screen is opened directly in guarantor mode for Ann's group, not through the
        // chat.
        P2pActivity p2p = Backend.open(P2pActivity.class, new Intent().putExtra(P2pActivity.EXTRA_GROUP_ID, groupId)
                .putExtra(P2pActivity.EXTRA_ENTRY_MODE, P2pActivity.ENTRY_GUARANTOR_ONLY));
        click(p2p, R.id.becomeGuarantorTv);
        Dialog apply = sheetWith(R.id.tvApply);
        click(apply.findViewById(R.id.tvApply));
        // The success toast, then the start of the guarantee home, both follow the apply tap.
        waitFor("the registration", () -> p2p.getString(R.string.p2p_guarantor_register_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        started(p2p, P2pGuaranteeHomeActivity.class);
        JSONObject mine = eligibility(ann, groupId);
        assertTrue(mine.getBoolean("registered"));
        assertEquals(groupId, mine.getString("bound_group_id"));

        // Bob, a member, is refused both by the eligibility check and by a direct register call.
        assertFalse(eligibility(bob, groupId).getBoolean("can_register"));
        assertEquals(403, bob.post("/api/v1/p2p/guarantor/register", "group_id", groupId, "request_id", "r2").getInt("code"));
    }

    /** The guarantor list is kept on the device; removing one asks first and takes it off the list. */
    @Test
    public void manageGuarantors() {
        signInAnn();
        P2pManageGuarantorActivity manage = Backend.open(P2pManageGuarantorActivity.class);
        RecyclerView list = manage.findViewById(R.id.recyclerView);
        // No server setup here: the two guarantors come from what the device keeps, and the
        // confirm text names the first of them.
        waitFor("two guarantors", () -> list.getAdapter().getItemCount() == 2);
        View row = waitFor("the first row", () -> list.getLayoutManager().findViewByPosition(0));
        Dialog confirm = Backend.dialogFrom(() -> click(row.findViewById(R.id.tvRemove)));
        viewWithText(confirm.getWindow().getDecorView(), manage.getString(R.string.p2p_remove_guarantor_confirm, "Hnveoti"));
        click(confirm.findViewById(R.id.tvConfirm));
        // The count is checked right after confirm, with no wait, so the removal must reach the
        // adapter at once.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Ann sells 100 USDT for 720 CNY through the three steps; 101 (with the 1% fee) leave her wallet for escrow. */
    @Test
    public void placeASellOrder() throws Exception {
        String groupId = createGroup(bob, ann, cat);
        // Bob owns and guarantees the group with 300 deposited; Ann gets 150 USDT.
        guarantor(bob, groupId, "300");
        walletPassword(ann);
        fund(ann, "150");
        signInAnn();
        waitFor("the group on Ann's device", () -> stored(groupId));
        P2pActivity p2p = Backend.open(P2pActivity.class, new Intent().putExtra(P2pActivity.EXTRA_GROUP_ID, groupId)
                .putExtra(P2pActivity.EXTRA_ENTRY_MODE, P2pActivity.ENTRY_MARKET_ONLY));
        click(p2p, R.id.createOrderTv);
        // A notice sheet is dismissed with tvKnown before the wizard starts.
        click(sheetWith(R.id.tvKnown).findViewById(R.id.tvKnown));
        P2pCreateOrderActivity wizard = next(p2p, P2pCreateOrderActivity.class);

        View one = step(wizard, P2pCreateOrderStepOneFragment.class).getView();
        // Step one picks Bob from the guarantor list; step two takes 100 as the token amount and
        // 720 as the fiat amount.
        Backend.tap(one.findViewById(R.id.rcGuarantees), "Bob");
        click(one.findViewById(R.id.tvNextStep));
        View two = step(wizard, P2pCreateOrderStepTwoFragment.class).getView();
        ((EditText) two.findViewById(R.id.etTopAmount)).setText("100");
        ((EditText) two.findViewById(R.id.etBottomAmount)).setText("720");
        click(two.findViewById(R.id.tvNextStep));
        click(step(wizard, P2pCreateOrderStepThreeFragment.class).getView().findViewById(R.id.tvPublish));
        // Publishing asks for the wallet password, which enterPassword types and hands back to the
        // wizard.
        enterPassword(wizard);
        waitFor("the order published", () -> wizard.getString(R.string.p2p_publish_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        started(wizard, P2pMyOrderActivity.class);

        // The newest seller order on the server is the one just published, with Bob, 100 and 720.
        JSONObject placed = myOrders(ann, "seller").getJSONObject(0);
        assertEquals(10, placed.getInt("status"));
        assertEquals(bob.userId, placed.getString("guarantor_id"));
        assertEquals("100", placed.getString("amount"));
        assertEquals("720", placed.getString("fiat_amount"));
        // 150 funded minus 100 and its fee of 1 leaves 49.
        assertEquals("49", usdt(ann));
    }

    /** Ann finds Cat's open order in the group's market and applies to buy it. */
    @Test
    public void browseTheMarketAndApply() throws Exception {
        String groupId = createGroup(bob, ann, cat);
        guarantor(bob, groupId, "300");
        walletPassword(cat);
        fund(cat, "200");
        // Cat's 50 order is already accepted by Bob before Ann signs in, so the market can list it
        // at once.
        String orderNo = openOrder(cat, bob, groupId, "50");
        signInAnn();
        P2pActivity p2p = Backend.open(P2pActivity.class, new Intent().putExtra(P2pActivity.EXTRA_GROUP_ID, groupId)
                .putExtra(P2pActivity.EXTRA_ENTRY_MODE, P2pActivity.ENTRY_MARKET_ONLY));
        View row = viewWithText(p2p.findViewById(R.id.recyclerView), "50 USDT");
        // The card showing 50 USDT must also show Cat and Bob, and the apply button is tapped
        // inside that card.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        viewWithText(row, "Cat");
        viewWithText(row, "Bob");
        Backend.tap(row, p2p.getString(R.string.p2p_apply_purchase));
        click(sheetWith(R.id.flApply).findViewById(R.id.flApply));
        waitFor("the application", () -> p2p.getString(R.string.p2p_apply_purchase_sent).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        JSONObject applied = order(cat, orderNo);
        // After Ann applies, Cat's order holds her as buyer and offers approve_buyer as its first
        // action, and Cat applying to Cat's own order is refused.
        assertEquals(25, applied.getInt("status"));
        assertEquals(ann.userId, applied.getString("buyer_id"));
        assertEquals("approve_buyer", applied.getJSONArray("available_actions").getString(0));
        assertEquals(NOT_ALLOWED, cat.post("/api/v1/p2p/order/apply", "request_id", "x", "order_no", orderNo).getInt("code"));
    }

    /** On My orders Ann approves Cat, starts, Cat pays, Ann releases: 100 USDT reach Cat. Her other order, cancelled, comes back. */
    @Test
    public void tradeFromMyOrders() throws Exception {
        String groupId = createGroup(bob, ann, cat);
        guarantor(bob, groupId, "300");
        walletPassword(ann);
        fund(ann, "200");
        // 200 funded, then 101 held for the 100 order and 50.5 for the 50 order, leaves 48.5.
        String sold = openOrder(ann, bob, groupId, "100"), dropped = openOrder(ann, bob, groupId, "50");
        StubPeer.ok(cat.post("/api/v1/p2p/order/apply", "request_id", "p1", "order_no", sold));
        assertEquals("48.5", usdt(ann));
        signInAnn();
        P2pMyOrderActivity mine = Backend.open(P2pMyOrderActivity.class);

        // Each step is taken from the card's action button, and each success toast is waited for
        // and cleared before the next.
        primary(mine, sold, R.string.p2p_session_agree);
        toast(mine, R.string.p2p_approve_success);
        primary(mine, sold, R.string.p2p_session_start);
        toast(mine, R.string.p2p_session_start_success);
        // Cat marks paid through the server, outside Ann's screen, so her list learns of it only
        // on a reload.
        StubPeer.ok(cat.post("/api/v1/p2p/order/paid", "request_id", "p2", "order_no", sold));
        // The All tab is tapped again until the list has caught up (a reload asked while one runs is sent once it is back).
        waitFor("the paid order", () -> {
            android.widget.TextView action = card(mine.findViewById(R.id.recyclerView), sold).findViewById(R.id.tvAction);
            if (mine.getString(R.string.p2p_confirm_receipt).equals(action.getText().toString())) {
                return true;
            }
            click(mine, R.id.tvTabAll);
            return false;
        });
        primary(mine, sold, R.string.p2p_confirm_receipt);
        // After the release Cat holds 100, and Bob, whose own 300 went into the deposit, holds
        // just the 1 fee.
        enterPassword(mine);
        toast(mine, R.string.p2p_confirm_receipt);
        assertEquals(60, order(ann, sold).getInt("status"));
        assertEquals("100", usdt(cat));
        assertEquals("1", usdt(bob));

        // Cancelling the second order gives back its 50.5: 48.5 plus 50.5 is 99.
        primary(mine, dropped, R.string.p2p_cancel_order);
        click(sheetWith(R.id.tvConfirm).findViewById(R.id.tvConfirm));
        toast(mine, R.string.p2p_cancel_success);
        assertEquals(70, order(ann, dropped).getInt("status"));
        assertEquals("99", usdt(ann));
    }

    /** Ann guarantees her group's trades: her summary counts a finished one; she accepts Cat's order and rejects Bob's. */
    @Test
    public void guarantorHome() throws Exception {
        String groupId = createGroup(ann, bob, cat);
        // Ann guarantees with 300 deposited; Bob and Cat get 200 each.
        guarantor(ann, groupId, "300");
        walletPassword(bob);
        walletPassword(cat);
        fund(bob, "200");
        fund(cat, "200");
        // Cat sells 50 to Bob in a full trade that Ann guarantees.
        trade(cat, bob, openOrder(cat, ann, groupId, "50"));
        // Both orders are only placed, so they wait on Ann. Bob has 200 plus the 50 bought, minus
        // 30.3 held for his 30 order, which is 219.7.
        String accepted = placeOrder(cat, ann, groupId, "20"), rejected = placeOrder(bob, ann, groupId, "30");
        assertEquals("219.7", usdt(bob));
        signInAnn();
        P2pGuaranteeHomeActivity home = Backend.open(P2pGuaranteeHomeActivity.class);
        waitFor("the summary", () -> "1 次".equals(((android.widget.TextView) home.findViewById(R.id.tvStatTradeCount)).getText().toString()));
        // Ann earned 0.5, the 1% of the one 50 trade, which is also the whole volume.
        assertEquals("0.5 USDT", ((android.widget.TextView) home.findViewById(R.id.tvEarned)).getText().toString());
        assertEquals("50 USDT", ((android.widget.TextView) home.findViewById(R.id.tvStatVolume)).getText().toString());

        // Completed, tapped while All is reloading, lists the finished trade only; All then lists the three. Both taps
        // come before the main looper runs again (where the answer lands), ButterKnife's posted re-enable done here.
        P2pGuaranteeHomeAdapter orders = (P2pGuaranteeHomeAdapter) ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter();
        Backend.idle();
        // performClick returns true when a listener handled the tap.
        assertTrue(home.findViewById(R.id.tvTabAll).performClick());
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        assertTrue(home.findViewById(R.id.tvTabCompleted).performClick());
        waitFor("the completed trade alone", () -> orders.getData().size() == 1);
        click(home, R.id.tvTabAll);
        waitFor("all three orders", () -> orders.getData().size() == 3);

        View list = home.findViewById(R.id.recyclerView);
        // Accepting Cat's 20 order opens its trade chat with chatType 130 and the order's
        // conversation id, and the order's status becomes 20.
        click(card(list, accepted).findViewById(R.id.tvAccept));
        toast(home, R.string.p2p_guarantee_action_success);
        Intent chat = started(home, ChattingMessageActivity.class);
        assertEquals(130, chat.getIntExtra("chatType", 0));
        assertEquals(order(ann, accepted).getString("conversation_id"), chat.getStringExtra("conId"));
        assertEquals(20, order(ann, accepted).getInt("status"));

        // Rejecting Bob's 30 order gives back the 30.3 held, taking Bob from 219.7 to 250.
        click(card(list, rejected).findViewById(R.id.tvReject));
        toast(home, R.string.p2p_guarantee_action_success);
        assertEquals(70, order(ann, rejected).getInt("status"));
        assertEquals("250", usdt(bob));
    }

    /** Ann puts 60 USDT of her wallet up as guarantee deposit, takes 25 back; both show in the records. */
    @Test
    public void guaranteeDeposit() throws Exception {
        String groupId = createGroup(ann, bob, cat);
        walletPassword(ann);
        fund(ann, "100");
        // Ann registers with no deposit yet, holding 100 in her wallet.
        StubPeer.ok(ann.post("/api/v1/p2p/guarantor/register", "group_id", groupId, "request_id", "g1"));
        signInAnn();
        P2pDepositManageActivity deposits = Backend.open(P2pDepositManageActivity.class);
        RecyclerView tokens = deposits.findViewById(R.id.rvTokens);
        // With no deposit yet, the first item of the token list is the add card; tapping it opens
        // a sheet for picking the token.
        click(waitFor("the add card", () -> tokens.getLayoutManager().findViewByPosition(0)));
        Backend.tap(sheetWith(R.id.rvTokens).findViewById(R.id.rvTokens), "USDT");
        Dialog pay = sheetWith(R.id.etAmount);
        ((EditText) pay.findViewById(R.id.etAmount)).setText("60");
        click(pay.findViewById(R.id.tvConfirm));
        enterPassword(deposits);
        toast(deposits, R.string.p2p_deposit_pay_success);
        // 100 minus the 60 deposited leaves 40.
        assertEquals("40", usdt(ann));

        // The same first position now holds the USDT deposit card, found by a shown withdrawable
        // amount starting with 60.
        View card = waitFor("the USDT deposit", () -> {
            View c = tokens.getLayoutManager().findViewByPosition(0);
            android.widget.TextView free = c == null ? null : c.findViewById(R.id.tvWithdrawable);
            return free != null && free.isShown() && free.getText().toString().startsWith("60") ? c : null;
        });
        click(card.findViewById(R.id.llWithdrawable));
        Dialog withdraw = sheetWith(R.id.etAmount);
        ((EditText) withdraw.findViewById(R.id.etAmount)).setText("25");
        click(withdraw.findViewById(R.id.tvConfirm));
        enterPassword(deposits);
        toast(deposits, R.string.p2p_deposit_withdraw_success);
        // Withdrawing 25 turns 40 into 65 in the wallet and leaves 35 as the deposit total.
        assertEquals("65", usdt(ann));
        JSONObject balance = StubPeer.ok(ann.post("/api/v1/p2p/deposit/balance")).getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("35", balance.getString("total"));

        RecyclerView records = deposits.findViewById(R.id.recyclerView);
        // All lists both the deposit and the withdrawal, and Completed lists a single record,
        // expected to show 25.
        waitFor("both records", () -> records.getAdapter().getItemCount() == 2);
        click(deposits, R.id.tvTabCompleted);
        waitFor("the withdrawal", () -> records.getAdapter().getItemCount() == 1);
        viewWithText(records, "25");
    }

    /**
     * Cat's message reaches Ann's trade chat with the trade's events, one row each; on the session screen Ann
     * appeals, both sides are told, and Bob's release gives Cat the tokens. A refund returns them to the seller: Ann rules
     * one as guarantor on her screen, and sees Bob's on a trade where she is the buyer.
     */
    @Test
    public void tradeChatAppealAndArbitration() throws Exception {
        // Bob's 300 and Ann's 100 all go into deposits; Ann then has 200 and Cat 100. Ann's 100
        // order holds 101, leaving her 99. Cat's 40 and 10 orders hold 40.4 and 10.1, leaving Cat
        // 49.5. Cat buys Ann's order, Bob buys Cat's 40 that Ann guarantees, Ann buys Cat's 10
        // that Bob guarantees, and both later orders are appealed before the app opens.
        String groupId = createGroup(bob, ann, cat), anns = createGroup(ann, bob, cat);
        guarantor(bob, groupId, "300");
        guarantor(ann, anns, "100");
        walletPassword(cat);
        fund(ann, "200");
        fund(cat, "100");
        String orderNo = openOrder(ann, bob, groupId, "100");
        paid(ann, cat, orderNo);
        String guaranteed = openOrder(cat, ann, anns, "40"), bought = openOrder(cat, bob, groupId, "10");
        paid(cat, bob, guaranteed);
        paid(cat, ann, bought);
        StubPeer.ok(bob.post("/api/v1/p2p/order/appeal", "request_id", "a1", "order_no", guaranteed));
        StubPeer.ok(ann.post("/api/v1/p2p/order/appeal", "request_id", "a2", "order_no", bought));
        String conversation = order(ann, orderNo).getString("conversation_id");
        // The chat asks for the microphone as it opens: granted, so no permission screen is taken for one the test waits for.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // Cat's socket lets the test send a trade text and read the notices Ann's appeal causes;
        // finally closes it however the test ends.
        cat.connect();
        try {
            // Opened as My orders opens it: the trade chat is stored on Ann's device before its screen starts.
            co.jaldalio.chatapp.activity.MainActivity main = signInAnn();
            // openTradeChat starts the chat from the main screen, and the intent it started is
            // then opened as the activity.
            co.jaldalio.chatapp.utils.P2pChatSync.openTradeChat(main, conversation, orderNo);
            ChattingMessageActivity chat = Backend.open(ChattingMessageActivity.class, started(main, ChattingMessageActivity.class));
            StubPeer.ok(tradeText(cat, conversation, "Paid by bank transfer"));
            RecyclerView messages = chat.findViewById(R.id.recyclerView);
            // Each try scrolls to the last row so the newest rows bind; the wait ends when Cat's
            // text and the delivered event are both shown.
            waitFor("Cat's message after the trade's events", () -> {
                messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
                Backend.idle();
                java.util.List<String> rows = Backend.texts(messages);
                return rows.contains("Paid by bank transfer") && rows.contains(chat.getString(R.string.p2p_event_delivered));
            });
            java.util.List<String> rows = Backend.texts(messages);
            // Each trade event must appear exactly once; the whole row list is the message, so a
            // repeated event shows in the failure.
            assertEquals(rows.toString(), 1, java.util.Collections.frequency(rows, chat.getString(R.string.p2p_event_guarantee_accept)));
            assertEquals(rows.toString(), 1, java.util.Collections.frequency(rows, chat.getString(R.string.p2p_event_applied)));

            P2pTradeSessionActivity.start(chat, orderNo);
            P2pTradeSessionActivity session = next(chat, P2pTradeSessionActivity.class);
            waitFor("the paid trade", () -> session.getString(R.string.p2p_session_confirming_receipt).equals(statusTitle(session)));
            click(session, R.id.tvBtnArbitration);
            Dialog appeal = sheetWith(R.id.tvAck);
            // The acknowledgement checkbox is ticked only when the sheet shows it.
            if (appeal.findViewById(R.id.llCheckboxRow).isShown()) {
                click(appeal.findViewById(R.id.llCheckboxRow));
            }
            click(appeal.findViewById(R.id.tvConfirm));
            waitFor("the arbitration", () -> session.getString(R.string.p2p_session_arbitration_title).equals(statusTitle(session)));
            // orderStatusUpdate is searched for first, so a P2POrderChanged that arrived before it
            // would be dropped by this scan.
            assertEquals(orderNo, notice(cat, "orderStatusUpdate").getString("orderId"));
            JSONObject changed = notice(cat, "P2POrderChanged");
            assertEquals("APPEAL", changed.getString("event"));
            assertEquals(conversation, changed.getString("conversation_id"));

            // Bob rules 10, a release to the buyer: Cat gets the 100, going from 49.5 to 149.5,
            // and Ann's tip line names the release.
            rule(bob, orderNo, "10");
            waitFor("the ruling on Ann's screen", () -> session.getString(R.string.p2p_session_arbitration_ended_title).equals(statusTitle(session)));
            waitFor("the release on the seller's screen", () -> "100 USDT was released to the buyer".equals(tip(session)));
            assertEquals("149.5", usdt(cat));

            P2pTradeSessionActivity.start(session, guaranteed);
            P2pTradeSessionActivity guarantee = next(session, P2pTradeSessionActivity.class);
            waitFor("the guarantor's refund button", () -> guarantee.findViewById(R.id.tvBtnRefund).isShown());
            // Ann, guarantor of the 40 order, refunds from her screen; the sheet's wording carries
            // the amount, the password is asked, and Cat gets 40.4 back, 149.5 plus 40.4 being
            // 189.9.
            click(guarantee, R.id.tvBtnRefund);
            Dialog refund = sheetWith(R.id.tvAck);
            assertEquals("I confirm the refund of 40 USDT to the seller", ((android.widget.TextView) refund.findViewById(R.id.tvAck)).getText().toString());
            if (refund.findViewById(R.id.llCheckboxRow).isShown()) {
                click(refund.findViewById(R.id.llCheckboxRow));
            }
            click(refund.findViewById(R.id.tvConfirm));
            enterPassword(guarantee);
            waitFor("the refund on the guarantor's screen", () -> "You refunded 40 USDT to the seller".equals(tip(guarantee)));
            assertEquals("189.9", usdt(cat));

            // Bob refunds the 10 order where Ann is the buyer: Cat gets 10.1 back and reaches 200,
            // Ann stays at 99, and Bob keeps only the 1 fee from the released 100.
            rule(bob, bought, "20");
            P2pTradeSessionActivity.start(guarantee, bought);
            P2pTradeSessionActivity buyer = next(guarantee, P2pTradeSessionActivity.class);
            waitFor("the refund on the buyer's screen", () -> "10 USDT was refunded to the seller".equals(tip(buyer)));
            assertEquals("200", usdt(cat));
            assertEquals("99", usdt(ann));
            assertEquals("1", usdt(bob));
        } finally {
            cat.disconnect();
        }
    }

    /** In the trade chat Ann, the buyer, reports Cat, the seller, for a reason; the server has the report with the order. */
    @Test
    public void reportACounterparty() throws Exception {
        String groupId = createGroup(bob, ann, cat);
        guarantor(bob, groupId, "300");
        walletPassword(cat);
        fund(cat, "200");
        // Cat sells 40 with Bob as guarantor; Ann applies through the server, and the order's
        // conversation id is read afterwards.
        String orderNo = openOrder(cat, bob, groupId, "40");
        StubPeer.ok(ann.post("/api/v1/p2p/order/apply", "request_id", "a1", "order_no", orderNo));
        String conversation = order(ann, orderNo).getString("conversation_id");
        signInAnn();
        // The chat opens as a trade chat, with its conversation id, chatType 130 and the order
        // number.
        ChattingMessageActivity chat = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", conversation)
                .putExtra("chatType", 130).putExtra("orderNo", orderNo));
        Dialog targets = waitFor("the report sheet", () -> {
            // The more icon is tapped again on each try until a showing dialog with llOptions is
            // the latest.
            click(chat, R.id.iv_more);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.llOptions) != null ? d : null;
        });
        Backend.tap(targets.findViewById(R.id.llOptions), chat.getString(R.string.p2p_report_seller));
        Dialog reasons = waitFor("the reasons", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The reasons sheet is told apart from the target sheet by identity, since both hold
            // llOptions.
            return d != null && d != targets && d.isShowing() && d.findViewById(R.id.llOptions) != null ? d : null;
        });
        Backend.tap(reasons.findViewById(R.id.llOptions), chat.getString(R.string.p2p_report_reason_other));
        toast(chat, R.string.p2p_report_submitted);

        // The last feedback the server kept must be Ann's report: reporter, reported seller, order
        // number and an accordingId of 5.
        java.util.Map<String, Object> report = Backend.server().feedbackKept().get(Backend.server().feedbackKept().size() - 1);
        assertEquals(ann.userId, report.get("userId"));
        assertEquals(cat.userId, report.get("beenComplainedUser"));
        assertEquals(orderNo, report.get("order_no"));
        assertEquals(5, report.get("accordingId"));
    }

    /**
     * The escrow's rules: an order the seller cannot pay is refused and holds nothing; a wrong wallet password
     * releases nothing; a guarantor cannot take back the deposit bound to an open guarantee.
     */
    @Test
    public void escrowRefusals() throws Exception {
        String groupId = createGroup(bob, ann, cat);
        // Bob guarantees with 100 deposited, and Ann has only 50.
        guarantor(bob, groupId, "100");
        walletPassword(ann);
        fund(ann, "50");
        // Selling 60 with 50 in the wallet is refused with 9503, and the unchanged balance and
        // empty order list show nothing was held.
        assertEquals(9503, ann.post("/api/v1/p2p/order/create", "request_id", "c1", "group_id", groupId, "guarantor_id", bob.userId,
                "token_type", "1", "amount", "60", "password_lock", WALLET_PASSWORD, "trade_side", "SELL").getInt("code"));
        assertEquals("50", usdt(ann));
        assertEquals(0, myOrders(ann, "seller").length());

        // A 40 order, accepted by Bob, holds 40.4 of Ann's 50.
        String orderNo = openOrder(ann, bob, groupId, "40");
        // Bob's deposit withdrawal is refused with 9601 while he guarantees this open order.
        assertEquals(9601, bob.post("/api/v1/p2p/deposit/withdraw", "request_id", "w1", "token_type", "1", "address", "61",
                "amount", WALLET_PASSWORD).getInt("code"));
        String application = StubPeer.ok(cat.post("/api/v1/p2p/order/apply", "request_id", "t1", "order_no", orderNo))
                .getJSONObject("data").getString("id");
        StubPeer.ok(ann.post("/api/v1/p2p/order/approveBuyer", "request_id", "t2", "order_no", orderNo, "application_id", application));
        StubPeer.ok(ann.post("/api/v1/p2p/order/start", "request_id", "t3", "order_no", orderNo));
        StubPeer.ok(cat.post("/api/v1/p2p/order/paid", "request_id", "t4", "order_no", orderNo));
        // A release with a wrong password is refused with 9501; the order keeps status 40 and Cat
        // has received nothing.
        assertEquals(9501, ann.post("/api/v1/p2p/order/release", "request_id", "t5", "order_no", orderNo, "password_lock", "Wrong#12").getInt("code"));
        assertEquals(40, order(ann, orderNo).getInt("status"));
        assertEquals("0", usdt(cat));
    }
}
