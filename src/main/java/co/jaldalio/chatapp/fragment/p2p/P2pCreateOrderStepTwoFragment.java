/*
 * Runs the second step of a P2P order-creation flow, with two amount fields: the top one is the
 * counterparty side and the bottom one is the self side. Every edit is written into the
 * P2pOrderDraft owned by the host P2pCreateOrderActivity, and then the Next button state, the
 * pay/fee/receive summary and the rate hint are recomputed from that draft. refreshData loads the
 * draft back into the views, with syncingAmount set so the text watchers do not write back during
 * the reload. A popup and a dialog change the quote unit (USD, CNY or a custom subject), and Next
 * validates the draft before asking the host for step three.
 */
package co.jaldalio.chatapp.fragment.p2p;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.p2p.P2pCreateOrderActivity;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.p2p.IP2pCreateOrderStepTwoView;
import co.jaldalio.chatapp.model.P2pCurrencyUi;
import co.jaldalio.chatapp.model.P2pOrderDraft;
import co.jaldalio.chatapp.net.OssNetManager;
import co.jaldalio.chatapp.presenter.p2p.P2pCreateOrderStepTwoPresenter;
import co.jaldalio.chatapp.utils.P2pFeeHelper;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.P2pCustomSubjectDialog;
import co.jaldalio.chatapp.view.dialog.P2pPayTipDialog;

