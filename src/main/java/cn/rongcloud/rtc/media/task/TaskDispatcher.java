/*
 * Feeds Tasks to a single worker thread through an unbounded blocking queue. submit binds each
 * task to that worker so notifyWorker can reach it.
 */
package cn.rongcloud.rtc.media.task;

import java.util.concurrent.LinkedBlockingQueue;

public class TaskDispatcher {
    private static final String TAG = "a";

    private static TaskDispatcher INSTANCE = new TaskDispatcher();
    private LinkedBlockingQueue<Task> taskQueue = new LinkedBlockingQueue<>();
    private TaskWorker taskThread;

    public TaskDispatcher() {
        taskThread = new TaskWorker();
        taskThread.start();
    }

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public void submit(Task task) {
        task.setWorker(taskThread);
        taskQueue.offer(task);
    }

    /**
     * Blocks until a task arrives; if interrupted, it restores the interrupt flag and returns
     * null.
     */
    public Task take() {
        Task task = null;
        try {
            task = taskQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return task;
    }

    public void clear() {
        taskQueue.clear();
        // Also wakes a worker that is waiting on an unfinished task, so it moves on to the now
        // empty queue.
        taskThread.wakeUp();
    }

    public void release() {

    }
}
