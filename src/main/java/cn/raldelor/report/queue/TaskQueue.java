/*
 * A process-wide FIFO of Runnables shared by producers and QueueWorker. getInstance creates the
 * single instance lazily under the class lock. Both enqueue and dequeue lock the list, so
 * concurrent threads do not corrupt it.
 */
package cn.raldelor.report.queue;

import java.util.LinkedList;

/**
 * 任务队列
 */
public class TaskQueue {
    private static TaskQueue instance;

    private final LinkedList<Runnable> tasks;

    private TaskQueue() {
        tasks = new LinkedList<>();
    }

    public static synchronized TaskQueue getInstance() {
        try {
            if (instance == null) {
                instance = new TaskQueue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    public void enqueue(Runnable r) {
        try {
            synchronized (tasks) {
                tasks.addLast(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Runnable dequeue() {
        try {
            synchronized (tasks) {
                // Returns null rather than blocking when the queue is empty, which is why
                // QueueWorker sleeps and retries.
                if (tasks.size() > 0) {
                    return tasks.removeFirst();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
