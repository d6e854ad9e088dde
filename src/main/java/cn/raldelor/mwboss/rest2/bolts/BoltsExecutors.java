/*
 * Holds the process-wide executors in a singleton that is created when the class is first used.
 * Background work goes to Android's sized pool when the runtime name contains "android", and to a
 * cached pool otherwise. There is also a single-thread scheduler and an immediate executor that
 * runs work inline until nesting gets too deep.
 */
package cn.raldelor.mwboss.rest2.bolts;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class BoltsExecutors {

  private static final BoltsExecutors INSTANCE = new BoltsExecutors();

  private final ExecutorService background;
  private final ScheduledExecutorService scheduled;
  private final Executor immediate;

  private BoltsExecutors() {
    background = !isAndroidRuntime() ? Executors.newCachedThreadPool() : AndroidExecutors
        .newBackgroundExecutor();
    scheduled = Executors.newSingleThreadScheduledExecutor();
    immediate = new DirectExecutor();
  }

  public static ExecutorService getBackgroundExecutor() {
    return INSTANCE.background;
  }

  static Executor getImmediateExecutor() {
    return INSTANCE.immediate;
  }

  private static boolean isAndroidRuntime() {
    String javaRuntimeName = System.getProperty("java.runtime.name");
    if (javaRuntimeName == null) {
      return false;
    }
    // Locale.US keeps the lowercasing independent of the device's default locale.
    return javaRuntimeName.toLowerCase(Locale.US).contains("android");
  }

  /* package */static ScheduledExecutorService getScheduledExecutor() {
    return INSTANCE.scheduled;
  }

  private static class DirectExecutor implements Executor {

    /**
     * Deepest inline nesting allowed on one thread before work is handed to the background pool.
     */
    private static final int MAX_DEPTH = 15;

    /**
     * Per-thread count of execute calls currently on the stack.
     */
    private ThreadLocal<Integer> executionDepth = new ThreadLocal<Integer>();

    private int incrementDepth() {
      Integer oldDepth = executionDepth.get();
      if (oldDepth == null) {
        oldDepth = 0;
      }
      int newDepth = oldDepth + 1;
      executionDepth.set(newDepth);
      return newDepth;
    }

    private int decrementDepth() {
      Integer oldDepth = executionDepth.get();
      if (oldDepth == null) {
        oldDepth = 0;
      }
      int newDepth = oldDepth - 1;
      if (newDepth == 0) {
        // Removing the entry at zero leaves no value on a thread once nesting ends.
        executionDepth.remove();
      } else {
        executionDepth.set(newDepth);
      }
      return newDepth;
    }

    @Override
    public void execute(Runnable command) {
      int depth = incrementDepth();
      try {
        // Runs inline for up to 15 nested calls on a thread; the 16th is handed to the background
        // pool, which bounds stack growth from chained continuations.
        if (depth <= MAX_DEPTH) {
          command.run();
        } else {
          getBackgroundExecutor().execute(command);
        }
      } finally {
        // In finally so the depth stays balanced even when the command throws.
        decrementDepth();
      }
    }
  }
}
