// Stand-in for kalle (com.yanzhenjie.kalle), which no registry serves: what a download tells its caller, on the
// main thread: onStart, then onFinish with the saved file's path or onException, then onEnd.
package com.yanzhenjie.kalle.download;

public interface Callback {
    void onStart();

    void onFinish(String path);

    void onException(Exception e);

    void onCancel();

    void onEnd();
}
