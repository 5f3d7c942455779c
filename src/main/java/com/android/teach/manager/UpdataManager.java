package com.android.teach.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.android.teach.api.Contants;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.service.DownloadApkService;
import com.android.teach.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks the server for a newer APK and starts its download.
 * <p>
 * The version file at Contants.APK_VER_URL is a JSON object {"versionCode":int,"versionName":String}.
 * An update is needed when its versionCode is greater than this app's. Its versionName is saved
 * under "update_apk_version", which DownloadApkService uses to name the downloaded file.
 * Listener calls arrive on the main thread: onStart, then onSucced or onFailed, then onFinish.
 */
public class UpdataManager {

    private static UpdataManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UpdataManager() {
    }

    public static synchronized UpdataManager getInstance() {
        if (instance == null) {
            instance = new UpdataManager();
        }
        return instance;
    }

    public void checkUpdata(final OnCheckUpdataListener listener) {
        listener.onStart();
        Request request = new Request.Builder().url(Contants.APK_VER_URL).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailed(listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    postFailed(listener);
                    return;
                }
                try {
                    JSONObject version = new JSONObject(body);
                    int versionCode = version.getInt("versionCode");
                    SharedPreferencesHelper.put("update_apk_version", version.optString("versionName"));
                    final boolean isNeedUpdate = versionCode > AppUtils.getAppVersionCode();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSucced(isNeedUpdate);
                            listener.onFinish();
                        }
                    });
                } catch (JSONException e) {
                    postFailed(listener);
                }
            }
        });
    }

    private void postFailed(final OnCheckUpdataListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed();
                listener.onFinish();
            }
        });
    }

    /**
     * Starts DownloadApkService, which downloads the new APK and installs it when done.
     */
    public void downloadApk(AppCompatActivity activity) {
        activity.startService(new Intent(activity, DownloadApkService.class));
    }
}
