/*
 * Lets the user pick a place on a map and returns it to the caller as the activity result. A
 * location fix centres the camera and starts a reverse geocode of that point. Dragging the map,
 * clearing the search box or submitting a place name each start a new lookup. Each lookup runs on
 * a pool thread and reaches the UI only if no newer lookup has started since. The places list, the
 * selected index and the stored centre are shared by these paths and by send(). send() snapshots
 * the map, fetches upload credentials, uploads the image and finishes with whatever it obtained.
 */
package co.jaldalio.chatapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.LocationSearchAdapter;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.AWSAuthBean;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.LocationSearch;
import co.jaldalio.chatapp.model.MessageMapBean;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.AwsNetManager;
import co.jaldalio.chatapp.utils.FileUtils;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.ToolUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observer;

/**
 * Picks a place to share: the map is centred on the current fix, the list below holds the
 * addresses around the map centre (or the results of a place search), and "send" returns the
 * selected place as a MessageMapBean in the "mapInfo" extra. The map snapshot goes up as the
 * bubble's picture; without one the place is returned without a picture.
 */
public class LocationActivity extends BaseNormalActivity implements OnMapReadyCallback {

    /**
     * The upper bound passed to the Geocoder for both reverse and name lookups, so the list shows
     * at most ten rows.
     */
    private static final int MAX_RESULTS = 10;

    private MapView mapView;
    private GoogleMap googleMap;
    private ProgressBar locatingPb;
    private EditText etSearch;
    private ImageView ivSearchDelete;
    private RecyclerView recyclerView;
    private LocationManager locationManager;

    /** Places shown in the list; index i matches the adapter's row i. */
    private final List<MessageMapBean> places = new ArrayList<>();
    /**
     * Index into places of the row send() will return; it is reset to 0 whenever a new list is
     * shown, so it stays within range.
     */
    private int selected;
    /**
     * The map centre as this activity tracks it: set by moveCamera and by the camera-idle
     * listener, and reused when the search box is cleared.
     */
    private double centerLat;
    private double centerLon;
    /**
     * Set by the first fix and never cleared; until then, nearby searches and camera-idle updates
     * are ignored.
     */
    private boolean hasFix;
    /**
     * Set by the first accepted send and never reset, so further taps on send do nothing while the
     * snapshot and upload run.
     */
    private boolean sending;
    /** Bumped by each lookup; only the latest one may fill the list. */
    private int searchSeq;

    @Override
    protected int getLayout() {
        return R.layout.activity_location;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        ((TextView) findViewById(R.id.tv_normal)).setText(getResources().getString(R.string.location));
        findViewById(R.id.iv_normal_back).setOnClickListener(v -> finish());
        TextView tvSend = findViewById(R.id.tv_right);
        tvSend.setVisibility(View.VISIBLE);
        tvSend.setText(getResources().getString(R.string.send));
        tvSend.setOnClickListener(v -> send());
        findViewById(R.id.ivgeo).setOnClickListener(v -> locate());

        locatingPb = findViewById(R.id.locating_pb);
        etSearch = findViewById(R.id.et_search);
        ivSearchDelete = findViewById(R.id.iv_search_delete);
        // Clearing the search returns the list to the addresses around the stored centre; with no
        // fix yet, searchNearby returns at once and the old list stays.
        ivSearchDelete.setOnClickListener(v -> {
            etSearch.setText("");
            searchNearby(centerLat, centerLon);
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box has text.
                ivSearchDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Accepts either the keyboard's search action or a hardware Enter key-down. Both are
            // consumed even when the trimmed text is empty, in which case nothing is searched.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                String key = etSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    ToolUtils.hideKeyboard(etSearch);
                    searchByName(key);
                }
                return true;
            }
            return false;
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mapView = findViewById(R.id.mark_googlemap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapView needs the activity's lifecycle calls, starting with onCreate.
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Locating starts as soon as data is initialised; the map may not be ready yet, which
        // moveCamera allows for.
        locate();
    }

    /** Uses the last fix when there is one, else waits for a single update. */
    @SuppressLint("MissingPermission")
    private void locate() {
        // The progress bar stays up until showPlaces, locatingFailed or an empty name search hides
        // it; if a requested update never arrives, it stays visible.
        locatingPb.setVisibility(View.VISIBLE);
        try {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // Only enabled providers are considered. getBestProvider returns null when none match,
            // and then only the network provider's last fix is tried.
            String provider = locationManager.getBestProvider(criteria, true);
            Location last = provider == null ? null : locationManager.getLastKnownLocation(provider);
            if (last == null) {
                last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (last != null) {
                onFix(last);
            } else if (provider != null) {
                // Updates are requested every second with no minimum distance, but the listener
                // removes itself on the first one, so only a single fix is used.
                locationManager.requestLocationUpdates(provider, 1000, 0, locationListener);
            } else {
                locatingFailed();
            }
        } catch (Exception e) {
            locatingFailed();
        }
    }

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            // Unregistering before handling means a later delivery cannot start another fix and
            // search.
            locationManager.removeUpdates(this);
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
        }
    };

