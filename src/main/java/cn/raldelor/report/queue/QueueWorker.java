/*
 * Takes Runnables from the shared TaskQueue in a loop on the calling thread and hands each to a
 * single-thread executor, so tasks run one at a time in queue order. When the queue is empty it
 * polls again every 300 ms. Once stopped, it submits whatever remains and shuts the executor down.
 */
package cn.raldelor.report.queue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QueueWorker implements Runnable{
    private TaskQueue queue =null;
    private ExecutorService executor = null;
    private boolean stopped = false;

    public QueueWorker() {
        try {
            queue = TaskQueue.getInstance();
            // A single thread keeps execution in submission order.
            executor = Executors.newFixedThreadPool(1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            while (!stopped) {
                Runnable r = queue.dequeue();
                if (r != null) {
                    executor.execute(r);
                } else {
                    try {
                        // Polling interval: a task enqueued during the sleep waits up to 300 ms
                        // before it is picked up.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (stopped) {
                Runnable r = queue.dequeue();
                while (r != null) {
                    executor.execute(r);
                    r = queue.dequeue();
                }
                // shutdown lets tasks already submitted finish but accepts no new ones.
                executor.shutdown();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
