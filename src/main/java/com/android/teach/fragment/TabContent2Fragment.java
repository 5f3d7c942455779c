/*
 * Lets a logged-in user bind themselves to a teacher with a name and a binding code, then
 * refreshes the login session and reports the result. A click checks both inputs and stores them
 * in fields. bindTeacher then posts the code as JSON through the host BaseActivity. On a zero
 * result code, asyncLogin logs in again with saved credentials and updates the shared LoginUser
 * singleton. Outcomes reach the handler as Message codes for a toast and a field reset, and
 * EventBus strings announce the change to other subscribers.
 */
package com.android.teach.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.teach.activity.BindActivity;
import com.android.teach.base.BaseActivity;
import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.entry.LoginUser;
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

public class TabContent2Fragment  extends  BaseFragment implements View.OnClickListener {


    /**
     * Bundle key that newInstance uses for the content string; nothing else in this class reads it
     * back.
     */
    private static final String EXTRA_CONTENT = "content";
    private EditText mBindName, mBindCode;
    private CircleImageView mBindAvtor;
    private TextView mBindNick;
    private Button mBindBtn;
    /**
     * Trimmed inputs from the last click; bindTeacher reads code from here rather than from a
     * parameter, so onClick must set it first.
     */
    private String name, code;

    private ImageOptions imageOptions;

