package app.loader;

/**
 * TParams is used only by loadWithParams; the other calls take no input.
 */
public interface ParamLoader<TParams> {

    void load(LoaderCallback callback);

    void loadWithParams(TParams params, LoaderCallback callback);

    void reload(LoaderCallback callback);

    void cancel();

    interface LoaderCallback {

        void onSuccess(String data);

        void onLoadError(int errType, String error);

        void onFinish();
    }
}
