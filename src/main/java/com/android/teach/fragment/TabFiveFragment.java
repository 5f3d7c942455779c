/*
 * Supplies a layout resource to BaseFragment and leaves every other hook empty, so the tab shows
 * that layout with no views bound, data loaded or listeners set.
 */
package com.android.teach.fragment;

import com.android.teach.api.R;

public class TabFiveFragment extends  BaseFragment {

    @Override
    public void attachView() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tab_5_layout;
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
}
