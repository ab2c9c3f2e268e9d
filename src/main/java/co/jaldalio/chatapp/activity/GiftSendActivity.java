/*
 * Lets the user build and send a token red packet to one chat or a group, then returns the result
 * to the caller. initView reads isGroup and conId from the intent and asks the presenter for the
 * wallet and the conversation; showWalletDetail and updataConsationGroup fill in the token choices
 * and the member cap. Text watchers debounce edits to the amount and the count through the
 * handler, and the delayed runnables recompute the total shown. A send click validates the input,
 * shows a confirm sheet and launches password verification, and the launcher result calls
 * sendPacket. showResponse then shows a success sheet or a toast for the code returned. The fields
 * decimal, selectToken_type, tokenBalance, giftType, allAmount and des are written by these steps
 * and read by later ones, so the steps depend on this order.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IGiftSendView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.GroupMember;
import co.jaldalio.chatapp.model.MessageRedPacketBean;
import co.jaldalio.chatapp.model.RedPacket;
import co.jaldalio.chatapp.model.TokenInfo;
import co.jaldalio.chatapp.model.WalletList;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.GiftSendPresenter;
import co.jaldalio.chatapp.utils.DensityUtil;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.dialog.BottomRedPwdDialog;
import co.jaldalio.chatapp.view.dialog.RedPacketConfirmSheet;
import co.jaldalio.chatapp.view.dialog.RedPacketOptionSheet;
import co.jaldalio.chatapp.view.dialog.RedPacketSendSuccessSheet;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Acts as the IGiftSendView for GiftSendPresenter. The presenter reports back through onTimeOut,
 * showWalletDetail, updataConsationGroup, showError and showResponse.
 */
