/*
 * Shows one person's face-capture records for a chosen day and works out morning and afternoon
 * attendance from them. asyncAttList posts the person id and a whole-day range to the server,
 * turns each returned record into a FaceDetailEntry marked as entry or exit by its address text,
 * refreshes the list, then runs analyseStudents on a worker thread. analyseStudents compares
 * capture times with four window bounds read from SharedPreferencesHelper and fills per-window
 * status fields. On the UI thread it then folds those fields into one morning and one afternoon
 * label, sets the avatar and decides whether the manual-attendance button shows. The status fields
 * and two first-wins flags are shared between the worker pass and the UI step and are reset at the
 * end of each run, while kaoqin posts a manual attendance record and reloads the day on success.
 */
package com.android.teach.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.teach.adapter.FaceDetailAdapter;
import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.base.BaseActivity;
import com.android.teach.entry.FaceDetailEntry;
import com.android.teach.materialcalendar.MaterialCalendarDialog;
import com.android.teach.util.DateTimeHelper;
import com.android.teach.util.LogUtil;
import com.android.teach.util.ToastUtil;
import com.okhttplib.HttpInfo;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * mStudentsList is the single list that the adapter draws and the analysis reads; currentDate
 * names the day that every load and every time window uses.
 */
public class StuFaceRecognitionDetailActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyleView;
    /**
     * The same instance is handed to FaceDetailAdapter, so it is cleared and filled in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<FaceDetailEntry> mStudentsList;
    private FaceDetailAdapter RecyAdapter;
    /**
     * Person id from the intent; it is sent as sid when loading records and as studentId in a
     * manual attendance request.
     */
    private String id;
    private String name;
    private TextView attention_name, attention_status_am, attention_status_pm;
    private ImageView face_avtor;
    private ImageOptions imageOptions;
    private String image_path;
    /**
     * Optional yyyy-MM-dd day from the intent; when empty, the current day is loaded instead.
     */
    private String searchDate;

    /**
     * Per-window results of analyseStudents; each is null until a record decides it and is set
     * back to null after each UI update.
     */
    private String am_start_status;
    private String am_end_status;
    private String pm_start_status;
    private String pm_end_status;
    /**
     * First-wins guard for morning arrival: once a status is chosen, later records in the loop
     * cannot change it. It is cleared after the loop.
     */
    private boolean hasBefore8Date = false;
    /**
     * First-wins guard for afternoon arrival, with the same life cycle as hasBefore8Date.
     */
    private boolean hasBeforeAfDate = false;
    private String normal_status;
    /**
     * Combined half-day labels built on the UI thread from the four window statuses.
     */
    private String am_total_status;
    private String pm_total_status;
    private String formatDate;
    /**
     * The yyyy-MM-dd day being shown; it prefixes the four window bounds in analyseStudents and is
     * reloaded after a manual attendance succeeds.
     */
    private String currentDate;
    private Button kaoqin;
    private boolean isTeacher;
    /**
     * Set once when the data loads, so a screen left open past noon keeps its morning value.
     */
    private boolean isAm;
    private boolean isAbsenceFromDutyInAfter;
    private boolean isAbsenceFromDutyInMorning;
    private boolean isLateMoring;
    private boolean isLateInAfter;
    private boolean isLeaveEarlyNoon;
    private boolean isLeaveEarlyInAfter;


    @Override
    public void configViews(Bundle savedInstanceState) {
        getToolBarTitle().setText(R.string.fave_recognition_list);
        face_avtor = findViewById(R.id.face_avtor);
        attention_name = findViewById(R.id.attention_name);
        attention_status_am = findViewById(R.id.attention_status_am);
        attention_status_pm = findViewById(R.id.attention_status_pm);
        kaoqin = findViewById(R.id.kaoqin);
        // The manual-attendance button opens the normal/late dialog; whether it is visible is
        // decided at the end of analyseStudents.
        kaoqin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKaoqindialog();
            }
        });
        // The adapter is built on the list created here, so the list must exist before the
        // adapter.
        mStudentsList = new ArrayList<>();
        recyleView = findViewById(R.id.recyclerview);
        recyleView.setLayoutManager(new LinearLayoutManager(this));
        RecyAdapter = new FaceDetailAdapter(this, mStudentsList);
        recyleView.setAdapter(RecyAdapter);
        // Avatar options give a circular, center-cropped image, with the same placeholder drawable
        // while loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.touxiang)
                .setFailureDrawableId(R.drawable.touxiang)
                .build();
        // Both strings come from one Date, so the toolbar label and currentDate always name the
        // same day.
        Date currentTime = new Date();
        String dayTitle = DateTimeHelper.formatToString(currentTime, "MM月dd日");
        formatDate = DateTimeHelper.formatToString(currentTime, "yyyy-MM-dd");
        currentDate = formatDate;
        // The right toolbar text shows the day and is the tap target that opens the calendar
        // through this activity's onClick.
        getToolBarRightTx().setVisibility(View.VISIBLE);
        getToolBarRightTx().setText(dayTitle);
        getToolBarRightTx().setOnClickListener(this);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initDatas() {
        // Any extra may be absent; getStringExtra then gives null and isTeacher defaults to false.
        id = getIntent().getStringExtra("id");
        image_path = getIntent().getStringExtra("image_path");
        name = getIntent().getStringExtra("name");
        searchDate = getIntent().getStringExtra("date");
        isTeacher = getIntent().getBooleanExtra("isTeacher", false);
        // Hour 11 gives isAm true and hour 12 gives false; this is computed once here, not on each
        // analysis.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 12) {
            isAm = true;
        } else {
            isAm = false;
        }
        // With a date extra, the toolbar label and currentDate switch to that day before loading,
        // so the analysis windows use it too.
        if (TextUtils.isEmpty(searchDate)) {
            asyncAttList(currentDate);
        } else {
            getToolBarRightTx().setText(DateTimeHelper.formatToString(searchDate, "MM月dd日"));
            currentDate = searchDate;
            asyncAttList(searchDate);
        }
    }

    private void asyncAttList(String time) {
        // The shared list is cleared before the request so old records are neither shown nor
        // analysed against the new day.
        if (mStudentsList != null) {
            mStudentsList.clear();
            RecyAdapter.notifyDataSetChanged();
        }
        // The range covers the whole day: startDate is time plus 00:00:00 and endDate is time plus
        // 24:00:00, with a page size of 100 requested.
        HttpInfo info = HttpInfo.Builder().setUrl("http://school.example:9090/FaceNew/app/findAllCheckData").setRequestType(HttpInfo.POST)
                .addParam("sid", id)
                .addParam("startDate", time + " 00:00:00").addParam("endDate", time + " 24:00:00").addParam("size", "100")
                .build();
        doHttpAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // Failure shows only a snackbar; the list stays empty and analyseStudents does not
                // run, so the status labels keep their earlier text.
                String retDetail = info.getRetDetail();
                Snackbar.make(getWindow().getDecorView(), R.string.key_date_error, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
                try {
                    JSONObject object = new JSONObject(retDetail);
                    // getJSONArray throws if data is missing or not an array; the catch below then
                    // leaves the list empty and skips the analysis.
                    JSONArray data = object.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.optJSONObject(i);
                        String person_name = item.optString("person_name", "");
                        String inout = item.optString("address", "");
                        // Missing fields fall back to -1 and are stored as the strings -1.0 and
                        // -1; a capture time of -1 lies before every window bound.
                        double score = item.optDouble("score", -1);
                        long capture_time = item.optLong("captureTime", -1);
                        String imgpath = item.optString("face_img_path", "");

                        // An address holding any of the three entry characters makes an entry
                        // record (isOut false); every other address, including an empty one,
                        // counts as an exit.
                        if (inout.contains("内") || inout.contains("入") || inout.contains("进")) {
                            FaceDetailEntry faceEntry = new FaceDetailEntry(imgpath, String.valueOf(capture_time), inout, String.valueOf(score), false);
                            mStudentsList.add(faceEntry);
                        } else {
                            FaceDetailEntry faceEntry = new FaceDetailEntry(imgpath, String.valueOf(capture_time), inout, String.valueOf(score), true);
                            mStudentsList.add(faceEntry);
                        }
                    }
                    RecyAdapter.notifyDataSetChanged();
                    // The analysis runs on a new thread and posts its view changes back with
                    // runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            analyseStudents();
                        }
                    }).start();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The calendar always opens on today, whatever day is currently shown.
        final MaterialCalendarDialog dialog = MaterialCalendarDialog.getInstance(StuFaceRecognitionDetailActivity.this, new Date());
        dialog.setOnOkClickLitener(new MaterialCalendarDialog.OnOkClickLitener() {
            @Override
            public void onOkClick(Date date) {
                // A chosen time after the current moment is rejected with a snackbar and nothing
                // reloads.
                if (date.getTime() > new Date().getTime()) {
                    Snackbar.make(recyleView, R.string.key_date_quality, Snackbar.LENGTH_SHORT).show();
                } else {
                    // A valid pick updates currentDate before loading, so the analysis windows use
                    // the new day.
                    String chosenDate = DateTimeHelper.formatToString(date, "yyyy-MM-dd");
                    currentDate = chosenDate;
                    getToolBarRightTx().setText(DateTimeHelper.formatToString(date, "MM月dd日"));
                    mStudentsList.clear();
                    asyncAttList(chosenDate);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "");

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_face_stu_detail_layout;
    }

    public void showKaoqindialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(StuFaceRecognitionDetailActivity.this);
        View view = LayoutInflater.from(this).inflate(R.layout.kaoqin_dialog, null);
        TextView normal = view.findViewById(R.id.normal);
        TextView retuen = view.findViewById(R.id.retuen);
        TextView late = view.findViewById(R.id.late);
        // show is called before setContentView so that the inflated layout replaces the window
        // content the dialog installs when shown.
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
        // Normal submits type 1 and late submits type 2; both stamp the current time and pick
        // TimeType 1 before hour 12 and 2 from 12 on, so 13:30 gives 2.
        normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String captureTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                String amOrpm = hour < 12 ? "1" : "2";
                alertDialog.hide();
                kaoqin(captureTime, "1", amOrpm);
            }
        });
        // The return choice only hides the dialog and sends nothing.
        retuen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.hide();
            }
        });
        late.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String captureTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                String amOrpm = hour < 12 ? "1" : "2";
                alertDialog.hide();
                kaoqin(captureTime, "2", amOrpm);
            }
        });

    }

    /**
     * Lets the user force the half-day regardless of the hour: am sends TimeType 1 and pm sends 2,
     * both with type 1 and the current time.
     */
    public void choseAmorPm() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(StuFaceRecognitionDetailActivity.this);
        View view = LayoutInflater.from(this).inflate(R.layout.kaoqin_am_pm, null);
        RadioButton am = view.findViewById(R.id.am);
        RadioButton pm = view.findViewById(R.id.pm);
        AlertDialog alertDialog = dialog.create();
        am.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String captureTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                Calendar instance = Calendar.getInstance();
                int i = instance.get(Calendar.HOUR_OF_DAY);
                String amOrpm = "1";
                alertDialog.hide();
                kaoqin(captureTime, "1", amOrpm);

            }
        });
        pm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String captureTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                Calendar instance = Calendar.getInstance();
                int i = instance.get(Calendar.HOUR_OF_DAY);
                alertDialog.hide();
                kaoqin(captureTime, "1", "2");
            }
        });
        alertDialog.show();

        alertDialog.getWindow().setContentView(view);
    }

    /**
     * Builds a JSON body with the person id, a fixed manual-attendance address label, the capture
     * time as yyyy-MM-dd HH:mm:ss, the status type and the half-day TimeType.
     */
    public void kaoqin(String captureTime, String type, String amOrpm) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("studentId", id);
            jsonObject.put("address", "人工补考勤");
            jsonObject.put("captureTime", captureTime);
            jsonObject.put("type", type);
            jsonObject.put("TimeType", amOrpm);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpInfo info = HttpInfo.Builder().setUrl("http://portal.example/FaceNew/attendance").setRequestType(HttpInfo.POST)
                .addParamJson(jsonObject.toString())
                .build();
        doHttpAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
                Snackbar.make(getWindow().getDecorView(), R.string.key_date_error, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
                LogUtil.d("sss", retDetail);
                try {
                    JSONObject object = new JSONObject(retDetail);
                    // get("code") must be the JSON string "0" for equals to match; a numeric 0
                    // comes back as an Integer and is treated as not successful. A missing code or
                    // photoUrl throws and is caught below.
                    if (object.get("code").equals("0")) {
                        ToastUtil.show(StuFaceRecognitionDetailActivity.this, "补考勤成功");
                        // Reloading the current day reruns analyseStudents, which can then hide
                        // the button once the half-day is no longer absent.
                        asyncAttList(currentDate);
                        x.image().bind(face_avtor, object.get("photoUrl").toString(), imageOptions);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    public void analyseStudents() {
        // Window bounds are HH:mm strings from preferences, with defaults of 00:00, 12:00, 14:00
        // and 18:00.
        String amStart = (String) SharedPreferencesHelper.get("amStart", "00:00");
        String amEnd = (String) SharedPreferencesHelper.get("amEnd", "12:00");
        String pmStart = (String) SharedPreferencesHelper.get("pmStart", "14:00");
        String pmEnd = (String) SharedPreferencesHelper.get("pmEnd", "18:00");
        Log.e("faceDetail", "am start:" + amStart + "pm:start:" + pmStart);
        // Each bound is the shown day, a space, the HH:mm value and :00, so amEnd 12:00 becomes
        // currentDate + " 12:00:00". It is compared through getTime with capture times parsed as
        // longs.
        String am_start = currentDate + " " + amStart + ":00";
        String am_end = currentDate + " " + amEnd + ":00";
        String pm_start = currentDate + " " + pmStart + ":00";
        String pm_end = currentDate + " " + pmEnd + ":00";
        try {
            Date am_start_date = DateTimeHelper.parseStringToDate(am_start);
            Date am_end_date = DateTimeHelper.parseStringToDate(am_end);
            Date pm_start_date = DateTimeHelper.parseStringToDate(pm_start);
            Date pm_end_date = DateTimeHelper.parseStringToDate(pm_end);
            // The loop works on a reversed copy, so records are visited in the opposite order from
            // the server list; the helper checks below scan this same copy.
            ArrayList<FaceDetailEntry> temp = new ArrayList<>();
            temp.addAll(mStudentsList);
            Collections.reverse(temp);

            for (FaceDetailEntry entry : temp) {
                // Morning arrival is judged only once now has reached the morning start, and the
                // first visited record that decides it wins. An entry before the start is normal
                // and an entry between the start and the morning end is late. Failing both, an
                // exit anywhere in the list at or before the morning end also makes it late.
                if (new Date().getTime() >= am_start_date.getTime()) {
                    if (Long.valueOf(entry.getCapture_date()) < am_start_date.getTime() && !entry.isOut() && !hasBefore8Date) {
                        hasBefore8Date = true;
                        am_start_status = "上午上学正常";//上学正常
                    } else if (Long.valueOf(entry.getCapture_date()) > am_start_date.getTime() && !entry.isOut() && Long.valueOf(entry.getCapture_date()) <= am_end_date.getTime()) {
                        if (!hasBefore8Date) {
                            am_start_status = "上午上学迟到";
                            hasBefore8Date = true;
                        }

                    } else if (!hasExitDataForComing(am_end_date, temp) && !hasBefore8Date) {
                        am_start_status = "上午上学迟到";
                        hasBefore8Date = true;
                    }

                }
                // Morning leave is re-decided for every record, so the last matching record
                // visited wins. An exit between the morning end and the afternoon start is normal,
                // and an exit before the morning end is early. If no exit exists up to the
                // afternoon start at all, it is also early.
                if (new Date().getTime() >= am_end_date.getTime()) {
                    if (Long.valueOf(entry.getCapture_date()) > am_end_date.getTime() && entry.isOut() && Long.valueOf(entry.getCapture_date()) < pm_start_date.getTime()) {
                        am_end_status = "上午放学正常";
                    } else if (Long.valueOf(entry.getCapture_date()) < am_end_date.getTime() && entry.isOut()) {
                        am_end_status = "上午放学早退";
                    } else if (!hasExitDateForMoring(pm_start_date, temp)) {
                        am_end_status = "上午放学早退";
                    }
                }
                // Afternoon arrival looks only at records at or after the morning end. An entry
                // before the afternoon start is normal and a later entry is late. With no exit
                // from the morning end through the afternoon end it is late, and hasBeforeAfDate
                // keeps the first decision.
                if (new Date().getTime() >= pm_start_date.getTime() && Long.valueOf(entry.getCapture_date()) >= am_end_date.getTime()) {
                    if (Long.valueOf(entry.getCapture_date()) < pm_start_date.getTime() && !entry.isOut() && Long.valueOf(entry.getCapture_date()) > am_end_date.getTime() && !hasBeforeAfDate) {
                        pm_start_status = "下午上学正常";
                        hasBeforeAfDate = true;
                    } else if (Long.valueOf(entry.getCapture_date()) > pm_start_date.getTime() && !entry.isOut()) {
                        if (!hasBeforeAfDate) {
                            pm_start_status = "下午上学迟到";
                            hasBeforeAfDate = true;
                        }

                    } else if (!hasExitDataForAfterComing(pm_end_date, am_end_date, temp) && !hasBeforeAfDate) {
                        pm_start_status = "下午上学迟到";
                        hasBeforeAfDate = true;
                    }
                }

                // For afternoon leave, an exit after the afternoon end is normal. An exit before
                // it is early only when the last element of temp, which is the first record of
                // mStudentsList, also lies before the afternoon end.
                if (new Date().getTime() >= pm_end_date.getTime()) {
                    if (Long.valueOf(entry.getCapture_date()) > pm_end_date.getTime() && entry.isOut()) {
                        pm_end_status = "下午放学正常";
                    }
                    if (Long.valueOf(entry.getCapture_date()) < pm_end_date.getTime() && Long.valueOf(temp.get(temp.size() - 1).getCapture_date()) < pm_end_date.getTime() && entry.isOut()) {
                        pm_end_status = "下午放学早退";
                    }
                }


            }
            // The flags are fields, so they are reset here to let the next run decide anew; the
            // status strings are reset at the end of the UI step instead.
            hasBefore8Date = false;
            hasBeforeAfDate = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Combined labels are built by later checks overwriting earlier ones. For
                    // example, a normal morning arrival with no leave status first gets absent at
                    // the empty-leave check, and the normal check then replaces it with normal.
                    if (new Date().getTime() >= am_start_date.getTime()) {
                        if (TextUtils.isEmpty(am_end_status)) {
                            // Missing morning data shows the manual-attendance button only for
                            // teachers, and only when the screen loaded before noon.
                            if (isTeacher && isAm) {
                                kaoqin.setVisibility(View.VISIBLE);
                            }
                            am_total_status = "上午缺勤";//上午缺勤
                        }
                        if (TextUtils.isEmpty(am_start_status)) {
                            if (isTeacher && isAm) {
                                kaoqin.setVisibility(View.VISIBLE);
                            }
                            am_total_status = "上午缺勤";//上午缺勤
                        }
                    }
                    if (new Date().getTime() >= am_start_date.getTime() && (!TextUtils.isEmpty(am_start_status) && "上午上学正常".equals(am_start_status) || !TextUtils.isEmpty(am_end_status) && "上午放学正常".equals(am_end_status))) {
                        am_total_status = "上午正常";
                    }
                    if (new Date().getTime() >= am_start_date.getTime() && (!TextUtils.isEmpty(am_start_status) && "上午上学迟到".equals(am_start_status))) {
                        am_total_status = "上午迟到";
                    }

                    if (new Date().getTime() >= am_end_date.getTime() && (!TextUtils.isEmpty(am_end_status) && "上午放学早退".equals(am_end_status))) {
                        am_total_status = "上午早退";
                    }

                    // Late arrival together with early leave overrides the single late or early
                    // label.
                    if (!TextUtils.isEmpty(am_start_status) && "上午上学迟到".equals(am_start_status) && !TextUtils.isEmpty(am_end_status) && "上午放学早退".equals(am_end_status)) {
                        am_total_status = "上午迟到、早退";
                    }

                    if (new Date().getTime() >= pm_start_date.getTime()) {
                        if (TextUtils.isEmpty(pm_end_status)) {
                            if (isTeacher && !isAm) {
                                kaoqin.setVisibility(View.VISIBLE);
                            }
                            pm_total_status = "下午缺勤";//下午缺勤
                        }

                        if (TextUtils.isEmpty(pm_start_status)) {
                            if (isTeacher && !isAm) {
                                kaoqin.setVisibility(View.VISIBLE);
                            }
                            pm_total_status = "下午缺勤";//下午缺勤
                        }
                    }
                    if (new Date().getTime() >= pm_start_date.getTime() && (!TextUtils.isEmpty(pm_start_status) && "下午上学正常".equals(pm_start_status) || !TextUtils.isEmpty(pm_end_status) && "下午放学正常".equals(pm_end_status))) {
                        pm_total_status = "下午正常";
                    }
                    if (new Date().getTime() >= pm_start_date.getTime() && (!TextUtils.isEmpty(pm_start_status) && "下午上学迟到".equals(pm_start_status))) {
                        pm_total_status = "下午迟到";
                    }
                    if (new Date().getTime() >= pm_end_date.getTime() && (!TextUtils.isEmpty(pm_end_status) && "下午放学早退".equals(pm_end_status))) {
                        pm_total_status = "下午早退";
                    }
                    if (!TextUtils.isEmpty(pm_start_status) && "下午上学迟到".equals(pm_start_status) && !TextUtils.isEmpty(pm_end_status) && "下午放学早退".equals(pm_end_status)) {
                        pm_total_status = "下午迟到、早退";
                    }
                    // Any window that has started but still has no label falls back to absent.
                    if (new Date().getTime() >= am_start_date.getTime() && TextUtils.isEmpty(am_total_status)) {
                        am_total_status = "上午缺勤";
                    }

                    if (new Date().getTime() >= pm_start_date.getTime() && TextUtils.isEmpty(pm_total_status)) {
                        pm_total_status = "下午缺勤";
                    }
                    // The avatar uses the first record of mStudentsList, with the path cut after
                    // its first dot, so ./faces/1.jpg becomes /faces/1.jpg before being appended
                    // to the server base. With no dot, indexOf gives -1 and the whole path is
                    // kept.
                    if (mStudentsList.size() != 0) {
                        String imgPath = mStudentsList.get(0).getCapture_img_path();
                        String lastPath = imgPath.substring(imgPath.indexOf('.') + 1);
                        x.image().bind(face_avtor, "http://school.example:9090/FaceNew/" + lastPath, imageOptions);
                    } else {
                        face_avtor.setImageResource(R.drawable.touxiang);
                    }
                    attention_name.setText(String.format(getString(R.string.attention_status_title_am), name));
                    // Labels are written only for windows that have started, so before the
                    // afternoon start the afternoon text is left as it was.
                    if (new Date().getTime() >= am_start_date.getTime()) {
                        attention_status_am.setText(am_total_status);
                    }
                    if (new Date().getTime() >= pm_start_date.getTime()) {
                        attention_status_pm.setText(pm_total_status);
                    }
                    // pm_total_status is assigned only after the afternoon start, so before then
                    // this hide step never runs and a button shown for the morning stays visible.
                    // After that, the button is hidden when the current half-day's label is
                    // anything other than absent.
                    if (am_total_status != null && pm_total_status != null) {
                        if (isAm) {
                            if (!am_total_status.equals("上午缺勤")) {
                                kaoqin.setVisibility(View.GONE);
                            }
                        }
                        if (!isAm) {
                            if (!pm_total_status.equals("下午缺勤")) {
                                kaoqin.setVisibility(View.GONE);
                            }
                        }

                    }
                    // Clearing the statuses makes the next analysis start from null; without this,
                    // a status from a previous day would carry into the next one.
                    am_start_status = null;
                    am_end_status = null;
                    pm_start_status = null;
                    pm_end_status = null;
                    am_total_status = null;
                    pm_total_status = null;
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the four window statuses and the morning flag are cleared here; hasBeforeAfDate and
        // the combined labels are left as they are.
        super.onDestroy();
        am_start_status = null;
        am_end_status = null;
        pm_start_status = null;
        pm_end_status = null;
        hasBefore8Date = false;

    }

    // Returns true when an exit record exists up to the given time.
    private boolean hasExitDateForMoring(Date date_pm_start, ArrayList<FaceDetailEntry> entries) {
        // Used for morning leave: false, meaning no exit at or before the afternoon start, marks
        // the morning as early leave. The bound is inclusive, and every record is scanned rather
        // than stopping at the first match.
        int count = 0;
        for (FaceDetailEntry entry : entries) {
            if (Long.valueOf(entry.getCapture_date()) <= date_pm_start.getTime() && entry.isOut()) {
                count++;
            }
        }
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }

    // Returns true when no exit record exists up to the given time.
    private boolean hasExitDataForComing(Date date_am_end, ArrayList<FaceDetailEntry> entries) {
        // Used for morning arrival with its result negated: false, meaning an exit exists at or
        // before the morning end, makes an undecided arrival late. The bound is inclusive.
        int count = 0;
        for (FaceDetailEntry entry : entries) {
            if (Long.valueOf(entry.getCapture_date()) <= date_am_end.getTime() && entry.isOut()) {
                count++;
            }
        }
        if (count <= 0) {
            return true;
        } else {
            return false;
        }
    }

    // Returns true when an exit record exists between the two given times.
    private boolean hasExitDataForAfterComing(Date date_pm_end, Date date_am_end, ArrayList<FaceDetailEntry> entries) {
        // Used for afternoon arrival: both bounds are inclusive, and false (no exit from the
        // morning end through the afternoon end) makes an undecided arrival late.
        int count = 0;
        for (FaceDetailEntry entry : entries) {
            if (Long.valueOf(entry.getCapture_date()) <= date_pm_end.getTime() && entry.isOut() && Long.valueOf(entry.getCapture_date()) >= date_am_end.getTime()) {
                count++;
            }
        }
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }

}
