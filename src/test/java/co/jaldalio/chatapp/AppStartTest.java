/*
 * Starts the app from its launcher entry against a stub backend and checks which screen it lands
 * on. One stub server runs for the whole class, and the app finds it through the chatapp.server
 * system property. Host providers are installed before each test, and Backend.signOut afterwards
 * closes every screen that Backend.open recorded. startFromLauncher opens the splash, runs the
 * main looper past its fallback delay, then opens whatever activity the splash started. One test
 * starts with nothing stored; the other first creates an account through the server's SMS
 * endpoints and stores its ids in shared preferences.
 */
package co.jaldalio.chatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import co.jaldalio.chatapp.activity.LoginActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.SplashActivityNew;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/** Starts the app as its launcher does, with the replacement backend, and shows where it lands (the README's start command). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = StubServer.start();
        // The property is set before any activity starts, so the app sends its requests to this
        // server's URL.
        System.setProperty("chatapp.server", server.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void startHost() throws Exception {
        Host.installProviders();
    }

    /** The screens close and the session ends with the test, so that none of them runs on into the next test. */
    @After
    public void endProcess() {
        Backend.signOut();
    }

    /** Signs a new account in by SMS code on the backend, as the login screen does, and returns login.data. */
    static JSONObject signUpOnServer(String phone) throws Exception {
        OkHttpClient http = new OkHttpClient();
        // This response is only closed; the call makes the server issue a code, which smsCode
        // reads back below for the same country code 86 and phone.
        http.newCall(new Request.Builder().url(server.baseUrl() + "/api/sendSms").post(new FormBody.Builder()
                .add("countryCode", "86").add("cellphone", phone).add("type", "login").build()).build()).execute().close();
        try (Response response = http.newCall(new Request.Builder().url(server.baseUrl() + "/api/login/login")
                .post(new FormBody.Builder().add("countryCode", "86").add("cellphone", phone)
                        .add("authCode", server.smsCode("86", phone)).build()).build()).execute()) {
            // Only the response's "data" object is returned; the caller reads its userId and token
            // fields.
            return new JSONObject(response.body().string()).getJSONObject("data");
        }
    }

    /** Launches SplashActivityNew, lets the splash end (its 10 s fallback) and starts the screen it goes to. */
    static Activity startFromLauncher() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivityNew.class.getName());
        SplashActivityNew splash = Backend.open(SplashActivityNew.class, launcher);
        // Eleven seconds passes the splash's 10 s fallback, so the splash has started its next
        // screen; with less time getNextStartedActivity can return null and the assertion below
        // fails.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash went nowhere", next);
        // Opening through Backend records the controller, so the @After signOut closes this screen
        // too.
        return Backend.open(activityClass(next), next);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class is resolved from the intent's component name; a name with no loadable
            // class becomes an assertion failure rather than a checked exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void freshInstallLandsOnLogin() throws Exception {
        Activity landed = startFromLauncher();
        Screens.show(landed, "start-fresh-install");
        assertEquals(LoginActivity.class, landed.getClass());
    }

    @Test
    public void storedLoginLandsOnMainWithItsFiveTabs() throws Exception {
        JSONObject login = signUpOnServer("13800000001");
        // With isLogin, userId and token stored before launch, the test expects the splash to go
        // to MainActivity instead of the login screen.
        SharedPrefsHelper.putValue("isLogin", true);
        SharedPrefsHelper.putValue("userId", login.getString("userId"));
        SharedPrefsHelper.putValue("token", login.getString("token"));
        Activity landed = startFromLauncher();
        Screens.show(landed, "start-stored-login");
        assertEquals(MainActivity.class, landed.getClass());
        // Each of the five bottom-bar entries must be present in the landed screen's view tree.
        for (int id : new int[]{R.id.rl_chat, R.id.rl_friend, R.id.rl_square, R.id.rl_moment, R.id.rl_personal}) {
            assertNotNull(landed.findViewById(id));
        }
    }
}
