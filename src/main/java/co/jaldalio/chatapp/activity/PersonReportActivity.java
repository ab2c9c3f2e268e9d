/*
 * Shows a list of report reasons taken from a string array resource, and sends the tapped reason
 * through the presenter's feedBack together with the stored email value. The presenter answers
 * through report or ontimeOut, and both dismiss the loading indicator shown at tap time. phone is
 * read in initView and used later by the item click listener.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.PersonReportAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IPersonReportView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.presenter.PersonReportPresenter;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.Arrays;
import java.util.List;

public class PersonReportActivity extends BaseActivity<IPersonReportView, PersonReportPresenter> implements IPersonReportView {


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
    @BindView(R.id.report_rv)
    RecyclerView reportRv;
    private PersonReportAdapter adapter;
    private String phone;

    @Override
    protected PersonReportPresenter createPresenter() {
        return new PersonReportPresenter();
    }

    @Override
    protected void initView(){
        StatusBarUtil.setWindowStatusBarColor(this, R.color._F6FAF9);
        tvNormal.setText(getResources().getString(R.string.report));
        /**返回*/
        ivNormalBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Holds the "emailAddress" preference, or an empty string if none is stored; it is sent as
        // the contact value with every report.
        phone = SharedPrefsHelper.getValue("emailAddress","");

        reportRv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The adapter is attached before it is filled, and getReportList then supplies its data.
        adapter = new PersonReportAdapter();
        reportRv.setAdapter(adapter);

        getReportList();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter1, View view, int i) {

                // Takes the item by its tapped position from the adapter's current data; the text
                // sent is the shown title itself.
                String report = adapter.getData().get(i);
                Log.e("splash","click  "+report);
                // Stays visible until report or ontimeOut calls dismissLoading.
                showLoading();
                mPresenter.feedBack(report,phone);
            }
        });
    }


    private void getReportList(){

        // Arrays.asList gives a fixed-size list backed by the resource array, which the adapter
        // receives as its data.
        List list = Arrays.asList(getResources().getStringArray(R.array.report_title));
        adapter.setNewInstance(list);

    }

    @Override
    public void  ontimeOut(){
        dismissLoading();
        ToastUtil.showCenter(this,getResources().getString(R.string.request_time_out));
    }

    @Override
    public void  report(BaseModel baseModel){
        dismissLoading();
        if (baseModel !=null){
            if (baseModel.isCode()){
                ToastUtil.showLong(this,getResources().getString(R.string.sumbit_success));
                finish();
            }else {
                ToastUtil.showCenter(this,baseModel.msg);
            }
        }else {
            ToastUtil.showCenter(this,getResources().getString(R.string.net_error));
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_personreport;
    }
}