import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class P2pCreateOrderStepTwoFragment extends BaseFragment<IP2pCreateOrderStepTwoView, P2pCreateOrderStepTwoPresenter>
        implements IP2pCreateOrderStepTwoView {

    @BindView(R.id.tvTopLabel)
    TextView tvTopLabel;
    @BindView(R.id.ivTopUnitIcon)
    ImageView ivTopUnitIcon;
    @BindView(R.id.tvTopUnit)
    TextView tvTopUnit;
    @BindView(R.id.ivTopUnitArrow)
    ImageView ivTopUnitArrow;
    @BindView(R.id.llTopUnit)
    LinearLayout llTopUnit;
    @BindView(R.id.etTopAmount)
    EditText etTopAmount;
    @BindView(R.id.ivSwapUnit)
    ImageView ivSwapUnit;
    @BindView(R.id.tvBottomLabel)
    TextView tvBottomLabel;
    @BindView(R.id.ivBottomUnitIcon)
    ImageView ivBottomUnitIcon;
    @BindView(R.id.tvBottomUnit)
    TextView tvBottomUnit;
    @BindView(R.id.ivBottomUnitArrow)
    ImageView ivBottomUnitArrow;
    @BindView(R.id.llBottomUnit)
    LinearLayout llBottomUnit;
    @BindView(R.id.etBottomAmount)
    EditText etBottomAmount;
    @BindView(R.id.tvSummaryPay)
    TextView tvSummaryPay;
    @BindView(R.id.tvSummaryFee)
    TextView tvSummaryFee;
    @BindView(R.id.tvSummaryReceive)
    TextView tvSummaryReceive;
    @BindView(R.id.tvSummarySelf)
    TextView tvSummarySelf;

    @BindView(R.id.rlShareToGroup)
    View rlShareToGroup;

    @BindView(R.id.ivShareCheck)
    ImageView ivShareCheck;

    @BindView(R.id.tvNextStep)
    TextView tvNextStep;

    @BindView(R.id.tvTopHint)
    TextView tvTopHint;

    @BindView(R.id.tvRateHint)
    TextView tvRateHint;

    /**
     * True only while applyDraftToUi calls setText on the amount fields, so both watchers ignore
     * those programmatic edits instead of writing half-filled values into the draft.
     */
    private boolean syncingAmount;

    @Override
    protected int getLayout() {
        return R.layout.fragment_p2p_create_order_step_two;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected P2pCreateOrderStepTwoPresenter createPresenter() {
        return new P2pCreateOrderStepTwoPresenter();
    }

    @Override
    protected void initView() {
        // Both fields accept only unsigned decimals with at most 8 fraction digits; see
        // DecimalInputFilter below.
        bindNumberOnly(etTopAmount);
        bindNumberOnly(etBottomAmount);
        etTopAmount.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Skips the echo of applyDraftToUi's own setText calls; a user edit falls through
                // and updates the draft.
                if (syncingAmount) {
                    return;
                }
                draft().counterpartyAmount = textOf(etTopAmount);
                // updateNextEnabled re-reads both fields into the draft as well, so refreshSummary
                // and refreshRateHint below see both current amounts, not just this one.
                updateNextEnabled();
                refreshSummary();
                refreshRateHint();
            }
        });
        etBottomAmount.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (syncingAmount) {
                    return;
                }
                draft().selfAmount = textOf(etBottomAmount);
                updateNextEnabled();
                refreshSummary();
                refreshRateHint();
            }
        });
    }

    @Override
    public void loadData() {

    }

    @Override
    public void refreshData() {
        // Rebuilds every view from the shared draft, so values entered earlier in this step
        // reappear when the fragment is refreshed.
        applyDraftToUi();
    }

    @OnClick({R.id.llTopUnit, R.id.llBottomUnit, R.id.rlShareToGroup, R.id.tvNextStep, R.id.llIWillPay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llTopUnit:
                // The unit picker opens only on the side that holds the quote unit; the crypto
                // side has no arrow and does not react to taps.
                if (!draft().cryptoOnCounterpartySide) {
                    showUnitPicker(llTopUnit);
                }
                break;
            case R.id.llBottomUnit:
                if (draft().cryptoOnCounterpartySide) {
                    showUnitPicker(llBottomUnit);
                }
                break;
            case R.id.rlShareToGroup:
                // Flips the share flag in the draft and mirrors it on the checkbox icon; nothing
                // else reads it on this screen.
                draft().shareToGroup = !draft().shareToGroup;
                ivShareCheck.setImageResource(draft().shareToGroup ? R.drawable.icon_p2p_checkbox_on : R.drawable.icon_p2p_checkbox_off);
                break;
            case R.id.tvNextStep:
                // collectInput stores both amounts and shows a toast explaining the failure, so
                // the step only advances when the draft reports it is ready.
                if (collectInput()) {
                    host().goStepThree();
                }
                break;
            case R.id.llIWillPay:
                new P2pPayTipDialog(requireContext()).show();
                break;
        }
    }

    private void applyDraftToUi() {
        P2pOrderDraft draft = draft();
        // Forces the crypto side to the top every time the draft is applied, so after a refresh
        // the top field always holds the counterparty crypto amount and the bottom field the quote
        // amount.
        draft.cryptoOnCounterpartySide = true;
        // The setText calls would otherwise trigger the watchers, which write the text back and
        // recompute the views in the middle of the reload.
        syncingAmount = true;
        etTopAmount.setText(nullToEmpty(draft.counterpartyAmount));
        etBottomAmount.setText(nullToEmpty(draft.selfAmount));
        syncingAmount = false;
        ivShareCheck.setImageResource(draft.shareToGroup ? R.drawable.icon_p2p_checkbox_on : R.drawable.icon_p2p_checkbox_off);
        applyUnitSides();
        refreshSummary();
        updateNextEnabled();
    }

    /**
     * The crypto side shows the token icon with no arrow, and the quote side shows an arrow with
     * no icon, marking which side opens the unit picker.
     */
    private void applyUnitSides() {
        P2pOrderDraft draft = draft();
        String cryptoUnitText = draft.cryptoSymbol();
        if (TextUtils.isEmpty(cryptoUnitText)) {
            // Placeholder shown when the draft has no crypto symbol yet.
            cryptoUnitText = "--";
        }
        String quoteUnitText = draft.displayQuoteUnit();
        if (draft.cryptoOnCounterpartySide) {
            tvTopUnit.setText(cryptoUnitText);
            bindCryptoUnitIcon(ivTopUnitIcon);
            ivTopUnitIcon.setVisibility(View.VISIBLE);
            ivTopUnitArrow.setVisibility(View.GONE);
            tvBottomUnit.setText(quoteUnitText);
            ivBottomUnitIcon.setVisibility(View.GONE);
            ivBottomUnitArrow.setVisibility(View.VISIBLE);
        } else {
            tvTopUnit.setText(quoteUnitText);
            ivTopUnitIcon.setVisibility(View.GONE);
            ivTopUnitArrow.setVisibility(View.VISIBLE);
            tvBottomUnit.setText(cryptoUnitText);
            bindCryptoUnitIcon(ivBottomUnitIcon);
            ivBottomUnitIcon.setVisibility(View.VISIBLE);
            ivBottomUnitArrow.setVisibility(View.GONE);
        }
        // The available-balance text comes from the selected currency, or is "--" before a
        // currency is chosen.
        String balance = draft.selectedCurrency != null ? draft.selectedCurrency.balanceText : "--";
        String hint = getString(R.string.p2p_available_with_balance, balance + " " + cryptoUnitText);
        // With crypto on top, the balance hint goes under the top field and tvRateHint shows the
        // rate; otherwise tvRateHint is reused for the balance hint and the top hint is hidden.
        if (draft.cryptoOnCounterpartySide) {
            tvTopHint.setVisibility(View.VISIBLE);
            tvTopHint.setText(hint);
            refreshRateHint();
        } else {
            tvTopHint.setVisibility(View.GONE);
            tvRateHint.setText(hint);
        }
    }

    private void refreshRateHint() {
        // Guards against being called when the view is not bound.
        if (tvRateHint == null) {
            return;
        }
        P2pOrderDraft draft = draft();
        if (!draft.cryptoOnCounterpartySide) {
            // Leaves tvRateHint alone when crypto is on the bottom, because applyUnitSides has
            // already put the balance hint there.
            return;
        }
        String crypto = draft.cryptoSymbol();
        if (TextUtils.isEmpty(crypto)) {
            crypto = " -- ";
        }
        BigDecimal cryptoAmount = positiveAmount(draft.counterpartyAmount);
        BigDecimal quoteAmount = positiveAmount(draft.selfAmount);
        // Either amount that is empty, ".", unparseable, zero or negative gives a placeholder,
        // which also keeps the division below from dividing by zero.
        if (cryptoAmount == null || quoteAmount == null) {
            tvRateHint.setText(" -- ");
            return;
        }
        // Price of one crypto unit in quote units, rounded half-up to 2 places; for example 3
        // crypto against 20 quote gives 20 / 3 = 6.666…, shown as "1 USDT ≈ 6.67" followed by the
        // quote unit.
        BigDecimal rate = quoteAmount.divide(cryptoAmount, 2, RoundingMode.HALF_UP);
        tvRateHint.setText("1 " + crypto + " ≈ " + rate.toPlainString() + " " + draft.displayQuoteUnit());
    }

    /**
     * Returns the parsed value only when it is strictly greater than zero; every other input gives
     * null rather than an exception.
     */
    private static BigDecimal positiveAmount(String raw) {
        // A lone "." passes the input filter but is not a number, so it is rejected here before
        // parsing.
        if (TextUtils.isEmpty(raw) || ".".equals(raw)) {
            return null;
        }
        try {
            BigDecimal value = new BigDecimal(raw);
            if (value.compareTo(BigDecimal.ZERO) <= 0) {
                return null;
            }
            return value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void bindCryptoUnitIcon(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        P2pCurrencyUi currency = draft().selectedCurrency;
        String iconUrl = currency == null ? null : currency.iconUrl;
        // Without a selected currency or an icon URL, the bundled token drawable is shown
        // directly.
        if (TextUtils.isEmpty(iconUrl)) {
            imageView.setImageResource(R.drawable.icon_p2p_token_usdt);
            return;
        }
        // The same drawable serves as placeholder and error image, so a slow or failed load never
        // leaves the icon blank.
        Glide.with(imageView)
                .load(OssNetManager.getOssUrl(iconUrl))
                .placeholder(R.drawable.icon_p2p_token_usdt)
                .error(R.drawable.icon_p2p_token_usdt)
                .into(imageView);
    }

    private void refreshSummary() {
        P2pOrderDraft draft = draft();
        String cryptoSymbol = draft.cryptoSymbol();
        if (TextUtils.isEmpty(cryptoSymbol)) {
            // The summary falls back to "USDT" for the symbol, whereas the unit labels in
            // applyUnitSides fall back to "--".
            cryptoSymbol = "USDT";
        }
        String quoteUnit = draft.displayQuoteUnit();
        String topUnitText = draft.cryptoOnCounterpartySide ? cryptoSymbol : quoteUnit;
        String bottomUnitText = draft.cryptoOnCounterpartySide ? quoteUnit : cryptoSymbol;
        String topAmount = TextUtils.isEmpty(draft.counterpartyAmount) ? "--" : draft.counterpartyAmount;
        String selfAmount = TextUtils.isEmpty(draft.selfAmount) ? "--" : draft.selfAmount;
        String cryptoAmount = draft.cryptoAmount();
        if (TextUtils.isEmpty(cryptoAmount)) {
            cryptoAmount = "--";
        }
        // The pay line starts as the draft's raw crypto amount; only when both fee and pay
        // estimates exist are the formatted estimates used for pay and fee.
        String payText = cryptoAmount;
        String feeText = "-- " + cryptoSymbol;
        BigDecimal fee = draft.estimateFee();
        BigDecimal pay = draft.estimatePay();
        if (fee != null && pay != null) {
            feeText = P2pFeeHelper.format(fee) + " " + cryptoSymbol;
            payText = P2pFeeHelper.format(pay);
        }
        tvSummaryPay.setText(payText + " " + cryptoSymbol);
        tvSummaryFee.setText(feeText);
        // With a custom quote unit, the quote side of the summary shows the custom subject (or the
        // default custom label) instead of an amount and unit; the crypto side still shows its
        // amount.
        if ("CUSTOM".equals(draft.quoteUnit) && draft.cryptoOnCounterpartySide) {
            tvSummaryReceive.setText(topAmount + " " + topUnitText);
            tvSummarySelf.setText(TextUtils.isEmpty(draft.customSubject) ? getString(R.string.p2p_unit_custom) : draft.customSubject);
        } else if ("CUSTOM".equals(draft.quoteUnit) && !draft.cryptoOnCounterpartySide) {
            tvSummaryReceive.setText(TextUtils.isEmpty(draft.customSubject) ? getString(R.string.p2p_unit_custom) : draft.customSubject);
            tvSummarySelf.setText(selfAmount + " " + bottomUnitText);
        } else {
            tvSummaryReceive.setText(topAmount + " " + topUnitText);
            tvSummarySelf.setText(selfAmount + " " + bottomUnitText);
        }
    }

    /**
     * The currently shown unit popup, kept so it can be dismissed from a selection, a new picker
     * or view destruction.
     */
    private PopupWindow unitPopup;

    private void showUnitPicker(View anchor) {
        // Closes any previous picker so that only one is open and tracked at a time.
        if (unitPopup != null && unitPopup.isShowing()) {
            unitPopup.dismiss();
        }
        View content = LayoutInflater.from(requireContext()).inflate(R.layout.popup_p2p_unit_picker, null, false);
        // Puts a check mark on whichever of the three options matches the draft's current quote
        // unit.
        String quote = draft().quoteUnit;
        content.findViewById(R.id.ivUnitUsdCheck).setVisibility("USD".equals(quote) ? View.VISIBLE : View.GONE);
        content.findViewById(R.id.ivUnitCnyCheck).setVisibility("CNY".equals(quote) ? View.VISIBLE : View.GONE);
        content.findViewById(R.id.ivUnitCustomCheck).setVisibility("CUSTOM".equals(quote) ? View.VISIBLE : View.GONE);
        content.findViewById(R.id.llUnitUsd).setOnClickListener(v -> {
            dismissUnitPicker();
            selectQuoteUnit("USD", null);
        });
        content.findViewById(R.id.llUnitCny).setOnClickListener(v -> {
            dismissUnitPicker();
            selectQuoteUnit("CNY", null);
        });
        content.findViewById(R.id.llUnitCustom).setOnClickListener(v -> {
            dismissUnitPicker();
            // The custom option does not change the unit itself; selectQuoteUnit runs only when
            // the subject dialog calls back.
            showCustomSubjectDialog();
        });

        // A focusable popup takes input first, so back presses and outside touches close it.
        PopupWindow window = new PopupWindow(content,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        // A transparent background, so only the inflated content is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setClippingEnabled(false);
        // The popup is not laid out yet, so it is measured unconstrained to get the width used in
        // the offset.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = content.getMeasuredWidth();
        // 8dp converted to pixels; at density 2.75 this rounds to 22 px. With an anchor 300 px
        // wide and a popup 200 px wide, the x offset is 300 - 200 + 22 = 122.
        int offsetPx = Math.round(8 * getResources().getDisplayMetrics().density);
        // Right-align the popup with the anchor, shifted 8dp outward
        window.showAsDropDown(anchor, anchor.getWidth() - popupWidth + offsetPx, 0);
        unitPopup = window;
    }

    /**
     * Clears the reference even when the popup was already closed, so a stale window is never
     * dismissed twice.
     */
    private void dismissUnitPicker() {
        if (unitPopup != null && unitPopup.isShowing()) {
            unitPopup.dismiss();
        }
        unitPopup = null;
    }

    @Override
    public void onDestroyView() {
        // Closes the popup before the view goes away, so it does not outlive its anchor.
        dismissUnitPicker();
        super.onDestroyView();
    }

    private void showCustomSubjectDialog() {
        new P2pCustomSubjectDialog(requireContext(), subject -> selectQuoteUnit("CUSTOM", subject)).show();
    }

    private void selectQuoteUnit(String unit, String customSubject) {
        draft().quoteUnit = unit;
        // The subject is stored only for CUSTOM; choosing USD or CNY leaves an earlier custom
        // subject in the draft.
        if ("CUSTOM".equals(unit)) {
            draft().customSubject = customSubject;
        }
        applyUnitSides();
        refreshSummary();
        updateNextEnabled();
    }

    /**
     * Copies both fields into the draft before asking isStepTwoReady, so validation never sees
     * values older than what is on screen.
     */
    private boolean collectInput() {
        draft().counterpartyAmount = textOf(etTopAmount);
        draft().selfAmount = textOf(etBottomAmount);
        if (!draft().isStepTwoReady()) {
            // A missing custom subject gets its own message; every other failure is reported as a
            // missing amount.
            if ("CUSTOM".equals(draft().quoteUnit) && TextUtils.isEmpty(draft().customSubject)) {
                ToastUtil.showCenter(requireContext(), getString(R.string.p2p_please_input_custom_subject));
            } else {
                ToastUtil.showCenter(requireContext(), getString(R.string.p2p_please_input_amount));
            }
            return false;
        }
        return true;
    }

    /**
     * Also writes both fields into the draft, which keeps it current even when called from
     * selectQuoteUnit or applyDraftToUi, not only from a text watcher.
     */
    private void updateNextEnabled() {
        if (tvNextStep == null) {
            return;
        }
        draft().counterpartyAmount = textOf(etTopAmount);
        draft().selfAmount = textOf(etBottomAmount);
        tvNextStep.setEnabled(draft().isStepTwoReady());
    }

    private void bindNumberOnly(EditText editText) {
        // setFilters replaces any filters set in the layout, such as a maximum length, with this
        // single decimal filter.
        editText.setFilters(new InputFilter[]{new DecimalInputFilter(8)});
    }

    /**
     * Never returns null, and trims surrounding whitespace before the value reaches the draft.
     */
    private static String textOf(EditText editText) {
        Editable editable = editText.getText();
        return editable == null ? "" : editable.toString().trim();
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * The fragment must be hosted by P2pCreateOrderActivity; any other host makes this cast throw.
     */
    private P2pCreateOrderActivity host() {
        return (P2pCreateOrderActivity) requireActivity();
    }

    /**
     * The draft lives in the activity, so this step shares its state with the other steps and
     * keeps it across view recreation.
     */
    private P2pOrderDraft draft() {
        return host().getDraft();
    }

    /**
     * Empty before and during callbacks, so each watcher above only has to implement
     * afterTextChanged.
     */
    private static abstract class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    // Accepts only unsigned decimals with at most maxDecimal fraction digits
    private static class DecimalInputFilter implements InputFilter {
        /**
         * Maximum number of digits allowed after the decimal point.
         */
        private final int maxDecimal;

        DecimalInputFilter(int maxDecimal) {
            this.maxDecimal = maxDecimal;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text the field would hold if the change were accepted, by replacing
            // dest's range from dstart to dend with the incoming source slice.
            String newValue = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length());
            if (newValue.isEmpty()) {
                // Returning null accepts the change as typed, which lets deletions clear the field
                // completely.
                return null;
            }
            // Accepts digits with at most one dot, including "5.", ".5" and "." alone; signs,
            // letters or a second dot make the filter return "", which discards the inserted text.
            if (!newValue.matches("^\\d*\\.?\\d*$")) {
                return "";
            }
            int dot = newValue.indexOf('.');
            // Counts the characters after the dot; "1.2345678" plus a typed "9" has 8 and is
            // accepted, while one more digit gives 9 > 8 and is rejected.
            if (dot >= 0 && newValue.length() - dot - 1 > maxDecimal) {
                return "";
            }
            return null;
        }
    }
}
