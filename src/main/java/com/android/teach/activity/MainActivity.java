/*
 * Screen with no behavior of its own: it supplies only the main_activity layout and leaves the
 * view, listener and data hooks empty.
 */
package com.android.teach.activity;

import android.os.Bundle;

import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;

public class MainActivity extends BaseActivity {

    @Override
    public void configViews(Bundle savedInstanceState) {

    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initDatas() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.main_activity;
    }
}
