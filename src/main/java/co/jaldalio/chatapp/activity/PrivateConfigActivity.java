/*
 * Shows a single-choice settings list whose rows depend on the "type" intent extra: auto-delete
 * periods for "auto_delete", or three visibility options for "mobile" and "last_online". initView
 * reads the extras and sets the header and bottom texts, then initData builds the rows with
 * initRVData and wires a click handler that checks only the tapped row and sends its value to the
 * presenter. The latest choice is kept in autoDeleteTime or otherResult and is handed back as the
 * activity result when the back icon is tapped. The bottom text's link asks the presenter for the
 * last conversation, and the showBottomDialog callback opens a chat-picker sheet.
 */
package co.jaldalio.chatapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.AutoDeleteAdapter;
import co.jaldalio.chatapp.adapter.PrivacyConfigAdapter;
import co.jaldalio.chatapp.base.BaseActivity;
import co.jaldalio.chatapp.contact.view.IPrivateConfigView;
import co.jaldalio.chatapp.model.BottomDialogBean;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.presenter.PrivateConfigPresenter;
import co.jaldalio.chatapp.utils.BottomSheetWrapper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToolUtils;
import co.jaldalio.chatapp.view.CustomBottomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IPrivateConfigView so the presenter can call back into showBottomDialog.
 */
public class PrivateConfigActivity extends BaseActivity<IPrivateConfigView, PrivateConfigPresenter> implements IPrivateConfigView {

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
    @BindView(R.id.tv_config_title)
    TextView tvConfigTitle;
    @BindView(R.id.rv_config)
    RecyclerView rvConfig;
    @BindView(R.id.tv_config_bottom)
    TextView tvConfigBottom;
    private String title;
    /**
     * Decides which rows are built, how a click is saved and which extra is returned; initView
     * calls type.equals on it, so the "type" extra is expected to be present.
     */
    private String type;

    @Override
    protected PrivateConfigPresenter createPresenter() {
        return new PrivateConfigPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.them_bg_white);
        if (getIntent()!=null){
            type = getIntent().getStringExtra("type"); // "mobile" "last_online" "auto_delete"
            title = getIntent().getStringExtra("title");
        }
        tvNormal.setText(title);
        // Auto-delete hides the header tip and shows the bottom link text; the other types show a
        // header tip chosen by type instead.
        if (type.equals("auto_delete")){
            tvConfigTitle.setVisibility(View.GONE);
            tvConfigBottom.setVisibility(View.VISIBLE);
        }else {
            tvConfigTitle.setVisibility(View.GONE);
            tvConfigTitle.setVisibility(View.VISIBLE);
            if (type.equals("mobile")){
                tvConfigTitle.setText(getResources().getString(R.string.mobile_show_set_tip));
            }else {
                tvConfigTitle.setText(getString(R.string.last_online_set_tip));
            }
        }

