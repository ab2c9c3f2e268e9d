/*
 * Runs a group video call on the Agora engine that MyApplication shares, for three cases: a caller
 * waiting for answers, a callee looking at an incoming invitation, and a member who is already in
 * the call and comes back to the screen. The activity is the view of VideoCallGroupPresenter.
 * Engine callbacks, button taps and local broadcasts go to the presenter, and the presenter calls
 * the IVideoCallGroupView methods below, which mostly hop to the UI thread and hand new member
 * lists to CallingMemberAdapter. mUidsList maps each Agora uid to the SurfaceView that renders it
 * and is shared with the adapter, which draws the video tiles from it. Call state that outlives
 * the screen (mEngineConfig, isGroupVideoOpen, isGroupVideoMute, showFloat) lives on
 * MyApplication, so CallingService and a relaunched screen can restore it.
 */
package co.jaldalio.chatapp.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.CalledInviterAdapter;
import co.jaldalio.chatapp.adapter.CallingMemberAdapter;
import co.jaldalio.chatapp.agora.DuringCallEventHandler;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IVideoCallGroupView;
import co.jaldalio.chatapp.model.CallMember;
import co.jaldalio.chatapp.model.Callees;
import co.jaldalio.chatapp.model.CallingMemberModel;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.NewCallModel;
import co.jaldalio.chatapp.presenter.VideoCallGroupPresenter;
import co.jaldalio.chatapp.service.CallingService;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.RawUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.MultiChatLayoutManager;
import co.jaldalio.chatapp.view.popwindow.OppenUpCallingView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.UserInfo;
import io.agora.rtc2.video.VideoCanvas;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements DuringCallEventHandler so MyApplication can pass engine events here after
 * addEventHandler in initView. Implements OnVideoClickListener so a tapped tile can be enlarged,
 * and OnCliclListener so the OppenUpCallingView popup can reach the same button handlers as the
 * fixed button row.
 */
