package app.request;

/**
 * executeSilently takes the same arguments and callback type as execute.
 */
public interface TaskRunner<T, TParams> {

    interface TaskCallback<T> {
        void onResult(T result);

        void onCancel();

        void onError(Exception ex);
    }

    void execute(TParams data, TaskCallback<T> callback);

    void executeSilently(TParams data, TaskCallback<T> callback);

}
