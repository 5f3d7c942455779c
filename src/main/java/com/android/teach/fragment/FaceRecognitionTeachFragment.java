/*
 * Shows a class's students in a three-column RecyclerView and opens a detail screen when one is
 * tapped. attachView creates the list that TeachGuardAdapter is given. loadData swaps in a list
 * supplied from outside, while asyncStudents posts a query through the host activity and appends
 * parsed students to the same list, each with at most one face-check record. The host must be a
 * TeachFaceRecognitionActivity, since both the request and the tap handler cast getActivity() to
 * it. setupGridView wires a pull-to-refresh layout around a GridView with a fixed two-second
 * delay.
 */
package com.android.teach.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.teach.activity.StuFaceRecognitionDetailActivity;
import com.android.teach.activity.TeachFaceRecognitionActivity;
import com.android.teach.adapter.ScienceAdapter;
import com.android.teach.adapter.TeachGuardAdapter;
import com.android.teach.api.R;
import com.android.teach.entry.FaceDetailEntry;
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

public class FaceRecognitionTeachFragment extends BaseFragment implements TeachGuardAdapter.OnItemClickLListener{

    /**
     * Static, so every instance shares the values passed to the most recent newInstance call.
     */
    private static String school_id,class_id;
    private RecyclerView recyleView;
    private TeachGuardAdapter RecyAdapter;
    private ScienceAdapter adapter;

    private ArrayList<FaceRegStudent> mCStudentsList;
    private ArrayList<FaceDetailEntry> mFaceHistoryList;

    public FaceRecognitionTeachFragment() {
    }

    public static FaceRecognitionTeachFragment newInstance(String schoolId, String classId) {
        FaceRecognitionTeachFragment fragment = new FaceRecognitionTeachFragment();
        school_id = schoolId;
        class_id = classId;
        return fragment;
    }

    @Override
    public void attachView() {
        // The lists are created here, after the view exists, so loadData and asyncStudents must
        // not run before attachView.
        mCStudentsList = new ArrayList<>();
        mFaceHistoryList = new ArrayList<>();

        recyleView = (RecyclerView) parentView.findViewById(R.id.recyclerview);

        recyleView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // Later code mutates this same list in place and calls notifyDataSetChanged instead of
        // assigning a new list.
        RecyAdapter = new TeachGuardAdapter(getContext(),mCStudentsList);

        RecyAdapter.setOnItemClickListener(this);

        recyleView.setAdapter(RecyAdapter);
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

        adapter.refreshCard();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Posts on a Handler for the current thread's looper; after 2000 ms it reloads the
                // cards and ends the refresh animation.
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
                // Load-more uses the same 2000 ms delay, appends cards, then closes the footer
                // with finishLoadmore.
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
                // The failure detail is read but neither shown nor logged, so a failed request
                // leaves the list unchanged.
                String retDetail = info.getRetDetail();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
                try {
                    JSONObject object = new JSONObject(retDetail);
                    // A response without data as an array throws JSONException, caught below.
                    JSONArray dataArray = object.getJSONArray("data");

                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.optJSONObject(i);

                        // Missing fields fall back to defaults: an absent id becomes -1 and is
                        // stored as the string "-1".
                        int id = jsonObject.optInt("id", -1);
                        String stuName = jsonObject.optString("s_name", "");
                        String imgPath = jsonObject.optString("lastCheckImgPath", "");

                        JSONArray hisFaces = jsonObject.optJSONArray("hisFaces");

                        // mFaceHistoryList is a scratch buffer reset for each student; its entries
                        // are copied into the student by addAll below, so clearing it does not
                        // empty earlier students' histories.
                        mFaceHistoryList.clear();
                        if (hisFaces == null || hisFaces.length() == 0) {

                        } else {
                            // 只取第一条考勤记录
                            JSONObject item = hisFaces.optJSONObject(0);
                            double score = item.optDouble("score", 0.0);
                            String address = item.optString("address", "");
                            long captureTime = item.optLong("captureTime", 0);
                            String face_img_path = item.optString("face_img_path", "");
                            int status = item.optInt("status", -1);
                            // Numbers become strings: a score of 0.5 is passed as "0.5" and a
                            // captureTime of 1500 as "1500".
                            FaceDetailEntry faceDetailEntry = new FaceDetailEntry(face_img_path, String.valueOf(captureTime), address, String.valueOf(score), status);
                            mFaceHistoryList.add(faceDetailEntry);
                        }


                        FaceRegStudent faceRegStudent = new FaceRegStudent(String.valueOf(id), stuName, imgPath);
                        faceRegStudent.getCurrentFaceRegHistory().addAll(mFaceHistoryList);
                        // Appends without clearing first, so calling asyncStudents twice lists
                        // each student twice.
                        mCStudentsList.add(faceRegStudent);
                    }

                    // Runs once after the loop; a JSONException midway skips it even though
                    // earlier students were already appended.
                    RecyAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadData(ArrayList<FaceRegStudent> mStudentsList) {
        // Replaces the contents rather than the list object; the caller's FaceRegStudent entries
        // are shared, not copied.
        mCStudentsList.clear();
        mCStudentsList.addAll(mStudentsList);

        RecyAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_face_teach_list_layout;
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void configViews() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes mCStudentsList directly, so it relies on the adapter showing this list
        // in the same order.
        FaceRegStudent faceRegStudent = mCStudentsList.get(position);

        Intent intent = new Intent();
        intent.setClass(getActivity(), StuFaceRecognitionDetailActivity.class);
        intent.putExtra("id", faceRegStudent.getUid());
        intent.putExtra("image_path", faceRegStudent.getLastfaceImagePath());
        intent.putExtra("name", faceRegStudent.getS_name());
        // The date comes from the host activity, and isTeacher is always true from this fragment.
        intent.putExtra("date", ((TeachFaceRecognitionActivity)getActivity()).getCurrentDate());

        intent.putExtra("isTeacher",true);

        startActivity(intent);

    }


}
