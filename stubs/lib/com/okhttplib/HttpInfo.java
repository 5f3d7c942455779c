// Stand-in for okhttplib's HttpInfo (library not served here): one request (url, params, type) built with
// HttpInfo.Builder(), and after OkHttpUtil.doAsync its result text (getRetDetail). Written from this app's callers only.
package com.okhttplib;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpInfo {

    public static final int POST = 1;
    public static final int GET = 2;

    private final String url;
    private final Map<String, String> params;
    private final int requestType;
    private final String paramJson;
    private String retDetail;

    private HttpInfo(Builder builder) {
        url = builder.url;
        params = builder.params;
        requestType = builder.requestType;
        paramJson = builder.paramJson;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public String getRetDetail() {
        return retDetail;
    }

    String getUrl() {
        return url;
    }

    Map<String, String> getParams() {
        return params;
    }

    String getParamJson() {
        return paramJson;
    }

    int getRequestType() {
        return requestType;
    }

    void setRetDetail(String retDetail) {
        this.retDetail = retDetail;
    }

    public static class Builder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private int requestType = POST;
        private String paramJson;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addParam(String key, String value) {
            params.put(key, value == null ? "" : value);
            return this;
        }

        public Builder addParamJson(String json) {
            paramJson = json;
            return this;
        }

        public Builder setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        public HttpInfo build() {
            return new HttpInfo(this);
        }
    }
}
