/*
 * Resets a forgotten password in two stages: an SMS verification code is requested and checked
 * through SMSSDK, and only after the SDK reports a successful code check does the activity post
 * the new password to the reset service. onClick validates input and starts each stage.
 * eventHandler receives the SDK results and hands off to forgetPassword. mCountHandler and
 * startCountBack share countSeconds to run the resend countdown. The SDK handler is registered in
 * bindListener and removed in onDestroy, so both calls must stay paired.
 */
package com.android.teach.activity;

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
import com.google.gson.JsonObject;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.Callback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswdActivity extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText person_phone;
    private EditText person_passwd;
    private CheckBox person_hide_or_show_passwd;
    private EditText person_repeat_passwd;
    private CheckBox person_hide_or_show_repear_passwd;
    private EditText person_verfy_code;
    private Button mResetBtn;
    private TextView get_verfycode_view;

    //验证码读秒
    private int    countSeconds = 60;
    /**
     * Runs one countdown tick per message and reposts itself one second later. startCountBack
     * sends the first message with no delay, so the label goes 60 to 59 at once and reaches 0
     * after about 59 seconds. The tick after that resets countSeconds to 60 and re-enables the
     * view.
     */
    private Handler mCountHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Decrementing before showing the number means the label never displays 60 in this
            // format. The else branch runs once per countdown and stops the chain by not
            // reposting.
            if(countSeconds > 0) {
                countSeconds--;
                get_verfycode_view.setText("(" + countSeconds + ")后获取验证码");
                mCountHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countSeconds = 60;
                get_verfycode_view.setEnabled(true);
                get_verfycode_view.setText(R.string.key_get_code);
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_passwd_layout;
    }

    @Override
    public void configViews(Bundle savedInstanceState) {
        person_phone           = (EditText) findViewById(R.id.regiser_phone_number_for);
        person_passwd          = (EditText) findViewById(R.id.regiser_password_et_for);
        person_hide_or_show_passwd = (CheckBox) findViewById(R.id.show_or_hide_passwd_reg_cb_for);
        person_repeat_passwd   = (EditText) findViewById(R.id.regiser_repassword_et_for);
        person_hide_or_show_repear_passwd = (CheckBox) findViewById(R.id.show_or_hide_repasswd_reg_cb_for);
        person_verfy_code      = (EditText) findViewById(R.id.verfy_view_for);
        mResetBtn              = (Button) findViewById(R.id.forget_btn);
        get_verfycode_view     = (TextView) findViewById(R.id.get_verfiycode_for);
        getToolBarTitle().setText(R.string.key_forget_passwd);
    }

    @Override
    public void bindListener() {
        get_verfycode_view.setOnClickListener(this);
        mResetBtn.setOnClickListener(this);
        person_hide_or_show_passwd.setOnCheckedChangeListener(this);
        person_hide_or_show_repear_passwd.setOnCheckedChangeListener(this);
        // From here on, SMSSDK results for this screen arrive in eventHandler. They keep arriving
        // until onDestroy unregisters it.
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_verfiycode_for: {
                // The phone is checked for emptiness first and then for format with
                // Utils.isMobileNO. Only when both pass is the network checked and a code
                // requested.
                if(TextUtils.isEmpty(person_phone.getText().toString().trim())) {
                    Snackbar.make(person_phone, R.string.key_phone_no_empty, Snackbar.LENGTH_SHORT)
                            .show();
                } else if(!Utils.isMobileNO(person_phone.getText().toString().trim())) {
                    Snackbar.make(person_phone, R.string.key_input_phone, Snackbar.LENGTH_SHORT)
                            .show();
                } else {
                    if(!NetworkUtil.isNetworkConnected(this)) {
                        Snackbar.make(person_phone, R.string.key_check_net, Snackbar.LENGTH_SHORT)
                                .show();
                        // Returning here skips both the SMS request and the countdown, so the user
                        // can tap again once back online.
                        return;
                    }
                    // The countdown starts right after the request is issued, without waiting for
                    // the SDK result. A failed request still locks the button for the full 60
                    // seconds.
                    SMSSDK.getVerificationCode("86",person_phone.getText().toString().trim());
                    startCountBack();
                }
            }
                break;
            case R.id.forget_btn: {
                // No reset request is sent here. The code is only submitted for checking, and the
                // password reset happens later in eventHandler once the SDK reports success.
                if(checkInput()) {
                    if(!NetworkUtil.isNetworkConnected(this)) {
                        Snackbar.make(person_phone, R.string.key_check_net, Snackbar.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    SMSSDK.submitVerificationCode("86",
                            person_phone.getText().toString().trim(),
                            person_verfy_code.getText().toString().trim());

                }
            }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = ((CheckBox) buttonView).getId();
        switch (id) {
            case R.id.show_or_hide_passwd_reg_cb_for: {
                if(isChecked) {
                    person_passwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    person_passwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // existing text.
                person_passwd.setSelection(person_passwd.getText().length());
            }
                break;
            case R.id.show_or_hide_repasswd_reg_cb_for: {
                if(isChecked) {
                    person_repeat_passwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    person_repeat_passwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                }
                person_repeat_passwd.setSelection(person_repeat_passwd.getText().length());
            }
                break;
            default:
                break;
        }
    }

    //检查用户录入合法性
    public boolean checkInput() {
        // Checks run in a fixed order and stop at the first failure, each showing its own message.
        // The phone is only tested for emptiness here; its format is checked only when a code is
        // requested.
        if(TextUtils.isEmpty(person_phone.getText().toString())) {
            Snackbar.make(person_phone,R.string.key_phone_no_empty,Snackbar.LENGTH_SHORT).show();
            return false;
        }

        if(TextUtils.isEmpty(person_passwd.getText().toString().trim())
                || TextUtils.isEmpty(person_repeat_passwd.getText().toString().trim())) {
            Snackbar.make(person_phone,R.string.key_no_passwd,Snackbar.LENGTH_SHORT).show();
            return false;
        } else if(person_passwd.getText().toString().trim().length() < 6
                || person_repeat_passwd.getText().toString().trim().length() < 6) {
            Snackbar.make(person_phone,R.string.key_passwd_quality,Snackbar.LENGTH_SHORT).show();
            return false;
        } else if(!person_passwd.getText().toString().trim().equals(person_repeat_passwd.getText().toString().trim())) {
            Snackbar.make(person_phone,R.string.key_no_equal,Snackbar.LENGTH_SHORT).show();
            return false;
        }

        // The code is only tested for presence; whether it is correct is decided by
        // SMSSDK.submitVerificationCode.
        if(TextUtils.isEmpty(person_verfy_code.getText().toString())) {
            Snackbar.make(person_phone,R.string.key_verfiy_code,Snackbar.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    private void asyncReset() {
        // Posts the phone number, both password fields and an isApp flag as form parameters. The
        // reply is judged by whether it carries a userid.
        HttpInfo info = HttpInfo.Builder().setUrl("http://app-server.example/app/index.php?i=2&j=2&c=auth&a=forget&do=reset")
                .setRequestType(HttpInfo.POST)
                .addParam("username", person_phone.getText().toString().trim())
                .addParam("password", person_passwd.getText().toString().trim())
                .addParam("repassword",person_repeat_passwd.getText().toString().trim())
                .addParam("isApp", "1")
                .build();
        doHttpAsync(info, new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
                try {
                    JSONObject object = new JSONObject(retDetail);
                    // If the body is not JSON, the catch block only logs it and no message is
                    // shown; a JSON body without "message" shows an empty Snackbar.
                    final String message = object.optString("message", "");
                    Snackbar.make(person_phone, message,
                            Snackbar.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
                try {
                    JSONObject object = new JSONObject(retDetail);
                    final String userid = object.optString("userid", "");
                    final String message = object.optString("message", "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A missing userid and the literal text "null" both count as failure,
                            // and the server's message is shown in that case.
                            if(TextUtils.isEmpty(userid)
                                    || "null".equals(userid)) {
                                Snackbar.make(person_phone, message,
                                        Snackbar.LENGTH_SHORT).show();
                            } else {
                                Snackbar.make(person_phone, R.string.key_reset_success,
                                        Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //找回密码
    private void forgetPassword() {
        // Sends the trimmed phone number and new password as a JSON body. A reply code of 0 is the
        // only case treated as success.
        JsonObject json = new JsonObject();
        json.addProperty("userName", person_phone.getText().toString().trim());
        json.addProperty("password", person_passwd.getText().toString().trim());
        doHttpAsyncFromJsonPost(json.toString(), "http://face-server.example/FaceNew/mobile/user/resetPassword",
                new DoasynCallback() {
                    @Override
                    public void sucess(String response) {
                        String message = "";
                        // These defaults stand when parsing fails: ret_code stays -1, so the else
                        // branch runs and shows whatever message was read, possibly an empty one.
                        int ret_code = -1;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The value is discarded, but getString throws when "data" is missing.
                            // That skips reading code and message, leaving ret_code at -1.
                            jsonObject.getString("data");
                            ret_code  = jsonObject.getInt("code");
                            message = jsonObject.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(ret_code == 0) {
                            // The phone and new password are stored under the keys the login
                            // fields use. RESULT_OK then tells the calling screen the reset
                            // succeeded before this one closes.
                            SharedPreferencesHelper.put("mUserNameET",
                                    person_phone.getText().toString().trim());
                            SharedPreferencesHelper.put("mPasswordET",
                                    person_passwd.getText().toString().trim());
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Snackbar.make(person_phone, message,
                                    Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure() {
                    }
                });
    }

    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            // SDK errors arrive as a Throwable whose message is parsed as JSON. Only a non-empty
            // "detail" field is shown, and a non-JSON message is just logged.
            if (data instanceof Throwable) {
                Throwable throwable = (Throwable) data;
                String strMsg = throwable.getMessage();
                try {
                    JSONObject object = new JSONObject(strMsg);
                    final String des = object.optString("detail");
                    // The Snackbar is posted through runOnUiThread so it is shown on the UI thread
                    // whatever thread delivered the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
                // Only a completed code check leads anywhere. A completed code request and every
                // other event are ignored, so forgetPassword runs only after the SDK accepts the
                // code.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    switch (event) {
                        case SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE: {
                            forgetPassword();
                        }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    private void startCountBack() {
        // Sets the "60秒" label and disables the view so it cannot be tapped again, then starts the
        // tick chain with an immediate message. Running through runOnUiThread keeps these view
        // updates on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                get_verfycode_view.setText(countSeconds + "秒");
                get_verfycode_view.setEnabled(false);
                mCountHandler.sendEmptyMessage(0);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops SMSSDK from calling into eventHandler, and so into this
        // activity's views, after it is destroyed.
        SMSSDK.unregisterEventHandler(eventHandler);
    }
}
