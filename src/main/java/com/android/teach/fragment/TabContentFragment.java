/*
 * Lets a logged-in user bind a student by entering the student's name and binding code and picking
 * a relationship from a spinner, then refreshes the login session and reports the result. onClick
 * checks the inputs into fields, and getShip maps the relationship to a number. Then bianStudent,
 * or bindParent for other numbers, posts JSON through the host BaseActivity. A zero result leads
 * to asyncLogin, which logs in again with saved credentials, updates the shared LoginUser and
 * sends the handler a Message for a toast and a field reset.
 */
package com.android.teach.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.teach.base.BaseActivity;
import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.entry.LoginUser;
import com.android.teach.entry.ParentBindStudentList;
import com.android.teach.util.DoasynCallback;
import com.android.teach.util.JsonUtils;
import com.android.teach.util.LogUtil;
import com.android.teach.util.ToastUtil;
import com.android.teach.view.CircleImageView;
import com.google.gson.JsonObject;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.Callback;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TabContentFragment extends  BaseFragment implements View.OnClickListener{

    private static final String EXTRA_CONTENT = "content";
    /**
     * Static, so it holds the content of the most recently created instance and is shared by all
     * instances rather than restored per fragment.
     */
    private static String mContent;
    private Button mBindBtn;
    private EditText mBindName, mBindCode;
    private Spinner mBindShip;
    /**
     * Trimmed inputs and spinner text from the last click; bianStudent reads code from here, so
     * onClick must set it first.
     */
    private String name, code, ship;
    private TextView mBindTxt;
    private CircleImageView mBindAvtor;

    private ImageOptions imageOptions;
    private ParentBindStudentList parentBindStudentList;
    public static TabContentFragment newInstance(String content) {
        mContent = content;
        Bundle args = new Bundle();
        args.putString(EXTRA_CONTENT, content);
        TabContentFragment fragment = new TabContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void attachView() {
        mBindAvtor = parentView.findViewById(R.id.avtor_bind);
        mBindName = parentView.findViewById(R.id.bind_std_name);
        mBindCode = parentView.findViewById(R.id.bind_std_code);
        mBindShip = parentView.findViewById(R.id.bind_std_relationship);
        mBindBtn = parentView.findViewById(R.id.bind_std_btn);
        mBindTxt = parentView.findViewById(R.id.nick_bind);
        // Square crop with a placeholder shown while loading and on failure, used for the first
        // avatar load in initDatas.
        imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.touxiang)
                .setFailureDrawableId(R.drawable.touxiang).build();
    }


    @Override
    public int getLayoutResId() {

        return R.layout.fragment_tab_content_layout;
    }

    @Override
    public void initDatas() {
        // Reads photoUrl from the LoginUser singleton at this moment and needs attachView to have
        // bound mBindAvtor already.
        x.image().bind(mBindAvtor,LoginUser.getLoginUser().photoUrl,imageOptions);

    }

    @Override
    public void configViews() {
        // The preference is read with an empty-string default and cast to String, so a stored
        // value of another type makes the cast throw.
        mBindTxt.setText((String) SharedPreferencesHelper.get("nickname", ""));
    }

    @Override
    protected void initListener() {
        mBindBtn.setOnClickListener(this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
        name = mBindName.getText().toString().trim();
        code = mBindCode.getText().toString().trim();
        // The spinner's current entry is turned into text and trimmed so the emptiness check below
        // can apply to it.
        ship = mBindShip.getSelectedItem().toString().trim();
        // Checks run in the order name, code, relationship; each anchors its Snackbar to the
        // offending view and stops at the first empty one, so at most one message shows per click.
        if(TextUtils.isEmpty(name)){
            Snackbar.make(mBindName, R.string.key_bind_name_not_null, Snackbar.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(code)){
            Snackbar.make(mBindCode, R.string.key_bind_code_not_null, Snackbar.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(ship)){
            Snackbar.make(mBindShip,R.string.key_bind_relation,Snackbar.LENGTH_SHORT).show();
            return;
        }
        // Picks the request: 1 binds a student through bianStudent, and any other value would add
        // a role through bindParent with type "2" and an empty binding code.
        shipcode = getShip(ship);
        if(shipcode==1){
            bianStudent(LoginUser.getLoginUser().id);

        }else{
            bindParent(LoginUser.getLoginUser().id,"2","");
        }

    }
    private int shipcode;
    /**
     * Maps the spinner text to a number: "学生" gives 1 and the default branch also gives 1, so any
     * input, including text that is not listed, yields 1.
     */
    public int getShip(String relation){

        switch (relation){
            case "学生":
                return 1;
            default:
                return 1;
        }

    }
    private void asyncBind() {
        ((BaseActivity) getActivity()).doHttpAsync(HttpInfo.Builder()
                .setUrl("http://app.example/app/index.php?i=2&c=entry&op=binding_for_students&do=comajax&m=fm_jiaoyu")
                .setRequestType(HttpInfo.POST)
                .addParam("uid", LoginUser.getLoginUser().id)
                .addParam("s_name", name)
                .addParam("subjectId", String.valueOf(shipcode))
                .addParam("weid", "2")
                .addParam("isApp", "1")
                .addParam("code", code)
                .build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
                try {
                    JSONObject jobj=new JSONObject(retDetail);
                    String message=jobj.optString("message", "");
                    Snackbar.make(mBindName,message,Snackbar.LENGTH_SHORT).show();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
                try {
                    JSONObject jobj=new JSONObject(retDetail);
                    String message=jobj.optString("message", "");
                    int code=jobj.optInt("code", -1);
                    if(code==0&&mContent.equals(getString(R.string.key_bind_stu))){
                        bindSucess(message);
                    }else{
                        showConfirmDialog(code,message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 绑定成功后提示去完善学生信息采集
     */
    private void bindSucess(String message){
        // Builds a plain dialog, shows it, then replaces its window content with the bind_sucess
        // layout.
        AlertDialog.Builder  builder= new AlertDialog.Builder(getContext());
        View view= LayoutInflater.from(getContext()).inflate(R.layout.bind_sucess,null);
        TextView titleTxt= view.findViewById(R.id.dialog_title);
        // The server message is placed before a fixed instruction that points the user to the
        // face-capture entry in settings.
        titleTxt.setText(message+"请去设置页面->人脸采集。去完善学生信息采集！");

        Button btn= view.findViewById(R.id.confirm);
        final  Dialog dialog= builder.create();
        dialog.show();

        // The content view is set after show because AlertDialog installs its own content while
        // first being shown; a view set earlier would be overwritten.
        Window window = dialog.getWindow();
        //告诉它要在window里面显示的View。
        window.setContentView(view);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the dialog and finishes the host activity, so confirming closes the whole
                // binding screen.
                dialog.hide();
                getActivity().finish();
            }
        });
    }
    // EventBus
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 订阅者接受事件消息
        EventBus.getDefault().register(this);

        // Registration happens before delegating and is paired with the unregister in
        // onDestroyView, so each created view registers once; EventBus throws on a second
        // registration of the same subscriber.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 注销
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updata(String message) {
        // Only "changeAvtor" reloads the avatar, and it does so without imageOptions, so no
        // placeholder applies; other strings, including bindstudent_update, are ignored.
        if(message.equals("changeAvtor")){
            x.image().bind(mBindAvtor,LoginUser.getLoginUser().photoUrl);
        }
    }

    /**
     * Sends {"bindCode": code, "userId": uid} as a JSON POST through the host BaseActivity. A
     * result code of 0 chains into asyncLogin, and other codes forward the server message as a
     * fail message. A missing key throws JSONException into the catch, and nothing is shown.
     */
    public void bianStudent(String uid) {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("bindCode",code);
        jsonObject.addProperty("userId",uid);

        ((BaseActivity) getActivity()).doHttpAsyncFromJsonPost (jsonObject.toString(),"http://api.example/FaceNew/user/addStudent",
                new DoasynCallback() {
                    @Override
                    public void sucess(String result) {
                        LogUtil.d("ss",result);
                        try {

                            JSONObject jobj=new JSONObject(result);
                            int code=jobj.getInt("code");
                            String message=jobj.getString("message");
                            if(code==0){
                                asyncLogin();
                            }else {
                                Message msg=new Message();
                                msg.what=fail;
                                msg.obj=message;
                                handler.sendMessage(msg);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void failure() {

                    }
                }

        );
    }

    /**
     * Message what-values for the handler: 1 reports a completed binding, 2 reports that the
     * stored role is teacher, 3 carries a server error message in obj.
     */
    private int parnetCode=1;
    private int teacherCode=2;

    private int fail=3;
    /**
     * The code parameter shadows the code field, so the caller's value, not the last input, is
     * sent as bindCode. On a result code of 0 it both opens the success dialog and starts
     * asyncLogin.
     */
    public void bindParent(String uid,String type,String code) {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("id",uid);
        jsonObject.addProperty("type",type);
        jsonObject.addProperty("bindCode",code);

        ((BaseActivity) getActivity()).doHttpAsyncFromJsonPost (jsonObject.toString(),"http://api.example/FaceNew/mobile/addUserRole",
                new DoasynCallback() {
                    @Override
                    public void sucess(String result) {
                        LogUtil.d("ss",result);
                        try {

                            JSONObject jobj=new JSONObject(result);
                            int code=jobj.getInt("code");
                            String message=jobj.getString("message");
                            if(code==0){
                                bindSucess(message);
                                asyncLogin();
                            }else {
                                Message msg=new Message();
                                msg.what=fail;
                                msg.obj=message;
                                handler.sendMessage(msg);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }                }

                    @Override
                    public void failure() {

                        // A transport failure only writes a debug log entry here; the user sees no
                        // message.
                        LogUtil.d("s","sss");

                    }
                }

        );
    }

    /**
     * Logs in again with the credentials saved under mUserNameET and mPasswordET, so LoginUser
     * reflects the newly added binding.
     */
    private void asyncLogin() {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("userName",SharedPreferencesHelper.get("mUserNameET", "").toString());
        jsonObject.addProperty("password",SharedPreferencesHelper.get("mPasswordET", "").toString());
        ((BaseActivity)getActivity()).doHttpAsyncFromJsonPost (jsonObject.toString(),"http://api.example/FaceNew/mobile/user/login",
                new DoasynCallback() {
                    @Override
                    public void sucess(String result) {
                        String data="";
                        // -1 remains if parsing fails partway, e.g. a body with no "code" key,
                        // which skips the update branch entirely.
                        int code=-1;
                        try {
                            JSONObject jobj=new JSONObject(result);
                            data=jobj.getString("data");
                            code=jobj.getInt("code");
                            jobj.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(code==0){
                            // Copies seven fields into the existing singleton instead of replacing
                            // it, so photoUrl and curentRole keep their earlier values.
                            LoginUser loginUser= JsonUtils.fromJson(data,LoginUser.class);
                            LoginUser.getLoginUser().auths=loginUser.auths;
                            LoginUser.getLoginUser().createTime=loginUser.createTime;
                            LoginUser.getLoginUser().id=loginUser.id;
                            LoginUser.getLoginUser().password=loginUser.password;
                            LoginUser.getLoginUser().roleList=loginUser.roleList;
                            LoginUser.getLoginUser().teacherId=loginUser.teacherId;
                            LoginUser.getLoginUser().userName=loginUser.userName;
                            // Empty stored role means none chosen yet: "parent" is saved to
                            // preferences and LoginUser, and success is shown. "parent" shows
                            // success, while "teacher" shows the hint to switch to the parent
                            // role. Each matched branch posts bindstudent_update; any other stored
                            // value does nothing.
                            String curent=SharedPreferencesHelper.get("curentRole", "").toString();
                            if(curent.equals("")){
                                handler.sendEmptyMessage(parnetCode);
                                SharedPreferencesHelper.put("curentRole","parent");
                                LoginUser.getLoginUser().curentRole="parent";
                                EventBus.getDefault().post("bindstudent_update");

                            }else if(curent!=null&&!curent.equals("")&&curent.equals("teacher")){
                                handler.sendEmptyMessage(teacherCode);
                                EventBus.getDefault().post("bindstudent_update");

                            }else if(curent!=null&&!curent.equals("")&&curent.equals("parent")){
                                handler.sendEmptyMessage(parnetCode);
                                EventBus.getDefault().post("bindstudent_update");

                            }



                        }
                    }

                    @Override
                    public void failure() {

                    }
                }

        );
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment. What-values 1 and 2 toast
     * and clear the name and code fields but leave the spinner selection; 3 toasts the server text
     * from obj, and any other value is ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==parnetCode){
                ToastUtil.show(getActivity(),"绑定成功");
                mBindName.setText("");
                mBindCode.setText("");
            }
            if(msg.what==teacherCode){
                ToastUtil.show(getActivity(),"当前为老师身份，切换到家长身份才能查看绑定的学生信息");
                mBindName.setText("");
                mBindCode.setText("");
            }
            if(msg.what==fail){
                ToastUtil.show(getActivity(),msg.obj.toString());

            }
        }
    };
}
