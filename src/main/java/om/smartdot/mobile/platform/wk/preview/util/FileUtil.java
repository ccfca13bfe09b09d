/*
 * Static file helpers that copy a bundled asset into a file path and produce a local PDF file
 * name.
 */
package om.smartdot.mobile.platform.wk.preview.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Creates the target file, then copies the asset in 1 KB chunks until read returns -1. True
     * comes back only after the loop finishes, and any I/O failure propagates as IOException.
     */
    public static boolean copyAsset(Context ctx, String assetName, String toPath) throws IOException {
        InputStream in = ctx.getAssets().open(assetName);
        new File(toPath).createNewFile();
        OutputStream out = new FileOutputStream(
                new File(toPath));

        byte[] buffer = new byte[1024];

        int read;

        while ((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }

        in.close();
        out.close();

        return true;
    }

    /**
     * The url argument is not read, so every call yields the same fixed name.
     */
    public static String extractFileNameFromURL(String url){
        return "临时PDF" + ".pdf";
    }
}
