/*
 * Wraps SM4 block encryption from the cfca sadk library behind static key generation, encrypt and
 * decrypt methods. Each public entry point checks its arguments and then picks one of four private
 * workers. It does this by comparing the mode string, ignoring case, with the four mode constants.
 * Each worker builds a Mechanism, attaches a CBC IV where the mode needs one, and calls
 * SM2AndItsCloseSymAlgUtil.crypto. Key generation alone uses the Session created when the class
 * loads. Library failures are rethrown as SM4Exception with the cause attached.
 */
package com.lanvelix.baselib.crypto.algorithm;

import cfca.sadk.algorithm.common.CBCParam;
import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.util.SM2AndItsCloseSymAlgUtil;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.lib.crypto.bcsoft.BCSoftLib;

import com.lanvelix.baselib.crypto.exception.SM4Exception;
import com.lanvelix.baselib.crypto.util.HexUtil;

import java.security.Key;

public class SM4 {

    /**
     * The four mode constants are the only strings encrypt and decrypt accept as mode, and they
     * are also passed on as Mechanism names.
     */
    public static final String SM4_CBC_NOPadding = "SM4/CBC/NOPadding";

    public static final String SM4_CBC_PKCS7Padding = "SM4/CBC/PKCS7Padding";

    public static final String SM4_ECB_NOPadding = "SM4/ECB/NOPadding";

    public static final String SM4_ECB_PKCS7Padding = "SM4/ECB/PKCS7Padding";

    /**
     * Created once in the static block and used only by createKey; the encrypt and decrypt paths
     * never touch it.
     */
    private static Session session;

    static {
        // Runs at class load, before any static method can be called, so createKey always finds a
        // session.
        if (session == null) {
            session = new BCSoftLib();
        }

    }

    /**
     * 产生密钥
     *
     * @return
     * @throws SM4Exception
     */
    public static byte[] createKey() throws SM4Exception {
        Key key = null;
        try {
            Mechanism mech = new Mechanism("SM4");
            // Any exception from key generation is wrapped in SM4Exception with its cause.
            key = session.generateKey(mech);
        } catch (Exception e) {
            throw new SM4Exception("create sm4 key fail", e);
        }
        // Returns null rather than throwing if generateKey hands back null without an exception.
        return key == null ? null : key.getEncoded();
    }

    /**
     * 加密
     *
     * @param message 要加密的时候明文
     * @param key     加密密钥
     * @param mode    SM4/CBC/PKCS7Padding SM4/CBC/NOPadding SM4/ECB/PKCS7Padding
     *                SM4/ECB/NOPadding
     * @param iv      lengt must equals 16
     * @return
     * @throws SM4Exception
     */
    public static byte[] encrypt(byte[] message, byte[] key, String mode,
                                 byte[] iv) throws SM4Exception {
        if (message == null) {
            throw new SM4Exception("parameter messgage cann't be null");
        }
        if (key == null) {
            throw new SM4Exception("parameter key cann't be null");
        }
        if (mode == null) {
            throw new SM4Exception("parameter mode cann't be null");
        }
        // A null iv passes; the CBC workers then use sixteen zero bytes, and the ECB workers never
        // read the iv.
        if (iv != null && iv.length != 16) {
            throw new SM4Exception("parameter iv must be 16 bytes");
        }

        byte[] enc = null;
        // Matching ignores case, so "sm4/cbc/pkcs7padding" selects the same worker; any other
        // string, such as "SM4/CTR/NOPadding", reaches the exception below.
        if (SM4_CBC_PKCS7Padding.equalsIgnoreCase(mode)) {// SM4/CBC/PKCS7Padding
            enc = encrypt_cbc_pkcs7padding(message, key, iv);
        } else if (SM4_CBC_NOPadding.equalsIgnoreCase(mode)) {// SM4/CBC/NOPadding
            enc = encrypt_cbc_nopadding(message, key, iv);
        } else if (SM4_ECB_PKCS7Padding.equalsIgnoreCase(mode)) {// SM4/ECB/PKCS7Padding
            enc = encrypt_ecb_pkcs7padding(message, key);
        } else if (SM4_ECB_NOPadding.equalsIgnoreCase(mode)) {// SM4/ECB/NOPadding
            enc = encrypt_ecb_nopadding(message, key);
        } else {
            throw new SM4Exception("encrypt:parameter mode is invalid:" + mode);
        }
        return enc;
    }

