/*
 * Checks that launching the app with no stored login lands on the login screen, with its phone and
 * password fields visible and the login button carrying the expected label.
 */
package com.android.teach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.teach.activity.LoginActivity;
import com.android.teach.api.R;

import org.junit.Test;

import host.AndroidHost;

public class StartTest extends ServerTestBase {

    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        AndroidHost.launch();
        // settle returns whichever screen is on top after half a second, so the assertions check
        // where launching actually ends up, not what launch itself returned.
        Activity shown = AndroidHost.settle(500);
        assertTrue(shown instanceof LoginActivity);
        assertEquals(View.VISIBLE, ((EditText) shown.findViewById(R.id.username_et)).getVisibility());
        assertEquals(View.VISIBLE, ((EditText) shown.findViewById(R.id.password_et)).getVisibility());
        assertEquals("登录", ((Button) shown.findViewById(R.id.login_btn)).getText().toString());
    }
}
