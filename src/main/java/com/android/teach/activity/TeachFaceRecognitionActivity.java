/*
 * Shows one class's face-recognition attendance for a day: a student list with a status filter on
 * the first tab and a report on the second. asyncStudents posts the school, class and date to the
 * check-data service. It builds FaceRegStudent objects with their FaceDetailEntry histories in
 * mStudentsList, hands them to the list fragment, then runs analyseStudents on a new thread.
 * analyseStudents sorts students into arrived, absent, morning and afternoon late and leave lists,
 * which the spinner and the public getters expose, then refreshes the report fragment on the UI
 * thread. Picking a day in the toolbar calendar repeats the fetch for that day.
 */
package com.android.teach.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.base.BaseActivity;
import com.android.teach.entry.FaceDetailEntry;
import com.android.teach.entry.FaceRegStudent;
import com.android.teach.fragment.FaceRecognitionTeachFragment;
import com.android.teach.fragment.FaceRecognitionTeachReportFragment;
import com.android.teach.materialcalendar.MaterialCalendarDialog;
import com.android.teach.util.DateTimeHelper;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师检查人脸识别活动类
 */

public class TeachFaceRecognitionActivity extends BaseActivity implements AdapterView.OnItemSelectedListener,View.OnClickListener {

    private TabLayout mTabTl;
    private ViewPager mContentVp;
    private List<Fragment> tabFragments;
    private List<String> tabIndicators;
    private ContentPagerAdapter contentAdapter;
    private Spinner mSpinner;
    private LayoutInflater mLayoutInflater;
    /**
     * Every student fetched for currentDate, in response order; onSuccess appends to it, so a new
     * fetch needs it cleared first, as the date picker does.
     */
    public ArrayList<FaceRegStudent> mStudentsList;
    private FaceRecognitionTeachFragment recognitionTeachFragment;
    private FaceRecognitionTeachReportFragment faceRecognitionTeachReportFragment;
    /**
     * Category lists rebuilt by each analyseStudents run; asyncStudents nulls the first four of
     * them before a rerun, which onItemSelected treats as not ready.
     */
    public ArrayList<FaceRegStudent> arrivedList;
    public ArrayList<FaceRegStudent> absenceList;
    public ArrayList<FaceRegStudent> am_lateList;
    public ArrayList<FaceRegStudent> am_leaveList;
    public ArrayList<FaceRegStudent> pm_lateList;
    public ArrayList<FaceRegStudent> pm_leaveList;
    /**
     * Scratch list reused for each student's parsed captures while one response is read.
     */
    private ArrayList<FaceDetailEntry> mFaceHistoryList;
    private String bj_id;
    private String school_id;
    /**
     * Today's date as yyyy-MM-dd, used only for the first fetch.
     */
    private String datestring;
    /**
     * The day being shown, as yyyy-MM-dd; analyseStudents prefixes it to the configured session
     * times, and the date picker replaces it.
     */
    public String currentDate;
    private long am_firstTime=0;
    private long pm_firstTime=0;

