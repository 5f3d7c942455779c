/*
 * Checks that a material added through the add screen appears in the list it was opened from: the
 * list starts with two rows and shows three after the add screen saves and returns.
 */
package com.android.teach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.AndroidHost;

public class demoactivityTest extends ServerTestBase {

    @Test
    public void addedMaterialShowsInTheList() throws Exception {
        Activity list = AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(), demoactivity.class), -1);
        RecyclerView rows = list.findViewById(R.id.gridView);
        assertEquals(2, rows.getAdapter().getItemCount());

        // The toolbar text opens the add screen.
        Activity add = click(list, R.id.toolbar_right_tx);
        assertTrue(add instanceof addmaterilactivity);
        type(add, R.id.input_company_name, "南京三建有限公司");
        type(add, R.id.input_materil, "水泥");
        type(add, R.id.input_price, "30");
        // Saving finishes the add screen and returns to the same list instance, whose adapter then
        // has the new row.
        assertEquals(list, click(add, R.id.regiser_btn));
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(AndroidHost.texts(list).contains("南京三建有限公司"));
    }
}
