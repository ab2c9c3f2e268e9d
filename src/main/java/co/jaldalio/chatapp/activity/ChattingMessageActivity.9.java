package co.jaldalio.chatapp.activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.message.MessagePinController;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageTextBean;
import co.jaldalio.chatapp.model.PinnedMessage;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.utils.AudioHelper;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.matisse.GifSizeFilter;
import co.jaldalio.chatapp.utils.matisse.GlideEngine;
import co.jaldalio.chatapp.view.AudioWaveformView;
import co.jaldalio.chatapp.view.dialog.CustomDialog;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter> implements IChattingMessageView, ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener{

    @BindView(R.id.rl_voice)
    RelativeLayout rlVoice;
    @BindView(R.id.rl_voice_down)
    RelativeLayout rlVoiceDown;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_time_down)
    TextView tvTimeDown;
    @BindView(R.id.iv_voice_down)
    ImageView ivVoiceDown;
    @BindView(R.id.iv_anim_voic_down)
    ImageView ivAnim;
    @BindView(R.id.iv_voice_play)
    ImageView ivVoicePlay;
    @BindView(R.id.tv_voice_curient_time)
    TextView tvVoiceCurientTime;
    @BindView(R.id.voice_wave)
    AudioWaveformView voiceWave;
    @BindView(R.id.rl_chat)
    RelativeLayout rlChat;
    @BindView(R.id.iv_lock)
    ImageView ivLock;
    @BindView(R.id.iv_red_dot)
    ImageView ivRedDot;
    @BindView(R.id.iv_arrow_top)
    ImageView ivArrowTop;
    @BindView(R.id.rl_lock)
    RelativeLayout rlLock;
    @BindView(R.id.iv_arrow_cacel)
    ImageView ivArrowCacel;
    @BindView(R.id.ll_cacel)
    LinearLayout llCacel;
    @BindView(R.id.iv_voice_stop)
    ImageView ivVoiceStop;
    @BindView(R.id.tv_name_chat)
    TextView tvNameChat;

    //录音
    private MediaRecorder mediaRecorder;
    private String recordPath;
    private boolean isRecording;//是否正在录音
    private MediaPlayer mPlayMedia;
    private String sVoiceTime;
    private Timer mTimer;//定时器
    private int recordTime;//录音时长
    private boolean isVoiceLocked = false;//是否锁定录音

    //群成员列表
    private List<GroupMember> memberList;
    private CustomDialog customDialog;
    private String mConID;

    //是否群聊
    private boolean isGroup;

    private ChatMessageAdapter mAdapter;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private int mTime;//录音计时
    /**
     * Compared against 100 and 130 when choosing the pin banner mode. The default of 0 gets no
     * banner unless the chat is a group.
     */
    private int talkType = 0;
    private AudioHelper mAudioHelper;
    private long startTime = 0L;//开始录音的时间
    private long CoundownTime = 0L;

    private MessagePinController pinController;

    /**
     * Up to 9 items of any media type. The result comes back under request code 41.
     */
    private void startAlbum(){
        Matisse.from(this)
                .choose(MimeType.ofAll())
                .countable(true)
                .theme(R.style.CustomMatisseTheme)
                .maxSelectable(9)
                .addFilter(new GifSizeFilter(100, 100, 12 * 1024 * 1024))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(41);
    }
    private void startLocation(){
        XXPermissions.with(this)
                .permission(PermissionLists.getAccessCoarseLocationPermission())//粗略）
                .permission(PermissionLists.getAccessFineLocationPermission())//精准）
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                        // Both location permissions must be granted. Any denial offers to open
                        // this app's settings page instead.
                        if (deniedList.isEmpty()) {
                            Intent intent = new Intent(ChattingMessageActivity.this, LocationActivity.class);
                            startActivityForResult(intent, 43);
                        } else {
                            CustomDialog customDialog = new CustomDialog(ChattingMessageActivity.this);
                            customDialog.setDetial(getResources().getString(R.string.loction_permission_lose));
                            customDialog.setEnsureOnClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //去设置页面设置
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                    customDialog.dismiss();
                                }
                            },getResources().getString(R.string.tv_ensure));
                            customDialog.setCancleOnClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialog.dismiss();
                                }
                            },getResources().getString(R.string.cancel));
                            customDialog.show();
                        }
                    }
                });
    }

    /**
     * Notice with only a confirm button.
     */
    private void showNetErrorDialog(){
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setDetial(getResources().getString(R.string.this_internet_not_to_use));
        customDialog.hideCancleBtn();
        customDialog.setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        },getResources().getString(R.string.tv_ensure));
        customDialog.setEnsureTxtColor(getResources().getColor(R.color.bottom_dialog_head_tv_color));
        customDialog.show();
    }
    private void startCarte(){
        Intent intent = new Intent(this, ChoiceContactActivity.class);
        intent.putExtra("isSingle",true);
        intent.putExtra("sendCard",true);
        startActivityForResult(intent, 42);
    }

    private void startVoicAnim(){
        ivAnim.setVisibility(View.VISIBLE);
        // Pulses from the centre: scale to 1.6x and fade to half alpha over 800 ms, repeating
        // until stopVoicAnim.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.6f, 1.0f, 1.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        scaleAnimation.setDuration(800);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.setDuration(800);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        ivAnim.setAnimation(animationSet);
    }
    /**
     * Only hides the view when an animation is set, so a second call does nothing.
     */
    public void stopVoicAnim(){
        Animation animation = ivAnim.getAnimation();
        if(animation!=null){
            animation.cancel();
            ivAnim.setAnimation(null);
            ivAnim.setVisibility(View.GONE);
        }
    }

    private void prepareRecord(){
        voiceWave.setWaveColor(ContextCompat.getColor(this, R.color.wave_color));
        voiceWave.setProgressColor(ContextCompat.getColor(this, R.color.wave_progress_color));
        // Playback starts as soon as the player is prepared. The progress timer starts at the same
        // point, so getDuration is valid when it first runs.
        mPlayMedia = mPresenter.playRecording(recordPath);
        mPlayMedia.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int duration = mPlayMedia.getDuration();//获取音频时长ms
                sVoiceTime = makeSeekbarDuration(duration);
                mp.start();
                resetVoiceProgress();
                mAudioHelper.register();
            }
        });
        mPlayMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
               // On completion the timer is dropped and the label goes back to the full length, so
               // replay starts from a clean display.
               if(mTimer!=null) {
                   mTimer.cancel();
                   mTimer = null;
               }
               ivVoicePlay.setSelected(false);
               tvVoiceCurientTime.setText(sVoiceTime);
               voiceWave.setProgress(0);
               mAudioHelper.unregister();
            }
        });
    }

    /**
     * second is not reduced modulo 60, so the text is only correct below one minute. 45300 ms
     * gives "0:45", and 61000 ms gives "1:00".
     */
    private String makeSeekbarDuration(int duration) {
        int second = duration / 1000;
        int minute = duration / 60000;
        //以防解析出来时长大于0:59导致显示异常
        if (minute == 1) {
            return "1:00";
        } else {
            return minute + ":" + (second < 10 ? "0" + second : second);
        }
    }

    /**
     * Polls playback every 100 ms. total is a float, so 1500 of 6000 ms gives 25 rather than
     * truncating to 0. The text update is posted because TimerTask runs off the UI thread.
     */
    private void resetVoiceProgress(){
        try {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    int cur = mPlayMedia.getCurrentPosition(); //当前位置
                    float total = mPlayMedia.getDuration(); //总长度
                    int progress = (int) (cur * 100 / total);

                    if (voiceWave != null) {
                        voiceWave.setProgress(progress);
                    }
                    String formatTime = makeSeekbarDuration(cur);
                    tvVoiceCurientTime.post(new Runnable() {
                        @Override
                        public void run() {
                            tvVoiceCurientTime.setText(formatTime);
                        }
                    });
                }
            }, 0, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ticks once a second, starting one second in. mTime 75 shows "1:15". recordTime copies mTime
     * because voiceIsDown resets mTime to 0 while the preview still needs the length.
     */
    private void startRecordProgress(){
        recordTime = 0;
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mTime++;
                    recordTime = mTime;
                    int num = mTime/60;
                    int secound = mTime - num*60;
                   runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(tvTimeDown!=null){
                                tvTimeDown.setText(secound<10?num+":0"+secound:num+":"+secound);
                            }
                            // Recording stops on its own at 60 seconds. cancel() here is the
                            // TimerTask's own cancel, so this task stops ticking.
                            if(mTime==60) {
                                resetLockView();
                                voiceIsDown();
                                cancel();
                            }
                        }
                    });
                }
            }, 1000, 1000);
    }

    /**
     * 重置周围锁等相关View的显示
     */
    private void resetLockView() {
        isVoiceLocked = false;
        rlLock.setVisibility(View.GONE);
        ivVoiceStop.setVisibility(View.GONE);
        ivLock.setVisibility(View.VISIBLE);
        ivArrowTop.setVisibility(View.VISIBLE);
    }

    /**
     * Pads the list's top by the floating header's height so the first rows are not hidden under
     * it. Clip-to-padding is off so rows can still scroll up behind the header.
     */
    private void keepListClearOfTopFloat() {
        View topFloat = findViewById(R.id.ll_chat_top_float);
        if (topFloat == null || mRecyclerView == null) {
            return;
        }

        mRecyclerView.setClipToPadding(false);
        topFloat.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int height = bottom - top;
            int desired = height - mRecyclerView.getPaddingTop();
            // A zero difference means the padding already fits. Returning here also stops the
            // padding change, which triggers another layout, from repeating forever.
            if (desired == 0) {
                return;
            }

            // Read before the padding changes. Once the padding grows, the list would no longer
            // report that it is at the top.
            boolean atTop = !mRecyclerView.canScrollVertically(-1);
            mRecyclerView.post(() -> {
                mRecyclerView.setPadding(
                        mRecyclerView.getPaddingLeft(),
                        height,
                        mRecyclerView.getPaddingRight(),
                        mRecyclerView.getPaddingBottom()
                );
                // Header grew from 80 to 120 px: desired is 40, so the list scrolls 40 up and the
                // first row stays in view. When the header shrinks, desired is negative and only
                // the padding is updated.
                if (atTop && desired > 0) {
                    mRecyclerView.post(() -> mRecyclerView.scrollBy(0, -desired));
                }
            });
        });
    }

    // 按会话创建置顶消息横幅控制器（仅群聊与单聊）。
    private void ensurePinController() {
        if (pinController != null || TextUtils.isEmpty(mConID)) {
            return;
        }
        if (talkType == 130) {
            return;
        }
        final int mode;
        if (isGroup) {
            mode = 101;
        } else if (talkType == 100) {
            mode = 100;
        } else {
            return;
        }
        pinController = new MessagePinController(
                findViewById(R.id.ll_msg_pin_banner),
                findViewById(R.id.tv_msg_pin_content),
                findViewById(R.id.tv_msg_pin_by),
                findViewById(R.id.iv_msg_pin_close),
                mode,
                mConID,
                new MessagePinController.Host() {
                    @Override
                    public ChatMessageBean findLocalMessage(PinnedMessage pinned) {
                        if (mAdapter == null) {
                            return null;
                        }
                        // Linear scan; the first item whose server, client or local id matches any
                        // pinned id wins. Returns null when the adapter is not set up yet.
                        for (ChatMessageBean item : mAdapter.getData()) {
                            if (matchesPinnedId(item.serverMsgId, pinned)
                                    || matchesPinnedId(item.msgId, pinned)
                                    || matchesPinnedId(item.oid, pinned)) {
                                return item;
                            }
                        }
                        return null;
                    }

                    @Override
                    public String senderDisplayName(String senderId) {
                        if (TextUtils.isEmpty(senderId)) {
                            return "";
                        }
                        if (senderId.equals(SharedPrefsHelper.getValue("userId", ""))) {
                            return SharedPrefsHelper.getValue("nickName", "");
                        }
                        if (isGroup) {
                            if (memberList != null) {
                                for (GroupMember member : memberList) {
                                    if (member != null && senderId.equals(member.userId)) {
                                        return member.nickName == null ? "" : member.nickName;
                                    }
                                }
                            }
                            return "";
                        }
                        // 单聊里非自己只能是对端，直接取页顶的联系人昵称。
                        return tvNameChat.getText().toString().trim();
                    }

                    @Override
                    public String messagePreview(PinnedMessage pinned, ChatMessageBean local) {
                        switch (pinned.message_type) {
                            case 201:
                                return getString(R.string.con_last_message_image);
                            case 202:
                                return getString(R.string.con_last_message_voice);
                            case 203:
                                return getString(R.string.con_last_message_video);
                            case 204:
                                return getString(R.string.con_last_message_location);
                            case 210:
                                return getString(R.string.con_last_message_file);
                            case 205:
                                return getString(R.string.con_last_message_carte);
                            case 200:
                                // 本地有 body 时取其中的文本内容，否则返回空。
                                if (local != null && !TextUtils.isEmpty(local.body)) {
                                    try {
                                        MessageTextBean text = new Gson()
                                                .fromJson(local.body, MessageTextBean.class);
                                        if (text != null && text.content != null) {
                                            return text.content;
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                                return "";
                            default:
                                return "";
                        }
                    }

                    @Override
                    public void openUserCard(String userId) {
                        onUserIconClick(userId);
                    }

                    @Override
                    public void scrollToMessage(ChatMessageBean item) {
                        // Adapter data does not count header views, so the header count is added
                        // to get the list position. An item that is no longer in the data is
                        // ignored.
                        int position = mAdapter.getData().indexOf(item);
                        if (position >= 0) {
                            mRecyclerView.scrollToPosition(position + mAdapter.getHeaderLayoutCount());
                        }
                    }

                    @Override
                    public void showOperationFailed(String detail) {
                        ToastUtil.showCenter(ChattingMessageActivity.this, TextUtils.isEmpty(detail)
                                ? getString(R.string.net_error) : detail);
                    }

                    @Override
                    public boolean isAlive() {
                        return !isFinishing() && !isDestroyed();
                    }
                });
        LocalBroadcastManager.getInstance(this).registerReceiver(
                pinChangedReceiver, new IntentFilter("co.jaldalio.chatapp.message.pin.changed"));
        // Runs after the receiver is registered, so a change broadcast during the first load is
        // still received.
        pinController.refresh();
    }

    // 三个字段任一与置顶消息的 id 相同即视为匹配。
    private static boolean matchesPinnedId(String candidate, PinnedMessage pinned) {
        return !TextUtils.isEmpty(candidate)
                && (candidate.equals(pinned.message_id)
                || candidate.equals(pinned.client_message_id)
                || candidate.equals(pinned.local_message_id));
    }

    /**
     * Cancels the record timer first so that the 60-second tick cannot also call voiceIsDown. It
     * then undoes lockVoice's changes, bringing back the slide-to-cancel hint and making cancel
     * unclickable again.
     */
    private void stopLockedRecordToPreview() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        resetLockView();
        ivRedDot.setVisibility(View.GONE);
        ivArrowCacel.setVisibility(View.VISIBLE);
        tvCancel.setText(getString(R.string.slide_cacel));
        llCacel.setClickable(false);
        //跳转到录音结束
        voiceIsDown();
    }

    //录音锁定
    private void lockVoice() {
        // Only an active recording can be locked. Otherwise the lock views are just reset.
        if (isRecording) {
            isVoiceLocked = true;
            rlLock.setVisibility(View.GONE);
            ivArrowCacel.setVisibility(View.GONE);
            tvCancel.setText(getString(R.string.cancel));
            llCacel.setClickable(true);
            ivRedDot.setVisibility(View.VISIBLE);
            ivVoiceStop.setVisibility(View.GONE);
            ivLock.setVisibility(View.GONE);
            ivArrowTop.setVisibility(View.GONE);
        }else{
            resetLockView();
        }
    }

    /**
     * Called both when recording ends and from the 60-second tick. The recorder is stopped first
     * so that the player opens a finished file.
     */
    private void voiceIsDown(){
        if (mediaRecorder != null) {
            mPresenter.stopRecording(mediaRecorder);
            isRecording = false;
            mPlayMedia = mPresenter.playRecording(recordPath);
        }
        if(mPlayMedia!=null) {
            // Re-finds the panels when the bound fields are null. Both branches show the preview
            // panel and hide the input bar.
            if (rlVoice != null) {
                rlVoice.setVisibility(View.VISIBLE);
                rlChat.setVisibility(View.GONE);
            } else {
                rlVoice = findViewById(R.id.rl_voice);
                rlChat = findViewById(R.id.rl_chat);
                rlChat.setVisibility(View.GONE);
                rlVoice.setVisibility(View.VISIBLE);
            }
            rlVoiceDown.setVisibility(View.GONE);
            ivVoiceDown.setVisibility(View.GONE);
            stopVoicAnim();
            tvTimeDown.setText("0:00");
            // recordTime 42 shows "0:42". Any full minute shows "1:00", because recording cannot
            // run past 60 seconds.
            int seconds = recordTime;
            int num = seconds/60;
            String formatTime;
            if(num>0){
                seconds = seconds - num*60;
            }
            if(num==0){
                formatTime = seconds < 10 ? "0:0"+seconds : "0:"+seconds;
            }else{//虽然不可能再多了
                formatTime = "1:00";
            }
            tvVoiceCurientTime.setText(formatTime);
        }
        // Every exit from recording restores this and clears the counters, so the next recording
        // starts from zero.
        mAdapter.setItemVoiceIsClick(true);
        mTime = 0;
        startTime = 0;
        CoundownTime = 0;
    }
    /**
     * Discards the recording: stops the recorder if there is one, deletes the file and returns to
     * text input.
     */
    private void voiceIsClickDown(){
        //结束录音并删除录音文件，回到输入状态
        rlChat.setVisibility(View.VISIBLE);
        rlVoice.setVisibility(View.GONE);
        rlVoiceDown.setVisibility(View.GONE);
        ivVoiceDown.setVisibility(View.GONE);
        stopVoicAnim();
        tvTimeDown.setText("0:00");
        if (mediaRecorder != null) {
            mPresenter.stopRecording(mediaRecorder);
            isRecording = false;
        }
        mPresenter.deleteVoiceFile(recordPath);
        mAdapter.setItemVoiceIsClick(true);
        mTime = 0;
        startTime = 0;
        CoundownTime = 0;
    }

    /**
     * 点击取消
     */
    private void voiceIsCancel(boolean isDeleteVoice){
        // Deletion is optional, so a caller can close the panel and keep the file.
        if(isDeleteVoice){
            mPresenter.deleteVoiceFile(recordPath);
        }
        if(mTimer!=null) {
            mTimer.cancel();
            mTimer = null;
        }
        rlChat.setVisibility(View.VISIBLE);
        rlVoice.setVisibility(View.GONE);
        rlVoiceDown.setVisibility(View.GONE);
        ivVoiceDown.setVisibility(View.GONE);
        ivVoicePlay.setSelected(false);
    }
    /**
     * The recorder is stopped before the file is deleted, so nothing is still writing to it.
     */
    private void voiceIsScrollCancel(){
        mAdapter.setItemVoiceIsClick(true);
        stopVoicAnim();
        if (mediaRecorder != null) {
            mPresenter.stopRecording(mediaRecorder);
            isRecording = false;
        }
        mPresenter.deleteVoiceFile(recordPath);
        if(mTimer!=null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTime = 0;
        tvTimeDown.setText("0:00");
        rlChat.setVisibility(View.VISIBLE);
        rlVoice.setVisibility(View.GONE);
        rlVoiceDown.setVisibility(View.GONE);
        ivVoiceDown.setVisibility(View.GONE);
    }

}
