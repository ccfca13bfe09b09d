/*
 * Builds request digests and body signatures with MD5, and encrypts or decrypts bodies with AES.
 * Both directions take their key from the MD5 of the key string. Errors in either direction are
 * rethrown as IllegalArgumentException, which BaseEncryptObserver relies on.
 */
package com.garvotor.epassbase.util.auth;

import android.util.Base64;

import com.garvotor.epassbase.util.MD5Util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求摘要、报文签名和报文加解密：
 * encode = MD5(operator + randomstr + timestamp + authKey)，sign = MD5(body + signKey)，
 * 加密为AES/ECB/PKCS5Padding，密钥取MD5(key)的16字节，密文Base64。
 */
public class V2SignUtil {

    public static String encode(String operator, String authKey, Long timestamp, String randomstr) {
        // The order is operator, then randomstr, then timestamp, then authKey, and the server must
        // use the same order. A null timestamp is concatenated as "null".
        return MD5Util.getMD5(operator + randomstr + timestamp + authKey);
    }

    public static String bodySign(String signKey, String body) {
        // A null body is signed as if it were empty.
        return MD5Util.getMD5((body == null ? "" : body) + signKey);
    }

    public static String encryt(String content, String key) {
        try {
            // NO_WRAP keeps the Base64 output on one line.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("encrypt failed", e);
        }
    }

    public static String decrypt(String content, String key) {
        try {
            // Trims the input first. Any failure, such as bad padding from a different key, ends
            // in the IllegalArgumentException below.
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(content.trim(), Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("decrypt failed", e);
        }
    }

    public static Cipher cipher(int mode, String key) throws Exception {
        // MD5 always yields 16 bytes, so the key is always AES-128 whatever the length of the key
        // string. A null key is hashed as an empty string.
        byte[] raw = MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
        // ECB takes no IV, so one key is all that encryption and decryption share.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}
