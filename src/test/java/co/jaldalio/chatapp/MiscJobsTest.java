/*
 * Drives settings screens, the update check, sharing, web pages, the debug log, friend-request
 * deletion, chat backup and chat-list edit mode through Robolectric against the server Backend
 * starts once for the class. Each test makes its own Ann as a StubPeer on a number from
 * Backend.newPhone, and signOut afterwards resets the server's published version and
 * forced-upgrade flag so no later test inherits an update offer. Most tests sign in through
 * signIn, which copies the app's token onto Ann so her direct server calls share the app's
 * session; friends are further StubPeers that befriend, connect and send over the same server.
 * Screens are reached by clicking a view and collecting the activity it started, and waitFor polls
 * for work that ends off the main thread.
 */
package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.texts;
import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import co.jaldalio.chatapp.activity.ChatDataManagerActivity;
import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.CheckUpdataActivity;
import co.jaldalio.chatapp.activity.ForUsActivity;
import co.jaldalio.chatapp.activity.ForwardMessageActivity;
import co.jaldalio.chatapp.activity.FriendSearchActivity;
import co.jaldalio.chatapp.activity.FullWebViewActivity;
import co.jaldalio.chatapp.activity.GeneralSettingActivity;
import co.jaldalio.chatapp.activity.LoginActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.NeedUpdataActivity;
import co.jaldalio.chatapp.activity.NewFriendsActivity;
import co.jaldalio.chatapp.activity.PersonInforActivoty;
import co.jaldalio.chatapp.activity.ServerWebActivity;
import co.jaldalio.chatapp.activity.SettingPersonActivity;
import co.jaldalio.chatapp.activity.ShareAppActivity;
import co.jaldalio.chatapp.activity.ShowLogActivity;
import co.jaldalio.chatapp.activity.WebViewActivity;
import co.jaldalio.chatapp.fragment.ChattingFragment;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.utils.BackupCallback;
import co.jaldalio.chatapp.utils.ChatBackupStreamManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

