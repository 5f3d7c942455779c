/*
 * Callbacks reporting an update check's start, its outcome, a failure and its finish.
 */
package com.android.teach.manager;

public interface OnCheckUpdataListener {

    void onStart();
    void onSucced(boolean isNeedUpdate);
    void onFailed();
    void onFinish();

}
