/*
 * Runs the one-to-one voice call screen for both the calling and the called side, and restores
 * that screen when the user comes back from the floating call window. A fresh launch rings, shows
 * the other person and asks for permissions, which leads to newCall. A launch carrying a
 * CallSingleMode snapshot only rebuilds the ringing or connected layout from that snapshot. Server
 * work goes through VoiceChatPresenter, which answers through the IVoiceChatView callbacks below,
 * while VoiceChatService and CallingPersonalService receive commands as startService intents and
 * report RTC and timer events back as local broadcasts handled in mReceiver. The fields
 * isOtherJoin, isSpeaker, isMute, type and connectTime are shared by the click handler, the
 * receiver and the sensor callback, and they decide which end-of-call path runs.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IVoiceChatView;
import co.jaldalio.chatapp.model.CallSingleMode;
import co.jaldalio.chatapp.model.CallerInfo;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.net.CallType;
import co.jaldalio.chatapp.presenter.VoiceChatPresenter;
import co.jaldalio.chatapp.service.CallingPersonalService;
import co.jaldalio.chatapp.service.VoiceChatService;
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

import io.agora.rtc2.RtcEngine;

import java.util.List;

public class VoiceChatActivity extends BaseActivity<IVoiceChatView, VoiceChatPresenter> implements IVoiceChatView, SensorEventListener {
    /**
     * Read from SharedPrefsHelper in initView and compared with callerId to tell whether this
     * device placed the call.
     */
    private String userId;
    private String friendId;
    /**
     * Empty on a fresh outgoing launch until creatChannel fills it. A non-empty value at launch
     * sends initView and newCall down the incoming-call branch.
     */
    private String channelName;
    private String token;
    private int agoraUid;
    /**
     * Set to friendId when answering, to userId when calling out, or copied from the snapshot. The
     * timeout broadcast compares it with userId.
     */
    private String callerId;
    private SensorManager sensorManager;

    @BindView(R.id.iv_zoom)
    ImageView ivZoom;
    @BindView(R.id.iv_user_icon)
    CircleImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_connect_time)
    Chronometer tvConnectTime;
    @BindView(R.id.ll_connect_bottom)
    LinearLayout llConnectBottom;
    @BindView(R.id.ll_unconnect_bottom)
    LinearLayout llUnconnectBottom;
    @BindView(R.id.iv_mute)
    ImageView ivMute;
    @BindView(R.id.iv_speaker)
    ImageView ivSpeaker;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;

    @BindView(R.id.rl_other_cancel)
    RelativeLayout rlOtherCancel;
    @BindView(R.id.rl_other_answer)
    RelativeLayout rlOtherAnswer;

    @BindView(R.id.rl_cancel)
    RelativeLayout rlCancel;
    @BindView(R.id.rl_mute)
    RelativeLayout rlMute;
    @BindView(R.id.rl_speaker)
    RelativeLayout rlSpeaker;

    @BindView(R.id.tv_voice_hungout)
    TextView tvVoiceCancel;
    @BindView(R.id.tv_invite_join_chat_tip)
    TextView tvInviteJoinChatTip;
    @BindView(R.id.tv_no_wifi_tip)
    TextView tvNoWifiTip;
    @BindView(R.id.iv_other_cancel)
    ImageView ivOtherCancel;
    @BindView(R.id.iv_other_answer)
    ImageView ivOtherAnswer;
    @BindView(R.id.fl_bootom)
    FrameLayout flBootom;
    @BindView(R.id.rl_root_view)
    RelativeLayout rlRootView;

    /**
     * End reason set by the hang-up button or by the refused broadcast, and read when the
     * service's voice_chat_time broadcast arrives to choose which record to write. It stays null
     * until one of those sets it.
     */
    private String type;
    /**
     * Becomes true once the remote side has joined. Proximity handling, the float action code and
     * the mute and speaker service updates all branch on it.
     */
    private boolean isOtherJoin;
    private AudioManager audioManager;
    private boolean isSpeaker;
    private boolean isMute;
    private Sensor mSensor;
    private PowerManager.WakeLock mWakeLock;
    private MediaPlayer mediaPlayer;
    private AudioFocusRequest focusRequest;
    /**
     * Filled from the "calling_time" extra of each tick broadcast and cast to int before
     * TimeUtil.FormatMiss formats it for display and for the end-of-call record.
     */
    private long connectTime;// 通话时长
    /**
     * Non-null only when the activity is started with a "callSingleMode" extra, which is the
     * snapshot built by currentCallSnapshot.
     */
    private CallSingleMode callSingleMode;
    private CallerInfo callerInfo;

    @Override
    protected VoiceChatPresenter createPresenter() {
        return new VoiceChatPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_voicechat;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColorWithCalling(this, R.color.voicechat_bg);
        // The screen stays on and, from API 27, the activity shows over the lock screen and wakes
        // the display, so a call can ring while the device is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }
        InsetHelper.applyStatusBarInset(rlRootView);
        InsetHelper.applyImeAndNavInsetMargin(flBootom);
        // Missing extras leave the strings null and agoraUid at 0.
        if (getIntent() != null) {
            friendId = getIntent().getStringExtra("friendId");
            channelName = getIntent().getStringExtra("channelName");
            token = getIntent().getStringExtra("token");
            agoraUid = getIntent().getIntExtra("agoraUid", 0);
            callSingleMode = (CallSingleMode) getIntent().getSerializableExtra("callSingleMode");
            callerInfo = (CallerInfo) getIntent().getSerializableExtra("callerInfo");
        }
        userId = SharedPrefsHelper.getValue("userId", "");
        tvConnectTime.setVisibility(View.GONE);
        // The receiver is registered before any service is started below, so broadcasts caused by
        // those starts reach this screen.
        registerMyReceiver();
        // Restore path: every value comes from the snapshot, and there is no permission request
        // and no newCall, so no new channel is created or joined.
        if (callSingleMode != null) {
            floatViewInitModel();
            if (callSingleMode.isOtherJoin) {
                floatOtherJoin();
            } else {
                floatOtherNotJoin();
            }
        } else {
            // Fresh launch: the ringtone starts after a short delay, the header shows who is
            // involved, and the permission result decides whether newCall runs.
            playMusic();
            // setUserInfo dereferences callerInfo, so an incoming launch with a channelName must
            // also carry the "callerInfo" extra.
            if (!TextUtils.isEmpty(channelName)) {
                setUserInfo(callerInfo);
            } else {
                mPresenter.getFriendInfo(friendId);
            }
            requestPremission();
        }
        // Back does not close the screen directly. It goes through the floating-window flow.
        clickBack();
    }

    /**
     * Loads the avatar and name sent with an incoming call, using the nickname and uid as the
     * avatar fallback inputs and 200 as the size argument.
     */
    private void setUserInfo(CallerInfo callerInfo) {
        GlideUtils.loadAvatar(ivUserIcon, callerInfo.avatar, callerInfo.nickname, callerInfo.uid, 200);
        tvUserName.setText(callerInfo.nickname);
    }

    /**
     * Rebuilds the ringing state from a snapshot. snapshot.callerId must be non-null, because
     * equals is called on it to pick the caller layout (cancel button) or the callee layout
     * (answer/refuse).
     */
    private void floatOtherNotJoin() {
        playMusic();
        if (callSingleMode.callerId.equals(userId)) {
            //拨打
            tvInviteJoinChatTip.setText(getResources().getString(R.string.calling));
            tvNoWifiTip.setVisibility(View.GONE);
            llConnectBottom.setVisibility(View.VISIBLE);
            llUnconnectBottom.setVisibility(View.GONE);
            rlCancel.setVisibility(View.VISIBLE);
            tvVoiceCancel.setText(getResources().getString(R.string.cancel));
            setInitView();
        } else {
            // 接听
            if (PhoneUtil.WifiConnected(VoiceChatActivity.this)) {
                tvNoWifiTip.setVisibility(View.GONE);
            } else {
                tvNoWifiTip.setVisibility(View.VISIBLE);
                // The no-Wi-Fi hint is hidden again after 1000 ms. The null check guards the view
                // reference, which may be gone by the time the callback runs.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (tvNoWifiTip != null) {
                            tvNoWifiTip.setVisibility(View.GONE);
                        }
                    }
                }, 1000);
            }
            tvInviteJoinChatTip.setText(getResources().getString(R.string.invite_join_voicechat));
            llConnectBottom.setVisibility(View.GONE);
            llUnconnectBottom.setVisibility(View.VISIBLE);
            tvVoiceCancel.setText(getResources().getString(R.string.refuse));
        }
    }

    /**
     * Restores a connected call. The flag is set first so that later sensor events and float
     * requests treat the call as connected.
     */
    private void floatOtherJoin() {
        isOtherJoin = true;
        setInitView();
        onOtherJoin();
    }

    /**
     * Copies the whole snapshot into the fields, so the call timer continues from the saved time.
     * The avatar and name are fetched again because the snapshot carries neither.
     */
    private void floatViewInitModel() {
        friendId = callSingleMode.friendId;
        channelName = callSingleMode.channelName;
        callerId = callSingleMode.callerId;
        token = callSingleMode.token;
        agoraUid = callSingleMode.agoraUid;
        isSpeaker = callSingleMode.isSpeaker;
        isMute = callSingleMode.isMute;
        connectTime = callSingleMode.time;
        mPresenter.getFriendInfo(friendId);
    }


    // 仅用于本地单人通话
    private void newCall() {
        // Callee branch: the channel already exists, so this shows the answer/refuse controls and
        // hands a snapshot to CallingPersonalService with action code 2 and the timer off. The RTC
        // join waits until the answer succeeds.
        if (!TextUtils.isEmpty(channelName)) {
            //单拨打(被拨打人)
            callerId = friendId;
            CallSingleMode callSingleMode = new CallSingleMode();
            callSingleMode.agoraUid = agoraUid;
            callSingleMode.channelName = channelName;
            callSingleMode.calltype = 1;
            callSingleMode.callerId = callerId;
            callSingleMode.friendId = friendId;
            callSingleMode.token = token;
            if (PhoneUtil.WifiConnected(VoiceChatActivity.this)) {
                tvNoWifiTip.setVisibility(View.GONE);
            } else {
                tvNoWifiTip.setVisibility(View.VISIBLE);
                // Here the hint stays visible for 3000 ms, while the restore path uses 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (tvNoWifiTip != null) {
                            tvNoWifiTip.setVisibility(View.GONE);
                        }
                    }
                }, 3000);
            }
            tvInviteJoinChatTip.setText(getResources().getString(R.string.invite_join_voicechat));
            llConnectBottom.setVisibility(View.GONE);
            llUnconnectBottom.setVisibility(View.VISIBLE);
            tvVoiceCancel.setText(getResources().getString(R.string.refuse));
            // VoiceChatService is started without channel extras. The channel join for the callee
            // is sent later from onIncomingAnswered.
            startService(new Intent(VoiceChatActivity.this, VoiceChatService.class));
            startService(new Intent(VoiceChatActivity.this, CallingPersonalService.class).putExtra("ACTION_CALLING", 2).putExtra("isOpenTimer", false).putExtra("callmode", callSingleMode));
        } else {
            // Caller branch: createChannel answers through creatChannel. With an empty friendId
            // nothing is started and the screen stays as it is.
            if (!TextUtils.isEmpty(friendId)) {
                // 拨打电话
                callerId = userId;
                mPresenter.createChannel(friendId);
            }
        }
    }

    // 动态权限
    private void requestPremission() {
        // Asks for record-audio and write-storage together. Any denied entry counts as a refusal:
        // the result is stored in isAllow, a toast is shown and the screen closes, so newCall runs
        // only when both are granted.
        XXPermissions.with(this).permission(PermissionLists.getRecordAudioPermission()).permission(PermissionLists.getWriteExternalStoragePermission())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(@NonNull List<IPermission> grantedList, @NonNull List<IPermission> deniedList) {
                        isAllow = deniedList.isEmpty();
                        if (isAllow) {
                            newCall();
                        } else {
                            ToastUtil.showLong(VoiceChatActivity.this, getResources().getString(R.string.permission_refuse_tip));
                            VoiceChatActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * Brings the mute and speaker icons in line with the flags restored from a snapshot. It does
     * not change audio routing itself.
     */
    private void setInitView() {
        if (isMute) {
            ivMute.setImageResource(R.drawable.icon_jy);
        } else {
            ivMute.setImageResource(R.drawable.icon_jy_nor);
        }
        if (isSpeaker) {
            ivSpeaker.setImageResource(R.drawable.icon_ysq);
        } else {
            ivSpeaker.setImageResource(R.drawable.icon_ysq_nor);
        }
    }

    /**
     * Plays the looping ringtone only when transient audio focus is granted. Otherwise it only
     * logs, and the call goes on silently.
     */
    private void initMediaPlayer() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // focusChangeListener restarts the ringtone when focus is gained later.
        focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setOnAudioFocusChangeListener(focusChangeListener).build();
        focusRequest.acceptsDelayedFocusGain();
        int res = audioManager.requestAudioFocus(focusRequest);
        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // Ringtone mode plus the current speaker choice decide whether the ring comes out of
            // the loudspeaker or the earpiece.
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            audioManager.setSpeakerphoneOn(isSpeaker);// 按当前选择设置扬声器
            // A player left from an earlier call of this method is released first, so repeated
            // calls keep a single player.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA).build());
            // The ringtone resource name comes from preferences, with "calling" as the default.
            String ringtone = SharedPrefsHelper.getValue("ringtone", "calling");
            try {
                AssetFileDescriptor afd = RawUtils.getAssetFileDescriptorFromRaw(VoiceChatActivity.this, ringtone);
                // If the chosen name does not resolve to a raw resource, the bundled R.raw.calling
                // is used.
                if (afd == null) {
                    Log.e("MediaPlayer", "AssetFileDescriptor is null for ringtone: " + ringtone);
                    afd = getResources().openRawResourceFd(R.raw.calling);
                }
                // Raw resources sit inside the APK, so the start offset and length select just
                // that entry. The descriptor can be closed once setDataSource returns.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mediaPlayer.setVolume(1.0f, 1.0f);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepareAsync();
                // Playback starts only in the prepared callback, because prepareAsync returns
                // before the player is ready.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();// 播放
                    }
                });
            } catch (Exception e) {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        } else {
            Log.e("MediaPlayer", "Failed to gain audio focus");
        }
    }

    /**
     * Each time the screen becomes visible it cancels all of this app's posted notifications.
     */
    @Override
    protected void onStart() {
        super.onStart();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

    /**
     * Posts initMediaPlayer 200 ms later on the main looper. Both the fresh-launch path and
     * floatOtherNotJoin ring through here.
     */
    private void playMusic() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initMediaPlayer();
            }
        }, 200);
    }

    // 声网连接相关广播接受
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {  //用于接收广播
        // Every event is handled on the UI thread inside a switch on the action, so views and
        // fields are touched from one thread. Actions not listed here are ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (intent.getAction()) {
                        // Remote answered: stop the ringtone, mark the shared engine config,
                        // report the answer, and switch to the connected layout. Both services
                        // then get the current mute and speaker state. CallingPersonalService
                        // receives isOtherJoin as the string "true", not as a boolean.
                        case "co.jaldalio.chatappvoice_call_remote_join":  // 远端接通
                            if (mediaPlayer != null) {// 停止播放音乐
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            MyApplication.getInstance().mEngineConfig.isOtherJoin = true;
                            Log.e("voiceChat", "sdk响应 远端用户加入");
                            Log.e("voiceChat", "channelName:" + channelName);
                            mPresenter.callHandle(channelName, CallType.CALL_CALLED_ANSWER);
                            isOtherJoin = true;
                            onOtherJoin();
                            startService(new Intent(VoiceChatActivity.this, VoiceChatService.class).putExtra("isMute", isMute).putExtra("isSpeaker", isSpeaker).putExtra("isOtherJoin", true)); // 绑定服务
                            startService(new Intent(VoiceChatActivity.this, CallingPersonalService.class).putExtra("ACTION_CALLING", 131).putExtra("isOpenTimer", true)
                                    .putExtra("isSpeaker", isSpeaker).putExtra("isMute", isMute).putExtra("isOtherJoin", "true"));
                            break;
                        // The remote answer timeout only closes the screen. No service is stopped
                        // and the config is not cleared here.
                        case "co.jaldalio.chatappvoice_call_remote_timeout":   // 远端接听超时
                            VoiceChatActivity.this.finish();
                            break;
                        // Remote hang-up: connectTime is formatted before the record is written,
                        // so the saved duration is the last tick received. The hang-up tone plays,
                        // both services stop and the shared config is cleared.
                        case "co.jaldalio.chatappvoice_call_remote_offline": { // 对方挂断，结束通话
                            ToastUtil.shortToast(VoiceChatActivity.this, getResources().getString(R.string.other_hungout));
                            String time_call = TimeUtil.FormatMiss((int) connectTime);
                            mPresenter.endCall(channelName);
                            mPresenter.insertEndCall(channelName, friendId, userId, time_call, callerId);
                            endCallPlayMusic();
                            stopService(new Intent(VoiceChatActivity.this, VoiceChatService.class));
                            stopService(new Intent(VoiceChatActivity.this, CallingPersonalService.class));
                            MyApplication.getInstance().mEngineConfig.clearConfig();
                            VoiceChatActivity.this.finish();
                            break;
                        }
                        // These error cases clear the config and ask VoiceChatService to leave
                        // with "localoffline", but they do not close the screen. Closing is left
                        // to a later broadcast such as voice_chat_time.
                        case "co.jaldalio.chatappvoice_WARN_ADM_RECORD_IS_OCCUPIED":  // 录音设备被占用，加入失败
                            ToastUtil.shortToast(VoiceChatActivity.this, getResources().getString(R.string.join_fail));
                            MyApplication.getInstance().mEngineConfig.clearConfig();
                            startService(new Intent(VoiceChatActivity.this, VoiceChatService.class).putExtra("localoffline", true));
                            break;
                        case "co.jaldalio.chatappvoice_WARN_ADM_CALL_INTERRUPTION":    //聊天中断
                            mPresenter.inserCutBySystem(friendId, channelName, userId);
                            MyApplication.getInstance().mEngineConfig.clearConfig();
                            startService(new Intent(VoiceChatActivity.this, VoiceChatService.class).putExtra("localoffline", true));
                            break;
                        case "co.jaldalio.chatappvoice_call_quality_bad":  // 对方通话质量差
                            ToastUtil.showCenter(VoiceChatActivity.this, VoiceChatActivity.this.getResources().getString(R.string.remote_chat_quality_bad));

                            break;
                        case "co.jaldalio.chatappvoice_call_net_error":   // 网络错误 聊天中断
                            ToastUtil.showCenter(VoiceChatActivity.this, VoiceChatActivity.this.getResources().getString(R.string.remote_chat_quality_net_error));
                            MyApplication.getInstance().mEngineConfig.clearConfig();
                            mPresenter.inserNetError(friendId, channelName, userId);
                            startService(new Intent(VoiceChatActivity.this, VoiceChatService.class).putExtra("localoffline", true));
                            break;
                        case "co.jaldalio.chatappvoice_Connection_lost":  //十秒丢失连接 接听失败
                            Log.e("voiceChat", "Sdk 十秒无法连接");
                            Log.e("voiceChat", "channelName---" + channelName);
                            MyApplication.getInstance().mEngineConfig.clearConfig();
                            startService(new Intent(VoiceChatActivity.this, VoiceChatService.class).putExtra("localoffline", true));
                            break;
                        // Local RTC join succeeded: the uid comes from the broadcast (0 if
                        // absent), the pending call data is dropped, the config is marked for this
                        // channel with 1, and CallingPersonalService gets a fresh snapshot with
                        // action code 2.
                        case "co.jaldalio.chatappvoice_call_local_join":  // 本地加入成功
                            int uid = intent.getIntExtra("uid", 0);
                            mPresenter.localJoinChannel(channelName, uid);
                            MyApplication.getInstance().mEngineConfig.newCallData = null;
                            MyApplication.getInstance().mEngineConfig.setConfig(channelName, 1);
                            Log.e("voiceChat", "本地加入成功");
                            Log.e("voiceChat", "callerId:" + callerId);
                            startService(new Intent(VoiceChatActivity.this, CallingPersonalService.class).putExtra("ACTION_CALLING", 2).putExtra("isOpenTimer", false)
                                    .putExtra("type", "voiceSingle").putExtra("callmode", currentCallSnapshot()));
                            break;
                        // End notice from the service. It is ignored while the activity is
                        // finishing or while no type has been set. "localCancel" matches no case,
                        // so it writes no record here, because the cancel click already reported
                        // it. Example: type "remoteEnd" and connectTime 65 write insertEndCall
                        // with FormatMiss(65).
                        case "co.jaldalio.chatapp.voice_chat_time": //service 发来的结束通知
                            if (VoiceChatActivity.this.isFinishing() || VoiceChatActivity.this.isDestroyed()) {
                                return;
                            }
                            if (TextUtils.isEmpty(type)) {
                                return;
                            }
                            switch (type) {
                                case "remoteRefuse": //对方拒绝
                                    endCallPlayMusic();
                                    mPresenter.remoteRefuse(channelName, friendId, userId, callerId, false); // 发起者 调取拒绝接口
                                    break;
                                case "localEnd":  //自己挂断
                                case "remoteEnd": //对方挂断
                                    endCallPlayMusic();
                                    String time_call = TimeUtil.FormatMiss((int) connectTime);
                                    mPresenter.insertEndCall(channelName, friendId, userId, time_call, callerId);
                                    break;
                            }
                            VoiceChatActivity.this.stopService(new Intent(VoiceChatActivity.this, CallingPersonalService.class));
                            MyApplication.getInstance().mEngineConfig.clearConfig();
                            VoiceChatActivity.this.finish();
                            break;
                        // Timer tick. The value is both kept in connectTime and shown in the
                        // chronometer text.
                        case "co.jaldalio.chatappvoice_call_time":
                            connectTime = intent.getLongExtra("calling_time", 0);
                            if (tvConnectTime != null) {
                                tvConnectTime.setText(TimeUtil.FormatMiss((int) connectTime));
                            }
                            break;
                        // Cancelled by the other side: the notification service is stopped, then
                        // endCall stops VoiceChatService, plays the tone and closes.
                        case "co.jaldalio.chatappvideo_callel_cancelld":  //用于  本地发送取消  远端 被叫端接收到取消
                            VoiceChatActivity.this.stopService(new Intent(VoiceChatActivity.this, CallingPersonalService.class));
                            endCall();
                            break;
                        // Call timeout. Only the side whose callerId equals userId leaves the RTC
                        // channel directly. An empty callerId returns before any cleanup.
                        case "co.jaldalio.chatappvideo_call_timeout":  //用于  本地呼叫超时  远端 被叫端接收到取消
                            RtcEngine rtcEngine = ((MyApplication) getApplication()).rtcEngine();
                            // 首先判断是被叫还是呼叫端(本地判断)
                            if (TextUtils.isEmpty(callerId)) {
                                return;
                            }
                            if (callerId.equals(userId)) {
                                // 呼叫端
                                if (rtcEngine != null) {
                                    rtcEngine.leaveChannel();
                                }
                            }
                            VoiceChatActivity.this.stopService(new Intent(VoiceChatActivity.this, CallingPersonalService.class));
                            stopService(new Intent(VoiceChatActivity.this, VoiceChatService.class));
                            MyApplication.getInstance().mEngineConfig.clearConfig();
                            endCallPlayMusic();
                            VoiceChatActivity.this.finish();
                            break;
                        // Refusal from the other side: only type is recorded here and the service
                        // is told to leave. The remoteRefuse record is written when the
                        // voice_chat_time case reads this type.
                        case "co.jaldalio.chatappvideo_callel_refused":
                            VoiceChatActivity.this.type = "remoteRefuse";
                            Log.e("voiceChat", "socket 对方拒接");
                            Log.e("voiceChat", "channelName:" + channelName);
                            startService(new Intent(VoiceChatActivity.this, VoiceChatService.class).putExtra("localoffline", true));// 接收到拒接 调用服务离开频道
                            break;
                    }
                }
            });
        }
    };

    /**
     * Only AUDIOFOCUS_GAIN is handled: a paused ringtone is resumed at full volume. Focus loss
     * leaves the player as it is.
     */
    AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    //获得焦点
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    } else if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    break;
            }
        }
    };

    /**
     * Registers through LocalBroadcastManager, so only broadcasts sent inside this process arrive.
     * Each action string must match a case in mReceiver exactly. onDestroy unregisters the
     * receiver.
     */
    private void registerMyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatappvoice_call_remote_join");  // 远端接听 用于停止播放音乐
        filter.addAction("co.jaldalio.chatappvoice_call_remote_timeout");  // 远端超时
        filter.addAction("co.jaldalio.chatappvoice_call_remote_offline"); // 对方挂断
        filter.addAction("co.jaldalio.chatappvoice_WARN_ADM_RECORD_IS_OCCUPIED"); // 录音设备被占用
        filter.addAction("co.jaldalio.chatappvoice_WARN_ADM_CALL_INTERRUPTION");  // 通话中其他通话插入
        filter.addAction("co.jaldalio.chatappvoice_Connection_lost");  // 通话中十秒未连接接听失败
        filter.addAction("co.jaldalio.chatappvoice_call_quality_bad");  // 对方通话质量差
        filter.addAction("co.jaldalio.chatappvoice_call_net_error");  // 网络错误聊天中断
        filter.addAction("co.jaldalio.chatappvoice_call_local_join"); // 本地加入成功
        filter.addAction("co.jaldalio.chatapp.voice_chat_time"); // service 发来的结束通知
        filter.addAction("co.jaldalio.chatappvoice_call_time"); // 聊天时长
        filter.addAction("co.jaldalio.chatappvideo_callel_cancelld"); // 对方取消通话
        filter.addAction("co.jaldalio.chatappvideo_call_timeout"); // 呼叫超时
        filter.addAction("co.jaldalio.chatappvideo_callel_refused"); // 对方拒接通话
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    // 远端接听
    private void onOtherJoin() {
        tvVoiceCancel.setText(getResources().getString(R.string.hungout));
        llUnconnectBottom.setVisibility(View.GONE);
        llConnectBottom.setVisibility(View.VISIBLE);
        rlCancel.setVisibility(View.VISIBLE);
        rlMute.setVisibility(View.VISIBLE);
        rlSpeaker.setVisibility(View.VISIBLE);
        tvInviteJoinChatTip.setVisibility(View.GONE);
        tvConnectTime.setVisibility(View.VISIBLE);
        tvConnectTime.setFormat("%s");
        applySpeakerRoute(isSpeaker);
    }

    // 距离感应
    private void initSenorListener() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        PowerManager mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, this.getPackageName());
    }

    /**
     * Replaces whatever is playing with the one-shot hang-up tone. It is prepared synchronously,
     * and the completion listener releases the player. A load failure releases it and plays
     * nothing.
     */
    private void endCallPlayMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.calling_cancel);
        try {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.release();
                    mediaPlayer = null;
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

    @OnClick({R.id.iv_zoom, R.id.rl_cancel, R.id.rl_speaker, R.id.rl_mute, R.id.rl_other_cancel, R.id.rl_other_answer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The zoom icon and the back key share the same floating-window flow.
            case R.id.iv_zoom:
                showFloatPermissiongs();
                break;
            // Answering only asks the presenter. The RTC join follows in onIncomingAnswered, or
            // onAnswerFailed leaves the screen ringing.
            case R.id.rl_other_answer:
                Log.e("voiceChat", "被邀请人点击接听");
                mPresenter.answerIncoming(channelName);
                break;
            // The callee refuses: the pending call is dropped, the refusal is reported with true
            // for the called side, the notification service stops, and endCall closes the screen.
            case R.id.rl_other_cancel:
                MyApplication.getInstance().mEngineConfig.newCallData = null;
                mPresenter.callHandle(channelName, CallType.CALL_CALLER_REFUSE);
                mPresenter.remoteRefuse(channelName, friendId, userId, callerId, true);  // 被叫者 调取拒绝接口
                stopService(new Intent(VoiceChatActivity.this, CallingPersonalService.class));  // 停止服务
                endCall();
                break;
            case R.id.rl_cancel:
                // Does nothing when the shared engine config is missing. The button is then
                // disabled so a second tap cannot send a second leave request.
                if (MyApplication.getInstance().mEngineConfig == null) {
                    return;
                }
                MyApplication.getInstance().mEngineConfig.newCallData = null;
                rlCancel.setClickable(false);
                Intent intent = new Intent(VoiceChatActivity.this, VoiceChatService.class);
                intent.putExtra("localoffline", true);
                // Once connected, the end reason depends only on whether channelName is empty. The
                // record is written when voice_chat_time comes back.
                if (isOtherJoin) {
                    intent.putExtra("isOtherJoin", true);
                    if (!TextUtils.isEmpty(channelName)) {
                        type = "remoteEnd";
                        Log.e("voiceChat", "被叫者挂断");
                    } else {
                        type = "localEnd";
                        Log.e("voiceChat", "发起者挂断");
                    }
                    startService(intent);
                } else {
                    type = "localCancel";
                    Log.e("voiceChat", "发起者 取消");
                    startService(intent);
                    endCallPlayMusic();
                    mPresenter.callHandle(channelName, CallType.CALL_CALLER_CANCEL);
                    mPresenter.callerCancel(friendId, channelName, userId); // 发起者取消通话
                }
                break;
            case R.id.rl_mute:
                // The icon is set from the old value before the flag flips, so the icon shows the
                // new state. VoiceChatService hears about it only during a connected call, and
                // CallingPersonalService always does.
                if (isMute) {
                    ivMute.setImageResource(R.drawable.icon_jy_nor);
                } else {
                    ivMute.setImageResource(R.drawable.icon_jy);
                }
                isMute = !isMute;
                if (isOtherJoin) {
                    startService(new Intent(VoiceChatActivity.this, VoiceChatService.class).putExtra("isMute", isMute).putExtra("isSpeaker", isSpeaker).putExtra("isOtherJoin", true));
                }
                startService(new Intent(VoiceChatActivity.this, CallingPersonalService.class).putExtra("isSpeaker", isSpeaker).putExtra("isMute", isMute).putExtra("isOtherJoin", isOtherJoin ? "true" : "false"));
                break;
            case R.id.rl_speaker:
                // 如果没有接通 则是 设置响铃音源
                if (isOtherJoin) {               // 通话中 直接设置音源 扬声器或耳机
                    applySpeakerRoute(!isSpeaker);
                    startService(new Intent(VoiceChatActivity.this, VoiceChatService.class)
                            .putExtra("isSpeaker", isSpeaker)
                            .putExtra("isMute", isMute)
                            .putExtra("isOtherJoin", true));
                } else {
                    applyRingRoute(!isSpeaker);
                }
                // 扬声器 静音
                startService(new Intent(VoiceChatActivity.this, CallingPersonalService.class).putExtra("isSpeaker", isSpeaker).putExtra("isMute", isMute).putExtra("isOtherJoin", isOtherJoin ? "true" : "false"));
                break;
        }
    }

    /**
     * Cleared by a permission refusal or by the blocked/not-friend dialog. showFloatView does
     * nothing while it is false.
     */
    private boolean isAllow = true;

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here stops the proximity lock from holding the screen off while the activity
        // is in the background. onResume creates a new one.
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Abandoning focus uses the same request object that initMediaPlayer built. Both are null
        // if the ringtone never started.
        if (audioManager != null && focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Exceptions from unregistering are swallowed, so a receiver that is already unregistered
        // does not crash destroy.
        if (mReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
            } catch (Exception e) {
            }
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void showError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.shortToast(VoiceChatActivity.this, getResources().getString(R.string.net_error));
                VoiceChatActivity.this.finish();
            }
        });
    }

    @Override
    public void showError(String mes) {
        ToastUtil.shortToast(VoiceChatActivity.this, mes);
    }

    @Override
    public void showFriendInfo(FriendsInfo info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    GlideUtils.loadAvatar(ivUserIcon, info.getIcon(), info);
                    if (!TextUtils.isEmpty(info.getSpecialNickName())) {
                        tvUserName.setText(info.getSpecialNickName());
                    } else {
                        tvUserName.setText(info.getNickName());
                    }
                }
            }
        });
    }

    @Override
    public void creatChannel(String channel_name, String token, int agoraUid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelName = channel_name;
                VoiceChatActivity.this.token = token;
                VoiceChatActivity.this.agoraUid = agoraUid;
                startService(new Intent(VoiceChatActivity.this, VoiceChatService.class).putExtra("channelName", channelName).putExtra("agoraUid", agoraUid).putExtra("accessToken", token));  // 绑定服务
                tvInviteJoinChatTip.setText(getResources().getString(R.string.calling));
                tvNoWifiTip.setVisibility(View.GONE);
                llConnectBottom.setVisibility(View.VISIBLE);
                llUnconnectBottom.setVisibility(View.GONE);
                rlCancel.setVisibility(View.VISIBLE);
                tvVoiceCancel.setText(getResources().getString(R.string.cancel));
            }
        });
    }

    // 远端忙音
    @Override
    public void remoteIsCalling() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                endCallPlayMusic();
                mPresenter.insertRemoteIsCalling(friendId, userId, callerId);
                ToastUtil.shortToast(VoiceChatActivity.this, getResources().getString(R.string.remote_join_channel_rejected));
                VoiceChatActivity.this.finish();
            }
        });
    }

    // 对方拒接
    @Override
    public void remoteRefuse() {
        // Runs on the calling thread, and it does not clear the shared config or stop either
        // service.
        endCallPlayMusic();
        VoiceChatActivity.this.finish();
    }

    @Override
    public void endCall() {
        endCallPlayMusic();
        MyApplication.getInstance().mEngineConfig.clearConfig();
        this.stopService(new Intent(VoiceChatActivity.this, VoiceChatService.class));
        VoiceChatActivity.this.finish();
    }

    @Override
    public void onIncomingAnswered(String token) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(token)) {
                    VoiceChatActivity.this.token = token;
                }
                // 接听后加入 RTC 频道
                startService(new Intent(VoiceChatActivity.this, VoiceChatService.class)
                        .putExtra("channelName", channelName)
                        .putExtra("accessToken", VoiceChatActivity.this.token)
                        .putExtra("agoraUid", agoraUid));
            }
        });
    }

    @Override
    public void onAnsweredElsewhere() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenter(VoiceChatActivity.this, getString(R.string.call_answered_elsewhere));
                endCall();
            }
        });
    }

    @Override
    public void onAnswerFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.shortToast(VoiceChatActivity.this, getString(R.string.net_error));
            }
        });
    }

    /**
     * 同一频道仍在响铃（未接通）时，提示并结束本端通话界面。
     */
    public void stopRingingFromOtherDevice(String channelName, String endMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // TextUtils.equals also treats two null names as equal. The visible unconnected
                // bar is the sign of a call still ringing on the callee side, so connected calls
                // and the caller's cancel layout are left alone.
                if (!TextUtils.equals(VoiceChatActivity.this.channelName, channelName)) {
                    return;
                }
                if (VoiceChatActivity.this.isFinishing()) {
                    return;
                }
                if (llUnconnectBottom != null && llUnconnectBottom.getVisibility() == View.VISIBLE) {
                    ToastUtil.showCenter(VoiceChatActivity.this, endMessage);
                    VoiceChatActivity.this.endCall();
                }
            }
        });
    }

    @Override
    public void callinBlack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVoiceDialog(getResources().getString(R.string.voice_call_in_black));
            }
        });
    }

    @Override
    public void localCancel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.getInstance().mEngineConfig.clearConfig();
                finish();
            }
        });
    }

    @Override
    public void callnotFriend() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVoiceDialog(getResources().getString(R.string.voice_call_not_friend));
            }
        });
    }

    /**
     * Modal dialog that outside taps cannot dismiss. Its only button stops both services, clears
     * the config and closes the screen, and clears isAllow so no floating window follows.
     */
    private void showVoiceDialog(String mes) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_call_in_black, null);
        final Dialog dialog = new Dialog(this, R.style.customDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);
        TextView tvContent = inflate.findViewById(R.id.tv_content);
        TextView tvSure = inflate.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isAllow = false;
                VoiceChatActivity.this.stopService(new Intent(VoiceChatActivity.this, CallingPersonalService.class)); // 停止服务
                VoiceChatActivity.this.stopService(new Intent(VoiceChatActivity.this, VoiceChatService.class)); // 停止服务
                MyApplication.getInstance().mEngineConfig.clearConfig();
                VoiceChatActivity.this.finish();
            }
        });
        tvContent.setText(mes);
        dialog.show();
    }

    /**
     * The callback is tied to this activity's lifecycle and stays enabled, so every back press
     * asks for the floating window instead of closing the call.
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
     * Captures everything needed to rebuild this screen or drive the notification service. An
     * empty callerId is stored as userId, and calltype 1 matches the value used in newCall.
     */
    private CallSingleMode currentCallSnapshot() {
        CallSingleMode callSingleMode = new CallSingleMode();
        callSingleMode.friendId = friendId;
        callSingleMode.callerId = TextUtils.isEmpty(callerId) ? userId : callerId;
        callSingleMode.channelName = channelName;
        callSingleMode.token = token;
        callSingleMode.agoraUid = agoraUid;
        callSingleMode.calltype = 1;
        callSingleMode.isOtherJoin = isOtherJoin;
        callSingleMode.isSpeaker = isSpeaker;
        callSingleMode.isMute = isMute;
        callSingleMode.time = connectTime;
        return callSingleMode;
    }

    /**
     * 响铃阶段注销距离感应，并保持铃声模式的音频路由。
     */
    private void keepOutgoingRingInEarpiece() {
        // Unregistering the sensor stops proximity readings from switching the route while the
        // ringtone plays in the floating window. Despite the method name, the loudspeaker still
        // follows isSpeaker.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (audioManager != null) {
            try {
                audioManager.setMode(AudioManager.MODE_RINGTONE);
                audioManager.setSpeakerphoneOn(isSpeaker);
            } catch (Exception ignored) {
            }
        }
    }

    // ---------------------聊天框转换----------------------
    private void showFloatView() {
        if (!isAllow) {
            return;
        }
        if (!isOtherJoin) {
            keepOutgoingRingInEarpiece();
        }
        MyApplication.getInstance().showFloat = true;
        Intent intent = new Intent(this, CallingPersonalService.class);
        intent.putExtra("ACTION_CALLING", isOtherJoin ? 130 : 140);
        intent.putExtra("callmode", currentCallSnapshot());
        startService(intent);
    }

    private void showFloatPermissiongs() {
        // Without overlay permission, the user can open the settings page, and the result comes
        // back to onActivityResult with request code 1. Refusing ends the call completely rather
        // than leaving it running with no window.
        if (!Settings.canDrawOverlays(VoiceChatActivity.this)) {
            AreYouSureDialog dialog = new AreYouSureDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContent(getString(R.string.please_open_float_permission));
            dialog.setSureText(getString(R.string.set_now));
            dialog.setSureTextColor(ContextCompat.getColor(this, R.color.dialog_ensure_color));
            dialog.setOnSureCliclListener(new AreYouSureDialog.OnSureCliclListener() {
                @Override
                public void onClick() {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1);
                }
            });
            dialog.setOnCancelClickListener(new AreYouSureDialog.OnCancelClickListener() {
                @Override
                public void onClick() {
                    startService(new Intent(VoiceChatActivity.this, VoiceChatService.class).putExtra("localoffline", true));
                    stopService(new Intent(VoiceChatActivity.this, CallingPersonalService.class));
                    VoiceChatActivity.this.finish();
                }
            });
            dialog.show();
        } else {
            // With permission, the window is started before finish, so the call is never left
            // without a visible screen.
            showFloatView();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one used when the overlay settings page is opened.
        if (requestCode == 1) {
            if (Settings.canDrawOverlays(this)) {
                showFloatView();
                finish();
            } else {
                // Overlay still denied: this leaves the channel, stops the call notification
                // service and closes the screen.
                startService(new Intent(VoiceChatActivity.this, VoiceChatService.class).putExtra("localoffline", true));
                stopService(new Intent(VoiceChatActivity.this, CallingPersonalService.class));
                finish();
            }
        }
    }

    // ---------------------聊天框转换 end ----------------------
    @Override
    protected void onResume() {
        super.onResume();
        // Resets the flag set by showFloatView whenever this screen is in front again.
        MyApplication.getInstance().showFloat = false;
        // Sensor and wake lock are set up again on each resume, because onPause dropped the wake
        // lock.
        initSenorListener();
        if (mSensor != null) {
            sensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Used while ringing: keeps ringtone mode and only switches between loudspeaker and earpiece.
     * Errors from the audio service are ignored, and the icon follows the new value.
     */
    private void applyRingRoute(boolean isSpeaker) {
        this.isSpeaker = isSpeaker;
        if (audioManager != null) {
            try {
                // 呼出铃声阶段使用铃声模式
                audioManager.setMode(AudioManager.MODE_RINGTONE);
                audioManager.setSpeakerphoneOn(isSpeaker);
            } catch (Exception ignored) {
            }
        }
        if (ivSpeaker != null) {
            if (isSpeaker) {
                ivSpeaker.setImageResource(R.drawable.icon_ysq);
            } else {
                ivSpeaker.setImageResource(R.drawable.icon_ysq_nor);
            }
        }
    }

    /**
     * Used once connected: communication mode, the phone's speakerphone switch, and the RTC
     * engine's default and current route are all set to the same choice. A null engine from
     * peekRtcEngine skips only the engine part.
     */
    private void applySpeakerRoute(boolean isSpeaker) {
        this.isSpeaker = isSpeaker;
        if (audioManager != null) {
            try {
                // 通话中使用通信模式
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(isSpeaker);
            } catch (Exception ignored) {
            }
        }
        RtcEngine rtcEngine = ((MyApplication) getApplication()).peekRtcEngine();
        if (rtcEngine != null) {
            try {
                rtcEngine.setDefaultAudioRoutetoSpeakerphone(isSpeaker);
            } catch (Exception ignored) {
            }
            rtcEngine.setEnableSpeakerphone(isSpeaker);
        }
        if (ivSpeaker != null) {
            if (isSpeaker) {
                ivSpeaker.setImageResource(R.drawable.icon_ysq);  // 点亮
            } else {
                ivSpeaker.setImageResource(R.drawable.icon_ysq_nor);  // 取消
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Proximity is used only after the call connects. A reading below the sensor's maximum range
     * counts as near, and any other value as far.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Before the call connects, readings are ignored, so the ringing screen never turns off
        // from proximity.
        if (!isOtherJoin) {
            return;
        }
        // Example: with a maximum range of 5.0, a reading of 0.0 counts as near and 5.0 as far.
        if (event.values[0] < event.sensor.getMaximumRange()) {
            // Near with the earpiece chosen puts the earpiece route back. With the speaker on,
            // routing is left alone, but the wake lock still turns the screen off.
            if (!isSpeaker) {
                applySpeakerRoute(false);
            }
            if (mWakeLock != null) {
                if (!mWakeLock.isHeld()) {
                    mWakeLock.acquire();
                }
            }
        } else {
            // Far puts back the user's current choice and releases the lock so the screen comes
            // back on. Without a wake lock, only the route is reapplied.
            applySpeakerRoute(isSpeaker);
            if (mWakeLock == null) {
                return;
            }
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }
}
