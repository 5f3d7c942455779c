/*
 * Checks that a parent who enters a teacher name and code on the teacher page of the second tab
 * gets that teacher's id and is sent back to the home tab. It then checks that the parent can
 * switch to the teacher role through the toolbar's right icon, with the choice kept both on the
 * logged-in user and in shared preferences.
 */
package com.android.teach.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.android.teach.ServerTestBase;
import com.android.teach.activity.HomeActivity;
import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.entry.LoginUser;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import host.AndroidHost;

public class TabContent2FragmentTest extends ServerTestBase {

    @Test
    public void aParentBoundAsTeacherCanChooseTheTeacherRole() throws Exception {
        Activity home = login("13800000001", "123456");
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(1);
        // The bind tab must settle before its teacher sub-tab and fields can be found.
        AndroidHost.settle(300);
        ((TabLayout) home.findViewById(R.id.tl_tab)).getTabAt(1).select();
        type(home, R.id.bind_teacher_name, "赵敏");
        type(home, R.id.bind_teacher_code, "JS103C");
        click(home, R.id.bind_teach_btn);

        assertEquals("103", LoginUser.getLoginUser().teacherId);
        assertEquals(0, ((HomeActivity) home).mCurrentSelectIndex);
        View roleSwitch = ((HomeActivity) home).getmToolBarRightIcon();
        assertEquals(View.VISIBLE, roleSwitch.getVisibility());

        roleSwitch.performClick();
        // The role picker opened by the click is the newest dialog; the teacher choice must be
        // clicked before confirm, or confirm has nothing new to apply.
        Dialog roles = ShadowDialog.getLatestDialog();
        roles.findViewById(R.id.teacher).performClick();
        roles.findViewById(R.id.confirm).performClick();
        // The wait lets the role change be applied before the user and the key "curentRole"
        // (spelled as the code spells it) are read.
        AndroidHost.settle(500);
        assertEquals("teacher", LoginUser.getLoginUser().curentRole);
        assertEquals("teacher", SharedPreferencesHelper.get("curentRole", ""));
    }
}
