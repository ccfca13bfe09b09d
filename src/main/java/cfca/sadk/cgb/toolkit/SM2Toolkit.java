/*
 * Wraps the library SM2 primitives into key handling, encryption, decryption, signing and
 * verification over java.security key types. Key pairs come either from a fresh 256-bit generator
 * or from a password-protected PKCS12_SM2 container, given as Base64 text or a file and passed
 * through one private builder. SM2Sign and SM2Verify hash the key's default Z followed by the
 * message with the private SM3 helper, then call the same BCSoftSM2 routines that SM2SignHash and
 * SM2VerifyHash call directly on a caller's digest. The class has no fields, so each call builds
 * its own engine and no state carries between calls.
 */
package cfca.sadk.cgb.toolkit;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.sm2.SM2Crypto;
import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.algorithm.sm2.SM2PublicKey;
import cfca.sadk.asn1.pkcs.PKCS12_SM2;
import cfca.sadk.lib.crypto.bcsoft.BCSoftSM2;
import cfca.sadk.system.FileHelper;
import cfca.sadk.util.Base64;
import cfca.sadk.x509.certificate.X509Cert;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

/**
 * 国密SM2算法工具包
 * 
 *
 */
public final class SM2Toolkit {

    /**
     * 生成SM2密钥对
     * 
     * @return 密钥对
     * @exception PKIException
     */
    public final KeyPair SM2GenerateKeyPair() throws PKIException {

        try {
        	cfca.sadk.jcajce.asymmetric.keypair.SM2KeyPairGenerator sm2KeyPairGen = new cfca.sadk.jcajce.asymmetric.keypair.SM2KeyPairGenerator();
            // Each call gets a new SecureRandom and asks for 256-bit keys, the SM2 curve size; any
            // failure, checked or not, comes back as a PKIException.
            sm2KeyPairGen.initialize(256, new SecureRandom()); // key length
            return sm2KeyPairGen.generateKeyPair();
            
        } catch (Exception e) {
            throw new PKIException("generate keypair failure", e);
        }
    }

    /**
     * 构建SM2密钥对
     * 
     * @param sm2Base64Text
     *            密钥文件内容文本
     * @param sm2FilePassword
     *            密钥文件口令
     * @exception PKIException
     * @return 密钥对
     */
    public final KeyPair SM2BuildKeyPairByText(String sm2Base64Text,
            String sm2FilePassword) throws PKIException {

        // check param avalible
        if (sm2Base64Text == null) {
            throw new IllegalArgumentException(
                    "null not allowed for sm2Base64Text");
        }
        if (sm2FilePassword == null) {
            throw new IllegalArgumentException(
                    "null not allowed for sm2FilePassword");
        }

        try {

            // Decoding errors and every failure from the builder, including its own PKIException
            // with a specific message, are wrapped again as "build keypair failure", so callers
            // find the detail in the cause chain.
            return SM2BuildKeyPair(Base64.decode(sm2Base64Text),
                    sm2FilePassword);
        } catch (Exception e) {

            throw new PKIException("build keypair failure", e);
        }
    }

    /**
     * 构建SM2密钥对
     * 
     * @param sm2FilePath
     *            密钥文件路径
     * @param sm2FilePassword
     *            密钥文件口令
     * @exception PKIException
     * @return 密钥对
     */
    public final KeyPair SM2BuildKeyPairByFile(String sm2FilePath,
            String sm2FilePassword) throws PKIException {

        // check param avalible
        if (sm2FilePath == null) {
            throw new IllegalArgumentException(
                    "null not allowed for sm2FilePath");
        }
        if (sm2FilePassword == null) {
            throw new IllegalArgumentException(
                    "null not allowed for sm2FilePassword");
        }

        byte[] sm2Bytes = null;
        try {

            sm2Bytes = FileHelper.read(sm2FilePath);
        } catch (Exception e) {

            throw new PKIException("sm2FilePath read failure", e);
        }
        // Only the file read above is wrapped here; errors from SM2BuildKeyPair reach the caller
        // as thrown, whereas SM2BuildKeyPairByText wraps them once more.
        return SM2BuildKeyPair(sm2Bytes, sm2FilePassword);
    }

