// Stand-in for kalle (com.yanzhenjie.kalle), which no registry serves: one download: a GET of the URL with the
// given headers through OkHttp on a background thread, saved as directory/fileName; progress and the result
// come back on the main thread.
package com.yanzhenjie.kalle.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Request.Builder request;
    private String directory;
    private String fileName;
    private Download.ProgressBar progressBar;

    public DownloadRequest(String url) {
        request = new Request.Builder().url(url);
    }

    public DownloadRequest addHeader(String key, String value) {
        request.addHeader(key, value);
        return this;
    }

    public DownloadRequest directory(String directory) {
        this.directory = directory;
        return this;
    }

    public DownloadRequest fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadRequest onProgress(Download.ProgressBar progressBar) {
        this.progressBar = progressBar;
        return this;
    }

    public void perform(Callback callback) {
        main.post(callback::onStart);
        EXECUTOR.execute(() -> {
            try {
                String path = download();
                main.post(() -> callback.onFinish(path));
            } catch (Exception e) {
                main.post(() -> callback.onException(e));
            }
            main.post(callback::onEnd);
        });
    }

    private String download() throws IOException {
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            File dir = new File(directory);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("can't make " + dir);
            }
            File file = new File(dir, fileName);
            long total = body.contentLength();
            long done = 0;
            long start = SystemClock.elapsedRealtime();
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (progressBar != null) {
                        long bytes = done;
                        long speed = bytes * 1000 / Math.max(1, SystemClock.elapsedRealtime() - start);
                        int percent = total > 0 ? (int) (bytes * 100 / total) : 0;
                        main.post(() -> progressBar.onProgress(percent, bytes, speed));
                    }
                }
            }
            return file.getAbsolutePath();
        }
    }
}
