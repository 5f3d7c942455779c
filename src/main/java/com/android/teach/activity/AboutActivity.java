/*
 * Shows an about screen whose layout comes from getLayoutId. configViews sets the toolbar title
 * and writes the version name reported by AppUtils into the version text view, while initDatas and
 * bindListener do nothing.
 */
package com.android.teach.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.android.teach.util.AppUtils;

public class AboutActivity extends BaseActivity {


    public void configViews(Bundle savedInstanceState) {
        getToolBarTitle().setText(R.string.about_title);

        String versionName = AppUtils.getAppVersionName();

        ((TextView) findViewById(R.id.version_info_tv)).setText(versionName);
    }

    public int getLayoutId() {
        return R.layout.activity_about_layout;
    }

    public void initDatas() {

    }

    public void bindListener() {

    }

}