    private void locatingFailed() {
        locatingPb.setVisibility(View.GONE);
        ToastUtil.showCenter(this, getResources().getString(R.string.location_fail));
    }

    private void onFix(Location location) {
        hasFix = true;
        // The camera move stores this fix as the centre before the nearby search starts, so the
        // camera-idle check that follows sees no change.
        moveCamera(location.getLatitude(), location.getLongitude());
        searchNearby(location.getLatitude(), location.getLongitude());
    }

    private void moveCamera(double lat, double lon) {
        centerLat = lat;
        centerLon = lon;
        // Before the map is ready, only the centre is stored; onMapReady applies it later through
        // its hasFix branch. Every move uses zoom level 17.
        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 17));
        }
    }

    @Override
    public void onMapReady(@NonNull GoogleMap map) {
        googleMap = map;
        if (hasFix) {
            moveCamera(centerLat, centerLon);
        }
        // Dragging the map picks the addresses around the new centre.
        googleMap.setOnCameraIdleListener(() -> {
            LatLng target = googleMap.getCameraPosition().target;
            // The 1e-5 degree threshold (about a metre of latitude) filters out idle events that
            // follow moveCamera, which already stored the same centre. For example, moving to
            // 12.34568 and then idling at 12.34568 gives a difference of 0 and no new search, so
            // name results and row taps are not replaced by nearby results.
            if (hasFix && (Math.abs(target.latitude - centerLat) > 1e-5 || Math.abs(target.longitude - centerLon) > 1e-5)) {
                centerLat = target.latitude;
                centerLon = target.longitude;
                searchNearby(centerLat, centerLon);
            }
        });
    }

    private void searchNearby(final double lat, final double lon) {
        if (!hasFix) {
            return;
        }
        // Example: a nearby lookup takes seq 1, then the user searches by name and takes seq 2; if
        // lookup 1 finishes last, its result is dropped because 1 != searchSeq.
        final int seq = ++searchSeq;
        locatingPb.setVisibility(View.VISIBLE);
        // Geocoder calls block, so they run on the shared pool. Any exception leaves addresses
        // null, which yields an empty list.
        ThreadUtil.getInstance().getFixedThreadPool().execute(() -> {
            List<Address> addresses = null;
            try {
                addresses = new Geocoder(LocationActivity.this, Locale.getDefault()).getFromLocation(lat, lon, MAX_RESULTS);
            } catch (Exception ignored) {
            }
            List<MessageMapBean> result = toPlaces(addresses);
            // Without an address the place is still the point itself.
            if (result.isEmpty()) {
                // The fallback row is titled with the coordinates to five decimals in US format,
                // with an empty subtitle; 12.3456789, 45.6789012 becomes "12.34568, 45.67890". So
                // a nearby list is never empty.
                result.add(place(lat, lon, String.format(Locale.US, "%.5f, %.5f", lat, lon), ""));
            }
            runOnUiThread(() -> {
                if (seq != searchSeq) {
                    return;
                }
                showPlaces(result, "");
            });
        });
    }

    /**
     * Unlike searchNearby, this runs without a fix. It still bumps searchSeq, so a pending nearby
     * result cannot overwrite it.
     */
    private void searchByName(final String key) {
        final int seq = ++searchSeq;
        locatingPb.setVisibility(View.VISIBLE);
        ThreadUtil.getInstance().getFixedThreadPool().execute(() -> {
            List<Address> addresses = null;
            try {
                addresses = new Geocoder(LocationActivity.this, Locale.getDefault()).getFromLocationName(key, MAX_RESULTS);
            } catch (Exception ignored) {
            }
            List<MessageMapBean> result = toPlaces(addresses);
            runOnUiThread(() -> {
                if (seq != searchSeq) {
                    return;
                }
                // With no usable result, the previous list and selection stay as they were; only
                // the progress bar is hidden and a toast is shown.
                if (result.isEmpty()) {
                    locatingPb.setVisibility(View.GONE);
                    ToastUtil.showCenter(this, getResources().getString(R.string.location_fail));
                    return;
                }
                showPlaces(result, key);
                // The camera follows the first result. moveCamera stores it as the centre, so the
                // idle event that follows does not replace these rows with nearby addresses.
                moveCamera(Double.parseDouble(result.get(0).lat), Double.parseDouble(result.get(0).lon));
            });
        });
    }

    private List<MessageMapBean> toPlaces(List<Address> addresses) {
        List<MessageMapBean> result = new ArrayList<>();
        if (addresses == null) {
            return result;
        }
        for (Address address : addresses) {
            // getMaxAddressLineIndex is -1 when an address has no lines, and the subtitle then
            // starts as an empty string.
            String des = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "";
            // Title preference is the feature name, then the street, then the locality, then the
            // first address line; an address with none of these is skipped.
            String title = address.getFeatureName();
            if (TextUtils.isEmpty(title)) {
                title = !TextUtils.isEmpty(address.getThoroughfare()) ? address.getThoroughfare() : address.getLocality();
            }
            if (TextUtils.isEmpty(title)) {
                title = des;
            }
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            // A null first line becomes an empty subtitle.
            result.add(place(address.getLatitude(), address.getLongitude(), title, des == null ? "" : des));
        }
        return result;
    }

    private MessageMapBean place(double lat, double lon, String title, String subTitle) {
        MessageMapBean bean = new MessageMapBean();
        // Coordinates are kept as strings and parsed back with Double.parseDouble; String.valueOf
        // of a double parses back to the same value.
        bean.lat = String.valueOf(lat);
        bean.lon = String.valueOf(lon);
        bean.title = title;
        bean.subTitle = subTitle;
        return bean;
    }

    /**
     * Replaces places and builds a new adapter from it, so row i and places.get(i) always describe
     * the same place. key is handed to the adapter and is empty for nearby results.
     */
    private void showPlaces(List<MessageMapBean> result, String key) {
        locatingPb.setVisibility(View.GONE);
        places.clear();
        places.addAll(result);
        selected = 0;
        List<LocationSearch> rows = new ArrayList<>();
        for (MessageMapBean bean : result) {
            rows.add(new LocationSearch(bean.title, bean.subTitle));
        }
        LocationSearchAdapter adapter = new LocationSearchAdapter(rows, key);
        adapter.setOnItemClickListener((a, view, position) -> {
            // A row tap only selects and re-centres. Because moveCamera also updates the stored
            // centre, the move does not refresh the list.
            selected = position;
            MessageMapBean place = places.get(position);
            moveCamera(Double.parseDouble(place.lat), Double.parseDouble(place.lon));
        });
        recyclerView.setAdapter(adapter);
    }

    private void send() {
        if (sending) {
            return;
        }
        // places is empty only before the first list is shown, since searchNearby always yields a
        // row and searchByName shows nothing when it finds none.
        if (places.isEmpty()) {
            ToastUtil.showCenter(this, getResources().getString(R.string.location_fail));
            return;
        }
        sending = true;
        // The place object is taken now, so a list that refreshes during the upload does not
        // change which place is returned.
        final MessageMapBean place = places.get(selected);
        showLoading();
        // Without a map there is no snapshot, so the place goes back with an empty picture key.
        if (googleMap == null) {
            finishWith(place, "");
            return;
        }
        googleMap.snapshot(bitmap -> {
            // Each snapshot gets its own file in the cache directory, named by the current time in
            // milliseconds.
            String path = new File(getCacheDir(), "map_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
            // If the bitmap cannot be written, the place is returned without a picture instead of
            // being uploaded.
            if (!FileUtils.saveBitmap(bitmap, path)) {
                finishWith(place, "");
                return;
            }
            uploadSnapshot(place, path);
        });
    }

    private void uploadSnapshot(final MessageMapBean place, final String path) {
        // Upload credentials are fetched first. An error, a non-OK code or missing data each end
        // the send with an empty picture key.
        APIService.getAwsAuth(new Observer<AWSAuthBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                finishWith(place, "");
            }

            @Override
            public void onNext(AWSAuthBean awsAuthBean) {
                if (awsAuthBean == null || awsAuthBean.code != BaseModel.CODE_OK || awsAuthBean.data == null) {
                    finishWith(place, "");
                    return;
                }
                AwsNetManager.getInstance(MyApplication.getInstance(), awsAuthBean.data)
                        .uploadFile(path, AwsNetManager.IMAGES_NORMAL_UPLOAD, "", new AwsNetManager.OnProgressListener() {
                            @Override
                            public void onSuccess(String objectKey, String url) {
                                // The object key, not the URL, is what goes into place.url.
                                finishWith(place, objectKey);
                            }

                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onFailed() {
                                finishWith(place, "");
                            }
                        });
            }
        });
    }

    private void finishWith(MessageMapBean place, String url) {
        // The result is set on the UI thread whatever thread the callback came from. isFinishing
        // makes any call after the first finish() do nothing.
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            dismissLoading();
            place.url = url;
            setResult(RESULT_OK, new Intent().putExtra("mapInfo", place));
            finish();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mapView != null) mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mapView != null) mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            // The one-shot listener may still be registered if no fix arrived, so it is removed
            // here before the map is destroyed.
            locationManager.removeUpdates(locationListener);
        }
        // The map is destroyed before the base call here, the reverse of the other lifecycle
        // forwards, which call super first.
        if (mapView != null) mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) mapView.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map save its own state into the same bundle that onCreate later passes back to
        // it.
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }
}
