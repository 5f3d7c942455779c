/*
 * Shows a school home screen made of a header row of shortcut tiles followed by a list of notices,
 * acting as a teacher or a parent depending on the logged-in user's current role. attachView
 * builds the list and the image options, then calls initView. For a teacher, initView loads the
 * teacher record and the teacher's notices. For a parent, it loads the bound students, picks one
 * (the saved id, the only student, or a choice from a dialog) and then loads that student's
 * notices. Notice callbacks store results in shared fields and post message codes to a Handler,
 * which refreshes the adapter and the HomeActivity toolbar; EventBus string events re-run initView
 * or reload the toolbar avatar.
 */
package com.android.teach.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.teach.activity.ClassFaceRecognitionActivity;
import com.android.teach.activity.GuardActivity;
import com.android.teach.activity.HomeActivity;
import com.android.teach.activity.StuFaceRecognitionDetailActivity;
import com.android.teach.activity.StudentHolidayListActivity;
import com.android.teach.activity.StudentHomeworkList;
import com.android.teach.activity.StudentInformtionActivity;
import com.android.teach.activity.StudentInfromDetialActivity;
import com.android.teach.activity.StudentInfromListActivity;
import com.android.teach.activity.TeacherInfromListActivity;
import com.android.teach.activity.TeacherIssueHomeworkActivity;
import com.android.teach.activity.TeacherStudentHolidayListActivity;
import com.android.teach.api.Contants;
import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.dector.DriverDecoration;
import com.android.teach.entry.LoginUser;
import com.android.teach.entry.ParentBindStudent;
import com.android.teach.entry.ParentBindStudentList;
import com.android.teach.entry.StudentInfo;
import com.android.teach.entry.StudentInfoList;
import com.android.teach.entry.TeacherInfo;
import com.android.teach.util.DoasynCallback;
import com.android.teach.util.JsonUtils;
import com.android.teach.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Must be hosted by HomeActivity: HTTP requests, toolbar views and the school-time sync all cast
 * getActivity() to it, so any other host throws ClassCastException.
 */
