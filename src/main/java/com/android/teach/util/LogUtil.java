/*
 * Passes debug messages straight to android.util.Log under the given tag.
 */
package com.android.teach.util;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
