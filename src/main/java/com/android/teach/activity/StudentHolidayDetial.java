/*
 * Read-only view of one leave request, passed in as the Serializable extra "item". configViews
 * turns the numeric type 1, 2 or 3 into the sick, personal or other label. It shows the name of
 * the logged-in parent's bound student or of the teacher, depending on the current role, and
 * formats the start and end millisecond strings through longToTime.
 */
package com.android.teach.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.android.teach.entry.LoginUser;
import com.android.teach.entry.StudentHoliday;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StudentHolidayDetial extends BaseActivity {

    private StudentHoliday studentHoliday;
    private TextView type,startTime,endTime,contnet,name;
    @Override
    public void configViews(Bundle savedInstanceState) {
        type=findViewById(R.id.type);
        startTime=findViewById(R.id.startTime);
        endTime=findViewById(R.id.endTime);
        contnet=findViewById(R.id.contnet);
        name=findViewById(R.id.name);

        // getExtras() must be non-null, so this screen needs to be opened with extras; if "item"
        // is absent the cast gives null and every field is left unset.
        studentHoliday=(StudentHoliday)getIntent().getExtras().getSerializable("item");
        if(studentHoliday!=null){
            // Any type other than 1, 2 or 3 leaves the type label untouched.
            if(studentHoliday.type==1){
                type.setText("病假");
            }
            if(studentHoliday.type==2){
                type.setText("事假");
            }
            if(studentHoliday.type==3){
                type.setText("其他");
            }
            // The name comes from the logged-in user's role, not from the request; a role other
            // than parent or teacher leaves it unset.
            if(LoginUser.getLoginUser().curentRole.equals("parent")&&LoginUser.getLoginUser().parentBindStudent!=null){
                name.setText(LoginUser.getLoginUser().parentBindStudent.name);
            }else if(LoginUser.getLoginUser().curentRole.equals("teacher")&&LoginUser.getLoginUser().teacherInfo!=null){
                name.setText(LoginUser.getLoginUser().teacherInfo.name);
            }
            // startTime and endTime must be decimal millisecond strings; anything else, ""
            // included, makes Long.parseLong throw NumberFormatException.
            startTime.setText(longToTime(Long.parseLong(studentHoliday.startTime)));
            endTime.setText(longToTime(Long.parseLong(studentHoliday.endTime)));
            contnet.setText(studentHoliday.content);

        }
    }

    /**
     * A null argument gives ""; otherwise the instant is formatted as "yyyy-MM-dd HH:mm" in the
     * device's default time zone.
     */
    private String longToTime(Long millis) {
        String str = "";
        if (millis != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date d = new Date(millis);
            str = sdf.format(d);
        }
        return str;
    }


    @Override
    public int getLayoutId() {
        return R.layout.student_holiday_detial;
    }

    @Override
    public void initDatas() {
        getToolBarTitle().setText("我的请假");

    }

    @Override
    public void bindListener() {

    }
}
