/*
 * Lists the user's bound accounts page by page and lets the user unbind one after confirming in a
 * dialog. onResume reloads from page 1. getAccount receives each page and either replaces or
 * appends the adapter's data, and onLoadMore asks for the next page while isLastPage is false.
 * pageNo is shared between each request and its answer: it is raised before a load-more request
 * and lowered again on timeout or error, so a retry asks for the same page. Leaving with back also
 * sends a local broadcast.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.AccountDappAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IDappAccountView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.BindAccount;
import co.jaldalio.chatapp.model.DappAccountInfo;
import co.jaldalio.chatapp.presenter.DappAccountPresenter;
import co.jaldalio.chatapp.utils.InsetHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CustomLoadMoreView;
import co.jaldalio.chatapp.view.dialog.CustomDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.List;

public class DappAccountActivity extends BaseActivity<IDappAccountView, DappAccountPresenter> implements IDappAccountView, OnLoadMoreListener {

    private CustomDialog customDialog;
    private AccountDappAdapter accountDappAdapter;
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
    @BindView(R.id.rv_account)
    RecyclerView rvAccount;
    @BindView(R.id.rl_nodata)
    RelativeLayout rlNodata;
    @BindView(R.id.tv_bind_account)
    TextView tvBindAccount;
    @BindView(R.id.tv_change_account)
    TextView tvChangeAccount;


    /**
     * Current page number, 1-based once onResume has run; it is 0 only before the first load.
     */
    private int pageNo = 0;
    /**
     * Set true when a page comes back empty, after which onLoadMore sends no more requests.
     */
    private boolean isLastPage;


    @Override
    protected DappAccountPresenter createPresenter() {
        return new DappAccountPresenter();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dappaccount;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        tvNormal.setText(getResources().getString(R.string.wink_dapp_account));
        rvAccount.setLayoutManager(new LinearLayoutManager(DappAccountActivity.this));
        accountDappAdapter = new AccountDappAdapter();
        rvAccount.setAdapter(accountDappAdapter);
        InsetHelper.applyBottomInset(tvChangeAccount);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only the account_right view in each row is reported to the child-click listener.
        accountDappAdapter.addChildClickViewIds(R.id.account_right);
        accountDappAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                List<DappAccountInfo> data = accountDappAdapter.getData();
                DappAccountInfo accountInfo = accountDappAdapter.getData().get(position);
                if (view.getId() == R.id.account_right) {
                    if (accountInfo != null) {
                        // Loading starts before the dialog opens. The cancel button dismisses it,
                        // while the confirm path keeps it up until unbindAccount or showError
                        // runs.
                        showLoading();
                        showdialog(accountInfo.dAppUserId, "unbind");
                    }
                }
            }
        });
    }

    private void showdialog(String userId, String rightCode) {
        // One dialog is created lazily and reused. Each call resets its text and both button
        // handlers, so the confirm handler captures the current userId.
        if (customDialog == null)
            customDialog = new CustomDialog(this);
        customDialog.setDetial(getResources().getString(R.string.ensure_unbind_account));
        customDialog.setCancleOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoading();
                customDialog.dismiss();
            }
        }, getString(R.string.cancel)).setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                customDialog.dismiss();
                mPresenter.unbindAccount(userId);
            }
        }, getString(R.string.tv_ensure));
        customDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        // Resetting to page 1 makes getAccount replace the list rather than append to it, so
        // returning from the bind screen shows fresh data.
        pageNo = 1;
        mPresenter.getAccount(pageNo);
    }

    @OnClick({R.id.iv_normal_back, R.id.tv_change_account})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                onBackPressed();
                break;
            case R.id.tv_change_account:
                //切换账户，跳到绑定页面
                startActivity(new Intent(this, BindDappActivity.class));
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //返回时通知获取签名数据
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("co.jaldalio.chatappget_sign_data"));
    }

    @Override
    public void onTimeOut() {
        dismissLoading();
        // Only a failed load-more is rolled back. For example, with pageNo raised to 3 by
        // onLoadMore, a timeout restores 2 and marks the load as failed, so the retry asks for
        // page 3 again. A timeout on the first page leaves pageNo at 1.
        if (pageNo > 1 && accountDappAdapter.getLoadMoreModule().isLoading()) {
            pageNo = pageNo - 1;
            accountDappAdapter.getLoadMoreModule().loadMoreFail();
        }
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void getAccount(BindAccount bindAccount) {
        dismissLoading();
        Log.e("splash", "page == " + pageNo);
        if (bindAccount.code == BaseModel.CODE_OK) {
            List<DappAccountInfo> data = bindAccount.data;
            if (null != data && data.size() > 0) {
                isLastPage = false;
                rlNodata.setVisibility(View.GONE);
                // On page 1 the list is replaced, and the load-more view and listener are
                // installed. Later pages are appended.
                if (pageNo == 1) {
                    accountDappAdapter.setNewInstance(data);
                    accountDappAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());    //设置加载更多的样式
                    accountDappAdapter.getLoadMoreModule().setOnLoadMoreListener(this);          //设置加载更多的监听
                } else {
                    accountDappAdapter.addData(data);
                }
                accountDappAdapter.getLoadMoreModule().loadMoreComplete();
                // A full page of 20 keeps load-more enabled. A page of 12 disables it, so no
                // further page is requested.
                accountDappAdapter.getLoadMoreModule().setEnableLoadMore(data.size() == 20);
            } else {
                // An empty page 1 shows the no-data layout. An empty later page ends load-more.
                isLastPage = true;
                if (pageNo == 1) {
                    rlNodata.setVisibility(View.VISIBLE);
                } else {
                    accountDappAdapter.getLoadMoreModule().loadMoreEnd(true);
                }
            }
        } else {
            // Any non-OK code shows the no-data layout and the server's msg, whatever page was
            // requested.
            rlNodata.setVisibility(View.VISIBLE);
            ToastUtil.showCenter(this, bindAccount.msg);
        }
    }

    @Override
    public void getAccountError() {
        dismissLoading();
        // Unlike onTimeOut, this rolls back any page above 1 without checking whether load-more is
        // running.
        if (pageNo > 1) {
            pageNo = pageNo - 1;
            accountDappAdapter.getLoadMoreModule().loadMoreFail();
        }
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    @Override
    public void unbindAccount(BaseModel url, String rightCode) {
        dismissLoading();
        if (url.code == BaseModel.CODE_OK) {
            if (accountDappAdapter != null) {
                List<DappAccountInfo> data = accountDappAdapter.getData();
                // Rows whose dAppUserId equals rightCode are removed. When no rows remain, the
                // no-data layout appears.
                for (int i = 0; i < data.size(); i++) {
                    if (rightCode.equals(data.get(i).dAppUserId)) {
                        accountDappAdapter.removeAt(i);
                    }
                }
                if (accountDappAdapter.getData().size() == 0) {
                    rlNodata.setVisibility(View.VISIBLE);
                }
                //解绑成功
                ToastUtil.showCenter(this, getResources().getString(R.string.unbond_success));
            }
        } else {
            ToastUtil.showCenter(this, url.msg);
        }

    }

    @Override
    public void showError() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }


    @Override
    public void onLoadMore() {
        // After an empty page has set isLastPage, the page number stays unchanged and no request
        // is sent.
        if (!isLastPage) {
            pageNo = pageNo + 1;
            //请求下一页数据
            Log.e("splash", "loadMore  page= " + pageNo);
            mPresenter.getAccount(pageNo);
        }
    }
}
