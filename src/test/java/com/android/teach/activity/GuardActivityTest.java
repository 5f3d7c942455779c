/*
 * Tests the guard screen for a parent, a teacher and an account with no role. guard logs in and
 * sets the school's morning start and afternoon end in the server data. It then opens the screen
 * and checks that those times were stored in shared preferences. The tests check where the
 * face-recognition and location buttons lead for each account.
 */
package com.android.teach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.AndroidHost;

public class GuardActivityTest extends ServerTestBase {


    private Activity guard(String phone) throws Exception {
        login(phone, "123456");
        // Changed after login but before GuardActivity starts, so the times the screen fetches are
        // these ones.
        server.data().school().addProperty("amStart", "07:40");
        server.data().school().addProperty("pmEnd", "17:30");
        AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(), GuardActivity.class), -1);
        Activity guard = AndroidHost.settle(2000);
        assertEquals("07:40", SharedPreferencesHelper.get("amStart", ""));
        assertEquals("17:30", SharedPreferencesHelper.get("pmEnd", ""));
        return guard;
    }

    @Test
    public void parentKeepsSchoolTimesAndOpensChildrensAttendanceAndLocations() throws Exception {
        Activity guard = guard("13800000001");
        Activity face = click(guard, R.id.face_recognition_btn);
        assertTrue(String.valueOf(face), face instanceof StuFaceRecognitionActivity);
        // A parent gets a teachsize extra of 0; the default of -1 tells a missing extra apart from
        // 0.
        assertEquals(0, face.getIntent().getIntExtra("teachsize", -1));
        // Finishing the face screen and settling brings the guard screen back, so its location
        // button can be clicked.
        face.finish();
        AndroidHost.settle(100);
        Activity locations = click(guard, R.id.location_btn);
        assertTrue(String.valueOf(locations), locations instanceof BindStusListActivity);
    }

    @Test
    public void teacherGetsTimesOfOwnSchoolAndOpensClassAttendance() throws Exception {
        Activity face = click(guard("13800000002"), R.id.face_recognition_btn);
        assertTrue(String.valueOf(face), face instanceof ClassFaceRecognitionActivity);
    }

    @Test
    public void accountWithoutRoleIsSentToBind() throws Exception {
        login("13800000004", "123456");
        // Started without the guard helper, so no school times are set or checked for this
        // account.
        Activity guard = AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(), GuardActivity.class), -1);
        AndroidHost.settle(1500);
        Activity bind = click(guard, R.id.face_recognition_btn);
        assertTrue(String.valueOf(bind), bind instanceof BindActivity);
    }
}
