/*
 * Shows the notices for the parent's bound student in two tabs: class notices (noticeType 0) and
 * school notices (noticeType 1). Tapping a tab sets noticeType, restyles the tab headers and calls
 * getInfromList. That request's callback parses the "data" field into studentInfromList and sends
 * a message to handler. On the activity's thread, handler then either refreshes the adapter or
 * shows the no-data image. The adapter reads the shared studentInfromList and noticeType to choose
 * a row layout and binding. Tapping a row opens StudentInfromDetialActivity with that StudentInfo
 * as a Serializable extra.
 */
package com.android.teach.activity;

import android.annotation.SuppressLint;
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

public class StudentInfromListActivity extends BaseActivity {

    private LinearLayout classItem;
    private TextView classText;
    private View classLine;
    private LinearLayout schoolItem;
    private TextView schoolText;
    private View schoolLine;
    private RecyclerView recyclerView;
    /**
     * Replaced as a whole on each parsed response and null until the first one; getItemCount
     * treats null as zero rows.
     */
    private StudentInfoList studentInfromList;
    private MyAdapter myAdapter;
    private ImageView no_data;



    /**
     * Message code that the network callback sends and handler checks; only this value triggers a
     * list update.
     */
    private int sucess = 1;

    /**
     * Selected tab, where 0 means class notices and 1 means school notices; it is sent as the
     * request's noticeType and read by the adapter for both view type and binding.
     */
    private int noticeType = 0;
    /**
     * Resolved once in configViews: TopTextcolor marks the selected tab's text and
     * TopTextcolorBlack the other tab's.
     */
    private int TopTextcolor;
    private int TopTextcolorBlack;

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
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(myAdapter);
        TopTextcolor = getResources().getColor(R.color.infrom_top);
        TopTextcolorBlack = getResources().getColor(R.color.base_text_color_black);
        classItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeType = 0;
                // The fetch is only started here; the rows change later, when handler receives the
                // parsed result.
                getInfromList(LoginUser.getLoginUser().parentBindStudent.id, noticeType);
                classText.setTextColor(TopTextcolor);
                classLine.setVisibility(View.VISIBLE);
                schoolText.setTextColor(TopTextcolorBlack);
                schoolLine.setVisibility(View.INVISIBLE);
            }
        });
        schoolItem.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                noticeType = 1;

                getInfromList(LoginUser.getLoginUser().parentBindStudent.id, noticeType);
                schoolText.setTextColor(TopTextcolor);
                schoolLine.setVisibility(View.VISIBLE);
                classText.setTextColor(TopTextcolorBlack);
                classLine.setVisibility(View.INVISIBLE);
            }
        });
        // The first load uses the initial noticeType of 0, so class notices are requested before
        // any tab is tapped.
        getInfromList(LoginUser.getLoginUser().parentBindStudent.id, noticeType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_student_infrom_list;
    }

    @Override
    public void initDatas() {
        getToolBarTitle().setText("我的通知");

    }

    @Override
    public void bindListener() {

    }

    /**
     * Created with the no-argument constructor during activity construction, so it handles
     * messages on that thread's looper; the network callback posts here instead of touching views
     * itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == sucess) {
                // An empty list hides the RecyclerView and shows no_data without notifying the
                // adapter; a non-empty list restores visibility and rebinds every row.
                if(studentInfromList.list.size()>0){
                    recyclerView.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                    myAdapter.notifyDataSetChanged();
                }else {
                    recyclerView.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the device's default time zone, e.g. 0
     * gives 1970-01-01 00:00 on a UTC device; null gives an empty string.
     */
    private String longToTime(Long time) {
        String res = "";
        if (time != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return simpleDateFormat.format(new Date(time));
        }
        return res;
    }

    /**
     * 获取学生通知列表
     *
     * @param studentId
     */
    public void getInfromList(String studentId, int noticeType) {
        // Only page 1 with pageSize 100 is requested, so at most that many notices are listed;
        // studentId and noticeType are appended to the query string as given.
        doHttpAsyncFromJsonGet("http://api.school.example/FaceNew/" + "student/getNotices" + "?studentId=" + studentId + "&pageNum=1&pageSize=100" + "&noticeType=" + noticeType, new DoasynCallback() {
            @Override
            public void sucess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only the "data" member is read; if the body is not JSON or lacks "data", the
                    // JSONException is printed and the previous list and views stay as they were.
                    studentInfromList = JsonUtils.fromJson(jsonObject.getString("data"), StudentInfoList.class);
                    handler.sendEmptyMessage(sucess);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure() {

            }
        }, true);
    }

    /**
     * 列表接口 回调
     */
    public interface Onclick {
        void click(View v);
    }

    private class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // View type 1 (class tab) inflates student_infrom_list_item into MyViewHodle; any
            // other type uses the school layout and MyViewHodleclass.
            if (viewType == 1) {
                View inform_list_item = LayoutInflater.from(StudentInfromListActivity.this).inflate(R.layout.student_infrom_list_item, null);
                return new MyViewHodle(inform_list_item, new Onclick() {
                    @Override
                    public void click(View v) {
                        // The tapped row view is mapped back to its adapter position at click
                        // time, and that position indexes studentInfromList.list.
                        int posion = recyclerView.getChildAdapterPosition(v);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", studentInfromList.list.get(posion));
                        Intent intent = new Intent(StudentInfromListActivity.this, StudentInfromDetialActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            } else {
                View inform_list_item = LayoutInflater.from(StudentInfromListActivity.this).inflate(R.layout.student_school_infrom_list_item, null);
                return new MyViewHodleclass(inform_list_item, new Onclick() {
                    @Override
                    public void click(View v) {
                        int posion = recyclerView.getChildAdapterPosition(v);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", studentInfromList.list.get(posion));
                        Intent intent = new Intent(StudentInfromListActivity.this, StudentInfromDetialActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Branches on noticeType in the same way as getItemViewType, so the holder is cast to
            // the class built for that type.
            if (noticeType == 0) {
                MyViewHodle myViewHodle = (MyViewHodle) holder;
                myViewHodle.teacher.setText(studentInfromList.list.get(position).teacherName);
                myViewHodle.nianji.setText(studentInfromList.list.get(position).createPosition);
                myViewHodle.workName.setText(studentInfromList.list.get(position).content);
                myViewHodle.title.setText(studentInfromList.list.get(position).title);
                // createTime is a decimal string of epoch milliseconds; Long.parseLong throws
                // NumberFormatException if it holds anything else.
                myViewHodle.time.setText(longToTime(Long.parseLong(studentInfromList.list.get(position).createTime)));
                // Reset first because holders are recycled and may still show the badge from an
                // earlier binding.
                myViewHodle.is_new.setVisibility(View.INVISIBLE);
                // Only the top row can get the badge, and only when it was created less than
                // 24*3600*1000 = 86,400,000 ms ago; one created 3,600,000 ms ago shows it, one
                // created 90,000,000 ms ago does not.
                if (position == 0) {
                    if (System.currentTimeMillis() - Long.parseLong(studentInfromList.list.get(position).createTime) < 24 * 3600 * 1000) {
                        myViewHodle.is_new.setVisibility(View.VISIBLE);
                    } else {
                        myViewHodle.is_new.setVisibility(View.INVISIBLE);
                    }                }
            } else {
                MyViewHodleclass myViewHodle = (MyViewHodleclass) holder;
                StudentInfo studentInfo = studentInfromList.list.get(position);
                myViewHodle.title.setText(studentInfo.title);
                myViewHodle.content.setText(studentInfo.content);
                myViewHodle.zhiwu.setText(studentInfo.createPosition);
                //时间戳转时间
                myViewHodle.time.setText(longToTime(Long.parseLong(studentInfo.createTime)));
                myViewHodle.is_new.setVisibility(View.INVISIBLE);
                if (position == 0) {
                    if (System.currentTimeMillis() - Long.parseLong(studentInfromList.list.get(position).createTime) < 24 * 3600 * 1000) {
                        myViewHodle.is_new.setVisibility(View.VISIBLE);
                    } else {
                        myViewHodle.is_new.setVisibility(View.INVISIBLE);
                    }                }
            }
        }

        @Override
        public int getItemCount() {
            // Guards against a list that is not yet loaded or a response without a list, so the
            // RecyclerView sees zero rows.
            if (studentInfromList == null || studentInfromList.list == null) {
                return 0;
            }
            return studentInfromList.list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row shares one view type, chosen by the current tab rather than by the row's
            // position.
            if (noticeType == 0) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    /**
     * 班级通知tiem
     */
    public class MyViewHodle extends RecyclerView.ViewHolder {
        private TextView teacher;
        private TextView nianji;
        private TextView workName;
        private TextView title;
        private TextView time;
        private ImageView is_new;


        public MyViewHodle(View itemView, final Onclick onclick) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclick.click(v);
                }
            });
            teacher = (TextView) itemView.findViewById(R.id.teacher_name);
            nianji = (TextView) itemView.findViewById(R.id.nianji);
            workName = (TextView) itemView.findViewById(R.id.workName);
            // The title and time IDs come from the R class of top.zibin.luban, not from the app's
            // own R.
            title = (TextView) itemView.findViewById(top.zibin.luban.R.id.title);
            time = (TextView) itemView.findViewById(top.zibin.luban.R.id.time);
            is_new = (ImageView) itemView.findViewById(R.id.is_new);

        }
    }

    /**
     * 学校通知 item
     */
    private class MyViewHodleclass extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView content;
        private TextView zhiwu;
        private TextView time;
        private ImageView is_new;

        public MyViewHodleclass(View itemView, final Onclick onclick) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclick.click(v);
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
