package com.android.teach;

import android.app.Activity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import com.android.teach.activity.HomeActivity;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.entry.LoginUser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import host.AndroidHost;
import schoolserver.SchoolServer;

/**
 * Each test runs the app under Robolectric against a fresh school-server stand-in, reached as the JVM's HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.startAsProxy();
        // MyApplication builds this on a thread of its own; the tests do not race it.
        new SharedPreferencesHelper(RuntimeEnvironment.getApplication());
        // Each test is a fresh process of the app.
        restartApp();
        // FileProvider keeps its roots in a static cache; each test has storage directories of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        AndroidHost.reset();
        server.stop();
    }

    /** Ends the app's process as a restart does: its screens close and the login it keeps in memory is gone. */
    public static void restartApp() throws Exception {
        AndroidHost.reset();
        Field user = LoginUser.class.getDeclaredField("user");
        user.setAccessible(true);
        user.set(null, null);
    }

    /** Types the text into the view with that id on the current screen. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view with that id and lets the app and the server answer. */
    protected static Activity click(Activity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        view.performClick();
        return AndroidHost.settle(1500);
    }

    /** Logs in from the launcher with an account of the stand-in's data file and waits for the home screen. */
    public static Activity login(String phone, String password) throws Exception {
        Activity login = AndroidHost.launch();
        type(login, com.android.teach.api.R.id.username_et, phone);
        type(login, com.android.teach.api.R.id.password_et, password);
        login.findViewById(com.android.teach.api.R.id.login_btn).performClick();
        return reach(HomeActivity.class);
    }

    /** Lets the app run until a screen of that class is on top, for up to a minute, and returns the top one. */
    protected static Activity reach(Class<?> screen) throws Exception {
        for (int i = 0; i < 600 && !screen.isInstance(AndroidHost.current()); i++) {
            AndroidHost.settle(100);
        }
        return AndroidHost.current();
    }

    /** Lets the app run until the screen shows the text (a Snackbar's, say), for up to ten seconds. */
    protected static boolean shows(Activity activity, String text) throws Exception {
        for (int i = 0; i < 100 && !AndroidHost.texts(activity).contains(text); i++) {
            AndroidHost.settle(100);
        }
        return AndroidHost.texts(activity).contains(text);
    }
}
