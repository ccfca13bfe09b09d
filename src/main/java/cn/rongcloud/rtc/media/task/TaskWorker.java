/*
 * Runs queued Tasks one at a time on its own thread and holds each one until the task reports done
 * or wakeUp is called.
 */
package cn.rongcloud.rtc.media.task;

import android.util.Log;

import cn.rongcloud.rtc.utils.FinLog;

public class TaskWorker extends Thread {
    public TaskWorker() {
        super("TaskCustomerThread");
    }

    @Override
    public void run() {
        while (true) {
            FinLog.v("TaskCustomerThread", "run()");
            Task task = TaskDispatcher.getInstance().take();
            Log.i("TaskCustomerThread", "task-->" + task);
            // Because the monitor is held across run and wait, a wakeUp from another thread during
            // run blocks until wait releases the lock, so the wake-up is not lost.
            synchronized (this) {
                try {
                    task.run();
                    FinLog.v("TaskCustomerThread", "lockTask wait()");
                    if (!task.isDone()) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    FinLog.v("TaskCustomerThread", "lockTask InterruptedException " + e.getMessage());
                    Thread.currentThread().interrupt();
                }
            }

        }
    }

    public void wakeUp() {
        FinLog.v("TaskCustomerThread", "notifyTask()");
        synchronized (this) {
            notifyAll();
        }
    }
}
