/*
 * Drives the first step of the order wizard, where the user picks a currency from a horizontal
 * list and a guarantor from a vertical, refreshable list. Each pick is written straight into the
 * draft held by the host activity, and the Next button's enabled state is recomputed from that
 * draft after every change. The host pushes data in through renderCurrencies and renderGuarantees
 * and is asked to reload guarantors whenever the currency changes or the user pulls to refresh.
 * refreshData re-applies the highlight from the draft, so selections made before the views were
 * rebuilt are shown again.
 */
package co.jaldalio.chatapp.fragment.p2p;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.p2p.P2pCreateOrderActivity;
import co.jaldalio.chatapp.adapter.P2pCurrencyAdapter;
import co.jaldalio.chatapp.adapter.P2pGuaranteeAdapter;
import co.jaldalio.chatapp.base.BaseFragment;
import co.jaldalio.chatapp.contact.view.p2p.IP2pCreateOrderStepOneView;
import co.jaldalio.chatapp.model.P2pCurrencyUi;
import co.jaldalio.chatapp.model.P2pGuaranteeUi;
import co.jaldalio.chatapp.model.P2pOrderDraft;
import co.jaldalio.chatapp.presenter.p2p.P2pCreateOrderStepOnePresenter;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CustomLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Step 1 of the P2P create-order wizard. Two selectors:
 *   - the currency to trade with
 *   - the guarantor for the order
 */
