/*
 * Signs a user in with a phone number and password and, on success, opens HomeActivity and closes
 * itself. Saved credentials are read back when the screen is configured and when the register or
 * forgot-password screen returns. If both are non-empty a login starts at once; only the button
 * path validates input first. A successful reply is a JSON envelope of code, message and data: its
 * user fields are copied onto the shared LoginUser instance, and the login name and field texts
 * are stored through SharedPreferencesHelper for the next start. A checkbox toggles whether the
 * password is shown.
 */
package com.android.teach.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.teach.api.PersistentCookie;
import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.api.Utils;
import com.android.teach.base.BaseActivity;
import com.android.teach.base.BaseProvider;
import com.android.teach.entry.LoginUser;
import com.android.teach.util.DoasynCallback;
import com.android.teach.util.JsonUtils;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.Cookie;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *<p>Title: Login页面</p> </BR>
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Button mLoginBtn, mRegiserBtn,mForgetBtn;
    private EditText mUserNameET, mPasswordET;
    private TextView mErrorTV;
    private SharedPreferences pre;
    private String loginName;
    private String loginPwd;
    private boolean isNeedDeleteCache = true;
    private CheckBox show_or_hide_passwd_cb;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_layout;
    }

    /**
     * Binds the views and refills both fields from the values the last successful login stored
     * under mUserNameET and mPasswordET. When both are non-empty it logs in straight away without
     * running checkInput, so a stored pair skips the phone and length checks.
     */
    @Override
    public void configViews(Bundle savedInstanceState) {
        mUserNameET = findViewById(R.id.username_et);
        mPasswordET = findViewById(R.id.password_et);
        mLoginBtn = findViewById(R.id.login_btn);
        mRegiserBtn = findViewById(R.id.regiser_btn);
        mForgetBtn = findViewById(R.id.forget_btn);
        show_or_hide_passwd_cb = findViewById(R.id.show_or_hide_passwd_cb);
        getToolBarTitle().setText(R.string.title4_message);
        mUserNameET.setText(SharedPreferencesHelper.get("mUserNameET","").toString());
        mPasswordET.setText(SharedPreferencesHelper.get("mPasswordET","").toString());
        if(!mUserNameET.getText().toString().equals("") && !mPasswordET.getText().toString().equals("") ) {
            asyncLogin();
        }
    }

    @Override
    public void bindListener() {
        mLoginBtn.setOnClickListener(this);
        mRegiserBtn.setOnClickListener(this);
        mForgetBtn.setOnClickListener(this);
        show_or_hide_passwd_cb.setOnCheckedChangeListener(this);
    }

    @Override
    public void initDatas() {

    }

    /**
     * The login button goes through checkInput first. The register and forgot-password screens are
     * both started with request code 1, the only code onActivityResult reacts to.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                if (checkInput()) asyncLogin();
                break;
            case R.id.regiser_btn:
                startActivityForResult(new Intent(this, RegiserActivity.class), 1);
                break;
            case R.id.forget_btn:
                startActivityForResult(new Intent(this, ForgetPasswdActivity.class), 1);
                break;
        }
    }



    /**
     * resultCode and data are ignored. On any return from those two screens, including a cancel,
     * the fields are refilled from the stored keys and a login starts if both are non-empty, so a
     * pair stored earlier triggers a login even if the user backed out.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            mUserNameET.setText(SharedPreferencesHelper.get("mUserNameET","").toString());
            mPasswordET.setText(SharedPreferencesHelper.get("mPasswordET","").toString());
            if(!mUserNameET.getText().toString().equals("") && !mPasswordET.getText().toString().equals("")) {
                asyncLogin();
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own message: empty
     * phone, phone rejected by Utils.isMobileNO, empty password, then a password shorter than 6
     * characters after trimming. Example: a password typed as "  abc  " trims to "abc", length 3,
     * and is rejected, while "abcdef" passes. asyncLogin still sends the untrimmed text.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(mUserNameET.getText().toString().trim())) {
            Snackbar.make(mUserNameET, R.string.key_phone_no_empty, Snackbar.LENGTH_SHORT).show();
            return false;
        } else if (!Utils.isMobileNO(mUserNameET.getText().toString().trim())) {
            Snackbar.make(mUserNameET, R.string.key_input_phone, Snackbar.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(mPasswordET.getText().toString().trim())) {
            Snackbar.make(mPasswordET, R.string.key_no_passwd, Snackbar.LENGTH_SHORT).show();
            return false;
        } else if (mPasswordET.getText().toString().trim().length() < 6) {
            Snackbar.make(mPasswordET, R.string.key_passwd_quality, Snackbar.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void ceshi() {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("phone", "13800000000");
        jsonObject.addProperty("password", "123456");
        jsonObject.addProperty("smscode", "1234");
        String api_path_register = "http://10.10.10.223:8002/api-user/api-user/api/student/register";
        doHttpAsyncFromJsonPost(jsonObject.toString(), api_path_register, new DoasynCallback() {
            @Override
            public void sucess(String result_json) {
                Log.e("",result_json);
            }
            @Override
            public void failure() {
                Log.e("","ssss");
            }
        });
    }

    /**
     * Posts the two raw field texts as a JSON body through doHttpAsyncFromJsonPost. The callback
     * below decides between staying here and moving to HomeActivity.
     */
    private void asyncLogin() {
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("userName", mUserNameET.getText().toString());
        jsonObject.addProperty("password", mPasswordET.getText().toString());
        String api_path_login = "http://api.teach.example/FaceNew/mobile/user/login";
        doHttpAsyncFromJsonPost(jsonObject.toString(), api_path_login, new DoasynCallback() {
            @Override
            public void sucess(String result_json) {
                String dataString ="";
                String messageString ="";
                // stays non-zero unless the response carries code 0
                int code = -1;
                // Fields are read in the order data, code, message, and a JSONException stops at
                // the first one that is missing or of the wrong type. Example: a reply with code 0
                // but no data throws before code is read, so code stays -1 and the login is
                // treated as failed with an empty message.
                try {
                    JSONObject jsonObject = new JSONObject(result_json);
                    dataString = jsonObject.getString("data");
                    code = jsonObject.getInt("code");
                    messageString = jsonObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any non-zero code shows the server message and keeps the user on this screen
                // with nothing stored.
                if(code!=0) {
                    Snackbar.make(mUserNameET, messageString,Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // The parsed user's fields are copied one by one onto the instance returned by
                // LoginUser.getLoginUser(), so code that reads that shared instance sees the
                // logged-in user.
                LoginUser loginUser = JsonUtils.fromJson(dataString,LoginUser.class);
                LoginUser.getLoginUser().auths = loginUser.auths;
                LoginUser.getLoginUser().createTime = loginUser.createTime;
                LoginUser.getLoginUser().id = loginUser.id;
                LoginUser.getLoginUser().password = loginUser.password;
                LoginUser.getLoginUser().roleList = loginUser.roleList;
                LoginUser.getLoginUser().teacherId = loginUser.teacherId;
                LoginUser.getLoginUser().userName = loginUser.userName;
                LoginUser.getLoginUser().photoUrl = loginUser.photoUrl;

                // mobile and nickname both receive userName, avtor is stored empty and is_login is
                // set to true.
                SharedPreferencesHelper.put("userid", LoginUser.getLoginUser().id);
                SharedPreferencesHelper.put("mobile",LoginUser.getLoginUser().userName);
                SharedPreferencesHelper.put("nickname", LoginUser.getLoginUser().userName);
                SharedPreferencesHelper.put("avtor", "");
                SharedPreferencesHelper.put("is_login", true);

                // These are the keys configViews and onActivityResult read back, which is what
                // makes the next start log in automatically.
                SharedPreferencesHelper.put("mUserNameET",mUserNameET.getText().toString());
                SharedPreferencesHelper.put("mPasswordET",mPasswordET.getText().toString());
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), HomeActivity.class);
                startActivity(intent);
                // finish removes the login screen, so Back from HomeActivity does not return here.
                finish();
            }
            @Override
            public void failure() {
            }
        });
    }

    /**
     * Switches the field between visible and masked text. Each variation is combined with
     * TYPE_CLASS_TEXT because a variation alone does not set the input class.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
        if (isCheck) {  // 显示密码
            mPasswordET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {  // 显示为密码
            mPasswordET.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // Moves the caret to the end, so typing continues after the existing characters once the
        // input type has changed.
        mPasswordET.setSelection(mPasswordET.getText().length());
    }

    private void needDeleteCache(boolean need) {
        isNeedDeleteCache = need;
    }

    private void setCookies() {
        //cookie登录
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        PersistentCookie cookieJar = BaseProvider.cookieJar;
        List<Cookie> cookies = PersistentCookie.getCookies();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String cookieName = cookie.name();
            String cookieValue = cookie.value();
            if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                sb.append(cookieName + "=");
                sb.append(cookieValue + ";");
            }
        }
        String[] mcookie = sb.toString().split(";");
        for (int i = 0; i < mcookie.length; i++) {
            cookieManager.setCookie("http://web.teach.example/app/index.php?i=2&c=entry&do=user&m=fm_jiaoyu&isApp=1", mcookie[i]);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

}
