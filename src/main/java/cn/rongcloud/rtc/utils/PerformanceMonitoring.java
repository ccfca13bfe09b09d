/* CPU use of the device and of this process, from /proc between two counts. */
package cn.rongcloud.rtc.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class PerformanceMonitoring {
    private final int pid;
    private long lastTotal;
    private long lastIdle;
    private long lastProc;
    private double cpuRate;
    private double procRate;

    public PerformanceMonitoring(int pid) {
        this.pid = pid;
    }

    public boolean isAboveAndroidO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Takes a count; rates are over the time since the previous one. */
    public void countCpuData() {
        // The first line of /proc/stat is the aggregate cpu line; skipping its label leaves the
        // jiffy counters, where index 3 is idle.
        long[] cpu = readLongs("/proc/stat", 1);
        // Skipping the first 13 fields of the process stat line leaves utime and stime as proc[0]
        // and proc[1].
        long[] proc = readLongs("/proc/" + pid + "/stat", 13);
        // An unreadable or short line skips this count and keeps the previous baseline and rates.
        if (cpu.length < 4 || proc.length < 2) {
            return;
        }
        long total = 0;
        for (long v : cpu) {
            total += v;
        }
        long idle = cpu[3];
        long procTime = proc[0] + proc[1];
        // The first count only sets a baseline, and a total that did not grow is skipped so the
        // division below never divides by zero; for example, total +1000, idle +600 and process
        // +50 give cpuRate 40.0 and procRate 5.0.
        if (lastTotal > 0 && total > lastTotal) {
            cpuRate = 100.0 * ((total - lastTotal) - (idle - lastIdle)) / (total - lastTotal);
            procRate = 100.0 * (procTime - lastProc) / (total - lastTotal);
        }
        lastTotal = total;
        lastIdle = idle;
        lastProc = procTime;
    }

    private static long[] readLongs(String file, int skip) {
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            // A missing line throws NullPointerException, which the RuntimeException catch turns
            // into an empty array, the same as an I/O or parse error.
            String[] parts = in.readLine().trim().split("\\s+");
            long[] values = new long[Math.max(0, parts.length - skip)];
            for (int i = 0; i < values.length; i++) {
                values[i] = Long.parseLong(parts[i + skip]);
            }
            return values;
        } catch (IOException | RuntimeException e) {
            return new long[0];
        }
    }

    public String getCpuRate() {
        // Locale.US keeps the decimal point, so 40.0 is formatted as 40.00.
        return String.format(java.util.Locale.US, "%.2f", cpuRate);
    }

    public String getAppRate() {
        return String.format(java.util.Locale.US, "%.2f", procRate);
    }

    public String getProcRate() {
        return getAppRate();
    }

    /**
     * Clearing lastTotal makes the next count a fresh baseline; the last computed rates stay until
     * a later count replaces them.
     */
    public void relase() {
        lastTotal = 0;
    }
}
