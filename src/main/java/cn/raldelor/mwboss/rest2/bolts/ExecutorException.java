/*
 * Wraps an exception thrown by an Executor when it is asked to run a continuation.
 */
package cn.raldelor.mwboss.rest2.bolts;

public class ExecutorException extends RuntimeException {
  public ExecutorException(Exception e) {
    super("An exception was thrown by an Executor", e);
  }
}
