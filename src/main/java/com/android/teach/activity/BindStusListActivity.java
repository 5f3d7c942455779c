/*
 * Shows the students bound to the logged-in account and lets the user open one of them in
 * NavigationActivity. configViews creates the list and its adapter. initDatas starts a POST that
 * sends the stored mobile number. Its callback appends each returned student to that same list and
 * then refreshes the adapter, so configViews must have run before the response arrives. A tap
 * opens NavigationActivity only when the student has a card id; otherwise a Snackbar is shown.
 */
package com.android.teach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.teach.adapter.BindStuRecyAdapter;
import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.base.BaseActivity;
import com.android.teach.dector.DriverDecoration;
import com.android.teach.entry.BindStudent;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindStusListActivity extends BaseActivity implements
		BindStuRecyAdapter.OnItemClickLListener {

	private RecyclerView recyleView;
	/**
	 * Backing list shared with stuRecyAdapter. The response callback appends to it, so the adapter
	 * sees new rows only while this same list object is kept after configViews.
	 */
	private ArrayList<BindStudent> mStudentsList;
	private BindStuRecyAdapter stuRecyAdapter;

	@Override
	public int getLayoutId() {
		return R.layout.activity_bind_stu_list_layout;
	}

	@Override
	public void initDatas() {
		getToolBarTitle().setText(R.string.key_bind_data_2);
		asyncBindList();

	}

	@Override
	public void configViews(Bundle savedInstanceState) {

		// Created before the adapter, because the adapter is handed this list and the async
		// callback adds to it.
		mStudentsList = new ArrayList<BindStudent>();
		recyleView = (RecyclerView) findViewById(R.id.recyclerview);

		LinearLayoutManager manager = new LinearLayoutManager(this);

		recyleView.setLayoutManager(manager);
		recyleView.addItemDecoration(new DriverDecoration());
		stuRecyAdapter = new BindStuRecyAdapter(this, mStudentsList);
		// Clicks come back to onItemClick, where the position is used to index mStudentsList.
		stuRecyAdapter.setOnItemClickListener(this);
		recyleView.setAdapter(stuRecyAdapter);
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void onItemClick(View view, int position) {
		// A JSON null cardId reaches here as the text "null", because optString turns
		// JSONObject.NULL into that string. That case and an empty id both show the no-card
		// message instead of navigating.
		String cardNFCId = mStudentsList.get(position).getCardId();
		if (TextUtils.isEmpty(cardNFCId) || cardNFCId.equals("null")) {
			Snackbar.make(recyleView, R.string.key_bind_no_card, Snackbar.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, NavigationActivity.class);
			// The student's imei and name are passed under the keys "imei" and "name".
			intent.putExtra("imei", mStudentsList.get(position).getImei());
			intent.putExtra("name", mStudentsList.get(position).getS_name());
			startActivity(intent);
		}
	}

	/**
	 * Loads the students bound to the logged-in account.
	 */
	private void asyncBindList() {

		// The username parameter is the stored "mobile" value, or "" when none is saved.
		HttpInfo info = HttpInfo.Builder().setUrl("http://bind-api.example/app/index.php?i=2&c=auth&a=bindinfo")
				.setRequestType(HttpInfo.POST)
				.addParam("username", (String) SharedPreferencesHelper.get("mobile", ""))
				.addParam("isApp", "1").build();
		doHttpAsync(info, new Callback() {
			@Override
			public void onFailure(HttpInfo info) throws IOException {
				info.getRetDetail();
				Snackbar.make(recyleView, R.string.key_date_error, Snackbar.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(HttpInfo info) throws IOException {
				String result = info.getRetDetail();

				try {
					JSONObject jsonObject = new JSONObject(result);

					// optJSONArray returns null both when "student" is missing and when it is not
					// an array, so the check below covers both cases.
					JSONArray stuBlindsJsonArray = jsonObject.optJSONArray("student");

					jsonObject.optJSONArray("teacher");

					// Rows are only ever appended, never cleared. A missing or empty array shows
					// the no-data message and leaves existing rows as they are.
					if (stuBlindsJsonArray != null && stuBlindsJsonArray.length() != 0) {

						for (int i = 0; i < stuBlindsJsonArray.length(); i++) {

							JSONObject stuResultJobject = (JSONObject) stuBlindsJsonArray.get(i);

							// optString with a "" fallback keeps a missing field from throwing.
							// Each student is still added, with blanks for any absent fields.
							String s_id = stuResultJobject.optString("id", "");

							String s_name = stuResultJobject.optString("s_name", "");
							String s_code = stuResultJobject.optString("code", "");
							String s_cardid = stuResultJobject.optString("cardId", "");
							String s_imei = stuResultJobject.optString("imei", "");
							String s_numberId = stuResultJobject.optString("numberid", "");

							// The BindStudent arguments run numberId first, then id, name, code,
							// cardId and imei, which is not the order the fields are read in.
							mStudentsList.add(
									new BindStudent(s_numberId, s_id, s_name, s_code, s_cardid, s_imei));
						}
						// The adapter is notified through runOnUiThread so that the view refresh
						// runs on the main thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								stuRecyAdapter.notifyDataSetChanged();
							}
						});
					} else {
						Snackbar.make(recyleView, R.string.key_bind_no_data, Snackbar.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

}
