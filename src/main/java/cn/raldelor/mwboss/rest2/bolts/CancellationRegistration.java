/*
 * Links one cancel action to a CancellationTokenSource. runAndClose runs the action and then
 * unregisters; close only unregisters. A second close does nothing, but runAndClose after close
 * throws IllegalStateException.
 */
package cn.raldelor.mwboss.rest2.bolts;

import java.io.Closeable;

public class CancellationRegistration implements Closeable {
  private Object lock;
  private CancellationTokenSource registry;
  private Runnable action;
  private boolean closed;

  private void throwIfClosed() {
    if (closed) {
      throw new IllegalStateException("Object already closed");
    }
  }

  void runAndClose() {
    synchronized (lock) {
      throwIfClosed();
      action.run();
      close();
    }
  }

  @Override
  public void close() {
    synchronized (lock) {
      if (closed) {
        return;
      }
      closed = true;
      registry.unregister(this);
      registry = null;
      action = null;
    }
  }
}
