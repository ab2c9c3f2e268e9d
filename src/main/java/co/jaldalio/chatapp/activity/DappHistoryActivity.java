/*
 * Shows the paged history of sign-in days in a list, and opens the record screen for one day when
 * a row's action view is tapped. initView builds the list and its adapter, and initData asks for
 * page 1 and wires the row click. The presenter answers through showHistory, onTimeout or
 * showError. pageNo and isLastPage are shared between onLoadMore, which raises the page before
 * requesting it, and those callbacks, which lower it again on failure so the same page is asked
 * for next time.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.DappHistoryAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IDappHistoryView;
import co.jaldalio.chatapp.model.DappHistory;
import co.jaldalio.chatapp.model.SignHistory;
import co.jaldalio.chatapp.presenter.DappHistoryPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CustomLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.List;

/**
 * dapp签到历史记录
 */
public class DappHistoryActivity extends BaseActivity<IDappHistoryView, DappHistoryPresenter> implements IDappHistoryView, OnLoadMoreListener {

    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.rv_today_sign)
    RecyclerView rvSign;
    @BindView(R.id.rl_nodata)
    RelativeLayout rlNoData;
    @BindView(R.id.ll_sign_history)
    LinearLayout llSignHistory;
    /**
     * Created in initView and used by initData and by every callback, so initView has to run
     * before any of them.
     */
    private DappHistoryAdapter dappHistoryAdapter;
    /**
     * The page last requested, starting at 1; page 1 replaces the list contents and any later page
     * is appended.
     */
    private int pageNo = 1;
    /**
     * Set once a page comes back empty, after which onLoadMore sends no more requests; any
     * non-empty page sets it back to false.
     */
    private boolean isLastPage;


    @Override
    protected DappHistoryPresenter createPresenter() {
        return new DappHistoryPresenter();
    }

    /**
     * UI层初始化
     */
    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        tvNormal.setText(getResources().getString(R.string.sign_history));
        rvSign.setLayoutManager(new LinearLayoutManager(this));
        dappHistoryAdapter = new DappHistoryAdapter();
        rvSign.setAdapter(dappHistoryAdapter);
    }

    /**
     * 业务层初始化
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Uses dappHistoryAdapter from initView, so it depends on initView having run.
        mPresenter.getHistroy(pageNo);
        dappHistoryAdapter.addChildClickViewIds(R.id.tv_sign_action);
        dappHistoryAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The position indexes the adapter's current data, which holds every page loaded
                // so far, so the date matches the tapped row; it is passed under the "date" key
                // that DappSignRecordActivity reads.
                SignHistory signHistory = dappHistoryAdapter.getData().get(position);
                String date = signHistory.getDate();
                startActivity(new Intent(DappHistoryActivity.this, DappSignRecordActivity.class).putExtra("date", date));
            }
        });
    }

    /**
     * 布局
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_dapphistory;
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.iv_normal_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeout() {
        dismissLoading();
        onPageFailed();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void showError() {
        dismissLoading();
        onPageFailed();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    @Override
    public void showHistory(DappHistory dappHistory) {
        dismissLoading();
        if (dappHistory.isCode()) {
            if (dappHistory.data != null) {
                List<SignHistory> list = dappHistory.data.getList();
                if (list != null && list.size() > 0) {
                    isLastPage = false;
                    rlNoData.setVisibility(View.GONE);
                    llSignHistory.setVisibility(View.VISIBLE);
                    // The footer view, the listener and the not-full-page rule are attached only
                    // when page 1 replaces the list, so they are set once per fresh list rather
                    // than on every append.
                    if (pageNo == 1) {
                        dappHistoryAdapter.setNewInstance(list);
                        dappHistoryAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
                        dappHistoryAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
                        dappHistoryAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
                    } else {
                        dappHistoryAdapter.addData(list);
                    }
                    // Ends the running load-more state before deciding whether another page may be
                    // fetched.
                    dappHistoryAdapter.getLoadMoreModule().loadMoreComplete();
                    // a full page of 20 means more pages may follow
                    if (list.size() == 20) {
                        // For example, a first page of 20 rows keeps loading on; if page 2 then
                        // brings 7 rows, they are appended and loading is switched off, so page 3
                        // is never requested.
                        dappHistoryAdapter.getLoadMoreModule().setEnableLoadMore(true);
                    } else {
                        dappHistoryAdapter.getLoadMoreModule().setEnableLoadMore(false);
                    }
                } else {
                    // An empty page: on page 1 the no-data view replaces the list; on a later page
                    // the footer is ended with its end view hidden.
                    isLastPage = true;
                    if (pageNo == 1) {
                        rlNoData.setVisibility(View.VISIBLE);
                        llSignHistory.setVisibility(View.GONE);
                    } else {
                        dappHistoryAdapter.getLoadMoreModule().loadMoreEnd(true);
                    }
                }
            } else {
                // A success with no data object changes the view only on page 1; on later pages
                // nothing is updated.
                showNoData();
            }
        } else {
            // On a failed response, the server message is shown only for the first page. Later
            // pages mark the load-more footer as failed.
            if (pageNo == 1) {
                ToastUtil.showCenter(this, dappHistory.msg);
            } else {
                onPageFailed();
            }
        }
    }

    private void showNoData() {
        if (pageNo == 1) {
            rlNoData.setVisibility(View.VISIBLE);
            llSignHistory.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the increment from onLoadMore so that a retry asks for the failed page again. For
     * example, a timeout on page 3 puts pageNo back to 2, and the next load-more asks for 3 again.
     * Page 1 is left as it is because it never came from an increment.
     */
    private void onPageFailed() {
        if (pageNo > 1) {
            pageNo--;
            dappHistoryAdapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request so that showHistory can tell page 1 from later
        // pages; onPageFailed lowers it again on failure.
        if (!isLastPage) {
            pageNo++;
            Log.e("splash", "loadMore  page= " + pageNo);
            mPresenter.getHistroy(pageNo);
        }
    }
}
