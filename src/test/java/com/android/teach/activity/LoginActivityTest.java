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
        login("13800000001", "123456");
        // reach waits until an activity of the given class is current and returns it, so the
        // instanceof check reports the activity that was reached instead if login stalled.
        Activity home = reach(HomeActivity.class);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        // The phone saved under "mUserNameET" is what assertLoggedOut later expects to be empty
        // again.
        assertEquals("13800000001", SharedPreferencesHelper.get("mUserNameET", ""));
        // the next start logs in by itself with the saved credentials
        restartApp();
        AndroidHost.launch();
        assertTrue(reach(HomeActivity.class) instanceof HomeActivity);
    }

    @Test
    public void badInputIsRefusedUnsentAndWrongPasswordShowsServersMessage() throws Exception {
        Activity login = AndroidHost.launch();
        // Ten digits, one short of the eleven-digit accounts used here, so the screen asks for a
        // phone number before contacting the server.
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
        // Settling a full second still leaves the same activity current, so the refused input
        // started no login.
        assertSame(login, AndroidHost.settle(1000));
        // Seven characters pass the screen's length check but match neither 123456 nor the 12345
        // now stored, so the server refuses it and its message 密码错误 is shown.
        type(login, R.id.password_et, "1234567");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(shows(login, "密码错误"));
        assertSame(login, AndroidHost.current());
    }

    @Test
    public void logoutFromHomeToolbarOnMyTab() throws Exception {
        login("13800000001", "123456");
        Activity home = reach(HomeActivity.class);
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).getViewAtPosition(2).performClick();
        home.findViewById(R.id.toolbar_right_back).performClick();
        assertLoggedOut(home, reach(LoginActivity.class));
    }

    @Test
    public void logoutFromSettingFragment() throws Exception {
        login("13800000001", "123456");
        Activity home = reach(HomeActivity.class);
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).getViewAtPosition(2).performClick();
        // The 200 ms lets the tab switch finish before the fragment's logout button is looked up.
        AndroidHost.settle(200);
        home.findViewById(R.id.login_out_btn).performClick();
        assertLoggedOut(home, reach(LoginActivity.class));
    }

    /** Back on the login screen with nothing saved, Home closed, and no login by itself. */
    private static void assertLoggedOut(Activity home, Activity after) throws Exception {
        assertTrue(String.valueOf(after), after instanceof LoginActivity);
        assertTrue(home.isDestroyed());
        assertEquals("", SharedPreferencesHelper.get("mUserNameET", ""));
        // An empty username field shows the login form is not refilled from the account that just
        // left.
        assertEquals("", ((EditText) after.findViewById(R.id.username_et)).getText().toString());
        // If an automatic login started, another activity would be current after the second of
        // settling.
        assertSame(after, AndroidHost.settle(1000));
    }

}
