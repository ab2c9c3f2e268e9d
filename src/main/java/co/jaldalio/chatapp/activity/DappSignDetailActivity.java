/*
 * Shows today's sign-in task: a title, a description and a list of task entries, or a no-data view
 * when the list is empty. initData shows the loading indicator and asks the presenter for today's
 * data. The presenter replies through showData, onTimeout or showError, and each of them dismisses
 * the indicator first. The history icon opens DappHistoryActivity.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.SignTaskAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IDappSignView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.SignTask;
import co.jaldalio.chatapp.model.SignToday;
import co.jaldalio.chatapp.presenter.DappSignPersenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import java.util.List;

/**
 * 每日签到
 */
public class DappSignDetailActivity extends BaseActivity<IDappSignView, DappSignPersenter> implements IDappSignView {

    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.iv_history)
    ImageView ivHistory;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.tv_today_sign_title)
    TextView tvTodaySignTitle;
    @BindView(R.id.tv_today_sign_task)
    TextView tvTodaySignTask;
    @BindView(R.id.rv_sign_task)
    RecyclerView rvSignTask;
    @BindView(R.id.ll_sign_today_top)
    LinearLayout llSignTodayTop;
    @BindView(R.id.rl_nodata)
    RelativeLayout rlNoData;
    /**
     * Created in initView and only filled by showData, so initView must run before any reply
     * arrives.
     */
    private SignTaskAdapter signTaskAdapter;

    @Override
    protected DappSignPersenter createPresenter() {
        return new DappSignPersenter();
    }

    /**
     * UI层初始化
     */
    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        tvNormal.setText(getResources().getString(R.string.sign_task));
        rvSignTask.setLayoutManager(new LinearLayoutManager(this));
        signTaskAdapter = new SignTaskAdapter();
        rvSignTask.setAdapter(signTaskAdapter);
    }

    /**
     * 业务层初始化
     */
    @Override
    protected void  initData(Bundle savedInstanceState) {
        // The indicator shown here is closed by whichever of the three reply methods runs.
        showLoading();
        mPresenter.getToadySign();
    }

    /**
     * 布局
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_dappsigndetail;
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.iv_normal_back, R.id.iv_history})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.iv_history:
                // Opens the paged history list; this screen stays beneath it on the back stack.
                startActivity(new Intent(DappSignDetailActivity.this, DappHistoryActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeout() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void showData(SignTask signToday) {
        dismissLoading();
        // Success means the code equals BaseModel.CODE_OK; any other code shows the server's
        // message and leaves the views as they were.
        if (signToday.code == BaseModel.CODE_OK) {
            // With a success code but no data object, only the loading indicator changes.
            if (signToday.data != null) {
                // Title and description are set before the list is checked, so they update even
                // when the list is empty.
                tvTodaySignTitle.setText(signToday.data.title);
                tvTodaySignTask.setText(signToday.data.content);
                List<SignToday> signTaskList = signToday.data.list;
                // The header block and the list are toggled together against the no-data view, so
                // exactly one of the two is visible afterwards.
                if (signTaskList != null && signTaskList.size() > 0) {
                    llSignTodayTop.setVisibility(View.VISIBLE);
                    rvSignTask.setVisibility(View.VISIBLE);
                    rlNoData.setVisibility(View.GONE);
                    signTaskAdapter.setNewInstance(signTaskList);
                } else {
                    llSignTodayTop.setVisibility(View.GONE);
                    rvSignTask.setVisibility(View.GONE);
                    rlNoData.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ToastUtil.showCenter(this, signToday.msg);
        }
    }

    @Override
    public void showError() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }
}
