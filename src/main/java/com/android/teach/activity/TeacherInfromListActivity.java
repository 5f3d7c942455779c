/*
 * Shows a teacher's notices in two tabs, class notices and school notices, selected by the
 * noticeType field (0 or 1). A tap on a tab or the activity's start calls getInfromList, which
 * fetches page one asynchronously, parses the "data" field into studentInfromList and posts a
 * message to the handler. The handler then either refreshes MyAdapter or shows the empty-state
 * image. noticeType is shared by the request, the stale-response check, the adapter's row layout
 * and its holder type. The toolbar icon opens the issue screen, and returning from it reloads the
 * current tab.
 */
package com.android.teach.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.android.teach.entry.LoginUser;
import com.android.teach.entry.StudentInfo;
import com.android.teach.entry.StudentInfoList;
import com.android.teach.util.DoasynCallback;
import com.android.teach.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherInfromListActivity extends BaseActivity {

	private RecyclerView recyclerView;
	private MyAdapter myAdapter;
	/**
	 * Null until the first accepted response, which getItemCount treats as zero rows.
	 */
	private StudentInfoList studentInfromList;
	private ImageView no_data;
	private LinearLayout classItem;
	private TextView classText;
	private View classLine;
	private LinearLayout schoolItem;
	private View schoolLine;
	private TextView schoolText;
	/**
	 * Colour for the selected tab's text; TopTextcolorBlack is for the unselected tab. Both are
	 * read once in configViews before any click can use them.
	 */
	private int TopTextcolor;
	private int TopTextcolorBlack;
	/**
	 * Message code sent by the network callback and checked in handleMessage.
	 */
	private int sucess = 1;
	/**
	 * 0 selects the class tab and 1 the school tab; the adapter maps these to view types 1 and 2.
	 */
	int noticeType = 0;
	@Override
	public void configViews(Bundle savedInstanceState) {
		classItem = (LinearLayout) findViewById(R.id.class_item);
		classText = (TextView) findViewById(R.id.class_text);
		classLine = findViewById(R.id.class_line);
		schoolItem = (LinearLayout) findViewById(R.id.scholl_item);
		schoolText = (TextView) findViewById(R.id.school_text);
		schoolLine = findViewById(R.id.school_line);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		no_data = (ImageView) findViewById(R.id.no_data);
		myAdapter = new MyAdapter();
		recyclerView.setLayoutManager(new GridLayoutManager(TeacherInfromListActivity.this, 1));
		recyclerView.setAdapter(myAdapter);
		
		TopTextcolor = getResources().getColor(R.color.infrom_top);
		TopTextcolorBlack = getResources().getColor(R.color.base_text_color_black);
		classItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field is set before the request so the callback's stale check compares
				// against the newly chosen tab.
				noticeType = 0;
				getInfromList(LoginUser.getLoginUser().teacherId, noticeType);
				classText.setTextColor(TopTextcolor);
				classLine.setVisibility(View.VISIBLE);
				schoolText.setTextColor(TopTextcolorBlack);
				schoolLine.setVisibility(View.INVISIBLE);
			}
		});
		
		schoolItem.setOnClickListener(new OnClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				noticeType = 1;
				getInfromList(LoginUser.getLoginUser().teacherId, noticeType);
				schoolText.setTextColor(TopTextcolor);
				schoolLine.setVisibility(View.VISIBLE);
				classText.setTextColor(TopTextcolorBlack);
				classLine.setVisibility(View.INVISIBLE);
			}
		});
		// Initial load uses the default noticeType 0, so the class tab's data appears first.
		getInfromList(LoginUser.getLoginUser().teacherId, noticeType);
		
	}
	
	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity, so the
	 * view changes below run there rather than on the network callback's thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == sucess) {
				// An empty list hides the RecyclerView and shows the no_data image; the adapter is
				// refreshed only when there are rows.
				if(studentInfromList.list.size() > 0){
					recyclerView.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					myAdapter.notifyDataSetChanged();
				}else{
					recyclerView.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				}
			}
			
		}
	};

	@Override
	public void initDatas() {
		
		getToolBarTitle().setText("我的通知");
		getmToolBarRightIcon().setVisibility(View.VISIBLE);
		getmToolBarRightIcon().setBackgroundResource(R.mipmap.fabu_hjx);
		//设置右侧按钮监听
		getmToolBarRightIcon().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//给右侧图标添加响应事件
				Intent intent =new Intent(TeacherInfromListActivity.this,TeacherIssueInformActivity.class);
				// Request code 1 is the one onActivityResult checks for.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void bindListener() {
		
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code and data are ignored, so any return from the issue screen reloads the
		// current tab.
		if(requestCode == 1){
			getInfromList(LoginUser.getLoginUser().teacherId, noticeType);
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.activity_student_infrom_list;
	}
	
	/**
	 * A null time yields an empty string; otherwise epoch milliseconds are formatted as
	 * "yyyy-MM-dd HH:mm" in the device's default time zone.
	 */
	private String longToTime(Long time){
		String timeString="";
		if(time != null){
			SimpleDateFormat formatter   =   new SimpleDateFormat("yyyy-MM-dd HH:mm");  
			Date   date=new Date(time);
			timeString = formatter.format(date);
		}
		return timeString;
		}
	
	/**
	 * Only page 1 with a page size of 10 is requested, and the tab type is passed as noticeType.
	 */
	public void getInfromList(String teacherId, int noticeType){
		String url = "http://school-api.example/FaceNew/teacher/getNotices?teacherId="+teacherId+"&pageNum=1&pageSize=10"+"&noticeType="+noticeType;
		doHttpAsyncFromJsonGet(url, new DoasynCallback() {
			
			// Inside this callback the parameter noticeType shadows the field, so the qualified
			// field read below is the tab shown now.
			@Override
			public void sucess(String results) {
				// An answer for a tab the user has since left is dropped.
				if (noticeType != TeacherInfromListActivity.this.noticeType) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(results);
					// Each response for the current tab replaces the whole list. If the JSON
					// cannot be parsed, no message is sent and the screen keeps its previous state.
					studentInfromList = JsonUtils.fromJson(jsonObject.getString("data"), StudentInfoList.class);
					handler.sendEmptyMessage(sucess);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// On failure nothing changes, so the list and empty image keep their previous state.
			@Override
			public void failure() {
				
			}
		}, true);
	}
	
	/**
	 * Lets each holder forward a row tap to the adapter, which has access to the list and the
	 * RecyclerView.
	 */
	public interface Onclick{
		public void click(View v);
	}
	
	private class MyAdapter extends RecyclerView.Adapter{
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder  viewHolder;
			// The view type comes from getItemViewType: 1 for the class tab, anything else for the
			// school layout.
			if (viewType == 1) {
				View view = LayoutInflater.from(TeacherInfromListActivity.this).inflate(R.layout.student_infrom_list_item, null);
				viewHolder = new MyViewHodle(view,new Onclick() {
					
					@Override
					public void click(View v) {
						// getChildAdapterPosition turns the tapped row view into its list index;
						// that notice is passed to the detail screen as the Serializable extra
						// "item".
						int postion = recyclerView.getChildAdapterPosition(v);
						Bundle bundle = new Bundle();
						bundle.putSerializable("item", studentInfromList.list.get(postion));
						Intent intent = new Intent(TeacherInfromListActivity.this,StudentInfromDetialActivity.class);
						intent.putExtras(bundle );
						startActivity(intent);
					}
				});
			}else {
				View view = LayoutInflater.from(TeacherInfromListActivity.this).inflate(R.layout.student_school_infrom_list_item, null);
				viewHolder = new MyViewHodleclass(view,new Onclick() {
					
					@Override
					public void click(View v) {
						int postion = recyclerView.getChildAdapterPosition(v);
						Bundle bundle = new Bundle();
						bundle.putSerializable("item", studentInfromList.list.get(postion));
						Intent intent = new Intent(TeacherInfromListActivity.this,StudentInfromDetialActivity.class);
						intent.putExtras(bundle );
						startActivity(intent);
					}
				});
			}
			
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The branch follows the current tab field, matching the holder type that
			// getItemViewType chose for this tab.
			if (noticeType == 0) {
				MyViewHodle hodle = (MyViewHodle) holder;
				hodle.teacher.setText(studentInfromList.list.get(position).teacherName);
				hodle.nianji.setText(studentInfromList.list.get(position).createPosition);
				hodle.workName.setText(studentInfromList.list.get(position).content);
				hodle.title.setText(studentInfromList.list.get(position).title);
				hodle.time.setText(longToTime(Long.parseLong(studentInfromList.list.get(position).createTime)));
				// The badge is hidden first because holders are recycled; only position 0 can turn
				// it back on.
				hodle.is_new.setVisibility(View.INVISIBLE);
				if (position == 0) {
					// createTime is parsed as epoch milliseconds, and 24*60*60*1000 is 86,400,000.
					// A notice from 10 hours ago gives 36,000,000 and shows the badge; one from 30
					// hours ago gives 108,000,000 and hides it.
					if((System.currentTimeMillis()-Long.parseLong(studentInfromList.list.get(position).createTime)) < 24*60*60*1000){
						hodle.is_new.setVisibility(View.VISIBLE);
					}else {
						hodle.is_new.setVisibility(View.INVISIBLE);
					}
				}
				
			}else {
				MyViewHodleclass hodleclass = (MyViewHodleclass) holder;
				// School rows have no teacher name; they show title, content, position and time.
				StudentInfo infrom = studentInfromList.list.get(position);
				hodleclass.title.setText(infrom.title);
				hodleclass.content.setText(infrom.content);
				hodleclass.zhiwu.setText(infrom.createPosition);
				hodleclass.time.setText(longToTime(Long.parseLong(infrom.createTime)));
				hodleclass.is_new.setVisibility(View.INVISIBLE);
				if (position == 0) {
					if((System.currentTimeMillis()-Long.parseLong(studentInfromList.list.get(position).createTime)) < 24*60*60*1000){
						hodleclass.is_new.setVisibility(View.VISIBLE);
					}else {
						hodleclass.is_new.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		@Override
		public int getItemCount() {
			// Guards against both a missing list object and a missing inner list before the first
			// response.
			return studentInfromList != null && studentInfromList.list != null ? studentInfromList.list.size() : 0;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Class tab rows get view type 1 and all other tabs get 2, which onCreateViewHolder
			// maps to layouts and holders.
			if (noticeType ==0) {
				return 1;
			}else {
				return 2;
			}
		}
		
	}
	
	/**
	 * Holder for class-tab rows; the click listener is attached once, here, not on each bind.
	 */
	public class MyViewHodle extends ViewHolder{
		private TextView teacher;
		private TextView nianji;
		private TextView workName;
		private TextView title;
		private TextView time;
		private ImageView is_new;

		public MyViewHodle(View itemView,final Onclick onclick) {
			super(itemView);
			itemView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					onclick.click(view);
				}
			});
			teacher = (TextView) itemView.findViewById(R.id.teacher_name);
			nianji = (TextView) itemView.findViewById(R.id.nianji);
			workName = (TextView) itemView.findViewById(R.id.workName);
			// The title and time ids are taken from the top.zibin.luban R class, not the app's own
			// R.
			title = (TextView) itemView.findViewById(top.zibin.luban.R.id.title);
			time = (TextView) itemView.findViewById(top.zibin.luban.R.id.time);
			is_new = (ImageView) itemView.findViewById(R.id.is_new);
		}
		
	}
	
	/**
	 * Holder for school-tab rows, wired the same way as MyViewHodle but without a teacher field.
	 */
	private class MyViewHodleclass extends ViewHolder{
		private TextView title;
		private TextView content;
		private TextView zhiwu;
		private TextView time;
		private ImageView is_new;

		public MyViewHodleclass(View itemView,final Onclick onclick) {
			super(itemView);
			itemView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					onclick.click(view);
				}
			});
			title = (TextView) itemView.findViewById(top.zibin.luban.R.id.title);
			content = (TextView) itemView.findViewById(R.id.content);
			zhiwu = (TextView) itemView.findViewById(R.id.zhiwu);
			time = (TextView) itemView.findViewById(top.zibin.luban.R.id.time);
			is_new = (ImageView) itemView.findViewById(R.id.is_new);
		}
		
	}

}
