/*
 * Form through which a parent submits a leave request for the bound student. Tapping the type row
 * opens a bottom popup of three fixed leave types. Tapping the start or end row opens a picker
 * whose chosen text is shown and also turned into an epoch-millisecond string; startTime, endTime
 * and holidaytype hold these choices. The upload button checks the times, the reason and the bound
 * student, then appalyHoliday posts the values as JSON. The response code decides between
 * finishing with RESULT_OK and posting the server message to the Handler, which shows the toasts.
 */
package com.android.teach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.android.teach.entry.BaseMessage;
import com.android.teach.entry.LoginUser;
import com.android.teach.util.DoasynCallback;
import com.android.teach.util.PopupWindowFromBottomUtil;
import com.android.teach.util.ToastUtil;
import com.android.teach.util.UsePicker;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentHolidayActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout typeItem, startItem, endItem;
    private TextView applyName, shenName;
    private TextView start, end, type;
    private EditText content;
    private Button upload;
    /**
     * Message.what codes shared by appalyHoliday and the Handler.
     */
    private int sucess = 1;
    private int fail = 2;
    /**
     * startTime and endTime hold millisecond strings from date2TimeStamp, and holidaytype holds
     * the Id of the picked type; each stays null until chosen.
     */
    private String startTime, endTime, holidaytype;

    @Override
    public void configViews(Bundle savedInstanceState) {

        typeItem = findViewById(R.id.typeItem);
        startItem = findViewById(R.id.start);
        applyName = findViewById(R.id.applyName);
        shenName = findViewById(R.id.shenheName);
        endItem = findViewById(R.id.end);
        start = findViewById(R.id.startTime);
        end = findViewById(R.id.endTime);
        type = findViewById(R.id.type);
        content = findViewById(R.id.content);
        upload = findViewById(R.id.upload);
        // The upload button is wired here and the three rows in bindListener; all four clicks go
        // through onClick.
        upload.setOnClickListener(this);
        // The applicant name is filled in only when a student is bound; otherwise it stays blank
        // and upload later stops with a toast.
        if (LoginUser.getLoginUser().parentBindStudent != null) {
            applyName.setText(LoginUser.getLoginUser().parentBindStudent.name);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_student_holiday;
    }

    @Override
    public void bindListener() {
        typeItem.setOnClickListener(this);
        startItem.setOnClickListener(this);
        endItem.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        getToolBarTitle().setText("我的请假");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.typeItem):
                // The three types are rebuilt on each tap with Ids 1 (sick leave), 2 (personal
                // leave) and 3 (other); the detail and list screens map the same numbers back to
                // these labels.
                BaseMessage sickLeave = new BaseMessage();
                sickLeave.Name = "病假";
                sickLeave.Id = "1";
                BaseMessage personalLeave = new BaseMessage();
                personalLeave.Name = "事假";
                personalLeave.Id = "2";
                BaseMessage otherLeave = new BaseMessage();
                otherLeave.Name = "其他";
                otherLeave.Id = "3";
                List<BaseMessage> leaveTypes = new ArrayList<BaseMessage>();
                leaveTypes.add(sickLeave);
                leaveTypes.add(personalLeave);
                leaveTypes.add(otherLeave);
                // A freshly inflated copy of this screen's layout is handed to the popup helper
                // with the type list; the callback shows the Name, keeps the Id and dismisses the
                // popup.
                PopupWindowFromBottomUtil.shouRange(StudentHolidayActivity.this,
                        LayoutInflater.from(StudentHolidayActivity.this).inflate(
                                R.layout.activity_student_holiday, null), leaveTypes, new PopupWindowFromBottomUtil.Listener2() {
                            @Override
                            public void callBack(BaseMessage item, String blank, PopupWindow popupWindow) {
                                type.setText(item.Name);
                                holidaytype = item.Id;
                                popupWindow.dismiss();
                            }
                        });
                break;
            case (R.id.start):
                // The picker is seeded with the row's current text, so a second pick starts from
                // the previous choice.
                UsePicker.showAll(StudentHolidayActivity.this, new UsePicker.CallBack() {
                    @Override
                    public void callBack(String time) {
                        start.setText(time);
                        // If the picked text does not match "yyyy-MM-dd HH:mm", startTime becomes
                        // "", which upload treats the same as not chosen.
                        startTime = date2TimeStamp(time);
                    }
                }, start.getText().toString());
                break;
            case (R.id.end):
                UsePicker.showAll(StudentHolidayActivity.this, new UsePicker.CallBack() {
                    @Override
                    public void callBack(String time) {
                        end.setText(time);
                        endTime = date2TimeStamp(time);
                    }
                }, end.getText().toString());

                break;
            case R.id.upload:
                // The checks run in order (start, end, reason, bound student), and the first one
                // that fails shows its toast and stops the submit.
                if (startTime == null || startTime.equals("")) {
                    ToastUtil.show(StudentHolidayActivity.this, "请选择开始时间");
                    return;
                }
                if (endTime == null || endTime.equals("")) {
                    ToastUtil.show(StudentHolidayActivity.this, "请选择结束时间");
                    return;
                }
                if (content == null || content.getText().toString().equals("")) {
                    ToastUtil.show(StudentHolidayActivity.this, "请填写请假原因");
                    return;
                }
                if (LoginUser.getLoginUser().parentBindStudent == null) {
                    ToastUtil.show(StudentHolidayActivity.this, "请先绑定学生");
                    return;
                }
                // leaveType is always sent as "0", the same value the list screen requests for a
                // parent; the picked category Id goes in as "type".
                appalyHoliday(LoginUser.getLoginUser().parentBindStudent.id, content.getText().toString(), startTime, endTime, "0", holidaytype);
                break;
        }

    }

    /**
     * Builds a Gson JsonObject of six string properties and posts it as the JSON body; "type"
     * carries the leave category and "leaveType" the fixed request kind.
     */
    public void appalyHoliday(String userId, String content, String startTime, String endtime, String leaveType, String type) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("content", content);
        jsonObject.addProperty("startTime", startTime);
        jsonObject.addProperty("endTime", endtime);
        jsonObject.addProperty("leaveType", leaveType);
        jsonObject.addProperty("type", type);
        doHttpAsyncFromJsonPost(jsonObject.toString(), "http://app-server.example/FaceNew/leave", new DoasynCallback() {
            // The body must contain "code" and "message"; if either is missing, getInt or
            // getString throws and the exception is only printed, so the user sees nothing.
            @Override
            public void sucess(String msg) {
                try {
                    JSONObject result = new JSONObject(msg);
                    int responseCode = result.getInt("code");
                    String resultMsg = result.getString("message");
                    // Code 0 means accepted: this sets RESULT_OK, finishes the form, and queues
                    // the success toast through the Handler.
                    if (responseCode == 0) {
                        StudentHolidayActivity.this.setResult(RESULT_OK, new Intent());
                        StudentHolidayActivity.this.finish();
                        handler.sendEmptyMessage(sucess);
                    } else {
                        // For any other code, the server's message travels in obj and is shown as
                        // the toast text.
                        Message msgObj = new Message();
                        msgObj.what = fail;
                        msgObj.obj = resultMsg;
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

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * toasts run there whichever thread the HTTP callback used.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == sucess) {
                ToastUtil.show(StudentHolidayActivity.this, "请假成功");
            } else if (msg.what == fail) {
                ToastUtil.show(StudentHolidayActivity.this, msg.obj.toString());
            }
        }
    };


    /**
     * 时间转时间戳
     */
    public static String date2TimeStamp(String date) {
        try {
            // HH is the 24-hour clock, and parsing uses the device's default time zone; any parse
            // failure is printed and the method returns "".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return String.valueOf(sdf.parse(date).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
