package cn.raldelor.mwboss.rest2.bolts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * <p>
 * Represents the result of an asynchronous operation.
 * </p>
 * 
 * To chain tasks together, use the continueWith methods.
 */
public class Task<TResult> {

	public final static ExecutorService backgroundExecutor = BoltsExecutors.getBackgroundExecutor();
	public static final Executor uiThread;

	private final Object lock = new Object();
	private boolean completed;
	private boolean cancelled;
	private TResult result;
	private Exception error;
	private boolean errorObserved;
	private UnobservedErrorNotifier unobservedError;
	private List<Continuation<TResult, Void>> continuations = new ArrayList<Continuation<TResult, Void>>();

	static {
		BoltsExecutors.getImmediateExecutor();
		uiThread = AndroidExecutors.getMainThreadExecutor();
		// Completed and cancelled tasks built at class load; none of them is kept.
		new Task<>(null);
		new Task<>(Boolean.valueOf(true));
		new Task<>(Boolean.valueOf(false));
		// A primitive true picks Task(boolean) and yields a cancelled task. The boxed values above
		// pick Task(TResult) and complete with that result.
		new Task<>(true);
	}

	/**
	 * Stays incomplete until one of the trySet methods runs.
	 */
	Task() {
	}

	/**
	 * Runs under the lock, after completion has been set. A checked exception is rethrown wrapped
	 * in RuntimeException.
	 */
	private void runContinuations() {
		synchronized (lock) {
			for (Continuation<TResult, Void> continuation : continuations) {
				try {
					continuation.then(this);
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			// Throw away all continuations.
			continuations = null;
		}

	}

	Task(boolean cancelled) {
		if (cancelled) {
			trySetCancelled();
		} else {
			trySetResult(null);
		}
	}

	Task(TResult result) {
		trySetResult(result);
	}

	// Region ContinueWith
	public <TContinuationResult> Task<TContinuationResult> continueWith(
			final RestTask<TResult, TContinuationResult> rtask) {
		// start runs before the continuation is queued, even if the task has already completed.
		rtask.start();
		return continueWith(rtask, rtask.getExecutor(), rtask.getCancelToken());
	}

	/**
	 * Adds an asynchronous continuation to this task, returning a new task that
	 * completes after the continuation has finished running. If the given token
	 * is cancelled, then the resulting task will also be cancelled and the
	 * continuation won't be executed.
	 */
	public <TContinuationResult> Task<TContinuationResult> continueWith(final Continuation<TResult, TContinuationResult> continuation,
			final Executor executor, final CancellationToken cancellationToken) {
		boolean completed;
		final TaskCompletionSource<TContinuationResult> tcs = new TaskCompletionSource<>();

		synchronized (lock) {
			// Checked under the same lock that runContinuations holds, so no continuation is added
			// after the list is discarded.
			completed = isCompleted();
			if (!completed) {
				continuations.add(new Continuation<TResult, Void>() {
					@Override
					public Void then(Task<TResult> task) {
						Task.runContinuation(tcs, continuation, task, executor, cancellationToken);
						return null;
					}
				});
			}
		}
		if (completed) {
			// An already completed task runs the continuation at once, outside the lock.
			runContinuation(tcs, continuation, this, executor, cancellationToken);
		}
		return tcs.getTask();
	}

	/**
	 * Waits until this task has completed.
	 */
	public void waitForCompletion() throws InterruptedException {
		synchronized (lock) {
			if (!isCompleted()) {
				// Released by notifyAll in the trySet methods.
				lock.wait();
			}
		}
	}

	/**
	 * Gets the result of a completed task.
	 */
	public TResult getResult() {
		synchronized (lock) {
			return result;
		}
	}

	/**
	 * Returns the error that caused the task to fail or null if the task did
	 * not error.
	 */
	public Exception getError() {
		synchronized (lock) {
			if (error != null) {
				// Reading the error counts as observing it and drops any pending unobserved-error
				// notifier.
				errorObserved = true;
				if (unobservedError != null) {
					unobservedError.clear();
					unobservedError = null;
				}
			}
			return error;
		}
	}

	public boolean isCancelled() {
		synchronized (lock) {
			return cancelled;
		}
	}

	/**
	 * Returns whether this task has completed.
	 */
	public boolean isCompleted() {
		synchronized (lock) {
			return completed;
		}
	}

	/**
	 * Returns whether this task has faulted.
	 */
	public boolean isFaulted() {
		synchronized (lock) {
			// Goes through getError, so asking isFaulted also marks the error observed.
			return getError() != null;
		}
	}

	boolean trySetCancelled() {
		synchronized (lock) {
			// Only the first trySet call wins; later calls return false and change nothing.
			if (completed) {
				return false;
			}
			completed = true;
			cancelled = true;
			lock.notifyAll();
			runContinuations();
			return true;
		}
	}

	boolean trySetResult(TResult result) {
		synchronized (lock) {
			if (completed) {
				return false;
			}
			completed = true;
			this.result = result;
			lock.notifyAll();
			runContinuations();
			return true;
		}
	}

	boolean trySetError(Exception error) {
		synchronized (lock) {
			if (completed) {
				return false;
			}
			completed = true;
			this.error = error;
			// Continuations run next and may read the error. A notifier is created only if none
			// did and a handler is installed.
			errorObserved = false;
			lock.notifyAll();
			runContinuations();
			if (!errorObserved && getUnobservedExceptionHandler() != null) {
				unobservedError = new UnobservedErrorNotifier(this);
			}
			return true;
		}
	}

	// region Executor
	private static <TContinuationResult, TResult> void runContinuation(final TaskCompletionSource<TContinuationResult> tcs,
			final Continuation<TResult, TContinuationResult> continuation, final Task<TResult> task, Executor executor, final CancellationToken cancellationToken) {
		try {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					// The token is checked when the executor runs the command, not when the
					// continuation is registered.
					if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
						tcs.setCancelled();
						return;
					}

					try {
						TContinuationResult result = continuation.then(task);
						tcs.setResult(result);
					} catch (CancellationException e) {
						tcs.setCancelled();
					} catch (Exception e) {
						tcs.setError(e);
					}
				}
			});
		} catch (Exception e) {
			// If the executor itself throws, the resulting task fails with ExecutorException.
			tcs.setError(new ExecutorException(e));
		}
	}

	public interface UnobservedExceptionHandler {
		void onUnobservedException(Task<?> task, UnobservedTaskException e);
	}

	private static volatile UnobservedExceptionHandler unobservedExceptionHandler;

	public static UnobservedExceptionHandler getUnobservedExceptionHandler() {
		return unobservedExceptionHandler;
	}
}
