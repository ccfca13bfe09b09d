package cfca.sadk.org.bouncycastle.util.encoders;

/**
 * The toolkit's Base64 (RFC 4648 alphabet, with padding; whitespace is skipped when decoding).
 */
public class Base64Kit {

    protected Base64Kit() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data);
    }
}
