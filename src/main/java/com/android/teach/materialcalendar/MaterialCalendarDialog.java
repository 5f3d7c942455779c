/*
 * Builds a date-picker dialog fragment whose starting date travels in its arguments bundle as
 * epoch milliseconds. onCreateView reads that date into the selected calendar. Each tap on a day
 * overwrites only that calendar's year, month and day. The OK button then passes the resulting
 * moment to the listener set through setOnOkClickLitener and closes the dialog.
 */
package com.android.teach.materialcalendar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;

import com.android.teach.api.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog: a calendar opened on the given date and a "确定" button that reports the
 * chosen day (keeping the given date's time of day) and closes.
 */
public class MaterialCalendarDialog extends DialogFragment {

    /**
     * Bundle key under which getInstance stores the start date and onCreateView reads it back.
     */
    private static final String KEY_DATE = "date";

    private OnOkClickLitener onOkClickLitener;
    /**
     * Working copy of the chosen moment; it is created in onCreateView, so it exists only after
     * the view has been built.
     */
    private Calendar selected;

    public interface OnOkClickLitener {
        void onOkClick(Date date);
    }

    public static MaterialCalendarDialog getInstance(Context context, Date date) {
        MaterialCalendarDialog dialog = new MaterialCalendarDialog();
        Bundle args = new Bundle();
        // Stored as a long because a Bundle carries no Date.
        args.putLong(KEY_DATE, date.getTime());
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnOkClickLitener(OnOkClickLitener onOkClickLitener) {
        this.onOkClickLitener = onOkClickLitener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.key_date);
        View view = inflater.inflate(R.layout.dialog_material_calendar, container, false);
        CalendarView calendarView = (CalendarView) view.findViewById(R.id.calendar_view);
        Button ok = (Button) view.findViewById(R.id.calendar_ok);
        selected = Calendar.getInstance();
        // Starting from the passed date, hour and minute included, is what lets the later
        // set(year, month, dayOfMonth) leave the time of day as it was.
        selected.setTimeInMillis(getArguments().getLong(KEY_DATE));
        calendarView.setDate(selected.getTimeInMillis());
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // month arrives zero-based, matching Calendar.MONTH, so it is set unchanged; for
                // example, 5 March arrives as month 2.
                selected.set(year, month, dayOfMonth);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClickLitener.onOkClick(selected.getTime());
                dismiss();
            }
        });
        return view;
    }
}
