/*
 * Creates SM2 key pairs, rebuilds private and public keys from byte encodings, and exports a
 * pair's keys as Base64 text. The export methods emit forms that the import methods list as
 * accepted: a 32-byte d for generatePrivateKey and a 64-byte x||y for generatePublicKey. Each
 * library failure during creation or import is rethrown as SM2Exception with the cause attached.
 */
package com.lanvelix.baselib.crypto.algorithm;

import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.algorithm.sm2.SM2PublicKey;
import cfca.sadk.algorithm.util.BigIntegerUtil;
import cfca.sadk.jcajce.asymmetric.keypair.SM2KeyPairGenerator;

import com.lanvelix.baselib.crypto.exception.SM2Exception;
import com.lanvelix.baselib.crypto.util.Base64;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * SM2 密钥对:生成,由编码恢复,以Base64输出(私钥d 32字节,公钥x||y 64字节)
 */
public class SM2 {

    public static KeyPair generateKeyPair() throws SM2Exception {
        try {
            SM2KeyPairGenerator generator = new SM2KeyPairGenerator();
            // The key size is fixed at 256 bits, and a fresh SecureRandom seeds each pair.
            generator.initialize(256, new SecureRandom());
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new SM2Exception("generate sm2 keypair fail", e);
        }
    }

    /**
     * @param key d(32字节), d||x||y(96字节), ECPrivateKey或PKCS#8编码
     */
    public static PrivateKey generatePrivateKey(byte[] key) throws SM2Exception {
        try {
            // Any other length goes to the library, which handles the raw d, ECPrivateKey and
            // PKCS#8 forms.
            if (key.length == 96) {
                // d||x||y: d is the first 32 bytes
                return new SM2PrivateKey(new BigInteger(1, Arrays.copyOf(key, 32)));
            }
            return SM2PrivateKey.getInstance(key);
        } catch (Exception e) {
            throw new SM2Exception("generate sm2 private key fail", e);
        }
    }

    /**
     * @param key x||y(64字节), 04||x||y(65字节)或SubjectPublicKeyInfo编码
     */
    public static PublicKey generatePublicKey(byte[] key) throws SM2Exception {
        try {
            return new SM2PublicKey(key);
        } catch (Exception e) {
            throw new SM2Exception("generate sm2 public key fail", e);
        }
    }

    public static String getPrivateKey(KeyPair keyPair) {
        // d is written as 32 unsigned bytes, so a leading zero byte is kept and the Base64 text is
        // 44 characters long.
        byte[] d = BigIntegerUtil.asUnsigned32ByteArray(((SM2PrivateKey) keyPair.getPrivate()).getDByInt());
        return new String(Base64.encode(d));
    }

    public static String getPublicKey(KeyPair keyPair) {
        SM2PublicKey publicKey = (SM2PublicKey) keyPair.getPublic();
        // x fills bytes 0 to 31 and y fills bytes 32 to 63. There is no 04 prefix, so the 64 bytes
        // encode to 88 Base64 characters.
        byte[] xy = new byte[64];
        System.arraycopy(BigIntegerUtil.asUnsigned32ByteArray(publicKey.getPubXByInt()), 0, xy, 0, 32);
        System.arraycopy(BigIntegerUtil.asUnsigned32ByteArray(publicKey.getPubYByInt()), 0, xy, 32, 32);
        return new String(Base64.encode(xy));
    }
}
