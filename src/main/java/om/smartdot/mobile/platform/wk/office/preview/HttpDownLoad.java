/*
 * Downloads a URL into a file whose path is the directory path and the file name joined together,
 * copying the HTTP response body in 1 KB chunks and reporting the outcome as a boolean.
 */
package om.smartdot.mobile.platform.wk.office.preview;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownLoad {
    /**
     * Returns false only when an IOException is caught. dirPath must end with a separator, because
     * the path is plain string concatenation, e.g. "/data/dl/" + "a.pdf". mkdir creates only the
     * last directory level.
     */
    public boolean download(String url, final String dirPath, final String name) {

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File dir = new File(dirPath);   //创建文件夹
            if (!dir.exists()) {
                dir.mkdir();
            }
            File file = new File(dirPath + name);  //创建文件
            if (file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }
            URL httpUrl = new URL(url);   //获得连接
            HttpURLConnection connection = (HttpURLConnection) httpUrl.openConnection();
            inputStream = connection.getInputStream();  //获得输入流
            outputStream = new FileOutputStream(file);  //获得输出流
            byte[] buffer = new byte[1024];
            int intTmp = 0;
            // read returns -1 at end of stream, and only the bytes actually read are written, so a
            // short last chunk is not padded.
            while ((intTmp = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, intTmp);
            }
            outputStream.flush();

            Log.e("下载的文件", file.getAbsolutePath() + "+++" + file.getPath());

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }
}
