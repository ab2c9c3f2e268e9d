/*
 * Shows a 70dp draggable bubble in an overlay window during a call, with either a
 * waiting-to-answer message or an mm:ss call timer. The owner builds it, passes its Service
 * through setServer, then calls showView or waitReceiveState to add the window; hideView removes
 * it. Adding the window also records the display width that the touch listener uses for docking.
 * The touch listener and these methods share mParams: moves place the window under the finger, and
 * a release docks it to the left or right edge. A short, nearly still press counts as a tap that
 * hides the bubble and asks a CallingService to open the call screen.
 */
package co.jaldalio.chatapp.view;

import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.service.CallingService;
import co.jaldalio.chatapp.utils.FloaWindow.FloatingManager;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FloatCallingView extends FrameLayout {
    private View mView;
    private WindowManager.LayoutParams mParams;
    private FloatingManager mWindowManager;
    private LayoutInflater layoutInflater;
    public boolean isShow;
    /**
     * Display sizes and the overlay manager come from the application's top activity at
     * construction time, while the layout is inflated with the constructor's context.
     */
    private Context mContext = MyApplication.getInstance().topActivity;
    private int statusBarHeight;//状态栏高度
    private int parentHeight;
    private int parentWidth;
    private String callType;

    private final TextView tvText;
    private Service mService;

    public FloatCallingView(Context context) {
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
        // Starts at x equal to the display width, the same value a release on the right half docks
        // to, and about halfway down: for a 1920 px display and a 72 px status bar, y is 960 - 72
        // = 888.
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

    public void setServer(Service service){
        this.mService = service;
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
        // Clears the timer or waiting text so the bubble starts blank the next time showView adds
        // it.
        tvText.setText("");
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

        // transTime is in seconds: 754 gives 12 minutes and 34 seconds, shown as "12:34", and 65
        // gives "01:05"; minutes are not capped, so 6000 gives "100:00".
        long minutes = transTime/60;
        long second = transTime%60;
        String minuteStr = "";
        String timeStr = "";
        String finalTimeStr = "";
        if(minutes == 0){
            minuteStr = "00";
        }else{
            minuteStr = minutes+"";
        }
        if(second<10){
            timeStr = "0"+second;
        }else{
            timeStr = second+"";
        }
        // Pads a single-digit minute count, so 7 becomes "07"; the zero case is already "00".
        if(minuteStr.length()==1){
            minuteStr = "0"+minuteStr;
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

    /**设置ui显示*/
    public void setWaitText(boolean  isJoin){
        // When the other side has joined, the current text is left alone for setTheTimerTime to
        // replace.
        if(!isJoin){
            tvText.setText(mContext.getResources().getString(R.string.Watting_to_answer));
        }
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
                        // New top uses the same formula as the move handler, so the height
                        // stays where the drag left it.
                        mParams.y = (int) event.getRawY() - PhoneUtil.dip2px(mContext,70);
                    } else {
                        mParams.x = 0;
                        mParams.y = (int) event.getRawY() - PhoneUtil.dip2px(mContext,70);
                    }
                    mWindowManager.updateView(mView, mParams);
                    //在一定范围内,认为执行点击事件
                    float dx = Math.abs(event.getRawX() - lastX);
                    float dy = Math.abs(event.getRawY() - lastY);
                    if (dx < 25 && dy < 25) {
                        long nowMillis = System.currentTimeMillis() - startMillis;
                        Log.d("nowMillis", "onTouch: nowMillis   " + nowMillis);
                        if (nowMillis < 500) {
                            startCallingActivity();
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    int dRawX = (int) event.getRawX() - lastX;
                    int dRawY = (int) event.getRawY() - lastY;
                    // lastX cancels out, so the left edge sits 35dp (half the width) left of the
                    // finger and the top 70dp (the full height) above it.
                    mParams.x = lastX + dRawX - PhoneUtil.dip2px(mContext,35);
                    mParams.y = lastY + dRawY - PhoneUtil.dip2px(mContext,70);
                    mWindowManager.updateView(mView, mParams);
                    break;
            }
            // Consuming every event keeps the rest of the gesture coming to this listener.
            return true;
        }
    };

    /**点击悬浮窗进入到详情页*/
    private void startCallingActivity(){
        // The bubble is removed first; if setServer was not given a CallingService, the tap only
        // hides it.
        hideView();
        if(mService instanceof CallingService){
            ((CallingService)mService).startCallingActivity();
        }
    }

    public void setCalltype(String calltype){
        this.callType = calltype;
    }

}
