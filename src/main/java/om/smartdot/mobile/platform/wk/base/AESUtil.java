/*
 * Encrypts a string with AES using a key supplied by the caller and returns the cipher bytes as
 * Base64 text.
 */
package om.smartdot.mobile.platform.wk.base;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录密码的 AES 加密：AES/ECB/PKCS5Padding，密钥为 16 字符的 UTF-8 字节，结果为 Base64（不换行）
 */
public class AESUtil {

    public static String Encrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes must form a valid AES key length, or init throws. Encrypt declares
        // Exception, so that failure passes straight to the caller.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
