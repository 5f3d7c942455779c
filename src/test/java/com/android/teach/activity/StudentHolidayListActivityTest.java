/*
 * The leave-request list is shown to a parent for the bound child and to a teacher for their own
 * requests, the teacher's list being reached from the review screen's menu. Each test checks the
 * first row's type, reason and state icon, then opens the row and checks the detail screen's
 * texts. parentsList, row, text and state are static so the form tests can reuse them.
 */
package com.android.teach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import host.AndroidHost;

public class StudentHolidayListActivityTest extends ServerTestBase {

    @Test
    public void parentSeesChildsRequestsWithStateAndOpensOne() throws Exception {
        Activity list = parentsList();
        View row = row(list, 0);
        assertEquals("病假", text(row, R.id.title));
        assertEquals("孩子发烧，需要去医院。", text(row, R.id.workName));
        // The state icon is compared by the drawable's resource id, here the daishenhe_3_3 icon.
        assertEquals(R.mipmap.daishenhe_3_3, state(row));

        row.performClick();
        Activity detail = AndroidHost.settle(300);
        assertTrue(String.valueOf(detail), detail instanceof StudentHolidayDetial);
        assertTrue(AndroidHost.texts(detail).containsAll(Arrays.asList("张小明", "病假", "孩子发烧，需要去医院。")));
    }

    @Test
    public void teacherSeesOwnRequestsFromTheReviewScreensMenu() throws Exception {
        login("13800000002", "123456");
        Activity review = AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(),
                TeacherStudentHolidayListActivity.class), -1);
        AndroidHost.settle(1500);
        ((BaseActivity) review).getmToolBarRightIcon().performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.myHoliday).performClick();
        Activity list = AndroidHost.settle(1500);
        assertTrue(String.valueOf(list), list instanceof StudentHolidayListActivity);
        View row = row(list, 0);
        assertEquals("事假", text(row, R.id.title));
        assertEquals("参加区教研活动。", text(row, R.id.workName));
        assertEquals(R.mipmap.daishenhe_3_3, state(row));

        row.performClick();
        Activity detail = AndroidHost.settle(300);
        assertTrue(String.valueOf(detail), detail instanceof StudentHolidayDetial);
        assertTrue(AndroidHost.texts(detail).containsAll(Arrays.asList("王丽", "事假", "参加区教研活动。")));
    }


    /** Logs the parent in, waits until the home tab shows the child, as a user does, and opens the leave list. */
    static Activity parentsList() throws Exception {
        // Waiting until the child's name shows means the login has finished loading before the
        // list is opened.
        assertTrue(shows(login("13800000001", "123456"), "张小明"));
        Activity list = AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(),
                StudentHolidayListActivity.class).putExtra("type", 1), -1);
        AndroidHost.settle(1500);
        return list;
    }

    /** The row at that position of the screen's list. */
    static View row(Activity activity, int position) {
        // getChildAt counts laid-out child views, which match adapter positions only while the
        // list is at its top.
        return ((RecyclerView) activity.findViewById(R.id.recyclerview)).getChildAt(position);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The resource of the row's state icon. */
    static int state(View row) {
        // getCreatedFromResId gives the resource the background was loaded from, so it can be
        // compared with an R.mipmap id.
        return shadowOf(((ImageView) row.findViewById(R.id.state)).getBackground()).getCreatedFromResId();
    }
}
