// Stand-in for Mob's MobSDK (a sign-up service, not served here): init records the application context; the
// cn.smssdk.SMSSDK stand-in needs nothing else from it. Written from this app's callers only.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }
}
