/*
 * Checks that pictures travel through the server's storage: each test seeds the album with a
 * picture of one known colour, picks it through the Matisse picker from an app screen, and checks
 * three things. The file must be stored under a per-user key prefix, the key must be recorded
 * where another account reads it, and a screen must finally show a bitmap whose centre pixel is
 * that colour. Results between activities are handed over by hand with returnResult. NATIVE
 * graphics mode gives bitmaps real pixels, and colour comparison depends on that.
 */
package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.server;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.zhihu.matisse.ui.MatisseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;

import co.jaldalio.chatapp.activity.BigPictureActivity;
import co.jaldalio.chatapp.activity.ChatBackgroundSettingActivity;
import co.jaldalio.chatapp.activity.ChatDetailGroupActivity;
import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.EditMyIconActivity;
import co.jaldalio.chatapp.activity.FirstLoginActivity;
import co.jaldalio.chatapp.activity.ForwardChoiceContactActivity;
import co.jaldalio.chatapp.activity.ForwardMessageActivity;
import co.jaldalio.chatapp.activity.GeneralSettingActivity;
import co.jaldalio.chatapp.activity.GroupManagerActivity;
import co.jaldalio.chatapp.activity.LoginActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.PersonInforActivoty;
import co.jaldalio.chatapp.activity.WriteDataActivity;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.LocalUserConfigDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

