/*
 * Runs a bottom-sheet dialog with two modes that share one content view: a list of swap records
 * (type 1) and a form for creating a token-to-token swap (type 2). setSwapAdapter and
 * setCreateLayout switch the mode, and applyCreateChrome then shows or hides the header or footer
 * controls to match. The right-hand header button either asks the listener for wallet data, opens
 * the form, or checks the form and passes it to createSwap. Token pickers work from the list given
 * to setWalletInfo, so that call must come before a token can be picked. Picking a token installs
 * a text watcher that limits the amount to that token's decimal places.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.WalletAdapter;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.TokenInfo;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.view.dialog.BottomDialog;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BottomSheetSwapWrapper {
    /**
     * Validity period in seconds, kept as a string because it goes straight into createSwap; the
     * default of 1800 matches the second period option.
     */
    private String periodTime = "1800";
    private Context context;
    //币币兑换
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Behavior of the sheet container, used only while building the view to fix its height and its
     * dragging.
     */
    private BottomSheetBehavior behavior;
    private TextView tvRight;
    private RecyclerView rvSwap;
    private int type; //1 兑换记录列表  2 币币兑换
    private NestedScrollView llCreateSwap;
    private ImageView ivSendIcon, ivReceiveIcon;
    private TextView tvSendTokenSymbol, tvReceiveTokenSymbol;
    private EditText etSendAmount, etReceiveAmount;
    private TextView tvEffectivePeriod;
    private RelativeLayout rlEffective;
    private View llCreateActions;
    private TextView tvCancel, tvDialogTitle;
    private View vSwapHeaderLine;
    /**
     * Tokens the pickers choose from, rebuilt by setWalletInfo. The pickers copy it before
     * filtering, so this list itself is changed only by setWalletInfo.
     */
    private List<TokenInfo> allTokenData = new ArrayList<>();
    /**
     * Receives submit, data-request and dismiss events. Each call site checks it for null, so with
     * no listener those actions do nothing.
     */
    public OnChoiceListener onChoiceListener;
    /**
     * Filtered copies shown by the send and receive pickers, rebuilt on each picker open.
     */
    private List<TokenInfo> sendList;
    private List<TokenInfo> receiveList;
    /**
     * A token type of 0 means no token is chosen; the submit check and the picker filters rely on
     * this.
     */
    private int sendTokenType;
    private int receiveTokenType;
    private String sendTokenSymbol;
    private String receiveTokenSymbol;
    /**
     * Chosen send token, whose balance is the upper limit checked on submit; null until a send
     * token is picked.
     */
    private TokenInfo sendTokenInfo;
    private int sendDecimal;
    /**
     * Number of decimal places used when a token reports calc_decimal as 0.
     */
    private int decimal = 8;
    /**
     * Balance string of the chosen send token, compared against the typed amount while the user
     * types.
     */
    private String sendAllBalance;
    /**
     * Current watchers are kept in fields so that picking another token can remove the old one
     * before adding a new one; otherwise watchers would pile up on the same field.
     */
    private TextWatcher sendAmountWatcher;
    private TextWatcher receiveAmountWatcher;

    /**
     * Amounts as last submitted, set only just before createSwap is called.
     */
    private String receiveAmount;
    private String sendAmount;

    public String getReceiveAmount() {
        return receiveAmount;
    }

    public String getSendAmount() {
        return sendAmount;
    }

    /**
     * Callbacks through which the dialog hands user actions to its host.
     */
    public interface OnChoiceListener {
        /**
         * Amounts arrive as the trimmed strings from the fields, and periodTime is a count of
         * seconds such as "900", "1800" or "3600".
         */
        void createSwap(int sendType, String sendAmount, int receiveType, String receiveAmount, String periodTime);

        /**
         * Called when the list-mode right button is pressed before any wallet tokens have been
         * supplied.
         */
        void requestWalletInfo();

        /**
         * Called after the sheet has already been dismissed by the cancel button.
         */
        void dismissDialog();
    }

    /**
     * The whole view tree and all listeners are built here, so every other method can use the view
     * fields at once.
     */
    public BottomSheetSwapWrapper(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // One flag turns off both dragging the sheet and closing it by tapping outside, so only
        // the cancel controls close it.
        boolean outside = false;
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);
        }
        View dialog_content = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_swap, null);
        bottomSheetDialog.setContentView(dialog_content);

        // The content's parent is the sheet container created by BottomSheetDialog; the behavior
        // is read from it and its height and background are set on it.
        View parent = (View) dialog_content.getParent();
        behavior = BottomSheetBehavior.from((View) dialog_content.getParent());

        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        // Peek, max and minimum height are all 80% of the display height; for example, a 2000 px
        // tall display gives a 1600 px sheet.
        int peekHeight = (int) (height * 0.8);
        //设置最低的高度
        behavior.setPeekHeight(peekHeight);
        behavior.setHideable(true);
        behavior.setDraggable(outside);
        bottomSheetDialog.setCanceledOnTouchOutside(outside);
        int maxHeight = (int) (height * 0.8);
        behavior.setMaxHeight(maxHeight);
        //初始状态为展开状态
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // The minimum height keeps the sheet at full size even when the list or form is short.
        parent.setMinimumHeight(maxHeight);
        parent.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_28_corner_dark));
        tvCancel = dialog_content.findViewById(R.id.tv_dialog_cancel);
        tvDialogTitle = dialog_content.findViewById(R.id.tv_dialog_title);

        tvRight = dialog_content.findViewById(R.id.tv_right_sheet);

        rvSwap = dialog_content.findViewById(R.id.rv_swap);
        llCreateSwap = dialog_content.findViewById(R.id.ll_create_swap);
        ivSendIcon = dialog_content.findViewById(R.id.iv_send_icon);
        tvSendTokenSymbol = dialog_content.findViewById(R.id.tv_send_token_symbol);
        etSendAmount = dialog_content.findViewById(R.id.et_send_amount);
        ivReceiveIcon = dialog_content.findViewById(R.id.iv_receive_icon);
        tvReceiveTokenSymbol = dialog_content.findViewById(R.id.tv_receive_token_symbol);
        etReceiveAmount = dialog_content.findViewById(R.id.et_receive_amount);
        tvEffectivePeriod = dialog_content.findViewById(R.id.tv_effective_period);
        rlEffective = dialog_content.findViewById(R.id.rl_effective_period);
        llCreateActions = dialog_content.findViewById(R.id.ll_create_actions);
        vSwapHeaderLine = dialog_content.findViewById(R.id.v_swap_header_line);
        TextView tvSwapBottomCancel = dialog_content.findViewById(R.id.tv_swap_bottom_cancel);
        TextView tvSwapBottomSubmit = dialog_content.findViewById(R.id.tv_swap_bottom_submit);
        // The footer buttons fire the header buttons' click handlers, so cancel and submit logic
        // lives in one place whichever set is visible.
        if (tvSwapBottomCancel != null) {
            tvSwapBottomCancel.setOnClickListener(v -> tvCancel.performClick());
        }
        if (tvSwapBottomSubmit != null) {
            tvSwapBottomSubmit.setOnClickListener(v -> tvRight.performClick());
        }

        rvSwap.setLayoutManager(new LinearLayoutManager(context));
        // The dialog is dismissed before the listener hears about it.
        tvCancel.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            if (onChoiceListener != null) {
                onChoiceListener.dismissDialog();
            }
        });

        // Asks the parent chain not to intercept touches so scrolling in the form or list is not
        // taken by the sheet; returning false leaves the event for the view itself.
        llCreateSwap.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });

        rvSwap.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });

        // Must run after every view field above has been found, because it attaches listeners to
        // them.
        initListener();
    }

    /**
     * Wires the token pickers, the period chooser and the right button that does both list and
     * form actions.
     */
    private void initListener() {
        tvSendTokenSymbol.setOnClickListener(v -> choiceSend());
        ivSendIcon.setOnClickListener(v -> choiceSend());
        ivReceiveIcon.setOnClickListener(v -> choiceReceiveToken());
        tvReceiveTokenSymbol.setOnClickListener(v -> choiceReceiveToken());
        // Offers three validity periods and maps the chosen position to seconds: 0 to 900, 1 to
        // 1800, 2 to 3600.
        rlEffective.setOnClickListener(v -> {
            BottomDialog bottomDialog = new BottomDialog(context);
            List<BottomDialogBean> dialogBeanList = new ArrayList<>();
            dialogBeanList.add(new BottomDialogBean(context.getResources().getString(R.string.quarter_hour)));
            dialogBeanList.add(new BottomDialogBean(context.getResources().getString(R.string.half_hour)));
            dialogBeanList.add(new BottomDialogBean(context.getResources().getString(R.string.one_hour)));
            bottomDialog.setDialogData(dialogBeanList);
            bottomDialog.setOnItemClickListener((position, tag) -> {
                tvEffectivePeriod.setText(tag);
                // Any other position leaves periodTime unchanged.
                switch (position) {
                    case 0:
                        setPeriodTime(900);
                        break;
                    case 1:
                        setPeriodTime(1800);
                        break;
                    case 2:
                        setPeriodTime(60 * 60);
                        break;
                }
            });
            bottomDialog.show();
        });
        tvRight.setOnClickListener(v -> {
            // List mode: with no wallet data yet, this asks the listener to load it. Otherwise the
            // sheet turns to the create form.
            if (type == 1) {
                // With an empty list and no listener, the click does nothing.
                if (allTokenData == null || allTokenData.isEmpty()) {
                    if (onChoiceListener != null) {
                        onChoiceListener.requestWalletInfo();
                        return;
                    }

                } else {
                    setCreateLayout();
                }
            } else {
                //创建币币兑换
                String toAmount = etReceiveAmount.getText().toString().trim();
                String amountStr = etSendAmount.getText().toString().trim();
                // Checks run in this order, each stopping at its first failure: empty fields,
                // amount not above zero, no send token, no receive token, amount above balance.
                if (TextUtils.isEmpty(amountStr) || TextUtils.isEmpty(toAmount)) return;
                BigDecimal sendAmount = new BigDecimal(amountStr);
                // For example, "0" or "0.00" gives a toast here, because compareTo ignores scale.
                if (sendAmount.compareTo(BigDecimal.ZERO) <= 0) {
                    ToastUtil.showCenter(context, context.getResources().getString(R.string.amount_limit));
                    return;
                }

                if (sendTokenInfo == null) {
                    AnimatorUtils.shakeView(tvSendTokenSymbol);
                    return;
                }

                // receiveTokenType is reset to 0 by setCreateLayout, so this catches a form with
                // no receive token picked.
                if (receiveTokenType == 0) {
                    AnimatorUtils.shakeView(tvReceiveTokenSymbol);
                    return;
                }

                // The balance string is parsed again on each submit; an amount of 5 against a
                // balance of "3.5" stops here with a toast.
                if (sendAmount.compareTo(new BigDecimal(sendTokenInfo.getBalance())) > 0) {
                    ToastUtil.showCenter(context, context.getResources().getString(R.string.insufficient_balance));
                    return;
                }

                // The amount getters are updated only when a listener exists, so they always hold
                // the last values actually handed to createSwap.
                if (onChoiceListener != null) {
                    setSendAmount(amountStr);
                    setReciveAmount(toAmount);
                    onChoiceListener.createSwap(sendTokenType, amountStr, receiveTokenType, toAmount, periodTime);
                }
            }

        });
    }

    private void setReciveAmount(String toAmount) {
        this.receiveAmount = toAmount;
    }

    private void setSendAmount(String amountStr) {
        this.sendAmount = amountStr;
    }

    /**
     * Opens a picker of tokens that are neither the current receive token nor the current send
     * token, and applies the one tapped.
     */
    private void choiceReceiveToken() {
        //选择代币
        receiveList = new ArrayList<>(allTokenData);
        for (Iterator<TokenInfo> iterator = receiveList.iterator(); iterator.hasNext(); ) {
            TokenInfo item = iterator.next();
            //排除已选择的发送和接收代币
            if (!TextUtils.isEmpty(tvReceiveTokenSymbol.getText().toString()) && receiveTokenType != 0) {
                if (item.getToken_type() == receiveTokenType) {
                    iterator.remove();
                }
            }
            if (!TextUtils.isEmpty(tvSendTokenSymbol.getText().toString()) && sendTokenType != 0) {
                if (item.getToken_type() == sendTokenType) {
                    iterator.remove();
                }
            }
        }
        BottomSheetWithRecyclerWrapper bottomSheetWithRecyclerWrapper = new BottomSheetWithRecyclerWrapper(context, null);
        bottomSheetWithRecyclerWrapper.setTitle("");
        WalletAdapter walletAdapter = new WalletAdapter();
        walletAdapter.setNewInstance(receiveList);
        bottomSheetWithRecyclerWrapper.setRecyclerViewAdapter(walletAdapter);
        // The item is read from the adapter's own data, which is the filtered list, so the
        // position matches what was shown.
        walletAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                TokenInfo data = walletAdapter.getData().get(position);
                setReceiveToken(data);
                bottomSheetWithRecyclerWrapper.dismiss();
            }
        });
        bottomSheetWithRecyclerWrapper.showBottomDialog();
    }

    /**
     * Same filtering and picker flow as choiceReceiveToken, but the tapped token becomes the send
     * side.
     */
    private void choiceSend() {
        sendList = new ArrayList<>(allTokenData);
        for (Iterator<TokenInfo> iterator = sendList.iterator(); iterator.hasNext(); ) {
            TokenInfo item = iterator.next();
            //排除已选择的发送和接收代币
            if (!TextUtils.isEmpty(tvReceiveTokenSymbol.getText().toString()) && receiveTokenType != 0) {
                if (item.getToken_type() == receiveTokenType) {
                    iterator.remove();
                }
            }

            if (!TextUtils.isEmpty(tvSendTokenSymbol.getText().toString()) && sendTokenType != 0) {
                if (item.getToken_type() == sendTokenType) {
                    iterator.remove();
                }
            }
        }

        BottomSheetWithRecyclerWrapper bottomSheetWithRecyclerWrapper = new BottomSheetWithRecyclerWrapper(context, null);
        WalletAdapter walletAdapter = new WalletAdapter();
        bottomSheetWithRecyclerWrapper.setTitle("");
        walletAdapter.setNewInstance(sendList);
        bottomSheetWithRecyclerWrapper.setRecyclerViewAdapter(walletAdapter);
        walletAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                TokenInfo data = walletAdapter.getData().get(position);
                setSendToken(data);
                bottomSheetWithRecyclerWrapper.dismiss();
            }
        });
        bottomSheetWithRecyclerWrapper.showBottomDialog();

    }

    public String getReceiveTokenSymbol() {
        return receiveTokenSymbol;
    }

    public String getSendTokenSymbol() {
        return sendTokenSymbol;
    }

    /**
     * Stores the seconds as a string, e.g. 900 becomes "900".
     */
    public void setPeriodTime(int second) {
        this.periodTime = second + "";
    }

    public String getPeriodTime() {
        return periodTime;
    }

    /**
     * Reports false when no dialog exists.
     */
    public boolean isShow() {
        return bottomSheetDialog == null ? false : bottomSheetDialog.isShowing();
    }

    public void setOnChoiceListener(OnChoiceListener onChoiceListener) {
        this.onChoiceListener = onChoiceListener;
    }


    /**
     * 设置钱包信息
     */
    public void setWalletInfo(List<TokenInfo> list) {
        // Replaces the previous token set instead of adding to it, keeping only tokens whose
        // isSafeTransaction is true.
        allTokenData.clear();

        for (TokenInfo item : list) {
            if (item.isSafeTransaction()) {
                allTokenData.add(item);
            }
        }
    }

    public int getSendTokenType() {
        return sendTokenType;
    }

    public int getReceiveTokenType() {
        return receiveTokenType;
    }


    /**
     * 设置转账 token信息
     */
    public void setSendToken(TokenInfo token) {
        // Records the token for the balance check on submit, updates the symbol, colour and icon,
        // then replaces the amount watcher.
        this.sendTokenInfo = token;
        sendTokenType = token.getToken_type();
        sendTokenSymbol = token.getSymbol();
        tvSendTokenSymbol.setText(token.getSymbol());
        tvSendTokenSymbol.setTextColor(Color.parseColor(token.getToken_color()));
        Glide.with(ivSendIcon.getContext())
                .load(OssNetManager.getOssUrl(token.getToken_icon()))
                .placeholder(R.drawable.icon_wallet_token_defualt)
                .into(ivSendIcon);
        // The decimal limit used by the new watcher; a token with calc_decimal 0 gets the default
        // of 8.
        int sendDecimal = (token.getCalc_decimal() == 0) ? decimal : token.getCalc_decimal();
        sendAllBalance = token.getBalance();
        etSendAmount.setTextColor(Color.parseColor(token.getToken_color()));
        // Removing the old watcher first means only the newest token's rules apply to the field.
        etSendAmount.removeTextChangedListener(sendAmountWatcher);
        sendAmountWatcher = new android.text.TextWatcher() {
            // Text as it was before the current edit, used to undo an edit that does not parse as
            // a number.
            private String previousText = ""; // 用于记录上一次的文本
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 保存输入前的文本
                previousText = s.toString();
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The watcher detaches itself while it works and reattaches at the end, so no
                // change made during handling runs it again.
                etSendAmount.removeTextChangedListener(this);
                String amountStr = s.toString();
                if (!TextUtils.isEmpty(amountStr)) {
                    // Minus signs are removed, so the field cannot hold a negative amount.
                    String cleanString = amountStr.replace("-", "");
                    // Strips leading zeros unless they are the whole number or come before the
                    // point: "007" becomes "7", "000" becomes "0", "00.5" becomes "0.5".
                    cleanString = cleanString.replaceFirst("^0+(?!$|\\.)", "");
                    // Cuts the fraction to sendDecimal places; with 8 places, "1.123456789"
                    // becomes "1.12345678". A trailing point, as in "1.", splits into one part and
                    // is kept.
                    if (cleanString.contains(".")) {
                        String[] parts = cleanString.split("\\.");
                        if (parts.length > 1 && parts[1].length() > sendDecimal) {
                            cleanString = parts[0] + "." + parts[1].substring(0, sendDecimal);
                        }
                    }

                    // The corrected text is posted to the main looper rather than set here, so it
                    // is applied after this callback returns and the watcher has been reattached.
                    // That pass then finds the text already clean.
                    if (!cleanString.equals(s.toString())) {
                        String finalCleanString = cleanString;
                        new Handler(Looper.getMainLooper()).post(() -> {
                            etSendAmount.setText(finalCleanString);
                            etSendAmount.setTextColor(Color.parseColor(token.getToken_color()));
                            etSendAmount.setSelection(finalCleanString.length());
                        });

                    }
                    // Warns about zero or over-balance amounts while typing, but leaves the text
                    // in place; the submit handler checks these again.
                    try {
                        BigDecimal amount = new BigDecimal(cleanString);
                        BigDecimal balance = new BigDecimal(sendAllBalance);

                        if (amount.compareTo(BigDecimal.ZERO) <= 0) {
                            ToastUtil.showCenter(context, context.getString(R.string.amount_limit));
                        } else if (amount.compareTo(balance) > 0) {
                            ToastUtil.showCenter(context, context.getString(R.string.insufficient_balance));
                        }
                    } catch (Exception e) {
                        // Text that does not parse, such as "." or an empty string left after
                        // removing "-", is replaced by the text before this edit.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            etSendAmount.setText(previousText);
                            etSendAmount.setTextColor(Color.parseColor(token.getToken_color()));
                            etSendAmount.setSelection(previousText.length());
                        });

                    }

                }
                etSendAmount.addTextChangedListener(this);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        etSendAmount.addTextChangedListener(sendAmountWatcher);
    }

    /**
     * 设置收款 token信息
     */
    public void setReceiveToken(TokenInfo token) {
        // Unlike setSendToken, no TokenInfo is kept; only the type, symbol and display are
        // updated, and the receive amount is not checked against any balance.
        receiveTokenType = token.getToken_type();
        receiveTokenSymbol = token.getSymbol();
        tvReceiveTokenSymbol.setText(token.getSymbol());
        tvReceiveTokenSymbol.setTextColor(Color.parseColor(token.getToken_color()));
        Glide.with(ivReceiveIcon.getContext())
                .load(OssNetManager.getOssUrl(token.getToken_icon()))
                .placeholder(R.drawable.icon_wallet_token_defualt)
                .into(ivReceiveIcon);
        // Same default of 8 places when the token reports calc_decimal as 0.
        int receiveDecimal = (token.getCalc_decimal() == 0) ? decimal : token.getCalc_decimal();
        etReceiveAmount.setTextColor(Color.parseColor(token.getToken_color()));
        // Replaces any earlier receive watcher so only this token's decimal limit applies.
        etReceiveAmount.removeTextChangedListener(receiveAmountWatcher);
        receiveAmountWatcher = new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Applies the same minus, leading-zero and decimal trimming as the send watcher,
                // but does not parse the result or check ranges.
                etReceiveAmount.removeTextChangedListener(this);
                String amountStr = s.toString();
                if (!TextUtils.isEmpty(amountStr)) {
                    String cleanString = amountStr.replace("-", "");
                    cleanString = cleanString.replaceFirst("^0+(?!$|\\.)", "");
                    if (cleanString.contains(".")) {
                        String[] parts = cleanString.split("\\.");
                        if (parts.length > 1 && parts[1].length() > receiveDecimal) {
                            cleanString = parts[0] + "." + parts[1].substring(0, receiveDecimal);
                        }
                    }

                    if (!cleanString.equals(s.toString())) {
                        String finalCleanString = cleanString;
                        new Handler(Looper.getMainLooper()).post(() -> {
                            etReceiveAmount.setText(finalCleanString);
                            etReceiveAmount.setTextColor(Color.parseColor(token.getToken_color()));
                            etReceiveAmount.setSelection(finalCleanString.length());
                        });

                    }
                }
                // Reattached after handling, as in the send watcher, so the posted correction
                // passes through it once more.
                etReceiveAmount.addTextChangedListener(this);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        etReceiveAmount.addTextChangedListener(receiveAmountWatcher);
    }

    public void setDialogTitle(String title) {
        if (tvDialogTitle != null) {
            tvDialogTitle.setText(title);
        }
    }

    public void showDialog() {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.show();
        }
    }

    public void dismiss() {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
    }

    public void setSwapAdapter(BaseQuickAdapter adapter) {
        // Switches to list mode and shows the given adapter's records; the right button then reads
        // "create".
        if (rvSwap == null || llCreateSwap == null) return;
        type = 1;
        rvSwap.setVisibility(View.VISIBLE);
        llCreateSwap.setVisibility(View.GONE);
        tvRight.setText(context.getResources().getString(R.string.create));
        rvSwap.setAdapter(adapter);
        applyCreateChrome();
    }


    /**
     * Switches to form mode and resets it to empty: no amounts, default icons, "select" labels and
     * no chosen tokens. The period and the installed watchers are left as they were.
     */
    public void setCreateLayout() {
        if (rvSwap == null || llCreateSwap == null) return;
        type = 2;

        rvSwap.setVisibility(View.GONE);
        llCreateSwap.setVisibility(View.VISIBLE);
        tvRight.setText(context.getResources().getString(R.string.sumbit));
        // Clearing the fields runs any installed watchers with empty text, which they ignore.
        etSendAmount.setText("");
        etReceiveAmount.setText("");

        ivReceiveIcon.setImageResource(R.drawable.icon_wallet_token_defualt);
        ivSendIcon.setImageResource(R.drawable.icon_wallet_token_defualt);

        tvSendTokenSymbol.setText(context.getResources().getString(R.string.select));
        tvSendTokenSymbol.setTextColor(ContextCompat.getColor(tvSendTokenSymbol.getContext(), R.color.fragment_personal_nick_name));

        tvReceiveTokenSymbol.setText(context.getResources().getString(R.string.select));
        tvReceiveTokenSymbol.setTextColor(ContextCompat.getColor(tvSendTokenSymbol.getContext(), R.color.fragment_personal_nick_name));

        // Resetting these makes the submit checks and picker filters treat both sides as unchosen
        // again.
        sendTokenInfo = null;
        sendTokenType = 0;
        receiveTokenType = 0;
        applyCreateChrome();
    }

    /**
     * Matches the header and footer to the mode. In form mode the header cancel, right button and
     * divider are hidden and the footer row is shown; list mode does the opposite.
     */
    private void applyCreateChrome() {
        boolean isCreate = type == 2;
        if (llCreateActions != null) {
            llCreateActions.setVisibility(isCreate ? View.VISIBLE : View.GONE);
        }
        if (tvCancel != null) {
            tvCancel.setVisibility(isCreate ? View.GONE : View.VISIBLE);
        }
        if (tvRight != null) {
            tvRight.setVisibility(isCreate ? View.GONE : View.VISIBLE);
        }
        if (vSwapHeaderLine != null) {
            vSwapHeaderLine.setVisibility(isCreate ? View.GONE : View.VISIBLE);
        }
        // Title layout changes need RelativeLayout rules, so any other kind of layout params
        // leaves the title as it is.
        if (tvDialogTitle == null || !(tvDialogTitle.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) tvDialogTitle.getLayoutParams();
        // Each branch removes the other mode's rules before adding its own, so switching back and
        // forth never leaves centering and start alignment active together.
        if (isCreate) {
            titleParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            tvDialogTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tvDialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            titleParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
            titleParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tvDialogTitle.setGravity(Gravity.CENTER);
            tvDialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        // Setting the params again makes the rule and width changes take effect in the next layout
        // pass.
        tvDialogTitle.setLayoutParams(titleParams);
    }

}