public class GiftSendActivity extends BaseActivity<IGiftSendView, GiftSendPresenter>
        implements IGiftSendView {


    @BindView(R.id.tv_red_packet_type_des)
    TextView tvRedPacketTypeDes;
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.tv_red_type)
    TextView tvRedType;
    @BindView(R.id.ll_group_red)
    LinearLayout llGroupRed;
    @BindView(R.id.tv_group_person_num)
    TextView tvGroupPersonNum;
    @BindView(R.id.tv_amount_title)
    TextView tvAmountTitle;
    @BindView(R.id.et_redpacket_amount)
    EditText etRedpacketAmount;
    @BindView(R.id.tv_all_amount)
    TextView tvAllAmount;
    @BindView(R.id.tv_token_balance)
    TextView tvTokenBalance;
    @BindView(R.id.et_redpacket_num)
    EditText etRedpacketNum;
    @BindView(R.id.et_redpacket_des)
    EditText etRedpacketDes;
    @BindView(R.id.iv_redpacket_emoj)
    ImageView ivRedpacketEmoj;
    @BindView(R.id.rl_redpacket_des)
    RelativeLayout rlRedpacketDes;
    @BindView(R.id.tv_select_token)
    TextView tvSelectToken;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_gift_num)
    LinearLayout llGiftNum;
    @BindView(R.id.tv_send_redpacket)
    TextView tvSendRedpacket;
    @BindView(R.id.rl_select_token)
    LinearLayout rlSelectToken;
    @BindView(R.id.iv_select_token_icon)
    ImageView ivSelectTokenIcon;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    /**
     * Read from the intent extra "isGroup" and false if absent. It switches the group UI on or
     * off, the count checks, and whether the amount is multiplied by the count.
     */
    private boolean isGroup;
    private String conId;
    /**
     * Stays 0 until a non-empty member list is parsed. Every cap check first tests for a value
     * above 0, so a 0 here turns the cap off.
     */
    private int groupMembernumber;
    /**
     * Stays 0 in a single chat. A group starts at 1, and showRedType sets 1 for its first option
     * or 2 for its second. The launcher sends 2 to the server when this is 1, and 1 in every other
     * case.
     */
    private int giftType = 0;//1拼手气红包  2普通红包
    /**
     * Holds the wallet tokens allowed for this kind of chat. It is null until the wallet arrives,
     * and selectCurrency does nothing while it is null or empty.
     */
    private List<TokenInfo> mlist;
    /**
     * Holds the balance text of the selected token. The send check parses it as a BigDecimal and
     * skips the check when it is empty.
     */
    private String tokenBalance;
    private BottomRedPwdDialog pwdDialog;
    /**
     * Holds the calc decimal places of the selected token. It is both the truncation limit for the
     * amount field and the scale passed to ToolUtils.caculte.
     */
    private int decimal;
    /**
     * A value of 0 means no token is selected, and the send click is refused while it stays 0.
     */
    private int selectToken_type;
    private String token_symbol;
    /**
     * Holds the last total text computed by the runnables. showPassword falls back to it when
     * parsing fails.
     */
    private String allAmount;
    /**
     * Captured when send is clicked and filled with the redpacket_tip string if left empty. The
     * launcher later sends this value, not the live field text.
     */
    private String des;

    @Override
    protected int getLayout() {
        return R.layout.activity_gift_send;
    }

    @Override
    protected GiftSendPresenter createPresenter() {
        return new GiftSendPresenter();
    }

    @Override
    protected void initView() {
        // Colours the status bar and lets the fake status bar fit the window insets.
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        StatusBarUtil.fitFakeStatusBarToInsets(this);

        tvNormal.setText(getResources().getString(R.string.send_gift));
        // The intent is read before any visibility choices, because the choices below depend on
        // isGroup.
        if (getIntent() != null) {
            isGroup = getIntent().getBooleanExtra("isGroup", false);
            conId = getIntent().getStringExtra("conId");
        }
        ivNormalMore.setVisibility(View.VISIBLE);
        ivNormalMore.setImageResource(R.drawable.icon_nav_history);
        llGroupRed.setVisibility(isGroup ? View.VISIBLE : View.GONE);
        tvAmountTitle.setText(isGroup ? getResources().getString(R.string.total_amount) : getResources().getString(R.string.amount));

        // A single chat has no count row, so its text is enlarged to 16 and the description row is
        // set to 45dp.
        if (!isGroup) {
            tvSelectToken.setTextSize(16);
            tvAmountTitle.setTextSize(16);
            etRedpacketAmount.setTextSize(16);
            etRedpacketDes.setTextSize(16);
            rlRedpacketDes.getLayoutParams().height = DensityUtil.dip2px(this, 45);
        }
        // A group defaults to giftType 1, which matches the first option of showRedType and its
        // tips text.
        if (isGroup) {
            giftType = 1;
            tvRedPacketTypeDes.setVisibility(View.VISIBLE);
            tvRedPacketTypeDes.setText(getResources().getString(R.string.pin_redpacket_tips));
        }
        // The loading indicator is shown once for both requests, and it is dismissed in whichever
        // presenter callback arrives.
        showLoading();
        mPresenter.getMyWallet();
        mPresenter.queryDao(isGroup, conId);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        //输入框监听
        etRedpacketNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Cancels any pending count check and re-posts it 500 ms later, so only the last edit
            // in a burst runs delaynumberRun. Clearing the field only restores the off style of
            // the send button.
            @Override
            public void afterTextChanged(Editable s) {
                if (delaynumberRun != null) {
                    handler.removeCallbacks(delaynumberRun);
                }
                if (s.length() > 0) {
                    handler.postDelayed(delaynumberRun, 500);
                } else {
                    tvSendRedpacket.setTextColor(ContextCompat.getColor(GiftSendActivity.this, R.color._F7F7FA));
                    tvSendRedpacket.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_publish_capsule_off, null));
                }
            }
        });
        etRedpacketAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Debounces amount edits the same way, but only once a token is selected; before that,
            // each non-empty edit shows a toast instead.
            @Override
            public void afterTextChanged(Editable s) {
                if (delayRun != null) {
                    handler.removeCallbacks(delayRun);
                }
                if (s.length() > 0) {
                    if (!TextUtils.isEmpty(tvSelectToken.getText().toString())) {
                        // Trims extra decimals in place. For example, with decimal 2, typing
                        // "1.2345" splits into "1" and "2345"; the fraction has 4 digits, which is
                        // at least 3, so the text becomes "1.23". The setText call fires this
                        // watcher again, and that second pass posts delayRun, so the return stops
                        // a second post. With decimal 0, "5.1" becomes "5.", which splits into one
                        // part and is kept. Text with two dots splits into 3 parts and is not
                        // trimmed.
                        if (s.toString().contains(".")) {
                            String[] resultString = s.toString().split("\\.");
                            if (resultString.length == 2) {
                                if (resultString[1].length() >= decimal+1) {
                                    //截断到decimal位小数
                                    String valueString = (resultString[0])+"." + resultString[1].substring(0, decimal);
                                    etRedpacketAmount.setText(valueString);
                                    etRedpacketAmount.setSelection(valueString.length());
                                    return;
                                }
                            }
                        }
                        handler.postDelayed(delayRun, 500);
                    } else {
                        ToastUtil.showCenter(GiftSendActivity.this, getResources().getString(R.string.select_currency_type));
                    }

                } else {
                    tvSendRedpacket.setTextColor(ContextCompat.getColor(GiftSendActivity.this, R.color._F7F7FA));
                    tvSendRedpacket.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_publish_capsule_off, null));
                }
            }
        });

    }

    /**
     * Multiplies the amount per packet by the count and strips trailing zeros, then formats the
     * result to decimal places. For example, 0.5 × 3 = 1.5, which is shown as "1.5 SYMBOL" after
     * formatting. Text that does not parse throws NumberFormatException, which both callers
     * swallow.
     */
    private void cacult(String perAmount, String num) {
        BigDecimal resultBig = new BigDecimal(perAmount).multiply(new BigDecimal(num)).stripTrailingZeros();
        allAmount = ToolUtils.caculte(decimal, resultBig);
        tvAllAmount.setText(allAmount + " " + tvSelectToken.getText().toString());
    }

    /**
     * Recomputes the total shown after an amount edit. For giftType 2 the total is the amount
     * times the count, and it is skipped while the count is empty. For every other type the
     * entered amount is itself the total. If an exception is thrown, the previous label stays as
     * it was.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            try {
                if (giftType == 2) {
                    String amount = etRedpacketAmount.getText().toString();
                    String num = etRedpacketNum.getText().toString();
                    if (!TextUtils.isEmpty(num)) {
                        cacult(amount, num);
                        setCanSend();
                    }
                } else {
                    allAmount = etRedpacketAmount.getText().toString();
                    tvAllAmount.setText(etRedpacketAmount.getText().toString() + " " + tvSelectToken.getText().toString());
                    setCanSend();
                }
            } catch (Exception e) {
            }
        }
    };
    /**
     * Runs after a count edit. For giftType 2 it recomputes the total unless the amount is empty
     * or the count is exactly "0" ("00" still gets through). For every other type it only clamps
     * the count. For example, with 12 members, typing 15 resets the field to "12" and shows a
     * toast. The setText call re-runs the watcher, and since 12 is not above 12, the cycle stops.
     * In a single chat groupMembernumber is 0, so nothing happens here.
     */
    private Runnable delaynumberRun = new Runnable() {
        @Override
        public void run() {
            String amount = etRedpacketAmount.getText().toString();
            String num = etRedpacketNum.getText().toString();
            if (giftType == 2) {
                try {
                    if (!TextUtils.isEmpty(amount) && !num.equals("0")) {
                        cacult(amount, num);
                        setCanSend();
                    }
                } catch (Exception e) {
                }

            } else {
                try {
                    if (groupMembernumber > 0 && Integer.parseInt(num) > groupMembernumber) {
                        etRedpacketNum.setText("" + groupMembernumber);
                        ToastUtil.showCenter(GiftSendActivity.this, getResources().getString(R.string.this_group_person_num, groupMembernumber));
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
    };

    @Override
    public void onTimeOut() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    /**
     * A null or empty token list returns at once, after dismissing the loading indicator, and
     * leaves the token state untouched.
     */
    @Override
    public void showWalletDetail(WalletList.DataBean data) {
        dismissLoading();
        List<TokenInfo> token_data = data.getToken_data();
        if (token_data == null || token_data.isEmpty()) {
            return;
        }

        // A token is kept only if it allows sending to a friend and also carries the group flag or
        // the person flag that matches this chat.
        List<TokenInfo> list_copy = new ArrayList<>();
        for (TokenInfo token : token_data) {
            if (!token.isSendFriend()) continue;
            if (isGroup && !token.isRedPacketGroup()) continue;
            if (!isGroup && !token.isRedPacketPerson()) continue;
            list_copy.add(token);
        }
        mlist = new ArrayList<>(list_copy);
        // When no token passes the filter, the state is reset to no token. selectToken_type 0 then
        // blocks sending, and decimal 0 applies if an amount is entered.
        if (mlist.isEmpty()) {
            selectToken_type = 0;
            token_symbol = "";
            tokenBalance = "0";
            decimal = 0;
            tvSelectToken.setText("");
            tvAllAmount.setText("0");
            tvTokenBalance.setText(getResources().getString(R.string.token_balance, "0"));
            return;
        }
        // USDT is the default when present, matched case-insensitively; otherwise the first kept
        // token is used.
        TokenInfo defaultToken = mlist.get(0);
        for (TokenInfo token : mlist) {
            if ("USDT".equalsIgnoreCase(token.getSymbol())) {
                defaultToken = token;
                break;
            }
        }
        tvAllAmount.setText("0 " + defaultToken.getSymbol());
        applySelectedToken(defaultToken);

    }

    /**
     * Copies the symbol, decimals, type and balance into the fields that the validation and send
     * steps read. A null token is ignored. The icon falls back to the default wallet drawable
     * while it loads or if loading fails.
     */
    private void applySelectedToken(TokenInfo selectedToken) {
        if (selectedToken == null) return;
        token_symbol = selectedToken.getSymbol();
        tvSelectToken.setText(token_symbol);
        decimal = selectedToken.getCalc_decimal();
        selectToken_type = selectedToken.getToken_type();
        tokenBalance = selectedToken.getBalance();
        tvTokenBalance.setText(getResources().getString(R.string.token_balance, tokenBalance) + " " + token_symbol);
        Glide.with(ivSelectTokenIcon)
                .load(OssNetManager.getOssUrl(selectedToken.getToken_icon()))
                .placeholder(R.drawable.icon_wallet_token_defualt)
                .error(R.drawable.icon_wallet_token_defualt)
                .into(ivSelectTokenIcon);
    }

    @Override
    public void updataConsationFriend(FriendsInfo friendsInfo) {

    }

    /**
     * 群成员 回调
     *
     * @param groupInfo
     */
    @Override
    public void updataConsationGroup(GroupInfo groupInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (!TextUtils.isEmpty(groupInfo.members)) {
                    Gson gson = new Gson();
                    String groupMember = groupInfo.members;
                    List<GroupMember> userList = gson.fromJson(groupMember, new TypeToken<List<GroupMember>>() {
                    }.getType());
                    if (userList != null && userList.size() > 0) {
                        groupMembernumber = userList.size();
                        tvGroupPersonNum.setText(getResources().getString(R.string.this_group_person_num, userList.size()));
                    }

                }
            }
        });


    }

    @Override
    public void showError() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    /**
     * Each server code maps to one message. For codes 9100 and 820 the server's own msg is
     * preferred, with a local string used when it is empty.
     */
    @Override
    public void showResponse(RedPacket redPacket, String des) {
        dismissLoading();
        switch (redPacket.code) {
            case BaseModel.CODE_OK:

                // A success is acted on only when data is present. The transaction id and
                // description are put on the launching intent under "redPacketInfo" as the
                // RESULT_OK payload. The activity finishes only when the success sheet calls back,
                // so the sheet shows the total currently on screen first.
                if (redPacket.getData() != null) {
                    MessageRedPacketBean messageRedPacket = new MessageRedPacketBean();
                    messageRedPacket.setTx_id(redPacket.getData().getTx_id());
                    messageRedPacket.setDes(des);
                    setResult(RESULT_OK, getIntent().putExtra("redPacketInfo", messageRedPacket));
                    new RedPacketSendSuccessSheet(
                            this,
                            tvAllAmount.getText().toString().trim(),
                            () -> {
                                finish();
                                return Unit.INSTANCE;
                            }
                    ).show();
                }
                break;
            case 303:
                ToastUtil.showCenter(this, getResources().getString(R.string.packet_not_group_member));
                break;
            case 306:
                ToastUtil.showCenter(this, getResources().getString(R.string.the_group_be_dissolve));
                break;
            case 312:
                ToastUtil.showCenter(this, getResources().getString(R.string.hint_redpacket_num));
                break;
            case 401:
                ToastUtil.showCenter(this, getResources().getString(R.string.insufficient_balance));
                break;
            case 9100:
                ToastUtil.showCenter(this, TextUtils.isEmpty(redPacket.msg)
                        ? getString(R.string.red_packet_count_invalid) : redPacket.msg);
                break;
            case 820:
                ToastUtil.showCenter(this, TextUtils.isEmpty(redPacket.msg)
                        ? getString(R.string.red_packet_amount_too_small) : redPacket.msg);
                break;
            default:
                ToastUtil.showCenter(this, redPacket.msg);
                break;
        }
    }


    /**
     * Handles back, history, token choice, type choice and send. tv_right is bound here but has no
     * case, so a click on it does nothing.
     */
    @OnClick({R.id.iv_normal_back, R.id.iv_normal_more, R.id.rl_select_token, R.id.tv_send_redpacket, R.id.tv_red_type, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.iv_normal_more:
                Intent intent = new Intent(this, GiftRecordActivity.class);
                // Passes the current token type to the history screen, which is 0 when no token is
                // selected.
                intent.putExtra("token_type", selectToken_type);
                startActivity(intent);
                break;
            case R.id.rl_select_token:
                selectCurrency();
                break;
            case R.id.tv_red_type:
                showRedType();
                break;
            // Checks run in this order, and each failure shows a toast and stops: amount empty,
            // then the group count, then the minimum per packet, then token selected, then total
            // against balance. Only after all of them does the confirm sheet open.
            case R.id.tv_send_redpacket:
                String amount = etRedpacketAmount.getText().toString();
                String num = etRedpacketNum.getText().toString();
                des = etRedpacketDes.getText().toString();
                if (TextUtils.isEmpty(amount)) {
                    ToastUtil.showCenter(this, getResources().getString(R.string.hint_red_amount));
                    return;
                }
                // The count is required only in a group. It must be a positive integer no larger
                // than the member cap, whenever that cap is known.
                if (isGroup) {
                    if (TextUtils.isEmpty(num)) {
                        ToastUtil.showCenter(this, getResources().getString(R.string.hint_redpacket_num));
                        return;
                    } else {
                        try {
                            int sendCount = Integer.parseInt(num);
                            if (sendCount <= 0) {
                                ToastUtil.showCenter(this, getString(R.string.red_packet_count_invalid));
                                return;
                            }
                            if (groupMembernumber > 0 && sendCount > groupMembernumber) {
                                ToastUtil.showCenter(this, getResources().getString(R.string.this_group_person_num, groupMembernumber));
                                return;
                            }
                        } catch (NumberFormatException e) {
                            ToastUtil.showCenter(this, getString(R.string.hint_redpacket_num));
                            return;
                        }
                    }
                }
                if (belowRedPacketMinimum(amount, num)) {
                    ToastUtil.showCenter(this, getString(R.string.red_packet_amount_too_small));
                    return;
                }
                if (selectToken_type == 0) {
                    ToastUtil.showCenter(this, getResources().getString(R.string.select_currency_type));
                    return;
                }

                // A total that will not parse is reported as a bad amount, not as a crash.
                BigDecimal sendTotal;
                try {
                    sendTotal = redPacketTotal(amount, num);
                } catch (NumberFormatException e) {
                    ToastUtil.showCenter(this, getResources().getString(R.string.hint_red_amount));
                    return;
                }
                // For example, giftType 2 with 0.5 per packet and a count of 4 gives a total of 2.
                // Against a balance of 1.5 the send is refused.
                if (!TextUtils.isEmpty(tokenBalance) && sendTotal.compareTo(new BigDecimal(tokenBalance)) > 0) {
                    ToastUtil.showCenter(this, getResources().getString(R.string.insufficient_balance));
                    return;
                }

                if (TextUtils.isEmpty(des)) {
                    des = getResources().getString(R.string.redpacket_tip);
                }
                showPassword(amount, num, des);

                break;
        }
    }

    /**
     * Sets the minimum from the symbol label: 0.01 for USDT and 0.0001 for TRX. Other symbols have
     * no minimum. In a group with giftType 1 the total is split by the count, to 8 places and
     * rounded down. For example, 0.05 shared by 10 gives 0.005, which is below 0.01, so the send
     * is refused. In the other cases the amount is already the value per packet. A count of 0 or
     * less counts as below the minimum. A parse failure returns false, so the later checks deal
     * with the bad text.
     */
    private boolean belowRedPacketMinimum(String amount, String num) {
        String symbol = this.tvSelectToken.getText().toString().trim();
        BigDecimal minimum;
        if ("USDT".equalsIgnoreCase(symbol)) {
            minimum = new BigDecimal("0.01");
        } else if ("TRX".equalsIgnoreCase(symbol)) {
            minimum = new BigDecimal("0.0001");
        } else {
            minimum = null;
        }
        if (minimum == null) return false;
        try {
            BigDecimal amountValue = new BigDecimal(amount);
            if (isGroup && giftType == 1) {
                int sendCount = Integer.parseInt(num);
                if (sendCount <= 0) return true;
                amountValue = amountValue.divide(new BigDecimal(sendCount), 8, RoundingMode.DOWN);
            }
            return amountValue.compareTo(minimum) < 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only a group packet with giftType 2 treats the amount as per packet and multiplies it by the
     * count; in every other case the amount is already the total. Text that will not parse throws
     * NumberFormatException.
     */
    private BigDecimal redPacketTotal(String amount, String num) {
        BigDecimal total = new BigDecimal(amount);
        if (isGroup && giftType == 2) {
            total = total.multiply(new BigDecimal(num));
        }
        return total;
    }

    /**
     * amount and num are used only to build the label shown. The launcher re-reads both fields
     * when verification returns. For giftType 2 the label shows the formatted product, falling
     * back to allAmount when parsing fails.
     */
    private void showPassword(String amount, String num, String desModel) {
        String formattedAmount = amount;
        if (isGroup && giftType == 2) {
            try {
                BigDecimal totalAmount = redPacketTotal(amount, num).stripTrailingZeros();
                formattedAmount = ToolUtils.caculte(decimal, totalAmount);
            } catch (NumberFormatException ignored) {
                formattedAmount = allAmount;
            }
        }
        RedPacketConfirmSheet confirmSheet = new RedPacketConfirmSheet(
                this,
                formattedAmount + " " + tvSelectToken.getText().toString(),
                () -> {
                    // Opens WalletPwdActivity in "verify" mode, and its result arrives in
                    // launcher.
                    launcher.launch(new Intent(this, WalletPwdActivity.class).putExtra("type", "verify"));
                    return Unit.INSTANCE;
                }
        );
        confirmSheet.show();
    }

    /**
     * Works on a copy of mlist, so the index the sheet returns matches the options built from that
     * copy. Choosing a token clears the amount first; that fires the watcher with empty text,
     * which only sets the send button to its off style. It then applies the token and resets the
     * total to "0 SYMBOL".
     */
    private void selectCurrency() {
        if (mlist == null || mlist.isEmpty()) {
            return;
        }
        List<TokenInfo> tokens = new ArrayList<>(mlist);
        List<RedPacketOptionSheet.Option> options = new ArrayList<>();
        for (TokenInfo token : tokens) {
            options.add(new RedPacketOptionSheet.Option(token.getSymbol(), OssNetManager.getOssUrl(token.getToken_icon())));
        }
        RedPacketOptionSheet optionSheet = new RedPacketOptionSheet(
                this,
                getString(R.string.select_currency_type),
                options,
                index -> {
                    etRedpacketAmount.setText("");
                    TokenInfo selectedToken = tokens.get(index);
                    applySelectedToken(selectedToken);
                    tvAllAmount.setText("0 " + selectedToken.getSymbol());
                    return Unit.INSTANCE;
                }
        );
        optionSheet.show();
    }

    /**
     * Option 0 sets giftType 1 with a total amount title, and option 1 sets giftType 2 with a
     * single amount title.
     */
    private void showRedType() {
        List<RedPacketOptionSheet.Option> options = new ArrayList<>();
        options.add(new RedPacketOptionSheet.Option(getString(R.string.pin_redpacket), null));
        options.add(new RedPacketOptionSheet.Option(getString(R.string.simple_redpacket), null));
        RedPacketOptionSheet optionSheet = new RedPacketOptionSheet(
                this,
                null,
                options,
                position -> {
                    tvRedType.setText(options.get(position).getText());
                    switch (position) {
                        case 0:
                            giftType = 1;
                            tvAmountTitle.setText(getResources().getString(R.string.total_amount));
                            tvRedPacketTypeDes.setText(getResources().getString(R.string.pin_redpacket_tips));
                            break;
                        case 1:
                            giftType = 2;
                            tvAmountTitle.setText(getResources().getString(R.string.single_amount));
                            tvRedPacketTypeDes.setText(getResources().getString(R.string.simple_redpacket_tips));
                            break;
                    }
                    // Cancels any pending delayRun and runs it at once, so the total shown matches
                    // the new type straight away.
                    if (!TextUtils.isEmpty(etRedpacketAmount.getText()) && !TextUtils.isEmpty(tvSelectToken.getText())) {
                        handler.removeCallbacks(delayRun);
                        delayRun.run();
                    }
                    return Unit.INSTANCE;
                }
        );
        optionSheet.show();
    }

    /**
     * Changes only the look of the send button. Sending is not gated on this, because the click
     * handler repeats its own checks.
     */
    private void setCanSend() {
        tvSendRedpacket.setTextColor(ContextCompat.getColor(this, R.color._F7F7FA));
        tvSendRedpacket.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_publish_capsule_on, null));
    }


    /**
     * Registered as a field initializer so it exists before the activity starts, which the
     * Activity Result API requires. A RESULT_OK carrying a "pwd" extra triggers sendPacket, which
     * takes the live amount and count, the stored des and the mapped type.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                // 支付密码验证通过后发送红包
                Intent data = result.getData();
                if (data != null) {
                    String pwd = data.getStringExtra("pwd");
                    showLoading();
                    String amount = etRedpacketAmount.getText().toString();
                    String num = etRedpacketNum.getText().toString();
                    mPresenter.sendPacket(isGroup, conId, num, amount, selectToken_type, des, pwd, giftType == 1 ? 2 : 1);
                }
            }
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoftInputUtils.hideSoftInput(this);
    }

    /**
     * Holds the activity only through a WeakReference. handleMessage adds nothing, so this handler
     * is used only to post and cancel the two delayed runnables.
     */
    static class MyHandler extends Handler {
        WeakReference<GiftSendActivity> mWeakReference;

        public MyHandler(GiftSendActivity giftSendActivity) {
            this.mWeakReference = new WeakReference<GiftSendActivity>(giftSendActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Created while the activity is being constructed, so it binds to the Looper of that thread.
     * The runnables reach it only when they run, so declaring it after them is harmless.
     */
    private MyHandler handler = new MyHandler(this);

}
