/*
 * A hub screen with five entries. bindListener sends taps on all of them to onClick, which
 * dispatches on the view id. Three entries open WebPageModule with a "startUrl" built from values
 * in SharedPreferencesHelper, plus a "title_index" extra and sometimes an "index" extra. The
 * notification entry shows only a Snackbar, and the attendance entry opens
 * AttendanceBindStusListActivity. bindListener uses the fields assigned in configViews, so
 * configViews must run first.
 */
package com.android.teach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.LinearLayout;

import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.api.WebPageModule;
import com.android.teach.base.BaseActivity;

public class TSCenterActiviity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mSchools_list_view, student_center, teacher_center, notification_center,attendance_view;

    @Override
    public void configViews(Bundle savedInstanceState) {
        getToolBarTitle().setText(R.string.key_sec_title);
        mSchools_list_view = (LinearLayout) findViewById(R.id.schools_list_view);
        student_center = (LinearLayout) findViewById(R.id.student_center);
        teacher_center = (LinearLayout) findViewById(R.id.teacher_center);
        notification_center = (LinearLayout) findViewById(R.id.notification_center);
        attendance_view = (LinearLayout) findViewById(R.id.attendance_view);
    }

    @Override
    public void bindListener() {
        mSchools_list_view.setOnClickListener(this);
        student_center.setOnClickListener(this);
        teacher_center.setOnClickListener(this);
        notification_center.setOnClickListener(this);
        attendance_view.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_center_layout;
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.schools_list_view:
                Intent intent = new Intent(this, WebPageModule.class);
                String mobile = (String) SharedPreferencesHelper.get("mobile", "");
                // The page gets both userid and mobile from SharedPreferencesHelper; either one
                // defaults to an empty string when it has not been stored.
                String startUrl = "http://web.school.example/app/index.php?i=2&c=entry&do=wapindex&m=" + "fm_jiaoyu&isApp=1&uid=" + (String) SharedPreferencesHelper.get("userid", "") + "&mobile=" + mobile;
                intent.putExtra("startUrl", startUrl);
                // title_index is put as a String ("0", "1" or "2") while index is put as an int,
                // so a reader must use getStringExtra and getIntExtra to get them.
                intent.putExtra("title_index", "0");
                startActivity(intent);
                break;
            case R.id.student_center:
                Intent stentCenter = new Intent(this, WebPageModule.class);
                // Unlike the schools entry, this URL carries only the userid and no mobile.
                String mStudentUrl = "http://web.school.example/app/index.php?i=2&c=entry&do=user&m=" + "fm_jiaoyu&isApp=1&uid=" + SharedPreferencesHelper.get("userid", "");
                stentCenter.putExtra("startUrl", mStudentUrl);
                stentCenter.putExtra("index", 0);
                stentCenter.putExtra("title_index", "1");
                startActivity(stentCenter);
                break;
            case R.id.teacher_center:
                Intent teacherCenter = new Intent(this, WebPageModule.class);
                String mTeacherUrl = "http://web.school.example/app/index.php?i=2&c=entry&do=myschool&m=" + "fm_jiaoyu&isApp=1&uid=" + SharedPreferencesHelper.get("userid", "");
                teacherCenter.putExtra("startUrl", mTeacherUrl);
                teacherCenter.putExtra("index", 1);
                teacherCenter.putExtra("title_index", "2");
                startActivity(teacherCenter);
                break;
            case R.id.notification_center:
                // No screen opens for this entry; it shows the key_dev_ing text briefly in a
                // Snackbar anchored to the tapped view.
                Snackbar.make(notification_center, R.string.key_dev_ing, Snackbar.LENGTH_SHORT).show();
                break;
            case R.id.attendance_view:
                Intent attendanceIntent = new Intent();
                attendanceIntent.setClass(this,AttendanceBindStusListActivity.class);
                startActivity(attendanceIntent);
                break;
            default:
                break;
        }
    }
}
