/*
 * Teacher tab that maps five rows to teacher screens. configViews finds each row in parentView and
 * registers this fragment as its click listener, then onClick starts the matching activity chosen
 * by the clicked view's id. The other lifecycle hooks are left empty.
 */
package com.android.teach.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.teach.activity.StudentInfromListActivity;
import com.android.teach.activity.TeacherHolidayActivity;
import com.android.teach.activity.TeacherIssueHomeworkActivity;
import com.android.teach.activity.TeacherIssueInformActivity;
import com.android.teach.activity.TeacherStudentHolidayListActivity;
import com.android.teach.api.R;

public class TeacherFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout homework, holiday, studentHoliday, fabu, inform;

    /**
     * The rows are found and wired here rather than in attachView, so taps do nothing until
     * configViews has run. parentView must already hold the inflated fragment_teacher layout;
     * otherwise findViewById returns null and setOnClickListener throws.
     */
    @Override
    public void configViews() {
        homework = parentView.findViewById(R.id.homework);
        holiday = parentView.findViewById(R.id.holiday);
        studentHoliday = parentView.findViewById(R.id.studentHoliday);
        fabu = parentView.findViewById(R.id.fabu);
        inform = parentView.findViewById(R.id.inform);

        inform.setOnClickListener(this);

        homework.setOnClickListener(this);
        holiday.setOnClickListener(this);
        studentHoliday.setOnClickListener(this);
        fabu.setOnClickListener(this);
    }

    @Override
    public void attachView() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_teacher;
    }

    @Override
    public void initDatas() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void lazyLoad() {

    }


    @Override
    public void onClick(View v) {
        // Each of the five registered rows has its own case, so every tap opens exactly one
        // screen; any other id falls through with no action.
        switch (v.getId()) {
            case R.id.homework:
                startActivity(new Intent(getActivity(), TeacherIssueHomeworkActivity.class));
                break;
            case R.id.holiday:
                startActivity(new Intent(getActivity(), TeacherHolidayActivity.class));
                break;
            case R.id.fabu:
                startActivity(new Intent(getActivity(), TeacherIssueInformActivity.class));
                break;
            case R.id.studentHoliday:
                startActivity(new Intent(getActivity(), TeacherStudentHolidayListActivity.class));
                break;
            case R.id.inform:
                //点评查看
                startActivity(new Intent(getActivity(), StudentInfromListActivity.class));
                break;


        }

    }


}
