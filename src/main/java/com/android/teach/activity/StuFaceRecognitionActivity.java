/*
 * Shows the parent's bound students as a three-column grid of face-recognition tiles, and opens
 * either a per-student detail screen or the student-binding screen. configViews sets up the
 * toolbar, the empty student list and the adapter built over that list. initDatas calls
 * asyncAttList, which posts the bound student's old id to the face server. It then turns
 * data.students into FaceRegStudent objects, each carrying its own hisFaces history, appends them
 * to mStudentsList and refreshes the adapter. Each change to mStudentsList is followed by
 * notifyDataSetChanged, and returning from the binding screen clears and reloads the list.
 */
package com.android.teach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.teach.adapter.StuGuardAdapter;
import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.android.teach.entry.FaceDetailEntry;
import com.android.teach.entry.FaceRegStudent;
import com.android.teach.entry.LoginUser;
import com.android.teach.util.DateTimeHelper;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StuFaceRecognitionActivity extends BaseActivity implements StuGuardAdapter.OnItemClickLListener,View.OnClickListener {

    private RecyclerView recyleView;
    private StuGuardAdapter RecyAdapter;
    private ArrayList<FaceRegStudent> mStudentsList;
    /**
     * Scratch buffer reused for every student: it is cleared, filled from that student's hisFaces,
     * and its entries are then added to that student's own history list.
     */
    private ArrayList<FaceDetailEntry> mFaceHistoryList;
    @Override
    public void configViews(Bundle savedInstanceState) {
        getToolBarTitle().setText(R.string.fave_recognition_title);
        mStudentsList = new ArrayList<>();
        mFaceHistoryList = new ArrayList<>();
        recyleView = findViewById(R.id.recyclerview);
        // Three tiles per row.
        recyleView.setLayoutManager(new GridLayoutManager(this,3));
        RecyAdapter =new StuGuardAdapter(this, mStudentsList);
        RecyAdapter.setOnItemClickListener(this);
        recyleView.setAdapter(RecyAdapter);
        // A missing "teachsize" extra counts as 0 and hides the right toolbar text; any other
        // value shows the change-teacher text, whose click lands in onClick.
        if(getIntent().getIntExtra("teachsize",0) == 0){
            getToolBarRightTx().setVisibility(View.INVISIBLE);
        }else {
            getToolBarRightTx().setVisibility(View.VISIBLE);
            getToolBarRightTx().setText(R.string.change_teach);
            getToolBarRightTx().setOnClickListener(this);
        }

    }

    @Override
    public void initDatas() {
        asyncAttList();
    }

    @Override
    public void bindListener() {


    }

    private void asyncAttList() {
        // Sends the bound student's oldStudentId as "uid", so a bound student must exist on
        // LoginUser before this runs.
        HttpInfo info = HttpInfo.Builder().setUrl("http://face-server.example:9090/FaceNew/app/findUserLastCheckData")
                .setRequestType(HttpInfo.POST).addParam("uid", LoginUser.getLoginUser().parentBindStudent.oldStudentId).build();
        doHttpAsync(info,new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                info.getRetDetail();
                // On failure only a snackbar appears; mStudentsList keeps whatever it already
                // held.
                Snackbar.make(recyleView, R.string.key_date_error, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String response = info.getRetDetail();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONObject and getJSONArray throw JSONException if "data" or "students"
                    // is absent, which sends control to the catch block below.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray studentsArr = dataObject.getJSONArray("students");
                    for (int i = 0; i < studentsArr.length(); i++) {
                        JSONObject obj = studentsArr.optJSONObject(i);
                        // Missing fields fall back to defaults: id -1, empty name and image path,
                        // and lastCheckDate -1.
                        int id = obj.optInt("id",-1);
                        String name = obj.optString("s_name", "");
                        String path = obj.optString("lastCheckImgPath","");
                        long sTime = obj.optLong("lastCheckDate", -1);
                        Date date = DateTimeHelper.parseFormatTimeToDate(String.valueOf(sTime));
                        String time = DateTimeHelper.formatToString(date, "yyyy-MM-dd hh:mm:ss");
                        // Keeps only the text before the first space of the formatted time, that
                        // is the yyyy-MM-dd part, as the tile's recognition date.
                        String recongise = time.split(" ")[0];
                        JSONArray peopleFaceArr = obj.optJSONArray("hisFaces");
                        // Cleared for each student, so one student's history never leaks into the
                        // next one's.
                        mFaceHistoryList .clear();
                        if (peopleFaceArr != null && peopleFaceArr.length() > 0) {
                            for (int k = 0; k < peopleFaceArr.length(); k++) {
                                JSONObject peopHisObj = peopleFaceArr.optJSONObject(k);
                                double score = peopHisObj.optDouble("score", 0);
                                String address = peopHisObj.optString("address", "");
                                // Capture time and score are stored as their decimal strings; a
                                // missing score gives "0.0", a missing time "0", and a missing
                                // status -1.
                                long capTime = peopHisObj.optLong("captureTime", 0);
                                String imgPath = peopHisObj.optString("face_img_path", "");
                                int status = peopHisObj.optInt("status", -1);
                                FaceDetailEntry entry = new FaceDetailEntry(imgPath, String.valueOf(capTime), address, String.valueOf(score), status);
                                mFaceHistoryList.add(entry);
                            }
                        }
                        FaceRegStudent faceReg = new FaceRegStudent(String.valueOf(id), name, path, recongise);
                        faceReg.getCurrentFaceRegHistory().addAll(mFaceHistoryList);
                        // Appends rather than replaces, so a reload relies on onActivityResult
                        // clearing the list first.
                        mStudentsList.add(faceReg);

                    }
                    RecyAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Students parsed before the failing entry stay in the list and are still
                    // shown.
                    RecyAdapter.notifyDataSetChanged();
                    Snackbar.make(recyleView, R.string.key_date_error, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }



    @Override
    public void onItemClick(View view, int position) {
        // A position equal to the list size, one past the last student, opens the binding screen
        // with request code 2; with 3 students, position 3 does this and positions 0 to 2 open
        // details.
        if (position == mStudentsList.size()) {
            Intent intent = new Intent();
            intent.setClass(this, BindStuActivity.class);
            startActivityForResult(intent,2);
        } else {
            FaceRegStudent faceReg = mStudentsList.get(position);
            Intent intent = new Intent();
            intent.setClass(this, StuFaceRecognitionDetailActivity.class);
            intent.putExtra("id", faceReg.getUid());
            intent.putExtra("image_path", faceReg.getLastfaceImagePath());
            intent.putExtra("name", faceReg.getS_name());
            startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_stu_list_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the binding screen (request code 2) empties the grid and fetches the
        // list again.
        if (requestCode == 2) {
            mStudentsList.clear();
            RecyAdapter.notifyDataSetChanged();
            asyncAttList();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, ClassFaceRecognitionActivity.class);
        startActivity(intent);
    }


}
