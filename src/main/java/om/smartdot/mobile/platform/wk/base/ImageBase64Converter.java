/*
 * Converts between files and Base64 text. Encoding reads the whole file into memory and gives
 * NO_WRAP text, and decoding writes the bytes back to a path.
 */
package om.smartdot.mobile.platform.wk.base;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 收藏内容里图片缩略图、语音文件与 Base64 文字的互转
 */
public class ImageBase64Converter {

    /** 图片文件的 Base64（不换行），文件读不到时为 null */
    public static String imageToBase64(String path) {
        return encodeBase64File(path);
    }

    public static String encodeBase64File(String path) {
        // A missing, null or empty path returns null before anything is read.
        if (!FileUtils.fileIsExists(path)) {
            return null;
        }
        try {
            // Files.readAllBytes and toPath come from java.nio.file, which Android offers from API
            // 26.
            return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    /** 把 Base64 文字写回文件 */
    public static void decoderBase64File(String base64, String savePath) {
        // Null text leaves savePath untouched. On an I/O error the stack trace is printed and the
        // call returns normally.
        if (base64 == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(savePath)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
