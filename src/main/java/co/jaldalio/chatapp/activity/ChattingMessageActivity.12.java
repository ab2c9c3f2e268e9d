package co.jaldalio.chatapp.activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.BottomChoiecAdapter;
import co.jaldalio.chatapp.adapter.ChatMessageAdapter;
import co.jaldalio.chatapp.adapter.SwapListAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IChattingMessageView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.CaptchaError;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.CreateSwap;
import co.jaldalio.chatapp.model.CreateSwapInfo;
import co.jaldalio.chatapp.model.P2pMarketOrderUi;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.TokenInfo;
import co.jaldalio.chatapp.model.WalletList;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.model.WalletSwapMessageBean;
import co.jaldalio.chatapp.presenter.ChattingMessagePresenter;
import co.jaldalio.chatapp.utils.BottomSheetSwapWrapper;
import co.jaldalio.chatapp.utils.CaptchaUtils;
import co.jaldalio.chatapp.utils.P2pEntryHelper;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.geetest.captcha.GTCaptcha4Client;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面
 */
public class ChattingMessageActivity extends BaseActivity<IChattingMessageView, ChattingMessagePresenter> implements IChattingMessageView, ChatMessageAdapter.OnMessageClickListener, BottomChoiecAdapter.OnBottomChoiceItemClickListener {

    private long lastClickTime;
    private BottomSheetSwapWrapper bottomSheetSwapWrapper;
    private String swapType;
    private int bottom_position;
    private String bottom_tx_id;
    private String adapter_tx_id;
    private Dialog remindDialog;
    private TextView tvWalletCancel;
    private TextView tvSet;
    private CustomDialog enSureDialog;
    private String friendName;
    private GTCaptcha4Client gtCaptcha4Client;
    private boolean isGroup;
    private String jumpWalletType;
    private SwapListAdapter swapListAdapter;

    private String mConID;
    private ChatMessageAdapter mAdapter;
    private List<ChatMessageBean> currentData;
    public String swapEditType = "editAdapterSwap";
    private CreateSwapInfo createSwapInfo;
    private WalletSwapMessageBean currentSwapBean;
    private P2pMarketOrderUi pendingWalletApplyUi;

    private View initFlatView() {
        View view = View.inflate(this, R.layout.dialog_wallet_verify_email, null);
        tvWalletCancel = view.findViewById(R.id.tv_cancel);
        tvSet = view.findViewById(R.id.tv_now_set);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvTitle.setText(R.string.complete_email_verification);
        tvContent.setText(R.string.remind_kyc);
        tvSet.setText(R.string.tv_ensure);
        return view;
    }

