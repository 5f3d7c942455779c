/*
 * Hosts a one-page ViewPager holding a single TabContent2Fragment, titled with the bind-teacher
 * string. It supplies BindActivity's overridden hooks: tab views built from tabIndicators and
 * tabIcons, a relation-to-level mapping, and the user id. initDatas loads that user id from shared
 * preferences, so getUserid returns null until initDatas has run.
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
import com.android.teach.fragment.TabContent2Fragment;

import java.util.ArrayList;
import java.util.List;

public class BindTeachActivity extends BindActivity {
	private ViewPager mContentVp;
	private List<Fragment> tabFragments;
	/**
	 * Page titles, kept parallel by index with tabFragments. Its size sets the adapter's page
	 * count, so both lists must stay the same length.
	 */
	private List<String> tabIndicators;
	private ContentPagerAdapter contentAdapter;
	/**
	 * Tab backgrounds indexed by position in getTabView, so only positions 0 and 1 are valid.
	 */
	private int[] tabIcons = { R.drawable.selector_tab1, R.drawable.selector_tab2 };
	/**
	 * Read from the stored "userid" value, or "" when none is saved; null before initDatas.
	 */
	private String userid;

	@Override
	public int getLayoutId() {
		return R.layout.activity_bind_teach_layout;
	}

	@Override
	public void configViews(Bundle savedInstanceState) {
		mContentVp = (ViewPager) findViewById(R.id.vp_content);
		initView();
		initValue();
		getToolBarTitle().setText(R.string.key_bind_teach);
	}

	@Override
	public void initDatas() {
		userid = (String) SharedPreferencesHelper.get("userid", "");
	}

	private void initView() {
		mContentVp = (ViewPager) findViewById(R.id.vp_content);
	}

	private void initValue() {
		tabFragments = new ArrayList<>();
		// The single page gets the bind-teacher title string as its argument, matching the single
		// indicator added below.
		tabFragments.add(TabContent2Fragment.newInstance(getString(R.string.key_bind_teach)));

		tabIndicators = new ArrayList<>();
		tabIndicators.add(getString(R.string.key_bind_teach));

		contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
		mContentVp.setAdapter(contentAdapter);
	}

	/**
	 * Reads the outer lists on every call rather than copying them, so items, count and titles
	 * always reflect their current contents.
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

	@Override
	public void bindListener() {

	}

	/**
	 * Chooses a page by comparing the tab's title text with string resources. A key_bind_stu title
	 * selects page 0 with the youbiankuang background, and a key_bind_teach title selects page 1.
	 * The tab must carry a custom view containing tab_1_title.
	 */
	private void changeTabSelect(TabLayout.Tab tab) {
		View customView = tab.getCustomView();
		TextView titleTv = (TextView) customView.findViewById(R.id.tab_1_title);
		titleTv.setTextColor(Color.BLACK);
		if (titleTv.getText().toString().equals(getString(R.string.key_bind_stu))) {
			customView.setBackgroundResource(R.drawable.youbiankuang);
			mContentVp.setCurrentItem(0);
		} else if (titleTv.getText().toString().equals(getString(R.string.key_bind_teach))) {
			customView.setBackgroundResource(R.drawable.zuobiankuang);
			mContentVp.setCurrentItem(1);
		}
	}

	@Override
	public View getTabView(int position) {
		// Inflated with a null parent, so layout params on the root of tab_one_layout are not
		// applied here.
		View view = LayoutInflater.from(this).inflate(R.layout.tab_one_layout, null);
		TextView titleTv = (TextView) view.findViewById(R.id.tab_1_title);
		titleTv.setText(tabIndicators.get(position));

		// The first tab gets black text and every later tab white. Both branches take their
		// background from tabIcons at the same index.
		if (position == 0) {
			titleTv.setTextColor(Color.BLACK);
			view.setBackgroundResource(tabIcons[position]);
		} else {
			titleTv.setTextColor(Color.WHITE);
			view.setBackgroundResource(tabIcons[position]);
		}
		return view;
	}

	/**
	 * Maps a relationship name to its level code; unknown names map to 5.
	 */
	@Override
	public int getShip(String relation) {
		int familyLevel = 5;
		// A string switch throws NullPointerException on a null relation. For example "父亲" returns
		// 3, "母亲" returns 2, and an unmatched value such as "" keeps the initial 5.
		switch (relation) {
		case "本人":
			familyLevel = 4;
			break;
		case "母亲":
			familyLevel = 2;
			break;
		case "父亲":
			familyLevel = 3;
			break;
		case "家人":
			familyLevel = 5;
			break;
		}
		return familyLevel;
	}

	@Override
	public String getUserid() {
		return userid;
	}

}
