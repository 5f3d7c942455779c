/*
 * Each entry of the learning center opens a web page with its own title and URL, and the
 * attendance entry opens the bound-students list. The arrays entries, pages and titles run in
 * parallel by index. Each URL's tail carries the logged-in account's uid, and the school list's
 * URL also carries its mobile number.
 */
package com.android.teach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.android.teach.api.WebPageModule;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.AndroidHost;

public class TSCenterActiviityTest extends ServerTestBase {

    @Test
    public void eachEntryOpensItsPageOrTheAttendanceList() throws Exception {
        login("13800000001", "123456");
        Activity center = AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(), TSCenterActiviity.class), -1);
        int[] entries = {R.id.schools_list_view, R.id.student_center, R.id.teacher_center};
        String[] pages = {"do=wapindex&m=fm_jiaoyu&isApp=1&uid=1&mobile=13800000001", "do=user&m=fm_jiaoyu&isApp=1&uid=1",
                "do=myschool&m=fm_jiaoyu&isApp=1&uid=1"};
        String[] titles = {"学校列表", "学习中心", "教师中心"};
        for (int i = 0; i < entries.length; i++) {
            Activity page = click(center, entries[i]);
            assertTrue(String.valueOf(page), page instanceof WebPageModule);
            assertEquals(titles[i], ((WebPageModule) page).getToolBarTitle().getText().toString());
            String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
            assertTrue(url, url.endsWith(pages[i]));
            // Closing each page and settling returns the center to the front before the next entry
            // is tapped.
            page.finish();
            AndroidHost.settle(100);
        }
        Activity list = click(center, R.id.attendance_view);
        assertTrue(String.valueOf(list), list instanceof AttendanceBindStusListActivity);
    }
}
