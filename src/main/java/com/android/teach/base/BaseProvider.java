package com.android.teach.base;

import android.content.Context;

import com.android.teach.api.PersistentCookie;
import com.okhttplib.OkHttpUtil;

/**
 * Shared network state: the persistent cookie jar, also handed to okhttplib. init runs once.
 */
public class BaseProvider {

    public static PersistentCookie cookieJar;

    public static void init(Context context) {
        if (cookieJar != null) {
            return;
        }
        cookieJar = new PersistentCookie(context);
        OkHttpUtil.init(context, cookieJar);
    }
}
