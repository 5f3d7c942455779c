// Stand-in for okhttplib's OkHttpUtil (library not served here): one shared okhttp3 client (cookie jar and cache set
// by init), doAsync sending an HttpInfo as a form POST (a JSON POST with addParamJson) or a GET and answering on the main thread, and deleteCache.
// Written from this app's callers only.
package com.okhttplib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.okhttplib.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {

    private static final String TAG = "OkHttpUtil";
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private static OkHttpUtil instance;
    private static OkHttpClient client;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtil() {
    }

    public static synchronized OkHttpUtil getDefault() {
        if (instance == null) {
            instance = new OkHttpUtil();
        }
        return instance;
    }

    public static synchronized void init(Context context, CookieJar cookieJar) {
        client = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .cache(new Cache(new File(context.getCacheDir(), "okhttp"), CACHE_SIZE))
                .build();
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public void doAsync(final HttpInfo info, final Callback callback) {
        client().newCall(buildRequest(info)).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                info.setRetDetail("网络连接失败，请检查网络");
                deliver(info, callback, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        info.setRetDetail(response.body().string());
                    } else {
                        info.setRetDetail("请求失败，服务器返回码：" + response.code());
                    }
                } finally {
                    response.close();
                }
                deliver(info, callback, response.isSuccessful());
            }
        });
    }

    private Request buildRequest(HttpInfo info) {
        Map<String, String> params = info.getParams();
        if (info.getRequestType() == HttpInfo.GET) {
            StringBuilder url = new StringBuilder(info.getUrl());
            char sep = info.getUrl().contains("?") ? '&' : '?';
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.append(sep).append(encode(param.getKey())).append('=').append(encode(param.getValue()));
                sep = '&';
            }
            return new Request.Builder().url(url.toString()).get().build();
        }
        if (info.getParamJson() != null) {
            return new Request.Builder().url(info.getUrl())
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), info.getParamJson()))
                    .build();
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(info.getUrl()).post(body.build()).build();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void deliver(final HttpInfo info, final Callback callback, final boolean success) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (success) {
                        callback.onSuccess(info);
                    } else {
                        callback.onFailure(info);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "callback failed: " + info.getUrl(), e);
                }
            }
        });
    }

    public boolean deleteCache() {
        Cache cache = client().cache();
        if (cache == null) {
            return false;
        }
        try {
            cache.evictAll();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "deleteCache failed", e);
            return false;
        }
    }
}
