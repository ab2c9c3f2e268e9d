/*
 * Robolectric tests that sign Ann in against the stub server and drive the settings screens as a
 * user would: the gesture lock, privacy and notification switches, language, font size, clearing
 * data, and authenticator keys. The backend starts once for the class, while each test gets a new
 * Ann on a new phone number and is signed out afterwards. Helpers reach screens by tapping rows
 * and taking the activity the tap started, draw lock patterns from synthesized touch events,
 * confirm dialogs, and poll the server and shared prefs until they agree. signIn must run before
 * any helper that starts from main.
 */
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
import android.os.Environment;
import android.os.LocaleList;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import co.jaldalio.chatapp.activity.AppLockActivity;
import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.CustomSetTokenActivity;
import co.jaldalio.chatapp.activity.FirstSetTokenActivity;
import co.jaldalio.chatapp.activity.GeneralSettingActivity;
import co.jaldalio.chatapp.activity.GuestureAndHandLockActivity;
import co.jaldalio.chatapp.activity.LoginActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.MessageNotifyActivity;
import co.jaldalio.chatapp.activity.MoreLanguageActivity;
import co.jaldalio.chatapp.activity.PrivacyManagerActivity;
import co.jaldalio.chatapp.activity.PrivateConfigActivity;
import co.jaldalio.chatapp.activity.ResetGuestureActivity;
import co.jaldalio.chatapp.activity.SecurityAccountActivity;
import co.jaldalio.chatapp.activity.SetGuestureActivity;
import co.jaldalio.chatapp.activity.SettingFountSizeActivity;
import co.jaldalio.chatapp.activity.SettingPersonActivity;
import co.jaldalio.chatapp.activity.ShowSecretKeyActivity;
import co.jaldalio.chatapp.activity.SplashActivityNew;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.totp.TotpUtil;

