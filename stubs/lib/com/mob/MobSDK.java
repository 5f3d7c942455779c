// Stand-in for Mob's MobSDK (a sign-up service, not served here): init has nothing to set up; the
// cn.smssdk.SMSSDK stand-in needs nothing from it. Written from this app's callers only.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
