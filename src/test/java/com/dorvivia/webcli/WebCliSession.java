/*
 * Runs the app under Robolectric as an interactive session: main starts the single test through
 * JUnit, and that test reads commands from standard input line by line, acting on whichever web
 * screen is on top. A line starting with { goes to the JavaScript interface, open URL follows a
 * link as the WebView would, and fail URL reports a failed load; after each it prints what
 * changed, such as the returned string, a newly evaluated script, a started activity or a new
 * toast. topDelegate and latestToast are shared with the real tests.
 */
package com.dorvivia.webcli;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvivia.webcli.cfg.ConfigKeys;
import com.dorvivia.webcli.cfg.Droid;
import com.dorvivia.webcli.web.WebDelegate;
import com.dorvivia.webcli.web.WebInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: the app started under Robolectric for a person, standard input playing the page and
 * its user (see README). Its name matches no Surefire pattern.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCliSession {

    public static void main(String[] args) {
        // Running through JUnitCore lets the Robolectric runner build the Android sandbox the
        // session needs.
        final Result result = new JUnitCore().run(WebCliSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.flush();
        // xlog's file thread would keep the JVM alive
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The WebDelegate of the screen on top. */
    static WebDelegate topDelegate(Activity activity) {
        // The root is either a web screen itself or the launcher, which holds its page in
        // web_container; a null root, before setup, would throw here.
        final Fragment top = activity.getFragmentManager().findFragmentById(R.id.delegate_container);
        return top instanceof WebDelegate ? (WebDelegate) top
                : (WebDelegate) top.getChildFragmentManager().findFragmentById(R.id.web_container);
    }

    static String latestToast() {
        final Toast toast = ShadowToast.getLatestToast();
        // null when no toast was shown; otherwise the text of the message view in the toast's
        // standard layout.
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void run() throws Exception {
        final Activity activity = Robolectric.buildActivity(WebCliActivity.class).setup().get();
        // Lets the launcher's child commit and the first load happen before the URL is printed.
        shadowOf(getMainLooper()).idle();
        System.out.println("loaded " + topDelegate(activity).getWebView().getUrl());
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Ends when standard input closes.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Looked up per line, since an open command may have pushed a new screen on top.
            final WebView webView = topDelegate(activity).getWebView();
            final WebViewClient client = shadowOf(webView).getWebViewClient();
            // Snapshots taken before the command, so only a changed script or toast is printed
            // afterwards.
            final String js = shadowOf(webView).getLastEvaluatedJavascript();
            final String toast = latestToast();
            if (line.startsWith("{")) {
                final WebInterface droid = (WebInterface) shadowOf(webView)
                        .getJavascriptInterface(Droid.getConfiguration(ConfigKeys.JAVASCRIPT_INTERFACE));
                System.out.println("returned " + droid.event(line));
                shadowOf(getMainLooper()).idle();
                if (!Objects.equals(js, shadowOf(webView).getLastEvaluatedJavascript())) {
                    System.out.println("evaluated " + shadowOf(webView).getLastEvaluatedJavascript());
                }
            } else if (line.startsWith("open ")) {
                final String url = line.substring(5);
                final boolean taken = client.shouldOverrideUrlLoading(webView, url);
                // When the client does not take the link, the WebView would load it itself, so the
                // session does the same.
                if (!taken) {
                    webView.loadUrl(url);
                }
                shadowOf(getMainLooper()).idle();
                // For example open tel:123 is taken and prints started android.intent.action.DIAL
                // tel:123.
                final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                System.out.println("taken by the app: " + taken);
                if (started != null) {
                    System.out.println("started " + started.getAction() + " " + started.getDataString());
                }
                System.out.println("top screen holds " + topDelegate(activity).getWebView().getUrl());
            } else if (line.startsWith("fail ")) {
                client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "failed", line.substring(5));
                shadowOf(getMainLooper()).idle();
                System.out.println("loaded " + webView.getUrl());
            } else {
                // Other lines, blank ones included, are ignored and skip the toast check.
                continue;
            }
            if (!Objects.equals(toast, latestToast())) {
                System.out.println("toast " + latestToast());
            }
        }
    }
}
