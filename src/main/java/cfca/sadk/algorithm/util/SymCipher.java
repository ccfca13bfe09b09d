/*
 * Builds and runs the symmetric ciphers. blockCipher turns a mechanism name and a key into an
 * initialised buffered cipher, and process pushes a whole byte array through that cipher in one
 * call. rc4 handles the stream cipher with no mode or padding. The mechanism string is normalised
 * before matching, so the underscore and slash spellings select the same mode and padding.
 */
package cfca.sadk.algorithm.util;

import cfca.sadk.algorithm.common.CBCParam;
import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.org.bouncycastle.crypto.BlockCipher;
import cfca.sadk.org.bouncycastle.crypto.BufferedBlockCipher;
import cfca.sadk.org.bouncycastle.crypto.engines.RC4Engine;
import cfca.sadk.org.bouncycastle.crypto.modes.CBCBlockCipher;
import cfca.sadk.org.bouncycastle.crypto.paddings.PKCS7Padding;
import cfca.sadk.org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import cfca.sadk.org.bouncycastle.crypto.params.KeyParameter;
import cfca.sadk.org.bouncycastle.crypto.params.ParametersWithIV;

import java.security.SecureRandom;

/** The block and stream ciphers behind the SM4, DESede and RC4 mechanisms ("ALG/MODE/PADDING" or "ALG_MODE_PADDING"). */
final class SymCipher {

    /**
     * One generator shared by every caller of random in this class.
     */
    static final SecureRandom RANDOM = new SecureRandom();

    private SymCipher() {
    }

    /**
     * Returns length fresh random bytes; a length of zero gives an empty array.
     */
    static byte[] random(int length) {
        byte[] b = new byte[length];
        RANDOM.nextBytes(b);
        return b;
    }

    /** A block cipher ready for use, CBC when the mechanism names it (IV from its CBCParam), PKCS#7 padding unless "NOPadding". */
    static BufferedBlockCipher blockCipher(boolean encrypt, BlockCipher engine, byte[] key, Mechanism mechanism) throws PKIException {
        // Uppercasing and turning '_' into '/' lets one set of checks serve both spellings, e.g.
        // "sm4_cbc_pkcs7padding" becomes "SM4/CBC/PKCS7PADDING".
        String type = mechanism.getMechanismType().toUpperCase().replace('_', '/');
        // Without "/CBC" the engine is used directly, so each block is enciphered on its own.
        boolean cbc = type.indexOf("/CBC") != -1;
        BlockCipher mode = cbc ? new CBCBlockCipher(engine) : engine;
        // A name containing NOPADDING in any case gets no padding, so the input must then be a
        // whole number of blocks for doFinal to succeed.
        BufferedBlockCipher cipher = type.indexOf("NOPADDING") != -1 ? new BufferedBlockCipher(mode)
                : new PaddedBufferedBlockCipher(mode, new PKCS7Padding());
        KeyParameter keyParameter = new KeyParameter(key);
        if (cbc) {
            Object param = mechanism.getParam();
            // CBC cannot start without an IV, so a missing CBCParam or a null IV fails here,
            // before init.
            if (!(param instanceof CBCParam) || ((CBCParam) param).getIv() == null) {
                throw new PKIException(PKIException.NULL_P7_ENVELOP_CBC_ERR, "missing IV for " + mechanism.getMechanismType());
            }
            cipher.init(encrypt, new ParametersWithIV(keyParameter, ((CBCParam) param).getIv()));
        } else {
            cipher.init(encrypt, keyParameter);
        }
        return cipher;
    }

    /**
     * Sizes the output with getOutputSize, which can exceed the real result when decryption strips
     * padding. For example, decrypting 32 bytes that hold 20 plaintext bytes allocates 32, n ends
     * at 20, and the result is trimmed to 20.
     */
    static byte[] process(BufferedBlockCipher cipher, byte[] data) throws PKIException {
        try {
            byte[] out = new byte[cipher.getOutputSize(data.length)];
            int n = cipher.processBytes(data, 0, data.length, out, 0);
            n += cipher.doFinal(out, n);
            // When the estimate was exact the array is returned without a copy, as when encrypting
            // 20 bytes into 32.
            if (n == out.length) {
                return out;
            }
            byte[] result = new byte[n];
            System.arraycopy(out, 0, result, 0, n);
            return result;
        } catch (Exception e) {
            throw new PKIException(PKIException.DECRYPT, "symmetric cipher failure", e);
        }
    }

    /**
     * RC4 XORs a keystream into the data, so this same call both encrypts and decrypts, and the
     * output length equals the input length.
     */
    static byte[] rc4(byte[] key, byte[] data) {
        RC4Engine rc4 = new RC4Engine();
        rc4.init(true, new KeyParameter(key));
        byte[] out = new byte[data.length];
        rc4.processBytes(data, 0, data.length, out, 0);
        return out;
    }
}
