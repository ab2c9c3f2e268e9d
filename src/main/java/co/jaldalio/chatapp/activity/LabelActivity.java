/*
 * Shows the user's labels in a list and lets them add, open or delete a label. The presenter loads
 * the list in onResume and hands it back through showLabels, which rebuilds the adapter each time.
 * A delete goes through mPresenter.removeLabel; on success removelabel reloads the list, and on
 * failure removeFail shows a toast. Both the plus icon and the add text open EditLabelActivity
 * empty, and tapping a label opens it with that Label as an extra.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.LabealAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.ILabelView;
import co.jaldalio.chatapp.model.Label;
import co.jaldalio.chatapp.presenter.LabelPresenter;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.io.Serializable;
import java.util.List;

public class LabelActivity extends BaseActivity<ILabelView, LabelPresenter> implements ILabelView{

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
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.label_rv)
    RecyclerView labelRv;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    @BindView(R.id.tv_add_label)
    TextView tvAddLabel;

    private LabealAdapter labealAdapter;

    /**
     * This request code goes with startActivityForResult when an existing label is opened for
     * editing.
     */
    private static final int REQUESTCODE = 111;

    @Override
    protected LabelPresenter createPresenter() {
        return new LabelPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        tvNormal.setText(R.string.friendlist_biaoqian);
        ivRight.setImageResource(R.drawable.icon_nav_plus);
        ivRight.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        labelRv.setLayoutManager(linearLayoutManager);
        // The spinner stays visible until the first showLabels call hides it, whatever the result.
        llProgress.setVisibility(View.VISIBLE);
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        tvAddLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a label by this text does the same as the plus icon: it opens
                // EditLabelActivity with no label extra.
                startActivity(new Intent(v.getContext(),EditLabelActivity.class));
            }
        });
    }
    @Override
    protected int getLayout() {
        return R.layout.activity_label;
    }
    @OnClick({R.id.iv_normal_back, R.id.iv_right})
    public void onViewClicked(View view) {
        // Only the back icon and the plus icon are bound to this method, so any id other than
        // iv_right means back.
        if (view.getId() == R.id.iv_right) {
            startActivity(new Intent(this,EditLabelActivity.class));
        }else{
            finish();
        }
    }
    @Override
    public void showLabels(final List<Label> labels) {
        // Posted to the UI thread so the presenter can deliver results from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llProgress.setVisibility(View.GONE);
                // A null or empty list hides the RecyclerView, and the old adapter stays attached
                // behind it.
                if (labels != null && labels.size() > 0){
                    labelRv.setVisibility(View.VISIBLE);
                    // A new adapter and child-click listener are made on each load, so the
                    // listener's labels list always matches the one shown.
                    labealAdapter = new LabealAdapter(labels);
                    labelRv.setAdapter(labealAdapter);
                    // Only these two child ids pass clicks to onItemChildClick; taps elsewhere on
                    // a row do nothing.
                    labealAdapter.addChildClickViewIds(R.id.label,R.id.right_romove);
                    labealAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            switch (view.getId()){
                                case R.id.right_romove:
                                    // The label is deleted by its title, so two labels with the
                                    // same title cannot be told apart here.
                                    mPresenter.removeLabel(labels.get(position).labelTitle);
                                    break;
                                case R.id.label:
                                    // The Label goes into the intent through a Serializable cast,
                                    // so Label must implement Serializable or the cast throws.
                                    startActivityForResult(new Intent(view.getContext(), EditLabelActivity.class).putExtra("label",(Serializable)labels.get(position)),REQUESTCODE);
                                    break;
                            }
                        }
                    });
                }else{
                    labelRv.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void removelabel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After a successful delete the whole list is fetched again, and the new data
                // arrives through showLabels.
                mPresenter.getLabelList();
            }
        });
    }
    @Override
    public void removeFail() {
        // Unlike the other callbacks this one does not switch threads, so it assumes a caller on
        // the main thread.
        ToastUtil.showCenter(getApplicationContext(),getResources().getString(R.string.delete_fail));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume shows changes made in EditLabelActivity when the user returns.
        mPresenter.getLabelList();
    }
}
