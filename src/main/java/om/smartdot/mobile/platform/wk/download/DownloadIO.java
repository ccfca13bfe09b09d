/*
 * Closes each non-null stream in order; a failure on one is printed and the remaining streams are
 * still closed.
 */
package om.smartdot.mobile.platform.wk.download;

import java.io.Closeable;
import java.io.IOException;

/**
 * 下载结束时关闭流
 */
public class DownloadIO {

    public static void closeAll(Closeable... streams) {
        for (Closeable stream : streams) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
