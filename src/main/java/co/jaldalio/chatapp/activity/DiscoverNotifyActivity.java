/*
 * Shows a paged list of moment notifications, loaded through a presenter that calls back into the
 * IDiscoveNotifyView methods here. On the first page, notifications whose msgFlag is 1 are held
 * back and the rest are shown with a footer. Tapping the footer swaps in the whole first page and
 * turns on load-more for later pages. Tapping a row fetches its moment and opens
 * DiscoverDetailActivity, or shows an alert on code 500. The header button asks for confirmation
 * before the presenter clears all notifications, and leaving by back returns RESULT_OK.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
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
import co.jaldalio.chatapp.adapter.DiscoverNotifyAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IDiscoveNotifyView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.MomentBean;
import co.jaldalio.chatapp.model.greendao.MomentNotify;
import co.jaldalio.chatapp.presenter.DiscoverNotifyPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.view.CustomLoadMoreView;
import co.jaldalio.chatapp.view.dialog.AlertDialog;
import co.jaldalio.chatapp.view.dialog.CustomDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscoverNotifyActivity extends
        BaseActivity<IDiscoveNotifyView, DiscoverNotifyPresenter> implements IDiscoveNotifyView, OnLoadMoreListener {

    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.discover_notify_rv)
    RecyclerView discoverNotifyRv;
    @BindView(R.id.ll_no_notice)
    LinearLayout llNoNotice;//无消息提醒
    private DiscoverNotifyAdapter notifyAdapter;

    private int isShowEarly = 1;       //是否显示更多，1显示，2不显示
    /**
     * Inflated once in initFootView and added only when the first page still has entries after
     * filtering. Tapping its ll_check_early row expands the list.
     */
    private View footview;
    private LinearLayout llcheck;
    /**
     * Last-page flag from the latest showNotify call. onLoadMore reads it to choose between
     * requesting the next page and ending load-more.
     */
    private boolean isLastPage;
    /**
     * Zero-based page index. It is raised before each load-more request, so showNotify treats any
     * nonzero value as an append.
     */
    private int pageNo = 0;
    /**
     * An unfiltered copy of the first page, kept because initList removes entries from the list it
     * is given.
     */
    private List<MomentNotify> all = new ArrayList<>();
    /**
     * Built on the first code-500 response and reused after that.
     */
    private AlertDialog dialog;

    @Override
    protected DiscoverNotifyPresenter createPresenter() {
        return new DiscoverNotifyPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        tvNormal.setText(getResources().getString(R.string.discover_notify));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setAllCaps(false);
        btnRight.setText(getResources().getString(R.string.clear));
        btnRight.setTextColor(getResources().getColor(R.color._070808));
        // Clearing the tint lets the capsule drawable set below show in its own colors rather than
        // a theme tint.
        btnRight.setBackgroundTintList(null);
        btnRight.setBackgroundResource(R.drawable.bg_discover_detail_capsule);


    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        discoverNotifyRv.setLayoutManager(new LinearLayoutManager(DiscoverNotifyActivity.this));
        notifyAdapter = new DiscoverNotifyAdapter();
        discoverNotifyRv.setAdapter(notifyAdapter);
        initFootView();
        // Looks up the tapped notification by adapter position and asks the presenter for its
        // moment. The answer arrives in showMomentBean, which dismisses the loading indicator
        // shown here.
        notifyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                MomentNotify momentNotify = notifyAdapter.getData().get(position);
                showLoading();
                mPresenter.getMomentbean(momentNotify.getMomentId());
            }
        });
        showLoading();
        // The first request is for page 0, which showNotify handles as the initial load.
        mPresenter.getNotify(pageNo);
    }

    private void initFootView() {
        footview = View.inflate(DiscoverNotifyActivity.this, R.layout.item_discover_notify_footer, null);
        llcheck = footview.findViewById(R.id.ll_check_early);
        // Replaces the filtered first page with a copy of all, removes the footer, and only now
        // enables load-more. When filtering leaves entries, later pages are therefore reachable
        // only after this tap.
        llcheck.setOnClickListener(v -> {
            isShowEarly = 1;
            // Clears the list the adapter currently holds before replacing it. all is a separate
            // list, so it is unaffected.
            notifyAdapter.getData().clear();
            notifyAdapter.setNewInstance(new ArrayList<>(all));
            notifyAdapter.removeAllFooterView();
            notifyAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
            notifyAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
            notifyAdapter.getLoadMoreModule().setEnableLoadMore(true);
        });

    }

    /**
     * Both a timeout and showError end the loading indicator and show the same network-error
     * toast.
     */
    @Override
    public void onTimeOut() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @OnClick({R.id.btn_right, R.id.iv_normal_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                showDialog();
                break;
            case R.id.iv_normal_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        // This local dialog shadows the dialog field, which is kept for the code-500 alert in
        // showMomentBean.
        CustomDialog dialog = new CustomDialog(DiscoverNotifyActivity.this);
        dialog.setDetial(getResources().getString(R.string.clear_all_notify));
        dialog.setDetialTxtColor(getResources().getColor(R.color.red_alert_color));
        dialog.setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mPresenter.clearNotify();
            }
        }, getResources().getString(R.string.tv_ensure)).setCancleOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, getResources().getString(R.string.cancel));
        dialog.show();
    }


    @Override
    public void showNoView() {
        // Runs through runOnUiThread so a presenter callback from another thread can touch views.
        // When showNotify calls this from its own UI runnable, the block runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                llNoNotice.setVisibility(View.VISIBLE);
                notifyAdapter.setNewInstance(new ArrayList<>());
            }
        });
    }

    @Override
    public void showNotify(List<MomentNotify> list, boolean isLast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // Stored before the emptiness checks, so onLoadMore sees the latest flag even when
                // the page is empty.
                DiscoverNotifyActivity.this.isLastPage = isLast;
                if (list != null && list.size() > 0) {
                    llNoNotice.setVisibility(View.GONE);
                    if (pageNo == 0) {
                        // Copied into all before initList runs, because initList removes the
                        // msgFlag 1 entries from list itself. For example, a first page with flags
                        // 0, 1, 0 shows two rows plus the footer, while all keeps three for the
                        // footer tap.
                        all.addAll(list);
                        List<MomentNotify> initdata = initList(list);
                        // If every entry had msgFlag 1, nothing is left. The whole page is then
                        // shown at once with load-more enabled and no footer.
                        if (initdata != null && initdata.size() > 0) {
                            isShowEarly = 2;
                            notifyAdapter.setNewInstance(initdata);
                            notifyAdapter.addFooterView(footview);
                        } else {
                            notifyAdapter.setNewInstance(new ArrayList<>(all));
                            notifyAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
                            notifyAdapter.getLoadMoreModule().setOnLoadMoreListener(DiscoverNotifyActivity.this);
                            notifyAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        }
                        // Called only after a non-empty first page.
                        mPresenter.update();
                    } else {
                        // Later pages are appended to whatever the adapter currently shows.
                        notifyAdapter.addData(list);
                        notifyAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                } else {
                    // An empty first page shows the empty state. An empty later page ends
                    // load-more, and passing true hides the end view.
                    if (pageNo == 0) {
                        showNoView();
                    } else {
                        llNoNotice.setVisibility(View.GONE);
                        notifyAdapter.getLoadMoreModule().loadMoreEnd(true);
                    }
                }
            }
        });
    }

    @Override
    public void clearNotify() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llNoNotice.setVisibility(View.VISIBLE);
                notifyAdapter.setNewInstance(new ArrayList<>());
                // Besides showing the empty state, also hides the RecyclerView itself.
                discoverNotifyRv.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Removes, in place, every non-null entry whose msgFlag is 1 and returns the same list object,
     * so the caller's list changes too. Null entries are kept.
     */
    private List<MomentNotify> initList(List<MomentNotify> list) {
        Iterator<MomentNotify> iterator = list.iterator();
        while (iterator.hasNext()) {
            MomentNotify momentNotify = iterator.next();
            if (momentNotify != null) {
                if (momentNotify.msgFlag == 1) {
                    iterator.remove();
                }
            }
        }
        return list;
    }

    /**
     * Dispatches on the response code. Success opens the detail screen with the moment's data as
     * the momentBean extra, 500 shows the moment_delete_tip alert, and any other code toasts the
     * server message. It touches views without runOnUiThread, so it must be called on the main
     * thread.
     */
    @Override
    public void showMomentBean(MomentBean momentBean) {
        dismissLoading();
        if (momentBean.code == BaseModel.CODE_OK) {
            startActivity(new Intent(DiscoverNotifyActivity.this, DiscoverDetailActivity.class)
                    .putExtra("momentBean", momentBean.getData()));
        } else if (momentBean.code == 500) {
            if (dialog == null) {
                dialog = new AlertDialog(DiscoverNotifyActivity.this);
                dialog.setContent(getResources().getString(R.string.moment_delete_tip));
            }
            // The ensure listener is reset on every call, but the content is set only when the
            // dialog is first built.
            dialog.setEnsureOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            ToastUtil.showCenter(this, momentBean.msg);
        }
    }

    @Override
    public void showError() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    /**
     * Called by the adapter's load-more module, which is enabled only from the footer tap or from
     * a fully filtered first page.
     */
    @Override
    public void onLoadMore() {
        if (!isLastPage) {
            // pageNo is raised before the request, so the response is appended rather than treated
            // as a first page.
            pageNo++;
            mPresenter.getNotify(pageNo);
        } else {
            notifyAdapter.getLoadMoreModule().loadMoreEnd(true);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_discover_notify;

    }

    /**
     * Does not call super. It sets RESULT_OK with the launching intent and then finishes, so both
     * the back key and the arrow return OK to the caller.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