    /**
     * Per-student latches for analyseStudents, set once the student's morning or afternoon arrival
     * is settled and both reset after each student.
     */
    private boolean hasBefore8Date = false;
    private boolean hasBeforeAfDate = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_face_recognition_teacher_layout;
    }

    @Override
    public void configViews(Bundle savedInstanceState) {

        // The first tab's custom view holds the status spinner plus an overlay that takes the taps
        // meant for it.
        mTabTl = (TabLayout) findViewById(R.id.face_recognition_tab);
        TabLayout.Tab line1Tab = mTabTl.newTab();
        mLayoutInflater = getLayoutInflater();
        View line1View = mLayoutInflater.inflate(R.layout.fragment_spinner_layout, null);
        mSpinner = (Spinner) line1View.findViewById(R.id.atten_status_spinner);
        View overLayout = line1View.findViewById(R.id.overlayout);
        mSpinner.setOnItemSelectedListener(this);
        overLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 1 is the report tab; a tap there only switches back to the list tab, and a
                // later tap opens the dropdown.
                if(mTabTl.getSelectedTabPosition()!=1) {
                    mSpinner.performClick();
                }else{
                    mTabTl.getTabAt(0).select();
                }
            }
        });
        line1Tab.setCustomView(line1View);

        TabLayout.Tab line2Tab = mTabTl.newTab();
        View line2View = mLayoutInflater.inflate(R.layout.fragment_report_layout, null);
        line2Tab.setCustomView(line2View);

        mTabTl.addTab(line1Tab);
        mTabTl.addTab(line2Tab);

        mContentVp = (ViewPager) findViewById(R.id.face_content);

        getToolBarTitle().setText(R.string.fave_recognition_title);

        // Today starts as the shown day: the toolbar shows the short month-day form, while
        // currentDate keeps the full form that the request and the time parsing expect.
        Date now = new Date();
        String showdatestring = DateTimeHelper.formatToString(now, "MM月dd日");
         datestring= DateTimeHelper.formatToString(now, "yyyy-MM-dd");
        currentDate = datestring;

        // Tapping the date text opens the calendar through onClick.
        getToolBarRightTx().setVisibility(View.VISIBLE);
        getToolBarRightTx().setText(showdatestring);
        getToolBarRightTx().setOnClickListener(this);
        ArrayList<FaceRegStudent> mileStoneList = new ArrayList<>();

    }



    @Override
    public void bindListener() {

    }

    @Override
    public void initDatas() {

        // The class and school ids come from the launching intent and are passed to the list
        // fragment and to every request.
        bj_id = getIntent().getStringExtra("bj_id");
        school_id = getIntent().getStringExtra("school_id");

        mStudentsList = new ArrayList<>();
        mFaceHistoryList = new ArrayList<>();

        // initValue uses mTabTl and mContentVp, so configViews must already have run; the fetch
        // comes after the fragments exist because onSuccess calls into them.
        initValue();
        asyncStudents(datestring);

    }


    private void initValue() {

        // Fragments and tab titles are added in the same order, list first and report second,
        // because the adapter pages by index into tabFragments and takes its count from
        // tabIndicators.
        tabFragments = new ArrayList<>();
        recognitionTeachFragment = FaceRecognitionTeachFragment.newInstance(school_id, bj_id);
        tabFragments.add(recognitionTeachFragment);

         faceRecognitionTeachReportFragment = FaceRecognitionTeachReportFragment.newInstance();
        tabFragments.add(faceRecognitionTeachReportFragment);

        tabIndicators = new ArrayList<>();
        tabIndicators.add(getString(R.string.key_bind_stu));
        tabIndicators.add(getString(R.string.report_attendance));

        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);

        // These two listeners keep the pager and the tab strip in step in both directions.
        mContentVp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabTl));
        mTabTl.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mContentVp));

    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // A null absenceList means no analysis has finished since the last fetch began, so
        // selections are ignored until then.
        if(absenceList==null){
            return;
        }
        // Positions map to all, arrived, absent, late and left early; the last two copy the
        // morning list and append the afternoon one, so the stored lists stay unchanged.
        switch (i){
            case 0:
                recognitionTeachFragment.loadData(mStudentsList);
                break;
            case 1:
                recognitionTeachFragment.loadData(arrivedList);
                break;
            case 2:
                recognitionTeachFragment.loadData(absenceList);
                break;
            case 3:
                ArrayList<FaceRegStudent> lateList = new ArrayList<>(am_lateList);
                lateList.addAll(pm_lateList);
                recognitionTeachFragment.loadData(lateList);
                break;
            case 4:
                ArrayList<FaceRegStudent> leaveList = new ArrayList<>(am_leaveList);
                leaveList.addAll(pm_leaveList);
                recognitionTeachFragment.loadData(leaveList);
                break;
        }

    }



    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Jumps to the list page and sets the spinner position; when that position changes,
     * onItemSelected loads the matching list.
     */
    public void changeDateFromIndex(int index) {

        mContentVp.setCurrentItem(0);
        mSpinner.setSelection(index);

    }

    /**
     *  学生签到分析
     * */
    public void analyseStudents(){
        // Session bounds are stored HH:mm strings defaulting to 00:00, 12:00, 14:00 and 18:00,
        // pinned to currentDate; with the defaults, amEnd parses from currentDate followed by
        // 12:00:00.
        String am_start= (String) SharedPreferencesHelper.get("amStart","00:00");
        String am_end=(String) SharedPreferencesHelper.get("amEnd","12:00");
        String pm_start=(String) SharedPreferencesHelper.get("pmStart","14:00");
        String pm_end= (String) SharedPreferencesHelper.get("pmEnd","18:00");

        String am_start_string = currentDate+" "+am_start+":00";
        String am_end_string =   currentDate+" "+am_end+":00";
        String pm_start_string =  currentDate+" "+pm_start+":00";
        String pm_end_string =  currentDate+" "+pm_end+":00";
        // If a bound fails to parse, the catch skips the whole classification, so the lists keep
        // their earlier state, and the report is still refreshed below.
        try {
            Date amStartTime = DateTimeHelper.parseStringToDate(am_start_string);
            Date amEndTime = DateTimeHelper.parseStringToDate(am_end_string);
            Date pmStartTime = DateTimeHelper.parseStringToDate(pm_start_string);
            Date pmEndTime = DateTimeHelper.parseStringToDate(pm_end_string);

            absenceList = new ArrayList<FaceRegStudent>();
            arrivedList = new ArrayList<FaceRegStudent> ();
            am_lateList = new ArrayList<FaceRegStudent> ();
            am_leaveList = new ArrayList<FaceRegStudent> ();
            pm_lateList = new ArrayList<FaceRegStudent> ();
            pm_leaveList = new ArrayList<FaceRegStudent> ();

            List<FaceRegStudent> studentsList = getmStudentsList();
            for(FaceRegStudent faceRegStudent:studentsList){
                ArrayList<FaceDetailEntry> faceDetailHis = faceRegStudent.getCurrentFaceRegHistory();
                // A student with no capture at all is absent; any capture counts as arrived, and
                // the remaining checks only add late or leave marks.
                if(faceDetailHis.size()==0){
                    absenceList.add(faceRegStudent);
                }else{
                    arrivedList.add(faceRegStudent);
                    faceDetailHis = faceRegStudent.getCurrentFaceRegHistory();
                    // The history is reversed in place before the walk, so the latches settle on
                    // records from the reversed list's start, and the afternoon leave check
                    // compares against its last element.
                    Collections.reverse(faceDetailHis);
                    for(FaceDetailEntry faceDetail:faceDetailHis){
                        // Each block tests the real clock, not currentDate: for a past day every
                        // block runs, while for today a block starts only once its boundary has
                        // passed.
                        if(new Date().getTime()>=amStartTime.getTime()){
                            // An entry before amStart settles the morning as on time. With amStart
                            // set to 08:00, a 07:50 entry walked first settles it, so a later
                            // 08:20 entry changes nothing; if the 08:20 entry comes first, the
                            // student is late. Entries at exactly amStart or after amEnd, and all
                            // exits, reach the third case. That case marks late when the history
                            // has an exit at or before amEnd and the morning is still unsettled.
                            if(Long.valueOf(faceDetail.getCapture_date())<amStartTime.getTime()&&!faceDetail.isOut()&&!hasBefore8Date){
                                hasBefore8Date = true;
                            }else if(Long.valueOf(faceDetail.getCapture_date())>amStartTime.getTime()&&!faceDetail.isOut()&&Long.valueOf(faceDetail.getCapture_date())<=amEndTime.getTime()){
                                if(!hasBefore8Date) {
                                    am_lateList.add(faceRegStudent);
                                    hasBefore8Date = true;
                                }
                            }else if((!hasExitDataForComing(amEndTime,faceDetailHis))&&!hasBefore8Date){
                                if(!am_lateList.contains(faceRegStudent)) {
                                    am_lateList.add(faceRegStudent);
                                }
                            }
                        }
                            // exit records between morning end and afternoon start are skipped
                            if(new Date().getTime()>=amEndTime.getTime()&&(Long.valueOf(faceDetail.getCapture_date())<=amEndTime.getTime()||!faceDetail.isOut()||Long.valueOf(faceDetail.getCapture_date())>=pmStartTime.getTime())){
                                // An exit before amEnd marks morning leave, and so does any
                                // qualifying record when the history has no exit at or before
                                // pmStart; contains keeps a student from being added twice.
                                if(Long.valueOf(faceDetail.getCapture_date())<amEndTime.getTime()&&faceDetail.isOut()){
                                    if(!am_leaveList.contains(faceRegStudent)) {
                                        am_leaveList.add(faceRegStudent);
                                    }
                                }else if(!hasExitDateForMoring(pmStartTime,faceDetailHis)){
                                    if(!am_leaveList.contains(faceRegStudent)) {
                                        am_leaveList.add(faceRegStudent);
                                    }
                                }
                            }
                        // Only records at or after amEnd count here. An entry between amEnd and
                        // pmStart settles the afternoon as on time, and an entry after pmStart
                        // marks afternoon late if it is unsettled. Otherwise a history with no
                        // exit from amEnd through pmEnd marks late and settles it. A student
                        // already in am_lateList at that moment is skipped.
                        if(new Date().getTime()>=pmStartTime.getTime()&&Long.valueOf(faceDetail.getCapture_date())>=amEndTime.getTime()){
                                if(Long.valueOf(faceDetail.getCapture_date())<pmStartTime.getTime()&&!faceDetail.isOut()&&Long.valueOf(faceDetail.getCapture_date())>amEndTime.getTime()){
                                    if(!hasBeforeAfDate) {
                                        hasBeforeAfDate = true;
                                    }
                                }else if(Long.valueOf(faceDetail.getCapture_date())>pmStartTime.getTime()&&!faceDetail.isOut()){
                                   if(!hasBeforeAfDate){

                                       if(!am_lateList.contains(faceRegStudent)&&!pm_lateList.contains(faceRegStudent)) {
                                           pm_lateList.add(faceRegStudent);
                                       }
                                       hasBeforeAfDate = true;
                                   }

                                }else if((!hasExitDataForAfterComing(pmEndTime,amEndTime,faceDetailHis))&&!hasBeforeAfDate){
                                    if(!am_lateList.contains(faceRegStudent)&&!pm_lateList.contains(faceRegStudent)) {
                                        pm_lateList.add(faceRegStudent);
                                    }
                                    hasBeforeAfDate = true;
                                }
                        }
                        // After pmEnd, an exit before pmEnd marks afternoon leave, but only when
                        // the list's last record is also before pmEnd; records after pmEnd change
                        // nothing.
                        if(new Date().getTime()>=pmEndTime.getTime()){
                                if(Long.valueOf(faceDetail.getCapture_date())>pmEndTime.getTime()){
                                    if(!faceDetail.isOut()){

                                    }
                                }else if(Long.valueOf(faceDetail.getCapture_date())<pmEndTime.getTime()&&Long.valueOf(faceDetailHis.get(faceDetailHis.size() - 1).getCapture_date())<pmEndTime.getTime()){
                                    if(faceDetail.isOut()){

                                        if(!am_leaveList.contains(faceRegStudent)&&!pm_leaveList.contains(faceRegStudent)) {
                                            pm_leaveList.add(faceRegStudent);
                                        }
                                    }

                                }
                            }

                        }

                    // Reset so the next student's walk starts with neither session settled;
                    // otherwise one student's arrival would carry over to the next.
                    hasBefore8Date = false;
                    hasBeforeAfDate = false;
                    }
                }



        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The report fragment is updated on the UI thread because onSuccess runs this method on a
        // new thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                faceRecognitionTeachReportFragment.ayreport();
            }
        });

    }


    public ArrayList<FaceRegStudent> getmStudentsList() {
        return mStudentsList;
    }

    public void setmStudentsList(ArrayList<FaceRegStudent> mStudentsList) {
        this.mStudentsList = mStudentsList;
    }

    public ArrayList<FaceRegStudent> getArrivedList() {
        return arrivedList;
    }

    public void setArrivedList(ArrayList<FaceRegStudent> arrivedList) {
        this.arrivedList = arrivedList;
    }

    /**
     * Returns null before the first analysis and while a refetch is being analysed, as do the
     * arrived, morning late and morning leave getters.
     */
    public ArrayList<FaceRegStudent> getAbsenceList() {
        return absenceList;
    }

    public void setAbsenceList(ArrayList<FaceRegStudent> absenceList) {
        this.absenceList = absenceList;
    }

    public ArrayList<FaceRegStudent> getAm_lateList() {
        return am_lateList;
    }

    public ArrayList<FaceRegStudent> getAm_leaveList() {
        return am_leaveList;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public ArrayList<FaceRegStudent> getPm_lateList() {
        return pm_lateList;
    }

    public ArrayList<FaceRegStudent> getPm_leaveList() {
        return pm_leaveList;
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar date text registers this activity as its click listener, so this always
        // opens the calendar, starting at today.
        MaterialCalendarDialog dialog = MaterialCalendarDialog.getInstance(this, new Date());
        dialog.setOnOkClickLitener(new MaterialCalendarDialog.OnOkClickLitener() {
            @Override
            public void onOkClick(Date date) {
                long timeestamps = date.getTime();
                long timenow = new Date().getTime();
                // A picked moment later than now is rejected with a snackbar, and nothing reloads.
                if(timeestamps>timenow){
                    Snackbar.make(mContentVp, R.string.key_date_quality, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                String timeString = DateTimeHelper.formatToString(date, "yyyy-MM-dd");
                currentDate = timeString;
                String showString = DateTimeHelper.formatToString(date, "MM月dd日");
                getToolBarRightTx().setText(showString);
                // The spinner goes back to showing every student, and the list is emptied before
                // the fetch because onSuccess appends to mStudentsList.
                TabLayout.Tab tab = mTabTl.getTabAt(0);
                Spinner spinner = (Spinner) tab.getCustomView().findViewById(R.id.atten_status_spinner);
                spinner.setSelection(0);
                mStudentsList.clear();
                asyncStudents(timeString);
            }
        });
        dialog.show(getSupportFragmentManager(),"");
    }


    /**
     * Posts the school id, class id, date and a size of 100 and builds the students on success; a
     * failed request leaves the current lists untouched.
     */
    private void asyncStudents(String timeString) {
        doHttpAsync(HttpInfo.Builder()
                        .setUrl("http://face-api.example:9090/FaceNew/app/findClassCheckData")
                        .addParam("schoolId", school_id)
                        .addParam("bjId", bj_id)
                        .addParam("searchDate", timeString)
                        .addParam("size", String.valueOf(100))
                        .setRequestType(HttpInfo.POST)
                        .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String failureText = info.getRetDetail();
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String response = info.getRetDetail();
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONArray array = object.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject stuObject = array.optJSONObject(i);
                                // Missing fields fall back to an id of -1, empty strings, a score
                                // of 0 and a capture time of 0; a student without hisFaces gets an
                                // empty history and is counted absent.
                                int stu_id = stuObject.optInt("id", -1);
                                String stu_name = stuObject.optString("s_name", "");
                                String current_stu_iconpath = stuObject.optString("lastCheckImgPath", "");

                                JSONArray historyFaces = stuObject.optJSONArray("hisFaces");
                                mFaceHistoryList.clear();
                                for (int j = 0; historyFaces != null && j < historyFaces.length(); j++) {
                                    JSONObject historyobject = historyFaces.optJSONObject(j);
                                    double face_score = historyobject.optDouble("score", 0);
                                    String face_address = historyobject.optString("address", "");
                                    long face_capturetime = historyobject.optLong("captureTime", 0);
                                    String face_path = historyobject.optString("face_img_path", "");
                                    // An address containing any of these three characters is
                                    // stored as an entry; every other address, including an empty
                                    // one, is stored as an exit.
                                    if(face_address.contains("内")||face_address.contains("入")||face_address.contains("进")) {
                                        mFaceHistoryList.add(new FaceDetailEntry(face_path, String.valueOf(face_capturetime), face_address, String.valueOf(face_score),false));
                                    }else{
                                        mFaceHistoryList.add(new FaceDetailEntry(face_path, String.valueOf(face_capturetime), face_address, String.valueOf(face_score),true));
                                    }
                                }

                                FaceRegStudent faceRegStudent = new FaceRegStudent(String.valueOf(stu_id), stu_name, current_stu_iconpath);
                                // addAll copies the entries, so clearing the scratch list for the
                                // next student leaves this student's history intact.
                                faceRegStudent.getCurrentFaceRegHistory().addAll(mFaceHistoryList);
                                mStudentsList.add(faceRegStudent);
                            }





                            // The list fragment receives the full list first, then the
                            // classification runs on a new thread away from the callback.
                            recognitionTeachFragment.loadData(mStudentsList);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Nulling these four makes onItemSelected ignore the spinner
                                    // until analyseStudents assigns fresh lists; it also replaces
                                    // the afternoon lists.
                                    if(absenceList!=null&&arrivedList!=null&&am_lateList!=null&&am_leaveList!=null) {
                                        absenceList.clear();
                                        arrivedList.clear();
                                        am_lateList.clear();
                                        am_leaveList.clear();
                                        absenceList = null;
                                        arrivedList = null;
                                        am_lateList = null;
                                        am_leaveList = null;
                                    }
                                       analyseStudents();
                                }
                            }).start();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }
    /**
     * Returns true when the history has an exit record at or before pmStart. An empty history
     * returns false.
     */
    private boolean hasExitDateForMoring(Date pmStart,ArrayList<FaceDetailEntry> historyList){
        int moringCount = 0;
        for(FaceDetailEntry pm_detail:historyList){
            if(Long.valueOf(pm_detail.getCapture_date())<=pmStart.getTime()&&pm_detail.isOut()){
                moringCount++;
            }
        }
        return moringCount > 0;
    }

    /**
     * Unlike its siblings, returns true when the history has no exit at or before amEnd, so an
     * empty history gives true; callers negate it to ask whether such an exit exists.
     */
    private boolean hasExitDataForComing(Date amEnd,ArrayList<FaceDetailEntry> historyList){

        int moringCount = 0;
        for(FaceDetailEntry am_detail:historyList){
            if(Long.valueOf(am_detail.getCapture_date())<=amEnd.getTime()&&am_detail.isOut()){
                moringCount++;
            }
        }
        return moringCount <= 0;
    }
    /**
     * Returns true when the history has an exit record between amEnd and pmEnd, both ends
     * included. An empty history returns false.
     */
    private boolean hasExitDataForAfterComing(Date pmEnd,Date amEnd,ArrayList<FaceDetailEntry> historyList){
        int moringCount = 0;
        for(FaceDetailEntry pm_detail:historyList){
            if(Long.valueOf(pm_detail.getCapture_date())<=pmEnd.getTime()&&pm_detail.isOut()&&Long.valueOf(pm_detail.getCapture_date())>=amEnd.getTime()){
                moringCount++;
            }
        }
        return moringCount > 0;
    }

    /**
     * Serves the pages by index from tabFragments and counts them from tabIndicators, so both
     * lists must have the same length.
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {
        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabIndicators.size();
        }


    }
}
