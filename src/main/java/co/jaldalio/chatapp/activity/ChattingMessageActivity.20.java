package co.jaldalio.chatapp.activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.adapter.SwapListAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.message.MessagePinController;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.WalletNotify;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.utils.AudioHelper;
import co.jaldalio.chatapp.utils.BottomSheetSwapWrapper;
import co.jaldalio.chatapp.utils.ChatEdgeBackHelper;
import co.jaldalio.chatapp.utils.CountdownManager;
import co.jaldalio.chatapp.utils.Emoji.EmojiKeyboard;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.MessageNotifyRingtone;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.VisibleCountdownRefresher;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.dialog.ChatPlusChoiceDialog;
import com.geetest.captcha.GTCaptcha4Client;
import java.util.List;
import java.util.Timer;
import rx.Subscription;

// This file is one excerpt of a larger activity class. This excerpt handles chat screen
// lifecycle, call and voice-message input, and the touch handling for the voice button.
// Members used here that are declared in other parts:
//   private final Runnable openChatOfflinePull
//   BroadcastReceiver mRecive
//   private final BroadcastReceiver pinChangedReceiver
//   private void startLocation()
//   private void startCarte()
//   private void startVoicAnim()
//   private void startRecordProgress()
//   private void resetLockView()
//   private void lockVoice()
//   private void voiceIsDown()
//   private void voiceIsScrollCancel()
//   private void startVoiceCall()
//   private void startFriendVideoCall()
//   private void startGroupVideoCall()
//   private void setSelectorChromeVisible(boolean z)
//   private void requestFloat()
//   private void stopP2pCountdown()
//   private void refreshP2pTradeSession()
//   private boolean isP2pTradeChat()
public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter>
        implements IChattingMessageView, ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener {
    private final Handler openChatOfflineHandler = new Handler(Looper.getMainLooper());
    private MessagePinController pinController;
    private boolean isRecording;
    private long startTime = 0;
    /**
     * This holds the press duration in milliseconds, recomputed on every MOVE and UP.
     */
    private long CoundownTime = 0;
    @BindView(R.id.ed_chat_input)
    EditText edChatInput;
    @BindView(R.id.rl_selector_bootom)
    LinearLayout rlSelectorBootom;
    @BindView(R.id.rl_chat)
    RelativeLayout rlChat;
    @BindView(R.id.et_public_search)
    EditText etPublicSearch;
    private InputMethodManager inputMethodManager;
    @BindView(R.id.rl_root_view)
    RelativeLayout rlRootView;
    private MediaRecorder mediaRecorder;
    @BindView(R.id.rl_voice_down)
    RelativeLayout rlVoiceDown;
    @BindView(R.id.rl_lock)
    RelativeLayout rlLock;
    @BindView(R.id.iv_voice_down)
    ImageView ivVoiceDown;
    @BindView(R.id.tv_selecter_cacel)
    TextView tvSelecterCacel;
    @BindView(R.id.rl_bootom)
    RelativeLayout rlBottom;
    private EmojiKeyboard emojiKeyboard;

    private boolean isEmojiShow = false;
    private boolean isKeybordOpen;
    private Timer mTimer;
    private AudioHelper mAudioHelper;
    private ChatMessageAdapter mAdapter;
    @BindView(R.id.rv_bottom_choice)
    LinearLayout rvBottomChoice;
    private String recordPath;
    private boolean hasPermission = false;
    private SwapListAdapter swapListAdapter;

    private String mUserId;
    private String mConID;
    @BindView(R.id.iv_con_icon)
    CircleImageView ivConIcon;
    private boolean isPublic;
    private MediaPlayer mPlayMedia;
    private boolean isGroup;
    private List<GroupMember> memberList;
    private boolean groupCallStateQueried = false;
    private BottomSheetSwapWrapper bottomSheetSwapWrapper;
    private ChatEdgeBackHelper edgeBackHelper;
    private int firstAdd = 0;
    /** When set, the next {@link #onResume} skips refreshing the P2P trade session once. */
    private boolean p2pSkipNextResumeSession;
    private VisibleCountdownRefresher countdownRefresher;
    private GTCaptcha4Client gtCaptcha4Client;

    @Override
    public void onVoiceCallnClick() {
        // Overlay permission is checked first. Without it the user is sent to request it and no
        // other check runs.
        if (!Settings.canDrawOverlays(this)) {
            requestFloat();
            return;
        }


        EngineConfig mEngineConfig = MyApplication.getInstance().mEngineConfig;
        // A non-empty channelName means a call is already running, so a second one is refused.
        if (mEngineConfig != null && !TextUtils.isEmpty(mEngineConfig.channelName)) {
            ToastUtil.showCenter(this, getString(R.string.calling_voice_please_try_again_later));
            return;
        }

        // Check if there is an active meeting
        if (MeetingSessionManager.getInstance().isMeetingActive()) {
            ToastUtil.showCenter(this, getResources().getString(R.string.meeting_cant_call));
            return;
        }

        // A group call needs the conversation icon to be visible and the current user to be in
        // memberList. A null or empty list gets the same refusal toast. The voice option in a
        // group starts a group video call.
        if (isGroup) {
            if (ivConIcon != null && ivConIcon.getVisibility() == View.GONE) {
                ToastUtil.showCenter(this, getResources().getString(R.string.you_have_to_remove_group_chat));
                return;
            }
            if (memberList != null && !memberList.isEmpty()) {
                for (GroupMember member : memberList) {
                    if (mUserId.equals(member.userId)) {
                        startGroupVideoCall();
                        return;
                    }
                }
            }
            ToastUtil.showCenter(this, getResources().getString(R.string.you_have_to_remove_group_chat));
        } else {
            startVoiceCall();
        }
    }

    /**
     * Video call icon click
     */
    @Override
    public void onVideoCallClick() {
        //Show pop-up "Voice Call/Video Call", select according to these options to enter different call screen
        new ChatPlusChoiceDialog(this, co.jaldalio.chatapp.R.drawable.icon_sheet_video_call, co.jaldalio.chatapp.R.string.video_calls,
                this::beginVideoCall,
                co.jaldalio.chatapp.R.drawable.icon_sheet_voice_call, co.jaldalio.chatapp.R.string.voice_calls,
                this::onVoiceCallnClick)
                .show();
    }

    /**
     * This runs the same overlay, running-call and meeting checks as the voice path, but has no
     * group branch. It always starts a friend video call.
     */
    private void beginVideoCall() {
        if (!Settings.canDrawOverlays(this)) {
            requestFloat();
            return;
        }
        EngineConfig mEngineConfig = MyApplication.getInstance().mEngineConfig;
        if (mEngineConfig != null && !TextUtils.isEmpty(mEngineConfig.channelName)) {
            ToastUtil.showCenter(this, getString(R.string.calling_voice_please_try_again_later));
            return;
        }

        // Check if there is an active meeting
        if (MeetingSessionManager.getInstance().isMeetingActive()) {
            ToastUtil.showCenter(this, getResources().getString(R.string.meeting_cant_call));
            return;
        }
        startFriendVideoCall();
    }

    @Override
    public void onLocationClick() {
        startLocation();
    }

    @Override
    public void onCarteClick() {
        startCarte();
    }

    @Override
    protected int getLayout() {
        return co.jaldalio.chatapp.R.layout.activity_chattingmessage;
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (edgeBackHelper != null) {
            edgeBackHelper.refreshSystemGesture();
        }
        // Notification ringtones stop while a chat is in front.
        MessageNotifyRingtone.stopAll();
        // The open conversation id is stored here and cleared to "" in onPause, so it is only set
        // while this screen is resumed.
        SharedPrefsHelper.putValue("chattingConId", mConID);
        mPresenter.queryUnreadCount(mConID);
        mPresenter.queryConversationData(mConID);
        // Pull offline messages 1.5s after the chat is opened or comes back to the foreground
        openChatOfflineHandler.removeCallbacks(openChatOfflinePull);
        openChatOfflineHandler.postDelayed(openChatOfflinePull, 1500L);
        rlRootView.requestApplyInsets();
        // The group call state is re-queried only after an earlier query has happened. The delayed
        // lambda returns early if the activity is finishing, destroyed or has no presenter.
        if (isGroup && groupCallStateQueried) {
            rlRootView.postDelayed(() -> {
                if (isFinishing() || isDestroyed() || mPresenter == null) {
                    return;
                }
                mPresenter.queryGroupCallState(mConID);
            }, 600L);
        }
        if (countdownRefresher != null) {
            countdownRefresher.start();
        }
        if (isP2pTradeChat()) {
            // The skip flag works once: it is cleared here and the next resume refreshes the
            // session again.
            if (p2pSkipNextResumeSession) {
                p2pSkipNextResumeSession = false;
            } else {
                refreshP2pTradeSession();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.shutDownOtherVoicePlayer(-1);
        }
        // The offline pull is cancelled so it does not fire while the screen is paused.
        openChatOfflineHandler.removeCallbacks(openChatOfflinePull);
        SharedPrefsHelper.putValue("chattingConId", "");

        if (countdownRefresher != null) {
            countdownRefresher.stop();
        }
        if (bottomSheetSwapWrapper != null) {
            // The swap countdown timers are cancelled before the sheet is dismissed.
            if (swapListAdapter != null) {
                swapListAdapter.cancelAllCountDownTimers();
            }
            bottomSheetSwapWrapper.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // firstAdd is reset to 0 when the activity is destroyed.
        firstAdd = 0;
        if (mPlayMedia != null) {
            mPlayMedia.release();
            mPlayMedia = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // pinChangedReceiver is unregistered only when a pinController exists.
        if (pinController != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pinChangedReceiver);
        }
        if (mRecive != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRecive);
        }
        if (mAudioHelper != null) {
            mAudioHelper.unregister();
        }
        if (swapListAdapter != null) {
            swapListAdapter.cancelAllCountDownTimers();
        }

        // This clears every timer held by the shared CountdownManager, not only the ones started
        // by this screen.
        CountdownManager.getManager().cancelAllTimers();
        if (countdownRefresher != null) {
            countdownRefresher.stop();
            countdownRefresher = null;
        }
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.destroy();
        }
        stopP2pCountdown();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.configurationChanged(newConfig);
        }
    }




    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (edgeBackHelper != null) {
            // The edge-back helper sees each touch first, with super's dispatch passed as its
            // fallback. If it consumes the touch, normal dispatch is skipped.
            if (edgeBackHelper.dispatchTouch(ev, super::dispatchTouchEvent)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // The timer is stopped before anything else on back.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (inputMethodManager != null) {
            if (isPublic) {
                inputMethodManager.hideSoftInputFromWindow(etPublicSearch.getWindowToken(), 0); //强制隐藏键盘
            } else {
                inputMethodManager.hideSoftInputFromWindow(edChatInput.getWindowToken(), 0); //强制隐藏键盘
            }
        }
        // While selection mode is shown, back only leaves selection mode and restores the input
        // bar.
        if (tvSelecterCacel.isShown()) {
            setSelectorChromeVisible(false);
            rlChat.setVisibility(View.VISIBLE);
            rlSelectorBootom.setVisibility(View.GONE);
            mAdapter.showSelecter(false);
        } else {
            // The draft is trimmed, so a whitespace-only input is saved as an empty draft.
            // super.onBackPressed() is never called on either path.
            String s = edChatInput.getText().toString().trim();
            mPresenter.saveDraftMsgOnFinish(mConID, s);
        }
    }

    @Override
    public void reDownLoadFile(ChatMessageBean chatMessageBean) {

    }

    @Override
    public void uploadAudiosSucess(String filePath, String filename) {

    }

    @Override
    public void withdrawSwap(Result<WalletNotify> body) {

    }

    /**
     * Touch handler for the voice button. Each event first checks whether recording is blocked,
     * then acts on DOWN, MOVE and UP. Held time is measured from the last DOWN, and a vertical
     * swipe is told apart from a sideways one by the travel distances.
     */
    class VoiceViewClickListener implements View.OnClickListener, View.OnTouchListener {

        private float downX;
        private float downY;
        private boolean isRevoke = false;
        private Subscription subscribe;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case co.jaldalio.chatapp.R.id.iv_chat_voice:
                    break;
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 判断是否正在通话
            EngineConfig mEngineConfig = MyApplication.getInstance().mEngineConfig;
            // 如果软键盘/表情键盘/三个选项键盘弹出，则隐藏，不弹录音界面
            if (isKeybordOpen || isEmojiShow || rvBottomChoice.getVisibility() == View.VISIBLE
                    || (mEngineConfig != null && !TextUtils.isEmpty(mEngineConfig.channelName))) {
                emojiKeyboard.hideSoftKeyboard();
                emojiKeyboard.hideEmojiPanel(false);
                rlLock.setVisibility(View.GONE);
                isRevoke = true;
                voiceIsScrollCancel();
                rvBottomChoice.setVisibility(View.GONE); // 隐藏拍照/视频/位置列表
                InsetHelper.enableInset(rlBottom);
                InsetHelper.disableInset(rvBottomChoice);
                if (mEngineConfig != null && !TextUtils.isEmpty(mEngineConfig.channelName)) {
                    if (mEngineConfig.callType == 2) {
                        ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.calling_video_please_try_again_later));
                    } else {
                        ToastUtil.showCenter(ChattingMessageActivity.this, getString(R.string.calling_voice_please_try_again_later));
                    }
                }
            }
            if (hasPermission) {
                switch (v.getId()) {
                    case co.jaldalio.chatapp.R.id.iv_chat_voice:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // startTime is set even when the press was revoked, so MOVE and UP
                            // always measure from the latest DOWN.
                            startTime = System.currentTimeMillis();
                            if (!isRevoke) { // 判断正在通话中不录制语音
                                downX = event.getRawX();
                                downY = event.getRawY();
                                rvBottomChoice.setVisibility(View.GONE); // 隐藏拍照/视频/位置列表
                                InsetHelper.enableInset(rlBottom);
                                InsetHelper.disableInset(rvBottomChoice);
                                rlChat.setVisibility(View.GONE);
                                rlVoiceDown.setVisibility(View.VISIBLE);
                                ivVoiceDown.setVisibility(View.VISIBLE);
                                startVoicAnim();
                                recordPath = mPresenter.setFileNameAndPath();
                                mediaRecorder = mPresenter.startRecording(recordPath);
                                isRecording = true;
                                startRecordProgress();
                                mAdapter.shutDownOtherVoicePlayer(-1);
                                mAdapter.setItemVoiceIsClick(false);
                            }
                        }
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            CoundownTime = System.currentTimeMillis() - startTime;
                            // The lock hint appears only after the press has been held for more
                            // than 1000 ms.
                            if (CoundownTime > 1000 && !isRevoke) {
                                rlLock.setVisibility(View.VISIBLE);
                            }
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            CoundownTime = System.currentTimeMillis() - startTime;
                            if (isRevoke) {
                                voiceIsScrollCancel();
                            } else {
                                // A release under 1000 ms goes to lockVoice() without looking at
                                // the swipe direction.
                                if (CoundownTime < 1000) {
                                    lockVoice();
                                } else {
                                    float upX = event.getRawX();
                                    float upY = event.getRawY();
                                    float downY_upY = Math.abs(upY - downY);
                                    float downX_upX = Math.abs(upX - downX);
                                    // This is vertical travel minus horizontal travel. For
                                    // example, 120 px up and 30 px sideways gives 90, which is
                                    // above 50 and goes to lockVoice().
                                    float voiceLieanDegree = downY_upY - downX_upX;
                                    Log.e("voiceUp", "---" + voiceLieanDegree);
                                    if (voiceLieanDegree > 50) {
                                        lockVoice();
                                    } else {
                                        // The timer is stopped before the release is resolved as
                                        // either voiceIsDown or a cancel.
                                        if (mTimer != null) {
                                            mTimer.cancel();
                                            mTimer = null;
                                        }
                                        resetLockView();
                                        // The threshold is half the starting X, not a fixed
                                        // distance. A press at x=800 has a threshold of 400:
                                        // releasing at 500 calls voiceIsDown(), and releasing at
                                        // 300 cancels.
                                        if (event.getRawX() > downX / 2) {
                                            voiceIsDown();
                                        } else {
                                            voiceIsScrollCancel();
                                        }
                                    }
                                }
                            }
                        }
                        // isRevoke is cleared after every event, so a block applies only to the
                        // event in which the condition held. The next MOVE or UP checks again.
                        isRevoke = false;
                        break;
                }
            } else {
                // This toast is shown on every touch event while the permission is missing,
                // including MOVE events.
                ToastUtil.showCenter(ChattingMessageActivity.this, getString(co.jaldalio.chatapp.R.string.permission_refuse_tip));
            }
            // Returning false leaves the event unconsumed, so the view's own touch and click
            // handling still runs.
            return false;
        }

    }
}
