// A small stand-in for OkGo 3's HttpLoggingInterceptor, written for this app: logs each call with
// android.util.Log under the given tag once the print level is BODY: lines, headers and text bodies.
package com.lzy.okgo.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {
    /**
     * Only NONE and BODY exist in this stub; OkGo's Level also has BASIC and HEADERS, which sit
     * between the two.
     */
    public enum Level {NONE, BODY}

    private static final long MAX_BODY = 64 * 1024;
    private final String tag;
    private volatile Level printLevel = Level.NONE;
    private volatile int priority = Log.INFO;

    public HttpLoggingInterceptor(String tag) {
        this.tag = tag;
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    /** The Log priority the lines are written at; OFF (which java.util.logging still prints) and INFO give INFO. */
    public void setColorLevel(java.util.logging.Level level) {
        // OkGo hands this level straight to a java.util.logging Logger, while this stub only maps
        // it to an android.util.Log priority.
        int v = level.intValue();
        priority = level == java.util.logging.Level.OFF || v == java.util.logging.Level.INFO.intValue() ? Log.INFO
                : v >= java.util.logging.Level.SEVERE.intValue() ? Log.ERROR
                : v >= java.util.logging.Level.WARNING.intValue() ? Log.WARN
                : v >= java.util.logging.Level.CONFIG.intValue() ? Log.DEBUG : Log.VERBOSE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) return chain.proceed(request);
        log("--> " + request.method() + " " + request.url());
        log(request.headers().toString());
        if (request.body() != null && isText(request.body().contentType())) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            log(buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        log("<-- " + response.code() + " " + response.message() + " " + request.url() + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
        log(response.headers().toString());
        if (response.body() != null && isText(response.body().contentType())) {
            log(response.peekBody(MAX_BODY).string());
        }
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) return false;
        String s = type.toString().toLowerCase();
        return type.type().equals("text") || s.contains("json") || s.contains("xml") || s.contains("x-www-form-urlencoded");
    }

    private void log(String msg) {
        Log.println(priority, tag, msg);
    }
}
