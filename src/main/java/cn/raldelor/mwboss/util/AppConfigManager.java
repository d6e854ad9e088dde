/*
 * Loads the app config from the server once and caches it, sharing one request among callers that
 * ask while it is in flight. When a config is cached, fetch emits it straight to the caller.
 * Otherwise the caller joins pendingCallbacks and, if the queue was empty, a request starts on the
 * io scheduler, with results observed on the main thread. The request turns a non-success status
 * into ServerException and a null body into an exception, then passes the result to every queued
 * observer. removeCallback takes an observer out of the queue.
 */
package cn.raldelor.mwboss.util;

import cn.raldelor.mwboss.bean.AppConfigData;
import cn.raldelor.mwboss.bean.Response;
import cn.raldelor.mwboss.constant.ResponseStatus;
import cn.raldelor.mwboss.rest2.RetrofitProvider;
import cn.raldelor.mwboss.rest2.interceptor.ServerException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AppConfigManager {
    private static AppConfigManager instance;
    private AppConfigData config;
    /**
     * Empty means no request is running; fetch uses this to decide whether to start one.
     */
    private List<Observer<AppConfigData>> pendingCallbacks = new ArrayList<>();

    /**
     * The copy is taken under the lock so observers can call removeCallback during notification
     * without changing the list being iterated.
     */
    private Observer<AppConfigData>[] snapshotCallbacks() {
        synchronized (pendingCallbacks) {
            Observer<AppConfigData>[] array = new Observer[pendingCallbacks.size()];
            pendingCallbacks.toArray(array);
            return array;
        }
    }

    private AppConfigManager() {
    }

    public static AppConfigManager getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches with an observer that ignores the result, only to fill the cache.
     */
    public void fetch() {
        fetch(new DisposableObserver<AppConfigData>() {
            @Override
            public void onNext(AppConfigData data) {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void fetch(final Observer<AppConfigData> callback) {
        if (config != null) {
            // fromCallable emits the cached value and completes on the subscribing thread, since
            // no scheduler is given.
            Observable.fromCallable(new Callable<AppConfigData>() {
                @Override
                public AppConfigData call() throws Exception {
                    return config;
                }
            }).subscribe(callback);
        } else {
            // The check comes before the add, so only the first caller of a round starts a
            // request; three calls before the response give one request and three queued
            // observers.
            if (pendingCallbacks.isEmpty()) {

                RetrofitProvider.getApi().getAppConfig()
                        .map(new Function<Response<AppConfigData>, AppConfigData>() {
                            @Override
                            public AppConfigData apply(Response<AppConfigData> appConfigDataResponse) throws Exception {

                                // Any status other than the success code becomes a ServerException
                                // carrying the whole response.
                                if (appConfigDataResponse.getStatus() != ResponseStatus.SUCCESSFUL.getStatus()) {
                                    throw new ServerException(appConfigDataResponse);
                                } else {

                                    AppConfigData appConfigData = appConfigDataResponse.getData();

                                    if (appConfigData == null) {
                                        throw new Exception("服务器数据错误，导致appConfigData为null");
                                    }

                                    return appConfigData;
                                }
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<AppConfigData>() {
                            @Override
                            public void onNext(AppConfigData appConfigData) {
                                // Cached before observers run, so an observer that calls fetch
                                // again gets the stored value at once.
                                config = appConfigData;
                                Observer<AppConfigData>[] callbacks = snapshotCallbacks();
                                pendingCallbacks.toArray(callbacks);
                                for (Observer<AppConfigData> ucb : callbacks) {
                                    ucb.onNext(appConfigData);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Observer<AppConfigData>[] callbacks = snapshotCallbacks();
                                pendingCallbacks.toArray(callbacks);
                                for (Observer<AppConfigData> ucb : callbacks) {
                                    ucb.onError(e);
                                }
                                // Emptying the queue lets the next fetch start a fresh request
                                // after a failure.
                                pendingCallbacks.clear();
                            }


                            @Override
                            public void onComplete() {
                                Observer<AppConfigData>[] callbacks = snapshotCallbacks();
                                pendingCallbacks.toArray(callbacks);
                                for (Observer<AppConfigData> observer : callbacks) {
                                    observer.onComplete();
                                }
                                // onComplete follows onNext, so the queue is emptied here on the
                                // success path.
                                pendingCallbacks.clear();
                            }
                        });
            }
            pendingCallbacks.add(callback);
        }
    }

    /**
     * Removing a callback only stops delivery to it; the request keeps running.
     */
    public void removeCallback(Observer<AppConfigData> callback) {
        if (callback != null) {
            synchronized (pendingCallbacks) {
                pendingCallbacks.remove(callback);
            }
        }
    }
}
