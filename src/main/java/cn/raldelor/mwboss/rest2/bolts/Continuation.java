package cn.raldelor.mwboss.rest2.bolts;

/**
 * A block of code that runs after a Task completes. It takes the Task as its parameter.
 */
public interface Continuation<TTaskResult, TContinuationResult> {
	/**
	 * Throwing makes the resulting task fail; a CancellationException cancels it instead.
	 */
	TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