    /**
     * 提醒用户开启密码锁
     */
    private void showRemindDialog(String type) {
        if (remindDialog == null) {
            remindDialog = new Dialog(this, R.style.customDialogStyle);
        }
        // A fresh view is inflated on every call and replaces tvWalletCancel and tvSet, so the
        // listeners below must be set after this line to attach to the visible buttons.
        remindDialog.setContentView(initFlatView());
        remindDialog.setCancelable(false);
        tvWalletCancel.setOnClickListener(view -> {
            remindDialog.dismiss();
        });
        tvSet.setOnClickListener(view -> {
            // The dialog is dismissed before the 1000 ms check, so a second tap within that window
            // closes it without starting another captcha.
            remindDialog.dismiss();
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastClickTime < 1000) {
                return;
            }
            lastClickTime = nowTime;
            verifyCaptcha(type);
        });
        remindDialog.show();
    }

    private void verifyCaptcha(String type) {
        // A new client is built on every call, and its listeners hold this call's type.
        this.gtCaptcha4Client = CaptchaUtils.newGTCaptcha4Client(this, true);
        this.gtCaptcha4Client.addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
            @Override
            public void onSuccess(boolean success, String s) {
                Log.e("captcha", "response = " + s);
                if (success) {
                    showLoading();
                    mPresenter.getVerifyCode(type, s);
                }
            }
        }).addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
            @Override
            public void onFailure(String s) {
                Log.e("splash", "s = " + s);
                // The failure text is parsed as JSON. Any parse error or null message is
                // swallowed, so no toast appears in that case.
                try {
                    Gson gson = new Gson();
                    CaptchaError error = gson.fromJson(s, CaptchaError.class);
                    ToastUtil.showCenter(ChattingMessageActivity.this, error.getMsg());
                } catch (Exception e) {
                }
            }
        }).addOnWebViewShowListener(new GTCaptcha4Client.OnWebViewShowListener() {
            @Override
            public void onWebViewShow() {
                // Hides the spinner once the captcha page is visible. A spinner is shown again
                // only after a successful verification.
                dismissLoading();
            }
        }).verifyWithCaptcha();
    }

    @Override
    public void sendSuccess(BaseModel baseModel, String type) {
        // Records which wallet action was in progress before the password-lock screen (request
        // code 71) is started.
        jumpWalletType = type;
        dismissLoading();
        if (baseModel.isCode()) {
            startActivityForResult(new Intent(this, WalletForgetPwdActivity.class).putExtra("type",
                    "setWalletPasswordLock"), 71);
        } else {
            ToastUtil.showCenter(this, baseModel.msg);
        }
    }

    @Override
    public void showWalletSetting(Result<WalletSetting> result, String type, WalletSwapMessageBean messageBean) {
        dismissLoadding();
        if (result.getCode() == 200) {
            WalletSetting walletSetting = result.getData();
            if (walletSetting == null) {
                ToastUtil.shortToast(this, getResources().getString(R.string.net_error));
                return;
            }
            // Kept only after a 200 with non-null data. The "receive" and "refuse" cases in
            // jumpActivity read it and do nothing if it is still null.
            this.currentSwapBean = messageBean;
            // Only a switch value of 1 lets the action go ahead. Any other value, including an
            // unset 0, shows the reminder dialog instead.
            if (walletSetting.password_lock_switch == 1) {
                jumpActivity(type);
            } else {
                showRemindDialog(type);
            }
        } else {
            ToastUtil.showCenter(this, result.getMsg());
        }
    }

    private void jumpActivity(String type) {
        switch (type) {
            case "gift":
                // Request code 99 identifies the result from the gift screen.
                startActivityForResult(new Intent(ChattingMessageActivity.this,
                        GiftSendActivity.class).putExtra("isGroup", isGroup)
                        .putExtra("conId", mConID), 99);
                break;
            case "swap":
                showLoading();
                mPresenter.requestSwap(mConID);
                break;
            case "send":
                startActivity(new Intent(ChattingMessageActivity.this,
                        WalletSelectTokenActivity.class).putExtra("type", "Friend")
                        .putExtra("friendId", mConID));
                break;
            case "open":
                startActivity(new Intent(ChattingMessageActivity.this, MyWalletActivity.class));
                break;
            case "receive":
                if (currentSwapBean == null) {
                    return;
                }
                showLoading();
                mPresenter.getTokenWalletBalance(currentSwapBean, -1);

                break;
            case "refuse":
                if (currentSwapBean == null) {
                    return;
                }
                showEnsureDialog(swapType, currentSwapBean.tx_id, -1);
                break;
            case "p2p":
                P2pEntryHelper.openFromGroup(
                        this, mConID, this::showLoading, this::dismissLoadding);
                break;
            case "p2p_apply":
                // Read, then cleared before use, so a pending apply is shown at most once even if
                // this type comes through again. The value passed on may be null.
                P2pMarketOrderUi pending = pendingWalletApplyUi;
                pendingWalletApplyUi = null;
                presentP2pApplyDialog(pending);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSwapClick() {
        showLoading();
        mPresenter.getWalletSetting("swap", null);
    }

    @Override
    public void onWalletSendClick() {
        showLoading();
        mPresenter.getWalletSetting("send", null);
    }


    @Override
    public void onGiftClick() {
        showLoading();
        mPresenter.getWalletSetting("gift", null);
    }

    @Override
    public void onP2pClick() {
        showLoading();
        mPresenter.getWalletSetting("p2p", null);
    }


    private void updateBottomWrapper(String tx_id) {

        // Does nothing unless the bottom sheet is showing and in list mode. tx_id must be
        // non-null.
        if (bottomSheetSwapWrapper == null || !bottomSheetSwapWrapper.isShow()) {
            return;
        }
        if (!"editBottomSwap".equals(swapEditType)) return;

        if (swapListAdapter != null) {
            List<WalletSwapMessageBean> data = swapListAdapter.getData();
            if (data == null || data.isEmpty()) return;
            // Removes only the first entry with a matching tx_id. The sheet closes once the list
            // is empty.
            for (int i = 0; i < data.size(); i++) {
                WalletSwapMessageBean bean = data.get(i);
                if (bean != null && tx_id.equals(bean.tx_id)) {
                    swapListAdapter.removeAt(i);
                    break;
                }
            }
            if (swapListAdapter.getData().isEmpty() && bottomSheetSwapWrapper != null) {
                bottomSheetSwapWrapper.dismiss();
                return;
            }
        }
    }

    @Override
    public void showSearchPublic(List<ChatMessageBean> list, List<ChatMessageBean> searchList) {
        // Posted to the main thread and skipped if the activity is finishing, because the adapter
        // is touched here.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed()) return;
            // With no matches, the list on screen and currentData stay as they were.
            if (searchList.isEmpty()) {
                ToastUtil.showCenter(this, getResources().getString(R.string.no_search_content));
                return;
            }
            currentData = new ArrayList<>(list);
            mAdapter.setNewInstance(new ArrayList<>(searchList));
        });
    }

    private void showEnsureDialog(String ensureType, String tx_id, int receiveVerifyStatus) {
        // At most one confirm dialog is open at a time, so the old one is dismissed first.
        if (enSureDialog != null) {
            enSureDialog.dismiss();
            enSureDialog = null;
        }
        enSureDialog = new CustomDialog(this);
        switch (ensureType) {
            case "receive":
                enSureDialog.setDetial(getResources().getString(R.string.receive_swap));
                break;
            case "refuse":
                enSureDialog.setDetial(getResources().getString(R.string.refuse_swap));
                break;
            case "withdraw":
                enSureDialog.setDetial(getResources().getString(R.string.recall_swap));
                break;
            // An unknown type leaves the dialog text unset but still allows confirming.
            default:
                break;
        }
        enSureDialog.setEnsureOnClick(view -> {
            enSureDialog.dismiss();
            showLoading();
            // A position of -1 marks a swap opened from the chat list through jumpActivity. A
            // position of 0 or more comes from the bottom-sheet list, so the same dialog sends
            // adapter swaps to refuseSwap/withDrawSwap and bottom-sheet swaps to editSwap.
            boolean isAdapterSwap = receiveVerifyStatus == -1;
            if (ensureType.equals("receive")) {
                // Receive always re-checks the wallet setting first. The result comes back in
                // verifyPwd with the same status.
                mPresenter.requestWalletSetting(receiveVerifyStatus, "edit");
            } else if (isAdapterSwap) {
                if ("refuse".equals(ensureType)) {
                    mPresenter.refuseSwap(tx_id, mConID);
                } else {
                    mPresenter.withDrawSwap(tx_id, mConID);
                }
            } else {
                mPresenter.editSwap(ensureType, tx_id, receiveVerifyStatus, null);
            }

        }, getResources().getString(R.string.tv_ensure));
        enSureDialog.setCancleOnClick(view -> enSureDialog.dismiss(), getResources().getString(R.string.cancel));
        enSureDialog.show();
    }

    /**
     * 校验密码
     */
    @Override
    public void verifyPwd(Result<WalletSetting> walletSettingResult, int receiveVerifyStatus) {
        dismissLoadding();
        if (walletSettingResult.getCode() == 200) {
            if (walletSettingResult.getData() != null) {
                WalletSetting walletSetting = walletSettingResult.getData();
                // Caches the server's lock switch before branching, so it is stored even when the
                // password screen is opened.
                SharedPrefsHelper.putValue("passwordLockSwitch", walletSetting.password_lock_switch);
                // When the lock switch is 0, the action runs without a password. Otherwise
                // WalletPwdActivity is opened with request code 60, the same code createVerifyPwd
                // uses.
                if (walletSetting.password_lock_switch == 0) {
                    showLoading();
                    // The -1 sentinel picks the branch here as well: -1 edits with swapType and
                    // bottom_tx_id, and any other value receives with adapter_tx_id. Both IDs must
                    // already be set by the click that led here.
                    if (receiveVerifyStatus != -1) {
                        mPresenter.receiveSwap(adapter_tx_id, mConID, null);
                    } else {
                        // 根据swapType判断
                        mPresenter.editSwap(swapType, bottom_tx_id, receiveVerifyStatus, null);
                    }
                } else {
                    startActivityForResult(new Intent(ChattingMessageActivity.this, WalletPwdActivity.class)
                            .putExtra("type", "verify"), 60);
                }
            } else {
                ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
            }
        } else {
            ToastUtil.showCenter(this, walletSettingResult.getMsg());
        }
    }


    @Override
    public void showSwap(List<WalletSwapMessageBean> list) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An empty list falls through to getWalletInfo, which leads to the create-swap
                // sheet. The spinner stays up until showCreateSwap hides it.
                if (list.isEmpty()) {
                    mPresenter.getWalletInfo(mConID);
                    return;
                }
                dismissLoadding();
                // Replaces any open sheet, so only one swap sheet exists at a time.
                if (bottomSheetSwapWrapper != null) {
                    bottomSheetSwapWrapper.dismiss();
                    bottomSheetSwapWrapper = null;
                }
                bottomSheetSwapWrapper = new BottomSheetSwapWrapper(ChattingMessageActivity.this);
                // Sets the mode that updateBottomWrapper checks before it removes items.
                swapEditType = "editBottomSwap";
                bottomSheetSwapWrapper.setDialogTitle(getResources().getString(R.string.swap));
                swapListAdapter = new SwapListAdapter();
                swapListAdapter.setContext(ChattingMessageActivity.this);
                swapListAdapter.setNewInstance(list);
                // 倒计时结束时移除过期的兑换
                swapListAdapter.setCountdownCallback(new SwapListAdapter.CountdownCallback() {
                    @Override
                    public void onCountdownFinish(int position) {
                        // position is the adapter index at expiry. The sheet closes once the last
                        // entry is gone.
                        swapListAdapter.removeAt(position);
                        if (swapListAdapter.getData().isEmpty()) {
                            if (bottomSheetSwapWrapper != null) {
                                bottomSheetSwapWrapper.dismiss();
                            }
                        }
                    }
                });
                bottomSheetSwapWrapper.setSwapAdapter(swapListAdapter);
                bottomSheetSwapWrapper.setOnChoiceListener(new BottomSheetSwapWrapper.OnChoiceListener() {
                    @Override
                    public void requestWalletInfo() {
                        showLoading();
                        mPresenter.getWalletInfo(mConID);
                    }

                    @Override
                    public void createSwap(int token_id_sender, String amount, int token_id_recipient,
                                           String amount_recipient, String day) {
                    }

                    @Override
                    public void dismissDialog() {
                        if (null != swapListAdapter) {
                            // Stops every running countdown when the sheet closes, so no timer
                            // calls removeAt on a dismissed list.
                            swapListAdapter.cancelAllCountDownTimers();
                        }
                    }
                });
                swapListAdapter.addChildClickViewIds(R.id.tv_receive, R.id.tv_refuse, R.id.tv_swap_withdraw);
                swapListAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        WalletSwapMessageBean messageBean = swapListAdapter.getData().get(position);
                        // Saved before branching because later async callbacks (verifyPwd) read
                        // bottom_tx_id and swapType instead of this bean.
                        bottom_tx_id = messageBean.tx_id;
                        bottom_position = position;
                        swapEditType = "editBottomSwap";
                        switch (view.getId()) {
                            case R.id.tv_receive:
                                swapType = "receive";
                                break;
                            case R.id.tv_refuse:
                                swapType = "refuse";
                                break;
                            case R.id.tv_swap_withdraw:
                                swapType = "withdraw";
                                break;
                            default:
                                break;
                        }
                        if ("receive".equals(swapType)) {
                            showLoading();
                            // Receiving checks the token balance first. Refuse and withdraw go
                            // straight to confirmation.
                            mPresenter.getTokenWalletBalance(messageBean, position);
                        } else {
                            showEnsureDialog(swapType, messageBean.tx_id, position);
                        }
                    }
                });
                bottomSheetSwapWrapper.showDialog();
            }
        });
    }

    @Override
    public void showBalanceInsufficient() {
        dismissLoadding();
        ToastUtil.showCenter(this, getResources().getString(R.string.insufficient_balance));
    }

    @Override
    public void showCreateSwap(WalletList.DataBean dataBean) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Hides the spinner before the empty check, so an empty token list still clears
                // the loading state and no sheet is shown.
                dismissLoadding();
                List<TokenInfo> token_data = dataBean.getToken_data();
                if (token_data == null || token_data.isEmpty()) {
                    return;
                }
                if (bottomSheetSwapWrapper != null) {
                    bottomSheetSwapWrapper.dismiss();
                    bottomSheetSwapWrapper = null;
                }
                bottomSheetSwapWrapper = new BottomSheetSwapWrapper(ChattingMessageActivity.this);
                bottomSheetSwapWrapper.setDialogTitle(getResources().getString(R.string.create_swap));
                bottomSheetSwapWrapper.setWalletInfo(token_data);
                // Puts the sheet into create mode, so updateBottomWrapper leaves it alone.
                swapEditType = "createSwap";
                bottomSheetSwapWrapper.setCreateLayout();
                bottomSheetSwapWrapper.setOnChoiceListener(new BottomSheetSwapWrapper.OnChoiceListener() {
                    @Override
                    public void createSwap(int token_id_sender, String amount, int token_id_recipient,
                                           String amount_recipient, String day) {
                        showCreateDialog(token_id_sender, amount, token_id_recipient, amount_recipient, day);
                    }

                    @Override
                    public void requestWalletInfo() {
                    }

                    @Override
                    public void dismissDialog() {
                    }
                });
                bottomSheetSwapWrapper.showDialog();
            }
        });
    }

    private void showCreateDialog(int token_id_sender, String amount, int token_id_recipient,
                                  String amount_recipient, String day) {
        CustomDialog customDialog = new CustomDialog(this);
        // Reads the token symbols from the open sheet, so bottomSheetSwapWrapper must still be
        // non-null here.
        customDialog.setDetial(getResources().getString(R.string.create_swap_ensure, amount,
                bottomSheetSwapWrapper.getSendTokenSymbol(), friendName, amount_recipient,
                bottomSheetSwapWrapper.getReceiveTokenSymbol()));
        customDialog.setCancleOnClick(view -> customDialog.dismiss(), getResources().getString(R.string.cancel));
        customDialog.setEnsureOnClick(view -> {
            customDialog.dismiss();
            if (createSwapInfo != null) {
                createSwapInfo = null;
            }
            // Held in a field because the create request is only sent later in createVerifyPwd,
            // after the wallet setting comes back.
            createSwapInfo = new CreateSwapInfo();
            createSwapInfo.setSendTokenType(token_id_sender);
            createSwapInfo.setSendAmount(amount);
            createSwapInfo.setReceiveAmount(amount_recipient);
            createSwapInfo.setReceiveTokenType(token_id_recipient);
            createSwapInfo.setPeriodTime(day);
            showLoading();
            // -1 and "create" send the reply to createVerifyPwd instead of verifyPwd.
            mPresenter.requestWalletSetting(-1, "create");
        }, getResources().getString(R.string.tv_ensure));
        customDialog.show();
    }

    @Override
    public void createVerifyPwd(Result<WalletSetting> walletSettingResult) {
        dismissLoadding();
        if (walletSettingResult.getCode() == 200) {
            if (walletSettingResult.getData() != null) {
                WalletSetting setting = walletSettingResult.getData();
                SharedPrefsHelper.putValue("passwordLockSwitch", setting.password_lock_switch);
                if (setting.password_lock_switch == 0) {
                    showLoading();
                    // Relies on createSwapInfo being set by showCreateDialog before this reply
                    // arrives.
                    mPresenter.creatSwap(createSwapInfo.getSendTokenType(), createSwapInfo.getSendAmount(), createSwapInfo.getReceiveTokenType(),
                            createSwapInfo.getReceiveAmount(), createSwapInfo.getPeriodTime(), null, mConID);
                } else {
                    startActivityForResult(new Intent(ChattingMessageActivity.this, WalletPwdActivity.class)
                            .putExtra("type", "verify"), 60);
                }
            } else {
                ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
            }
        } else {
            ToastUtil.showCenter(this, walletSettingResult.getMsg());
        }

    }

    @Override
    public void createSwap(CreateSwap createSwap) {
        dismissLoadding();
        if (createSwap.isCode()) {
            ToastUtil.showCenter(ChattingMessageActivity.this, getResources().getString(R.string.sumbit_success));
            // The sheet is closed first and then passed on, so sendSwapMessage gets the dismissed
            // wrapper.
            bottomSheetSwapWrapper.dismiss();
            sendSwapMessage(bottomSheetSwapWrapper, createSwap.data);
        } else {
            ToastUtil.showCenter(this, createSwap.msg);
        }
    }

}
