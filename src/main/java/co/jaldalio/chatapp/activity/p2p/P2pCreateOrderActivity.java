/*
 * Runs a three-page wizard for publishing a P2P order, with the step fragments hosted in a
 * ViewPager2 that only moves programmatically. One P2pOrderDraft owned by the activity is handed
 * to the fragments through getDraft and to the presenter on every request, so all steps read and
 * write the same object. Loading begins with loadBootstrap; when currencies arrive the first one
 * is chosen if none is selected yet, and guarantors are then requested. Submitting calls
 * prepareCreate; the onNeedWalletPassword route (through the password launcher) and the
 * onWalletPasswordSkipped route both end in createOrder with the draft.
 */
package co.jaldalio.chatapp.activity.p2p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.WalletPwdActivity;
import co.jaldalio.chatapp.adapter.FragmentAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.p2p.IP2pCreateOrderView;
import co.jaldalio.chatapp.fragment.p2p.P2pCreateOrderStepOneFragment;
import co.jaldalio.chatapp.fragment.p2p.P2pCreateOrderStepThreeFragment;
import co.jaldalio.chatapp.fragment.p2p.P2pCreateOrderStepTwoFragment;
import co.jaldalio.chatapp.model.P2pCurrencyUi;
import co.jaldalio.chatapp.model.P2pGuaranteeUi;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.P2pOrderDraft;
import co.jaldalio.chatapp.presenter.p2p.P2pCreateOrderPresenter;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class P2pCreateOrderActivity extends BaseActivity<IP2pCreateOrderView, P2pCreateOrderPresenter> implements IP2pCreateOrderView {
    /**
     * Intent key for the group id, copied into draft.groupId in initData.
     */
    public static final String EXTRA_GROUP_ID = "extra_group_id";

    /**
     * Page indexes in the pager; they must match the order in which initView adds the fragments.
     */
    private static final int STEP_ONE = 0;
    private static final int STEP_TWO = 1;
    private static final int STEP_THREE = 2;

    @BindView(R.id.p2pCreateOrderRoot)
    View p2pCreateOrderRoot;
    @BindView(R.id.iv_normal_back)
    ImageView ivBack;
    @BindView(R.id.tv_normal)
    TextView tvTitle;
    @BindView(R.id.vpSteps)
    ViewPager2 vpSteps;

    /**
     * Final, so every fragment that obtains it through getDraft sees the same instance for the
     * activity's lifetime.
     */
    private final P2pOrderDraft draft = new P2pOrderDraft();
    private P2pCreateOrderStepOneFragment stepOneFragment;
    private P2pCreateOrderStepTwoFragment stepTwoFragment;
    private P2pCreateOrderStepThreeFragment stepThreeFragment;
    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires. Only RESULT_OK with data leads to createOrder with the "pwd"
     * extra; a cancelled result does nothing more, and onNeedWalletPassword has already dismissed
     * the loading indicator.
     */
    private final ActivityResultLauncher<Intent> walletPwdLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    String pwd = result.getData().getStringExtra("pwd");
                    showLoading();
                    mPresenter.createOrder(draft, pwd);
                }
            }
    );
    /**
     * Keeps the title in line with the page, and makes steps two and three re-read their data each
     * time they are shown.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            updateTitle(position);
            if (position == STEP_TWO && stepTwoFragment != null) {
                stepTwoFragment.refreshData();
            } else if (position == STEP_THREE && stepThreeFragment != null) {
                stepThreeFragment.refreshData();
            }
        }
    };

    /**
     * groupId is not validated here; an empty or null value only produces a toast in initData.
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, P2pCreateOrderActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_p2p_create_order;
    }

    @Override
    protected P2pCreateOrderPresenter createPresenter() {
        return new P2pCreateOrderPresenter();
    }

    @Override
    protected void initView() {
        applyP2pStatusBar();
        InsetHelper.applyImeAndNavInsetMargin(vpSteps);
        tvTitle.setText(R.string.p2p_publish_order);

        stepOneFragment = new P2pCreateOrderStepOneFragment();
        stepTwoFragment = new P2pCreateOrderStepTwoFragment();
        stepThreeFragment = new P2pCreateOrderStepThreeFragment();

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(stepOneFragment);
        fragments.add(stepTwoFragment);
        fragments.add(stepThreeFragment);

        // The list order sets the page indexes 0 to 2, which the STEP_ constants rely on.
        FragmentAdapter adapter = new FragmentAdapter(this);
        vpSteps.setAdapter(adapter);
        adapter.refreshData(fragments);
        // Swiping is off, so pages change only through goStepTwo, goStepThree and the back
        // handling.
        vpSteps.setUserInputEnabled(false);
        // A limit of 2 keeps all three pages alive from any position, so each fragment keeps its
        // state between steps and the stored references stay attached.
        vpSteps.setOffscreenPageLimit(2);
        vpSteps.registerOnPageChangeCallback(pageChangeCallback);
        // The first page's title is set here directly rather than waiting for the page callback.
        updateTitle(STEP_ONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        draft.groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        // A missing group id only warns; loading still continues with the empty or null value in
        // the draft.
        if (TextUtils.isEmpty(draft.groupId)) {
            ToastUtil.showCenter(this, getString(R.string.p2p_missing_group_id));
        }
        showLoading();
        mPresenter.loadBootstrap(draft);
    }

    @Override
    protected void onDestroy() {
        // Guarded because the bound field may already be null.
        if (vpSteps != null) {
            vpSteps.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        super.onDestroy();
    }

    public P2pOrderDraft getDraft() {
        return draft;
    }

    public List<String> getFiatCurrencies() {
        return mPresenter.fiatCurrencies();
    }

    /**
     * Uses reset true, as onCurrenciesLoaded does; the result arrives in onGuarantorsLoaded.
     */
    public void reloadGuarantors() {
        mPresenter.loadGuarantors(draft, true);
    }

    public void goStepTwo() {
        vpSteps.setCurrentItem(STEP_TWO, true);
    }

    public void goStepThree() {
        // Hides the keyboard before the page change; a focused view also loses focus so the field
        // on an earlier step does not keep it, otherwise the activity-level hide is used.
        View focus = getCurrentFocus();
        if (focus != null) {
            SoftInputUtils.hideSoftInput(this, focus);
            focus.clearFocus();
        } else {
            SoftInputUtils.hideSoftInput(this);
        }
        vpSteps.setCurrentItem(STEP_THREE, true);
    }

    public void submitOrder() {
        // Both earlier steps must be ready; either one failing shows the same amount prompt.
        if (!draft.isStepOneReady() || !draft.isStepTwoReady()) {
            ToastUtil.showCenter(this, getString(R.string.p2p_please_input_amount));
            return;
        }
        showLoading();
        // The loading indicator stays up until a result callback dismisses it.
        mPresenter.prepareCreate(draft);
    }

    @Override
    public void onP2pConfigLoaded(boolean available, boolean canCreateOrder) {
        dismissLoading();
        // Only a notice; the wizard stays usable when creation is unavailable.
        if (!available || !canCreateOrder) {
            ToastUtil.showCenter(this, getString(R.string.p2p_create_disabled));
        }
    }

    @Override
    public void onCurrenciesLoaded(List<P2pCurrencyUi> currencies) {
        dismissLoading();
        if (stepOneFragment != null) {
            stepOneFragment.renderCurrencies(currencies);
        }
        // If nothing is selected yet and the list is non-empty, the first entry becomes the
        // choice, e.g. [A, B] with no selection puts A in the draft and marks it in step one; an
        // existing selection is kept.
        if (draft.selectedCurrency == null && currencies != null && !currencies.isEmpty()) {
            draft.selectedCurrency = currencies.get(0);
            if (stepOneFragment != null) {
                stepOneFragment.selectCurrency(currencies.get(0));
            }
        }
        // Guarantors depend on the selected currency, so no request is made while none is
        // selected.
        if (draft.selectedCurrency != null) {
            showLoading();
            mPresenter.loadGuarantors(draft, true);
        }
    }

    @Override
    public void onGuarantorsLoaded(List<P2pGuaranteeUi> guarantees, boolean reset) {
        dismissLoading();
        if (stepOneFragment != null) {
            stepOneFragment.renderGuarantees(guarantees, reset);
        }
    }

    @Override
    public void onGuarantorsLoadFailed(String message) {
        dismissLoading();
        // An empty message just clears the indicator without a toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showCenter(this, message);
        }
    }

    @Override
    public void onCreateOrderSuccess(P2pOrder order) {
        dismissLoading();
        ToastUtil.showCenter(this, getString(R.string.p2p_publish_success));
        // Opens the order list and finishes, so back does not return to the completed wizard.
        startActivity(new Intent(this, P2pMyOrderActivity.class));
        finish();
    }

    @Override
    public void onCreateOrderFailed(String message) {
        dismissLoading();
        ToastUtil.showCenter(this, TextUtils.isEmpty(message) ? getString(R.string.p2p_publish_failed) : message);
    }

    @Override
    public void onNeedWalletPassword() {
        dismissLoading();
        // The indicator is dismissed before the password screen opens; its result is handled by
        // walletPwdLauncher.
        walletPwdLauncher.launch(new Intent(this, WalletPwdActivity.class).putExtra("type", "verify"));
    }

    @Override
    public void onWalletPasswordSkipped() {
        // No dismissLoading comes between submitOrder's showLoading and this call, so that
        // indicator stays up until the create result.
        mPresenter.createOrder(draft, null);
    }

    @Override
    public void onBackPressed() {
        // Back moves one page earlier, e.g. from step three (2) to step two (1); only on step one
        // does it close the activity.
        if (vpSteps != null && vpSteps.getCurrentItem() > STEP_ONE) {
            vpSteps.setCurrentItem(vpSteps.getCurrentItem() - 1, true);
            return;
        }
        super.onBackPressed();
    }

    private void updateTitle(int step) {
        // Step three gets its own title; steps one and two share the publish title.
        if (step == STEP_THREE) {
            tvTitle.setText(R.string.p2p_trade_detail);
        } else {
            tvTitle.setText(R.string.p2p_publish_order);
        }
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }

    @OnClick(R.id.iv_normal_back)
    public void onViewClicked(View view) {
        // Sends the toolbar icon through the same step-by-step back handling.
        if (view.getId() == R.id.iv_normal_back) {
            onBackPressed();
        }
    }

    // Extends the top bar below the status bar in full-screen mode.
    private void applyP2pStatusBar() {
        StatusBarUtil.setFullScreenStatusBar(this, true, R.color._F6FAF9);
        View header = findViewById(R.id.rl_top);
        if (header == null) {
            return;
        }
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // Only a fixed positive height grows, e.g. 56 px plus a 24 px status bar becomes 80 px;
        // non-positive values such as wrap_content are left alone. The top padding is replaced by
        // the status bar height, not added to.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            header.setLayoutParams(params);
        }
        header.setPadding(
                header.getPaddingLeft(),
                statusBarHeight,
                header.getPaddingRight(),
                header.getPaddingBottom()
        );
    }
}
