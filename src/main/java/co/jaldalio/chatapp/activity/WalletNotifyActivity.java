/*
 * Shows a paged list of wallet notification messages that loads further pages as the user scrolls.
 * Each onResume resets to page 0 and asks the presenter for that page. The presenter answers
 * through showWalletNotify, which replaces the list for page 0 or appends later pages, then tells
 * the presenter to mark messages read. onLoadMore is fired by the adapter's load-more module once
 * it is enabled, and it advances mPage and requests the next page. mPage and isLastPage are the
 * state shared between the request side and the response side.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.WalletNotifyAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IWalletNotifyView;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.presenter.WalletNotifyPresenter;
import co.jaldalio.chatapp.utils.DensityUtil;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.view.CustomLoadMoreView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class WalletNotifyActivity extends BaseActivity<IWalletNotifyView, WalletNotifyPresenter>
        implements IWalletNotifyView, OnLoadMoreListener {
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.rv_wallet_notify)
    RecyclerView rvWalletNotify;
    private WalletNotifyAdapter adapter;
    /**
     * Zero-based page index of the latest request. showWalletNotify reads it to choose between
     * replacing and appending, so it must be set before the request goes out.
     */
    private int mPage;
    /**
     * Set when a response comes back empty and cleared only by a non-empty one; while it is set,
     * onLoadMore sends no request.
     */
    private boolean isLastPage;

    @Override
    protected int getLayout() {
        return R.layout.activity_wallet_notify;
    }

    @Override
    protected WalletNotifyPresenter createPresenter() {
        return new WalletNotifyPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        StatusBarUtil.fitFakeStatusBarToInsets(this);
        // Fixes the top bar at 56dp, converted to pixels for this screen, and centres the back
        // arrow vertically within it.
        findViewById(R.id.rl_top).getLayoutParams().height = DensityUtil.dip2px(this, 56);
        ((RelativeLayout.LayoutParams) findViewById(R.id.iv_normal_back).getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        tvNormal.setText(getResources().getString(R.string.lumo_wallet));
        rvWalletNotify.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle bundle) {
        adapter=new WalletNotifyAdapter();
        rvWalletNotify.setAdapter(adapter);
        // Inflated with no parent so the adapter can attach it itself when its data is empty.
        View view = View.inflate(this, R.layout.item_empty_data, null);
        adapter.setEmptyView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from page 0 on every resume refreshes the list whenever the screen comes back
        // to the foreground.
        showLoading();
        mPage = 0;
        mPresenter.getWalletNotify(mPage);
    }

    @OnClick(R.id.iv_normal_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showWalletNotify(List<MessageBean> list) {
        // The presenter may call back off the main thread, so all adapter and view work is posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (null != list && list.size() > 0) {
                    isLastPage = false;
                    // Load-more is wired only once the first page arrives.
                    // setEnableLoadMoreIfNotFullPage(false) keeps it from firing when the rows do
                    // not fill the screen.
                    if (mPage == 0) {
                        adapter.setNewInstance(list);
                        adapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
                        adapter.getLoadMoreModule().setOnLoadMoreListener(WalletNotifyActivity.this);
                        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
                    } else {
                        adapter.addData(list);
                    }
                    // For example, a page of 13 items finishes the loading footer and turns
                    // load-more off, so no further page is requested.
                    adapter.getLoadMoreModule().loadMoreComplete();
                    // only a full page of 20 items may have more after it
                    adapter.getLoadMoreModule().setEnableLoadMore(list.size() == 20);
                } else {
                    isLastPage = true;
                    // An empty first page clears old rows so the empty view shows, while an empty
                    // later page ends load-more instead.
                    if (mPage == 0) {
                        adapter.setNewInstance(new ArrayList<>());
                    } else {
                        adapter.getLoadMoreModule().loadMoreEnd(true);
                    }
                }
                // Runs after every response, whether it is empty or not.
                mPresenter.sendHaveRead();
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (!isLastPage) {
            mPage++;
            mPresenter.getWalletNotify(mPage);
        }
    }
}