    /**
     * 加密
     *
     * @param message 要加密的时候明文
     * @param key     加密密钥
     * @param iv      lengt must equals 16
     * @return
     * @throws SM4Exception
     */
    private static byte[] encrypt_cbc_pkcs7padding(byte[] message, byte[] key,
                                                   byte[] iv) throws SM4Exception {
        // The checks repeat the public method's so the worker does not depend on its caller;
        // plaintext of any length, including zero, is allowed because padding fills the last
        // block.
        if (message == null) {
            throw new SM4Exception("parameter messgage cann't be null");
        }
        if (key == null) {
            throw new SM4Exception("parameter key cann't be null");
        }
        if (iv != null && iv.length != 16) {
            throw new SM4Exception("parameter salt must be 16 bytes");
        }

        try {
            Mechanism mech = new Mechanism(SM4_CBC_PKCS7Padding);

            CBCParam param = new CBCParam();
            if (iv != null) {
                param.setIv(iv);
            } else {
                // Without a caller IV, the CBC chain starts from sixteen zero bytes.
                param.setIv(HexUtil
                        .hex2binary("00000000000000000000000000000000"));
            }
            mech.setParam(param);

            // The second flag is true on every encrypt path in this class and false on every
            // decrypt path.
            return SM2AndItsCloseSymAlgUtil.crypto(false, true, key, message,
                    mech);
        } catch (Exception e) {
            String errMsg = "SM4加密失败：";
            throw new SM4Exception(errMsg, e);
        }
    }

    /**
     * 加密
     *
     * @param message 要加密的时候明文
     * @param key     加密密钥
     * @param iv      lengt must equals 16
     * @return
     * @throws SM4Exception
     */
    private static byte[] encrypt_cbc_nopadding(byte[] message, byte[] key,
                                                byte[] iv) throws SM4Exception {
        // Without padding the input must fill whole 16-byte blocks: 32 bytes pass, while 20 bytes
        // throw before the library is called.
        if (message == null || message.length % 16 != 0) {
            throw new SM4Exception(
                    "parameter messgage is null or cannt be divided exactly by 16");
        }
        if (key == null) {
            throw new SM4Exception("parameter key cann't be null");
        }
        if (iv != null && iv.length != 16) {
            throw new SM4Exception("parameter salt must be 16 bytes");
        }

        try {
            Mechanism mech = new Mechanism(SM4_CBC_NOPadding);

            CBCParam param = new CBCParam();
            if (iv != null) {
                param.setIv(iv);
            } else {
                param.setIv(HexUtil
                        .hex2binary("00000000000000000000000000000000"));
            }
            mech.setParam(param);
            byte[] enc = SM2AndItsCloseSymAlgUtil.crypto(false, true, key,
                    message, mech);
            // Only the first message.length bytes of the library output are returned, so a 48-byte
            // message yields a 48-byte cipher.
            byte[] desten = new byte[message.length];
            System.arraycopy(enc, 0, desten, 0, message.length);
            return desten;
        } catch (Exception e) {
            String errMsg = "SM4加密失败：";
            throw new SM4Exception(errMsg, e);
        }
    }

    /**
     * 加密
     *
     * @param message 要加密的时候明文
     * @param key     加密密钥
     * @return
     * @throws SM4Exception
     */
    private static byte[] encrypt_ecb_pkcs7padding(byte[] message, byte[] key)
            throws SM4Exception {
        if (message == null) {
            throw new SM4Exception("parameter messgage cann't be null");
        }
        if (key == null) {
            throw new SM4Exception("parameter key cann't be null");
        }

        try {
            // ECB chains nothing, so no CBCParam is attached.
            Mechanism mech = new Mechanism(SM4_ECB_PKCS7Padding);
            return SM2AndItsCloseSymAlgUtil.crypto(false, true, key, message,
                    mech);
        } catch (Exception e) {
            String errMsg = "SM4加密失败：";
            throw new SM4Exception(errMsg, e);
        }
    }

    /**
     * 加密
     *
     * @param message 要加密的时候明文
     * @param key     加密密钥
     * @return
     * @throws SM4Exception
     */
    private static byte[] encrypt_ecb_nopadding(byte[] message, byte[] key)
            throws SM4Exception {
        if (message == null || message.length % 16 != 0) {
            throw new SM4Exception(
                    "parameter messgage is null or cannt be divided exactly by 16 ");
        }
        if (key == null) {
            throw new SM4Exception("parameter key cann't be null");
        }

        try {
            Mechanism mech = new Mechanism(SM4_ECB_NOPadding);
            byte[] enc = SM2AndItsCloseSymAlgUtil.crypto(false, true, key,
                    message, mech);
            // As in the CBC case, the result is cut to the plaintext length: 16 bytes in, 16 bytes
            // out.
            byte[] copyenc = new byte[message.length];
            System.arraycopy(enc, 0, copyenc, 0, message.length);
            return copyenc;
        } catch (Exception e) {
            String errMsg = "SM4加密失败：";
            throw new SM4Exception(errMsg, e);
        }
    }

