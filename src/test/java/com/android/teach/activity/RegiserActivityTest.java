package com.android.teach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.android.teach.entry.LoginUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import host.AndroidHost;

public class RegiserActivityTest extends ServerTestBase {

    @Test
    public void registersThenLogsInTheNewAccount() throws Exception {
        Activity reg = fill(AndroidHost.launch(), "13900000009", "654321", true);
        reg.findViewById(R.id.regiser_btn).performClick();
        Activity home = reach(HomeActivity.class);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        assertEquals("13900000009", LoginUser.getLoginUser().userName);
        // The nickname typed by fill arrives on the server as niceName.
        assertEquals("新家长", server.data().find("accounts", "userName", "13900000009").get("niceName").getAsString());
    }

    @Test
    public void refusesMismatchedPasswordsWrongCodeAndTakenPhone() throws Exception {
        Activity reg = fill(AndroidHost.launch(), "13900000009", "654321", true);
        type(reg, R.id.regiser_repassword_et, "654322");
        reg.findViewById(R.id.regiser_btn).performClick();
        assertTrue(shows(reg, reg.getString(R.string.key_no_equal)));

        type(reg, R.id.regiser_repassword_et, "654321");
        // The wrong code is the issued one plus one, kept to four digits: 0420 gives 0421, and
        // 9999 wraps to 0000; %04d keeps leading zeros.
        type(reg, R.id.verfy_view, String.format("%04d", (Integer.parseInt(smsCode()) + 1) % 10000));
        reg.findViewById(R.id.regiser_btn).performClick();
        assertTrue(shows(reg, "验证码错误"));
        // The refused code must leave no account behind on the server.
        assertNull(server.data().find("accounts", "userName", "13900000009"));

        // With fromLogin false, fill reuses the open form and requests a fresh code, so only the
        // already registered phone is wrong.
        fill(reg, "13800000001", "654321", false);
        reg.findViewById(R.id.regiser_btn).performClick();
        assertTrue(shows(reg, "该手机号已注册"));
        assertSame(reg, AndroidHost.current());
    }

    /** Fills the register form (opened from the login screen when fromLogin), with the SMS code the stand-in issued. */
    private static Activity fill(Activity activity, String phone, String password, boolean fromLogin) throws Exception {
        if (fromLogin) {
            activity.findViewById(R.id.regiser_btn).performClick();
        }
        Activity reg = reach(RegiserActivity.class);
        type(reg, R.id.regiser_nick, "新家长");
        type(reg, R.id.regiser_phone_number, phone);
        type(reg, R.id.regiser_password_et, password);
        type(reg, R.id.regiser_repassword_et, password);
        reg.findViewById(R.id.get_verfiycode).performClick();
        type(reg, R.id.verfy_view, smsCode());
        return reg;
    }

    /** The last code the SMS stand-in logged. */
    static String smsCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        // The newest entry holds the code; with no entry under SMSSDK, get throws
        // IndexOutOfBoundsException.
        String msg = logs.get(logs.size() - 1).msg;
        // The code is taken as the last four characters of the message.
        return msg.substring(msg.length() - 4);
    }
}