/**
 * The settings and misc jobs left and the parts of friend requests and the chat list the other classes leave out,
 * against the stub server: Ann uses the app, her friends are clients of the same server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MiscJobsTest {

    /**
     * The server is started once and shared by every test in the class, which is why per-test
     * server state has to be put back in signOut.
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
     * The account the app signs in as; signIn refreshes its token so requests made through
     * ann.post act on the app's own session.
     */
    private StubPeer ann;
    /**
     * Set by signIn, or by aboutTermsPrivacyAndUpdateCheck after its own login; helpers such as
     * settings and chatList read it and need a signed-in test.
     */
    private MainActivity main;

    @Before
    public void account() throws Exception {
        Host.installProviders();
        // Granted before any screen opens, so app code that checks this permission finds it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A new phone number per test keeps Ann's friends, requests and chats from one test out of
        // the next on the shared server.
        ann = new StubPeer(Backend.server(), Backend.newPhone(), "Ann");
    }

    @After
    public void signOut() {
        Backend.signOut();
        // Both update fields are set by the update tests; left as they were, every later launch in
        // the class would meet a newer published version or a forced upgrade.
        Backend.server().latestVersion = null;
        Backend.server().forceUpgrade = false;
    }

    private void signIn() {
        main = Backend.signIn(ann);
        // The token the app stored at sign-in, copied so that ann.post calls, as in
        // deletesAFriendRequestRecord, see the same data the app does.
        ann.token = SharedPrefsHelper.getValue("token", "");
    }

    /** The screen a tap on this view opens. */
    private static <T extends Activity> T go(Activity from, int view, Class<T> type) {
        // The click has to come first: next reads the activity that this click started.
        click(from, view);
        return next(from, type);
    }

    private SettingPersonActivity settings() {
        // The personal tab is opened first because the settings entry tapped next lives on it.
        click(main, R.id.rl_personal);
        return go(main, R.id.tvSetting, SettingPersonActivity.class);
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A dialog showing this text, once it opens. */
    private static Dialog dialogShowing(String text) {
        return waitFor("a dialog saying \"" + text + "\"", () -> {
            // Only the most recent dialog is checked, and it counts only while still showing and
            // when one of its text views holds exactly this text, since the list's contains
            // compares whole strings.
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text) ? dialog : null;
        });
    }

    /** Taps the link over this part of a text (a ClickableSpan, as a finger on it would). */
    private static void tapLink(TextView view, String part) {
        Spanned text = (Spanned) view.getText();
        // The span whose covered characters equal part exactly is clicked; a partial overlap does
        // not match, and with no match the test fails showing the whole text.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (part.equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())) {
                span.onClick(view);
                // Idling lets the activity start the span triggers be recorded before a caller
                // asks next for it.
                Backend.idle();
                return;
            }
        }
        throw new AssertionError("no link \"" + part + "\" in " + text);
    }

    private static String loaded(Activity page, int webView) {
        // The shadow only records the last address handed to the WebView; nothing is fetched.
        return shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
    }

    /** The terms or privacy page opened from the given screen: its title and address. */
    private static void agreementOpened(Activity from, String page, String url) {
        ServerWebActivity web = next(from, ServerWebActivity.class);
        // The title is the app name, a space, then the page's name, e.g. app name plus the terms
        // string.
        assertEquals(web.getString(R.string.app_name) + " " + page, text(web, R.id.tv_normal));
        assertEquals(url, loaded(web, R.id.server_web));
    }

    /**
     * The device's storage as Android lays it out, which Robolectric's host does not: the app's external files under
     * the external storage root (the file provider's external-path), and no provider paths kept from another test's
     * storage.
     */
    private static void deviceStorage() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Walks up from the app's external files directory until the directory named Android, so
        // its parent, the storage root, becomes the external storage directory.
        while (!"Android".equals(dir.getName())) {
            dir = dir.getParentFile();
        }
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().toPath());
        // The provider's static cache of path roots is emptied so it recomputes them against the
        // storage root just set instead of one left by an earlier test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The download screen fetches the published package from the server and hands it to the system's installer. */
    private static void downloadsAndInstalls(Activity from) throws Exception {
        deviceStorage();
        // Lets the app hand the package to the installer without asking the user for install
        // permission first.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        CheckUpdataActivity download = next(from, CheckUpdataActivity.class);
        // The download address is the server's base address with "/download" appended.
        assertEquals(Backend.server().baseUrl() + "/download", download.getIntent().getStringExtra("downUrl"));
        // The download runs off the main thread, so the install intent is polled for rather than
        // read once.
        Intent install = waitFor("the installer", () -> shadowOf(download).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file must hold exactly the body the server serves for the published version, e.g.
        // "package of version 1.1" when latestVersion is "1.1".
        File apk = new File(download.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "DownAPK/lumo.apk");
        assertEquals("package of version " + Backend.server().latestVersion, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    // The chat data screen offers a backup panel (with a partial backup that picks the chats) and a restore
    // panel; back leads from a panel to the list and from the list out.
    @Test
    public void chatDataScreenOffersBackupAndRestore() {
        signIn();
        GeneralSettingActivity general = go(settings(), R.id.rl_general_setting, GeneralSettingActivity.class);
        ChatDataManagerActivity data = go(general, R.id.rl_chat_data_manager, ChatDataManagerActivity.class);
        // The screen first shows its list, with both the backup and the restore entries.
        assertEquals(data.getString(R.string.chat_data_manager), text(data, R.id.tv_normal));
        viewWithText(data.findViewById(R.id.ll_backup_restore), data.getString(R.string.backup_data));
        viewWithText(data.findViewById(R.id.ll_backup_restore), data.getString(R.string.restore_data));

        click(data, R.id.rl_backup);
        assertEquals(data.getString(R.string.backup_data_to_cloud), text(data, R.id.tv_backup_title));
        viewWithText(data.findViewById(R.id.rl_backup_restore), data.getString(R.string.backup_data));
        viewWithText(data.findViewById(R.id.rl_backup_restore), data.getString(R.string.backup_partial));
        // Partial backup starts the forward screen as a chat picker; only the started intent is
        // checked, the screen itself is never opened.
        click(data, R.id.tv_backup_partial);
        assertEquals(ForwardMessageActivity.class.getName(), shadowOf(data).getNextStartedActivity().getComponent().getClassName());

        // Back from a panel returns to the list rather than leaving the screen.
        click(data, R.id.iv_normal_back);
        assertEquals(View.VISIBLE, data.findViewById(R.id.ll_backup_restore).getVisibility());
        click(data, R.id.rl_restore);
        assertEquals(data.getString(R.string.restore_data_to_cloud), text(data, R.id.tv_backup_title));
        assertEquals(data.getString(R.string.restore_data), text(data, R.id.tv_start));
        // The restore panel reuses the backup panel's views but hides the partial option.
        assertEquals(View.GONE, data.findViewById(R.id.tv_backup_partial).getVisibility());
        click(data, R.id.iv_normal_back);
        assertEquals(data.getString(R.string.chat_data_manager), text(data, R.id.tv_normal));
        // A second back, now from the list, finishes the activity.
        click(data, R.id.iv_normal_back);
        assertTrue(data.isFinishing());
    }

    // A chat backup ends with its file; restoring it with a wrong password ends with an error, with the right one
    // with the file and its chat back beside the chat that now holds the backed-up chat's row.
    @Test
    public void chatBackupRestoreReportsItsEnd() {
        signIn();
        ConversationBeanDao chats = MyApplication.getInstance().getDaoSession().getConversationBeanDao();
        ConversationBean chat = new ConversationBean();
        chat.conId = "backed-up";
        chats.insert(chat);
        // One thread runs the backup and both restores in turn, so each starts only after the one
        // before it has ended.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ChatBackupStreamManager backups = new ChatBackupStreamManager(MyApplication.getInstance().getDaoSession(), executor);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chats.backup");
        AtomicReference<Object> end = new AtomicReference<>();
        // Records either the finished file or the error in end; waitFor polls end until it holds
        // something.
        BackupCallback callback = new BackupCallback() {
            public void onProgress(int progress, int total) {
            }

            public void onSuccess(File zipFile) {
                end.set(zipFile);
            }

            public void onError(Throwable e) {
                end.set(e);
            }
        };
        backups.backupAll(file, "backup-pass", callback);
        assertEquals(file, waitFor("the backup", end::get));
        // The backed-up row is deleted and a row with the same id but another conId inserted, so
        // the final count of two shows the restore adds the backed-up chat beside the present one
        // instead of replacing it.
        chats.delete(chat);
        ConversationBean own = new ConversationBean();
        own.id = chat.id;
        own.conId = "own";
        chats.insert(own);
        // Cleared so the next waitFor waits for this restore's own result instead of returning the
        // backup's file at once.
        end.set(null);
        backups.restore(file, "wrong-pass", executor, MyApplication.getInstance().getDaoSession(), callback);
        // A wrong password ends through onError, which is all the check needs: any Exception
        // passes.
        assertTrue(waitFor("the restore's end", end::get) instanceof Exception);
        end.set(null);
        backups.restore(file, "backup-pass", executor, MyApplication.getInstance().getDaoSession(), callback);
        assertEquals(file, waitFor("the restore's end", end::get));
        assertEquals(2, chats.queryBuilder().where(ConversationBeanDao.Properties.ConId.in("backed-up", "own")).count());
        executor.shutdown();
    }

    // The login screen's and About's links open the terms and the privacy policy; About shows the version and
    // checks for a newer one: none, then an optional one (downloaded and handed to the installer), then a forced one.
    @Test
    public void aboutTermsPrivacyAndUpdateCheck() throws Exception {
        // No one is signed in yet, so the app starts at its login screen.
        LoginActivity login = (LoginActivity) Backend.launch();
        // The terms and privacy links are spans inside this one text view, found by their visible
        // wording.
        TextView links = login.findViewById(R.id.Login_Tv_fwxy);
        tapLink(links, login.getString(R.string.server_agreement));
        agreementOpened(login, login.getString(R.string.server_agreement), "https://docs.app.example/terms-of-service");
        tapLink(links, login.getString(R.string.privacy_policy));
        agreementOpened(login, login.getString(R.string.privacy_policy), "https://docs.app.example/privacy-policy");
        // After the agreement pages, Ann signs in by code from the same login screen.
        Backend.signInByCode(login, ann.countryCode, ann.phone);
        main = next(login, MainActivity.class);

        ForUsActivity about = go(settings(), R.id.rl_about, ForUsActivity.class);
        // The version label is the app name followed by the app's version name.
        assertEquals(about.getString(R.string.app_name) + " 1.0", text(about, R.id.tv_versoin_name));
        click(about, R.id.tv_web);
        agreementOpened(about, about.getString(R.string.server_agreement), "https://docs.app.example/terms-of-service");
        click(about, R.id.tv_privacy_title);
        agreementOpened(about, about.getString(R.string.privacy_policy), "https://docs.app.example/privacy-policy");

        click(about, R.id.tv_versoin_name);
        // signOut left latestVersion null, so the first check ends in the no-update toast.
        waitFor("no update", () -> about.getString(R.string.noupdate).equals(ShadowToast.getTextOfLatestToast()));
        Backend.server().latestVersion = "1.1";
        // A second of main-looper time passes before the next tap, after the published version
        // changed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(about, R.id.tv_versoin_name);
        // Confirming the optional update dialog leads to the download screen checked next.
        click(dialogShowing(about.getString(R.string.have_new_versation_need_updata)).findViewById(R.id.tv_sure));
        downloadsAndInstalls(about);

        // With the forced flag on, the same tap opens the screen that cannot be put off instead of
        // the optional dialog.
        Backend.server().forceUpgrade = true;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(about, R.id.tv_versoin_name);
        next(about, NeedUpdataActivity.class);
    }

    // At start, an optional update is asked about and can be put off (the app goes on); a forced one takes a
    // screen that cannot be left, whose one button opens the download and closes the app's screens.
    @Test
    @SuppressWarnings("deprecation")
    public void updateOfferedAtStart() throws Exception {
        // Published before launch so the start-up check finds the newer version.
        Backend.server().latestVersion = "2.0";
        LoginActivity login = (LoginActivity) Backend.launch();
        Dialog ask = dialogShowing(login.getString(R.string.have_new_versation_need_updata));
        // Cancel only closes the dialog; the login screen carries on.
        click(ask.findViewById(R.id.tv_cacel));
        assertFalse(ask.isShowing());
        assertFalse(login.isFinishing());

        Backend.server().forceUpgrade = true;
        // A fresh launch so the start-up check runs again, now with the forced flag.
        LoginActivity again = (LoginActivity) Backend.launch();
        NeedUpdataActivity forced = next(again, NeedUpdataActivity.class);
        Dialog must = dialogShowing(forced.getString(R.string.have_new_versation_need_updata));
        // The forced dialog has no cancel button, and back does not finish its screen.
        assertEquals(View.GONE, must.findViewById(R.id.tv_cacel).getVisibility());
        forced.onBackPressed();
        assertFalse(forced.isFinishing());
        // The one button finishes the forced screen and starts the download screen with the
        // server's download address.
        click(must.findViewById(R.id.tv_sure));
        assertTrue(forced.isFinishing());
        Intent download = shadowOf(forced).getNextStartedActivity();
        assertEquals(CheckUpdataActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(Backend.server().baseUrl() + "/download", download.getStringExtra("downUrl"));
    }

    // The share screen copies the app's link and saves its poster as a PNG in the pictures collection.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareCopiesLinkAndSavesPoster() throws Exception {
        // Native graphics mode gives the poster real pixels and a real size, which the PNG checks
        // below rely on.
        signIn();
        click(main, R.id.rl_personal);
        ShareAppActivity share = go(main, R.id.tvShareApp, ShareAppActivity.class);
        click(share, R.id.ll_copy_link);
        ClipboardManager clipboard = share.getSystemService(ClipboardManager.class);
        // Copying the link puts it as the clip's first item and confirms with a toast.
        assertEquals("https://www.chatapp.example/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(share.getString(R.string.clip_content), ShadowToast.getTextOfLatestToast());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The pictures collection (no provider here) numbers the new row 1; its file is this stream.
        shadowOf(share.getContentResolver()).setNextDatabaseIdForInserts(0);
        // The app's bytes for the new image row land in png through this registered stream.
        shadowOf(share.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), png);
        click(share, R.id.ll_save_image);
        assertEquals(share.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // The saved PNG must have the poster view's laid-out width and height, so the image is the
        // view drawn at its on-screen size.
        Bitmap poster = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        View shown = share.findViewById(R.id.fl_poster);
        assertEquals(shown.getWidth(), poster.getWidth());
        assertEquals(shown.getHeight(), poster.getHeight());
        // The first insert into the resolver carries the image's MIME type and a file name ending
        // in .png.
        ContentValues saved = shadowOf(share.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", saved.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".png"));
    }

    // A link in a chat message opens the web page screen at its address (a missing scheme made http); the
    // profile's DApp entry opens the full-screen page at the server's DApp address, where the server serves a stand-in.
    @Test
    public void webPagesOpenTheirAddresses() throws Exception {
        StubPeer bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
        // Bob's text is sent before Ann signs in, so the app gets it from the server after
        // sign-in; disconnect sits in finally so Bob's socket closes even if the send fails.
        bob.befriend(ann);
        bob.connect();
        try {
            StubPeer.ok(bob.sendText(ann.userId, "Menu: www.example.org/lunch"));
        } finally {
            bob.disconnect();
        }
        signIn();
        // The chat is opened directly with its conId extra instead of through the chat list.
        ChattingMessageActivity chat = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", bob.userId));
        tapLink(viewWithText(chat.findViewById(R.id.recyclerView), "Menu: www.example.org/lunch"), "www.example.org/lunch");
        WebViewActivity page = next(chat, WebViewActivity.class);
        assertEquals("http://www.example.org/lunch", loaded(page, R.id.webView));

        click(main, R.id.rl_personal);
        PersonInforActivoty profile = go(main, R.id.tvProfile, PersonInforActivoty.class);
        FullWebViewActivity full = go(profile, R.id.ll_aice_dapp, FullWebViewActivity.class);
        String url = loaded(full, R.id.full_web);
        // The DApp address starts with the server's base address and "/dapp?" and carries Ann's id
        // as userid.
        assertTrue(url, url.startsWith(Backend.server().baseUrl() + "/dapp?") && url.contains("userid=" + ann.userId));
        // The WebView here loads nothing, so the test fetches the same address from the JVM to
        // show the server answers it with a page.
        HttpResponse<String> site = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, site.statusCode());
        assertTrue(site.body(), site.body().contains("stand-in page for the DApp site"));
    }

    /**
     * The device's logcat, which the host lacks: the app's error lines of these tags logged after the given count of
     * log entries, appended as "logcat -v time" prints them to the file the app's log writer opened.
     */
    private static void logcat(File file, int since, String... tags) throws Exception {
        // Only entries after since are written, so lines logged before the log was turned on stay
        // out.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        SimpleDateFormat time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
        // Opened in append mode so the app's own lines already in the file are kept.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            for (ShadowLog.LogItem item : logs.subList(since, logs.size())) {
                // Keeps error entries whose tag is one of the given tags; others are skipped.
                if (item.type == Log.ERROR && Arrays.asList(tags).contains(item.tag)) {
                    // Each line uses the current time, not the entry's, e.g.
                    // "E/friendsFragment(pid): message" after a "MM-dd HH:mm:ss.SSS" stamp.
                    String line = time.format(new Date()) + " E/" + item.tag + "(" + android.os.Process.myPid() + "): " + item.msg + "\n";
                    out.write(line.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static void search(FriendSearchActivity search, String text) {
        EditText query = search.findViewById(R.id.et_search);
        query.setText(text);
        // The search runs on the keyboard's search action, as it would from the soft keyboard, and
        // idling lets its result show.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.idle();
    }

    // ":open_log" typed into the search turns the app's log on; ":open_sandbox" shows the lines it wrote.
    @Test
    public void debugLogShowsTheAppsLines() throws Exception {
        StubPeer bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
        signIn();
        // The search entry sits on the chat list tab.
        click(chatList().findViewById(R.id.tv_search));
        FriendSearchActivity search = next(main, FriendSearchActivity.class);
        // Counted before the log is turned on, so later checks look only at entries made after it.
        int since = ShadowLog.getLogs().size();
        // The command opens a confirmation dialog; confirming stores open_log as 1.
        Dialog on = Backend.dialogFrom(() -> search(search, ":open_log"));
        viewWithText(on.getWindow().getDecorView(), search.getString(R.string.open_log));
        click(on.findViewById(R.id.tv_ensure));
        assertEquals(1, (int) SharedPrefsHelper.getValue("open_log", 0));

        // Bob becomes Ann's friend: her contacts tab reloads its list, which the app logs.
        ann.befriend(bob);
        // The contacts tab's log entry is the sign the app logged after the friendship; waiting
        // for it gives the app's writer a line to have written.
        waitFor("the contacts' log line", () -> ShadowLog.getLogs().subList(since, ShadowLog.getLogs().size()).stream()
                .anyMatch(item -> "friendsFragment".equals(item.tag)));
        File log = new File(search.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "lumo_Log/log.txt");
        // The file must exist before logcat appends, so the lines go into the file the app's
        // writer opened.
        waitFor("the log file", log::exists);
        logcat(log, since, "voiceChat", "videoChat", "friendsFragment");
        search(search, ":open_sandbox");
        ShowLogActivity shown = next(search, ShowLogActivity.class);
        String lines = text(shown, R.id.tv_log);
        // The log screen shows the appended error line with its tag.
        assertTrue(lines, lines.contains("E/friendsFragment("));
    }

    // A friend request's record is deleted from the new-friends list; it is gone for Ann on the server too.
    @Test
    public void deletesAFriendRequestRecord() throws Exception {
        StubPeer bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
        // Bob sends the request straight to the server API before Ann signs in, so her new-friends
        // list loads it.
        StubPeer.ok(bob.post("/api/friend/addFriendRequestHandle", "friendId", ann.userId, "reqInfo", "Hi from Bob"));
        signIn();
        click(main, R.id.rl_friend);
        // The entry appears only after the contacts tab has loaded, so it is polled for.
        View newFriends = waitFor("the new friends entry", () -> main.findViewById(R.id.ll_new_friend));
        click(newFriends);
        NewFriendsActivity requests = next(main, NewFriendsActivity.class);
        View row = viewWithText(screen(requests), "Hi from Bob");
        // Climbs from the request's text to the row that holds its delete button.
        while (row.findViewById(R.id.tv_fr_delete) == null) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.tv_fr_delete));
        waitFor("the record gone", () -> !texts(screen(requests)).contains("Hi from Bob"));
        JSONArray mine = StubPeer.ok(ann.post("/api/friend/getFriendRequestList")).getJSONObject("data").getJSONArray("list");
        // After deletion Ann's request list on the server is empty while Bob's still holds his one
        // request, so the record is gone for Ann only.
        assertEquals(0, mine.length());
        assertEquals(1, StubPeer.ok(bob.post("/api/friend/getFriendRequestList")).getJSONObject("data").getJSONArray("list").length());
    }

    /** The chat list tab's fragment view. */
    private View chatList() {
        // Returns the view of the first chat-list fragment among main's fragments.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChattingFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no chat list");
    }

    private View chatListRow(String name) {
        View row = viewWithText(chatList(), name);
        // Climbs from the name to the RecyclerView's direct child, the whole row; the name must
        // already be on the list or viewWithText fails.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The read notice (m_type 207, msgBeenRead) that reached this sender. */
    private static JSONObject readNotice(StubPeer sender) throws Exception {
        // Takes the sender's type-207 messages in turn and skips any whose body type is not
        // msgBeenRead; it keeps waiting until one arrives.
        while (true) {
            JSONObject body = new JSONObject(sender.receive(207).getString("body"));
            if ("msgBeenRead".equals(body.optString("type"))) {
                return body;
            }
        }
    }

    // Edit on the chat list selects rows; the edit bar marks the selected chats read (their senders are told)
    // and deletes them after a question.
    @Test
    public void chatListMultiSelectMarksReadAndDeletes() throws Exception {
        StubPeer bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
        StubPeer carl = new StubPeer(Backend.server(), Backend.newPhone(), "Carl");
        bob.befriend(ann);
        carl.befriend(ann);
        bob.connect();
        carl.connect();
        try {
            // Ann signs in before the texts are sent, so both arrive live and show on the chat
            // list.
            signIn();
            StubPeer.ok(bob.sendText(ann.userId, "From Bob"));
            StubPeer.ok(carl.sendText(ann.userId, "From Carl"));
            viewWithText(chatList(), "From Bob");
            viewWithText(chatList(), "From Carl");
            View bar = main.findViewById(R.id.rl_edit_bottom_view);

            // Edit mode shows the bottom edit bar; taps on rows then select them instead of
            // opening the chat.
            click(chatList().findViewById(R.id.tv_edit));
            assertEquals(View.VISIBLE, bar.getVisibility());
            click(chatListRow("Bob").findViewById(R.id.ll_item));
            click(chatListRow("Carl").findViewById(R.id.ll_item));
            // Marking read sends each selected chat's sender a read notice signed with Ann's id
            // and zeroes both unread counts.
            click(bar.findViewById(R.id.tv_have_read));
            assertEquals(ann.userId, readNotice(bob).getString("sign_uid"));
            assertEquals(ann.userId, readNotice(carl).getString("sign_uid"));
            waitFor("both read", () -> MessageManager.findConversation(bob.userId).unreadCount == 0
                    && MessageManager.findConversation(carl.userId).unreadCount == 0);
            // The bar hides once the action ends, leaving edit mode.
            assertEquals(View.GONE, bar.getVisibility());

            click(chatList().findViewById(R.id.tv_edit));
            click(bar.findViewById(R.id.tv_select_all));
            // Delete first asks in a dialog; confirming removes both chats' rows and their stored
            // messages.
            click(Backend.dialogFrom(() -> click(bar.findViewById(R.id.tv_delete))).findViewById(R.id.tv_sure));
            waitFor("both rows gone", () -> !texts(chatList()).contains("Bob") && !texts(chatList()).contains("Carl"));
            assertEquals(0, MessageManager.countMessagesByConId(bob.userId));
            assertEquals(0, MessageManager.countMessagesByConId(carl.userId));
            assertEquals(View.GONE, bar.getVisibility());
        } finally {
            // Both peers are disconnected in finally so their sockets close even when an assertion
            // fails.
            bob.disconnect();
            carl.disconnect();
        }
    }
}
