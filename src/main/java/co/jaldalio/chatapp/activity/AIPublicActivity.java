/*
 * Shows a paged list of accounts in a RecyclerView, keeping only entries whose isPublic value is
 * 0, and opens a detail screen for a tapped entry. Each onResume resets paging and asks the
 * presenter for the list. The presenter answers through getPublicList or onTimeOut, which update
 * the adapter on the UI thread. When the load-more footer is reached, onLoadMore requests page
 * mPage + 1, guarded so only one request is in flight and none follows the last page. A reply with
 * page 0 replaces the data, and later pages append.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.SearchPublicAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IAIPublicView;
import co.jaldalio.chatapp.model.PublicAccount;
import co.jaldalio.chatapp.presenter.AIPresenter;
import co.jaldalio.chatapp.utils.SoftInputUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CustomLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class AIPublicActivity extends BaseActivity<IAIPublicView, AIPresenter> implements IAIPublicView, OnLoadMoreListener {
    /**
     * Request code sent with the detail screen launch to identify its result.
     */
    private static final int REQUESETCODE = 100;
    private static final int PAGE_SIZE = 20;
    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.rv_public)
    RecyclerView rvPublic;
    private SearchPublicAdapter adapter;
    /**
     * True from onLoadMore until a reply, error or timeout arrives, which blocks duplicate page
     * requests.
     */
    private boolean isLoadingMore;
    /**
     * Set once a page returns fewer than PAGE_SIZE raw entries; stops further onLoadMore calls
     * until onResume clears it.
     */
    private boolean isLastPage;
    /**
     * Index of the last page loaded; on failure it is rolled back so the next load-more asks for
     * the same page again.
     */
    private int mPage;

    @NonNull
    @Override
    protected AIPresenter createPresenter() {
        return new AIPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.prediction_title_bg);
        tvNormal.setText(getResources().getString(R.string.public_account));
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        adapter = new SearchPublicAdapter();
        rvPublic.setLayoutManager(new LinearLayoutManager(this));
        rvPublic.setAdapter(adapter);
        adapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Keeps the footer from firing a load when the first page does not fill the screen.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        initListener();
    }

    private void initListener() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                PublicAccount.DataBean person = (PublicAccount.DataBean) AIPublicActivity.this.adapter.getData().get(position);
                // Entries without an account id cannot be opened, so the tap is ignored.
                if (person == null || person.getAccountId() == null)
                    return;
                Intent intent = new Intent(view.getContext(), PublicInformationActivity.class);
                intent.putExtra("accountId", person.getAccountId());
                startActivityForResult(intent, REQUESETCODE);

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paging is reset on every resume, so returning from the detail or search screen reloads
        // the list from the start rather than keeping old pages.
        mPage = 0;
        isLoadingMore = false;
        isLastPage = false;
        showLoading();
        mPresenter.getPublicList();
        // Any exception from hiding the keyboard is swallowed so it cannot stop the resume.
        try{
            SoftInputUtils.hideSoftInput(this);
        } catch(Exception e){}
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_aipublic;
    }

    @OnClick({R.id.iv_normal_back, R.id.rl_public_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.rl_public_search:
                startActivity(new Intent(this,SearchPublicActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void getPublicList(@Nullable final PublicAccount publicAccount, final int page) {
        // The presenter may call back off the main thread, and adapter and toast work must run on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (publicAccount == null || !publicAccount.isCode()){
                    handlePageError(page, publicAccount == null ? null : publicAccount.msg);
                    return;
                }
                // The unfiltered size decides whether this was the last page
                int pageCount = publicAccount.data == null ? 0 : publicAccount.data.size();
                List<PublicAccount.DataBean> list = new ArrayList<PublicAccount.DataBean>();
                if(publicAccount.data != null) {
                    for (PublicAccount.DataBean dataBean : publicAccount.data) {
                        // Drops null entries and any whose isPublic value is not 0.
                        if (dataBean == null || dataBean.getIsPublic() != 0) {
                            continue;
                        }
                        list.add(dataBean);
                    }
                }
                isLoadingMore = false;
                // Page 0 replaces the adapter data even with an empty list, which clears old rows;
                // later pages append only when something survived the filter.
                if (page == 0) {
                    mPage = 0;
                    adapter.setNewInstance(list);
                } else {
                    mPage = page;
                    if (!list.isEmpty()) {
                        adapter.addData(list);
                    }
                }
                // Example: 20 raw entries of which 5 are filtered out add 15 rows but still count
                // as a full page, so load-more stays enabled; 12 raw entries end paging.
                if (pageCount < PAGE_SIZE) {
                    isLastPage = true;
                    adapter.getLoadMoreModule().loadMoreEnd(true);
                    adapter.getLoadMoreModule().setEnableLoadMore(false);
                } else {
                    isLastPage = false;
                    adapter.getLoadMoreModule().loadMoreComplete();
                    adapter.getLoadMoreModule().setEnableLoadMore(true);
                }
            }
        });
    }

    private void handlePageError(int page, @Nullable String msg) {
        isLoadingMore = false;
        // Only load-more failures touch the footer: for page 3, mPage becomes 2, so the next
        // onLoadMore requests page 3 again. A failed page 0 just shows the message.
        if (page > 0) {
            mPage = Math.max(0, page - 1);
            adapter.getLoadMoreModule().loadMoreFail();
        }
        if (msg != null && !msg.isEmpty()) {
            ToastUtil.showCenter(this, msg);
        }
    }


    @Override
    public void onLoadMore() {
        if (isLoadingMore || isLastPage) {
            return;
        }
        isLoadingMore = true;
        int nextPage = mPage + 1;
        mPresenter.getPublicList(nextPage);
    }

    @Override
    public void onTimeOut() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // The footer fails only when a load-more was pending; a timed-out first load just
                // dismisses the spinner and shows the toast.
                if (isLoadingMore) {
                    isLoadingMore = false;
                    adapter.getLoadMoreModule().loadMoreFail();
                }
                ToastUtil.showCenter(AIPublicActivity.this, getResources().getString(R.string.request_time_out));
            }
        });
    }

}
