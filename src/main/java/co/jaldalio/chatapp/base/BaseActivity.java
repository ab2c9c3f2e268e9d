/*
 * Base for the app's screens: it wires layout binding, an MVP presenter, a loading dialog and a
 * local broadcast receiver that handles forced logout. On each resume it reads the shared call
 * state in MyApplication's engine config to start or hide floating call services. Data flows from
 * the mEngineConfig fields (newCallData, swithcall, channelName, callType) through the judgment
 * methods into service intents that carry an ACTION_CALLING code. onStop marks the app as
 * backgrounded and hides call windows, and onPause syncs the launcher badge. Locale, night mode
 * and a fixed font scale are applied through context and configuration overrides.
 */
package co.jaldalio.chatapp.base;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.LoginActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.SelectJoinVoiceOrVideoActivity;
import co.jaldalio.chatapp.activity.SplashActivityNew;
import co.jaldalio.chatapp.activity.VideoCallGroupActivity;
import co.jaldalio.chatapp.activity.VideoOneToOneActivity;
import co.jaldalio.chatapp.activity.VoiceChatActivity;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CallSystemModel;
import co.jaldalio.chatapp.model.EngineConfig;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.NewCallModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.service.CallingPersonalService;
import co.jaldalio.chatapp.service.CallingService;
import co.jaldalio.chatapp.service.CallingVideoService;
import co.jaldalio.chatapp.service.MyFirebaseMessagingService;
import co.jaldalio.chatapp.service.VoiceChatService;
import co.jaldalio.chatapp.utils.AppTaskUtil;
import co.jaldalio.chatapp.utils.BadageManager;
import co.jaldalio.chatapp.utils.CallProcessCleanupHelper;
import co.jaldalio.chatapp.utils.LanUtil;
import co.jaldalio.chatapp.utils.MeetingFloatWindowManager;
import co.jaldalio.chatapp.utils.MeetingPermissionPromptManager;
import co.jaldalio.chatapp.utils.MeetingProcessCleanupHelper;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.view.dialog.AlertDialog;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;
import co.jaldalio.chatapp.view.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.List;

import rx.Observer;

/**
 * Subclasses must implement V themselves, because onCreate casts this to V when it attaches the
 * presenter.
 */
public abstract class BaseActivity<V extends IBaseView, P extends BasePresenter<V>> extends AppCompatActivity implements IBaseView {

    /**
     * Set by setContentView through ButterKnife; it stays null when isNeedLayout returns false, so
     * onDestroy checks it before unbinding.
     */
    private Unbinder bind;

    /**
     * Created once in onCreate by createPresenter unless a subclass assigned it earlier; attached
     * in onCreate and detached in onDestroy.
     */
    protected P mPresenter;
    protected abstract P createPresenter();
    /**
     * Runs the delayed background check posted by onStop; it is cleared on each onStop and in
     * onDestroy, so at most one check is pending and none runs after destruction.
     */
    private final Handler floatVisibilityHandler = new Handler();


