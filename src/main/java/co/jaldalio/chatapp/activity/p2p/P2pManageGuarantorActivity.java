/*
 * Screen that lists guarantors in a swipe-to-refresh list with an empty-state label; it drives a
 * presenter and renders what the presenter reports back. initData and each pull-to-refresh call
 * mPresenter.loadGuarantors, and the presenter answers through renderGuarantors. A remove tap on a
 * row opens a confirmation dialog whose confirm action calls mPresenter.removeGuarantor.
 * renderRemoveSuccess then drops the row locally instead of reloading. Chat taps and the Next
 * button only show a toast.
 */
package co.jaldalio.chatapp.activity.p2p;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.P2pManageGuarantorAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.p2p.IP2pManageGuarantorView;
import co.jaldalio.chatapp.model.P2pManageGuarantorUi;
import co.jaldalio.chatapp.presenter.p2p.P2pManageGuarantorPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.dialog.P2pRemoveGuarantorDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class P2pManageGuarantorActivity extends BaseActivity<IP2pManageGuarantorView, P2pManageGuarantorPresenter>
        implements IP2pManageGuarantorView {

    /**
     * Starts the screen with no extras, because it loads all its data through the presenter.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, P2pManageGuarantorActivity.class));
    }

    @BindView(R.id.p2pManageGuarantorRoot)
    View p2pManageGuarantorRoot;
    @BindView(R.id.iv_normal_back)
    ImageView ivBack;
    @BindView(R.id.tv_normal)
    TextView tvTitle;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptyTv)
    TextView emptyTv;
    @BindView(R.id.tvNext)
    TextView tvNext;

    private P2pManageGuarantorAdapter guarantorAdapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_p2p_manage_guarantor;
    }

    @Override
    protected P2pManageGuarantorPresenter createPresenter() {
        return new P2pManageGuarantorPresenter();
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setFullScreenStatusBar(this, true, R.color._F6FAF9);
        View topBar = findViewById(R.id.rl_top);
        int statusHeight = StatusBarUtil.getStatusBarHeight(this);
        ViewGroup.LayoutParams params = topBar.getLayoutParams();
        // Height grows only when the bar has a fixed positive height, because MATCH_PARENT and
        // WRAP_CONTENT are negative constants and are left as is. For example, a 144 px bar under
        // a 72 px status bar becomes 216 px, and the 72 px top padding set below keeps 144 px for
        // its content.
        if (params != null && params.height > 0) {
            params.height += statusHeight;
            topBar.setLayoutParams(params);
        }
        // The top padding is replaced with the status bar height rather than added to any padding
        // from the layout.
        topBar.setPadding(topBar.getPaddingLeft(), statusHeight,
                topBar.getPaddingRight(), topBar.getPaddingBottom());
        topBar.setBackgroundResource(R.drawable.bg_p2p_header_glow);

        tvTitle.setText(R.string.p2p_manage_guarantor);

        guarantorAdapter = new P2pManageGuarantorAdapter();
        guarantorAdapter.setOnGuarantorActionListener(new P2pManageGuarantorAdapter.OnGuarantorActionListener() {
            @Override
            public void onChatClick(P2pManageGuarantorUi item, int position) {
                ToastUtil.showCenter(P2pManageGuarantorActivity.this, getString(R.string.p2p_view_chat));
            }

            @Override
            public void onRemoveClick(P2pManageGuarantorUi item, int position) {
                showRemoveConfirm(item);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(guarantorAdapter);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // A refresh reruns the same load as initData, and only renderGuarantors stops the spinner.
        refreshLayout.setOnRefreshListener(() -> mPresenter.loadGuarantors());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mPresenter.loadGuarantors();
    }

    @Override
    public void renderGuarantors(List<P2pManageGuarantorUi> items) {
        // The spinner is stopped first so it ends even when the list is empty or null.
        refreshLayout.setRefreshing(false);
        if (items == null) {
            items = new ArrayList<>();
        }
        // The adapter gets its own copy, so later edits to the presenter's list do not reach it,
        // and renderRemoveSuccess can change the adapter's list freely.
        guarantorAdapter.setNewInstance(new ArrayList<>(items));
        boolean empty = items.isEmpty();
        emptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void renderRemoveSuccess(String userId) {
        // A null or empty ID ends here, with no list change and no toast.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Edits the list from getData in place, so the row disappears only if that is the list the
        // adapter displays. Only the first row with a matching userId is removed. If none match,
        // the list is left as is, but the refresh and toast still happen.
        List<P2pManageGuarantorUi> currentData = guarantorAdapter.getData();
        Iterator<P2pManageGuarantorUi> iterator = currentData.iterator();
        while (iterator.hasNext()) {
            if (userId.equals(iterator.next().userId)) {
                iterator.remove();
                break;
            }
        }
        guarantorAdapter.notifyDataSetChanged();
        boolean empty = currentData.isEmpty();
        emptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        ToastUtil.showCenter(this, getString(R.string.p2p_remove_guarantor_placeholder));
    }

    @OnClick({R.id.iv_normal_back, R.id.tvNext})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_normal_back) {
            // Going through the dispatcher lets any registered back callbacks handle the press
            // before the activity finishes.
            getOnBackPressedDispatcher().onBackPressed();
        } else if (id == R.id.tvNext) {
            ToastUtil.showCenter(this, getString(R.string.p2p_manage_guarantor_next_placeholder));
        }
    }

    private void showRemoveConfirm(P2pManageGuarantorUi item) {
        if (item == null) {
            return;
        }
        // A null or empty name is passed as an empty string, so the message never shows the text
        // null.
        String displayName = TextUtils.isEmpty(item.name) ? "" : item.name;
        String content = getString(R.string.p2p_remove_guarantor_confirm, displayName);
        // The dialog's confirm action captures item and sends its userId. The row is removed only
        // once the presenter calls renderRemoveSuccess.
        new P2pRemoveGuarantorDialog(this, content, () -> mPresenter.removeGuarantor(item.userId)).show();
    }
}
