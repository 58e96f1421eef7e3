package ren.yale.android.cachewebviewlib;

/**
 * Stand-in for CacheWebView's ResourceInterceptor (no registry here serves the library): true lets
 * the cache take the URL.
 */
public interface ResourceInterceptor {
    boolean interceptor(String url);
}
