/*
 * Sets up the whole process when the app starts. It logs a path on external storage and builds a
 * SharedPreferencesHelper on a background thread. Then it initialises the Mob SDK, AppUtils and
 * xUtils, with xUtils debug logging turned off.
 */
package com.android.teach;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.util.AppUtils;
import com.mob.MobSDK;

import java.io.File;

import org.xutils.x;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This only builds a path object under external storage. No file is created or opened
        // here; the absolute path is just logged under the tag appdev.
        File f = new File(Environment.getExternalStorageDirectory(), "app1.trace");
        Log.i("appdev", f.getAbsolutePath());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The helper gets the application as its context and is built off the main thread.
                // The instance is kept in a local variable and then dropped.
                SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(MyApplication.this);

            }
        }).start();
        MobSDK.init(this);
        AppUtils.init(this);
        x.Ext.init(this);//xUtils3初始化
        x.Ext.setDebug(false);//是否输出debug日志
    }
}
