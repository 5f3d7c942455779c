/*
 * Checks the map screen that shows one device's GPS track for a single day. The test replaces that
 * device's points in the server's gps table with two points a few hours old and three from about a
 * day earlier. It then opens the screen and compares the marker snippets, picks yesterday in the
 * calendar dialog, and checks that the markers are replaced by yesterday's set. The helpers build
 * point rows, read marker snippets in sorted order, and tap a calendar day through the
 * accessibility provider.
 */
package com.android.teach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CalendarView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import host.AndroidHost;

public class TravelActivityTest extends ServerTestBase {

    private static final String IMEI = "868120300000001";
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3 600 000.
     */
    private static final long HOUR = 60L * 60 * 1000;

    @Test
    public void anotherDayFromTheCalendarReplacesTheTrack() throws Exception {
        login("13800000001", "123456");
        JsonArray gps = server.data().table("gps");
        // Removes the seeded points for this IMEI through the iterator, so only the five points
        // below exist for it.
        for (Iterator<JsonElement> i = gps.iterator(); i.hasNext(); ) {
            if (i.next().getAsJsonObject().get("imei").getAsString().equals(IMEI)) {
                i.remove();
            }
        }
        long now = System.currentTimeMillis();
        // Offsets of 2 and 1 hours fall on the current day; 27, 26 and 25 hours fall on the day
        // before, each with a distinct latitude and snippet.
        point(gps, now - 2 * HOUR, 30.2741, "今天 1");
        point(gps, now - HOUR, 30.2751, "今天 2");
        point(gps, now - 27 * HOUR, 30.2761, "昨天 1");
        point(gps, now - 26 * HOUR, 30.2771, "昨天 2");
        point(gps, now - 25 * HOUR, 30.2781, "昨天 3");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelActivity.class);
        intent.putExtra("imei", IMEI);
        intent.putExtra("name", "张小明");
        AndroidHost.start(intent, -1);
        Activity travel = AndroidHost.settle(1500);
        assertTrue(AndroidHost.texts(travel).contains("张小明的轨迹"));
        AMap map = ((MapView) travel.findViewById(R.id.map)).getMap();
        // Only the current day's two points are drawn when the screen opens.
        assertEquals("[今天 1, 今天 2]", snippets(map));

        // The toolbar text opens the date picker; it must be visible for the click to mean
        // anything.
        assertTrue(travel.findViewById(R.id.toolbar_right_tx).isShown());
        travel.findViewById(R.id.toolbar_right_tx).performClick();
        AndroidHost.settle(300);
        // The dialog fragment is found by the empty tag it is shown with.
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) travel).getSupportFragmentManager().findFragmentByTag("");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        CalendarView calendar = dialog.getView().findViewById(R.id.calendar_view);
        // Moving the calendar to yesterday makes sure the month containing that day is the page on
        // screen before tapping.
        calendar.setDate(yesterday.getTimeInMillis());
        AndroidHost.settle(300);
        // setDate alone may not fire the selection listener, so the day is also tapped.
        tapDay(calendar, yesterday.get(Calendar.DAY_OF_MONTH));
        dialog.getView().findViewById(R.id.calendar_ok).performClick();
        AndroidHost.settle(1500);
        // After confirming, the markers show only yesterday's three points; today's markers are
        // gone.
        assertEquals("[昨天 1, 昨天 2, 昨天 3]", snippets(map));
    }

    private static void point(JsonArray gps, long time, double lat, String desc) {
        JsonObject p = new JsonObject();
        // Ids start at 900 plus the table size, so each added row gets an id one higher than the
        // last.
        p.addProperty("id", String.valueOf(900 + gps.size()));
        p.addProperty("time", time);
        p.addProperty("imei", IMEI);
        p.addProperty("lat", lat);
        p.addProperty("lng", 120.1551);
        p.addProperty("desc", desc);
        gps.add(p);
    }

    private static String snippets(AMap map) {
        List<String> snippets = new ArrayList<>();
        // Marker order is not part of the check, so snippets are sorted before comparing.
        for (Marker m : map.getMapScreenMarkers()) {
            snippets.add(m.getSnippet());
        }
        Collections.sort(snippets);
        return snippets.toString();
    }

    /** Taps the day in the month the calendar shows, as a screen-reader user does. */
    private static void tapDay(View view, int day) {
        // A calendar keeps several month pages; the page whose left edge equals its parent's
        // scroll offset is the one in view. Its accessibility provider uses the day of the month
        // as the virtual view id, so ACTION_CLICK on that id selects the day.
        if (view.getClass().getSimpleName().equals("SimpleMonthView") && view.getLeft() == ((View) view.getParent()).getScrollX()) {
            assertTrue(view.getAccessibilityNodeProvider().performAction(day, AccessibilityNodeInfo.ACTION_CLICK, null));
        } else if (view instanceof ViewGroup) {
            // Recurses through every child until the month page is found; views that are not
            // groups and not month pages are ignored.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapDay(((ViewGroup) view).getChildAt(i), day);
            }
        }
    }
}