    /**
     * 构建SM2密钥对
     * 
     * @param sm2Bytes
     *            SM2密钥文件
     * @param sm2FilePassword
     *            密钥文件口令
     * @exception PKIException
     * @return 密钥对
     */
    private final KeyPair SM2BuildKeyPair(byte[] sm2Bytes, String sm2FilePassword)
            throws PKIException {

        // check param avalible
        if (sm2Bytes == null) {
            throw new IllegalArgumentException("null not allowed for sm2Bytes");
        }

        if (sm2FilePassword == null) {
            throw new IllegalArgumentException(
                    "null not allowed for sm2FilePassword");
        }

        // The container is parsed before the try block, so a parse failure escapes without the
        // "build keypair failure" wrapping below.
        PKCS12_SM2 pkcs12_sm2 = new PKCS12_SM2(sm2Bytes);

        try {

            // get privateKey
            SM2PrivateKey sm2PrivateKey = pkcs12_sm2
                    .getPrivateKey(sm2FilePassword);
            if (sm2PrivateKey == null) {

                throw new PKIException(
                        "build keypair failure: not found sm2PrivateKey");
            } else {

                // get publicKey
                X509Cert[] publicCert = pkcs12_sm2.getPublicCert();
                // The pair's public key comes from the first certificate in the container; any
                // further certificates are not used.
                if (publicCert == null || publicCert.length == 0) {

                    throw new PKIException(
                            "build keypair failure: not found sm2PublicKey");
                } else {

                    return new KeyPair(publicCert[0].getPublicKey(),
                            sm2PrivateKey);
                }
            }

        } catch (PKIException pki_e) {

            // Rethrowing PKIException as is keeps the two specific "not found" messages from being
            // nested inside the generic wrapper below.
            throw pki_e;
        } catch (Exception e) {

            throw new PKIException("build keypair failure", e);
        }
    }

    /**
     * 构建SM2公钥
     * 
     * @param sm2Base64PublicKey
     *            密钥文件原文
     * @exception PKIException
     * @return 公钥
     */
    public final PublicKey SM2BuildPublicKey(String sm2Base64PublicKey)
            throws PKIException {

        // check param avalible
        if (sm2Base64PublicKey == null) {
            throw new IllegalArgumentException(
                    "null not allowed for sm2Base64PublicKey");
        }

        try {

            // The decoded bytes go to the SM2PublicKey constructor; malformed Base64 and a bad key
            // encoding both surface as "build sm2PublicKey failure".
            byte[] sm2Bytes = Base64.decode(sm2Base64PublicKey);

            // sm2PublicKey
            return new SM2PublicKey(sm2Bytes);
        } catch (Exception e) {

            throw new PKIException("build sm2PublicKey failure", e);
        }
    }

    /**
     * 构建SM2私钥
     * 
     * @param sm2Base64PrivateKey
     *            密钥文件base64编码
     * @exception PKIException
     * @return 私钥
     */
    public final PrivateKey SM2BuildPrivateKey(String sm2Base64PrivateKey)
            throws PKIException {

        // check param avalible
        if (sm2Base64PrivateKey == null) {
            throw new IllegalArgumentException(
                    "null not allowed for sm2Base64PrivateKey");
        }

        try {

            // Same path for private keys through SM2PrivateKey.getInstance, with failures reported
            // as "build sm2PrivateKey failure".
            byte[] sm2Bytes = Base64.decode(sm2Base64PrivateKey);

            // sm2PrivateKey
            return SM2PrivateKey.getInstance(sm2Bytes);
        } catch (Exception e) {

            throw new PKIException("build sm2PrivateKey failure", e);
        }
    }

