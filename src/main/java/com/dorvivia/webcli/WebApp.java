/*
 * Boots the application once, before any activity runs. It fills the shared Droid configuration,
 * registers the script-callable event handlers, then sets up the WebView resource cache, crash
 * recovery, file logging, the OkGo HTTP client and the LitePal database. configure() marks the
 * configuration ready, so configurator reads stop throwing. Events are kept by EventManager rather
 * than in that map, so registering them after configure() still works.
 */
package com.dorvivia.webcli;

import android.app.Application;
import android.util.Log;

import com.blankj.utilcode.util.PathUtils;
import com.dorvivia.webcli.biz.event.CacheEvent;
import com.dorvivia.webcli.biz.event.TestEvent;
import com.dorvivia.webcli.cfg.Droid;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.PatternFlattener;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.zxy.recovery.core.Recovery;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

import org.litepal.LitePal;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.ResourceInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class WebApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // The bridge name "droid" is stored under JAVASCRIPT_INTERFACE and the cache flag under
        // WEB_CACHE_ENABLE; CacheEvent.cleanCache reads that flag to pick which cache to clear.
        Droid.init(this)
                .withJavascriptInterface("droid")
                .withWebCache(true)
                .configure();

        // "test" and "cache" are the keys EventManager stores these handler instances under.
        Droid.getConfigurator()
                .withWebEvent("test", new TestEvent())
                .withWebEvent("cache", new CacheEvent());

        initWebviewCache();
        initRecovery();
        initLog();
        initHttpFramework();

        // 初始化LitePal数据库
        LitePal.initialize(this);
    }

    /**
     * 初始化HTTP框架（OkGo）
     */
    private void initHttpFramework() {
        // 创建HTTP日志拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("WEB_CLI");
        // 设置请求日志输出
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        // 设置日志颜色
        loggingInterceptor.setColorLevel(Level.INFO);

        // 自定义OkHttpClient配置，使用系统证书校验
        OkHttpClient.Builder builder = buildOkHttpClient();
        // 为OkHttpClient添加日志拦截器
        builder.addInterceptor(loggingInterceptor);
        // 配置超时时间
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        // 禁用连接失败重试
        builder.retryOnConnectionFailure(false);
        // Retries are off at both layers: OkHttp does not retry a failed connection and OkGo's
        // retry count is set to zero, so each request is attempted once.
        OkHttpClient okHttpClient = builder.build();

        // 初始化OkGo
        OkGo.getInstance()
                .init(this)
                .setOkHttpClient(okHttpClient)
                .setRetryCount(0);

        Log.d("WebApp", "OkGo初始化完成，SSL配置已应用");
    }

    /**
     * 构建使用系统证书与主机名校验的OkHttpClient
     * 
     * @return 配置了SSL校验的OkHttpClient.Builder
     */
    public static OkHttpClient.Builder buildOkHttpClient() {
        try {
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificate
            // authorities, so server certificates are checked against the system store.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());

            // The first trust manager is cast to X509TrustManager and paired with the socket
            // factory; OkHostnameVerifier then checks that the certificate matches the requested
            // host.
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0])
                    .hostnameVerifier(OkHostnameVerifier.INSTANCE);
        } catch (Exception e) {
            // Any setup failure is rethrown unchecked, so startup stops instead of continuing
            // without this client.
            throw new RuntimeException(e);
        }
    }

    /**
     * 配置webview内核缓存
     */
    private void initWebviewCache(){
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        // Caches up to 1024 * 1024 * 100 = 104,857,600 bytes in droid_cache under the app cache
        // directory, with 20-second connect and read timeouts.
        builder.setCachePath(new File(getCacheDir(),"droid_cache"))
                .setCacheSize(1024 * 1024 * 100)
                .setConnectTimeoutSecond(20)
                .setReadTimeoutSecond(20)
                .setCacheType(CacheType.FORCE)
                .setDebug(true)
                .setResourceInterceptor(new ResourceInterceptor() {
                    @Override
                    public boolean interceptor(String url) {
                        // Returning true for every URL leaves no resource excluded from the
                        // interceptor.
                        return true;
                    }
                });
        // This process-wide instance is the one CacheEvent.cleanCache clears.
        WebViewCacheInterceptorInst
                .getInstance()
                .init(builder);
    }

    /**
     * 配置日志
     */
    private void initLog(){
        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(LogLevel.ALL)  // 指定日志级别，低于该级别的日志将不会被打印
                .tag("webcli")                                         // 指定 TAG
                .build();
        Printer androidPrinter = new AndroidPrinter();             // 通过 android.util.Log 打印日志的打印器
        // Log files are named by date and rolled to a backup at 1024 * 1024 * 5 = 5,242,880 bytes;
        // each line holds timestamp, tag and message.
        Printer filePrinter = new FilePrinter                      // 打印日志到文件的打印器
                .Builder(PathUtils.getExternalAppFilesPath()+"/webcli_log/")                // 指定保存日志文件的路径
                .fileNameGenerator(new DateFileNameGenerator())        // 指定日志文件名生成器
                .backupStrategy(new FileSizeBackupStrategy(1024 * 1024 * 5))
                .logFlattener(new PatternFlattener("{d yyyy/MM/dd hh:mm:ss} {t}: {m}")) // 指定日志平铺器
                .build();
        // XLog gets only the file printer, so its output lands in the webcli_log folder.
        XLog.init(config,filePrinter);
    }

    /**
     * 配置全局异常捕捉
     */
    private void initRecovery(){
        // Installs a global crash handler that returns to WebCliActivity, restoring the activity
        // stack in the foreground.
        Recovery.getInstance()
                .debug(true)
                .recoverInBackground(false)
                .recoverStack(true)
                .mainPage(WebCliActivity.class)
                .recoverEnabled(true)
                .silent(false, Recovery.SilentMode.RECOVER_ACTIVITY_STACK)
                .init(this);

    }
}
