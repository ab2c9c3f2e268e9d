/*
 * Base class for the app's plain activities: it sets the layout, status bar mode and view binding,
 * then calls the subclass hooks initView and initData. It keeps app-wide call state in step with
 * the screen. onResume records this activity as MyApplication's topActivity, then resumes a
 * pending incoming call or an ongoing call as a floating window by starting one of three calling
 * services. onStop hides those windows once the app is in the background. A local broadcast
 * receiver shows the forced-logout dialog, which clears the session and restarts at LoginActivity.
 * It also pins the font scale to 1 and keeps only uiMode from override configurations.
 */
package co.jaldalio.chatapp.base;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.LoginActivity;
import co.jaldalio.chatapp.activity.SelectJoinVoiceOrVideoActivity;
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
import co.jaldalio.chatapp.utils.AppTaskUtil;
import co.jaldalio.chatapp.utils.CallProcessCleanupHelper;
import co.jaldalio.chatapp.utils.LanUtil;
import co.jaldalio.chatapp.utils.MeetingFloatWindowManager;
import co.jaldalio.chatapp.utils.MeetingPermissionPromptManager;
import co.jaldalio.chatapp.utils.MeetingProcessCleanupHelper;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.view.dialog.AlertDialog;
import co.jaldalio.chatapp.view.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.List;

import rx.Observer;

public abstract class BaseNormalActivity extends AppCompatActivity {

    private Unbinder bind;
    private LoadingDialog loadingDialog;
    private AlertDialog alertDialog;
    /**
     * Delayed hiding of the meeting float window runs on this handler; its queue is cleared in
     * onStop and onDestroy so stale tasks never run for a gone activity.
     */
    private final Handler floatVisibilityHandler = new Handler();

