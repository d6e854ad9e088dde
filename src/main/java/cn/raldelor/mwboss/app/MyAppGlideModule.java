package cn.raldelor.mwboss.app;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * <p>
 * 重写glide 的okhttp实现，加返回错误的code
 */
@GlideModule
public class MyAppGlideModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull com.bumptech.glide.GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context));

        // bitmapPoolSize is read from the calculator after setBitmapPoolScreens(10f), so any change to that factor
        // must be made before calculator.build() builds the result.
        MemorySizeCalculator.Builder calculator = new MemorySizeCalculator.Builder(context);
        calculator.setBitmapPoolScreens(10f);
        MemorySizeCalculator calculated = calculator.build();
        int bitmapPoolSize = calculated.getBitmapPoolSize();
        builder.setMemoryCache(new LruResourceCache(bitmapPoolSize));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull com.bumptech.glide.Glide glide, @NonNull Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.OkHttpUrlLoaderFactory());
    }


    @Override
    public boolean isManifestParsingEnabled() {
        // 清单解析优化
        return false;
    }

    /**
     * Loader for GlideUrl models. It accepts every URL, since handles returns true, and builds a new fetcher
     * per load around the one shared client.
     */
    public static class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
        private final OkHttpClient client;

        public OkHttpUrlLoader(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull com.bumptech.glide.load.Options options) {
            // width, height and options are not used, so the fetch is the same for any requested
            // size.
            return new ModelLoader.LoadData<>(model, new OkHttpStreamFetcher(client, model));
        }

        @Override
        public boolean handles(@NonNull GlideUrl url) {
            return true;
        }

        /**
         * The default factory for {@link OkHttpUrlLoader}s.
         */
        public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
            /**
             * volatile is what makes the double-checked init below publish a fully built client.
             * All factories made with the no-arg constructor share it.
             */
            private static volatile OkHttpClient internalClient;
            private final OkHttpClient client;

            /**
             * Constructor for a new Factory that runs requests using a static singleton OkHttpClient.
             */
            public OkHttpUrlLoaderFactory() {
                this(getInternalClient());
            }

            private static OkHttpClient getInternalClient() {
                if (internalClient == null) {
                    synchronized (OkHttpUrlLoaderFactory.class) {
                        if (internalClient == null) {
                            internalClient = new OkHttpClient();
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
            public OkHttpUrlLoaderFactory(OkHttpClient client) {
                this.client = client;
            }

            @Override
            @NonNull
            public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
                return new OkHttpUrlLoader(client);
            }

            @Override
            public void teardown() {
                // Do nothing, this instance doesn't own the client.
            }
        }
    }

    /**
     * stream and responseBody are kept in fields only so cleanup() can close them after the callback has
     * delivered data.
     */
    public static class OkHttpStreamFetcher implements com.bumptech.glide.load.data.DataFetcher<InputStream> {
        private final OkHttpClient client;
        private final GlideUrl glideUrl;
        InputStream stream;
        ResponseBody responseBody;

        public OkHttpStreamFetcher(OkHttpClient client, GlideUrl glideUrl) {
            this.client = client;
            this.glideUrl = glideUrl;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull final com.bumptech.glide.load.data.DataFetcher.DataCallback<? super InputStream> callback) {
            Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
            for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
                requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
            }

            Request request = requestBuilder.build();
            client.newCall(request)
                    .enqueue(new okhttp3.Callback() {

                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {
                            // Logs only when the "OkHttpFetcher" tag is enabled at DEBUG; the
                            // IOException is always passed to the callback.
                            if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
                                Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
                            }
                            callback.onLoadFailed(e);
                        }

                        @Override
                        public void onResponse(okhttp3.Call call, Response response) throws IOException {
                            // Stored before the status check so cleanup() closes it on both the success
                            // and error paths.
                            responseBody = response.body();
                            if (response.isSuccessful()) {
                                long contentLength = responseBody.contentLength();
                                stream = com.bumptech.glide.util.ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
                                callback.onDataReady(stream);
                            } else {
                                // A failing status reaches the callback as an HttpException built
                                // from response.message() and response.code(), not as an empty stream;
                                // stream stays null in that case.
                                callback.onLoadFailed(new HttpException(response.message(), response.code()));
                            }
                        }
                    });
        }

        /**
         * Closes the stream, then the response. Either can be null if cleanup() runs before any response
         * arrived.
         */
        @Override
        public void cleanup() {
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

            if (responseBody != null) {
                responseBody.close();
            }
        }

        @Override
        public void cancel() {
            // TODO: call call.cancel()
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }
}