    /**
     * 解密
     *
     * @param cipher 要解密的时候密文
     * @param key    解密密钥
     * @param mode   SM4/CBC/PKCS7Padding SM4/CBC/NOPadding SM4/ECB/PKCS7Padding
     *               SM4/ECB/NOPadding
     * @param iv     lengt must equals 16
     * @return
     * @throws SM4Exception
     */
    public static byte[] decrypt(byte[] cipher, byte[] key, String mode,
                                 byte[] iv) throws SM4Exception {
        // Unlike encrypt, mode is not checked for null here; a null mode matches no constant and
        // ends in the invalid-mode exception.
        if (cipher == null) {
            throw new SM4Exception("parameter cipher cann't be null");
        }
        if (key == null) {
            throw new SM4Exception("parameter key cann't be null");
        }
        if (iv != null && iv.length != 16) {
            throw new SM4Exception("parameter cipher must be 16 bytes");
        }

        byte[] dec = null;
        if (SM4_CBC_PKCS7Padding.equalsIgnoreCase(mode)) {// SM4/CBC/PKCS7Padding
            dec = decrypt_cbc_pkcs7padding(cipher, key, iv);
        } else if (SM4_CBC_NOPadding.equalsIgnoreCase(mode)) {// SM4/CBC/NOPadding
            dec = decrypt_cbc_nopadding(cipher, key, iv);
        } else if (SM4_ECB_PKCS7Padding.equalsIgnoreCase(mode)) {// SM4/ECB/PKCS7Padding
            dec = decrypt_ecb_pkcs7padding(cipher, key);
        } else if (SM4_ECB_NOPadding.equalsIgnoreCase(mode)) {// SM4/ECB/NOPadding
            dec = decrypt_ecb_nopadding(cipher, key);
        } else {
            throw new SM4Exception("encrypt:parameter mode is invalid:" + mode);
        }

        return dec;
    }

    /**
     * 解密
     *
     * @param cipher 要解密的时候密文
     * @param key    解密密钥
     * @param iv     lengt must equals 16
     * @return
     * @throws SM4Exception
     */
    private static byte[] decrypt_cbc_pkcs7padding(byte[] cipher, byte[] key,
                                                   byte[] iv) throws SM4Exception {
        // A padded ciphertext spans whole blocks, so a length such as 20 is rejected before the
        // library is called; an empty array passes this check.
        if (cipher == null || cipher.length % 16 != 0) {
            throw new SM4Exception(
                    "parameter cipher is null or cannt be divided exactly by 16 ");
        }
        if (key == null) {
            throw new SM4Exception("parameter key cann't be null");
        }
        if (iv != null && iv.length != 16) {
            throw new SM4Exception("parameter salt must be 16 bytes");
        }

        try {
            Mechanism mech = new Mechanism("SM4_CBC_PKCS7Padding");

            CBCParam param = new CBCParam();
            if (iv != null) {
                param.setIv(iv);
            } else {
                param.setIv(HexUtil
                        .hex2binary("00000000000000000000000000000000"));
            }
            mech.setParam(param);

            return SM2AndItsCloseSymAlgUtil.crypto(false, false, key, cipher,
                    mech);
        } catch (Exception e) {
            String errMsg = "SM4解密失败：" + "\ncipher:" + (new String(cipher)) + "\n";
            throw new SM4Exception(errMsg, e);
        }
    }

