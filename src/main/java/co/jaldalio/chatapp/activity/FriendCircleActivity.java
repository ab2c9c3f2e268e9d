/*
 * Builds the header from stored profile values and the stored cover key, adds the feed fragment
 * once, and asks the presenter for page 0 only to refresh the cover. A local broadcast and every
 * resume re-read the stored unread count for the notification dot. Picking a cover previews the
 * file, uploads it through the presenter and keeps the new key in preferences only when the server
 * accepts it. Returns from the editor and the notification list, and successful deletes or likes,
 * make the fragment reload the feed. Presenter callbacks for comments only dismiss the loading
 * view or show errors.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IDiscoverView;
import co.jaldalio.chatapp.fragment.DiscoverListFragment;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CommentBean;
import co.jaldalio.chatapp.model.DiscoverList;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.DiscoverPresenter;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.UriUtils;
import co.jaldalio.chatapp.utils.matisse.GlideEngine;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.List;

/**
 * The moments feed of "My discover": a header with the user's moments cover (tap to change it),
 * an entry to the moment notifications with an unread dot, a post button, and below them the
 * feed itself (DiscoverListFragment in its friend-circle style).
 */
public class FriendCircleActivity extends BaseActivity<IDiscoverView, DiscoverPresenter> implements IDiscoverView {

    /**
     * Request codes that onActivityResult uses to tell the three screens' results apart.
     */
    private static final int REQUEST_CODE_COVER = 11;
    private static final int REQUEST_CODE_EDIT = 33;
    private static final int REQUEST_CODE_NOTIFY = 44;

    private ImageView ivCover;
    /**
     * Unread dot on the notification entry, driven by the stored "unDiscoverCount".
     */
    private View viewTipMoment;
    /**
     * Kept so that results and presenter callbacks can ask the feed to reload.
     */
    private DiscoverListFragment listFragment;

    @Override
    protected int getLayout() {
        return R.layout.activity_friend_circle;
    }

    @Override
    protected DiscoverPresenter createPresenter() {
        return new DiscoverPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        ((TextView) findViewById(R.id.tv_normal)).setText(getResources().getString(R.string.my_discover));
        findViewById(R.id.iv_normal_back).setOnClickListener(v -> onBackPressed());
        ImageView ivPost = findViewById(R.id.iv_normal_more);
        ivPost.setVisibility(View.VISIBLE);
        // The post button opens the editor for a result; any OK result reloads the feed.
        ivPost.setOnClickListener(v -> startActivityForResult(
                new Intent(this, EditDiscoverActivity.class), REQUEST_CODE_EDIT));
        findViewById(R.id.rl_discover_notify).setOnClickListener(v -> startActivityForResult(
                new Intent(this, DiscoverNotifyActivity.class), REQUEST_CODE_NOTIFY));

        ivCover = findViewById(R.id.iv_user_discover_bg);
        ivCover.setOnClickListener(v -> pickCover());
        viewTipMoment = findViewById(R.id.view_tip_moment);
        String icon = SharedPrefsHelper.getValue("icon", "");
        String nickName = SharedPrefsHelper.getValue("nickName", "");
        String userId = SharedPrefsHelper.getValue("userId", "");
        ((TextView) findViewById(R.id.tv_nick)).setText(nickName);
        GlideUtils.loadAvatar(findViewById(R.id.iv_user_icon), icon, nickName, userId, 200);
        // The stored cover is shown at once, before the server's reply replaces it.
        showCover(SharedPrefsHelper.getValue("discover_icon", ""));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // After a restore the FragmentManager has already re-added the fragment, so it is looked
        // up instead of a second copy being added to fl_content.
        if (savedInstanceState == null) {
            listFragment = DiscoverListFragment.newFriendCircleInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, listFragment).commit();
        } else {
            listFragment = (DiscoverListFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        }
        // The first page carries the current cover; the list itself is loaded by the fragment.
        mPresenter.getNewDiscover(0);
        // The receiver is registered here and unregistered in onDestroy; only local broadcasts
        // with this exact action reach it.
        IntentFilter filter = new IntentFilter("co.jaldalio.chatappmoment_notify");
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is read again on every resume, so changes made while another screen was open
        // are shown.
        showNotifyTip();
    }

