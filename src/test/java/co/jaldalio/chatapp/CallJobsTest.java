package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import co.jaldalio.chatapp.activity.FriendsInformationActivity;
import co.jaldalio.chatapp.activity.GroupVideoChatManagerActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.MeetingActivity;
import co.jaldalio.chatapp.activity.VideoCallGroupActivity;
import co.jaldalio.chatapp.activity.VideoOneToOneActivity;
import co.jaldalio.chatapp.activity.VoiceChatActivity;
import co.jaldalio.chatapp.adapter.CallingMemberAdapter;
import co.jaldalio.chatapp.adapter.GroupVideoChatManagerAdapter;
import co.jaldalio.chatapp.fragment.PersonalFragment;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.service.CallingService;
import co.jaldalio.chatapp.service.VoiceChatService;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import io.socket.client.Socket;

/**
 * One-to-one calls, a group call and meetings against the stub
 * server: Ann on the app, Bob a socket client of the same server. The media engine is the stand-in, so the test runs
 * the voice service the app starts and reports Bob's media arriving as the engine would.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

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
    /** The CallClient events that reached Bob's socket. */
    private final LinkedBlockingQueue<JSONObject> bobEvents = new LinkedBlockingQueue<>();
    private ServiceController<VoiceChatService> voice;

    @Before
    public void accounts() throws Exception {
        Host.installProviders();
        ShadowSettings.setCanDrawOverlays(true);
        // The ring and end tones are the app's raw files; Robolectric's player needs to be told they play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(net).setNetworkCapabilities(net.getActiveNetwork(), wifi);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ann = new StubPeer(Backend.server(), Backend.newPhone(), "Ann");
        bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
        ann.befriend(bob);
        bob.connect();
        Field socket = StubPeer.class.getDeclaredField("socket");
        socket.setAccessible(true);
        ((Socket) socket.get(bob)).on("CallClient", args -> bobEvents.add((JSONObject) args[0]));
    }

    @After
    public void signOut() {
        if (voice != null) {
            voice.destroy();
        }
        Backend.signOut();
        bob.disconnect();
    }

    /** Runs the start commands the app gave VoiceChatService, as Android would (one service instance). */
    private void runVoiceService() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (VoiceChatService.class.getName().equals(intent.getComponent().getClassName())) {
                if (voice == null) {
                    voice = Robolectric.buildService(VoiceChatService.class, intent).create();
                }
                voice.get().onStartCommand(intent, 0, 1);
            }
        }
        Backend.idle();
    }

    /** Waits until Ann's app has started the given call service for the channel, as it does when she joins the call. */
    private static void waitForJoin(Class<?> service, String channel) {
        waitFor("Ann's app to join the call", () -> shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(i -> service.getName().equals(i.getComponent().getClassName()) && channel.equals(i.getStringExtra("channelName"))));
    }

    /** Bob's CallService command and the server's answer. */
    private JSONObject bobCommand(String cmd, JSONObject data) throws Exception {
        return command(bob, cmd, data);
    }

    /** A friend's CallService command and the server's answer. */
    private static JSONObject command(StubPeer peer, String cmd, JSONObject data) throws Exception {
        return (JSONObject) peer.emit("CallService", new JSONObject().put("cmd", cmd).put("data", data));
    }

    private JSONObject bobEvent(String cmd) {
        return waitFor("Bob's " + cmd, () -> {
            JSONObject e = bobEvents.poll();
            return e != null && cmd.equals(e.optString("cmd")) ? e : null;
        });
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Ann on the app, Bob among her friends on the phone. */
    private MainActivity signIn() {
        MainActivity main = Backend.signIn(ann);
        ann.token = SharedPrefsHelper.getValue("token", "");
        waitFor("Bob in Ann's friends", () -> MyApplication.getInstance().getDaoSession().getFriendsInfoDao().queryBuilder()
                .where(FriendsInfoDao.Properties.UserId.eq(bob.userId)).count() == 1);
        return main;
    }

    /** Ann taps a call button on Bob's profile: the call screen. */
    private <T extends Activity> T annCallsBob(int button, Class<T> type) {
        FriendsInformationActivity card = Backend.open(FriendsInformationActivity.class, new Intent().putExtra("friendId", bob.userId));
        viewWithText(screen(card), "Bob");
        click(card, button);
        return next(card, type);
    }

    /** The one text on screen that reads this is the hang-up button rl_cancel's label, its one text. */
    private static void hangUpReads(Activity call, int label) {
        assertEquals(List.of(call.getString(label)), Backend.texts(call.findViewById(R.id.rl_cancel)));
        assertEquals(1, Collections.frequency(Backend.texts(screen(call)), call.getString(label)));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void annCallsBobWhoAnswersAndAnnHangsUp() throws Exception {
        signIn();
        VoiceChatActivity call = annCallsBob(R.id.ll_voice_call, VoiceChatActivity.class);
        viewWithText(screen(call), call.getString(R.string.calling));
        // While it rings out, the hang-up button's label reads Cancel, once, and nothing on screen Hang up.
        hangUpReads(call, R.string.cancel);
        assertFalse(Backend.texts(screen(call)).contains(call.getString(R.string.hungout)));
        JSONObject ring = bobEvent("NewCall").getJSONObject("data");
        assertEquals("Ann", ring.getJSONObject("callerInfo").getString("nickname"));
        assertEquals(10, ring.getInt("callType"));
        String channel = ring.getJSONObject("channelInfo").getString("channelName");
        runVoiceService();
        // It rings out a moment before Bob answers.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        JSONObject answer = bobCommand("CallHandle", new JSONObject().put("channelName", channel).put("action", 11));
        assertEquals(20, answer.getInt("status"));
        // Bob's audio reaches Ann's engine: her screen shows the call connected, with its clock.
        voice.get().onUserJoined(answer.getJSONObject("data").getInt("agoraUid"));
        Backend.idle();
        waitFor("the call connected", () -> call.getString(R.string.hungout).equals(
                ((TextView) call.findViewById(R.id.tv_voice_hungout)).getText().toString()));
        assertEquals(View.VISIBLE, call.findViewById(R.id.tv_connect_time).getVisibility());
        assertEquals(View.GONE, call.findViewById(R.id.tv_invite_join_chat_tip).getVisibility());
        hangUpReads(call, R.string.hungout);
        // Its Mute word sits centred under its icon.
        View mic = call.findViewById(R.id.iv_mute);
        TextView mute = viewWithText(call.findViewById(R.id.rl_mute), call.getString(R.string.mute));
        waitFor("the Mute button laid out", () -> mic.getWidth() > 0);
        assertEquals("the Mute word's centre against its icon's", (mic.getLeft() + mic.getRight()) / 2.0, (mute.getLeft() + mute.getRight()) / 2.0, 1);

        click(call, R.id.rl_cancel);
        runVoiceService();
        waitFor("Ann's call screen to close", call::isFinishing);
        // Its call service ends, and the phone's audio leaves call mode.
        voice.destroy();
        voice = null;
        assertEquals(AudioManager.MODE_NORMAL, RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).getMode());
        // Bob's engine sees Ann leave and his app reports the end (the app's way: the one left behind reports it);
        // the line is free again: Bob can call Ann.
        bobCommand("EndCall", new JSONObject().put("channelName", channel));
        assertEquals(20, bobCommand("CreateChannel", new JSONObject().put("callee", ann.userId).put("callType", 10)).getInt("status"));
    }

    @Test
    public void annVideoCallsBobSwitchesToVoiceAndBobHangsUp() throws Exception {
        signIn();
        VideoOneToOneActivity call = annCallsBob(R.id.ll_video_call, VideoOneToOneActivity.class);
        JSONObject ring = bobEvent("NewCall").getJSONObject("data");
        assertEquals(11, ring.getInt("callType"));
        String channel = ring.getJSONObject("channelInfo").getString("channelName");
        viewWithText(screen(call), call.getString(R.string.calling));
        viewWithText(call.findViewById(R.id.rl_other_userinfo), call.getString(R.string.waiting_remote));
        // While it rings out, the hang-up button's label reads Cancel, once, and nothing on screen Hang up.
        hangUpReads(call, R.string.cancel);
        assertFalse(Backend.texts(screen(call)).contains(call.getString(R.string.hungout)));

        click(call, R.id.rl_change_voice);
        JSONObject switched = bobEvent("SwitchCall");
        assertEquals(channel, switched.getString("channelName"));
        assertEquals(10, switched.getInt("callType"));
        // Voice now: the centre box shows whom Ann calls, not the caller box's waiting line.
        View centre = call.findViewById(R.id.rl_center_userinfo);
        viewWithText(centre, "Bob");
        assertEquals(List.of("Bob"), Backend.texts(centre));

        JSONObject answer = bobCommand("CallHandle", new JSONObject().put("channelName", channel).put("action", 11));
        call.onUserJoined(answer.getJSONObject("data").getInt("agoraUid"));
        Backend.idle();
        hangUpReads(call, R.string.hungout);
        assertEquals(View.VISIBLE, call.findViewById(R.id.tv_connect_time).getVisibility());

        // Bob hangs up: Ann's engine sees him leave, her app reports the end, which reaches Bob, and her screen closes.
        call.onUserOffline(answer.getJSONObject("data").getInt("agoraUid"), 0);
        Backend.idle();
        assertEquals(channel, bobEvent("EndCall").getJSONObject("data").getString("channelName"));
        waitFor("Ann's call screen to close", call::isFinishing);
    }

    /** Ann's meeting options from her profile tab; the option tapped opens its dialog. */
    private Dialog meetingOption(MainActivity main, int option) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_PHONE_STATE);
        click(main, R.id.rl_personal);
        View personal = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            personal = f instanceof PersonalFragment ? f.getView() : personal;
        }
        View meetingEntry = personal.findViewById(R.id.tvMeeting);
        Dialog options = Backend.dialogFrom(() -> click(meetingEntry));
        return Backend.dialogFrom(() -> click(options.findViewById(option)));
    }

    private JSONObject bobMeeting(String cmd, JSONObject data) throws Exception {
        return (JSONObject) bob.emit("meeting", new JSONObject().put("cmd", cmd).put("data", data));
    }

    // Ann starts an instant meeting from her profile tab, Bob joins it with its number and password, Ann ends it.
    @Test
    public void annCreatesAMeetingThatBobJoins() throws Exception {
        MainActivity main = signIn();
        Dialog create = meetingOption(main, R.id.tv_create_meeting);
        ((EditText) create.findViewById(R.id.et_room)).setText("Standup");
        click(create.findViewById(R.id.tv_sure));
        MeetingActivity meeting = next(main, MeetingActivity.class);
        MeetingResponse.CreateMeeting info = (MeetingResponse.CreateMeeting) meeting.getIntent().getSerializableExtra("meetingInfo");
        assertEquals(ann.userId, info.hostUserid);
        viewWithText(screen(meeting), "Standup");

        assertEquals(200, bobMeeting("JoinMeeting", new JSONObject().put("meetingNumber", info.meetingNumber)
                .put("meetingPassword", info.meetingPassword)).getInt("code"));

        // The host ends it; Bob is told.
        Dialog exit = Backend.dialogFrom(() -> click(meeting, R.id.iv_meeting_exit));
        Backend.tap(exit.getWindow().getDecorView(), meeting.getString(R.string.finish_meeting));
        JSONObject ended = new JSONObject(bob.receive(207).getString("body"));
        assertEquals("MeetingEnded", ended.getString("type"));
        assertEquals(info.meetingNumber, ended.getString("meetingNumber"));
        waitFor("Ann's meeting screen to close", meeting::isFinishing);
    }

    // Ann joins Bob's meeting by its number and password (a wrong password is refused); Bob ends it and Ann's screen closes.
    @Test
    public void annJoinsBobsMeetingByNumberAndPassword() throws Exception {
        MainActivity main = signIn();
        JSONObject created = bobMeeting("CreateMeeting", new JSONObject().put("meetingName", "Review")).getJSONObject("data");
        String number = created.getString("meetingNumber");
        Dialog join = meetingOption(main, R.id.tv_join_meeting);
        ((EditText) join.findViewById(R.id.et_room)).setText(number);
        ((EditText) join.findViewById(R.id.et_pwd)).setText("x" + created.getString("meetingPassword"));
        click(join.findViewById(R.id.tv_sure));
        waitFor("the wrong-password message", () -> main.getString(R.string.password_error).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        ((EditText) join.findViewById(R.id.et_pwd)).setText(created.getString("meetingPassword"));
        click(join.findViewById(R.id.tv_sure));
        MeetingActivity meeting = next(main, MeetingActivity.class);
        viewWithText(screen(meeting), "Review");
        assertEquals(bob.userId, ((MeetingResponse.CreateMeeting) meeting.getIntent().getSerializableExtra("meetingInfo")).hostUserid);

        assertEquals(200, bobMeeting("EndMeeting", new JSONObject().put("meetingNumber", number)).getInt("code"));
        waitFor("Ann's meeting screen to close", meeting::isFinishing);
        assertEquals(406, bobMeeting("JoinMeeting", new JSONObject().put("meetingNumber", number)
                .put("meetingPassword", created.getString("meetingPassword"))).getInt("code"));
    }

    // Bob's video call rings on Ann's phone with his name and its invitation; he turns it into a voice call
    // before she answers, and her screen shows that invitation; she declines.
    @Test
    public void bobCallsAnnWhoDeclines() throws Exception {
        MainActivity main = signIn();
        JSONObject created = bobCommand("CreateChannel", new JSONObject().put("callee", ann.userId).put("callType", 11));
        assertEquals(20, created.getInt("status"));
        String channel = created.getJSONObject("data").getString("channelName");

        VideoOneToOneActivity ring = next(main, VideoOneToOneActivity.class);
        View caller = ring.findViewById(R.id.rl_other_userinfo);
        viewWithText(caller, "Bob");
        viewWithText(caller, ring.getString(R.string.invite_join_videochat));
        assertEquals(20, bobCommand("CallHandle", new JSONObject().put("channelName", channel).put("action", 14)).getInt("status"));
        View centre = ring.findViewById(R.id.rl_center_userinfo);
        viewWithText(centre, ring.getString(R.string.invite_join_voicechat));
        viewWithText(centre, "Bob");
        assertEquals(View.GONE, caller.getVisibility());
        click(ring, R.id.rl_other_cancel);

        JSONObject refused = new JSONObject(bob.receive(207).getString("body"));
        assertEquals("CallRefused", refused.getString("type"));
        assertEquals(channel, refused.getString("channelName"));
        assertEquals(ann.userId, refused.getString("thisUid"));
        waitFor("the ringing screen to close", ring::isFinishing);
    }

    // Bob's voice call rings on Ann's phone; her screen turns off and on (the ringing screen pauses and resumes),
    // and it stays the one ringing screen for the call; she answers there and her app joins the call.
    @Test
    public void annsRingingScreenResumesAsOneAndSheAnswers() throws Exception {
        MainActivity main = signIn();
        JSONObject created = bobCommand("CreateChannel", new JSONObject().put("callee", ann.userId).put("callType", 10));
        String channel = created.getJSONObject("data").getString("channelName");
        VoiceChatActivity ring = next(main, VoiceChatActivity.class);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(ring);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(ring);
        Backend.idle();
        assertNull(shadowOf(ring).getNextStartedActivity());

        click(ring, R.id.rl_other_answer);
        waitForJoin(VoiceChatService.class, channel);
    }

    // Bob starts a call in their group of three: Ann's ringing screen shows him, not the call's controls;
    // she answers: the controls and Bob's tile in the call show, not a wait for an answer; Cat answers too, Ann hangs
    // up and leaves the call, which goes on for Bob and Cat.
    /** The mic icon of each row of the group call's mute manager. */
    private static List<Integer> mics(RecyclerView rows) {
        List<Integer> icons = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            ImageView mic = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_mic_switch);
            icons.add(shadowOf(mic.getDrawable()).getCreatedFromResId());
        }
        return icons;
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void bobsGroupCallRingsWithHisNameAndAnnAnswersAndHangsUp() throws Exception {
        StubPeer cat = new StubPeer(Backend.server(), Backend.newPhone(), "Cat");
        ann.befriend(cat);
        String groupId = StubPeer.ok(ann.post("/api/group/createGroup", "members", bob.userId + "," + cat.userId))
                .getJSONObject("data").getString("groupId");
        MainActivity main = signIn();
        JSONObject created = bobCommand("CreateGroupChannel", new JSONObject().put("groupId", groupId)
                .put("callees", new JSONArray().put(ann.userId).put(cat.userId)));
        String channel = created.getJSONObject("data").getString("channelName");
        VideoCallGroupActivity ring = next(main, VideoCallGroupActivity.class);
        TextView caller = ring.findViewById(R.id.tv_creater);
        assertEquals("Bob", caller.getText().toString());
        waitFor("Bob's name on the ringing screen", () -> caller.isShown() && caller.getWidth() > 0);
        assertFalse(ring.findViewById(R.id.rl_fixed_button).isShown());

        click(ring, R.id.rl_answer);
        waitForJoin(CallingService.class, channel);
        assertTrue(ring.findViewById(R.id.rl_fixed_button).isShown());
        assertFalse(ring.findViewById(R.id.rl_answer).isShown());
        RecyclerView grid = ring.findViewById(R.id.recyclerview);
        waitFor("Bob's tile in the call", () -> {
            List<GroupMember> tiles = ((CallingMemberAdapter) grid.getAdapter()).getData();
            for (int i = 0; i < tiles.size(); i++) {
                RecyclerView.ViewHolder tile = grid.findViewHolderForAdapterPosition(i);
                if (bob.userId.equals(tiles.get(i).userId) && tile != null && tile.itemView.isShown()
                        && !tile.itemView.findViewById(R.id.rl_wait_receive).isShown()) {
                    return true;
                }
            }
            return false;
        });
        assertNotEquals(ring.getString(R.string.Watting_to_answer) + "...", ((TextView) ring.findViewById(R.id.tv_duration)).getText().toString());

        cat.connect();
        assertEquals(20, command(cat, "CallHandle", new JSONObject().put("channelName", channel).put("action", 11)).getInt("status"));
        click(ring, R.id.rl_cancel_calling);
        waitFor("Ann's call screen to close", ring::isFinishing);
        waitFor("Ann out of the call", () -> Backend.call(() -> {
            JSONObject state = StubPeer.ok(bob.post("/api/call/groupState", "group_id", groupId)).getJSONObject("data");
            return state.getBoolean("ongoing") && !state.getJSONArray("members").toString().contains(ann.userId);
        }));
        cat.disconnect();

        // The call's mute manager starts with the first member muted; "mute all" mutes both, the mics shown closed.
        GroupVideoChatManagerActivity mutes = Backend.open(GroupVideoChatManagerActivity.class, new Intent().putExtra("groupMember",
                new ArrayList<>(List.of(new GroupMember(bob.userId, "Bob", null), new GroupMember(cat.userId, "Cat", null)))));
        RecyclerView rows = mutes.findViewById(R.id.mute_manager_rv);
        assertEquals(List.of(R.drawable.icon_mic_close, R.drawable.icon_mic_open), mics(rows));
        click(mutes, R.id.tv_allmember_mute);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(((GroupVideoChatManagerAdapter) rows.getAdapter()).getData().stream().allMatch(m -> m.isMute));
        assertEquals(List.of(R.drawable.icon_mic_close, R.drawable.icon_mic_close), mics(rows));
        assertEquals(mutes.getString(R.string.cancel_mute), ((TextView) mutes.findViewById(R.id.tv_allmember_mute)).getText().toString());
    }

    @Test
    public void aCallerWhoCancelsStopsTheRingingAndABusyFriendCannotBeCalled() throws Exception {
        MainActivity main = signIn();
        JSONObject created = bobCommand("CreateChannel", new JSONObject().put("callee", ann.userId).put("callType", 10));
        String channel = created.getJSONObject("data").getString("channelName");
        VoiceChatActivity ring = next(main, VoiceChatActivity.class);
        viewWithText(screen(ring), "Bob");
        viewWithText(screen(ring), ring.getString(R.string.invite_join_voicechat));
        // Ann, ringing, cannot be called by another friend meanwhile.
        StubPeer carl = new StubPeer(Backend.server(), Backend.newPhone(), "Carl");
        carl.befriend(ann);
        carl.befriend(bob);
        carl.connect();
        assertEquals(50, command(carl, "CreateChannel", new JSONObject().put("callee", ann.userId).put("callType", 10)).getInt("status"));
        assertEquals(20, bobCommand("CallHandle", new JSONObject().put("channelName", channel).put("action", 10)).getInt("status"));
        waitFor("the ringing screen to close", ring::isFinishing);
        assertEquals(57, bobCommand("CallHandle", new JSONObject().put("channelName", channel).put("action", 10)).getInt("status"));

        // Bob busy with Carl: Ann's call to Bob is turned away and her call screen closes.
        assertEquals(20, bobCommand("CreateChannel", new JSONObject().put("callee", carl.userId).put("callType", 10)).getInt("status"));
        VoiceChatActivity call = annCallsBob(R.id.ll_voice_call, VoiceChatActivity.class);
        waitFor("the busy call screen to close", call::isFinishing);
        carl.disconnect();
    }
}
