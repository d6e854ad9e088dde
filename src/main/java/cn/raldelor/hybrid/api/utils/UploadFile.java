/*
 * Builds and sends one multipart/form-data POST with form fields, a file part and extra headers,
 * through a shared OkHttpClient. Builder collects the settings. upload turns them into a
 * MultipartBody, wraps it in ProgressBody to count the bytes sent, and enqueues the call
 * asynchronously. Results and every progress step arrive on OkHttp's worker thread and are posted
 * to a main-thread Handler; nothing is posted when no callback is set. Each call to upload sends a
 * fresh request built from the current builder.
 */
package cn.raldelor.hybrid.api.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Multipart POST of one file plus form fields, with upload progress. The response body is read in
 * full on OkHttp's thread; every callback then runs on the main thread.
 */
public class UploadFile {

    /**
     * All three methods run on the main thread. onProgress gets the body's total length and the
     * bytes written so far. onResponse gets a response whose body is already in memory, and any
     * IOException it throws is passed to onFailure.
     */
    public interface UploadCallback {
        void onProgress(long total, long current);

        void onResponse(Response response) throws IOException;

        void onFailure(IOException exception);
    }

    /**
     * One client serves all uploads, so its connection pool and threads are shared instead of
     * created per request.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Builder builder;
    /**
     * Bound to the main looper, so callbacks reach the UI thread whichever thread calls upload.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UploadFile(Builder builder) {
        this.builder = builder;
    }

    public void upload() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Form fields go first, in the order they were added, because params is a LinkedHashMap;
        // the file part follows them.
        for (Map.Entry<String, String> entry : builder.params.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        // The file's bytes are read only when the request body is written on OkHttp's thread, not
        // here.
        body.addFormDataPart(builder.fieldName, builder.fileName, RequestBody.create(builder.mediaType, builder.file));
        // ProgressBody wraps the whole multipart body, so the progress total includes field and
        // boundary bytes, not just the file.
        Request.Builder request = new Request.Builder().url(builder.url).post(new ProgressBody(body.build()));
        for (Map.Entry<String, String> entry : builder.headers.entrySet()) {
            request.addHeader(entry.getKey(), entry.getValue());
        }
        // enqueue returns at once, and the callbacks below run on an OkHttp worker thread.
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        builder.callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // raw.bytes() reads the whole body here, off the main thread, and the copy lets
                // the callback read it on the main thread without network access. A missing body
                // becomes an empty one.
                ResponseBody raw = response.body();
                final Response buffered = response.newBuilder()
                        .body(ResponseBody.create(raw == null ? null : raw.contentType(), raw == null ? new byte[0] : raw.bytes()))
                        .build();
                post(new Runnable() {
                    @Override
                    public void run() {
                        // An IOException from the caller's handler is sent to onFailure, so one
                        // callback sees both transport errors and handling errors.
                        try {
                            builder.callback.onResponse(buffered);
                        } catch (IOException e) {
                            builder.callback.onFailure(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Nothing is posted when no callback was set, which is why the runnables can call
     * builder.callback without a null check.
     */
    private void post(Runnable runnable) {
        if (builder.callback != null) {
            mainHandler.post(runnable);
        }
    }

    /**
     * Counts the bytes written to the network and reports them as progress.
     */
    private class ProgressBody extends RequestBody {

        private final RequestBody delegate;

        ProgressBody(RequestBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            // Passing the delegate's length through keeps the Content-Length that MultipartBody
            // computes from its parts; -1 means unknown.
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // total is read once before writing, and if it is -1 it is passed to onProgress as it
            // is.
            final long total = contentLength();
            // Every write the delegate makes goes through this forwarding sink, which adds
            // byteCount to the running count before posting progress.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // current is copied into a final local so each posted runnable reports the
                    // count at its own write. For example, writes of 8192, 8192 and 3616 bytes for
                    // a 20000-byte body report 8192, 16384 and 20000.
                    final long current = written;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            builder.callback.onProgress(total, current);
                        }
                    });
                }
            });
            delegate.writeTo(counting);
            // The buffered wrapper holds bytes until it is flushed, so without this flush the last
            // part would neither reach the real sink nor be counted.
            counting.flush();
        }
    }

    /**
     * UploadFile keeps this builder itself, so setters called after build change later uploads.
     * build checks nothing, so url, file and fieldName must be set before upload or the OkHttp
     * builders throw.
     */
    public static class Builder {
        private String url;
        private File file;
        private String fileName;
        private String fieldName;
        private MediaType mediaType;
        private UploadCallback callback;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setFieldName(String fieldName) {
            this.fieldName = fieldName;
            return this;
        }

        /**
         * Entries are merged into the existing params. A null map is ignored, and a repeated key
         * keeps its latest value.
         */
        public Builder addParams(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        /**
         * Each entry later becomes one addHeader line. A repeated key across these maps keeps only
         * its last value.
         */
        public Builder addHeaders(Map<String, String> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder setMediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder setCallback(UploadCallback callback) {
            this.callback = callback;
            return this;
        }

        public UploadFile build() {
            return new UploadFile(this);
        }
    }
}
