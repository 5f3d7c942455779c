/*
 * Tab that only returns its layout resource, fragment_tab_3_layout, for inflation; every lifecycle
 * hook it overrides is left with an empty body.
 */
package com.android.teach.fragment;

import com.android.teach.api.R;

public class TabThreeFragment extends BaseFragment{
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tab_3_layout;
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
    public void configViews() {

    }

    @Override
    public void attachView() {

    }
}
