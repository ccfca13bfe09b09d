package cfca.sadk.algorithm.util;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.sm2.SM4Engine;
import cfca.sadk.lib.crypto.bcsoft.BCSoftLib;

import java.security.Key;

/**
 * SM2 key encryption and SM4 content encryption for the SM2 envelopes. The "JNI" flag takes the same
 * software path (no native library here).
 */
public final class SM2AndItsCloseSymAlgUtil {

    private SM2AndItsCloseSymAlgUtil() {
    }

    /** SM4 in the mechanism's mode: SM4/CBC/PKCS7Padding, SM4/ECB/PKCS7Padding or their NOPadding forms. */
    public static byte[] crypto(boolean useJNI, boolean encrypt, byte[] key, byte[] data, Mechanism mechanism) throws PKIException {
        if (mechanism.getMechanismType().toUpperCase().indexOf("SM4") == -1) {
            throw new PKIException(PKIException.NOT_SUP_DES + " " + mechanism);
        }
        return SymCipher.process(SymCipher.blockCipher(encrypt, new SM4Engine(), key, mechanism), data);
    }

    public static byte[] generateSecretKey() {
        return SymCipher.random(16);
    }

    public static byte[] generateIV() {
        return SymCipher.random(16);
    }

    /** SM2-encrypts with a public key, or decrypts with a private key (DER SM2 ciphertext). */
    public static byte[] sm2Encrypt(boolean encrypt, Key key, byte[] data) throws PKIException {
        Mechanism sm2 = new Mechanism("SM2");
        return encrypt ? BCSoftLib.sm2Encrypt(key, data) : new BCSoftLib().decrypt(sm2, key, data);
    }

    public static byte[] sm2EncryptByJNI(boolean encrypt, Key key, byte[] data) throws PKIException {
        return sm2Encrypt(encrypt, key, data);
    }
}
