package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import co.jaldalio.chatapp.activity.BindDappActivity;
import co.jaldalio.chatapp.activity.DaListActivity;
import co.jaldalio.chatapp.activity.DappAccountActivity;
import co.jaldalio.chatapp.activity.DappHistoryActivity;
import co.jaldalio.chatapp.activity.DappSignDetailActivity;
import co.jaldalio.chatapp.activity.DappSignRecordActivity;
import co.jaldalio.chatapp.activity.LumoGameActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.MerchantActionActivity;
import co.jaldalio.chatapp.activity.PersonInforActivoty;
import co.jaldalio.chatapp.activity.SplashActivityNew;
import co.jaldalio.chatapp.activity.WebViewActivity;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

/** DApp accounts, the daily sign-in, "My apps" and the merchants against the stub server: Ann uses the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DappJobsTest {

    /** The server's own merchants (stubs/server Merchants). */
    private static final String LUCKY_BEAR = "80001";
    /**
     * Merchant IDs known to the stub server; signAsMerchant signs with the key belonging to the ID
     * passed.
     */
    private static final String BOOKSHOP = "80002";
    /**
     * The callback address every merchant link carries; the app opens it with the result as query
     * parameters.
     */
    private static final String BOOKSHOP_CALLBACK = "cornerbookshop://lumo/result";

    @BeforeClass
    public static void startBackend() {
        // The backend is started once for the class; each test makes its own account.
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /**
     * Ann's REST client; after signIn() it carries the app's token.
     */
    private StubPeer ann;
    private MainActivity main;

    @Before
    public void account() throws Exception {
        Host.installProviders();
        // Marks the active network as Wi-Fi with internet capability, for any code that checks
        // connectivity before it makes a request.
        ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(net).setNetworkCapabilities(net.getActiveNetwork(), wifi);
        // A fresh phone number per test gives Ann a new account each time, with no bound accounts
        // and no funds.
        ann = new StubPeer(Backend.server(), Backend.newPhone(), "Ann");
    }

    private void signIn() {
        main = Backend.signIn(ann);
        // The app's token is reused so REST calls see the same session as the app.
        ann.token = SharedPrefsHelper.getValue("token", "");
    }

    @After
    public void signOut() {
        Backend.signOut();
    }

    /** The "me" tab of the main screen, once the online config has come. */
    private View me() {
        click(main, R.id.rl_personal);
        // The My apps entry becomes visible only after the online config has loaded, so its
        // visibility serves as the wait.
        waitFor("the online config", () -> main.findViewById(R.id.tvMyApp).getVisibility() == View.VISIBLE);
        return main.getWindow().getDecorView();
    }

    /** The screen comes to the front again (after the one it started has closed). */
    private static void backTo(Activity screen) {
        // Pausing then resuming runs the screen's onResume again, which is what the tests rely on
        // to reload it after a screen it started has finished.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        Backend.idle();
    }

    private static Dialog dialogWith(int id) {
        return waitFor("a dialog with " + id, () -> {
            // Returns null until the latest dialog is showing and contains the view; waitFor keeps
            // polling until it gets a non-null value, which it then returns.
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
        });
    }

    private JSONArray boundOnServer() throws Exception {
        // Reads the first page of up to twenty bound DApp accounts.
        return StubPeer.ok(ann.post("/api/dapp/list", "page", "1", "limit", "20")).getJSONArray("data");
    }

    // Ann binds a DApp account from her profile; it is listed on the server; she unbinds it again.
    @Test
    public void bindAndUnbindADappAccount() throws Exception {
        signIn();
        me();
        click(main, R.id.tvProfile);
        PersonInforActivoty info = next(main, PersonInforActivoty.class);
        click(info, R.id.ll_bind_dapp);
        DappAccountActivity accounts = next(info, DappAccountActivity.class);
        // A new account has nothing bound, so the no-data view shows first.
        waitFor("the empty list", () -> accounts.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);

        click(accounts, R.id.tv_change_account);
        BindDappActivity bind = next(accounts, BindDappActivity.class);
        ((EditText) bind.findViewById(R.id.et_username)).setText("ann.dapp");
        ((EditText) bind.findViewById(R.id.et_wallet_address)).setText("0x5e1f00c0ffee");
        click(bind, R.id.tv_bind);
        // The bind screen finishes once the server has answered; only then is the server list
        // read.
        waitFor("the bind", bind::isFinishing);
        assertEquals("ann.dapp", boundOnServer().getJSONObject(0).getString("userName"));

        // Brings the accounts screen back to the front so it reloads and shows the new account.
        backTo(accounts);
        // The unbind button is found in the row that holds the account name, via the name's parent
        // view.
        View row = (View) viewWithText(accounts.getWindow().getDecorView(), "ann.dapp").getParent();
        Dialog confirm = Backend.dialogFrom(() -> click(row.findViewById(R.id.account_right)));
        click(viewWithText(confirm.getWindow().getDecorView(), accounts.getString(R.string.tv_ensure)));
        waitFor("the list empty again", () -> accounts.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        // Unbinding removes the account on the server as well, not only from the list.
        assertEquals(0, boundOnServer().length());
    }

    // The sign-in screen signs Ann's accounts in, once a day; the history lists each day and what was signed.
    @Test
    public void dailySignInAndItsHistory() throws Exception {
        // Two accounts are bound through REST before sign-in, so the sign-in screen must count 2
        // of 2.
        StubPeer.ok(ann.post("/api/dapp/bind", "username", "ann.one", "addr", "0xa1"));
        StubPeer.ok(ann.post("/api/dapp/bind", "username", "ann.two", "addr", "0xa2"));
        signIn();
        me();
        waitFor("the sign-in strip", () -> main.findViewById(R.id.rl_sign).getVisibility() == View.VISIBLE);
        click(main, R.id.rl_sign);
        DappSignDetailActivity today = next(main, DappSignDetailActivity.class);
        viewWithText(today.getWindow().getDecorView(), "Signed in today: 2 of 2 accounts");
        viewWithText(today.getWindow().getDecorView(), "ann.two");

        // A second visit on the same day; the next open after passDays(1) falls on a new server
        // day.
        Backend.open(DappSignDetailActivity.class);
        Backend.server().passDays(1);
        DappSignDetailActivity tomorrow = Backend.open(DappSignDetailActivity.class);
        // On the new day both accounts are signed in again.
        viewWithText(tomorrow.getWindow().getDecorView(), "Signed in today: 2 of 2 accounts");

        click(tomorrow, R.id.iv_history);
        DappHistoryActivity history = next(tomorrow, DappHistoryActivity.class);
        View list = history.findViewById(R.id.rv_today_sign);
        // Each day with both accounts signed in shows "2/2"; two such rows mean two days in the
        // history.
        waitFor("two days of sign-in", () -> Backend.texts(list).stream().filter("2/2"::equals).count() == 2);
        // Takes the date at index 1 of the server's date list, so the detail screen is opened for
        // a day other than the first entry.
        String day = StubPeer.ok(ann.post("/api/signin/dateList", "page", "1", "limit", "20"))
                .getJSONObject("data").getJSONArray("list").getJSONObject(1).getString("date");
        // The action button sits in the same row as the date text.
        View row = (View) viewWithText(list, day).getParent();
        click(row.findViewById(R.id.tv_sign_action));
        DappSignRecordActivity record = next(history, DappSignRecordActivity.class);
        viewWithText(record.getWindow().getDecorView(), day);
        viewWithText(record.getWindow().getDecorView(), "ann.one");
    }

    /** "Lucky Bear" in "My apps": the game's login, then the game screen on the address it gave. */
    private static LumoGameActivity openGame(DaListActivity apps) {
        // Tapping the game entry starts the game screen through its login.
        Backend.tap(apps.getWindow().getDecorView(), "Lucky Bear");
        return next(apps, LumoGameActivity.class);
    }

    private static String gameUrl(LumoGameActivity game) {
        // The game page's address is whatever URL the web view loaded last.
        return shadowOf((WebView) game.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    // "My apps" shows the online config's entries, each with its name and icon (a placeholder for an empty logo);
    // a mini-app opens in the web view, the game through its login.
    @Test
    public void openAMiniAppAndTheGame() throws Exception {
        signIn();
        me();
        click(main, R.id.tvMyApp);
        DaListActivity apps = next(main, DaListActivity.class);
        View grid = apps.getWindow().getDecorView();
        for (String name : new String[]{"Unit Converter", "Partner Shop", "Lucky Bear"}) {
            View title = viewWithText(grid, name);
            // The icon is looked up in the same item as the title.
            View icon = ((View) title.getParent()).findViewById(R.id.iv_person_icon);
            assertTrue(name + " is " + title.getWidth() + " px wide", title.getWidth() > 0 && title.isShown());
            // An item whose logo is empty must still show an icon with a background.
            assertTrue(name + "'s icon shows nothing", icon.getWidth() > 0 && icon.getBackground() != null);
        }
        Backend.tap(grid, "Unit Converter");
        // waitFor returns the started intent once there is one; a mini-app opens in
        // WebViewActivity with its address in webUrl.
        Intent page = waitFor("the mini-app", () -> shadowOf(apps).getNextStartedActivity());
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Backend.server().baseUrl() + "/apps/converter", page.getStringExtra("webUrl"));

        // Advances the main looper one second before the game is opened.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String url = gameUrl(openGame(apps));
        // The game address carries the merchant ID and an appUserId for Ann; only the prefix is
        // fixed, since the appUserId is issued by the server.
        assertTrue(url, url.startsWith(Backend.server().baseUrl() + "/game/lucky-bear/?merchantId=" + LUCKY_BEAR + "&appUserId="));
        // Fetches the game URL over real HTTP from the stub server, to check that the address
        // given serves the game's page.
        String html = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(html, html.contains("stand-in page for the H5 game Lucky Bear"));
    }

    /** The fields with the sign the merchant's server puts on them (by the merchant's key). */
    private static Map<String, String> signed(Map<String, String> fields) {
        // Arguments are evaluated before put runs, so the sign is computed over the fields without
        // "sign" itself.
        fields.put("sign", Backend.server().signAsMerchant(fields.get("merchantId"), fields));
        return fields;
    }

    /** A merchant link as the merchant's app builds it: its fields and the address to come back to. */
    private static Intent merchantLink(String action, Map<String, String> fields) {
        Uri.Builder link = new Uri.Builder().scheme("lumo").authority("merchant").appendPath(action);
        for (Map.Entry<String, String> e : fields.entrySet()) {
            link.appendQueryParameter(e.getKey(), e.getValue());
        }
        // callbackUrl is added after signing in every caller, so it is not among the signed
        // fields.
        link.appendQueryParameter("callbackUrl", BOOKSHOP_CALLBACK);
        return new Intent(Intent.ACTION_VIEW, link.build());
    }

    private static Intent approveLink(String merchantId, String requestId) {
        // LinkedHashMap keeps insertion order, so the link's query parameters come out in the same
        // order as they were put.
        Map<String, String> f = new LinkedHashMap<>();
        f.put("merchantId", merchantId);
        f.put("requestId", requestId);
        // A current timestamp on each link.
        f.put("timestamp", String.valueOf(System.currentTimeMillis()));
        f.put("remark", "Link your wallet to pay in the shop");
        return merchantLink("approve", signed(f));
    }

    /** Taps the result dialog's return button; the partner's callback address the app opens. */
    private static Uri returnToPartner(MerchantActionActivity screen) {
        // The result dialog comes after the approve or pay step, and its return button opens the
        // partner's callback.
        click(dialogWith(R.id.tv_merchant_result_return).findViewById(R.id.tv_merchant_result_return));
        Intent back = waitFor("the callback", () -> shadowOf(screen).getNextStartedActivity());
        // The callback's data URI holds the result, read by the callers as a whole string or
        // through its code parameter.
        return back.getData();
    }

    private boolean approvedOnServer(String merchantId) throws Exception {
        // Asks the server whether Ann has approved this merchant.
        return StubPeer.ok(ann.post("/api/merchant/auth/getMerchant", "merchantId", merchantId)).getJSONObject("data").getBoolean("approved");
    }

    // Another app's approve link: approved (200 to its callback); cancelled (-2); on a cold start it waits for the main screen.
    @Test
    public void approveAMerchantFromAnotherApp() throws Exception {
        signIn();
        MerchantActionActivity approve = Backend.open(MerchantActionActivity.class, approveLink(BOOKSHOP, "req-1"));
        // The approve dialog must name the merchant the link was signed for.
        Dialog ask = dialogWith(R.id.fl_merchant_approve_confirm);
        viewWithText(ask.getWindow().getDecorView(), "Corner Bookshop");
        click(ask.findViewById(R.id.fl_merchant_approve_confirm));
        Uri callback = returnToPartner(approve);
        // An approval sends action, code 200 and the link's requestId back, appended to the
        // callback address.
        assertEquals(BOOKSHOP_CALLBACK + "?action=approve&code=200&requestId=req-1", callback.toString());
        assertTrue(approvedOnServer(BOOKSHOP));

        backTo(main);
        // Cancelling for the other merchant must return code -2 and leave that merchant
        // unapproved.
        MerchantActionActivity cancel = Backend.open(MerchantActionActivity.class, approveLink(LUCKY_BEAR, "req-2"));
        click(dialogWith(R.id.tv_merchant_approve_cancel).findViewById(R.id.tv_merchant_approve_cancel));
        assertEquals("-2", returnToPartner(cancel).getQueryParameter("code"));
        assertFalse(approvedOnServer(LUCKY_BEAR));

        backTo(main);
        // Finishing the main screen makes the next link arrive as if on a cold start.
        main.finish();
        MerchantActionActivity cold = Backend.open(MerchantActionActivity.class, approveLink(LUCKY_BEAR, "req-3"));
        // With no main screen, the merchant screen closes at once and starts the splash instead.
        assertTrue(cold.isFinishing());
        SplashActivityNew splash = next(cold, SplashActivityNew.class);
        // Advances the main looper so the splash's delayed step runs and opens the main screen.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        MainActivity again = next(splash, MainActivity.class);
        // The main screen then opens the merchant screen again for the pending link, which now
        // shows the approve dialog.
        MerchantActionActivity later = next(again, MerchantActionActivity.class);
        click(dialogWith(R.id.fl_merchant_approve_confirm).findViewById(R.id.fl_merchant_approve_confirm));
        assertEquals("200", returnToPartner(later).getQueryParameter("code"));
        assertTrue(approvedOnServer(LUCKY_BEAR));
    }

    /** Ann's wallet as her wallet screens leave it: an e-mail bound, the wallet password set, its lock on; and funds from a chain. */
    private void wallet(String password, String usdt) throws Exception {
        // Built from Ann's phone number, so each test's account gets its own e-mail address.
        String email = "ann" + ann.phone + "@mail.test";
        // The securityKey from verifyEmail must go along with modifyEmail to bind the address.
        String key = StubPeer.ok(ann.post("/api/accountAndSecurity/verifyEmail", "email", email)).getJSONObject("data").getString("securityKey");
        StubPeer.ok(ann.post("/api/sendEmail", "email", email, "type", "bindEmail", "lot_number", "l", "captcha_output", "c", "pass_token", "p"));
        // The mail code is read back from the stub server rather than from a mailbox.
        StubPeer.ok(ann.post("/api/accountAndSecurity/modifyEmail", "email", email, "securityKey", key,
                "authCode", Backend.server().emailCode(email)));
        // A second code, of the wallet-password type, is sent to the address bound above and used
        // to set the wallet password.
        StubPeer.ok(ann.post("/api/sendEmail", "email", email, "type", "setWalletPasswordLock", "lot_number", "l", "captcha_output", "c",
                "pass_token", "p"));
        // Sets the wallet password with its lock switch at "1".
        StubPeer.ok(ann.post("/api/v1/setting/modify", "password_lock", password, "password_lock_switch", "1",
                "authCode", Backend.server().emailCode(email)));
        // Funds are paid straight into the stub ledger at Ann's address on the named chain,
        // without going through the app.
        Backend.server().ledger().deposit(Backend.server().ledger().address(ann.userId, "TRON"), "USDT", usdt);
    }

    private BigDecimal usdt(String userId) {
        // Balances come from the stub ledger, so they show what actually moved.
        return Backend.server().ledger().balance(userId, "USDT");
    }

    /** The game page asks to pay through the bridge the game screen gave it, as its script would. */
    private static void payFromPage(LumoGameActivity game, String appUserId, String requestId, String transactionId, String amount)
            throws Exception {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("merchantId", LUCKY_BEAR);
        f.put("transactionId", transactionId);
        f.put("appUserId", appUserId);
        f.put("amount", amount);
        f.put("remark", "Lucky Bear spins");
        f.put("timestamp", String.valueOf(System.currentTimeMillis()));
        f.put("token_symbol", "USDT");
        // The sign covers every field put so far; requestId is put afterwards and so is not
        // signed.
        f.put("sign", Backend.server().signAsMerchant(LUCKY_BEAR, f));
        f.put("requestId", requestId);
        // Gets the object the game screen registered on its web view under that name, the bridge
        // its page script would call.
        Object bridge = shadowOf((WebView) game.findViewById(R.id.webView)).getJavascriptInterface("lumoWalletNative");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        // The method is called by reflection, since the bridge's class is not visible here;
        // setAccessible lets the call through when that class is not public.
        post.setAccessible(true);
        // The fields go over as one JSON string, as a page would post them.
        post.invoke(bridge, new JSONObject(f).toString());
        // Runs the work the message queued, so the pay dialog can appear.
        Backend.idle();
    }

    /** The answer the game screen hands the page for this request (its script's LumoWallet._receive). */
    private static JSONObject pageAnswer(LumoGameActivity game, String requestId) {
        WebView web = game.findViewById(R.id.webView);
        // Waits for a script whose text contains this requestId, so an answer to an earlier
        // request is not taken.
        String script = waitFor("the answer to the page", () -> {
            String js = shadowOf(web).getLastEvaluatedJavascript();
            return js != null && js.contains("\"requestId\":\"" + requestId + "\"") ? js : null;
        });
        // The script ends in ...})(<answer>); so the JSON lies between the last "})(" plus three
        // characters and the last ");". For ...})({"requestId":"pay-1","response":{"code":200}});
        // this yields {"requestId":"pay-1","response":{"code":200}}, and its response object is
        // returned.
        return Backend.call(() -> new JSONObject(script.substring(script.lastIndexOf("})(") + 3, script.lastIndexOf(");")))
                .getJSONObject("response"));
    }

    /** Types the wallet password into the game's pay dialog and confirms. */
    private static Dialog confirmGamePay(String password) {
        Dialog pay = dialogWith(R.id.fl_lumo_pay_confirm);
        ((EditText) pay.findViewById(R.id.et_lumo_pay_password)).setText(password);
        // Confirms with the password typed; the dialog is returned so callers can check whether it
        // stays open.
        click(pay.findViewById(R.id.fl_lumo_pay_confirm));
        return pay;
    }

    // The game pays through the page's bridge: a wrong password keeps the dialog; paid, the balance drops; too much is refused to the page.
    @Test
    public void payInsideTheGame() throws Exception {
        wallet("Wallet#1", "50");
        signIn();
        me();
        click(main, R.id.tvMyApp);
        LumoGameActivity game = openGame(next(main, DaListActivity.class));
        // The appUserId the server put in the game address is the one the page must send back in
        // its pay message.
        String appUserId = Uri.parse(gameUrl(game)).getQueryParameter("appUserId");

        payFromPage(game, appUserId, "pay-1", "spin-1", "12.5");
        // Clears earlier toasts, so the latest toast can only come from this payment attempt.
        ShadowToast.reset();
        Dialog pay = confirmGamePay("Wrong#12");
        waitFor("the refusal", () -> "wrong wallet password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(pay.isShowing());
        // After a wrong password the page has not been handed any answer yet.
        assertNull(shadowOf((WebView) game.findViewById(R.id.webView)).getLastEvaluatedJavascript());
        confirmGamePay("Wallet#1");
        assertEquals(200, pageAnswer(game, "pay-1").getInt("code"));
        // 50 funded minus 12.5 paid leaves 37.5; compareTo is used because BigDecimal.equals also
        // compares scale.
        assertEquals(0, new BigDecimal("37.5").compareTo(usdt(ann.userId)));

        // 40 is more than the 37.5 left, so this payment is refused.
        payFromPage(game, appUserId, "pay-2", "spin-2", "40");
        confirmGamePay("Wallet#1");
        JSONObject refused = pageAnswer(game, "pay-2");
        assertEquals(refused.toString(), "Insufficient balance", refused.getString("msg"));
        // The refused payment leaves the balance at 37.5.
        assertEquals(0, new BigDecimal("37.5").compareTo(usdt(ann.userId)));
    }

    /** A pay link of the shop; a forged one asks ten times the amount the shop signed. */
    private static Intent payLink(String recipientId, String transactionId, String amount, boolean forged) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("merchantId", BOOKSHOP);
        f.put("transactionId", transactionId);
        f.put("recipientId", recipientId);
        f.put("amount", amount);
        f.put("remark", "Two paperbacks");
        f.put("timestamp", String.valueOf(System.currentTimeMillis()));
        f.put("token_symbol", "USDT");
        // Signs the fields as they stand, with the true amount.
        signed(f);
        if (forged) {
            // String concatenation appends a zero after signing: "20" becomes "200", so the
            // signature no longer matches the amount.
            f.put("amount", amount + "0");
        }
        return merchantLink("pay", f);
    }

    // Another app's pay link: paid from Ann's wallet to the shop (200 to its callback); a link whose signature does not match,
    // or the same order again, is refused (-3).
    @Test
    public void payAMerchantFromAnotherApp() throws Exception {
        wallet("Wallet#1", "50");
        // Approves the shop through REST instead of an approve link, so the test starts with the
        // merchant already approved.
        Map<String, String> approve = new LinkedHashMap<>();
        approve.put("merchantId", BOOKSHOP);
        approve.put("requestId", "req-1");
        approve.put("timestamp", String.valueOf(System.currentTimeMillis()));
        approve.put("remark", "Link your wallet");
        // Flattens the signed map into alternating key and value strings for post's argument list.
        StubPeer.ok(ann.post("/api/merchant/auth/approve", signed(approve).entrySet().stream()
                .flatMap(e -> java.util.stream.Stream.of(e.getKey(), e.getValue())).toArray(String[]::new)));
        // The shop's ledger account, which the pay link names as recipient.
        String shop = StubPeer.ok(ann.post("/api/merchant/auth/getMerchant", "merchantId", BOOKSHOP)).getJSONObject("data").getString("accountId");
        signIn();

        Intent order = payLink(shop, "order-1", "20", false);
        MerchantActionActivity pay = Backend.open(MerchantActionActivity.class, order);
        Dialog dialog = dialogWith(R.id.fl_merchant_pay_confirm);
        ((EditText) dialog.findViewById(R.id.et_merchant_pay_password)).setText("Wallet#1");
        click(dialog.findViewById(R.id.fl_merchant_pay_confirm));
        assertEquals(BOOKSHOP_CALLBACK + "?action=pay&code=200&transactionId=order-1", returnToPartner(pay).toString());
        // 50 funded minus 20 paid leaves 30 for Ann, and the shop's account holds 20.
        assertEquals(0, new BigDecimal("30").compareTo(usdt(ann.userId)));
        assertEquals(0, new BigDecimal("20").compareTo(usdt(shop)));

        backTo(main);
        MerchantActionActivity forged = Backend.open(MerchantActionActivity.class, payLink(shop, "order-2", "20", true));
        // A link whose amount no longer matches its signature returns code -3.
        assertEquals("-3", returnToPartner(forged).getQueryParameter("code"));
        backTo(main);
        // Reuses the first order's intent, so its transactionId order-1 has already been paid; it
        // also returns -3.
        MerchantActionActivity again = Backend.open(MerchantActionActivity.class, order);
        assertEquals("-3", returnToPartner(again).getQueryParameter("code"));
        // Neither refused link moves money: Ann still has 30.
        assertEquals(0, new BigDecimal("30").compareTo(usdt(ann.userId)));
    }
}
