/*
 * Drives account tasks end to end under Robolectric. Each test walks the app's screens against one
 * StubServer shared by the whole class, while accounts are prepared and server state is checked
 * through a plain HTTP client that posts forms as a second device. Screen changes follow one
 * pattern: type or click, idle the main looper, then next() waits for the started intent, checks
 * its class and opens it through Backend; returnResult hands a finished screen's result back by
 * hand. The static counter accounts keeps addresses, phone numbers and IDs distinct across tests
 * that share the server, and await polls asynchronous work in a bounded loop.
 */
package co.jaldalio.chatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import co.jaldalio.chatapp.activity.AreaCityActivity;
import co.jaldalio.chatapp.activity.BindNewPhoneActivity;
import co.jaldalio.chatapp.activity.CountryAreaActivity;
import co.jaldalio.chatapp.activity.EditNickNameActivity;
import co.jaldalio.chatapp.activity.EditSignatureActivity;
import co.jaldalio.chatapp.activity.FirstLoginActivity;
import co.jaldalio.chatapp.activity.ForgetPasswordActivity;
import co.jaldalio.chatapp.activity.LoginActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.ModifyEmailActivity;
import co.jaldalio.chatapp.activity.ModifyPassWordActivity;
import co.jaldalio.chatapp.activity.ModifyPhoneActivity;
import co.jaldalio.chatapp.activity.ModifyPswActivity;
import co.jaldalio.chatapp.activity.MyAreaActivity;
import co.jaldalio.chatapp.activity.PersonInforActivoty;
import co.jaldalio.chatapp.activity.QRCodeScannerActivity;
import co.jaldalio.chatapp.activity.ResetPasswordActivity;
import co.jaldalio.chatapp.activity.SecurityAccountActivity;
import co.jaldalio.chatapp.activity.WalletForgetPwdActivity;
import co.jaldalio.chatapp.activity.WebLoginActivity;
import co.jaldalio.chatapp.activity.WriteDataActivity;
import co.jaldalio.chatapp.adapter.AreaAdapter;
import co.jaldalio.chatapp.adapter.CityAreaAdapter;
import co.jaldalio.chatapp.adapter.CountryCodeAdapter;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.PasswordEncodeUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import stubserver.StubServer;

