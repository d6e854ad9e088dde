/*
 * init turns on WebView remote debugging for the whole process and logs the package name.
 * interceptor returns an OkHttp interceptor that logs each request line, then either the status
 * and elapsed time or the failure. The interceptor never changes the request or the response.
 */
package devtools.inspector.core;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Debug inspector for developer builds: makes the app's WebViews debuggable and logs every
 * network exchange (method, url, status, time) under the tag "DebugInspector".
 */
public class DebugInspector {
    private static final String TAG = "DebugInspector";

    public static void init(Context context) {
        WebView.setWebContentsDebuggingEnabled(true);
        Log.i(TAG, "inspector on for " + context.getPackageName());
    }

    /**
     * A network interceptor that logs each request and its response.
     */
    public static Interceptor interceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                long start = System.nanoTime();
                Log.d(TAG, "--> " + request.method() + " " + request.url());
                try {
                    Response response = chain.proceed(request);
                    // Nanoseconds are divided by 1,000,000 for whole milliseconds, for example
                    // 250,400,000 ns is logged as 250ms.
                    Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
                    return response;
                } catch (IOException e) {
                    Log.d(TAG, "<-- failed " + request.url() + ": " + e);
                    // The same exception is rethrown after logging, so callers still see the
                    // failure unchanged.
                    throw e;
                }
            }
        };
    }
}
