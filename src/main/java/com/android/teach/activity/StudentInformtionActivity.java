/*
 * Fills a read-only profile screen from the parent-bound student held by LoginUser. BaseActivity
 * calls configViews before initDatas, so the views and image options set up there exist when
 * initDatas reads the student and copies its fields into them. The photo loads asynchronously
 * through xUtils.
 */
package com.android.teach.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.android.teach.entry.LoginUser;
import com.android.teach.entry.ParentBindStudent;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Shows the details of the student bound to the logged-in parent (LoginUser.parentBindStudent):
 * photo, name, number, sex, class, school and birthday.
 */
public class StudentInformtionActivity extends BaseActivity {

    /**
     * Shows the student's photo, loaded from photoUrl with imageOptions.
     */
    private ImageView avtor;
    private TextView name, number, sex, className, school, birthday;
    /**
     * Built once in configViews and reused by the single bind in initDatas.
     */
    private ImageOptions imageOptions;

    @Override
    public int getLayoutId() {
        return R.layout.activity_student_informtion;
    }

    @Override
    public void configViews(Bundle savedInstanceState) {
        avtor = (ImageView) findViewById(R.id.std_avtor);
        name = (TextView) findViewById(R.id.name);
        number = (TextView) findViewById(R.id.number);
        sex = (TextView) findViewById(R.id.sex);
        className = (TextView) findViewById(R.id.class_name);
        school = (TextView) findViewById(R.id.school);
        birthday = (TextView) findViewById(R.id.birthday);
        // The default avatar shows while loading and when photoUrl is missing or broken.
        imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.touxiang)
                .setFailureDrawableId(R.drawable.touxiang)
                .build();
    }

    @Override
    public void bindListener() {
        // Read-only screen: only the toolbar's back button, which BaseActivity wires.
    }

    @Override
    public void initDatas() {
        getToolBarTitle().setText(R.string.student_info_title);
        // When no student is bound this is null, and each view keeps whatever the layout gives it.
        ParentBindStudent student = LoginUser.getLoginUser().parentBindStudent;
        if (student != null) {
            // Returns at once; xUtils shows the default avatar until the download finishes or
            // fails, then center-crops the photo into the view.
            x.image().bind(avtor, student.photoUrl, imageOptions);
            name.setText(student.name);
            number.setText(student.number);
            sex.setText(student.sexName);
            className.setText(student.className);
            school.setText(student.schoolName);
            birthday.setText(student.birthday);
        }
    }
}
