/*
 * Robolectric tests of app-wide behaviour: the crash handler restarting the main activity, the
 * shared OkGo HTTP client refusing a certificate it does not trust while logging response bodies,
 * the WebView's response cache surviving no-store headers until the bridge cleans it, and log
 * lines reaching the log file.
 */
package com.dorvivia.webcli;

import static com.dorvivia.webcli.WebCliSession.topDelegate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.PathUtils;
import com.dorvivia.webcli.utils.log.DroidLogger;
import com.dorvivia.webcli.web.WebInterface;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.net.ssl.SSLException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void crashStartsTheMainPageAgain() {
        // Calls the installed default handler directly instead of throwing, so the test thread
        // keeps running and the restart can be checked.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebCliActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void httpClientRefusesUntrustedCertificatesAndLogsBodies() throws Exception {
        // A freshly made certificate for localhost that only the forged server holds; the client
        // is expected to reject it.
        final HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        final HandshakeCertificates server = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        final List<String> logged = new ArrayList<>();
        // Collects the message of every record the WEB_CLI logger gets, so the test can check the
        // body was logged.
        final Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger.getLogger("WEB_CLI").addHandler(handler);
        try (MockWebServer web = new MockWebServer(); MockWebServer forged = new MockWebServer()) {
            web.enqueue(new MockResponse().setBody("secret body"));
            // The plain-HTTP server answers normally; its body is what the logger should record.
            assertEquals("secret body", fetch(web).body().string());
            forged.useHttps(server.sslSocketFactory(), false);
            forged.enqueue(new MockResponse().setBody("forged"));
            // The handshake with the forged HTTPS server must fail with SSLException rather than
            // return the body.
            assertThrows(SSLException.class, () -> fetch(forged));
        } finally {
            // Loggers are global to the JVM, so the handler is removed even when an assertion
            // fails.
            Logger.getLogger("WEB_CLI").removeHandler(handler);
        }
        assertTrue(logged.contains("secret body"));
    }

    private static Response fetch(MockWebServer web) throws Exception {
        final Request request = new Request.Builder().url(web.url("/")).build();
        // Goes through the app's shared OkGo client, so it tests that client's setup and not a
        // fresh one.
        return OkGo.getInstance().getOkHttpClient().newCall(request).execute();
    }

    @Test
    public void webCacheAnswersFromTheCacheUntilCleaned() throws Exception {
        final WebView webView = topDelegate(Robolectric.buildActivity(WebCliActivity.class).setup().get()).getWebView();
        final WebViewClient client = shadowOf(webView).getWebViewClient();
        try (MockWebServer web = new MockWebServer()) {
            // The first answer forbids storing; the test still expects the cache to keep it, and
            // the second answer is only reached after cleaning.
            web.enqueue(new MockResponse().setHeader("Cache-Control", "no-store").setBody("one"));
            web.enqueue(new MockResponse().setBody("two"));
            final String url = web.url("/app.js").toString();
            assertEquals("one", body(client.shouldInterceptRequest(webView, url)));
            assertEquals("one", body(client.shouldInterceptRequest(webView, url)));
            // One request proves the second interception was answered from the cache.
            assertEquals(1, web.getRequestCount());
            ((WebInterface) shadowOf(webView).getJavascriptInterface("droid"))
                    .event("{\"action\":\"cache\",\"method\":\"cleanCache\",\"params\":{}}");
            // After cleanCache through the bridge, the next interception goes to the server and
            // gets the queued second answer.
            assertEquals("two", body(client.shouldInterceptRequest(webView, url)));
        }
    }

    private static String body(WebResourceResponse response) throws Exception {
        // Reads the whole stream of the intercepted response as UTF-8.
        return Okio.buffer(Okio.source(response.getData())).readUtf8();
    }

    @Test
    public void logLinesLandInTheLogFile() throws Exception {
        DroidLogger.d("AppTest", "a line for the file");
        // External app files path; MountedStoragePlugin mounts storage so this folder can exist in
        // the test.
        final File folder = new File(PathUtils.getExternalAppFilesPath(), "webcli_log");
        // XLog writes files on its own thread, so the test polls up to 100 times at 50 ms, about 5
        // seconds.
        for (int i = 0; i < 100; i++) {
            final File[] files = folder.listFiles();
            // Only the first file listed is read; listFiles returns null while the folder does not
            // exist yet.
            if (files != null && files.length > 0 && Files.readString(files[0].toPath()).contains("a line for the file")) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no log line in " + folder);
    }
}
