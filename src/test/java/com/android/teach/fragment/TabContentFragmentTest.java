/*
 * Drives the binding of a child for parent accounts. Account 4 has no role, so its home screen
 * opens a dialog whose confirm leads to the bind tab, while account 5 reaches BindActivity from
 * the third tab instead. bindChild fills in the name and code and taps the button. Each test then
 * checks the toast, the account's students on the test server and which home tab is shown. A valid
 * code returns to the home tab (index 0) with the child's name in the toolbar, while an unknown
 * code leaves the bind tab (index 1) showing the server's message.
 */
package com.android.teach.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.android.teach.ServerTestBase;
import com.android.teach.activity.BindActivity;
import com.android.teach.activity.HomeActivity;
import com.android.teach.api.R;
import com.android.teach.entry.LoginUser;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AndroidHost;

public class TabContentFragmentTest extends ServerTestBase {


    /** An account with no role: the no-role dialog leads to the bind tab, where the child is bound. */
    private Activity openBindTabWithoutRole() throws Exception {
        Activity home = login("13800000004", "123456");
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        // The no-role dialog must be confirmed before the bind tab can be used; settle then lets
        // the switch happen and hands back the top activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        return AndroidHost.settle(300);
    }

    /**
     * Returns whatever activity the tap leads to, so callers can check which screen the result
     * left showing.
     */
    private Activity bindChild(Activity activity, String code) throws Exception {
        type(activity, R.id.bind_std_name, "李娜");
        type(activity, R.id.bind_std_code, code);
        return click(activity, R.id.bind_std_btn);
    }

    @Test
    public void bindingAChildFromTheBindTabShowsItOnTheHomeTab() throws Exception {
        Activity home = bindChild(openBindTabWithoutRole(), "XS204D");

        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // This only checks that "204" occurs somewhere in the JSON text of the account's students
        // array.
        assertTrue(server.data().find("accounts", "id", "4").getAsJsonArray("students").toString().contains("204"));
        assertEquals(0, ((HomeActivity) home).mCurrentSelectIndex);
        assertEquals("李娜", ((HomeActivity) home).getmToolBarLeftTx().getText().toString());
        assertEquals(View.VISIBLE, ((HomeActivity) home).getmToolBarLeftItem().getVisibility());
        assertEquals("身份：家长", ((TextView) home.findViewById(R.id.shenfen)).getText().toString());
    }

    @Test
    public void anUnknownCodeShowsTheServersRefusal() throws Exception {
        Activity home = bindChild(openBindTabWithoutRole(), "XS999Z");

        assertEquals("绑定码错误，未找到学生", ShadowToast.getTextOfLatestToast());
        // A refused code must leave the students array empty and the screen on the bind tab.
        assertEquals(0, server.data().find("accounts", "id", "4").getAsJsonArray("students").size());
        assertEquals(1, ((HomeActivity) home).mCurrentSelectIndex);
    }

    @Test
    public void bindingFromBindActivityStartedFromTheMyTab() throws Exception {
        Activity home = login("13800000005", "123456");
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        click(home, R.id.face_line);
        // Confirming this dialog asks for BindActivity; settle's following of started activities
        // is what puts it on top.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Activity bind = AndroidHost.settle(300);
        assertTrue(String.valueOf(bind), bind instanceof BindActivity);

        bindChild(bind, "XS204D");
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        JsonObject account = server.data().find("accounts", "id", "5");
        assertTrue(account.getAsJsonArray("students").toString().contains("204"));

        ((TabLayout) bind.findViewById(R.id.tl_tab)).getTabAt(1).select();
        type(bind, R.id.bind_teacher_name, "赵敏");
        type(bind, R.id.bind_teacher_code, "JS103C");
        click(bind, R.id.bind_teach_btn);
        // With the parent role still current, the teacher is bound anyway (teacherId becomes 103
        // and a second role is added), but the toast tells the user to switch roles to see it.
        assertEquals("当前为家长身份，切换到老师身份才能看到绑定的老师信息", ShadowToast.getTextOfLatestToast());
        assertEquals("103", LoginUser.getLoginUser().teacherId);
        assertEquals(2, LoginUser.getLoginUser().roleList.size());
    }
}
