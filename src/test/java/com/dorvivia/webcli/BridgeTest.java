/*
 * Drives the JavaScript bridge through the real interface object of the dev page: starting the
 * app, echo and callback actions, cache cleaning, error replies, and the success and failure
 * callbacks of an event.
 */
package com.dorvivia.webcli;

import static android.os.Looper.getMainLooper;
import static com.dorvivia.webcli.WebCliSession.topDelegate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.dorvivia.webcli.biz.event.BaseEvent;
import com.dorvivia.webcli.cfg.Droid;
import com.dorvivia.webcli.launcher.LauncherDelegate;
import com.dorvivia.webcli.web.WebInterface;
import com.dorvivia.webcli.web.event.EventManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The status-1 reply the bridge gives when a method call fails.
     */
    private static final String ERROR = "{\"status\":1,\"msg\":\"方法调用异常\"}";
    private Activity activity;
    private ShadowWebView web;
    private WebInterface droid;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(WebCliActivity.class).setup().get();
        // Runs posted main-thread work, such as the launcher's child commit, so the page and its
        // WebView exist before they are read.
        shadowOf(getMainLooper()).idle();
        final WebView webView = topDelegate(activity).getWebView();
        web = shadowOf(webView);
        droid = (WebInterface) web.getJavascriptInterface("droid");
    }

    private String evaluated() {
        // Script evaluation may be posted to the main thread, so the looper is idled before
        // reading the last script.
        shadowOf(getMainLooper()).idle();
        return web.getLastEvaluatedJavascript();
    }

    @Test
    public void startShowsTheDevPageWithTheInterface() {
        // The activity's root is the launcher; the web page sits inside it.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.delegate_container) instanceof LauncherDelegate);
        assertEquals("file:///android_asset/index.html", web.getLastLoadedUrl());
        assertTrue(droid != null);
        assertTrue(topDelegate(activity).getWebView().getSettings().getJavaScriptEnabled());
    }

    @Test
    public void echoAnswers() throws Exception {
        assertEquals("{\"status\":0,\"msg\":\"success\",\"data\":\"调用echo方法\"}",
                droid.event("{\"action\":\"test\",\"method\":\"echo\",\"params\":{}}"));
    }

    @Test
    public void testToastsAndCallsBack() throws Exception {
        // With a callback inside params the call returns an empty string and the page's function
        // is called with no argument.
        assertEquals("", droid.event("{\"action\":\"test\",\"method\":\"test\",\"params\":{\"callback\":\"cb\"}}"));
        assertEquals("cb();", evaluated());
        assertEquals("js调用java测试", WebCliSession.latestToast());
    }

    @Test
    public void cleanCacheClearsTheWebViewCacheWhenWebCacheIsOff() throws Exception {
        // Turns the app's own web cache off, so cleanCache is expected to clear the WebView's
        // cache instead.
        Droid.getConfigurator().withWebCache(false);
        assertEquals("{\"status\":0,\"msg\":\"success\"}",
                droid.event("{\"action\":\"cache\",\"method\":\"cleanCache\",\"params\":{}}"));
        assertTrue(web.wasClearCacheCalled());
    }

    @Test
    public void errors() throws Exception {
        // An action with no registered event gets UndefineEvent, which is expected to return null.
        assertNull(droid.event("{\"action\":\"nothing\",\"method\":\"echo\",\"params\":{}}"));
        // A registered action with an unknown method and no callback: the error reply is returned
        // directly.
        assertEquals(ERROR, droid.event("{\"action\":\"test\",\"method\":\"nothing\",\"params\":{}}"));
        final String params = "{\"action\":\"test\",\"method\":\"nothing\",\"params\":{},\"callback\":\"cb\"}";
        // With a top-level callback the request string comes back unchanged and the error reply
        // goes to cb, wrapped in JSON.stringify.
        assertEquals(params, droid.event(params));
        assertEquals("cb(JSON.stringify(" + ERROR + "));", evaluated());
    }

    @Test
    public void callSuccessAndCallFailCallTheFunction() throws Exception {
        // Binds the shared test event to this page's delegate first; createEvent below then
        // returns that same object.
        droid.event("{\"action\":\"test\",\"method\":\"echo\",\"params\":{}}");
        final BaseEvent event = (BaseEvent) EventManager.getInstance().createEvent("test");
        final JSONObject callback = new JSONObject("{\"callback\":\"cb\"}");
        // Worked results: data 5 gives status 0 with data 5, a message alone gives status 1, and a
        // code plus message keeps that code, 7.
        event.callSuccess(callback, 5);
        assertEquals("cb(JSON.stringify({\"status\":0,\"msg\":\"success\",\"data\":5}));", evaluated());
        event.callFail(callback, "bad");
        assertEquals("cb(JSON.stringify({\"status\":1,\"msg\":\"bad\"}));", evaluated());
        event.callFail(callback, 7, "bad");
        assertEquals("cb(JSON.stringify({\"status\":7,\"msg\":\"bad\"}));", evaluated());
    }
}
