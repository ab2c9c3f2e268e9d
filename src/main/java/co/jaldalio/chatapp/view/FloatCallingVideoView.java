/*
 * Shows a floating overlay window for a one-to-one call over other apps, using a
 * TYPE_APPLICATION_OVERLAY window added and updated through FloatingManager. Each show or wait
 * method adds the inflated layout as either a 70dp voice bubble or a 100x135dp video tile and
 * records the screen bounds. refershRemoteView then attaches an Agora SurfaceView for the remote
 * or local stream. The user can drag the window, it snaps to the left or right edge on release,
 * and a short tap removes it and reopens VideoOneToOneActivity with the stored call state.
 * callSingleMode is a copy made by setCallMode; the other setters change only that copy and do
 * nothing before it exists.
 */
package co.jaldalio.chatapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.VideoOneToOneActivity;
import co.jaldalio.chatapp.model.CallSingleMode;
import co.jaldalio.chatapp.utils.FloaWindow.FloatingManager;
import co.jaldalio.chatapp.utils.LogUtil;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FloatCallingVideoView extends FrameLayout {
    /**
     * Holds the application's top activity rather than the constructor's context; it is used for
     * the window manager, sizes and strings.
     */
    private Context mContext;
    /**
     * The layout placed in the overlay window; it is inflated without a parent and is never added
     * to this FrameLayout itself.
     */
    private View mView;
    /**
     * One shared params object: the show methods set its size, the touch listener moves it, and
     * changes take effect through addView or updateView.
     */
    private WindowManager.LayoutParams mParams;
    /**
     * 记录状态栏高度
     */
    private int statusBarHeight;  // 通知栏高度
    /**
     * 记录屏幕宽度
     */
    private int parentWidth;
    /**
     * 记录屏幕高度加上状态栏高度
     */
    private int parentHeight;

    private LayoutInflater layoutInflater;//定义一个LayoutInfalter对象

    private RelativeLayout mRemoteContainer,rlVoice,rlVideo;
    private TextView tvText,tvVideoText;

    /**
     * Engine taken from the application object; refershRemoteView binds video canvases to it.
     */
    private RtcEngine rtcEngine;
    private int remoteId;
    private CallSingleMode callSingleMode;
    private FloatingManager mWindowManager;
    private boolean isOtherJoin;
    private int localuid;
    private String friendId;
    /**
     * Set true by every show, wait and refresh method, and false by hideView and by the tap that
     * reopens the call screen.
     */
    public boolean isShow;

    public FloatCallingVideoView(Context ctx) {
        super(ctx);
        mContext = MyApplication.getInstance().topActivity;
        layoutInflater = LayoutInflater.from(ctx);
        // Inflated with a null parent, so the XML root's layout params are not applied; the window
        // size comes from mParams instead.
        mView = layoutInflater.inflate(R.layout.view_float_calling_video, null);
        mRemoteContainer = mView.findViewById(R.id.remote_video);
        tvText = mView.findViewById(R.id.tv_text);
        rlVoice = mView.findViewById(R.id.rl_voice);
        rlVideo = mView.findViewById(R.id.rl_video);
        tvVideoText = mView.findViewById(R.id.tv_videotext);
        MyApplication app = (MyApplication) ctx.getApplicationContext();
        rtcEngine = app.rtcEngine();
        mView.setOnTouchListener(onTouchListener);
        mWindowManager = FloatingManager.getInstance(mContext);
        // Read from shared preferences, defaulting to 0 when nothing is stored, and used to offset
        // the vertical positions.
        statusBarHeight = SharedPrefsHelper.getValue("statusBarHeight", 0);
        mParams = new WindowManager.LayoutParams();
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Starts at x equal to the screen width, the same value the drag snap uses for the right
        // side, and halfway down vertically.
        mParams.x = PhoneUtil.getDisplayWidth(mContext);
        mParams.y = PhoneUtil.getDisplayHeight(mContext)/2 - statusBarHeight;
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        mParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL lets touches outside the bubble reach the windows behind it, and
        // NOT_FOCUSABLE leaves key input with the app underneath.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    /**
     * The size has to be set on mParams before addView, because the window is created with the
     * params as they are at that moment.
     */
    public void showVideoView() {
        isShow = true;
        mRemoteContainer.setVisibility(View.VISIBLE);
        rlVoice.setVisibility(View.GONE);
        tvVideoText.setVisibility(View.GONE);
        rlVideo.setVisibility(View.VISIBLE);
        mParams.width = PhoneUtil.dip2px(mContext, 100);
        mParams.height = PhoneUtil.dip2px(mContext, 135);
        mWindowManager.addView(mView, mParams);
        // The bounds are recomputed each time the window is shown; the ACTION_UP snap reads them.
        parentWidth = PhoneUtil.getDisplayWidth(mContext);
        parentHeight = PhoneUtil.getDisplayHeight(mContext) + statusBarHeight;
    }

    public void showVoiceView() {
        mParams.width = PhoneUtil.dip2px(mContext, 70);
        mParams.height = PhoneUtil.dip2px(mContext, 70);
        mWindowManager.addView(mView, mParams);
        parentWidth = PhoneUtil.getDisplayWidth(mContext);
        parentHeight = PhoneUtil.getDisplayHeight(mContext) + statusBarHeight;
        // Drops references to both video surfaces so the voice bubble holds no renderer views.
        mLocalView = null;
        mRetomeView = null;
        isShow = true;
        try {
            mRemoteContainer.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRemoteContainer.setVisibility(View.GONE);
        rlVideo.setVisibility(View.GONE);
        rlVoice.setVisibility(View.VISIBLE);
    }

    private SurfaceView mLocalView;

    /**
     * "remote" binds a new SurfaceView to the stream at callSingleMode.remoteUid; any other
     * non-null value shows the local preview for localUid. A null mode, engine or way leaves the
     * view unchanged.
     */
    public void refershRemoteView(String way) {
        if (callSingleMode == null || rtcEngine == null) return;
        if(way == null) return;
        isShow = true;
        if (way.equals("remote")) {
            LogUtil.logE("video", "floatview---- Remote" + callSingleMode.remoteUid);
            mRetomeView = null;
            mRetomeView = new SurfaceView (this.getContext());
            ViewParent parent = mRetomeView.getParent();
            if(parent!= null){
                FrameLayout frameLayout= (FrameLayout)parent;
                frameLayout.removeView(mRetomeView);
            }
            mRemoteContainer.removeAllViews();
            mRemoteContainer.addView(mRetomeView);
            // RENDER_MODE_HIDDEN scales the video to fill the view and crops the overflow, keeping
            // its aspect ratio.
            VideoCanvas remoteVideoCanvas = new VideoCanvas(mRetomeView, VideoCanvas.RENDER_MODE_HIDDEN, callSingleMode.remoteUid);
            rtcEngine.setupRemoteVideo(remoteVideoCanvas);
        } else {
            mLocalView = new SurfaceView (this.getContext());
            VideoCanvas videoCanvas = new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, callSingleMode.localUid);
            rtcEngine.setupLocalVideo(videoCanvas);
            mRemoteContainer.removeAllViews();
            mRemoteContainer.addView(mLocalView);
        }
    }

    public void hideView() {
        isShow = false;
        mWindowManager.removeView(mView);
    }

    /**
     * Same voice-bubble setup as showVoiceView, with the label set to the waiting-to-answer text.
     */
    public void waitReceiveState() {
        isShow = true;
        tvText.setText(mContext.getResources().getString(R.string.Watting_to_answer));
        try {
            mRemoteContainer.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRemoteContainer.setVisibility(View.GONE);
        rlVideo.setVisibility(View.GONE);
        rlVoice.setVisibility(View.VISIBLE);
        mParams.width = PhoneUtil.dip2px(mContext, 70);
        mParams.height = PhoneUtil.dip2px(mContext, 70);
        mWindowManager.addView(mView, mParams);
        parentWidth = PhoneUtil.getDisplayWidth(mContext);
        parentHeight = PhoneUtil.getDisplayHeight(mContext) + statusBarHeight;
    }

    /**
     * Video-sized variant of the waiting state; it clears the label and drops the surface
     * references without attaching any video.
     */
    public void waitVideoReceiveState() {
        mLocalView = null;
        mRetomeView = null;
        isShow = true;
        tvVideoText.setText("");
        rlVoice.setVisibility(View.GONE);
        rlVideo.setVisibility(View.VISIBLE);
        mParams.width = PhoneUtil.dip2px(mContext, 100);
        mParams.height = PhoneUtil.dip2px(mContext, 135);
        mWindowManager.addView(mView, mParams);
        parentWidth = PhoneUtil.getDisplayWidth(mContext);
        parentHeight = PhoneUtil.getDisplayHeight(mContext) + statusBarHeight;
    }

    public void setTheTimerTime(long time) {

        // time is in seconds. Minutes are zero-padded to two digits: 0 gives "00:00", 75 gives
        // "01:15", 605 gives "10:05".
        long minuteLong = time / 60;//get minute
        long secondLong = time % 60;
        String minuteStr = "";
        if (minuteLong < 10) {
            minuteStr = "0" + minuteLong;
        } else {
            minuteStr = minuteLong + "";
        }
        String str;
        if (secondLong < 10) {
            str = "0" + secondLong;
        } else {
            str = secondLong + "";
        }
        str = minuteStr + ":" + str;
        // The formatted text is delivered on the main thread, so callers may pass the time from a
        // background timer. Minutes are not capped: 6000 seconds shows "100:00".
        Observable.just(str)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String timeText) {
                tvText.setText(timeText);
            }
        });
    }

    /**
     * Removes the overlay first and then opens the call screen with the stored copy; with no call
     * mode set, the overlay just disappears.
     */
    private void startVideoActivity() {
        isShow = false;
        mWindowManager.removeView(mView);
        if(callSingleMode!=null){
            Activity activity = MyApplication.getInstance().topActivity;
            activity.startActivity(new Intent(activity, VideoOneToOneActivity.class)
                    .putExtra("callSingleMode", callSingleMode));
        }
    }

    private OnTouchListener onTouchListener = new OnTouchListener() {
        // Raw screen coordinates and the time recorded at ACTION_DOWN; MOVE and UP measure against
        // them.
        int lastX, lastY;
        int paramX;
        long startTime;

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    paramX = mParams.x;
                    startTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    // lastX + dx is the current raw finger x, so the window's top-left corner goes
                    // 35dp left of and 70dp above the finger. At density 3, a finger at (500, 900)
                    // gives x 395 and y 690.
                    mParams.x = lastX + dx - PhoneUtil.dip2px(mContext, 35);
                    mParams.y = lastY + dy - PhoneUtil.dip2px(mContext, 70);
                    mWindowManager.updateView(mView, mParams);
                    break;
                case MotionEvent.ACTION_UP:
                    // Snaps to the nearer side by the window's x: on a 1080px-wide screen, x 600
                    // goes to 1080 and x 400 goes to 0.
                    if (mParams.x >= parentWidth / 2) {
                        mParams.x = parentWidth;
                        // On release, y uses the same finger-based formula as ACTION_MOVE.
                        mParams.y = (int) event.getRawY() - PhoneUtil.dip2px(mContext, 70);
                    } else {
                        mParams.x = 0;
                        mParams.y = (int) event.getRawY() - PhoneUtil.dip2px(mContext, 70);
                    }
                    mWindowManager.updateView(mView, mParams);

                    // A release within 25px of the down point on both axes and within 500ms counts
                    // as a tap. Down at (500, 900) and up at (510, 905) after 200ms reopens the
                    // call screen.
                    float xEndRawLess = Math.abs(event.getRawX() - lastX);
                    float yEndRawLess = Math.abs(event.getRawY() - lastY);
                    if (xEndRawLess < 25 && yEndRawLess < 25 && (System.currentTimeMillis() - startTime < 500)) {
                        startVideoActivity();
                    }
                    break;
            }
            // Consumes every event so the whole gesture stays with this listener.
            return true;
        }
    };

    /**
     * Switching to voice also turns the speaker flag off in the stored copy.
     */
    public void setIsChangeVoice(boolean isChangeVoice){
        if (callSingleMode != null) {
            callSingleMode.isChangeVoice = isChangeVoice;
            callSingleMode.isSpeaker = false;
        }
    }

    public void update(boolean isMute, boolean isSpeaker){
        if (callSingleMode != null){
            callSingleMode.isMute = isMute;
            callSingleMode.isSpeaker = isSpeaker;
        }
    }

    /**
     * Copies field by field into a new object, so later changes to the caller's object do not
     * reach this view. isMute, isSpeaker, isChangeVoice and time are not copied and keep whatever
     * a new CallSingleMode starts with.
     */
    public void setCallMode(CallSingleMode callSingleMode) {
        this.callSingleMode = new CallSingleMode();
        this.callSingleMode.isOtherJoin = callSingleMode.isOtherJoin;
        this.callSingleMode.remoteUid = callSingleMode.remoteUid;
        this.callSingleMode.localUid = callSingleMode.localUid;
        this.callSingleMode.callerId = callSingleMode.callerId;
        this.callSingleMode.friendId = callSingleMode.friendId;
        this.callSingleMode.token = callSingleMode.token;
        this.callSingleMode.calltype = callSingleMode.calltype;
        this.callSingleMode.agoraUid = callSingleMode.agoraUid;
        this.callSingleMode.channelName = callSingleMode.channelName;
    }


    public void updateIsOtherJoin(boolean isOtherJoin) {
        if (callSingleMode != null)
            callSingleMode.isOtherJoin = isOtherJoin;
    }

    /**
     * Receiving a remote uid also marks the other party as joined.
     */
    public void setRemoteUid(int remoteId) {
        if (callSingleMode != null) {
            callSingleMode.remoteUid = remoteId;
            callSingleMode.isOtherJoin = true;
        }
    }

    private SurfaceView mRetomeView;

    /**
     * Stored in the copy so the elapsed time travels with it when the call screen is reopened.
     */
    public void setupTime(long time) {
        if (callSingleMode != null) {
            callSingleMode.time = time;
        }
    }
}
