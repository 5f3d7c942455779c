/*
 * Shows where a device identified by the imei extra last was, on an AMap 2D map. initDatas builds
 * a GET request whose AU parameter is the MD5 of today's date in yyyyMMdd form joined to a fixed
 * string. A reply with code "0" gives lat, lng and desc: the label takes desc, and the map is
 * centered at zoom 12 with one marker. Tapping the map toggles that marker's info window, the
 * toolbar's right text opens TravelActivity for the same imei and name, and the MapView is driven
 * through the activity's lifecycle callbacks.
 */
package com.android.teach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.android.teach.util.MD5Util;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationActivity extends BaseActivity implements View.OnClickListener {

    private TextView location_name;
    private View location_container;
    private MapView mMapView;
    /**
     * The yyyyMMdd pattern means the AU value sent by asyncLocation changes once per calendar day.
     */
    private SimpleDateFormat dateFormat;

    private String imei;
    private String name;
    /**
     * Null until a location reply succeeds, so map taps do nothing before then.
     */
    private Marker marker;

    public int getLayoutId() {
        return R.layout.activity_map_layout;
    }

    @Override
    public void configViews(Bundle savedInstanceState) {
        location_container = findViewById(R.id.location_container);
        location_name = findViewById(R.id.location_name);
        mMapView = findViewById(R.id.map);
        // The MapView gets the saved state here and the matching resume, pause and destroy calls
        // below, as the AMap map view requires.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public void bindListener() {
        mMapView.getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (marker != null) {
                    if (marker.isInfoWindowShown()) {
                        marker.hideInfoWindow();
                    } else {
                        marker.showInfoWindow();
                    }
                }
            }
        });
        // The right-hand toolbar text is the only view wired to onClick.
        getToolBarRightTx().setOnClickListener(this);

    }

    @Override
    public void initDatas() {
        // Created before asyncLocation, which uses it on its first line.
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        getToolBarRightTx().setText(R.string.key_travel);
        imei = getIntent().getStringExtra("imei");
        name = getIntent().getStringExtra("name");
        getToolBarTitle().setText(name + "的位置");
        asyncLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();

    }

    private void asyncLocation() {
        String format = dateFormat.format(new Date());
        HttpInfo info = HttpInfo.Builder().setUrl("http://203.0.113.10/API/api.aspx").setRequestType(HttpInfo.GET)
                .addParam("CD", "PQ")
                .addParam("ID", imei)
                .addParam("AU", MD5Util.MD5(format + "AUTH_SALT_PLACEHOLDER"))
                .build();
        doHttpAsync(info, new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                info.getRetDetail();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String detail = info.getRetDetail();
                JSONObject obj = null;
                try {
                    obj = new JSONObject(detail);
                    JSONObject result = obj.optJSONObject("result");
                    // code is read as text with a default of "-1": a numeric 0 reads as "0", and a
                    // missing code falls into the else branch.
                    String code = obj.optString("code", "-1");
                    if (code.equals("0")) {
                        // optDouble yields NaN for a missing lat or lng.
                        final double lat = result.optDouble("lat");
                        final double lng = result.optDouble("lng");
                        String desc = result.optString("desc");
                        location_name.setText(desc);
                        // The map camera move and the marker are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LatLng latLng = new LatLng(lat, lng);
                                mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
                                marker = mMapView.getMap().addMarker(new MarkerOptions().position(latLng));
                            }
                        });

                    } else {
                        // A non-zero code with a result object leaves the label as it was; only a
                        // missing result shows the no-data text.
                        if (result == null) {
                            location_name.setText(R.string.key_no_data_location);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Reached only from the toolbar text. It opens the travel screen for the same device, passing
     * imei and name through unchanged.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, TravelActivity.class);
        intent.putExtra("imei", imei);
        intent.putExtra("name", name);
        startActivity(intent);
    }

}
