/*
 * A parent reaches the child's detail screen in two ways, from the help_line entry on the third
 * bottom tab and from the home toolbar's left item. Both paths must show every entry of DETAILS;
 * containsAll ignores order and any other texts on the screen.
 */
package com.android.teach.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import host.AndroidHost;

public class StudentInformtionActivityTest extends ServerTestBase {

    private static final List<String> DETAILS =
            Arrays.asList("张小明", "2019030101", "男", "三年级(1)班", "阳光实验小学", "2013-05-01");

    @Test
    public void parentSeesTheChildsDetailsFromTheMyTabAndFromTheHomeToolbar() throws Exception {
        Activity home = login("13800000001", "123456");
        AHBottomNavigation bar = (AHBottomNavigation) home.findViewById(R.id.bottom_navigation);
        // Item 2 is the third tab, the one holding the help_line entry, and the settle lets it be
        // shown.
        bar.setCurrentItem(2);
        AndroidHost.settle(800);

        Activity details = click(home, R.id.help_line);
        assertTrue(String.valueOf(details), details instanceof StudentInformtionActivity);
        assertTrue(AndroidHost.texts(details).toString(), AndroidHost.texts(details).containsAll(DETAILS));

        // The back button closes the details, so that home is in front before the tab switches
        // back to the first.
        click(details, R.id.toolbar_back);
        bar.setCurrentItem(0);
        AndroidHost.settle(800);
        details = click(home, R.id.toolbar_left_item);
        assertTrue(String.valueOf(details), details instanceof StudentInformtionActivity);
        assertTrue(AndroidHost.texts(details).toString(), AndroidHost.texts(details).containsAll(DETAILS));
    }
}
