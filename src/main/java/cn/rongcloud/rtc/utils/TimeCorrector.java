/* A clock that ticks at a fixed interval: each wait ends on the next tick and returns the milliseconds since start. */
package cn.rongcloud.rtc.utils;

public class TimeCorrector {
    private final int intervalMs;
    private final long start = System.currentTimeMillis();
    private long ticks;

    public TimeCorrector(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    public long waitToNextInterval() {
        ticks++;
        long wait = start + ticks * intervalMs - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return ticks * intervalMs;
    }
}
