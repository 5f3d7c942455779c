/*
 * Robolectric tests drive the face-recognition attendance screens against the school server held
 * in the inherited server field, for both a parent and a teacher account. Each test logs in and
 * waits for the home tab's entry. It then picks days through the calendar dialog and checks the
 * capture rows, the half-day statuses and the picture page a row opens. The static helpers (shown,
 * text, daysFromNow, pickDay, withoutPictures) are shared with other test classes. withoutPictures
 * edits the server's captures table in place, so it has to run before login for the app to load
 * the edited rows.
 */
package com.android.teach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.teach.Pictures;
import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.android.teach.api.WebPageModule;
import com.android.teach.entry.FaceRegStudent;
import com.android.teach.materialcalendar.MaterialCalendarDialog;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import host.AndroidHost;
import schoolserver.SchoolServer;

public class StuFaceRecognitionDetailActivityTest extends ServerTestBase {

    @Test
    public void parentSeesTheChildsDayPicksAnotherAndOpensAPicture() throws Exception {
        // The account that logs in here is the one whose child's attendance the assertions below
        // expect.
        Activity home = login("13800000001", "123456");
        // The dongtai entry arrives with the home tab's list from the server, so shown waits for
        // it before the tap.
        Activity day = click(shown(home, R.id.dongtai), R.id.dongtai);
        // The message is the screen that is really in front, so a failure names it.
        assertTrue(String.valueOf(day), day instanceof StuFaceRecognitionDetailActivity);
        assertEquals("张小明的考勤", text(day, R.id.attention_name));

        // pickDay returns the activity in front once the day has loaded, so day still points at
        // the screen under test.
        day = pickDay(day, -1);
        // Calendar.add rolls over month ends, so on the first day of a month the toolbar shows the
        // last day of the previous month.
        assertEquals(new SimpleDateFormat("MM月dd日").format(daysFromNow(-1).getTime()),
                ((StuFaceRecognitionDetailActivity) day).getToolBarRightTx().getText().toString());
        RecyclerView list = (RecyclerView) day.findViewById(R.id.recyclerview);
        // Four rows are expected for this child yesterday, which is one in and one out for each
        // half-day.
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 0 holds the newest capture, here the exit through the gate at 18:10.
        View newest = list.getLayoutManager().findViewByPosition(0);
        assertEquals("校门出", ((TextView) newest.findViewById(R.id.capture_address)).getText().toString());
        assertEquals("18:10:00", ((TextView) newest.findViewById(R.id.capture_date)).getText().toString());
        assertEquals("上午正常", text(day, R.id.attention_status_am));
        assertEquals("下午正常", text(day, R.id.attention_status_pm));

        // A tap on the capture's picture opens the picture in a web page.
        newest.findViewById(R.id.capture_image).performClick();
        Activity picture = AndroidHost.settle(500);
        assertTrue(String.valueOf(picture), picture instanceof WebPageModule);
        String url = shadowOf((WebView) picture.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The URL must end with yesterday's yyyyMMdd folder and the picture file asserted for the
        // 18:10 capture.
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(daysFromNow(-1).getTime());
        assertTrue(url, url.endsWith("/capture/" + yesterday + "/1001_1810.jpg"));
    }

    /** Yesterday's captures came without their pictures; then the network goes while another day loads. */
    @Test
    public void capturesWithoutPicturesShowAndOpenNoneAndAFailedDayLeavesNoOldRows() throws Exception {
        // Only yesterday's rows lose their picture paths, and this happens before the app loads
        // anything; today's rows keep theirs.
        withoutPictures(server, -1);
        Activity day = click(shown(login("13800000001", "123456"), R.id.dongtai), R.id.dongtai);
        RecyclerView list = (RecyclerView) day.findViewById(R.id.recyclerview);
        // The screen opens on today, whose newest row still shows a .jpg picture.
        assertTrue(Pictures.shownUrl(picture(list)).endsWith(".jpg"));

        pickDay(day, -1);
        // On yesterday the blanked path leaves the image with an empty shown URL.
        assertEquals("", Pictures.shownUrl(picture(list)));
        picture(list).performClick();
        // With no picture, the tap opens nothing and the same screen stays in front.
        assertEquals(day, AndroidHost.settle(300));

        // With the server stopped, the load for today fails. The finally block restarts a proxy so
        // that later steps have a server even if pickDay throws.
        server.stop();
        try {
            pickDay(day, 0);
        } finally {
            server = SchoolServer.startAsProxy();
        }
        // No child views remain, so yesterday's rows were cleared when the load failed rather than
        // kept on screen.
        assertEquals(0, list.getChildCount());
    }

    /** The captures of the day that many days from today lose their pictures at the school's server. */
    static void withoutPictures(SchoolServer server, int days) {
        // The slashes around the date restrict the match to a folder named for that day, so a path
        // holding the same digits elsewhere is not blanked.
        String day = "/" + new SimpleDateFormat("yyyyMMdd").format(daysFromNow(days).getTime()) + "/";
        for (JsonElement capture : server.data().table("captures")) {
            if (capture.getAsJsonObject().get("face_img_path").getAsString().contains(day)) {
                // The element is changed inside the server's own table, so the app receives the
                // empty path from then on.
                capture.getAsJsonObject().addProperty("face_img_path", "");
            }
        }
    }

    private static ImageView picture(RecyclerView list) {
        // findViewByPosition finds only laid-out rows, so this reads the row shown at the top of
        // the list.
        return (ImageView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.capture_image);
    }

    /** The school's times (08:00, 12:00, 14:00, 18:00) reach the app through the home tab. */
    @Test
    public void halfDayRulesReadAPlainSchoolDayAsNormal() throws Exception {
        // This logs in as the teacher account and waits for the home tab, so the session is set up
        // before the screens below are started directly.
        shown(login("13800000002", "123456"), R.id.dongtai);
        // The detail screen's date extra uses the yyyy-MM-dd form.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(daysFromNow(-1).getTime());

        // 1002: in 07:50, out 12:10, in 13:50, out 18:10; 1003: in 08:20, out 12:05, in 13:55, out 17:40.
        String[][] expected = {{"1002", "上午正常", "下午正常"}, {"1003", "上午迟到", "下午早退"}};
        for (String[] student : expected) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StuFaceRecognitionDetailActivity.class);
            // The name extra is given the id itself, and the image path is empty.
            intent.putExtra("id", student[0]).putExtra("image_path", "").putExtra("name", student[0])
                    .putExtra("date", yesterday).putExtra("isTeacher", true);
            Activity day = AndroidHost.start(intent, -1);
            // This waits 1500 ms so the detail screen receives the server's answer before its
            // statuses are read.
            AndroidHost.settle(1500);
            // The student id is the assertion message, so a failure names the student.
            assertEquals(student[0], student[1], text(day, R.id.attention_status_am));
            assertEquals(student[0], student[2], text(day, R.id.attention_status_pm));
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachFaceRecognitionActivity.class);
        TeachFaceRecognitionActivity classDay;
        synchronized (server.data()) { // answered once the screen is laid out, as over a real network
            classDay = (TeachFaceRecognitionActivity) AndroidHost.start(
                    intent.putExtra("bj_id", "4").putExtra("school_id", "1"), -1);
            // The lock is released only after this settle, so the class's data can be answered
            // only once the screen is laid out.
            AndroidHost.settle(300);
        }
        pickDay(classDay, -1);
        // The class-day screen's lists must agree with the per-student statuses above: both
        // arrived, 1003 in morning-late and afternoon-leave, and the other two lists empty.
        assertEquals("[1002, 1003]", uids(classDay.getArrivedList()));
        assertEquals("[1003]", uids(classDay.getAm_lateList()));
        assertEquals("[]", uids(classDay.getAm_leaveList()));
        assertEquals("[]", uids(classDay.getPm_lateList()));
        assertEquals("[1003]", uids(classDay.getPm_leaveList()));
    }

    private static String uids(List<FaceRegStudent> students) {
        List<String> uids = new ArrayList<>();
        for (FaceRegStudent student : students) {
            uids.add(student.getUid());
        }
        // List.toString gives the "[1002, 1003]" form, so the comparison also checks the order of
        // the screen's list.
        return uids.toString();
    }

    /** Lets the app and the server answer until the screen shows the view (the home tab's menu comes with its list). */
    static Activity shown(Activity screen, int id) throws Exception {
        // There are at most 50 rounds of 200 ms. If the view never appears the screen is still
        // returned, and the caller's next step fails on the missing view.
        for (int i = 0; i < 50 && screen.findViewById(id) == null; i++) {
            AndroidHost.settle(200);
        }
        return screen;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Calendar daysFromNow(int days) {
        // Calendar.add with DATE carries across months and years, so a negative count from the
        // first day of a month lands in the previous month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        return day;
    }

    /** Opens the screen's calendar from its toolbar date, taps the day that many days from today and confirms. */
    static Activity pickDay(Activity screen, int days) throws Exception {
        // A tap on the toolbar date adds a MaterialCalendarDialog fragment to the screen.
        click(screen, R.id.toolbar_right_tx);
        MaterialCalendarDialog dialog = null;
        // All fragments are scanned and the last calendar dialog found is kept.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof MaterialCalendarDialog) {
                dialog = (MaterialCalendarDialog) f;
            }
        }
        CalendarView calendar = (CalendarView) dialog.getView().findViewById(R.id.calendar_view);
        Calendar day = daysFromNow(days);
        // A tap on a day reaches the calendar's OnDateChangeListener through its (material) delegate.
        Object delegate = field(CalendarView.class, "mDelegate").get(calendar);
        CalendarView.OnDateChangeListener listener =
                (CalendarView.OnDateChangeListener) field(delegate.getClass(), "mOnDateChangeListener").get(delegate);
        // Calendar.MONTH is zero-based, which is the form the date-change callback takes.
        listener.onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The OK button confirms the day, and the settle that follows gives the screen 1500 ms to
        // load it.
        dialog.getView().findViewById(R.id.calendar_ok).performClick();
        return AndroidHost.settle(1500);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // Each class is tried from the given one up through its superclasses, because the field
        // may be declared on a parent of the runtime class. setAccessible opens private fields.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException next) {
                // look in the superclass
            }
        }
        // No class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }
}
