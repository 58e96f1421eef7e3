package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Stand-in for OkGo's HttpLoggingInterceptor (no registry here serves OkGo): logs each request and
 * response through java.util.logging under its tag, at the colour level; headers from HEADERS on,
 * bodies at BODY.
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {NONE, BASIC, HEADERS, BODY}

    private final Logger logger;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        final boolean headers = printLevel.compareTo(Level.HEADERS) >= 0;
        final boolean body = printLevel == Level.BODY;
        log("--> " + request.method() + ' ' + request.url());
        if (headers) {
            log(request.headers().toString());
        }
        if (body && request.body() != null) {
            final Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            // Any request body is printed as UTF-8 whatever its content type, whereas OkGo's
            // interceptor prints only plain-text bodies and marks others as binary and omitted.
            log(buffer.readUtf8());
        }
        final long start = System.nanoTime();
        final Response response = chain.proceed(request);
        log("<-- " + response.code() + ' ' + response.message() + ' ' + response.request().url()
                + " (" + (System.nanoTime() - start) / 1_000_000 + "ms)");
        if (headers) {
            log(response.headers().toString());
        }
        if (body) {
            log(response.peekBody(Long.MAX_VALUE).string());
        }
        return response;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }
}
