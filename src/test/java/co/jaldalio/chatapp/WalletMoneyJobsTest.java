package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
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

import java.math.BigDecimal;

import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.MyWalletActivity;
import co.jaldalio.chatapp.activity.WalletForgetPwdActivity;
import co.jaldalio.chatapp.activity.WalletPwdActivity;
import co.jaldalio.chatapp.activity.WalletReceiveActivity;
import co.jaldalio.chatapp.activity.WalletSelectChainActivity;
import co.jaldalio.chatapp.activity.WalletSelectTokenActivity;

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
        main = Backend.signIn(ann);
    }

    @After
    public void signOut() {
        Backend.signOut();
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

    /** J91 + J95: the USDT address on TRON, a deposit to it shows in the balance and as "+25" in the USDT history. */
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

        Backend.server().ledger().deposit(address, "USDT", "25");
        assertEquals(0, new BigDecimal("25").compareTo(balance(ann, "USDT")));
        MyWalletActivity again = Backend.open(MyWalletActivity.class);
        waitFor("the new balance", () -> "25".equals(shownBalance(again, "USDT")));
        Backend.tap(again.getWindow().getDecorView(), "USDT");
        Dialog sheet = waitFor("the USDT history", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.ll_bottom_wallet) != null ? d : null;
        });
        viewWithText(sheet.getWindow().getDecorView(), "+25");
    }
}
