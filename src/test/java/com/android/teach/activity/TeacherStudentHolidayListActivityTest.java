/*
 * Checks the teacher's review of student leave requests. The teacher opens the review list
 * directly, opens the pending request, and approves it. The server row becomes 1 and the list is
 * left empty, and after an app restart the parent's own list shows the approved icon. A second
 * test changes the request on the server while the detail is open, so refusing it only shows a
 * toast and leaves the server status unchanged. Row and icon helpers are shared with
 * StudentHolidayListActivityTest.
 */
package com.android.teach.activity;

import static com.android.teach.activity.StudentHolidayListActivityTest.parentsList;
import static com.android.teach.activity.StudentHolidayListActivityTest.row;
import static com.android.teach.activity.StudentHolidayListActivityTest.state;
import static com.android.teach.activity.StudentHolidayListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import host.AndroidHost;
import schoolserver.SchoolData;

public class TeacherStudentHolidayListActivityTest extends ServerTestBase {

    @Test
    public void teacherApprovesPendingRequestAndParentSeesIt() throws Exception {
        Activity review = openReview();
        View row = row(review, 0);
        // The seeded request runs from 08:00 to 18:00 one day ahead; both ends are formatted the
        // same way the row text is.
        String from = time(SchoolData.at(1, "08:00"));
        String to = time(SchoolData.at(1, "18:00"));
        assertEquals("张小明同学申请病假,时间是:" + from + "至" + to, text(row, R.id.workName));
        // state reads the row's status icon; the pending icon is expected before any decision.
        assertEquals(R.mipmap.daishenhe_3_3, state(row));

        row.performClick();
        Activity detail = AndroidHost.settle(300);
        assertTrue(String.valueOf(detail), detail instanceof TeacherStudentHolidayDetialActivity);
        assertTrue(AndroidHost.texts(detail).contains(to));
        // Approving finishes the detail screen and returns to the same review activity instance.
        Activity back = click(detail, R.id.agree);
        assertEquals(review, back);
        assertEquals(1, server.data().find("leaves", "id", "1").get("status").getAsInt());
        // The list held only this request, so after approval it shows its empty view.
        assertEquals(View.VISIBLE, review.findViewById(R.id.no_data).getVisibility());

        // Restarting clears app state, so the parent list is loaded fresh from the server.
        restartApp();
        Activity mine = parentsList();
        assertEquals(R.mipmap.tongguo3, state(row(mine, 0)));
    }

    @Test
    public void requestHandledMeanwhileIsToldAndKept() throws Exception {
        Activity review = openReview();
        row(review, 0).performClick();
        Activity detail = AndroidHost.settle(300);
        // Marks the request as handled on the server after the detail screen has loaded, so the
        // screen still offers a decision.
        server.data().find("leaves", "id", "1").addProperty("status", 2);
        // The refusal is rejected: the detail screen stays current, and the toast says the request
        // was already handled.
        assertEquals(detail, click(detail, R.id.disagree));
        assertEquals("该请假已处理", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.data().find("leaves", "id", "1").get("status").getAsInt());
    }

    /**
     * Logs in as the teacher first, because the list loads that user's requests.
     */
    private Activity openReview() throws Exception {
        JobSteps.home("13800000002");
        AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(), TeacherStudentHolidayListActivity.class), -1);
        return AndroidHost.settle(1500);
    }

    private static String time(long ms) {
        // Uses the default time zone and the same pattern as the row text, so strings built from
        // SchoolData.at match what the screen shows.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(ms);
    }
}
