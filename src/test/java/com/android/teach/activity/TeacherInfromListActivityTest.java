/*
 * Checks the teacher's notice list, which has a class tab and a school tab. The first test
 * switches tabs and opens a school notice in the detail screen. The second test seeds extra class
 * notices to check two things: only the newest row shows the "new" badge after view holders are
 * reused, and a late answer for the school tab is ignored while the class tab is shown. Seeded
 * data comes from the test server through server.data().
 */
package com.android.teach.activity;

import static com.android.teach.activity.JobSteps.home;
import static com.android.teach.activity.JobSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.android.teach.entry.LoginUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

import host.AndroidHost;
import schoolserver.SchoolData;

public class TeacherInfromListActivityTest extends ServerTestBase {

    @Test
    public void teacherListsOwnClassAndSchoolNoticesAndOpensOne() throws Exception {
        // JobSteps.home logs in and returns the home screen; tapping inform opens the list on its
        // class tab.
        Activity list = click(home("13800000002"), R.id.inform);
        assertTrue(String.valueOf(list), list instanceof TeacherInfromListActivity);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // 王丽 (teacher 101) published one class notice and one school notice.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(AndroidHost.texts(list).contains("三年级(1)班家长会通知"));
        // Switches to the school tab; the adapter is reloaded with that tab's single notice.
        click(list, R.id.scholl_item);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(AndroidHost.texts(list).contains("图书馆开放时间调整"));
        // JobSteps.tap clicks the row and returns the screen it opens.
        Activity detail = tap(rows.getChildAt(0));
        assertTrue(String.valueOf(detail), detail instanceof StudentInfromDetialActivity);
        assertTrue(AndroidHost.texts(detail).containsAll(Arrays.asList("图书馆开放时间调整",
                "本学期起图书馆每天中午十二点半至一点半开放。")));
    }

    @Test
    public void onlyTheNewestClassNoticeIsMarkedNewAndALateSchoolTabAnswerIsDropped() throws Exception {
        // With the one seeded class notice, these nine inserts give ten. Only i == 0 gets day
        // offset 0; the rest get -2 - i, so i = 1..8 land on offsets -3 through -10, older than
        // any "new" cutoff.
        for (int i = 0; i < 9; i++) {                        // today's notice, then older ones: ten class notices
            JsonObject notice = new JsonObject();
            notice.addProperty("teacherId", "101");
            notice.addProperty("noticeType", 0);
            notice.addProperty("relationId", "3");
            notice.addProperty("title", "班级通知" + i);
            notice.addProperty("content", "请家长查看。");
            notice.add("attachments", new JsonArray());
            notice.addProperty("createTime", String.valueOf(SchoolData.at(i == 0 ? 0 : -2 - i, "00:00")));
            server.data().insert("notices", notice);
        }
        TeacherInfromListActivity list = (TeacherInfromListActivity) click(home("13800000002"), R.id.inform);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // The first row is today's notice, so its badge is shown.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.is_new).getVisibility());
        // Twenty scrolls of 60 px (1200 px in all) push rows off screen, so holders that once
        // showed the badge are bound to older notices.
        for (int i = 0; i < 20; i++) {
            rows.scrollBy(0, 60);                            // the rows' holders are reused further down
        }
        // Every attached row except adapter position 0 must have its badge hidden; a holder that
        // kept a stale VISIBLE badge fails here.
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertTrue(rows.getChildAdapterPosition(rows.getChildAt(i)) == 0
                    || rows.getChildAt(i).findViewById(R.id.is_new).getVisibility() != View.VISIBLE);
        }

        // the school tab's answer comes after the user is back on the class tab
        list.getInfromList(LoginUser.getLoginUser().teacherId, 1);
        AndroidHost.settle(1500);
        // The class tab's ten rows remain, and the school notice text is absent, so the late
        // school answer was not applied.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertFalse(AndroidHost.texts(list).contains("图书馆开放时间调整"));
    }
}
