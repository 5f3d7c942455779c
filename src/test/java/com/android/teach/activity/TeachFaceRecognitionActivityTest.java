/*
 * A teacher's class attendance is tested. The classes list leads to a class day, where yesterday's
 * rows are checked and the statistics tab's early-leave filter is used. A row whose last capture
 * lost its picture must fall back to the default avatar. A missing student can also be given a
 * manual attendance. openClassDay holds the server's data lock during the tap, so the class's data
 * is answered only after the screen is laid out. The picking and text helpers come from the
 * parent's detail test.
 */
package com.android.teach.activity;

import static com.android.teach.activity.StuFaceRecognitionDetailActivityTest.pickDay;
import static com.android.teach.activity.StuFaceRecognitionDetailActivityTest.shown;
import static com.android.teach.activity.StuFaceRecognitionDetailActivityTest.text;
import static com.android.teach.activity.StuFaceRecognitionDetailActivityTest.withoutPictures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.teach.Pictures;
import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.TimeZone;

import host.AndroidHost;
import schoolserver.SchoolServer;

public class TeachFaceRecognitionActivityTest extends ServerTestBase {

    @Test
    public void teacherSeesAClassDayFiltersAndReportsIt() throws Exception {
        Activity home = login("13800000002", "123456");
        Activity classes = click(shown(home, R.id.dongtai), R.id.dongtai);
        assertTrue(String.valueOf(classes), classes instanceof ClassFaceRecognitionActivity);
        // The teacher's two classes appear in this order.
        assertEquals("[三年级(1)班, 四年级(2)班]", names(classes).toString());

        // Position 1 is the second class, 四年级(2)班.
        Activity classDay = openClassDay(classes, 1);
        assertTrue(String.valueOf(classDay), classDay instanceof TeachFaceRecognitionActivity);
        pickDay(classDay, -1);
        assertEquals("[张小红, 陈浩]", names(classDay).toString());

        // 陈浩 came at 08:20 and left at 17:40: late in the morning, early in the afternoon.
        ((TabLayout) classDay.findViewById(R.id.face_recognition_tab)).getTabAt(1).select();
        AndroidHost.settle(300);
        assertEquals("总人数：2人", text(classDay, R.id.total_person));
        assertEquals("已签到：2人", text(classDay, R.id.total_arrived));
        assertEquals("未签到：0人", text(classDay, R.id.total_atten));
        assertEquals("迟到数：1人", text(classDay, R.id.total_date));
        assertEquals("早退数：1人", text(classDay, R.id.total_leave));
        // Tapping the early-leave count filters the rows down to the students who left early.
        click(classDay, R.id.total_leave);
        assertEquals("[陈浩]", names(classDay).toString());
    }

    /** 张小明's captures of yesterday came without their pictures: on that day his row shows the default avatar. */
    @Test
    public void aRowWhoseLastCaptureHasNoPictureShowsTheDefaultAvatar() throws Exception {
        // Only yesterday's captures lose their pictures, so today's avatar is still a .jpg.
        withoutPictures(server, -1);
        Activity classDay = openClassDay(click(shown(login("13800000002", "123456"), R.id.dongtai), R.id.dongtai), 0);
        assertTrue(Pictures.shownUrl(avatar(classDay)).endsWith(".jpg"));
        pickDay(classDay, -1);
        assertEquals("张小明", names(classDay).get(0));
        // 张小明 is the first row, and with his last capture having no picture, the image's shown URL
        // is empty.
        assertEquals("", Pictures.shownUrl(avatar(classDay)));
    }

    private static ImageView avatar(Activity classDay) {
        return (ImageView) ((RecyclerView) classDay.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.guard_avtor);
    }

    @Test
    public void teacherRecordsAManualAttendanceForAnAbsentStudent() throws Exception {
        // The button serves the half-day of the clock, and none between 12:00 and 14:00: the day is seen at 10 o'clock.
        TimeZone zone = TimeZone.getDefault();
        // The offset is chosen so that local time reads 10 o'clock. At 03 UTC, floorMod(7, 24)
        // gives UTC+7. At 19 UTC, floorMod(-9, 24) gives 15, which is above 14 and becomes -9, so
        // the offset stays between -9 and +14.
        int offset = Math.floorMod(10 - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 14 ? offset - 24 : offset)));
        // The server is restarted after the zone change, so it starts under the new default zone
        // as well.
        server.stop();
        server = SchoolServer.startAsProxy();
        try {
            recordManualAttendance();
        } finally {
            // The old zone is restored even on failure, so later tests run under it.
            TimeZone.setDefault(zone);
        }
    }

    private void recordManualAttendance() throws Exception {
        Activity home = login("13800000002", "123456");
        Activity classDay = openClassDay(click(shown(home, R.id.dongtai), R.id.dongtai), 0);
        // Today the first class shows 张小明 and 李娜, the second having no capture.
        assertEquals("[张小明, 李娜]", names(classDay).toString());

        Activity day = clickItem(classDay, 1);
        assertTrue(String.valueOf(day), day instanceof StuFaceRecognitionDetailActivity);
        assertEquals("李娜的考勤", text(day, R.id.attention_name));
        // 李娜 has no captures today, which is why she needs a manual entry.
        assertEquals(0, ((RecyclerView) day.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        click(day, R.id.kaoqin);
        // The kaoqin button opens a dialog, and its normal choice sends the manual record to the
        // server.
        ShadowDialog.getLatestDialog().findViewById(R.id.normal).performClick();
        AndroidHost.settle(1500);

        assertEquals("补考勤成功", ShadowToast.getTextOfLatestToast());
        // The new capture is appended last to the server's table, under 李娜's sid 1004.
        JsonElement last = server.data().table("captures").get(server.data().table("captures").size() - 1);
        assertEquals("1004", last.getAsJsonObject().get("sid").getAsString());
        RecyclerView list = (RecyclerView) day.findViewById(R.id.recyclerview);
        // The detail list reloads with the single manual row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("人工补考勤", ((TextView) list.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.capture_address)).getText().toString());
    }

    /** Opens a class's day; its answer comes once the screen is laid out, as over a real network. */
    private Activity openClassDay(Activity classes, int position) throws Exception {
        synchronized (server.data()) {
            // The lock is held only for the tap. The settle below runs outside it, so the reply
            // can then be served.
            clickItem(classes, position);
        }
        return AndroidHost.settle(1500);
    }

    private static Activity clickItem(Activity screen, int position) throws Exception {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // findViewByPosition returns only laid-out rows, so the position must be on screen.
        list.getLayoutManager().findViewByPosition(position).performClick();
        return AndroidHost.settle(1500);
    }

    private static List<String> names(Activity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        List<String> names = new ArrayList<>();
        // Only laid-out child views are read, so the names are those of the rows on screen, in
        // order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.guard_name)).getText().toString());
        }
        return names;
    }
}
