/* Sends requests on a background thread: the body of a 2xx answer, or the status (-1 when unreachable). */
package cn.rongcloud.rtc.media.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {
    /**
     * One shared instance that getDefault returns, so every caller of getDefault shares its thread
     * pool.
     */
    private static final HttpClient DEFAULT = new HttpClient();
    /**
     * A cached pool runs each request on an idle thread or on a new one, so requests run at the
     * same time and callbacks arrive on that pool thread, not on the caller's thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public interface ResultCallback {
        void onResponse(String response);

        void onFailure(int code);
    }

    public static HttpClient getDefault() {
        return DEFAULT;
    }

    public void request(Request request, ResultCallback callback) {
        executor.execute(() -> {
            HttpURLConnection http = null;
            try {
                http = (HttpURLConnection) new URL(request.url).openConnection();
                http.setRequestMethod(request.method);
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    http.setRequestProperty(header.getKey(), header.getValue());
                }
                // A non-null body turns on output and sets the JSON content type, replacing any
                // Content-Type header set by the loop above; the body is sent as UTF-8.
                if (request.body != null) {
                    http.setDoOutput(true);
                    http.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = http.getOutputStream()) {
                        out.write(request.body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                // getResponseCode sends the request if it has not been sent yet, and blocks until
                // the status line arrives.
                int code = http.getResponseCode();
                // Any status outside 200-299 is a failure with that code: for example 404/100 is
                // 4, so onFailure(404) is called and the error body is closed without being read.
                if (code / 100 != 2) {
                    InputStream err = http.getErrorStream();
                    if (err != null) {
                        try {
                            err.close();
                        } catch (IOException ignored) {
                        }
                    }
                    callback.onFailure(code);
                    return;
                }
                try (InputStream in = http.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Copies 4 KB at a time until read returns -1; a 2xx answer with no body, such
                    // as 204, gives an empty string.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    callback.onResponse(new String(out.toByteArray(), StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                callback.onFailure(-1);
            } finally {
                if (http != null) {
                    // Runs on every path, including the early return after a failed status, so the
                    // connection is always released.
                    http.disconnect();
                }
            }
        });
    }
}
