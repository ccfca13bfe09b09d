package cfca.sadk.signature.rsa;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * Raw PKCS#1 v1.5 RSA signature blocks: the caller gives the encoded DigestInfo (or digest) itself.
 */
public final class RSAPackageUtil {

    private RSAPackageUtil() {
    }

    /** Signs (block type 1) with the private key. */
    public static byte[] encrypt(byte[] data, PrivateKey key) throws Exception {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    /** Recovers the signed block with the public key. */
    public static byte[] decrypt(byte[] signature, PublicKey key) throws Exception {
        return run(Cipher.DECRYPT_MODE, key, signature);
    }

    public static boolean isRSAHashEqual(byte[] recovered, byte[] expected) {
        return recovered != null && Arrays.equals(recovered, expected);
    }

    private static byte[] run(int mode, Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }
}
