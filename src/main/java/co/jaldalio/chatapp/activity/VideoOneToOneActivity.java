/*
 * Runs a one-to-one video call screen on the app's shared Agora RtcEngine: it places outgoing
 * calls, rings for incoming ones, and rebuilds itself from a CallSingleMode snapshot when reopened
 * from the floating call window. initView picks the path. VideoOneToOnePresenter does the server
 * side (channel creation, answer, refuse, cancel, call records) and reports back through the
 * IVideoOneToOneView callbacks, while engine events arrive through the DuringCallEventHandler
 * methods after initializeEngine adds this activity as a handler. CallingVideoService is kept in
 * step through startService intents carrying flags and snapshots. Local broadcasts reaching
 * mReceiver report elapsed time, cancel, timeout, refusal and a switch to audio. The flags
 * isOtherJoin, isChangeVoice and isSpeaker_remotejoin hold the call state; they are mirrored into
 * MyApplication's mEngineConfig and decide the layout, audio route and floating-window action.
 */
package co.jaldalio.chatapp.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.agora.DuringCallEventHandler;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IVideoOneToOneView;
import co.jaldalio.chatapp.model.CallSingleMode;
import co.jaldalio.chatapp.model.CallerInfo;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.net.CallType;
import co.jaldalio.chatapp.presenter.VideoOneToOnePresenter;
import co.jaldalio.chatapp.service.CallingVideoService;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.RawUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.TimeUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.UserInfo;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import io.agora.rtc2.video.WatermarkOptions;

import java.io.IOException;
import java.util.List;

/**
 * Presenter results, engine events and proximity readings all land on this one object through the
 * three interfaces it implements. Most presenter and engine callbacks post their work to the UI
 * thread with runOnUiThread before they change views or fields.
 */
