/*
 * Shows the sign-in task entries recorded for one date chosen in DappHistoryActivity. initView
 * reads the date from the intent, shows it as the title and wires the back icon. initData then
 * shows the loading indicator and requests that date's record, and showData fills the list with
 * the entries that come back.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.SignTaskAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IDappSignRecordView;
import co.jaldalio.chatapp.model.SignRecord;
import co.jaldalio.chatapp.model.SignToday;
import co.jaldalio.chatapp.presenter.DappSignRecordPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import java.util.List;

/**
 * dapp签到历史记录详情
 */
public class DappSignRecordActivity extends BaseActivity<IDappSignRecordView, DappSignRecordPresenter> implements IDappSignRecordView {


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
    @BindView(R.id.rv_sign_record)
    RecyclerView rvSignRecord;
    private SignTaskAdapter signTaskAdapter;
    /**
     * Read from the "date" extra that DappHistoryActivity adds. It stays null when there is no
     * intent, and initData sends whatever it holds, so initView has to run first.
     */
    private String date;

    @Override
    protected DappSignRecordPresenter createPresenter() {
        return new DappSignRecordPresenter();
    }

    /**
     * UI层初始化
     */
    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        if (getIntent() != null) {
            date = getIntent().getStringExtra("date");
            tvNormal.setText(date);
        }
        // This class has no OnClick binding for the back icon, so its listener is set here.
        ivNormalBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rvSignRecord.setLayoutManager(new LinearLayoutManager(this));
        // Uses the same adapter as the daily task screen, because the record holds the same
        // SignToday entries.
        signTaskAdapter = new SignTaskAdapter();
        rvSignRecord.setAdapter(signTaskAdapter);
    }

    /**
     * 业务层初始化
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        showLoading();
        mPresenter.getsignRecord(date);
    }

    /**
     * 布局
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_dappsignrecord;
    }

    @Override
    public void onTimeout() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.request_time_out));
    }

    @Override
    public void showError() {
        dismissLoading();
        ToastUtil.showCenter(this, getResources().getString(R.string.net_error));
    }

    @Override
    public void showData(SignRecord signRecord) {
        dismissLoading();
        // On success with data, the adapter's list is replaced; a success without data leaves it
        // unchanged, and a failure shows the server's message.
        if (signRecord.isCode()) {
            if (signRecord.data != null) {
                List<SignToday> list = signRecord.data.getList();
                signTaskAdapter.setNewInstance(list);
            }
        } else {
            ToastUtil.showCenter(this, signRecord.msg);
        }
    }
}
