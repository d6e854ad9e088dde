/*
 * Runs one task on the given data and reports through a TaskRunner callback.
 */
package app.job;

import app.request.TaskRunner;

public interface TaskExecutor<TParams, TResult> {

    void execute(TParams data, TaskRunner.TaskCallback<TResult> callback);
}
