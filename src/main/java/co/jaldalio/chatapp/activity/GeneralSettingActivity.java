/*
 * Settings screen where the user can delete all stored conversations and messages, empty the file
 * caches, switch between light and dark theme, and open the language, chat background, font size
 * and chat data screens. getLayout, initView and initData are the hooks filled in for the base
 * activity. The binding class sends every tap on the layout's rows to onViewClicked, which picks
 * the action by view id. Destructive actions first show a CustomDialog held in customDialog, so
 * that its own buttons can dismiss it. A theme switch restarts this screen with isChangeMode set,
 * and goBack then reopens MainActivity in a fresh task instead of only closing.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.utils.FileUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.CustomDialog;

/**
 *
 * Loại        General setting - cài đặt chung
 * Mục đích sử dụng Chuyển ngôn ngữ, làm mới cache, dữ liệu quản lí cuộc trò chuyện
 *
 */
public class GeneralSettingActivity extends BaseNormalActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack; //trở lại

    @BindView(R.id.rl_clear_all_chat_data)
    RelativeLayout rlClearAllChatData;  //Xóa tất cả dữ liệu trò chuyện

    @BindView(R.id.rl_empty_cached_data)
    RelativeLayout rlEmptyCachedData;   //Dữ liệu cache

    @BindView(R.id.rl_more_language)
    RelativeLayout rlMoreLanguage; //ngôn ngữ

    @BindView(R.id.rl_chat_background)
    RelativeLayout rlChatBackground; //Đổi background trò chuyện

    @BindView(R.id.rl_font_size)
    RelativeLayout rlFontSize; //font size

    @BindView(R.id.rl_day_night)
    RelativeLayout rlDayNight; //sáng, tối

    @BindView(R.id.tv_system_mode)
    TextView tvSystemMode; //Giao diện sáng, tối

    @BindView(R.id.rl_chat_data_manager)
    RelativeLayout rlChatDataManager; //Quản lý dữ liệu cuộc trò chuyện

    /**
     * Holds the dialog most recently created; the anonymous button listeners read this field
     * rather than a local, so confirm or cancel dismisses whichever dialog was last assigned.
     */
    private CustomDialog customDialog;
    /**
     * Theme as last saved in preferences under "isNight", read in initData; it only chooses the
     * label text, while the toggle itself reads the live configuration.
     */
    private Boolean isNight;
    /**
     * True when this instance was started by the theme toggle or the toggle was tapped here; it
     * makes goBack restart MainActivity with a cleared task instead of only finishing.
     */
    private boolean isChangeMode;

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_genralsetting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Defaults to false, so a normal launch from elsewhere keeps a plain finish on back.
        isChangeMode = getIntent().getBooleanExtra("isChangeMode", false);
        isNight = SharedPrefsHelper.getValue("isNight", false);
        Log.e("splash", "setting isNight ==" + isNight);
        // The label names the mode the row would switch to: a saved isNight of true shows the
        // day_mode string, and false shows night_mode.
        tvSystemMode.setText(isNight ? getResources().getString(R.string.day_mode) : getResources().getString(R.string.night_mode));
    }

    @OnClick({R.id.iv_back, R.id.rl_chat_background, R.id.rl_chat_data_manager, R.id.rl_clear_all_chat_data,
            R.id.rl_day_night, R.id.rl_empty_cached_data, R.id.rl_font_size, R.id.rl_more_language})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_clear_all_chat_data:
                // Deletion runs only after the user confirms; cancel just dismisses the dialog.
                customDialog = new CustomDialog(this).setDetial(getResources().getString(R.string.clear_all_record_chat))
                        .setCancleOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                            }
                        }, getResources().getString(R.string.cancel))
                        .setEnsureOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                                // Both deleteAll calls run on the fixed pool so the database work
                                // stays off the main thread; the toast is posted back with
                                // runOnUiThread because it touches the UI.
                                ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Conversations are removed before messages; if this call
                                        // throws, the message delete and the toast never run.
                                        MyApplication.getInstance().getDaoSession().getConversationBeanDao().deleteAll();
                                        MyApplication.getInstance().getDaoSession().getMessageBeanDao().deleteAll();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.clear_complete));
                                            }
                                        });
                                    }
                                });
                            }
                        }, getResources().getString(R.string.tv_ensure));
                customDialog.show();
                break;
            case R.id.rl_empty_cached_data:
                customDialog = new CustomDialog(this).setDetial(getResources().getString(R.string.clear_all_cache))
                        .setCancleOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                            }
                        }, getResources().getString(R.string.cancel))
                        .setEnsureOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                                // When external storage is not mounted, nothing is cleared and no
                                // toast appears; otherwise both cache clears run synchronously
                                // here and the toast follows 1500 ms after they return.
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    FileUtils.cleanCustomCache(Constact.getFileBasePath());
                                    FileUtils.clearAllCache(getApplicationContext());
                                    // The no-argument Handler uses the calling thread's looper,
                                    // which is the main thread in a click listener, so the delayed
                                    // toast runs on the UI thread.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.clear_complete));
                                        }
                                    }, 1500);

                                }
                            }

                        }, getResources().getString(R.string.tv_ensure));
                customDialog.show();
                break;
            case R.id.rl_more_language:
                startActivity(new Intent(view.getContext(), MoreLanguageActivity.class));

                break;
            case R.id.rl_chat_background:
                startActivity(new Intent(GeneralSettingActivity.this, ChatBackgroundSettingActivity.class));
                break;
            case R.id.rl_font_size:
                startActivity(new Intent(GeneralSettingActivity.this, SettingFountSizeActivity.class));
                break;
            case R.id.rl_day_night:
                // Set before the restart; the new instance receives the same flag through the
                // intent extra below.
                isChangeMode = true;
                // Reads the mode actually applied now. For example, a uiMode whose night bits
                // equal UI_MODE_NIGHT_YES means the screen is dark, so the branch turns it light
                // and stores isNight false; any other value, including undefined, switches to
                // dark.
                int chk = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

                //ban đêm
                if (chk == Configuration.UI_MODE_NIGHT_YES) {
                    Log.e("splash", "深色切换成浅色");
                    SharedPrefsHelper.putValue("isNight", false);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }
                //Ban ngày
                else {
                    Log.e("splash", "浅色切换成深色");
                    SharedPrefsHelper.putValue("isNight", true);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                }
                SharedPrefsHelper.putValue("token_expire_time", 0L);

                // Starts a fresh copy of this screen carrying isChangeMode and finishes this one,
                // so the page is rebuilt under the new theme.
                startActivity(new Intent(this, GeneralSettingActivity.class).putExtra("isChangeMode", true));
                finish();
                break;
            case R.id.rl_chat_data_manager:
                startActivity(new Intent(this, ChatDataManagerActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Nút bắt nút Back
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of the back key is taken over; returning true consumes it so the
        // default back handling does not also run, and all other keys fall through to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With a theme change pending, MainActivity starts with NEW_TASK and CLEAR_TASK, which removes
     * every activity in the task, including those built under the old theme; in both cases this
     * screen then finishes.
     */
    private void goBack() {
        if (isChangeMode) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }
}
