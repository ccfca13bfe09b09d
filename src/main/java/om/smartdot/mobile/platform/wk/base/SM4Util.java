/*
 * Encrypts and decrypts strings with SM4 in CBC mode with PKCS7 padding, carries the ciphertext as
 * Base64 text, and derives a key from the device id.
 */
package om.smartdot.mobile.platform.wk.base;

import com.lanvelix.baselib.crypto.algorithm.SM4;
import com.lanvelix.baselib.crypto.exception.SM4Exception;
import com.lanvelix.baselib.crypto.util.Base64;
import com.leon.lfilepickerlibrary.utils.StringUtils;

import io.rong.imlib.MD5;

public class SM4Util {
    private static byte[] iv = "0000000000000000".getBytes();
    /**
     * PKCS7 pads to whole 16-byte blocks: a 5-byte input gives 16 bytes of ciphertext (24 Base64
     * characters), and a 16-byte input gives 32 bytes.
     */
    private static String mode = "SM4/CBC/PKCS7Padding";

    public static String encrypt(String data, String skey) {

        // An empty string is returned both for empty input and on failure, so callers cannot tell
        // the two apart.
        if (StringUtils.isEmpty(data) || StringUtils.isEmpty(skey)) {
            return "";
        }
        try {
            byte[] encryptedData = SM4.encrypt(data.getBytes(), skey.getBytes(), mode, iv);
            return new String(Base64.encode(encryptedData));
        } catch (SM4Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decrypt(String data, String skey) {
        if (StringUtils.isEmpty(data) || StringUtils.isEmpty(skey)) {
            return "";
        }
        try {
            // Reverses encrypt: Base64-decode first, then decrypt with the same key bytes, mode
            // and iv.
            byte[] decryptedData = SM4.decrypt(Base64.decode(data.getBytes()), skey.getBytes(), mode, iv);
            return new String(decryptedData);
        } catch (SM4Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public static String createKey(String keyString) {
        // substring(8, 24) keeps 16 characters. The key depends on the device id, so text
        // encrypted with it only decrypts where the same device id and keyString are used.
        return MD5.encrypt(OkUtils.getDeviceId() + "#" + keyString).substring(8, 24);
    }
}
