package cn.raldelor.mwboss.rest2.bolts;

import java.util.concurrent.Executor;

public abstract class RestTask<TResult, TContinuationResult> implements
        Continuation<TResult, TContinuationResult>, DestroyListener {

    private CancellationTokenSource cancellationTokenSource;

    /**
     * Only this constructor links destruction of the view to cancellation.
     */
    public RestTask(RestViewLifecycle rView) {
        this.cancellationTokenSource = new CancellationTokenSource();
        this.rView = rView;
    }

    public RestTask() {
        this.cancellationTokenSource = new CancellationTokenSource();
    }

    public void cancel() {
        cancellationTokenSource.cancel();
    }

    /**
     * Throws IllegalStateException once the source is closed.
     */
    CancellationToken getCancelToken() {
        return cancellationTokenSource.getToken();
    }

    /**
     * Defaults to the main thread; override to run the continuation elsewhere.
     */
    protected Executor getExecutor() {
        return Task.uiThread;
    }

    private RestViewLifecycle rView;

    @Override
    public void onIRestViewDestroy() {
        cancel();
    }

    /**
     * Called before the continuation is queued. SuperActivity and BaseFragment implement
     * removeDestroyListener by adding the listener, so this registers the task for the view's
     * destruction while the continuation waits.
     */
    protected void start() {
        if (rView != null) {
            rView.removeDestroyListener(this);
        }
    }

    @Override
    public final TContinuationResult then(Task<TResult> task) throws Exception {
        // The views implement addDestroyListener by removing the listener, so the task stops
        // listening for view destruction once the continuation starts running.
        if (rView != null) {
            rView.addDestroyListener(this);
        }
        return rThen(task);
    }

    public abstract TContinuationResult rThen(Task<TResult> task) throws Exception;
}
