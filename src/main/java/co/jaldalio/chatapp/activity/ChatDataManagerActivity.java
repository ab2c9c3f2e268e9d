/*
 * A message-management screen that switches in place between a menu of backup and restore rows and
 * one shared detail panel. Choosing backup or restore sets backType to 2, hides the menu and fills
 * the panel's title, icon and start label for that mode; backupRestoreType records which mode was
 * chosen. The back arrow finishes the activity only while the menu is shown, and otherwise returns
 * to the menu. The partial-backup label, visible only in backup mode, opens ForwardMessageActivity
 * through an ActivityResultLauncher.
 */
package co.jaldalio.chatapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChatDataManagerView;
import co.jaldalio.chatapp.presenter.ChatDataManagerPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;

/*************************************************************************
 * 消息管理
 ************************************************************************/
public class ChatDataManagerActivity extends BaseActivity<IChatDataManagerView, ChatDataManagerPresenter> implements IChatDataManagerView {
    /**
     * 1 means the menu is showing and 2 means the detail panel is showing; the back arrow uses it
     * to decide between finish and returning to the menu.
     */
    private int backType = 1;
    /**
     * 1 for backup and 2 for restore; it is set again each time the panel is opened from the menu.
     */
    private int backupRestoreType = 1;
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.rl_backup)
    RelativeLayout rlBackup;
    @BindView(R.id.rl_restore)
    RelativeLayout rlRestore;
    @BindView(R.id.rl_backup_restore)
    RelativeLayout rlBackupRestore;
    @BindView(R.id.ll_backup_restore)
    LinearLayout llBackupRestore;
    @BindView(R.id.iv_top_icon)
    ImageView ivTopIcon;
    @BindView(R.id.tv_backup_title)
    TextView tvBackupTitle;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_backup_partial)
    TextView tvBackupPartial;
    @BindView(R.id.tv_backup)
    TextView tvBackup;
    @BindView(R.id.tv_restore)
    TextView tvRestore;
    @BindView(R.id.iv_top_icon_placeholder_unused)
    View unusedPlaceholder;

    /**
     * Registered in a field initializer, so registration happens while the activity is being
     * constructed, before it reaches STARTED, as the AndroidX result API requires.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Cancelled results and results without data are ignored.
            if (result != null && result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    String wallet_address = data.getStringExtra("wallet_address");

                }
            }
        }
    });

    @Override
    protected ChatDataManagerPresenter createPresenter() {
        return new ChatDataManagerPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_chat_data_manager;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);

        tvNormal.setText(getResources().getString(R.string.chat_data_manager));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @OnClick({R.id.iv_normal_back, R.id.rl_backup, R.id.rl_restore, R.id.tv_start, R.id.tv_backup_partial})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                // For example, after tapping the backup row, backType is 2, so the first back tap
                // restores the menu and its title and sets backType to 1; the next back tap
                // finishes the activity.
                if (backType == 1) {
                    finish();
                } else {
                    backType = 1;
                    rlBackupRestore.setVisibility(View.GONE);
                    llBackupRestore.setVisibility(View.VISIBLE);
                    tvNormal.setText(getResources().getString(R.string.chat_data_manager));
                }
                break;
            case R.id.rl_backup:
                backType = 2;
                backupRestoreType = 1;
                rlBackupRestore.setVisibility(View.VISIBLE);
                llBackupRestore.setVisibility(View.GONE);
                tvNormal.setText(getResources().getString(R.string.backup_data));
                ivTopIcon.setImageResource(R.drawable.ic_launcher);
                tvBackupTitle.setText(getResources().getString(R.string.backup_data_to_cloud));
                tvStart.setText(getResources().getString(R.string.backup_data));
                // Shown only in backup mode; the restore branch hides it, so the partial picker
                // cannot be reached from the restore panel.
                tvBackupPartial.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_restore:
                backType = 2;
                backupRestoreType = 2;
                rlBackupRestore.setVisibility(View.VISIBLE);
                llBackupRestore.setVisibility(View.GONE);
                tvNormal.setText(getResources().getString(R.string.restore_data));
                ivTopIcon.setImageResource(R.drawable.ic_launcher);
                tvBackupTitle.setText(getResources().getString(R.string.restore_data_to_cloud));
                tvStart.setText(getResources().getString(R.string.restore_data));
                tvBackupPartial.setVisibility(View.GONE);
                break;
            case R.id.tv_backup_partial:


                // Started through the launcher, so the result goes to the callback registered
                // above instead of to onActivityResult.
                Intent intent = new Intent(this, ForwardMessageActivity.class);
                launcher.launch(intent);
                break;
        }
    }


}