    /**
     * Puts the content into the arguments Bundle, which Android restores when it recreates the
     * fragment, rather than passing it to a constructor.
     */
    public static TabContent2Fragment newInstance(String content) {
        Bundle args = new Bundle();
        args.putString(EXTRA_CONTENT, content);
        TabContent2Fragment fragment = new TabContent2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void attachView() {
        // Looks the views up in parentView, which the base class must already have inflated before
        // this runs.
        mBindAvtor = parentView.findViewById(R.id.avtor_bind);
        mBindName =  parentView.findViewById(R.id.bind_teacher_name);
        mBindCode = parentView.findViewById(R.id.bind_teacher_code);
        mBindNick =  parentView.findViewById(R.id.nick_bind_teach);
        mBindBtn = parentView.findViewById(R.id.bind_teach_btn);
        imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.header_home_hjx)
                .setFailureDrawableId(R.mipmap.header_home_hjx).build();

    }
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tab2_content_layout;
    }

    @Override
    public void initDatas() {
        // Circular variant with its own placeholder, used only for the first avatar load; the
        // placeholder shows both while loading and on failure, so a null or broken photoUrl still
        // leaves an image.
        ImageOptions imageOptions2 = new ImageOptions.Builder()
                .setCrop(true)
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.touxiang)
                .setFailureDrawableId(R.drawable.touxiang).build();

        // Reads photoUrl from the LoginUser singleton at this moment; later changes arrive through
        // the changeAvtor event in updata.
        x.image().bind(mBindAvtor,LoginUser.getLoginUser().photoUrl,imageOptions2);
    }

    @Override
    public void configViews() {
        // The preference is read with an empty-string default and cast to String, so a stored
        // value of another type makes the cast throw.
        mBindNick.setText((String) SharedPreferencesHelper.get("nickname", ""));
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
        // Values are trimmed before the emptiness checks, so input of only spaces, e.g. "   ",
        // counts as empty.
        name = mBindName.getText().toString().trim();
        code = mBindCode.getText().toString().trim();
        // Checks run name first, then code, and the Snackbar anchors to the first empty field; a
        // request goes out only when both are non-empty, though bindTeacher itself sends only code
        // and the user id.
        if(TextUtils.isEmpty(name)){
            Snackbar.make(mBindName, R.string.key_bind_name_not_null, Snackbar.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(code)){
            Snackbar.make(mBindCode, R.string.key_bind_code_not_null, Snackbar.LENGTH_SHORT).show();
            return;
        }
        // Passes the current user id; the binding code travels through the code field set just
        // above.
        bindTeacher(LoginUser.getLoginUser().id);
    }
    //绑定老师
    private void asyncBindTeacher() {
        ((BindActivity) getActivity()).doHttpAsync(HttpInfo.Builder()
                .setUrl("http://app.example/app/index.php?i=2&c=entry&op=binding_for_teachers&do=comajax&m=fm_jiaoyu")
                .setRequestType(HttpInfo.POST)
                .addParam("uid", ((BindActivity) getActivity()).getUserid())
                .addParam("tname", name)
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
                    Snackbar.make(mBindName, message, Snackbar.LENGTH_SHORT).show();
                    EventBus.getDefault().post("bindstudent_update");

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
                    int code=jobj.optInt("code");
                    showConfirmDialog(code,message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Message what-values shared by the network callbacks and the handler: 1 reports a completed
     * binding, 2 reports that the stored role is parent, 3 carries a server error message in obj.
     */
    private int parnetCode=1;
    private int teacherCode=2;

    private int fail=3;
    /**
     * Sends {"id": uid, "type": "1", "bindCode": code} as a JSON POST through the host, which must
     * be a BaseActivity or the cast throws. A result code of 0 chains into asyncLogin so the
     * session picks up the new role; any other code forwards the server message to the handler as
     * a fail message.
     */
    public void bindTeacher(String uid) {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("id",uid);
        jsonObject.addProperty("type","1");
        jsonObject.addProperty("bindCode",code);

        ((BaseActivity) getActivity()).doHttpAsyncFromJsonPost (jsonObject.toString(),"http://api.example/FaceNew/mobile/addUserRole",
                new DoasynCallback() {
                    @Override
                    public void sucess(String result) {
                        LogUtil.d("ss",result);
                        try {

                            JSONObject jobj=new JSONObject(result);
                            // getInt and getString throw JSONException when a key is missing or
                            // cannot be converted; the catch below only prints the trace, so the
                            // user sees nothing.
                            int code=jobj.getInt("code");
                            String message=jobj.getString("message");
                            if(code==0){
                                asyncLogin();

                            }else {
                                // Goes through the handler so the toast is shown on the handler's
                                // thread instead of directly inside the network callback.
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

                    }
                }

        );
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this fragment; the
     * three checks are independent, and a what-value outside 1 to 3 is ignored.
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
                ToastUtil.show(getActivity(),"当前为家长身份，切换到老师身份才能看到绑定的老师信息");
                mBindName.setText("");
                mBindCode.setText("");
            }
            if(msg.what==fail){
                // Only fail messages set obj, so toString here relies on the message built in
                // bindTeacher.
                ToastUtil.show(getActivity(),msg.obj.toString());

            }
        }
    };


    // EventBus
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 订阅者接受事件消息
        EventBus.getDefault().register(this);

        // Registration happens before delegating and is paired with the unregister in
        // onDestroyView, so each created view registers once; EventBus throws if a subscriber that
        // is already registered registers again.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 注销
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for any String posted to the default bus. Only "changeAvtor" acts,
     * and it reloads the avatar without imageOptions2, so the new image gets no circular crop or
     * placeholder. The "bindstudent_update" event this class posts is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updata(String message) {
        if(message.equals("changeAvtor")){
            x.image().bind(mBindAvtor,LoginUser.getLoginUser().photoUrl);
        }
    }
    /**
     * Logs in again with the user name and password saved in preferences under mUserNameET and
     * mPasswordET, so the shared LoginUser reflects the role added by bindTeacher.
     */
    private void asyncLogin() {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("userName", SharedPreferencesHelper.get("mUserNameET", "").toString());
        jsonObject.addProperty("password", SharedPreferencesHelper.get("mPasswordET", "").toString());
        ((BaseActivity)getActivity()).doHttpAsyncFromJsonPost (jsonObject.toString(),"http://api.example/FaceNew/mobile/user/login",
                new DoasynCallback() {
                    @Override
                    public void sucess(String result) {
                        String data="";
                        // -1 stays the result if parsing fails partway, e.g. a body with no "code"
                        // key, so the code == 0 branch is skipped and nothing is shown.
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
                                // Copies only these seven fields into the existing singleton
                                // instead of replacing it, so fields such as photoUrl and
                                // curentRole keep their earlier values.
                                LoginUser loginUser= JsonUtils.fromJson(data,LoginUser.class);
                                LoginUser.getLoginUser().auths=loginUser.auths;
                                LoginUser.getLoginUser().createTime=loginUser.createTime;
                                LoginUser.getLoginUser().id=loginUser.id;
                                LoginUser.getLoginUser().password=loginUser.password;

                                LoginUser.getLoginUser().roleList=loginUser.roleList;
                                LoginUser.getLoginUser().teacherId=loginUser.teacherId;
                                LoginUser.getLoginUser().userName=loginUser.userName;
                            // Picks the outcome from the stored role. Empty means no role yet:
                            // "teacher" is saved in preferences and on LoginUser, and success is
                            // shown. "teacher" shows success, while "parent" shows the hint to
                            // switch roles. Each matched branch posts bindstudent_update; any
                            // other stored value shows and posts nothing.
                            String curent=SharedPreferencesHelper.get("curentRole", "").toString();
                            if(curent.equals("")){
                                handler.sendEmptyMessage(parnetCode);
                                SharedPreferencesHelper.put("curentRole","teacher");
                                LoginUser.getLoginUser().curentRole="teacher";
                                EventBus.getDefault().post("bindstudent_update");

                            }else if(curent!=null&&!curent.equals("")&&curent.equals("teacher")){
                                handler.sendEmptyMessage(parnetCode);
                                EventBus.getDefault().post("bindstudent_update");

                            }else if(curent!=null&&!curent.equals("")&&curent.equals("parent")){
                                handler.sendEmptyMessage(teacherCode);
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
}
