package com.lzy.okgo;

import android.app.Application;

import okhttp3.OkHttpClient;

/**
 * Stand-in for OkGo (no registry here serves it): keeps the app's OkHttpClient and retry count.
 */
public class OkGo {
    private Application mContext;
    private OkHttpClient mOkHttpClient;
    private int mRetryCount;

    private static class Holder {
        private static final OkGo INSTANCE = new OkGo();
    }

    public static OkGo getInstance() {
        return Holder.INSTANCE;
    }

    public OkGo init(Application app) {
        mContext = app;
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
        return this;
    }

    /**
     * Gives null when setOkHttpClient was never called, whereas OkGo throws and asks for
     * setOkHttpClient to be called first.
     */
    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public OkGo setRetryCount(int retryCount) {
        mRetryCount = retryCount;
        return this;
    }
}
