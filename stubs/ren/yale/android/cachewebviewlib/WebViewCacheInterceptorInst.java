package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Stand-in for CacheWebView's WebViewCacheInterceptorInst (no registry here serves the library):
 * the app-wide cache interceptor.
 */
public class WebViewCacheInterceptorInst {
    private WebViewCacheInterceptor mInterceptor;

    private static class Holder {
        private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    }

    public static WebViewCacheInterceptorInst getInstance() {
        return Holder.INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        mInterceptor = new WebViewCacheInterceptor(builder);
    }

    public void loadUrl(WebView webView, String url) {
        // The stub only loads the page and records nothing about it, whereas the library keeps the
        // page's URL and user agent for the requests it intercepts later.
        webView.loadUrl(url);
    }

    public WebResourceResponse interceptRequest(String url) {
        return mInterceptor == null ? null : mInterceptor.interceptRequest(url);
    }

    public void clearCache() {
        if (mInterceptor != null) {
            mInterceptor.clearCache();
        }
    }
}
