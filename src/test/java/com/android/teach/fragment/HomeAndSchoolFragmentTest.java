/*
 * Checks the home tab of the main screen. For a parent it checks the toolbar child name, the
 * notice list with its formatted time, and the screen each entry opens along with the extras
 * passed to it. For a parent of two it checks the child picker dialog, switching children from the
 * toolbar, and that the choice is remembered across restarts. For a teacher it checks the entry
 * screens, including those reached through the notice list and the leave list's popup. One test
 * rebuilds the tab's view by detaching and reattaching the fragment. The open and close helpers
 * tap an entry, assert which activity appears, finish it, and confirm control returns.
 */
package com.android.teach.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.teach.ServerTestBase;
import com.android.teach.activity.ClassFaceRecognitionActivity;
import com.android.teach.activity.HomeActivity;
import com.android.teach.activity.StuFaceRecognitionDetailActivity;
import com.android.teach.activity.StudentHolidayListActivity;
import com.android.teach.activity.StudentHomeworkList;
import com.android.teach.activity.StudentInformtionActivity;
import com.android.teach.activity.StudentInfromDetialActivity;
import com.android.teach.activity.StudentInfromListActivity;
import com.android.teach.activity.TeacherHolidayActivity;
import com.android.teach.activity.TeacherInfromListActivity;
import com.android.teach.activity.TeacherIssueHomeworkActivity;
import com.android.teach.activity.TeacherIssueInformActivity;
import com.android.teach.activity.TeacherStudentHolidayListActivity;
import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.entry.LoginUser;
import com.android.teach.entry.StudentInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.AndroidHost;
import schoolserver.SchoolData;

public class HomeAndSchoolFragmentTest extends ServerTestBase {

    @Test
    public void parentSeesChildAndNoticesAndEachEntryOpensItsScreen() throws Exception {
        // Moves notice 1 to 15:30 the day before, so the formatted time checked below is known.
        server.data().find("notices", "id", "1").addProperty("createTime", String.valueOf(SchoolData.at(-1, "15:30")));
        HomeActivity home = (HomeActivity) login("13800000001", "123456");
        AndroidHost.settle(1000);
        assertEquals("张小明", home.getmToolBarLeftTx().getText().toString());
        // Notice times are shown as yyyy-MM-dd HH:mm.
        assertTrue(AndroidHost.texts(home).contains(SchoolData.format(SchoolData.at(-1, "15:30"), "yyyy-MM-dd HH:mm")));

        open(home, home.getmToolBarLeftItem(), StudentInformtionActivity.class);
        open(home, home.findViewById(R.id.homework), StudentHomeworkList.class);
        // The parent's leave list is opened with type 1 in its intent.
        assertEquals(1, open(home, home.findViewById(R.id.holiday), StudentHolidayListActivity.class)
                .getIntent().getIntExtra("type", 0));
        open(home, home.findViewById(R.id.inform), StudentInfromListActivity.class);
        // The face-record screen gets the child's id, name and photo URL as intent extras.
        Activity faces = open(home, home.findViewById(R.id.dongtai), StuFaceRecognitionDetailActivity.class);
        assertEquals("1001", faces.getIntent().getStringExtra("id"));
        assertEquals("张小明", faces.getIntent().getStringExtra("name"));
        assertEquals(LoginUser.getLoginUser().parentBindStudent.photoUrl, faces.getIntent().getStringExtra("image_path"));
        // Row 1 of the notice list opens the detail screen with the notice passed as a
        // serializable item.
        Activity notice = open(home, ((RecyclerView) home.findViewById(R.id.recyclerview)).getChildAt(1),
                StudentInfromDetialActivity.class);
        assertEquals("关于劳动节放假的通知", ((StudentInfo) notice.getIntent().getSerializableExtra("item")).title);
    }

    @Test
    public void parentOfTwoPicksTheChildAndSwitchesFromTheToolbar() throws Exception {
        // This account has two children, so after login the child picker is shown.
        HomeActivity home = (HomeActivity) login("13800000005", "123456");
        // Position 1 selects the second child; the choice is saved under studentId, and the home
        // tab reloads for that child.
        pickChild(1);
        assertEquals("张小红", home.getmToolBarLeftTx().getText().toString());
        assertEquals("202", SharedPreferencesHelper.get("studentId", ""));
        assertTrue(AndroidHost.texts(home).contains("关于劳动节放假的通知"));

        // The toolbar's left item reopens the picker.
        home.getmToolBarLeftItem().performClick();
        pickChild(0);
        assertEquals("张小明", home.getmToolBarLeftTx().getText().toString());
        // After switching back, entries use the first child's id.
        assertEquals("1001", open(home, home.findViewById(R.id.dongtai), StuFaceRecognitionDetailActivity.class)
                .getIntent().getStringExtra("id"));

        // the next start shows the child picked last without asking
        restartApp();
        // Clears the dialogs recorded before the restart, so childPicker sees only dialogs from
        // the new launch.
        ShadowDialog.reset();
        AndroidHost.launch();
        // Waits longer here, because launch passes through start-up before the home screen is
        // current.
        home = (HomeActivity) AndroidHost.settle(2500);
        // A child was saved before the restart, so no picker is shown.
        assertNull(childPicker());
        assertEquals("张小明", home.getmToolBarLeftTx().getText().toString());
    }

