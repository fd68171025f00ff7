/*
 * Shows one pinned location on either a Baidu map or a Google map, chosen by LocationUtil.isLocal,
 * with coordinates and an optional title read from intent extras. On the Baidu path the marker is
 * placed directly from onCreate. On the Google path, getMapAsync defers the marker and camera move
 * to onMapReady. The resume, pause and destroy callbacks are forwarded to the Baidu MapView only
 * when that path assigned view_map_map_bd; it stays null on the Google path.
 */
package com.dorlavia.ui.me.my_dates;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.util.LocationUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

public class ViewMapActivity extends DorlaViaBaseActivity implements OnMapReadyCallback {

    public static final String INTENT_KEY_LATITUDE = "intent_key_view_map_activity_latitude";
    public static final String INTENT_KEY_LONGITUDE = "intent_key_view_map_activity_longitude";
    public static final String INTENT_KEY_TITLE = "intent_key_view_map_activity_title";

    /**
     * Float extras that default to 0; a latitude and longitude that are both 0 are treated as "no
     * coordinates given".
     */
    private float mLatitude;
    private float mLongitude;
    private String mTitle;
    private MapView view_map_map_bd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_map);

        // parameters
        mLatitude = getIntent().getFloatExtra(INTENT_KEY_LATITUDE, 0);
        mLongitude = getIntent().getFloatExtra(INTENT_KEY_LONGITUDE, 0);
        // May be null; a null or empty title hides the title view, and the Google marker then has
        // no title.
        mTitle = getIntent().getStringExtra(INTENT_KEY_TITLE);

        // UI references
        ImageButton btnBack = (ImageButton) findViewById(R.id.view_map_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textTitle = (TextView) findViewById(R.id.view_map_text_title);
        if (TextUtils.isEmpty(mTitle)) textTitle.setVisibility(View.GONE);
        else textTitle.setText(mTitle);

        // Exactly one of the two map views is made visible, and view_map_map_bd is assigned only
        // on this branch, which the lifecycle null checks rely on.
        if (LocationUtil.isLocal) {
            view_map_map_bd = (MapView) findViewById(R.id.view_map_map_bd);
            findViewById(R.id.view_map_map).setVisibility(View.GONE);
            findViewById(R.id.view_map_map_bd).setVisibility(View.VISIBLE);
            initBDMap();
        } else {
            findViewById(R.id.view_map_map).setVisibility(View.VISIBLE);
            findViewById(R.id.view_map_map_bd).setVisibility(View.GONE);
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.view_map_map);
            // The fragment calls onMapReady later, once the map is available; nothing is drawn on
            // the Google map until then.
            mapFragment.getMapAsync(this);
        }

    }

    @Override
    public void onMapReady(GoogleMap map) {
        // With both coordinates at 0, the Google path adds no marker and leaves the camera where
        // it is, unlike the Baidu path, which falls back to LocationUtil's position.
        if (mLatitude != 0 || mLongitude != 0) {
            if (map != null) {
                // Add the pin at mLatitude and mLongitude
                com.google.android.gms.maps.model.LatLng coordinate =
                        new com.google.android.gms.maps.model.LatLng(mLatitude, mLongitude);
                com.google.android.gms.maps.model.MarkerOptions markerOptions =
                        new com.google.android.gms.maps.model.MarkerOptions().position(coordinate).title(mTitle);
                map.addMarker(markerOptions);

                // camera position zoom to mLatitude and mLongitude
                CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(coordinate, 15);
                // Moves the camera straight to the pin at zoom level 15 without animating.
                map.moveCamera(camera);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (view_map_map_bd != null) view_map_map_bd.onResume();
    }

    @Override
    protected void onPause() {
        // The Baidu view is paused before the activity's own onPause, and below it is destroyed
        // before super.onDestroy, the reverse of the order used in onResume.
        if (view_map_map_bd != null) view_map_map_bd.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (view_map_map_bd != null) view_map_map_bd.onDestroy();
        super.onDestroy();
    }

    /**
     * Places one marker at the given latitude and longitude, or at LocationUtil's when none were
     * given, and centres the map on it.
     * clear() first removes any earlier overlays.
     */
    private void initBDMap() {
        BaiduMap baiduMap = view_map_map_bd.getMap();
        baiduMap.clear();
        // Only 0,0 falls back to LocationUtil's position; for example, extras of 0 and 12.5 count
        // as given and place the marker at latitude 0, longitude 12.5.
        LatLng source = (mLatitude != 0 || mLongitude != 0)
                ? new LatLng(mLatitude, mLongitude)
                : new LatLng(Double.valueOf(LocationUtil.getLatitude()), Double.valueOf(LocationUtil.getLongitude()));
        MarkerOptions ooA = new MarkerOptions().position(source)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka));
        baiduMap.addOverlay(ooA);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(source));
    }
}
