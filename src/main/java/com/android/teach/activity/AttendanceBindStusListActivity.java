/*
 * Shows the students bound to the logged-in account and opens their attendance. configViews builds
 * the list, adapter and click hook. initDatas sets the title and posts the stored mobile number to
 * the bindinfo endpoint, and the success callback appends each object in the reply's student array
 * to mStudentsList. Tapping a row starts AttendanceActivity with that student's id and name as the
 * intent extras it reads.
 */
package com.android.teach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.teach.adapter.BindStuRecyAdapter;
import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.base.BaseActivity;
import com.android.teach.dector.DriverDecoration;
import com.android.teach.entry.BindStudent;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceBindStusListActivity extends BaseActivity implements BindStuRecyAdapter.OnItemClickLListener {

    private RecyclerView recyleView;

    /**
     * This list is shared with stuRecyAdapter. This class only ever appends to it, so every
     * successful load adds rows after whatever is already there.
     */
    private ArrayList<BindStudent> mStudentsList;

    private BindStuRecyAdapter stuRecyAdapter;

    public void configViews(Bundle savedInstanceState) {
        mStudentsList = new ArrayList<BindStudent>();
        recyleView = (RecyclerView) findViewById(R.id.recyclerview);
        recyleView.setLayoutManager(new LinearLayoutManager(this));
        recyleView.addItemDecoration(new DriverDecoration());
        stuRecyAdapter = new BindStuRecyAdapter(this, mStudentsList);
        // The activity itself handles row taps through onItemClick.
        stuRecyAdapter.setOnItemClickListener(this);
        recyleView.setAdapter(stuRecyAdapter);
    }

    public void bindListener() {

    }

    public int getLayoutId() {
        return R.layout.activity_bind_stu_list_layout;
    }

    public void initDatas() {
        getToolBarTitle().setText(R.string.key_bind_data_2);
        asyncBindList();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent();
        intent.setClass(this, AttendanceActivity.class);
        // position indexes mStudentsList directly, so this relies on the adapter showing this same
        // list in the same order.
        intent.putExtra("id", mStudentsList.get(position).getId());
        intent.putExtra("name", mStudentsList.get(position).getS_name());
        startActivity(intent);
    }

    /**
     * 异步请求绑定数据
     */
    private void asyncBindList() {
        // username is the mobile number saved through SharedPreferencesHelper, or an empty string
        // if none is saved; isApp is always 1.
        doHttpAsync(HttpInfo.Builder().setUrl("http://school-api.example/app/index.php?i=2&c=auth&a=bindinfo")
                .setRequestType(HttpInfo.POST)
                .addParam("username", (String) SharedPreferencesHelper.get("mobile", ""))
                .addParam("isApp", "1")
                .build(), new Callback() {

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
                Snackbar.make(getWindow().getDecorView(), R.string.key_date_error , Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
                try {
                    JSONObject object = new JSONObject(retDetail);


                    JSONArray studentsArray = object.optJSONArray("student");
                    // 老师部分绑定数据
                    JSONArray teachersArray = object.optJSONArray("teacher");

                    // A missing or empty student array shows the no-binding message and leaves the
                    // list and adapter untouched.
                    if (studentsArray != null && studentsArray.length() != 0) {
                        // 学生部分绑定数据
                        for (int i = 0; i < studentsArray.length(); i++) {
                            JSONObject studentJson = (JSONObject) studentsArray.get(i);
                            // Each field defaults to an empty string when absent. numberid is
                            // passed first to the BindStudent constructor, ahead of id.
                            String id = studentJson.optString("id", "");
                            String sName = studentJson.optString("s_name", "");
                            String code = studentJson.optString("code", "");
                            String cardId = studentJson.optString("cardId", "");
                            String imei = studentJson.optString("imei", "");
                            String numberId = studentJson.optString("numberid", "");

                            mStudentsList.add(new BindStudent(numberId, id, sName, code, cardId, imei));
                        }
                        // The adapter is notified through runOnUiThread, on the main thread, after
                        // all rows of this reply have been appended.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stuRecyAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        Snackbar.make(recyleView, "没有绑定数据", Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
