/*
 * A process-wide singleton that maps scheme links to external apps and loads pages into a WebView.
 * handleWebUrl is consulted during navigation: tel: opens the dialer, and two other app schemes
 * open through ACTION_VIEW. Each match returns true so the WebView skips loading it. loadPage
 * loads web, asset and about URLs unchanged and prefixes any other name with the asset folder,
 * with both paths going through the cache interceptor.
 */
package com.dorvivia.webcli.web.route;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.dorvivia.webcli.web.WebDelegate;

import java.util.Objects;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * Description: 路由管理
 */
public class Router {

    private Router() {
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class Holder {
        private final static Router INSTANCE = new Router();
    }

    public static Router getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 拦截处理网站加载信息
     *
     * @param delegate
     * @param url
     */
    public final boolean handleWebUrl(WebDelegate delegate, String url) {
        // The schemes match only as a prefix. Returning true keeps the WebView from loading these
        // schemes itself.
        if (url.startsWith("tel:")) {
            callPhone(delegate.getContext(), url);
            return true;
        }

        if (url.startsWith("tg:")) {
            callTelegram(delegate.getContext(), url);
            return true;
        }

        if (url.startsWith("gcash:")) {
            callGCash(delegate.getContext(), url);
            return true;
        }

        // Unmatched URLs, including http and https, return false so the caller loads them
        // normally.
        return false;
    }

    /**
     * 加载web页面
     *
     * @param webView
     * @param url
     */
    private void loadWebPage(WebView webView, String url) {
        // Fails fast when the delegate has no WebView yet.
        Objects.requireNonNull(webView, "WebView is null!");
        WebViewCacheInterceptorInst.getInstance().loadUrl(webView, url);
    }

    /**
     * web加载本地页面
     *
     * @param webView
     * @param action
     */
    private void loadLocalPage(WebView webView, String action) {
        loadWebPage(webView, "file:///android_asset/" + action);
    }

    /**
     * 加载页面
     *
     * @param webView
     * @param action
     */
    private void loadPage(WebView webView, String action) {

        // Check if the URL is a web URL
        boolean isWebUrl = URLUtil.isNetworkUrl(action) || URLUtil.isAssetUrl(action) || URLUtil.isAboutUrl(action);

        if (isWebUrl) {
            loadWebPage(webView, action);
        } else {
            loadLocalPage(webView, action);
        }
    }

    /**
     * 加载页面
     *
     * @param delegate
     * @param action
     */
    public final void loadPage(WebDelegate delegate, String action) {
        loadPage(delegate.getWebView(), action);
    }

    private void callPhone(Context context, String url) {
        // ACTION_DIAL only fills in the number for the user, so no call permission is needed.
        Intent mIntent = new Intent(Intent.ACTION_DIAL);
        mIntent.setData(Uri.parse(url));
        try {
            // If no app can handle the intent, a short toast is shown instead of crashing.
            ContextCompat.startActivity(context, mIntent, null);
        } catch (ActivityNotFoundException exception) {
            ToastUtils.showShort("Dialer Not Found");
        }
    }

    private void callTelegram(Context context, String url) {
        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK allows starting the activity from a context that is not an activity.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ContextCompat.startActivity(context, mIntent, null);
        } catch (ActivityNotFoundException exception) {
            ToastUtils.showShort("Telegram Not Found");
        }
    }

    private void callGCash(Context context, String url) {
        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ContextCompat.startActivity(context, mIntent, null);
        } catch (ActivityNotFoundException exception) {
            ToastUtils.showShort("GCash Not Found");
        }
    }
}
