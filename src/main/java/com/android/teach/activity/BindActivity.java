/*
 * Hosts a two-tab pager for binding accounts, with one tab for students and one for teachers.
 * configViews finds the ViewPager and TabLayout and builds one fragment and one title per tab. It
 * then attaches ContentPagerAdapter, links the tabs to the pager and sets the toolbar title. The
 * adapter reads tabFragments and tabIndicators from this activity, so both lists must be filled in
 * matching order before it is attached. initDatas reads the stored user id that getUserid returns,
 * and getShip maps four relation labels to numeric codes.
 */
package com.android.teach.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.base.BaseActivity;
import com.android.teach.fragment.TabContent2Fragment;
import com.android.teach.fragment.TabContentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定孩子界面
 *
 */
public class BindActivity extends BaseActivity {

    /**
     * Tab backgrounds for getTabView, indexed by position. Index 0 is the first tab and 1 the
     * second, so any higher position is out of range.
     */
    private int[] tabIcons = {R.drawable.selector_tab1, R.drawable.selector_tab2};
    private List<Fragment> tabFragments;
    private List<String> tabIndicators;
    private TabLayout mTabTl;
    private ViewPager mContentVp;
    private ContentPagerAdapter contentAdapter;
    /**
     * Filled from SharedPreferencesHelper in initDatas, with an empty string as the default;
     * getUserid returns null until then.
     */
    private String userid;


    public void configViews(Bundle savedInstanceState) {
        // initView must come before initValue, because initValue attaches the adapter to the
        // ViewPager and TabLayout that initView finds.
        initView();
        initValue();
        getToolBarTitle().setText(R.string.key_bind_account);
    }

    public int getLayoutId() {
        return R.layout.activity_bind_layout;
    }

    public void initDatas() {
        userid = (String) SharedPreferencesHelper.get("userid", "");

    }


    public void bindListener() {
    }

    private void initView() {
        //tab选项卡
        mContentVp = (ViewPager) findViewById(R.id.vp_content);
        mTabTl = (TabLayout) findViewById(R.id.tl_tab);
    }

    private void initValue() {
        //tab选项卡
        tabFragments = new ArrayList<>();


        // Fragments and titles are added in the same order, so position 0 is the student tab and
        // position 1 the teacher tab in both lists.
        tabFragments.add(TabContentFragment.newInstance(getString(R.string.key_bind_stu)));
        tabFragments.add(TabContent2Fragment.newInstance(getString(R.string.key_bind_teach)));

        tabIndicators = new ArrayList<>();
        tabIndicators.add(getString(R.string.key_bind_stu));
        tabIndicators.add(getString(R.string.key_bind_teach));

        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        // setupWithViewPager builds the tab headers from the adapter's page titles, so the tab
        // text comes from tabIndicators.
        mTabTl.setupWithViewPager(mContentVp);

        mContentVp.setCurrentItem(0);
    }

    private void initEvent() {
        mTabTl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Matches the title text in the tab's custom view against the two tab labels to choose its
     * background and pager page. The tab needs a custom view that holds tab_1_title, and a title
     * matching neither label only turns the text black.
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        View view = tab.getCustomView();

        TextView titleTv = (TextView) view.findViewById(R.id.tab_1_title);
        titleTv.setTextColor(Color.BLACK);
        if (titleTv.getText().toString().equals(getString(R.string.key_bind_stu))) {
            view.setBackgroundResource(R.drawable.youbiankuang);
            mContentVp.setCurrentItem(0);
        } else if (titleTv.getText().toString().equals(getString(R.string.key_bind_teach))) {
            view.setBackgroundResource(R.drawable.zuobiankuang);
            mContentVp.setCurrentItem(1);
        }
    }


    /**
     * ViewPager适配器
     */
    public class ContentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Serves the activity's own lists, so pages and titles follow whatever tabFragments and
         * tabIndicators hold when it is asked.
         */
        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from tabIndicators while getItem reads tabFragments, so the two
            // lists must be the same length.
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }


    /**
     * 获取选项卡
     */
    public View getTabView(int position) {
        // The view is inflated with no parent, so layout params on the root of tab_one_layout are
        // not applied.
        View v = LayoutInflater.from(BindActivity.this).inflate(R.layout.tab_one_layout, null);
        TextView tv = (TextView) v.findViewById(R.id.tab_1_title);
        tv.setText(tabIndicators.get(position));
        // The first tab gets black text and every other tab white text. Both branches pick the
        // background from tabIcons by position.
        if (position == 0) {
            tv.setTextColor(Color.BLACK);
            v.setBackgroundResource(tabIcons[position]);
        } else {
            tv.setTextColor(Color.WHITE);
            v.setBackgroundResource(tabIcons[position]);
        }
        return v;
    }


    /**
     * Four labels map to codes 2 to 5, and any other label falls back to 5, the same code as the
     * last case. A null relation throws NullPointerException in the string switch.
     */
    public int getShip(String relation) {
        switch (relation) {
            case "母亲":
                return 2;
            case "父亲":
                return 3;
            case "本人":
                return 4;
            case "家人":
                return 5;
        }
        return 5;
    };
    public String getUserid() {
        return userid;
    }
}
