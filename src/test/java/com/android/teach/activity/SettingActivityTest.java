package com.android.teach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.teach.Pictures;
import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.service.DownloadApkService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AndroidHost;

public class SettingActivityTest extends ServerTestBase {

    @Test
    public void parentUploadsAProfilePhotoToThePhpSite() throws Exception {
        login("13800000001", "123456");
        Activity settings = Pictures.fromGallery(open(), R.id.avtor_line);

        // The avatar name stored for account 1 names both the file uploaded under /upload/ and the
        // value saved locally as "avtor".
        String name = server.data().find("accounts", "id", "1").get("avatar").getAsString();
        assertTrue(Pictures.isRedPicture(server.data().file("/upload/" + name)));
        assertEquals(name, SharedPreferencesHelper.get("avtor", ""));

        click(settings, R.id.toolbar_back);
        // A fresh settings screen opened after leaving must show the avatar from the site's upload
        // path.
        assertEquals("http://teach.example/upload/" + name,
                Pictures.shownUrl((ImageView) open().findViewById(R.id.std_avtor_setting)));
    }

    @Test
    public void cameraPhotoArrivesThoughTheScreenWasRecreatedMeanwhile() throws Exception {
        login("13800000001", "123456");
        // The true argument has the screen recreated while the camera is open, the case named by
        // the test.
        Pictures.fromCamera(open(), R.id.avtor_line, true);

        String name = server.data().find("accounts", "id", "1").get("avatar").getAsString();
        assertTrue(Pictures.isRedPicture(server.data().file("/upload/" + name)));
    }

    @Test
    public void eachChildFromBindinfoGoesToFaceCollection() throws Exception {
        login("13800000005", "123456");
        Activity settings = open();
        // Each child is given as name, id and student number, in the order the chooser lists them.
        String[][] children = {{"张小明", "1001", "2019030101"}, {"张小红", "1002", "2018040203"}};
        for (int i = 0; i < children.length; i++) {
            click(settings, R.id.face_line);
            Activity face = click(childRow(i));
            if (i == 0) {
                // On its first use face collection shows its guide over itself.
                face.finish();
                // Finishing the guide uncovers face collection, which settle then returns as
                // current.
                face = AndroidHost.settle(300);
            }
            assertTrue(String.valueOf(face), face instanceof FaceIdentifyActivity);
            assertEquals(children[i][0], face.getIntent().getStringExtra("s_name"));
            assertEquals(children[i][1], face.getIntent().getStringExtra("id"));
            assertEquals(children[i][2], face.getIntent().getStringExtra("numberid"));
            face.finish();
            // Returning to settings before the next round lets face_line be clicked again.
            AndroidHost.settle(300);
        }
    }

    @Test
    public void aChildWithoutAStudentNumberIsRefusedFaceCollection() throws Exception {
        server.data().find("students", "id", "201").addProperty("number", "");
        login("13800000005", "123456");
        Activity settings = open();
        click(settings, R.id.face_line);
        // The click leads nowhere, so settings is still the current activity.
        assertEquals(settings, click(childRow(0)));
        assertEquals("需要更新学生信息，暂不允许人脸采集", ShadowToast.getTextOfLatestToast());

        // With 201 as the only child the screen refuses at once, without the chooser.
        server.data().find("accounts", "id", "5").getAsJsonArray("students").remove(1);
        // The change was made on the server, so settings is closed and reopened to load the
        // shortened child list.
        click(settings, R.id.toolbar_back);
        settings = open();
        // The toast is cleared so that the next check cannot pass on the toast from the first
        // half.
        ShadowToast.reset();
        assertEquals(settings, click(settings, R.id.face_line));
        assertEquals("需要更新学生信息，暂不允许人脸采集", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChildrenDialogOffersBindingAnother() throws Exception {
        login("13800000005", "123456");
        click(open(), R.id.face_line);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Activity bind = click(dialog.findViewById(R.id.confirm));
        assertTrue(String.valueOf(bind), bind instanceof BindActivity);
    }

    @Test
    public void updateCheckOffersTheNewVersionAndStartsItsDownload() throws Exception {
        server.data().version().addProperty("versionCode", 2);
        login("13800000001", "123456");
        click(open(), R.id.check_update_layout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Robolectric records started services, so the download can be checked without running it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheSavedLoginAndReturnsToTheLoginScreen() throws Exception {
        Activity home = login("13800000001", "123456");
        Activity settings = open();
        Activity login = click(settings, R.id.login_out_btn);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        // Logout finishes both Home and settings, not only the screen that was tapped.
        assertTrue(home.isFinishing() && settings.isFinishing());
        assertEquals("", SharedPreferencesHelper.get("mobile", ""));
    }

    /** Opens the older settings screen as TabOneFragment does (no extras) and waits for its "bindinfo". */
    private static Activity open() throws Exception {
        Activity settings = AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class), -1);
        AndroidHost.settle(1500);
        return settings;
    }

    /** The row of that child in the chooser that face collection shows. */
    private static View childRow(int index) {
        RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        // A RecyclerView has no child views until it is laid out; measuring and laying it out in a
        // 480 by 800 box binds the rows, so getChildAt finds them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(index);
    }

    private static Activity click(View view) throws Exception {
        view.performClick();
        return AndroidHost.settle(1500);
    }
}
