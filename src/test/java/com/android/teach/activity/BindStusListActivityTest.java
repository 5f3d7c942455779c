/*
 * Checks the location flow from the child list. After login the test writes two things straight
 * into the server data: a second child without a GPS card, and a recent GPS point for the first
 * child's card. Tapping the cardless child only shows a message. The first child opens a map with
 * one marker at the stored point, and the toolbar action then opens the track screen.
 */
package com.android.teach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.AndroidHost;

public class BindStusListActivityTest extends ServerTestBase {

    @Test
    public void childWithCardShowsItsLastPositionOnTheMapThenItsTrack() throws Exception {
        login("13800000001", "123456");
        // A second child, without a GPS card.
        server.data().find("accounts", "id", "1").getAsJsonArray("students").add("204");
        // The point is dated one minute ago and keyed to the imei the test expects on the first
        // child's card; its lat and lng are where the marker must sit.
        JsonObject point = new JsonObject();
        point.addProperty("id", "900");
        point.addProperty("time", System.currentTimeMillis() - 60000);
        point.addProperty("imei", "868120300000001");
        point.addProperty("lat", 30.2801);
        point.addProperty("lng", 120.1702);
        point.addProperty("desc", "黄龙体育中心");
        // Both changes are made after login but before the list screen starts, so the screen's
        // requests see them.
        server.data().table("gps").add(point);

        AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(), BindStusListActivity.class), -1);
        Activity list = AndroidHost.settle(1500);
        RecyclerView children = list.findViewById(R.id.recyclerview);
        assertEquals(2, children.getAdapter().getItemCount());
        children.getChildAt(1).performClick();
        // The screen on top must still be the list, because a child without a card opens nothing.
        assertTrue(String.valueOf(AndroidHost.settle(300)), AndroidHost.current() == list);
        assertTrue(AndroidHost.texts(list).contains("该孩子没有绑定定位卡"));

        children.getChildAt(0).performClick();
        Activity map = AndroidHost.settle(1500);
        assertTrue(String.valueOf(map), map instanceof NavigationActivity);
        assertTrue(AndroidHost.texts(map).contains("张小明的位置"));
        assertTrue(AndroidHost.texts(map).contains("黄龙体育中心"));
        List<Marker> markers = ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        // A delta of 1e-6 degrees allows for floating-point rounding between the JSON value and
        // the map's model.
        assertEquals(30.2801, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(120.1702, markers.get(0).getPosition().longitude, 1e-6);

        assertTrue(map.findViewById(R.id.toolbar_right_tx).isShown());
        Activity track = click(map, R.id.toolbar_right_tx);
        assertTrue(String.valueOf(track), track instanceof TravelActivity);
        assertTrue(AndroidHost.texts(track).contains("张小明的轨迹"));
    }
}
