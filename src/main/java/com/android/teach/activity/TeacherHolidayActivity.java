/*
 * Collects a teacher's leave request, consisting of a leave type picked from a bottom popup, start
 * and end times from a date picker, and a typed reason, and posts it as JSON. Both picker
 * callbacks store the chosen time as an epoch-millisecond string in startTime or endTime, and each
 * callback reads the other field so that start always stays before end. The upload click checks
 * the times and the reason before appalyHoliday sends the request. The network callback reports
 * its outcome through handler messages, which turn into toasts.
 */
package com.android.teach.activity;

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

public class TeacherHolidayActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout typeItem,startItem,endItem;
    private TextView start,end,applyName,shenName,type;
    private EditText content;
    private Button upload;

    /**
     * startTime and endTime hold epoch milliseconds as decimal strings from date2TimeStamp, not
     * the shown text, and stay null until a date is accepted; holidaytype holds the Id of the
     * chosen leave type.
     */
    private String startTime,endTime,holidaytype;
    /**
     * Message codes that tell handler which outcome to show.
     */
    private int sucess = 1, fail = 2;
    /**
     * Created on the thread that builds the activity, so messages sent from the network callback
     * are handled and toasted on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == sucess) {
                ToastUtil.show(TeacherHolidayActivity.this, "请假成功");
            } else if (msg.what == fail) {
                // Failure messages carry the server's message text in obj.
                ToastUtil.show(TeacherHolidayActivity.this, msg.obj.toString());
            }
        }
    };
    @Override
    public int getLayoutId() {
        return R.layout.activity_teacher_holiday;
    }

    @Override
    public void configViews(Bundle savedInstanceState) {
        typeItem = (RelativeLayout)findViewById(R.id.typeItem);
        startItem = (RelativeLayout)findViewById(R.id.start);
        endItem = (RelativeLayout)findViewById(R.id.end);

        start = (TextView)findViewById(R.id.startTime);
        end = (TextView)findViewById(R.id.endTime);
        applyName = (TextView)findViewById(R.id.applyName);
        shenName = (TextView)findViewById(R.id.shenheName);

        type = (TextView)findViewById(R.id.type);

        content = (EditText)findViewById(R.id.content);

        upload = (Button)findViewById(R.id.upload);
        upload.setOnClickListener(this);

        if(LoginUser.getLoginUser().teacherInfo.name != null){
            applyName.setText(LoginUser.getLoginUser().teacherInfo.name);
        }
    }

    @Override
    public void bindListener() {
        typeItem.setOnClickListener(this);
        startItem.setOnClickListener(this);
        endItem.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        getToolBarTitle().setText("我的假期");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.start:
                //开始时间
                UsePicker.showAll(TeacherHolidayActivity.this, new UsePicker.CallBack() {
                   @Override
                   public void callBack(String date) {
                        //比对时间大小，返回毫秒比较
                        if(endTime != null) {    //本来有结束日期
                            // The comparison is numeric because comparing digit strings as text
                            // misorders values of different lengths, e.g. "999" sorts after
                            // "1000".
                            if (Long.parseLong(date2TimeStamp(date)) < Long.parseLong(endTime)) {
                                start.setText(date);
                                // Only an accepted pick updates the label and the field, so a
                                // rejected pick keeps the previous start.
                                startTime = date2TimeStamp(date);
                            }else{
                                ToastUtil.show(TeacherHolidayActivity.this,"开始时间必须小于结束时间，请重新选择");
                            }
                        }else{
                            start.setText(date);
                            startTime = date2TimeStamp(date);
                        }
                   }
               }, start.getText().toString());
                break;
            case R.id.end:
                //结束时间
                UsePicker.showAll(TeacherHolidayActivity.this, new UsePicker.CallBack() {
                    @Override
                    public void callBack(String date) {
                        if(startTime != null) { //本来有开始时间
                            // The comparison is strict, so an end equal to the start is rejected
                            // just like an earlier one.
                            if (Long.parseLong(date2TimeStamp(date)) > Long.parseLong(startTime)) {
                                endTime = date2TimeStamp(date);
                                end.setText(date);
                            }else{
                                ToastUtil.show(TeacherHolidayActivity.this,"结束时间必须大于开始时间，请重新选择");
                            }
                        }else{
                            endTime = date2TimeStamp(date);
                            end.setText(date);
                        }
                    }
                }, end.getText().toString());

                break;
            case R.id.typeItem:
                //假期类型
                BaseMessage sickLeave = new BaseMessage();

                sickLeave.Name = "病假";
                sickLeave.Id = "1";

                BaseMessage personalLeave = new BaseMessage();
                personalLeave.Name = "事假";
                personalLeave.Id ="2";

                BaseMessage otherLeave = new BaseMessage();
                otherLeave.Name = "其他";
                otherLeave.Id = "3";
                List<BaseMessage> list = new ArrayList<>();
                list.add(sickLeave);
                list.add(personalLeave);
                list.add(otherLeave);
                // The selection callback dismisses the popup, shows the chosen Name and keeps its
                // Id for the upload.
                PopupWindowFromBottomUtil.shouRange(TeacherHolidayActivity.this, LayoutInflater.from(this).inflate(R.layout.activity_student_holiday, null), list, new PopupWindowFromBottomUtil.Listener2() {
                    @Override
                    public void callBack(BaseMessage data, String name, PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        type.setText(data.Name);
                        holidaytype = data.Id;
                    }
                });
                break;
            case R.id.upload:
                // The start time is checked first, then the end time, then the reason, and only
                // the first missing item is reported; holidaytype is not checked, so it is passed
                // as null when no type was chosen.
                if(startTime != null && !startTime.equals("")){
                    if(endTime != null && !endTime.equals("")){
                        if(content != null && !content.getText().toString().equals("")){
                            // leaveType is always sent as "1" from this screen.
                            appalyHoliday(LoginUser.getLoginUser().teacherId,content.getText().toString(),startTime,endTime,"1",holidaytype);
                        }else{
                            ToastUtil.show(this,"请填写请假理由");
                        }
                    }else{
                        ToastUtil.show(this,"请选择结束时间");
                    }
                }else{
                    ToastUtil.show(this,"请选择开始时间");
                }
                break;

        }
    }
    //申请请假
    public void appalyHoliday(String id,String content,String startTime,String endTime,String leaveType,String type){
        JsonObject obj = new JsonObject();
        obj.addProperty("userId",id);
        obj.addProperty("content",content);
        obj.addProperty("startTime",startTime);
        obj.addProperty("endTime",endTime);
        obj.addProperty("leaveType",leaveType);
        obj.addProperty("type",type);
        doHttpAsyncFromJsonPost(obj.toString(), "http://api.school.example/FaceNew/leave", new DoasynCallback() {
            @Override
            public void sucess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    String resultMsg = json.getString("message");
                    // A code of 0 means the leave was accepted, so the screen closes and the
                    // success toast is queued; any other code shows the server's message.
                    if(code == 0 ){
                        finish();
                        handler.sendEmptyMessage(sucess);
                    }else{
                        Message message = new Message();
                        message.what = fail;
                        message.obj = resultMsg;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // A response that is not the expected JSON is only logged and shows no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {

            }
        });
    }
    /**
     * Parses "yyyy-MM-dd HH:mm" in the device's default time zone and returns epoch milliseconds
     * as a string; text in any other shape makes the parse throw, and the method then returns "".
     * A new formatter is built on each call because SimpleDateFormat is not thread-safe.
     */
    public static String date2TimeStamp(String date_str) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return String.valueOf(sdf.parse(date_str).getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
