package com.android.teach.util;

import com.google.gson.Gson;

/**
 * Gson parsing; malformed JSON throws Gson's unchecked JsonSyntaxException.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
