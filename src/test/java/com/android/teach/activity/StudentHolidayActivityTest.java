/*
 * One test files a leave request as a parent. It starts from the child's leave list, opens the
 * form from the toolbar and picks a type from its popup list. Start and end are set through the
 * date and time pickers. The form's checks are passed in order: start, end, then reason. The
 * record saved in the server's leaves table is checked field by field, and the list it returns to
 * must show the new request. The pick helper is shared with the teacher's leave test.
 */
package com.android.teach.activity;

import static com.android.teach.activity.StudentHolidayListActivityTest.row;
import static com.android.teach.activity.StudentHolidayListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import host.AndroidHost;

public class StudentHolidayActivityTest extends ServerTestBase {

    @Test
    public void parentFilesLeaveForBoundChild() throws Exception {
        Activity list = StudentHolidayListActivityTest.parentsList();
        ((BaseActivity) list).getmToolBarRightIcon().performClick();
        Activity form = AndroidHost.settle(300);
        assertTrue(String.valueOf(form), form instanceof StudentHolidayActivity);

        click(form, R.id.typeItem);
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_list);
        // The second entry of the popup list is chosen. The saved record below shows which type
        // and leaveType values it leads to.
        types.performItemClick(null, 1, 1);

        click(form, R.id.upload);
        // The upload is refused with a toast naming the first empty field, and each later attempt
        // moves on to the next one.
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        // The month argument is zero-based, so 4 gives the fifth month, as the parsed start time
        // below confirms.
        pick(form, R.id.start, 2030, 4, 6, 8, 0);
        click(form, R.id.upload);
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.end, 2030, 4, 7, 17, 30);
        click(form, R.id.upload);
        assertEquals("请填写请假原因", ShadowToast.getTextOfLatestToast());
        // The three seeded requests are still the only rows, so refused uploads saved nothing.
        assertEquals(3, server.data().table("leaves").size());

        type(form, R.id.content, "感冒发烧");
        Activity back = click(form, R.id.upload);
        assertEquals("请假成功", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(back), back instanceof StudentHolidayListActivity);
        // Index 3 is the request just added after the three seeded ones.
        JsonObject leave = server.data().table("leaves").get(3).getAsJsonObject();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals("201", leave.get("userId").getAsString());
        assertEquals(0, leave.get("leaveType").getAsInt());
        assertEquals(2, leave.get("type").getAsInt());
        assertEquals("感冒发烧", leave.get("content").getAsString());
        // The times are stored as epoch milliseconds, parsed here in the default time zone as the
        // form set them.
        assertEquals(f.parse("2030-05-06 08:00").getTime(), leave.get("startTime").getAsLong());
        assertEquals(f.parse("2030-05-07 17:30").getTime(), leave.get("endTime").getAsLong());
        // Back on the list, the new request is the first row.
        assertEquals("感冒发烧", text(row(back, 0), R.id.workName));
    }

    /** Taps the row and sets the date, then the time, in the pickers it opens. */
    static void pick(Activity activity, int id, int year, int month, int day, int hour, int minute) {
        // The row's tap opens a date picker. Confirming it opens the time picker, so the two
        // dialogs must be handled in this order.
        activity.findViewById(id).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date's listener run and show the time picker before it
        // is looked up as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This idle lets the time's listener fill the row before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
