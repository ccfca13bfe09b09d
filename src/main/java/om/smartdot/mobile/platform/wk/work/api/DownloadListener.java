/*
 * Callbacks for a download's lifecycle: start, int progress, local path on finish, or error text.
 */
package om.smartdot.mobile.platform.wk.work.api;

/**
 * @Description: 下载监听接口
 */
public interface DownloadListener {
    void onStart();

    void onProgress(int currentLength);

    void onFinish(String localPath);

    void onFail(String errorInfo);
}
