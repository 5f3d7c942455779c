/*
 * Registration screen that checks the phone, password and SMS code fields, verifies the code
 * through SMSSDK, and only then posts the account to the server. The SMS flow is asynchronous:
 * bindListener registers eventHandler, a click submits the code, and afterEvent calls register
 * once SMSSDK reports the submission complete; onDestroy unregisters the handler. Requesting a
 * code starts a 60-second countdown, driven by mCountHandler, that keeps the request link disabled
 * until it ends. A successful registration stores the phone number and password in shared
 * preferences and finishes with RESULT_OK.
 */
package com.android.teach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.api.Utils;
import com.android.teach.base.BaseActivity;
import com.android.teach.base.networkstate.NetworkUtil;
import com.android.teach.util.DoasynCallback;
import com.android.teach.util.LogUtil;
import com.google.gson.JsonObject;
import com.okhttplib.HttpInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegiserActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Form fields; values are trimmed when sent, but the emptiness checks for the phone and the
     * code use the untrimmed text.
     */
    private EditText person_phone, person_passwd, person_verfy_code, person_repeat_passwd, person_nick;
    private Button mRegiserBtn;
    private TextView get_verfycode_view;
    private CheckBox person_hide_or_show_passwd;
    private CheckBox person_hide_or_show_repear_passwd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_layout;
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void configViews(Bundle savedInstanceState) {
        person_nick = (EditText) findViewById(R.id.regiser_nick);
        person_phone = (EditText) findViewById(R.id.regiser_phone_number);
        person_passwd = (EditText) findViewById(R.id.regiser_password_et);
        person_hide_or_show_passwd = (CheckBox) findViewById(R.id.show_or_hide_passwd_reg_cb);
        person_repeat_passwd = (EditText) findViewById(R.id.regiser_repassword_et);
        person_hide_or_show_repear_passwd = (CheckBox) findViewById(R.id.show_or_hide_repasswd_reg_cb);
        person_verfy_code = (EditText) findViewById(R.id.verfy_view);
        mRegiserBtn = (Button) findViewById(R.id.regiser_btn);
        get_verfycode_view = (TextView) findViewById(R.id.get_verfiycode);
        getToolBarTitle().setText(R.string.key_register);
    }

    @Override
    public void bindListener() {
        get_verfycode_view.setOnClickListener(this);
        mRegiserBtn.setOnClickListener(this);
        person_hide_or_show_passwd.setOnCheckedChangeListener(this);
        person_hide_or_show_repear_passwd.setOnCheckedChangeListener(this);
        // Results of both code requests and code submissions reach this screen only through
        // eventHandler, so it must be registered before any SMSSDK call; onDestroy removes it.
        SMSSDK.registerEventHandler(eventHandler);//注册短信回调
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regiser_btn:
                // The account is not sent here: a valid form only submits the SMS code, and
                // register runs later from eventHandler after SMSSDK confirms it.
                if (checkInput()) {
                    if (!NetworkUtil.isNetworkConnected(this)) {
                        Snackbar.make(person_phone, R.string.key_check_net, Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    //提交验证码
                    SMSSDK.submitVerificationCode("86", person_phone.getText().toString().trim(), person_verfy_code.getText().toString().trim());
                }
                break;
            case R.id.get_verfiycode:
                // Checks run in order: empty, then format, then network. The first failure shows
                // its message and stops, so no code is requested and the countdown does not start.
                if (TextUtils.isEmpty(person_phone.getText().toString().trim())) {
                    Snackbar.make(person_phone, R.string.key_phone_no_empty, Snackbar.LENGTH_SHORT).show();
                } else if (!Utils.isMobileNO(person_phone.getText().toString().trim())) {
                    Snackbar.make(person_phone, R.string.key_input_phone, Snackbar.LENGTH_SHORT).show();
                } else {
                    if (!NetworkUtil.isNetworkConnected(this)) {
                        Snackbar.make(person_phone, R.string.key_check_net, Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    //获取验证码
                    SMSSDK.getVerificationCode("86", person_phone.getText().toString().trim());
                    // The countdown starts as soon as the request is sent, not when SMSSDK reports
                    // the result, so the link stays locked for the full period either way.
                    startCountBack();
                }
                break;
        }
    }

    /**
     * Returns true only when the phone is non-empty, both passwords are non-empty after trimming,
     * each has at least 6 characters, they match, and the code field is non-empty; each check
     * shows its own snackbar and stops at the first failure. For example "abc12" fails on length,
     * while "abc123" and " abc123 " pass because both compare as "abc123".
     */
    public boolean checkInput() {
        // Checked without trim, so a phone of only spaces passes this check.
        if (TextUtils.isEmpty(person_phone.getText().toString())) {
            Snackbar.make(person_phone, R.string.key_phone_no_empty, Snackbar.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(person_passwd.getText().toString().trim()) || TextUtils.isEmpty(person_repeat_passwd.getText().toString().trim())) {
            Snackbar.make(person_phone, R.string.key_no_passwd, Snackbar.LENGTH_SHORT).show();
            return false;
        } else {
            if (person_passwd.getText().toString().trim().length() < 6 || person_repeat_passwd.getText().toString().trim().length() < 6) {
                Snackbar.make(person_phone, R.string.key_passwd_quality, Snackbar.LENGTH_SHORT).show();
                return false;
            }
            if (!person_passwd.getText().toString().trim().equals(person_repeat_passwd.getText().toString().trim())) {
                Snackbar.make(person_phone, R.string.key_no_equal, Snackbar.LENGTH_SHORT).show();
                return false;
            }
        }
        if (TextUtils.isEmpty(person_verfy_code.getText().toString())) {
            Snackbar.make(person_phone, R.string.key_verfiy_code, Snackbar.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void asyncRegister() {
        doHttpAsync(HttpInfo.Builder().setUrl("http://portal.example/app/index.php?i=2&j=2&c=auth&a=register")
                        .setRequestType(HttpInfo.POST)
                        .addParam("username", person_phone.getText().toString().trim())
                        .addParam("password", person_passwd.getText().toString().trim())
                        .addParam("repassword", person_repeat_passwd.getText().toString().trim())
                        .addParam("nickname", person_nick.getText().toString().trim())
                        .addParam("isApp", "1")
                        .build(),
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String data = info.getRetDetail();
                        JSONObject object = null;
                        try {
                            object = new JSONObject(data);
                            String message = object.optString("message", "");
                            Snackbar.make(person_phone, message, Snackbar.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String data = info.getRetDetail();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(data);
                            String userId = jsonObject.optString("userid", "");
                            String message = jsonObject.optString("message", "");
                            int code = jsonObject.optInt("code", -1);
                            if (code == 0) {
                                JSONObject userObject = jsonObject.optJSONObject("user");
                                if (userObject != null) {
                                    String mobile = userObject.optString("mobile", "");
                                    String nickname = userObject.optString("nickname", mobile);
                                    String avatar = userObject.optString("avatar", "");
                                    SharedPreferencesHelper.put("userid", userId);
                                    SharedPreferencesHelper.put("mobile", mobile);
                                    SharedPreferencesHelper.put("nickname", nickname);
                                    SharedPreferencesHelper.put("avtor", avatar);
                                    SharedPreferencesHelper.put("is_login", true);
                                }
                                Intent intent = new Intent();
                                intent.setClass(RegiserActivity.this, HomeActivity.class);
                                startActivity(intent);
                                finishAll();
                            } else {
                                Snackbar.make(person_phone, message, Snackbar.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Seconds left on the code-request countdown; set back to 60 when it runs out, so the next
     * request starts from the full count.
     */
    private int countSeconds = 60;
    /**
     * Each message lowers countSeconds by one, shows it and posts the next message one second
     * later; when the count is already 0, it resets and re-enables the link instead of posting
     * again. From 60, the label runs from (59) down to (0), and the link returns on the following
     * tick, 60 seconds after the first message.
     */
    private Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countSeconds > 0) {
                --countSeconds;
                get_verfycode_view.setText("(" + countSeconds + ")" + "后获取验证码");
                mCountHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countSeconds = 60;
                get_verfycode_view.setEnabled(true);
                get_verfycode_view.setText(R.string.key_get_code);
            }
        }
    };

    /**
     * The label shows the full 60 only until the first handler message, which is sent immediately
     * and replaces it with 59.
     */
    private void startCountBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                get_verfycode_view.setText(countSeconds + "秒");
                get_verfycode_view.setEnabled(false);
                mCountHandler.sendEmptyMessage(0);
            }
        });
    }


    /**
     * SMSSDK reports both code requests and code submissions here; on failure, data holds a
     * Throwable.
     */
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            if (data instanceof Throwable) {
                Throwable throwable = (Throwable) data;
                String msg = throwable.getMessage();
                try {
                    // The error message is parsed as JSON and its detail field is shown; if the
                    // message is not JSON, the error is only logged and the user sees nothing.
                    JSONObject object = new JSONObject(msg);
                    final String des = object.optString("detail");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty detail shows nothing.
                            if (!TextUtils.isEmpty(des)) {
                                Snackbar.make(person_phone, des, Snackbar.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // Of the successful events, only a completed code submission moves on; a completed
                // code request needs nothing more, since the countdown is already running.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // 验证码验证成功，注册
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        register();
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in bindListener, so SMSSDK stops calling into this screen
        // once it is destroyed.
        SMSSDK.unregisterEventHandler(eventHandler);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The cast holds because bindListener gives this listener only to the two password
        // checkboxes.
        CheckBox checkBox = (CheckBox) buttonView;
        switch (checkBox.getId()) {
            case R.id.show_or_hide_passwd_reg_cb:
                if (isChecked) {     //如果选中，显示密码
                    // Text class plus the visible-password variation shows the characters; the
                    // password variation in the else branch masks them again.
                    person_passwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    person_passwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                person_passwd.setSelection(person_passwd.getText().length());
                break;
            case R.id.show_or_hide_repasswd_reg_cb:
                if (isChecked) {
                    person_repeat_passwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    person_repeat_passwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                person_repeat_passwd.setSelection(person_repeat_passwd.getText().length());
                break;
        }
    }

    private void getCode(String phone) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", phone);
        doHttpAsyncFromJsonPost(jsonObject.toString(), "http://api.example/FaceNew/sendCode", new DoasynCallback() {
            @Override
            public void sucess(String response) {
                LogUtil.d("", response);
            }

            @Override
            public void failure() {

            }
        });

    }

    /**
     * Posts userName, niceName and password as JSON, all trimmed; the same trimmed phone and
     * password are what get stored on success.
     */
    private void register() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userName", person_phone.getText().toString().trim());
        jsonObject.addProperty("niceName", person_nick.getText().toString().trim());
        jsonObject.addProperty("password", person_passwd.getText().toString().trim());

        doHttpAsyncFromJsonPost(jsonObject.toString(), "http://api.example/FaceNew/mobile/user", new DoasynCallback() {
            @Override
            public void sucess(String response) {
                JSONObject jsonObject = null;
                int code = -1;
                String message = "";
                try {
                    jsonObject = new JSONObject(response);
                    // The returned value is discarded. A reply without data throws here before
                    // code and message are read, which leaves code at -1 and sends the reply to
                    // the failure branch with an empty message; for example
                    // {"code":0,"message":"ok"} ends there.
                    jsonObject.getString("data");
                    code = jsonObject.getInt("code");
                    message = jsonObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // On success, the phone and password go into shared preferences under mUserNameET
                // and mPasswordET, and RESULT_OK tells the calling screen that registration
                // finished.
                if (code == 0) {
                    SharedPreferencesHelper.put("mUserNameET", person_phone.getText().toString().trim());
                    SharedPreferencesHelper.put("mPasswordET", person_passwd.getText().toString().trim());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Snackbar.make(person_phone, message, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure() {

            }
        });
    }
}
