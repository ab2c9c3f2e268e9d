/*
 * Shows a read-only summary of the whole order draft, taken from the host activity, and lets the
 * user publish it through the host. The layout lifecycle hooks do nothing; every label is filled
 * in bindDraft, which runs only when refreshData is called. The summary decides which side shows
 * crypto and which shows the quote unit, and substitutes dashes for any value that is missing.
 * Publish is enabled only when the draft reports both earlier steps ready.
 */
package co.jaldalio.chatapp.fragment.p2p;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.p2p.P2pCreateOrderActivity;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.p2p.IP2pCreateOrderStepThreeView;
import co.jaldalio.chatapp.model.P2pGuaranteeUi;
import co.jaldalio.chatapp.model.P2pOrderDraft;
import co.jaldalio.chatapp.presenter.p2p.P2pCreateOrderStepThreePresenter;
import co.jaldalio.chatapp.utils.P2pAvatars;
import co.jaldalio.chatapp.utils.P2pFeeHelper;

import java.math.BigDecimal;

/**
 * Step 3 of the P2P create-order wizard. Read-only confirmation summary
 * with a "Publish" button that submits the order through the host activity.
 */
public class P2pCreateOrderStepThreeFragment extends BaseFragment<IP2pCreateOrderStepThreeView, P2pCreateOrderStepThreePresenter>
        implements IP2pCreateOrderStepThreeView {

    @BindView(R.id.tvConfirmPay)
    TextView tvConfirmPay;
    @BindView(R.id.tvConfirmReceive)
    TextView tvConfirmReceive;
    @BindView(R.id.tvConfirmFeeLabel)
    TextView tvConfirmFeeLabel;
    @BindView(R.id.tvConfirmFee)
    TextView tvConfirmFee;
    @BindView(R.id.tvConfirmSelf)
    TextView tvConfirmSelf;
    @BindView(R.id.ivGuaranteeAvatar)
    ImageView ivGuaranteeAvatar;
    @BindView(R.id.tvGuaranteeName)
    TextView tvGuaranteeName;
    @BindView(R.id.tvPublish)
    TextView tvPublish;

    @Override
    protected int getLayout() {
        return R.layout.fragment_p2p_create_order_step_three;
    }

    @Override
    protected P2pCreateOrderStepThreePresenter createPresenter() {
        return new P2pCreateOrderStepThreePresenter();
    }

    /**
     * These hooks are left empty because the views are filled only by refreshData.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void refreshData() {
        bindDraft();
    }

    @OnClick(R.id.tvPublish)
    public void onViewClicked(View view) {
        // Checks the id because the click signature takes a view; the binding routes only
        // tvPublish here.
        if (view.getId() == R.id.tvPublish) {
            host().submitOrder();
        }
    }

    /**
     * Rebuilds every label from the current draft, so calling it again simply overwrites the
     * earlier text.
     */
    private void bindDraft() {
        P2pOrderDraft draft = draft();
        String cryptoSymbol = draft.cryptoSymbol();
        if (TextUtils.isEmpty(cryptoSymbol)) {
            cryptoSymbol = "--";
        }
        String fiatSymbol = draft.displayQuoteUnit();
        // The two sides take opposite units: with cryptoOnCounterpartySide true and symbols "BTC"
        // and "USD", receive shows "x BTC" and self shows "y USD"; with it false the units swap.
        String counterpartyUnit = draft.cryptoOnCounterpartySide ? cryptoSymbol : fiatSymbol;
        String selfUnit = draft.cryptoOnCounterpartySide ? fiatSymbol : cryptoSymbol;
        String counterpartyAmount = nullToDash(draft.counterpartyAmount);
        String selfAmount = nullToDash(draft.selfAmount);
        String pay = "-- " + cryptoSymbol;
        String fee = "-- " + cryptoSymbol;
        BigDecimal payValue = draft.estimatePay();
        BigDecimal feeValue = draft.estimateFee();
        // Pay and fee are only formatted together; if either estimate is null, both keep the "--
        // SYMBOL" placeholder.
        if (payValue != null && feeValue != null) {
            pay = P2pFeeHelper.format(payValue) + " " + cryptoSymbol;
            fee = P2pFeeHelper.format(feeValue) + " " + cryptoSymbol;
        }
        tvConfirmPay.setText(pay);
        tvConfirmReceive.setText(counterpartyAmount + " " + counterpartyUnit);
        tvConfirmFee.setText(fee);
        // An empty fee rate is shown as 0.1 in the label; this affects only the text, not the
        // estimated fee.
        String feePercent = TextUtils.isEmpty(draft.tradeFeeRatePercent) ? "0.1" : draft.tradeFeeRatePercent;
        tvConfirmFeeLabel.setText(getString(R.string.p2p_fee_label_fmt, feePercent));
        // CUSTOM unit: show the custom subject in place of the non-crypto side.
        if ("CUSTOM".equals(draft.quoteUnit) && draft.cryptoOnCounterpartySide) {
            // On this branch the self line shows only the custom subject, or a default label if it
            // is empty, with no amount.
            tvConfirmSelf.setText(
                    TextUtils.isEmpty(draft.customSubject) ? getString(R.string.p2p_unit_custom) : draft.customSubject);
        } else if ("CUSTOM".equals(draft.quoteUnit) && !draft.cryptoOnCounterpartySide) {
            // Here the receive text set above is overwritten by the custom subject, and the self
            // line keeps its amount and unit.
            tvConfirmReceive.setText(
                    TextUtils.isEmpty(draft.customSubject) ? getString(R.string.p2p_unit_custom) : draft.customSubject);
            tvConfirmSelf.setText(selfAmount + " " + selfUnit);
        } else {
            tvConfirmSelf.setText(selfAmount + " " + selfUnit);
        }

        P2pGuaranteeUi guarantee = draft.selectedGuarantee;
        if (guarantee == null) {
            tvGuaranteeName.setText("--");
            // With no guarantor, the name shows a dash and the avatar uses the default image.
            ivGuaranteeAvatar.setImageResource(R.drawable.icon_user_default_icon);
        } else {
            tvGuaranteeName.setText(TextUtils.isEmpty(guarantee.name) ? "--" : guarantee.name);
            P2pAvatars.load(ivGuaranteeAvatar, guarantee.avatarUrl, guarantee.name, guarantee.id);
        }

        // Requires both steps, so a draft edited back into an incomplete state cannot be published
        // from this screen.
        tvPublish.setEnabled(draft.isStepOneReady() && draft.isStepTwoReady());
    }

    /**
     * Treats null and empty alike, so an amount of "" also shows as "--".
     */
    private static String nullToDash(String s) {
        return TextUtils.isEmpty(s) ? "--" : s;
    }

    private P2pCreateOrderActivity host() {
        return (P2pCreateOrderActivity) requireActivity();
    }

    private P2pOrderDraft draft() {
        return host().getDraft();
    }
}
