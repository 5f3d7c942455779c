package com.android.teach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.teach.ServerTestBase;
import com.android.teach.api.SharedPreferencesHelper;

import org.junit.Test;

import host.AndroidHost;

public class LoginActivityTest extends ServerTestBase {

    @Test
    public void parentLogsInAndReachesHome() throws Exception {
        Activity home = login("13800000001", "123456");
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        assertEquals("13800000001", SharedPreferencesHelper.get("mUserNameET", ""));
        System.out.println(AndroidHost.texts(home));
    }
}
