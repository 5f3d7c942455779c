/*
 * Lists the classes bound to the logged-in user's teachers and opens TeachFaceRecognitionActivity
 * for the tapped class. initDatas calls getAttList, which sends a GET carrying the login user's id
 * and flattens every teacher's bindClass entries into mClassList. It then posts message 1 to the
 * handler, which refreshes the three-column grid adapter. asyncAttList parses the same
 * data.teachers[].bindClass[] shape from a POST and notifies the adapter directly. A tap passes
 * the class's school and class ids as string extras.
 */
package com.android.teach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.teach.adapter.ClassTeachGuardAdapter;
import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.android.teach.entry.ClassTeachEntry;
import com.android.teach.entry.LoginUser;
import com.android.teach.util.DoasynCallback;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassFaceRecognitionActivity extends BaseActivity implements ClassTeachGuardAdapter.OnItemClickLListener {
	private RecyclerView recyleView;
	private ClassTeachGuardAdapter RecyAdapter;
	private ArrayList<ClassTeachEntry> mClassList;
	/**
	 * Message code 1 is the refresh signal sent by getAttList, and any other code is ignored.
	 * Created without a Looper, it handles messages on the thread that constructs the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				RecyAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public int getLayoutId() {
		// Reuses the bind-student list layout, which must contain the recyclerview id looked up in
		// configViews.
		return R.layout.activity_bind_stu_list_layout;
	}

	@Override
	public void initDatas() {
		getAttList();
	}

	@Override
	public void configViews(Bundle savedInstanceState) {
		getToolBarTitle().setText(R.string.fave_recognition_title);
		// Shared with RecyAdapter and appended to by both response parsers, so this object must
		// not be replaced after the adapter is built.
		mClassList = new ArrayList<ClassTeachEntry>();
		recyleView = (RecyclerView) findViewById(R.id.recyclerview);

		// 设置layoutmanager
		recyleView.setLayoutManager(new GridLayoutManager(this, 3));
		RecyAdapter = new ClassTeachGuardAdapter(this, mClassList);
		RecyAdapter.setOnItemClickListener(this);
		recyleView.setAdapter(RecyAdapter);
	}

	@Override
	public void bindListener() {

	}

	/**
	 * Sends the login user's id as a POST "uid" parameter, with the same uid key also present,
	 * empty, in the URL's query.
	 */
	private void asyncAttList() {
		HttpInfo info = HttpInfo.Builder()
				.setUrl("http://face-api.example/FaceNew/app/findUserLastCheckData?uid=")
				.setRequestType(HttpInfo.POST).addParam("uid", LoginUser.getLoginUser().id).build();
		doHttpAsync(info, new Callback() {

			@Override
			public void onFailure(HttpInfo info) throws IOException {
				info.getRetDetail();
				Snackbar.make(getWindow().getDecorView(), R.string.key_date_error, Snackbar.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(HttpInfo info) throws IOException {
				String result = info.getRetDetail();
				try {
					JSONObject jObject = new JSONObject(result);

					// getJSONObject throws when "data" is missing, so nothing is added and the
					// error is only logged. Missing "teachers" or "bindClass" arrays are tolerated
					// by the loop conditions instead.
					JSONObject dataObject = jObject.getJSONObject("data");
					JSONArray teachersArray = dataObject.optJSONArray("teachers");
					for (int i = 0; teachersArray != null && i < teachersArray.length(); i++) {
						JSONObject jsonObject = teachersArray.optJSONObject(i);
						JSONArray jsonArray = jsonObject.optJSONArray("bindClass");
						for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
							JSONObject jsonClass = jsonArray.optJSONObject(j);
							String bj_name = jsonClass.optString("bj_name", "");
							String school_name = jsonClass.optString("school_name", "");
							// optInt coerces numeric strings, so {"school_id":"12"} yields 12. A
							// missing or non-numeric id becomes -1.
							int school_id = jsonClass.optInt("school_id", -1);
							int bj_id = jsonClass.optInt("bj_id", -1);
							mClassList.add(new ClassTeachEntry(school_id, bj_id, school_name, bj_name));
						}
					}
					RecyAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	public void getAttList() {
		// The user id is appended straight onto the query string.
		doHttpAsyncFromJsonGet("http://face-api.example/FaceNew/app/findUserLastCheckData?uid=" + LoginUser.getLoginUser().id,
				new DoasynCallback() {

					@Override
					public void sucess(String response) {
						try {
							JSONObject jObject = new JSONObject(response);
							JSONObject dataObject = jObject.getJSONObject("data");
							JSONArray teachersArray = dataObject.optJSONArray("teachers");
							for (int i = 0; teachersArray != null && i < teachersArray.length(); i++) {
								JSONObject jsonObject = teachersArray.optJSONObject(i);
								JSONArray jsonArray = jsonObject.optJSONArray("bindClass");
								for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
									JSONObject jsonClass = jsonArray.optJSONObject(j);
									String bj_name = jsonClass.optString("bj_name", "");
									String school_name = jsonClass.optString("school_name", "");
									int school_id = jsonClass.optInt("school_id", -1);
									int bj_id = jsonClass.optInt("bj_id", -1);
									mClassList.add(new ClassTeachEntry(school_id, bj_id, school_name, bj_name));
								}
							}
							// Rather than notifying the adapter inside the callback, the refresh
							// is handed to the handler, so it runs on the handler's thread.
							handler.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failure() {
					}
				}, true);
	}

	@Override
	public void onItemClick(View view, int position) {
		ClassTeachEntry item = mClassList.get(position);
		int school_id = item.getSchool_id();
		int bj_id = item.getClass_id();
		Intent intent = new Intent();
		intent.setClass(this, TeachFaceRecognitionActivity.class);
		// Both ids travel as strings, so a class parsed without ids arrives as "-1".
		intent.putExtra("bj_id", String.valueOf(bj_id));
		intent.putExtra("school_id", String.valueOf(school_id));
		startActivity(intent);
	}
}
