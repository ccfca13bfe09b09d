package cfca.sadk.algorithm.util;

import cfca.sadk.system.FileHelper;

import java.io.IOException;
import java.io.OutputStream;

/**
 * File reads and writes for the toolkit's callers.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static byte[] getBytesFromFile(String path) throws IOException {
        return FileHelper.read(path);
    }

    /** Writes the data and closes the stream. */
    public static void writeBytesToFile(byte[] data, OutputStream out) throws IOException {
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
