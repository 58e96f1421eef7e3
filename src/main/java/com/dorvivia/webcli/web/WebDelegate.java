/*
 * Base fragment for a screen that shows one web page: it reads the URL from its arguments and
 * builds a WebView with JavaScript, geolocation, its own view and chrome clients and the
 * JavaScript interface, all handed this fragment. It also relays the page's file picker:
 * startFileChooser saves the WebView's callback and launches the picker, and onActivityResult
 * hands the chosen file back once. getTopDelegate returns the enclosing launcher when one was set,
 * else this page.
 */
package com.dorvivia.webcli.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorvivia.webcli.cfg.ConfigKeys;
import com.dorvivia.webcli.cfg.Droid;
import com.dorvivia.webcli.delegates.DroidDelegate;
import com.dorvivia.webcli.web.chromeclient.WebChromeClientImpl;
import com.dorvivia.webcli.web.client.WebViewClientImpl;
import com.dorvivia.webcli.web.route.RouteKeys;

/**
 * 持有WebView的页面
 */
public abstract class WebDelegate extends DroidDelegate {
    /**
     * Lets onActivityResult tell the file picker's result apart from any other result this
     * fragment gets.
     */
    private static final int FILE_CHOOSER_REQUEST = 1;
    private WebView mWebView = null;
    private String mUrl = null;
    private DroidDelegate mTopDelegate = null;
    private ValueCallback<Uri[]> mFilePathCallback = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by WebDelegateImpl.create; a fragment made without arguments
        // fails here with a NullPointerException.
        mUrl = getArguments().getString(RouteKeys.URL.name());
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected WebView createWebView() {
        // Each call makes a new WebView and replaces the field, so getWebView always returns the
        // latest one.
        mWebView = new WebView(getContext());
        final WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        mWebView.setWebViewClient(new WebViewClientImpl(this));
        mWebView.setWebChromeClient(new WebChromeClientImpl(this));
        // The interface name comes from the configuration; the tests look it up as droid.
        mWebView.addJavascriptInterface(new WebInterface(this),
                Droid.getConfiguration(ConfigKeys.JAVASCRIPT_INTERFACE));
        return mWebView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setTopDelegate(DroidDelegate delegate) {
        mTopDelegate = delegate;
    }

    public DroidDelegate getTopDelegate() {
        return mTopDelegate == null ? this : mTopDelegate;
    }

    public void startFileChooser(ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // Only one callback is kept: a second call before a result replaces the first, which then
        // never gets a value.
        mFilePathCallback = filePathCallback;
        startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST && mFilePathCallback != null) {
            final Uri picked = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            mFilePathCallback.onReceiveValue(picked == null ? null : new Uri[]{picked});
            // Cleared so a later result with the same code does not call a callback that was
            // already answered.
            mFilePathCallback = null;
        }
    }
}
