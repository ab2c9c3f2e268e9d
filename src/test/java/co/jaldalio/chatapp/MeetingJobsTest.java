package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.tap;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import android.content.Intent;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import androidx.fragment.app.Fragment;

import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.MeetingActivity;
import co.jaldalio.chatapp.activity.MeetingChatActivity;
import co.jaldalio.chatapp.activity.OtherDataMessageActivity;
import co.jaldalio.chatapp.activity.SelectJoinVoiceOrVideoActivity;
import co.jaldalio.chatapp.activity.VideoCallGroupActivity;
import co.jaldalio.chatapp.fragment.MeetingMemberFragment;
import co.jaldalio.chatapp.fragment.PersonalFragment;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.service.CallingService;
import co.jaldalio.chatapp.service.MediaProjectionService;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.utils.AESUtil;
import co.jaldalio.chatapp.utils.MeetingInviteUtil;
import co.jaldalio.chatapp.utils.MeetingMessageUtils;
import co.jaldalio.chatapp.utils.MeetingProcessCleanupHelper;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.MessageKeyUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.view.MeetingFloatView;
import io.socket.client.Socket;

/**
 * Group calls and taking part in meetings against the stub server: Ann on the app, Bob and Cat
 * socket clients of the same server. The media engine is the stand-in: where another user's media would reach
 * Ann's engine, the test reports it to the app's own engine handlers as the engine would.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    private StubPeer ann, bob, cat;
    /** The CallClient events that reached each peer's socket. */
    private final Map<StubPeer, LinkedBlockingQueue<JSONObject>> callEvents = new HashMap<>();
    /** The meeting chat (meeting_msg) that reached each peer's socket. */
    private final Map<StubPeer, LinkedBlockingQueue<JSONObject>> meetingChat = new HashMap<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /** Screens the test drives through their lifecycle itself (to the background and back). */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void accounts() throws Exception {
        Host.installProviders();
        ShadowSettings.setCanDrawOverlays(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.POST_NOTIFICATIONS);
        ann = new StubPeer(Backend.server(), Backend.newPhone(), "Ann");
        bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
        cat = new StubPeer(Backend.server(), Backend.newPhone(), "Cat");
        ann.befriend(bob);
        ann.befriend(cat);
        for (StubPeer peer : new StubPeer[]{bob, cat}) {
            peer.connect();
            LinkedBlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
            callEvents.put(peer, events);
            Field socket = StubPeer.class.getDeclaredField("socket");
            socket.setAccessible(true);
            ((Socket) socket.get(peer)).on("CallClient", args -> events.add((JSONObject) args[0]));
            LinkedBlockingQueue<JSONObject> chat = new LinkedBlockingQueue<>();
            meetingChat.put(peer, chat);
            ((Socket) socket.get(peer)).on("meeting_msg", args -> chat.add((JSONObject) args[0]));
        }
    }

    @After
    public void signOut() {
        // A meeting Ann is still in ends with her session, as the app's sign-out ends it.
        MeetingProcessCleanupHelper.cleanupForAccountExit(RuntimeEnvironment.getApplication());
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).close();
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        Backend.signOut();
        bob.disconnect();
        cat.disconnect();
    }

    private MainActivity signIn() {
        MainActivity main = Backend.signIn(ann);
        ann.token = SharedPrefsHelper.getValue("token", "");
        return main;
    }

    /** The screen the given one started last, created and resumed; the test keeps its controller. */
    private <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        Intent intent = waitFor(type.getSimpleName() + " to start", () -> shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    /** Ann's meeting options from her profile tab; the option tapped opens its dialog. */
    private static Dialog meetingOption(MainActivity main, int option) {
        click(main, R.id.rl_personal);
        View personal = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            personal = f instanceof PersonalFragment ? f.getView() : personal;
        }
        View meetingEntry = personal.findViewById(R.id.tvMeeting);
        Dialog options = Backend.dialogFrom(() -> click(meetingEntry));
        return Backend.dialogFrom(() -> click(options.findViewById(option)));
    }

    /** Ann starts an instant meeting from her profile tab; its screen, in the channel. */
    private ActivityController<MeetingActivity> annCreatesMeeting(MainActivity main, String name) {
        Dialog create = meetingOption(main, R.id.tv_create_meeting);
        ((EditText) create.findViewById(R.id.et_room)).setText(name);
        click(create.findViewById(R.id.tv_sure));
        ActivityController<MeetingActivity> meeting = started(main, MeetingActivity.class);
        waitFor("Ann in the meeting's channel", () -> MeetingSessionManager.getInstance().getSnapshot().localAgoraUid > 0);
        return meeting;
    }

    /** Ann joins a meeting by its number and password from her profile tab; its screen, in the channel. */
    private MeetingActivity annJoins(MainActivity main, JSONObject created) throws Exception {
        Dialog join = meetingOption(main, R.id.tv_join_meeting);
        ((EditText) join.findViewById(R.id.et_room)).setText(created.getString("meetingNumber"));
        ((EditText) join.findViewById(R.id.et_pwd)).setText(created.getString("meetingPassword"));
        click(join.findViewById(R.id.tv_sure));
        MeetingActivity meeting = started(main, MeetingActivity.class).get();
        waitFor("Ann in the meeting's channel", () -> MeetingSessionManager.getInstance().getSnapshot().localAgoraUid > 0);
        return meeting;
    }

    private static MeetingResponse.CreateMeeting info(MeetingActivity meeting) {
        return (MeetingResponse.CreateMeeting) meeting.getIntent().getSerializableExtra("meetingInfo");
    }

    /** A peer joins the meeting; its agora uid. */
    private static int joins(StubPeer peer, MeetingResponse.CreateMeeting info) throws Exception {
        JSONObject joined = command(peer, "meeting", "JoinMeeting", new JSONObject().put("meetingNumber", info.meetingNumber)
                .put("meetingPassword", info.meetingPassword));
        assertEquals(200, joined.getInt("code"));
        return joined.getJSONObject("data").getInt("agoraUid");
    }

    /** The names on the meeting's member grid (the others: Ann is the main view while she is alone). */
    private static List<String> grid(MeetingActivity meeting) {
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) meeting).getSupportFragmentManager().getFragments()) {
            if (f instanceof MeetingMemberFragment && f.getView() != null) {
                return Backend.texts(f.getView().findViewById(R.id.rv_member));
            }
        }
        return new ArrayList<>();
    }

    /** Runs the start commands the app gave this service, as Android would (one instance of it). */
    @SuppressWarnings("unchecked")
    private <T extends Service> T runService(Class<T> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                ServiceController<T> service = (ServiceController<T>) services.get(type);
                if (service == null) {
                    service = Robolectric.buildService(type, intent).create();
                    services.put(type, service);
                }
                service.get().onStartCommand(intent, 0, 1);
            }
        }
        Backend.idle();
        return services.get(type) == null ? null : type.cast(services.get(type).get());
    }

    private JSONObject callEvent(StubPeer peer, String cmd) {
        return waitFor(peer.userId + "'s " + cmd, () -> {
            JSONObject e = callEvents.get(peer).poll();
            return e != null && cmd.equals(e.optString("cmd")) ? e : null;
        });
    }

    private static JSONObject command(StubPeer peer, String event, String cmd, JSONObject data) throws Exception {
        return (JSONObject) peer.emit(event, new JSONObject().put("cmd", cmd).put("data", data));
    }

    /** The next system notice (m_type 207) of this type that reached the peer, its body read. */
    private static JSONObject notice(StubPeer peer, String type) throws Exception {
        while (true) {
            JSONObject body = new JSONObject(peer.receive(207).getString("body"));
            if (type.equals(body.optString("type"))) {
                return body;
            }
        }
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Ann signs in with a group of Ann, Bob and Cat that she made; its chat open. */
    private ChattingMessageActivity signInToGroupChat() throws Exception {
        return signInToGroupChat(StubPeer.ok(ann.post("/api/group/createGroup", "members", bob.userId + "," + cat.userId))
                .getJSONObject("data").getString("groupId"));
    }

    private ChattingMessageActivity signInToGroupChat(String groupId) throws Exception {
        signIn();
        // Opened once the group is on Ann's device, as from her chat list: opened before, the chat takes the id for a
        // stranger's until the server names it a group.
        waitFor("the group's members stored", () -> {
            List<GroupInfo> stored = MyApplication.getInstance().getDaoSession().getGroupInfoDao().queryBuilder()
                    .where(GroupInfoDao.Properties.GroupId.eq(groupId)).list();
            return stored.size() == 1 && stored.get(0).members != null && stored.get(0).members.contains(cat.userId);
        });
        return Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", groupId));
    }

    /** In the member picker: tap these people and confirm. */
    private static void pick(SelectJoinVoiceOrVideoActivity picker, String... names) {
        for (String name : names) {
            tap(root(picker), name);
        }
        click(picker, R.id.btn_alltext_right);
    }

    // Ann picks Bob for a group call from the group chat; Bob joins the running call from his group chat, Ann adds
    // Cat, who answers; Ann mutes herself; Bob hangs up, then Ann, which ends the call for everyone.
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void groupCallWithJoinAddMuteAndEnd() throws Exception {
        ChattingMessageActivity chat = signInToGroupChat();
        String groupId = chat.getIntent().getStringExtra("conId");
        click(chat, R.id.iv_more_chat_input);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        tap(chat.findViewById(R.id.rv_bottom_choice), chat.getString(R.string.voice_calls));
        SelectJoinVoiceOrVideoActivity picker = next(chat, SelectJoinVoiceOrVideoActivity.class);
        pick(picker, "Bob");
        shadowOf(chat).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        VideoCallGroupActivity call = next(chat, VideoCallGroupActivity.class);

        JSONObject ring = callEvent(bob, "NewCall").getJSONObject("data");
        assertEquals(groupId, ring.getString("groupId"));
        assertEquals("Ann", ring.getJSONObject("callerInfo").getString("nickname"));
        String channel = ring.getJSONObject("channelInfo").getString("channelName");
        assertEquals(channel, notice(cat, "GroupCallStart").getJSONObject("channelInfo").getString("channelName"));
        waitFor("Ann in the channel", () -> shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(i -> CallingService.class.getName().equals(i.getComponent().getClassName())));
        runService(CallingService.class);
        assertEquals(channel, MyApplication.getInstance().mEngineConfig.channelName);

        // Bob's group chat shows the running call; he joins it from there, and his media reaches Ann's engine.
        JSONObject state = StubPeer.ok(bob.post("/api/call/groupState", "group_id", groupId)).getJSONObject("data");
        assertTrue(state.getBoolean("ongoing"));
        JSONObject joined = command(bob, "CallService", "CallHandle", new JSONObject().put("channelName", state.getString("channel_name")).put("action", 13));
        assertEquals(20, joined.getInt("status"));
        int bobUid = joined.getJSONObject("data").getInt("agoraUid");
        call.onUserJoined(bobUid);
        Backend.idle();
        runService(CallingService.class);
        waitFor("the call's clock", () -> !call.getString(R.string.Watting_to_answer).concat("...")
                .equals(((android.widget.TextView) call.findViewById(R.id.tv_duration)).getText().toString()) ? true : null);

        // Ann adds Cat: Cat rings, Bob is told of the new member, Cat answers and reaches Ann's engine.
        click(call, R.id.rl_invite_friend);
        SelectJoinVoiceOrVideoActivity add = next(call, SelectJoinVoiceOrVideoActivity.class);
        pick(add, "Cat");
        waitFor("the picker to close", add::isFinishing);
        shadowOf(call).receiveResult(add.getIntent(), Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals(channel, callEvent(cat, "NewCall").getJSONObject("data").getJSONObject("channelInfo").getString("channelName"));
        assertEquals(cat.userId, notice(bob, "GroupCallNewMembers").getJSONArray("newMembers").getJSONObject(0).getString("uid"));
        JSONObject answered = command(cat, "CallService", "CallHandle", new JSONObject().put("channelName", channel).put("action", 11));
        assertEquals(20, answered.getInt("status"));
        call.onUserJoined(answered.getJSONObject("data").getInt("agoraUid"));
        Backend.idle();

        click(call, R.id.rl_mute);
        assertTrue(call.findViewById(R.id.iv_mute).isSelected());
        assertTrue(MyApplication.getInstance().isGroupVideoMute);

        // Bob hangs up (his engine leaves; Ann's reports him gone); Ann hangs up: one is left, so the call ends for all.
        assertEquals(20, command(bob, "CallService", "EndCall", new JSONObject().put("channelName", channel)).getInt("status"));
        call.onUserOffline(bobUid, 0);
        Backend.idle();
        click(call, R.id.rl_cancel_calling);
        waitFor("Ann's call screen to close", call::isFinishing);
        assertEquals(channel, notice(cat, "GroupCallEnd").getString("channelName"));
        assertFalse(StubPeer.ok(cat.post("/api/call/groupState", "group_id", groupId)).getJSONObject("data").getBoolean("ongoing"));
    }

    // In her meeting Ann turns her mic off and her camera on and off; the member grid grows as Bob and Cat join
    // and shrinks as Cat leaves; leaving the screen shows the meeting's float window, whose tap brings it back; Ann
    // leaves the meeting, and Bob, left in it, becomes its host.
    @Test
    public void takesPartInAMeeting() throws Exception {
        MainActivity main = signIn();
        ActivityController<MeetingActivity> screen = annCreatesMeeting(main, "Weekly");
        MeetingActivity meeting = screen.get();
        MeetingResponse.CreateMeeting info = info(meeting);
        Backend.viewWithText(root(meeting), "Ann");

        tap(meeting.findViewById(R.id.rv_function), meeting.getString(R.string.meeting_microphone));
        assertFalse(MeetingSessionManager.getInstance().getSnapshot().localAudioEnabled);
        tap(meeting.findViewById(R.id.rv_function), meeting.getString(R.string.meeting_video));
        assertTrue(MeetingSessionManager.getInstance().getSnapshot().localVideoEnabled);
        tap(meeting.findViewById(R.id.rv_function), meeting.getString(R.string.meeting_video));
        assertFalse(MeetingSessionManager.getInstance().getSnapshot().localVideoEnabled);

        // Bob and Cat join; their media reaches Ann's engine, and her grid shows them by name.
        int bobUid = joins(bob, info), catUid = joins(cat, info);
        meeting.onUserJoined(bobUid);
        meeting.onUserJoined(catUid);
        waitFor("Bob and Cat on the grid", () -> grid(meeting).contains("Bob") && grid(meeting).contains("Cat"));
        Backend.viewWithText(root(meeting), meeting.getString(R.string.meeting_member_count, 3));
        assertEquals(200, command(cat, "meeting", "LeaveMeeting", new JSONObject().put("meetingNumber", info.meetingNumber)).getInt("code"));
        meeting.onUserOffline(catUid, 0);
        waitFor("Cat gone from the grid", () -> !grid(meeting).contains("Cat") && grid(meeting).contains("Bob"));

        // Ann leaves the screen for the main one: the meeting goes on in the float window there; its tap brings the meeting back.
        click(meeting, R.id.iv_normal_back);
        Intent back = shadowOf(meeting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        screen.pause().stop();
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class, back).setup();
        screens.add(host);
        View floating = waitFor("the meeting's float window", () -> floatView(host.get().findViewById(android.R.id.content)));
        // She drags it 40 px left and down; it stays there through the next layout pass.
        int left = floating.getLeft(), top = floating.getTop();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float by = action == MotionEvent.ACTION_DOWN ? 0 : 40;
            floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100 - by, 100 + by, 0));
        }
        floating.requestLayout();
        Backend.idle();
        assertEquals(left - 40, floating.getLeft());
        assertEquals(top + 40, floating.getTop());
        click(floating);
        assertEquals(MeetingActivity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
        host.pause().stop();
        screen.restart().resume();
        assertTrue(MeetingSessionManager.getInstance().isMeetingActive());

        Thread.sleep(600); // the screen takes its back and exit taps at most one in 500 ms
        Dialog exit = Backend.dialogFrom(() -> click(meeting, R.id.iv_meeting_exit));
        Backend.tap(exit.getWindow().getDecorView(), meeting.getString(R.string.leave_meeting));
        waitFor("Ann's meeting screen to close", meeting::isFinishing);
        JSONObject hostChanged = notice(bob, "MeetingHostChanged");
        assertEquals(bob.userId, hostChanged.getString("newHostUserid"));
        assertFalse(MeetingSessionManager.getInstance().isMeetingActive());
    }

    private static View floatView(View view) {
        if (view instanceof MeetingFloatView && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = floatView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void toast(Activity screen, int text) {
        waitFor("the tip \"" + screen.getString(text) + "\"", () -> screen.getString(text).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The prompt the meeting shows Ann with this text; she taps its button. */
    private static void prompt(Activity screen, int text) {
        Dialog dialog = waitFor("the prompt \"" + screen.getString(text) + "\"", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && Backend.texts(d.getWindow().getDecorView()).contains(screen.getString(text)) ? d : null;
        });
        tap(dialog.getWindow().getDecorView(), screen.getString(R.string.tv_ensure));
    }

    private static JSONObject bobControls(StubPeer host, String cmd, String number, Object... fields) throws Exception {
        JSONObject data = new JSONObject().put("meetingNumber", number);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            data.put((String) fields[i], fields[i + 1]);
        }
        return StubPeer.ok(command(host, "meeting", cmd, data));
    }

    // The host controls' rest, on the member's side: Bob hosts, Ann joins by number; Bob makes her co-host and takes it back, mutes
    // her and bans her video (her mic and camera stay off), hands her the host, which she hands back from her member
    // list; then Bob removes her and her meeting closes.
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void hostControlsReachTheMember() throws Exception {
        MainActivity main = signIn();
        JSONObject created = command(bob, "meeting", "CreateMeeting", new JSONObject().put("meetingName", "Review")).getJSONObject("data");
        String number = created.getString("meetingNumber");
        MeetingActivity meeting = annJoins(main, created);
        meeting.onUserJoined(created.getInt("agoraUid"));
        waitFor("Bob on Ann's grid", () -> grid(meeting).contains("Bob"));

        bobControls(bob, "CoHostSetting", number, "targetUserid", ann.userId, "action", "SET");
        toast(meeting, R.string.meeting_cohost_tip);
        bobControls(bob, "CoHostSetting", number, "targetUserid", "", "action", "CANCEL");
        toast(meeting, R.string.meeting_cohost_cancel_tip);

        bobControls(bob, "MuteSetting", number, "targetUserid", ann.userId, "mute", true);
        prompt(meeting, R.string.meeting_mute_notice_content);
        assertFalse(MeetingSessionManager.getInstance().getSnapshot().localAudioEnabled);
        tap(meeting.findViewById(R.id.rv_function), meeting.getString(R.string.meeting_microphone));
        toast(meeting, R.string.meeting_muted_by_host_tip);
        bobControls(bob, "BanVideoSetting", number, "targetUserid", ann.userId, "ban", true);
        prompt(meeting, R.string.meeting_ban_video_notice_content);
        tap(meeting.findViewById(R.id.rv_function), meeting.getString(R.string.meeting_video));
        toast(meeting, R.string.meeting_ban_video_tip);
        assertFalse(MeetingSessionManager.getInstance().getSnapshot().localVideoEnabled);

        // Bob hands Ann the host; she hands it back from her member list, and Bob is told.
        bobControls(bob, "ChangeHost", number, "newHostUserid", ann.userId);
        toast(meeting, R.string.meeting_host_tip);
        tap(meeting.findViewById(R.id.rv_function), meeting.getString(R.string.meeting_member_count, 2));
        Dialog members = waitFor("the member list", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        Dialog settings = Backend.dialogFrom(() -> tap(members.getWindow().getDecorView(), "Bob"));
        scrollToEnd(settings.findViewById(R.id.rv_member_set));
        Dialog confirm = Backend.dialogFrom(() -> tap(settings.getWindow().getDecorView(), meeting.getString(R.string.meeting_set_host)));
        tap(confirm.getWindow().getDecorView(), meeting.getString(R.string.tv_ensure));
        assertEquals(bob.userId, notice(bob, "MeetingHostChanged").getString("newHostUserid"));
        toast(meeting, R.string.setting_success);

        bobControls(bob, "RemoveMember", number, "targetUserid", ann.userId);
        waitFor("Ann's meeting screen to close", meeting::isFinishing);
        assertFalse(MeetingSessionManager.getInstance().isMeetingActive());
        assertEquals(1, bobControls(bob, "FetchMembers", number).getJSONObject("data").getJSONArray("members").length());
    }

    /**
     * Ann opens her meeting's member list from the function row and taps this button of it (the list closes). The count
     * is tapped as soon as it is found: the row rebinds it as member updates come in, and a turn of the main looper in
     * between (as Backend.tap takes) can leave the view found recycled, with no position.
     */
    private static void memberListButton(MeetingActivity meeting, int counted, int button) {
        View count = Backend.viewWithText(meeting.findViewById(R.id.rv_function), meeting.getString(R.string.meeting_member_count, counted));
        while (!count.hasOnClickListeners()) {
            count = (View) count.getParent();
        }
        assertTrue(count.performClick());
        Backend.idle();
        Dialog members = waitFor("the member list", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        click(members.findViewById(button));
    }

    /** The user ids on one list of the meeting's info, as the server answers a member's join. */
    private static Set<String> meetingList(StubPeer member, JSONObject created, String list) throws Exception {
        JSONArray ids = bobControls(member, "JoinMeeting", created.getString("meetingNumber"), "meetingPassword", created.getString("meetingPassword"))
                .getJSONObject("data").getJSONArray(list);
        Set<String> out = new HashSet<>();
        for (int i = 0; i < ids.length(); i++) {
            out.add(ids.getString(i));
        }
        return out;
    }

    // The host controls' "Mute all members" and "Stop video" in the member list: Ann's taps as a plain member of Bob's meeting, before
    // its first member fetch (500 ms after the join) and after, send nothing; once Bob hands her the host, they mute Bob
    // and Cat and stop their video, each told and on the meeting's info. At 360 dp the long title stays between the back
    // arrow and the icons, ellipsized, and the participant item shows its count.
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hostMutesAndStopsTheVideoOfAll() throws Exception {
        MainActivity main = signIn();
        List<String> sent = new CopyOnWriteArrayList<>();
        SocketManager.getInstance().mSocket.onAnyOutgoing(args -> sent.add(Arrays.toString(args)));
        JSONObject created = command(bob, "meeting", "CreateMeeting", new JSONObject().put("meetingName", "Quarterly budget review")).getJSONObject("data");
        MeetingActivity meeting = annJoins(main, created);
        memberListButton(meeting, 1, R.id.tv_all_mute);
        memberListButton(meeting, 1, R.id.tv_all_stop_camera);
        assertFalse(sent.toString(), sent.stream().anyMatch(s -> s.contains("\"FetchMembers\"") || s.contains("Setting\"")));
        meeting.onUserJoined(created.getInt("agoraUid"));
        meeting.onUserJoined(joins(cat, info(meeting)));
        waitFor("Bob and Cat on Ann's grid", () -> grid(meeting).contains("Bob") && grid(meeting).contains("Cat"));
        Screens.ellipsizedBetween("the meeting's title", meeting.findViewById(R.id.tv_normal), meeting.findViewById(R.id.iv_normal_back),
                meeting.findViewById(R.id.ll_right));
        TextView count = Backend.viewWithText(meeting.findViewById(R.id.rv_function), meeting.getString(R.string.meeting_member_count, 3));
        String text = count.getText().toString();
        int cut = count.getLayout().getEllipsisStart(0), line = count.getLayout().getLineEnd(0);
        String shown = text.substring(0, cut) + text.substring(cut + count.getLayout().getEllipsisCount(0), line);
        assertTrue("the participant item shows \"" + shown + "\"", shown.endsWith("(3)") && count.getRight() <= ((View) count.getParent()).getWidth());
        memberListButton(meeting, 3, R.id.tv_all_mute);
        memberListButton(meeting, 3, R.id.tv_all_stop_camera);

        bobControls(bob, "ChangeHost", created.getString("meetingNumber"), "newHostUserid", ann.userId);
        toast(meeting, R.string.meeting_host_tip);
        memberListButton(meeting, 3, R.id.tv_all_mute);
        for (StubPeer peer : new StubPeer[]{bob, cat}) {
            assertTrue(notice(peer, "MeetingMuteSetting").getBoolean("mute"));
        }
        assertEquals(Set.of(bob.userId, cat.userId), meetingList(cat, created, "mutedUserids"));
        memberListButton(meeting, 3, R.id.tv_all_stop_camera);
        for (StubPeer peer : new StubPeer[]{bob, cat}) {
            assertTrue(notice(peer, "MeetingBanVideoSetting").getBoolean("banVideo"));
        }
        assertEquals(Set.of(bob.userId, cat.userId), meetingList(cat, created, "banVideoUserids"));
        // Ann's socket sends in order, and what she sent as host has arrived: one command a member, none before.
        assertEquals(2, sent.stream().filter(s -> s.contains("\"MuteSetting\"")).count());
        assertEquals(2, sent.stream().filter(s -> s.contains("\"BanVideoSetting\"")).count());
    }

    /** Ann scrolls a list to its last row. */
    private static void scrollToEnd(androidx.recyclerview.widget.RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Backend.idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** Ann taps the link in a chat message, as the chat's link span takes a tap. */
    private static void tapLink(View root, String url) {
        TextView text = waitFor("the link " + url, () -> withLink(root, url));
        for (ClickableSpan span : ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(text);
        }
        Backend.idle();
    }

    private static TextView withLink(View view, String url) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned && ((TextView) view).getText().toString().contains(url)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withLink(((ViewGroup) view).getChildAt(i), url);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A peer's meeting chat message, sealed with the meeting's key as the app seals it. */
    private static void says(StubPeer peer, String number, String text) throws Exception {
        String sealed = MeetingMessageUtils.encryptMeetingSendMessage(number, 200, new JSONObject().put("text", text).toString(), UUID.randomUUID().toString());
        StubPeer.ok(command(peer, "meeting", "SendMessage", new JSONObject().put("meetingNumber", number).put("message", sealed)));
    }

    // Bob sends Ann the link to his meeting; her tap on it joins her. In the meeting's chat she reads what Bob wrote
    // before, writes back and sees his answer come in; she copies the invite and shares it from the member list to
    // Cat's chat, where it arrives.
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void meetingChatAndInvite() throws Exception {
        StubPeer.ok(cat.sendText(ann.userId, "Hi Ann"));
        JSONObject created = command(bob, "meeting", "CreateMeeting", new JSONObject().put("meetingName", "Design")).getJSONObject("data");
        String number = created.getString("meetingNumber");
        says(bob, number, "Welcome, both");
        MainActivity main = signIn();
        String invite = MeetingInviteUtil.generateInvite(main, APIService.meetingInviteUrl, number, created.getString("meetingPassword"),
                created.getString("meetingPwdToken"));
        String link = MeetingInviteUtil.buildInviteUrl(APIService.meetingInviteUrl, number, created.getString("meetingPwdToken"));
        StubPeer.ok(bob.sendText(ann.userId, invite));
        ChattingMessageActivity chat = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", bob.userId));
        tapLink(chat.findViewById(R.id.recyclerView), link);
        ActivityController<MeetingActivity> screen = started(chat, MeetingActivity.class);
        MeetingActivity meeting = screen.get();
        assertEquals(number, info(meeting).meetingNumber);
        waitFor("Ann in the meeting's channel", () -> MeetingSessionManager.getInstance().getSnapshot().localAgoraUid > 0);

        tap(meeting.findViewById(R.id.rv_function), meeting.getString(R.string.chat));
        MeetingChatActivity talk = started(meeting, MeetingChatActivity.class).get();
        Backend.viewWithText(talk.findViewById(R.id.recyclerView), "Welcome, both");
        ((EditText) talk.findViewById(R.id.ed_chat_input)).setText("Thanks Bob");
        click(talk, R.id.iv_send);
        JSONObject got = waitFor("Ann's message at Bob", () -> meetingChat.get(bob).poll());
        JSONObject message = new JSONObject(AESUtil.INSTANCE.Decrypt(got.getString("messages"), MessageKeyUtil.getMeetingChatKey(number)));
        assertEquals(ann.userId, message.getString("s_uid"));
        assertEquals("Thanks Bob", message.getJSONObject("body").getString("text"));
        says(bob, number, "See you at ten");
        Backend.viewWithText(talk.findViewById(R.id.recyclerView), "See you at ten");
        click(talk, R.id.iv_back);

        // The invite: copied from the meeting's info, and shared from the member list into Cat's chat.
        tap(meeting.findViewById(R.id.rv_function), meeting.getString(R.string.chat_invite));
        Dialog details = waitFor("the meeting's info", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        click(details.findViewById(R.id.tv_copy_url));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(link));
        details.dismiss();
        tap(meeting.findViewById(R.id.rv_function), meeting.getString(R.string.meeting_member_count, 2));
        Dialog members = waitFor("the member list", () -> ShadowDialog.getLatestDialog() != details && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        click(members.findViewById(R.id.rl_invite));
        OtherDataMessageActivity share = started(meeting, OtherDataMessageActivity.class).get();
        tap(root(share), "Cat");
        String shared = new JSONObject(cat.receive(200).getString("body")).getString("content");
        assertTrue(shared, shared.contains(link));
        waitFor("the share screen to close", share::isFinishing);
    }

    /**
     * The consent screen's answer as the system gives it: RESULT_OK with the projection's binder (a stand-in of the
     * system's IMediaProjection that takes every call) under MediaProjectionManager's extra.
     */
    private static Intent projectionConsent() throws Exception {
        Class<?> projection = Class.forName("android.media.projection.IMediaProjection");
        Object[] self = new Object[1];
        Binder binder = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return (IInterface) self[0];
            }
        };
        Map<Class<?>, Object> plain = Map.of(boolean.class, true, int.class, 0, long.class, 0L);
        self[0] = java.lang.reflect.Proxy.newProxyInstance(projection.getClassLoader(), new Class<?>[]{projection},
                (proxy, method, args) -> method.getName().equals("asBinder") ? binder : plain.get(method.getReturnType()));
        return new Intent().putExtra((String) MediaProjectionManager.class.getField("EXTRA_MEDIA_PROJECTION").get(null), binder);
    }

    // Ann, host of her meeting, shares her screen: the system's consent comes back, MediaProjectionService goes
    // foreground, the engine captures the screen and sends it as the share stream the server named; she stops. Then
    // Bob shares his, and Ann's engine reports his share stream: her meeting shows it.
    @Test
    public void sharesTheScreenInAMeeting() throws Exception {
        MainActivity main = signIn();
        MeetingActivity meeting = annCreatesMeeting(main, "Demo").get();
        MeetingResponse.CreateMeeting info = info(meeting);
        int bobUid = joins(bob, info);
        meeting.onUserJoined(bobUid);

        tap(meeting.findViewById(R.id.rv_function), meeting.getString(R.string.star_share));
        // The system's consent screen, asked for a result (other screens started before it are not it; one taken for it
        // left the share unasked and its service not started).
        android.content.ComponentName consentScreen = meeting.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent();
        org.robolectric.shadows.ShadowActivity.IntentForResult consent = waitFor("the screen capture consent", () -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(meeting).getNextStartedActivityForResult();
            return started != null && started.requestCode != -1 && consentScreen.equals(started.intent.getComponent()) ? started : null;
        });
        MediaProjectionService service = runService(MediaProjectionService.class);
        assertEquals(meeting.getString(R.string.share_screen_title),
                shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle());
        shadowOf(meeting).receiveResult(consent.intent, Activity.RESULT_OK, projectionConsent());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        waitFor("the share running", () -> meeting.findViewById(R.id.ll_stop_share).getVisibility() == View.VISIBLE);
        MeetingSessionManager.MeetingSessionSnapshot sharing = MeetingSessionManager.getInstance().getSnapshot();
        assertTrue(sharing.localScreenSharing);
        assertEquals(Integer.parseInt("100" + info.agoraUid), sharing.localScreenShareUid);

        click(meeting, R.id.tv_stop_share_screen);
        assertFalse(MeetingSessionManager.getInstance().getSnapshot().localScreenSharing);
        assertEquals(View.GONE, meeting.findViewById(R.id.ll_stop_share).getVisibility());

        JSONObject bobShare = bobControls(bob, "ShareScreen", info.meetingNumber).getJSONObject("data");
        int shareUid = bobShare.getInt("shareScreenUid");
        assertEquals(Integer.parseInt("100" + bobUid), shareUid);
        meeting.onUserJoined(shareUid);
        meeting.onUserMuteVideo(shareUid, false);
        waitFor("Bob's screen on Ann's meeting", () -> MeetingSessionManager.getInstance().getSnapshot().remoteScreenShareUid == shareUid);
    }

    // A group has one call at a time: Bob's running call shows in Ann's group chat (call/groupState), her own start is
    // turned away while it runs, and the chat's call bar goes when Bob cancels it.
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void aGroupWithARunningCallTurnsASecondAway() throws Exception {
        String groupId = StubPeer.ok(ann.post("/api/group/createGroup", "members", bob.userId + "," + cat.userId))
                .getJSONObject("data").getString("groupId");
        JSONObject started = command(bob, "CallService", "CreateGroupChannel", new JSONObject().put("groupId", groupId)
                .put("callees", new org.json.JSONArray().put(cat.userId).put(bob.userId)));
        assertEquals(20, started.getInt("status"));
        ChattingMessageActivity chat = signInToGroupChat(groupId);
        Backend.viewWithText(chat.findViewById(R.id.rl_call_status), "1" + chat.getString(R.string.people_are_on_a_voice_call));

        click(chat, R.id.iv_more_chat_input);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        tap(chat.findViewById(R.id.rv_bottom_choice), chat.getString(R.string.voice_calls));
        SelectJoinVoiceOrVideoActivity picker = next(chat, SelectJoinVoiceOrVideoActivity.class);
        pick(picker, "Cat");
        shadowOf(chat).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        toast(chat, R.string.calling_voice_please_try_again_later);
        assertEquals(null, shadowOf(chat).getNextStartedActivity());

        String channel = started.getJSONObject("data").getString("channelName");
        assertEquals(20, command(bob, "CallService", "CallHandle", new JSONObject().put("channelName", channel).put("action", 10)).getInt("status"));
        waitFor("the call bar to go", () -> chat.findViewById(R.id.rl_call_status).getVisibility() == View.GONE);
    }
}
