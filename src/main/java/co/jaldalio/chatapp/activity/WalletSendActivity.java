/*
 * Sends a wallet token either to an on-chain address or to a chat friend, depending on whether the
 * launching intent carries an "address" extra. initView picks the mode and fills the recipient
 * area, and initData fills the token header and attaches a TextWatcher. That watcher filters each
 * edit, checks it against the balance and, after a 300 ms pause, works out the received amount and
 * fiat price. Tapping next opens a confirm dialog, then a settings request whose result either
 * sends at once or first asks for the wallet password. For friends, a successful transfer also
 * posts a transfer chat message over the socket before the screen broadcasts success and closes.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IWalletSendView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.ChatMessageBean;
import co.jaldalio.chatapp.model.ChatMsgType;
import co.jaldalio.chatapp.model.FriendListBean;
import co.jaldalio.chatapp.model.MsgType;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.SendToFriendResult;
import co.jaldalio.chatapp.model.TokenChain;
import co.jaldalio.chatapp.model.TokenInfo;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.WalletSendPresenter;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CircleImageView;
import co.jaldalio.chatapp.view.dialog.CustomDialog;
import co.jaldalio.chatapp.view.dialog.WalletSendConfirmDialog;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;

public class WalletSendActivity extends BaseActivity<IWalletSendView, WalletSendPresenter> implements IWalletSendView {
    @BindView(R.id.iv_token_icon)
    CircleImageView ivTokenIcon;
    @BindView(R.id.iv_send_icon)
    ImageView ivSendIcon;
    @BindView(R.id.tv_wallet_token_symbol)
    TextView tvWalletTokenSymbol;
    @BindView(R.id.tv_token_balance)
    TextView tvTokenBalance;
    @BindView(R.id.et_send_amount)
    EditText etSendAmount;
    @BindView(R.id.tv_to_price)
    TextView tvToPrice;
    @BindView(R.id.tv_send_symbol)
    TextView tvSendSymbol;
    @BindView(R.id.tv_amount_received)
    TextView tvAmountReceived;
    @BindView(R.id.tv_fee_symbol)
    TextView tvFeeSymbol;
    @BindView(R.id.tv_send_fee)
    TextView tvSendFee;
    @BindView(R.id.tv_send_address)
    TextView tvSendAddress;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.tv_send_to_caption)
    TextView tvSendToCaption;
    @BindView(R.id.tv_transfer_network)
    TextView tvTransferNetwork;
    @BindView(R.id.et_token_tag)
    EditText etTokenTag;

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;

    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;

    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;

    @BindView(R.id.rl_wallet_token)
    RelativeLayout rlWalletToken;

    @BindView(R.id.ll_send_fee)
    LinearLayout llSendFee;
    @BindView(R.id.tv_next)
    TextView tvNext;

    @BindView(R.id.iv_friend_icon)
    CircleImageView ivFriendIcon;
    @BindView(R.id.tv_wallet_send_to)
    TextView tvWalletSendTo;
    @BindView(R.id.iv_world_id_verify)
    ImageView ivWorldId;
    @BindView(R.id.iv_friend_level)
    ImageView ivFriendLevel;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_token_tag)
    TextView tvTokenTag;
    @BindView(R.id.tv_token_tag_tips)
    TextView tvTokenTagTips;
    @BindView(R.id.rl_tag)
    RelativeLayout rlTag;
    @BindView(R.id.iv_tag_copy)
    ImageView ivCopyTag;
    @BindView(R.id.v_send_to_gap)
    View vSendToGap;
    @BindView(R.id.iv_wallet_check)
    ImageView ivWalletCheck;
    @BindView(R.id.fl_send_avatar)
    View flSendAvatar;
    @BindView(R.id.iv_transfer_network)
    ImageView ivTransferNetwork;
    @BindView(R.id.tv_send_to_token_symbol)
    TextView tvSendToTokenSymbol;

    /**
     * Maximum number of fraction digits kept in the typed amount and in the received amount; the
     * default 8 is replaced in initView by the token's calc decimal.
     */
    private int decimal = 8;
    /**
     * Token price string from the token, multiplied by the amount in calcPrice to build the price
     * label.
     */
    private String unitPrice;

    /**
     * Either "address" or "friend", set once in initView; updateSendToColor, onViewClicked,
     * showEnsureDialog and sendToken all branch on it.
     */
    private String type;

    private String sendAddress;
    /**
     * Balance string captured in initData; handleAmountValidation parses it on every edit and
     * refuses amounts above it.
     */
    private String sendBalance;
    private TokenInfo token;
    private FriendListBean.DataBean.FriendsListBean friendData;
    private String friendId;
    private String to_userid;
    /**
     * Password handed to the presenter: null when the password lock is off, otherwise the "pwd"
     * extra returned by the password screen.
     */
    private String walletPwd;
    /**
     * False makes showEnsureDialog insert the not-bound-World warning before the password step;
     * filled from friendData or from showFreindInfo.
     */
    private boolean boundWorld;
    private TokenChain tokenChain;

    private String friendNickName;
    private String friendIcon;
    private String friendUmiId;
    /**
     * Transaction id taken from a SendToFriendResult in showSendResult and added to the chat
     * message as tx_id when non-empty.
     */
    private String sentTxId;

    // Handler用于金额校验和实时显示
    private final android.os.Handler amountHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * The most recently posted runnables are kept so that cancelPendingAmountWork can remove them
     * when the next keystroke arrives.
     */
    private Runnable pendingAmountEdit;
    private Runnable pendingPrice;

    /**
     * Registered as a field initializer so it exists before the activity starts. On RESULT_OK with
     * data it stores the returned password and sends at once; a cancelled or empty result does
     * nothing, leaving the user on this screen.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            walletPwd = data.getStringExtra("pwd");
                            sendToken();
                        }

                    }
                }
            });

    @Override
    protected WalletSendPresenter createPresenter() {
        return new WalletSendPresenter();
    }


    /**
     * Reads the extras and lays out one of two modes. Address mode shows the address, fee, network
     * and optional tag row. Friend mode shows the avatar and name, either from the passed
     * friendData or, when that is absent, from a presenter lookup by friendId. Both modes
     * dereference token, so the "token" extra is required.
     */
    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F7F7FA);
        tvNormal.setText(co.jaldalio.chatapp.R.string.wallet_send_asset);
        tvNormal.setTextColor(getResources().getColor(R.color._070808));
        updateSendButton(false);
        if (getIntent() != null) {
            friendData = (FriendListBean.DataBean.FriendsListBean) getIntent().getSerializableExtra("friendData");
            token = (TokenInfo) getIntent().getSerializableExtra("token");
            tokenChain = (TokenChain) getIntent().getSerializableExtra("tokenChain");
            sendAddress = getIntent().getStringExtra("address");
            friendId = getIntent().getStringExtra("friendId");
        }
        // A non-empty address extra wins over any friend extras and selects address mode.
        if (!TextUtils.isEmpty(sendAddress)) {
            type = "address";
            ivSendIcon.setVisibility(View.VISIBLE);
            tvSendToCaption.setTextColor(getResources().getColor(R.color._2587FF));
            vSendToGap.setVisibility(View.GONE);
            flSendAvatar.setVisibility(View.GONE);
            tvWalletSendTo.setVisibility(View.GONE);
            tvSendAddress.setVisibility(View.VISIBLE);
            tvSendAddress.setText(sendAddress);
            // 拆分地址和金额区域为两个独立卡片
            splitAddressAmountCard();
            llSendFee.setVisibility(View.VISIBLE);
            tvSendSymbol.setText(token.getSymbol());
            tvFeeSymbol.setText(token.getSymbol());
            // Without a chain the fee label stays unset and calcPrice skips the received amount.
            if (tokenChain != null) {
                tvSendFee.setText(tokenChain.fee);
                bindTransferNetwork(tokenChain);
                Log.e("splash", " fee = " + tokenChain.fee);
                // The tag input appears only when the chain defines a tag; its hint and title use
                // the chain symbol.
                if (!TextUtils.isEmpty(tokenChain.tag)) {
                    rlTag.setVisibility(View.VISIBLE);
                    tvTokenTag.setVisibility(View.VISIBLE);
                    tvTokenTagTips.setVisibility(View.VISIBLE);
                    etTokenTag.setHint(getResources().getString(R.string.token_tag, tokenChain.symbol));
                    tvTokenTag.setText(getResources().getString(R.string.token_tag, tokenChain.symbol));
                }

            }

        } else {
            type = "friend";
            ivFriendIcon.setVisibility(View.VISIBLE);
            ivSendIcon.setVisibility(View.GONE);
            tvSendAddress.setVisibility(View.GONE);
            if (friendData != null) {
                to_userid = friendData.userId;
                GlideUtils.loadAvatar(ivFriendIcon, friendData.icon, friendData.nickName, friendData.userId);
                tvWalletSendTo.setText(friendData.nickName);
                friendNickName = friendData.nickName;
                friendIcon = friendData.icon;
                friendUmiId = friendData.umiId;
                boundWorld = friendData.isBoundWorld();
            } else {
                to_userid = friendId;
                mPresenter.getFriendInfo(friendId);
            }
            llSendFee.setVisibility(View.GONE);
            // Runs in both friend cases; the answer lands in showFriendUmiId and is shown in the
            // confirm dialog.
            mPresenter.loadFriendUmiId(to_userid);
        }
        tvToPrice.setText(getResources().getString(R.string.coin_price, "0.00"));
        // Set last; text filtering in the watcher starts only after initData, so the token's
        // precision is already in place.
        decimal = token.getCalc_decimal();
    }

    /**
     * 将金额行从原卡片中移出，作为独立圆角卡片插入到原卡片之后。
     */
    private void splitAddressAmountCard() {
        LinearLayout llAmountRow = findViewById(R.id.ll_amount_row);

        android.view.ViewGroup oldInner = (android.view.ViewGroup) llAmountRow.getParent();
        android.view.ViewGroup frameLayout = (android.view.ViewGroup) oldInner.getParent();
        // 原卡片在父布局中的位置
        int amountIdx = frameLayout.indexOfChild(oldInner);

        // 从原卡片中移除金额行
        oldInner.removeView(llAmountRow);

        int pad16 = PhoneUtil.dip2px(this, 16);
        int pad12 = PhoneUtil.dip2px(this, 12);
        llAmountRow.setPadding(pad16, pad12, pad16, pad12);
        llAmountRow.setBackgroundResource(R.drawable.shape_wallet_coin_bg);

        LinearLayout.LayoutParams amtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        amtParams.topMargin = PhoneUtil.dip2px(this, 20);
        frameLayout.addView(llAmountRow, amountIdx + 1, amtParams);

        // 样式调整
        etSendAmount.setTextSize(16);
        etSendAmount.setHint("0");
        tvSendToCaption.setTextSize(14);

        // The existing params are changed in place and set back so the new 8dp top margin is
        // applied.
        ViewGroup.MarginLayoutParams pcl = (ViewGroup.MarginLayoutParams) tvToPrice.getLayoutParams();
        pcl.topMargin = PhoneUtil.dip2px(this, 8);
        tvToPrice.setLayoutParams(pcl);
    }

    /**
     * The chain's display name is preferred and its network field is the fallback. The icon view
     * is hidden when no network icon is set, otherwise it is loaded through the OSS URL.
     */
    private void bindTransferNetwork(TokenChain chain) {
        String network = !TextUtils.isEmpty(chain.name) ? chain.name : chain.network;
        tvTransferNetwork.setText(network);
        if (TextUtils.isEmpty(chain.network_icon)) {
            ivTransferNetwork.setVisibility(View.GONE);
        } else {
            ivTransferNetwork.setVisibility(View.VISIBLE);
            Glide.with(ivTransferNetwork).load(OssNetManager.getOssUrl(chain.network_icon)).placeholder(R.drawable.icon_wallet_token_defualt).into(ivTransferNetwork);
        }
    }

    /**
     * Fills the token header and stores the balance used for validation. It then installs the
     * amount watcher, which drives the send button, the price label and the received amount.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        Glide.with(ivTokenIcon).load(OssNetManager.getOssUrl(token.getToken_icon())).placeholder(R.drawable.icon_wallet_token_defualt).into(ivTokenIcon);
        tvWalletTokenSymbol.setText(token.getSymbol());
        tvTokenBalance.setText(token.getBalance() + " " + token.getSymbol());
        tvSendToTokenSymbol.setText(token.getSymbol());
        sendBalance = token.getBalance();
        etSendAmount.requestFocus();
        etSendAmount.setFocusable(true);

        unitPrice = token.getCrypto_price();
        Log.e("splash", " unitPrice = " + unitPrice);
        tvAmountReceived.setText("0");



        // Each edit passes through filter, validation and delayed calculation. Any earlier posted
        // rewrite or price job is cancelled first, so only the latest text is ever acted on.
        etSendAmount.addTextChangedListener(new TextWatcher() {
            // 标志位控制编辑循环，避免递归触发
            private boolean isModifying = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // An empty field resets the price and disables sending. Other text is cleaned, and if
            // cleaning changed it, the rewrite is posted and validation runs after it; otherwise
            // validation runs directly.
            @Override
            public void afterTextChanged(Editable s) {
                // 如果是代码修改的自身内容，直接返回，避免递归
                if (isModifying) {
                    return;
                }

                final String amountText = s.toString();

                // Cancelling here keeps a job from an earlier keystroke from overwriting the field
                // or the price after newer input.
                cancelPendingAmountWork();
                updateSendToColor(amountText);

                // 金额为空时，重置所有数据为0，禁用按钮
                if (TextUtils.isEmpty(amountText)) {
                    showZeroPrice();
                    updateSendButton(false);
                    return;
                }

                String filteredStr = amountText;
                // 过滤负号
                filteredStr = filteredStr.contains("-") ? filteredStr.replace("-", "") : filteredStr;
                // 正则过滤非法0（纯0保留，0123→123，001→1，0.1不变）
                // 正则解析：^0\d+ 匹配「以0开头，后续跟数字」的整数；^0+(?!$|\.) 匹配「多个0开头，不是单个0也不是0.的情况」
                filteredStr = filteredStr.matches("^0\\d+") ?
                        filteredStr.replaceFirst("^0+(?!$|\\.)", "") : filteredStr;
                // 精准小数位数截断：只取小数部分，避免影响整数末尾的0（比如100.12345→100.123需截断小数）
                if (filteredStr.contains(".")) {
                    String[] numParts = filteredStr.split("\\.");
                    if (numParts.length > 1 && numParts[1].length() > decimal) {
                        // 只截断小数部分，整数部分不变
                        filteredStr = numParts[0] + "." + numParts[1].substring(0, decimal);
                    }
                }

                // 只有当内容真正不同时，才修改文本框，避免无限循环
                if (!filteredStr.equals(amountText)) {
                    String finalFilteredStr = filteredStr;
                    // When this runs, it gives up if the field no longer holds the text it was
                    // built from. The flag makes the nested afterTextChanged return at once, so
                    // validation is called here by hand.
                    pendingAmountEdit = () -> {
                        if (!amountText.contentEquals(etSendAmount.getText())) return;
                        // 设置标志位，避免递归
                        isModifying = true;
                        etSendAmount.setText(finalFilteredStr);
                        etSendAmount.setSelection(finalFilteredStr.length());
                        isModifying = false;
                        handleAmountValidation(finalFilteredStr);
                    };
                    amountHandler.post(pendingAmountEdit);
                    return;
                }

                handleAmountValidation(filteredStr);
            }
        });

    }

    /**
     * Removes whichever of the two posted jobs exist; removing a job that already ran is harmless.
     */
    private void cancelPendingAmountWork() {
        if (pendingAmountEdit != null) {
            amountHandler.removeCallbacks(pendingAmountEdit);
        }
        if (pendingPrice != null) {
            amountHandler.removeCallbacks(pendingPrice);
        }
    }

    private void showZeroPrice() {
        tvToPrice.setText(getResources().getString(R.string.coin_price, "0.00"));
    }

    /**
     * Only friend mode recolours the caption: blue while the amount is empty, grey once something
     * is typed.
     */
    private void updateSendToColor(String amount) {
        if (!"friend".equals(type)) return;
        tvSendToCaption.setTextColor(TextUtils.isEmpty(amount)
                ? getResources().getColor(R.color._2587FF)
                : Color.parseColor("#666666"));
    }

    /**
     * Checks run in order: empty, then above balance, then not above zero. For example, balance
     * "5" with input "6" shows the insufficient-balance toast and disables sending, and "0.000"
     * resets the price and disables sending. A valid amount enables the button and schedules
     * calcPrice 300 ms later. Any parse failure, of the amount or of the stored balance, resets
     * the price and disables sending.
     */
    private void handleAmountValidation(String validAmount) {
        // 金额为空时，重置所有数据为0，禁用按钮
        if (TextUtils.isEmpty(validAmount)) {
            showZeroPrice();
            updateSendButton(false);
            return;
        }
        // 金额非空时，先校验余额和可交易性
        try {
            // 用BigDecimal解决大数精度问题（避免double溢出/精度丢失）
            BigDecimal inputAmount = new BigDecimal(validAmount);
            BigDecimal amountNumber = inputAmount.compareTo(BigDecimal.ZERO) > 0 ? inputAmount : BigDecimal.ZERO;
            if (new BigDecimal(sendBalance).compareTo(inputAmount) < 0) {
                ToastUtil.showCenter(WalletSendActivity.this, getResources().getString(R.string.insufficient_balance));
                // 余额不足时禁用按钮
                updateSendButton(false);
                return;
            }
            // 金额<=0 不可发送
            if (amountNumber.compareTo(BigDecimal.ZERO) <= 0) {
                showZeroPrice();
                updateSendButton(false);
                return;
            }
            // 校验通过，启用发送按钮，计算实时显示数据
            updateSendButton(true);
            // The 300 ms delay means fast typing cancels earlier jobs through
            // cancelPendingAmountWork, and the text check skips a job whose amount is stale.
            pendingPrice = () -> {
                if (validAmount.contentEquals(etSendAmount.getText())) {
                    calcPrice(validAmount);
                }
            };
            amountHandler.postDelayed(pendingPrice, 300);

        } catch (Exception e) {
            // 异常也重置为0，禁用按钮
            showZeroPrice();
            updateSendButton(false);
            Log.e("amount", "金额转换异常：" + e.getMessage());
        }
    }

    /**
     * 实时计算并显示到账金额和参考价格（仅金额合法时调用）
     */
    private void calcPrice(String validAmount) {
        if (!validAmount.contentEquals(etSendAmount.getText())) return;

        BigDecimal inputAmount = new BigDecimal(validAmount);
        // 转账地址：实时显示转账到账金额（扣除手续费，最小为0）
        if (tokenChain != null) {
            try {
                BigDecimal feeDecimal = new BigDecimal(tokenChain.fee);
                if (inputAmount.compareTo(feeDecimal) <= 0) {
                    tvAmountReceived.setText("0");
                } else {
                    BigDecimal receiveAmount = inputAmount.subtract(feeDecimal);
                    String formattedReceive = receiveAmount.setScale(decimal, RoundingMode.DOWN)
                            .stripTrailingZeros().toPlainString();
                    tvAmountReceived.setText(formattedReceive);
                }
            } catch (Exception e) {
                tvAmountReceived.setText("0");
            }
        }

        // 实时计算并显示参考价格（保留两位小数）
        String formattedPrice = inputAmount.multiply(new BigDecimal(unitPrice))
                .setScale(2, RoundingMode.DOWN).toPlainString();
        tvToPrice.setText(getResources().getString(R.string.coin_price, formattedPrice));
    }

    /**
     * The back icon and the token row both just close the screen; tv_next starts the send flow.
     */
    @OnClick({R.id.iv_normal_back, R.id.tv_next, R.id.rl_wallet_token})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
            case R.id.rl_wallet_token:
                finish();
                break;
            case R.id.tv_next:
                // The received label is read as text and parsed, so it must hold the plain number
                // that calcPrice writes.
                String amount = etSendAmount.getText().toString().trim();
                String needReceive = tvAmountReceived.getText().toString().trim();
                if (TextUtils.isEmpty(amount))
                    return;
                // Only the exact text "0" gets this toast; amounts such as "0.0" are already
                // blocked because validation disables the button.
                if ("0".equals(amount)) {
                    ToastUtil.showCenter(WalletSendActivity.this, getResources().getString(R.string.amount_limit));
                    return;
                }
                // In address mode a received amount of zero, meaning the amount is at or below the
                // fee, is refused with the cannot-trade toast.
                if ("address".equals(type)) {
                    BigDecimal receiveDec = new BigDecimal(needReceive);
                    if (receiveDec.compareTo(BigDecimal.ZERO) <= 0) {
                        ToastUtil.showCenter(WalletSendActivity.this, getResources().getString(R.string.cant_trade));
                        return;
                    }
                }
                showEnsureDialog(amount);
                break;
        }
    }

    /**
     * Shows loading and asks for wallet settings; the answer comes back through verifyPwd(Result),
     * which decides whether a password is needed.
     */
    private void verifyPwd() {
        showLoading();
        mPresenter.requestSetting();
    }

    /**
     * Sets both clickability and background, so the look of the button always matches whether taps
     * are handled.
     */
    private void updateSendButton(boolean isCanSend) {
        tvNext.setClickable(isCanSend);
        tvNext.setBackgroundResource(isCanSend ?
                R.drawable.bg_wallet_send_btn_on :
                R.drawable.bg_wallet_send_btn_off);
    }

    /**
     * Friends receive exactly the typed amount, while address mode shows the after-fee label. The
     * friend uid, icon and id are passed only in friend mode, and null otherwise.
     */
    private void showEnsureDialog(String amount) {
        boolean isFriend = "friend".equals(type);
        String receive = isFriend ? amount : tvAmountReceived.getText().toString().trim();
        new WalletSendConfirmDialog(WalletSendActivity.this, isFriend ? friendNickName : sendAddress, isFriend ? friendUmiId : null, isFriend ? friendIcon : null, isFriend ? to_userid : null, receive, token.getSymbol(), tvToPrice.getText().toString(), () -> {
            // A friend who has not bound World ID is warned of first; its confirm goes on to verifyPwd.
            if (isFriend && !boundWorld) {
                showNotBoundWorld();
            } else {
                verifyPwd();
            }
        }).show();
    }

    /**
     * Confirming dismisses the dialog and goes on to the settings check; cancelling only
     * dismisses, ending the flow.
     */
    private void showNotBoundWorld() {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setDetial(getResources().getString(R.string.send_not_bound_world_tip, friendNickName));
        customDialog.setEnsureOnClick((view) -> {
            customDialog.dismiss();
            verifyPwd();
        }, getResources().getString(R.string.tv_ensure));
        customDialog.setCancleOnClick((view) -> {
            customDialog.dismiss();
        }, getResources().getString(R.string.cancel));
        customDialog.show();
    }

    /**
     * Sends using the field and label text as they are at call time, including the fee and
     * received labels in address mode. The chain's token type is used when it is positive,
     * otherwise the token's own type. The loading shown here is dismissed by showSendResult,
     * timeOut or showNetError.
     */
    public void sendToken() {
        String amount = etSendAmount.getText().toString().trim();
        String tokenTag = etTokenTag.getText().toString().trim();
        showLoading();
        Log.e("splash", "发送id= " + to_userid);
        String fee = tvSendFee.getText().toString().trim();
        String receive = tvAmountReceived.getText().toString().trim();
        switch (type) {
            case "address":
                int tokenType = tokenChain.token_type != null && tokenChain.token_type.intValue() > 0
                        ? tokenChain.token_type.intValue() : token.getToken_type();
                mPresenter.sendToAddress(tokenType, tokenChain.symbol, sendAddress, amount, fee, receive, tokenTag, walletPwd);
                break;

            case "friend":
                mPresenter.sendToFriend(token.getToken_type(), to_userid, amount, walletPwd);
                break;
        }
    }

    @Override
    public void showSendResult(BaseModel baseModel, String conType) {
        dismissLoading();
        if (baseModel.isCode()) {
            ToastUtil.showCenter(WalletSendActivity.this, TextUtils.isEmpty(conType) && !TextUtils.isEmpty(baseModel.msg) ? baseModel.msg : getResources().getString(R.string.sumbit_success));
            if (!TextUtils.isEmpty(conType)) {
                Log.e("splash", "id = " + to_userid);
                sentTxId = baseModel instanceof SendToFriendResult ? ((SendToFriendResult) baseModel).txId() : null;
                sendWalletSendMessage(conType);//当发送对象存在时，插入发送
            } else {
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("co.jaldalio.chatapp_send_token_success"));
                finish();
            }
        } else {
            // Code 540 shows the server message as a long toast on the application context. One
            // second later it broadcasts success and closes, as a successful send does. Other
            // failures only toast and leave the form in place.
            if (baseModel.code == 540) {
                ToastUtil.showCenter(MyApplication.getInstance(), baseModel.msg, Toast.LENGTH_LONG);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("co.jaldalio.chatapp_send_token_success"));
                        finish();
                    }
                }, 1000);

            } else {
                ToastUtil.showCenter(WalletSendActivity.this, baseModel.msg);
            }
        }

    }

    /**
     * Builds an outgoing personal-chat message whose JSON body describes the transfer. The amount
     * is read from the field again, the id is a random UUID and the sender comes from stored
     * prefs. The presenter's sendSocket reports back through sendSuccess.
     */
    private void sendWalletSendMessage(String conType) {
        ChatMessageBean chatMessage = new ChatMessageBean();
        chatMessage.type = ChatMsgType.TYPE_RIGHT_WALLET_SEND;
        JsonObject transferBody = new JsonObject();
        transferBody.addProperty("amount", etSendAmount.getText().toString().trim());
        transferBody.addProperty("symbol", token.getSymbol());
        transferBody.addProperty("token_type", token.getToken_type());
        transferBody.addProperty("token_color", token.getToken_color());
        transferBody.addProperty("token_icon", token.getToken_icon());
        transferBody.addProperty("touid", to_userid);
        if (!TextUtils.isEmpty(sentTxId)) {
            transferBody.addProperty("tx_id", sentTxId);
        }
        chatMessage.body = transferBody.toString();
        chatMessage.sendTime = System.currentTimeMillis() + "";
        chatMessage.msgId = UUID.randomUUID().toString();
        chatMessage.senderId = SharedPrefsHelper.getValue("userId", "");
        chatMessage.conType = MsgType.CHAT_TYPE_PERSONAL;
        mPresenter.sendSocket(WalletSendActivity.this, chatMessage, conType);
    }

    /**
     * Like showNetError, it clears the loading shown by sendToken or verifyPwd and lets the user
     * retry from the same form.
     */
    @Override
    public void timeOut() {
        dismissLoading();
        ToastUtil.showCenter(WalletSendActivity.this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void showNetError() {
        dismissLoading();
        ToastUtil.showCenter(WalletSendActivity.this, getResources().getString(R.string.net_error));
    }

    @Override
    public void showFriendUmiId(String umiId) {
        friendUmiId = umiId;
    }

    @Override
    public void showFreindInfo(FriendsInfo freindsInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlideUtils.loadAvatar(ivFriendIcon, freindsInfo.icon, freindsInfo);
                tvWalletSendTo.setText(freindsInfo.nickName);
                boundWorld = freindsInfo.isBoundWorld;
                friendNickName = freindsInfo.nickName;
                friendIcon = freindsInfo.icon;
            }
        });
    }

    @Override
    public void sendSuccess(String conId, String msgId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("splash", "插入成功= ");
                Intent intent = new Intent("co.jaldalio.chatapp.notify.new.message");
                intent.putExtra("conId", conId);
                intent.putExtra("msgId", msgId);
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("co.jaldalio.chatapp_send_token_success"));
                finish();
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_wallet_send;
    }

    @Override
    public void verifyPwd(Result<WalletSetting> result) {
        dismissLoading();
        if (result.getCode() == BaseModel.CODE_OK) {
            if (result.getData() != null) {
                WalletSetting walletSetting = result.getData();
                SharedPrefsHelper.putValue("passwordLockSwitch", Integer.valueOf(walletSetting.password_lock_switch));
                if (walletSetting.password_lock_switch == 0) {
                    walletPwd = null;
                    sendToken();
                } else {
                    launcher.launch(new Intent(this, WalletPwdActivity.class).putExtra("type", "verify"));
                }
            } else {
                ToastUtil.showCenter(WalletSendActivity.this, getResources().getString(R.string.net_error));
            }
        } else {
            ToastUtil.showCenter(WalletSendActivity.this, result.getMsg());
        }

    }
}
