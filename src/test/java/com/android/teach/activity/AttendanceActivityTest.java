/*
 * Drives attendance for a parent's child: it opens the child list, picks the only child, checks
 * today's records, then loads a two-day range and tries a reversed one. pickRange opens the range
 * dialog and finds its two DatePickers by walking the dialog's view tree with collect. It sets
 * each picker to a day offset from today with set, then confirms.
 */
package com.android.teach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import host.AndroidHost;

public class AttendanceActivityTest extends ServerTestBase {

    @Test
    public void childsSwipesForTodayThenForAChosenRange() throws Exception {
        login("13800000001", "123456");
        AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(), AttendanceBindStusListActivity.class), -1);
        Activity children = AndroidHost.settle(1500);
        RecyclerView childList = children.findViewById(R.id.recyclerview);
        // The test expects this account to have exactly one bound child in the server data.
        assertEquals(1, childList.getAdapter().getItemCount());
        childList.getChildAt(0).performClick();
        Activity atten = AndroidHost.settle(1500);
        assertTrue(String.valueOf(atten), atten instanceof AttendanceActivity);
        assertTrue(AndroidHost.texts(atten).contains("张小明考勤"));
        RecyclerView records = atten.findViewById(R.id.atten_recyclerview);
        // Today's records for that child come to two entries.
        assertEquals(2, records.getAdapter().getItemCount());
        assertTrue(AndroidHost.texts(atten).contains("进校,上车"));

        // Two days ago to yesterday: two swipes a day.
        pickRange(atten, -2, -1);
        // Two days at two swipes each gives 2 × 2 = 4 rows, in place of today's 2.
        assertEquals(4, records.getAdapter().getItemCount());
        // A start after the end is refused and the list stays.
        pickRange(atten, -1, -2);
        assertEquals(4, records.getAdapter().getItemCount());
        // The refusal appears as text on the screen, which AndroidHost.texts collects.
        assertTrue(AndroidHost.texts(atten).contains("开始日期不能晚于结束日期"));
    }

    private static void pickRange(Activity atten, int startDays, int endDays) throws Exception {
        View pick = atten.findViewById(R.id.toolbar_right_tx);
        assertTrue(pick.isShown());
        pick.performClick();
        AndroidHost.settle(100);
        // The range picker is a framework DialogFragment registered under the empty tag, so its
        // dialog is taken from the activity's fragment manager.
        AlertDialog dialog = (AlertDialog) ((DatePickerDialog) atten.getFragmentManager().findFragmentByTag("")).getDialog();
        List<DatePicker> pickers = new ArrayList<>();
        // collect adds pickers in depth-first view order, so index 0 is taken as the start picker
        // and index 1 as the end picker.
        collect(dialog.getWindow().getDecorView(), pickers);
        set(pickers.get(0), startDays);
        set(pickers.get(1), endDays);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the app time to ask the server for the chosen range before the caller counts rows.
        AndroidHost.settle(1500);
    }

    private static void set(DatePicker picker, int days) {
        // Calendar.add rolls month and year over, so -2 on the 1st lands in the previous month;
        // Calendar.MONTH is zero-based, as DatePicker.updateDate expects.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    private static void collect(View view, List<DatePicker> into) {
        // A DatePicker is not descended into, so only the outermost pickers of a branch are
        // collected.
        if (view instanceof DatePicker) {
            into.add((DatePicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
