// Stand-in for okhttplib's callback.Callback (library not served here): the result of OkHttpUtil.doAsync,
// delivered on the main thread. Written from this app's callers only.
package com.okhttplib.callback;

import com.okhttplib.HttpInfo;

import java.io.IOException;

public interface Callback {

    void onSuccess(HttpInfo info) throws IOException;

    void onFailure(HttpInfo info) throws IOException;
}
