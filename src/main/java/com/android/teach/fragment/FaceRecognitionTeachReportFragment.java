/*
 * Summarises a class's attendance in five TextViews and lets each one switch the host's view.
 * ayreport pulls the student, absence, late and leave lists from the host
 * TeachFaceRecognitionActivity and derives the counts. It formats each count into a string
 * resource and colours part of it red, so it needs the views found by attachView. Tapping a count
 * sends an index from 0 to 4 to changeDateFromIndex. The class also carries a student list with an
 * item-click handler that opens the detail screen, a student query like the one in
 * FaceRecognitionTeachFragment, and pull-to-refresh wiring for a GridView.
 */
package com.android.teach.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.teach.activity.StuFaceRecognitionDetailActivity;
import com.android.teach.activity.TeachFaceRecognitionActivity;
import com.android.teach.adapter.ScienceAdapter;
import com.android.teach.adapter.TeachGuardAdapter;
import com.android.teach.api.R;
import com.android.teach.entry.FaceRegStudent;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceRecognitionTeachReportFragment extends BaseFragment implements TeachGuardAdapter.OnItemClickLListener, View.OnClickListener {

    private static String school_id,class_id;
    private RecyclerView recyleView;
    private TeachGuardAdapter RecyAdapter;
    private ScienceAdapter adapter;

    private ArrayList<FaceRegStudent> mStudentsList;

    private TextView total_date;//迟到
    private TextView total_person;//总人数
    private TextView total_arrived;//到校
    private TextView total_atten;//缺勤
    private TextView total_leave;//请假

    public FaceRecognitionTeachReportFragment() {
    }

    public static FaceRecognitionTeachReportFragment newInstance() {

        return new FaceRecognitionTeachReportFragment();
    }

    @Override
    public void attachView() {

        // Looks up the five count views; initListener and ayreport both use them, and
        // BaseFragment's hook order runs this before initListener.
        total_person = (TextView) parentView.findViewById(R.id.total_person);
        total_arrived = (TextView) parentView.findViewById(R.id.total_arrived);
        total_atten = (TextView) parentView.findViewById(R.id.total_atten);
        total_date = (TextView) parentView.findViewById(R.id.total_date);
        total_leave = (TextView) parentView.findViewById(R.id.total_leave);
    }

    public void ayreport() {
        TeachFaceRecognitionActivity teachFaceRecognitionActivity = (TeachFaceRecognitionActivity)getActivity();
        // Counts are sizes of the host's lists at call time; later changes to those lists only
        // show after another ayreport call.
        int total = teachFaceRecognitionActivity.getmStudentsList().size();
        int atten = teachFaceRecognitionActivity.getAbsenceList().size();
        // Late and leave add the morning and afternoon lists, so a student in both counts twice;
        // for example, 2 am late plus 1 pm late gives 3.
        int late = teachFaceRecognitionActivity.getAm_lateList().size() + teachFaceRecognitionActivity.getPm_lateList().size();
        int leave = teachFaceRecognitionActivity.getAm_leaveList().size() + teachFaceRecognitionActivity.getPm_leaveList().size();

        String totalText = getString(R.string.total_student_count,String.valueOf(total));
        SpannableString styledText = new SpannableString(totalText);
        int textColor = Color.parseColor("#FF0000");
        // Colours characters from index 4 up to but not including the last one, so a 7-character
        // text gets indices 4 and 5 in red. Each formatted text must be at least 6 characters
        // long: a shorter one makes the span empty or reversed, which setSpan rejects with an
        // exception.
        styledText.setSpan(new ForegroundColorSpan(textColor),4,styledText.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        total_person.setText(styledText);

        // Arrived is total minus absent, so 40 students with 3 absent gives 37; students counted
        // late or on leave still count as arrived here.
        String arrivedText = getString(R.string.total_arrived_student_count,String.valueOf(total-atten));
        SpannableString arrivedStyled = new SpannableString(arrivedText);
        int arrivedColor = Color.parseColor("#FF0000");
        arrivedStyled.setSpan(new ForegroundColorSpan(arrivedColor),4,arrivedStyled.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        total_arrived.setText(arrivedStyled);

        String attenText = getString(R.string.total_atten_student_count,String.valueOf(atten));
        SpannableString attenStyled = new SpannableString(attenText);
        int attenColor = Color.parseColor("#FF0000");
        attenStyled.setSpan(new ForegroundColorSpan(attenColor),4,attenStyled.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        total_atten.setText(attenStyled);

        String lateText = getString(R.string.total_late_student_count,String.valueOf(late));
        SpannableString lateStyled = new SpannableString(lateText);
        int lateColor = Color.parseColor("#FF0000");
        lateStyled.setSpan(new ForegroundColorSpan(lateColor),4,lateStyled.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        total_date.setText(lateStyled);

        String leaveText = getString(R.string.total_leave_student_count,String.valueOf(leave));
        SpannableString leaveStyled = new SpannableString(leaveText);
        int leaveColor = Color.parseColor("#FF0000");
        leaveStyled.setSpan(new ForegroundColorSpan(leaveColor),4,leaveStyled.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        total_leave.setText(leaveStyled);

    }

    @Override
    protected void initListener() {
        // One listener serves all five views, and onClick tells them apart by view id.
        total_person.setOnClickListener(this);
        total_arrived.setOnClickListener(this);
        total_atten.setOnClickListener(this);
        total_date.setOnClickListener(this);
        total_leave.setOnClickListener(this);
    }

    private void setupGridView(final GridView gridView) {
        final TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) parentView.findViewById(R.id.refreshLayout);

        SinaRefreshView headerView = new SinaRefreshView(getContext());
        headerView.setArrowResource(R.drawable.ic_arrow);
        headerView.setTextColor(0xff745D5C);
        refreshLayout.setHeaderView(headerView);

        LoadingView loadingView = new LoadingView(getContext());
        refreshLayout.setBottomView(loadingView);


        adapter = new ScienceAdapter();
        gridView.setAdapter(adapter);

        // Fills the grid once at setup, before any pull gesture.
        adapter.refreshCard();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Refresh and load-more each wait 2000 ms on a Handler for the current thread's
                // looper, then update the adapter and close the header or footer.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refreshCard();
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.loadMoreCard();
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
    }

    /**
     * 异步获取学生信息列表
     */
    private void asyncStudents() {
        ((TeachFaceRecognitionActivity) getActivity()).doHttpAsync(HttpInfo.Builder().setUrl("http://api.school.example:9090/FaceNew/app/findClassCheckData")
                .addParam("schoolId", school_id)
                .addParam("bjId", class_id)
                .addParam("size", String.valueOf(100))
                .setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
                try {
                    // Expects an object whose data field is an array of student objects; each
                    // becomes a FaceRegStudent from id, s_name and lastCheckImgPath, and a missing
                    // id is stored as "-1".
                    JSONObject object = new JSONObject(retDetail);
                    JSONArray dataArray = object.getJSONArray("data");

                    // A response without data as an array throws JSONException, caught below.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.optJSONObject(i);

                        int id = jsonObject.optInt("id", -1);
                        String stuName = jsonObject.optString("s_name", "");
                        String imgPath = jsonObject.optString("lastCheckImgPath", "");
                        long lastCheckDate = jsonObject.optLong("lastCheckDate", -1);
                        String area_addr = jsonObject.optString("area_addr", "");


                        // Appends to mStudentsList without clearing it first, and attaches no
                        // check history, unlike the list fragment's query.
                        mStudentsList.add(new FaceRegStudent(String.valueOf(id), stuName, imgPath));
                    }

                    // Notified once after all rows are added; a JSONException partway leaves the
                    // earlier rows added but not notified.
                    RecyAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_face_teach_report_layout;
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void configViews() {

    }


    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes mStudentsList, so the adapter showing it must use the same order.
        FaceRegStudent faceRegStudent = mStudentsList.get(position);

        Intent intent = new Intent();
        intent.setClass(getActivity(), StuFaceRecognitionDetailActivity.class);
        intent.putExtra("id", faceRegStudent.getUid());
        intent.putExtra("image_path", faceRegStudent.getLastfaceImagePath());
        // Only the id, image path and name are passed; no date or isTeacher extra is added here.
        intent.putExtra("name", faceRegStudent.getS_name());

        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        // Index mapping: total_person 0, total_arrived 1, total_atten 2, total_date 3, total_leave
        // 4; what each index selects is decided by the host activity.
        switch (v.getId()){
            case R.id.total_arrived:
                ((TeachFaceRecognitionActivity)getActivity()).changeDateFromIndex(1);
                break;
            case R.id.total_atten:
                ((TeachFaceRecognitionActivity)getActivity()).changeDateFromIndex(2);
                break;
            case R.id.total_date:
                ((TeachFaceRecognitionActivity)getActivity()).changeDateFromIndex(3);
                break;
            case R.id.total_leave:
                ((TeachFaceRecognitionActivity)getActivity()).changeDateFromIndex(4);
                break;
            case R.id.total_person:
                ((TeachFaceRecognitionActivity)getActivity()).changeDateFromIndex(0);
                break;
        }
    }

}
