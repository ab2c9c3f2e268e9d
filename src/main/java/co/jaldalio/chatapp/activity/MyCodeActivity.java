/*
 * Shows a QR code for either the signed-in user (type 0) or a group (type 1), chosen by the "type"
 * intent extra. initView fills the header and avatar from shared preferences or intent extras. It
 * then registers a local broadcast receiver, shows a loading indicator and asks the presenter for
 * the code. The presenter answers through showCode, showError or showTimeOut. showCode stores the
 * bitmap and invite URL that the save and copy actions read later, so saving shows the fail toast
 * and copying passes an empty string until that answer arrives. The page closes itself when a scan
 * returns data or a successful to-chat broadcast arrives.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IMyCodeView;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.presenter.MyCodePresenter;
import co.jaldalio.chatapp.utils.BitmapUtils;
import co.jaldalio.chatapp.utils.ClipboardUtils;
import co.jaldalio.chatapp.utils.FileUtils;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.LevelIconUtil;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.dialog.BottomDialog;
import co.jaldalio.chatapp.view.dialog.CustomDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

public class MyCodeActivity extends BaseActivity<IMyCodeView, MyCodePresenter> implements IMyCodeView {
    private static final int REQUESTCODE = 200;
    /**
     * Request code for the scanner activity; onActivityResult matches on it and also reuses it as
     * the result code handed back to this page's caller.
     */
    private static final int REQUESTCAPTURE = 300;
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.iv_my_code)
    ImageView ivMyCode;
    @BindView(R.id.tv_code_myName)
    TextView tvCodeMyName;
    @BindView(R.id.iv_code_portrait)
    CircleImageView ivCodePortrait;
    @BindView(R.id.iv_scanner)
    ImageView ivScanner;
    @BindView(R.id.ll_savecode)
    LinearLayout llSaveCode;
    @BindView(R.id.tv_scanner_tip)
    TextView tvScannerTip;
    @BindView(R.id.iv_world_id_verify)
    ImageView ivWorldVerify;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_friend_umi_id)
    TextView tvFriendUmiId;
    @BindView(R.id.tv_friend_signature)
    TextView tvFriendSignature;
    @BindView(R.id.iv_friend_level)
    ImageView ivFriendLevel;

    /**
     * Any value other than 0 or 1 matches no case in initSetData, so codeId, mName and icon stay
     * null.
     */
    private int mType; //0个人二维码  1群二维码
    private String groupId;
    private String userId;  //当前userId
    private String sign;

    private BottomDialog bottomDialog;
    private ArrayList<BottomDialogBean> code_tips;
    private boolean isMaster;//是否是群主
    private MyBroadcastReceiver broadcastReceiver;
    private String resultPath;
    /**
     * Id the code is built for: the user's own userId for type 0, or the group invite id with the
     * invite-URL prefix stripped for type 1. It is passed to getQrCode and updateCode.
     */
    private String codeId;
    private String mName, icon;
    private String umiId;

    /**
     * Filled by showCode on the UI thread; it starts empty, so copying before the code loads never
     * passes null.
     */
    private String inviterUrl = "";

    /**
     * 创建 Presenter
     */
    @Override
    protected MyCodePresenter createPresenter() {
        return new MyCodePresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_mycode;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        InsetHelper.applyBottomInset(llBottom);
        // initSetData must run before the name is shown, because it fills mName from preferences
        // or extras.
        initSetData();
        tvCodeMyName.setText(mName);
        ivNormalMore.setVisibility(View.GONE);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.icon_mycode_more);
        boolean isBoundWorld = SharedPrefsHelper.getValue("isBoundWorld", false);
        ivWorldVerify.setVisibility(isBoundWorld ? View.VISIBLE : View.GONE);
        // Read after initSetData and used only in presenter calls, not for the displayed data.
        userId = SharedPrefsHelper.getValue("userId", "");
        registBroadcastReceiver();
        // The indicator stays until showCode or showTimeOut dismisses it; showError finishes the
        // page instead.
        showLoading();
        mPresenter.getQrCode(codeId, mType, userId);
    }

    private void initSetData() {
        // A missing extra defaults to 0, the user's own code.
        mType = getIntent().getIntExtra("type", 0);
        switch (mType) {
            case 0://用户二维码
                codeId = SharedPrefsHelper.getValue("userId", "");
                umiId = SharedPrefsHelper.getValue("umiId", "");
                icon = SharedPrefsHelper.getValue("icon", "");
                mName = SharedPrefsHelper.getValue("nickName", "");
                sign = SharedPrefsHelper.getValue("sign", "");
                int starLevel = SharedPrefsHelper.getValue("starLevel", 0);

                tvNormal.setText(getString(R.string.my_qr_code));
                tvScannerTip.setText(getResources().getString(R.string.add_my_code));
                // With an empty sign the label reads the signature heading, then ": ", then the
                // empty-signature string in place of the text.
                tvFriendSignature.setText(getResources().getString(R.string.signatrue) + ": " + (TextUtils.isEmpty(sign) ? getResources().getString(R.string.empty_signatrue) : sign));
                tvFriendSignature.setVisibility(View.VISIBLE);
                tvFriendUmiId.setVisibility(View.VISIBLE);
                tvFriendUmiId.setText("ID: " + umiId);

                // A level of 0 or below, including the default when nothing is stored, hides the
                // level icon.
                if (starLevel > 0) {
                    ivFriendLevel.setVisibility(View.VISIBLE);
                    LevelIconUtil.setAvatar(ivFriendLevel, starLevel);
                } else {
                    ivFriendLevel.setVisibility(View.GONE);
                }

                // Here codeId equals userId, so the avatar fallback is keyed by the user.
                GlideUtils.loadAvatar(ivCodePortrait, icon, mName, codeId);

                break;

            case 1://群二维码
                groupId = getIntent().getStringExtra("groupId");
                icon = getIntent().getStringExtra("icon");
                mName = getIntent().getStringExtra("name");
                codeId = getIntent().getStringExtra("inviteId");
                // Example: with the inviteUrl preference "X", the prefix is "X/" and an inviteId
                // "X/abc" becomes codeId "abc". An id without that prefix is kept whole, and an
                // empty preference gives the prefix "/".
                String inviteUrlPrefix = SharedPrefsHelper.getValue("inviteUrl", "") + "/";
                if (!TextUtils.isEmpty(codeId) && codeId.startsWith(inviteUrlPrefix)) {
                    codeId = codeId.substring(inviteUrlPrefix.length());
                }
                tvFriendSignature.setVisibility(View.GONE);
                tvFriendUmiId.setVisibility(View.GONE);
                isMaster = getIntent().getBooleanExtra("isMaster", false);
                tvNormal.setText(getString(R.string.group_qr_code));
                tvScannerTip.setText(getResources().getString(R.string.add_mygroup_code));

                // Group avatars fall back on groupId, not codeId.
                GlideUtils.loadAvatar(ivCodePortrait, icon, mName, groupId);
                break;
        }


    }

    @Override
    public void showCode(Bitmap bitmap, String url) {
        // Stored at once on the calling thread, while the image and inviterUrl wait for the UI
        // thread. savePicture checks only myCode, not whether the image is shown yet.
        myCode = bitmap;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ivMyCode.setImageBitmap(bitmap);
                inviterUrl = url;
            }
        });
    }

    @Override
    public void showError() {
        // A failed code request closes the page after the toast, since there is no code to show.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenter(MyCodeActivity.this, getResources().getString(R.string.error_createcode));
                finish();
            }
        });

    }
    @Override
    public void showTimeOut(){
        dismissLoading();
        ToastUtil.showCenter(MyCodeActivity.this,getResources().getString(R.string.request_time_out));
    }

    /**
     * Back, the two scanner entries, the two menu entries, save, copy-link and the id label all
     * come here; the switch picks the action by view id.
     */
    @OnClick({R.id.iv_normal_back, R.id.iv_scanner, R.id.iv_right, R.id.iv_normal_more, R.id.ll_save_picture, R.id.tv_friend_umi_id, R.id.ll_scanner, R.id.ll_copy_link})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.iv_scanner:
            case R.id.ll_scanner:
                // While a meeting is active, scanning stops at a toast and no permission prompt
                // appears.
                if (MeetingSessionManager.getInstance().isMeetingActive()) {
                    ToastUtil.showCenter(this, getResources().getString(R.string.meeting_cant_call));
                    return;
                } else {
                    XXPermissions.with(this)
                            .permission(PermissionLists.getCameraPermission())
                            .permission(PermissionLists.getWriteExternalStoragePermission())
                            .request(new OnPermissionCallback() {

                                @Override
                                public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                    // The scanner starts only if neither camera nor write-storage
                                    // was denied; any denial ends silently.
                                    if (deniedList.isEmpty()) {
                                        Intent intent = new Intent(view.getContext(), QRCodeScannerActivity.class);
                                        startActivityForResult(intent, REQUESTCAPTURE);
                                    }
                                }

                            });
                }
                break;
            case R.id.iv_right:
            case R.id.iv_normal_more:
                // The list is rebuilt on every tap, so position 0 is save and 1 is share link,
                // matching the switch in onItemClick.
                code_tips = new ArrayList<>();
                code_tips.clear();
                code_tips.add(new BottomDialogBean(getResources().getString(R.string.save_picture)));
                code_tips.add(new BottomDialogBean(getResources().getString(R.string.share_link)));
                bottomDialog = new BottomDialog(this);
                bottomDialog.setDialogData(code_tips);
                bottomDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String content) {
                        switch (position) {
                            case 0:
                                requestSavePicture();
                                bottomDialog.dismiss();
                                break;
                            case 1:
                                bottomDialog.dismiss();
                                copyInviteLink();
                                break;
                        }
                    }
                });
                bottomDialog.show();
                break;
            case R.id.ll_copy_link:
                copyInviteLink();
                break;
            case R.id.ll_save_picture:
                requestSavePicture();
                break;
            case R.id.tv_friend_umi_id:
                // umiId is set only for type 0; for a group code it stays null and this label is
                // hidden.
                ClipboardUtils.copyText(umiId);
                ToastUtil.showCenter(MyCodeActivity.this, getResources().getString(R.string.clip_id));
                break;
        }

    }

    private void copyInviteLink() {
        // inviterUrl comes from the presenter through showCode.
        ClipboardUtils.copyText(inviterUrl);
        ToastUtil.showCenter(MyCodeActivity.this, getResources().getString(R.string.clip_content));
    }

    private void requestSavePicture() {
        // savePicture runs only when write-storage has no denial; a denial shows nothing.
        XXPermissions.with(this)
                .permission(PermissionLists.getWriteExternalStoragePermission())
                .request(new OnPermissionCallback() {

                    @Override
                    public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                        if (deniedList.isEmpty()) {
                            savePicture();

                        }

                    }
                });
    }

    /**
     * Null until showCode arrives. It gates savePicture, but the saved image is a snapshot of
     * llSaveCode rather than this bitmap.
     */
    private Bitmap myCode;

    private void savePicture() {
        if (myCode != null) {
            // Fixed file name, so every save targets the same path under the app's external
            // pictures folder.
            resultPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/My/myCode.jpg";
            // Captures the whole llSaveCode layout, so the name, avatar and code are saved
            // together as one picture.
            Bitmap screenBitmap = BitmapUtils.getBitmap(llSaveCode);
            // Below Android 10 (Q) the file is written directly; from Q on, only
            // imageNotifyToPicture receives the bitmap and path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                FileUtils.saveBitmap(screenBitmap, resultPath);
            }
            BitmapUtils.imageNotifyToPicture(screenBitmap, resultPath);
            ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.save_success));
        } else {
            ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.save_fail));
        }

    }


    /**
     * Asks for confirmation before calling updateCode with the current type, codeId and userId;
     * cancel only dismisses the dialog.
     */
    private void createTip() {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setDetial(getResources().getString(R.string.reset_qrcode_tip));
        customDialog.setCancleOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        }, getResources().getString(R.string.cancel)).setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                mPresenter.updateCode(mType, codeId, userId);
            }
        }, getResources().getString(R.string.tv_ensure));
        customDialog.show();
    }


    /**
     * 扫码返回后关闭当前页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null data from the scanner closes the page, whatever resultCode is. The caller
        // gets REQUESTCAPTURE as the result code and this activity's own intent with isSeletor set
        // to true.
        if (requestCode == REQUESTCAPTURE) {
            if (data != null) {
                setResult(REQUESTCAPTURE, getIntent().putExtra("isSeletor", true));
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes the page when a to-chat broadcast carries success=true; a missing extra counts as
     * false.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("co.jaldalio.chatapp.action.tochat")) {
                    boolean success = intent.getBooleanExtra("success", false);
                    if (success) {//成功，退出当前页面
                        finish();
                    }
                }
            }
        }
    }

    private void registBroadcastReceiver() {
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.jaldalio.chatapp.action.tochat");
        // Registered in initView and removed in onDestroy; LocalBroadcastManager delivers only
        // broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if initView never ran, so there is nothing to unregister.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
    }

}