    /**
     * Registered in onCreate and unregistered in onDestroy through LocalBroadcastManager, so it
     * only hears broadcasts sent inside this process.
     */
    private BroadcastReceiver bReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A finishing activity cannot show a dialog, so broadcasts that arrive during teardown
            // are dropped.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (intent.getAction().equals("co.jaldalio.chatapp.kickout")) {
                // The float flags and any pending incoming call are cleared before the duplicate
                // check, so they reset even when a dialog is already up.
                SharedPrefsHelper.putValue("isFloatViewShowing", false);
                MyApplication.getInstance().showFloat = false;
                MyApplication.getInstance().mEngineConfig.newCallData = null;
                // Only one kick-out dialog per activity: a second broadcast while it is showing is
                // ignored.
                if (alertDialog != null && alertDialog.isShowing()) {
                    return;
                }
                int status = intent.getIntExtra("status", 0);
                alertDialog = new AlertDialog(BaseNormalActivity.this);
                String content = "";
                // Status 0, which is also the default when the extra is missing, picks the
                // logged-in-elsewhere text; any other value picks the invalid-login text.
                if (status == 0) {
                    content = getString(R.string.account_logged_in_elsewhere);
                } else {
                    content = getString(R.string.account_login_is_invalid);
                }
                alertDialog.setContent(content);
                alertDialog.setOnSureClickListener(new AlertDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        exitAndStarLogin();
                    }
                });
                alertDialog.show();

            } else if (intent.getAction().equals("co.jaldalio.chatapp.dismiss.kicout.dialog")) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that build their view in code override isNeedLayout to return false;
        // ButterKnife then binds against whatever content exists.
        if (isNeedLayout()) {
            setContentView(getLayout());
        }
        StatusBarUtil.setEdgeToEdgeStatusBarMode(this, isEdgeToEdgeEnabled());
        regisiReceive();
        bind = ButterKnife.bind(this);
        // The dialog is created after the layout so showLoading works from initView and initData
        // onward.
        loadingDialog = new LoadingDialog(this);
        initView();
        initData(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The night-mode preference is reapplied on every resume, so a change made on another
            // screen takes effect when this one returns.
            int type = SharedPrefsHelper.getValue("isNight", false) ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
            AppCompatDelegate.setDefaultNightMode(type);
            MyApplication.getInstance().topActivity = this;
            // Must run before swithcall is cleared below, since it reads swithcall to decide
            // whether to send the switch-call broadcast.
            judgmentReceiveNewCall();
            MeetingPermissionPromptManager.getInstance().flushGlobalNotices();

            SharedPrefsHelper.getValue("isFloatViewShowing", false);
            // Runs after the incoming-call check; if a channel is already active, this shows the
            // matching floating window instead.
            judgmentCallingFloatShow();
            MeetingFloatWindowManager.getInstance().onHostActivityResumed(this);
            // Marks the app as foreground; onStop sets it back to true when the app goes to the
            // background.
            SharedPrefsHelper.putValue("isBackGround", false);
            if (MyApplication.getInstance().mEngineConfig != null) {
                MyApplication.getInstance().mEngineConfig.swithcall = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            MyApplication myApplication = (MyApplication) getApplication();
            // Only clears topActivity when it still points here, so an activity that has already
            // resumed is not overwritten.
            if (myApplication.topActivity == this) {
                myApplication.topActivity = null;
            }
            int unReadCount = SharedPrefsHelper.getValue("unReadCount", 0);
            // The launcher badge is synced from the stored unread count each time the activity
            // pauses; a positive count is also reported to the server.
            setBadgeNum(unReadCount);
            if (unReadCount > 0) {
                fixCornerMark(unReadCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs outside the try block, so an exception from the process query is not caught here.
        SetIsRunningForeground();
        try {
            if (AppTaskUtil.isBackground(MyApplication.getInstance())) {
                SharedPrefsHelper.putValue("isBackGround", true);
                // Cancels any earlier pending hide so repeated stops leave only one delayed check
                // queued.
                floatVisibilityHandler.removeCallbacksAndMessages(null);
                floatVisibilityHandler.postDelayed(() -> {
                    // Rechecked after 250 ms, so a brief stop while moving between the app's own
                    // activities does not hide the meeting window.
                    if (AppTaskUtil.isBackground(MyApplication.getInstance())) {
                        MeetingFloatWindowManager.getInstance().hideIfHostActivity(BaseNormalActivity.this);
                    }
                }, 250);
                // Call windows for voice, video and group are hidden at once, unlike the meeting
                // window.
                hideVoiceWindow();
                hideVideoWindow();
                hideGroupCallingView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Each activity gets a context wrapped in the app's chosen locale, so its resources load
        // in that language.
        super.attachBaseContext(LanUtil.wrap(newBase, LanUtil.getTargetLocale()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bind != null) {
            bind.unbind();
        }
        if (bReceive != null) {
            // Matches the registration in onCreate; bReceive is created in the field initializer,
            // so it is always set here.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bReceive);
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        // Drops any queued delayed hide before the float manager is told this host is gone.
        floatVisibilityHandler.removeCallbacksAndMessages(null);
        MeetingFloatWindowManager.getInstance().onHostActivityDestroyed(this);
    }

    /*
     *
     * 拿到xml文件
     * */
    protected abstract int getLayout();

    protected boolean isNeedLayout() {
        return true;
    }

    /**
     * 业务 Activity 可按需覆写本方法切换沉浸式模式。
     */
    protected boolean isEdgeToEdgeEnabled() {
        return false;
    }

    /*
     * 初始化界面
     * */
    protected abstract void initView();

    /*
     *
     * 数据处理，以及，加载界面的处理
     * */
    protected abstract void initData(@Nullable Bundle savedInstanceState);

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any system font scale is forced back to 1 on every resource lookup, so text sizes ignore
        // the user's font setting.
        if (resources.getConfiguration().fontScale != 1) {
            Configuration newConf = new Configuration(resources.getConfiguration());
            newConf.fontScale = 1;
            resources.updateConfiguration(newConf, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            // Replaces the requested overrides with the base context's configuration, keeping only
            // the requested uiMode, so night mode still applies but other overrides such as font
            // scale are discarded.
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * 判断是否有新的音视频来电
     */
    private void judgmentReceiveNewCall() {
        // No null check on mEngineConfig here; onResume wraps this call in a try block.
        NewCallModel.Data newCallData = MyApplication.getInstance().mEngineConfig.newCallData;
        CallSystemModel swithcall = MyApplication.getInstance().mEngineConfig.swithcall;
        if (newCallData != null) {
            switch (newCallData.sessionType) {
                case MsgType.NEW_CALL_SESSION_TYPE_PERSONAL://个人来电
                    // When the app was opened from a notification, the call is resumed as a
                    // floating window through a service; otherwise MessageManager handles it as a
                    // fresh incoming call.
                    if (MyApplication.getInstance().fromNotification) {
                        // callType 10 selects the voice service; any other value selects the video
                        // service.
                        if (newCallData.callType == 10) {
                            startVoiceService();
                        } else {
                            startVideoService();
                        }
                    } else {
                        MessageManager.receivePersonalCalling(newCallData);
                    }
                    // A pending switch between voice and video is forwarded after the
                    // personal-call handling; group calls never send it.
                    if (swithcall != null) {
                        sendSwitchCallBraocast(swithcall);
                    }
                    break;
                case MsgType.NEW_CALL_SESSION_TYPE_GROUP://群来电
                    if (MyApplication.getInstance().fromNotification) {
                        startGroupService(MyApplication.getInstance().mEngineConfig);
                    } else {
                        MessageManager.receiveGroupCalling(newCallData);
                    }
                    break;
            }
        }
    }

    /**
     * 发送切换音视频广播
     */
    private void sendSwitchCallBraocast(CallSystemModel model) {
        // The 100 ms delay lets the service or screen started just before have time to register
        // for the broadcast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent("co.jaldalio.chatappvideo_swith_call");
                    intent.putExtra("callerId", model.callerId);
                    intent.putExtra("channelName", model.channelName);
                    intent.putExtra("callType", model.callType);
                    LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * 展示悬浮窗
     */
    private void judgmentCallingFloatShow() {
        EngineConfig engineConfig = MyApplication.getInstance().mEngineConfig;
        if (engineConfig != null) {
            // Only an active channel counts as an ongoing call; callType 1, 2 and 3 map to voice,
            // video and group, and any other value shows nothing.
            if (!TextUtils.isEmpty(engineConfig.channelName)) {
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

    /**
     * 展示视频悬浮窗
     */
    private void startVideoService() {
        // When the full call screen is on top, the floating window is hidden instead of shown.
        if (MyApplication.getInstance().topActivity instanceof VideoOneToOneActivity) {
            hideVideoWindow();
            return;
        }
        Intent intent = new Intent(this, CallingVideoService.class);
        boolean otherJoin = MyApplication.getInstance().mEngineConfig.isOtherJoin;
        boolean changeVoice = MyApplication.getInstance().mEngineConfig.isChangeVoice;
        // Nested choice: other party joined and voice change gives 130, joined without change
        // gives 132, not joined with change gives 140, and neither gives 141.
        int code = otherJoin ? changeVoice ? 130 : 132 :
                changeVoice ? 140 : 141;
        intent.putExtra("ACTION_CALLING", code);
        startService(intent);
    }

    /**
     * 展示语音悬浮窗
     */
    private void startVoiceService() {
        if (MyApplication.getInstance().topActivity instanceof VoiceChatActivity) {
            hideVoiceWindow();
            return;
        }
        Intent intent = new Intent(this, CallingPersonalService.class);
        // Chooses 130 when the other side has joined, else 140, like the video case without the
        // voice-change variants.
        if (MyApplication.getInstance().mEngineConfig.isOtherJoin) {
            intent.putExtra("ACTION_CALLING", 130);
        } else {
            intent.putExtra("ACTION_CALLING", 140);
        }
        startService(intent);
    }

    /**
     * 展示群聊悬浮窗
     */
    private void startGroupService(EngineConfig engineConfig) {
        // Both the group call screen and the voice-or-video picker count as being in the call, so
        // the group window is hidden there.
        if (MyApplication.getInstance().topActivity instanceof VideoCallGroupActivity) {
            hideGroupCallingView();
            return;
        }
        if (MyApplication.getInstance().topActivity instanceof SelectJoinVoiceOrVideoActivity) {
            hideGroupCallingView();
            return;
        }
        Intent intent = new Intent(this, CallingService.class);
        // An active channel sends the joined code with group id, member flag and member list; with
        // no channel but a pending call it sends the ringing code and call data; with neither, the
        // service starts with no extras.
        if (!TextUtils.isEmpty(MyApplication.getInstance().mEngineConfig.channelName)) {
            intent.putExtra("ACTION_CALLING", 130);
            intent.putExtra("groupId", engineConfig.conId);
            intent.putExtra("isMemberIn", engineConfig.isMemberIn);
            intent.putExtra("groupMember", (Serializable) engineConfig.groupMemberList);
        } else {
            if (MyApplication.getInstance().mEngineConfig.newCallData != null) {
                intent.putExtra("ACTION_CALLING", 140);
                intent.putExtra("newCallData", MyApplication.getInstance().mEngineConfig.newCallData);
            }
        }
        startService(intent);
    }

    /**
     * 注册广播
     */
    private void regisiReceive() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.jaldalio.chatapp.kickout");
        intentFilter.addAction("co.jaldalio.chatapp.dismiss.kicout.dialog");
        LocalBroadcastManager.getInstance(this).registerReceiver(bReceive, intentFilter);
    }

    private void exitAndStarLogin() {
        // With no stored token there is no session to end on the server, so the app goes straight
        // to login.
        if (TextUtils.isEmpty(SharedPrefsHelper.getValue("token", ""))){
            goToLoginActiviy();
            return;
        }
        // The logout request is fired without waiting; every callback is empty, and navigation
        // below happens regardless of its result.
        APIService.exitLogin(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel baseModel) {

            }
        });
        goToLoginActiviy();
    }

    private void goToLoginActiviy() {
        // Meeting and call processes are cleaned up before credentials are cleared and the
        // database is closed.
        MeetingProcessCleanupHelper.cleanupForAccountExit(this);
        CallProcessCleanupHelper.cleanupForAccountExit(this);
        SharedPrefsHelper.putValue("token", "");
        SharedPrefsHelper.putValue("userId", "");
        SharedPrefsHelper.putValue("isLogin", false);
        SharedPrefsHelper.putValue("guesturepsw", "");
        SharedPrefsHelper.putValue("guesture_lock", false);
        SharedPrefsHelper.putValue("defaultFiat", "");
        SharedPrefsHelper.putValue("isFloatViewShowing", false);
        SharedPrefsHelper.putValue("fontSizeGrade", 1);
        SharedPrefsHelper.putValue("memberUserId", "");
        SharedPrefsHelper.putValue("memberToken", "");
        SharedPrefsHelper.putValue("unReadCount", 0);
        SharedPrefsHelper.putValue("discover_icon", "");
        MyApplication.getInstance().closeDb();
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so back cannot return to a
        // logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void SetIsRunningForeground() {
        String packageName = getPackageName();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        boolean result = false;
        if (appProcesses != null) {
            // Result is true if any running process whose name equals the package name has
            // foreground or visible importance; a null list gives false.
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName) && (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)) {
                    result = true;
                }
            }
        }
        SharedPrefsHelper.putValue("isRunInForeground", result);
    }

    /**
     * 角标设置
     */
    public void setBadgeNum(int num) {
        try {
            // The badge is only set when the stored isHuaWei flag is true; any exception from the
            // launcher provider is printed and ignored.
            Boolean flag = SharedPrefsHelper.getValue("isHuaWei", false);
            if (flag) {
                Bundle extra = new Bundle();
                extra.putString("package", "co.jaldalio.chatapp");
                extra.putString("class", "co.jaldalio.chatapp.activity.SplashActivity");
                extra.putInt("badgenumber", num);
                // The badge is applied through the launcher's content provider with the package,
                // the launch activity class and the count.
                getContentResolver().call(
                        Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 角标修复
     */
    private void fixCornerMark(int num) {
        // Sends the current unread count to the server; responses and errors are ignored.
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
        }, num);
    }

    /**
     * 隐藏群音视频浮窗
     */
    private void hideGroupCallingView() {
        Intent intent = new Intent(this, CallingService.class);
        // Each hide method sends code 135 to its own service; the show paths send 130, 132, 140 or
        // 141.
        intent.putExtra("ACTION_CALLING", 135);
        startService(intent);
    }

    /**
     * 隐藏视频浮窗
     */
    private void hideVideoWindow() {
        Intent intent = new Intent(this, CallingVideoService.class);
        intent.putExtra("ACTION_CALLING", 135);
        startService(intent);
    }

    /**
     * 隐藏语音浮窗
     */
    private void hideVoiceWindow() {
        Intent intent = new Intent(this, CallingPersonalService.class);
        intent.putExtra("ACTION_CALLING", 135);
        startService(intent);
    }

}