    /**
     * SM2数据加密
     * 
     * @param sm2PublicKey
     *            SM2公钥
     * @param data
     *            原文
     * @exception PKIException
     * @return 密文
     */
    public final byte[] SM2EncryptData(PublicKey sm2PublicKey, byte[] data)
            throws PKIException {

        // check param avalible
        if (sm2PublicKey == null
                || (!(sm2PublicKey instanceof SM2PublicKey))) {
            // Only SM2PublicKey instances pass, so a PublicKey of another type is rejected with
            // IllegalArgumentException before any crypto runs.
            throw new IllegalArgumentException(
                    "null/type not allowed for sm2PublicKey");
        }
        if (data == null) {
            throw new IllegalArgumentException("null not allowed for data");
        }

        SM2PublicKey pubKey = (SM2PublicKey) sm2PublicKey;
        SM2Crypto sm2Crypto = null;
        byte[] result = null;
        try {

            sm2Crypto = new SM2Crypto();
            // Encryption needs only the public point Q; a new SM2Crypto per call means nothing is
            // reused between messages.
            sm2Crypto.initEncrypt(pubKey.getQ());
            result = sm2Crypto.encrypt(data);
        } catch (Exception e) {
            throw new PKIException("encrypted failure", e);
        }
        return result;
    }

    /**
     * SM2数据解密
     * 
     * @param sm2PrivateKey
     *            SM2私钥
     * @param data
     *            密文
     * @exception PKIException
     * @return 原文
     */
    public final byte[] SM2DecryptData(PrivateKey sm2PrivateKey, byte[] data)
            throws PKIException {

        // check param avalible
        if (sm2PrivateKey == null || (!(sm2PrivateKey instanceof SM2PrivateKey))) {
            throw new IllegalArgumentException(
                    "null/type not allowed for sm2PrivateKey");
        }
        if (data == null) {
            throw new IllegalArgumentException("null not allowed for data");
        }

        SM2PrivateKey privKey = (SM2PrivateKey) sm2PrivateKey;
        SM2Crypto sm2Crypto = null;
        byte[] result = null;
        try {

            sm2Crypto = new SM2Crypto();
            // Decryption is keyed with the private scalar d as a BigInteger; ciphertext that
            // cannot be decrypted surfaces as "decrypted failure".
            sm2Crypto.initDecrypt(privKey.dBigInteger());
            result = sm2Crypto.decrypt(data);
        } catch (Exception e) {
            throw new PKIException("decrypted failure", e);
        }
        return result;
    }

    /**
     * SM2数据签名
     * 
     * @param sm2PrivateKey
     *            SM2私钥
     * @param data
     *            签名数据
     * @exception PKIException
     * @return 签名结果
     */
    public final byte[] SM2Sign(PrivateKey sm2PrivateKey, byte[] data)
            throws PKIException {

        // check param avalible
        if (sm2PrivateKey == null
                || (!(sm2PrivateKey instanceof SM2PrivateKey))) {
            throw new IllegalArgumentException(
                    "null/type not allowed for sm2PrivateKey");
        }
        if (data == null) {
            throw new IllegalArgumentException("null not allowed for data");
        }

        SM2PrivateKey privKey = (SM2PrivateKey) sm2PrivateKey;
        try {

            // The signed value is the 32-byte SM3 of Z followed by the data, where Z comes from
            // the public key derived from this private key, so only the matching public key
            // reproduces the same digest in SM2Verify.
            byte[] sm2Digest = SM3(data, privKey.getSM2PublicKey()
                    .getDefaultZ());
            return BCSoftSM2.sign(sm2Digest, privKey.dBigInteger(), true);
        } catch (Exception e) {
            throw new PKIException("signature signed failure", e);
        }
    }