    /**
     * Ignores the intent's contents; any broadcast just re-reads the stored count.
     */
    private final BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNotifyTip();
        }
    };

    private void showNotifyTip() {
        if (viewTipMoment != null) {
            // A missing value reads as 0, which hides the dot.
            int unDiscoverCount = SharedPrefsHelper.getValue("unDiscoverCount", 0);
            viewTipMoment.setVisibility(unDiscoverCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An empty key loads null, which shows the default background drawable (used as both
     * placeholder and error); otherwise the key becomes a full URL through
     * OssNetManager.getOssUrl.
     */
    private void showCover(String cover) {
        Glide.with(ivCover.getContext())
                .load(TextUtils.isEmpty(cover) ? null : OssNetManager.getOssUrl(cover))
                .centerCrop()
                .apply(new RequestOptions().placeholder(R.drawable.icon_discover_normal_bg)
                        .error(R.drawable.icon_discover_normal_bg))
                .into(ivCover);
    }

    /**
     * The picker opens only when both permissions are granted; otherwise a toast explains the
     * refusal.
     */
    private void pickCover() {
        XXPermissions.with(this)
                .permission(PermissionLists.getReadMediaImagesPermission())
                .permission(PermissionLists.getWriteExternalStoragePermission())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> granted, List<IPermission> denied) {
                        if (denied.isEmpty()) {
                            // Marks the trip to the outside picker, so coming back does not show
                            // the lock screen; onActivityResult resets it.
                            MyApplication.getInstance().APP_FOREGROUND = 1;
                            Matisse.from(FriendCircleActivity.this)
                                    .choose(MimeType.ofImage())
                                    .countable(true)
                                    .theme(R.style.CustomMatisseTheme)
                                    .maxSelectable(1)
                                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new GlideEngine())
                                    .forResult(REQUEST_CODE_COVER);
                        } else {
                            ToastUtil.showCenter(FriendCircleActivity.this, getResources().getString(R.string.permission_refuse_tip));
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reset for every result, including cancelled ones, so a later real return from the
        // background locks again.
        MyApplication.getInstance().APP_FOREGROUND = 0;
        // Cancelled results change nothing, including for the editor and notification screens.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_COVER:
                // The picker allows only one image, so only the first Uri is used.
                List<Uri> selected = data == null ? null : Matisse.obtainResult(data);
                if (selected == null || selected.isEmpty()) {
                    return;
                }
                // A Uri that cannot be turned into a file stops the cover change with a toast.
                File file = UriUtils.uri2File(selected.get(0));
                if (file == null) {
                    ToastUtil.showCenter(this, getResources().getString(R.string.file_open_fail));
                    return;
                }
                // The local file shows at once; the stored cover changes once the server has it.
                Glide.with(ivCover.getContext()).load(file.getAbsolutePath()).centerCrop().into(ivCover);
                showLoading();
                // The outcome arrives in uploadDiscover or uploadTimeout, which dismiss the
                // loading view.
                mPresenter.upload(file.getAbsolutePath());
                break;
            case REQUEST_CODE_NOTIFY:
                // Opening the notification list counts as reading them: the stored count goes to
                // 0, the dot hides and the feed reloads.
                SharedPrefsHelper.putValue("unDiscoverCount", 0);
                showNotifyTip();
                reloadList();
                break;
            case REQUEST_CODE_EDIT:
                reloadList();
                break;
            default:
                break;
        }
    }

    private void reloadList() {
        if (listFragment != null) {
            // Re-fetches the feed from the server through the fragment.
            listFragment.loadDiscoverData();
        }
    }

    @Override
    public void showDiscover(DiscoverList discover) {
        // A null cover is stored as "", so the next opening shows the default background instead
        // of an old cover.
        if (discover != null && discover.isCode() && discover.getData() != null) {
            String cover = discover.getData().getCover();
            SharedPrefsHelper.putValue("discover_icon", cover == null ? "" : cover);
            showCover(cover);
        }
    }

    @Override
    public void uploadDiscover(BaseModel responseInfo, String objectKey) {
        // Runs on the UI thread, so this callback can safely arrive from any thread.
        runOnUiThread(() -> {
            dismissLoading();
            // On success the uploaded object key becomes the stored cover; on failure the local
            // preview is replaced by the cover stored before.
            if (responseInfo.isCode()) {
                SharedPrefsHelper.putValue("discover_icon", objectKey);
                showCover(objectKey);
            } else {
                ToastUtil.showCenter(this, responseInfo.msg);
                showCover(SharedPrefsHelper.getValue("discover_icon", ""));
            }
        });
    }

    @Override
    public void uploadTimeout() {
        runOnUiThread(() -> {
            dismissLoading();
            ToastUtil.showCenter(this, getResources().getString(R.string.upload_fail));
            // On a timeout the preview is also dropped, and the cover stored before is shown
            // again.
            showCover(SharedPrefsHelper.getValue("discover_icon", ""));
        });
    }

    @Override
    public void showEmpty() {
        // No moments yet: the header keeps the stored cover.
        showCover(SharedPrefsHelper.getValue("discover_icon", ""));
    }

    @Override
    public void DiscoverTimeOut() {
        // A timeout leaves the stored cover in the header.
        showCover(SharedPrefsHelper.getValue("discover_icon", ""));
    }

    @Override
    public void deleteDiscover(BaseModel baseModel, int pos) {
        dismissLoading();
        if (baseModel.isCode()) {
            // The feed is reloaded from the server rather than the entry at pos being removed
            // locally.
            reloadList();
        } else {
            ToastUtil.showCenter(this, baseModel.msg);
        }
    }

    @Override
    public void deleteComment(BaseModel responseInfo, String momentId, String id) {
        dismissLoading();
        // The feed is not reloaded here; only a failure is reported.
        if (!responseInfo.isCode()) {
            ToastUtil.showCenter(this, responseInfo.msg);
        }
    }

    @Override
    public void comment(CommentBean commentBean, String momentId, String replyId) {
        dismissLoading();
        if (!commentBean.isCode()) {
            ToastUtil.showCenter(this, commentBean.msg);
        }
    }

    @Override
    public void deletecommentFail() {
        // Shown as a general network error, which also dismisses the loading view.
        showError();
    }

    @Override
    public void likediscover(BaseModel baseModel, String momentId, int pos) {
        dismissLoading();
        if (baseModel.isCode()) {
            // On success the whole feed is reloaded so the like shows up.
            reloadList();
        } else {
            ToastUtil.showCenter(this, baseModel.msg);
        }
    }

    @Override
    public void showError() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    @Override
    public void onTimeOut() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver cannot fire on a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
        super.onDestroy();
    }
}
