/*
 * Drives the app under Robolectric with native graphics against the stub server, in two flows. In
 * the first, Bob uploads a red photo, a blue cover, a clip and a text file to storage and sends
 * Ann messages that point at those keys. Ann then goes from the open chat to its details tabs, the
 * full-screen viewer and the media-by-day page, saves the clip, and downloads and opens the file.
 * Each screen is taken with next() right after the click that starts it, so clicks and next()
 * calls must keep that order. Images are recognised by colour, not by id: find() walks a view tree
 * for an ImageView whose drawable is near the wanted colour. The second flow writes nine image
 * messages, one day apart, straight into the local database and checks picking on the media page.
 */
package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.server;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.FriendsInformationActivity;
import co.jaldalio.chatapp.activity.MessageDetailActivity;
import co.jaldalio.chatapp.activity.OpenFileActivity;
import co.jaldalio.chatapp.activity.ShowImageVideoActivity;
import co.jaldalio.chatapp.fragment.FriendFileFragment;
import co.jaldalio.chatapp.fragment.MediaFragment;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.service.DownService;
import co.jaldalio.chatapp.utils.ChatVideoCache;
import co.jaldalio.chatapp.utils.OpenFileUtil;

/**
 * A chat's media and files browsed and opened: Bob (another client of the server) has sent Ann a photo, a video and a
 * file through the storage; Ann finds them from the chat's details and opens each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatMediaBrowseJobsTest {

    @BeforeClass
    public static void startBackend() {
        // Started once for the class, so both tests share one server; each test signs out in its
        // finally block to leave it clean for the next.
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    // The chat's details list its media and files; the photo opens full screen as the server holds it, and from it
    // the chat's media by day; there the video's page shows its cover and saves the clip fetched from the server; the
    // file downloads and opens.
    @Test
    public void chatMediaAndFilesBrowsedAndOpened() throws Exception {
        Host.installProviders();
        // Drops any Glide instance kept from an earlier test, so this test's image loads start on
        // a fresh one.
        Glide.tearDown();
        // The chat asks for the microphone as it opens: granted, no permission screen's start waits among the started
        // screens, where next() (newest first) would take it for a screen started late from a worker thread.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        StubPeer ann = new StubPeer(server(), Backend.newPhone(), "Ann");
        StubPeer bob = new StubPeer(server(), Backend.newPhone(), "Bob");
        ann.befriend(bob);
        bob.connect();
        // Red and blue are far apart, so a colour match alone tells the photo from the video's
        // cover.
        int red = Color.rgb(210, 30, 40);
        int blue = Color.rgb(30, 50, 210);
        // The clip is 4096 bytes: the 12 header bytes below, then 4084 zeros; the saved copy is
        // later compared with it byte for byte.
        byte[] clip = new byte[4096];
        System.arraycopy(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'}, 0, clip, 0, 12);
        byte[] notes = "the minutes of Monday's meeting".getBytes(StandardCharsets.UTF_8);
        // All four keys are under Bob's user id; clipKey later locates the saved clip, and
        // notesKey must reach the open screen's downUrl extra unchanged.
        String photoKey = "chat/images/" + bob.userId + "/beach.png";
        String coverKey = "chat/images/" + bob.userId + "/walk_cover.png";
        String clipKey = "chat/video/" + bob.userId + "/walk.mp4";
        String notesKey = "chat/file/" + bob.userId + "/notes.txt";
        // Uploaded before Ann signs in, so every object exists by the time a message points at it.
        StorageJobsTest.peerUpload(bob, photoKey, png(red));
        StorageJobsTest.peerUpload(bob, coverKey, png(blue));
        StorageJobsTest.peerUpload(bob, clipKey, clip);
        StorageJobsTest.peerUpload(bob, notesKey, notes);

        try {
            Backend.signIn(ann);
            // The chat is open before Bob sends, so the three messages arrive live in it.
            ChattingMessageActivity chat = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", bob.userId));
            // The photo message carries the key and size, the video message also the cover's key
            // and a duration, and the file message the name, the size as a string and the key.
            StubPeer.ok(bob.send(ann.userId, 201, new JSONObject().put("url", photoKey).put("width", 64).put("height", 64)));
            StubPeer.ok(bob.send(ann.userId, 203, new JSONObject().put("url", clipKey).put("cover_url", coverKey)
                    .put("width", 64).put("height", 48).put("duration", 4)));
            StubPeer.ok(bob.send(ann.userId, 210, new JSONObject().put("fileName", "notes.txt")
                    .put("fileSize", String.valueOf(notes.length)).put("fileUrl", notesKey)));
            // The chat follows a new message only while it shows its end, and a message that comes in while the one
            // before is still being laid out can find it off the end: the user scrolls down to the newest.
            RecyclerView messages = chat.findViewById(R.id.recyclerView);
            // Scrolls to the last adapter position on every poll, so a message added late still
            // gets its bubble built; the wait ends once the file bubble's view exists.
            waitFor("the file's bubble", () -> {
                messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
                return chat.findViewById(R.id.rl_left_file_content);
            });

            click(chat, R.id.iv_more);
            FriendsInformationActivity details = next(chat, FriendsInformationActivity.class);
            RecyclerView media = tab(details, details.getString(R.string.media), MediaFragment.class);
            View photoCell = waitFor("the photo in the media grid", () -> cellShowing(media, red));
            waitFor("the video's cover in the media grid", () -> cellShowing(media, blue));
            click(photoCell);
            MessageDetailActivity viewer = next(details, MessageDetailActivity.class);
            ViewPager pager = viewer.findViewById(R.id.viewpager);
            // Each null check lets the wait poll again: the pager may not have built the page yet,
            // and the drawable is null until the download completes.
            waitFor("the photo full screen, from the server", () -> {
                View page = page(pager, R.id.rl_image);
                ImageView photo = page == null ? null : page.findViewById(R.id.iv_photoview);
                return photo != null && photo.getDrawable() != null && Album.near(red, ChatMediaJobsTest.colour(photo.getDrawable()));
            });

            // The photo page's more-detail button leads to the chat's media grouped by day.
            click(page(pager, R.id.rl_image).findViewById(R.id.rl_more_detail));
            ShowImageVideoActivity all = next(viewer, ShowImageVideoActivity.class);
            RecyclerView days = all.findViewById(R.id.recyclerView);
            waitFor("the photo among the chat's media", () -> find(days, ImageView.class, red));
            View cell = waitFor("the video's cover among the chat's media", () -> find(days, ImageView.class, blue));
            // The blue ImageView itself may not take clicks, so this climbs to the first ancestor
            // with a click listener.
            while (!cell.hasOnClickListeners()) {
                cell = (View) cell.getParent();
            }
            click(cell);
            MessageDetailActivity video = next(all, MessageDetailActivity.class);
            ViewPager videoPager = video.findViewById(R.id.viewpager);
            View videoPage = waitFor("the video's page", () -> page(videoPager, R.id.rl_video));
            waitFor("the video's cover", () -> find(videoPage.findViewById(R.id.video_player), ImageView.class, blue));
            click(videoPage.findViewById(R.id.iv_more));
            // The sheet opened by the page's more button is the newest dialog.
            Dialog actions = ShadowDialog.getLatestDialog();
            click(actions.findViewById(R.id.ll_save));
            // The wait also requires a length of 4096, so a file still being written is not
            // compared.
            File saved = ChatVideoCache.completeFile(video, clipKey);
            waitFor("the clip saved", () -> saved.isFile() && saved.length() == clip.length);
            assertArrayEquals(clip, Album.bytes(saved));
            // The three stacked screens are closed newest first; details stays open for the File
            // tab.
            video.finish();
            all.finish();
            viewer.finish();

            RecyclerView files = tab(details, details.getString(R.string.file), FriendFileFragment.class);
            click(waitFor("the file in the list", () -> files.getChildCount() > 0 ? files.getChildAt(0) : null));
            OpenFileActivity open = next(details, OpenFileActivity.class);
            // The storage key reaches the open screen as given in the message's fileUrl.
            assertEquals(notesKey, open.getIntent().getStringExtra("downUrl"));
            Backend.tap(open.getWindow().getDecorView(), open.getString(R.string.file_down_btn_text_down));
            // Runs the download service after the tap; the file is expected at FILE_PATH plus the
            // message's msgId plus the file name.
            Backend.startService(DownService.class);
            File received = new File(OpenFileUtil.FILE_PATH + open.getIntent().getStringExtra("msgId") + "/notes.txt");
            Backend.tap(open.getWindow().getDecorView(), open.getString(R.string.file_down_btn_text_open_other));
            assertArrayEquals(notes, Album.bytes(received));
            // Drains every started screen, skipping all but a chooser, and returns the intent
            // wrapped inside the chooser.
            Intent viewIt = waitFor("the file handed to a viewer", () -> {
                Intent started;
                while ((started = shadowOf(open).getNextStartedActivity()) != null) {
                    if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
                        return (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT);
                    }
                }
                return null;
            });
            assertEquals(Intent.ACTION_VIEW, viewIt.getAction());
            assertEquals("text/plain", viewIt.getType());
            // Reading through the content resolver checks that the Uri handed to the viewer
            // resolves to the downloaded bytes.
            try (java.io.InputStream shared = open.getContentResolver().openInputStream(viewIt.getData())) {
                assertArrayEquals(notes, shared.readAllBytes());
            }
        } finally {
            // Runs even when an assertion fails, so a failed test does not leave Ann signed in or
            // Bob connected on the shared server.
            Backend.signOut();
            bob.disconnect();
        }
    }

    // Photos picked on the chat's media page, one of each of nine days as the chat stored them, stay picked when the
    // user scrolls their day out of sight and back, and go to the forward screen; the next round of picking starts
    // afresh.
    @Test
    public void pickedMediaStayPickedWhileScrolling() throws Exception {
        Host.installProviders();
        try {
            Backend.signIn(new StubPeer(server(), Backend.newPhone(), "Ann"));
            // One day is 86,400,000 ms.
            long day = 24 * 3600_000L;
            long now = System.currentTimeMillis();
            // Loops from i = 8 down to 0, so the oldest message goes in first: m8 is dated eight
            // days back and m0 today. Each is an image in conversation c9 with url p<i>.png, which
            // gives nine distinct days.
            for (int i = 8; i >= 0; i--) {
                MyApplication.getInstance().getDaoSession().getMessageBeanDao().insert(new MessageBean(null, "m" + i,
                        MsgType.MSG_TYPE_201_IMAGE, 1, "c9", "peer9", "me", "s" + i, String.valueOf(now - i * day),
                        MsgType.CHAT_TYPE_PERSONAL, 0, "{\"url\":\"p" + i + ".png\"}", null, "{}", 0, "o" + i));
            }
            ShowImageVideoActivity all = Backend.open(ShowImageVideoActivity.class, new Intent().putExtra("conId", "c9"));
            RecyclerView days = all.findViewById(R.id.recyclerView);
            // Nine rows: one per day.
            waitFor("the nine days", () -> days.getAdapter().getItemCount() == 9);
            // The right button turns picking on; pick() waits for the tick box, so this must come
            // first.
            click(all, R.id.tv_right);
            // Scrolling to day 8 takes day 0 out of view, and scrollToPosition(0) brings it back
            // before its pick is checked.
            pick(days, 0);
            pick(days, 8);
            days.scrollToPosition(0);
            waitFor("today back in view", () -> days.findViewHolderForAdapterPosition(0));
            // forwarded() sorts the ids, so the order of picking does not matter here.
            assertEquals(Arrays.asList("m0", "m8"), forwarded(all));
            // Forwarding ended the picking while day 8 was out of sight; a new round starts with nothing picked.
            click(all, R.id.tv_right);
            pick(days, 1);
            assertEquals(Arrays.asList("m1"), forwarded(all));
        } finally {
            Backend.signOut();
        }
    }

    // ---- helpers ----

    /** Selects the details screen's tab with this title; the list its page (a fragment of this class) shows. */
    private static RecyclerView tab(FriendsInformationActivity details, String title, Class<? extends Fragment> page) {
        // Finds the tab by its text and selects it, then polls the attached fragments for a shown
        // one of the given class.
        TabLayout tabs = details.findViewById(R.id.friend_tab);
        TabLayout.Tab tab = waitFor("the tab " + title, () -> {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                    return tabs.getTabAt(i);
                }
            }
            return null;
        });
        tab.select();
        return waitFor("the list of " + title, () -> {
            for (Fragment fragment : details.getSupportFragmentManager().getFragments()) {
                // Several fragments of a class can be attached at once; only the one whose view is
                // shown is taken.
                if (page.isInstance(fragment) && fragment.getView() != null && fragment.getView().isShown()) {
                    RecyclerView list = fragment.getView().findViewById(R.id.rv_media);
                    // Measures and lays the list out at 1080 by 1800 by hand so it builds
                    // children; until it has an adapter and one child, null keeps the wait
                    // polling.
                    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
                    list.layout(0, 0, 1080, 1800);
                    return list.getAdapter() != null && list.getChildCount() > 0 ? list : null;
                }
            }
            return null;
        });
    }

    /** Scrolls to the day at this place in the list and taps its first photo, once it shows its tick box. */
    private static void pick(RecyclerView days, int position) {
        days.scrollToPosition(position);
        click(waitFor("the first photo of day " + position, () -> {
            // The holder is null while its day is off screen; inside it, the day's own grid's
            // first cell counts only once its tick box is visible.
            RecyclerView.ViewHolder shown = days.findViewHolderForAdapterPosition(position);
            RecyclerView grid = shown == null ? null : shown.itemView.findViewById(R.id.recyclerView);
            View cell = grid == null ? null : grid.getChildAt(0);
            return cell != null && cell.findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE ? cell : null;
        }));
    }

    /** Taps forward on the media page: the messages handed to the forward screen, by msgId. */
    @SuppressWarnings("unchecked")
    private static List<String> forwarded(ShowImageVideoActivity all) {
        // getNextStartedActivity removes the intent it returns, so each call reads the forward
        // started by this click. The messageData extra is read as a list of ChatMessageBean and
        // reduced to sorted msgIds.
        click(all, R.id.iv_foward_select);
        Intent forward = shadowOf(all).getNextStartedActivity();
        List<String> ids = new ArrayList<>();
        for (ChatMessageBean bean : (List<ChatMessageBean>) forward.getSerializableExtra("messageData")) {
            ids.add(bean.msgId);
        }
        Collections.sort(ids);
        return ids;
    }

    /**
     * Returns the grid's direct child that holds the matching image, so a click lands on the cell
     * rather than on an inner view.
     */
    private static View cellShowing(RecyclerView grid, int colour) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (find(grid.getChildAt(i), ImageView.class, colour) != null) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** The pager's built page that shows this part (R.id.rl_image for a photo, R.id.rl_video for a video). */
    private static View page(ViewPager pager, int part) {
        // Measures and lays the pager out at 1080 by 1800 so its pages exist as children. A page
        // counts only if it has the part and that part is visible, so a page where the part is
        // hidden is skipped.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1800);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View shown = pager.getChildAt(i).findViewById(part);
            if (shown != null && shown.getVisibility() == View.VISIBLE) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first, parent before children, returning the first match; ImageViews without a
     * drawable are skipped.
     */
    private static <T extends ImageView> T find(View view, Class<T> type, int colour) {
        if (type.isInstance(view) && ((ImageView) view).getDrawable() != null
                && Album.near(colour, ChatMediaJobsTest.colour(((ImageView) view).getDrawable()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, colour);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static byte[] png(int colour) {
        // A 64 by 64 bitmap filled with one colour, so any pixel that is sampled gives that colour
        // back.
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