    /**
     * SM2数据验签
     * 
     * @param sm2PublicKey
     *            SM2公钥
     * @param data
     *            数据
     * @param signature
     *            签名结果
     * @exception PKIException
     * @return 验签结果
     */
    public final boolean SM2Verify(PublicKey sm2PublicKey, byte[] data,
            byte[] signature) throws PKIException {

        // check param avalible
        if (sm2PublicKey == null
                || (!(sm2PublicKey instanceof SM2PublicKey))) {
            throw new IllegalArgumentException(
                    "null/type not allowed for sm2PublicKey");
        }
        if (data == null) {
            throw new IllegalArgumentException("null not allowed for data");
        }

        // A null signature or one under 64 bytes returns false without hashing, while a null data
        // argument still throws.
        if (signature == null || signature.length < 64) {
            return false;
        }

        SM2PublicKey pubKey = (SM2PublicKey) sm2PublicKey;
        try {

            byte[] sm2Digest = SM3(data, pubKey.getDefaultZ());
            // Recomputes Z followed by the data with the public key's own default Z; this is
            // exactly SM2VerifyHash applied to that digest.
            return BCSoftSM2.verify(sm2Digest, signature, pubKey.getQ());
        } catch (Exception e) {
            throw new PKIException("signature verified failure", e);
        }
    }

    /**
     * SM2哈希签名
     * 
     * @param keyPrivate
     *            SM2私钥
     * @param hashData
     *            哈希后数据
     * @exception PKIException
     * @return 签名结果
     */
    public final byte[] SM2SignHash(PrivateKey keyPrivate, byte[] hashData)
            throws PKIException {

        // check param avalible
        if (keyPrivate == null || (!(keyPrivate instanceof SM2PrivateKey))) {
            throw new IllegalArgumentException(
                    "null/type not allowed for sm2PrivateKey");
        }
        // The digest must be the 32-byte SM3 output; to get a signature SM2Verify accepts, hash
        // first with SM3Toolkit.SM3HashData(publicKey, data), which feeds the same Z and data in
        // the same order.
        if (hashData == null || hashData.length != 32) {
            throw new IllegalArgumentException("null/length not allowed for hash");
        }

        SM2PrivateKey privKey = (SM2PrivateKey) keyPrivate;

        // There is no try block here, so whatever BCSoftSM2.sign throws reaches the caller
        // unwrapped.
        return BCSoftSM2.sign(hashData, privKey.dBigInteger(), true);
    }

    /**
     * SM3哈希原文验签
     * 
     * @param sm2PublicKey
     *            SM2公钥
     * @param hashData
     *            哈希后散列值
     * @param signature
     *            签名结果
     * @exception PKIException
     * @return 验签结果
     */
    public final boolean SM2VerifyHash(PublicKey sm2PublicKey, byte[] hashData,
            byte[] signature) throws PKIException {

        // check param avalible
        if (sm2PublicKey == null || (!(sm2PublicKey instanceof SM2PublicKey))) {
            throw new IllegalArgumentException(
                    "null/type not allowed for sm2PublicKey");
        }
        // Unlike SM2SignHash, a null or wrong-length digest yields false here rather than an
        // exception.
        if (hashData == null || hashData.length != 32) {
            return false;
        }

        if (signature == null || signature.length < 64) {
            return false;
        }

        SM2PublicKey pubKey = (SM2PublicKey) sm2PublicKey;

        return BCSoftSM2.verify(hashData, signature, pubKey.getQ());
    }

    /**
     * 哈希
     * 
     * @param data
     *            数据
     * @param z
     *            Z值
     * @return 哈希数据
     */
    private final byte[] SM3(byte[] data, byte[] z) {
        // SM3 output is 32 bytes, so the buffer is sized exactly for doFinal.
        byte[] md = new byte[32];

        cfca.sadk.algorithm.sm2.SM3Digest sm3 = new cfca.sadk.algorithm.sm2.SM3Digest();

        // Z must be absorbed before the data, as SM2 signing hashes Z then message; reversing the
        // updates would no longer match SM3Toolkit.SM3HashData with a key.
        sm3.update(z, 0, z.length);
        sm3.update(data, 0, data.length);
        sm3.doFinal(md, 0);

        return md;
    }
}
