/*
 * A teacher files their own leave from the review screen's menu. The form shows the teacher's
 * name, and the end time is checked against the start as soon as it is picked. The saved record
 * carries the applicant and the auditor, and the upload returns to the review list.
 */
package com.android.teach.activity;

import static com.android.teach.activity.StudentHolidayActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import host.AndroidHost;

public class TeacherHolidayActivityTest extends ServerTestBase {

    @Test
    public void teacherFilesOwnLeave() throws Exception {
        login("13800000002", "123456");
        Activity review = AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(),
                TeacherStudentHolidayListActivity.class), -1);
        AndroidHost.settle(1500);
        ((BaseActivity) review).getmToolBarRightIcon().performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.wantholiday).performClick();
        Activity form = AndroidHost.settle(300);
        assertTrue(String.valueOf(form), form instanceof TeacherHolidayActivity);
        assertEquals("王丽", ((TextView) form.findViewById(R.id.applyName)).getText().toString());

        click(form, R.id.typeItem);
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_list);
        // The first type in the popup list is chosen. The saved leaveType and type values are
        // checked below.
        types.performItemClick(null, 0, 0);
        pick(form, R.id.start, 2030, 4, 6, 13, 0);
        // an end before the start is refused at once
        pick(form, R.id.end, 2030, 4, 6, 12, 0);
        // The end picked an hour before the start is refused with a toast as soon as it is picked.
        assertEquals("结束时间必须大于开始时间，请重新选择", ShadowToast.getTextOfLatestToast());
        // The refused end is not kept, so the end field stays empty.
        assertEquals("", ((TextView) form.findViewById(R.id.endTime)).getText().toString());
        click(form, R.id.upload);
        // The cleared end counts as missing when the upload is tried.
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());

        pick(form, R.id.end, 2030, 4, 6, 17, 0);
        type(form, R.id.content, "外出培训");
        Activity back = click(form, R.id.upload);
        assertEquals("请假成功", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(back), back instanceof TeacherStudentHolidayListActivity);
        JsonObject leave = server.data().table("leaves").get(3).getAsJsonObject();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The record names the teacher as user 101 and 102 as auditId.
        assertEquals("101", leave.get("userId").getAsString());
        assertEquals("102", leave.get("auditId").getAsString());
        assertEquals(1, leave.get("leaveType").getAsInt());
        assertEquals(1, leave.get("type").getAsInt());
        assertEquals("外出培训", leave.get("content").getAsString());
        assertEquals(f.parse("2030-05-06 13:00").getTime(), leave.get("startTime").getAsLong());
        // Both times fall on the same day, four hours apart, and are stored as epoch milliseconds.
        assertEquals(f.parse("2030-05-06 17:00").getTime(), leave.get("endTime").getAsLong());
    }
}
