/*
 * Chains two dialogs through one shared Calendar. The date dialog's handler writes year, month and
 * day into it and only then opens the time dialog. The time dialog's handler writes hour and
 * minute and formats the result, so callBack runs only after both have been set.
 */
package com.android.teach.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date then time picker; the result is "yyyy-MM-dd HH:mm". Both pickers start at current when
 * it holds such a text, otherwise at now.
 */
public class UsePicker {

    private static final String PATTERN = "yyyy-MM-dd HH:mm";

    public interface CallBack {
        void callBack(String time);
    }

    public static void showAll(final Activity activity, final CallBack callBack, String current) {
        final Calendar calendar = Calendar.getInstance();
        try {
            // Text that does not match PATTERN from its start, such as "2020-05-01" with no time,
            // throws ParseException, so the pickers fall back to now.
            calendar.setTime(new SimpleDateFormat(PATTERN).parse(current));
        } catch (ParseException e) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Seconds and milliseconds keep their earlier values, but PATTERN leaves them out
                // of the result.
                calendar.set(year, month, dayOfMonth);
                // The time dialog opens at the hour and minute held by calendar, in 24-hour mode
                // to match HH.
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        callBack.callBack(new SimpleDateFormat(PATTERN).format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
