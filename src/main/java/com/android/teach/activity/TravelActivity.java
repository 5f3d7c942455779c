/*
 * Draws a device's location track on an AMap 2D map for the 24 hours ending at a chosen moment.
 * initDatas reads the "imei" and "name" extras and asks for the track ending now. The toolbar's
 * right text opens a calendar dialog that requests the track for a past date instead. asyncTravel
 * sends a signed GET to the tracking API, turns the "result" array into markers plus a red
 * polyline, and does all map and Snackbar work on the UI thread. The activity's lifecycle
 * callbacks are forwarded to the MapView, which it needs in order to render and release resources.
 */
package com.android.teach.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.android.teach.entry.Location;
import com.android.teach.materialcalendar.MaterialCalendarDialog;
import com.android.teach.util.DateTimeHelper;
import com.android.teach.util.MD5Util;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人轨迹activity,需要后台跟着上个界面取得相应的参数 IMEI
 */

public class TravelActivity extends BaseActivity implements View.OnClickListener {

    private MapView mMapView;
    private String imei;
    /**
     * Formats the ST and ET window bounds sent to the API, with seconds precision.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Formats only today's date as yyyyMMdd, which feeds the AU signature.
     */
    private SimpleDateFormat dateFormat1;
    private String name;

    @Override
    public int getLayoutId() {
        return R.layout.activity_travel_layout;
    }

