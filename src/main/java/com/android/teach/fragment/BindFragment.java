/*
 * Hosts two tab pages in a ViewPager joined to a TabLayout. attachView builds a fragment list and
 * a matching title list from the same two string resources. The inner adapter serves both lists to
 * the pager and the tab strip.
 */
package com.android.teach.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.android.teach.api.R;

import java.util.ArrayList;
import java.util.List;

public class BindFragment extends BaseFragment {
    private ViewPager mContentVp;

    private TabLayout mTabTl;

    private List<Fragment> tabFragments;

    private List<String> tabIndicators;

    private ContentPagerAdapter contentAdapter;

    private int[] tabIcons = {R.drawable.selector_tab1, R.drawable.selector_tab2};

    private String userid;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bind_layout;
    }

    @Override
    public void attachView() {
        mContentVp = (ViewPager) parentView.findViewById(R.id.vp_content);
        mTabTl = (TabLayout) parentView.findViewById(R.id.tl_tab);
        // Rebuilds both lists on each view creation, so a recreated view gets fresh page
        // fragments.
        if (tabFragments != null) {
            tabFragments.clear();
        }
        tabFragments = new ArrayList<>();
        tabFragments.add(TabContentFragment.newInstance(getString(R.string.key_bind_stu)));
        tabFragments.add(TabContent2Fragment.newInstance(getString(R.string.key_bind_teach)));
        tabIndicators = new ArrayList<>();
        tabIndicators.add(getString(R.string.key_bind_stu));
        tabIndicators.add(getString(R.string.key_bind_teach));
        // Uses the child fragment manager because the pages are nested inside this fragment rather
        // than directly in the activity.
        ContentPagerAdapter contentAdapter = new ContentPagerAdapter(getChildFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        // setupWithViewPager creates one tab per page and labels it from getPageTitle.
        mTabTl.setupWithViewPager(mContentVp);
        mContentVp.setCurrentItem(0);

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

    public class ContentPagerAdapter extends FragmentStatePagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Index matches tabIndicators: position 0 is the page built from key_bind_stu and 1
            // the one from key_bind_teach, so both lists must keep equal length and order.
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the title list; a fragment list shorter than it would make
            // getItem throw IndexOutOfBoundsException.
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }

    }


}
