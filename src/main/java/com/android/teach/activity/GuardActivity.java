/*
 * Builds the binding screen. On load it posts the stored mobile number to the bind-info service
 * and counts the returned student and teacher bindings. It takes a school id from them and then
 * fetches that school's check-in and check-out times into SharedPreferencesHelper. The counts set
 * by the async reply decide where the face-recognition button leads, and returning from
 * BindActivity reloads the data while no school id is known.
 */
package com.android.teach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.base.BaseActivity;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.Callback;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuardActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout guard_linearlayout;
    private LinearLayout location_linearlayout;
    /**
     * studentsize, teachsize and schoolid stay at 0, 0 and null until asyncBindList's reply
     * arrives and fills them.
     */
    private int studentsize;
    private int teachsize ;
    private String schoolid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guard_manager_layout;
    }

    @Override
    public void configViews(Bundle savedInstanceState) {
        guard_linearlayout = (LinearLayout) findViewById(R.id.face_recognition_btn);
        location_linearlayout = (LinearLayout) findViewById(R.id.location_btn);
        getToolBarTitle().setText(R.string.key_bind_data);
    }

    @Override
    public void bindListener() {
        guard_linearlayout.setOnClickListener(this);
        location_linearlayout.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        asyncBindList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.face_recognition_btn:
            {
                // Student bindings take priority over teacher ones. With neither, the user is sent
                // to bind, and a tap before the reply arrives also lands there because both counts
                // are still 0.
                if (studentsize != 0){
                    Intent intent = new Intent();
                    intent.setClass(GuardActivity.this,StuFaceRecognitionActivity.class);
                    intent.putExtra("teachsize",teachsize);
                    startActivity(intent);
                }else if(teachsize != 0){
                    Intent intent = new Intent();
                    intent.setClass(GuardActivity.this,ClassFaceRecognitionActivity.class);
                    startActivity(intent);
                }else {
                    //开始绑定
                    startActivityForResult(new Intent(this, BindActivity.class),10);
                }

            }
                break;
            case R.id.location_btn:
                // The location button opens the student list regardless of the binding counts.
                startActivity(new Intent(this, BindStusListActivity.class));
                break;
            default:
                break;
        }
    }

    private void asyncBindList() {
        HttpInfo info = HttpInfo.Builder().setUrl("http://app-server.example/app/index.php?i=2&c=auth&a=bindinfo")
                .setRequestType(HttpInfo.POST)
                .addParam("username", (String) SharedPreferencesHelper.get("mobile", ""))
                .addParam("isApp","1")
                .build();
        doHttpAsync(info, new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                info.getRetDetail();
                Snackbar.make(guard_linearlayout, R.string.key_date_error,
                        Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String ret_detail = info.getRetDetail();
                try {
                    JSONObject jsonObject =  new JSONObject(ret_detail);
                    JSONArray student = jsonObject.optJSONArray("student");
                    JSONArray teacher = jsonObject.optJSONArray("teacher");
                    // optJSONArray yields null for a missing or non-array field, which counts as
                    // zero bindings.
                    studentsize = student == null ? 0 : student.length();
                    teachsize = teacher == null ? 0 : teacher.length();
                    if (studentsize >0){
                         JSONObject object =  (JSONObject) student.get(0);
                         schoolid = object.optString("schoolid","");
                    }
                    // A teacher binding supplies the school id only when no student binding
                    // already did. With one student at school "3" and one teacher at school "5",
                    // schoolid ends up "3".
                    if (teachsize >0 && TextUtils.isEmpty(schoolid)){
                        JSONObject object = (JSONObject) teacher.get(0);
                        schoolid = object.optString("schoolid","");
                    }
                    if (!TextUtils.isEmpty(schoolid)){
                        // The school-time request is made only when some binding carried a
                        // non-empty school id.
                        asynSchoolTime(GuardActivity.this, "http://app-server.example:9090/FaceNew/app/findCheckDate", schoolid);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bind list is fetched again only while no school id is known, so a user who was
        // unbound before opening BindActivity gets fresh counts on return.
        if (TextUtils.isEmpty(schoolid)){
            asyncBindList();
        }
    }

    /**
     * 获取人脸识别签到签退时间
     */
      public static void asynSchoolTime(BaseActivity activity, String url, final String schoolid){
          HttpInfo info = HttpInfo.Builder().setUrl(url)
                  .setRequestType(HttpInfo.POST)
                  .build();
          activity.doHttpAsync(info,new Callback(){

              @Override
              public void onFailure(HttpInfo info) throws IOException {
                  info.getRetDetail();
              }

              @Override
              public void onSuccess(HttpInfo info) throws IOException {
                  String  ret_detail = info.getRetDetail();
                  try {
                      JSONObject object = new JSONObject(ret_detail);
                      JSONArray data = object.getJSONArray("data");
                      for (int i = 0; i<data.length(); i++){
                          JSONObject jsonobj = data.optJSONObject(i);
                          JSONObject school = jsonobj.optJSONObject("school");
                          // The numeric id becomes text so it can be compared with the string
                          // schoolid; a missing id becomes "-1" and is never matched. For example,
                          // id 12 matches only when schoolid is "12".
                          String id = school.optInt("id",-1)+"";
                          if (id.equals(schoolid)  && !id.equals("-1")){
                              String amStart  = jsonobj.optString("amStart","");
                              String amEnd = jsonobj.optString("amEnd","");
                              String pmStart = jsonobj.optString("pmStart","");
                              String pmEnd   = jsonobj.optString("pmEnd","");
                              // The four times are stored as the raw strings from the reply, with
                              // "" for any missing field. If several entries match, the last one's
                              // values remain.
                              SharedPreferencesHelper.put("amStart",amStart);
                              SharedPreferencesHelper.put("amEnd",amEnd);
                              SharedPreferencesHelper.put("pmStart",pmStart);
                              SharedPreferencesHelper.put("pmEnd",pmEnd);
                          }
                      }

                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
              }
          });
      }
}
