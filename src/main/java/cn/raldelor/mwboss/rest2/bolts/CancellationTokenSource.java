/*
 * Records whether cancellation was requested and runs the registered actions the first time it is.
 * cancel sets the flag under the lock, copies the registrations and runs them outside the lock.
 * close closes each registration without running it and then marks the source closed; after that,
 * cancel, getToken, isCancellationRequested and unregister throw IllegalStateException.
 */
package cn.raldelor.mwboss.rest2.bolts;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;

public class CancellationTokenSource implements Closeable {
  private final Object lock = new Object();
  private boolean cancelRequested;
  private boolean closed;
  private final List<CancellationRegistration> registrations = new ArrayList<CancellationRegistration>();
  private ScheduledFuture<?> scheduledCancellation;

  public CancellationTokenSource() {
    // The call forces BoltsExecutors to initialize; the returned executor is not stored.
    BoltsExecutors.getScheduledExecutor();
  }

  private void cancelScheduledCancellation() {
    if (scheduledCancellation != null) {
      // Passing true interrupts the scheduled cancellation if it is already running.
      scheduledCancellation.cancel(true);
      scheduledCancellation = null;
    }
  }

  private void throwIfDisposed() {
    if (closed) {
      throw new IllegalStateException("Object already closed");
    }
  }

  public void cancel() {
    List<CancellationRegistration> registrationsCopy;
    synchronized (lock) {
      throwIfDisposed();
      // A repeated cancel returns here, so the registered actions run only once.
      if (cancelRequested) {
        return;
      }
      cancelScheduledCancellation();
      cancelRequested = true;
      // Copied because each runAndClose unregisters itself, which changes the list being iterated.
      registrationsCopy = new ArrayList<CancellationRegistration>(registrations);
    }
    runRegistrations(registrationsCopy);
  }

  @Override
  public void close() {
    synchronized (lock) {
      if (closed) {
        return;
      }
      cancelScheduledCancellation();
      List<CancellationRegistration> registrationCopy = new ArrayList<CancellationRegistration>(
          registrations);
      for (CancellationRegistration registration : registrationCopy) {
        // Each close calls back into unregister on this source; the lock is re-entrant and closed
        // is still false, so throwIfDisposed passes.
        registration.close();
      }
      registrations.clear();
      // Set last so the unregister calls above do not throw.
      closed = true;
    }
  }

  @Override
  public String toString() {
      // Calls isCancellationRequested, so toString throws IllegalStateException once the source is
      // closed.
      return String.format(Locale.US, "%s@%s[cancellationRequested=%s]",
        CancellationTokenSource.class.getName(),
        Integer.toHexString(hashCode()),
        Boolean.toString(isCancellationRequested()));

  }

  public CancellationToken getToken() {
    synchronized (lock) {
      throwIfDisposed();
      return new CancellationToken(this);
    }
  }

  public boolean isCancellationRequested() {
    synchronized (lock) {
      throwIfDisposed();
      return cancelRequested;
    }
  }

  /* package */ void unregister(CancellationRegistration cancellationRegistration) {
    synchronized (lock) {
      throwIfDisposed();
      registrations.remove(cancellationRegistration);
    }
  }

  private void runRegistrations(List<CancellationRegistration> registrationsCopy) {
    // Runs outside the lock.
    for (CancellationRegistration registration : registrationsCopy) {
      // If an action throws, the registrations after it in the copy are not run.
      registration.runAndClose();
    }
  }
}
