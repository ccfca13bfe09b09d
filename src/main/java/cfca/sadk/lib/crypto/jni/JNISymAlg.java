package cfca.sadk.lib.crypto.jni;

/**
 * Identifiers of the symmetric algorithms of the "JNI" library choice (same numbers as OpenSSL's NIDs where
 * one exists). They run on the software path here.
 */
public final class JNISymAlg {

    public static final int NID_rc4 = 5;
    public static final int NID_des_ede3_ecb = 33;
    public static final int NID_des_ede3_cbc = 44;
    public static final int NID_ChinaSM4_CBC = 1134;

    private JNISymAlg() {
    }
}
