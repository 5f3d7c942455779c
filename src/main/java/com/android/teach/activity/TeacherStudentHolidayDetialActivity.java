/*
 * Shows one leave request, passed in the intent extra "item", and lets the teacher approve or
 * reject it while it is pending. configViews fills the views from the request, and the two buttons
 * call chuLi with status 1 (approve) or 2 (reject). chuLi posts the decision; code 0 returns
 * RESULT_OK and closes the screen, while any other code toasts the server's message through
 * handler.
 */
package com.android.teach.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.android.teach.entry.StudentHoliday;
import com.android.teach.util.DoasynCallback;
import com.android.teach.util.LogUtil;
import com.android.teach.util.ToastUtil;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherStudentHolidayDetialActivity extends BaseActivity implements View.OnClickListener {
    private TextView name, className, type, startTime, endTime, content, banji_item;
    private LinearLayout chuli;
    private Button disagree, agree;
    private StudentHoliday studentHoliday;
    /**
     * what-code for error toasts; the message text travels in obj.
     */
    private int fail = 1;

    /**
     * Bound to the main thread at construction so network callbacks can toast safely.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == fail) {
                ToastUtil.show(TeacherStudentHolidayDetialActivity.this, msg.obj.toString());
            }
        }
    };
    @Override
    public void configViews(Bundle savedInstanceState) {
        name = (TextView) findViewById(R.id.name);
        className = (TextView) findViewById(R.id.className);
        type = (TextView) findViewById(R.id.type);
        startTime = (TextView) findViewById(R.id.startTime);
        endTime = (TextView) findViewById(R.id.endTime);
        content = (TextView) findViewById(R.id.content);
        chuli = (LinearLayout) findViewById(R.id.chuli);
        banji_item = (TextView) findViewById(R.id.banji_item);
        disagree = (Button) findViewById(R.id.disagree);
        agree = (Button) findViewById(R.id.agree);
        disagree.setOnClickListener(this);
        agree.setOnClickListener(this);

        // The intent must carry extras; a null "item" leaves the fields as laid out and hides no
        // buttons.
        studentHoliday = (StudentHoliday) getIntent().getExtras().getSerializable("item");
        if (studentHoliday != null) {
            // leaveType 0 shows grade plus class name under a class label; any other value shows
            // the subject name under a post label.
            if (studentHoliday.leaveType == 0) {
                banji_item.setText("班级:");
                className.setText(studentHoliday.gradeName + studentHoliday.className);
            } else {
                banji_item.setText("职务:");
                className.setText(studentHoliday.subjectName);
            }

            name.setText(studentHoliday.userName);
            // Types 1, 2 and 3 map to three labels; other values leave the text unchanged.
            if (studentHoliday.type == 1) {
                type.setText("病假");
            }
            if (studentHoliday.type == 2) {
                type.setText("事假");
            }
            if (studentHoliday.type == 3) {
                type.setText("其他");
            }
            // Start and end arrive as strings of epoch milliseconds; non-numeric text makes
            // parseLong throw.
            startTime.setText(longToTime(Long.parseLong(studentHoliday.startTime)));
            endTime.setText(longToTime(Long.parseLong(studentHoliday.endTime)));
            content.setText(studentHoliday.content);
            // Only status 0 (not yet handled) shows the approve/reject row.
            if (studentHoliday.status == 0) {
                chuli.setVisibility(View.VISIBLE);
            } else {
                chuli.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Formats in the device's default time zone, e.g. 0 gives 1970-01-01 00:00 when that zone is
     * UTC.
     */
    private String longToTime(Long l) {
        if (l != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sdf.format(new Date(l));
        }
        return "";
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void initDatas() {
        if (studentHoliday != null)
            getToolBarTitle().setText(studentHoliday.userName + "的请假");
    }

    @Override
    public int getLayoutId() {
        return R.layout.teacher_student_holiday_detial;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.disagree:
                // Both buttons send an empty remark; only the status differs, 2 here and 1 for
                // agree.
                if (studentHoliday != null)
                    chuLi(studentHoliday.id, "", 2);
                break;
            case R.id.agree:
                if (studentHoliday != null)
                    chuLi(studentHoliday.id, "", 1);
                break;
        }
    }

    public void chuLi(String Id, String remark, int status) {
        // The request body is built with Gson's JsonObject; its toString gives the JSON text that
        // is posted.
        JsonObject obj = new JsonObject();
        obj.addProperty("id", Id);
        obj.addProperty("remark", remark);
        obj.addProperty("status", status);
        String url = "http://api.school.example/FaceNew/teacher/auditLeave";
        doHttpAsyncFromJsonPost(obj.toString(), url, new DoasynCallback() {
            @Override
            public void sucess(String result) {
                LogUtil.d("dd",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // On success the caller gets RESULT_OK and this screen closes; no toast is
                    // shown.
                    if (code == 0) {
                       setResult(RESULT_OK);
                       finish();
                    } else {
                        Message msgObj = new Message();
                        msgObj.what = fail;
                        msgObj.obj = message;
                        handler.sendMessage(msgObj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {

            }
        });
    }
}
