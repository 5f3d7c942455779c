/*
 * Logs in as a parent and opens the about screen twice: first from the third bottom tab, then from
 * a settings screen started directly by intent. Both times the screen must show the versionName
 * that the package manager reports for the app.
 */
package com.android.teach.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.AndroidHost;

public class AboutActivityTest extends ServerTestBase {

    @Test
    public void aboutShowsTheVersionNameFromTheMyTabAndFromTheOlderSettings() throws Exception {
        Activity home = login("13800000001", "123456");
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        // setCurrentItem only asks for the switch; the settle lets the page for position 2 attach
        // so that about_line can be found from home.
        AndroidHost.settle(800);
        // Read from the package manager rather than written out, so the check follows whatever
        // version the build declares.
        String versionName = home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionName;

        Activity about = click(home, R.id.about_line);
        assertTrue(String.valueOf(about), about instanceof AboutActivity);
        assertTrue(AndroidHost.texts(about).toString(), AndroidHost.texts(about).contains(versionName));

        click(about, R.id.toolbar_back);
        // The settings screen is started by intent to reach its own about_line, separate from the
        // tab's.
        Activity settings = AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class), -1);
        about = click(settings, R.id.about_line);
        assertTrue(String.valueOf(about), about instanceof AboutActivity);
        assertTrue(AndroidHost.texts(about).toString(), AndroidHost.texts(about).contains(versionName));
    }
}
