/*
 * Narrows the binding screen to the student tab alone. It supplies its own layout, one fragment,
 * one title and its own nested pager adapter, and the toolbar shows the student-binding title.
 * initView, initValue and changeTabSelect are private in BindActivity, so the versions here do not
 * override them, and no TabLayout is linked. The fields here hide the parent's fields of the same
 * names, which is why getUserid and getTabView are overridden to read this class's copies.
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
import com.android.teach.fragment.TabContentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定孩子界面
 * 只绑定学生
 */
public class BindStuActivity extends BindActivity {

    private int[] tabIcons = {R.drawable.selector_tab1, R.drawable.selector_tab2};
    private List<Fragment> tabFragments;
    private List<String> tabIndicators;
    private ViewPager mContentVp;
    /**
     * This is qualified to the nested adapter of this class, which reads this class's tabFragments
     * and tabIndicators rather than the parent's.
     */
    private BindStuActivity.ContentPagerAdapter contentAdapter;
    private String userid;


    public void configViews(Bundle savedInstanceState) {
        // The pager is looked up here and again in initView. Either lookup alone sets the field
        // before initValue attaches the adapter.
        mContentVp = (ViewPager) findViewById(R.id.vp_content);
        initView();
        initValue();
        getToolBarTitle().setText(R.string.key_bind_stu);
    }

    public int getLayoutId() {
        return R.layout.activity_bind_stu_layout;
    }

    public void initDatas() {
        // Fills this class's userid, which the overridden getUserid returns. The parent's userid
        // field is left unset.
        userid = (String) SharedPreferencesHelper.get("userid", "");

    }


    public void bindListener() {

    }

    private void initView() {
        //tab选项卡
        mContentVp = (ViewPager) findViewById(R.id.vp_content);
    }

    private void initValue() {
        //tab选项卡
        tabFragments = new ArrayList<>();

        tabFragments.add(TabContentFragment.newInstance(getString(R.string.key_bind_stu)));

        tabIndicators = new ArrayList<>();
        tabIndicators.add(getString(R.string.key_bind_stu));

        contentAdapter = new BindStuActivity.ContentPagerAdapter(getSupportFragmentManager());
        // Only the pager gets an adapter, holding one page; this class links no TabLayout.
        mContentVp.setAdapter(contentAdapter);
    }

    /**
     * Uses the same label matching as BindActivity's version but moves this class's ViewPager.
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

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }


    /**
     * 获取选项卡
     */
    @Override
    public View getTabView(int position) {
        // The view is inflated with no parent, and its title comes from this class's
        // tabIndicators, which holds only position 0.
        View v = LayoutInflater.from(BindStuActivity.this).inflate(R.layout.tab_one_layout, null);
        TextView tv = (TextView) v.findViewById(R.id.tab_1_title);
        tv.setText(tabIndicators.get(position));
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
     * Same mapping as the parent: four labels give codes 2 to 5, and anything else gives 5.
     */
    @Override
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
    }

    /**
     * Overridden so callers get this class's userid rather than the parent's hidden field, which
     * this class never sets.
     */
    @Override
    public String getUserid() {
        return userid;
    }
}
