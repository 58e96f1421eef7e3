/*
 * Object the page calls as a JavaScript interface: each call passes a JSON string whose action
 * picks an Event from EventManager; the event is bound to this interface's delegate and its result
 * string goes straight back to the page.
 */
package com.dorvivia.webcli.web;

import android.webkit.JavascriptInterface;

import com.dorvivia.webcli.utils.BridgeUtil;
import com.dorvivia.webcli.web.event.Event;
import com.dorvivia.webcli.web.event.EventManager;

/**
 * js调用java的接口对象，以配置的名称注入WebView
 */
public class WebInterface {
    private final WebDelegate DELEGATE;

    public WebInterface(WebDelegate delegate) {
        this.DELEGATE = delegate;
    }

    /**
     * The WebView calls JavascriptInterface methods on its own background thread, not the main
     * thread.
     */
    @JavascriptInterface
    public String event(String params) throws Exception {
        final String action = BridgeUtil.getParam(params, "action");
        // A registered action returns the shared registered instance, so setAction and setDelegate
        // below overwrite fields on that one object on every call; an unknown or missing action
        // gets a new UndefineEvent.
        final Event event = EventManager.getInstance().createEvent(action);
        event.setAction(action);
        event.setDelegate(DELEGATE);
        return event.execute(params);
    }
}
