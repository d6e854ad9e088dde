/*
 * Read-only view of a CancellationTokenSource: it holds no state of its own and asks the source on
 * every isCancellationRequested call. Only code in this package can create one.
 */
package cn.raldelor.mwboss.rest2.bolts;

/**
 * Lets a task see whether its {@link CancellationTokenSource} has been cancelled.
 */
public class CancellationToken {

  private final CancellationTokenSource tokenSource;

  /* package */ CancellationToken(CancellationTokenSource tokenSource) {
    this.tokenSource = tokenSource;
  }

  public boolean isCancellationRequested() {
    return tokenSource.isCancellationRequested();
  }
}
