package cfca.sadk.algorithm.util;

import java.math.BigInteger;

/**
 * Fixed-length unsigned encodings of big integers.
 */
public final class BigIntegerUtil {

    private BigIntegerUtil() {
    }

    /** The value as exactly 32 unsigned big-endian bytes (left-padded, or the low 32 bytes). */
    public static byte[] asUnsigned32ByteArray(BigInteger value) {
        byte[] b = value.toByteArray();
        byte[] out = new byte[32];
        if (b.length >= 32) {
            System.arraycopy(b, b.length - 32, out, 0, 32);
        } else {
            System.arraycopy(b, 0, out, 32 - b.length, b.length);
        }
        return out;
    }
}
