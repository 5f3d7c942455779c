/*
 * configViews starts an asynchronous GET for the class id of LoginUser's bound student. The
 * callback parses the JSON into studentHomeList and sends a message, and handler, created on the
 * main thread with the activity, then switches between the list and the no_data image and
 * refreshes the adapter. MyAdapter reads studentHomeList.data on each bind. A row tap maps the
 * tapped view back to its adapter position and passes that entry to StudentHomeworkDetial as a
 * Serializable "item" extra.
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
import com.android.teach.entry.StudentHomeList;
import com.android.teach.util.DoasynCallback;
import com.android.teach.util.JsonUtils;
import com.android.teach.view.LeanTextview;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lists homework for the bound student's class in a single column. Tapping a row opens StudentHomeworkDetial for
 * that entry.
 */
public class StudentHomeworkList extends BaseActivity {

    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private StudentHomeList studentHomeList;
    /**
     * Used only as the message's what value; handleMessage does not inspect what, so any message
     * triggers the refresh.
     */
    private int  sucess = 1;
    private ImageView no_data;

    @Override
    public int getLayoutId() {
        return R.layout.activity_students_homework;
    }

    @Override
    public void configViews(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerview);
        no_data = findViewById(R.id.no_data);
        myAdapter = new MyAdapter();
        // A GridLayoutManager with a span count of 1 lays rows out as a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(StudentHomeworkList.this, 1));

        recyclerView.setAdapter(myAdapter);
        // The login user and its parentBindStudent must be non-null here, or this throws before
        // any request is made.
        getHomelist(LoginUser.getLoginUser().parentBindStudent.classId);
    }

    @Override
    public void initDatas() {
        getToolBarTitle().setText("我的作业");
    }

    @Override
    public void bindListener() {
    }



    public class MyViewHodle extends  RecyclerView.ViewHolder{
        private TextView title, nianji, workName, createTime, teacher;
        private LeanTextview kemu;
        private ImageView kemuIcon;
        /**
         * The callback receives the row's root view, which MyAdapter converts back into a list
         * position.
         */
        public MyViewHodle(View itemView,final  StudentHomeworkList.Onclick onclick) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclick.click(v);
                }
            });
            title = itemView.findViewById(R.id.title);
            teacher = itemView.findViewById(R.id.teacher_name);
            nianji = itemView.findViewById(R.id.nianji);
            workName = itemView.findViewById(R.id.workName);
            createTime = itemView.findViewById(R.id.createtime);
            kemu = itemView.findViewById(R.id.kemu);
            kemuIcon = itemView.findViewById(R.id.kemuIcon);
        }
    }

    private class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(StudentHomeworkList.this).inflate(R.layout.student_homework_list_item, null);
            return new StudentHomeworkList.MyViewHodle(view, new StudentHomeworkList.Onclick() {
                @Override
                public void click(View view) {
                    // The position indexes studentHomeList.data directly, so the tapped row always
                    // opens the entry it displays.
                    int position = recyclerView.getChildAdapterPosition(view);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item",studentHomeList.data.get(position));
                    Intent intent = new Intent(StudentHomeworkList.this, StudentHomeworkDetial.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // createTime must be a decimal millisecond string, or parseLong throws during binding;
            // for example "60000" shows as "1970-01-01 00:01" in UTC.
            String  tiem = longToTime(Long.parseLong(studentHomeList.data.get(position).createTime));
            StudentHomeworkList.MyViewHodle myHolder = (StudentHomeworkList.MyViewHodle) holder;
            myHolder.title.setText(studentHomeList.data.get(position).title);
            myHolder.teacher.setText(studentHomeList.data.get(position).teacherName);
            myHolder.nianji.setText(studentHomeList.data.get(position).className);
            myHolder.workName.setText(studentHomeList.data.get(position).content);
            myHolder.createTime.setText(tiem);
            myHolder.kemu.setmDegrees(45);
            myHolder.kemu.setText(studentHomeList.data.get(position).subjectName);
        }

        @Override
        public int getItemCount() {
            // Returns 0 until a response has been parsed, so the list starts out empty.
            if (studentHomeList != null && studentHomeList.data != null) {
                return studentHomeList.data.size();
            }
            return 0;
        }

    }


    public interface Onclick {
        void click(View view);
    }
    /**
     * timeStamp转时间格式
     * @param timeStamp 毫秒时间戳
     * @return 格式化后的时间，参数为空时返回空串
     */
    private String longToTime(Long timeStamp){
        if(timeStamp!=null){
            SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sf.format(new Date(timeStamp));
        }else {
            return "";
        }
    }
    /**
     *
     * 获取作业列表
     */
    public void getHomelist(final String classID) {
        // The class id is appended to the path unchanged, so a null id produces a path ending in
        // "null".
        String url = "http://homework-server.example/FaceNew/homework/" + classID;
        doHttpAsyncFromJsonGet(url, new DoasynCallback() {
            @Override
            public void sucess(String result) {
                // The parsed result replaces the whole previous list; the views are updated only
                // in handler.
                studentHomeList = JsonUtils.fromJson(result, StudentHomeList.class);

                handler.sendEmptyMessage(sucess);
            }

            @Override
            public void failure() {

            }
        }, true);
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An empty or missing data list hides the RecyclerView and shows the no_data image in its place.
            if (studentHomeList != null && studentHomeList.data != null && studentHomeList.data.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                no_data.setVisibility(View.GONE);
                // notifyDataSetChanged rebinds every visible row from the newly assigned data.
                myAdapter.notifyDataSetChanged();
            }else {
                recyclerView.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            }
        }
    };
}
