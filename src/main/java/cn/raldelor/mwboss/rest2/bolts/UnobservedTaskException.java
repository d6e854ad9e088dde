/*
 * Runtime exception type given to Task's unobserved-error handler, wrapping the cause.
 */
package cn.raldelor.mwboss.rest2.bolts;

public class UnobservedTaskException extends RuntimeException {
  public UnobservedTaskException(Throwable cause) {
    super(cause);
  }
}
