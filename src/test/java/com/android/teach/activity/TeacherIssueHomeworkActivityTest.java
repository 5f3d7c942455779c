package com.android.teach.activity;

import android.app.Activity;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;

import org.junit.Test;

import host.AndroidHost;

public class TeacherIssueHomeworkActivityTest extends ServerTestBase {

    @Test
    public void spike() throws Exception {
        Activity home = login("13800000002", "123456");
        System.out.println(home + " " + AndroidHost.texts(home));
        Activity issue = click(home, R.id.homework);
        System.out.println(issue + " " + AndroidHost.texts(issue));
    }
}