/**
 * The account jobs through the app's screens against the replacement server (stubs/server). Codes are
 * read where the server shows them; accounts made beforehand and the checks of what the server holds go over
 * its REST side, as from another device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

    /**
     * Default password for accounts made in these tests; the first-login screen accepts it where
     * it refuses "aaaaaa".
     */
    private static final String PASSWORD = "abc12345";
    private static StubServer server;
    private static int accounts;

    /**
     * Runs before each test: providers are installed, the server starts once, and chatapp.server
     * is set again each time because endProcess clears it.
     */
    @Before
    public void startHost() throws Exception {
        Host.installProviders();
        if (server == null) {
            server = StubServer.start();
        }
        System.setProperty("chatapp.server", server.baseUrl());
    }

    /**
     * The process ends with the test: its screens (opened through Backend) and its session as Backend.signOut ends them,
     * and the answers to the screens' requests run while the test's host is up (one that came after the host reset the
     * main looper ran in the next test's setup, where the layout it asked for failed with no ActivityThread; a screen
     * left open went on hearing later tests' broadcasts).
     */
    @After
    public void endProcess() {
        Backend.signOut();
        System.clearProperty("chatapp.server");
    }

    @AfterClass
    public static void stopServer() {
        // The null check covers a class whose setup never started a server; nulling the field lets
        // a later run start a fresh one.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * A wrong password must give its toast and leave the login screen usable; the right one then
     * reaches MainActivity with prefs matching what registerElsewhere set.
     */
    @Test
    public void signInWithEmailAndPassword() throws Exception {
        String email = newEmail();
        String userId = registerElsewhere(email, PASSWORD, "Ann");
        LoginActivity login = openLogin();
        type(login, R.id.et_login_email, email);
        type(login, R.id.Login_Et_password, "abc99999");
        click(login, R.id.Login_Bt_DL);
        // The toast follows the server's answer, so it is polled with await instead of being read
        // straight after the click.
        await(() -> "wrong password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), "the wrong-password message");

        type(login, R.id.Login_Et_password, PASSWORD);
        click(login, R.id.Login_Bt_DL);
        next(login, MainActivity.class);
        assertEquals(userId, pref("userId"));
        assertEquals("Ann", pref("nickName"));
        // The token the app saved is checked against the server directly: a 200 from getUserInfo
        // means the session is live there.
        assertEquals(200, code(rest("/api/userInfo/getUserInfo", pref("token"))));
    }

    /**
     * A number the server has never seen signs up by SMS code: United Kingdom is picked in the
     * country list, a wrong code is refused, and the right one leads to FirstLoginActivity.
     */
    @Test
    public void registerWithSmsCode() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.tv_asport_mobile_login);
        click(login, R.id.rl_area_code);
        CountryAreaActivity picker = next(login, CountryAreaActivity.class);
        RecyclerView areas = picker.findViewById(R.id.country_rv);
        await(() -> areas.getAdapter() != null, "the country list");
        CountryCodeAdapter list = (CountryCodeAdapter) areas.getAdapter();
        // China is pinned on top without a letter and listed again under "C".
        StringBuilder china = new StringBuilder();
        // Item type 2 marks country rows; head names are appended in list order, so "[][C]" also
        // fixes the order, the empty-named row before the one under C.
        for (int i = 0; i < list.getData().size(); i++) {
            if (list.getData().get(i).getItemType() == 2 && "China".equals(list.getData().get(i).getCountryCode().getArea())) {
                china.append("[").append(list.getData().get(i).getCountryCode().getHeadName()).append("]");
            }
        }
        assertEquals("[][C]", china.toString());
        int uk = 0;
        // Unbounded linear search for the United Kingdom row; if it were missing, get would throw
        // IndexOutOfBoundsException rather than fail an assertion.
        while (list.getData().get(uk).getItemType() != 2 || !"United Kingdom".equals(list.getData().get(uk).getCountryCode().getArea())) {
            uk++;
        }
        // The adapter's listener is called with the row position as a tap would; the picker then
        // finishes, and its result reaches the login screen through returnResult.
        list.getOnItemClickListener().onItemClick(list, areas, uk);
        returnResult(login, picker);
        // Post-increment: the suffix is 100 plus the current counter, e.g. 7700900103 when
        // accounts is 3, and the counter moves on so no later number repeats it.
        String phone = "7700900" + (100 + accounts++);
        type(login, R.id.PullDown_Et1, phone);
        click(login, R.id.Login_Tv_yzmDL);
        click(login, R.id.Login_Tt_SendCode);
        // The server records the code it issues, keyed by dialling code and number; the poll waits
        // until the app's request has reached it.
        await(() -> server.smsCode("44", phone) != null, "the SMS code");
        String code = server.smsCode("44", phone);

        // A code sure to differ from the real one: 654321 if the server happened to issue 123456,
        // otherwise 123456.
        type(login, R.id.Login_Et_yzm, code.equals("123456") ? "654321" : "123456");
        click(login, R.id.Login_Bt_DL);
        await(() -> "wrong verification code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), "the wrong-code message");

        type(login, R.id.Login_Et_yzm, code);
        click(login, R.id.Login_Bt_DL);
        next(login, FirstLoginActivity.class);
        // The dialling code saved is the one chosen in the picker, 44, not a default.
        assertEquals(phone, pref("cellphone"));
        assertEquals("44", pref("countryCode"));
        Map<String, Object> me = rest("/api/userInfo/getUserInfo", pref("token"));
        assertEquals(pref("userId"), data(me).get("userId"));
        assertEquals(phone, data(me).get("cellphone"));
    }

    /**
     * An account made by e-mail code has no password yet; the weak one is refused, a good one is
     * set, and the server's answer to a wrong password changes from 9302 to 9303.
     */
    @Test
    public void setPasswordOnFirstLogin() throws Exception {
        String email = newEmail();
        FirstLoginActivity first = next(signInWithEmailCode(email), FirstLoginActivity.class);
        type(first, R.id.Login_Ed_FirstPW, "aaaaaa");
        click(first, R.id.Login_Bt_DL);
        // Asserted without await, so the toast must come from the single looper idle inside click;
        // the server still answering 9302 shows the weak password was not stored.
        assertEquals(first.getString(R.string.password_lrues), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(9302, code(passwordSignIn(email, "wrong123")));

        type(first, R.id.Login_Ed_FirstPW, PASSWORD);
        click(first, R.id.Login_Bt_DL);
        next(first, WriteDataActivity.class);
        // isSetLoginPWD is an int flag read with default 0, so 1 means the app recorded the new
        // password.
        assertEquals(1, (int) SharedPrefsHelper.getValue("isSetLoginPWD", 0));
        // The account has a password now: a wrong one is refused as wrong, not as missing.
        assertEquals(9303, code(passwordSignIn(email, "wrong123")));
    }

    /**
     * registerElsewhere with a null nickname leaves the profile unfinished, so the password
     * sign-in lands on WriteDataActivity; an empty name is refused before a name is saved locally
     * and on the server.
     */
    @Test
    public void completeProfileAfterSignUp() throws Exception {
        String email = newEmail();
        registerElsewhere(email, PASSWORD, null);
        WriteDataActivity profile = next(signInWithPassword(email, PASSWORD), WriteDataActivity.class);
        click(profile, R.id.Login_Bt_DL);
        assertEquals(profile.getString(R.string.empty_nickName), String.valueOf(ShadowToast.getTextOfLatestToast()));

        type(profile, R.id.Login_Ed_name, "Cara");
        click(profile, R.id.Login_Bt_DL);
        next(profile, MainActivity.class);
        assertEquals("Cara", pref("nickName"));
        assertEquals("Cara", data(rest("/api/userInfo/getUserInfo", pref("token"))).get("nickName"));
    }

    /**
     * Forgotten password by e-mail code: mismatched entries show an inline alert, matching ones
     * return to login, and afterwards only the new password signs in.
     */
    @Test
    public void resetForgottenPasswordByEmail() throws Exception {
        String email = newEmail();
        registerElsewhere(email, PASSWORD, "Dan");
        LoginActivity login = openLogin();
        click(login, R.id.Login_tv_wjpw);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        type(forget, R.id.ed_account_input_e, email);
        click(forget, R.id.tv_next_e);
        await(() -> server.emailCode(email) != null, "the e-mail code");
        // Typing the code is all it takes to move on; no click comes before next, which only waits
        // for a started screen.
        type(forget, R.id.et_editor_e_v, server.emailCode(email));
        ResetPasswordActivity reset = next(forget, ResetPasswordActivity.class);
        type(reset, R.id.ed_psw_input_n, "xyz98765");
        type(reset, R.id.ed_psw_input_r, "xyz98760");
        click(reset, R.id.tv_next);
        // The mismatch shows as a visible alert view on the screen, not as a toast.
        assertTrue(reset.findViewById(R.id.tv_alert_wrong_r).isShown());

        type(reset, R.id.ed_psw_input_r, "xyz98765");
        click(reset, R.id.tv_next);
        next(reset, LoginActivity.class);
        assertEquals(reset.getString(R.string.resetpassword_success_tip), String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The reset's sign-out is sent without a session: no "login expired" notice may follow.
        assertFalse(reset.getString(R.string.account_login_is_invalid).equals(dialogText(R.id.tv_content)));
        // The old password now gets 9303, the same answer a wrong password gets in
        // setPasswordOnFirstLogin.
        assertEquals(9303, code(passwordSignIn(email, PASSWORD)));
        assertEquals(200, code(passwordSignIn(email, "xyz98765")));
    }

    /**
     * Signed in, the user confirms with an e-mail code, sets a new password and must sign in
     * again; the saved token is cleared and no expired notice follows.
     */
    @Test
    public void changePasswordWithEmailCode() throws Exception {
        String email = newEmail();
        registerElsewhere(email, PASSWORD, "Eve");
        next(signInWithPassword(email, PASSWORD), MainActivity.class);
        // The security screen is opened straight through Backend rather than reached by navigating
        // from MainActivity.
        SecurityAccountActivity security = Backend.open(SecurityAccountActivity.class);
        click(security, R.id.ll_edit_login_password);
        ModifyPassWordActivity verify = next(security, ModifyPassWordActivity.class);
        // Tapping resend is what makes the e-mail code go out; await then polls the server until
        // it holds one.
        click(verify, R.id.tv_resend_code);
        await(() -> server.emailCode(email) != null, "the e-mail code");
        type(verify, R.id.et_verify_code, server.emailCode(email));
        click(verify, R.id.tv_sumbit);
        ModifyPswActivity change = next(verify, ModifyPswActivity.class);
        type(change, R.id.et_new_password, "new12345");
        type(change, R.id.et_repeat_psw, "new12345");
        click(change, R.id.tv_complete);
        String signInAgain = change.getString(R.string.modify_pwd_relogin_tip);
        // dialogText stays null until a showing dialog exists, so the poll keeps going until the
        // notice is actually up.
        await(() -> signInAgain.equals(dialogText(R.id.tv_content)), "the sign-in-again notice");
        tapDialog(R.id.tv_sure);
        LoginActivity again = next(change, LoginActivity.class);
        assertEquals("", pref("token"));
        assertNoExpiredNotice(again);
        assertEquals(9303, code(passwordSignIn(email, PASSWORD)));
        assertEquals(200, code(passwordSignIn(email, "new12345")));
    }

    /**
     * Binds a phone to an e-mail account: the screen starts unbound, a dialling code comes from a
     * faked picker result, a resend countdown survives leaving the screen, and after the right SMS
     * code the number shows.
     */
    @Test
    public void bindPhoneWithSmsCode() throws Exception {
        String email = newEmail();
        registerElsewhere(email, PASSWORD, "Hal");
        next(signInWithPassword(email, PASSWORD), MainActivity.class);
        // Built with an ActivityController instead of Backend.open so that pause().resume() can
        // run it through onResume later, after which the new number must show.
        ActivityController<SecurityAccountActivity> screen = Robolectric.buildActivity(SecurityAccountActivity.class).setup();
        SecurityAccountActivity security = screen.get();
        assertEquals(security.getString(R.string.not_bingd), text(security, R.id.tv_phone_num));
        click(security, R.id.ll_phonenum);
        ModifyPhoneActivity enter = next(security, ModifyPhoneActivity.class);
        click(enter, R.id.tv_country_code);
        // The country picker never opens: its started intent is answered at once with RESULT_OK
        // and num 33, the dialling code the SMS is then looked up under.
        shadowOf(enter).receiveResult(shadowOf(enter).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("num", "33"));
        String phone = "612345" + (100 + accounts++);
        type(enter, R.id.et_verify_code, phone);
        click(enter, R.id.btn_right);
        BindNewPhoneActivity bind = next(enter, BindNewPhoneActivity.class);
        await(() -> server.smsCode("33", phone) != null, "the SMS code");
        // Leaving the screen during the countdown, e.g. to read the SMS, and coming back leaves resend usable.
        await(() -> !bind.findViewById(R.id.tv_resend_code).isClickable(), "the resend countdown");
        // Instrumentation replays the stop, restart, start and resume calls a trip away from the
        // app produces, without finishing the screen.
        Instrumentation away = InstrumentationRegistry.getInstrumentation();
        away.callActivityOnStop(bind);
        away.callActivityOnRestart(bind);
        away.callActivityOnStart(bind);
        away.callActivityOnResume(bind);
        assertTrue(bind.findViewById(R.id.tv_resend_code).isClickable());
        type(bind, R.id.et_verify_code, server.smsCode("33", phone).equals("123456") ? "654321" : "123456");
        click(bind, R.id.tv_sumbit);
        await(() -> "wrong verification code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), "the wrong-code message");

        type(bind, R.id.et_verify_code, server.smsCode("33", phone));
        click(bind, R.id.tv_sumbit);
        // Finishing is the success signal; the success toast is read right after it.
        await(bind::isFinishing, "the bound phone");
        assertEquals(bind.getString(R.string.bind_success), String.valueOf(ShadowToast.getTextOfLatestToast()));
        // Delivering bind's result to the number-entry screen must make that screen finish too.
        returnResult(enter, bind);
        assertTrue(enter.isFinishing());
        screen.pause().resume();
        // The displayed text puts two spaces between the plus-prefixed dialling code and the
        // number.
        assertEquals("+33  " + phone, text(security, R.id.tv_phone_num));
        // The number is the account's now: a reset code can be sent to it.
        assertEquals(200, code(rest("/api/sendSms", null, "countryCode", "33", "cellphone", phone, "type", "resetLoginPassword")));
    }

    /**
     * The old address is confirmed on WalletForgetPwdActivity, then the new one on
     * BindNewPhoneActivity; the app returns to login with the new address saved, and the old
     * address gets 9201 from a sign-in.
     */
    @Test
    public void changeEmailWithCodesToTheOldAndNewAddress() throws Exception {
        String email = newEmail();
        String newEmail = newEmail();
        registerElsewhere(email, PASSWORD, "Ida");
        next(signInWithPassword(email, PASSWORD), MainActivity.class);
        SecurityAccountActivity security = Backend.open(SecurityAccountActivity.class);
        click(security, R.id.ll_emal_address);
        tapDialog(R.id.tv_ensure);
        WalletForgetPwdActivity old = next(security, WalletForgetPwdActivity.class);
        type(old, R.id.et_verification_code, server.emailCode(email));
        // The screen finishes on its own once the typed code is accepted; no submit click is made.
        await(old::isFinishing, "the check of the old address");
        returnResult(security, old);
        ModifyEmailActivity enter = next(security, ModifyEmailActivity.class);
        type(enter, R.id.et_email, newEmail);
        click(enter, R.id.tv_complete);
        // The new address is confirmed on the same BindNewPhoneActivity screen that phone binding
        // uses.
        BindNewPhoneActivity bind = next(enter, BindNewPhoneActivity.class);
        await(() -> server.emailCode(newEmail) != null, "the code to the new address");
        type(bind, R.id.et_verify_code, server.emailCode(newEmail));
        click(bind, R.id.tv_sumbit);
        next(bind, LoginActivity.class);
        assertEquals(newEmail, pref("emailAddress"));
        assertEquals(9201, code(passwordSignIn(email, PASSWORD)));
        assertEquals(200, code(passwordSignIn(newEmail, PASSWORD)));
    }

    /**
     * After sign-out the old token gets 9400 from the server; then a deletion with a wrong
     * password is refused by toast, and the right one deletes and returns to login.
     */
    @Test
    public void signOutAndDeleteAccount() throws Exception {
        String email = newEmail();
        registerElsewhere(email, PASSWORD, "Fay");
        next(signInWithPassword(email, PASSWORD), MainActivity.class);
        // Kept before signing out so the server can be asked about this session after the app has
        // cleared its own copy.
        String token = pref("token");
        SecurityAccountActivity security = Backend.open(SecurityAccountActivity.class);
        click(security, R.id.tv_exit_accont);
        tapDialog(R.id.tv_ensure);
        assertNoExpiredNotice(next(security, LoginActivity.class));
        assertEquals("", pref("token"));
        assertEquals(9400, code(rest("/api/userInfo/getUserInfo", token)));

        next(signInWithPassword(email, PASSWORD), MainActivity.class);
        security = Backend.open(SecurityAccountActivity.class);
        click(security, R.id.tv_clear_account);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_pwd)).setText("abc00000");
        tapDialog(R.id.tv_sure);
        assertEquals(security.getString(R.string.account_error), String.valueOf(ShadowToast.getTextOfLatestToast()));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_pwd)).setText(PASSWORD);
        // The refused password leaves the same dialog as the latest one, so its field is refilled
        // in place before tapping again.
        tapDialog(R.id.tv_sure);
        next(security, LoginActivity.class);
        assertEquals(security.getString(R.string.account_deleted), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(9201, code(passwordSignIn(email, PASSWORD)));
    }

    /**
     * A second password sign-in from another device must end this session: after the clock moves
     * on the notice shows, the token is gone, and confirming starts LoginActivity.
     */
    @Test
    public void signedOutWhenTheAccountSignsInElsewhere() throws Exception {
        String email = newEmail();
        registerElsewhere(email, PASSWORD, "Gil");
        MainActivity main = next(signInWithPassword(email, PASSWORD), MainActivity.class);
        assertEquals(200, code(passwordSignIn(email, PASSWORD)));
        // The socket's kickout or, at the latest, the next heartbeat's 9400 ends the session here.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        String elsewhere = main.getString(R.string.account_logged_in_elsewhere);
        await(() -> elsewhere.equals(dialogText(R.id.tv_content)), "the signed-in-elsewhere notice");
        assertEquals("", pref("token"));
        tapDialog(R.id.tv_sure);
        // The login screen is not opened through next here; only the class of the started intent
        // is checked.
        await(() -> shadowOf(main).peekNextStartedActivity() != null, "the login screen");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The web page's QR comes from the server, is handed to the scanner and confirmed; /web/state
     * then reports this user with state 2, and signing out from the type-1 screen moves it to 4.
     */
    @Test
    public void webLoginByQrCodeAndEndingIt() throws Exception {
        String email = newEmail();
        String userId = registerElsewhere(email, PASSWORD, "Jon");
        next(signInWithPassword(email, PASSWORD), MainActivity.class);
        Map<String, Object> page = data(rest("/web/qr", null));
        String uuid = (String) page.get("uuid");
        QRCodeScannerActivity scanner = Backend.open(QRCodeScannerActivity.class);
        // No camera here: the scanner gets the text its decoder would read from the page's code.
        scanner.onScanQRCodeSuccess((String) page.get("qr"));
        WebLoginActivity confirm = next(scanner, WebLoginActivity.class);
        String synced = confirm.getString(R.string.web_login_recent_chat_synced);
        await(() -> synced.equals(text(confirm, R.id.tv_computer)), "the recent chats for the web");
        click(confirm, R.id.tv_web_login);
        await(confirm::isFinishing, "the web login");
        // The uuid from /web/qr ties this query to the page whose code was scanned.
        Map<String, Object> web = data(rest("/web/state", null, "uuid", uuid));
        assertEquals(2, ((Number) web.get("state")).intValue());
        assertEquals(userId, web.get("userId"));

        // The type extra of 1 opens the screen in the form whose tv_exit_login button is tapped
        // below.
        WebLoginActivity signedIn = Backend.open(WebLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebLoginActivity.class).putExtra("type", 1));
        click(signedIn, R.id.tv_exit_login);
        await(signedIn::isFinishing, "the web sign-out");
        assertEquals(4, ((Number) data(rest("/web/state", null, "uuid", uuid)).get("state")).intValue());
    }

    /**
     * Edits nickname, ID, signature and area from the profile screen, each in its own editor whose
     * result is handed back, then checks all four on the server.
     */
    @Test
    public void editNicknameIdSignatureAndArea() throws Exception {
        String email = newEmail();
        registerElsewhere(email, PASSWORD, "Kim");
        next(signInWithPassword(email, PASSWORD), MainActivity.class);
        // A controller rather than Backend.open, so pause().resume() can later make the profile
        // screen show the new ID.
        ActivityController<PersonInforActivoty> screen = Robolectric.buildActivity(PersonInforActivoty.class).setup();
        PersonInforActivoty info = screen.get();
        click(info, R.id.ll_nick_next);
        EditNickNameActivity nick = next(info, EditNickNameActivity.class);
        type(nick, R.id.ed_account_input, "Kim Lee");
        click(nick, R.id.tv_complete);
        await(nick::isFinishing, "the new nickname");
        returnResult(info, nick);
        assertEquals("Kim Lee", text(info, R.id.tv_nick));

        click(info, R.id.ll_id_next);
        EditNickNameActivity id = next(info, EditNickNameActivity.class);
        // The ID reuses the counter's current value without changing it, so it matches the address
        // made at the start of this test and differs between tests.
        type(id, R.id.ed_account_id_input, "kimlee" + accounts);
        click(id, R.id.tv_complete);
        await(id::isFinishing, "the new ID");
        returnResult(info, id);
        screen.pause().resume();
        assertEquals("kimlee" + accounts, text(info, R.id.tv_id));
        click(info, R.id.ll_id_next);
        // Once set, the ID row opens no editor: the click starts nothing.
        assertEquals(null, shadowOf(info).peekNextStartedActivity());

        click(info, R.id.ll_signatrue_next);
        EditSignatureActivity sign = next(info, EditSignatureActivity.class);
        type(sign, R.id.ed_signatrue_input, "hello there");
        click(sign, R.id.tv_complete);
        await(sign::isFinishing, "the new signature");
        returnResult(info, sign);
        assertEquals("hello there", text(info, R.id.tv_signatrue));

        // Granted before the area screen opens, so it can ask for location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        click(info, R.id.ll_area_next);
        MyAreaActivity area = next(info, MyAreaActivity.class);
        RecyclerView countries = area.findViewById(R.id.area_rv);
        await(() -> countries.getAdapter() != null, "the areas");
        // A fix out at sea, where the geocoder finds no address: the header says the place is unknown.
        LocationManager locations = (LocationManager) area.getSystemService(Context.LOCATION_SERVICE);
        // A fix reaches only listeners already registered; simulating it before the screen has
        // asked would deliver it to no one.
        await(() -> !shadowOf(locations).getLocationUpdateListeners().isEmpty(), "the location request");
        Location sea = new Location(LocationManager.GPS_PROVIDER);
        sea.setLatitude(0);
        sea.setLongitude(-30);
        shadowOf(locations).simulateLocation(sea);
        await(() -> area.getString(R.string.unknow).equals(text(area, R.id.tv_location_area)), "the unknown place");
        AreaAdapter areas = (AreaAdapter) countries.getAdapter();
        int china = 0;
        // Unbounded linear search for China by its English name.
        while (!"China".equals(areas.getData().get(china).getEn())) {
            china++;
        }
        // Drops an intent already started from the area screen so that next picks up the one from
        // the China click.
        shadowOf(area).getNextStartedActivity();
        areas.getOnItemClickListener().onItemClick(areas, countries, china);
        AreaCityActivity city = next(area, AreaCityActivity.class);
        RecyclerView cities = city.findViewById(R.id.area_rv);
        ((CityAreaAdapter) cities.getAdapter()).getOnItemClickListener().onItemClick((CityAreaAdapter) cities.getAdapter(), cities, 1);
        // The city at position 1 was picked through the adapter's listener above; completing sends
        // the choice back.
        click(city, R.id.tv_complete);
        await(city::isFinishing, "the new area");
        // Results go back one level at a time: city to area, then area to profile.
        returnResult(area, city);
        returnResult(info, area);
        assertEquals("中国 上海", text(info, R.id.tv_area));

        Map<String, Object> me = data(rest("/api/userInfo/getUserInfo", pref("token")));
        // The server keeps the area under locationId and the typed ID under umiId.
        assertEquals("CN_2", me.get("locationId"));
        assertEquals("Kim Lee", me.get("nickName"));
        assertEquals("kimlee" + accounts, me.get("umiId"));
        assertEquals("hello there", me.get("sign"));
    }

    /**
     * World ID starts unbound; its row opens an ACTION_VIEW page that is fetched as a browser
     * would, after which the screen shows the bound state and a second tap only gives a toast.
     */
    @Test
    public void worldIdVerification() throws Exception {
        String email = newEmail();
        registerElsewhere(email, PASSWORD, "Lou");
        next(signInWithPassword(email, PASSWORD), MainActivity.class);
        ActivityController<PersonInforActivoty> screen = Robolectric.buildActivity(PersonInforActivoty.class).setup();
        PersonInforActivoty info = screen.get();
        String unbound = info.getString(R.string.unbind);
        await(() -> unbound.equals(text(info, R.id.tv_world_id)), "the World ID state");
        click(info, R.id.ll_world_id);
        await(() -> shadowOf(info).peekNextStartedActivity() != null, "the verification page");
        Intent page = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Fetching the page is the one step between the unbound and bound checks, so the server
        // must count the visit as a completed verification.
        browse(page.getDataString());

        screen.pause().resume();
        String bound = info.getString(R.string.binded);
        await(() -> bound.equals(text(info, R.id.tv_world_id)), "the verified state");
        assertTrue(info.findViewById(R.id.iv_world_id_verify).isShown());
        click(info, R.id.ll_world_id);
        assertEquals(bound, String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(info).peekNextStartedActivity());
    }

    // ---- helpers ----

    private static String newEmail() {
        return "user" + (++accounts) + "@mail.test";
    }

    /** The app from its launcher to the login screen, with the hosts that init/v2/domain answered stored. */
    private static LoginActivity openLogin() {
        // The cast assumes the launch ends on LoginActivity; the await holds until
        // APIService.getUrl(3) equals the socket host the server advertises.
        Activity landed = AppStartTest.startFromLauncher();
        await(() -> server.socketUrl().equals(APIService.getUrl(3)), "the hosts from init/v2/domain");
        return (LoginActivity) landed;
    }

    /** Signs in on the login screen by e-mail and password; returns the login screen (the next one is started). */
    private static LoginActivity signInWithPassword(String email, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.et_login_email, email);
        type(login, R.id.Login_Et_password, password);
        click(login, R.id.Login_Bt_DL);
        return login;
    }

    /** Signs in (or up) on the login screen with a code sent to the e-mail address; returns the login screen. */
    private static LoginActivity signInWithEmailCode(String email) {
        LoginActivity login = openLogin();
        type(login, R.id.et_login_email, email);
        click(login, R.id.Login_Tv_yzmDL);
        click(login, R.id.Login_Tt_SendCode);
        await(() -> server.emailCode(email) != null, "the e-mail code");
        type(login, R.id.Login_Et_yzm, server.emailCode(email));
        click(login, R.id.Login_Bt_DL);
        return login;
    }

    /** A complete account made from another device over the server's REST side; returns its user id. */
    private static String registerElsewhere(String email, String password, String nickName) throws IOException {
        // rest is synchronous, so once it returns the code is already held and is read without
        // await.
        rest("/api/sendEmail", null, "email", email, "type", "login", "lot_number", "l", "captcha_output", "c", "pass_token", "p");
        // Signing in by e-mail code creates the account and yields both the token and the userId.
        Map<String, Object> login = rest("/api/login/login", null, "email", email, "authCode", server.emailCode(email));
        String token = (String) data(login).get("token");
        // Passwords always go through encrypt, the app's own encoding, so the server compares them
        // the same way for app and REST sign-ins.
        assertEquals(200, code(rest("/api/login/setPassword", token, "password", encrypt(password))));
        if (nickName != null) {
            assertEquals(200, code(rest("/api/personalInformation/modifyNickName", token, "nickName", nickName)));
        }
        return (String) data(login).get("userId");
    }

    /** A password sign-in from another device. */
    private static Map<String, Object> passwordSignIn(String email, String password) throws IOException {
        // The same request the app sends from its password sign-in, made as another device; tests
        // assert only the answer code.
        return rest("/api/login/login", null, "email", email, "password", encrypt(password));
    }

    private static String encrypt(String password) {
        return PasswordEncodeUtils.getPassword(RuntimeEnvironment.getApplication(), password);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> rest(String path, String token, String... form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("device-id", "another-device");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new ObjectMapper().readValue(c.getInputStream(), Map.class);
    }

    /** Opens a page as the phone's browser would. */
    private static void browse(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Only the status is checked; the stream is opened and closed so the request completes.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    private static int code(Map<String, Object> answer) {
        // Going through Number accepts whichever integer type Jackson chose for the code.
        return ((Number) answer.get("code")).intValue();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> answer) {
        // Unchecked cast; null when the answer has no data, and the callers' get then throws
        // NullPointerException.
        return (Map<String, Object>) answer.get("data");
    }

    private static String pref(String key) {
        // A missing key reads as "", the value the token checks after sign-out compare against.
        return SharedPrefsHelper.getValue(key, "");
    }

    private static String text(Activity screen, int id) {
        return String.valueOf(((TextView) screen.findViewById(id)).getText());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        // performClick returns false when nothing handles the click, so a dead view fails here;
        // one idle then runs work the click posted, but not replies from background threads, which
        // need await.
        assertTrue(screen.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Taps a view of the dialog on top. */
    private static Dialog tapDialog(int id) {
        // Always the most recent dialog, so after a dialog closes and another opens, this taps the
        // new one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue(dialog.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null while no dialog exists or the latest is dismissed, so pollers keep waiting and the
        // negative checks pass.
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return text == null ? null : String.valueOf(text.getText());
    }

    /** Waits for the screen that from starts and brings it up as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // peek only looks; getNextStartedActivity then consumes the intent, so a second next on
        // the same screen waits for a new start.
        await(() -> shadowOf(from).peekNextStartedActivity() != null, "the screen after " + from.getClass().getSimpleName());
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Backend.open(expected, intent);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void returnResult(Activity caller, Activity finished) {
        // Only a finishing screen has a result to hand back; receiveResult pairs it with the
        // intent that started it.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** After a sign-out nothing reports the ended session as expired: not the socket, not the next heartbeat. */
    private static void assertNoExpiredNotice(Activity screen) {
        // 61 seconds of looper time run at once, then about a second of real time is watched in 50
        // rounds of 20 ms, since a late socket message or heartbeat reply arrives from another
        // thread.
        String expired = screen.getString(R.string.account_login_is_invalid);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            assertFalse("signed out, yet told the login expired", expired.equals(dialogText(R.id.tv_content)));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Work on the io scheduler and the server's answer: a bounded wait that keeps the main looper (and its clock) going. */
    private static void await(BooleanSupplier done, String what) {
        // Up to 500 rounds of 20 ms looper time plus a 20 ms sleep: about 10 s of each before
        // failing. The condition is checked after each idle, so posted work gets a chance to run
        // first.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, failing the test instead of going on
                // without waiting.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
