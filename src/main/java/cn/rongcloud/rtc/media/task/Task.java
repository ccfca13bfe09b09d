/*
 * A unit of work that TaskWorker runs and then waits on unless it is done. notifyWorker marks the
 * task done when it is called on the worker thread during run, and wakes the waiting worker when
 * it is called from any other thread.
 */
package cn.rongcloud.rtc.media.task;

public abstract class Task implements Runnable {
    private TaskWorker worker;
    private boolean done;

    public Task() {
        this(false);
    }

    public Task(boolean done) {
        this.done = done;
    }

    public void setWorker(TaskWorker worker) {
        this.worker = worker;
    }

    public void notifyWorker() {
        if (worker != null) {
            if (worker == Thread.currentThread()) {
                done = true;
            } else if (worker != null) {
                worker.wakeUp();
            }
        }
    }

    public boolean isDone() {
        return done;
    }
}
