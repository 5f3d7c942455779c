/*
 * Hands out the app's private SharedPreferences file "com.record.datas", storing the returned
 * instance in a static field on every call.
 */
package com.android.teach.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class RRPreference {

    private static SharedPreferences preferences;

    public static SharedPreferences getPreferenc(Context context) {
        preferences = context.getSharedPreferences("com.record.datas", Context.MODE_PRIVATE);
        return preferences;
    }

}
