package ren.yale.android.cachewebviewlib;

/**
 * Stand-in for CacheWebView's CacheType (no registry here serves the library): FORCE caches a
 * response whatever the server's cache headers say.
 */
public enum CacheType {
    /**
     * The library also has NORMAL, which follows the server's cache headers.
     */
    FORCE
}
