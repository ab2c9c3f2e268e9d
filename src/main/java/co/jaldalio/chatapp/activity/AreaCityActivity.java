/*
 * City picker for the user's location. It takes a parent location id and a region bean, and lists
 * that bean's cities in the language resolved from stored settings. Tapping a city makes it the
 * only checked item, builds locationId as the parent id, an underscore and the city id, and allows
 * completion. Complete sends that id to modifyLocation; on success the id is stored in prefs and
 * the city name goes back to the caller through setResult.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.CityAreaAdapter;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.Location;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.LanUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import rx.Observer;

public class AreaCityActivity extends BaseNormalActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.area_rv)
    RecyclerView areaRv;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;

    private String locationId;
    // 上一级地区的id，城市id拼接在其后
    private String parentLocationId;
    /**
     * Name returned to the caller, always the city's ch value, whatever language the list shows.
     */
    private String locationString;
    private Location.DataBean dataBean;

    @Override
    protected int getLayout() {
        return R.layout.activity_myarea;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        if (getIntent() != null) {
            locationId = getIntent().getStringExtra("locationId");
            dataBean = (Location.DataBean) getIntent().getSerializableExtra("cityList");
        }
        // Kept apart because locationId is rebuilt on every tap; with parent "86_1", tapping city
        // 5 then city 7 gives "86_1_7", not "86_1_5_7".
        parentLocationId = locationId;
        tvTitle.setText(getResources().getString(R.string.setting_areacity));
        tvComplete.setClickable(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no city list the recycler stays empty and nothing can be picked.
        if (dataBean != null) {
            String languageConf = (String) SharedPrefsHelper.getValue("language", "");
            String language = LanUtil.getTargetLanguage(languageConf, this);
            areaRv.setLayoutManager(new LinearLayoutManager(this));
            CityAreaAdapter cityAreaAdapter = new CityAreaAdapter(dataBean.getCities(), language);
            areaRv.setAdapter(cityAreaAdapter);
            cityAreaAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Location.DataBean.CityBean cityBean = dataBean.getCities().get(position);
                    // Single selection: every other row is unchecked so only the tapped one shows
                    // as chosen.
                    for (int i = 0; i < dataBean.getCities().size(); i++) {
                        if (i == position) {
                            dataBean.getCities().get(position).setCheck(true);
                        } else {
                            dataBean.getCities().get(i).setCheck(false);
                        }
                    }
                    locationId = parentLocationId + "_" + cityBean.getId();
                    locationString = cityBean.getCh();
                    tvComplete.setClickable(true);
                    // Full refresh, because the row that was checked before is not tracked.
                    cityAreaAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_complete:
                // Sends whatever locationId holds; before any tap, that is the parent id from the
                // intent.
                sumbitLocationId(locationId);
                break;
            default:
                break;
        }
    }

    private void sumbitLocationId(final String locationId) {
        APIService.modifyLocation(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Network errors only show a toast, and the screen stays open for another try.
                ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.net_error));
            }

            @Override
            public void onNext(BaseModel baseModel) {
                // Only on success is the id stored and the result returned. Failures are silent
                // and the screen stays open.
                if (baseModel != null && baseModel.isCode()) {
                    ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.setting_success));
                    // Stores the parameter captured at submit time, which is the exact id that was
                    // sent.
                    SharedPrefsHelper.putValue("locationId", locationId);
                    // The launching intent is returned with locationString added.
                    setResult(RESULT_OK, getIntent().putExtra("locationString", locationString));
                    finish();
                }
            }
        }, locationId);
    }
}