        setBottomTV();
    }

    /**
     * Builds the bottom text as a description paragraph, a blank line, and then a link in the main
     * color whose tap runs mPresenter.getLastConversation.
     */
    private void setBottomTV() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(MyApplication.getInstance().getString(R.string.autodeletepopupdescription));
        spannableStringBuilder.append("\n\n");
        final String link = getResources().getString(R.string.autodeletepopupdescription2);
        int addCol = ContextCompat.getColor(this, R.color.main_color);
        spannableStringBuilder.append(ToolUtils.replaceSingleLink(link, addCol, () -> {
            mPresenter.getLastConversation();
        }));
        // Without LinkMovementMethod the TextView would not pass taps to the clickable span.
        tvConfigBottom.setMovementMethod(LinkMovementMethod.getInstance());
        tvConfigBottom.setText(spannableStringBuilder);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Must run before the adapter copies list, because list stays null until initRVData
        // creates it.
        initRVData();
        rvConfig.setLayoutManager(new LinearLayoutManager(this));
        PrivacyConfigAdapter privacyConfigAdapter = new PrivacyConfigAdapter();
        // The adapter holds the same bean objects, so the setCheck calls below change what it
        // draws once notifyDataSetChanged runs.
        privacyConfigAdapter.getData().addAll(list);
        rvConfig.setAdapter(privacyConfigAdapter);
        privacyConfigAdapter.setOnItemClickListener((adapter, view, position) -> {
            BottomDialogBean bean = list.get(position);
            bean.setCheck(true);
            for (int i=0; i<list.size(); i++){
                if (i == position) continue;
                list.get(i).setCheck(false);
            }
            // Fixed rows send their autoData entry, e.g. position 2 sends 60*24*7 = 10080; the
            // last row (the custom one, position 4) opens the picker sheet instead.
            if (type.equals("auto_delete")){
                if (position != list.size()-1){
                    autoDeleteTime = autoData[position];
                    mPresenter.setAutoDelet(autoData[position]);
                }else {
                    showAutoDeleteDialog();
                }
            }else {
                // Keeps the row's display name for the result intent, while the presenter gets the
                // numeric code, e.g. the "my_friend" row at position 1 sends otherData[1] = 2.
                otherResult = bean.name;
                mPresenter.setPrivacyConfig(otherData[position], type);
            }
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * A value picked in the sheet replaces autoDeleteTime and goes to the presenter, just like a
     * fixed row.
     */
    private void showAutoDeleteDialog() {
        BottomSheetWrapper wrapper = new BottomSheetWrapper(this);
        wrapper.showDialog();
        wrapper.setOnItemClickListener(new BottomSheetWrapper.OnItemClickListener() {
            @Override
            public void onItemClick(String name, int value) {
                autoDeleteTime = value;
                mPresenter.setAutoDelet(value);
            }
        });
    }
    private List<BottomDialogBean> list;
    /**
     * Indexes line up with the five auto-delete rows; the last slot belongs to the custom row,
     * which the click handler routes to the sheet rather than reading this array.
     */
    int [] autoData = {0, 60*24, 60*24*7, 60*24*31, 1};
    /**
     * Indexes line up with the visibility rows: all_person sends 1, my_friend sends 2, hide_word
     * sends 0.
     */
    int [] otherData = {1, 2, 0};

    /**
     * A type matching neither case leaves list empty, so the RecyclerView shows no rows.
     */
    private void initRVData() {
        list = new ArrayList<>();
        switch (type){
            case "auto_delete":
                list.add(new BottomDialogBean(getString(R.string.auto_delete_close)));
                list.add(new BottomDialogBean(getString(R.string.AutoDeleteAfter1Day)));
                list.add(new BottomDialogBean(getString(R.string.AutoDeleteAfter1Week)));
                list.add(new BottomDialogBean(getString(R.string.AutoDeleteAfter1Month)));
                // Only the custom row gets the main color, marking it apart from the fixed
                // periods.
                list.add(new BottomDialogBean(getString(R.string.AutoDeleteCustom),
                        ContextCompat.getColor(this, R.color.main_color)));
                break;
            case "mobile":
            case "last_online":
                list.add(new BottomDialogBean(getString(R.string.all_person)));
                list.add(new BottomDialogBean(getString(R.string.my_friend)));
                list.add(new BottomDialogBean(getString(R.string.hide_word)));
                break;
        }

    }

    /**
     * On back, returns only the extra that fits the type; if nothing was picked on this visit,
     * autoDeleteTime is 0 and otherResult is null.
     */
    @OnClick({R.id.iv_normal_back})
    public void OnClick(View view) {
        Intent intent =null;
        switch (view.getId()) {
            case R.id.iv_normal_back:
                intent = new Intent();
                switch (type){
                    case "auto_delete":
                        intent.putExtra("autoDeleteTime", autoDeleteTime);
                        break;
                    case "mobile":
                    case "last_online":
                        intent.putExtra("showSet", otherResult);
                        break;
                }
                // RESULT_OK is sent even when the user changed nothing.
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    private String otherResult;

    @Override
    protected int getLayout() {
        return R.layout.activity_privateconfig;
    }

    /**
     * Wrapped in runOnUiThread so the callback can arrive on any thread; the adapter is built once
     * and reused on later calls.
     */
    @Override
    public void showBottomDialog() {
        runOnUiThread(() -> {
            dismissLoading();
            if (adapter == null) {
                adapter = new AutoDeleteAdapter();
                adapter.setOnItemClickListener((adapter, view, position) -> {
                });
            }
            createDialog();
        });
    }

    private CustomBottomDialog bottomSheetDialog;
    private View bottomSheetView;

    /**
     * The sheet is built once, anchored to rlTop and fed the shared adapter; later calls only show
     * it again.
     */
    private void createDialog() {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new CustomBottomDialog(this, rlTop);
            bottomSheetDialog.setCenter(getResources().getString(R.string.select_one_chat));
            bottomSheetDialog.setAdapter(adapter);
            bottomSheetDialog.setOnSubmitListener(new CustomBottomDialog.onSubmitListener() {
                @Override
                public void onSubmit( ) {
                    // Walks the adapter's conversations and checks each one's isSelected flag.
                    List<ConversationBean> list = adapter.getData();
                    for (ConversationBean bean : list){
                        if (bean.isSelected){
                        }
                    }
                }
            });
        }
        bottomSheetDialog.show();
    }

    private AutoDeleteAdapter adapter;
    private int autoDeleteTime;
}