    /**
     * 解密
     *
     * @param cipher 要解密的时候密文
     * @param key    解密密钥
     * @param iv     lengt must equals 16
     * @return
     * @throws SM4Exception
     */
    private static byte[] decrypt_cbc_nopadding(byte[] cipher, byte[] key,
                                                byte[] iv) throws SM4Exception {
        if (cipher == null || cipher.length % 16 != 0) {
            throw new SM4Exception(
                    "parameter cipher is null or cannt be divided exactly by 16 ");
        }
        if (key == null) {
            throw new SM4Exception("parameter key cann't be null");
        }
        if (iv != null && iv.length != 16) {
            throw new SM4Exception("parameter salt must be 16 bytes");
        }

        try {
            Mechanism mech = new Mechanism("SM4_CBC_PKCS7Padding");

            // append an encrypted padding block chained to the last cipher block
            CBCParam param = new CBCParam();
            // The extra block comes from encrypting an empty array, which PKCS7 pads to one full
            // padding block, with the last cipher block as IV; its output is E(padding XOR
            // lastBlock).
            byte[] last16Iv = new byte[16];
            System.arraycopy(cipher, cipher.length - 16, last16Iv, 0, 16);
            param.setIv(last16Iv);
            mech.setParam(param);
            byte[] iv_cipher = SM2AndItsCloseSymAlgUtil.crypto(false, true,
                    key, "".getBytes(), mech);
            // Appended after the caller's blocks, that block decrypts to the padding block XOR
            // lastBlock XOR lastBlock, which is the padding block. Padding removal then strips it:
            // 32 cipher bytes become 48 sent and 32 returned.
            byte[] newCipherText = new byte[cipher.length + 16];
            System.arraycopy(cipher, 0, newCipherText, 0, cipher.length);
            System.arraycopy(iv_cipher, 0, newCipherText, cipher.length, 16);

            // The IV must go back to the caller's value, or zeros, before the real decrypt.
            // Leaving last16Iv set would garble the first plaintext block, because CBC feeds the
            // IV into that block alone.
            if (iv != null) {
                param.setIv(iv);
            } else {
                param.setIv(HexUtil
                        .hex2binary("00000000000000000000000000000000"));
            }
            mech.setParam(param);

            return SM2AndItsCloseSymAlgUtil.crypto(false, false, key,
                    newCipherText, mech);
        } catch (Exception e) {
            String errMsg = "SM4解密失败：" + "\ncipher:" + (new String(cipher)) + "\n";
            throw new SM4Exception(errMsg, e);
        }
    }

    /**
     * 解密
     *
     * @param cipher 要解密的时候密文
     * @param key    解密密钥
     * @return
     * @throws SM4Exception
     */
    private static byte[] decrypt_ecb_pkcs7padding(byte[] cipher, byte[] key)
            throws SM4Exception {
        // Same whole-block rule as the CBC decrypt path: a length that is not a multiple of 16
        // throws here.
        if (cipher == null || cipher.length % 16 != 0) {
            throw new SM4Exception(
                    "parameter cipher is null or cannt be divided exactly by 16 ");
        }
        if (key == null) {
            throw new SM4Exception("parameter key cann't be null");
        }

        try {
            Mechanism mech = new Mechanism(SM4_ECB_PKCS7Padding);
            return SM2AndItsCloseSymAlgUtil.crypto(false, false, key, cipher,
                    mech);
        } catch (Exception e) {
            String errMsg = "SM4解密失败：" + "\ncipher:" + (new String(cipher)) + "\n";
            throw new SM4Exception(errMsg, e);
        }
    }

    /**
     * 解密
     *
     * @param cipher 要解密的时候密文
     * @param key    解密密钥
     * @return
     * @throws SM4Exception
     */
    private static byte[] decrypt_ecb_nopadding(byte[] cipher, byte[] key)
            throws SM4Exception {
        if (cipher == null || cipher.length % 16 != 0) {
            throw new SM4Exception(
                    "parameter cipher is null or cannt be divided exactly by 16 ");
        }
        if (key == null) {
            throw new SM4Exception("parameter key cann't be null");
        }

        try {
            // The padding mechanism serves both the helper encryption and the final decrypt.
            Mechanism mech = new Mechanism(SM4_ECB_PKCS7Padding);
            // append an encrypted padding block
            byte[] newCipherText = new byte[cipher.length + 16];
            System.arraycopy(cipher, 0, newCipherText, 0, cipher.length);
            // ECB encrypts each block on its own, so an empty input yields one block that decrypts
            // to a full padding block. Once appended, it passes the padding check and is stripped,
            // returning exactly cipher.length bytes.
            byte[] last16Iv = SM2AndItsCloseSymAlgUtil.crypto(false, true,
                    key, "".getBytes(), mech);
            System
                    .arraycopy(last16Iv, 0, newCipherText, cipher.length, 16);
            return SM2AndItsCloseSymAlgUtil.crypto(false, false, key,
                    newCipherText, mech);
        } catch (Exception e) {
            String errMsg = "SM4解密失败：" + "\ncipher:" + (new String(cipher)) + "\n";
            throw new SM4Exception(errMsg, e);
        }
    }


}