    private LoadingDialog loadingDialog;
    /**
     * Holds only the kickout dialog, so a second kickout broadcast while it shows is ignored and
     * onDestroy can dismiss it.
     */
    private AlertDialog alertDialog;
    private AreYouSureDialog areYouSureDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reacts while this activity
     * exists; the finishing check skips dialogs on a closing screen.
     */
    private BroadcastReceiver bReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing() || isDestroyed()) return;
            if (intent.getAction().equals("co.jaldalio.chatapp.kickout")) {
                // The float and new-call state is reset before the duplicate check, so every
                // kickout clears it even when a dialog is already showing.
                SharedPrefsHelper.putValue("isFloatViewShowing", false);
                //浮窗
                MyApplication.getInstance().showFloat = false;
                MyApplication.getInstance().mEngineConfig.newCallData = null;
                if (alertDialog != null && alertDialog.isShowing()) {
                 return;
                }

                // A missing extra reads as 0 and gives the "logged in elsewhere" text; any other
                // value gives the "login invalid" text.
                int status = intent.getIntExtra("status", 0);
                alertDialog = new AlertDialog(BaseActivity.this);
                alertDialog.setContent(status == 0 ? getString(R.string.account_logged_in_elsewhere) : getString(R.string.account_login_is_invalid));
                alertDialog.setOnSureClickListener(new AlertDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        // Confirming logs out on the server when a token exists, and in every case
                        // it lands on the login screen.
                        exitAndStarLogin();
                    }
                });
                alertDialog.show();
            }else  if(intent.getAction().equals("co.jaldalio.chatapp.dismiss.kicout.dialog")){
                // Lets another component close the kickout dialog without logging out.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        }
    };

    protected abstract int getLayout();

    //视图相关
    protected abstract void initView();

    //业务相关
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Subclasses return false to manage their own content view; then no layout is set and no
     * ButterKnife binding happens.
     */
    protected boolean isNeedLayout() {
        return true;
    }

    protected boolean isEdgeToEdgeEnabled() {
        return false;
    }

    //生命周期相关
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must exist before binding, the receiver before any kickout
        // arrives, and the presenter and loading dialog before initView and initData, which may
        // use them.
        super.onCreate(savedInstanceState);
        if (isNeedLayout()) {
            setContentView(getLayout());
        }
        StatusBarUtil.setEdgeToEdgeStatusBarMode(this, isEdgeToEdgeEnabled());
        regisiReceive();
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        mPresenter.attachMvpView((V) this);
        loadingDialog = new LoadingDialog(this);
        initView();
        initData(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding here rather than in onCreate means subclasses that call setContentView
        // themselves also get their views bound.
        bind = ButterKnife.bind(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Every resumed subclass records itself as the app's top activity, and the call
            // helpers below decide what to show by testing this value.
            MyApplication.getInstance().topActivity = this;

            // The splash screen keeps its own theme; every other screen applies the stored night
            // setting, which defaults to off.
            if (!(MyApplication.getInstance().topActivity instanceof SplashActivityNew)) {
                boolean isNight = SharedPrefsHelper.getValue("isNight", false);
                AppCompatDelegate.setDefaultNightMode(isNight ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
            }
            // Tells the messaging service to stop any ringing music when a screen comes to the
            // foreground.
            MyApplication.getInstance().topActivity.startService(new Intent(BaseActivity.this, MyFirebaseMessagingService.class).putExtra("stopMusic", "stop"));
            // Order matters: pending new-call and switch data is acted on here, before swithcall
            // is cleared further down.
            judgmentReceiveNewCall();
            MeetingPermissionPromptManager.getInstance().flushGlobalNotices();
            boolean isShow = SharedPrefsHelper.getValue("isFloatViewShowing", false);
            Log.d("splash", "isFloatViewShowing === " + isShow);
            //是否显示悬浮窗
            judgmentCallingFloatShow();
            MeetingFloatWindowManager.getInstance().onHostActivityResumed(this);
            // Undoes the flag that onStop sets when the app moves to the background.
            SharedPrefsHelper.putValue("isBackGround", false);
            if (MyApplication.getInstance().mEngineConfig != null){
                MyApplication.getInstance().mEngineConfig.swithcall = null;
            }
            if(MyApplication.getInstance().topActivity instanceof MainActivity){
                // Reaching MainActivity ends the notification path, so later resumes show the
                // incoming-call popup instead of starting services.
                MyApplication.getInstance().fromNotification = false ;
            }
        } catch (Exception e) {
            // Any failure in the resume bookkeeping is logged and swallowed, so the screen still
            // resumes.
            e.printStackTrace();
        }



    }

    /**
     * Leaves the RTC channel unless a language switch is in progress or no engine exists yet, then
     * stops all four call services.
     */
    public void hideFloatWindow(){
        if (!MeetingProcessCleanupHelper.shouldSkipTaskRemovedForLanguageSwitch()
                && MyApplication.getInstance().peekRtcEngine() != null) {
            MyApplication.getInstance().rtcEngine().leaveChannel();
        }
        BaseActivity.this.stopService(new Intent(BaseActivity.this, CallingVideoService.class));
        BaseActivity.this.stopService(new Intent(BaseActivity.this, CallingPersonalService.class));
        BaseActivity.this.stopService(new Intent(BaseActivity.this, CallingService.class));
        BaseActivity.this.stopService(new Intent(BaseActivity.this, VoiceChatService.class));
    }


    /**
     * Routes a pending incoming call: when the app was opened from a notification it starts the
     * matching call service, otherwise it shows the incoming-call popup unless a floating call
     * window is already showing.
     */
    private void judgmentReceiveNewCall() {
        if(MyApplication.getInstance().mEngineConfig != null){
            NewCallModel.Data newCallData = MyApplication.getInstance().mEngineConfig.newCallData;
            CallSystemModel swithcall = MyApplication.getInstance().mEngineConfig.swithcall;
            if(newCallData != null){//收到新来电，展示来电页面
                switch (newCallData.sessionType){
                    case MsgType.NEW_CALL_SESSION_TYPE_GROUP:
                        if(MyApplication.getInstance().fromNotification){
                            startGroupService(MyApplication.getInstance().mEngineConfig);
                        }else {
                            if(!MyApplication.getInstance().showFloat){
                                //显示新来电弹窗
                                MessageManager.receiveGroupCalling(newCallData);
                            }
                        }
                        break;
                    case MsgType.NEW_CALL_SESSION_TYPE_PERSONAL:
                        if(MyApplication.getInstance().fromNotification){
                            //点击通知，非正式通话开启服务
                            if(newCallData.callType == 10){
                                startVoiceService();
                            }else {
                                startVideoService();
                            }
                        }else {
                            if(MyApplication.getInstance().showFloat){
                                // Returning here also skips the switch broadcast below, so a
                                // pending switch is not sent while a float window is showing.
                                return;
                            }

                            //显示新来电弹窗
                            MessageManager.receivePersonalCalling(newCallData);
                        }
                        // Only personal calls forward a switch; the group case never sends this
                        // broadcast.
                        if(swithcall != null){
                            //如果是切换语音/视频，需要发送切换广播。
                            sendSwitchCallBraocast(swithcall);
                        }
                        break;
                }
            }
        }
    }


    /**
     * The runnable captures the model, so clearing swithcall in onResume afterwards does not
     * change what is sent; the broadcast goes out 100 ms later through a Handler on the current
     * thread's looper.
     */
    private void sendSwitchCallBraocast(CallSystemModel model){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent("co.jaldalio.chatappvideo_swith_call");
                    intent.putExtra("callerId", model.callerId);
                    intent.putExtra("channelName", model.channelName);
                    intent.putExtra("callType", model.callType);
                    // Sent through the application context, so it still goes out if this activity
                    // has finished by then.
                    LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },100);

    }



    /**
     * An empty channelName means no active call and nothing happens; a callType other than 1, 2 or
     * 3 falls through without action.
     */
    private void judgmentCallingFloatShow() {
        EngineConfig engineConfig = MyApplication.getInstance().mEngineConfig;
        if (engineConfig != null) {
            if (!TextUtils.isEmpty(engineConfig.channelName)) {
                // 1 voice, 2 video, 3 group
                switch (engineConfig.callType) {
                    case 1:
                        startVoiceService();
                        break;
                    case 2:
                        startVideoService();
                        break;
                    case 3:
                        startGroupService(engineConfig);
                        break;
                }
            }

        }
    }

    private void startVideoService() {
        // When the video call screen or the login screen is on top, the floating video window is
        // hidden instead of started.
        if (MyApplication.getInstance().topActivity instanceof VideoOneToOneActivity ||
                MyApplication.getInstance().topActivity instanceof LoginActivity) {
            hideVideoWindow();
        } else {
            Intent mIntent = new Intent(this, CallingVideoService.class);
            boolean isOtherJoin = MyApplication.getInstance().mEngineConfig.isOtherJoin;
            boolean isChangeVoice = MyApplication.getInstance().mEngineConfig.isChangeVoice;
            // Picks one of four codes from two flags; for example, isOtherJoin true and
            // isChangeVoice false gives 132, and both false gives 141.
            mIntent.putExtra("ACTION_CALLING", isOtherJoin ? (isChangeVoice ? 130 : 132) : (isChangeVoice ? 140 : 141));
            startService(mIntent);
        }
    }

    private void startVoiceService() {
        if (MyApplication.getInstance().topActivity instanceof VoiceChatActivity ||
                MyApplication.getInstance().topActivity instanceof LoginActivity) {
            hideVoiceWindow();
        } else {
            Intent mIntent = new Intent(this, CallingPersonalService.class);
            // Same choice as the video case, but only isOtherJoin matters: 130 when true, 140 when
            // false.
            if (MyApplication.getInstance().mEngineConfig.isOtherJoin) {
                mIntent.putExtra("ACTION_CALLING", 130);
            } else {
                mIntent.putExtra("ACTION_CALLING", 140);
            }
            startService(mIntent);
        }
    }

    private void startGroupService(EngineConfig engineConfig) {
        // Either group call screen being on top hides the floating group view instead of starting
        // it.
        if (MyApplication.getInstance().topActivity instanceof VideoCallGroupActivity) {
            hideGroupCallingView();
        } else if(MyApplication.getInstance().topActivity instanceof SelectJoinVoiceOrVideoActivity) {
            hideGroupCallingView();
        }else {
            Intent mIntent = new Intent(this, CallingService.class);
            // An active channel takes priority over a pending invitation; with neither, the intent
            // is built but no service starts.
            if (!TextUtils.isEmpty(MyApplication.getInstance().mEngineConfig.channelName)) {
                mIntent.putExtra("ACTION_CALLING", 130);
                mIntent.putExtra("groupId", engineConfig.conId);
                mIntent.putExtra("isMemberIn", engineConfig.isMemberIn);
                // The cast throws if the member list's runtime type is not Serializable.
                mIntent.putExtra("groupMember", (Serializable) engineConfig.groupMemberList);
                startService(mIntent);
            } else if (MyApplication.getInstance().mEngineConfig.newCallData != null) {
                mIntent.putExtra("ACTION_CALLING", 140);
                mIntent.putExtra("newCallData", MyApplication.getInstance().mEngineConfig.newCallData);
                startService(mIntent);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // A missing count reads as 0, which sets the badge to 0 and skips the server
            // correction.
            int unReadCount = SharedPrefsHelper.getValue("unReadCount", 0);
            //设置角标数量
            setBadgeNum(unReadCount);
            //修正角标
            if(SharedPrefsHelper.getValue("isLogin", false) && unReadCount > 0){
                // Reports the local unread count to the server only for a logged-in user with at
                // least one unread item.
                fixCornerMark(unReadCount);
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recorded on every stop, before the background check, so other code can read the last
        // known foreground state from preferences.
        SetIsRunningForeground();
        try {
            // Acts only when the whole app is in the background, so switching between activities
            // inside the app leaves the windows alone.
            if (AppTaskUtil.isBackground(MyApplication.getInstance())) {
                SharedPrefsHelper.putValue("isBackGround", true);//app退到后台
                floatVisibilityHandler.removeCallbacksAndMessages(null);
                // Rechecks after 250 ms, so the meeting float window is hidden only if the app is
                // still in the background then.
                floatVisibilityHandler.postDelayed(() -> {
                    if (AppTaskUtil.isBackground(MyApplication.getInstance())) {
                        MeetingFloatWindowManager.getInstance().hideIfHostActivity(this);
                    }
                }, 250);
                // All three call services receive code 135, the same code each hide method sends.
                hideVoiceWindow();
                hideVideoWindow();
                hideGroupCallingView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachMvpView();
        }
        if (bind != null) {
            bind.unbind();
        }
        if (bReceive != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bReceive);
        }
        if(alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
            alertDialog = null;
        }
        // Drops the pending background check so its lambda, which holds this activity, never runs
        // after destruction.
        floatVisibilityHandler.removeCallbacksAndMessages(null);
        // Lets the float manager release this activity as its host.
        MeetingFloatWindowManager.getInstance().onHostActivityDestroyed(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LanUtil's target locale, so every subclass starts in the
        // app's chosen language.
        super.attachBaseContext(LanUtil.wrap(newBase, LanUtil.getTargetLocale()));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Keeps only uiMode, the night setting, from the requested override and copies everything
        // else from the base context, so the locale set in attachBaseContext is not replaced.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Forces a font scale of 1 on every call; for example, a system scale of 1.3 is reset, so
        // text sizes ignore the system setting.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration(res.getConfiguration());
            newConfig.fontScale = 1;
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    //判断是否在前台
    public void SetIsRunningForeground() {
        String packageName = getPackageName();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        boolean isRunningForegroundFlag = false;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isRunningForegroundFlag = true;
                    } else {
                        isRunningForegroundFlag = false;
                    }
                }
            }
        }
        SharedPrefsHelper.putValue("isRunInForeground", isRunningForegroundFlag);
    }

    private void regisiReceive() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.jaldalio.chatapp.kickout");
        filter.addAction("co.jaldalio.chatapp.dismiss.kicout.dialog");
        filter.addAction("co.jaldalio.chatapphas_new_version");
        LocalBroadcastManager.getInstance(this).registerReceiver(bReceive, filter);
    }

    /**
     * With no stored token the server logout is skipped; otherwise the request is sent and
     * navigation happens at once, without waiting for its result.
     */
    private void exitAndStarLogin() {
        if(TextUtils.isEmpty(SharedPrefsHelper.getValue("token",""))){
            goToLoginActiviy();
            return;
        }
        APIService.exitLogin(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
            @Override
            public void onNext(BaseModel model) {
            }
        });
        goToLoginActiviy();
    }

    /**
     * Clears meeting and call processes, asks MainActivity to finish, wipes the stored session and
     * user settings, closes the database, and opens LoginActivity in a new, cleared task.
     */
    private void goToLoginActiviy() {
        MeetingProcessCleanupHelper.cleanupForAccountExit(this);
        CallProcessCleanupHelper.cleanupForAccountExit(this);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("co.jaldalio.chatappfinish_MainActivity"));
        SharedPrefsHelper.putValue("token", "");
        SharedPrefsHelper.putValue("userId", "");
        SharedPrefsHelper.putValue("isLogin", false);
        SharedPrefsHelper.putValue("guesturepsw", "");
        SharedPrefsHelper.putValue("guesture_lock", false);
        SharedPrefsHelper.putValue("defaultFiat", "");
        SharedPrefsHelper.putValue("isFloatViewShowing",false);
        SharedPrefsHelper.putValue("fontSizeGrade", 1);
        SharedPrefsHelper.putValue("memberUserId", "");
        SharedPrefsHelper.putValue("memberToken", "");
        SharedPrefsHelper.putValue("unReadCount", 0);
        SharedPrefsHelper.putValue("discover_icon", "");
        MyApplication.getInstance().closeDb();
        Intent intent = new Intent(this, LoginActivity.class);
        // Clearing the task removes every screen of the app, so Back cannot return to a logged-in
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Returns null only before onCreate has created the dialog.
     */
    public LoadingDialog getLoadingDialog() {
        if (loadingDialog != null) {
            return loadingDialog;
        }
        return null;
    }

    /**
     * The dialog is a local, not the kickout field; its confirm opens MainActivity from whichever
     * activity is on top at that moment and finishes that activity.
     */
    public void jumpMainActivity(String content, boolean cancelable) {
        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.setContent(content);
        alertDialog.setCancelable(cancelable);
        alertDialog.setOnSureClickListener(new AlertDialog.OnSureClickListener() {
            @Override
            public void onSureClick() {
                startActivity(new Intent(MyApplication.getInstance().topActivity, MainActivity.class));
                MyApplication.getInstance().topActivity.finish();
            }
        });
        alertDialog.show();
    }

    public void showNotCancelLoading() {
        if (loadingDialog != null) {
            // The non-cancelable state lasts until dismissLoading resets it.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.setCancelable(true);
            loadingDialog.dismiss();
        }
    }

    public void setBadgeNum(int num) {
        // Zero is still passed on to clear the badge, while negative counts are ignored.
        if (num < 0) {
            return;
        }
        try {
            BadageManager.addBadgerNum(this,num);
        } catch (Exception e) {
            Log.d("badgeNum", "setBadgeNum: error " + e.getMessage());
            e.printStackTrace();
        }
    }



    /**
     * 修正角标数量
     *
     */
    private void fixCornerMark(int count) {
        // Sends the count to the server; the reply is not used further.
        APIService.fixCornerMark(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel != null) {
                    int code = baseModel.code;
                }
            }
        }, count);
    }


    /**
     * Sends code 135 to the group call service; the two methods below send the same code to the
     * video and voice services.
     */
    private void hideGroupCallingView() {
        Intent mIntent = new Intent(this, CallingService.class);
        mIntent.putExtra("ACTION_CALLING", 135);
        startService(mIntent);
    }

    private void hideVideoWindow() {
        Intent mIntent = new Intent(this, CallingVideoService.class);
        mIntent.putExtra("ACTION_CALLING", 135);
        startService(mIntent);
    }


    private void hideVoiceWindow() {
        Intent mIntent = new Intent(this, CallingPersonalService.class);
        mIntent.putExtra("ACTION_CALLING", 135);
        startService(mIntent);
    }


}