    @Test
    public void teacherSeesOwnDetailsAndNoticesAndEachEntryOpensItsScreen() throws Exception {
        HomeActivity home = (HomeActivity) login("13800000002", "123456");
        AndroidHost.settle(1000);
        assertEquals("王丽", LoginUser.getLoginUser().teacherInfo.name);
        // Teachers have no child to switch, so the toolbar's left item is hidden but keeps its
        // space.
        assertEquals(View.INVISIBLE, home.getmToolBarLeftItem().getVisibility());
        assertTrue(AndroidHost.texts(home).contains("图书馆开放时间调整"));

        open(home, home.findViewById(R.id.homework), TeacherIssueHomeworkActivity.class);
        open(home, home.findViewById(R.id.dongtai), ClassFaceRecognitionActivity.class);
        // publishing a notice and filing one's own leave are one step further, from the lists
        home.findViewById(R.id.inform).performClick();
        open(AndroidHost.settle(1000), ((TeacherInfromListActivity) AndroidHost.current()).getmToolBarRightIcon(),
                TeacherIssueInformActivity.class);
        close(AndroidHost.current(), TeacherInfromListActivity.class);
        home.findViewById(R.id.holiday).performClick();
        TeacherStudentHolidayListActivity leaves = (TeacherStudentHolidayListActivity) AndroidHost.settle(1000);
        leaves.getmToolBarRightIcon().performClick();
        // The leave list's toolbar icon shows a popup window; its wantholiday item opens the
        // teacher's own leave form.
        open(leaves, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.wantholiday), TeacherHolidayActivity.class);
        close(leaves, TeacherStudentHolidayListActivity.class);
    }

    @Test
    public void homeTabKeepsWorkingWhenItsViewIsRebuilt() throws Exception {
        HomeActivity home = (HomeActivity) login("13800000001", "123456");
        AndroidHost.settle(1000);
        FragmentManager fragments = home.getSupportFragmentManager();
        // Detaching and then attaching the home tab destroys and recreates its view while keeping
        // the fragment. commitNow applies each step at once, so the notices must load into the new
        // view.
        for (Fragment tab : fragments.getFragments()) {
            if (tab instanceof HomeAndSchoolFragment) {
                fragments.beginTransaction().detach(tab).commitNow();
                fragments.beginTransaction().attach(tab).commitNow();
            }
        }
        AndroidHost.settle(1000);
        assertTrue(AndroidHost.texts(home).contains("关于劳动节放假的通知"));
    }

    /** Taps the view, checks the screen it opens, and goes back from it. */
    private static Activity open(Activity from, View view, Class<? extends Activity> expected) throws Exception {
        // settle waits for the new screen and returns the current activity, which close then
        // checks and finishes.
        view.performClick();
        Activity screen = AndroidHost.settle(1000);
        close(screen, expected);
        // After finishing, the starting activity must be current again, so the next open starts
        // from the same place.
        assertEquals(from, AndroidHost.current());
        return screen;
    }

    private static void close(Activity screen, Class<? extends Activity> expected) throws Exception {
        assertEquals(expected, screen.getClass());
        screen.finish();
        // Short wait for the finish to be processed before the next check.
        AndroidHost.settle(300);
    }

    /** The child picker, when it is shown. */
    private static Dialog childPicker() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The picker is recognised as a shown dialog containing a recyclerview; other dialogs
            // are skipped.
            if (dialog.isShowing() && dialog.findViewById(R.id.recyclerview) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static void pickChild(int position) throws Exception {
        // Polls up to 15 times at 200 ms (3 s in all) until the picker appears, then waits once
        // more so its rows are laid out before the click.
        for (int i = 0; i < 15 && childPicker() == null; i++) {
            AndroidHost.settle(200);
        }
        AndroidHost.settle(200);
        ((RecyclerView) childPicker().findViewById(R.id.recyclerview)).getChildAt(position).performClick();
        // Gives the home tab time to reload for the chosen child.
        AndroidHost.settle(1500);
    }
}
