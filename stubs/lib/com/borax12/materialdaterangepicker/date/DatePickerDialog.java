// Stand-in for MaterialDateRangePicker's date.DatePickerDialog (library not served here): a platform DialogFragment
// showing a start and an end android.widget.DatePicker; its OK button reports both dates to the OnDateSetListener.
// With auto highlight on, picking a start date moves the end picker to the same date. Written from this app's
// callers only.
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener listener;
    private int year;
    private int month;
    private int day;
    private boolean autoHighlight;
    private Integer accentColor;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        return dialog;
    }

    public void setAutoHighlight(boolean autoHighlight) {
        this.autoHighlight = autoHighlight;
    }

    public void setAccentColor(int color) {
        accentColor = color;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        final DatePicker start = new DatePicker(getActivity());
        final DatePicker end = new DatePicker(getActivity());
        content.addView(label("开始日期"));
        content.addView(start);
        content.addView(label("结束日期"));
        content.addView(end);
        end.init(year, month, day, null);
        start.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                if (autoHighlight) {
                    end.updateDate(y, m, d);
                }
            }
        });
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(content);
        return new AlertDialog.Builder(getActivity())
                .setView(scroll)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this, start.getYear(), start.getMonth(),
                                    start.getDayOfMonth(), end.getYear(), end.getMonth(), end.getDayOfMonth());
                        }
                    }
                })
                .create();
    }

    private TextView label(String text) {
        TextView label = new TextView(getActivity());
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        label.setPadding(pad, pad, pad, pad / 2);
        if (accentColor != null) {
            label.setTextColor(accentColor);
        }
        return label;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (accentColor != null) {
            ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor);
        }
    }
}
