package com.android.teach.activity;

import static com.android.teach.activity.JobSteps.home;
import static com.android.teach.activity.JobSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;

import org.junit.Test;

import java.util.Arrays;

import host.AndroidHost;

public class TeacherInfromListActivityTest extends ServerTestBase {

    @Test
    public void teacherListsOwnClassAndSchoolNoticesAndOpensOne() throws Exception {
        Activity list = click(home("13800000002"), R.id.inform);
        assertTrue(String.valueOf(list), list instanceof TeacherInfromListActivity);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // 王丽 (teacher 101) published one class notice and one school notice.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(AndroidHost.texts(list).contains("三年级(1)班家长会通知"));
        click(list, R.id.scholl_item);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(AndroidHost.texts(list).contains("图书馆开放时间调整"));
        Activity detail = tap(rows.getChildAt(0));
        assertTrue(String.valueOf(detail), detail instanceof StudentInfromDetialActivity);
        assertTrue(AndroidHost.texts(detail).containsAll(Arrays.asList("图书馆开放时间调整",
                "本学期起图书馆每天中午十二点半至一点半开放。")));
    }
}
