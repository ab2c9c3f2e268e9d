/*
 * Shows a list of areas parsed on a worker thread, with a header row for the country detected from
 * the device location, and submits the picked area id to the server. initView parses the list and
 * posts showView to the UI thread. initData geocodes a cached location fix, or asks the server
 * through isMainLand and then requests one fresh fix. Both paths end in showCountry on the UI
 * thread. The two paths can finish in either order, so showView and showCountry each check whether
 * the other has already run, through the shared fields country and tvLocation. Picking an area
 * with cities opens AreaCityActivity, and its result finishes this screen.
 */
package co.jaldalio.chatapp.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.AreaAdapter;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.Location;
import co.jaldalio.chatapp.model.NetEnviorment;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.GPSCountryLocation;
import co.jaldalio.chatapp.utils.GetJsonDataUtil;
import co.jaldalio.chatapp.utils.LanUtil;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

public class MyAreaActivity extends BaseNormalActivity {

    /**
     * Request code for AreaCityActivity; onActivityResult ignores results carrying any other code.
     */
    private static final int REQUESTCODE = 100;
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
    private AreaAdapter areaAdapter;
    /**
     * Parsed area list, null until the worker thread in initView assigns it; showView builds
     * nothing while it is null.
     */
    private Location location;
    /**
     * Id picked on this visit; while it is empty the complete button sends nothing and
     * checkSavedCountry may still tick the header.
     */
    private String locationId;
    /**
     * Holds the Chinese name (getCh) of the picked area in both languages; onActivityResult
     * appends the city to it.
     */
    private String locationString;
    /**
     * Area id saved after an earlier successful submit, or an empty string when none was saved.
     */
    private String selectlocationId;
    private TextView tvLocation;
    private ProgressBar locatingPb;
    private Geocoder geocoder;
    private LocationManager locationManager;
    /**
     * Update interval in milliseconds; minDistance of 0 metres means movement size does not filter
     * updates.
     */
    private long minTime = 1000;
    private float minDistance = 0;
    private TextView tvCheck;
    /**
     * Detected country name, written only on the UI thread by showCountry; it is either the
     * geocoder's name or the "unknown" string.
     */
    private String country;
    private RelativeLayout rllocation;
    /**
     * One-shot listener: the first non-null fix unregisters it and is geocoded.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(android.location.Location location) {
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                if (locationManager != null) {
                    // Removing the listener before geocoding stops later fixes from starting more
                    // geocoder lookups.
                    locationManager.removeUpdates(locationListener);
                }
                geocodeCountry(latitude, longitude);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_myarea;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        tvTitle.setText(getResources().getString(R.string.area_title));
        llProgress.setVisibility(View.VISIBLE);
        // Parsing runs off the UI thread; showView must be posted back because it creates and
        // binds views.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
                String json = getJsonDataUtil.getJson(MyAreaActivity.this, "area_ench.json");
                Gson gson = new Gson();
                location = gson.fromJson(json, Location.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showView();
                    }
                });
            }
        });
        selectlocationId = SharedPrefsHelper.getValue("locationId", "");
        // Used later from a pool thread in geocodeCountry.
        geocoder = new Geocoder(this);
    }

    @Override
    protected void initData(Bundle extras) {

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With GPS disabled the user is sent to location settings and no lookup runs, so country
        // stays unset on this visit.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.request_gps_tip));
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }
        String provider = getProvider();
        android.location.Location lastLocation = locationManager.
                getLastKnownLocation(provider);
        // A cached fix is geocoded at once; without one, a fresh fix is requested through
        // isMainLand.
        if (lastLocation != null) {
            GPSCountryLocation.shareInstance().
                    isInChina(lastLocation.getLatitude(), lastLocation.getLongitude());
            geocodeCountry(lastLocation.getLatitude(), lastLocation.getLongitude());
        } else {
            isMainLand();
        }
    }

    /**
     * Any non-null reply from isInArea starts location updates, preferring the GPS provider over
     * the network provider; its content is not read. An error starts nothing, so country stays
     * unset.
     */
    private void isMainLand() {
        APIService.isInArea(new rx.Observer<NetEnviorment>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(NetEnviorment enviorment) {
                if (enviorment != null) {
                    if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, locationListener);
                    } else if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, locationListener);
                    }
                }
            }
        });
    }

    /**
     * Prefers fine accuracy at low power with no speed, altitude, bearing or cost needs; passing
     * true to getBestProvider limits the choice to enabled providers.
     */
    private String getProvider() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return locationManager.getBestProvider(criteria, true);
    }

    /**
     * Builds the list and header once the parsed data exists; the click listeners capture
     * locationData and tag from this call.
     */
    private void showView() {
        areaRv.setLayoutManager(new LinearLayoutManager(this));
        String value = SharedPrefsHelper.getValue("language", "");
        // A tag of "zh" makes the header match countries against Chinese names, and any other tag
        // uses English names.
        String tag = LanUtil.getTargetLanguage(value, this);
        if (location != null) {
            llProgress.setVisibility(View.GONE);
            List<Location.DataBean> locationData = location.getData();
            areaAdapter = new AreaAdapter(locationData, tag);
            areaRv.setAdapter(areaAdapter);
            // Inflated against areaRv without attaching it, so its layout params resolve; the
            // adapter adds it as the header.
            View view = LayoutInflater.from(this).inflate(R.layout.item_are_headview, areaRv, false);
            tvLocation = view.findViewById(R.id.tv_location_area);
            tvCheck = view.findViewById(R.id.tv_selector);
            locatingPb = view.findViewById(R.id.locating_pb);
            rllocation = view.findViewById(R.id.rl_location);
            // country is already set here only if the cached fix was geocoded before the JSON
            // finished. Otherwise showCountry fills it in later.
            if (!TextUtils.isEmpty(country)) {
                tvLocation.setText(country);
                locatingPb.setVisibility(View.GONE);
                checkSavedCountry();
            }
            areaAdapter.addHeaderView(view);
            areaAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    tvCheck.setVisibility(View.GONE);
                    Location.DataBean dataBean = locationData.get(position);
                    locationId = dataBean.getId();
                    locationString = dataBean.getCh();
                    // An area with cities opens the city picker and passes the whole bean. An area
                    // without cities is ticked in place.
                    if (dataBean.getCities() != null && dataBean.getCities().size() > 0) {
                        startActivityForResult(new Intent(view.getContext(), AreaCityActivity.class)
                                .putExtra("locationId", locationId)
                                .putExtra("locationString", locationString)
                                .putExtra("cityList", dataBean), REQUESTCODE);
                    } else {
                        // Leaves exactly one row checked: the tapped one.
                        for (int index = 0; index < locationData.size(); index++) {
                            if (index == position) {
                                locationData.get(position).setCheck(true);
                            } else {
                                locationData.get(index).setCheck(false);
                            }
                        }
                        areaAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Tapping the header unchecks every row and ticks the row whose name in the current
            // language equals country, copying its id and Chinese name. If nothing matches,
            // locationId keeps its earlier value.
            rllocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvCheck.setVisibility(View.VISIBLE);
                    for (Location.DataBean bean : locationData) {
                        bean.setCheck(false);
                        if (!TextUtils.isEmpty(country)) {
                            if (tag.equals("zh")) {
                                if (bean.getCh().equals(country)) {
                                    locationId = bean.getId();
                                    locationString = bean.getCh();
                                    bean.setCheck(true);
                                }
                            } else {
                                if (bean.getEn().equals(country)) {
                                    locationId = bean.getId();
                                    locationString = bean.getCh();
                                    bean.setCheck(true);
                                }
                            }
                        }
                    }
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
                // Nothing is sent until an area has been picked in the list or matched through the
                // header.
                if (!TextUtils.isEmpty(locationId)) {
                    sumbitLocationId(locationId);
                }
                break;
        }
    }

    /**
     * Only a reply whose isCode() is true saves the id, shows a toast, returns locationString and
     * closes the screen. A failed reply or an error leaves the screen open with no message.
     */
    private void sumbitLocationId(final String locationId) {
        APIService.modifyLocation(new rx.Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel != null && baseModel.isCode()) {
                    SharedPrefsHelper.putValue("locationId", locationId);
                    ToastUtil.showCenter(getApplicationContext(),
                            getResources().getString(R.string.setting_success));
                    setResult(RESULT_OK, getIntent().putExtra("locationString", locationString));
                    finish();
                }
            }
        }, locationId);
    }

    /**
     * Accepts any result code as long as data is present. The area and city are joined with a
     * space, for example "A" and "B" give "A B". The string is saved under "area" without a server
     * call here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE && data != null) {
            locationString = locationString + " " + data.getStringExtra("locationString");
            setResult(RESULT_OK, getIntent().putExtra("locationString", locationString));
            SharedPrefsHelper.putValue("area", locationString);
            finish();
        }
    }

    /**
     * Looks up the country of the fix off the UI thread and hands it to showCountry.
     */
    private void geocodeCountry(final double latitude, final double longitude) {
        // Geocoder lookups can block, so they run on the shared fixed pool rather than the UI
        // thread.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String name;
                try {
                    // maxResults is 1, so only the first address is read. An IOException or an
                    // empty result falls back to the "unknown" string.
                    List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                    name = addressList.get(0).getCountryName();
                } catch (Exception e) {
                    name = getResources().getString(R.string.unknow);
                }
                // showCountry fills the header once showView has created it.
                showCountry(name);
            }
        });
    }

    /**
     * Stores the country name on the UI thread and fills the header if showView has created it.
     */
    private void showCountry(final String name) {
        // Writing country on the UI thread keeps this write and showView's read of country in
        // sequence.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                country = name;
                // A null tvLocation means showView has not run yet; it reads country itself when
                // it does.
                if (tvLocation != null) {
                    tvLocation.setText(country);
                    locatingPb.setVisibility(View.GONE);
                    checkSavedCountry();
                    areaAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Ticks the header when the saved area id is the detected country's and no area has been
     * picked on this visit.
     */
    private void checkSavedCountry() {
        // Runs only after showView has set location and tvCheck, and only with country non-null.
        String tag = LanUtil.getTargetLanguage(SharedPrefsHelper.getValue("language", ""), this);
        for (Location.DataBean bean : location.getData()) {
            // Example: with nothing picked yet, a saved id "5", and the row with id "5" named
            // exactly as the detected country, the header tick is shown.
            if (TextUtils.isEmpty(locationId) && !TextUtils.isEmpty(selectlocationId) && selectlocationId.equals(bean.getId())
                    && country.equals(tag.equals("zh") ? bean.getCh() : bean.getEn())) {
                tvCheck.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unregisters the listener so a fix that arrives late does not reach this finished activity.
     */
    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

}
