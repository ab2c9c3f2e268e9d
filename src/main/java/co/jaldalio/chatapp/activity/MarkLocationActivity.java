/*
 * Shows one fixed location on a Google map. Latitude and longitude arrive as string intent extras.
 * The map view is located and fed the activity's lifecycle events. Once the map is ready, the
 * camera centres on the point and a marker is placed there. The back arrow closes the screen.
 */
package co.jaldalio.chatapp.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.utils.StatusBarUtil;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MarkLocationActivity extends BaseNormalActivity implements OnMapReadyCallback {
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

  private MapView google_map;
  private double latitude;
  private double longitude;
  private boolean inArea;
  private boolean isMainLand;

  @Override
  protected int getLayout() {
    return R.layout.activity_marklocation;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {

  }

  @Override
  protected void initView() {
    StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);

    tvNormal.setText(getResources().getString(R.string.mark_loction));
    if (getIntent() != null) {
      // Both extras must be present for the coordinates to be used; if either is missing they stay
      // 0.0, so the map centres on latitude 0, longitude 0. A present but non-numeric string makes
      // parseDouble throw NumberFormatException.
      String lat = getIntent().getStringExtra("lat");
      String lon = getIntent().getStringExtra("lon");
      if (lat != null && lon != null) {
        latitude = Double.parseDouble(lat);
        longitude = Double.parseDouble(lon);
      }
      // Absent extra gives false.
      isMainLand = getIntent().getBooleanExtra("isMainland", false);
    }
    // The view is looked up only if onCreate has not done so, then the map is requested
    // asynchronously with this activity as the onMapReady callback.
    if (google_map == null) {
      google_map = findViewById(R.id.mark_googlemap);
      google_map.setVisibility(View.VISIBLE);
    }
    google_map.getMapAsync(this);

  }

  @OnClick(R.id.iv_normal_back)
  public void onViewClicked() {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Whether google_map is already set here depends on what super.onCreate ran. If it is set, it
    // is shown and given the saved state. Otherwise it is looked up and created only when
    // isMainLand is false at this moment.
    super.onCreate(savedInstanceState);


    if (google_map != null) {
      google_map.setVisibility(View.VISIBLE);
      google_map.onCreate(savedInstanceState);
    } else {
      if (!isMainLand) {
        google_map = findViewById(R.id.mark_googlemap);
        google_map.onCreate(savedInstanceState);
      }
    }
  }


  /**
   * MapView must receive its host's lifecycle events. Each forwarder below is guarded because
   * google_map stays null if it was never looked up.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (google_map != null)
      google_map.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (google_map != null)
      google_map.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (google_map != null)
      google_map.onPause();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    if (google_map != null)
      google_map.onLowMemory();
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (google_map != null)
      google_map.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (google_map != null)
      google_map.onStop();
  }


  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (google_map != null)
      google_map.onSaveInstanceState(outState);
  }


  /**
   * Example: extras "lat"="22.3" and "lon"="114.2" put the camera at zoom level 17 and a fixed,
   * non-draggable marker at (22.3, 114.2). The marker icon is decoded from the app's location
   * drawable each time the map becomes ready.
   */
  @Override
  public void onMapReady(GoogleMap aMap) {
    if (aMap != null) {
      LatLng position = new LatLng(latitude, longitude);
      aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 17));
      BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_location_geo));
      MarkerOptions options = new MarkerOptions();
      options.position(position).draggable(false).icon(descriptor);

      aMap.addMarker(options);
    }
  }


}
