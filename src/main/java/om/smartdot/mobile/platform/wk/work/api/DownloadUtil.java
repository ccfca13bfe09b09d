/*
 * Static helpers that start Kalle file downloads into a given directory and file name, reporting
 * progress and the result through Kalle callbacks.
 */
package om.smartdot.mobile.platform.wk.work.api;

import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.download.Callback;
import com.yanzhenjie.kalle.download.Download;

/**
 * @Description: Kalle工具类
 */
public class DownloadUtil {

    /**
     * Adds the token as an access_token header, the same header name the Retrofit interfaces use.
     */
    public static void kalleDown(String downloadUrl, String token, String destFileDir, String destFileName,
                                 Callback listener, Download.ProgressBar progressBar) {

        Kalle.Download.get(downloadUrl)
                .addHeader("access_token", token)
                .directory(destFileDir)
                .fileName(destFileName)
                .onProgress(progressBar)
                .perform(listener);
    }

    /**
     * The same download with no header added.
     */
    public static void kalleDown(String downloadUrl,String destFileDir, String destFileName,
                                 Callback listener, Download.ProgressBar progressBar) {

        Kalle.Download.get(downloadUrl)
                .directory(destFileDir)
                .fileName(destFileName)
                .onProgress(progressBar)
                .perform(listener);
    }
}
