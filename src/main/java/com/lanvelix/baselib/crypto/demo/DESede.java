/*
 * Package-local 3DES helper: encrypt and decrypt run DESede in ECB mode with PKCS5 padding through
 * the JCE, reject null arguments up front and wrap any JCE failure in DESedeException with the
 * cause kept.
 */
package com.lanvelix.baselib.crypto.demo;

import com.lanvelix.baselib.crypto.exception.DESedeException;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 使用 DESede 加密算法的对称加密类
 *
 */
class DESede {

    /**
     * Only the static block uses this name; the lookups below don't pass it, so the first
     * registered provider offering DESede serves them.
     */
    public static String SECURITY_PROVIDER = "BC";

    static {
        if (Security.getProvider(SECURITY_PROVIDER) == null)
            Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * 使用 DESede 算法加密数据
     *
     * @param message 待加密的数据
     * @param key     密钥，长度为 24 字节
     * @return byte[] 加密后的数据
     */
    public static byte[] encrypt(byte[] message, byte[] key)
            throws DESedeException {
        if (message == null)
            throw new DESedeException("parameter messgage cann't be null");
        if (key == null)
            throw new DESedeException("parameter key cann't be null");

        try {
            // DESedeKeySpec reads the first 24 bytes of key and throws for shorter arrays, which
            // surfaces as "fail to encrypt message".
            DESedeKeySpec keySpec = new DESedeKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey desKey = keyFactory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, desKey);
            // PKCS5 padding always adds 1 to 8 bytes: a 10-byte message gives 16 bytes of
            // ciphertext, a 16-byte one gives 24.
            return cipher.doFinal(message);
        } catch (Exception e) {
            throw new DESedeException("fail to encrypt message",e);
        }
    }

    /**
     * 使用 DESede 算法解密数据
     *
     * @param cryptograph 待解密的数据
     * @param key         密钥
     * @return byte[] 解密后的数据
     */
    public static byte[] decrypt(byte[] cryptograph, byte[] key)
            throws DESedeException {
        if (cryptograph == null)
            throw new DESedeException("parameter cryptograph cann't be null");
        if (key == null)
            throw new DESedeException("parameter key cann't be null");

        try {
            // Raw key bytes go straight into SecretKeySpec here, so key checks happen in
            // cipher.init; ciphertext not a multiple of 8 bytes fails in doFinal.
            SecretKeySpec keySpec = new SecretKeySpec(key, "DESede");
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return cipher.doFinal(cryptograph);
        } catch (Exception e) {
            throw new DESedeException("fail to decrypt cryptograph",e);
        }
    }
}
