package cfca.sadk.algorithm.util;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.org.bouncycastle.crypto.engines.DESedeEngine;

import java.security.Key;

import javax.crypto.Cipher;

/**
 * RSA key encryption and DESede/RC4 content encryption for the RSA envelopes. The "JNI" flag takes the
 * same software path (no native library here).
 */
public final class RSAAndItsCloseSymAlgUtil {

    private RSAAndItsCloseSymAlgUtil() {
    }

    /** DESede (CBC or ECB, PKCS#7 padding) or RC4, as the mechanism names it. */
    public static byte[] crypto(boolean useJNI, boolean encrypt, byte[] key, byte[] data, Mechanism mechanism) throws PKIException {
        String type = mechanism.getMechanismType();
        if ("RC4".equalsIgnoreCase(type)) {
            return SymCipher.rc4(key, data);
        }
        if (type.toUpperCase().startsWith("DESEDE")) {
            return SymCipher.process(SymCipher.blockCipher(encrypt, new DESedeEngine(), key, mechanism), data);
        }
        throw new PKIException(PKIException.NOT_SUP_DES + " " + type);
    }

    /** 16 bytes for RC4, 24 for DESede. */
    public static byte[] generateSecretKey(String symmetricAlgorithm) {
        return SymCipher.random("RC4".equalsIgnoreCase(symmetricAlgorithm) ? 16 : 24);
    }

    public static byte[] generateIV() {
        return SymCipher.random(8);
    }

    /** RSA/ECB/PKCS1Padding: encrypts with a public key, or decrypts with a private key. */
    public static byte[] rsaEncrypt(boolean encrypt, Key key, byte[] data) throws PKIException {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new PKIException(encrypt ? PKIException.ENCRYPT : PKIException.DECRYPT, "RSA failure", e);
        }
    }

    public static byte[] rsaEncryptByJNI(boolean encrypt, Key key, byte[] data) throws PKIException {
        return rsaEncrypt(encrypt, key, data);
    }
}
