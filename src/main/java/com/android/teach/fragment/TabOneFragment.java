/*
 * Home tab that turns six tappable rows into navigation: attachView looks up the rows in
 * parentView, initListener makes this fragment their click listener, and onClick starts a native
 * activity or opens WebPageModule. Web rows pass the page address and a title index through Intent
 * extras, and one of them appends the user id and mobile number read from SharedPreferencesHelper.
 * A private method posts to a check-date service through the host activity and saves the morning
 * and afternoon times it returns.
 */
package com.android.teach.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.teach.activity.BindActivity;
import com.android.teach.activity.GuardActivity;
import com.android.teach.activity.HomeActivity;
import com.android.teach.activity.SettingActivity;
import com.android.teach.activity.TSCenterActiviity;
import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.api.WebPageModule;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.Callback;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabOneFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout mAllStView;//全部学生
    private LinearLayout mStudy_platform_view;//学习平台
    private LinearLayout mChild_guard_view;//儿童安全守护
    private LinearLayout mBinding_view;//绑定记录
    private LinearLayout mSchools_list_view;//校园信息事件
    private LinearLayout mSetting_view_home;//设置

    /**
     * Set in onClick just before it is put into the Intent for the learning platform; no other
     * shown code reads it.
     */
    private String url;

    @Override
    public void configViews() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tab_1_layout;
    }

    @Override
    public void initDatas() {

    }

    /**
     * Needs attachView to have run first: the row fields start null, and setOnClickListener on a
     * null field throws NullPointerException. All six rows share this fragment as listener, so
     * onClick tells them apart by view id.
     */
    @Override
    protected void initListener() {
        mAllStView.setOnClickListener(this);
        mChild_guard_view.setOnClickListener(this);
        mStudy_platform_view.setOnClickListener(this);
        mBinding_view.setOnClickListener(this);
        mSchools_list_view.setOnClickListener(this);
        mSetting_view_home.setOnClickListener(this);
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Looks up the rows inside parentView, which must already hold the inflated
     * fragment_tab_1_layout; an id missing from that layout leaves its field null.
     */
    @Override
    public void attachView() {
        mAllStView = (LinearLayout) parentView.findViewById(R.id.jia_xiao_group);
        mStudy_platform_view = (LinearLayout) parentView.findViewById(R.id.study_platform_view);
        mChild_guard_view = (LinearLayout) parentView.findViewById(R.id.child_guard_view);
        mBinding_view = (LinearLayout) parentView.findViewById(R.id.binding_view);
        mSchools_list_view = (LinearLayout) parentView.findViewById(R.id.schools_list_view);
        mSetting_view_home = (LinearLayout) parentView.findViewById(R.id.setting_view_home);
    }

    @Override
    public void onClick(View v) {
        // An id with no case does nothing. Both web rows open WebPageModule with the same two
        // extras, startUrl and title_index, each passed as a string.
        switch (v.getId()) {

            case R.id.jia_xiao_group://全部家校去群
                startActivity(new Intent(getContext(), TSCenterActiviity.class));
                break;
            case R.id.study_platform_view://学习平台
            {
                url = "http://learning.example/wx/index";
                Intent gotoIntent = new Intent(getContext(), WebPageModule.class);
                gotoIntent.putExtra("startUrl", url);
                gotoIntent.putExtra("title_index", "1");
                startActivity(gotoIntent);
            }
            break;
            case R.id.child_guard_view:
                startActivity(new Intent(getContext(), GuardActivity.class));
                break;
            case R.id.binding_view:
                startActivity(new Intent(getContext(), BindActivity.class));
                break;
            case R.id.schools_list_view:
            {
                // Both stored values default to the empty string, so with nothing saved the URL
                // still builds and simply ends in uid=&mobile=.
                String mobile = (String) SharedPreferencesHelper.get("mobile", "");
                Intent gotoIntent = new Intent(getContext(), WebPageModule.class);
                // The user id and mobile number are concatenated straight onto the query string,
                // id first, then mobile.
                String startUrl = "http://portal.example/app/index.php?i=2&c=entry&do=wapindex&m=fm_jiaoyu&isApp=1&uid=" + (String) SharedPreferencesHelper.get("userid", "") + "&mobile=" + mobile;

                gotoIntent.putExtra("startUrl", startUrl);
                gotoIntent.putExtra("title_index", "3");
                startActivity(gotoIntent);
            }

            break;
            case R.id.setting_view_home:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
        }

    }

    /**
     * 请求开学签到时间
     */
    private void asynSchoolTime() {
        String baseUrl = "http://portal.example:9090/FaceNew/app/findCheckDate";
        HttpInfo info = HttpInfo.Builder().setUrl(baseUrl)
                .setRequestType(HttpInfo.POST)
                .build();
        // Requires the fragment to be attached to a HomeActivity: any other host makes the cast
        // throw ClassCastException, and when detached getActivity returns null, so the doHttpAsync
        // call throws NullPointerException.
        HomeActivity activity = (HomeActivity) getActivity();
        activity.doHttpAsync(info, new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                info.getRetDetail();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                // The response body is read as a JSON object whose data field is an array of
                // objects carrying amStart, amEnd, pmStart and pmEnd.
                String result = info.getRetDetail();

                try {
                    JSONObject object = new JSONObject(result);
                    // getJSONArray throws JSONException when data is absent or not an array;
                    // control then jumps to the catch below, so nothing is stored.
                    JSONArray data = object.getJSONArray("data");
                    // Every element writes the same four keys, so with two entries the second
                    // entry's times replace the first's, and an empty array leaves the stored
                    // values as they were. A missing field is stored as the empty string.
                    for (int i = 0; i < data.length(); i++) {
                          JSONObject object1 = data.optJSONObject(i);
                          String amStart = object1.optString("amStart","");
                          String amEnd = object1.optString("amEnd","");

                          String pmStart = object1.optString("pmStart","");
                          String pmEnd = object1.optString("pmEnd","");

                        SharedPreferencesHelper.put("amStart", amStart);
                        SharedPreferencesHelper.put("amEnd", amEnd);

                        SharedPreferencesHelper.put("pmStart", pmStart);
                        SharedPreferencesHelper.put("pmEnd", pmEnd);

                    }

                } catch (JSONException e) {
                    // Failures are only printed. Both throwing calls come before the loop, so a
                    // malformed response saves none of the four times.
                    e.printStackTrace();
                }
            }
        });


    }

}
