/*
 * Shows a splash screen that plays a bundled welcome video on a TextureView, then sends the user
 * to login, the app lock screen or the main screen. initView wires the TextureView listener, and
 * once a surface exists, playWelcome starts asynchronous playback. initData reads the stored login
 * flags, lets the presenter inspect the launch intent, and starts the server requests plus a
 * ten-second fallback timer. Video completion, a playback error, a setup exception and the timer
 * all lead into leaveSplash, whose hasNavigated flag lets only the first of them navigate. The
 * presenter can call pushOtherData before that point, so shared content is forwarded to the next
 * screen.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ISplashView;
import co.jaldalio.chatapp.model.MessageFileBean;
import co.jaldalio.chatapp.model.MessageImageBean;
import co.jaldalio.chatapp.presenter.SplashPresenter;
import co.jaldalio.chatapp.update.UpdateActions;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.AreYouSureDialog;
import co.jaldalio.chatapp.view.dialog.ProgressDialog;

public class SplashActivityNew extends BaseActivity<ISplashView, SplashPresenter> implements ISplashView, TextureView.SurfaceTextureListener {
    private static final int REQUEST_CODE_APP_INSTALL = 1001;


    private boolean isLogin;
    private String mApkPath;
    private ProgressDialog progressDialog;
    private boolean hasPermission = false;

    /**
     * Set by pushOtherData. When true, the four fields below are passed as extras to whichever
     * screen goToMainActivity opens.
     */
    private boolean needPushData = false;
    private String text = "";
    private String type = "";
    private MessageFileBean messageFileBean = null;
    private MessageImageBean messageImageBean = null;

    private static final int GO_TO_DOWN_APKE_ACTIVITY = 10002;
    private boolean isFirst;
    private TextureView textureView;
    private MediaPlayer mediaPlayer;
    private Surface welcomeSurface;
    private AssetFileDescriptor welcomeAfd;
    private ImageView ivPlaceholder;
    private AreYouSureDialog areYouSureDialog;

    /** splash 固定兜底跳转时间（ms） */
    private static final long SPLASH_FALLBACK_MS = 10000L;
    /**
     * Guards leaveSplash so the timer, the completion callback and the error callback cannot start
     * a second navigation. It also stops playWelcome from creating a player after leaving.
     */
    private boolean hasNavigated;
    /**
     * Bound to the main looper, so the fallback runs on the UI thread. leaveSplash and onDestroy
     * can cancel it with removeCallbacksAndMessages.
     */
    private final Handler splashHandler = new Handler(Looper.getMainLooper());

    @Override
    protected SplashPresenter createPresenter() {
        return new SplashPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean isNeedLayout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // splash 统一锁定 light，不跟随系统
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Override
    protected void initView() {
        // 被带到前台的重复启动直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        textureView = findViewById(R.id.tv_welcome);
        textureView.setSurfaceTextureListener(this);
        // The surface may already exist before the listener is attached, so playback is started
        // directly in that case.
        if (textureView.isAvailable()) {
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri otherAppUri = intent.getData();
        if (otherAppUri != null) {
            otherAppUri.getScheme();
            otherAppUri.getQueryParameter("userid");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarUtil.setFullScreenHideNav(this);
        isFirst = SharedPrefsHelper.getValue("isFirst", true);
        isLogin = SharedPrefsHelper.getValue("isLogin", false);
        SharedPrefsHelper.putValue("isRunInForeground", true);
        SharedPrefsHelper.putValue("statusBarHeight", StatusBarUtil.getStatusBarHeight(this));

        // The launch intent goes to the presenter only for a logged-in user with a stored,
        // non-empty userId.
        if (getIntent() != null && isLogin && !TextUtils.isEmpty(SharedPrefsHelper.getValue("userId", ""))) {
            mPresenter.dealIntent(SplashActivityNew.this, getIntent());
        }
        initRequest();
    }

    private void initRequest(){
        requestDoMainName();
    }

    private void requestDoMainName() {
        mPresenter.requestServerDoMainName();

        // 升级检查受开关控制；关闭时不调用接口
        if (UpdateActions.checksUpdateOnLaunch()) {
            mPresenter.isForceupgrade();
        }
        // 固定 10 秒兜底跳转
        splashHandler.postDelayed(this::leaveSplash, SPLASH_FALLBACK_MS);
    }

    /** 统一离开 splash：停掉 handler / 视频，再判断登录状态跳转。 */
    private void leaveSplash() {
        // Returns early on a second trigger, or when the activity is already finishing or
        // destroyed, so the next screen is never started twice.
        if (hasNavigated || isFinishing() || isDestroyed()) return;
        hasNavigated = true;
        // Removes the pending fallback so it cannot fire after playback has already chosen to
        // navigate.
        splashHandler.removeCallbacksAndMessages(null);
        releaseWelcomePlayer();
        judgmentLogin();
    }

    /** 在 TextureView 上播放 raw 资源中的 welcome 视频。 */
    private void playWelcome(SurfaceTexture surface) {
        // Prevents a second player if the surface callback fires again, for example through
        // initView's direct call plus the listener, or after navigation.
        if (mediaPlayer != null || hasNavigated) return;
        try {
            welcomeAfd = getResources().openRawResourceFd(R.raw.welcome);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(welcomeAfd.getFileDescriptor(),
                    welcomeAfd.getStartOffset(), welcomeAfd.getLength());
            welcomeSurface = new Surface(surface);
            mediaPlayer.setSurface(welcomeSurface);
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            // MediaPlayer lets the caller close the descriptor after setDataSource, so it is
            // closed here once preparation finishes, and playback then starts.
            mediaPlayer.setOnPreparedListener(mp -> { closeWelcomeAfd(); mp.start(); });
            // 播完即跳转
            mediaPlayer.setOnCompletionListener(mp -> leaveSplash());
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener. leaveSplash is called directly instead.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                Log.e("Splash", "welcome play error " + what + "/" + extra);
                leaveSplash();
                return true;
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("Splash", "welcome play failed", e);
            closeWelcomeAfd();
            leaveSplash();
        }
    }

    private void closeWelcomeAfd() {
        if (welcomeAfd != null) {
            try { welcomeAfd.close(); } catch (Exception ignored) {}
            welcomeAfd = null;
        }
    }

    /**
     * Can run from leaveSplash, surface destruction and onDestroy; the null checks make repeated
     * calls do nothing. Listeners are cleared first so no callback reaches leaveSplash after
     * release. stop and release each catch exceptions, because stop can throw in some player
     * states.
     */
    private void releaseWelcomePlayer() {
        closeWelcomeAfd();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.stop();
            } catch (Exception ignored) {}
            try { mediaPlayer.release(); } catch (Exception ignored) {}
            mediaPlayer = null;
        }
        if (welcomeSurface != null) {
            welcomeSurface.release();
            welcomeSurface = null;
        }
    }

    /**
     * Users who are not logged in go to LoginActivity. Otherwise goToMainActivity picks the next
     * screen.
     */
    private void judgmentLogin() {

        if (!isLogin) {
            startActivity(new Intent(SplashActivityNew.this, LoginActivity.class));
            finish();
        } else {
            goToMainActivity();
        }
    }


    private void goToMainActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A stored, non-empty password sets isSetLoginPWD to 1 before leaving.
                if (!TextUtils.isEmpty(SharedPrefsHelper.getValue("password", ""))) {
                    SharedPrefsHelper.putValue("isSetLoginPWD", 1);
                }

                // With pushed data, the type, text and beans go along as extras. If the gesture
                // lock is on, AppLockActivity gets them plus goMain=true instead of MainActivity
                // getting them.
                if (needPushData) {
                    if (SharedPrefsHelper.getValue("guesture_lock", false)) {
                        startActivity(new Intent(SplashActivityNew.this, AppLockActivity.class)
                                .putExtra("goMain", true).putExtra("type", type).putExtra("text", text)
                                .putExtra("MessageImageBean", messageImageBean)
                                .putExtra("MessageFileBean", messageFileBean));
                    } else {
                        startActivity(new Intent(SplashActivityNew.this, MainActivity.class).putExtra("type", type).putExtra("text", text)
                                .putExtra("MessageImageBean", messageImageBean)
                                .putExtra("MessageFileBean", messageFileBean));
                    }
                } else {
                    if (SharedPrefsHelper.getValue("guesture_lock", false)) {
                        startActivity(new Intent(SplashActivityNew.this, AppLockActivity.class)
                                .putExtra("goMain", true));
                    } else {
                        startActivity(new Intent(SplashActivityNew.this, MainActivity.class));
                    }
                }
                finish();
            }
        });
    }

    @Override
    public void pushOtherData(String type, String text, MessageImageBean messageImageBean, MessageFileBean messageFileBean) {
        // Only takes effect if it runs before leaveSplash navigates, because goToMainActivity
        // reads these fields at that moment.
        needPushData = true;
        this.text = text;
        this.type = type;
        this.messageImageBean = messageImageBean;
        this.messageFileBean = messageFileBean;
    }

    @Override
    public void showSendError() {
        ToastUtil.showCenter(SplashActivityNew.this, getResources().getString(R.string.this_versation_not_support));
    }

    // ── TextureView 生命周期：可用即播视频 ─────────────────
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        playWelcome(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) { }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releaseWelcomePlayer();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) { }

    @Override
    protected void onDestroy() {
        // Cancels the fallback and releases the player in case the activity ends without
        // leaveSplash, for example when it finishes early in initView.
        splashHandler.removeCallbacksAndMessages(null);
        releaseWelcomePlayer();
        super.onDestroy();
    }
}
