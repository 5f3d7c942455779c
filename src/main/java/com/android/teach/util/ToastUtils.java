package com.android.teach.util;

import android.widget.Toast;

/**
 * One reused toast on the application context (AppUtils.init must have run); a new text
 * replaces the shown one.
 */
public class ToastUtils {

    private static Toast sToast;

    public static void showSingleToast(String text) {
        if (sToast == null) {
            sToast = Toast.makeText(AppUtils.getAppContext(), text, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(text);
        }
        sToast.show();
    }
}
