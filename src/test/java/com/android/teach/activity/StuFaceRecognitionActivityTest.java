/*
 * Tests the parent's face-attendance grid reached from GuardActivity. The grid lists each child
 * followed by a trailing 更多 cell; a child cell opens that child's day, and 更多 opens binding. grid
 * logs in, starts GuardActivity and taps through to the grid. names reads the guard_name text of
 * every laid-out cell in order.
 */
package com.android.teach.activity;

import static com.android.teach.activity.StuFaceRecognitionDetailActivityTest.shown;
import static com.android.teach.activity.StuFaceRecognitionDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.AndroidHost;

public class StuFaceRecognitionActivityTest extends ServerTestBase {

    @Test
    public void parentSeesTheChildrensLatestCheckInsAndOpensOnesDay() throws Exception {
        Activity grid = grid();
        RecyclerView list = (RecyclerView) grid.findViewById(R.id.recyclerview);
        assertEquals("[张小明, 张小红, 更多]", names(list));

        // Cell 1 is the second child, 张小红.
        list.getChildAt(1).performClick();
        Activity day = AndroidHost.settle(1500);
        assertTrue(String.valueOf(day), day instanceof StuFaceRecognitionDetailActivity);
        assertEquals("张小红的考勤", text(day, R.id.attention_name));
        assertEquals(4, ((RecyclerView) day.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /** Back from 更多 (binding), the grid drops the children while their reload is still on its way. */
    @Test
    public void gridBackFromBindingShowsNoStaleChildWhileReloading() throws Exception {
        RecyclerView list = (RecyclerView) grid().findViewById(R.id.recyclerview);
        list.getChildAt(2).performClick();
        Activity bind = AndroidHost.settle(1500);
        assertTrue(String.valueOf(bind), bind instanceof BindStuActivity);
        // The grid is checked while this test holds the lock on server.data(), the state the
        // test's comment calls the reload still on its way; only 更多 is left.
        synchronized (server.data()) {
            bind.finish();
            AndroidHost.settle(300);
            assertEquals("[更多]", names(list));
        }
        // Once the lock is released, settling lets the reload arrive and both children return
        // ahead of 更多.
        AndroidHost.settle(1500);
        assertEquals("[张小明, 张小红, 更多]", names(list));
    }

    /** The parent's face-attendance grid, opened from 守护. */
    private static Activity grid() throws Exception {
        shown(login("13800000001", "123456"), R.id.dongtai);
        Activity guard = AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(), GuardActivity.class), -1);
        AndroidHost.settle(1500);
        Activity grid = click(guard, R.id.face_recognition_btn);
        assertTrue(String.valueOf(grid), grid instanceof StuFaceRecognitionActivity);
        return grid;
    }

    private static String names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Cells are read in child order, so the joined list also checks the order and that 更多
            // comes last.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.guard_name)).getText().toString());
        }
        return names.toString();
    }
}
