/*
 * Lazily builds one OkHttpClient, Retrofit and ApiService, caches them in static fields, and hands
 * out the ApiService. getApi runs the steps in a fixed order: base URL, then client, then
 * Retrofit, because the Retrofit builder reads the base URL and the client, and the call adapter
 * factory scans the client's interceptors. setBaseUrl clears the Retrofit and ApiService but keeps
 * the client, so the next getApi rebuilds both on the same client with the new URL.
 */
package cn.raldelor.mwboss.rest2;

import android.text.TextUtils;

import cn.raldelor.mwboss.app.BossApplication;
import cn.raldelor.mwboss.base.ConfigHelper;
import cn.raldelor.mwboss.bean.Response;
import cn.raldelor.mwboss.rest2.calladapter.TaskCallAdapterFactory;
import cn.raldelor.mwboss.rest2.bolts.Task;
import cn.raldelor.mwboss.rest2.converter.GsonConverterFactory;
import cn.raldelor.mwboss.rest2.converter.ResponseDeserializer;
import cn.raldelor.mwboss.rest2.interceptor.ApiLogTransformer;
import cn.raldelor.mwboss.rest2.interceptor.ApiSignatureInterceptor;
import cn.raldelor.mwboss.rest2.interceptor.GzipInterceptor;
import cn.raldelor.mwboss.rest2.rxadapter.RxAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class RetrofitProvider {
    private static Retrofit retrofit;
    private static ApiService apiService;
    private static String baseUrl;
    private static OkHttpClient okHttpClient;

    public static ApiService getApi() {
        ensureBaseUrl();
        // The return values are ignored; these calls only fill the static fields that getRetrofit
        // and retrofit.create read.
        getOkHttpClient();
        getRetrofit();
        if (apiService == null) {
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    private static void ensureBaseUrl() {
        // Fills the URL only when it is empty, so a value given to setBaseUrl takes precedence
        // over the configured one.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = getBaseUrl();
        }
    }

    /**
     * Only the client's first GzipInterceptor is handed to the factory; with none, the factory gets
     * no interceptor.
     */
    private static CallAdapter.Factory createCallAdapterFactory() {
        TaskCallAdapterFactory f = TaskCallAdapterFactory.create(Task.backgroundExecutor);
        // Requires okHttpClient to be built already, which getRetrofit relies on getApi to have
        // done.
        for (Interceptor inter : okHttpClient.interceptors()) {
            if (inter instanceof GzipInterceptor) {
                f.setInterceptor(((GzipInterceptor) inter));
                break;
            }
        }
        return f;
    }

    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Lets OkHttp retry a request after a connection failure.
            builder.retryOnConnectionFailure(true);
            builder.addInterceptor(new ApiSignatureInterceptor());
            // OkHttp runs application interceptors in the order they were added, so signing runs
            // before the gzip interceptor.
            builder.addInterceptor(new GzipInterceptor());
            // The extra network interceptor is added only when ConfigHelper.isStetho is true.
            if (ConfigHelper.isStetho(BossApplication.getApp())) {
                builder.addNetworkInterceptor(devtools.inspector.core.DebugInspector.interceptor());
            }
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    //获取请求url
    public static String getBaseUrl() {
        return ConfigHelper.getCurrentApi(BossApplication.getApp());
    }

    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        // Registers the custom deserializer for the Response class.
        builder.registerTypeAdapter(Response.class, new ResponseDeserializer());
        return builder.create();
    }

    private static Retrofit getRetrofit() {
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(baseUrl);
            builder.addConverterFactory(GsonConverterFactory.create(createGson()));
            // Retrofit asks call adapter factories in the order they were added, so the Task
            // factory gets the first chance at each method's return type, and the Rx factory gets
            // the next.
            builder.addCallAdapterFactory(createCallAdapterFactory());
            builder.addCallAdapterFactory(RxAdapter.create(new ApiLogTransformer()));
            builder.client(okHttpClient);
            retrofit = builder.build();
        }
        return retrofit;
    }

    /**
     * Drops the cached Retrofit, so the next getApi call uses the new base URL.
     */
    public static void setBaseUrl(String baseUrl) {
        RetrofitProvider.baseUrl = baseUrl;
        retrofit = null;
        apiService = null;
    }
}
