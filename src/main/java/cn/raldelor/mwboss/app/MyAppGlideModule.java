package cn.raldelor.mwboss.app;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.engine.x.f;
import com.bumptech.glide.load.engine.x.h;
import com.bumptech.glide.load.engine.x.j;
import com.bumptech.glide.load.j.g;
import com.bumptech.glide.load.j.n;
import com.bumptech.glide.load.j.o;
import com.bumptech.glide.load.j.r;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.b0;
import okhttp3.c0;
import okhttp3.x;
import okhttp3.z;

/**
 * <p>
 * 重写glide 的okhttp实现，加返回错误的code
 */
@GlideModule
public class MyAppGlideModule extends com.bumptech.glide.l.a_2 {
    @Override
    public void a(@NonNull Context context, @NonNull com.bumptech.glide.e builder) {
        builder.a(new f(context));

        // bitmapPoolSize is read from the calculator after a(10f), so any change to that factor
        // must be made before calculator.a() builds the result.
        j.a_2 calculator = new j.a_2(context);
        calculator.a(10f);
        j clalculated = calculator.a();
        int bitmapPoolSize = clalculated.c();
        builder.a(new h(bitmapPoolSize));
    }

    @Override
    public void a(@NonNull Context context, @NonNull com.bumptech.glide.d_2 glide, @NonNull Registry registry) {
        registry.b(g.class, InputStream.class, new OkHttpUrlLoader.OkHttpUrlLoaderFactory());
    }


    @Override
    public boolean a() {
        // 清单解析优化
        return false;
    }

    /**
     * Loader for g models. It accepts every URL, since a(g) returns true, and builds a new fetcher
     * per load around the one shared client.
     */
    public static class OkHttpUrlLoader implements n<g, InputStream> {
        private final x client;

        public OkHttpUrlLoader(x client) {
            this.client = client;
        }

        @Override
        public n.a_2<InputStream> a(@NonNull g model, int width, int height, @NonNull com.bumptech.glide.load.e options) {
            // width, height and options are not used, so the fetch is the same for any requested
            // size.
            return new n.a_2<>(model, new OkHttpStreamFetcher(client, model));
        }

        @Override
        public boolean a(@NonNull g url) {
            return true;
        }

        /**
         * The default factory for {@link OkHttpUrlLoader}s.
         */
        public static class OkHttpUrlLoaderFactory implements o<g, InputStream> {
            /**
             * volatile is what makes the double-checked init below publish a fully built client.
             * All factories made with the no-arg constructor share it.
             */
            private static volatile x internalClient;
            private final x client;

            /**
             * Constructor for a new Factory that runs requests using a static singleton OkHttpClient.
             */
            public OkHttpUrlLoaderFactory() {
                this(getInternalClient());
            }

            private static x getInternalClient() {
                if (internalClient == null) {
                    synchronized (OkHttpUrlLoaderFactory.class) {
                        if (internalClient == null) {
                            internalClient = new x();
                        }
                    }
                }
                return internalClient;
            }

            /**
             * Constructor for a new Factory that runs requests using given client.
             *
             * @param client this is typically an instance of {@code OkHttpClient}.
             */
            public OkHttpUrlLoaderFactory(x client) {
                this.client = client;
            }

            @Override
            @NonNull
            public n<g, InputStream> a(r multiFactory) {
                return new OkHttpUrlLoader(client);
            }

            @Override
            public void a() {
                // Do nothing, this instance doesn't own the client.
            }
        }
    }

    /**
     * stream and response are kept in fields only so b() can close them after the callback has
     * delivered data.
     */
    public static class OkHttpStreamFetcher implements com.bumptech.glide.load.i.d_2<InputStream> {
        private final x client;
        private final g glideUrl;
        InputStream stream;
        c0 response;

        public OkHttpStreamFetcher(x client, g glideUrl) {
            this.client = client;
            this.glideUrl = glideUrl;
        }

        @Override
        public void a(@NonNull Priority priority, @NonNull final com.bumptech.glide.load.i.d_2.a_2<? super InputStream> callback) {
            z.a_2 requestBuilder = new z.a_2().b(glideUrl.c());
            for (Map.Entry<String, String> headerEntry : glideUrl.b().entrySet()) {
                requestBuilder.a(headerEntry.getKey(), headerEntry.getValue());
            }

            z request = requestBuilder.a();
            client.a(request)
                    .a(new okhttp3.f() {

                        @Override
                        public void a(okhttp3.e call, IOException e) {
                            // Logs only when the "OkHttpFetcher" tag is enabled at DEBUG; the
                            // IOException is always passed to the callback.
                            if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
                                Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
                            }
                            callback.a(e);
                        }

                        @Override
                        public void a(okhttp3.e call, b0 response) throws IOException {
                            // Stored before the status check so b() closes it on both the success
                            // and error paths.
                            OkHttpStreamFetcher.this.response = response.a();
                            if (response.B()) {
                                long contentLength = OkHttpStreamFetcher.this.response.contentLength();
                                stream = com.bumptech.glide.util.c_2.a(OkHttpStreamFetcher.this.response.byteStream(), contentLength);
                                callback.a(stream);
                            } else {
                                // A failing status reaches the callback as an HttpException built
                                // from response.C() and response.y(), not as an empty stream;
                                // stream stays null in that case.
                                callback.a(new HttpException(response.C(), response.y()));
                            }
                        }
                    });
        }

        /**
         * Closes the stream, then the response. Either can be null if b() runs before any response
         * arrived.
         */
        @Override
        public void b() {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                // Ideally, we'd rethrow this, but since we're delivering data via a
                // callback, there's nothing to throw to. IOExceptions from closing a stream
                // don't indicate a problem with loading the data, so this is safe to ignore.

                // 理想情况下，我们应该重新抛出这个异常，但是当我们通过回调传递数据时，这里没有什么可以抛出，
                // 关闭流时的IOExceptions并不表示加载数据有问题，所以忽略这个问题是安全的

            }

            if (response != null) {
                response.close();
            }
        }

        @Override
        public void cancel() {
            // TODO: call call.cancel()
        }

        @NonNull
        @Override
        public Class<InputStream> a() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource c() {
            return DataSource.REMOTE;
        }
    }
}
