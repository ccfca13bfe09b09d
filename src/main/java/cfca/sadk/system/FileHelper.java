/*
 * Reads a file fully into a byte array sized from its length, and writes a byte array to a path;
 * both close their stream in a finally block.
 */
package cfca.sadk.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Whole-file reads and writes.
 */
public final class FileHelper {

    private FileHelper() {
    }

    public static byte[] read(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int off = 0;
            int n;
            // A single read may return fewer bytes than asked, so reads repeat until the array is
            // full or the stream ends.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            // If the file shrank after its length was taken, the array is left part-filled, and
            // this is reported as IOException.
            if (off != data.length) {
                throw new IOException("short read: " + path);
            }
            return data;
        } finally {
            in.close();
        }
    }

    public static void write(String path, byte[] data) throws IOException {
        // Creates the file at path, or truncates it if it exists.
        OutputStream out = new FileOutputStream(path);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
