/*
 * Gives the producer side of a Task: the task is created once in the constructor and handed out by
 * getTask. The try methods forward each outcome to it and return its answer, and the set methods
 * turn a refused outcome into an exception.
 */
package cn.raldelor.mwboss.rest2.bolts;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task;

    public TaskCompletionSource() {
        task = new Task<>();
    }

    public Task<TResult> getTask() {
        return task;
    }

    public boolean trySetResult(TResult result) {
        return task.trySetResult(result);
    }

    public boolean trySetCancelled() {
        return task.trySetCancelled();
    }

    /**
     * Throws IllegalStateException when the task refuses the result, so a second completion fails
     * loudly instead of being ignored.
     */
    public void setResult(TResult result) {
        if (!trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }

    public boolean trySetError(Exception error) {
        return task.trySetError(error);
    }

    public void setCancelled() {
        if (!trySetCancelled()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    public void setError(Exception error) {
        if (!trySetError(error)) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }
}