public class P2pCreateOrderStepOneFragment extends BaseFragment<IP2pCreateOrderStepOneView, P2pCreateOrderStepOnePresenter>
        implements IP2pCreateOrderStepOneView, OnLoadMoreListener {

    /**
     * View fields are assigned by the matching binding class and set back to null on unbind, which
     * is why later methods null-check them before use.
     */
    @BindView(R.id.rcCurrency)
    RecyclerView rcCurrency;
    @BindView(R.id.rcGuarantees)
    RecyclerView rcGuarantees;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.emptyTv)
    TextView emptyTv;
    @BindView(R.id.tvNextStep)
    TextView tvNextStep;

    /**
     * Both adapters are only created in initView, so the public render and select methods return
     * early while they are still null.
     */
    private P2pCurrencyAdapter currencyAdapter;
    private P2pGuaranteeAdapter guaranteeAdapter;

    /**
     * Reset to 1 by a pull-to-refresh; onLoadMore asks for the page after this one.
     */
    private int guaranteePage = 1;
    private boolean guaranteeLoading;

    @Override
    protected int getLayout() {
        return R.layout.fragment_p2p_create_order_step_one;
    }

    @Override
    protected P2pCreateOrderStepOnePresenter createPresenter() {
        return new P2pCreateOrderStepOnePresenter();
    }

    @Override
    protected void initView() {
        currencyAdapter = new P2pCurrencyAdapter();
        // Currencies scroll sideways, guarantors vertically.
        rcCurrency.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        rcCurrency.setAdapter(currencyAdapter);
        currencyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                P2pCurrencyUi item = currencyAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Order matters: highlight the row, store it in the draft, then recompute Next
                // from the draft, and only then ask the host for guarantors that match the new
                // currency.
                currencyAdapter.setSelectedId(item.id);
                draft().selectedCurrency = item;
                updateNextEnabled();
                // Reload guarantors whenever the selected currency changes.
                host().reloadGuarantors();
            }
        });

        guaranteeAdapter = new P2pGuaranteeAdapter();
        // Paging is wired to this fragment but starts disabled, so onLoadMore does not fire unless
        // load-more is switched on later.
        guaranteeAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        guaranteeAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        guaranteeAdapter.getLoadMoreModule().setEnableLoadMore(false);
        rcGuarantees.setLayoutManager(new LinearLayoutManager(requireContext()));
        rcGuarantees.setAdapter(guaranteeAdapter);
        guaranteeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                P2pGuaranteeUi item = guaranteeAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                guaranteeAdapter.setSelectedId(item.id);
                // Selecting a guarantor does not trigger a reload, unlike a currency change.
                draft().selectedGuarantee = item;
                updateNextEnabled();
            }
        });

        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // A pull-to-refresh goes through reloadGuarantees, so the page counter is reset before the
        // host reloads.
        refreshLayout.setOnRefreshListener(this::reloadGuarantees);
        updateNextEnabled();
    }

    @Override
    protected void initData(Bundle bundle) {
        // Starts both lists empty and resets the guarantor list, so the empty label is visible and
        // the guarantor list hidden until the host supplies data.
        renderCurrencies(new ArrayList<>());
        renderGuarantees(new ArrayList<>(), true);
        refreshLayout.setRefreshing(false);
    }

    /**
     * The draft lives in the host activity, so this copies its selection ids back into both
     * adapters without changing the lists themselves.
     */
    @Override
    public void refreshData() {
        P2pOrderDraft draft = draft();
        if (draft.selectedCurrency != null) {
            currencyAdapter.setSelectedId(draft.selectedCurrency.id);
        }
        if (draft.selectedGuarantee != null) {
            guaranteeAdapter.setSelectedId(draft.selectedGuarantee.id);
        }
        updateNextEnabled();
    }

    @Override
    public void onLoadMore() {
        // With isLoadMore true, this always takes the branch that ends paging rather than making a
        // request.
        loadGuarantees(guaranteePage + 1, true);
    }

    @OnClick(R.id.tvNextStep)
    public void onNextStepClicked() {
        if (!collectInput()) {
            return;
        }
        host().goStepTwo();
    }

    /**
     * Returns false with a toast for the first missing selection, currency checked before
     * guarantor; if both are set, it returns whatever isStepOneReady reports, and a false result
     * there shows no toast.
     */
    private boolean collectInput() {
        P2pOrderDraft draft = draft();
        if (draft.selectedCurrency == null) {
            ToastUtil.showCenter(requireContext(), getString(R.string.p2p_please_select_currency));
            return false;
        }
        if (draft.selectedGuarantee == null) {
            ToastUtil.showCenter(requireContext(), getString(R.string.p2p_please_select_guarantee));
            return false;
        }
        return draft.isStepOneReady();
    }

    private void updateNextEnabled() {
        // tvNextStep is null after unbind, and this is reached from callbacks that can run then.
        if (tvNextStep != null) {
            tvNextStep.setEnabled(draft().isStepOneReady());
        }
    }

    private void reloadGuarantees() {
        guaranteePage = 1;
        host().reloadGuarantors();
    }

    /**
     * For load-more it ends paging at once and returns without calling the host; otherwise the
     * host reloads guarantors. requestPage is not read in either branch.
     */
    private void loadGuarantees(int requestPage, boolean isLoadMore) {
        if (isLoadMore) {
            guaranteeAdapter.getLoadMoreModule().loadMoreEnd(true);
            return;
        }
        host().reloadGuarantors();
    }

    /**
     * Applies a currency chosen from outside the list; it updates the highlight, the draft and
     * Next, like a tap does, but does not reload guarantors.
     */
    public void selectCurrency(P2pCurrencyUi currency) {
        if (currency == null || currencyAdapter == null) {
            return;
        }
        currencyAdapter.setSelectedId(currency.id);
        draft().selectedCurrency = currency;
        updateNextEnabled();
    }

    public void renderCurrencies(List<P2pCurrencyUi> currencies) {
        if (currencyAdapter == null) {
            return;
        }
        // A null list becomes an empty list, and the stored selection is re-applied because the
        // adapter's data has just been replaced.
        currencyAdapter.setNewInstance(currencies == null ? new ArrayList<>() : currencies);
        if (draft().selectedCurrency != null) {
            currencyAdapter.setSelectedId(draft().selectedCurrency.id);
        }
        updateNextEnabled();
    }

    /**
     * When reset is true the list is replaced, otherwise the items are appended. Empty state is
     * judged on the adapter's whole data, not the batch: appending an empty batch to 5 existing
     * rows keeps the list visible, while a reset with an empty list shows emptyTv.
     */
    public void renderGuarantees(List<P2pGuaranteeUi> guarantees, boolean reset) {
        if (guaranteeAdapter == null) {
            return;
        }
        if (guarantees == null) {
            guarantees = new ArrayList<>();
        }
        if (reset) {
            guaranteeAdapter.setNewInstance(guarantees);
        } else {
            guaranteeAdapter.addData(guarantees);
        }
        boolean isEmpty = guaranteeAdapter.getData().isEmpty();
        if (emptyTv != null) {
            emptyTv.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
        if (rcGuarantees != null) {
            rcGuarantees.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
        if (draft().selectedGuarantee != null) {
            guaranteeAdapter.setSelectedId(draft().selectedGuarantee.id);
        }
        // Any data arrival ends the pull-to-refresh spinner.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        updateNextEnabled();
    }

    /**
     * Throws if the fragment is detached or hosted by any other activity; both helpers depend on
     * this.
     */
    private P2pCreateOrderActivity host() {
        return (P2pCreateOrderActivity) requireActivity();
    }

    private P2pOrderDraft draft() {
        return host().getDraft();
    }
}
