package co.jaldalio.chatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import co.jaldalio.chatapp.activity.LoginActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.SplashActivityNew;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

/** Starts the app as its launcher does and shows where it lands (the README's start command runs this). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Before
    public void startHost() throws Exception {
        Host.installProviders();
    }

    /** Launches SplashActivityNew, lets the splash end (its 10 s fallback) and starts the screen it goes to. */
    static Activity startFromLauncher() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivityNew.class.getName());
        SplashActivityNew splash = Robolectric.buildActivity(SplashActivityNew.class, launcher).setup().get();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash went nowhere", next);
        return Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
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
        SharedPrefsHelper.putValue("isLogin", true);
        SharedPrefsHelper.putValue("userId", "10001");
        SharedPrefsHelper.putValue("token", "stored-token");
        Activity landed = startFromLauncher();
        Screens.show(landed, "start-stored-login");
        assertEquals(MainActivity.class, landed.getClass());
        for (int id : new int[]{R.id.rl_chat, R.id.rl_friend, R.id.rl_square, R.id.rl_moment, R.id.rl_personal}) {
            assertNotNull(landed.findViewById(id));
        }
    }
}
