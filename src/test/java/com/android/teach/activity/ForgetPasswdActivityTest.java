/*
 * Resets the password through the login screen's forgot button. The test enters the phone and the
 * new password twice, requests a code and types the SMS code that RegiserActivityTest reads. It
 * then submits and expects the home screen, with the server now holding the new password.
 */
package com.android.teach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;

import org.junit.Test;

public class ForgetPasswdActivityTest extends ServerTestBase {

    @Test
    public void resetsPasswordThenLogsInWithTheNewOne() throws Exception {
        host.AndroidHost.launch().findViewById(R.id.forget_btn).performClick();
        Activity forget = reach(ForgetPasswdActivity.class);
        type(forget, R.id.regiser_phone_number_for, "13800000001");
        type(forget, R.id.regiser_password_et_for, "654321");
        type(forget, R.id.regiser_repassword_et_for, "654321");
        // Requesting the code first makes the server issue one for smsCode to read.
        forget.findViewById(R.id.get_verfiycode_for).performClick();
        type(forget, R.id.verfy_view_for, RegiserActivityTest.smsCode());
        forget.findViewById(R.id.forget_btn).performClick();
        Activity home = reach(HomeActivity.class);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        // the server keeps only the new password, so the old one no longer logs in
        assertEquals("654321", server.data().find("accounts", "userName", "13800000001").get("password").getAsString());
    }
}
