/*
 * Full-screen gesture lock. onCreate reads optional forwarding extras, binds the views and shows
 * the stored avatar, verified badge and star level, then initData wires up the gesture view. A
 * drawn pattern of at least 4 points is compared with the stored guesturepsw. A match optionally
 * opens MainActivity with the forwarded extras and closes the lock, and each miss spends one of
 * five attempts. Running out of attempts (after a confirm dialog) or tapping forget clears the
 * stored gesture and ends in exit, which logs out, wipes session prefs and restarts at
 * LoginActivity. Back key events are swallowed, and locale handling goes through attachBaseContext
 * and applyOverrideConfiguration.
 */
package co.jaldalio.chatapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.MessageImageBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LanUtil;
import co.jaldalio.chatapp.utils.LevelIconUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.view.dialog.AlertDialog;

import com.wangnan.library.GestureLockView;
import com.wangnan.library.listener.OnGestureLockListener;

import rx.Observer;

public class AppLockActivity extends AppCompatActivity {

    /**
     * Holds the view bindings so onDestroy can release them.
     */
    private Unbinder bind;
    @BindView(R.id.iv_my_icon)
    ImageView ivMyIcon;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.glv)
    GestureLockView glv;
    @BindView(R.id.tv_forget_guesture)
    TextView tvForgetGuesture;
    @BindView(R.id.iv_world_id_verify)
    ImageView ivWorldVerify;
    @BindView(R.id.iv_friend_level)
    ImageView ivFriendLevel;
    /**
     * Attempts left. It drops only on a wrong pattern of valid length and is never reset while
     * this screen lives.
     */
    private int count = 5;
    /**
     * When true, a correct pattern starts MainActivity before the lock finishes; otherwise the
     * lock only closes and uncovers the screen below it.
     */
    private boolean goMain;
    /**
     * Forwarding payload, passed on to MainActivity only when text is non-empty.
     */
    private String text;
    private String type;
    private String inviteId;
    private MessageImageBean messageImageBean;
    private MessageFileBean messageFileBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            goMain = getIntent().getBooleanExtra("goMain", false);
            type = getIntent().getStringExtra("type");
            text = getIntent().getStringExtra("text");
            inviteId = getIntent().getStringExtra("inviteId");
            messageFileBean = (MessageFileBean) getIntent().getSerializableExtra("MessageFileBean");
            messageImageBean = (MessageImageBean) getIntent().getSerializableExtra("MessageImageBean");
        }
        setContentView(R.layout.activity_applock);
        bind = ButterKnife.bind(this);
        StatusBarUtil.setWindowStatusBarColor(AppLockActivity.this, R.color.them_bg_white);
        String icon = (String) SharedPrefsHelper.getValue("icon", "");
        String nickname = (String) SharedPrefsHelper.getValue("nickName", "");
        String userId = (String) SharedPrefsHelper.getValue("userId", "");
        GlideUtils.loadAvatar(ivMyIcon, icon, nickname, userId);
        // The stored values are cast directly, so they must have been saved as a boolean and an
        // int.
        boolean bindworld = (boolean) SharedPrefsHelper.getValue("isBoundWorld", false);
        int starLevel = (int) SharedPrefsHelper.getValue("starLevel", 0);
        ivWorldVerify.setVisibility(bindworld ? View.VISIBLE : View.GONE);
        if (starLevel > 0) {
            ivFriendLevel.setVisibility(View.VISIBLE);
            LevelIconUtil.setAvatar(ivFriendLevel, starLevel);
        } else {
            ivFriendLevel.setVisibility(View.GONE);
        }
        initData();
    }

    @Override
    public Resources getResources() {
        // Each call overwrites the Resources configuration with default values before returning
        // it, so every lookup through this method sees that configuration.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the app's top activity on each resume.
        MyApplication.getInstance().topActivity = this;
    }

    public void initData() {
        //手势绘制完成回调
        glv.setGestureLockListener(new OnGestureLockListener() {
            @Override
            public void onProgress(String password) {

            }

            @Override
            public void onComplete(String password) {
                //密码不为空
                if (TextUtils.isEmpty(password)) {
                    // An empty pattern gives no feedback and skips the clearView call at the end.
                    return;
                }

                //密码长度不少于4
                if (password.length() >= 4) {
                    //密码匹配
                    if (password.equals((String) SharedPrefsHelper.getValue("guesturepsw", ""))) {
                        //需要进入主页
                        if (goMain) {
                            // The extras are copied only when text is non-empty; otherwise
                            // MainActivity starts with no payload.
                            Intent intent = new Intent(AppLockActivity.this, MainActivity.class);
                            if (!TextUtils.isEmpty(text)) {
                                intent.putExtra("inviteId", inviteId);
                                intent.putExtra("text", text);
                                intent.putExtra("type", type);
                                intent.putExtra("text", text);
                                intent.putExtra("MessageImageBean", messageImageBean);
                                intent.putExtra("MessageFileBean", messageFileBean);
                            }
                            startActivity(intent);
                        }
                        // The lock closes after a match whether or not MainActivity was started.
                        finish();
                    } else {
                        // The first wrong pattern leaves 4 and shows that count; the fifth reaches
                        // 0 and goes to reLogin instead.
                        count--;
                        if (count > 0) {
                            tvTip.setText(getResources().getString(R.string.guesture_fail, count));
                            tvTip.setTextColor(getResources().getColor(R.color.red_alert_color));
                        } else {
                            // The stored lock flag and pattern are cleared before the dialog
                            // appears, so they are gone even if logout never completes.
                            SharedPrefsHelper.putValue("guesture_lock", false);
                            SharedPrefsHelper.putValue("guesturepsw", "");
                            reLogin();
                        }
                    }
                } else {
                    // A pattern shorter than 4 points does not spend an attempt.
                    tvTip.setText(getResources().getString(R.string.limt_guesutre_psw));
                    tvTip.setTextColor(getResources().getColor(R.color.red_alert_color));
                }

                // Resets the drawing after every non-empty pattern, whatever the outcome.
                glv.clearView();
            }

            @Override
            public void onStarted() {

            }
        });
        //忘记手势密码
        tvForgetGuesture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local gesture data is cleared before the logout call, whatever its result.
                SharedPrefsHelper.putValue("guesture_lock", false);
                SharedPrefsHelper.putValue("guesturepsw", "");
                APIService.exitLogin(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure still ends the session locally.
                        exit();
                    }

                    @Override
                    public void onNext(BaseModel loginBean) {
                        // A null response leaves the user on the lock screen.
                        if (loginBean != null) {
                            exit();
                        }
                    }
                });
            }
        });
    }

    private void reLogin() {
        // The user must confirm in this dialog; only its ensure button starts the logout.
        AlertDialog dialog = new AlertDialog(AppLockActivity.this);
        dialog.setContent(getResources().getString(R.string.relogin_for_guesture));
        dialog.setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APIService.exitLogin(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As with forget, a failed logout call still clears the local session.
                        exit();
                    }

                    @Override
                    public void onNext(BaseModel loginBean) {
                        if (loginBean != null) {
                            exit();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    private void exit() {
        // The socket is unregistered first; then the session prefs are reset to logged-out
        // defaults.
        SocketManager.getInstance().unregister();
        //清除登录标记
        SharedPrefsHelper.putValue("token", "");
        SharedPrefsHelper.putValue("userId", "");
        SharedPrefsHelper.putValue("isLogin", false);
        //退出时移除浮窗
        SharedPrefsHelper.putValue("isFloatViewShowing", false);
        SharedPrefsHelper.putValue("fontSizeGrade", 1);
        SharedPrefsHelper.putValue("memberUserId", "");
        SharedPrefsHelper.putValue("memberToken", "");
        SharedPrefsHelper.putValue("unReadCount", 0);
        SharedPrefsHelper.putValue("discover_icon", "");
        hideFloatWindow();
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK removes every existing activity, so login becomes the only
        // screen in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void hideFloatWindow() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        //屏蔽返回键
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) return true;
        // The back key is consumed above for both down and up events, so the lock cannot be left
        // that way; every other key passes through.
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bind != null) {
            bind.unbind();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the app's target locale before the activity inflates anything.
        Context context = LanUtil.wrap(newBase, LanUtil.getTargetLocale());
        super.attachBaseContext(context);
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        //放弃原来的Configuration部分配置，采用自己已更改了的Configuration，保留uiMode
        if (overrideConfiguration != null) {
            // Keeps only uiMode from the incoming override and copies the rest from the
            // locale-wrapped base context, so night mode carries over while the chosen locale is
            // not replaced.
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }
}
