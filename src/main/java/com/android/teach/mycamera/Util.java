/*
 * Checks runtime permissions through ContextCompat.
 */
package com.android.teach.mycamera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class Util {

    /**
     * True when every permission in the list is granted.
     */
    public static boolean checkPermissionAllGranted(Context context, String[] permissions) {
        // Returns false at the first permission not granted; an empty array returns true because
        // the loop never runs.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