public class HomeAndSchoolFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private ImageOptions imageOptions;
    private LinearLayout norole;
    /**
     * Filled by getStudentList and null until the first response; the toolbar click listener reads
     * it to choose between the picker dialog and the student detail screen.
     */
    ParentBindStudentList parentBindStudentList;
    /**
     * Holds the notice list from either the teacher or the student endpoint, whichever response
     * arrived last; MyAdapter sizes and binds from it, and while it is null the list has no rows
     * at all.
     */
    private StudentInfoList studentInfromList;
    /**
     * Set in initView: only the role "parent" makes this false, and every other non-empty role is
     * treated as a teacher; the header tiles branch on it.
     */
    private boolean isTeacher;
    /**
     * View types returned by getItemViewType: position 0 is the header and every later position is
     * a notice row.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int HEAD_COUNT = 1;
    private static final int FOOT_COUNT = 1;
    /**
     * Values for msg.what read by the handler: refresh list and toolbar, show the student picker
     * with msg.obj, toast that no student is bound, and install the toolbar click listener.
     */
    private int sucess = 1;
    private int sucessmore = 2;
    private int no_student = 3;
    private int get_student_sucess = 4;


    @Override
    public void initDatas() {

    }

    /**
     * Created with the looper of the thread that constructs the fragment, so handleMessage runs
     * there; the HTTP callbacks post here instead of touching views themselves.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Installs the toolbar's left-item listener once students are known: with more than
            // one student it reopens the picker, otherwise it opens the student information
            // screen, and a null list makes the tap do nothing.
            if (msg.what == get_student_sucess) {
                ((HomeActivity) getActivity()).getmToolBarLeftItem().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (parentBindStudentList != null) {
                            if (parentBindStudentList.data.size() > 1) {
                                showStudentDialog(parentBindStudentList.data);
                            }else{
                                Intent intent = new Intent(getActivity(), StudentInformtionActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                });
            }

            // Sent after a student is chosen and again after each notice response, so the toolbar
            // is rebound every time; a parent sees the bound student's photo and name, and any
            // other role has the left item hidden while keeping its space.
            if (msg.what == sucess) {
                myAdapter.notifyDataSetChanged();

                // The null check must come first because curentRole.equals would throw on null;
                // parentBindStudent must already be set on this path.
                if (LoginUser.getLoginUser().curentRole != null && LoginUser.getLoginUser().curentRole.equals("parent")) {
                    String avtor = LoginUser.getLoginUser().parentBindStudent.photoUrl;
                    x.image().bind(((HomeActivity) getActivity()).getmToolsBarLeftIcon(), avtor, imageOptions);
                    ((HomeActivity) getActivity()).getmToolBarLeftTx().setText(LoginUser.getLoginUser().parentBindStudent.name);
                } else {
                    ((HomeActivity) getActivity()).getmToolBarLeftItem().setVisibility(View.INVISIBLE);
                }
            }
            // msg.obj is the List<ParentBindStudent> put there by getStudentList; the cast is
            // unchecked.
            if (msg.what == sucessmore) {
                showStudentDialog((List<ParentBindStudent>) msg.obj);

            }
            // Shown when the user has no bound students; the list stays empty because no notice
            // request is made.
            if (msg.what == no_student) {
                ToastUtil.show(getActivity(), "请先绑定学生");
            }
        }
    };


    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Order matters: recyclerView, norole and imageOptions must be assigned before initView,
     * because initView toggles both views and the handler later binds the avatar with
     * imageOptions.
     */
    @Override
    public void attachView() {
        recyclerView = (RecyclerView) parentView.findViewById(R.id.recyclerview);
        myAdapter = new MyAdapter();
        // A GridLayoutManager with a span count of 1 lays the rows out as a single vertical
        // column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        recyclerView.setAdapter(myAdapter);
        norole = (LinearLayout) parentView.findViewById(R.id.no_role);

        // Used for the toolbar avatar in the handler: the image is center-cropped and the same
        // placeholder is shown while it loads and if it fails.
        imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.header_home_hjx)
                .setFailureDrawableId(R.mipmap.header_home_hjx)
                .build();

        initView();

    }

    /**
     * The list is shown only when curentRole is non-null and non-empty and roleList has at least
     * one entry; otherwise the no-role panel is shown and nothing is loaded. The EventBus event
     * "bindstudent_update" runs this again.
     */
    public void initView() {
        if (LoginUser.getLoginUser().curentRole != null && LoginUser.getLoginUser().roleList != null && LoginUser.getLoginUser().roleList.size() > 0 && !LoginUser.getLoginUser().curentRole.equals("")) {
            recyclerView.setVisibility(View.VISIBLE);
            norole.setVisibility(View.GONE);
            if (LoginUser.getLoginUser().curentRole != null && LoginUser.getLoginUser().curentRole.equals("parent")) {
                isTeacher = false;
            } else {
                isTeacher = true;
            }

            if (isTeacher) {
                // getTeacherInfo runs whatever teacherId holds; only the notice request is
                // guarded, and a null or empty id shows a toast instead.
                getTeacherInfo(LoginUser.getLoginUser().teacherId);
                if (LoginUser.getLoginUser().teacherId != null && !"".equals(LoginUser.getLoginUser().teacherId))
                    getTeacherInfromList(LoginUser.getLoginUser().teacherId);
                else
                    ToastUtil.show(getActivity(), "当前账号的教师信息为空");
            } else {
                // The parent path queries bound students by the login user's own id, not by a
                // student id.
                getStudentList(LoginUser.getLoginUser().id);
            }
        } else {
            norole.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so each created view registers exactly once for
        // the @Subscribe method below.
        EventBus.getDefault().register(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for every posted String; only the two values checked here act, and
     * any other string is ignored. The avatar rebind here passes no imageOptions, so it gets no
     * crop or placeholder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updata(String msg) {
        if (msg.equals("bindstudent_update"))
            initView();
        if (msg.equals("changestudentAvtor")) {
            x.image().bind(((HomeActivity) getActivity()).getmToolsBarLeftIcon(), LoginUser.getLoginUser().parentBindStudent.photoUrl);
        }
    }

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the device's default time zone; null
     * gives an empty string. For example, 0 on a device set to UTC gives "1970-01-01 00:00".
     */
    private String longToTime(Long time) {
        String timeString = "";
        if (time != null) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            timeString = sf.format(new Date(time));
        } else {
            timeString = "";
        }

        return timeString;
    }

    @Override
    public void configViews() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.homeandschool_fragment;
    }

    /**
     * 获取用户绑定的学生List
     *
     * @param userId
     */
    public void getStudentList(String userId) {
        // Loads the students bound to userId and picks the active one. With more than one student
        // it restores the id saved under "studentId" or asks through the picker; with exactly one
        // it selects that student and saves the id; with none it posts no_student. Only a
        // successful response is handled, and the failure callback does nothing.
        String url = "http://api.school.example/FaceNew/user/getStudentsByUserId?userId=" + userId;
        ((HomeActivity) getActivity()).doHttpAsyncFromJsonGet(url, new DoasynCallback() {
            @Override
            public void sucess(String json) {
                parentBindStudentList = JsonUtils.fromJson(json, ParentBindStudentList.class);
                String sselected_student_id = SharedPreferencesHelper.get("studentId", "").toString();
                // With several students the toolbar listener is installed first, so the user can
                // reopen the picker later whichever branch below runs.
                if (parentBindStudentList.data.size() > 1) {
                    handler.sendEmptyMessage(get_student_sucess);
                    if (sselected_student_id != null && sselected_student_id != "") {
                        boolean found = false;
                        // A worked trace with ids [a, b, c]: a saved "b" matches at i=1, which
                        // selects b, loads its notices and sets found, and at i=2 found blocks the
                        // picker. A saved "z" reaches i=2 with found still false, so the picker
                        // opens with all three.
                        for (int i = 0; i < parentBindStudentList.data.size(); i++) {
                            if (sselected_student_id.equals(parentBindStudentList.data.get(i).id)) {
                                LoginUser.getLoginUser().parentBindStudent = parentBindStudentList.data.get(i);
                                getStudentInfromList(LoginUser.getLoginUser().parentBindStudent.id);
                                handler.sendEmptyMessage(sucess);
                                found = true;
                            } else {
                                // the saved student is no longer bound: let the user pick one
                                if (!found && i == parentBindStudentList.data.size() - 1) {
                                    Message msg = new Message();
                                    msg.what = sucessmore;
                                    msg.obj = parentBindStudentList.data;
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    } else {
                        // No saved id, so the user must choose; the selection is saved in the
                        // dialog's row handler.
                        Message msg = new Message();
                        msg.what = sucessmore;
                        msg.obj = parentBindStudentList.data;
                        handler.sendMessage(msg);
                    }

                } else if (parentBindStudentList.data.size() > 0) {
                    // A single student is selected without asking, and its id is saved so it can
                    // be restored later when the account has more students.
                    handler.sendEmptyMessage(get_student_sucess);
                    LoginUser.getLoginUser().parentBindStudent = parentBindStudentList.data.get(0);
                    SharedPreferencesHelper.put("studentId", LoginUser.getLoginUser().parentBindStudent.id);
                    getStudentInfromList(LoginUser.getLoginUser().parentBindStudent.id);
                    handler.sendEmptyMessage(sucess);
                } else {
                    handler.sendEmptyMessage(no_student);
                }
            }

            @Override
            public void failure() {

            }
        }, false);
    }

    /**
     * Builds a picker of student names. Its confirm and cancel buttons are hidden, so tapping a
     * row is the only way to choose. A tap dismisses the dialog, makes that student current, saves
     * its id and reloads notices. The avatar then updates when the notice response posts sucess.
     */
    public void showStudentDialog(final List<ParentBindStudent> stus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.setting_student_dialog, null);
        TextView dilaog_tile = (TextView) view.findViewById(R.id.dialog_title);
        dilaog_tile.setText("请选择学生");
        RecyclerView dialog_listview = (RecyclerView) view.findViewById(R.id.recyclerview);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DriverDecoration());
        // The field is replaced each time the dialog opens, so it always refers to the latest
        // picker.
        stuRecyAdapter = new StuRecyAdapter(getActivity(), stus);
        recyclerView.setAdapter(stuRecyAdapter);
        Button bu_confirm = (Button) view.findViewById(R.id.confirm);
        Button bu_cancel = (Button) view.findViewById(R.id.cancel);
        bu_confirm.setVisibility(View.INVISIBLE);
        bu_cancel.setVisibility(View.INVISIBLE);

        // The custom view is set on the window only after show(), which replaces the AlertDialog's
        // default content with the inflated layout.
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        stuRecyAdapter.setOnItemClickListener(new StuRecyAdapter.OnItemClickLListener() {
            @Override
            public void onItemClick(View view, int position) {
                dialog.dismiss();
                LoginUser.getLoginUser().parentBindStudent = stus.get(position);
                SharedPreferencesHelper.put("studentId", LoginUser.getLoginUser().parentBindStudent.id);
                getStudentInfromList(LoginUser.getLoginUser().parentBindStudent.id);
                ((HomeActivity) getActivity()).getmToolBarLeftTx().setText(LoginUser.getLoginUser().parentBindStudent.name);
            }
        });

        bu_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        bu_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() only hides the window, unlike the dismiss() used for row taps.
                dialog.hide();
            }
        });
    }


    private StuRecyAdapter stuRecyAdapter;

    /**
     * Lists student names for the picker. The adapter is the single click listener for every row,
     * and the row's position travels in the view's tag.
     */
    public static class StuRecyAdapter extends RecyclerView.Adapter<StuRecyAdapter.StuViewHolder> implements View.OnClickListener {
        private List<ParentBindStudent> stus;
        private Context context;
        private StuRecyAdapter.OnItemClickLListener mOnItemClickListener = null;

        public StuRecyAdapter(Context context, List<ParentBindStudent> stus) {
            this.context = context;
            this.stus = stus;
        }


        @Override
        public StuRecyAdapter.StuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.student_dialog_adapter, null, false);

            StuRecyAdapter.StuViewHolder stuViewHolder = new StuRecyAdapter.StuViewHolder(view);
            // One listener object serves all rows; onClick tells rows apart only through the tag
            // set during binding.
            view.setOnClickListener(this);
            return stuViewHolder;
        }

        @Override
        public void onBindViewHolder(StuRecyAdapter.StuViewHolder holder, int position) {

            holder.stu_name.setText(stus.get(position).name);

            // The tag is set again on every bind, so a recycled row always reports the position it
            // currently shows.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {

            // A null list gives zero rows instead of throwing.
            if (stus != null)
                return stus.size();
            return 0;
        }

        @Override
        public void onClick(View view) {

            // Clicks before setOnItemClickListener is called are dropped.
            if (mOnItemClickListener != null) {

                //注意这里使用getTag方法获取数据,即onBindViewHolder设置的值
                mOnItemClickListener.onItemClick(view, (int) view.getTag());
            }
        }

        //自定接口
        public interface OnItemClickLListener {

            void onItemClick(View view, int position);
        }

        //自定义点击事件的公布方法
        public void setOnItemClickListener(StuRecyAdapter.OnItemClickLListener onItemClickListener) {

            this.mOnItemClickListener = onItemClickListener;
        }


        class StuViewHolder extends RecyclerView.ViewHolder {

            private TextView stu_name;
            private TextView class_name;


            public StuViewHolder(View itemView) {
                super(itemView);
                // Only the name view is looked up; class_name is never assigned here.
                stu_name = (TextView) itemView.findViewById(R.id.student_name);

            }
        }
    }

    /**
     * Reads the response envelope: "data" is read before "code" is checked, and only code 0 stores
     * the parsed TeacherInfo on LoginUser and passes its schoolId to GuardActivity.asynSchoolTime.
     * A missing key or malformed JSON is printed and ignored.
     */
    public void getTeacherInfo(String teacherid) {
        String url = "http://api.school.example/FaceNew/teacher/" + teacherid;
        ((HomeActivity) getActivity()).doHttpAsyncFromJsonGet(url, new DoasynCallback() {
            @Override
            public void sucess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String dataJSon = jsonObject.getString("data");
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        TeacherInfo teacherInfo = JsonUtils.fromJson(dataJSon, TeacherInfo.class);
                        LoginUser.getLoginUser().teacherInfo = teacherInfo;
                        GuardActivity.asynSchoolTime((HomeActivity) getActivity(), Contants.SCHOOL_TIME_BASE_URL, teacherInfo.schoolId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure() {

            }
        }, false);
    }

    /**
     * Requires LoginUser.parentBindStudent to be set, because its schoolId is read right away;
     * every caller assigns it first. It then requests page 1 of up to 100 notices of type 1 and,
     * on success, stores the "data" object and posts sucess.
     */
    public void getStudentInfromList(String student_id) {
        GuardActivity.asynSchoolTime((HomeActivity) getActivity(), Contants.SCHOOL_TIME_BASE_URL, LoginUser.getLoginUser().parentBindStudent.schoolId);
        String url = "http://api.school.example/FaceNew/student/getNotices?studentId=" + student_id + "&pageNum=1" + "&pageSize=100&noticeType=1";
        ((HomeActivity) getActivity()).doHttpAsyncFromJsonGet(url, new DoasynCallback() {
            @Override
            public void sucess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The callback's json parameter is reused to hold the inner "data" text, which
                    // is what StudentInfoList is parsed from.
                    json = jsonObject.getString("data");
                    studentInfromList = JsonUtils.fromJson(json, StudentInfoList.class);
                    handler.sendEmptyMessage(sucess);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure() {

            }
        }, false);
    }

    /**
     * Same request and parsing as the student version but against the teacher endpoint, and it
     * writes the same studentInfromList field.
     */
    public void getTeacherInfromList(String teacherId) {
        String url = "http://api.school.example/FaceNew/teacher/getNotices?teacherId=" + teacherId + "&pageNum=1" + "&pageSize=100&noticeType=1";
        ((HomeActivity) getActivity()).doHttpAsyncFromJsonGet(url, new DoasynCallback() {
            @Override
            public void sucess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    json = jsonObject.getString("data");
                    studentInfromList = JsonUtils.fromJson(json, StudentInfoList.class);
                    handler.sendEmptyMessage(sucess);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure() {

            }
        }, false);
    }

    /**
     * Row 0 is the shortcut header, and row n shows studentInfromList.list[n - 1]. For example, 3
     * notices give 4 rows, and position 2 shows list index 1.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEAD) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.shouye_head, null);
                return new HeadViewHodle(view);
            } else {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.student_school_infrom_list_item, null);
                // The position is resolved at click time through the fragment's list, not when the
                // holder is created, so recycled holders open the right notice; subtracting 1
                // skips the header.
                return new MyViewHodle(view, new Onclick() {
                    @Override
                    public void click(View view) {
                        int position = recyclerView.getChildAdapterPosition(view);
                        Bundle bundle = new Bundle();
                        // putSerializable needs a Serializable value, so StudentInfo must
                        // implement it; the detail screen reads it back under "item".
                        bundle.putSerializable("item", studentInfromList.list.get(position - 1));
                        Intent intent = new Intent(getActivity(), StudentInfromDetialActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (position > 0) {
                MyViewHodle myViewHodle = (MyViewHodle) holder;
                StudentInfo item = studentInfromList.list.get(position - 1);
                myViewHodle.title.setText(item.title);
                myViewHodle.content.setText(item.content);
                myViewHodle.zhiwu.setText(item.createPosition);
                // createTime must hold decimal epoch milliseconds, because Long.parseLong throws
                // NumberFormatException otherwise.
                myViewHodle.time.setText(longToTime(Long.parseLong(item.createTime)));
                // The badge is reset on every bind because holders are recycled and may still show
                // it from an earlier row.
                myViewHodle.is_new.setVisibility(View.INVISIBLE);
                // Only the first notice row can show the badge, and only when it was created less
                // than 86,400,000 ms (24 h) ago. A notice from 3 h ago shows it and one from 25 h
                // ago does not; a createTime in the future gives a negative difference and also
                // shows it.
                if (position == 1) {
                    long now = System.currentTimeMillis();
                    long createtime = Long.parseLong(item.createTime);
                    if (now - createtime < 24*60*60*1000) {
                        myViewHodle.is_new.setVisibility(View.VISIBLE);
                    } else {
                        myViewHodle.is_new.setVisibility(View.INVISIBLE);
                    }
                }

            } else {
                HeadViewHodle headViewHodle = (HeadViewHodle) holder;
                // The notices tile is made visible on every header bind.
                headViewHodle.inform.setVisibility(View.VISIBLE);


                // Listeners are attached again on each header bind and read isTeacher at click
                // time, so a role change after initView is picked up without recreating the
                // holder.
                headViewHodle.homework.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isTeacher) {
                            Intent intent = new Intent(getActivity(), TeacherIssueHomeworkActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), StudentHomeworkList.class);
                            startActivity(intent);
                        }
                    }
                });
                headViewHodle.holiday.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (isTeacher) {
                            Intent intent = new Intent(getActivity(), TeacherStudentHolidayListActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), StudentHolidayListActivity.class);
                            // Only the parent's leave list gets the extra "type" with value 1.
                            intent.putExtra("type",1);
                            startActivity(intent);
                        }
                    }
                });
                // The test is inverted compared with the other tiles, but the mapping is the same:
                // parents open the student notice list and teachers the teacher one.
                headViewHodle.inform.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isTeacher) {
                            Intent intent = new Intent(getActivity(), StudentInfromListActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), TeacherInfromListActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                // The parent branch passes the current student's oldStudentId, photo and name, so
                // parentBindStudent must be set before this tile is tapped.
                headViewHodle.dongtai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isTeacher) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), ClassFaceRecognitionActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), StuFaceRecognitionDetailActivity.class);
                            intent.putExtra("id", LoginUser.getLoginUser().parentBindStudent.oldStudentId);
                            intent.putExtra("image_path", LoginUser.getLoginUser().parentBindStudent.photoUrl);
                            intent.putExtra("name", LoginUser.getLoginUser().parentBindStudent.name);
                            startActivity(intent);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 until notices arrive, so the header tiles are hidden until then; an empty
            // list gives 1, which is the header alone.
            if (studentInfromList != null && studentInfromList.list != null) {
                return studentInfromList.list.size() + 1;
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEAD;
            } else {
                return TYPE_CONTENT;
            }
        }
    }

    /**
     * Holds the header's shortcut tiles; their click handlers are attached in
     * MyAdapter.onBindViewHolder.
     */
    private class HeadViewHodle extends RecyclerView.ViewHolder {
        private LinearLayout dongtai, homework, holiday;
        private RelativeLayout inform;
        private LinearLayout noFrom;

        public HeadViewHodle(View itemView) {
            super(itemView);
            homework = (LinearLayout) itemView.findViewById(R.id.homework);
            holiday = (LinearLayout) itemView.findViewById(R.id.holiday);
            dongtai = (LinearLayout) itemView.findViewById(R.id.dongtai);
            inform = (RelativeLayout) itemView.findViewById(R.id.inform);
            noFrom = (LinearLayout) itemView.findViewById(R.id.no_inform);
        }
    }

    /**
     * Lets MyAdapter handle row taps in the fragment, where the list and the notice data are
     * reachable.
     */
    public interface Onclick {
        void click(View view);
    }

    private class MyViewHodle extends RecyclerView.ViewHolder {
        private TextView title, content, zhiwu, time;
        private ImageView is_new;

        /**
         * Forwards a tap on the whole row to onclick with the row view, which the handler turns
         * back into an adapter position.
         */
        public MyViewHodle(View itemView, final Onclick onclick) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onclick.click(view);
                }
            });
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            zhiwu = (TextView) itemView.findViewById(R.id.zhiwu);
            time = (TextView) itemView.findViewById(R.id.time);
            is_new = (ImageView) itemView.findViewById(R.id.is_new);
        }
    }
}