    @Override
    public void configViews(Bundle savedInstanceState) {
        getToolBarRightTx().setText(R.string.key_date);
        getToolBarSecTitle().setVisibility(View.VISIBLE);
        getToolBarSecTitle().setText(DateTimeHelper.formatToString(new Date(),"yyyy/MM/dd"));
        mMapView = (MapView) findViewById(R.id.map);
        // MapView must receive onCreate with the saved state before its map is used; onResume,
        // onPause and onDestroy below are forwarded for the same reason.
        mMapView.onCreate(savedInstanceState);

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


    @Override
    public void bindListener() {
        // Toggles the info window on tap, but the branch tests the marker's own visibility rather
        // than whether the info window is shown.
        AMap.OnInfoWindowClickListener clickListener = new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (marker != null) {
                    if (marker.isVisible()) {
                        marker.hideInfoWindow();
                    } else {
                        marker.showInfoWindow();
                    }
                }
            }
        };
        mMapView.getMap().setOnInfoWindowClickListener(clickListener);
        // Clicks on the toolbar's right text go to this activity's onClick, which opens the date
        // picker.
        getToolBarRightTx().setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        // Both formats are created here before the first asyncTravel call, which depends on them.
        dateFormat1 = new SimpleDateFormat("yyyyMMdd");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        imei = getIntent().getStringExtra("imei");
        name = getIntent().getStringExtra("name");
        getToolBarTitle().setText(name+"的轨迹");
        asyncTravel(new Date());

    }

    /**
     * The window runs from exactly one calendar day before endDate up to endDate, for example an
     * end of 10:30:00 gives a start of 10:30:00 on the previous day.
     */
    private void asyncTravel(Date endDate) {
        // Fresh lists per call, so results from an earlier request never mix with this one;
        // locations and mLatLng stay index-aligned.
        final ArrayList<Location> locations = new ArrayList<Location>();
        final ArrayList<LatLng> mLatLng = new ArrayList<>();

        // The signature is built from today's date, not from endDate, so a past-date request is
        // signed with the same day string.
        final String currentTime = dateFormat1.format(new Date());
        final String endTime = dateFormat.format(endDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        calendar.add(Calendar.DATE, -1);
        String startTime = dateFormat.format(calendar.getTime());
        // CD selects the track command, ID is the device IMEI, ST and ET bound the window, and AU
        // is the MD5 of today's yyyyMMdd followed by a constant suffix.
        doHttpAsync(HttpInfo.Builder().setUrl("http://203.0.113.10/API/api.aspx")
                .setRequestType(HttpInfo.GET)
                .addParam("CD", "TL")
                .addParam("ID", imei)
                .addParam("ST", startTime)
                .addParam("ET", endTime)
                .addParam("AU", MD5Util.MD5
                        (currentTime+"YOUR_AUTH_SALT"))
                .build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // The error body is read as JSON and its "message" shown; a non-JSON body is only
                // logged.
                String content= info.getRetDetail();
                try {
                    JSONObject jsonObject=new JSONObject(content);
                    String messge=jsonObject.optString("message","");
                    Snackbar.make(mMapView,messge,Snackbar.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String content = info.getRetDetail();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // A missing code defaults to 1, and code 1 skips all drawing, so only
                    // responses with another code are treated as carrying points.
                    int code=jsonObject.optInt("code",1);
                    if(code!=1) {
                        JSONArray array = jsonObject.optJSONArray("result");
                        if(array!=null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = (JSONObject) array.get(i);
                                double lat = object1.optDouble("lat");   //纬度
                                double lng = object1.optDouble("lng");  //经度
                                String desc = object1.optString("desc");
                                Location location = new Location(desc, new LatLng(lat, lng));
                                locations.add(location);
                                // Adds the same LatLng just stored in the Location, keeping
                                // mLatLng in the order the polyline will follow.
                                mLatLng.add(locations.get(i).getmLatLng());
                            }
                            // The HTTP callback may not run on the UI thread, so map changes and
                            // the Snackbar are posted to it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(locations.size()!=0) {
                                        // Clears the previous date's markers and line before
                                        // drawing the new set.
                                        mMapView.getMap().clear();
                                        // The camera centres on the first point in the response at
                                        // zoom level 15.
                                        Location curr = locations.get(0);
                                        LatLng currlatlng = new LatLng(curr.getmLatLng().latitude, curr.getmLatLng().longitude);
                                        mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(currlatlng, 15));
                                        for (int i = 0; i < locations.size(); i++) {
                                            mMapView.getMap().addMarker(new MarkerOptions().position(locations.get(i).getmLatLng()).
                                                    snippet(locations.get(i).getDes()));

                                        }
                                        // One polyline, 6 pixels wide and red, joins the points in
                                        // response order.
                                        mMapView.getMap().addPolyline((new PolylineOptions()).addAll(mLatLng).width(6).color(Color.RED));
                                    }else{
                                        // An empty array shows the no-data message and also wipes
                                        // the map.
                                        Snackbar.make(mMapView,R.string.key_no_data_location,Snackbar.LENGTH_SHORT).show();
                                        mMapView.getMap().clear();
                                    }

                                }
                            });
                        }else{
                           // A missing "result" array shows the no-data message but leaves the old
                           // track on the map.
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   Snackbar.make(mMapView,R.string.key_no_data_location,Snackbar.LENGTH_SHORT).show();
                               }
                           });

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        // The dialog opens on today's date.
        MaterialCalendarDialog dialog = MaterialCalendarDialog.getInstance(TravelActivity.this, new Date());
        dialog.setOnOkClickLitener(new MaterialCalendarDialog.OnOkClickLitener() {
            @Override
            public void onOkClick(Date date) {
                // Dates after the current moment are rejected with a message and no request is
                // sent.
                if(date.getTime()>new Date().getTime()){
                    Snackbar.make(getWindow().getDecorView(),R.string.key_date_quality,Snackbar.LENGTH_SHORT).show();
                }else {
                    getToolBarSecTitle().setVisibility(View.VISIBLE);
                    getToolBarSecTitle().setText(DateTimeHelper.formatToString(date, "yyyy/MM/dd"));
                    // The picked date is formatted to seconds and parsed back before being used as
                    // the end of the request window.
                    String dateString = DateTimeHelper.formatToString(date, "yyyy-MM-dd HH:mm:ss");
                    try {
                        asyncTravel(DateTimeHelper.parseStringToDate(dateString));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        // Shown through the support fragment manager with an empty tag.
        dialog.show(getSupportFragmentManager(), "");
    }
}
