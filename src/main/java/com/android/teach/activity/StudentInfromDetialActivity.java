/*
 * Shows one notice received through the Intent. configViews finds the views and builds one
 * ImageOptions; initDatas then reads the "item" extra, fills the text fields and appends one
 * ImageView per attachment URL to the attachments container. Pictures load asynchronously through
 * xUtils and are fitted inside their views.
 */
package com.android.teach.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.android.teach.entry.StudentInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Shows one notice passed as the Serializable "item" extra: title, time, teacher, content and
 * every attached picture below the text.
 */
public class StudentInfromDetialActivity extends BaseActivity {

    private TextView title, time, teacher, content;
    /**
     * Container that receives the attachment views, in the order of item.attachments.
     */
    private LinearLayout attachments;
    private ImageOptions imageOptions;

    @Override
    public int getLayoutId() {
        return R.layout.activity_student_infrom_detial;
    }

    @Override
    public void configViews(Bundle savedInstanceState) {
        title = (TextView) findViewById(R.id.title);
        time = (TextView) findViewById(R.id.time);
        teacher = (TextView) findViewById(R.id.teacher_name);
        content = (TextView) findViewById(R.id.content);
        attachments = (LinearLayout) findViewById(R.id.attachments);
        // FIT_CENTER keeps each whole picture visible; the same mipmap is the placeholder while
        // loading and after a failure.
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.mipmap.thumb_raw_1526200907)
                .setFailureDrawableId(R.mipmap.thumb_raw_1526200907)
                .build();
    }

    @Override
    public void bindListener() {
        // Read-only screen: only the toolbar's back button, which BaseActivity wires.
    }

    @Override
    public void initDatas() {
        getToolBarTitle().setText(R.string.infrom_detial_title);
        // The Intent must carry extras with a StudentInfo under "item": without extras getExtras
        // returns null, and a missing key leaves item null, so the next lines throw.
        StudentInfo item = (StudentInfo) getIntent().getExtras().getSerializable("item");
        title.setText(item.title);
        // createTime is epoch milliseconds as text.
        time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(item.createTime))));
        // teacherName fills the placeholder of the infrom_detial_teacher format string.
        teacher.setText(getString(R.string.infrom_detial_teacher, item.teacherName));
        content.setText(item.content);
        // A null list adds nothing, the same as an empty one.
        if (item.attachments != null) {
            int height = getResources().getDimensionPixelSize(R.dimen.infrom_attachment_height);
            for (String url : item.attachments) {
                ImageView image = new ImageView(this);
                // Each picture fills the width and takes a fixed height from
                // infrom_attachment_height; the top margin spaces the pictures apart.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.infrom_attachment_margin);
                attachments.addView(image, params);
                // Bound after addView, so the placeholder shows in place at once while the
                // download runs.
                x.image().bind(image, url, imageOptions);
            }
        }
    }
}
