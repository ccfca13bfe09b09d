// Stand-in for kalle (com.yanzhenjie.kalle), which no registry serves: the progress a download reports.
package com.yanzhenjie.kalle.download;

public interface Download {
    interface ProgressBar {
        /** progress in percent (0-100), bytes received so far, and bytes per second. */
        void onProgress(int progress, long byteCount, long speed);
    }
}
