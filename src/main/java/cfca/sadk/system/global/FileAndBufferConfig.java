package cfca.sadk.system.global;

/**
 * Buffer and size limits for file operations.
 */
public final class FileAndBufferConfig {

    /** Read buffer for streamed file encryption. */
    public static int BIG_FILE_BUFFER = 64 * 1024;

    /** Attached file signatures up to this size are read into memory as a whole. */
    public static long SIGN_FILE_SIZE = 32L * 1024 * 1024;

    private FileAndBufferConfig() {
    }
}
