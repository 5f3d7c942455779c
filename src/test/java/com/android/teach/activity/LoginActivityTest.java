package com.android.teach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;

import host.AndroidHost;

public class LoginActivityTest extends ServerTestBase {

    @Test
    public void parentLogsInAndReachesHome() throws Exception {
        Activity home = login("13800000001", "123456");
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        assertEquals("13800000001", SharedPreferencesHelper.get("mUserNameET", ""));
        // the next start logs in by itself with the saved credentials
        AndroidHost.reset();
        AndroidHost.launch();
        assertTrue(AndroidHost.settle(1500) instanceof HomeActivity);
    }

    @Test
    public void badInputIsRefusedUnsentAndWrongPasswordShowsServersMessage() throws Exception {
        Activity login = AndroidHost.launch();
        type(login, R.id.username_et, "1380000000");
        type(login, R.id.password_et, "123456");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(shows(login, login.getString(R.string.key_input_phone)));
        // a password the server would take, but too short for the screen: nothing is sent
        server.data().find("accounts", "userName", "13800000001").addProperty("password", "12345");
        type(login, R.id.username_et, "13800000001");
        type(login, R.id.password_et, "12345");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(shows(login, login.getString(R.string.key_passwd_quality)));
        assertSame(login, AndroidHost.settle(1000));
        type(login, R.id.password_et, "1234567");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(shows(login, "密码错误"));
        assertSame(login, AndroidHost.current());
    }

    @Test
    public void logoutFromHomeToolbarOnMyTab() throws Exception {
        Activity home = login("13800000001", "123456");
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).getViewAtPosition(2).performClick();
        assertLoggedOut(home, click(home, R.id.toolbar_right_back));
    }

    @Test
    public void logoutFromSettingFragment() throws Exception {
        Activity home = login("13800000001", "123456");
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).getViewAtPosition(2).performClick();
        AndroidHost.settle(200);
        assertLoggedOut(home, click(home, R.id.login_out_btn));
    }

    /** Back on the login screen with nothing saved, Home closed, and no login by itself. */
    private static void assertLoggedOut(Activity home, Activity after) throws Exception {
        assertTrue(String.valueOf(after), after instanceof LoginActivity);
        assertTrue(home.isDestroyed());
        assertEquals("", SharedPreferencesHelper.get("mUserNameET", ""));
        assertEquals("", ((EditText) after.findViewById(R.id.username_et)).getText().toString());
        assertSame(after, AndroidHost.settle(1000));
    }

    /** Lets the app run until the screen shows the text (a Snackbar's, say), for up to three seconds. */
    static boolean shows(Activity activity, String text) throws Exception {
        for (int i = 0; i < 30 && !AndroidHost.texts(activity).contains(text); i++) {
            AndroidHost.settle(100);
        }
        return AndroidHost.texts(activity).contains(text);
    }
}
