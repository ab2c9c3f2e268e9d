/*
 * Profile screen for the signed-in user. Each time it resumes, it fills nickname, id, avatar and
 * signature from SharedPrefsHelper, then asks PersonInforPresenter for fresh data, which returns
 * through showUserInfo to set the World ID state and the star-level icon. Row taps open editor
 * screens with request codes, and onActivityResult writes the returned value into the view; for
 * nickname, avatar and id it also sends local broadcasts so other screens can update. A local
 * receiver closes the screen on a successful "tochat" broadcast, and "lumo" scheme deep links,
 * from launch or onNewIntent, trigger a refetch after World ID authorization.
 */
package co.jaldalio.chatapp.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IPersonInforView;
import co.jaldalio.chatapp.model.AuthWorldId;
import co.jaldalio.chatapp.model.UserInfoModel;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.PersonInforPresenter;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.LevelIconUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.dialog.CustomDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/**
 * Implementing IPersonInforView lets the presenter from createPresenter call back into
 * showUserInfo, showWebView, showNetError and onTimeOut.
 */
public class PersonInforActivoty extends BaseActivity<IPersonInforView, PersonInforPresenter> implements IPersonInforView {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_user_icon)
    CircleImageView ivUserIcon;
    @BindView(R.id.ll_icon_next)
    RelativeLayout llIconNext;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.ll_nick_next)
    LinearLayout llNickNext;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.ll_id_next)
    LinearLayout llIdNext;
    @BindView(R.id.ll_aice_dapp)
    RelativeLayout llAiceDApp;
    @BindView(R.id.ll_bind_dapp)
    RelativeLayout rlBindDapp;
    @BindView(R.id.ll_my_qr_next)
    TextView llMyQrNext;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.ll_area_next)
    RelativeLayout llAreaNext;
    @BindView(R.id.tv_signatrue)
    TextView tvSignatrue;
    @BindView(R.id.ll_signatrue_next)
    LinearLayout llSignatrueNext;
    @BindView(R.id.tv_dapp)
    TextView tvDapp;
    @BindView(R.id.iv_friend_level)
    ImageView ivFriendLevel;
    @BindView(R.id.ll_world_id)
    RelativeLayout LLWorldID;
    @BindView(R.id.iv_world_id_verify)
    ImageView ivWorldIdVerify;
    @BindView(R.id.tv_world_id)
    TextView tvWorldId;

    /**
     * True when the screen was opened with the "type" extra "scheme" or by a matching deep link in
     * handleIntent; onDestroy then starts MainActivity.
     */
    private boolean isScheme;
    /**
     * Mirrors isBoundWorld from the latest server reply and stays false until showUserInfo runs,
     * so a tap on the World ID row before then starts authorization.
     */
    private boolean isVerifyWorldId = false;

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them, so each
     * must stay distinct.
     */
    private static final int GO_TO_EDITE_USER_ICON = 10;
    private static final int GO_TO_EDITE_NICK_NAME = 20;
    private static final int GO_TO_EDITE_UIM_ID = 30;
    private static final int GO_TO_EDITE_BIRTH = 40;
    private static final int GO_TO_EDITE_ADDRESS = 50;
    private static final int GO_TO_EDITE_SIGNATRUE = 60;

    private MyBroadcastReceiver broadcastReceiver;
    /**
     * Loaded in onResume. A value of 1 means the id was already changed once: the id row then
     * loses its arrow, and taps on it do nothing.
     */
    private int umiIdIsModified;
    /**
     * Path returned by the avatar editor and sent as the "userIcon" extra by sendMyBroadcast(1).
     */
    private String iconPath;
    private String userIcon;

    @Override
    protected PersonInforPresenter createPresenter() {
        return new PersonInforPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_personinfor;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        String _type = getIntent().getStringExtra("type");
        if ("scheme".equals(_type)) {
            isScheme = true;
        }
        // Deep-link data is handled here on first launch; onNewIntent handles it for later
        // intents.
        handleIntent(getIntent());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        registBroadcastReceiver();

        // A long press copies the displayed id text to the clipboard. Any exception is swallowed,
        // so a failed copy shows no toast. Returning true consumes the long press.
        llIdNext.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", tvId.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.shortToast(getApplicationContext(), getResources().getString(R.string.clip_id));
                } catch (Exception e) {

                }
                return true;
            }
        });

    }

    @Override
    public void showUserInfo(UserInfoModel userInfoModel) {
        Log.e("Flash","showUserInfo: ");
        UserInfoModel.DataBean dataBean = userInfoModel.data;

        // When data is null, the World ID and level views keep their current state.
        if (dataBean != null) {
            isVerifyWorldId = dataBean.isBoundWorld;
            // Persists the bound flag so it can be read outside this screen.
            SharedPrefsHelper.putValue("isBoundWorld", dataBean.isBoundWorld);

            ivWorldIdVerify.setVisibility(dataBean.isBoundWorld ? View.VISIBLE : View.GONE);
            tvWorldId.setText(isVerifyWorldId ? getResources().getString(R.string.binded) : getResources().getString(R.string.unbind));



            // A star level of 0 or below hides the level icon; for example, level 3 shows the icon
            // that LevelIconUtil picks for 3.
            if (dataBean.starLevel > 0) {
                ivFriendLevel.setVisibility(View.VISIBLE);
                LevelIconUtil.setAvatar(ivFriendLevel, dataBean.starLevel);
            } else {
                ivFriendLevel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends nickname, icon URL and userId under an action separate from sendMyBroadcast. The icon
     * is read from the stored "icon" value and turned into a URL by OssNetManager, not taken from
     * iconPath.
     */
    private void sendPersonInfoBroadcast() {
        Intent intent = new Intent("co.jaldalio.chatapp_update_user_info");
        intent.putExtra("nickName", tvNick.getText().toString());
        intent.putExtra("icon", OssNetManager.getOssUrl(SharedPrefsHelper.getValue("icon","")));
        intent.putExtra("userId", SharedPrefsHelper.getValue("userId",""));
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void showWebView(AuthWorldId authWorldId) {
        // Clears the loading shown by the World ID row tap, then opens the authorization URL in an
        // external handler. The result comes back later as a "lumo" deep link that handleIntent
        // processes.
        dismissLoading();
        if (authWorldId.data != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authWorldId.data.auth_url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void showNetError() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    @Override
    public void onTimeOut() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    /**
     *
     * @param type    0 nickname    1 userIcon    2 ID
     */
    private void sendMyBroadcast(int type) {
        // All three cases use the same action and differ only in the extra that carries the
        // changed value; for example, type 2 puts the current id text under "ID".
        Intent intent = null;
        switch (type) {
            case 0:
                intent = new Intent("co.jaldalio.chatapp.personinfor.edit");
                intent.putExtra("nickName", tvNick.getText().toString());
                break;
            case 1:
                intent = new Intent("co.jaldalio.chatapp.personinfor.edit");
                intent.putExtra("userIcon", iconPath);
                break;
            case 2:
                intent = new Intent("co.jaldalio.chatapp.personinfor.edit");
                intent.putExtra("ID", tvId.getText().toString());
                break;
        }
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
    }

    @OnClick({R.id.iv_back, R.id.ll_icon_next, R.id.ll_nick_next, R.id.ll_id_next, R.id.ll_aice_dapp, R.id.ll_bind_dapp, R.id.ll_my_qr_next, R.id.ll_area_next, R.id.ll_signatrue_next, R.id.ll_world_id})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();

                break;
            case R.id.ll_icon_next:// 编辑个人头像
                startActivityForResult(new Intent(this, EditMyIconActivity.class), GO_TO_EDITE_USER_ICON);
                break;
            case R.id.ll_nick_next:// 编辑个人昵称
                startActivityForResult(new Intent(this, EditNickNameActivity.class).putExtra("nickName", tvNick.getText().toString()), GO_TO_EDITE_NICK_NAME);

                break;
            case R.id.ll_id_next:// 编辑个人id
                // The id can be edited only while it has not been modified. The nickname editor is
                // reused, but with the "UmiId" extra instead of "nickName", and its result comes
                // back under GO_TO_EDITE_UIM_ID.
                if (umiIdIsModified != 1) {
                    startActivityForResult(new Intent(this, EditNickNameActivity.class).putExtra("UmiId", tvId.getText().toString()), GO_TO_EDITE_UIM_ID);
                }

                break;
            case R.id.ll_aice_dapp:// 跳转
                // The stored "DAppUrl" goes through StringHandler.getStartUrl before it is handed
                // to the full-screen web view.
                String url = StringHandler.getStartUrl(SharedPrefsHelper.getValue("DAppUrl", ""));
                startActivity(new Intent(PersonInforActivoty.this, FullWebViewActivity.class).putExtra("url", url));

                break;
            case R.id.ll_bind_dapp:// 绑定dapp账号
                startActivity(new Intent(this, DappAccountActivity.class));
                break;
            case R.id.ll_my_qr_next:// 跳转二维码
                Intent intent = new Intent(this, MyCodeActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.ll_area_next:// 跳转定位
                // Storage and both location permissions are requested together. The area picker
                // opens only when none is denied; otherwise a dialog offers to open this app's
                // settings page.
                XXPermissions.with(this)
                        .permission(PermissionLists.getWriteExternalStoragePermission())
                        .permission(PermissionLists.getAccessCoarseLocationPermission())
                        .permission(PermissionLists.getAccessFineLocationPermission())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                                if (deniedList.isEmpty()) {
                                    startActivityForResult(new Intent(PersonInforActivoty.this, MyAreaActivity.class), GO_TO_EDITE_ADDRESS);
                                } else {
                                    CustomDialog customDialog = new CustomDialog(PersonInforActivoty.this);
                                    customDialog.setDetial(getResources().getString(R.string.loction_permission_lose));
                                    customDialog.setEnsureOnClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // A "package" URI with this app's package name tells
                                            // the settings screen which app's details to show.
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                            customDialog.dismiss();
                                        }
                                    }, getResources().getString(R.string.tv_ensure)).setCancleOnClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            customDialog.dismiss();
                                        }
                                    }, getResources().getString(R.string.cancel));
                                    customDialog.show();

                                }

                            }
                        });


                break;
            case R.id.ll_signatrue_next:// 编辑签名
                startActivityForResult(new Intent(this, EditSignatureActivity.class)
                        .putExtra("signatrue", SharedPrefsHelper.getValue("sign","")),GO_TO_EDITE_SIGNATRUE);

                break;
            case R.id.ll_world_id:
                // Once World ID is bound, a tap only shows a toast and returns before any loading
                // indicator appears.
                if (isVerifyWorldId) {
                    ToastUtil.showCenter(this, getResources().getString(R.string.binded));
                    return;
                }
                // The loading indicator is dismissed in showWebView, showNetError or onTimeOut,
                // whichever callback the presenter makes.
                showLoading();
                mPresenter.authWorldID();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so data is read only when the editor reported
        // RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GO_TO_EDITE_USER_ICON:
                    // The avatar view is not changed here. When this screen comes back, onResume
                    // runs after this method and reloads the avatar, nickname and id from
                    // SharedPrefsHelper.
                    iconPath = data.getStringExtra("iconPath");
                    sendMyBroadcast(1);
                    sendPersonInfoBroadcast();
                    break;
                case GO_TO_EDITE_NICK_NAME:
                    String nickName = data.getStringExtra("nickName");
                    tvNick.setText(nickName);
                    // The broadcast reads tvNick after setText, so it carries the new nickname.
                    sendMyBroadcast(0);
                    sendPersonInfoBroadcast();
                    break;
                case GO_TO_EDITE_UIM_ID:
                    String ID = data.getStringExtra("ID");
                    tvId.setText(ID);
                    sendMyBroadcast(2);
                    break;
                case GO_TO_EDITE_ADDRESS:
                    String locationString = data.getStringExtra("locationString");
                    tvArea.setText(locationString);
                    break;
                case GO_TO_EDITE_SIGNATRUE:
                    String signatrue = data.getStringExtra("sign");
                    tvSignatrue.setText(signatrue);
                    break;

            }
        }
    }


    private void registBroadcastReceiver() {

        broadcastReceiver = new MyBroadcastReceiver();

        IntentFilter intentFilter = new IntentFilter();
        // The receiver listens only for the "tochat" action.
        intentFilter.addAction("co.jaldalio.chatapp.action.tochat");

        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that happens before initData registered the receiver.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }

        // When the screen was opened by scheme, leaving it starts MainActivity.
        if (isScheme) {
            startActivity(new Intent(PersonInforActivoty.this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If no nickname is stored, the not_write placeholder is shown.
        tvNick.setText(SharedPrefsHelper.getValue("nickName",getString(R.string.not_write)));
        tvId.setText(SharedPrefsHelper.getValue("umiId",""));

        String nickName = SharedPrefsHelper.getValue("nickName", "");
        String userId = SharedPrefsHelper.getValue("userId", "");
        String icon = SharedPrefsHelper.getValue("icon", "");
        // The nickname and userId are passed along with the icon value to GlideUtils.loadAvatar.
        GlideUtils.loadAvatar(ivUserIcon,icon,nickName,userId);

        // The default of 0 leaves the id editable when nothing is stored.
        umiIdIsModified = SharedPrefsHelper.getValue("umiIdIsModified", 0);
        if (umiIdIsModified == 1) {
            tvId.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

        } else {
            tvId.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_right_mine, 0);

        }
        // A stored empty signature also falls through to the not_write placeholder below.
        String sign = SharedPrefsHelper.getValue("sign",getString(R.string.not_write));

        if (!TextUtils.isEmpty(sign)) {
            tvSignatrue.setText(sign);
        } else {
            tvSignatrue.setText(getString(R.string.not_write));
        }

        // Refetches from the server on every resume, so the World ID and level views update after
        // returning from any screen.
        mPresenter.getUserInfo();
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The screen closes only when the action matches and the "success" extra is true; a
            // missing extra counts as false.
            if (intent != null) {
                if (intent.getAction().equals("co.jaldalio.chatapp.action.tochat")) {
                    if (intent.getBooleanExtra("success", false)) {
                        PersonInforActivoty.this.finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent instead of the launch
        // intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Accepts only the "lumo" scheme with an empty or "auth" host, and refetches only when the
        // "userid" query parameter equals the stored userId and "success" is "1". For example,
        // userid=<stored id>&success=1 sets isScheme and calls getUserInfo. A missing userid
        // yields null, which never equals the stored string, so nothing happens.
        if (intent.getData() != null) {
            Uri uri = intent.getData();
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if ("lumo".equals(scheme)) {
                if (TextUtils.isEmpty(host) || "auth".equals(host)) {
                    String userId = uri.getQueryParameter("userid");
                    String success = uri.getQueryParameter("success");
                    if (SharedPrefsHelper.getValue("userId","").equals(userId) && "1".equals(success)) {
                        isScheme = true;
                        mPresenter.getUserInfo();
                    }
                }
            }
        }
    }
}
