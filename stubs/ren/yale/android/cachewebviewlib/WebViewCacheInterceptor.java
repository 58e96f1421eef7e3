package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for CacheWebView's WebViewCacheInterceptor (no registry here serves the library): an
 * http(s) GET that the ResourceInterceptor accepts is fetched with okhttp into okhttp's disk cache
 * under the cache path and size, and answered from there after.
 */
public class WebViewCacheInterceptor {
    private static final String TAG = "WebViewCacheInterceptor";
    private final OkHttpClient mClient;
    private final ResourceInterceptor mResourceInterceptor;
    private final boolean mDebug;

    WebViewCacheInterceptor(Builder builder) {
        final CacheType cacheType = builder.mCacheType;
        mResourceInterceptor = builder.mResourceInterceptor;
        mDebug = builder.mDebug;
        mClient = new OkHttpClient.Builder()
                .cache(new Cache(builder.mCachePath, builder.mCacheSize))
                .connectTimeout(builder.mConnectTimeout, TimeUnit.SECONDS)
                .readTimeout(builder.mReadTimeout, TimeUnit.SECONDS)
                .addNetworkInterceptor(chain -> {
                    final Response response = chain.proceed(chain.request());
                    if (cacheType != CacheType.FORCE) {
                        return response;
                    }
                    return response.newBuilder()
                            .removeHeader("Pragma")
                            .removeHeader("Expires")
                            .header("Cache-Control", "max-age=" + Integer.MAX_VALUE)
                            .build();
                })
                .build();
    }

    WebResourceResponse interceptRequest(String url) {
        // Any accepted http(s) URL is cached whatever its file extension, whereas the library
        // caches only the extensions allowed by its CacheExtensionConfig.
        if (!(url.startsWith("http://") || url.startsWith("https://"))
                || !mResourceInterceptor.interceptor(url)) {
            return null;
        }
        try {
            final Response response = mClient.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            if (mDebug) {
                Log.d(TAG, (response.cacheResponse() != null ? "from cache: " : "from server: ") + url);
            }
            final MediaType type = response.body().contentType();
            final String mimeType = type == null ? "text/html" : type.type() + "/" + type.subtype();
            final String encoding = type == null || type.charset() == null ? "UTF-8" : type.charset().name();
            return new WebResourceResponse(mimeType, encoding, response.body().byteStream());
        } catch (IOException e) {
            Log.e(TAG, "interceptRequest " + url, e);
            return null;
        }
    }

    void clearCache() {
        try {
            mClient.cache().evictAll();
        } catch (IOException e) {
            Log.e(TAG, "clearCache", e);
        }
    }

    public static class Builder {
        private File mCachePath;
        private long mCacheSize;
        private long mConnectTimeout;
        private long mReadTimeout;
        private CacheType mCacheType;
        private boolean mDebug;
        private ResourceInterceptor mResourceInterceptor;

        public Builder(Context context) {
            mCachePath = new File(context.getCacheDir(), "cache_webview");
        }

        public Builder setCachePath(File file) {
            mCachePath = file;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            mCacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(long connectTimeout) {
            mConnectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeoutSecond(long readTimeout) {
            mReadTimeout = readTimeout;
            return this;
        }

        public Builder setCacheType(CacheType cacheType) {
            mCacheType = cacheType;
            return this;
        }

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder setResourceInterceptor(ResourceInterceptor resourceInterceptor) {
            mResourceInterceptor = resourceInterceptor;
            return this;
        }
    }
}
