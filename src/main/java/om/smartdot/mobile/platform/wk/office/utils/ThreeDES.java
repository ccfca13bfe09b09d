/*
 * Each call builds a fresh Cipher, and any failure comes back as IllegalArgumentException with the
 * original cause kept. Encrypting and then decrypting with the same key string returns the
 * original text.
 */
package om.smartdot.mobile.platform.wk.office.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 移动网关业务数据的 3DES 加解密：DESede/ECB/PKCS5Padding，密钥为应用密钥的 UTF-8 字节取前 24 字节
 * （不足 24 字节时后面补 0），密文为 Base64（不换行）文字
 */
public class ThreeDES {

    public static String encode(String secretKey, String data) {
        try {
            // The plain text is taken as UTF-8 bytes before encryption.
            byte[] out = cipher(Cipher.ENCRYPT_MODE, secretKey).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("3DES encode", e);
        }
    }

    public static String decode(String secretKey, String data) {
        try {
            // The input must be Base64 of a whole number of 8-byte blocks; otherwise decoding or
            // doFinal fails and the call throws.
            byte[] out = cipher(Cipher.DECRYPT_MODE, secretKey).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("3DES decode", e);
        }
    }

    private static Cipher cipher(int mode, String secretKey) throws Exception {
        // copyOf both truncates and pads. A 30-byte key loses its last 6 bytes, and a 16-byte key
        // gets 8 zero bytes appended.
        byte[] key = Arrays.copyOf(secretKey.getBytes(StandardCharsets.UTF_8), 24);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "DESede"));
        return cipher;
    }
}
