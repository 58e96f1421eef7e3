/*
 * Controls navigation, resource loading and the page lifecycle of a WebView owned by one web
 * delegate. Links whose URL contains certain host strings open in a new WebDelegateImpl pushed on
 * the top delegate, scheme links go to Router, and other URLs load in place. Resource requests go
 * through the cache interceptor while caching is on, and image or video requests under a local
 * prefix are read from the ad directory. A load error redirects to an error page and sets
 * pageError, which bypasses the cache until a page finishes and clears it. Each finished page gets
 * the bridge script injected and the listener notified.
 */
package com.dorvivia.webcli.web.client;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.FileUtils;
import com.dorvivia.webcli.IPageLoadListener;
import com.dorvivia.webcli.WebConst;
import com.dorvivia.webcli.cfg.ConfigKeys;
import com.dorvivia.webcli.cfg.Droid;
import com.dorvivia.webcli.delegates.DroidDelegate;
import com.dorvivia.webcli.utils.BridgeUtil;
import com.dorvivia.webcli.utils.log.DroidLogger;
import com.dorvivia.webcli.web.WebDelegate;
import com.dorvivia.webcli.web.WebDelegateImpl;
import com.dorvivia.webcli.web.route.Router;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class WebViewClientImpl extends WebViewClient {
    private static final String TAG = "WebViewClientImpl";
    /**
     * Asset script name injected by BridgeUtil after every finished page load.
     */
    public static final String toLoadJs = "JavascriptBridge.js";
    private static final Handler HANDLER = Droid.getHandler();
    /**
     * Optional; while null, no start or end notifications are sent.
     */
    private IPageLoadListener mIPageLoadListener = null;
    private final WebDelegate DELEGATE;

    public WebViewClientImpl(WebDelegate delegate) {
        this.DELEGATE = delegate;
    }

    public void setPageLoadListener(IPageLoadListener listener) {
        this.mIPageLoadListener = listener;
    }

    /**
     * Returning true cancels the WebView's own load; false lets it load the URL in place. The
     * substring checks run in order and the first match wins.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        DroidLogger.d("shouldOverrideUrlLoading", "shouldOverrideUrlLoading() called with: view = [" + webView + "], url = [" + url + "]");
        DroidLogger.d("shouldOverrideUrlLoading",webView.getHitTestResult().getType());

        // Check if the URL contains "facebook.com"
        if (url.contains("facebook.com")) {
            // Get the current URL loaded in the WebView
            String currentUrl = webView.getUrl();

            // Open the Facebook URL in a separate delegate when coming from a non-Facebook page
            if (currentUrl != null &&  !currentUrl.contains("facebook.com")) {
                // Coming from a page on another host, the link opens in a new delegate on top of
                // the stack; a null current URL, as on a first load, falls to the else branch and
                // loads in place.
                Log.i(TAG, "shouldOverrideUrlLoading: Starting new delegate for Facebook URL");
                DroidDelegate currentDelegate = DELEGATE.getTopDelegate();
                WebDelegateImpl webDelegate = WebDelegateImpl.create(url);
                currentDelegate.getSupportDelegate().start(webDelegate);
               return true;
            } else {
                // The current URL also contains "facebook.com", so allow the WebView to load it normally
                return false;
            }
        }

        // Substring match anywhere in the URL, so such links always open in a new delegate
        // whatever the current page is.
        if (url.contains("t.me")) {
            Log.i(TAG, "shouldOverrideUrlLoading: Starting new delegate for telegram URL");
            DroidDelegate currentDelegate = DELEGATE.getTopDelegate();
            WebDelegateImpl webDelegate = WebDelegateImpl.create(url);
            currentDelegate.getSupportDelegate().start(webDelegate);
            return true;
        }

        if (url.contains("checkout.v2pay")) {
            Log.i(TAG, "shouldOverrideUrlLoading: Starting new delegate for GCash URL");
            DroidDelegate currentDelegate = DELEGATE.getTopDelegate();
            WebDelegateImpl webDelegate = WebDelegateImpl.create(url);
            currentDelegate.getSupportDelegate().start(webDelegate);
            return true;
        }
        // Scheme links handled by Router return true; all other URLs return false and load in the
        // current WebView.
        return Router.getInstance().handleWebUrl(DELEGATE, url);
    }

    /**
     * Set by onReceivedError and cleared in onPageFinished; while true, the String overload of
     * shouldInterceptRequest bypasses the cache interceptor.
     */
    boolean pageError = false;

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        pageError = true;
        // Records the failing URL in the global configuration before the error page loads.
        Droid.getConfigurator().withHappenErrorUrl(failingUrl);
        // The failing URL is percent-encoded so it stays a single query value; for example, an
        // ampersand inside it cannot start a new parameter.
        WebViewCacheInterceptorInst
                .getInstance()
                .loadUrl(view, WebConst.ERROR_PAGE + "?url=" + Uri.encode(failingUrl));
    }

    /**
     * 证书错误时取消加载
     *
     * @param view
     * @param handler
     * @param error
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        DroidLogger.e(TAG, "onReceivedSslError() called with: view = [" + view + "], handler = [" + handler + "], error = [" + error + "]");
        // Cancelling aborts the load instead of proceeding with the rejected certificate.
        handler.cancel();
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // WEB_CACHE_ENABLE must be configured as a Boolean; a missing value would fail the
        // unboxing cast.
        if ((boolean) Droid.getConfiguration(ConfigKeys.WEB_CACHE_ENABLE) && !pageError) {
            return WebViewCacheInterceptorInst
                    .getInstance()
                    .interceptRequest(url);
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Serves local ad files for URLs containing the droid prefix; every other request falls
     * through to the default handling.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (url.contains("http://droid")) {
            String fileName = url.replace("http://droid", "");
            String extension = FileUtils.getFileExtension(fileName)
                    .toLowerCase();
            // Only jpeg, jpg, png and mp4 get a MIME type, e.g. jpg gives image/jpg; any other
            // extension leaves null and is never served locally.
            String mimeType = null;
            if ("jpeg".equals(extension) ||
                    "jpg".equals(extension) ||
                    "png".equals(extension)) {
                mimeType = "image/" + extension;
            }
            if ("mp4".equals(extension)) {
                mimeType = "video/" + extension;
            }


            String advPath = BridgeUtil.getAdvPath();
            File file = new File(advPath + fileName);
            // Serves the file only when its type is known, its canonical path stays inside the ad
            // directory, and it exists.
            if (mimeType != null && isInsideDir(new File(advPath), file) && file.exists()) {
                try {
                    return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    // On failure, execution continues to the default handling below.
                    e.printStackTrace();
                }
            }
        }
        // WebViewClient's default for this overload calls the String overload, so requests not
        // served locally still pass through the cache check.
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first; the trailing
     * separator stops /data/adv2/x from matching the directory /data/adv. Any IOException counts
     * as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 页面开始加载
     *
     * @param view
     * @param url
     * @param favicon
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        //展示加载进度
        if (DELEGATE instanceof WebDelegateImpl) {
            ((WebDelegateImpl) DELEGATE).updateProgress(0);
        }
        if (mIPageLoadListener != null) {
            mIPageLoadListener.onLoadStart();
        }
    }

    /**
     * 页面结束加载
     *
     * @param view
     * @param url
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        //页面加载完成之后才能注入js
        BridgeUtil.webViewLoadLocalJs(view, toLoadJs);
        if (mIPageLoadListener != null) {
            mIPageLoadListener.onLoadEnd();
        }
        // Clearing here re-enables cache interception; after an error, the error page's own finish
        // is what clears it.
        pageError = false;
    }
}
