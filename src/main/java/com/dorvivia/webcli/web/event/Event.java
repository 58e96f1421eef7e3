/*
 * Base class for bridge events. A dispatcher sets the action name and the owning web delegate and
 * then calls execute. Subclasses read the context, WebView and URL through that delegate and
 * answer the page with evaluateJs. Every delegate getter dereferences the field, so setDelegate
 * must come before any of them.
 */
package com.dorvivia.webcli.web.event;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.dorvivia.webcli.cfg.Droid;
import com.dorvivia.webcli.delegates.DroidDelegate;
import com.dorvivia.webcli.utils.log.DroidLogger;
import com.dorvivia.webcli.web.WebDelegate;
import com.elvishew.xlog.XLog;

/**
 * 公共处理 Event
 */
public abstract class Event implements IEvent {
    private String mAction = null;
    private WebDelegate mDelegate = null;

    public Context getContext() {
        return mDelegate.getContext();
    }

    public WebView getWebView() {
        return mDelegate.getWebView();
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String mAction) {
        this.mAction = mAction;
    }

    public DroidDelegate getDelegate() {
        return mDelegate;
    }

    public void setDelegate(WebDelegate delegate) {
        this.mDelegate = delegate;
    }


    public String getUrl() {
        return mDelegate.getUrl();
    }

    /**
     * Posts the call through the shared handler and splices res in as a raw JavaScript expression;
     * callbackName cb with res {"a":1} runs cb(JSON.stringify({"a":1})); so the page receives a
     * string.
     */
    protected void evaluateJs(final String callbackName, final String res) {
        final WebView webView = getWebView();
        if (webView != null) {
            Droid.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(callbackName + "(JSON.stringify(" + res + "));",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    DroidLogger.d("Event", "onReceiveValue() called with: s = [" + s + "]");
                                }
                            });
                }
            });
        } else {
            // With no WebView, the result is dropped and only logged.
            XLog.i("webView为空，不能传递数据给页面");
        }
    }
}
