package com.android.teach.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.AndroidHost;

public class MainActivityTest extends ServerTestBase {

    @Test
    public void showsItsEmptyMainLayout() throws Exception {
        Activity main = AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), -1);
        ViewGroup content = main.findViewById(R.id.base_content);
        assertEquals(1, content.getChildCount());
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
    }
}
