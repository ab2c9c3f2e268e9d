/*
 * Shows the signed-in user's profile screen and starts the wallet, meeting, sign-in and
 * profile-editing flows from it. Name, ID and avatar are read from SharedPrefsHelper on every
 * resume, while PersonalPresenter loads config and user data; its callbacks post to the main
 * looper before touching views. Opening the wallet runs a chain of steps: getWalletSetting,
 * goWallet, the remind dialog, a captcha, getVerifyCode, sendSuccess, then two activity-result
 * launchers, ending in MyWalletActivity. Meetings need permissions, then the option dialog, then a
 * create or join request whose result arrives in createMeeting or joinMeeting. Local broadcasts
 * either reload config or patch a single profile field in place.
 */
package co.jaldalio.chatapp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.DaListActivity;
import co.jaldalio.chatapp.activity.DappSignDetailActivity;
import co.jaldalio.chatapp.activity.EditMyIconActivity;
import co.jaldalio.chatapp.activity.EditNickNameActivity;
import co.jaldalio.chatapp.activity.FriendCircleActivity;
import co.jaldalio.chatapp.activity.FriendsInformationActivity;
import co.jaldalio.chatapp.activity.FullWebViewActivity;
import co.jaldalio.chatapp.activity.MeetingActivity;
import co.jaldalio.chatapp.activity.MyCodeActivity;
import co.jaldalio.chatapp.activity.MyWalletActivity;
import co.jaldalio.chatapp.activity.PersonInforActivoty;
import co.jaldalio.chatapp.activity.SettingPersonActivity;
import co.jaldalio.chatapp.activity.ShareAppActivity;
import co.jaldalio.chatapp.activity.WalletForgetPwdActivity;
import co.jaldalio.chatapp.activity.WalletPwdActivity;
import co.jaldalio.chatapp.adapter.DappSignAdapter;
import co.jaldalio.chatapp.adapter.ImageBannerAdapter;
import co.jaldalio.chatapp.adapter.PersonAdapter;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.IPersonalView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.CaptchaError;
import co.jaldalio.chatapp.model.DappSign;
import co.jaldalio.chatapp.model.MainSharedViewModel;
import co.jaldalio.chatapp.model.MeetingResponse;
import co.jaldalio.chatapp.model.OnlineConfigModel;
import co.jaldalio.chatapp.model.PersonBanner;
import co.jaldalio.chatapp.model.PersonBean;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.UserInfoModel;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.presenter.PersonalPresenter;
import co.jaldalio.chatapp.utils.CaptchaUtils;
import co.jaldalio.chatapp.utils.ClipboardUtils;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.HorizontalSpaceItemDecoration;
import co.jaldalio.chatapp.utils.MeetingSessionManager;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.StringHandler;
import co.jaldalio.chatapp.utils.TimeUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.dialog.CreateMeetingDialog;
import co.jaldalio.chatapp.view.dialog.CustomDialog;
import co.jaldalio.chatapp.view.dialog.JoinMeetingDialog;
import co.jaldalio.chatapp.view.dialog.MeetingOptionDialog;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.geetest.captcha.GTCaptcha4Client;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Both presenter-facing interfaces meet here: BaseFragment supplies the lifecycle hooks (initView,
 * initData, loadVisible, refreshData), and IPersonalView receives the presenter's results.
 */
public class PersonalFragment extends BaseFragment<IPersonalView, PersonalPresenter> implements IPersonalView {

