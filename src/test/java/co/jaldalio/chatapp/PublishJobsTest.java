package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.server;
import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zhihu.matisse.ui.MatisseActivity;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import co.jaldalio.chatapp.activity.EditDiscoverActivity;
import co.jaldalio.chatapp.activity.ForwardChoiceContactActivity;
import co.jaldalio.chatapp.activity.FriendCircleActivity;
import co.jaldalio.chatapp.activity.FriendsInformationActivity;
import co.jaldalio.chatapp.activity.LocationActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.OtherDataMessageActivity;
import co.jaldalio.chatapp.activity.PersonAdviceActivity;
import co.jaldalio.chatapp.activity.PersonComplaintActivity;
import co.jaldalio.chatapp.activity.PostChannelVideoActivity;
import co.jaldalio.chatapp.activity.ShortVideoShowActivity;
import co.jaldalio.chatapp.activity.SplashActivityNew;
import co.jaldalio.chatapp.activity.VideoTrimActivity;
import co.jaldalio.chatapp.fragment.PersonalFragment;
import co.jaldalio.chatapp.fragment.ShortVideoFragment;
import co.jaldalio.chatapp.model.UmiTask;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

/**
 * Publishing through the storage: Ann uses the app's screens, the files go up to the
 * server's storage; her friend Bob reads the result back through REST and on his own screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishJobsTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    private StubPeer ann;
    private StubPeer bob;

    @Before
    public void setUp() throws Exception {
        Host.installProviders();
        ann = new StubPeer(server(), Backend.newPhone(), "Ann");
        bob = new StubPeer(server(), Backend.newPhone(), "Bob");
        bob.befriend(ann);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void signOut() {
        Backend.signOut();
        bob.disconnect();
    }

    // Ann posts two pictures with a text and her location from the discover tab; the pictures are stored, the
    // moment is on the server, and Bob's feed shows it with its first picture.
    @Test
    public void postAMomentWithPicturesAndALocation() throws Exception {
        File beach = Album.addPicture("beach", Color.rgb(220, 40, 30));
        File forest = Album.addPicture("forest", Color.rgb(30, 160, 60));
        MainActivity main = Backend.signIn(ann);
        click(main, R.id.rl_moment);
        TabLayout.Tab friends = ((TabLayout) main.findViewById(R.id.tab_title)).getTabAt(0);
        assertEquals(main.getString(R.string.video_tab_friends), String.valueOf(friends.getText()));
        click(friends.view);
        click(main, R.id.rl_discover_edit);
        EditDiscoverActivity edit = next(main, EditDiscoverActivity.class);
        ((EditText) edit.findViewById(R.id.et_discover)).setText("Beach and forest");

        RecyclerView grid = laidOut(edit.findViewById(R.id.image_rv));
        Dialog sources = Backend.dialogFrom(() -> click(grid.getChildAt(0).findViewById(R.id.iv_inspecte_photo_add)));
        pick(edit, () -> Backend.tap(sources.getWindow().getDecorView(), edit.getString(R.string.album)), 2);
        waitFor("both pictures attached", () -> laidOut(grid).getAdapter().getItemCount() == 3);

        click(edit, R.id.rl_add_location);
        LocationActivity place = next(edit, LocationActivity.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.50135);
        here.setLongitude(-0.14189);
        LocationManager locations = (LocationManager) place.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(here);
        String title = "51.50135, -0.14189";
        RecyclerView nearby = place.findViewById(R.id.recyclerView);
        waitFor("the places around", () -> laidOut(nearby).getChildCount() > 0);
        viewWithText(nearby, title);
        click(place, R.id.tv_right);
        waitFor("the place chosen", place::isFinishing);
        StorageJobsTest.returnResult(edit, place);
        viewWithText(edit.findViewById(R.id.tv_location_title), title);

        click(edit, R.id.btn_right);
        waitFor("the moment published", edit::isFinishing);

        JSONObject moment = StubPeer.ok(bob.post("/api/v1/moment/userMoment", "userId", ann.userId, "page", "0", "limit", "20"))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("Beach and forest", moment.getString("content"));
        assertEquals(title, moment.getString("location"));
        JSONArray urls = moment.getJSONArray("url");
        assertEquals(2, urls.length());
        Set<String> stored = new HashSet<>();
        for (int i = 0; i < urls.length(); i++) {
            assertTrue(urls.getString(i), urls.getString(i).startsWith("discover/" + ann.userId + "/"));
            stored.add(Base64.getEncoder().encodeToString(server().storedObject(urls.getString(i))));
        }
        assertEquals(Set.of(Base64.getEncoder().encodeToString(Album.bytes(beach)),
                Base64.getEncoder().encodeToString(Album.bytes(forest))), stored);

        Backend.signOut();
        FriendCircleActivity feed = openFeed(Backend.signIn(bob));
        View card = row(viewWithText(feed.findViewById(R.id.fl_content), "Beach and forest"));
        ImageView thumb = card.findViewById(R.id.iv_thumb);
        byte[] firstPicture = server().storedObject(urls.getString(0));
        int first = Album.centre(BitmapFactory.decodeByteArray(firstPicture, 0, firstPicture.length));
        waitFor("the moment's picture in Bob's feed", () -> StorageJobsTest.colour(thumb.getDrawable()) == first);
    }

    // A moment with a video: Ann's moment of one trimmed recording, without a place; the video and its cover are stored and
    // published as the moment's video, and Bob's feed shows it as a video card.
    @Test
    public void postAVideoMoment() throws Exception {
        byte[] samples = addRecording("VID_swim.mp4");
        MainActivity main = Backend.signIn(ann);
        click(main, R.id.rl_moment);
        click(((TabLayout) main.findViewById(R.id.tab_title)).getTabAt(0).view);
        click(main, R.id.rl_discover_edit);
        EditDiscoverActivity edit = next(main, EditDiscoverActivity.class);
        ((EditText) edit.findViewById(R.id.et_discover)).setText("Morning swim");
        RecyclerView grid = laidOut(edit.findViewById(R.id.image_rv));
        Dialog sources = Backend.dialogFrom(() -> click(grid.getChildAt(0).findViewById(R.id.iv_inspecte_photo_add)));
        pick(edit, () -> Backend.tap(sources.getWindow().getDecorView(), edit.getString(R.string.album)), 1);
        VideoTrimActivity trim = next(edit, VideoTrimActivity.class);
        keepWholeClip(trim, samples);
        StorageJobsTest.returnResult(edit, trim);
        waitFor("the video attached", () -> laidOut(grid).getAdapter().getItemCount() == 1);
        click(edit, R.id.btn_right);
        waitFor("the moment published", edit::isFinishing);

        JSONObject moment = StubPeer.ok(bob.post("/api/v1/moment/userMoment", "userId", ann.userId, "page", "0", "limit", "20"))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("Morning swim", moment.getString("content"));
        assertEquals("", moment.getString("location"));
        assertEquals(0, moment.getJSONArray("url").length());
        JSONArray video = moment.getJSONArray("video");
        assertTrue(video.toString(), video.getString(0).startsWith("discover/" + ann.userId + "/")
                && server().storedObject(video.getString(0)) != null);
        assertTrue(video.toString(), video.getString(1).startsWith("discover/video/" + ann.userId + "/"));
        assertArrayEquals(samples, server().storedObject(video.getString(1)));

        Backend.signOut();
        FriendCircleActivity feed = openFeed(Backend.signIn(bob));
        View card = row(viewWithText(feed.findViewById(R.id.fl_content), "Morning swim"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_video_type).getVisibility());
    }

    // Ann sends feedback with a screenshot, then a complaint about Bob with two screenshots through the
    // complaint page (the test plays the page's script, which the host's WebView does not run); the server keeps both
    // with the keys of the stored pictures.
    @Test
    public void feedbackAndComplaintWithScreenshots() throws Exception {
        File chat = Album.addPicture("chat", Color.rgb(250, 200, 0));
        Backend.signIn(ann);
        PersonAdviceActivity advice = Backend.open(PersonAdviceActivity.class);
        assertEquals("+44 " + ann.phone, ((EditText) advice.findViewById(R.id.tv_person_phone)).getText().toString());
        ((EditText) advice.findViewById(R.id.et_person_advice)).setText("The call button is hard to find");
        RecyclerView shots = laidOut(advice.findViewById(R.id.image_rv));
        pick(advice, () -> click(shots.getChildAt(0).findViewById(R.id.iv_inspecte_photo_add)), 1);
        click(advice, R.id.tv_sumbit);
        waitFor("the feedback sent", advice::isFinishing);
        Map<String, Object> feedback = server().feedbackKept().get(0);
        assertEquals(ann.userId, feedback.get("userId"));
        assertEquals("The call button is hard to find", feedback.get("content"));
        assertEquals("+44 " + ann.phone, feedback.get("contactInfo"));
        List<?> pictures = (List<?>) feedback.get("pictures");
        assertTrue(pictures.toString(), String.valueOf(pictures.get(0)).startsWith("feedback/" + ann.userId + "/"));
        assertArrayEquals(Album.bytes(chat), server().storedObject((String) pictures.get(0)));

        Album.addPicture("threat", Color.rgb(90, 0, 120));
        PersonComplaintActivity complaint = Backend.open(PersonComplaintActivity.class,
                new Intent().putExtra("complaint_id", bob.userId).putExtra("type", 1));
        WebView web = complaint.findViewById(R.id.complaint_web);
        ShadowWebView page = shadowOf(web);
        Runnable takePhoto = () -> ((UmiTask) page.getJavascriptInterface("umitask")).takePhoto("");
        assertEquals(server().baseUrl() + "/web/complaint?lang=en-us", page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        String stored = page.getLastLoadedUrl();
        JSONObject who = new JSONObject(stored.substring(stored.indexOf(",'") + 2, stored.lastIndexOf("')")));
        assertEquals(bob.userId, who.getString("complaint_id"));
        pick(complaint, takePhoto, 2);
        String shown = waitFor("the screenshots handed to the page", () -> page.getLastEvaluatedJavascript());
        String urls = shown.substring(shown.indexOf("('") + 2, shown.lastIndexOf("')"));
        ann.token = who.getString("token");
        StubPeer.ok(ann.post("/api/applicationSetting/about/complaint", "type", who.getString("type"),
                "beenComplainedUser", who.getString("complaint_id"), "complainType", "1", "url", urls,
                "complaintContent", "He threatens me"));
        Map<String, Object> kept = server().feedbackKept().get(1);
        assertEquals("complaint", kept.get("kind"));
        assertEquals(bob.userId, kept.get("beenComplainedUser"));
        assertEquals("He threatens me", kept.get("content"));
        List<?> screenshots = (List<?>) kept.get("pictures");
        assertEquals(2, screenshots.size());
        for (Object key : screenshots) {
            assertTrue(key.toString(), key.toString().startsWith("report/" + ann.userId + "/"));
        }

        // The page reads no local files.
        assertFalse(web.getSettings().getAllowFileAccess());
        // A link to another site opens in the browser, and a page of another site gets none of Ann's data.
        page.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/rules");
        assertEquals("https://example.org/rules", shadowOf(complaint).getNextStartedActivity().getDataString());
        page.getWebViewClient().onPageFinished(web, "https://example.org/rules");
        assertEquals(stored, page.getLastLoadedUrl());
        // With no network for the upload credentials, the overlay goes and Ann is told.
        String passport = SharedPrefsHelper.getValue("passportUrl", "");
        SharedPrefsHelper.putValue("passportUrl", "http://127.0.0.1:1");
        pick(complaint, takePhoto, 1);
        waitFor("the overlay gone", () -> complaint.findViewById(R.id.ll_progress).getVisibility() == View.GONE);
        assertEquals(complaint.getString(R.string.upload_fail), String.valueOf(ShadowToast.getTextOfLatestToast()));

        SharedPrefsHelper.putValue("passportUrl", passport);
        // A picture that cannot be read is skipped: alone, the overlay goes and Ann is told; beside another, the
        // other one still reaches the page.
        Thread.sleep(1000); // the album lists the picture changed last first, to the second
        assertTrue(Album.addPicture("lost", Color.BLUE).delete());
        pick(complaint, takePhoto, 1);
        assertEquals(View.GONE, complaint.findViewById(R.id.ll_progress).getVisibility());
        assertEquals(complaint.getString(R.string.file_open_fail), String.valueOf(ShadowToast.getTextOfLatestToast()));
        pick(complaint, takePhoto, 2);
        String one = waitFor("the readable one handed to the page", () -> shown.equals(page.getLastEvaluatedJavascript())
                ? null : page.getLastEvaluatedJavascript());
        assertFalse(one, one.contains(","));
    }

    // Another app shares a text, a picture and a PDF with the app; each goes through the splash, the share
    // screen and the contact picker to Bob, whose socket receives it; the picture and the file are in the storage.
    @Test
    public void shareIntoAChatFromAnotherApp() throws Exception {
        Backend.signIn(ann);
        bob.connect();
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://example.org/menu"));
        assertEquals("https://example.org/menu", new JSONObject(got(bob, 200).getString("body")).getString("content"));

        File photo = Album.addPicture("receipt", Color.rgb(10, 90, 200));
        share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, inAlbum(photo)));
        String key = new JSONObject(got(bob, 201).getString("body")).getString("url");
        assertTrue(key, key.startsWith("chat/images/" + ann.userId + "/"));
        assertArrayEquals(Album.bytes(photo), server().storedObject(key));

        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Timetable.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 timetable".getBytes(StandardCharsets.US_ASCII));
        share(new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf)));
        JSONObject file = new JSONObject(got(bob, 210).getString("body"));
        assertEquals("Timetable.pdf", file.getString("fileName"));
        assertTrue(file.getString("fileUrl"), file.getString("fileUrl").startsWith("chat/file/" + ann.userId + "/"));
        assertArrayEquals(Album.bytes(pdf), server().storedObject(file.getString("fileUrl")));
        assertTrue("each share reaches Bob once, but he also got " + bob.inbox, bob.inbox.isEmpty());
    }

    // Ann picks a recording from the album on the video tab, trims it and publishes it with a title; the trimmed
    // video and its cover are stored, the server lists it in the hot feed and as Ann's, and Bob sees it on her profile.
    @Test
    public void pickTrimAndPublishAShortVideo() throws Exception {
        byte[] samples = addRecording("VID_harbour.mp4");

        MainActivity main = Backend.signIn(ann);
        click(main, R.id.rl_moment);
        Dialog sources = Backend.dialogFrom(() -> click(main, R.id.rl_discover_edit));
        pick(main, () -> Backend.tap(sources.getWindow().getDecorView(), main.getString(R.string.album)), 1);
        VideoTrimActivity trim = next(main, VideoTrimActivity.class);
        keepWholeClip(trim, samples);
        StorageJobsTest.returnResult(main, trim);

        PostChannelVideoActivity post = next(main, PostChannelVideoActivity.class);
        ((EditText) post.findViewById(R.id.et_add_title)).setText("Harbour at dawn");
        click(post, R.id.tv_post_video);
        waitFor("the video published", post::isFinishing);

        JSONObject mine = StubPeer.ok(bob.post("/api/v1/users/" + ann.userId + "/short-videos"))
                .getJSONObject("data").getJSONArray("result").getJSONObject(0);
        assertEquals("Harbour at dawn", mine.getString("title"));
        String video = mine.getString("videoFile").substring(server().baseUrl().length() + 1);
        assertTrue(video, video.startsWith("short-video/videos/" + ann.userId + "/"));
        assertArrayEquals(samples, server().storedObject(video));
        String cover = mine.getString("thumbnail").substring(server().baseUrl().length() + 1);
        assertTrue(cover, cover.startsWith("short-video/images/" + ann.userId + "/") && server().storedObject(cover) != null);
        JSONArray hot = StubPeer.ok(bob.post("/api/v1/short-videos/hot")).getJSONObject("data").getJSONArray("result");
        assertTrue(hot.toString(), hot.toString().contains("\"Harbour at dawn\""));

        Backend.signOut();
        Backend.signIn(bob);
        FriendsInformationActivity profile = Backend.open(FriendsInformationActivity.class, new Intent().putExtra("friendId", ann.userId));
        click(tab(profile, profile.getString(R.string.type_shortvideo)).view);
        ShortVideoShowActivity show = openFirstVideo(profile, false);
        viewWithText(show.getWindow().getDecorView(), "Harbour at dawn");
        viewWithText(show.getWindow().getDecorView(), "@Ann");
    }

    // Ann's own profile lists the video she published on its video tab and the friend's video she bookmarked on
    // its bookmarks tab; each opens in the player. Bookmarks are hers alone.
    @Test
    public void myShortVideosAndMyBookmarks() throws Exception {
        String sample = server().baseUrl() + "/media/short-videos/sample.mp4";
        StubPeer.ok(ann.post("/api/v1/short-videos", "title", "Kite over the dunes", "videoFile", sample, "viewPrivacy", "0"));
        String kayak = StubPeer.ok(bob.post("/api/v1/short-videos", "title", "Kayak trip", "videoFile", sample, "viewPrivacy", "0"))
                .getJSONObject("data").getString("id");
        StubPeer.ok(ann.post("/api/v1/short-videos/" + kayak + "/bookmark"));

        Backend.signIn(ann);
        FriendsInformationActivity profile = Backend.open(FriendsInformationActivity.class, new Intent().putExtra("friendId", ann.userId));
        click(tab(profile, profile.getString(R.string.type_shortvideo)).view);
        View mine = openFirstVideo(profile, false).getWindow().getDecorView();
        viewWithText(mine, "Kite over the dunes");
        viewWithText(mine, "@Ann");

        click(tab(profile, profile.getString(R.string.type_bookmark)).view);
        View bookmarked = openFirstVideo(profile, true).getWindow().getDecorView();
        viewWithText(bookmarked, "Kayak trip");
        viewWithText(bookmarked, "@Bob");
        assertEquals(0, StubPeer.ok(bob.post("/api/v1/short-videos/bookmarked")).getJSONObject("data").getJSONArray("result").length());
    }

    // The rules the publishing rests on: a video for its maker alone, or for followers, stays out of other users'
    // lists; feedback naming a picture the storage does not hold is refused and not kept.
    @Test
    public void privateVideosStayHiddenAndUnstoredPicturesAreRefused() throws Exception {
        String sample = server().baseUrl() + "/media/short-videos/sample.mp4";
        StubPeer.ok(ann.post("/api/v1/short-videos", "title", "Only me", "videoFile", sample, "viewPrivacy", "2"));
        StubPeer.ok(ann.post("/api/v1/short-videos", "title", "For followers", "videoFile", sample, "viewPrivacy", "1"));
        assertEquals(Set.of("For followers", "Only me"), new HashSet<>(titles(ann, ann)));
        assertEquals(List.of(), titles(bob, ann));
        StubPeer.ok(bob.post("/api/v1/users/" + ann.userId + "/follow"));
        assertEquals(List.of("For followers"), titles(bob, ann));

        int kept = server().feedbackKept().size();
        JSONObject refused = ann.post("/api/applicationSetting/about/feedBack", "content", "Crash on start",
                "url", "feedback/" + ann.userId + "/never-uploaded.png", "contactInfo", "+44 " + ann.phone);
        assertEquals(400, refused.getInt("code"));
        assertEquals(kept, server().feedbackKept().size());
    }

    // ---- helpers ----

    /** A recording as a device's camera leaves it in the album: its bytes, the samples of its one video track. */
    private static byte[] addRecording(String name) throws Exception {
        byte[] samples = new byte[3000];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (i * 7);
        }
        File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(recording.toPath(), samples);
        Album.addFile(recording, "video/mp4");
        return samples;
    }

    /**
     * On the trim screen, keeps the whole 3 s clip. The host's media framework stands in for the device's: the picked
     * copy is read as the recording's one video track, and the player reports it ready.
     */
    private static void keepWholeClip(VideoTrimActivity trim, byte[] samples) throws Exception {
        String path = trim.getIntent().getStringExtra("url");
        assertArrayEquals(samples, Album.bytes(new File(path)));
        MediaFormat track = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        track.setLong(MediaFormat.KEY_DURATION, 3_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), track, samples);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        shadowOf((VideoView) trim.findViewById(R.id.video_loader)).getOnPreparedListener().onPrepared(player);
        viewWithText(trim.getWindow().getDecorView(), "3.0s");
        Backend.tap(trim.getWindow().getDecorView(), trim.getString(R.string.complete));
        waitFor("the trimmed video", trim::isFinishing);
    }

    /** The titles of the user's short videos as the viewer's list shows them. */
    private static List<String> titles(StubPeer viewer, StubPeer maker) throws Exception {
        JSONArray list = StubPeer.ok(viewer.post("/api/v1/users/" + maker.userId + "/short-videos"))
                .getJSONObject("data").getJSONArray("result");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            out.add(list.getJSONObject(i).getString("title"));
        }
        return out;
    }

    /** The profile's tab with this title, once the profile shows it. */
    private static TabLayout.Tab tab(Activity profile, String title) {
        TabLayout tabs = profile.findViewById(R.id.friend_tab);
        return waitFor("the tab " + title, () -> {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                    return tabs.getTabAt(i);
                }
            }
            return null;
        });
    }

    /** Taps the first video of the profile's grid of videos (its own or its bookmarks); the player screen it opens. */
    private static ShortVideoShowActivity openFirstVideo(FragmentActivity profile, boolean bookmarks) {
        RecyclerView grid = waitFor("a video on the profile's grid", () -> {
            for (Fragment fragment : profile.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ShortVideoFragment && fragment.getView() != null
                        && fragment.requireArguments().getBoolean("isBook") == bookmarks) {
                    RecyclerView shown = laidOut(fragment.getView().findViewById(R.id.rv_short_video));
                    return shown.getChildCount() > 0 && shown.getChildAt(0).findViewById(R.id.iv_video_thumb) != null ? shown : null;
                }
            }
            return null;
        });
        click(grid.getChildAt(0));
        return next(profile, ShortVideoShowActivity.class);
    }

    /**
     * Another app's share: Android starts the splash with it; the splash hands it on to the main screen, which opens
     * the share screen; there a new chat with Bob, picked from the contacts, is sent the shared data.
     */
    private void share(Intent send) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            Backend.idle();
        }
        send.setClassName(RuntimeEnvironment.getApplication(), SplashActivityNew.class.getName());
        SplashActivityNew splash = Backend.open(SplashActivityNew.class, send);
        Intent next = waitFor("the splash to hand the share on", () -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return shadowOf(splash).getNextStartedActivity();
        });
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Backend.open(MainActivity.class, next);
        OtherDataMessageActivity sharing = next(main, OtherDataMessageActivity.class);
        click(sharing, R.id.rl_create_new_chat);
        ForwardChoiceContactActivity contacts = next(sharing, ForwardChoiceContactActivity.class);
        Backend.tap(contacts.getWindow().getDecorView(), "Bob");
        click(contacts, R.id.btn_alltext_right);
        waitFor("the share sent", sharing::isFinishing);
        // Android then destroys the finished screen, and its receiver of the contact choice goes with it: kept, it would
        // send its share again with the next share's choice (a second upload, whose answer could come after signOut).
        Backend.close(sharing);
    }

    /** The content address of a picture in the album, as a gallery app shares it. */
    private static Uri inAlbum(File picture) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{picture.getPath()}, null)) {
            c.moveToFirst();
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
    }

    /** The next message of this type at the peer, while the app's main looper runs. */
    private static JSONObject got(StubPeer peer, int type) {
        return waitFor("a message of type " + type + " at " + peer.userId, () -> {
            for (JSONObject message : peer.inbox) {
                if (message.optInt("m_type") == type && peer.inbox.remove(message)) {
                    return message;
                }
            }
            return null;
        });
    }

    /** The user's feed of moments: "My posts" on the Me tab. */
    private static FriendCircleActivity openFeed(MainActivity main) {
        click(main, R.id.rl_personal);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PersonalFragment) {
                click(fragment.getView().findViewById(R.id.tvMyDiscover));
            }
        }
        return next(main, FriendCircleActivity.class);
    }

    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A list measured and laid out at a phone's size, so that its rows exist. */
    private static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, Math.max(1, view.getMeasuredHeight()));
        return view;
    }

    /** Opens the album by the given action on this screen, taps the newest items, confirms and hands the result back. */
    private static void pick(Activity screen, Runnable open, int count) {
        open.run();
        MatisseActivity album = next(screen, MatisseActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView items = (RecyclerView) root.getChildAt(1);
        waitFor("the album's items", () -> laidOut(items).getChildCount() >= count);
        for (int i = 0; i < count; i++) {
            click(laidOut(items).getChildAt(i));
        }
        if (!album.isFinishing()) {
            click(((ViewGroup) root.getChildAt(0)).getChildAt(2));
        }
        StorageJobsTest.returnResult(screen, album);
    }
}
