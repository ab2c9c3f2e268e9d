/*
 * Collects a nickname and an optional avatar, passes them to the presenter, and moves on to the
 * main screen. Tapping the photo area asks for the image-read and storage-write permissions, opens
 * a one-image picker, and passes the picked file's path to the presenter's upload. The presenter
 * replies through sumbitIcon with an object key, which is displayed through its storage URL and
 * kept in iconObjecyKey. The confirm button sends the trimmed name with that key to complete, and
 * the outcome arrives through goMainActivity, showError or hideLoading. goMainActivity and
 * sumbitIcon do their view work inside runOnUiThread.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IWriteDataView;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.WriteDataPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.UriUtils;
import co.jaldalio.chatapp.utils.matisse.GifSizeFilter;
import co.jaldalio.chatapp.utils.matisse.GlideEngine;
import co.jaldalio.chatapp.view.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.List;

public class WriteDataActivity extends BaseActivity<IWriteDataView, WriteDataPresenter> implements IWriteDataView {

    /**
     * Tags the picker launch so onActivityResult can recognise its reply; results under any other
     * code are ignored there.
     */
    private static final int REQUEST_CODE_ALBUM = 100;
    @BindView(R.id.iv_user_icon)
    CircleImageView ivUserIcon;
    @BindView(R.id.Login_Ed_name)
    EditText mLoginEdName;
    @BindView(R.id.Login_Bt_DL)
    Button mLoginBtDL;
    @BindView(R.id.icon_camare)
    ImageView iconCamare;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    @BindView(R.id.rl_select_photo)
    RelativeLayout rlSelectPhoto;

    /**
     * Object key of the uploaded avatar. It stays null until sumbitIcon gets a non-empty key, so
     * complete receives null when no photo was uploaded, and a later upload replaces the earlier
     * key.
     */
    private String iconObjecyKey;

    @Override
    protected WriteDataPresenter createPresenter() {
        return new WriteDataPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The field starts empty, so the button starts with the bg_login_selected drawable; the
        // watcher below swaps it as text comes and goes.
        mLoginBtDL.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_login_selected, null));
        mLoginEdName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher checks the untrimmed text, so input of only spaces shows
                // bg_login_normal even though the click handler trims it and rejects it as empty.
                if (s.toString().length() > 0) {
                    mLoginBtDL.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_login_normal, null));
                } else {
                    mLoginBtDL.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_login_selected, null));
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_write_data;
    }

    /**
     * The name field is bound here too, but the switch has no case for it, so tapping the field
     * does nothing in this handler.
     */
    @OnClick({R.id.rl_select_photo, R.id.Login_Ed_name, R.id.Login_Bt_DL})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Login_Bt_DL:
                // Trimming makes "  " count as empty, which shows the empty-nickname toast instead
                // of calling the presenter.
                String userName = mLoginEdName.getText().toString().trim();
                if (!TextUtils.isEmpty(userName)) {
                    // The loading view stays up until goMainActivity or hideLoading dismisses it.
                    showLoading();
                    mPresenter.complete(userName, iconObjecyKey);
                } else {
                    ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.empty_nickName));
                }
                break;
            case R.id.rl_select_photo:
                // Both permissions must be granted; if either is in deniedList, the picker is not
                // opened and the refusal toast is shown.
                XXPermissions.with(this)
                        .permission(PermissionLists.getReadMediaImagesPermission())
                        .permission(PermissionLists.getWriteExternalStoragePermission())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                // maxSelectable(1) limits the pick to one image, so the loop in
                                // onActivityResult normally runs once; the result comes back under
                                // REQUEST_CODE_ALBUM.
                                if (deniedList.isEmpty()) {
                                    // 打开相册选择图片
                                    Matisse.from(WriteDataActivity.this)
                                            .choose(MimeType.ofImage())
                                            .countable(true)
                                            .theme(R.style.CustomMatisseTheme)
                                            .maxSelectable(1)
                                            .addFilter(new GifSizeFilter(320, 320, 12582912))
                                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                            .thumbnailScale(0.85f)
                                            .imageEngine(new GlideEngine())
                                            .forResult(REQUEST_CODE_ALBUM);
                                    // Returning here keeps the refusal toast for the denied path
                                    // only.
                                    return;
                                }

                                ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.permission_refuse_tip));

                            }
                        });
                break;
        }
    }


    @Override
    public void goMainActivity() {
        // Dismisses loading and sends the loginactivity_finish action through
        // LocalBroadcastManager, so in-process receivers registered for it get it before
        // MainActivity opens.
        WriteDataActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WriteDataActivity.this.dismissLoading();
                MyApplication application = MyApplication.getInstance();
                Intent finishLoginIntent = new Intent("co.jaldalio.chatapp.loginactivity_finish");
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(application);
                manager.sendBroadcast(finishLoginIntent);

                // LocalBroadcastManager delivers by posting to the main looper right away, so the
                // broadcast is handled before this task, which runs 300 ms later, starts
                // MainActivity and finishes this screen.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    Intent intent = new Intent(WriteDataActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }, 300);
            }
        });
    }

    @Override
    public void sumbitIcon(String objecyKey) {
        // A null or empty key changes nothing: the views stay as they are and iconObjecyKey keeps
        // its previous value.
        if (!TextUtils.isEmpty(objecyKey)) {
            WriteDataActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ivUserIcon.setVisibility(View.VISIBLE);
                    // The image is loaded from the URL that OssNetManager.getOssUrl builds from
                    // the key, with the default user icon as placeholder; the camera icon is then
                    // hidden so the avatar takes its place.
                    Glide.with(ivUserIcon.getContext())
                            .load(OssNetManager.getOssUrl(objecyKey))
                            .placeholder(R.drawable.icon_user_default_icon)
                            .into(ivUserIcon);
                    iconCamare.setVisibility(View.GONE);
                    // The confirm button reads whatever key is stored here at click time.
                    iconObjecyKey = objecyKey;
                }
            });
        }
    }

    @Override
    public void showError() {
        ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.setting_fail));
    }

    @Override
    public void hideLoading() {
        // Besides hiding the spinner, this shows the request-timeout toast, so it serves as the
        // timeout outcome rather than a plain hide.
        this.dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (resultCode not RESULT_OK) or any other request code falls through
        // without action.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ALBUM) {
            List<Uri> list = Matisse.obtainResult(data);
            if (list != null) {
                for (Uri it : list) {
                    // Each picked Uri is turned into a File by UriUtils. A null result shows the
                    // file-open-fail toast and skips that Uri; otherwise the absolute path goes to
                    // the presenter's upload, whose reply comes back through sumbitIcon.
                    File file = UriUtils.uri2File(it);
                    if (file != null) {
                        mPresenter.sumbitFile(this, file.getAbsolutePath());
                    } else {
                        //文件打开失败
                        ToastUtil.showCenter(this, getResources().getString(R.string.file_open_fail));
                    }
                }
            }
        }
    }
}
