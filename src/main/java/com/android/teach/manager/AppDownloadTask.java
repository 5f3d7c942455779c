package com.android.teach.manager;

/**
 * EventBus event asking DownloadApkService to download the APK at appUrl.
 */
public class AppDownloadTask {

    private String appUrl;

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
