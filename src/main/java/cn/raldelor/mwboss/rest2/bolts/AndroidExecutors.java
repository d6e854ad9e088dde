/*
 * Supplies Android-specific executors: a thread pool sized from the processor count for background
 * work, and an executor that posts runnables to the main looper.
 */
package cn.raldelor.mwboss.rest2.bolts;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/* package */final class AndroidExecutors {

  private static final AndroidExecutors INSTANCE = new AndroidExecutors();

  private final Executor uiThread;

  private AndroidExecutors() {
    uiThread = new MainThreadExecutor();
  }

  /**
   * Both pool sizes derive from this count: with 4 processors the core size is 5 and the maximum
   * is 9.
   */
  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  /* package */static final int CORE_POOL_SIZE = CPU_COUNT + 1;
  /* package */static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

  public static ExecutorService newBackgroundExecutor() {
    // With an unbounded LinkedBlockingQueue the pool never grows past the core size, because extra
    // threads are created only when the queue refuses a task; idle threads end after one second.
    ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L,
        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    configureThreadPool(executor, true);
    return executor;
  }

  public static Executor getMainThreadExecutor() { return INSTANCE.uiThread; }

  private static class MainThreadExecutor implements Executor {
    @Override public void execute(Runnable command) {
      // Creates a new Handler on each call; the runnable always runs later on the main thread,
      // never inline.
      new Handler(Looper.getMainLooper()).post(command);
    }
  }

  @SuppressLint("NewApi")
  public static void configureThreadPool(ThreadPoolExecutor executor, boolean allowCoreThreadTimeout) {
    // Core-thread timeout is applied only at GINGERBREAD or later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      executor.allowCoreThreadTimeOut(allowCoreThreadTimeout);
    }
  }
}
