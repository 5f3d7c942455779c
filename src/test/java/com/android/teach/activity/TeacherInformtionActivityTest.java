/*
 * Checks that a logged-in teacher can open their own details screen from the home screen's third
 * bottom tab and replace the profile photo with a camera shot. Both tests then read the photo URL
 * back from the test server's teachers table and check the stored image; the first test also
 * checks the logged-in user and the avatar view. The second test runs the camera step with the
 * screen recreated while the camera is open.
 */
package com.android.teach.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.android.teach.Pictures;
import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.android.teach.entry.LoginUser;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;

import java.util.List;

import host.AndroidHost;

public class TeacherInformtionActivityTest extends ServerTestBase {

    @Test
    public void teacherSeesOwnDetailsAndChangesPhotoWithTheCamera() throws Exception {
        // Logs in as the teacher account that the server data stores as teacher 101, which is the
        // row read back below.
        Activity home = login("13800000002", "123456");
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        // Gives the tab switch time to finish before the help_line row is tapped.
        AndroidHost.settle(800);
        Activity details = click(home, R.id.help_line);

        assertTrue(String.valueOf(details), details instanceof TeacherInformtionActivity);
        List<String> texts = AndroidHost.texts(details);
        for (String shown : new String[]{"个人信息", "王丽", "T2015003", "女", "班主任", "13800000002", "杭州市西湖区文二路18号"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }

        // Pictures.fromCamera returns the activity that is current once the photo comes back, so
        // later checks use that instance.
        details = Pictures.fromCamera(details, R.id.std_avtor_setting);

        String photoUrl = server.data().find("teachers", "id", "101").get("photoUrl").getAsString();
        assertTrue(Pictures.isRedPicture(server.data().file(photoUrl.replaceFirst("^http://[^/]+", ""))));
        // The new URL must reach both the server row and the in-memory login user, so other
        // screens show the new photo without logging in again.
        assertEquals(photoUrl, LoginUser.getLoginUser().teacherInfo.photoUrl);
        assertEquals(photoUrl, Pictures.shownUrl((ImageView) details.findViewById(R.id.std_avtor_setting)));
    }

    @Test
    public void cameraPhotoArrivesThoughTheScreenWasRecreatedMeanwhile() throws Exception {
        Activity home = login("13800000002", "123456");
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        AndroidHost.settle(800);
        // The extra true argument makes the camera result arrive at a recreated activity; only the
        // server row is checked, because the old screen instance is gone.
        Pictures.fromCamera(click(home, R.id.help_line), R.id.std_avtor_setting, true);

        String photoUrl = server.data().find("teachers", "id", "101").get("photoUrl").getAsString();
        assertTrue(Pictures.isRedPicture(server.data().file(photoUrl.replaceFirst("^http://[^/]+", ""))));
    }
}
