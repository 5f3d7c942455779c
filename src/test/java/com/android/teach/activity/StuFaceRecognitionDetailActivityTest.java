package com.android.teach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;

import org.junit.Test;

import host.AndroidHost;

public class StuFaceRecognitionDetailActivityTest extends ServerTestBase {

    @Test
    public void spike() throws Exception {
        Activity home = login("13800000001", "123456");
        home = AndroidHost.settle(2000);
        System.out.println("HOME " + AndroidHost.texts(home));
        Activity day = click(home, R.id.dongtai);
        System.out.println("DAY " + day + " " + AndroidHost.texts(day));
    }
}
