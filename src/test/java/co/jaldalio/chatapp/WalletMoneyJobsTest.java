package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.MerchantTransactionActivity;
import co.jaldalio.chatapp.activity.MyWalletActivity;
import co.jaldalio.chatapp.activity.WalletForgetPwdActivity;
import co.jaldalio.chatapp.activity.WalletPwdActivity;
import co.jaldalio.chatapp.activity.WalletReceiveActivity;
import co.jaldalio.chatapp.activity.WalletSelectChainActivity;
import co.jaldalio.chatapp.activity.RecordDetailActivity;
import co.jaldalio.chatapp.activity.SelectFriendActivity;
import co.jaldalio.chatapp.activity.TransferDetailActivity;
import co.jaldalio.chatapp.activity.WalletSelectTokenActivity;
import co.jaldalio.chatapp.activity.WalletSendActivity;
import co.jaldalio.chatapp.activity.WalletSendAddressActivity;
import co.jaldalio.chatapp.activity.WalletSendWayActivity;
import co.jaldalio.chatapp.activity.WalletNotifyActivity;
import co.jaldalio.chatapp.activity.WalletSwapActivity;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

/** The wallet's money against the stub server's ledger: Ann (e-mail bound, wallet locked) receives, sends and swaps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class WalletMoneyJobsTest {

    private static final String PWD = "Wallet#1";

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
    private String email;
    private MainActivity main;

    @Before
    public void account() throws Exception {
        Host.installProviders();
        ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(net).setNetworkCapabilities(net.getActiveNetwork(), wifi);
        ann = new StubPeer(Backend.server(), Backend.newPhone(), "Ann");
        email = "ann" + ann.phone + "@mail.test";
        String key = StubPeer.ok(ann.post("/api/accountAndSecurity/verifyEmail", "email", email)).getJSONObject("data").getString("securityKey");
        StubPeer.ok(ann.post("/api/sendEmail", "email", email, "type", "bindEmail", "lot_number", "l", "captcha_output", "c", "pass_token", "p"));
        StubPeer.ok(ann.post("/api/accountAndSecurity/modifyEmail", "email", email, "securityKey", key,
                "authCode", Backend.server().emailCode(email)));
        bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
        ann.befriend(bob);
        bob.connect();
        main = Backend.signIn(ann);
        ann.token = SharedPrefsHelper.getValue("token", "");
    }

    @After
    public void signOut() {
        Backend.signOut();
        bob.disconnect();
    }

    private static void returnResult(Activity caller, Activity finished) {
        waitFor(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Backend.idle();
    }

    /** From "me": the wallet asks for a lock first; the e-mail code, then the password twice, opens the wallet. */
    private MyWalletActivity openNewWallet() {
        click(main, R.id.rl_personal);
        waitFor("the wallet entry", () -> main.findViewById(R.id.tvMyWallet).getVisibility() == View.VISIBLE);
        click(main, R.id.tvMyWallet);
        click(waitFor("the wallet-lock prompt", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d.findViewById(R.id.tv_now_set) : null;
        }));
        WalletForgetPwdActivity codeScreen = next(main, WalletForgetPwdActivity.class);
        String code = waitFor("the e-mail code", () -> Backend.server().emailCode(email));
        ((EditText) codeScreen.findViewById(R.id.et_verification_code)).setText(code);
        returnResult(main, codeScreen);
        WalletPwdActivity set = next(main, WalletPwdActivity.class);
        ((EditText) set.findViewById(R.id.et_set_pwd)).setText(PWD);
        ((EditText) set.findViewById(R.id.et_set_pwd_again)).setText(PWD);
        returnResult(main, set);
        return next(main, MyWalletActivity.class);
    }

    /** The balance the wallet screen shows on the token's row. */
    private static String shownBalance(MyWalletActivity wallet, String symbol) {
        View root = wallet.getWindow().getDecorView();
        return ((TextView) ((View) viewWithText(root, symbol).getParent().getParent()).findViewById(R.id.tv_token_balance)).getText().toString();
    }

    private static BigDecimal balance(StubPeer who, String symbol) {
        return Backend.server().ledger().balance(who.userId, symbol);
    }

    /**
     * The USDT address on TRON with its QR code; a deposit to it shows in the balance, as "+25" in the USDT
     * history (reached at its end, past two pages of later deposits) and in its detail; a USDC deposit on ETH, as "+7"
     * at the end of a USDC history of exactly 10 records (its empty second page ends the list) and in its detail.
     */
    @Test
    public void receiveByAddressThenDepositShows() {
        MyWalletActivity wallet = openNewWallet();
        click(wallet, R.id.rl_wallet_receive);
        WalletSelectTokenActivity tokens = next(wallet, WalletSelectTokenActivity.class);
        Backend.tap(tokens.getWindow().getDecorView(), "USDT");
        click(tokens, R.id.tv_next);
        WalletSelectChainActivity chains = next(tokens, WalletSelectChainActivity.class);
        Backend.tap(chains.getWindow().getDecorView(), "TRON");
        click(chains, R.id.tv_next);
        WalletReceiveActivity receive = next(chains, WalletReceiveActivity.class);
        String address = ((TextView) receive.findViewById(R.id.tv_token_address)).getText().toString();
        assertEquals(Backend.server().ledger().address(ann.userId, "TRON"), address);
        waitFor("the address's QR code", () -> ((android.widget.ImageView) receive.findViewById(R.id.iv_wallet_qr)).getDrawable() != null);

        Backend.server().ledger().deposit(address, "USDT", "25");
        assertEquals(0, new BigDecimal("25").compareTo(balance(ann, "USDT")));
        fund(ann, "USDC", "ETH", "7");
        for (int i = 0; i < 20; i++) {
            fund(ann, "USDT", "TRON", "1");
        }
        for (int i = 0; i < 9; i++) {
            fund(ann, "USDC", "ETH", "1");
        }
        MyWalletActivity again = Backend.open(MyWalletActivity.class);
        waitFor("the new balance", () -> "45".equals(shownBalance(again, "USDT")));
        historyAndDetail(again, "USDT", "+25", "TRON", 21);
        historyAndDetail(again, "USDC", "+7", "ETH", 10);
    }

    /**
     * The token's history sheet, scrolled to its end page by page, lists the record among its given number of rows and no
     * load-more footer; its detail shows the amount and the chain; a tap outside closes the sheet.
     */
    private static void historyAndDetail(MyWalletActivity wallet, String symbol, String amount, String chain, int records) {
        Backend.tap(root(wallet), symbol);
        Dialog sheet = waitFor("the " + symbol + " history", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.ll_bottom_wallet) != null ? d : null;
        });
        RecyclerView list = sheet.findViewById(R.id.rv_wallet_bottom);
        waitFor("\"" + amount + "\" at the history's end, " + records + " rows and no footer", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Backend.idle();
            return Backend.texts(list).contains(amount) && list.getAdapter().getItemCount() == records;
        });
        Backend.tap(sheet.getWindow().getDecorView(), amount);
        RecordDetailActivity detail = nextOf(wallet, RecordDetailActivity.class);
        viewWithText(root(detail), amount + " " + symbol);
        viewWithText(root(detail), chain);
        click(sheet.findViewById(R.id.cl_wallet_history_sheet));
    }

    /** The screen of this type that the given one started, passing over the other intents it sent first. */
    private static <T extends Activity> T nextOf(Activity from, Class<T> type) {
        Intent intent = waitFor(type.getSimpleName() + " to start", () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            return i == null || i.getComponent() == null || !i.getComponent().getClassName().equals(type.getName()) ? null : i;
        });
        return Backend.open(type, intent);
    }

    /** Funds a user's wallet as a chain would: a deposit to the user's receive address. */
    private static void fund(StubPeer who, String symbol, String chain, String amount) {
        Backend.server().ledger().deposit(Backend.server().ledger().address(who.userId, chain), symbol, amount);
    }

    private static void assertBalance(String expected, StubPeer who, String symbol) {
        assertEquals(who.userId + "'s " + symbol, 0, new BigDecimal(expected).compareTo(balance(who, symbol)));
    }

    private static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    /**
     * On the send screen: the amount, then the confirm sheet (for a friend without World ID, then the warning that
     * names him); the app asks for the wallet password next.
     */
    private static WalletPwdActivity confirmSend(WalletSendActivity send, String amount, String unboundFriend) {
        ((EditText) send.findViewById(R.id.et_send_amount)).setText(amount);
        waitFor("the amount checked", () -> send.findViewById(R.id.tv_next).isClickable());
        // The price and, for an address, the amount after the fee follow 300 ms after typing.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Dialog confirm = Backend.dialogFrom(() -> click(send, R.id.tv_next));
        if (unboundFriend == null) {
            click(confirm.findViewById(R.id.tv_send_confirm_ok));
        } else {
            Dialog warning = Backend.dialogFrom(() -> click(confirm.findViewById(R.id.tv_send_confirm_ok)));
            viewWithText(warning.getWindow().getDecorView(), send.getString(R.string.send_not_bound_world_tip, unboundFriend));
            click(warning.findViewById(R.id.tv_ensure));
        }
        return next(send, WalletPwdActivity.class);
    }

    private static void toast(String text) {
        waitFor("the toast \"" + text + "\"", () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Ann sends 20 USDT on TRON to Bob's address (fee 1): a wrong wallet password is refused, the right one sends;
     * a second send screen opened on the old balance asks for more than is left and the server refuses it.
     */
    @Test
    public void sendToAnAddress() {
        MyWalletActivity wallet = openNewWallet();
        fund(ann, "USDT", "TRON", "50");
        String bobs = Backend.server().ledger().address(bob.userId, "TRON");
        MyWalletActivity fresh = Backend.open(MyWalletActivity.class);
        waitFor("the balance", () -> "50".equals(shownBalance(fresh, "USDT")));
        click(fresh, R.id.rl_wallet_send);
        WalletSendWayActivity way = next(fresh, WalletSendWayActivity.class);
        click(way, R.id.rl_send_to_external);
        WalletSelectTokenActivity tokens = next(way, WalletSelectTokenActivity.class);
        Backend.tap(root(tokens), "USDT");
        click(tokens, R.id.tv_next);
        WalletSendAddressActivity to = next(tokens, WalletSendAddressActivity.class);
        ((EditText) to.findViewById(R.id.et_send_address)).setText(bobs);
        Backend.tap(root(to), "TRON");
        click(to, R.id.tv_next);
        Intent sendIntent = waitFor("the send screen", () -> shadowOf(to).getNextStartedActivity());
        WalletSendActivity send = Backend.open(WalletSendActivity.class, sendIntent);
        WalletSendActivity stale = Backend.open(WalletSendActivity.class, new Intent(sendIntent));

        WalletPwdActivity pwd = confirmSend(send, "20", null);
        ShadowToast.reset();
        ((EditText) pwd.findViewById(R.id.et_verify_pwd)).setText("Wrong#12");
        toast("wrong wallet password");
        ((EditText) pwd.findViewById(R.id.et_verify_pwd)).setText(PWD);
        returnResult(send, pwd);
        waitFor("the send screen to close", send::isFinishing);
        assertBalance("30", ann, "USDT");
        assertBalance("19", bob, "USDT");

        WalletPwdActivity again = confirmSend(stale, "40", null);
        ShadowToast.reset();
        ((EditText) again.findViewById(R.id.et_verify_pwd)).setText(PWD);
        returnResult(stale, again);
        toast(stale.getString(R.string.insufficient_balance));
        assertBalance("30", ann, "USDT");
        assertBalance("19", bob, "USDT");
    }

    /** Sends to Bob (no World ID) on an open send screen (friend mode): amount, confirm, the warning, wallet password. */
    private static void sendToFriend(WalletSendActivity send, String amount) {
        WalletPwdActivity pwd = confirmSend(send, amount, "Bob");
        ((EditText) pwd.findViewById(R.id.et_verify_pwd)).setText(PWD);
        returnResult(send, pwd);
        waitFor("the send screen to close", send::isFinishing);
    }

    /**
     * Ann sends Bob 5 USDT from the wallet's friend list and 7 from their chat's "+" panel; Bob's chat gets each
     * transfer (msg 500), and the transfer's detail reads "paid" on Ann's side and "received" on Bob's.
     */
    @Test
    public void sendToAFriendFromTheWalletAndTheChat() throws Exception {
        MyWalletActivity wallet = openNewWallet();
        fund(ann, "USDT", "ETH", "30");
        MyWalletActivity fresh = Backend.open(MyWalletActivity.class);
        waitFor("the balance", () -> "30".equals(shownBalance(fresh, "USDT")));
        click(fresh, R.id.rl_wallet_send);
        WalletSendWayActivity way = next(fresh, WalletSendWayActivity.class);
        click(way, R.id.rl_send_to_friend);
        SelectFriendActivity friends = next(way, SelectFriendActivity.class);
        Backend.tap(root(friends), "Bob");
        WalletSelectTokenActivity tokens = next(friends, WalletSelectTokenActivity.class);
        Backend.tap(root(tokens), "USDT");
        click(tokens, R.id.tv_next);
        sendToFriend(next(tokens, WalletSendActivity.class), "5");
        JSONObject first = new JSONObject(bob.receive(500).getString("body"));
        assertEquals("5", first.getString("amount"));
        assertBalance("25", ann, "USDT");
        assertBalance("5", bob, "USDT");

        // The chat asks for the microphone as it opens: granted, so no permission screen is taken for the send screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ChattingMessageActivity chat = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", bob.userId));
        click(chat, R.id.iv_more_chat_input);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Backend.tap(chat.findViewById(R.id.rv_bottom_choice), chat.getString(R.string.transfer));
        WalletSelectTokenActivity chatTokens = nextOf(chat, WalletSelectTokenActivity.class);
        Backend.tap(root(chatTokens), "USDT");
        click(chatTokens, R.id.tv_next);
        sendToFriend(next(chatTokens, WalletSendActivity.class), "7");
        JSONObject second = new JSONObject(bob.receive(500).getString("body"));
        assertEquals("7", second.getString("amount"));
        assertBalance("18", ann, "USDT");
        assertBalance("12", bob, "USDT");

        String txId = second.getString("tx_id");
        TransferDetailActivity mine = Backend.open(TransferDetailActivity.class,
                TransferDetailActivity.intent(chat, true, "7", "USDT", "Bob", bob.userId, 0).putExtra("txId", txId));
        viewWithText(root(mine), mine.getString(R.string.transfer_detail_peer_received, "Bob"));
        JSONObject bobsView = StubPeer.ok(bob.post("/api/v1/wallet/transferDetail", "tx_id", txId)).getJSONObject("data");
        assertEquals(12, bobsView.getInt("action"));
        assertEquals(ann.userId, bobsView.getString("trans_uid"));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Ann bridges 10 USDT to USDC on the swap screen; the server keeps its 0.3% and her two balances follow. */
    @Test
    public void bridgeUsdtToUsdc() {
        MyWalletActivity wallet = openNewWallet();
        fund(ann, "USDT", "TRON", "100");
        click(wallet, R.id.rl_wallet_exchange);
        WalletSwapActivity swap = next(wallet, WalletSwapActivity.class);
        waitFor("the pair", () -> "USDT".equals(text(swap, R.id.tv_send_token_symbol)) && "USDC".equals(text(swap, R.id.tv_receive_token_symbol)));
        // A pasted negative amount with too many decimals loses its minus and its extra decimals.
        EditText pasted = swap.findViewById(R.id.et_send_amount);
        pasted.setText("-1.123456789");
        assertEquals("1.12345678", pasted.getText().toString());
        // Its fee keeps all eight places, rounded up: 0.3% of 1.12345678 is 0.00337038.
        assertEquals("0.00337038 USDT", text(swap, R.id.tv_fee));
        ((EditText) swap.findViewById(R.id.et_send_amount)).setText("10");
        waitFor("the estimate", () -> "9.97".equals(text(swap, R.id.et_receive_amount)));
        Dialog ensure = Backend.dialogFrom(() -> click(swap, R.id.tv_sumbit));
        click(ensure.findViewById(R.id.tv_ensure));
        WalletPwdActivity pwd = next(swap, WalletPwdActivity.class);
        ShadowToast.reset();
        ((EditText) pwd.findViewById(R.id.et_verify_pwd)).setText(PWD);
        returnResult(swap, pwd);
        toast(swap.getString(R.string.sumbit_success));
        assertBalance("90", ann, "USDT");
        assertBalance("9.97", ann, "USDC");
    }

    private static void showsOnly(View list, String... rows) {
        waitFor("the bills " + java.util.Arrays.toString(rows), () -> {
            List<String> shown = new ArrayList<>();
            for (String t : Backend.texts(list)) {
                if (t.endsWith(" USDT") && (t.startsWith("+") || t.startsWith("-"))) {
                    shown.add(t);
                }
            }
            return shown.equals(java.util.Arrays.asList(rows));
        });
    }

    /** The bills list Ann's deposit and her transfer to Bob, newest first; "expense" keeps the transfer, "Deposits" the deposit. */
    @Test
    public void billsByDirectionAndCategory() throws Exception {
        MyWalletActivity wallet = openNewWallet();
        fund(ann, "USDT", "TRON", "50");
        StubPeer.ok(ann.post("/api/v1/wallet/sendToFriend", "token_type", "1", "to_userid", bob.userId, "amount", "5", "password_lock", PWD));
        click(wallet, R.id.rl_merchant_transaction);
        MerchantTransactionActivity bills = next(wallet, MerchantTransactionActivity.class);
        View list = bills.findViewById(R.id.rv_wallet_bills);
        showsOnly(list, "-5 USDT", "+50 USDT");
        click(bills, R.id.ll_bill_tab_out);
        showsOnly(list, "-5 USDT");
        click(bills, R.id.ll_bill_tab_all);
        Dialog filter = Backend.dialogFrom(() -> click(bills, R.id.iv_bill_filter));
        Backend.tap(filter.getWindow().getDecorView(), "Deposits");
        showsOnly(list, "+50 USDT");
        assertBalance("45", ann, "USDT");
        assertBalance("5", bob, "USDT");
    }

    /** A deposit and Bob's transfer reach Ann as wallet notices; the chat list's wallet row opens them. */
    @Test
    public void walletNoticesOfTheMoves() throws Exception {
        fund(ann, "USDT", "TRON", "50");
        fund(bob, "USDT", "ETH", "10");
        StubPeer.ok(bob.post("/api/v1/wallet/sendToFriend", "token_type", "1", "to_userid", ann.userId, "amount", "4"));
        JSONObject bobs = new JSONObject(bob.receive(207).getString("body"));
        assertEquals("WalletNotify", bobs.getString("type"));
        Backend.tap(main.getWindow().getDecorView(), main.getString(R.string.wallet_notify));
        WalletNotifyActivity notices = nextOf(main, WalletNotifyActivity.class);
        viewWithText(root(notices), "You received 50 USDT");
        viewWithText(root(notices), "You received 4 USDT");
        assertBalance("54", ann, "USDT");
        assertBalance("6", bob, "USDT");
    }

    /** The showing dialog that holds this view id, once it shows. */
    private static Dialog dialogWith(int id) {
        return waitFor("a dialog with " + id, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null && d.findViewById(id).isShown() ? d : null;
        });
    }

    /** The row of the swap list whose first amount reads this text. */
    private static View swapRow(Dialog sheet, String amount) {
        View view = waitFor("the swap of " + amount, () -> {
            for (TextView t : allText(sheet.getWindow().getDecorView())) {
                if (t.getId() == R.id.tv_from_amount && amount.equals(t.getText().toString()) && t.isShown()) {
                    return t;
                }
            }
            return null;
        });
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static List<TextView> allText(View view) {
        List<TextView> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(allText(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The countdown ("mm:ss") that the chat's swap offer shows, once it shows one. */
    private static String countdown(Activity chat) {
        TextView view = chat.findViewById(R.id.tv_swap_expired);
        return view != null && view.getText().toString().matches(".*\\d\\d:\\d\\d") ? view.getText().toString() : null;
    }

    /** The chat's "+" panel entry "swap": the open swaps with Bob, or the sheet to make one. */
    private static Dialog openSwap(ChattingMessageActivity chat, int shows) {
        Dialog before = ShadowDialog.getLatestDialog();
        if (!chat.findViewById(R.id.rv_bottom_choice).isShown()) {
            click(chat, R.id.iv_more_chat_input);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        Backend.tap(chat.findViewById(R.id.rv_bottom_choice), chat.getString(R.string.swap));
        Dialog sheet = dialogWith(shows);
        return sheet != before ? sheet : null;
    }

    /** Confirms the dialog that opened last, then gives the wallet password the chat asks for. */
    private static void ensureWithPassword(ChattingMessageActivity chat) {
        click(dialogWith(R.id.tv_ensure).findViewById(R.id.tv_ensure));
        WalletPwdActivity pwd = nextOf(chat, WalletPwdActivity.class);
        ((EditText) pwd.findViewById(R.id.et_verify_pwd)).setText(PWD);
        returnResult(chat, pwd);
    }

    /**
     * In their chat Ann offers Bob 10 USDT for 9 USDC (msg 501 reaches Bob); Bob offers 20 USDC for 18 USDT and
     * 5 USDC for 5 USDT. From the chat's swap list Ann accepts the first, refuses the second and withdraws her own.
     */
    @Test
    public void swapOffersInAChat() throws Exception {
        openNewWallet();
        fund(ann, "USDT", "TRON", "50");
        fund(bob, "USDC", "ETH", "100");
        ChattingMessageActivity chat = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", bob.userId));
        Dialog create = openSwap(chat, R.id.ll_create_swap);
        click(create.findViewById(R.id.tv_send_token_symbol));
        Backend.tap(dialogWith(R.id.rv_wallet_bottom).getWindow().getDecorView(), "USDT");
        click(create.findViewById(R.id.tv_receive_token_symbol));
        Backend.tap(dialogWith(R.id.rv_wallet_bottom).getWindow().getDecorView(), "USDC");
        // An offer of 0 is turned away on the sheet: nothing opens to confirm.
        ((EditText) create.findViewById(R.id.et_send_amount)).setText("0");
        ((EditText) create.findViewById(R.id.et_receive_amount)).setText("9");
        Dialog shown = ShadowDialog.getLatestDialog();
        click(create.findViewById(R.id.tv_swap_bottom_submit));
        Backend.idle();
        assertEquals(shown, ShadowDialog.getLatestDialog());
        ((EditText) create.findViewById(R.id.et_send_amount)).setText("10");
        ((EditText) create.findViewById(R.id.et_receive_amount)).setText("9");
        click(create.findViewById(R.id.tv_swap_bottom_submit));
        ensureWithPassword(chat);
        JSONObject offer = new JSONObject(waitFor("the offer to reach Bob", () -> {
            for (JSONObject m : bob.inbox) {
                if (m.optInt("m_type") == 501) {
                    return m.optString("body");
                }
            }
            return null;
        }));
        assertEquals("10", offer.getString("from_amount"));
        assertBalance("40", ann, "USDT");
        // Her offer's countdown runs on: the chat opened again a second later shows less time left.
        String left = waitFor("the offer's countdown", () -> countdown(chat));
        Thread.sleep(1000);
        ChattingMessageActivity again = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", bob.userId));
        assertNotEquals(left, waitFor("the countdown again", () -> countdown(again)));
        again.finish();

        StubPeer.ok(bob.post("/api/v1/wallet/coinSubmit", "token_type", "4", "to_token_type", "1", "amount", "20", "to_amount", "18",
                "expire_time", "1800", "to_userid", ann.userId));
        StubPeer.ok(bob.post("/api/v1/wallet/coinSubmit", "token_type", "4", "to_token_type", "1", "amount", "5", "to_amount", "5",
                "expire_time", "1800", "to_userid", ann.userId));
        assertBalance("75", bob, "USDC");

        Dialog list = openSwap(chat, R.id.rv_swap);
        click(swapRow(list, "18").findViewById(R.id.tv_receive));
        ensureWithPassword(chat);
        waitFor("the accepted swap to leave the list", () -> !allText(list.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.getId() == R.id.tv_from_amount && "18".equals(t.getText().toString()) && t.isShown()));
        assertBalance("22", ann, "USDT");
        assertBalance("20", ann, "USDC");
        assertBalance("18", bob, "USDT");

        ShadowToast.reset();
        click(swapRow(list, "5").findViewById(R.id.tv_refuse));
        click(dialogWith(R.id.tv_ensure).findViewById(R.id.tv_ensure));
        toast(chat.getString(R.string.trade_refuse_tip));
        assertBalance("80", bob, "USDC");

        click(swapRow(list, "10").findViewById(R.id.tv_swap_withdraw));
        click(dialogWith(R.id.tv_ensure).findViewById(R.id.tv_ensure));
        toast(chat.getString(R.string.trade_withdraw_tip));
        assertBalance("32", ann, "USDT");
        assertBalance("20", ann, "USDC");
        // Bob's chat learns of the withdrawal (his accepted and refused offers' notices come first).
        JSONObject status = new JSONObject();
        while (!offer.getString("tx_id").equals(status.optString("tx_id")) || !"TradeStatusChanged".equals(status.optString("type"))) {
            status = new JSONObject(bob.receive(207).getString("body"));
        }
        assertEquals(2, status.getInt("status"));
    }

    /** Refused moves change nothing: an address of another chain, a stranger, an offer already withdrawn (420, as the chat reads it). */
    @Test
    public void refusedMovesLeaveTheBalances() throws Exception {
        fund(bob, "USDT", "TRON", "10");
        StubPeer cat = new StubPeer(Backend.server(), Backend.newPhone(), "Cat");
        String catsEth = Backend.server().ledger().address(cat.userId, "ETH");
        JSONObject wrongChain = bob.post("/api/v1/wallet/sendToAddress", "token_type", "101", "token_symbol", "USDT", "to_address", catsEth, "amount", "5");
        assertEquals(9504, wrongChain.getInt("code"));
        JSONObject stranger = bob.post("/api/v1/wallet/sendToFriend", "token_type", "1", "to_userid", cat.userId, "amount", "5");
        assertEquals(9505, stranger.getInt("code"));
        String tx = StubPeer.ok(bob.post("/api/v1/wallet/coinSubmit", "token_type", "1", "to_token_type", "4", "amount", "4", "to_amount", "4",
                "expire_time", "900", "to_userid", ann.userId)).getJSONObject("data").getString("tx_id");
        StubPeer.ok(bob.post("/api/v1/wallet/coinRevoke", "tx_id", tx));
        JSONObject late = ann.post("/api/v1/wallet/coinReject", "tx_id", tx);
        assertEquals(420, late.getInt("code"));
        assertEquals(2, late.getJSONObject("data").getInt("status"));
        assertBalance("10", bob, "USDT");
        assertBalance("0", cat, "USDT");
    }
}
