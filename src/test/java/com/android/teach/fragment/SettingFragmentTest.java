/*
 * Checks that a parent's new profile photo, picked from the gallery on the third tab of the home
 * screen, is stored on the test server, kept on the logged-in user and shown on both the third and
 * second tabs. It then checks that after a restart the automatic login shows the same photo again.
 * The tab helper switches the bottom bar and lets the looper run, so each step sees the screen
 * that resulted.
 */
package com.android.teach.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.android.teach.Pictures;
import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.android.teach.entry.LoginUser;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;


import host.AndroidHost;

public class SettingFragmentTest extends ServerTestBase {

    @Test
    public void parentChangesProfilePhotoAndTheNextLoginBringsItBack() throws Exception {
        Activity home = tab(login("13800000001", "123456"), 2);

        home = Pictures.fromGallery(home, R.id.top_avtor);

        String photoUrl = server.data().find("accounts", "id", "1").get("photoUrl").getAsString();
        assertTrue(Pictures.isRedPicture(server.data().file(photoUrl.replaceFirst("^http://[^/]+", ""))));
        assertEquals(photoUrl, LoginUser.getLoginUser().photoUrl);
        assertEquals(photoUrl, Pictures.shownUrl((ImageView) home.findViewById(R.id.top_avtor)));
        assertEquals(photoUrl, Pictures.shownUrl((ImageView) tab(home, 1).findViewById(R.id.avtor_bind)));

        // The next start of the app logs in again with the saved account.
        restartApp();
        // The restart closes the activities, so the launcher activity must be started again by
        // hand.
        AndroidHost.launch();
        // The longer wait gives the automatic login time to get its answer before the tab is
        // switched.
        home = tab(AndroidHost.settle(1500), 2);
        assertEquals(photoUrl, Pictures.shownUrl((ImageView) home.findViewById(R.id.top_avtor)));
    }

    /** Taps that item of the home screen's bottom bar (0 home, 1 bind, 2 我的). */
    static Activity tab(Activity home, int index) throws Exception {
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(index);
        // The wait lets the looper run, so the new tab's views exist before the caller looks them
        // up.
        return AndroidHost.settle(800);
    }
}
