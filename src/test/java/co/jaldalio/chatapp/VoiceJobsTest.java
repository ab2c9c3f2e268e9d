package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.server;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.greendao.MessageBean;

/** A voice message: Ann records one in the chat and sends it through the storage; Bob's chat downloads and plays it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceJobsTest {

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
        ann = new StubPeer(server(), Backend.newPhone(), "Ann");
        bob = new StubPeer(server(), Backend.newPhone(), "Bob");
        ann.befriend(bob);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void signOut() {
        ShadowView.setUseRealViewAnimations(false);
        Backend.signOut();
        bob.disconnect();
    }

    // A voice message held down, locked, stopped, previewed and sent as msg 202 through the storage; Bob plays it.
    @Test
    public void voiceRecordedAndPlayed() throws Exception {
        // The device decodes any recording as four seconds long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        byte[] voice = ("\u0000\u0000\u0000\u0018ftypM4A " + "hello Bob, call me back").getBytes(StandardCharsets.ISO_8859_1);
        // A view's animation runs as on a device, drawn with the view while the view has it. Robolectric's own runner of
        // view animations would run the recording's pulse for ever: it stops when the animation's start time changes,
        // but a set's start time is that of its parts, which the app's cancel() leaves as they are, and the runner
        // goes on after the view has dropped it, asking for frame after frame, so the looper is never idle.
        ShadowView.setUseRealViewAnimations(true);
        Backend.signIn(ann);
        ChattingMessageActivity chat = openChat(bob.userId);
        View talk = chat.findViewById(R.id.iv_chat_voice);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 1700, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // No microphone here: the file the recorder was given holds what it would have written.
        Field recorder = ChattingMessageActivity.class.getDeclaredField("mediaRecorder");
        recorder.setAccessible(true);
        ShadowMediaRecorder mic = shadowOf((MediaRecorder) recorder.get(chat));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
        Files.write(new File(mic.getOutputPath()).toPath(), voice);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 500, 1700, 0));
        click(chat, R.id.iv_voice_down);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, mic.getState());
        click(chat, R.id.iv_send_voice);

        JSONObject body = new JSONObject(sent(bob.userId, 202).body);
        assertEquals(4, body.getInt("duration"));
        assertTrue(body.getString("url"), body.getString("url").startsWith("chat/audios/" + ann.userId + "/"));
        assertTrue(Arrays.equals(voice, server().storedObject(body.getString("url"))));

        // A voice that the storage no longer holds: playing it fails, and no error page is kept as the voice.
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        int shown = messages.getAdapter().getItemCount();
        bob.connect();
        String lost = "chat/audios/" + bob.userId + "/lost.m4a";
        StubPeer.ok(bob.send(ann.userId, 202, new JSONObject().put("url", lost).put("duration", 2)));
        View row = waitFor("Bob's voice bubble", () -> {
            messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
            return messages.getAdapter().getItemCount() > shown
                    ? messages.getLayoutManager().findViewByPosition(messages.getAdapter().getItemCount() - 1) : null;
        });
        click(row.findViewById(R.id.iv_play));
        File lostVoice = new File(Constact.getDownloadBasePath() + "/Voice/Voice_" + lost.replace("/", "_"));
        waitFor("the download over", () -> lostVoice.exists() || !row.findViewById(R.id.progressbar).isShown());
        assertFalse("the error page was kept as the voice", lostVoice.exists());

        Backend.signOut();
        Backend.signIn(bob);
        ChattingMessageActivity bobsChat = openChat(ann.userId);
        View play = waitFor("the voice bubble", () -> bobsChat.findViewById(R.id.iv_play));
        click(play);
        waitFor("the voice playing", play::isSelected);
        File played = new File(Constact.getDownloadBasePath() + "/Voice/Voice_" + body.getString("url").replace("/", "_"));
        assertTrue(Arrays.equals(voice, Album.bytes(played)));
    }

    private static ChattingMessageActivity openChat(String conId) {
        return Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", conId));
    }

    /** My message of this type in the chat, once the server has acked it (status 1). */
    private static MessageBean sent(String conId, int type) {
        return waitFor("a sent message of type " + type, () -> {
            for (MessageBean m : MyApplication.getInstance().getDaoSession().getMessageBeanDao().queryBuilder()
                    .where(MessageBeanDao.Properties.ConId.eq(conId)).list()) {
                if (m.type == type && m.status == 1) {
                    return m;
                }
            }
            return null;
        });
    }
}
