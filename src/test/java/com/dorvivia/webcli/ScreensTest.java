/*
 * Robolectric tests of what a web screen does around its page: which links leave for other apps or
 * open new screens, error and SSL handling, local media, progress and bridge injection,
 * geolocation permission, the file picker and how the Router turns names into URLs. Every test
 * starts the activity in setup and works on the dev page's WebView and the clients installed on
 * it, calling their callbacks directly as the WebView would.
 */
package com.dorvivia.webcli;

import static android.os.Looper.getMainLooper;
import static com.dorvivia.webcli.WebCliSession.topDelegate;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorvivia.webcli.utils.BridgeUtil;
import com.dorvivia.webcli.web.WebDelegateImpl;
import com.dorvivia.webcli.web.WebInterface;
import com.dorvivia.webcli.web.route.Router;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Activity activity;
    private WebView webView;
    private WebViewClient client;
    private WebChromeClient chrome;

    @Before
    public void start() {
        // Setup and an idle looper leave the launcher's page in place before its WebView and
        // clients are read.
        activity = Robolectric.buildActivity(WebCliActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        webView = topDelegate(activity).getWebView();
        client = shadowOf(webView).getWebViewClient();
        chrome = shadowOf(webView).getWebChromeClient();
    }

    private Intent open(String url) {
        // Each URL given here must be taken by the app's client rather than loaded by the WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        shadowOf(getMainLooper()).idle();
        // Returns the next started activity, or null when none started; reading it removes it from
        // the queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void appLinksStartActivitiesOrToast() {
        final Intent dial = open("tel:123");
        // A tel: link is expected to open the dialer with the same URI, not to dial.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:123", dial.getDataString());
        assertEquals("tg://resolve", open("tg://resolve").getDataString());
        // From here on startActivity throws when no activity resolves the intent, as on a device
        // without a matching app, so the next links start nothing and the client answers with a
        // toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(open("gcash://pay"));
        assertEquals("GCash Not Found", WebCliSession.latestToast());
        assertNull(open("tel:123"));
        assertEquals("Dialer Not Found", WebCliSession.latestToast());
        // Ordinary https links are left to the WebView, which loads them in place.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.org/"));
    }

    @Test
    public void newScreensOpenOverTheCurrentOneAndBackReturns() {
        // Links to some hosts open a new web screen on top; the old WebView stays beneath it.
        open("https://t.me/someone");
        assertEquals("https://t.me/someone", topDelegate(activity).getWebView().getUrl());
        // what the platform's Back does with a fragment back stack (Robolectric's onBackPressed only finishes)
        assertTrue(activity.getFragmentManager().popBackStackImmediate());
        // After popping, the top screen is the first one again, with the same WebView object.
        assertEquals(webView, topDelegate(activity).getWebView());
        open("https://checkout.v2pay.example/pay");
        assertEquals("https://checkout.v2pay.example/pay", topDelegate(activity).getWebView().getUrl());
        assertTrue(activity.getFragmentManager().popBackStackImmediate());
        open("https://www.facebook.com/page");
        final WebView facebook = topDelegate(activity).getWebView();
        assertEquals("https://www.facebook.com/page", facebook.getUrl());
        // Inside a screen opened this way, a link to another host of the same site stays in that
        // screen.
        assertFalse(shadowOf(facebook).getWebViewClient().shouldOverrideUrlLoading(facebook, "https://m.facebook.com/a"));
    }

    @Test
    public void failedLoadsShowTheErrorPageAndSslErrorsCancel() throws Exception {
        // The server only counts requests here; no test load reaches it until the error page has
        // finished.
        try (MockWebServer web = new MockWebServer()) {
            web.enqueue(new MockResponse().setBody("page"));
            final String url = web.url("/a?b=c").toString();
            // A failed host lookup is expected to replace the page with the error page from
            // assets.
            client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "failed", url);
            // The failed URL rides in the query, encoded; for /a?b=c the ? and = are escaped so
            // they stay part of the url parameter.
            assertEquals("file:///android_asset/error.html?url=" + Uri.encode(url), webView.getUrl());
            final WebInterface droid = (WebInterface) shadowOf(webView).getJavascriptInterface("droid");
            // getRetryUrl hands the page the original, unencoded URL.
            assertEquals("{\"status\":0,\"msg\":\"success\",\"data\":\"" + url + "\"}",
                    droid.event("{\"action\":\"cache\",\"method\":\"getRetryUrl\",\"params\":{}}"));
            // While the error page is loading, requests for the failed URL are not fetched: the
            // client returns null and the server count stays 0.
            assertNull(client.shouldInterceptRequest(webView, url));
            assertEquals(0, web.getRequestCount());
            // Once the error page finishes, interception fetches again, so the count goes to 1.
            client.onPageFinished(webView, webView.getUrl());
            client.shouldInterceptRequest(webView, url);
            assertEquals(1, web.getRequestCount());
        }
        final boolean[] cancelled = {false};
        // An SSL error must be cancelled; the SslError argument is null, so the client is expected
        // to cancel without reading it.
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void localMediaIsServedFromTheAdvFolderOnly() throws Exception {
        // Test files: an allowed image, a text file beside it, and an image one level above the
        // folder.
        final File adv = new File(BridgeUtil.getAdvPath());
        adv.mkdirs();
        Files.writeString(new File(adv, "a.png").toPath(), "png");
        Files.writeString(new File(adv, "a.txt").toPath(), "txt");
        Files.writeString(new File(adv.getParentFile(), "b.png").toPath(), "png");
        assertEquals("image/png", client.shouldInterceptRequest(webView, request("http://droid/a.png")).getMimeType());
        // A file type the client does not serve gets null, so the WebView handles the request
        // itself.
        assertNull(client.shouldInterceptRequest(webView, request("http://droid/a.txt")));
        // A path climbing out of the adv folder is refused even though b.png exists there.
        assertNull(client.shouldInterceptRequest(webView, request("http://droid/../b.png")));
    }

    private static WebResourceRequest request(String url) {
        // Minimal GET request for the main frame with no headers, for the overload that takes a
        // request object.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void pageLoadInjectsTheBridgeAndTheProgressBarFollows() {
        // The progress bar is the second child of the page's root view, after the WebView.
        final ProgressBar progress = (ProgressBar) ((ViewGroup) topDelegate(activity).getView()).getChildAt(1);
        // 50 sets the bar to 50, and 100 below hides it.
        chrome.onProgressChanged(webView, 50);
        assertEquals(50, progress.getProgress());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
        // Starting a new page resets the bar to 0 and shows it again.
        client.onPageStarted(webView, "about:blank", null);
        assertEquals(0, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView, "about:blank");
        // Finishing a page evaluates the bridge script that defines window.droidBridge.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("window.droidBridge"));
    }

    @Test
    public void geolocationFollowsTheLocationPermissions() {
        final Boolean[] allowed = {null};
        // Without the location permissions the prompt is expected to request them and answer only
        // when that result arrives.
        chrome.onGeolocationPermissionsShowPrompt("https://a.org", (origin, allow, retain) -> allowed[0] = allow);
        shadowOf(getMainLooper()).idle();
        final ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // Feeds back a denial for both permissions; -1 is PackageManager.PERMISSION_DENIED in the
        // results extra.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, -1}));
        assertFalse(allowed[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Once both are granted the prompt answers true at once, with no request and no looper
        // idle.
        chrome.onGeolocationPermissionsShowPrompt("https://a.org", (origin, allow, retain) -> allowed[0] = allow);
        assertTrue(allowed[0]);
    }

    @Test
    public void fileChooserHandsThePickedFileToThePage() {
        final Uri[][] picked = {null};
        final Uri file = Uri.parse("content://files/1");
        final WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            // The intent the fragment launches for a result; that result comes back to
            // WebDelegate.onActivityResult.
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        };
        // Returning true tells the WebView the app took the chooser and will call the callback.
        assertTrue(chrome.onShowFileChooser(webView, uris -> picked[0] = uris, params));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        // A picked file comes back as a one-element array.
        assertArrayEquals(new Uri[]{file}, picked[0]);
        chrome.onShowFileChooser(webView, uris -> picked[0] = uris, params);
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Cancelling gives null, replacing the earlier array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(picked[0]);
    }

    @Test
    public void routerLoadsUrlsAsTheyAreAndBareNamesFromAssets() {
        final WebDelegateImpl delegate = (WebDelegateImpl) topDelegate(activity);
        Router.getInstance().loadPage(delegate, "https://a.org/x");
        assertEquals("https://a.org/x", webView.getUrl());
        Router.getInstance().loadPage(delegate, "about:blank");
        assertEquals("about:blank", webView.getUrl());
        Router.getInstance().loadPage(delegate, "page.html");
        assertEquals("file:///android_asset/page.html", webView.getUrl());
    }
}
