/*
 * Lists leave requests for either a parent's bound student or a teacher, and opens the detail
 * screen for a tapped row. The "type" extra (default 1) picks the mode. Mode 1 asks for the
 * student's requests with leaveType 0 and shows a toolbar icon that opens the request form; mode 2
 * asks for the teacher's with leaveType 1. getHolidayList stores the parsed StudentHolidayList in
 * a field and signals the Handler, which switches between the list and the no-data image and
 * refreshes MyAdapter. The adapter and the row click read rows straight from that field, and
 * returning from the form repeats the load.
 */
package com.android.teach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.android.teach.entry.LoginUser;
import com.android.teach.entry.StudentHolidayList;
import com.android.teach.util.DoasynCallback;
import com.android.teach.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StudentHolidayListActivity extends BaseActivity {

    private ImageView no_data;
    private RecyclerView recyclerView;
    /**
     * Shared by the Handler, the adapter and the row click; it stays null until the first response
     * arrives.
     */
    private StudentHolidayList studentHolidayList;

    /**
     * Request code used when opening the leave form; onActivityResult reloads only for this code.
     */
    private int REQUEST=1;
    private int RESULT=2;
    /**
     * type is the screen mode from the intent, and leaveType is the query value derived from it:
     * mode 1 gives 0, mode 2 gives 1.
     */
    private int type;
    private int leaveType;
    private int sucess = 1;
    @Override
    public void configViews(Bundle savedInstanceState) {

        // Read here so that initDatas can branch on it; a missing extra means mode 1.
        type=getIntent().getIntExtra("type",1);
        recyclerView = findViewById(R.id.recyclerview);
        no_data = findViewById(R.id.no_data);
        myAdapter = new MyAdapter();
        // A one-column grid lays the requests out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(myAdapter);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_student_holiday_list;
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initDatas() {
        getToolBarTitle().setText("我的假期");
        // Any type other than 1 or 2 makes no request and shows no toolbar icon.
        if(type==1){
            leaveType=0;
            getmToolBarRightIcon().setVisibility(View.VISIBLE);
            getmToolBarRightIcon().setBackgroundResource(R.mipmap.gotoqingjia_hjx);
            getmToolBarRightIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StudentHolidayListActivity.this, StudentHolidayActivity.class);
                    StudentHolidayListActivity.this.startActivityForResult(intent, REQUEST);
                }
            });
            // Mode 1 needs parentBindStudent to be non-null; mode 2 uses teacherId instead.
            getHolidayList(LoginUser.getLoginUser().parentBindStudent.id);
        }else if(type==2){
            leaveType=1;
            getHolidayList(LoginUser.getLoginUser().teacherId);
        }
    }


    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The list is shown only when at least one row arrived; a null response or empty data
            // shows the no-data image instead.
            if (studentHolidayList != null && studentHolidayList.data != null && studentHolidayList.data.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                no_data.setVisibility(View.GONE);
                myAdapter.notifyDataSetChanged();
            } else {
                recyclerView.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            }

        }
    };

    private String longToTime(Long millis) {
        String str = "";
        if (millis != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date d = new Date(millis);
            str = sdf.format(d);
        }
        return str;
    }

    //获取请假列表
    public void getHolidayList(String id) {
        // The query is built by concatenation, for example a bound student with id 7 in mode 1
        // gives userId=7&leaveType=0.
        doHttpAsyncFromJsonGet("http://app-server.example/FaceNew/leave/getByUserId?userId=" +
                id+"&leaveType="+leaveType, new DoasynCallback() {
            @Override
            public void sucess(String msg) {
                // The parsed result is stored here, and every view update is left to the Handler.
                studentHolidayList = JsonUtils.fromJson(msg, StudentHolidayList.class);
                handler.sendEmptyMessage(sucess);
            }

            @Override
            public void failure() {

            }
        }, true);

    }

    private MyAdapter myAdapter;

    private class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(StudentHolidayListActivity.this).inflate(
                    R.layout.student_holiday_list_item, null);
            return new MyViewHodle(view, new Onclick() {
                @Override
                public void click(View view) {
                    // The tapped item view's adapter position indexes the same data list that
                    // onBindViewHolder read.
                    int position = recyclerView.getChildAdapterPosition(view);
                    Bundle bundle = new Bundle();
                    // The chosen StudentHoliday is passed under "item", the key
                    // StudentHolidayDetial reads.
                    bundle.putSerializable("item", studentHolidayList.data.get(position));
                    Intent intent = new Intent(StudentHolidayListActivity.this, StudentHolidayDetial.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHodle, int i) {
            final MyViewHodle holder = (MyViewHodle) viewHodle;
            holder.teacher.setText(studentHolidayList.data.get(i).auditName);
            holder.workName.setText(studentHolidayList.data.get(i).content);
            // Type codes 1, 2 and 3 pick the sick, personal or other label, the same mapping the
            // form and detail screens use.
            if(studentHolidayList.data.get(i).type==1){
                holder.title.setText("病假");
            }
            if(studentHolidayList.data.get(i).type==2){
                holder.title.setText("事假");
            }
            if(studentHolidayList.data.get(i).type==3){
                holder.title.setText("其他");
            }
            // The list shows only the start time, which must be a decimal millisecond string for
            // Long.parseLong to succeed.
            holder.time.setText(longToTime(Long.parseLong(studentHolidayList.data.get(i).startTime)));
            // Status 0, 1 and 2 each choose their own state image.
            if(studentHolidayList.data.get(i).status==0){
                holder.state.setBackgroundResource(R.mipmap.daishenhe_3_3);
            }
            if(studentHolidayList.data.get(i).status==1){
                holder.state.setBackgroundResource(R.mipmap.tongguo3);
            }
            if(studentHolidayList.data.get(i).status==2){
                holder.state.setBackgroundResource(R.mipmap.weitongguo);
            }
            holder.nianji.setText(studentHolidayList.data.get(i).auditPosition);

        }

        @Override
        public int getItemCount() {
            // Reports zero rows until a response with data has been parsed.
            if (studentHolidayList == null || studentHolidayList.data == null) {
                return 0;
            }
            return studentHolidayList.data.size();
        }
    }


    /**
     * Lets a row holder hand the tapped item view back to code defined in onCreateViewHolder.
     */
    public interface Onclick {
        public void click(View view);
    }
    public class MyViewHodle extends RecyclerView.ViewHolder {
        private TextView workName, title, time, teacher, nianji;
        private ImageView state;
        public MyViewHodle(View itemView, final Onclick onclick) {
            super(itemView);
            // Forwards the whole item view, which is what getChildAdapterPosition needs to find
            // the row.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onclick.click(v);
                }
            });
            teacher = itemView.findViewById(R.id.name);
            nianji = itemView.findViewById(R.id.nianji);
            workName = itemView.findViewById(R.id.workName);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.createTime);
            state = itemView.findViewById(R.id.state);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for REQUEST, success or cancel, repeats the initDatas setup for the current
        // mode and fetches the list again.
        if(requestCode==REQUEST){
            if(type==1){
                leaveType=0;
                getmToolBarRightIcon().setVisibility(View.VISIBLE);
                getmToolBarRightIcon().setBackgroundResource(R.mipmap.gotoqingjia_hjx);
                getmToolBarRightIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(StudentHolidayListActivity.this, StudentHolidayActivity.class);
                        StudentHolidayListActivity.this.startActivityForResult(intent, REQUEST);
                    }
                });
                getHolidayList(LoginUser.getLoginUser().parentBindStudent.id);
            }else if(type==2){
                leaveType=1;
                getHolidayList(LoginUser.getLoginUser().teacherId);
            }
        }
    }
}
