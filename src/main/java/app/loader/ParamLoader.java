package app.loader;

/**
 * Speech recognition: TParams is used only by start; the other calls take no input.
 */
public interface ParamLoader<TParams> {

    void cancel(LoaderCallback callback);

    void start(TParams params, LoaderCallback callback);

    void stop(LoaderCallback callback);

    void release();

    interface LoaderCallback {

        void onSuccess(String data);

        void onLoadError(int errType, String error);

        void onFinish();
    }
}
