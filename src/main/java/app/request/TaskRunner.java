package app.request;

/**
 * openGallery takes the same arguments and callback type as openCamera.
 */
public interface TaskRunner<T, TParams> {

    interface TaskCallback<T> {
        void onResult(T result);

        void onCancel();

        void onError(Exception ex);
    }

    void openCamera(TParams data, TaskCallback<T> callback);

    void openGallery(TParams data, TaskCallback<T> callback);

}
