/*
 * Tests the face-photo screen in three ways: the first-use guide before it, the server's review
 * state for children and a teacher, and a camera result reaching a recreated screen. child builds
 * the extras for a child. open starts an intent, passes the guide if it comes and waits for the
 * server's answer. text is borrowed from StuFaceRecognitionDetailActivityTest.
 */
package com.android.teach.activity;

import static com.android.teach.activity.StuFaceRecognitionDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import host.AndroidHost;

public class FaceIdentifyActivityTest extends ServerTestBase {

    @Test
    public void firstVisitShowsTheGuideOnceAndItsButtonClosesIt() throws Exception {
        Activity home = login("13800000001", "123456");
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        Activity mine = AndroidHost.settle(800);
        // face_line lies on the third tab's page, which the settle above has made current.
        Activity guide = click(mine, R.id.face_line);
        assertTrue(String.valueOf(guide), guide instanceof FristActivity);
        // Closing the guide leads straight on to the face screen.
        Activity face = click(guide, R.id.i_know);
        assertTrue(String.valueOf(face), face instanceof FaceIdentifyActivity);

        // Finishing returns to home; a second tap on face_line must open the face screen directly,
        // without the guide.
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
        // 48 is the width the test expects of this child's photo from the server, so the view
        // holds the decoded server image.
        assertEquals(48, ((BitmapDrawable) ((ImageView) face.findViewById(R.id.caiji_pic)).getDrawable()).getBitmap().getWidth());

        // Under review: the photo with the review mark.
        face = open(child("1002", "2018040203", "张小红"));
        assertEquals("审核中", text(face, R.id.upload));
        assertEquals(View.VISIBLE, face.findViewById(R.id.shenhezhong_pic).getVisibility());
        assertEquals(48, ((BitmapDrawable) ((ImageView) face.findViewById(R.id.caiji_pic)).getDrawable()).getBitmap().getWidth());

        // Rejected: the server's message.
        face = open(child("1003", "2018040211", "陈浩"));
        assertEquals("审核未通过，重新上传", text(face, R.id.upload));
        // The rejection reason is shown in a dialog, taken here as the latest one shown.
        Dialog rejected = ShadowDialog.getLatestDialog();
        assertEquals("照片不清晰，请重新采集", ((TextView) rejected.findViewById(R.id.fail_text)).getText().toString());

        // A teacher with no photo yet.
        face = open(new Intent(RuntimeEnvironment.getApplication(), FaceIdentifyActivity.class)
                .putExtra("id", "101").putExtra("s_name", "王丽"));
        assertEquals("人脸采集", text(face, R.id.upload));
        // With no photo there is nothing to replace, so the toolbar action stays invisible.
        assertEquals(View.INVISIBLE, face.getToolBarRightTx().getVisibility());
    }

    /** The system recreates the screen while the camera app is in front; the photo the camera took is still read. */
    @Test
    @Config(shadows = MyCameraActivityTest.FaceFinder.class)
    public void cameraPhotoIsReadAfterTheScreenWasRecreated() throws Exception {
        login("13800000001", "123456");
        // Marks the guide as seen so that the built activity is the face screen itself.
        SharedPreferencesHelper.put("first_face", "true");
        // The camera path writes its output file to external storage, which needs this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built with Robolectric's controller rather than AndroidHost, so the test can recreate
        // the activity and hand a result to it.
        ActivityController<FaceIdentifyActivity> controller =
                Robolectric.buildActivity(FaceIdentifyActivity.class, child("1001", "2019030101", "张小明")).setup();
        controller.get().findViewById(R.id.chose_photo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_camera).performClick();
        // The camera request is caught from the application's shadow; its intent carries the
        // content Uri the app asked the camera to write to.
        ShadowActivity.IntentForResult camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap face = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.rgb(230, 180, 150));
        // The Uri path begins with /external; stripping that prefix maps the rest onto
        // Robolectric's external storage directory, where an 80×60 JPEG is written as a camera
        // would write it.
        try (OutputStream out = new FileOutputStream(
                new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external".length())))) {
            face.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // recreate destroys the activity and builds a new instance, so anything held only in the
        // old instance's fields is gone.
        controller.recreate();
        // The result goes to the new instance, with the same intent the camera received.
        shadowOf(controller.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The update view turning visible shows that the new instance read the photo.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.update).getVisibility());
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
        // The guide may come first for an account that has not passed it; clicking i_know goes on
        // to the face screen.
        if (shown instanceof FristActivity) {
            shown = click(shown, R.id.i_know);
        }
        // The cast fails the test if any other screen is on top.
        return (FaceIdentifyActivity) shown;
    }
}