public class VideoCallGroupActivity extends BaseActivity<IVideoCallGroupView, VideoCallGroupPresenter> implements IVideoCallGroupView, DuringCallEventHandler,
        CallingMemberAdapter.OnVideoClickListener, OppenUpCallingView.OnCliclListener {

    /**
     * Request code for the member picker opened in startInviteMember; onActivityResult acts on a
     * result only when this code comes back with RESULT_OK.
     */
    private static final int INVITE_GROUP_MEMBER_CALLING = 0x33;
    private static final String TAG = "CallGroup";
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.iv_change_camera)
    ImageView ivChangeCamera;
    @BindView(R.id.rv_invite_1)
    RecyclerView rvInvite1;
    @BindView(R.id.rv_invite_2)
    RecyclerView rvInvite2;
    @BindView(R.id.tv_more_member_invite)
    TextView tvMoreMemberInvite;
    @BindView(R.id.ll_calling_state)
    LinearLayout llCallingState;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.iv_creater)
    CircleImageView ivCreater;
    @BindView(R.id.tv_creater)
    TextView tvCreater;
    @BindView(R.id.rl_refuse)
    RelativeLayout rlRefuse;
    @BindView(R.id.rl_answer)
    RelativeLayout rlAnswer;
    @BindView(R.id.rl_receive_state)
    RelativeLayout rlReceiveState;
    @BindView(R.id.rl_invite_friend)
    RelativeLayout rlInviteFriend;
    @BindView(R.id.rl_mute)
    RelativeLayout rlMute;
    @BindView(R.id.rl_camare)
    RelativeLayout rlCamare;
    @BindView(R.id.rl_speaker)
    RelativeLayout rlSpeaker;
    @BindView(R.id.rl_speech_manager)
    RelativeLayout rlSpeechManager;
    @BindView(R.id.rl_cancel_calling)
    RelativeLayout rlCancelCalling;
    @BindView(R.id.iv_mute)
    ImageView ivMute;
    @BindView(R.id.iv_icon_camera)
    ImageView ivIconCamera;
    @BindView(R.id.iv_speaker)
    ImageView ivSpeaker;
    @BindView(R.id.rl_video_big)
    RelativeLayout rlVideoBig;
    @BindView(R.id.iv_cancel_calling_float_up)
    ImageView ivCancelCallingFloatUp;
    @BindView(R.id.iv_up_show_float)
    ImageView ivUpShowFloat;
    @BindView(R.id.rl_fixed_button)
    RelativeLayout rlFixedButton;
    @BindView(R.id.ll_float_button)
    LinearLayout llFloatButton;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.ll_layout)
    LinearLayout llLayout;
    /**
     * True when screen height minus width is under 300dp. In that case the call buttons sit in the
     * OppenUpCallingView popup and the fixed row is hidden.
     */
    private boolean isOppenUp;
    private String groupId, mChannelName, memberIds;
    private RtcEngine rtcEngine;
    /**
     * Maps Agora uid to its render surface. The adapter holds this same map through setUidsList,
     * and the map is passed again after each change. A uid has an entry only while its video is
     * shown, so removing the entry drops that tile's video.
     */
    private HashMap<Integer, SurfaceView> mUidsList;
    /**
     * bigUid is the uid shown enlarged in rlVideoBig and is read back when the large view is
     * tapped. mUid is the local Agora uid, taken from the intent or from calledJoin.
     */
    private int displayWidth, displayHeight, bigUid, mUid;
    /**
     * mCanCancelCall picks what cancelCallingClick does: endCall when true, cancel-and-leave when
     * false. showNowState and userJoined set it, and showFlow forwards it to the service as
     * isMemberIn.
     */
    private boolean isCameraOpen, isMute, isSpeakerPhone, mCanCancelCall, isCreater, isJoined, isFloatClick;
    private CallingMemberAdapter mAdapter;
    private NewCallModel.Data newCallData;
    private String mToken;
    /**
     * sMediaPlayer loops the ringtone while a call is waiting. cMediaPlayer plays the cancel tone
     * once and releases itself on completion.
     */
    private MediaPlayer sMediaPlayer, cMediaPlayer;
    private OppenUpCallingView oppenUpCallingView;
    private MultiChatLayoutManager layoutManager;
    private Map<Integer, String> uidMap;


    @Override
    protected VideoCallGroupPresenter createPresenter() {
        return new VideoCallGroupPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_call_group;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColorWithCalling(this, R.color.voicechat_bg);
        // Keeps the screen awake for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // setShowWhenLocked and setTurnScreenOn exist from API 27, so an incoming call can appear
        // over the lock screen and wake the display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }
        InsetHelper.applyStatusBarInset(llLayout);
        InsetHelper.applyImeAndNavInsetMargin(rlReceiveState);
        displayWidth = PhoneUtil.getDisplayWidth(this);
        displayHeight = PhoneUtil.getDisplayHeight(this);
        ViewGroup.LayoutParams layoutParams = rlContent.getLayoutParams();
        // Sets the content area's height to the screen width, so the video grid is a square as
        // wide as the display. This is done before the first layout pass, so the change takes
        // effect without calling setLayoutParams.
        layoutParams.height = displayWidth;
        // Registered before any call logic starts so timer and refusal broadcasts are not missed;
        // onDestroy unregisters it.
        registerThisReceiver();
        layoutManager = new MultiChatLayoutManager();
        recyclerview.setLayoutManager(layoutManager);
        mAdapter = new CallingMemberAdapter();
        recyclerview.setAdapter(mAdapter);
        // Member lists are replaced often, for example by volume indications, so a null animator
        // swaps rows in without change animations.
        recyclerview.setItemAnimator(null);
        mAdapter.setOnVideoClickListener(this);
        mUidsList = new HashMap<>();
        // The adapter keeps a reference to this map instance, not a copy made here, so later puts
        // and removes are visible to it.
        mAdapter.setUidsList(mUidsList);
        // The engine is shared through the application. The handler added here is removed with
        // removeEventHandler in onDestroy, leaveChannal and the cancel and refusal paths, so
        // callbacks stop reaching this screen.
        rtcEngine = ((MyApplication) getApplication()).rtcEngine();
        ((MyApplication) getApplication()).addEventHandler(this);
        // Communication profile: every participant can send and receive, with no broadcaster or
        // audience roles.
        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        uidMap = new HashMap<>();
        // Back press is routed to showFlow instead of simply finishing, so the call can keep
        // running in the background.
        clickBack();
    }

    @Override
    protected void initData(Bundle saveInstance) {
        groupId = getIntent().getStringExtra("groupId");
        // isCreater must be read before handlerInitState, which branches on it.
        isCreater = getIntent().getBooleanExtra("isCreater", false);
        // Runs before oppenUpCallingView is created below. Callbacks that may arrive early, such
        // as showCallingMemberData and onJoinChannelSuccess, therefore null-check the popup.
        handlerInitState();
        int dip2px = PhoneUtil.dip2px(this, 300.0F);
        // Example: a 1080x1920 screen where 300dp is 900px gives 1920 - 1080 = 840 < 900, so
        // isOppenUp is true. A 1080x2340 screen gives 1260, so it is false.
        isOppenUp = (displayHeight - displayWidth) < dip2px;
        if (isOppenUp) {
            oppenUpCallingView = new OppenUpCallingView(this);
            oppenUpCallingView.setOnCliclListener(this);
            llFloatButton.setVisibility(View.VISIBLE);
            rlFixedButton.setVisibility(View.GONE);
        } else {
            llFloatButton.setVisibility(View.GONE);
            rlFixedButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both branches first show the in-call layout. The creator loads channel, token and uid from
     * the intent, asks the presenter for member info (which ends in showCallingMemberData), and
     * starts the ringback. A callee must first grant camera, microphone and storage permission.
     */
    private void handlerInitState() {
        if (isCreater) {
            Log.e("voicChat", "自己创建的通话");
            llCallingState.setVisibility(View.VISIBLE);
            rlReceiveState.setVisibility(View.GONE);
            tvDuration.setText(getString(R.string.Watting_to_answer) + "...");
            mUid = getIntent().getIntExtra("agoraUid", 0);
            mChannelName = getIntent().getStringExtra("channelName");
            mToken = getIntent().getStringExtra("token");
            memberIds = getIntent().getStringExtra("memberIds");
            mPresenter.queryGroupMemberInfo(groupId, mUid, memberIds);
            initSoundLing();
        } else {
            Log.e("voiceChat", "群友收到语音通话 或者悬浮窗进来");
            llCallingState.setVisibility(View.VISIBLE);
            rlReceiveState.setVisibility(View.GONE);
            XXPermissions.with(VideoCallGroupActivity.this)
                    .permission(PermissionLists.getCameraPermission())
                    .permission(PermissionLists.getRecordAudioPermission())
                    .permission(PermissionLists.getWriteExternalStoragePermission())
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                            // Any denied permission ends the screen. Only a full grant continues
                            // to afterhavePermission.
                            if (deniedList.isEmpty()) {
                                afterhavePermission();
                            } else {
                                ToastUtil.showCenter(VideoCallGroupActivity.this, getString(R.string.permission_refuse_tip));
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * isJoined marks a member who is already in the channel. That path skips ringing and goes
     * straight to showCallingMemberData with the member list from the intent. Otherwise this is an
     * incoming invitation: ring, show the answer and refuse panel, and load the invitation data.
     */
    private void afterhavePermission() {
        isJoined = getIntent().getBooleanExtra("isJoined", false);
        isFloatClick = getIntent().getBooleanExtra("isFloatClick", false);
        if (isJoined) {
            mUid = getIntent().getIntExtra("agoraUid", 0);
            mChannelName = getIntent().getStringExtra("channelName");
            mToken = getIntent().getStringExtra("token");
            List<GroupMember> groupMember = (List<GroupMember>) getIntent().getSerializableExtra("groupMember");
            showCallingMemberData(groupMember);
        } else {
            initSoundLing();
            rlReceiveState.setVisibility(View.VISIBLE);
            llCallingState.setVisibility(View.GONE);
            newCallData = (NewCallModel.Data) getIntent().getSerializableExtra("newCallData");
            showReceiveData(newCallData);
        }
    }

    /**
     * Fills mChannelName and mToken from the invitation so the answer and refuse taps can send the
     * channel name. A non-empty callee list is split by the presenter and comes back through
     * showCalledInviter; an empty list just blanks the invitee text.
     */
    private void showReceiveData(NewCallModel.Data newCallData) {
        mChannelName = newCallData.channelInfo.channelName;
        mToken = newCallData.channelInfo.token;
        tvCreater.setText(newCallData.callerInfo.nickname);
        GlideUtils.loadAvatar(ivCreater, newCallData.callerInfo.avatar,
                newCallData.callerInfo.nickname, newCallData.callerInfo.avatar, 200);
        if (newCallData.callees.size() > 0) {
            // Both invitee rows scroll horizontally. Their adapters are created later in
            // showCalledInviter.
            rvInvite1.setLayoutManager(new LinearLayoutManager(VideoCallGroupActivity.this, LinearLayoutManager.HORIZONTAL, false));
            rvInvite2.setLayoutManager(new LinearLayoutManager(VideoCallGroupActivity.this, LinearLayoutManager.HORIZONTAL, false));
            mPresenter.handlerInviteMember(newCallData.callerInfo.uid, newCallData.callees);
        } else {
            tvMoreMemberInvite.setText("");
        }
    }

    /**
     * Releasing the previous player first stops a second call from leaving an older looping player
     * alive. The ringtone name comes from preferences, with "calling" as the default; if RawUtils
     * finds no such raw resource, R.raw.calling is used.
     */
    private void initSoundLing() {
        if (sMediaPlayer != null) {
            sMediaPlayer.release();
            sMediaPlayer = null;
        }
        sMediaPlayer = new MediaPlayer();
        // Plays on the voice-call stream, so the call volume controls the ring, not the media
        // volume.
        sMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        AssetFileDescriptor afd = null;
        String ringtone = SharedPrefsHelper.getValue("ringtone", "calling");
        try {
            afd = RawUtils.getAssetFileDescriptorFromRaw(this, ringtone);
            if (afd == null) {
                afd = getResources().openRawResourceFd(R.raw.calling);
            }
            sMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            sMediaPlayer.setVolume(1, 1);
            // Loops until checkLingSoundPlay stops it or onDestroy releases it.
            sMediaPlayer.setLooping(true);
            sMediaPlayer.prepareAsync();
            sMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (Exception e) {
            // On any setup failure the player is released and nulled, so checkLingSoundPlay and
            // onDestroy skip it.
            if (sMediaPlayer != null) {
                sMediaPlayer.release();
                sMediaPlayer = null;
            }
        }
    }

    /**
     * Stops the ringtone first so the two sounds never overlap, then plays R.raw.calling_cancel
     * once. onDestroy does not touch this player, so the tone can finish after the screen has
     * closed.
     */
    private void initCancelLing() {
        checkLingSoundPlay();
        if (cMediaPlayer != null) {
            cMediaPlayer.release();
            cMediaPlayer = null;
        }
        cMediaPlayer = new MediaPlayer();
        cMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        AssetFileDescriptor afd = null;
        afd = getResources().openRawResourceFd(R.raw.calling_cancel);
        try {
            cMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            cMediaPlayer.setVolume(1, 1);
            cMediaPlayer.setLooping(false);
            cMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // Nulls the field only when it still points at this player, so a newer player
                    // made by a later call is not lost.
                    if (cMediaPlayer == mp) {
                        cMediaPlayer = null;
                    }
                }
            });
            cMediaPlayer.prepareAsync();
            cMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (Exception e) {
            if (cMediaPlayer != null) {
                cMediaPlayer.release();
                cMediaPlayer = null;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted, including an incoming-call notification,
        // once the call screen is visible.
        manager.cancelAll();
    }

    private void clickBack() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                showFlow();
            }
        });
    }

    /**
     * Turns off local capture and drops the local tile, then marks the floating state on the
     * application. If the engine config has a channel, the call is live and CallingService gets
     * action 130 with the group, isMemberIn and the current member list. If there is no channel
     * and this member has not joined, an invitation is still ringing and the service gets action
     * 140 with the invitation. In every case the activity then finishes.
     */
    private void showFlow() {
        //点击返回，默认关闭本地视频
        rtcEngine.enableLocalVideo(false);
        mUidsList.remove(Integer.valueOf(mUid));

        MyApplication.getInstance().showFloat = true;
        EngineConfig config = MyApplication.getInstance().mEngineConfig;

        Intent intent = new Intent(VideoCallGroupActivity.this, CallingService.class);
        if (!TextUtils.isEmpty(config.channelName)) {
            Log.e("voiceChat", "action ==  Constact.CALLING_FLOAT_SHOW");
            intent.putExtra("ACTION_CALLING", 130);
            intent.putExtra("groupId", groupId);
            intent.putExtra("isMemberIn", mCanCancelCall);
            intent.putExtra("groupMember", (Serializable) mAdapter.getData());
            startService(intent);
        } else if (!isJoined) {
            Log.e("voiceChat", "action == Constact.CALLING_EAIT_RECEIVE ");
            intent.putExtra("ACTION_CALLING", 140);
            intent.putExtra("newCallData", newCallData);
            startService(intent);
        }
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases this screen's hold on the engine: stops preview and detaches the handler so
        // later engine events no longer reach a destroyed activity.
        super.onDestroy();
        Log.e("voicechat", "activity ondestroy");
        if (rtcEngine != null) {
            rtcEngine.stopPreview();
        }
        ((MyApplication) getApplication()).removeEventHandler(this);
        // Called on the main thread, so runOnUiThread runs the stop at once and it happens before
        // the release below.
        checkLingSoundPlay();
        if (sMediaPlayer != null) {
            sMediaPlayer.release();
            sMediaPlayer = null;
        }
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Handles the in-app call broadcasts registered in registerThisReceiver. Each case checks
     * group and channel so that events for another call are ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String conId = intent.getStringExtra("conId");
            switch (intent.getAction()) {
                case "co.jaldalio.chatapp.calling.timer":
                    // The elapsed time goes to the presenter, which formats it and passes it back
                    // through showTimersTime.
                    long timer = intent.getLongExtra("calling_time", 0);
                    mPresenter.handlerThisTime(timer);
                    break;
                case "co.jaldalio.chatappvideo_callel_refused":
                    //有人拒绝
                    String channName = intent.getStringExtra("channelName");
                    // Acts only when the refusal is for this group and this channel.
                    if (conId.equals(groupId) && mChannelName.equals(channName)) {
                        String refuseUserId = intent.getStringExtra("refuseUserId");
                        EngineConfig mEngineConfig = MyApplication.getInstance().mEngineConfig;
                        // An engine config with no channel means this device never joined, so a
                        // refusal ends the whole attempt: stop ringing, close the member picker,
                        // clear config, detach, stop the service and finish.
                        if (TextUtils.isEmpty(mEngineConfig.channelName)) {
                            checkLingSoundPlay();
                            checkSelectMemberActivity();
                            MyApplication.getInstance().mEngineConfig.clearConfig();
                            ((MyApplication) getApplication()).removeEventHandler(VideoCallGroupActivity.this);
                            mPresenter.stopCallingService();
                            finish();
                        } else {
                            Log.e("voiceChat ", " refuseUserId=  " + refuseUserId);
                            String mMeUserId = SharedPrefsHelper.getValue("userId", "");
                            // The refusing user is this account itself, so this device leaves the
                            // channel and plays the cancel tone. The channel check below still
                            // runs afterwards.
                            if (refuseUserId.equals(mMeUserId)) {
                                Log.e("voiceChat ", "超时====");
                                MyApplication.getInstance().mEngineConfig.clearConfig();
                                rtcEngine.leaveChannel();
                                initCancelLing();
                                mPresenter.stopCallingService();
                                finish();
                            }
                            // Lets the presenter drop the refusing member from the list when the
                            // engine is in this screen's channel.
                            if (mEngineConfig.channelName.equals(mChannelName)) {
                                Log.e("voiceChat ", " 有人拒绝====");
                                mPresenter.userRefused(mChannelName, mAdapter.getData(), refuseUserId, groupId);
                            }
                        }
                    }
                    // 继续执行下面的新成员检查
                case "co.jaldalio.chatappgroup_call_new_members":
                    String newGroupId = intent.getStringExtra("groupId");
                    String newMemberIds = intent.getStringExtra("newMemberIds");
                    // newChannelName is compared with the field mChannelName, reached through
                    // VideoCallGroupActivity.this. When the refusal case falls through, these
                    // extras are read from the refusal intent. If that intent has no "groupId",
                    // newGroupId is null, equals() fails and nothing is queried.
                    String newChannelName = intent.getStringExtra("channelName");
                    if (VideoCallGroupActivity.this.groupId.equals(newGroupId) && VideoCallGroupActivity.this.mChannelName.equals(newChannelName)) {
                        mPresenter.queryGroupMemberInfoAddCalling(mAdapter.getItemCount(), VideoCallGroupActivity.this.groupId, newMemberIds);
                    }
                    break;
                // Only logged; no state changes for this action.
                case "co.jaldalio.chatappgroup_call_end":
                    Log.e("voiceChat", "收到 群聊结束");
                    break;
                case "co.jaldalio.chatappreceive_group_call_end":
                    Log.e("voiceChat", "group, 界面收到 groupendcall");
                    // These locals shadow the groupId and mChannelName fields for the rest of this
                    // case, so the presenter receives the broadcast's values, not this screen's.
                    String groupId = intent.getStringExtra("groupId");
                    String channelName = intent.getStringExtra("channelName");
                    String msgId = intent.getStringExtra("msgId");
                    if (mAdapter != null) {
                        Log.e("voiceChat", "group, 当前界面人数" + mAdapter.getData().size());
                        mPresenter.groupendCall(groupId, channelName, msgId);
                    }
                    break;
            }

        }
    };


    private void registerThisReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp.calling.timer");
        filter.addAction("co.jaldalio.chatappvideo_callel_refused");
        filter.addAction("co.jaldalio.chatappgroup_call_new_members");
        filter.addAction("co.jaldalio.chatappgroup_call_end");
        filter.addAction("co.jaldalio.chatappreceive_group_call_end");
        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Appends an empty GroupMember placeholder, up to 9 entries. Example: 8 entries become 9; at 9
     * nothing changes. A new list is built so the adapter is given a fresh list.
     */
    private void addCallingMember() {
        if (mAdapter.getData().size() < 9) {
            List<GroupMember> data = new ArrayList<>();
            data.addAll(mAdapter.getData());
            data.add(new GroupMember());
            mAdapter.setNewData(data);
        }
    }


    /**
     * Drops the last entry if there is one; an empty list is left unchanged.
     */
    private void removeCallingMember() {
        if (mAdapter.getData().size() > 0) {
            List<GroupMember> data = new ArrayList<>();
            data.addAll(mAdapter.getData());
            data.remove(data.size() - 1);
            mAdapter.setNewData(data);
        }
    }


    /**
     * Detaches from the engine and resets the global call flags, so the next call starts with the
     * camera off and audio unmuted. It finishes only if the activity is not already finishing or
     * destroyed.
     */
    @Override
    public void leaveChannal() {
        MyApplication.getInstance().removeEventHandler(VideoCallGroupActivity.this);
        MyApplication.getInstance().mEngineConfig.clearConfig();
        MyApplication.getInstance().isGroupVideoOpen = false;
        MyApplication.getInstance().isGroupVideoMute = false;
        MyApplication.getInstance().mEngineConfig.isMemberIn = false;
        if (rtcEngine != null) {
            rtcEngine.stopPreview();
        }
        showGrouEndToast(getString(R.string.Initiated_voice_call_end));
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

    /**
     * Order matters: the presenter first decides the waiting state, then configures the engine,
     * then local video is set up before the remote canvases, and only after that is the adapter
     * given the list. With isFloatClick the engine is already in the channel, so only the speaker
     * state is read back and shown. Otherwise the join is requested, and success arrives in
     * onJoinChannelSuccess.
     */
    @Override
    public void showCallingMemberData(List<GroupMember> dataList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPresenter.judgMentIsWaitState(dataList);
                mPresenter.initConfigEngine(rtcEngine);
                initLoaclVideo();
                initGroupMemberVideo(dataList);
                mAdapter.setNewInstance(dataList);
                setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                if (isFloatClick && rtcEngine != null) {
                    // The live route is taken from the engine so the icon matches what the running
                    // call is already using.
                    applySpeakerRoute(rtcEngine.isSpeakerphoneEnabled());
                    if (isOppenUp && oppenUpCallingView != null) {
                        oppenUpCallingView.ivSpeaker.setSelected(isSpeakerPhone);
                    } else {
                        ivSpeaker.setSelected(isSpeakerPhone);
                    }
                } else {
                    Log.e("voiceChat", "group,  本地加入频道");
                    Log.e("voiceChat", "group,  channelName" + mChannelName);
                    Log.e("voiceChat", "group,  加入id--" + mUid);
                    mPresenter.joinChanel(rtcEngine, mChannelName, mToken, mUid);
                }
            }
        });

    }


    /**
     * Binds a hidden-mode surface to each other member whose haveVideo flag is set. This device's
     * own userId is skipped; the local camera is handled by openLocalCamare.
     */
    private void initGroupMemberVideo(List<GroupMember> dataList) {
        String mMeUserId = SharedPrefsHelper.getValue("userId", "");
        for (GroupMember data : dataList) {
            Log.e("voiceChat", "其他群友AgroaUid= " + data.uid + " " + data.haveVideo);
            if (!data.userId.equals(mMeUserId) && data.haveVideo) {
                Log.e("voiceChat", "其他群友AgroaUid = " + data.uid);
                SurfaceView surface = new SurfaceView(getBaseContext());
                // Both z-order flags put the video surface above the window so the tile does not
                // render behind its row.
                surface.setZOrderOnTop(true);
                surface.setZOrderMediaOverlay(true);
                rtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, data.uid));
                mUidsList.put(data.uid, surface);
            }
        }
        mAdapter.setUidsList(mUidsList);
    }

    /**
     * Restores camera and mute from the application flags, so returning from the floating state
     * keeps the earlier choices. enableVideo comes first. With the camera off, only local capture
     * is disabled and remote video still arrives.
     */
    private void initLoaclVideo() {
        isCameraOpen = MyApplication.getInstance().isGroupVideoOpen;
        isMute = MyApplication.getInstance().isGroupVideoMute;
        Log.e("voiceChat", "自己是否打开视频==" + isCameraOpen);
        rtcEngine.enableVideo();
        if (isCameraOpen) {
            openLocalCamare(ivIconCamera);
        } else {
            rtcEngine.enableLocalVideo(false);
        }
        // Muting is reapplied to the engine and mirrored on the icon, so both agree with the flag
        // restored above.
        rtcEngine.muteLocalAudioStream(isMute);
        ivMute.setSelected(isMute);

    }

    /**
     * Newly added members go after the current ones, in a copied list handed to the adapter as a
     * new instance.
     */
    @Override
    public void addMemberCalling(List<GroupMember> dataList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<GroupMember> data = new ArrayList<>();
                data.addAll(mAdapter.getData());
                data.addAll(dataList);
                mAdapter.setNewInstance(data);
            }
        });
    }

    @Override
    public void startInviteMember(String memberIds) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The presenter's current member ids are passed as currentMemberId. The selection
                // comes back in onActivityResult under INVITE_GROUP_MEMBER_CALLING.
                startActivityForResult(new Intent(VideoCallGroupActivity.this, SelectJoinVoiceOrVideoActivity.class).putExtra("groupId", groupId).putExtra("currentMemberId", memberIds), INVITE_GROUP_MEMBER_CALLING);
            }
        });
    }

    @Override
    public void startVoiceManager(String memberIds) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(VideoCallGroupActivity.this, CallingVoiceManagerActivity.class).putExtra("groupId", groupId).putExtra("memberIdS", memberIds));
            }
        });
    }

    @Override
    public void userJoined(int uid, List<GroupMember> dataList, boolean isContain) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isContain from the presenter decides whether the call counts as answered. When
                // it is true, the timer service starts, and its broadcasts drive tvDuration
                // through the timer case of the receiver.
                mCanCancelCall = isContain;
                for (GroupMember datum : dataList) {
                    Log.e("voiceChat", "加入人 userId == " + datum.userId + ", status =" + datum.isJoined);
                }
                mAdapter.setList(dataList);
                if (mCanCancelCall) {
                    mPresenter.startServiceTimer(VideoCallGroupActivity.this, mChannelName);
                }
            }
        });
    }

    @Override
    public void showTimersTime(String timer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvDuration.setText(timer);
            }
        });
    }

    @Override
    public void createGroupChannelSucess(String channelName, String token) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only stores the new channel and token; no join is started here.
                mChannelName = channelName;
                mToken = token;
            }
        });
    }

    @Override
    public void currentGroupChannelExists() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A call already exists for this group, so this attempt is dropped after stopping
                // the ring.
                ToastUtil.showCenter(VideoCallGroupActivity.this, getString(R.string.calling_voice_please_try_again_later));
                checkLingSoundPlay();
                finish();
            }
        });
    }

    @Override
    public void showCalledInviter(int size, List<Callees> dataList1, List<Callees> dataList2) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // size fills the format argument of the invitee text; the two lists fill the two
                // horizontal rows.
                tvMoreMemberInvite.setText(getString(R.string.more_members_were_invited, size));
                CalledInviterAdapter inviterAdapter1 = new CalledInviterAdapter();
                rvInvite1.setAdapter(inviterAdapter1);
                inviterAdapter1.setNewData(dataList1);
                CalledInviterAdapter inviterAdapter2 = new CalledInviterAdapter();
                rvInvite2.setAdapter(inviterAdapter2);
                inviterAdapter2.setNewData(dataList2);
            }
        });
    }

    @Override
    public void answeredOnOtherDevice() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenter(VideoCallGroupActivity.this, getString(R.string.call_answered_elsewhere));
                // Uses the same teardown as refushCallComplete: cancel tone, cleared config,
                // finish.
                refushCallComplete();
            }
        });
    }

    /**
     * Applies only to a callee whose invitation is still pending. conId is compared with the
     * invitation's channel name, so a matching stop shows the message and closes through
     * waitReceiverChannelEnd.
     */
    public void stopRingingFromOtherDevice(String conId, String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isCreater && !isJoined && newCallData != null && newCallData.channelInfo != null) {
                    if (TextUtils.equals(newCallData.channelInfo.channelName, conId)) {
                        showGrouEndToast(message);
                        waitReceiverChannelEnd(conId);
                    }
                }
            }
        });
    }

    @Override
    public void refushCallComplete() {
        // Not posted to the UI thread. initCancelLing posts its ringtone stop, and the rest runs
        // on the calling thread.
        initCancelLing();
        MyApplication.getInstance().mEngineConfig.clearConfig();
        finish();
    }

    @Override
    public void calledJoin(int agoraUid, List<CallMember> caLlMemberList, String token) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keeps the earlier token when the answer response carries none.
                if (!TextUtils.isEmpty(token)) {
                    mToken = token;
                }
                Log.e("voiceChat", "被叫人 一共size = " + caLlMemberList.size());
                checkLingSoundPlay();
                if (newCallData != null) {
                    // mUid is set before handlerReceiveCall so the later join uses the uid from
                    // the answer response. Nothing happens without a pending invitation.
                    mUid = agoraUid;
                    llCallingState.setVisibility(View.VISIBLE);
                    rlReceiveState.setVisibility(View.GONE);
                    Log.e("voiceChat", "处理被叫方数据");
                    mPresenter.handlerReceiveCall(groupId, agoraUid, newCallData, caLlMemberList);
                }
            }
        });

    }

    @Override
    public void callingMemberBusy(List<GroupMember> targetList, String userId) {
        // postDelayed runs on the UI thread after 1000 ms, so the busy member stays listed for a
        // moment before the presenter removes them.
        recyclerview.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.doRemoveCallMember(targetList, userId);
            }
        }, 1000);
    }

    @Override
    public void callingMemberChange(List<GroupMember> targetList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setNewData(targetList);
            }
        });
    }

    /**
     * Takes the list the presenter built after removing the member who went offline.
     */
    @Override
    public void doUserOffline(List<GroupMember> targetList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setNewData(targetList);
            }
        });
    }

    @Override
    public void endLastCall() {
        //上一次的通话已结束，结束当前页面
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showGrouEndToast(getString(R.string.Initiated_voice_call_end));
                checkLingSoundPlay();
                // Also closes the member picker if it is on top, so it does not outlive the call
                // it was picking for.
                checkSelectMemberActivity();
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                }
            }
        });
    }

    /**
     * Only acts when the application's tracked top activity is the picker; other screens are left
     * alone.
     */
    private void checkSelectMemberActivity() {
        AppCompatActivity topActivity = MyApplication.getInstance().topActivity;
        if (topActivity instanceof SelectJoinVoiceOrVideoActivity) {
            topActivity.finish();
        }
    }

    @Override
    public void showChannelMemberVolum(List<GroupMember> member) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions from the adapter update are caught and printed, so one bad refresh
                // does not stop the call.
                try {
                    mAdapter.setNewData(member);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void removeCallMember(String userId) {
        // The presenter works on the adapter's current list and reports changes back through the
        // list callbacks.
        mPresenter.doRemoveTipsCallMember(mAdapter.getData(), userId);
    }

    @Override
    public void showMemberIsMuted(int item, GroupMember member) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mAdapter.setData(item, member);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showNowState(boolean isNeedWait) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Waiting shows the "waiting to answer" text and makes cancel mean withdrawing the
                // invitation. Otherwise cancel ends the running call.
                if (isNeedWait) {
                    tvDuration.setText(getString(R.string.Watting_to_answer) + "...");
                    mCanCancelCall = false;
                } else {
                    mCanCancelCall = true;
                }
                Log.e("voiceChat", "mCanCancelCall ==" + mCanCancelCall);
            }
        });
    }

    /**
     * Unlike most view methods here this one does not hop to the UI thread, so callers must
     * already be on the main thread.
     */
    @Override
    public void updataOneMember(int position, GroupMember member) {
        mAdapter.setData(position, member);
    }

    /**
     * Also runs on the calling thread; the position must be valid for the adapter's current list.
     */
    @Override
    public void removerOneMember(int position) {
        mAdapter.remove(position);
    }

    /**
     * Binds a fresh surface to mUid, starts preview and capture, stores the surface so the adapter
     * shows it, and lets the presenter mark this member's tile as having video. The flag is saved
     * on the application so the next entry to the screen restores it.
     */
    private void openLocalCamare(ImageView view) {
        ivChangeCamera.setVisibility(View.VISIBLE);
        view.setSelected(true);
        SurfaceView surface = new SurfaceView(getBaseContext());
        surface.setZOrderOnTop(true);
        surface.setZOrderMediaOverlay(true);
        rtcEngine.setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, mUid));
        rtcEngine.startPreview();
        rtcEngine.enableLocalVideo(true);
        mUidsList.put(mUid, surface);
        mAdapter.setUidsList(mUidsList);
        mPresenter.userOppenCamera(mAdapter.getData(), mUid);
        isCameraOpen = true;
        MyApplication.getInstance().isGroupVideoOpen = isCameraOpen;
    }

    /**
     * Mirror of openLocalCamare: stops capture, drops the local surface and marks this member as
     * camera-off. Any exception is caught, so the later steps are skipped.
     */
    public void closeLocalCamera(ImageView view) {
        try {
            view.setSelected(false);
            ivChangeCamera.setVisibility(View.GONE);
            rtcEngine.enableLocalVideo(false);
            mUidsList.remove(Integer.valueOf(mUid));
            mAdapter.setUidsList(mUidsList);
            mPresenter.userCloseCamera(mAdapter.getData(), mUid);
            isCameraOpen = false;
            MyApplication.getInstance().isGroupVideoOpen = isCameraOpen;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is in front again, so the floating state set by showFlow is cleared.
        MyApplication.getInstance().showFloat = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a confirmed result for the member picker; the current item count goes to
        // the presenter along with the picked ids.
        if (resultCode == RESULT_OK && requestCode == INVITE_GROUP_MEMBER_CALLING) {
            String selectPersonId = data.getStringExtra("selectPersonId");
            mPresenter.queryGroupMemberInfoAddCalling(mAdapter.getItemCount(), groupId, selectPersonId);
        }
    }


    /**
     * mEngineConfig.uidMap maps userId to Agora uid, so the key whose value equals uid is
     * searched. Example: {"u1":101,"u2":102} with uid 102 gives "u2". With no match or no map,
     * userId stays null and the presenter gets null. A non-integer value throws JSONException,
     * which the catch below logs.
     */
    @Override
    public void onUserJoined(int uid) {
        Log.e("voiceChat", "onUserJoined: uid:" + uid);
        try {
            // Someone has joined, so the ringback stops.
            checkLingSoundPlay();
            JSONObject data = MyApplication.getInstance().mEngineConfig.uidMap;
            String userId = null;
            if (data != null) {
                for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (data.getInt(key) == uid) {
                        userId = key;
                        break;
                    }
                }
            }
            Log.e("voiceChat", "group, Sdk 对方加入语音");
            Log.e("voiceChat", "group, Sdk 加入人 Id" + userId);
            mPresenter.userJoined(groupId, uid, userId, mAdapter.getData());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CallTestError", e.toString());
        }

    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        Log.e("voiceChat", "onJoinChannelSuccess: uid: " + uid);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The channel name is saved to preferences. Speaker output is then the default
                    // for every join, and the pending invitation is cleared because the call is
                    // now live.
                    SharedPrefsHelper.putValue("channelName", channel);
                    applySpeakerRoute(true);
                    MyApplication.getInstance().mEngineConfig.newCallData = null;
                    if (isOppenUp && oppenUpCallingView != null) {
                        oppenUpCallingView.ivSpeaker.setSelected(true);
                    } else {
                        ivSpeaker.setSelected(true);
                    }
                    Log.e("voiceChat", "group, Sdk 本地加入成功");
                    isSpeakerPhone = true;
                    mPresenter.startCallingService(isCreater, VideoCallGroupActivity.this, groupId, channel, uid, mToken);
                    // Only the creator sends the join confirmation, and only when the engine uid
                    // matches the uid this screen requested.
                    if (mUid == uid && isCreater) {
                        Log.e("voiceChat", "socket === JoinChannel");
                        mPresenter.joinChanelSucess(channel, uid);
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    @Override
    public void onUserOffline(int uid, int reason) {
        Log.e("voiceChat", "group,  sdk  有人挂断");
        Log.e("voiceChat", "reason === " + reason);
        // The presenter gets the current list and channel to decide removal or call end; reason is
        // only logged.
        mPresenter.userOffline(uid, mChannelName, mAdapter.getData(), groupId);
    }

    @Override
    public void onActiveSpeaker(int uid) {
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        //远端用户摄像头状态变化
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // STOPPED drops the remote tile. DECODING binds a new surface, replacing any
                // earlier entry for that uid. STARTING needs no change.
                switch (state) {
                    case Constants.REMOTE_VIDEO_STATE_STOPPED:
                        mUidsList.remove(Integer.valueOf(uid));
                        mAdapter.setUidsList(mUidsList);
                        Log.e("voiceChat", "群友关闭视频 uid ===" + uid);
                        mPresenter.userCloseCamera(mAdapter.getData(), uid);
                        break;
                    case Constants.REMOTE_VIDEO_STATE_STARTING:
                        break;
                    case Constants.REMOTE_VIDEO_STATE_DECODING:
                        SurfaceView surface = new SurfaceView(getBaseContext());
                        surface.setZOrderOnTop(true);
                        surface.setZOrderMediaOverlay(true);
                        rtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                        mUidsList.put(uid, surface);
                        mAdapter.setUidsList(mUidsList);
                        Log.e("voiceChat", "群友打开视频 uid ===" + uid);
                        mPresenter.userOppenCamera(mAdapter.getData(), uid);
                        break;
                }
            }
        });
    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {
    }

    @Override
    public void onLocalVideoEvent(Constants.VideoSourceType source, int event) {
    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        Log.e(TAG, "onRemoteAudioStateChanged: " + state);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only STOPPED and DECODING change the muted flag on that member's tile; STARTING
                // is ignored.
                switch (state) {
                    case Constants.REMOTE_AUDIO_STATE_STOPPED:
                        mPresenter.showChannelMemberIsMuted(mAdapter.getData(), uid, true);
                        break;
                    case Constants.REMOTE_AUDIO_STATE_STARTING:
                        break;
                    case Constants.REMOTE_AUDIO_STATE_DECODING:
                        mPresenter.showChannelMemberIsMuted(mAdapter.getData(), uid, false);
                        break;
                }
            }
        });
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    @Override
    public void onError(int err) {
        Log.e("voiceChat", "error =" + err);
    }

    @Override
    public void onWarning(int warn) {
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {

    }

    @Override
    public void onExtraCallback(int type, Object... data) {

    }

    @Override
    public void onUserInfoUpdated(int uid, UserInfo userInfo) {

    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {

    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        // Empty or null reports are skipped. Otherwise the presenter matches speakers to members
        // and passes the result back through showChannelMemberVolum.
        if (speakers != null && speakers.length > 0) {
            mPresenter.checkChannelMemberVolume(mAdapter.getData(), mUidsList, speakers);
        }
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
    }

    @Override
    public void onConnectionLost() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenter(VideoCallGroupActivity.this, getString(R.string.remote_chat_quality_net_error));
                // A lost connection uses the same path as the hang-up button, so it either ends
                // the call or cancels it depending on mCanCancelCall.
                cancelCallingClick();
            }
        });
    }

    public void showGrouEndToast(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null or empty messages show no toast.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showCenter(VideoCallGroupActivity.this, msg);
                }
            }
        });
    }

    public void waitReceiverChannelEnd(String channelName) {
        //被叫方等待接听时，channelName 相同则结束界面
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a callee still looking at the invitation reacts, and only when the ended
                // channel matches. The finish also requires this activity to be the tracked top
                // activity.
                if (!isCreater && !isJoined && newCallData != null) {
                    Log.e("voiceChat", "waitReceiverChannelEnd");
                    String callChannelName = newCallData.channelInfo.channelName;
                    if (callChannelName.equals(channelName)) {
                        checkSelectMemberActivity();
                        if (MyApplication.getInstance().topActivity instanceof VideoCallGroupActivity && !isFinishing() && !isDestroyed()) {
                            finish();
                        }
                    }
                }

            }
        });

    }


    @Override
    public void onVideoClick(int uid) {
        // Remembered so that tapping the large view rebinds the surface to the same uid. Each tap
        // makes a new surface: remote uids are bound with setupRemoteVideo, this device's uid with
        // setupLocalVideo. The grid is hidden while rlVideoBig shows the surface.
        bigUid = uid;
        if (uid != mUid) {
            SurfaceView surface = new SurfaceView(getBaseContext());
            surface.setZOrderOnTop(true);
            surface.setZOrderMediaOverlay(true);
            rtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            mAdapter.stripView(surface);
            recyclerview.setVisibility(View.GONE);
            rlVideoBig.setVisibility(View.VISIBLE);
            // Clears any earlier enlarged surface so only one is shown at a time.
            rlVideoBig.removeAllViews();
            rlVideoBig.addView(surface);
        } else {
            SurfaceView surface = new SurfaceView(getBaseContext());
            surface.setZOrderOnTop(true);
            surface.setZOrderMediaOverlay(true);
            rtcEngine.setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            mAdapter.stripView(surface);
            recyclerview.setVisibility(View.GONE);
            rlVideoBig.setVisibility(View.VISIBLE);
            rlVideoBig.removeAllViews();
            rlVideoBig.addView(surface);
        }
    }

    @Override
    public void showData(List<CallingMemberModel> data) {
    }

    /**
     * Only stops the ringtone; release is left to initSoundLing and onDestroy. Posting to the UI
     * thread lets broadcast and engine callbacks call it.
     */
    public void checkLingSoundPlay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
                    sMediaPlayer.stop();
                }
            }
        });

    }

    @OnClick({R.id.rl_refuse, R.id.rl_answer, R.id.rl_invite_friend, R.id.rl_mute, R.id.rl_camare, R.id.rl_speaker,
            R.id.rl_speech_manager, R.id.rl_cancel_calling, R.id.iv_back, R.id.iv_change_camera, R.id.rl_video_big,
            R.id.iv_up_show_float, R.id.iv_cancel_calling_float_up})
    public void onClick(View view) {
        String tag = (String) view.getTag();
        switch (view.getId()) {
            case R.id.iv_back:
                checkLingSoundPlay();
                showFlow();
                break;
            case R.id.rl_refuse:
                // Refusing clears the pending invitation first so the floating path does not bring
                // it back.
                MyApplication.getInstance().mEngineConfig.newCallData = null;
                Log.e("voiceChat", "group, 被叫方拒绝");
                mPresenter.refuseCall(mChannelName);
                break;
            case R.id.rl_answer:
                Log.e("voiceChat", "group, 被叫方接听");
                mPresenter.answerCall(mChannelName);
                break;
            case R.id.rl_cancel_calling:
            case R.id.iv_cancel_calling_float_up:
                cancelCallingClick();
                break;
            case R.id.rl_camare:
                cameraClick(ivIconCamera);
                break;
            case R.id.iv_change_camera:
                rtcEngine.switchCamera();
                break;
            case R.id.rl_invite_friend:
                inviteFriendsClick();
                break;
            case R.id.rl_mute:
                muteClick(ivMute);
                break;
            case R.id.rl_speaker:
                speakerClick(ivSpeaker);
                break;
            case R.id.rl_speech_manager:
                speehManagerClick();
                break;
            // Returns from the enlarged view: the large view is hidden and a new surface for
            // bigUid is put back into the map, then notifyDataSetChanged rebinds every tile. The
            // local uid is bound with setupLocalVideo, others with setupRemoteVideo.
            case R.id.rl_video_big:
                view.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
                if (bigUid == mUid) {
                    SurfaceView surface = new SurfaceView(getBaseContext());
                    surface.setZOrderOnTop(true);
                    surface.setZOrderMediaOverlay(true);
                    rtcEngine.setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, mUid));
                    mUidsList.put(bigUid, surface);
                    mAdapter.setUidsList(mUidsList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    SurfaceView surface = new SurfaceView(getBaseContext());
                    surface.setZOrderOnTop(true);
                    surface.setZOrderMediaOverlay(true);
                    mUidsList.put(bigUid, surface);
                    rtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, bigUid));
                    mAdapter.setUidsList(mUidsList);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_up_show_float:
                // The arrow showing this popup sits in llFloatButton, which is visible only when
                // isOppenUp created the popup.
                oppenUpCallingView.showView(llLayout);
                break;
        }
    }


    @Override
    public void inviteFriendsClick() {
        // Same 9-entry limit as addCallingMember; at 9 a tip is shown and no picker opens.
        if (mAdapter.getData().size() >= 9) {
            ToastUtil.showCenter(this, getString(R.string.groupvideo_most_tip));
            return;
        } else {
            mPresenter.inviteMemberCalling(mAdapter.getData());
        }
    }

    @Override
    public void packUpClick() {
    }

    @Override
    public void muteClick(ImageView view) {
        // Toggles isMute and applies the new value in one step. Example: false becomes true, the
        // outgoing stream is muted and the icon is selected.
        rtcEngine.muteLocalAudioStream(isMute = !isMute);
        view.setSelected(isMute);
        MyApplication.getInstance().isGroupVideoMute = isMute;
        mPresenter.updateMyself(mAdapter.getData(), isMute);
        // Volume reports every 500 ms with smoothing factor 3. The third argument, the
        // voice-activity report flag, is on only while unmuted.
        rtcEngine.enableAudioVolumeIndication(500, 3, !isMute);
    }

    @Override
    public void speehManagerClick() {
        // The presenter reads the current members and opens CallingVoiceManagerActivity through
        // startVoiceManager.
        mPresenter.doVoiceManager(mAdapter.getData());
    }

    @Override
    public void cameraClick(ImageView view) {
        // isCameraOpen alone decides the toggle, so it must stay in step with what the engine is
        // capturing.
        if (isCameraOpen) {
            closeLocalCamera(view);
        } else {
            openLocalCamare(view);
        }
    }

    @Override
    public void cancelCallingClick() {
        // Clears the pending invitation and resets camera and mute flags, so the next call starts
        // with the camera off and audio unmuted. The cancel tone plays on both paths.
        MyApplication.getInstance().mEngineConfig.newCallData = null;
        MyApplication.getInstance().isGroupVideoOpen = false;
        MyApplication.getInstance().isGroupVideoMute = false;
        initCancelLing();
        // Answered call: the presenter ends it for everyone. Otherwise the caller withdraws before
        // anyone answered: leave the channel, detach, clear config, notify the server through
        // cancelCall, and finish.
        if (mCanCancelCall) {
            Log.e("voiceChat", "group, 挂断");
            mPresenter.endCall(mChannelName, groupId, mAdapter.getData());
        } else {
            Log.e("voiceChat", "group, 发起方取消");
            rtcEngine.stopPreview();
            rtcEngine.leaveChannel();
            ((MyApplication) getApplication()).removeEventHandler(this);
            MyApplication.getInstance().mEngineConfig.clearConfig();
            mPresenter.cancelCall(mChannelName, groupId);
            finish();
        }
    }

    /**
     * Records the choice first so speakerClick can toggle from it. It then sets the system mode
     * and speakerphone and tells the engine both its default route and its current route. Failures
     * in the system calls and in the default-route call are ignored, so the final engine call
     * still runs.
     */
    private void applySpeakerRoute(boolean useSpeaker) {
        isSpeakerPhone = useSpeaker;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(useSpeaker);
            } catch (Exception ignored) {
            }
        }
        if (rtcEngine != null) {
            try {
                rtcEngine.setDefaultAudioRoutetoSpeakerphone(useSpeaker);
            } catch (Exception ignored) {
            }
            rtcEngine.setEnableSpeakerphone(useSpeaker);
        }
    }

    @Override
    public void speakerClick(ImageView view) {
        // Flips the recorded route. Example: isSpeakerPhone true becomes earpiece, and the icon is
        // deselected.
        applySpeakerRoute(!isSpeakerPhone);
        view.setSelected(isSpeakerPhone);
    }


}
