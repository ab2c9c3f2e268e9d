/*
 * Robolectric tests of the app's wallet settings against the stub server. Each test starts from a
 * fresh user whom setup registers by REST, binds an e-mail to and signs into the app.
 * openNewWallet() walks from the main screen through the wallet-lock prompt: an e-mail code
 * screen, then a new password screen, then the wallet. Screens started for a result are finished
 * by the app, and returnResult() delivers their result to the caller by hand. emailCode() waits
 * for a new code from the server, so a code left over from an earlier step is not reused.
 */
package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.MyWalletActivity;
import co.jaldalio.chatapp.activity.WalletForgetPwdActivity;
import co.jaldalio.chatapp.activity.WalletPwdActivity;
import co.jaldalio.chatapp.activity.WalletSettingActivity;

/** The wallet's settings side against the stub server: Ann, with an e-mail bound, opens her wallet and guards it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class WalletJobsTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once per class, so all tests share one stub server while each test uses its own
        // user.
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /**
     * Rebuilt in every setup, so each test has a new phone number, user and e-mail.
     */
    private StubPeer ann;
    private String email;
    private MainActivity main;

    @Before
    public void account() throws Exception {
        Host.installProviders();
        // Gives the active network internet-capable Wi-Fi capabilities, so the app sees a usable
        // connection.
        ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(net).setNetworkCapabilities(net.getActiveNetwork(), wifi);
        ann = new StubPeer(Backend.server(), Backend.newPhone(), "Ann");
        // Built from the phone number so that each test's e-mail is distinct.
        email = "ann" + ann.phone + "@mail.test";
        // Binding takes three calls in order: verifyEmail returns a securityKey, sendEmail has the
        // server issue a code, and modifyEmail presents both; the captcha fields are fixed values.
        String key = StubPeer.ok(ann.post("/api/accountAndSecurity/verifyEmail", "email", email)).getJSONObject("data").getString("securityKey");
        StubPeer.ok(ann.post("/api/sendEmail", "email", email, "type", "bindEmail", "lot_number", "l", "captcha_output", "c", "pass_token", "p"));
        StubPeer.ok(ann.post("/api/accountAndSecurity/modifyEmail", "email", email, "securityKey", key,
                "authCode", Backend.server().emailCode(email)));
        // Only after the binding does Ann sign into the app, so the app starts with her e-mail
        // already bound.
        main = Backend.signIn(ann);
    }

    @After
    public void signOut() {
        Backend.signOut();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void returnResult(Activity caller, Activity finished) {
        // The app must have called finish() first; otherwise the result code and intent are not
        // final.
        waitFor(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
        // Robolectric does not route results between activities by itself; this calls the caller's
        // onActivityResult with the finished screen's result.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Lets the main looper run whatever the caller started in response to the result.
        Backend.idle();
    }

    /** The e-mail code the server sent for the step the app just asked for (a new one, not before). */
    private String emailCode(String before) {
        return waitFor("the e-mail code", () -> {
            String c = Backend.server().emailCode(email);
            // With before null any code the server holds is accepted; otherwise only a code that
            // differs from before counts, and waitFor keeps polling while null is returned.
            return c != null && !c.equals(before) ? c : null;
        });
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * The same text goes into both fields, so the two entries always match.
     */
    private static void typeNewPassword(WalletPwdActivity screen, String pwd) {
        ((EditText) screen.findViewById(R.id.et_set_pwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.et_set_pwd_again)).setText(pwd);
    }

    private static void typeVerify(WalletPwdActivity screen, String pwd) {
        ((EditText) screen.findViewById(R.id.et_verify_pwd)).setText(pwd);
    }

    /** From "me": the wallet asks for a lock first; the e-mail code, then the new password twice, opens the wallet. */
    private MyWalletActivity openNewWallet(String pwd) {
        click(main, R.id.rl_personal);
        // The wallet entry is only waited for after the personal tab is opened, since it may not
        // be visible before that.
        waitFor("the wallet entry", () -> main.findViewById(R.id.tvMyWallet).getVisibility() == View.VISIBLE);
        click(main, R.id.tvMyWallet);
        // Presses "set now" in the most recent dialog, provided that dialog is still showing.
        click(waitFor("the wallet-lock prompt", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d.findViewById(R.id.tv_now_set) : null;
        }));
        WalletForgetPwdActivity codeScreen = next(main, WalletForgetPwdActivity.class);
        // Typing the code is enough to advance; no button is pressed before returnResult.
        type(codeScreen, R.id.et_verification_code, emailCode(null));
        returnResult(main, codeScreen);
        WalletPwdActivity set = next(main, WalletPwdActivity.class);
        typeNewPassword(set, pwd);
        // Each result goes back to main, which then starts the next screen: code, then password,
        // then wallet.
        returnResult(main, set);
        return next(main, MyWalletActivity.class);
    }

    /** A new user's wallet shows a zero total and the listed token at zero; its history is empty. */
    @Test
    public void newWalletIsEmpty() {
        MyWalletActivity wallet = openNewWallet("Wallet#1");
        View root = wallet.getWindow().getDecorView();
        viewWithText(root, "USDT");
        TextView total = wallet.findViewById(R.id.tv_wallet_all_balance);
        // Spaces are removed before comparing, so "$ 0" and "$0" both match.
        waitFor("the total", () -> total.getText().toString().replace(" ", "").equals("$0") ? true : null);
        // The token's balance is found in the row that holds the USDT label, two parents above it.
        assertEquals("0", ((TextView) ((View) viewWithText(root, "USDT").getParent().getParent())
                .findViewById(R.id.tv_token_balance)).getText().toString());
        Backend.tap(root, "USDT");
        // Only a showing dialog that holds the wallet's bottom layout counts as the history sheet.
        Dialog sheet = waitFor("the USDT history", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.ll_bottom_wallet) != null ? d : null;
        });
        // viewWithText is used as the assertion here: each call names a text the sheet must show.
        viewWithText(sheet.getWindow().getDecorView(), wallet.getString(R.string.wallet_history, "USDT"));
        viewWithText(sheet.getWindow().getDecorView(), wallet.getString(R.string.empty_here));
    }

    /** The lock reads On; a wrong password is refused, the right one opens the lock page; reset, then off. */
    @Test
    public void verifyResetAndCloseTheLock() {
        MyWalletActivity wallet = openNewWallet("Wallet#1");
        click(wallet, R.id.iv_normal_more);
        WalletSettingActivity settings = next(wallet, WalletSettingActivity.class);
        TextView status = settings.findViewById(R.id.tv_wallet_lock_status);
        // A new wallet's lock reads as opened, because openNewWallet set a password.
        waitFor("the lock status", () -> settings.getString(R.string.opened).equals(status.getText().toString()));

        click(settings, R.id.rl_wallet_lock);
        WalletPwdActivity verify = next(settings, WalletPwdActivity.class);
        // Typing the password alone triggers the check; the refusal appears as a toast.
        typeVerify(verify, "Wrong#12");
        waitFor("the refusal", () -> "wrong wallet password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused password leaves the verify screen open, so the right one can be typed into the
        // same screen.
        assertFalse(verify.isFinishing());
        typeVerify(verify, "Wallet#1");
        returnResult(settings, verify);
        // The lock options only become visible once the right password has been verified.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_wallet_lock).getVisibility());

        click(settings, R.id.rl_reset_wallet_pwd);
        WalletPwdActivity reset = next(settings, WalletPwdActivity.class);
        typeNewPassword(reset, "Wallet#2");
        returnResult(settings, reset);
        // After the reset the old password is refused and the new one accepted, each on a fresh
        // verify screen.
        verifyOnce(settings, "Wallet#1", false);
        verifyOnce(settings, "Wallet#2", true);

        // dialogFrom runs the click and returns the dialog that the click opened.
        Dialog confirm = Backend.dialogFrom(() -> click(settings, R.id.rl_close_pwd));
        click(viewWithText(confirm.getWindow().getDecorView(), settings.getString(R.string.tv_ensure)));
        waitFor("the lock off", () -> settings.getString(R.string.closed).equals(status.getText().toString()));
        // A new settings screen reads the status afresh, which shows that "closed" was stored
        // rather than only displayed.
        WalletSettingActivity again = Backend.open(WalletSettingActivity.class);
        TextView shown = again.findViewById(R.id.tv_wallet_lock_status);
        waitFor("the stored lock status", () -> again.getString(R.string.closed).equals(shown.getText().toString()));
    }

    /** Verifies on a fresh verify screen: accepted passwords finish it, refused ones keep it open with the message. */
    private static void verifyOnce(WalletSettingActivity settings, String pwd, boolean accepted) {
        click(settings, R.id.rl_wallet_lock);
        WalletPwdActivity verify = next(settings, WalletPwdActivity.class);
        // Clears earlier toasts so that an old refusal cannot satisfy the wait below.
        ShadowToast.reset();
        typeVerify(verify, pwd);
        if (accepted) {
            returnResult(settings, verify);
        } else {
            waitFor("the refusal", () -> "wrong wallet password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            // The refused screen is finished by hand so the next call starts from a new verify
            // screen.
            verify.finish();
        }
    }

    /** Forgotten password: a wrong e-mail code is refused; the right one lets Ann choose a new password, which then verifies. */
    @Test
    public void forgetThePasswordByEmailCode() {
        MyWalletActivity wallet = openNewWallet("Wallet#1");
        click(wallet, R.id.iv_normal_more);
        WalletSettingActivity settings = next(wallet, WalletSettingActivity.class);
        click(settings, R.id.rl_wallet_lock);
        WalletPwdActivity verify = next(settings, WalletPwdActivity.class);
        // The code already held for this e-mail is read before tapping forget, so emailCode(old)
        // waits for the one this flow sends.
        String old = Backend.server().emailCode(email);
        click(verify, R.id.tv_forget_wallet_pwd);
        WalletForgetPwdActivity codeScreen = next(verify, WalletForgetPwdActivity.class);
        String code = emailCode(old);
        ShadowToast.reset();
        // The wrong code is whichever of two fixed codes differs from the real one; for example, a
        // real code of 123456 makes it type 654321.
        type(codeScreen, R.id.et_wallet_code, code.equals("123456") ? "654321" : "123456");
        waitFor("the refusal", () -> "wrong verification code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(codeScreen.isFinishing());
        type(codeScreen, R.id.et_wallet_code, code);
        // The code screen's result goes back to the verify screen that started it, which then
        // takes the new password.
        returnResult(verify, codeScreen);
        typeNewPassword(verify, "Wallet#3");
        returnResult(settings, verify);
        // The password chosen after the forgotten one is accepted by a fresh verify screen.
        verifyOnce(settings, "Wallet#3", true);
    }
}
