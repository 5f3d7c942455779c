/*
 * Shows the logged-in teacher's pending student leave requests and opens one request's detail
 * screen on tap. configViews fetches the list from the server, and the callback parses the "data"
 * field into studentHolidayList. The callback then posts message code sucess to handler, which
 * switches between the list and the empty-state image and refreshes MyAdapter. MyAdapter reads
 * every row straight from studentHolidayList, so that field is the one shared state between the
 * fetch and the view code. Coming back from the detail screen (request code 1) triggers the same
 * fetch again, and the toolbar icon opens a popup with two more navigation entries.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.android.teach.entry.LoginUser;
import com.android.teach.entry.StudentHoliday;
import com.android.teach.entry.TeacherHolidayList;
import com.android.teach.util.DoasynCallback;
import com.android.teach.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherStudentHolidayListActivity extends BaseActivity {
    private List<StudentHoliday> workList = new ArrayList<>();
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private ImageView no_data;
    /**
     * Message code that handler treats as "list fetched"; the fetch callback must send this same
     * value.
     */
    private int sucess = 1;
    private TeacherHolidayList studentHolidayList;

    /**
     * Built with the no-arg constructor during construction, so it is bound to the looper of the
     * thread that creates the activity, and handleMessage runs there rather than on the network
     * callback's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == sucess) {
                // An empty list hides the RecyclerView and shows the no_data image; a non-empty
                // one does the reverse and redraws every row from the new studentHolidayList.
                if (studentHolidayList.list.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                    myAdapter.notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.teacher_student_holiday_list;
    }

    @Override
    public void configViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        no_data = (ImageView) findViewById(R.id.no_data);

        myAdapter = new MyAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(myAdapter);
        // The list is loaded once when the views are set up; after that it only reloads when a
        // detail screen returns.
        getStudentHolidayList(LoginUser.getLoginUser().teacherId);


    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initDatas() {
        getToolBarTitle().setText("学生请假");
        getmToolBarRightIcon().setVisibility(View.VISIBLE);
        getmToolBarRightIcon().setBackgroundResource(R.mipmap.gengduo_hjx);
        getmToolBarRightIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopu();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used when a row is opened, so any return from the detail
        // screen reloads the list, whatever the resultCode.
        if (requestCode == 1) {
            getStudentHolidayList(LoginUser.getLoginUser().teacherId);
        }
    }

    private class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the item layout's root layout parameters are not
            // applied against the RecyclerView.
            View item = LayoutInflater.from(TeacherStudentHolidayListActivity.this).inflate(R.layout.student_holiday_list_item, null);
            return new MyViewHodle(item, new Onclick() {
                @Override
                public void click(View view) {
                    // Maps the tapped item view back to its adapter position, which indexes
                    // studentHolidayList.list directly.
                    int position = recyclerView.getChildAdapterPosition(view);
                    Intent intent = new Intent(TeacherStudentHolidayListActivity.this, TeacherStudentHolidayDetialActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole StudentHoliday is passed as a Serializable under "item" for the
                    // detail screen to read.
                    bundle.putSerializable("item", studentHolidayList.list.get(position));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            });
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // startTime, endTime and createTime arrive as strings of epoch milliseconds; each is
            // parsed to long and shown as "yyyy-MM-dd HH:mm" in the device's time zone. A string
            // that is not a number makes Long.parseLong throw.
            String startTime = longToTime(Long.parseLong(studentHolidayList.list.get(position).startTime));
            String endTime = longToTime(Long.parseLong(studentHolidayList.list.get(position).endTime));
            String createTime = longToTime(Long.parseLong(studentHolidayList.list.get(position).createTime));
            MyViewHodle hodle = (MyViewHodle) holder;
            // type 1, 2 and 3 become the labels for sick leave, personal leave and other; any
            // other value leaves the label empty inside the summary sentence.
            String type = "";
            if (studentHolidayList.list.get(position).type == 1) {
                type = "病假";
            }
            if (studentHolidayList.list.get(position).type == 2) {
                type = "事假";
            }
            if (studentHolidayList.list.get(position).type == 3) {
                type = "其他";
            }


            // Status 0, 1 and 2 each pick a badge image; any other status sets none, so a recycled
            // holder keeps whatever badge it showed before.
            if (studentHolidayList.list.get(position).status == 0) {
                hodle.state.setBackgroundResource(R.mipmap.daishenhe_3_3);
            }
            if (studentHolidayList.list.get(position).status == 1) {
                hodle.state.setBackgroundResource(R.mipmap.tongguo3);
            }
            if (studentHolidayList.list.get(position).status == 2) {
                hodle.state.setBackgroundResource(R.mipmap.weitongguo);
            }
            // leaveType 0 shows grade name followed by class name; any other leaveType shows the
            // subject name instead.
            if (studentHolidayList.list.get(position).leaveType == 0) {
                hodle.nianji.setText(studentHolidayList.list.get(position).gradeName + studentHolidayList.list.get(position).className);
            } else {
                hodle.nianji.setText(studentHolidayList.list.get(position).subjectName);
            }

            hodle.name.setText(studentHolidayList.list.get(position).userName);


            // Builds the summary sentence from the student's name, the leave label and the start
            // and end times joined by the literal connecting text.
            hodle.workName.setText(studentHolidayList.list.get(position).userName + "同学申请" + type + ",时间是:" + startTime + "至" + endTime);

            hodle.title.setText(studentHolidayList.list.get(position).userName + "的请假申请");
            hodle.createTime.setText(createTime);
        }

        @Override
        public int getItemCount() {
            // Returns 0 until the first fetch has filled studentHolidayList and its list, so the
            // adapter can be attached before any data exists.
            if (studentHolidayList != null) {
                if (studentHolidayList.list != null) {
                    return studentHolidayList.list.size();
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * Holds the row's views, looked up once per inflated item; clicks are forwarded to the Onclick
     * given by the adapter.
     */
    public class MyViewHodle extends RecyclerView.ViewHolder {
        private TextView workName;
        private TextView content;
        private TextView title;
        private TextView name;
        private TextView nianji;
        private ImageView state;
        private TextView createTime;

        public MyViewHodle(View itemView, final Onclick onclick) {
            super(itemView);
            // The listener is on the whole item view, so that view is what the adapter later turns
            // back into a position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onclick.click(view);
                }
            });
            name = ((TextView) itemView.findViewById(R.id.name));
            nianji = (TextView) itemView.findViewById(R.id.nianji);

            workName = ((TextView) itemView.findViewById(R.id.workName));
            title = (TextView) itemView.findViewById(R.id.title);
            createTime = (TextView) itemView.findViewById(R.id.createTime);

            state = (ImageView) itemView.findViewById(R.id.state);
        }
    }


    /**
     * Callback that lets the holder pass a click on its item view back to the adapter, which knows
     * the list and position.
     */
    public interface Onclick {
        void click(View view);
    }

    /**
     * Returns "" for a null value; otherwise formats the milliseconds with minute precision, for
     * example one full day after the epoch, 86400000, renders as that day at the device zone's
     * offset.
     */
    private String longToTime(Long mill) {
        String time = "";
        if (mill != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date(mill);
            time = dateFormat.format(date);
        }
        return time;
    }
    /**
     * Kept in a field so the popup's own entries can dismiss it before starting another screen.
     */
    PopupWindow window;
    /**
     * Inflates a fresh popup each time the toolbar icon is tapped and replaces the previous window
     * reference with the new one.
     */
    private void showPopu() {
        View view = LayoutInflater.from(TeacherStudentHolidayListActivity.this).inflate(R.layout.teacher_holiday_popu, null);
        TextView wantHoliday = (TextView) view.findViewById(R.id.wantholiday);
        TextView myHoliday = (TextView) view.findViewById(R.id.myHoliday);
        wantHoliday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (window != null) {
                    window.dismiss();
                }
                Intent intent = new Intent(TeacherStudentHolidayListActivity.this, TeacherHolidayActivity.class);
                startActivity(intent);
            }
        });
        myHoliday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (window != null) {
                    window.dismiss();
                }
                Intent intent = new Intent(TeacherStudentHolidayListActivity.this,StudentHolidayListActivity.class);
                // Starts the student leave list with extra "type" set to 2.
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });

        // 300 by 300 pixels and focusable, so together with outside-touchable a touch outside
        // dismisses it; it drops down from the toolbar's right icon with no offset.
        window = new PopupWindow(view, 300, 300, true);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.showAsDropDown(getmToolBarRightIcon(), 0, 0);

    }

    public void getStudentHolidayList(String teacherId) {
        // Fixed query asks for page 1 of up to 100 requests with status 0, so only the first 100
        // matching requests are ever shown.
        String url = "http://school.example/FaceNew/teacher/getLeaves?teacherId=" + teacherId + "&pageNum=1&pageSize=100" + "&status=0";
        doHttpAsyncFromJsonGet(url, new DoasynCallback() {
            @Override
            public void sucess(String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    // The list sits under the response's "data" key; a missing key or bad JSON
                    // throws before the handler is told.
                    studentHolidayList = JsonUtils.fromJson(data.getString("data"), TeacherHolidayList.class);
                    handler.sendEmptyMessage(sucess);
                } catch (JSONException e) {
                    // On a parse error nothing is posted, so the screen keeps its previous state.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {

            }
        }, true);

    }
}
