/*
 * Contract for downloading a URL to a local path; the nested listener reports success, failure and
 * progress.
 */
package om.smartdot.mobile.platform.wk.preview.remote;

public interface DownloadFile {
    interface Listener {
        void onSuccess(String url, String filePath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }

    void download(String url, String destinationPath);
}
