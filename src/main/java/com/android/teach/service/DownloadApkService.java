/*
 * Downloads a new APK of this app through the system DownloadManager and hands it to the installer
 * once its signature matches the installed app. Starting the service posts a download task on
 * EventBus. The service registers in onCreate, so it receives that task on the main thread. It
 * ignores the task while isRunning is set; otherwise it enqueues the request and registers a
 * completion receiver. On each completion broadcast the receiver looks up the status of mTaskId
 * and shows a toast. On success or failure it clears isRunning and stops the service, deleting the
 * file first if the signature check fails.
 */
package com.android.teach.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.manager.AppDownloadTask;
import com.android.teach.util.AppUtils;
import com.android.teach.util.ToastUtils;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadApkService extends Service {

    private DownloadManager mDownloadManager;

    /**
     * Base file name that onCreate turns into the final one: a stored version "3" gives
     * huijiaoxue_3.apk, and no stored version gives huijiaoxue.apk.
     */
    private String name = "huijiaoxue";

    private String downloadPath;

    /**
     * Id returned by enqueue; the only way checkDownloadStatus finds this download's row.
     */
    private long mTaskId;
    /**
     * Set when a download starts and cleared only on success or failure, so tasks posted in
     * between are dropped.
     */
    private boolean isRunning;


    @Override
    public void onCreate() {
        super.onCreate();
        //替换新apk
        String version  = (String) SharedPreferencesHelper.get("update_apk_version", "");
        if(!TextUtils.isEmpty(version)) {
            name = name +"_" + version + ".apk";
        } else {
            name = name + ".apk";
        }
        // Same public Downloads directory and name that doDownload gives DownloadManager, so the
        // finished file is read from here.
        downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + name;
        // Registering here lets the task posted from onStartCommand reach onPostAppDownloadTask;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command posts a fresh task; duplicates are dropped by the isRunning check,
        // not here.
        AppDownloadTask task = new AppDownloadTask();
        task.setAppUrl("http://update.example:9090/FaceNew/upload/app/apk/hjx/android/huijiaoxue.apk");
        post(task);
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Static, so other code can request a download; the task is delivered only while a service
     * instance is registered.
     */
    public static void post(AppDownloadTask task) {
        EventBus.getDefault().post(task);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onPostAppDownloadTask(AppDownloadTask task) {
        // Runs on the main thread, like the receiver, so isRunning is read and written on one
        // thread.
        if (task == null || task.getAppUrl() == null || isRunning) {
            return;
        }
        doDownload(task.getAppUrl());
    }

    private void doDownload(String appUrl) {
        isRunning = true;
        mDownloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appUrl));
        //漫游时不允许下载
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setVisibleInDownloadsUi(true);
        // A leftover file at this path would otherwise be what the signature check and install
        // read.
        File mOldFile = new File(downloadPath);
        if (mOldFile.exists()) {
            mOldFile.delete();
        }

        //指定文件存放的位置
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        mTaskId = mDownloadManager.enqueue(request);
        // The receiver ignores the broadcast's extras and queries the status of mTaskId itself.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    /**
     * Assigned when the service object is constructed, so it is already non-null by onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };

    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mTaskId);
        // Only the first row is read; an empty cursor is just closed with no toast.
        Cursor c = mDownloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    ToastUtils.showSingleToast("下载暂停");
                    break;
                case DownloadManager.STATUS_PENDING:
                    ToastUtils.showSingleToast("下载延迟");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    ToastUtils.showSingleToast("正在下载");
                    break;
                // Success clears isRunning first, then either deletes an APK whose signature
                // doesn't match or installs it; both paths stop the service.
                case DownloadManager.STATUS_SUCCESSFUL:
                    isRunning = false;
                    if (!isSignedLikeThisApp(downloadPath)) {
                        new File(downloadPath).delete();
                        ToastUtils.showSingleToast("下载失败");
                        stopSelf();
                        break;
                    }
                    ToastUtils.showSingleToast("下载完成");
                    // Relies on AppUtils.init having been called, since install starts the
                    // activity from the stored context.
                    AppUtils.install(downloadPath);
                    stopSelf();
                    break;
                case DownloadManager.STATUS_FAILED:
                    ToastUtils.showSingleToast("下载失败");
                    isRunning = false;
                    stopSelf();
                    break;
            }
        }
        c.close();
    }

    /**
     * True only when the archive parses, carries signatures, declares this app's package name, and
     * has the same signature array, in the same order, as the installed app.
     */
    private boolean isSignedLikeThisApp(String path) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


}
