package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.server;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.ui.MatisseActivity;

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


import co.jaldalio.chatapp.activity.EditMyIconActivity;
import co.jaldalio.chatapp.activity.PersonInforActivoty;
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
        Backend.signOut();
    }

    // J12: a picture from the album becomes my avatar: stored on the server, its key on my profile, the profile shows it.
    @Test
    public void j12_avatarFromTheAlbum() throws Exception {
        Host.installProviders();
        StubPeer ann = new StubPeer(server(), Backend.newPhone(), "Ann");
        Backend.signIn(ann);
        ann.token = SharedPrefsHelper.getValue("token", "");
        Album.addPicture("ann", Color.rgb(200, 30, 40));
        ActivityController<PersonInforActivoty> screen = Robolectric.buildActivity(PersonInforActivoty.class).setup();
        PersonInforActivoty info = screen.get();
        click(info, R.id.ll_icon_next);
        EditMyIconActivity edit = next(info, EditMyIconActivity.class);
        pickFromAlbum(edit, R.id.ll_ablum);
        waitFor("the compressed picture", () -> edit.findViewById(R.id.btn_right).isEnabled());
        click(edit, R.id.btn_right);
        waitFor("the new avatar to be saved", edit::isFinishing);

        String key = StubPeer.ok(ann.post("/api/userInfo/getUserInfo")).getJSONObject("data").getString("icon");
        assertTrue(key, key.startsWith("app_avatar/" + ann.userId + "/"));
        assertTrue(server().storedObject(key).length > 0);
        assertEquals(key, SharedPrefsHelper.normalizeIcon(SharedPrefsHelper.getValue("icon", "")));
        screen.pause();
        returnResult(info, edit);
        screen.resume();
        ImageView avatar = info.findViewById(R.id.iv_user_icon);
        waitFor("the avatar from the server", () -> colour(avatar.getDrawable()) == Color.rgb(200, 30, 40));
        screen.pause().stop().destroy();
    }

    // ---- helpers ----

    /** Taps the album entry, picks the newest picture on the album screen and hands its result back. */
    static void pickFromAlbum(Activity screen, int entry) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(screen, entry);
        MatisseActivity album = next(screen, MatisseActivity.class);
        RecyclerView grid = waitFor("the album's pictures", () -> {
            RecyclerView g = findGrid(album.getWindow().getDecorView());
            if (g != null) {
                g.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
                g.layout(0, 0, 1080, 1800);
            }
            return g != null && g.getChildCount() > 0 ? g : null;
        });
        click(grid.getChildAt(0));
        returnResult(screen, album);
    }

    private static RecyclerView findGrid(View view) {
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
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The centre colour of a loaded picture, or 0 while none is there. */
    static int colour(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return 0;
        }
        return Album.centre(((BitmapDrawable) drawable).getBitmap());
    }
}
