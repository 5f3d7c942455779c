package com.android.teach.activity;

import static com.android.teach.activity.StuFaceRecognitionDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.AndroidHost;

public class FaceIdentifyActivityTest extends ServerTestBase {

    @Test
    public void firstVisitShowsTheGuideOnceAndItsButtonClosesIt() throws Exception {
        Activity home = login("13800000001", "123456");
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        Activity mine = AndroidHost.settle(800);
        Activity guide = click(mine, R.id.face_line);
        assertTrue(String.valueOf(guide), guide instanceof FristActivity);
        Activity face = click(guide, R.id.i_know);
        assertTrue(String.valueOf(face), face instanceof FaceIdentifyActivity);

        face.finish();
        assertTrue(click(AndroidHost.settle(100), R.id.face_line) instanceof FaceIdentifyActivity);
    }

    @Test
    public void showsTheReviewStateTheServerHoldsForAChildAndATeacher() throws Exception {
        login("13800000001", "123456");
        // Approved: the photo and "替换图片", which retakes it.
        FaceIdentifyActivity face = open(child("1001", "2019030101", "张小明"));
        assertEquals("审核成功", text(face, R.id.upload));
        assertEquals(View.VISIBLE, face.getToolBarRightTx().getVisibility());
        assertEquals("替换图片", face.getToolBarRightTx().getText().toString());
        assertEquals(48, ((BitmapDrawable) ((ImageView) face.findViewById(R.id.caiji_pic)).getDrawable()).getBitmap().getWidth());

        // Under review: the photo with the review mark.
        face = open(child("1002", "2018040203", "张小红"));
        assertEquals("审核中", text(face, R.id.upload));
        assertEquals(View.VISIBLE, face.findViewById(R.id.shenhezhong_pic).getVisibility());
        assertEquals(48, ((BitmapDrawable) ((ImageView) face.findViewById(R.id.caiji_pic)).getDrawable()).getBitmap().getWidth());

        // Rejected: the server's message.
        face = open(child("1003", "2018040211", "陈浩"));
        assertEquals("审核未通过，重新上传", text(face, R.id.upload));
        Dialog rejected = ShadowDialog.getLatestDialog();
        assertEquals("照片不清晰，请重新采集", ((TextView) rejected.findViewById(R.id.fail_text)).getText().toString());

        // A teacher with no photo yet.
        face = open(new Intent(RuntimeEnvironment.getApplication(), FaceIdentifyActivity.class)
                .putExtra("id", "101").putExtra("s_name", "王丽"));
        assertEquals("人脸采集", text(face, R.id.upload));
        assertEquals(View.INVISIBLE, face.getToolBarRightTx().getVisibility());
    }

    /** The extras the "我的" tab passes for a child. */
    static Intent child(String id, String numberid, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), FaceIdentifyActivity.class)
                .putExtra("numberid", numberid).putExtra("id", id).putExtra("s_name", name);
    }

    /** Starts the screen (closing the first-use guide if it comes) and lets the server answer. */
    static FaceIdentifyActivity open(Intent intent) throws Exception {
        AndroidHost.start(intent, -1);
        Activity shown = AndroidHost.settle(1500);
        if (shown instanceof FristActivity) {
            shown = click(shown, R.id.i_know);
        }
        return (FaceIdentifyActivity) shown;
    }
}
