/*
 * Tests the home screen: the role dialog for an account with two roles and its toolbar switch, the
 * bind tab for an account with no role, the tab pages, and the update check. The update tests
 * raise the server's version and accept the update dialog. runDownloadService then copies the
 * server's file to the requested destination and broadcasts completion, as the download provider
 * would. Whether the app keeps and installs the file depends on the package signatures the test
 * registers. dialogWith, shown and updateDialog find dialogs and tab pages among those Robolectric
 * records.
 */
package com.android.teach.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.entry.LoginUser;
import com.android.teach.fragment.BindFragment;
import com.android.teach.fragment.HomeAndSchoolFragment;
import com.android.teach.fragment.SettingFragment;
import com.android.teach.service.DownloadApkService;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import host.AndroidHost;
import schoolserver.SchoolData;

public class HomeActivityTest extends ServerTestBase {

    @Test
    public void bothRolesAreAskedOnceAndSwitchedFromTheToolbar() throws Exception {
        // The test name takes this account as holding both roles, so login is followed by the role
        // dialog.
        HomeActivity home = (HomeActivity) login("13800000003", "123456");
        // cancelling the first choice leaves the tabs, with no role yet, and Back works
        click(dialogWith(R.id.teacher), R.id.cancel);
        // The no-role tip stays on the page while no role has been chosen.
        assertTrue(AndroidHost.texts(home).contains(home.getString(R.string.home_no_role_tip)));
        // Back at this point must not finish the home screen.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());

        chooseRole(home, R.id.parent);
        assertEquals("parent", SharedPreferencesHelper.get("curentRole", ""));
        // As a parent, the toolbar's left text shows a name from the server data.
        assertEquals("陈浩", home.getmToolBarLeftTx().getText().toString());
        assertTrue(AndroidHost.texts(home).contains("关于劳动节放假的通知"));

        chooseRole(home, R.id.teacher);
        assertEquals("teacher", SharedPreferencesHelper.get("curentRole", ""));
        assertEquals("陈建国", LoginUser.getLoginUser().teacherInfo.name);
        // As a teacher, the toolbar's left item is hidden.
        assertEquals(View.INVISIBLE, home.getmToolBarLeftItem().getVisibility());

        // the next start logs in by itself and keeps the choice without asking
        restartApp();
        // Cleared so that dialogWith afterwards sees only the dialogs the relaunch shows.
        ShadowDialog.reset();
        AndroidHost.launch();
        // The launcher goes to home without the login form, since the login is kept in storage
        // while the in-memory one was cleared.
        assertTrue(AndroidHost.settle(1500) instanceof HomeActivity);
        assertNull(dialogWith(R.id.teacher));
        assertEquals("teacher", LoginUser.getLoginUser().curentRole);
    }

    @Test
    public void noRoleIsSentToTheBindTabAndTheTabsShowTheirPages() throws Exception {
        HomeActivity home = (HomeActivity) login("13800000004", "123456");
        // The role-less account's dialog is confirmed, which leads to the bind tab.
        click(dialogWith(R.id.dialog_title), R.id.confirm);
        assertEquals("绑定", home.getToolBarTitle().getText().toString());
        assertTrue(shown(home) instanceof BindFragment);
        // Position 2 is the my page and position 0 the home-and-school page.
        tab(home, 2);
        assertEquals("我的", home.getToolBarTitle().getText().toString());
        assertTrue(shown(home) instanceof SettingFragment);
        tab(home, 0);
        assertEquals("家校通", home.getToolBarTitle().getText().toString());
        assertTrue(shown(home) instanceof HomeAndSchoolFragment);
        assertTrue(AndroidHost.texts(home).contains(home.getString(R.string.home_no_role_tip)));
    }

    @Test
    public void newerVersionIsDownloadedFromTheServer() throws Exception {
        publishNewerVersion();
        Activity home = login("13800000001", "123456");
        File apk = startUpdate();
        // the platform's package parser, here told what the downloaded file is: this app, signed alike
        Signature signature = new Signature("0102");
        // The installed app is given the same single signature as the archive, so a comparison of
        // the two finds them equal.
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).signatures = new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = home.getPackageName();
        archive.signatures = new Signature[]{signature};
        // Answers any lookup of the downloaded file's path with this archive info.
        shadowOf(home.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);