/** The settings and security jobs against the stub server: Ann uses the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SettingsJobsTest {

    @BeforeClass
    public static void startBackend() {
        // One backend serves every test in the class; each test makes its own peer, so tests do
        // not share an account.
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    private StubPeer ann;
    /**
     * Set only by signIn; settings() and general() start from it and fail if it is still null.
     */
    private MainActivity main;
    /**
     * JUnit makes a new instance for each test, so this holds the default locale as it was before
     * the test; signOut puts it back after the language test changes it.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void account() throws Exception {
        Host.installProviders();
        ann = new StubPeer(Backend.server(), Backend.newPhone(), "Ann");
    }

    @After
    public void signOut() {
        Backend.signOut();
        // Both the Locale default and the LocaleList default are restored, since the app's locale
        // change can touch either one.
        Locale.setDefault(locale);
        LocaleList.setDefault(new LocaleList(locale));
    }

    private void signIn() {
        main = Backend.signIn(ann);
        // The peer takes the token the app stored at sign-in, so later ann.post calls act for the
        // same session the app holds.
        ann.token = SharedPrefsHelper.getValue("token", "");
    }

    /** The screen a tap on this row opens. */
    private static <T extends Activity> T go(Activity from, int row, Class<T> type) {
        click(from, row);
        // next returns the activity that from started on the click, typed as T.
        return next(from, type);
    }

    /** The settings hub, from the "me" tab of the main screen. */
    private SettingPersonActivity settings() {
        // The "me" tab is opened first so that the tvSetting row exists to be tapped.
        click(main, R.id.rl_personal);
        return go(main, R.id.tvSetting, SettingPersonActivity.class);
    }

    private GeneralSettingActivity general() {
        return go(settings(), R.id.rl_general_setting, GeneralSettingActivity.class);
    }

    /** Bob, Ann's friend, has sent her this text. */
    private StubPeer friendWhoSaid(String text) throws Exception {
        // Bob gets his own phone number, so he is a separate account from Ann.
        StubPeer bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
        bob.befriend(ann);
        bob.connect();
        try {
            StubPeer.ok(bob.sendText(ann.userId, text));
        } finally {
            // Disconnects even if sending fails, so no connection stays open into the next test.
            bob.disconnect();
        }
        return bob;
    }

    /** The app started again from its launcher icon, on the screen the splash goes to. */
    @SuppressWarnings("unchecked")
    private static Activity relaunch() {
        // An explicit launcher intent aimed at the splash, as when the app is started from its
        // icon.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivityNew.class.getName());
        SplashActivityNew splash = Backend.open(SplashActivityNew.class, launcher);
        // Advances the main looper 11 seconds so the splash's timed hand-off runs; the splash must
        // have started an activity by then, or intent below is null.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // The started activity's class is loaded by name from the intent, so the caller gets the
        // real lock, main or login screen.
        return Backend.open((Class<Activity>) Backend.call(() -> Class.forName(intent.getComponent().getClassName())), intent);
    }

    /** Draws a pattern over the 3x3 dots (numbered 0 to 8 row by row) of the lock view with this id. */
    private static void draw(Activity screen, int id, int... dots) {
        View lock = screen.findViewById(id);
        // The grid is a square of side min(width, height), centred in the view. Example: a
        // 900x1200 view gives cell 300, left 0, top 150, and dot 5 (column 2, row 1) is touched at
        // x 750, y 600.
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        float left = (lock.getWidth() - 3 * cell) / 2, top = (lock.getHeight() - 3 * cell) / 2;
        long t = SystemClock.uptimeMillis();
        // dots.length + 1 events: DOWN on the first dot, MOVE through the others, and UP on the
        // last dot again because the index is clamped. At least one dot is needed, or dots[-1] is
        // read.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event is 1 ms after the one before it, so the view sees time move forward.
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, left + cell * (dot % 3 + 0.5f), top + cell * (dot / 3 + 0.5f), 0));
        }
        // Lets the lock view's callbacks, such as a tip change, a dialog or a new activity, run
        // before the test checks them.
        Backend.idle();
    }

    private static String tip(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_tip)).getText().toString();
    }

    /** Confirms the dialog the action opens with its button of this id. */
    private static void confirm(Runnable action, int button) {
        // dialogFrom runs the action and yields the dialog it opened; the button id differs by
        // dialog, for example tv_sure or tv_ensure.
        click(Backend.dialogFrom(action).findViewById(button));
    }

    /** Waits until getUserInfo gives these settings (name, value pairs) and the app has stored them as its own. */
    private void stored(Object... settings) {
        // Polled until true. Each pass fetches the user's info from the server again and needs
        // every pair to match both there and in shared prefs; the prefs default of -1 fails a
        // setting the app has not stored yet.
        waitFor("the settings on the server and in the app", () -> Backend.call(() -> {
            JSONObject onServer = StubPeer.ok(ann.post("/api/userInfo/getUserInfo")).getJSONObject("data").getJSONObject("personalSettings");
            // settings alternate name and Integer value. Example: stored("haveReadStatus", 0,
            // "addFriendsVerification", 0) checks names at 0 and 2 and values at 1 and 3.
            for (int i = 0; i < settings.length; i += 2) {
                String name = (String) settings[i];
                if (onServer.getInt(name) != (int) settings[i + 1] || SharedPrefsHelper.getValue(name, -1) != (int) settings[i + 1]) {
                    return false;
                }
            }
            return true;
        }));
    }

    private static boolean checked(Activity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    /** A tap on a switch: it flips and tells its listener. */
    private static void flip(Activity screen, int id) {
        // Idling before the tap lets pending layout and listener setup finish; idling after lets
        // the listener's work, such as a server call or a new screen, complete.
        Backend.idle();
        screen.findViewById(id).performClick();
        Backend.idle();
    }

    // A pattern set in two passes locks the app at its next start; a reset pattern replaces it; off unlocks.
    @Test
    public void gestureLockSetUnlockAtStartResetAndOff() {
        signIn();
        SecurityAccountActivity security = go(settings(), R.id.rl_safe, SecurityAccountActivity.class);
        GuestureAndHandLockActivity lockSettings = go(security, R.id.ll_guesture_lock, GuestureAndHandLockActivity.class);
        flip(lockSettings, R.id.sw_use_gesture);
        SetGuestureActivity set = next(lockSettings, SetGuestureActivity.class);
        // Three dots are too few: the tip asks for a longer pattern. The five-dot pattern then
        // asks for a repeat, and the matching repeat opens the confirm dialog.
        draw(set, R.id.set_glv, 0, 1, 2);
        assertEquals(set.getString(R.string.limt_guesutre_psw), tip(set));
        draw(set, R.id.set_glv, 0, 1, 2, 5, 8);
        assertEquals(set.getString(R.string.repeat_draw), tip(set));
        confirm(() -> draw(set, R.id.set_glv, 0, 1, 2, 5, 8), R.id.tv_sure);
        // A freshly opened security screen shows the "using" text in its gesture row, so the
        // setting was kept.
        viewWithText(Backend.open(SecurityAccountActivity.class).findViewById(R.id.ll_guesture_lock), set.getString(R.string.using));

        AppLockActivity lock = (AppLockActivity) relaunch();
        draw(lock, R.id.glv, 0, 3, 6, 7);
        // The count passed to guesture_fail is 4 after the first wrong try; it counts down, as
        // fiveWrongPatternsSignOut shows.
        assertEquals(lock.getString(R.string.guesture_fail, 4), tip(lock));
        draw(lock, R.id.glv, 0, 1, 2, 5, 8);
        next(lock, MainActivity.class);

        // Kept open and used below both as the origin for the reset screens and for turning the
        // lock off.
        GuestureAndHandLockActivity reopened = Backend.open(GuestureAndHandLockActivity.class);
        assertTrue(checked(reopened, R.id.sw_use_gesture));
        // A new pattern drawn once and left unconfirmed does not replace the stored one.
        ResetGuestureActivity abandoned = go(reopened, R.id.rl_reset_guesture, ResetGuestureActivity.class);
        // Drawn only once, so the pattern is never confirmed; the next start still takes the old
        // one.
        draw(abandoned, R.id.glv, 8, 7, 6, 3);
        abandoned.finish();
        lock = (AppLockActivity) relaunch();
        draw(lock, R.id.glv, 0, 1, 2, 5, 8);
        next(lock, MainActivity.class);
        ResetGuestureActivity reset = go(reopened, R.id.rl_reset_guesture, ResetGuestureActivity.class);
        // Drawn twice, the second time through the confirm dialog, so this pattern replaces the
        // old one.
        draw(reset, R.id.glv, 6, 3, 0, 1);
        confirm(() -> draw(reset, R.id.glv, 6, 3, 0, 1), R.id.tv_sure);
        lock = (AppLockActivity) relaunch();
        draw(lock, R.id.glv, 0, 1, 2, 5, 8);
        // The old pattern now fails with four tries left, and the new one then opens the main
        // screen.
        assertEquals(lock.getString(R.string.guesture_fail, 4), tip(lock));
        draw(lock, R.id.glv, 6, 3, 0, 1);
        next(lock, MainActivity.class);

        flip(reopened, R.id.sw_use_gesture);
        assertFalse(checked(reopened, R.id.sw_use_gesture));
        // With the switch off, a restart goes straight to the main screen with no lock.
        assertEquals(MainActivity.class, relaunch().getClass());
    }

    // The fifth wrong pattern at start ends the session: the server signs the app out and it shows the login screen.
    @Test
    public void fiveWrongPatternsSignOut() throws Exception {
        signIn();
        SetGuestureActivity set = Backend.open(SetGuestureActivity.class);
        // A four-dot pattern, drawn and confirmed in the same way as in the gesture lock test.
        draw(set, R.id.set_glv, 2, 4, 6, 7);
        confirm(() -> draw(set, R.id.set_glv, 2, 4, 6, 7), R.id.tv_sure);
        AppLockActivity lock = (AppLockActivity) relaunch();
        // Four wrong tries show 4, 3, 2 and 1 left; the fifth, drawn below, opens the sign-out
        // dialog instead of a tip.
        for (int left = 4; left > 0; left--) {
            draw(lock, R.id.glv, 0, 1, 2, 5);
            assertEquals(lock.getString(R.string.guesture_fail, left), tip(lock));
        }
        Dialog dialog = Backend.dialogFrom(() -> draw(lock, R.id.glv, 0, 1, 2, 5));
        viewWithText(dialog.getWindow().getDecorView(), lock.getString(R.string.relogin_for_guesture));
        click(dialog.findViewById(R.id.tv_sure));
        next(lock, LoginActivity.class);
        assertEquals("", SharedPrefsHelper.getValue("token", ""));
        // The server answers 9400 for the old session, so the session was ended on the server too,
        // not only in the app.
        assertEquals(9400, ann.post("/api/userInfo/getUserInfo").getInt("code"));
        assertEquals(LoginActivity.class, relaunch().getClass());
    }

    // The privacy switches are stored on the server, given back by getUserInfo and shown again when the screen reopens.
    @Test
    public void privacySwitchesAreStoredAndShownAgain() throws Exception {
        signIn();
        PrivacyManagerActivity privacy = go(settings(), R.id.rl_private, PrivacyManagerActivity.class);
        // Both switches start on for a new account, and flipping turns each to 0 on the server and
        // in prefs.
        assertTrue(checked(privacy, R.id.sw_have_read));
        assertTrue(checked(privacy, R.id.sw_add_me_verify));
        flip(privacy, R.id.sw_have_read);
        flip(privacy, R.id.sw_add_me_verify);
        stored("haveReadStatus", 0, "addFriendsVerification", 0);
        // Who may see the phone number: the choices are listed and the tapped one goes back.
        PrivateConfigActivity mobile = go(privacy, R.id.rl_mobile, PrivateConfigActivity.class);
        Backend.tap(mobile.findViewById(R.id.rv_config), mobile.getString(R.string.my_friend));
        click(mobile, R.id.iv_normal_back);
        // Leaving by the back icon returns the tapped choice in the result extra "showSet".
        assertEquals(mobile.getString(R.string.my_friend), shadowOf(mobile).getResultIntent().getStringExtra("showSet"));

        PrivacyManagerActivity reopened = Backend.open(PrivacyManagerActivity.class);
        assertFalse(checked(reopened, R.id.sw_have_read));
        assertFalse(checked(reopened, R.id.sw_add_me_verify));

        Backend.signOut();
        // Changed by the peer directly while the app is signed out, so the switch shown after the
        // next sign-in comes from the server.
        StubPeer.ok(ann.post("/api/applicationSetting/privacy/modifyAccountSettings", "type", "1", "field", "addFriendsVerification"));
        signIn();
        assertTrue(checked(Backend.open(PrivacyManagerActivity.class), R.id.sw_add_me_verify));
    }

    // The notification switches are stored on the server and shown again.
    @Test
    public void notificationSwitchesAreStoredAndShownAgain() throws Exception {
        signIn();
        MessageNotifyActivity notify = go(settings(), R.id.rl_message_notify, MessageNotifyActivity.class);
        // The ringtone row names the stored ringtone; with none picked, the default "calling".
        assertEquals("calling", ((TextView) notify.findViewById(R.id.tv_rington)).getText().toString());
        flip(notify, R.id.sw_new_message_notify);
        flip(notify, R.id.sw_sound);
        stored("receiveMsgNotice", 0, "bellReminderInApplication", 0);

        MessageNotifyActivity reopened = Backend.open(MessageNotifyActivity.class);
        assertFalse(checked(reopened, R.id.sw_new_message_notify));
        assertFalse(checked(reopened, R.id.sw_sound));
        // The vibration switch was not touched and stays on.
        assertTrue(checked(reopened, R.id.sw_shack));
    }

    // Picking a language restarts the main screen in a fresh task, in that language.
    @Test
    public void languageChoiceRestartsMainInThatLanguage() {
        signIn();
        MoreLanguageActivity languages = go(general(), R.id.rl_more_language, MoreLanguageActivity.class);
        click(languages, R.id.rl_global_language);
        Backend.tap(languages.findViewById(R.id.rv_language), languages.getString(R.string.zh_language));
        // Masking with FLAG_ACTIVITY_CLEAR_TASK checks that single bit, whatever other flags the
        // restart intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(languages).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(languages.isFinishing());
        MainActivity restarted = next(languages, MainActivity.class);
        // The restarted screen runs in zh-CN; signOut then restores the default locale for the
        // next test.
        assertEquals(Locale.SIMPLIFIED_CHINESE, restarted.getResources().getConfiguration().getLocales().get(0));
    }

    // The font size picked on the slider is kept on "complete" and used by the chat's bubbles and input.
    @Test
    public void chosenFontSizeShowsInChat() throws Exception {
        // Bob's message is sent before Ann signs in, so it is there for the chat opened below.
        StubPeer bob = friendWhoSaid("Big letters");
        signIn();
        SettingFountSizeActivity font = go(general(), R.id.rl_font_size, SettingFountSizeActivity.class);
        View slider = font.findViewById(R.id.v_font_resize);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the slider's right edge, halfway down, pick the last step, which the
        // preview shows as 23sp.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_UP, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        // 23sp converted to px with the screen's metrics, so it compares with getTextSize, which
        // is in px.
        float biggest = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 23, font.getResources().getDisplayMetrics());
        assertEquals(biggest, ((TextView) font.findViewById(R.id.tv_content_left)).getTextSize(), 0.01);
        // Tapping complete keeps the size and finishes the screen; the chat opened next uses it.
        click(font, R.id.tv_complete);
        assertTrue(font.isFinishing());

        // The chat is opened by Bob's user id as conId; both the bubble with his text and the
        // input field use the chosen size.
        ChattingMessageActivity chat = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", bob.userId));
        assertEquals(biggest, viewWithText(chat.findViewById(R.id.recyclerView), "Big letters").getTextSize(), 0.01);
        assertEquals(biggest, ((EditText) chat.findViewById(R.id.ed_chat_input)).getTextSize(), 0.01);
    }

    // Clearing all chat records empties the stored conversations and messages; clearing the cache empties its folder.
    @Test
    public void clearAllChatRecordsAndCache() throws Exception {
        StubPeer bob = friendWhoSaid("Keep this?");
        signIn();
        // Waits until the app has stored Bob's message, so the clearing below has something to
        // delete.
        waitFor("the stored message", () -> MessageManager.countMessagesByConId(bob.userId) == 1);
        GeneralSettingActivity general = general();
        confirm(() -> click(general, R.id.rl_clear_all_chat_data), R.id.tv_ensure);
        waitFor("the toast", () -> general.getString(R.string.clear_complete).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, MessageManager.countMessagesByConId(bob.userId));
        assertNull(MessageManager.findConversation(bob.userId));

        // External storage is reported as mounted for the cache clearing below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cached = new File(general.getCacheDir(), "thumb.jpg");
        assertTrue(cached.createNewFile());
        // Clears the earlier clear_complete toast, so the check below can only pass on a toast
        // from the cache clearing.
        ShadowToast.reset();
        confirm(() -> click(general, R.id.rl_empty_cached_data), R.id.tv_ensure);
        assertFalse(cached.exists());
        // Advances the looper two seconds so the toast after the cache clearing can show.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(general.getString(R.string.clear_complete), ShadowToast.getTextOfLatestToast());
    }

    // A key typed in by hand is checked, stored and listed with its current code; revoking it empties the list.
    @Test
    public void authenticatorAddKeyShowCodeAndRevoke() {
        signIn();
        FirstSetTokenActivity first = Backend.open(FirstSetTokenActivity.class);
        click(first, R.id.btn_submbit_token);
        CustomSetTokenActivity custom = next(first, CustomSetTokenActivity.class);
        ((EditText) custom.findViewById(R.id.et_account)).setText("ann@mail.example");
        ((EditText) custom.findViewById(R.id.et_ver)).setText("JBSWY3DPEHPK3PX");
        click(custom, R.id.btn_submbit_token);
        // The 15-character key is turned away with the check_sercet toast, and the screen stays
        // open; the 16-character key is accepted.
        assertEquals(custom.getString(R.string.check_sercet), ShadowToast.getTextOfLatestToast());
        ((EditText) custom.findViewById(R.id.et_ver)).setText("JBSWY3DPEHPK3PXP");
        // Codes taken just before and just after the key is added; the shown code must equal one
        // of them even if a TOTP time step ends in between.
        String before = TotpUtil.generate("JBSWY3DPEHPK3PXP", System.currentTimeMillis());
        click(custom, R.id.btn_submbit_token);
        ShowSecretKeyActivity keys = next(custom, ShowSecretKeyActivity.class);
        assertTrue(custom.isFinishing());
        View list = keys.findViewById(R.id.recyclerview);
        viewWithText(list, "ann@mail.example");
        String after = TotpUtil.generate("JBSWY3DPEHPK3PXP", System.currentTimeMillis());
        // Spaces are removed before the shown code is compared with the generated ones.
        String shown = ((TextView) list.findViewById(R.id.tv_numbern_code)).getText().toString().replace(" ", "");
        assertTrue(shown, shown.equals(before) || shown.equals(after));
        // Exactly one key row is stored in the app's database.
        assertEquals(1, MyApplication.getInstance().getDaoSession().getSecretKeyDao().count());

        confirm(() -> click(list.findViewById(R.id.tv_delete)), R.id.tv_sure);
        // The looper is advanced 300 ms so the revoke toast shows; the database row is then polled
        // until it is gone.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(keys.getString(R.string.revoke_sucess), ShadowToast.getTextOfLatestToast());
        waitFor("the key gone", () -> MyApplication.getInstance().getDaoSession().getSecretKeyDao().count() == 0);
        // With no keys left, the list screen hands back to the first setup screen.
        next(keys, FirstSetTokenActivity.class);
    }
}