public class VideoOneToOneActivity extends BaseActivity<IVideoOneToOneView, VideoOneToOnePresenter> implements IVideoOneToOneView, DuringCallEventHandler, SensorEventListener {
    /**
     * Request code for the system overlay-permission screen; onActivityResult acts only on results
     * carrying this value.
     */
    private static final int OVERLAY_REQUEST_CODE = 1;
    /**
     * Full-screen container: setupLocalVideo puts the local preview here while waiting, and
     * setupRemoteVideo replaces it with the remote view once the other side joins.
     */
    @BindView(R.id.remote_video_view_container)
    RelativeLayout mRemoteContainer;
    @BindView(R.id.tv_video_cancel)
    TextView tvVideoCancel;
    @BindView(R.id.rl_cancel)
    RelativeLayout rlCancel;
    @BindView(R.id.ll_unconnect_bottomd)
    LinearLayout llUnconnectBottom;
    @BindView(R.id.ll_connect_bottom)
    LinearLayout llConnectBottom;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.rl_mute)
    RelativeLayout rlMute;
    @BindView(R.id.iv_mute)
    ImageView ivMute;
    @BindView(R.id.rl_change_voice)
    RelativeLayout rlChangeVoice;
    @BindView(R.id.iv_zoom)
    ImageView ivZoom;
    @BindView(R.id.tv_other_username)
    TextView tvOtherUsername;
    @BindView(R.id.tv_invite_join_video_tip)
    TextView tvInviteJoinvideoTip;
    @BindView(R.id.rl_other_cancel)
    RelativeLayout rlOtherCancel;
    @BindView(R.id.iv_other_cancel)
    ImageView ivOtherCancel;
    @BindView(R.id.rl_other_answer)
    RelativeLayout rlOtherAnswer;
    @BindView(R.id.iv_other_answer)
    ImageView ivOtherAnswer;
    @BindView(R.id.ll_other_voice_answer)
    LinearLayout llVoiceAnswer;
    @BindView(R.id.iv_other_change_voice)
    ImageView ivOtherChangeVoice;
    @BindView(R.id.rl_other_change_voice)
    RelativeLayout rlOtherChangeVoice;
    /**
     * Small floating window that holds the local view during a video call; tapping it swaps its
     * content with mRemoteContainer.
     */
    @BindView(R.id.rl_other_face)
    RelativeLayout rlOtherFace;
    @BindView(R.id.tv_calling)
    TextView tvCalling;
    @BindView(R.id.tv_change_voice)
    TextView tvChangeVoice;
    @BindView(R.id.iv_transfer_camera)
    ImageView ivTransferCamera;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;
    @BindView(R.id.iv_other_icon)
    CircleImageView ivOtherIcon;
    @BindView(R.id.fl_bootom)
    FrameLayout flBootom;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.rl_video_top)
    RelativeLayout rlVideoTop;
    @BindView(R.id.rl_other_userinfo)
    RelativeLayout rlOtherUserinfo;
    @BindView(R.id.rl_center_userinfo)
    RelativeLayout rlCenterUserInfo;
    @BindView(R.id.iv_centeruser_icon)
    CircleImageView ivCenterUserIcon;
    @BindView(R.id.tv_centeruser_name)
    TextView tvCenterUserName;
    @BindView(R.id.tv_invite_video_join_chat_tip)
    TextView tvinviteVideoJoinChatTip;
    /**
     * Used as a text field: this class never calls start on it, and its text is set from the
     * call_time broadcast.
     */
    @BindView(R.id.tv_connect_time)
    Chronometer tvConnectTime;
    /**
     * Overlay shown over the preview while an incoming call rings and hidden by onOtherJoin once
     * the call connects.
     */
    @BindView(R.id.video_water_view)
    View video_waterView;
    /**
     * Engine owned by MyApplication and shared app-wide; this activity only borrows it, so ending
     * the screen leaves or stops the engine rather than destroying it.
     */
    private RtcEngine mRtcEngine;
    /**
     * Channel token; comes from the intent, from a CallSingleMode snapshot, or is replaced by a
     * non-empty ackToken when an answer succeeds.
     */
    private String token;
    /**
     * User id of the other party, used for friend lookups and in every presenter call record.
     */
    private String friendId;
    /**
     * Display height and width, read once in initView for the watermark rectangle in
     * setupLocalVideo.
     */
    private int height;
    private int width;
    private boolean mCallEnd;
    /**
     * Engine uids: agoraUid is this device's uid in the channel, remoteuid the other party's,
     * needed to rebind the remote canvas after a restore.
     */
    private int agoraUid, remoteuid;
    private String channelName;
    private boolean isMute;
    /**
     * Starts true and turns false after a permission denial, a cancel in the non-Wi-Fi dialog or a
     * blocked-call dialog; showFloatView does nothing while it is false.
     */
    private boolean isAllow = true;
    private boolean isSpeaker;
    private String userId;
    /**
     * Id of whoever started the call: userId for outgoing calls, friendId for incoming ones, or
     * the snapshot's value on restore. The timeout broadcast compares it with userId.
     */
    private String callerId;
    /**
     * Elapsed call time last received from the call_time broadcast; every use casts it to int for
     * TimeUtil.FormatMiss.
     */
    private long totalTime;
    /**
     * Non-null only when the activity is reopened from the floating window; initView then restores
     * from it instead of requesting permissions.
     */
    private CallSingleMode callSingleMode;
    private int miss;
    private AudioManager audioManager;
    /**
     * Set by the two answer buttons and read in onIncomingAnswered to decide whether video is
     * disabled before joining.
     */
    private boolean answerAsVoice;
    /**
     * One player serves both the looping ringtone and the one-shot end tone; whichever starts
     * releases the previous instance first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * False while remote video is full screen and local video is in rlOtherFace; each tap on
     * rlOtherFace flips it.
     */
    private boolean isChangeFace;
    /**
     * True once the remote side is in the call, set from join events, from remote video decoding,
     * or from the snapshot.
     */
    private boolean isOtherJoin;
    /**
     * The current audio route choice, true for speaker and false for earpiece; applySpeakerRoute
     * writes it on every route change.
     */
    private boolean isSpeaker_remotejoin;
    /**
     * True once the call runs audio-only, whether switched locally, by the remote side, or by
     * answering as voice.
     */
    private boolean isChangeVoice;
    private boolean isCreate = true;
    private CallerInfo callerInfo;
    private SurfaceView mRemoteView;
    private SensorManager sensorManager;
    private Sensor mSensor;
    private PowerManager.WakeLock mWakeLock;
    private SurfaceView mLocalView;
    private boolean isSettedVideo;
    /**
     * Kept so onDestroy can abandon exactly the focus request made in initMediaPlayer.
     */
    private AudioFocusRequest audioFocusRequest;
    /**
     * Handles local broadcasts sent inside this process; only five of the actions registered in
     * registerMyRevicer have cases here, and the rest reach default and do nothing.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "co.jaldalio.chatappvideo_call_time":
                    // The extra defaults to 0, so a broadcast without it resets the shown time to
                    // FormatMiss(0).
                    totalTime = intent.getLongExtra("calling_time", 0);
                    if (tvConnectTime != null)
                        tvConnectTime.setText(TimeUtil.FormatMiss((int) totalTime));
                    break;
                case "co.jaldalio.chatappvideo_callel_cancelld":
                    Log.e("videoChat", "Socket 主叫方取消");
                    mRtcEngine.enableLocalVideo(false);
                    endCall();
                    break;
                // The other side did not answer in time: capture and video are shut down before
                // ending.
                case "co.jaldalio.chatappvideo_call_timeout":
                    Log.e("videoChat", "Socket 超时 未接听");
                    mRtcEngine.stopPreview();
                    mRtcEngine.enableLocalVideo(false);
                    mRtcEngine.disableVideo();
                    // Only when this device placed the call does it also leave the channel before
                    // endCall.
                    if (callerId.equals(userId)) {
                        if (mRtcEngine != null)
                            mRtcEngine.leaveChannel();
                    }
                    endCall();
                    break;
                // The callee refused: the presenter records it with the false flag, then the
                // channel is left and the screen ends.
                case "co.jaldalio.chatappvideo_callel_refused":
                    Log.e("videoChat", "Socket 被叫方拒接");
                    mPresenter.remoteRefuse(channelName, friendId, userId, false);
                    leaveChannel();
                    endCall();
                    break;
                // The caller switched to audio: sending and capturing video stop, the shared
                // config is flagged, and switchCall turns the ringing layout into an audio
                // invitation.
                case "co.jaldalio.chatappvideo_swith_call":
                    Log.e("videoChat", "Socket 主叫方切换到音频");
                    mRtcEngine.muteLocalVideoStream(true);
                    mRtcEngine.enableLocalVideo(false);
                    mRtcEngine.disableVideo();
                    isChangeVoice = true;
                    removeLocalVideo();
                    MyApplication.getInstance().mEngineConfig.isChangeVoice = true;
                    switchCall();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles only AUDIOFOCUS_GAIN: a stopped player is resumed, or a new empty player is created
     * if none exists, and the volume is reset to full; other focus changes are ignored.
     */
    AudioManager.OnAudioFocusChangeListener focusChangeListener =
            focusChange -> {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                        } else if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                        }
                        mediaPlayer.setVolume(1.0f, 1.0f); // Set volume to normal
                        break;
                }
            };

    /**
     * Rebuilds the unanswered-call layout for an audio-only invitation: video containers, camera
     * switch and video answer row are hidden and the centered caller info is shown.
     */
    private void switchCall() {
        // Looked up again if the binding is null, since this can run from a broadcast or a restore
        // path.
        if (llVoiceAnswer == null)
            llVoiceAnswer = findViewById(R.id.ll_other_voice_answer);
        llVoiceAnswer.setVisibility(View.GONE);
        mRemoteContainer.setVisibility(View.GONE);
        rlOtherFace.setVisibility(View.GONE);
        rlOtherUserinfo.setVisibility(View.GONE);
        ivTransferCamera.setVisibility(View.GONE);
        tvUserName.setVisibility(View.GONE);
        rlCenterUserInfo.setVisibility(View.VISIBLE);
        tvinviteVideoJoinChatTip.setVisibility(View.VISIBLE);
        llUnconnectBottom.setVisibility(View.VISIBLE);
        llConnectBottom.setVisibility(View.GONE);
        llUnconnectBottom.setVisibility(View.VISIBLE);
        tvCalling.setVisibility(View.GONE);
    }

    /**
     * Common hang-up tail: the end tone replaces any ringtone, the service is stopped, the shared
     * config is cleared, then the activity finishes. Removing the engine handler and receiver is
     * left to onDestroy.
     */
    private void endCall() {
        endCallPlayMusic();
        stopService(new Intent(VideoOneToOneActivity.this, CallingVideoService.class));
        MyApplication.getInstance().mEngineConfig.clearConfig();
        finish();
    }

    /**
     * 接听成功后加入频道
     */
    @Override
    public void onIncomingAnswered(String ackToken) {
        // The presenter may report from a worker thread, so joining and view changes are posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty ack token keeps the token already received with the call.
                if (!TextUtils.isEmpty(ackToken))
                    token = ackToken;
                // Answering as voice disables video before joinChannel, so no video is sent when
                // the join completes.
                if (answerAsVoice) {
                    isChangeVoice = true;
                    mRtcEngine.muteLocalVideoStream(true);
                    mRtcEngine.enableLocalVideo(false);
                    mRtcEngine.disableVideo();
                }
                tvinviteVideoJoinChatTip.setVisibility(View.GONE);
                // Joining with agoraUid; the connected layout comes later from
                // onJoinChannelSuccess and onUserJoined.
                joinChannel(channelName, token, agoraUid);
            }
        });
    }

    @Override
    public void onAnsweredElsewhere() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.shortToast(VideoOneToOneActivity.this, getString(R.string.call_answered_elsewhere));
                mRtcEngine.stopPreview();
                endCall();
            }
        });
    }

    @Override
    public void onAnswerFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.shortToast(VideoOneToOneActivity.this, getString(R.string.net_error));
            }
        });
    }

    /**
     * Ends the ringing screen only when the answered channel matches this one and the unanswered
     * bottom bar is still visible. TextUtils.equals treats two nulls as equal, so a null
     * channelName matches a null answeredChannel.
     */
    public void stopRingingFromOtherDevice(String answeredChannel, String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(channelName, answeredChannel) && !isFinishing()) {
                    if (llUnconnectBottom != null && llUnconnectBottom.getVisibility() == View.VISIBLE) {
                        ToastUtil.shortToast(VideoOneToOneActivity.this, message);
                        endCall();
                    }
                }
            }
        });
    }

    /**
     * Reports the end with the formatted duration, then tears down both video views and leaves the
     * channel. Stopping the service, the end tone and clearing the config are done by
     * onUserOffline before it calls this.
     */
    private void onRemoteUserLeft() {
        ToastUtil.shortToast(VideoOneToOneActivity.this, getResources().getString(R.string.other_hungout));
        String time = TimeUtil.FormatMiss((int) totalTime);
        mPresenter.endCall(channelName);
        mPresenter.insertEndCall(channelName, friendId, userId, time, callerId);
        removeRemoteVideo();
        removeLocalVideo();
        leaveChannel();
        finish();
    }

    /**
     * Clears rlOtherFace only if a local view existed, and drops the reference either way; the
     * engine's local canvas is not changed here.
     */
    private void removeLocalVideo() {
        if (mLocalView != null)
            rlOtherFace.removeAllViews();
        mLocalView = null;
    }

    /**
     * Stops and releases the ringtone player so a later start builds a new one.
     */
    private void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Clears the full-screen container only if a remote view existed, then drops the reference.
     */
    private void removeRemoteVideo() {
        if (mRemoteView != null) {
            mRemoteContainer.removeAllViews();
        }
        mRemoteView = null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Opts into edge-to-edge layout; initView offsets flBootom by the bottom inset.
     */
    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }

    @Override
    protected VideoOneToOnePresenter createPresenter() {
        return new VideoOneToOnePresenter();
    }

    /**
     * Chooses one of three entry paths: restoring from the floating window (callSingleMode set),
     * an incoming call (channelName in the intent) or an outgoing call (only friendId known).
     */
    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColorWithCalling(this, R.color.voicechat_bg);
        InsetHelper.applyBottomInset(flBootom);
        // Keeps the screen on and, on API 27 and up, lets the call show over the lock screen and
        // turn the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }
        // Extras are read only when an intent exists; otherwise the fields stay null or 0 and the
        // branches below take the outgoing path.
        if (getIntent() != null) {
            friendId = getIntent().getStringExtra("friendId");
            channelName = getIntent().getStringExtra("channelName");
            token = getIntent().getStringExtra("token");
            agoraUid = getIntent().getIntExtra("agoraUid", 0);
            callSingleMode = (CallSingleMode) getIntent().getSerializableExtra("callSingleMode");
            callerInfo = (CallerInfo) getIntent().getSerializableExtra("callerInfo");
        }
        userId = SharedPrefsHelper.getValue("userId", "");
        height = PhoneUtil.getDisplayHeight(VideoOneToOneActivity.this);
        width = PhoneUtil.getDisplayWidth(VideoOneToOneActivity.this);
        // Must run before any branch below, since the restore and permission paths call mRtcEngine
        // directly.
        initializeEngine();
        tvConnectTime.setVisibility(View.GONE);
        // Restore path: the receiver is registered at once and no permission request is made,
        // since the call already ran.
        if (callSingleMode != null) {
            registerMyRevicer();
            floatInitModel();
            // A connected call is rebuilt directly; an unconnected one rings again and takes the
            // caller or callee layout by comparing callerId with userId.
            if (callSingleMode.isOtherJoin) {
                floatOtherJoin();
            } else {
                playMusic();
                if (callSingleMode.callerId.equals(userId)) {
                    floatOtherCallerNotJoin();
                } else {
                    floatOtherCalleeNotJoin();
                }
            }
        } else {
            // Fresh start: the ringtone starts, the other user's identity is shown, and everything
            // else waits for the permission result.
            playMusic();
            // Incoming calls carry callerInfo in the intent; outgoing ones load friend data
            // through the presenter, delivered to showFriendInfo.
            if (!TextUtils.isEmpty(channelName)) {
                setUserInfo(callerInfo);
            } else {
                mPresenter.getFriendInfo(friendId);
            }
            requestPremission();
        }
        // Back press goes to the floating window instead of closing the call.
        clickBack();
    }

    /**
     * Builds and starts the ringtone 200 ms later through a Handler on the current thread's
     * looper.
     */
    private void playMusic() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initMediaPlayer();
            }
        }, 200);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * callerInfo must not be null; avatar, uid and nickname fill both avatars (size 200) and all
     * three name fields.
     */
    private void setUserInfo(CallerInfo callerInfo) {
        GlideUtils.loadAvatar(ivOtherIcon, callerInfo.avatar, callerInfo.nickname, callerInfo.uid, 200);
        GlideUtils.loadAvatar(ivCenterUserIcon, callerInfo.avatar, callerInfo.nickname, callerInfo.uid, 200);
        tvUserName.setText(callerInfo.nickname);
        tvOtherUsername.setText(callerInfo.nickname);
        tvCenterUserName.setText(callerInfo.nickname);
    }

    /**
     * Asks for camera, microphone and external-storage write in one XXPermissions request;
     * onResult receives the granted and denied lists.
     */
    private void requestPremission() {
        XXPermissions.with(this)
                .permission(PermissionLists.getCameraPermission())
                .permission(PermissionLists.getRecordAudioPermission())
                .permission(PermissionLists.getWriteExternalStoragePermission())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                        // The call goes ahead only when the denied list is empty; a single refusal
                        // takes the else branch.
                        isAllow = deniedList.isEmpty();
                        if (isAllow) {
                            registerMyRevicer();
                            setupVideoConfig();
                            // A channel name means this is an incoming call; otherwise a channel
                            // is created for friendId and the result comes back in creatChannel.
                            if (!TextUtils.isEmpty(channelName)) {
                                newCall();
                            } else {
                                if (!TextUtils.isEmpty(friendId)) {
                                    // Outgoing call, so this user is recorded as the caller before
                                    // the channel exists.
                                    callerId = userId;
                                    Log.e("videoChat", "发起视频通话");
                                    mPresenter.createChannel(friendId);
                                }
                            }
                        } else {
                            // The receiver is registered before the toast and finish in this
                            // branch too.
                            registerMyRevicer();
                            ToastUtil.showLong(VideoOneToOneActivity.this, getResources().getString(R.string.permission_refuse_tip));
                            MyApplication.getInstance().mEngineConfig.clearConfig();
                            finish();
                        }
                    }
                });
    }

    /**
     * 被叫方 来电
     */

    private void newCall() {
        // Incoming call, so the caller is the friend; a uid of 0 skips the local preview.
        callerId = friendId;
        if (agoraUid != 0) {
            setupLocalVideo(agoraUid);
        }
        llVoiceAnswer.setVisibility(View.VISIBLE);
        llConnectBottom.setVisibility(View.GONE);
        llUnconnectBottom.setVisibility(View.VISIBLE);
        tvCalling.setVisibility(View.GONE);
        tvInviteJoinvideoTip.setText(getResources().getString(R.string.invite_join_videochat));
        ivTransferCamera.setVisibility(View.GONE);
        // A local snapshot, shadowing the field, hands the ringing call's channel, caller, token
        // and uid to the service, with the timer off until the call connects.
        CallSingleMode callSingleMode = new CallSingleMode();
        callSingleMode.channelName = channelName;
        callSingleMode.callerId = friendId;
        callSingleMode.friendId = friendId;
        callSingleMode.token = token;
        callSingleMode.localUid = agoraUid;
        startService(new Intent(VideoOneToOneActivity.this, CallingVideoService.class).putExtra("ACTION", 131)
                .putExtra("isOpenTimer", false)
                .putExtra("callmode", callSingleMode));
        // Off Wi-Fi, a warning dialog lets the callee refuse before any video data is used.
        if (!PhoneUtil.WifiConnected(this)) {
            showDialog();
        }
    }

    /**
     * 被叫方 未接听 悬浮窗
     */

    private void floatOtherCalleeNotJoin() {
        // Restored incoming call still ringing: if the caller had switched to audio, the audio
        // invitation layout is shown; otherwise camera settings and preview are rebuilt as in
        // newCall.
        if (callSingleMode.isChangeVoice) {
            switchCall();
        } else {
            setupVideoConfig();
            setupLocalVideo(agoraUid);
            llVoiceAnswer.setVisibility(View.VISIBLE);
            llConnectBottom.setVisibility(View.GONE);
            llUnconnectBottom.setVisibility(View.VISIBLE);
            tvCalling.setVisibility(View.GONE);
            tvInviteJoinvideoTip.setText(getResources().getString(R.string.invite_join_videochat));
            ivTransferCamera.setVisibility(View.GONE);
            if (!PhoneUtil.WifiConnected(this)) {
                showDialog();
            }
        }
    }

    /**
     * 主叫方 未接听的悬浮窗
     */
    private void floatOtherCallerNotJoin() {
        // Restored outgoing call still waiting: shows Calling and a cancel button, then either the
        // audio layout with speaker label or the local preview with the connected bottom bar.
        tvCalling.setVisibility(View.VISIBLE);
        tvCalling.setText(getResources().getString(R.string.calling));
        rlOtherFace.setVisibility(View.GONE);
        tvVideoCancel.setText(getResources().getString(R.string.cancel));
        llVoiceAnswer.setVisibility(View.GONE);
        tvUserName.setVisibility(View.GONE);
        if (callSingleMode.isChangeVoice) {
            mRemoteContainer.setVisibility(View.GONE);
            isChangeVoice = true;
            ivTransferCamera.setVisibility(View.GONE);
            rlCenterUserInfo.setVisibility(View.VISIBLE);
            tvChangeVoice.setText(getResources().getString(R.string.speaker));
            ivVoice.setImageResource(R.drawable.icon_ysq_nor);
            rlOtherUserinfo.setVisibility(View.GONE);
        } else {
            rlOtherUserinfo.setVisibility(View.VISIBLE);
            setupLocalVideo(agoraUid);
            llConnectBottom.setVisibility(View.VISIBLE);
            llUnconnectBottom.setVisibility(View.GONE);
            rlCenterUserInfo.setVisibility(View.GONE);
            ivTransferCamera.setVisibility(View.GONE);
        }
    }

    /**
     * Restored connected call: the connected layout is built first, then setInitView restores
     * mute, route icons and video surfaces.
     */
    private void floatOtherJoin() {
        isOtherJoin = true;
        onOtherJoin();
        setInitView();

    }

    /**
     * Copies the whole snapshot into fields; must run before the other restore methods, which read
     * these fields. It also starts the friend-info fetch for names and avatars.
     */
    private void floatInitModel() {
        friendId = callSingleMode.friendId;
        channelName = callSingleMode.channelName;
        callerId = callSingleMode.callerId;
        token = callSingleMode.token;
        this.agoraUid = callSingleMode.localUid;
        isSpeaker_remotejoin = callSingleMode.isSpeaker;
        isMute = callSingleMode.isMute;
        remoteuid = callSingleMode.remoteUid;
        isChangeVoice = callSingleMode.isChangeVoice;
        isOtherJoin = callSingleMode.isOtherJoin;
        totalTime = callSingleMode.time;
        mPresenter.getFriendInfo(friendId);
    }

    /**
     * Restores the mute icon, then either the audio layout with the saved speaker icon or fresh
     * video surfaces bound to the engine, remote full screen and local in rlOtherFace.
     */
    private void setInitView() {
        if (isMute) {
            ivMute.setImageResource(R.drawable.icon_jy);
        } else {
            ivMute.setImageResource(R.drawable.icon_jy_nor);
        }
        if (isChangeVoice) {
            MyApplication.getInstance().mEngineConfig.isChangeVoice = true;
            if (isSpeaker_remotejoin)
                ivVoice.setImageResource(R.drawable.icon_ysq);
            else
                ivVoice.setImageResource(R.drawable.icon_ysq_nor);
            tvChangeVoice.setText(getResources().getString(R.string.speaker));
            ivTransferCamera.setVisibility(View.GONE);
            rlCenterUserInfo.setVisibility(View.VISIBLE);
        } else {
            tvChangeVoice.setText(getResources().getString(R.string.change_voice));
            ivVoice.setImageResource(R.drawable.icon_change_voice);
            mLocalView = new SurfaceView(getBaseContext());
            // Draws the local surface above the remote one, so the small window stays visible over
            // the full-screen video.
            mLocalView.setZOrderMediaOverlay(true);
            VideoCanvas videoCanvas = new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, agoraUid);
            mRtcEngine.setupLocalVideo(videoCanvas);
            mRemoteView = new SurfaceView(getBaseContext());
            mRemoteContainer.removeAllViews();
            mRemoteContainer.addView(mRemoteView);
            mRtcEngine.setupRemoteVideo(new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, remoteuid));
            rlOtherFace.removeAllViews();
            rlOtherFace.addView(mLocalView);
        }
    }

    /**
     * Requests transient audio focus first and gives up without ringing if it is not granted; the
     * mode and speaker are then set so the ringtone plays loud.
     */
    private void initMediaPlayer() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setOnAudioFocusChangeListener(focusChangeListener)
                .build();
        audioFocusRequest.acceptsDelayedFocusGain();
        int result = audioManager.requestAudioFocus(audioFocusRequest);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.e("MediaPlayer", "Failed to gain audio focus");
            return;
        }
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        // Any earlier player is reset and released before a new one is built, so at most one
        // ringtone exists.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build();
        mediaPlayer.setAudioAttributes(audioAttributes);
        // The ringtone name comes from preferences (default "calling"); if RawUtils finds no raw
        // resource for it, the bundled calling sound is used.
        String ring = SharedPrefsHelper.getValue("ringtone", "calling");
        try {
            AssetFileDescriptor descriptor = RawUtils.getAssetFileDescriptorFromRaw(VideoOneToOneActivity.this, ring);
            if (descriptor == null) {
                descriptor = getResources().openRawResourceFd(R.raw.calling);
            }
            // Raw resources live inside the APK, so the descriptor's offset and length are passed
            // instead of a path.
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mediaPlayer.setVolume(1, 1);
            mediaPlayer.setLooping(true);
            // Prepared asynchronously; playback starts in onPrepared and loops until stopMusic,
            // endCallPlayMusic or onDestroy.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (Exception e) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Registers mReceiver with LocalBroadcastManager, so it only receives broadcasts sent from
     * this process.
     */
    private void registerMyRevicer() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.jaldalio.chatappvideo_call_remote_join");
        intentFilter.addAction("co.jaldalio.chatappvideo_call_remote_timeout");
        intentFilter.addAction("co.jaldalio.chatappvideo_call_remote_offline");
        intentFilter.addAction("co.jaldalio.chatappvideo_WARN_ADM_RECORD_IS_OCCUPIED");
        intentFilter.addAction("co.jaldalio.chatappvideo_WARN_ADM_CALL_INTERRUPTION");
        intentFilter.addAction("co.jaldalio.chatappvideo_Connection_lost");
        intentFilter.addAction("co.jaldalio.chatappvideo_call_quality_bad");
        intentFilter.addAction("co.jaldalio.chatappvideo_call_net_error");
        intentFilter.addAction("co.jaldalio.chatappvideo_call_remote_video_muted");
        intentFilter.addAction("co.jaldalio.chatappvideo_call_local_join");
        intentFilter.addAction("co.jaldalio.chatappvideo_call_remote_first_join");
        intentFilter.addAction("co.jaldalio.chatappvideo_call_time");
        intentFilter.addAction("co.jaldalio.chatappvideo_callel_cancelld");
        intentFilter.addAction("co.jaldalio.chatappvideo_call_timeout");
        intentFilter.addAction("co.jaldalio.chatappvideo_callel_refused");
        intentFilter.addAction("co.jaldalio.chatappvideo_swith_call");
        LocalBroadcastManager.getInstance(VideoOneToOneActivity.this).registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Non-Wi-Fi warning that cannot be dismissed by touching outside. Confirm just closes it;
     * cancel refuses the call like the refuse button, but stops the service and finishes without
     * the end tone.
     */
    private void showDialog() {
        final Dialog dialog;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_have_title, null);
        dialog = new Dialog(this, R.style.customDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        TextView tvContent = view.findViewById(R.id.tv_default_content_text);
        TextView tvSure = view.findViewById(R.id.tv_ensure);
        TextView tvCannel = view.findViewById(R.id.tv_cancle);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvCannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Clearing isAllow stops a later showFloatView from opening a floating window for
                // a refused call.
                isAllow = false;
                mPresenter.callHandle(channelName, CallType.CALL_CALLER_REFUSE);
                mPresenter.remoteRefuse(channelName, friendId, friendId, true);
                mRtcEngine.stopPreview();
                stopService(new Intent(VideoOneToOneActivity.this, CallingVideoService.class));
                MyApplication.getInstance().mEngineConfig.clearConfig();
                finish();
            }
        });
        tvContent.setText(getResources().getString(R.string.not_wifi_video_tip));
        dialog.show();
    }

    /**
     * Switches to the connected layout. In audio mode the saved speaker choice is applied and
     * video areas are hidden; in video mode the speaker is forced on and the small window and
     * camera switch appear.
     */
    private void onOtherJoin() {
        video_waterView.setVisibility(View.GONE);
        if (llVoiceAnswer == null)
            llVoiceAnswer = findViewById(R.id.ll_other_voice_answer);
        llVoiceAnswer.setVisibility(View.GONE);
        rlOtherUserinfo.setVisibility(View.GONE);
        tvUserName.setVisibility(View.VISIBLE);
        llUnconnectBottom.setVisibility(View.GONE);
        llConnectBottom.setVisibility(View.VISIBLE);
        rlChangeVoice.setVisibility(View.VISIBLE);
        rlMute.setVisibility(View.VISIBLE);
        if (isChangeVoice) {
            applySpeakerRoute(isSpeaker_remotejoin);
            rlOtherFace.setVisibility(View.GONE);
            mRemoteContainer.setVisibility(View.GONE);
            tvChangeVoice.setText(getResources().getString(R.string.speaker));
            ivTransferCamera.setVisibility(View.GONE);
            tvUserName.setVisibility(View.GONE);
        } else {
            applySpeakerRoute(true);
            rlOtherFace.setVisibility(View.VISIBLE);
            ivTransferCamera.setVisibility(View.VISIBLE);
        }
        tvVideoCancel.setText(getResources().getString(R.string.hungout));
        tvCalling.setVisibility(View.GONE);
        tvConnectTime.setVisibility(View.VISIBLE);
        // With "%s" the chronometer shows its time string with no extra text around it.
        tvConnectTime.setFormat("%s");
    }


    /**
     * Agora joinChannel takes the token first and an empty optional info string; success arrives
     * in onJoinChannelSuccess, failure in onError.
     */
    private void joinChannel(String channelName, String token, int uid) {
        mRtcEngine.joinChannel(token, channelName, "", uid);
    }

    /**
     * The engine is shared app-wide. This activity is added as a handler and must be removed with
     * removeEventHandler on every exit path.
     */
    private void initializeEngine() {
        mRtcEngine = ((MyApplication) getApplication()).rtcEngine();
        // This is used to set a event handler for the RtcEngine
        ((MyApplication) getApplication()).addEventHandler(this);
        // Communication profile, the mode used for a call between the two users.
        mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
    }

    /**
     * Creates the local surface and puts it in the full-screen container, since no remote video
     * exists yet, then binds it and starts the preview.
     */
    private void setupLocalVideo(int uid) {
        mLocalView = new SurfaceView(getBaseContext());
        // The watermark view is shown only when a channel name is known.
        if (!TextUtils.isEmpty(channelName)) {
            WatermarkOptions.Rectangle rectangle = new WatermarkOptions.Rectangle(0, 0, width, height);
            WatermarkOptions options = new WatermarkOptions();
            options.visibleInPreview = true;
            options.positionInPortraitMode = rectangle;
            video_waterView.setVisibility(View.VISIBLE);
        } else {
            video_waterView.setVisibility(View.GONE);
        }
        if (mRemoteContainer != null)
            mRemoteContainer.addView(mLocalView);
        VideoCanvas videoCanvas = new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, uid);
        mRtcEngine.setupLocalVideo(videoCanvas);
        mRtcEngine.startPreview();
    }

    /**
     * Both containers are cleared before the add calls because a View can have only one parent.
     * mLocalView was placed in mRemoteContainer by setupLocalVideo, so it must leave it before it
     * goes into rlOtherFace. mLocalView is added only if it exists.
     */
    private void setupRemoteVideo(int uid) {
        mRemoteView = new SurfaceView(getBaseContext());
        mRemoteContainer.removeAllViews();
        mRemoteContainer.addView(mRemoteView);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        rlOtherFace.removeAllViews();
        if (mLocalView != null)
            rlOtherFace.addView(mLocalView);
    }

    /**
     * Front camera with default focal length, video and local capture on, and a 960x720 encoder at
     * 24 fps, bitrate argument 0, fixed portrait orientation.
     */
    private void setupVideoConfig() {
        CameraCapturerConfiguration.CAMERA_DIRECTION mdirection = CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT;
        CameraCapturerConfiguration.CAMERA_FOCAL_LENGTH_TYPE type = CameraCapturerConfiguration.CAMERA_FOCAL_LENGTH_TYPE.CAMERA_FOCAL_LENGTH_DEFAULT;
        mRtcEngine.setCameraCapturerConfiguration(new CameraCapturerConfiguration(mdirection, type));
        mRtcEngine.enableVideo();
        mRtcEngine.enableLocalVideo(true);
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_960x720,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24, 0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }

    /**
     * One ButterKnife handler for all call buttons, dispatched by view id.
     */
    @OnClick({R.id.rl_other_cancel, R.id.rl_other_answer, R.id.rl_cancel, R.id.rl_mute, R.id.rl_change_voice, R.id.iv_zoom, R.id.rl_other_change_voice, R.id.iv_transfer_camera, R.id.rl_other_face})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_other_cancel: //接听视频通话 拒接
                // Clears the pending new-call data in the shared config before refusing.
                MyApplication.getInstance().mEngineConfig.newCallData = null;
                Log.e("videoChat", "被叫方拒绝");
                mPresenter.callHandle(channelName, CallType.CALL_CALLER_REFUSE); //拒接
                // Refusal is sent twice: as a call state to the server and as a record with
                // friendId in both id positions and the true flag.
                mPresenter.remoteRefuse(channelName, friendId, friendId, true); //拒绝 ==主动方 挂断
                mRtcEngine.enableLocalVideo(false);
                endCall();
                break;
            // Only asks the presenter to answer; the join happens in onIncomingAnswered or fails
            // in onAnswerFailed.
            case R.id.rl_other_answer: //接听
                Log.e("videoChat", "被叫方 接收");
                answerAsVoice = false;
                mPresenter.answerIncoming(channelName);
                break;
            case R.id.rl_cancel: //取消
                MyApplication.getInstance().mEngineConfig.newCallData = null;
                // Disabling the button means a second tap cannot send the end or cancel requests
                // again while the screen closes.
                rlCancel.setClickable(false);
                String miss = TimeUtil.FormatMiss((int) totalTime);
                // Connected calls record an end with the formatted duration; otherwise the call is
                // cancelled through both presenter calls.
                if (isOtherJoin) { //本地挂断
                    Log.e("videoChat", "本地挂断");
                    mPresenter.insertEndCall(channelName, friendId, userId, miss, callerId);
                } else {//主动方
                    Log.e("videoChat", "主叫方取消");
                    mPresenter.callHandle(channelName, CallType.CALL_CALLER_CANCEL); //取消
                    mPresenter.callerCancel(friendId, channelName, userId, callerId); //取消
                }
                if (mRtcEngine != null) {
                    mRtcEngine.stopPreview();
                    mRtcEngine.leaveChannel();
                }
                endCall();
                break;
            case R.id.rl_mute: //静音
                // The icon is chosen from the old state before the flip, then the engine and the
                // service get the new state; the service also gets the current speaker choice so
                // both stay in step.
                if (isMute)
                    ivMute.setImageResource(R.drawable.icon_jy_nor);
                else
                    ivMute.setImageResource(R.drawable.icon_jy);
                isMute = !isMute;
                mRtcEngine.muteLocalAudioStream(isMute);
                startService(new Intent(VideoOneToOneActivity.this, CallingVideoService.class).putExtra("isMute", isMute).putExtra("isSpeaker", isSpeaker_remotejoin));
                break;
            case R.id.rl_change_voice: //切换到语音通话
                // The same button has two jobs: after a switch to audio it toggles speaker and
                // earpiece. Example: first tap in video mode switches to audio on the earpiece;
                // the next tap sets isSpeaker_remotejoin true and routes to the speaker.
                if (isChangeVoice) {
                    isSpeaker_remotejoin = !isSpeaker_remotejoin;
                    applySpeakerRoute(isSpeaker_remotejoin);
                    startService(new Intent(VideoOneToOneActivity.this, CallingVideoService.class).putExtra("isSpeaker", isSpeaker_remotejoin).putExtra("isMute", isMute));
                } else {
                    isChangeVoice = true;
                    isSpeaker_remotejoin = false;
                    tvChangeVoice.setText(getResources().getString(R.string.speaker));
                    applySpeakerRoute(isSpeaker_remotejoin);
                    mRtcEngine.muteLocalVideoStream(true);
                    mRtcEngine.enableLocalVideo(false);
                    mRtcEngine.disableVideo();
                    removeLocalVideo();
                    // Connected calls drop the remote view; before connection the server is told
                    // of the switch to audio instead.
                    if (isOtherJoin) {
                        Log.e("videoChat", "主叫方切换至语音");
                        removeRemoteVideo();
                    } else {
                        Log.e("videoChat", "主叫方切换语音拨打");
                        mPresenter.callHandle(channelName, CallType.CALL_CALLER_CHAGE_VOICE);
                    }
                    ToastUtil.shortToast(VideoOneToOneActivity.this, getResources().getString(R.string.change_voice_tip));
                    mRemoteContainer.setVisibility(View.GONE);
                    rlOtherFace.setVisibility(View.GONE);
                    rlOtherUserinfo.setVisibility(View.GONE);
                    isChangeVoice = true;
                    ivTransferCamera.setVisibility(View.GONE);
                    tvUserName.setVisibility(View.GONE);
                    rlCenterUserInfo.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_zoom:
                showFloatPermissiongs();
                break;
            case R.id.iv_transfer_camera:
                mRtcEngine.switchCamera();
                break;
            case R.id.rl_other_change_voice: //语音接听
                Log.e("videoChat", "被叫方 语音接收");
                answerAsVoice = true;
                mPresenter.answerIncoming(channelName);
                break;
            // Both containers are emptied before re-adding because a view can have only one
            // parent. Example: isChangeFace false puts local video full screen and remote video in
            // the small window, then sets it true.
            case R.id.rl_other_face:
                mRemoteContainer.removeAllViews();
                rlOtherFace.removeAllViews();
                if (isChangeFace) {
                    mRemoteContainer.addView(mRemoteView);
                    rlOtherFace.addView(mLocalView);
                } else {
                    mRemoteContainer.addView(mLocalView);
                    rlOtherFace.addView(mRemoteView);
                }
                isChangeFace = !isChangeFace;
                break;
        }
    }

    /**
     * Registered with this activity as owner and enabled, so every back press shows the floating
     * window or the overlay-permission dialog.
     */
    private void clickBack() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                showFloatPermissiongs();
            }
        });
    }

    /**
     * Does nothing unless isAllow. Otherwise it marks the float as shown, mirrors the flags into
     * the shared config, and picks an ACTION_CALLING code from joined and audio state. Example:
     * isOtherJoin true and isChangeVoice false give 132.
     */
    private void showFloatView() {
        if (isAllow) {
            MyApplication.getInstance().showFloat = true;
            Intent intent = new Intent(VideoOneToOneActivity.this, CallingVideoService.class);
            MyApplication.getInstance().mEngineConfig.isOtherJoin = isOtherJoin;
            MyApplication.getInstance().mEngineConfig.isChangeVoice = isChangeVoice;
            int action = 0;
            if (isOtherJoin) {//通话中
                if (isChangeVoice) {
                    action = 130;
                } else {
                    action = 132;
                }

            } else { //等待接听
                if (isChangeVoice) {
                    action = 140;
                } else {
                    action = 141;
                }
            }
            intent.putExtra("ACTION_CALLING", action);
            startService(intent);
        }
    }

    /**
     * Without overlay permission a dialog offers the settings screen or a local hang-up; with
     * permission the floating window starts and the activity finishes.
     */
    private void showFloatPermissiongs() {
        if (!Settings.canDrawOverlays(VideoOneToOneActivity.this)) {
            AreYouSureDialog exitDialog = new AreYouSureDialog(VideoOneToOneActivity.this);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setContent(getString(R.string.please_open_float_permission));
            exitDialog.setSureText(getString(R.string.set_now));
            exitDialog.setSureTextColor(ContextCompat.getColor(VideoOneToOneActivity.this, R.color.dialog_ensure_color));
            exitDialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
                @Override
                public void onClick() {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    // The user's choice is checked again in onActivityResult.
                    startActivityForResult(intent, OVERLAY_REQUEST_CODE);

                }
            });
            exitDialog.setOnCancelClickListener(new AreYouSureDialog.OnCancelClickListener() {
                @Override
                public void onClick() {
                    // Hang-up from the dialog: the handler is removed here as well as in
                    // onDestroy, and no end record is sent to the presenter.
                    leaveChannel();
                    MyApplication.getInstance().mEngineConfig.clearConfig();
                    ((MyApplication) getApplication()).removeEventHandler(VideoOneToOneActivity.this);
                    stopService(new Intent(VideoOneToOneActivity.this, CallingVideoService.class));
                    finish();
                }
            });
            exitDialog.show();
        } else {
            showFloatView();
            finish();
        }

    }

    //接收回传结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_REQUEST_CODE) {
            if (Settings.canDrawOverlays(VideoOneToOneActivity.this)) {
                showFloatView();
                finish();
            } else {
                leaveChannel();
                MyApplication.getInstance().mEngineConfig.clearConfig();
                ((MyApplication) getApplication()).removeEventHandler(VideoOneToOneActivity.this);
                stopService(new Intent(VideoOneToOneActivity.this, CallingVideoService.class));
                finish();
            }
        }
    }

    @Override
    public void callinBlack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVoiceDialog(getResources().getString(R.string.video_call_in_black));
            }
        });
    }

    /**
     * Single-button dialog that cannot be dismissed by touching outside; confirm sets isAllow
     * false, stops the service, clears the config and finishes.
     */
    private void showVoiceDialog(String message) {
        final Dialog dialog;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_call_in_black, null);
        dialog = new Dialog(this, R.style.customDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                isAllow = false;
                stopService(new Intent(VideoOneToOneActivity.this, CallingVideoService.class));
                MyApplication.getInstance().mEngineConfig.clearConfig();
                finish();
            }
        });
        tvContent.setText(message);
        dialog.show();
    }

    @Override
    public void callnotFriend() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVoiceDialog(getResources().getString(R.string.video_call_not_friend));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
        mWakeLock = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioManager != null && audioFocusRequest != null)
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        ((MyApplication) getApplication()).removeEventHandler(this);
        if (mReceiver != null)
            LocalBroadcastManager.getInstance(VideoOneToOneActivity.this).unregisterReceiver(mReceiver);
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
    }

    /**
     * Stops the local preview, then leaves the channel; does nothing if the engine is missing.
     */
    private void leaveChannel() {
        if (mRtcEngine != null) {
            mRtcEngine.stopPreview();
            mRtcEngine.leaveChannel();
        }
    }

    @Override
    public void showError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.shortToast(VideoOneToOneActivity.this, getResources().getString(R.string.net_error));
                leaveChannel();
                finish();
            }
        });
    }

    @Override
    public void showError(String error) {
        ToastUtil.shortToast(this, error);
    }

    @Override
    public void remoteIsCalling() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                endCallPlayMusic();
                mPresenter.insertRemoteIsCalling(friendId, userId, callerId);
                ToastUtil.shortToast(VideoOneToOneActivity.this, getResources().getString(R.string.remote_join_channel_rejected));
                finish();
            }
        });
    }

    @Override
    public void creatChannel(String channelName, String token, int agoraUid, int remoteUid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoOneToOneActivity.this.channelName = channelName;
                remoteuid = remoteUid;
                joinChannel(VideoOneToOneActivity.this.channelName, token, agoraUid);
                setupLocalVideo(agoraUid);
                tvCalling.setVisibility(View.VISIBLE);
                tvCalling.setText(getResources().getString(R.string.calling));
                llConnectBottom.setVisibility(View.VISIBLE);
                llUnconnectBottom.setVisibility(View.GONE);
                rlMute.setVisibility(View.VISIBLE);
                rlChangeVoice.setVisibility(View.VISIBLE);
                tvVideoCancel.setText(getResources().getString(R.string.cancel));
                tvUserName.setVisibility(View.GONE);
                llVoiceAnswer.setVisibility(View.GONE);
                rlOtherFace.setVisibility(View.GONE);
                rlOtherUserinfo.setVisibility(View.VISIBLE);
                tvInviteJoinvideoTip.setText(getResources().getString(R.string.waiting_remote));
            }
        });

    }

    @Override
    public void showFriendInfo(FriendsInfo friendsInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (friendsInfo != null) {
                    GlideUtils.loadAvatar(ivOtherIcon, friendsInfo.getIcon(), friendsInfo);
                    GlideUtils.loadAvatar(ivCenterUserIcon, friendsInfo.getIcon(), friendsInfo);
                    if (!TextUtils.isEmpty(friendsInfo.getSpecialNickName())) {
                        tvUserName.setText(friendsInfo.getSpecialNickName());
                        tvOtherUsername.setText(friendsInfo.getSpecialNickName());
                        tvCenterUserName.setText(friendsInfo.getSpecialNickName());
                    } else {
                        tvOtherUsername.setText(friendsInfo.getNickName());
                        tvUserName.setText(friendsInfo.getNickName());
                        tvCenterUserName.setText(friendsInfo.getNickName());
                    }
                } else {
                    ToastUtil.shortToast(VideoOneToOneActivity.this, getResources().getString(R.string.net_error));
                    finish();
                }
            }
        });

    }

    //播放通话结束提示音
    private void endCallPlayMusic() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.calling_cancel);
        try {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            mediaPlayer.setVolume(1, 1);
            mediaPlayer.setLooping(false);
            // Prepared synchronously so start can follow at once; an IOException releases the
            // player and skips the tone.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
        } catch (IOException e) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public void onActiveSpeaker(final int uid) {

    }

    @Override
    public void onUserJoined(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopMusic();
                if (isChangeVoice) {
                    Log.e("videoChat", "sdk 对方切换到语音");
                    MyApplication.getInstance().mEngineConfig.isOtherJoin = true;
                    MyApplication.getInstance().mEngineConfig.isChangeVoice = true;
                    isOtherJoin = true;
                    removeLocalVideo();
                    removeRemoteVideo();
                    onOtherJoin();
                    rlCenterUserInfo.setVisibility(View.VISIBLE);
                    ivTransferCamera.setVisibility(View.GONE);
                    startService(new Intent(VideoOneToOneActivity.this, CallingVideoService.class).putExtra("ACTION_CALLING", 131).putExtra("isOpenTimer", true).putExtra("remoteUid", uid).putExtra("isSpeaker", isSpeaker_remotejoin));
                } else {
                    Log.e("videoChat", "sdk 对方加入");
                    isOtherJoin = true;
                    MyApplication.getInstance().mEngineConfig.isOtherJoin = true;
                    MyApplication.getInstance().mEngineConfig.isChangeVoice = false;
                    startService(new Intent(VideoOneToOneActivity.this, CallingVideoService.class).putExtra("ACTION_CALLING", 131).putExtra("isOpenTimer", true).putExtra("remoteUid", uid).putExtra("isSpeaker", true));
                    onOtherJoin();
                    setupRemoteVideo(uid);
                }
            }
        });
    }

    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.getInstance().mEngineConfig.newCallData = null;
                MyApplication.getInstance().mEngineConfig.setConfig(channelName, 2);
                // If the other side is already present the full route logic applies; otherwise the
                // speaker is on for video and off for audio.
                if (isOtherJoin) {
                    applySpeakerRoute(isChangeVoice ? isSpeaker_remotejoin : true);
                } else {
                    if (mRtcEngine != null) {
                        mRtcEngine.setEnableSpeakerphone(!isChangeVoice);
                    }
                }
                Log.e("videoChat", "sdk 本地加入成功");
                mPresenter.localJoinChannel(channelName, uid);
                CallSingleMode callSingleMode = new CallSingleMode();
                callSingleMode.friendId = friendId;
                callSingleMode.callerId = callerId;
                callSingleMode.channelName = channelName;
                callSingleMode.localUid = uid;
                callSingleMode.remoteUid = remoteuid;
                callSingleMode.isChangeVoice = isChangeVoice;
                // The snapshot records speaker off for audio calls and on for video calls,
                // whatever route was chosen before.
                callSingleMode.isSpeaker = isChangeVoice ? false : true;
                startService(new Intent(VideoOneToOneActivity.this, CallingVideoService.class).putExtra("ACTION_CALLING", 131).
                        putExtra("isOpenTimer", false).putExtra("callmode", callSingleMode));
            }
        });
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("videoChat", "sdk  对方离开");
                stopService(new Intent(VideoOneToOneActivity.this, CallingVideoService.class));
                endCallPlayMusic();
                MyApplication.getInstance().mEngineConfig.clearConfig();
                onRemoteUserLeft();

            }
        });
    }

    @Override
    public void onUserMuteAudio(final int uid, boolean muted) {
    }

    @Override
    public void onUserMuteVideo(final int uid, boolean muted) {
        if (muted) {
            isChangeVoice = true;
            mRtcEngine.enableLocalVideo(false);
            mRtcEngine.disableVideo();
        }
    }

    @Override
    public void onUserInfoUpdated(int uid, UserInfo userInfo) {
    }

    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
    }

    @Override
    public void onRemoteVideoStateChanged(final int uid, int state, final int reason, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // First decoded remote frame: the call counts as connected in video mode, the
                // ringtone stops and the service starts its timer.
                if (state == Constants.REMOTE_VIDEO_STATE_DECODING) {  //视频接通
                    Log.e("videoChat", "Sdk  视频接通");
                    isOtherJoin = true;
                    isSettedVideo = true;
                    MyApplication.getInstance().mEngineConfig.isOtherJoin = true;
                    MyApplication.getInstance().mEngineConfig.isChangeVoice = false;
                    startService(new Intent(VideoOneToOneActivity.this, CallingVideoService.class).putExtra("ACTION_CALLING", 131).putExtra("isOpenTimer", true).putExtra("remoteUid", uid).putExtra("isSpeaker", true));
                    stopMusic();
                    onOtherJoin();
                }
                if (reason == 5 || reason == 8) {  //对方停止发送视频，切换到语音
                    Log.e("videoChat", "Sdk  远端用户停止发送视频流");
                    MyApplication.getInstance().mEngineConfig.isChangeVoice = true;
                    if (mRtcEngine != null) {
                        mRtcEngine.enableLocalVideo(false);
                        mRtcEngine.disableVideo();
                    }
                    removeLocalVideo();
                    removeRemoteVideo();
                    ToastUtil.shortToast(VideoOneToOneActivity.this, getResources().getString(R.string.change_voice_tip));
                    isChangeVoice = true;
                    // After a remote switch to audio the route goes to the earpiece, and the
                    // button becomes the speaker toggle.
                    isSpeaker_remotejoin = false;
                    applySpeakerRoute(isSpeaker_remotejoin);
                    mRemoteContainer.setVisibility(View.GONE);
                    rlOtherFace.setVisibility(View.GONE);
                    rlOtherUserinfo.setVisibility(View.GONE);
                    ivTransferCamera.setVisibility(View.GONE);
                    rlCenterUserInfo.setVisibility(View.VISIBLE);
                    tvChangeVoice.setText(getResources().getString(R.string.speaker));
                }
            }
        });
    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {

    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {

    }

    @Override
    public void onLocalVideoEvent(Constants.VideoSourceType source, int event) {

    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {

    }

    @Override
    public void onExtraCallback(int type, Object... data) {
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
    }

    @Override
    public void onRemoteAudioStats(final IRtcEngineEventHandler.RemoteAudioStats remoteAudioStats) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (remoteAudioStats != null) {
                    // 质量 4、5 提示网络较差，6 结束通话
                    if (remoteAudioStats.quality == 4 || remoteAudioStats.quality == 5) {
                        ToastUtil.showCenter(VideoOneToOneActivity.this, getResources().getString(R.string.remote_chat_quality_bad));
                    } else if (remoteAudioStats.quality == 6) {
                        Log.e("videoChat", "sdk 网络问题 code" + remoteAudioStats.quality);
                        ToastUtil.showCenter(VideoOneToOneActivity.this, getResources().getString(R.string.remote_chat_quality_net_error));
                        mPresenter.inserNetError(friendId, channelName, userId);
                        leaveChannel();
                        endCall();
                    }
                }
            }
        });
    }

    @Override
    public void onConnectionLost() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("videoChat", "sdk 网络问题 连接丢失");
                leaveChannel();
                endCall();
            }
        });
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {

    }

    @Override
    public void onError(final int err) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (err) {
                    case 17: //加入频道被拒绝
                        Log.e("videoChat", "sdk error code" + err);
                        leaveChannel();
                        endCall();
                        break;
                }
            }
        });
    }

    @Override
    public void onWarning(final int warn) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (warn) {
                    case 1033: //录音设备被占用
                        Log.e("videoChat", "sdk warning code" + warn);
                        leaveChannel();
                        endCall();
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().showFloat = false;
        initSenorListener();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_videoonetoone;
    }

    /**
     * Registers for the default proximity sensor and creates a proximity screen-off wake lock
     * tagged with the package name; onSensorChanged acquires and releases it.
     */
    private void initSenorListener() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, getPackageName());
        sensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Sets the route at the system audio level and in the engine, records the choice, and updates
     * the speaker icon only in audio mode. Failures in the wrapped calls are caught and ignored so
     * the remaining steps still run.
     */
    private void applySpeakerRoute(boolean useSpeaker) {
        // 记录用户当前选择的模式（true=免提 / false=听筒）
        isSpeaker_remotejoin = useSpeaker;

        // —— 系统音频层 —— //
        if (audioManager != null) {
            try {
                // Communication mode makes setSpeakerphoneOn switch the live call audio between
                // speaker and earpiece.
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(useSpeaker);
            } catch (Exception e) {
            }
        }

        // —— Agora 引擎层 —— //
        if (mRtcEngine != null) {
            try {
                mRtcEngine.setDefaultAudioRoutetoSpeakerphone(useSpeaker);
            } catch (Exception e) {
            }
            mRtcEngine.setEnableSpeakerphone(useSpeaker);
        }

        // 语音模式下的免提/听筒图标
        if (ivVoice != null && isChangeVoice) {
            ivVoice.setImageResource(useSpeaker ? R.drawable.icon_ysq : R.drawable.icon_ysq_nor);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float distance = event.values[0];
        if (distance == 0.0) {
            if (isChangeVoice && !isSpeaker_remotejoin) {
                applySpeakerRoute(false);
            }
            if (mWakeLock != null && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        } else {
            if (isChangeVoice) {
                applySpeakerRoute(isSpeaker_remotejoin);
            }
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
