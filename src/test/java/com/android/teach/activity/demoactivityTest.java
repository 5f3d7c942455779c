package com.android.teach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.AndroidHost;

public class demoactivityTest extends ServerTestBase {

    @Test
    public void addedMaterialShowsInTheRefreshableList() throws Exception {
        Activity list = AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(), demoactivity.class), -1);
        View refresh = list.findViewById(R.id.refresh);
        drag(refresh, 100, 500);
        assertTrue(AndroidHost.texts(list).contains("正在刷新"));
        AndroidHost.settle(2100);
        assertTrue(!AndroidHost.texts(list).contains("正在刷新"));
        drag(refresh, 500, 100);
        View footer = ((ViewGroup) refresh).getChildAt(((ViewGroup) refresh).getChildCount() - 1);
        assertTrue(footer instanceof LoadingView && footer.getVisibility() == View.VISIBLE);
        AndroidHost.settle(2100);
        assertEquals(View.GONE, footer.getVisibility());

        Activity add = click(list, R.id.toolbar_right_tx);
        assertTrue(add instanceof addmaterilactivity);
        type(add, R.id.input_company_name, "南京三建有限公司");
        type(add, R.id.input_materil, "水泥");
        type(add, R.id.input_price, "30");
        assertEquals(list, click(add, R.id.regiser_btn));
        RecyclerView rows = list.findViewById(R.id.gridView);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(AndroidHost.texts(list).contains("南京三建有限公司"));
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
