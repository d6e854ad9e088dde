/*
 * Shows each outgoing request to the registered listeners. Then, for requests that have a body, it
 * replaces the body with a gzip-compressed copy and sets Content-Encoding: gzip. The body is
 * compressed into memory first, so the rewritten request carries a known Content-Length. Callers
 * such as the Task call adapter add and remove listeners around each call.
 */
package cn.raldelor.mwboss.rest2.interceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipInterceptor implements Interceptor {

    private List<RequestListener> listeners = new ArrayList<>();

    public void addRequestListener(RequestListener listener) {
        listeners.add(listener);
    }

    public void removeRequestListener(RequestListener listener) {
        listeners.remove(listener);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Iterating over an array copy lets a listener add or remove listeners during its callback
        // without disturbing this loop.
        for (RequestListener listener : listeners.toArray(new RequestListener[listeners.size()])) {
            if (listener != null) {
                listener.onRequest(request);
            }
        }

        // A request without a body (a GET, for one) has nothing to gzip and goes on unchanged.
        if (request.body() == null) {
            return chain.proceed(request);
        }
        //对于上传的内容
        Request.Builder builder = request.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(request.method(), bufferBody(gzipBody(request.body())));
        return chain.proceed(builder.build());
    }

    /**
     * Writes the body out once now. The returned body replays a snapshot, so it reports the real
     * compressed size and can be written more than once without emptying the buffer.
     */
    private RequestBody bufferBody(RequestBody body) throws IOException {
        final Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return buffer.size();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(buffer.snapshot());
            }
        };
    }

    /**
     * 在Okhttp机制的最终请求前获取request
     */
    public interface RequestListener {
        void onRequest(Request request);
    }

    private RequestBody gzipBody(final RequestBody body) {
        return new RequestBody() {
            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzip = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzip);
                // Closing the gzip sink finishes the stream by writing the gzip trailer; the
                // length stays -1 because the compressed size isn't known until then.
                gzip.close();
            }

            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return -1;
            }
        };
    }
}
