package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.server;
import static co.jaldalio.chatapp.Backend.texts;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.ui.MatisseActivity;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.FileSelectActivity;
import co.jaldalio.chatapp.activity.OpenFileActivity;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.service.DownService;
import co.jaldalio.chatapp.utils.OpenFileUtil;

/**
 * Files in a chat through the storage: photos and videos from the album, a voice message, a file, the chat's media
 * browsed and a shared location. Ann uses the app; her friend Bob is another client of the server, or the app signed
 * in as Bob where his screens are needed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatMediaJobsTest {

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
    public void friends() throws Exception {
        Host.installProviders();
        // A fresh install's image loader: the JVM keeps Glide's memory cache, keyed by album Uris that each test reuses.
        Glide.tearDown();
        ann = new StubPeer(server(), Backend.newPhone(), "Ann");
        bob = new StubPeer(server(), Backend.newPhone(), "Bob");
        ann.befriend(bob);
        // The permissions a user grants when the chat asks for them (microphone at the chat's start, media and camera).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void signOut() {
        Backend.signOut();
        bob.disconnect();
    }

    // Photos and a video from the album go up to the storage and out as msg 201 / 203, one photo paused on its way
    // and resumed, one cancelled; Bob's chat loads the photo and the video's cover, and nothing of the cancelled one.
    @Test
    public void photosAndVideoFromTheAlbum() throws Exception {
        int red = Color.rgb(220, 40, 30);
        int green = Color.rgb(40, 180, 60);
        int blue = Color.rgb(30, 60, 200);
        Album.addPicture("beach", red);
        Album.addPicture("blurred", green);
        File video = recording("walk.mp4", blue);
        Backend.signIn(ann);
        ChattingMessageActivity chat = openChat(bob.userId);
        server().holdUploads(true);
        pickFromChatAlbum(chat, red, green);
        waitFor("the photos and the video's cover on their way", () -> server().heldUploads() == 3);
        click(inPhotoBubble(chat, 0, R.id.v_video_action));
        click(inPhotoBubble(chat, 1, R.id.iv_video_cancel));
        waitFor("the cancelled photo gone", () -> photoBubbles(chat) == 1);
        server().holdUploads(false);

        MessageBean clip = sent(bob.userId, 203);
        JSONObject clipBody = new JSONObject(clip.body);
        assertTrue(Arrays.equals(Album.bytes(video), server().storedObject(clipBody.getString("url"))));
        assertTrue(Album.near(blue, centre(server().storedObject(clipBody.getString("cover_url")))));
        assertEquals("the paused photo stays unsent", 0, count(bob.userId, 201));
        click(inPhotoBubble(chat, 0, R.id.v_video_action));
        JSONObject photoBody = new JSONObject(sent(bob.userId, 201).body);
        assertTrue(photoBody.getString("url"), photoBody.getString("url").startsWith("chat/images/" + ann.userId + "/"));
        assertTrue(Album.near(red, centre(server().storedObject(photoBody.getString("url")))));
        assertEquals("the cancelled photo is no message", "201/1 203/1 ", media(bob.userId));

        Backend.signOut();
        Backend.signIn(bob);
        ChattingMessageActivity bobsChat = openChat(ann.userId);
        List<Integer> shown = waitFor("the photo and the video's cover in Bob's chat", () -> {
            List<Integer> colours = bubbleColours(bobsChat);
            return colours.stream().anyMatch(c -> Album.near(red, c)) && colours.stream().anyMatch(c -> Album.near(blue, c)) ? colours : null;
        });
        assertEquals(shown.toString(), 2, shown.size());
        assertEquals("201/1 203/1 ", media(ann.userId));
    }

    // A recording from the phone goes out from the file screen as msg 210; Bob downloads it, plays it and saves it.
    @Test
    public void fileSentOpenedAndSaved() throws Exception {
        byte[] memo = ("ID3" + "\u0004\u0000\u0000\u0000\u0000\u0000\u0000" + "the meeting's minutes, read aloud").getBytes(StandardCharsets.ISO_8859_1);
        Uri document = download("memo.mp3", "audio/mpeg", memo);
        Backend.signIn(ann);
        ChattingMessageActivity chat = openChat(bob.userId);
        click(chat, R.id.iv_more_chat_input);
        Backend.tap(chat.findViewById(R.id.vp_bottom_choice), chat.getString(R.string.file));
        FileSelectActivity files = next(chat, FileSelectActivity.class);
        click(files, R.id.btn_phone_file);
        Intent picker = waitFor("the system's document picker", () -> shadowOf(files).getNextStartedActivity());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(files).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        StorageJobsTest.returnResult(chat, files);

        JSONObject body = new JSONObject(sent(bob.userId, 210).body);
        assertEquals("memo.mp3", body.getString("fileName"));
        assertTrue(body.getString("fileUrl"), body.getString("fileUrl").startsWith("chat/file/" + ann.userId + "/"));
        assertTrue(Arrays.equals(memo, server().storedObject(body.getString("fileUrl"))));

        Backend.signOut();
        Backend.signIn(bob);
        ChattingMessageActivity bobsChat = openChat(ann.userId);
        click(waitFor("the file's bubble", () -> bobsChat.findViewById(R.id.rl_left_file_content)));
        OpenFileActivity open = next(bobsChat, OpenFileActivity.class);
        File received = new File(OpenFileUtil.FILE_PATH + open.getIntent().getStringExtra("msgId") + "/memo.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(received.getPath()), new ShadowMediaPlayer.MediaInfo(7000, 0));
        Backend.tap(open.getWindow().getDecorView(), open.getString(R.string.file_down_btn_text_down));
        Backend.startService(DownService.class);
        Backend.tap(open.getWindow().getDecorView(), open.getString(R.string.file_down_btn_text_open));
        assertTrue(Arrays.equals(memo, Album.bytes(received)));
        assertEquals("00:07", ((TextView) waitFor("the player", () -> open.findViewById(R.id.tv_music_total_time))).getText().toString());

        click(open, R.id.iv_normal_more);
        Dialog menu = ShadowDialog.getLatestDialog();
        Backend.tap(menu.getWindow().getDecorView(), open.getString(R.string.file_share_dialog_save));
        assertTrue(Arrays.equals(memo, Album.bytes(new File(OpenFileUtil.FILE_PATH_DOWN + "memo.mp3"))));
    }

    // ---- helpers ----

    private static ChattingMessageActivity openChat(String conId) {
        return Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", conId));
    }

    /**
     * The plus panel's media entry: the album screen (led by its camera tiles); picks the pictures showing these colours
     * in this order, then the album's other items, and applies.
     */
    private static void pickFromChatAlbum(ChattingMessageActivity chat, int... colours) {
        click(chat, R.id.iv_more_chat_media);
        MatisseActivity album = next(chat, MatisseActivity.class);
        int tiles = 2;
        RecyclerView grid = waitFor("the album's items", () -> {
            RecyclerView g = find(album.getWindow().getDecorView(), RecyclerView.class);
            g.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
            g.layout(0, 0, 1080, 1800);
            for (int i = tiles; i < g.getChildCount(); i++) {
                if (((ImageView) ((ViewGroup) g.getChildAt(i)).getChildAt(0)).getDrawable() == null) {
                    return null;
                }
            }
            return g.getChildCount() > tiles ? g : null;
        });
        List<View> cells = new ArrayList<>();
        for (int colour : colours) {
            cells.add(waitFor("the album's picture " + Integer.toHexString(colour), () -> {
                for (int i = tiles; i < grid.getChildCount(); i++) {
                    ImageView thumb = (ImageView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0);
                    if (Album.near(colour, colour(thumb.getDrawable()))) {
                        return grid.getChildAt(i);
                    }
                }
                return null;
            }));
        }
        for (int i = tiles; i < grid.getChildCount(); i++) {
            if (!cells.contains(grid.getChildAt(i))) {
                cells.add(grid.getChildAt(i));
            }
        }
        for (View cell : cells) {
            click(cell);
        }
        Backend.tap(album.getWindow().getDecorView(), album.getString(android.R.string.ok) + " (" + cells.size() + "/3)");
        StorageJobsTest.returnResult(chat, album);
    }

    /** A video as a device's camera would have recorded it: its file in the album, its first frame, size and length known to the decoder. */
    private static File recording(String name, int colour) throws IOException {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'});
            out.write(new byte[4096]);
        }
        File file = Album.addFile(source, "video/mp4");
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(colour);
        // The chat reads a picked item from its own copy of it (the download folder's Picked/).
        for (String path : new String[]{file.getAbsolutePath(), Constact.getDownloadBasePath() + "/DownloadFiles/Picked/" + name}) {
            ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
        }
        return file;
    }

    /** A document in the phone's downloads, as the system's document picker would hand it on; its Uri. */
    private static Uri download(String name, String mimeType, byte[] bytes) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(bytes);
        }
        return uri;
    }

    /** My message of this type in the chat, once the server has acked it (status 1). */
    private static MessageBean sent(String conId, int type) {
        return waitFor("a sent message of type " + type, () -> {
            for (MessageBean m : messages(conId)) {
                if (m.type == type && m.status == 1) {
                    return m;
                }
            }
            return null;
        });
    }

    /** The chat's photo and video messages: type/status, sorted. */
    private static String media(String conId) {
        StringBuilder out = new StringBuilder();
        messages(conId).stream().filter(m -> m.type == 201 || m.type == 203).map(m -> m.type + "/" + m.status + " ").sorted()
                .forEach(out::append);
        return out.toString();
    }

    private static int count(String conId, int type) {
        int n = 0;
        for (MessageBean m : messages(conId)) {
            n += m.type == type && m.status == 1 ? 1 : 0;
        }
        return n;
    }

    private static List<MessageBean> messages(String conId) {
        return MyApplication.getInstance().getDaoSession().getMessageBeanDao().queryBuilder()
                .where(MessageBeanDao.Properties.ConId.eq(conId)).list();
    }

    /** The centre colours of the pictures the chat's bubbles show. */
    private static List<Integer> bubbleColours(ChattingMessageActivity chat) {
        List<Integer> out = new ArrayList<>();
        collect(chat.findViewById(R.id.recyclerView), R.id.iv_image, out);
        return out;
    }

    /** A view of the chat's n-th photo bubble (in the order they were sent), once it shows. */
    private static View inPhotoBubble(ChattingMessageActivity chat, int n, int id) {
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        return waitFor("photo bubble " + n, () -> {
            List<View> photos = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.rl_image) != null) {
                    photos.add(list.getChildAt(i));
                }
            }
            View view = photos.size() > n ? photos.get(n).findViewById(id) : null;
            return view != null && view.getVisibility() == View.VISIBLE ? view : null;
        });
    }

    private static int photoBubbles(ChattingMessageActivity chat) {
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            n += list.getChildAt(i).findViewById(R.id.rl_image) != null ? 1 : 0;
        }
        return n;
    }

    private static void collect(View view, int id, List<Integer> out) {
        if (view.getId() == id && view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.add(colour(((ImageView) view).getDrawable()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** A drawable's colour at its centre (drawn at its own size, or 64x64 when it has none). */
    static int colour(Drawable drawable) {
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 64;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 64;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return Album.centre(bitmap);
    }

    private static int centre(byte[] picture) {
        assertTrue("no such object", picture != null);
        return Album.centre(BitmapFactory.decodeByteArray(picture, 0, picture.length));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
