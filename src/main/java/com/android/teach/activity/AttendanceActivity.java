/*
 * Lists attendance records for one student over a date range. initDatas reads the id and name
 * passed in the intent, labels the toolbar and requests records. Tapping the toolbar's right text
 * opens a range picker, and onDateSet rebuilds startTime and endTime, rejects a reversed range and
 * requests again. Each request posts the range and uid to the checklog endpoint, and a reply with
 * code 0 refills the list that AttenRecyAdapter displays. configViews has to run before initDatas,
 * because the request callback uses the list and adapter it creates.
 */
package com.android.teach.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.teach.adapter.AttenRecyAdapter;
import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.android.teach.dector.DriverDecoration;
import com.android.teach.entry.AttenEntry;
import com.android.teach.util.DateTimeHelper;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤详情页面
 *
 */

public class AttendanceActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private RecyclerView recyclerView;

    /**
     * The backing list is owned by this activity and shared with attenRecyAdapter. The callback
     * clears and refills it in place, so the adapter only sees changes through
     * notifyDataSetChanged.
     */
    private ArrayList<AttenEntry> list;

    private SimpleDateFormat dateFormat;

    /**
     * The range sent with each request, as year-month-day strings. startTime starts as today,
     * while endTime stays null until the user picks a range.
     */
    private String startTime;
    private String endTime;

    private AttenRecyAdapter attenRecyAdapter;

    /**
     * The student id and display name come from the launching intent; id is sent to the server as
     * uid.
     */
    private String id;
    private String name;
    public void configViews(Bundle savedInstanceState) {

        list = new ArrayList<AttenEntry>();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        startTime = dateFormat.format(new Date());

        recyclerView = (RecyclerView) findViewById(R.id.atten_recyclerview);
        attenRecyAdapter = new AttenRecyAdapter(this, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DriverDecoration());
        recyclerView.setAdapter(attenRecyAdapter);
    }

    public int getLayoutId() {
        return R.layout.activity_bind_stu_list_atten_layout;
    }

    public void initDatas() {
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        getToolBarTitle().setText(name+"考勤");
        getToolBarRightTx().setText(R.string.key_date);
        getToolBarSecTitle().setVisibility(View.VISIBLE);
        getToolBarSecTitle().setText(DateTimeHelper.formatToString(new Date(), "yyyy/MM/dd"));
        asyncAttention();
    }

    public void bindListener() {
        getToolBarRightTx().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Calendar now = Calendar.getInstance();
        // The picker opens on today's date and is passed the zero-based month straight from
        // Calendar.
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setAutoHighlight(true);
        dpd.setAccentColor(Color.parseColor("#FF28B59E"));
        dpd.show(getFragmentManager(), "");
    }

    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // Only the day is zero-padded. The month is moved from zero-based to one-based but not
        // padded, so day 3 of the third month becomes year-3-03.
        String dayOfStart = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
        String dayOfEnd = dayOfMonthEnd < 10 ? "0" + dayOfMonthEnd : dayOfMonthEnd + "";
        startTime = year + "-" + (monthOfYear + 1) + "-" + dayOfStart;
        endTime = yearEnd + "-" + (monthOfYearEnd + 1) + "-" + dayOfEnd;
        try {
            // Both strings are parsed back to dates and compared by millisecond value. If the
            // start is after the end, a warning is shown and the label and list stay as they were,
            // yet startTime and endTime already hold the rejected range.
            if (DateTimeHelper.parseStringToDate(startTime).getTime() > DateTimeHelper.parseStringToDate(endTime).getTime()) {
                Snackbar.make(recyclerView, R.string.key_date_range, Snackbar.LENGTH_SHORT).show();
            } else {
                getToolBarSecTitle().setText(DateTimeHelper.formatToString(startTime, "yyyy/MM/dd") + "~" + DateTimeHelper.formatToString(endTime, "yyyy/MM/dd"));
                asyncAttention();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the current startTime, endTime and uid with type fixed at 1. The result arrives in the
     * Callback below.
     */
    private void asyncAttention() {
        doHttpAsync(HttpInfo.Builder().setUrl("http://school-api.example/app/index.php?i=2&c=auth&a=checklog")
                .setRequestType(HttpInfo.POST)
                .addParam("startTime", startTime)
                .addParam("endTime", endTime)
                .addParam("uid", id)
                .addParam("type", "1")
                .build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
                Snackbar.make(getWindow().getDecorView(), R.string.key_date_error , Snackbar.LENGTH_SHORT).show();
            }

            ;

            @Override
                public void onSuccess(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
                try {
                    JSONObject jsonObject = new JSONObject(retDetail);
                    // A reply without a code defaults to -1, so only an explicit 0 touches the
                    // list. Any other code leaves the old rows on screen and shows no message.
                    int code = jsonObject.optInt("code", -1);
                    if (code == 0) {
                        JSONArray jsonArray = jsonObject.optJSONArray("message");
                        // The list is cleared before the rows are checked, so an empty result both
                        // empties the screen and shows the no-data message.
                        list.clear();
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                String stuName = object.optString("name");
                                String cardid = object.optString("cardid");
                                String nj_name = object.optString("nj_name");
                                String bj_name = object.optString("bj_name");
                                String createtime = object.optString("createtime");
                                String type = object.optString("type");
                                // The AttenEntry constructor takes type before createtime, which
                                // is not the order in which the fields are read above.
                                list.add(new AttenEntry(stuName, cardid, nj_name, bj_name, type, createtime));
                            }
                        }else{
                            Snackbar.make(recyclerView, R.string.key_no_data, Snackbar.LENGTH_SHORT).show();
                        }
                        // The refresh runs through runOnUiThread, so the adapter is notified on
                        // the main thread whichever thread delivers this callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                attenRecyAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ;
        });

    }

}