/** Files through the storage: avatars, a group's avatar, a chat background and a forwarded photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageJobsTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @After
    public void signOut() {
        // Only the app session is closed here; tests that connect peers disconnect them in their
        // own finally blocks.
        Backend.signOut();
    }

    // A picture from the album becomes my avatar: stored on the server, its key on my profile and in a friend's
    // contact list, the profile shows it.
    @Test
    public void avatarFromTheAlbum() throws Exception {
        Host.installProviders();
        StubPeer ann = new StubPeer(server(), Backend.newPhone(), "Ann");
        StubPeer bob = new StubPeer(server(), Backend.newPhone(), "Bob");
        ann.befriend(bob);
        Backend.signIn(ann);
        // The token the app saved at sign-in is copied into Ann's peer, so her later REST calls
        // use the app's current session.
        ann.token = SharedPrefsHelper.getValue("token", "");
        Album.addPicture("ann", Color.rgb(200, 30, 40));
        // The profile screen is built through a controller so that it can be paused and resumed
        // around the avatar editor's result.
        ActivityController<PersonInforActivoty> screen = Robolectric.buildActivity(PersonInforActivoty.class).setup();
        PersonInforActivoty info = screen.get();
        click(info, R.id.ll_icon_next);
        EditMyIconActivity edit = next(info, EditMyIconActivity.class);
        pickFromAlbum(edit, R.id.ll_ablum);
        // The save button is polled until it becomes enabled; the test's wait treats that as the
        // end of compression.
        waitFor("the compressed picture", () -> edit.findViewById(R.id.btn_right).isEnabled());
        click(edit, R.id.btn_right);
        // The editor finishing marks the save as done; only then does the server hold the new
        // icon.
        waitFor("the new avatar to be saved", edit::isFinishing);

        String key = StubPeer.ok(ann.post("/api/userInfo/getUserInfo")).getJSONObject("data").getString("icon");
        // The icon key must lie under app_avatar/<userId>/, hold a non-empty stored object and
        // match the normalized icon in the app's preferences.
        assertTrue(key, key.startsWith("app_avatar/" + ann.userId + "/"));
        assertTrue(server().storedObject(key).length > 0);
        assertEquals(key, SharedPrefsHelper.normalizeIcon(SharedPrefsHelper.getValue("icon", "")));
        JSONArray bobsFriends = StubPeer.ok(bob.post("/api/friend/getFriendList")).getJSONObject("data").getJSONArray("friendsList");
        // Bob has exactly one friend, so entry 0 must be Ann, carrying the same icon key.
        assertEquals(ann.userId, bobsFriends.getJSONObject(0).getString("userId"));
        assertEquals(key, bobsFriends.getJSONObject(0).getString("icon"));
        // Pausing, delivering the editor's result and resuming imitates returning to the profile,
        // which then loads the avatar from the server and must show the seeded red.
        screen.pause();
        returnResult(info, edit);
        screen.resume();
        ImageView avatar = info.findViewById(R.id.iv_user_icon);
        waitFor("the avatar from the server", () -> colour(avatar.getDrawable()) == Color.rgb(200, 30, 40));
        screen.pause().stop().destroy();
    }

    // A new account's profile gets a picture from the album at sign-up; the server keeps it, a peer sees it.
    @Test
    public void avatarAtSignUp() throws Exception {
        Host.installProviders();
        StubPeer bob = new StubPeer(server(), Backend.newPhone(), "Bob");
        Album.addPicture("dee", Color.rgb(20, 160, 60));
        LoginActivity login = (LoginActivity) Backend.launch();
        // A fresh phone number signs up by code, which leads to the first-login password step.
        Backend.signInByCode(login, "44", Backend.newPhone());
        FirstLoginActivity first = next(login, FirstLoginActivity.class);
        ((EditText) first.findViewById(R.id.Login_Ed_FirstPW)).setText("abc12345");
        click(first, R.id.Login_Bt_DL);
        WriteDataActivity profile = next(first, WriteDataActivity.class);
        // The picture is picked before the name is entered, and the form must already show it
        // loaded from the server.
        pickFromAlbum(profile, R.id.rl_select_photo);
        ImageView avatar = profile.findViewById(R.id.iv_user_icon);
        waitFor("the uploaded avatar, loaded from the server", () -> colour(avatar.getDrawable()) == Color.rgb(20, 160, 60));
        ((EditText) profile.findViewById(R.id.Login_Ed_name)).setText("Dee");
        click(profile, R.id.Login_Bt_DL);
        next(profile, MainActivity.class);

        String me = SharedPrefsHelper.getValue("userId", "");
        // Bob reads the new account's info from the server; its icon key must lie under
        // app_avatar/<new user id>/ and match the device's stored icon.
        String key = StubPeer.ok(bob.post("/api/friend/getFriendInfo", "myFriendId", me)).getJSONObject("data").getString("icon");
        assertTrue(key, key.startsWith("app_avatar/" + me + "/"));
        assertEquals(key, SharedPrefsHelper.normalizeIcon(SharedPrefsHelper.getValue("icon", "")));
        assertTrue(server().storedObject(key).length > 0);
    }

    // The owner gives the group a picture from the album; the members are told and load it from the server.
    @Test
    public void groupAvatar() throws Exception {
        Host.installProviders();
        StubPeer ann = new StubPeer(server(), Backend.newPhone(), "Ann");
        StubPeer bob = new StubPeer(server(), Backend.newPhone(), "Bob");
        StubPeer cat = new StubPeer(server(), Backend.newPhone(), "Cat");
        ann.befriend(bob);
        ann.befriend(cat);
        bob.connect();
        try {
            // The group is created over REST with Ann as owner and Bob and Cat as members, before
            // Ann's app signs in.
            String groupId = StubPeer.ok(ann.post("/api/group/createGroup", "members", bob.userId + "," + cat.userId))
                    .getJSONObject("data").getString("groupId");
            Backend.signIn(ann);
            ann.token = SharedPrefsHelper.getValue("token", "");
            // Ann's device has the group once its local group table holds exactly one row with
            // this id.
            waitFor("the group on Ann's device", () -> MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder()
                    .where(GroupInfoDao.Properties.GroupId.eq(groupId)).count() == 1);
            Album.addPicture("group", Color.rgb(40, 60, 200));
            ChatDetailGroupActivity detail = Backend.open(ChatDetailGroupActivity.class, new Intent().putExtra("conId", groupId));
            // viewWithText waits for the member count text, confirming the detail screen has
            // loaded the three-member group.
            Backend.viewWithText(detail.findViewById(R.id.tv_group_member_count), "3/500");
            click(detail, R.id.rl_group_profile);
            GroupManagerActivity manager = next(detail, GroupManagerActivity.class);
            // The manager screen's private mGroupInfo is read by reflection; the album is opened
            // only after the group row is loaded.
            waitFor("the group's row loaded", () -> Backend.call(() -> {
                Field f = GroupManagerActivity.class.getDeclaredField("mGroupInfo");
                f.setAccessible(true);
                return f.get(manager) != null;
            }));
            pickFromAlbum(manager, R.id.tv_edit_group_icon);

            // Bob's notice carries the new key, which must lie under group/groupIcon/<owner id>/
            // and match both the server's group info and the bytes a plain GET returns.
            JSONObject notice = groupNotice(bob, "groupIconChange");
            String key = notice.getString("groupIcon");
            assertTrue(key, key.startsWith("group/groupIcon/" + ann.userId + "/"));
            assertEquals(key, StubPeer.ok(bob.post("/api/group/getGroupMembersInfo", "groupId", groupId)).getJSONObject("data").getString("groupIcon"));
            assertArrayEquals(server().storedObject(key), fetch(key));
            GroupInfoDao groups = MyApplication.getInstance().getDaoSession().getGroupInfoDao();
            waitFor("the new group avatar on Ann's device", () -> {
                // detachAll drops greenDAO's cached entities, so each poll reads the row from the
                // database instead of the stale object.
                groups.detachAll();
                return key.equals(groups.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).list().get(0).groupIcon);
            });
            // The members' notice reaches Ann too; her manager screen stays open with the new picture.
            MessageBeanDao messages = MyApplication.getInstance().getDaoSession().getMessageBeanDao();
            // Exactly one message in the group chat with that system type means Ann's device
            // received the notice once.
            waitFor("the notice in Ann's group chat", () -> messages.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(groupId),
                    MessageBeanDao.Properties.Body.like("%\"systemType\":10%")).count() == 1);
            // Once the looper is idle, the manager screen must still be open, show the new blue
            // picture and have shown the success toast.
            Backend.idle();
            assertFalse("the manager screen closed", manager.isFinishing());
            waitFor("the new avatar on the manager screen", () -> colour(((ImageView) manager.findViewById(R.id.iv_group_icon)).getDrawable())
                    == Color.rgb(40, 60, 200));
            assertEquals(manager.getString(R.string.setting_success), String.valueOf(ShadowToast.getTextOfLatestToast()));
        } finally {
            bob.disconnect();
        }
    }

    // The full-screen viewer in edit mode: a picture from the album replaces the shown one and is stored; leaving by
    // the back key hands the new key and file back to the caller.
    @Test
    public void viewerReplacesItsPictureAndHandsItBack() throws Exception {
        Host.installProviders();
        Backend.signIn(new StubPeer(server(), Backend.newPhone(), "Ann"));
        Album.addPicture("swap", Color.rgb(90, 20, 160));
        // The edit extra puts the viewer in edit mode, where its "more" menu offers the album.
        BigPictureActivity viewer = Backend.open(BigPictureActivity.class, new Intent().putExtra("edit", true));
        replaceFromAlbum(viewer);
        // The progress view going away marks the end of the upload; the failing case below waits
        // on the same signal.
        waitFor("the picture stored", () -> viewer.findViewById(R.id.ll_progress).getVisibility() == View.GONE);
        viewer.onBackPressed();
        // Leaving by back gives RESULT_OK with the stored key in editPic and an existing local
        // file in localPath.
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        Intent result = shadowOf(viewer).getResultIntent();
        assertTrue(server().storedObject(result.getStringExtra("editPic")).length > 0);
        assertTrue(new File(result.getStringExtra("localPath")).isFile());
        // With the storage's credentials out of reach, the replacement is not stored and nothing is handed back.
        String server = System.getProperty("chatapp.server");
        // The server property is replaced so that the credential request cannot reach the server;
        // the finally block puts the old value back for later tests.
        System.setProperty("chatapp.server", "http://127.0.0.1:9");
        try {
            BigPictureActivity offline = Backend.open(BigPictureActivity.class, new Intent().putExtra("edit", true));
            replaceFromAlbum(offline);
            waitFor("the failed upload", () -> offline.findViewById(R.id.ll_progress).getVisibility() == View.GONE);
            offline.onBackPressed();
            // With no stored replacement, leaving by back must give RESULT_CANCELED.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(offline).getResultCode());
        } finally {
            System.setProperty("chatapp.server", server);
        }
    }

    // A picture from the album becomes the default chat background; a chat then shows it, loaded from the server.
    @Test
    public void chatBackgroundFromTheAlbum() throws Exception {
        Host.installProviders();
        StubPeer ann = new StubPeer(server(), Backend.newPhone(), "Ann");
        StubPeer bob = new StubPeer(server(), Backend.newPhone(), "Bob");
        ann.befriend(bob);
        Backend.signIn(ann);
        Album.addPicture("beach", Color.rgb(230, 200, 20));
        GeneralSettingActivity general = Backend.open(GeneralSettingActivity.class);
        click(general, R.id.rl_chat_background);
        ChatBackgroundSettingActivity background = next(general, ChatBackgroundSettingActivity.class);
        pickFromAlbum(background, R.id.rl_select_album);
        String me = SharedPrefsHelper.getValue("userId", "");
        LocalUserConfigDao configs = MyApplication.getInstance().getDaoSession().getLocalUserConfigDao();
        // The current user's config row is polled, freshly read after detachAll, until its
        // background field is non-empty, and that value becomes the key.
        String key = waitFor("the background saved", () -> {
            configs.detachAll();
            String saved = configs.queryBuilder().where(LocalUserConfigDao.Properties.UserId.eq(me)).list().get(0).localBackgroundImage;
            return saved == null || saved.isEmpty() ? null : saved;
        });
        // Background keys must lie under chat/images/<userId>/ and hold a non-empty stored object.
        assertTrue(key, key.startsWith("chat/images/" + me + "/"));
        assertTrue(server().storedObject(key).length > 0);

        // Opening a chat with Bob must show the same picture, loaded from the server, as its
        // background.
        ChattingMessageActivity chat = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", bob.userId));
        ImageView shown = chat.findViewById(R.id.iv_background_image);
        waitFor("the chat's background from the server", () -> colour(shown.getDrawable()) == Color.rgb(230, 200, 20));
    }

    // Bob's photo forwarded from Ann's chat with him to Cat, who gets the photo message and loads the picture.
    @Test
    public void forwardsAPhoto() throws Exception {
        Host.installProviders();
        StubPeer ann = new StubPeer(server(), Backend.newPhone(), "Ann");
        StubPeer bob = new StubPeer(server(), Backend.newPhone(), "Bob");
        StubPeer cat = new StubPeer(server(), Backend.newPhone(), "Cat");
        ann.befriend(bob);
        ann.befriend(cat);
        bob.connect();
        cat.connect();
        try {
            Backend.signIn(ann);
            // A 64 by 64 PNG of one colour is built in memory so that its bytes and centre colour
            // can both be checked later.
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(120, 20, 160));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            // The key lies under Bob's chat image prefix with a random 32-character hex name, so
            // repeated runs don't collide.
            String key = "chat/images/" + bob.userId + "/" + UUID.randomUUID().toString().replace("-", "") + ".png";
            peerUpload(bob, key, png.toByteArray());
            ChattingMessageActivity chat = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", bob.userId));
            // Bob sends Ann a message of type 201 whose body names the stored key and the
            // picture's size.
            StubPeer.ok(bob.send(ann.userId, 201, new JSONObject().put("url", key).put("width", 64).put("height", 64)));
            // The first image view in the chat list is polled until its picture has Bob's colour,
            // which proves it was loaded from storage.
            View photo = waitFor("Bob's photo in the chat", () -> {
                View v = chat.findViewById(R.id.recyclerView).findViewById(R.id.iv_image);
                return v != null && colour(((ImageView) v).getDrawable()) == Color.rgb(120, 20, 160) ? v : null;
            });

            // Forwarding: open a new chat, pick Cat, then confirm with the dialog's Send button.
            ActivityController<ForwardMessageActivity> forward = forward(chat, photo);
            click(forward.get(), R.id.rl_create_new_chat);
            ForwardChoiceContactActivity contacts = next(forward.get(), ForwardChoiceContactActivity.class);
            Backend.tap(contacts.getWindow().getDecorView(), "Cat");
            Dialog confirm = Backend.dialogFrom(() -> click(contacts, R.id.btn_alltext_right));
            Backend.tap(confirm.getWindow().getDecorView(), confirm.getContext().getString(R.string.send));
            JSONObject got = waitFor("the photo at Cat", () -> {
                for (JSONObject m : cat.inbox) {
                    // The first type 201 message in Cat's inbox is taken and removed so it can't
                    // be matched again.
                    if (m.optInt("m_type") == 201 && cat.inbox.remove(m)) {
                        return m;
                    }
                }
                return null;
            });
            // Cat must see Ann as sender, the body must carry Bob's original key, and the bytes at
            // that key must equal the PNG that was uploaded.
            assertEquals(ann.userId, got.getString("s_uid"));
            String url = new JSONObject(got.getString("body")).getString("url");
            assertEquals(key, url);
            assertArrayEquals(png.toByteArray(), fetch(url));
            // The forward screen finishes after sending and is then torn down through its
            // controller.
            waitFor("the forward screen done", forward.get()::isFinishing);
            forward.pause().stop().destroy();
        } finally {
            bob.disconnect();
            cat.disconnect();
        }
    }

    // ---- helpers ----

    /** Replaces the viewer's picture by the newest one in the album, through the viewer's "more" menu. */
    private static void replaceFromAlbum(BigPictureActivity viewer) {
        // The album entry sits in the dialog that the viewer's "more" button opens.
        pickFromAlbum(viewer, () -> Backend.tap(Backend.dialogFrom(() -> click(viewer, R.id.iv_normal_more))
                .getWindow().getDecorView(), viewer.getString(R.string.album)));
    }

    /** Taps the album entry, picks the newest picture on the album screen and hands its result back. */
    static void pickFromAlbum(Activity screen, int entry) {
        pickFromAlbum(screen, () -> click(screen, entry));
    }

    static void pickFromAlbum(Activity screen, Runnable open) {
        // The media, storage, camera and audio permissions are granted first, so the picker's
        // permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        open.run();
        MatisseActivity album = next(screen, MatisseActivity.class);
        View newest = waitFor("the album's pictures", () -> {
            RecyclerView grid = findGrid(album.getWindow().getDecorView());
            if (grid == null) {
                return null;
            }
            // The grid is measured and laid out at a fixed size because a RecyclerView only
            // creates its child views during layout; without this it would report no children.
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1800);
            for (int i = 0; i < grid.getChildCount(); i++) {
                // camera tiles come first; a picture's cell shows its selection mark
                if (((ViewGroup) grid.getChildAt(i)).getChildAt(1).getVisibility() == View.VISIBLE) {
                    return grid.getChildAt(i);
                }
            }
            return null;
        });
        // Clicking the cell selects the picture, and returnResult then gives the picker's result
        // to the calling screen.
        click(newest);
        returnResult(screen, album);
    }

    /** A group system notice of this type that reached the peer (m_type 207, body decrypted), while the app's main looper runs. */
    private static JSONObject groupNotice(StubPeer peer, String type) {
        return waitFor("a " + type + " notice at " + peer.userId, () -> Backend.call(() -> {
            for (JSONObject message : peer.inbox) {
                // The body is parsed before the type checks, so every inbox message must carry a
                // JSON body; a match is removed and its body returned.
                JSONObject body = new JSONObject(message.getString("body"));
                if (message.optInt("m_type") == 207 && message.optInt("c_type") == 101 && type.equals(body.optString("type"))) {
                    peer.inbox.remove(message);
                    return body;
                }
            }
            return null;
        }));
    }

    /** An object as the app loads it: GET at the base host under its key. */
    static byte[] fetch(String key) throws Exception {
        // Reads the object with a GET on baseUrl/key; any status other than 200 fails the test,
        // otherwise every byte is returned.
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "/" + key).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * The peer's app uploading a file as the AWS SDK does it: init/v2/s3, Cognito's GetCredentialsForIdentity for the
     * identity handed out there, then the S3 PUT with those credentials, at the endpoints the region file names.
     */
    static void peerUpload(StubPeer peer, String key, byte[] bytes) throws Exception {
        // The init reply supplies IdentityId, Token, bucketName and region for the two requests
        // that follow.
        JSONObject s3 = StubPeer.ok(peer.post("/api/init/v2/s3")).getJSONObject("data");
        String regions = new String(Files.readAllBytes(Path.of(
                System.getProperty("com.amazonaws.regions.RegionUtils.fileOverride"))), StandardCharsets.UTF_8);
        // The first Hostname in the file named by the override property serves both the Cognito
        // call and the S3 PUT.
        Matcher host = Pattern.compile("<Hostname>([^<]+)</Hostname>").matcher(regions);
        assertTrue(host.find());
        HttpsURLConnection cognito = (HttpsURLConnection) new URL("https://" + host.group(1) + "/").openConnection();
        cognito.setRequestMethod("POST");
        cognito.setDoOutput(true);
        cognito.setRequestProperty("X-Amz-Target", "AWSCognitoIdentityService.GetCredentialsForIdentity");
        cognito.setRequestProperty("Content-Type", "application/x-amz-json-1.1");
        // The Cognito body sends the identity with a Logins map from the Cognito provider name to
        // the token from init.
        cognito.getOutputStream().write(new JSONObject().put("IdentityId", s3.getString("IdentityId"))
                .put("Logins", new JSONObject().put("cognito-identity.amazonaws.com", s3.getString("Token"))).toString().getBytes());
        // The reply's Credentials object gives the AccessKeyId for the Authorization header and
        // the SessionToken for x-amz-security-token.
        JSONObject credentials = new JSONObject(new String(cognito.getInputStream().readAllBytes())).getJSONObject("Credentials");
        // Path-style URL: host, then bucket, then key.
        HttpsURLConnection put = (HttpsURLConnection) new URL("https://" + host.group(1) + "/"
                + s3.getString("bucketName") + "/" + key).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Authorization", "AWS4-HMAC-SHA256 Credential=" + credentials.getString("AccessKeyId")
                + "/20260101/" + s3.getString("region") + "/s3/aws4_request, SignedHeaders=host, Signature=0");
        put.setRequestProperty("x-amz-security-token", credentials.getString("SessionToken"));
        put.setRequestProperty("Content-Type", "image/png");
        put.getOutputStream().write(bytes);
        // Any status other than 200 from the PUT fails the test.
        assertEquals(200, put.getResponseCode());
    }

    /**
     * Long-press on a message, Forward: the forward screen. Its intent is taken as Android passes it, a copy made at the
     * start (the chat empties the list it sent right after starting the screen).
     */
    private static ActivityController<ForwardMessageActivity> forward(ChattingMessageActivity chat, View message) {
        Intent[] sent = new Intent[1];
        // The monitor copies each started intent through a Parcel round trip, which keeps its
        // extras even after the chat clears its list; returning null lets the start go ahead.
        Instrumentation.ActivityMonitor copier = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                Parcel parcel = Parcel.obtain();
                intent.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                sent[0] = Intent.CREATOR.createFromParcel(parcel);
                parcel.recycle();
                return null;
            }
        };
        InstrumentationRegistry.getInstrumentation().addMonitor(copier);
        try {
            Dialog sheet = Backend.dialogFrom(message::performLongClick);
            Backend.tap(sheet.getWindow().getDecorView(), chat.getString(R.string.forward));
        } finally {
            // The monitor is removed in finally so that it never copies intents from later tests.
            InstrumentationRegistry.getInstrumentation().removeMonitor(copier);
        }
        // The next started activity must be the forward screen, which is then built from the copy
        // rather than the live intent.
        assertEquals(ForwardMessageActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        return Robolectric.buildActivity(ForwardMessageActivity.class, sent[0]).setup();
    }

    private static RecyclerView findGrid(View view) {
        // Depth-first, the first RecyclerView found, which on the album screen is the picture
        // grid.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void returnResult(Activity caller, Activity finished) {
        // The finished screen must be finishing; its result code and data go to the caller, and
        // the looper is idled so the caller handles them.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The centre colour of a loaded picture, or 0 while none is there. */
    static int colour(Drawable drawable) {
        // Returning 0 keeps colour waits polling: Color.rgb always sets full alpha, so no expected
        // colour equals 0.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return 0;
        }
        return Album.centre(((BitmapDrawable) drawable).getBitmap());
    }
}
