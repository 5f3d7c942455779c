/*
 * A parent reads notices in two tabs. The class tab lists only the notices of the child's class,
 * and the school tab lists the school's notices newest first. A row is opened in each tab and the
 * detail's title, body and attachment count are checked. The same RecyclerView serves both tabs,
 * so rows is read again after the switch.
 */
package com.android.teach.activity;

import static com.android.teach.activity.JobSteps.home;
import static com.android.teach.activity.JobSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import host.AndroidHost;

public class StudentInfromListActivityTest extends ServerTestBase {

    @Test
    public void parentReadsClassAndSchoolNoticesAndOpensOne() throws Exception {
        Activity list = click(home("13800000001"), R.id.inform);
        assertTrue(String.valueOf(list), list instanceof StudentInfromListActivity);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Class tab: the notices of 张小明's class 三年级(1)班 only.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(AndroidHost.texts(list).contains("三年级(1)班家长会通知"));
        // tap returns the activity in front after the row is tapped.
        Activity detail = tap(rows.getChildAt(0));
        assertTrue(String.valueOf(detail), detail instanceof StudentInfromDetialActivity);
        assertTrue(AndroidHost.texts(detail).containsAll(Arrays.asList("三年级(1)班家长会通知",
                "本周五下午三点在教室召开家长会，请家长准时参加。")));
        // The detail screen adds one view per attachment, and this notice has one.
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.attachments)).getChildCount());

        // Closing the detail and settling puts the list back in front before its school tab is
        // tapped.
        detail.finish();
        AndroidHost.settle(300);
        click(list, R.id.scholl_item);
        // School tab: the school's notices, newest first.
        List<String> texts = AndroidHost.texts(list);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(texts.toString(), texts.indexOf("关于劳动节放假的通知") < texts.indexOf("图书馆开放时间调整")
                && texts.indexOf("图书馆开放时间调整") < texts.indexOf("秋季运动会报名"));
        // In the newest-first order, row 2 is the oldest notice.
        detail = tap(rows.getChildAt(2));
        assertTrue(AndroidHost.texts(detail).containsAll(Arrays.asList("秋季运动会报名",
                "秋季运动会将于下月举行，请各班于本周内完成报名。")));
    }
}