        runDownloadService();
        // The file on disk must equal, byte for byte, what the server holds at APK_PATH.
        assertArrayEquals(server.data().file(SchoolData.APK_PATH), Files.readAllBytes(apk.toPath()));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        Intent install = installIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content Uri from the app's FileProvider, whose external root maps
        // the Download folder of external storage.
        assertEquals("content://com.android.teach.api.fileProvider/external/Download/" + apk.getName(), install.getData().toString());
    }

    @Test
    public void downloadThatIsNotThisAppIsDeleted() throws Exception {
        publishNewerVersion();
        login("13800000001", "123456");
        File apk = startUpdate();
        runDownloadService();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());
        assertNull(installIntent());
    }

    @Test
    public void notNewerVersionIsSaidOnMyTab() throws Exception {
        HomeActivity home = (HomeActivity) login("13800000001", "123456");
        // The server's version is the app's own here, so no update dialog appears within the wait.
        assertNull(updateDialog());
        tab(home, 2);
        // Checking again from the my tab makes the app say so in a toast.
        click(home, R.id.check_update_layout);
        assertEquals("当前为最新版本！", ShadowToast.getTextOfLatestToast());
    }

    /** The school publishes version 1.1 of the app (the data file's is the app's own, 1.0). */
    private void publishNewerVersion() {
        // versionCode 2 is the number compared against the app's; versionName goes into the apk's
        // file name in startUpdate.
        server.data().version().addProperty("versionCode", 2);
        server.data().version().addProperty("versionName", "1.1");
    }

    /** Answers the update dialog with 立即更新 and returns the file the APK is to be downloaded to. */
    private File startUpdate() throws Exception {
        android.support.v7.app.AlertDialog update = (android.support.v7.app.AlertDialog) updateDialog();
        assertEquals("检测到有新版本", ((TextView) update.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        Button now = update.getButton(DialogInterface.BUTTON_POSITIVE);
        now.performClick();
        // The button's label changes once the download has begun.
        assertEquals("正在下载,请勿操作", now.getText().toString());
        // as on a device, the public directories lie in the external storage (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The expected path is Download/huijiaoxue_<versionName>.apk, e.g.
        // Download/huijiaoxue_1.1.apk after publishNewerVersion.
        return new File(Environment.getExternalStorageDirectory(),
                "Download/huijiaoxue_" + SchoolData.s(server.data().version(), "versionName") + ".apk");
    }

    /** Runs the service the app asked for, does the device's download provider's part, and ends the service once it stops. */
    private void runDownloadService() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), intent.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1.
        ServiceController<DownloadApkService> service = Robolectric.buildService(DownloadApkService.class, intent)
                .create().startCommand(0, 1);
        Context app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one download must have been enqueued.
        assertEquals(1, downloads.getRequestCount());
        long id = 0;
        // The request's id is not known in advance, so ids are counted up from 0 to the first one
        // with a request; the count check above makes it the only one.
        while (downloads.getRequest(id) == null) {
            id++;
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        File to = new File(request.getDestination().getPath());
        // The server is reached as the JVM's HTTP proxy, so opening the request's URL fetches the
        // published file; it is copied 8 KiB at a time until read returns -1.
        try (InputStream in = new URL(request.getUri().toString()).openStream(); FileOutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        // Marked successful before the broadcast, so the app's query of the request's status sees
        // it finished.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper delivers the broadcast and runs what the app posts in answer to
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        // The service must have stopped itself once it handled the completion.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    /** The installer's intent, if the app asked for one. */
    private static Intent installIntent() {
        // Takes started activities off Robolectric's queue until one with ACTION_VIEW turns up;
        // the others are dropped.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }

    /** The update dialog, once the version check has answered (up to two seconds), or null. */
    private static Dialog updateDialog() throws Exception {
        // Only an appcompat AlertDialog counts; 20 waits of 100 ms make up the two seconds.
        for (int i = 0; i < 20 && !(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog); i++) {
            AndroidHost.settle(100);
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof android.support.v7.app.AlertDialog ? latest : null;
    }

    private static void chooseRole(HomeActivity home, int role) throws Exception {
        // Reset first so that the role dialog found below is the one this click opens.
        ShadowDialog.reset();
        // The toolbar's right icon opens the role choice.
        home.getmToolBarRightIcon().performClick();
        Dialog dialog = dialogWith(R.id.teacher);
        dialog.findViewById(role).performClick();
        click(dialog, R.id.confirm);
        AndroidHost.settle(1500);
    }

    /** The last shown dialog that holds a view with this id, or null. */
    private static Dialog dialogWith(int id) {
        Dialog found = null;
        // Each match replaces the one before, so the dialog kept is the last match in the order
        // Robolectric returns.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow().getDecorView().findViewById(id) != null) {
                found = d;
            }
        }
        return found;
    }

    private static void click(Dialog dialog, int id) throws Exception {
        dialog.findViewById(id).performClick();
        AndroidHost.settle(1500);
    }

    private static void tab(HomeActivity home, int position) throws Exception {
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(position);
        AndroidHost.settle(500);
    }

    /** The one visible tab page of the home screen. */
    private static Fragment shown(HomeActivity home) {
        Fragment visible = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            boolean tab = f instanceof HomeAndSchoolFragment || f instanceof BindFragment || f instanceof SettingFragment;
            if (tab && !f.isHidden()) {
                // A second visible tab page fails here, and none at all fails below.
                assertNull(visible);
                visible = f;
            }
        }
        assertNotNull(visible);
        return visible;
    }
}