    //用户信息
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.iv_id_edit)
    ImageView ivIdEdit;
    @BindView(R.id.view_dapp_diver)
    View viewDappDiver;
    @BindView(R.id.view_user_diver)
    View viewUserDiver;
    @BindView(R.id.ll_mine_top_bar)
    LinearLayout llMineTopBar;
    @BindView(R.id.iv_my_code)
    ImageView ivMyCode;
    @BindView(R.id.iv_user_icon)
    CircleImageView ivUserIcon;
    @BindView(R.id.rl_banner)
    RelativeLayout rlBanner;
    //签到
    @BindView(R.id.rl_sign)
    RelativeLayout rlSign;
    @BindView(R.id.sign_rv)
    RecyclerView signRv;
    //banner
    @BindView(R.id.person_banner)
    Banner personBanner;

    //app
    @BindView(R.id.tvShareApp)
    TextView tvShareApp;
    @BindView(R.id.tvSetting)
    TextView tvSetting;
    @BindView(R.id.tvProfile)
    TextView tvProfile;
    @BindView(R.id.tvMyDiscover)
    TextView tvMyDiscover;
    @BindView(R.id.tvMyChannel)
    TextView tvMyChannel;
    @BindView(R.id.tvMyApp)
    TextView tvMyApp;
    @BindView(R.id.tvMyWallet)
    TextView tvMyWallet;
    @BindView(R.id.tvMeeting)
    TextView tvMeeting;

    /**
     * Created and registered in initView, unregistered in onDestroyView, so it only updates views
     * while they exist.
     */
    private MyBroadcastReceiver broadcastReceiver;

    private PersonAdapter personAdapter;
    private DappSignAdapter dappSignAdapter;
    private List<PersonBean> personBeans = new ArrayList<>();

    private int isSetTransPWD;
    private String tenderSymbol;
    private boolean userContorl;
    private List<BottomDialogBean> bottomDialogBeans;

    private JoinMeetingDialog meetingDialog;
    private CreateMeetingDialog createDialog;
    private CustomDialog customDialog;
    private MeetingOptionDialog bottomDialog;

    private String walletServer;

    private Dialog remindDialog;

    private TextView tvCancel, tvSet;
    private GTCaptcha4Client gtCaptcha4Client;
    /**
     * Time of the last accepted tap on the remind dialog's set button; it starts at 0, so the
     * first tap always passes the 1000 ms check.
     */
    private long lastClickTime;//上次点击时间
    private String countryCode;
    private String userId;

    /**
     * Second step of setting a wallet password lock, launched from sendSuccess: a RESULT_OK
     * carrying data hands its authCode to WalletPwdActivity in "set" mode through resultLauncher.
     * Both launchers are field initializers, so they are registered while the fragment is
     * constructed, which registerForActivityResult requires.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                // 处理返回的数据
                Intent data = result.getData();
                if (data != null) {
                    String authCode = data.getStringExtra("authCode");
                    Log.e("splash", "authCode received");
                    Intent i = new Intent(getActivity(), WalletPwdActivity.class).putExtra("type", "set").putExtra("authCode", authCode);
                    resultLauncher.launch(i);
                }
            }
        }
    });
    /**
     * Final step: when WalletPwdActivity returns RESULT_OK with data, the lock is marked on
     * locally by storing passwordLockSwitch 1 and the wallet opens. Cancelling, or returning
     * without data, leaves the flag unchanged and stays on this screen.
     */
    private ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // 处理返回的数据
                        Intent data = result.getData();
                        if (data != null) {
                            String returnData = data.getStringExtra("type");
                            Log.d("ActivityResult", "返回数据：" + returnData);
                            SharedPrefsHelper.putValue("passwordLockSwitch", 1);
                            startActivity(new Intent(getActivity(), MyWalletActivity.class));
                        }
                    }
                }
            });

    @Override
    protected PersonalPresenter createPresenter() {
        return new PersonalPresenter();
    }

    @Override
    protected void initView() {
        // The unread dot is driven by an activity-scoped ViewModel, so any component of the same
        // activity that updates getMomentUnread changes it here; a null value counts as no unread.
        // Observing with the view lifecycle owner stops updates once the view is destroyed.
        final View badge = rootView.findViewById(R.id.view_moment_unread_dot);
        new ViewModelProvider(requireActivity()).get(MainSharedViewModel.class).getMomentUnread().observe(getViewLifecycleOwner(), hasUnread -> {
            badge.setVisibility(Boolean.TRUE.equals(hasUnread) ? View.VISIBLE : View.GONE);
        });

        registBroadcastReceiver();
        StatusBarUtil.addMarginTopEqualStatusBarHeight(llMineTopBar);
        signRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        dappSignAdapter = new DappSignAdapter();
        // Today's date is set before the adapter is attached, so the sign-in items can be compared
        // with the current day from the first bind.
        dappSignAdapter.setToday(TimeUtil.getDayMonthYear(System.currentTimeMillis()));
        signRv.setAdapter(dappSignAdapter);
        int spaceWidth = getResources().getDimensionPixelSize(R.dimen.item_spacing);
        int spaceTop = getResources().getDimensionPixelSize(R.dimen.item_spacing_top);
        HorizontalSpaceItemDecoration itemDecoration = new HorizontalSpaceItemDecoration(spaceWidth, spaceTop);
        signRv.addItemDecoration(itemDecoration);
    }

    /**
     * Listens for two actions: the sign-data action triggers a reload of config, and the edit
     * action patches nickname, icon or ID; see MyBroadcastReceiver.
     */
    private void registBroadcastReceiver() {
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.jaldalio.chatapp.personinfor.edit");
        intentFilter.addAction("co.jaldalio.chatappget_sign_data");
        //注册本地广播监听器
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void initData(Bundle bundle) {
        initListiener();
        initBottomData();
    }

    /**
     * Builds a two-entry list, create first and join second.
     */
    private void initBottomData() {
        bottomDialogBeans = new ArrayList<>();
        bottomDialogBeans.add(new BottomDialogBean(getResources().getString(R.string.create_meeting)));
        bottomDialogBeans.add(new BottomDialogBean(getResources().getString(R.string.join_meeting)));
    }

    @Override
    public void loadVisible() {
        super.loadVisible();
        if (mPresenter != null) {
            mPresenter.getData();
            mPresenter.getUserInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The manager is a process-wide singleton, so fetching it with the application context
        // here reaches the same instance that received the registration made with the activity.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void showError() {
        dismissLoading();
        ToastUtil.shortToast(getContext(), getResources().getString(R.string.net_error));
    }

    @Override
    public void showError(String msg) {
        dismissLoading();
        ToastUtil.shortToast(getContext(), msg);
    }

    @OnClick({R.id.tvShareApp, R.id.tvSetting, R.id.tvProfile, R.id.tvMyDiscover, R.id.tvMyChannel, R.id.iv_id_edit, R.id.tv_id, R.id.iv_my_code, R.id.rl_sign, R.id.iv_user_icon, R.id.tvMeeting, R.id.tvMyWallet})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tvSetting:
                //设置页面
                startActivity(new Intent(getActivity(), SettingPersonActivity.class));
                break;
            // 个人资料
            case R.id.tvProfile:
                startActivity(new Intent(getActivity(), PersonInforActivoty.class));
                break;
            case R.id.tvShareApp:
                startActivity(new Intent(getActivity(), ShareAppActivity.class));
                break;
            case R.id.tvMyDiscover:
                //个人圈子
                startActivity(new Intent(getActivity(), FriendCircleActivity.class));
                break;
            case R.id.tvMyChannel:
                //进个人的频道
                startActivity(new Intent(getActivity(), FriendsInformationActivity.class).putExtra("friendId", SharedPrefsHelper.getValue("userId", "")));
                break;
            case R.id.iv_id_edit:

                startActivity(new Intent(getActivity(), EditNickNameActivity.class).putExtra("UmiId", tvId.getText().toString()));
                break;
            case R.id.tv_id:
                //复制umiid
                ClipboardUtils.copyText(SharedPrefsHelper.getValue("umiId", ""));
                ToastUtil.showCenter(getActivity(), getResources().getString(R.string.clip_id));
                break;
            case R.id.iv_my_code:
                startActivity(new Intent(getActivity(), MyCodeActivity.class).putExtra("type", 0));
                break;
            case R.id.iv_user_icon://修改信息

                startActivity(new Intent(getActivity(), EditMyIconActivity.class));
                break;
            case R.id.rl_sign://签到详情
                startActivity(new Intent(getActivity(), DappSignDetailActivity.class));
                break;
            case R.id.tvMeeting:
                // While a meeting session is active, neither the permission request nor the
                // meeting dialogs start.
                if (MeetingSessionManager.getInstance().isMeetingActive()) {
                    ToastUtil.showCenter(getActivity(), getResources().getString(R.string.meeting_cant_call));
                    return;
                }
                XXPermissions.with(this)
                        .permission(PermissionLists.getCameraPermission())
                        .permission(PermissionLists.getRecordAudioPermission())
                        .permission(PermissionLists.getBluetoothConnectPermission())
                        .permission(PermissionLists.getReadPhoneStatePermission())
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onResult(List<IPermission> granted, List<IPermission> denied) {
                                // The option dialog appears only when every requested permission
                                // is granted; if any one is denied, nothing is shown.
                                if (denied.isEmpty()) {
                                    showBottomDialog();
                                }
                            }
                        });

                break;
            case R.id.tvMyWallet:
                // Without a network the request is not sent. Otherwise the loading indicator stays
                // up until goWallet, timeOut or showError dismisses it.
                if (!PhoneUtil.isNetworkConnected()){
                    ToastUtil.showCenter(getActivity(), getString(R.string.net_error));
                    return;
                }
                showLoading();
                mPresenter.getWalletSetting();
                break;
        }
    }

    /**
     * The dialog is built once and its listener attached once; later taps reuse the same instance.
     */
    private void showBottomDialog() {
        if (bottomDialog == null) {
            bottomDialog = new MeetingOptionDialog(getActivity());
            bottomDialog.setOnItemClickListener(new MeetingOptionDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String data) {
                    showMeetingDialog(position, data);
                }
            });
        }
        bottomDialog.show();
    }

    /**
     * Position 0 creates a meeting, and any other position joins one. If a meetingId and
     * meetingToken are both stored, creating instead offers to rejoin that meeting. Otherwise the
     * create dialog is prefilled with the roomname string formatted with the stored nickname.
     */
    private void showMeetingDialog(int position, String data) {
        if (position == 0) {
            String meetingId = SharedPrefsHelper.getValue("meetingId", "");
            String meetingToken = SharedPrefsHelper.getValue("meetingToken", "");
            if (!TextUtils.isEmpty(meetingId) && !TextUtils.isEmpty(meetingToken)) {
                showReadyMeetingDialog(meetingId, meetingToken);
            } else {
                String name = SharedPrefsHelper.getValue("nickName", "");
                String meetingName = getResources().getString(R.string.roomname, name);
                showCreateDialog(meetingName);
            }
        } else {
            showJoinDialog(data);
        }
    }

    /**
     * The dialog instance is reused, but both listeners are set again on every call, so the ensure
     * button always joins with the id and token passed this time. It is not dismissed on ensure;
     * joinMeeting closes it on success.
     */
    private void showReadyMeetingDialog(String meetingId, String meetingToken) {
        if (customDialog == null) {
            customDialog = new CustomDialog(getContext());
        }
        customDialog.setCancleOnClick(view -> {
            customDialog.dismiss();

        }, getResources().getString(R.string.cancel));
        customDialog.setEnsureOnClick(view -> {
            showLoading();
            mPresenter.joinMeeting(meetingId, meetingToken);
        }, getResources().getString(R.string.tv_ensure));
        customDialog.setDetial(getResources().getString(R.string.already_meeting_join));
        customDialog.show();
    }

    /**
     * The create dialog closes as soon as the request is sent. Success or failure is reported in
     * createMeeting.
     */
    private void showCreateDialog(String meetingName) {
        if (createDialog == null) {
            createDialog = new CreateMeetingDialog(getContext());
        }
        createDialog.setMeetingName(meetingName);
        createDialog.setOnEnsureListener((roomNum, roomName) -> {
            showLoading();
            createDialog.dismiss();
            mPresenter.createMeeting(roomName);
        });
        createDialog.show();
    }

    /**
     * A fresh join dialog is built each time, titled with the chosen option's text. It stays open
     * after ensure, so on an error toast the user can correct the input, and joinMeeting dismisses
     * it only on success.
     */
    private void showJoinDialog(String data) {
        if (meetingDialog != null) {
            meetingDialog = null;
        }
        meetingDialog = new JoinMeetingDialog(getActivity());
        meetingDialog.setTitle(data);
        meetingDialog.setOnEnsureListener((roomNum, passwordInput, password) -> {
            showLoading();
            mPresenter.joinMeeting(roomNum, password);
        });
        // Passes 11 as the dialog's room length.
        meetingDialog.setRoomLength(11);
        meetingDialog.show();
    }

    @Override
    public void onResume() {
        // Profile fields are re-read from preferences on every resume, so changes saved by the
        // edit screens show up on return.
        super.onResume();
        countryCode = SharedPrefsHelper.getValue("countryCode", "");
        userId = SharedPrefsHelper.getValue("userId", "");
        tvNickName.setText(SharedPrefsHelper.getValue("nickName", ""));
        String username = SharedPrefsHelper.getValue("nickName", "");
        if (getActivity() != null) {
            String icon = SharedPrefsHelper.getValue("icon", "");
            Log.e("splash", "icon = " + icon);
            Log.e("splash", "username = " + username);
            Log.e("splash", "userId = " + userId);
            GlideUtils.loadAvatar(ivUserIcon, icon, username, userId, 200);
        }
        tvId.setText("ID:" + SharedPrefsHelper.getValue("umiId", ""));
        int umiIdIsModified = SharedPrefsHelper.getValue("umiIdIsModified", 0);
        // A stored 1 hides the ID edit icon; any other value, including the default 0, shows it.
        ivIdEdit.setVisibility(umiIdIsModified == 1 ? View.GONE : View.VISIBLE);
    }

    private void initListiener() {
        dappSignAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                //签到详情
                startActivity(new Intent(getActivity(), DappSignDetailActivity.class));
            }
        });
    }


    @Override
    public void refreshData() {
        // Unlike loadVisible, this reloads only the config, not the user level.
        super.refreshData();
        if (mPresenter != null) {
            mPresenter.getData();
        }
    }

    @Override
    public void timeOut() {
        dismissLoading();
        ToastUtil.showCenter(getActivity(), getResources().getString(R.string.request_time_out));
    }

    //前往   钱包
    @Override
    public void goWallet(Result<WalletSetting> result) {
        dismissLoading();
        if (result.getCode() == BaseModel.CODE_OK) {
            WalletSetting walletSetting = result.getData();
            if (walletSetting == null) {
                ToastUtil.shortToast(getContext(), getResources().getString(R.string.net_error));
                return;
            }
            int passwordLockSwitch = walletSetting.password_lock_switch;
            if (passwordLockSwitch == 1) {
                startActivity(new Intent(getActivity(), MyWalletActivity.class));
            } else {
                showRemindDialog();
            }
        } else {
            ToastUtil.showCenter(getActivity(), result.getMsg());
        }

    }

    //发送邮箱验证码成功，可以跳转
    @Override
    public void sendSuccess(BaseModel baseModel) {
        dismissLoading();
        if (baseModel.isCode()) {
            launcher.launch(new Intent(getActivity(), WalletForgetPwdActivity.class).putExtra("type", "setWalletPasswordLock"));
        } else {
            ToastUtil.showCenter(getActivity(), baseModel.msg);
        }
    }

    /**
     * The Dialog object is reused, but initFlatView inflates a new content view each time and
     * reassigns tvCancel and tvSet. That is why the click listeners are attached after
     * setContentView. Because the dialog is not cancelable, only the two buttons close it.
     */
    private void showRemindDialog() {
        if (remindDialog == null) {
            remindDialog = new Dialog(getActivity(), R.style.customDialogStyle);
        }
        remindDialog.setContentView(initFlatView());
        remindDialog.setCancelable(false);
        tvCancel.setOnClickListener(v -> remindDialog.dismiss());
        tvSet.setOnClickListener(v -> {
            remindDialog.dismiss();
            //避免点击事件过快产生问题
            if (System.currentTimeMillis() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            verifyCaptcha();

        });
        remindDialog.show();
    }

    @Override
    public void showData(OnlineConfigModel bean) {
        new android.os.Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            Log.e("splash", "person 拿到数据");
            OnlineConfigModel.DataBean data = bean.data;
            if (data != null) {
                List<DappSign> signList = data.getSigninHistory();
                // The sign-in row appears only when there is at least one history entry; a null or
                // empty list hides it.
                if (signList != null && signList.size() > 0) {
                    rlSign.setVisibility(View.VISIBLE);
                    dappSignAdapter.setNewInstance(signList);
                } else {
                    rlSign.setVisibility(View.GONE);
                }
                SharedPrefsHelper.putValue("isServer", data.isServer());
                // isServer is also stored for other screens. When false, the wallet entry becomes
                // INVISIBLE, keeping its space, while the app entry, divider and banner container
                // are GONE.
                tvMyWallet.setVisibility(data.isServer() ? View.VISIBLE : View.INVISIBLE);
                tvMyApp.setVisibility(data.isServer() ? View.VISIBLE : View.GONE);
                viewDappDiver.setVisibility(data.isServer() ? View.VISIBLE : View.GONE);
                rlBanner.setVisibility(data.isServer() ? View.VISIBLE : View.GONE);
                try {
                    //进入dapp列表
                    if (data.linkConfig != null && !data.linkConfig.isEmpty()) {
                        // A listener is attached only when linkConfig has entries. The list is
                        // passed as a Serializable extra to the dapp list screen.
                        tvMyApp.setOnClickListener(view -> startActivity(new Intent(getActivity(), DaListActivity.class).putExtra("data", (Serializable) data.linkConfig)));
                    }
                    List<PersonBanner> banners = data.banners;
                    if (banners == null || banners.isEmpty()) {
                        // With no banners the whole banner container is hidden, whatever the
                        // banner view's own visibility.
                        personBanner.setVisibility(View.VISIBLE);
                        rlBanner.setVisibility(View.GONE);
                    } else {
                        if (rlBanner != null) {
                            // Posting waits for layout so the measured width is known. The height
                            // keeps a 750:280 ratio using integer math; for example, a width of
                            // 1080 gives 280*1080/750 = 403.
                            rlBanner.post(() -> {
                                int viewWidth = rlBanner.getMeasuredWidth();
                                int height = 280 * viewWidth / 750;
                                // 根据视图的宽度设置Banner的高度
                                ViewGroup.LayoutParams layoutParams = rlBanner.getLayoutParams();
                                layoutParams.height = height;
                                rlBanner.setLayoutParams(layoutParams);

                                List<String> images = new ArrayList<>();
                                for (PersonBanner banner : banners) {
                                    images.add(banner.logo);
                                }
                                // Auto-looping is off, so banners change only when swiped.
                                personBanner.isAutoLoop(false);
                                personBanner.setAdapter(new ImageBannerAdapter(images));
                                personBanner.setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(Object data, int position) {
                                        // The position indexes the same banners list the images
                                        // were built from, so a click opens the URL that belongs
                                        // to the shown image, after StringHandler.getStartUrl
                                        // processes it.
                                        String url = StringHandler.getStartUrl(banners.get(position).url);
                                        Log.e("splash", "url = " + url);
                                        startActivity(new Intent(getActivity(), FullWebViewActivity.class).putExtra("url", url));
                                    }
                                });

                            });

                        }
                    }

                } catch (Exception e) {
                    // Any exception while wiring the app entry or banners is only logged;
                    // visibility changes made above it stay in effect.
                    Log.e("splash", "person getData e = " + e.getMessage());
                }

            }
        });
    }


    @Override
    public void showUserLevel(UserInfoModel.DataBean data) {
        new android.os.Handler(Looper.getMainLooper()).post(() -> {
            if (data != null) {
                // The only effect is storing starLevel in preferences; no view changes here.
                SharedPrefsHelper.putValue("starLevel", data.starLevel);
            }
        });
    }


    @Override
    public void createMeeting(MeetingResponse response) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            MeetingResponse.CreateMeeting meetingInfo = response.data;
            // On the success code, the response data is passed as meetingInfo to the meeting
            // screen. Any other code shows a generic create failure.
            if (response.code == BaseModel.CODE_OK) {
                startActivity(new Intent(getActivity(), MeetingActivity.class).putExtra("meetingInfo", meetingInfo));
            } else {
                ToastUtil.showCenter(getActivity(), getResources().getString(R.string.create_fail));
            }
        });
    }

    @Override
    public void joinMeeting(MeetingResponse response) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dismissLoading();
            MeetingResponse.CreateMeeting meetingInfo = response.data;
            // On success, whichever join or rejoin dialog is open is closed before the meeting
            // screen opens. Codes 404, 405, 406 and 504 each map to their own message; any other
            // code gets the generic join failure.
            switch (response.code) {
                case BaseModel.CODE_OK:
                    // the join dialog is not created when joining a stored meeting
                    if (meetingDialog != null) {
                        meetingDialog.dismiss();
                    }
                    if (customDialog != null) {
                        customDialog.dismiss();
                    }
                    startActivity(new Intent(getActivity(), MeetingActivity.class).putExtra("meetingInfo", meetingInfo));
                    break;
                case 404:
                    ToastUtil.showCenter(getActivity(), getResources().getString(R.string.meeting_no_exist));
                    break;
                case 405:
                    ToastUtil.showCenter(getActivity(), getResources().getString(R.string.password_error));
                    break;
                case 406:
                    ToastUtil.showCenter(getActivity(), getResources().getString(R.string.meeting_ended));
                    break;
                case 504:
                    ToastUtil.showCenter(getActivity(), getResources().getString(R.string.meeting_join_other_tips));
                    break;
                default:
                    ToastUtil.showCenter(getActivity(), getResources().getString(R.string.join_meeting_fail));
                    break;
            }
        });
    }

    /**
     * Inner class, so it reads and writes the fragment's views directly.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action always matches one of the two registered actions. Anything other than the
            // sign-data action is handled as a profile edit.
            if (intent.getAction().equals("co.jaldalio.chatappget_sign_data")) {
                Log.e("splash", "收到广播");
                if (mPresenter != null) {
                    mPresenter.getData();
                }
            } else {
                String nickName = intent.getStringExtra("nickName");
                String userIcon = intent.getStringExtra("userIcon");
                String id = intent.getStringExtra("ID");
                // A field is updated only when it is the sole extra present. For example, nickName
                // "A" with no icon or ID sets the name, while an intent carrying both nickName and
                // userIcon changes nothing.
                if (nickName != null && userIcon == null && id == null) {
                    tvNickName.setText(nickName);
                }
                if (userIcon != null && nickName == null && id == null) {
                    if (getActivity() != null) {
                        Glide.with(getActivity()).load(userIcon).into(ivUserIcon);
                    }
                }
                if (id != null && userIcon == null && nickName == null) {
                    tvId.setText("ID:" + id);
                    // After an ID change arrives, the edit icon is hidden, matching the
                    // umiIdIsModified check in onResume.
                    ivIdEdit.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the captcha client created by verifyCaptcha when the fragment itself is
        // destroyed.
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.destroy();
        }
    }

    //验证码相关
    private void verifyCaptcha() {
        // Any previous client is destroyed first, so only one captcha client exists at a time.
        if (gtCaptcha4Client != null) {
            gtCaptcha4Client.destroy();
        }
        gtCaptcha4Client = CaptchaUtils.newGTCaptcha4Client(getActivity(), true).addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
                    @Override
                    public void onSuccess(boolean result, String resultMsg) {
                        // 验证成功结果
                        Log.e("captcha", "response = " + resultMsg);
                        // Only a passing result sends the captcha payload to getVerifyCode, whose
                        // answer arrives in sendSuccess.
                        if (result) {
                            showLoading();
                            mPresenter.getVerifyCode(resultMsg);
                        }
                    }
                }).addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
                    @Override
                    public void onFailure(String s) {
                        Log.e("splash", "s = " + s);
                        try {
                            // The failure string is parsed as JSON into CaptchaError to show its
                            // message. A string that fails to parse, or an error with no message,
                            // falls into the empty catch, so no toast appears.
                            CaptchaError error = new Gson().fromJson(s, CaptchaError.class);
                            ToastUtil.showCenter(getActivity(), error.getMsg());
                        } catch (Exception e) {

                        }
                    }
                })
                .addOnWebViewShowListener(new GTCaptcha4Client.OnWebViewShowListener() {
                    @Override
                    public void onWebViewShow() {
                        // Hides any loading indicator once the captcha view appears, so it does
                        // not cover the challenge.
                        dismissLoading();
                    }
                }).verifyWithCaptcha();
    }

    /**
     * Returns a newly inflated reminder view and stores its cancel and set buttons in fields.
     * showRemindDialog relies on this and wires those buttons right after calling it.
     */
    private View initFlatView() {
        View view = View.inflate(getActivity(), R.layout.dialog_wallet_verify_email, null);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvSet = view.findViewById(R.id.tv_now_set);
        ImageView ivTopImg = view.findViewById(R.id.iv_top_img);
        TextView tvContent = view.findViewById(R.id.tv_content);
        ivTopImg.setImageResource(R.drawable.icon_remind_email_top);
        tvSet.setText(R.string.tv_ensure);
        tvContent.setText(R.string.wallet_verify_email);
        return view;
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_personal;
    }
}
