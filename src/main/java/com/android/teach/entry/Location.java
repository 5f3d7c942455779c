/*
 * Pairs a text description with an AMap 2D LatLng coordinate. The constructor sets both, and each
 * has a plain getter and setter.
 */
package com.android.teach.entry;

import com.amap.api.maps2d.model.LatLng;

public class Location {
    private String des;
    private LatLng mLatLng;

    public Location(String des, LatLng mLatLng) {
        this.des = des;
        this.mLatLng = mLatLng;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public LatLng getmLatLng() {
        return mLatLng;
    }

    public void setmLatLng(LatLng mLatLng) {
        this.mLatLng = mLatLng;
    }
}
