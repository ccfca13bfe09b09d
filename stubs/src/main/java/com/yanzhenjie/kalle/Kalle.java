// Stand-in for kalle (com.yanzhenjie.kalle), which no registry serves: the entry to file downloads, which hand on
// to OkHttp.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.download.DownloadRequest;

public final class Kalle {
    private Kalle() {
    }

    public static final class Download {
        private Download() {
        }

        public static DownloadRequest get(String url) {
            return new DownloadRequest(url);
        }
    }
}
