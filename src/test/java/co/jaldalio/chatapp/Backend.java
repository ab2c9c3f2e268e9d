package co.jaldalio.chatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import co.jaldalio.chatapp.activity.LoginActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.SplashActivityNew;
import co.jaldalio.chatapp.net.NetworkManager;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.utils.AntiShake;
import co.jaldalio.chatapp.utils.OpenFileUtil;
import co.jaldalio.chatapp.utils.P2pChatSync;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import stubserver.StubServer;

/**
 * The stub server of a job test class and the host's part of driving the app against it: waiting for its network
 * work, starting and signing in.
 */
final class Backend {

    private static StubServer server;
    private static final AtomicInteger PHONES = new AtomicInteger();
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Backend() {
    }

    /** Starts the server for a test class; the app finds it through chatapp.server, as the README's start command sets it. */
    static void start() {
        server = StubServer.start();
        System.setProperty("chatapp.server", server.baseUrl());
        server.useStorage();
    }

    static void stop() {
        server.stop();
        server = null;
    }

    static StubServer server() {
        return server;
    }

    /** A phone number no account of this run has used. */
    static String newPhone() {
        return String.valueOf(7700000000L + PHONES.incrementAndGet());
    }

    /** Runs the main looper along real time until the condition holds (the app works on io threads and sockets). */
    static <T> T waitFor(String what, Supplier<T> value) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A screen started with this intent, created and resumed; {@link #signOut} closes it. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }

    /** Ends a screen opened here as Android does once it has finished: paused, stopped and destroyed. */
    static void close(Activity screen) {
        for (ActivityController<?> controller : OPEN) {
            if (controller.get() == screen) {
                controller.close();
            }
        }
    }

    /** The activity the given one started last, created and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = waitFor(expected.getSimpleName() + " to start", () -> shadowOf(from).getNextStartedActivity());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    /**
     * Launches the app from its launcher icon: the splash stores the server's hosts, then leaves for the next screen.
     * A launch is a fresh start of the app, but the host keeps the app's static fields and starts its clock again with
     * each test: the taps AntiShake recorded before would hold back this start's taps of the same views, and a P2P
     * chat-list sync cut off by an earlier test's end (its answer dropped with that test's main looper) would leave
     * P2pChatSync's syncing flag set, so no later sync would run.
     */
    static Activity launch() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(AntiShake.class, "LAST_ACCEPTED_IDS")).clear();
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(AntiShake.class, "LAST_ACCEPTED")).clear();
        // ButterKnife's taps stay off until a tap's posted re-enable runs; a test that ends right after a tap drops it.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ((AtomicBoolean) ReflectionHelpers.getStaticField(P2pChatSync.class, "syncing")).set(false);
        thisTestsFileFolders();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivityNew.class.getName());
        SplashActivityNew splash = open(SplashActivityNew.class, launcher);
        waitFor("init/v2/domain", () -> !SharedPrefsHelper.getValue("domainEnv", "").isEmpty());
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash went nowhere", intent);
        Class<? extends Activity> type = LoginActivity.class.getName().equals(intent.getComponent().getClassName())
                ? LoginActivity.class : MainActivity.class;
        return open(type, intent);
    }

    /** On the login screen: phone tab, country code from the area picker, phone, SMS code, sign in. */
    static void signInByCode(LoginActivity login, String countryCode, String phone) {
        click(login, R.id.tv_asport_mobile_login);
        click(login, R.id.Login_Tv_yzmDL);
        click(login, R.id.rl_area_code);
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("num", countryCode).putExtra("area", "United Kingdom"));
        ((EditText) login.findViewById(R.id.PullDown_Et1)).setText(phone);
        click(login, R.id.Login_Tt_SendCode);
        String code = waitFor("the SMS code", () -> server().smsCode(countryCode, phone));
        ((EditText) login.findViewById(R.id.Login_Et_yzm)).setText(code);
        click(login, R.id.Login_Bt_DL);
    }

    /** Signs an existing account in through the launcher and the login screen; the main screen with its socket connected. */
    static MainActivity signIn(StubPeer account) {
        LoginActivity login = (LoginActivity) launch();
        signInByCode(login, account.countryCode, account.phone);
        MainActivity main = next(login, MainActivity.class);
        waitFor("the socket to connect", Backend::socketConnected);
        waitFor("the server's public key", () -> !SharedPrefsHelper.getValue("PubliceKeyByService", "").isEmpty());
        return main;
    }

    static boolean socketConnected() {
        SocketManager socket = SocketManager.getInstance();
        return socket.mSocket != null && socket.mSocket.connected();
    }

    interface Call<T> {
        T get() throws Exception;
    }

    /** A value read from the server (for waitFor), its failure rethrown unchecked. */
    static <T> T call(Call<T> call) {
        try {
            return call.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Closes the screens the test opened (their receivers unregistered) and ends the app's session as a forced
     * sign-out does (socket closed, its retry loops stopped), so nothing of them runs on into the next test.
     */
    static void signOut() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            OPEN.get(i).close();
        }
        OPEN.clear();
        idle();
        SocketManager.getInstance().endSession(0, false);
        // What the closed screens still send (with no token now) is answered before the next sign-in: a late 9400 to
        // one of those requests would end the next session.
        requestsAnswered();
    }

    /** The app's requests on their way are answered and their replies handled. */
    static void requestsAnswered() {
        for (int i = 0; i < 3; i++) {
            idle();
            waitFor("the app's requests answered", Backend::httpIdle);
        }
        idle();
    }

    /** No request of the app's REST clients on its way or queued. */
    static boolean httpIdle() {
        NetworkManager net = NetworkManager.getInstance();
        for (String field : new String[] {"mClients", "mChangeClients"}) {
            for (Retrofit retrofit : new ArrayList<>(ReflectionHelpers.<java.util.Map<String, Retrofit>>getField(net, field).values())) {
                Dispatcher dispatcher = ((OkHttpClient) retrofit.callFactory()).dispatcher();
                if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The visible TextView under root showing exactly this text, once the app shows it. */
    static TextView viewWithText(View root, String text) {
        try {
            return waitFor("\"" + text + "\" on screen", () -> find(root, text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; it shows " + texts(root));
        }
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts under a view, depth first. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** A tap: ButterKnife's debouncing listeners take one click per main-looper turn. */
    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(View view) {
        idle();
        assertTrue("cannot tap " + view, view.performClick());
        idle();
    }

    /** Runs the action and returns the dialog it opens (a new one, showing). */
    static Dialog dialogFrom(Runnable action) {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        return waitFor("a dialog to open", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog != before && dialog.isShowing() ? dialog : null;
        });
    }

    /** Taps the entry showing this text: the nearest view up from its label that takes clicks. */
    static void tap(View root, String text) {
        View view = viewWithText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * OpenFileUtil's folders, as a fresh process takes them from its Application: the host gives each test new folders
     * but keeps those the first test's Application gave, which this test's file provider does not serve.
     */
    static void thisTestsFileFolders() {
        ReflectionHelpers.setStaticField(OpenFileUtil.class, "FILE_PATH", Constact.getDownloadBasePath() + "/ChatFiles/");
        ReflectionHelpers.setStaticField(OpenFileUtil.class, "FILE_PATH_DOWN", Constact.getDownloadBasePath() + "/SaveFiles/");
    }

    /** Runs the service of this class that the app started last, as the system would (Robolectric starts none itself). */
    static void startService(Class<? extends android.app.Service> type) {
        Intent intent = waitFor(type.getSimpleName() + " to start", () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (type.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        });
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }
}
