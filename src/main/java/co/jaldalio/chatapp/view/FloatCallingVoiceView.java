/*
 * Shows a 70dp draggable overlay bubble for a voice call, with a waiting text or an mm:ss timer,
 * and reopens the voice chat screen when tapped. The owner passes the call details to setCallMode,
 * which copies them. While the call runs, updateCallMode, updateSpeaker, updateMute and setupTime
 * keep that copy current. showView or waitReceiveState adds the window and records the display
 * width used for docking on release. A tap removes the window and starts VoiceChatActivity with
 * the stored copy in the intent.
 */
package co.jaldalio.chatapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.VoiceChatActivity;
import co.jaldalio.chatapp.model.CallSingleMode;
import co.jaldalio.chatapp.utils.FloaWindow.FloatingManager;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FloatCallingVoiceView extends FrameLayout {
    private View mView;
    private WindowManager.LayoutParams mParams;
    private FloatingManager mWindowManager;
    private LayoutInflater layoutInflater;
    public boolean isShow;
    /**
     * Display sizes and the overlay manager come from the application's top activity at
     * construction time, while inflation uses the constructor's context.
     */
    private Context mContext = MyApplication.getInstance().topActivity;
    private int statusBarHeight;//状态栏高度
    private int parentHeight;
    private int parentWidth;
    private String callType;
    /**
     * This view's own copy of the call state, null until setCallMode runs; it is sent as the
     * "callSingleMode" extra when the bubble is tapped.
     */
    private CallSingleMode callSingleMode;

    private final TextView tvText;

    public FloatCallingVoiceView(Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        mView = layoutInflater.inflate(R.layout.view_float_calling, null);
        tvText=mView.findViewById(R.id.tv_text);
        mView.setOnTouchListener(onTouchListener);
        mWindowManager = FloatingManager.getInstance(mContext);
        // Falls back to 0 when no status bar height has been stored.
        statusBarHeight = SharedPrefsHelper.getValue("statusBarHeight",0);
        mParams = new WindowManager.LayoutParams();
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Starts at the docked-right x and about halfway down: for a 1920 px display and a 72 px
        // status bar, y is 960 - 72 = 888.
        mParams.x = PhoneUtil.getDisplayWidth(mContext);
        mParams.y = PhoneUtil.getDisplayHeight(mContext) / 2 - statusBarHeight;
        // An application overlay floats above other apps; the flags let touches outside the bubble
        // and key input go to the windows behind it.
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        mParams.format = PixelFormat.RGBA_8888;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.width = PhoneUtil.dip2px(mContext,70);
        mParams.height = PhoneUtil.dip2px(mContext, 70);
    }

    public void showView() {
        isShow = true;
        // parentWidth is set only here and in waitReceiveState, so docking on release depends on
        // one of them having run.
        mWindowManager.addView(mView, mParams);
        parentWidth = PhoneUtil.getDisplayWidth(mContext);
        parentHeight = PhoneUtil.getDisplayHeight(mContext) + statusBarHeight;
    }

    public void hideView() {
        isShow = false;
        // The text is kept, so showing the bubble again shows the last text until something
        // replaces it.
        mWindowManager.removeView(mView);
    }

    public void waitReceiveState(){
        isShow = true;
        tvText.setText(mContext.getResources().getString(R.string.Watting_to_answer));
        mWindowManager.addView(mView, mParams);
        parentWidth = PhoneUtil.getDisplayWidth(mContext);
        parentHeight = PhoneUtil.getDisplayHeight(mContext) + statusBarHeight;
    }

    /**设置通话计时的时间*/
    public void setTheTimerTime(long transTime){

        // Seconds in; both parts are padded to two digits below 10, so 125 gives "02:05" and 600
        // gives "10:00", while minutes past 99 just widen, for example 6000 gives "100:00".
        long minutes = transTime/60;
        long second = transTime%60;
        String minuteStr = "";
        String timeStr = "";
        String finalTimeStr = "";
        if(minutes < 10){
            minuteStr = "0"+minutes;
        }else{
            minuteStr = minutes+"";
        }
        if(second<10){
            timeStr = "0"+second;
        }else{
            timeStr = second+"";
        }
        finalTimeStr=minuteStr+":"+timeStr;
        // Delivers the text on the Android main thread through RxJava, so the TextView is only
        // touched there whatever thread calls this.
        Observable.just(finalTimeStr)
                .observeOn(AndroidSchedulers.mainThread()) // 这句指定在哪个线程显示界面
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        tvText.setText(s);
                    }
                });
    }


    private int lastX;
    private int lastY;
    private int paramX;
    private long startMillis;
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates of the press serve both the drag offsets and the tap
                    // test on release.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    paramX = mParams.x;
                    startMillis = System.currentTimeMillis();
                    break;

                case MotionEvent.ACTION_UP:
                    //松手时按照父布局宽的一半自动贴到左边或右边
                    if (mParams.x >= parentWidth / 2) {
                        mParams.x = parentWidth;
                        // The top stays where the last move put it.
                    } else {
                        mParams.x = 0;
                    }
                    mWindowManager.updateView(mView, mParams);
                    //在一定范围内,认为执行点击事件
                    float dx = Math.abs(event.getRawX() - lastX);
                    float dy = Math.abs(event.getRawY() - lastY);
                    if (dx < 25 && dy < 25) {
                        long nowMillis= System.currentTimeMillis() - startMillis;
                        if(nowMillis<500){
                            startCallingActivity();
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    int dRawX = (int) event.getRawX() - lastX;
                    int dRawY = (int) event.getRawY() - lastY;
                    // lastX and lastY cancel out, so the left edge sits 35dp (half the width) left
                    // of the finger and the top 70dp (the full height) above it.
                    mParams.x = lastX + dRawX - PhoneUtil.dip2px(mContext,35);
                    mParams.y = lastY + dRawY - PhoneUtil.dip2px(mContext,70);
                    mWindowManager.updateView(mView, mParams);
                    break;
            }
            return true;
        }
    };

    /**点击悬浮窗进入到详情页*/
    private void startCallingActivity(){
        // Reads the top activity again at tap time, so the new screen starts from whichever
        // activity is in front now rather than the one cached at construction.
        AppCompatActivity appCompatActivity = MyApplication.getInstance().topActivity;
        isShow = false;
        // Removes the window directly with the same effect on isShow as hideView.
        mWindowManager.removeView(mView);
        startVoiceChatActivity(appCompatActivity);
    }

    /**开启声音通话类型界面*/
    private void startVoiceChatActivity(Activity context) {
        // Without a prior setCallMode nothing is started, although the bubble has already been
        // removed.
        if (callSingleMode != null) {
            context.startActivity(new Intent(context,
                    VoiceChatActivity.class).putExtra("callSingleMode", callSingleMode));
        }
    }



    public void setCalltype(String calltype){
        this.callType = calltype;
    }

    public void setCallMode(CallSingleMode callMode) {
        // Copies field by field into a new object, so later update calls change only this copy and
        // not the caller's; time is not copied and is set only by setupTime.
        this.callSingleMode = new CallSingleMode();
        this.callSingleMode.isOtherJoin = callMode.isOtherJoin;
        this.callSingleMode.callerId = callMode.callerId;
        this.callSingleMode.friendId = callMode.friendId;
        this.callSingleMode.token = callMode.token;
        this.callSingleMode.calltype = callMode.calltype;
        this.callSingleMode.agoraUid = callMode.agoraUid;
        this.callSingleMode.channelName = callMode.channelName;
        this.callSingleMode.isSpeaker = callMode.isSpeaker;
        this.callSingleMode.isMute = callMode.isMute;
    }

    public void updateCallMode(boolean isJoin){
        // Each update method is ignored until setCallMode has created the copy.
        if(callSingleMode!=null){
            this.callSingleMode.isOtherJoin=isJoin;
        }
    }

    public void updateSpeaker(boolean isSpeaker){
        if(callSingleMode!=null){
            this.callSingleMode.isSpeaker = isSpeaker;
        }
    }

    public void updateMute(boolean isMute){
        if(callSingleMode!=null){
            this.callSingleMode.isMute = isMute;
        }
    }
    /**
     * Stores the elapsed call time in the copy so VoiceChatActivity receives it with the intent.
     */
    public void setupTime(long time){
        if(callSingleMode!=null){
            this.callSingleMode.time = time;
        }
    }

}
