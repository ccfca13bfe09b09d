/*
 * Gathers key, certificate and certification-request operations behind static methods. SM2 and SM4
 * go to the package's own SM2 and SM4 classes, and everything else goes through JCA with the BC
 * provider, which the static block installs before any "BC" lookup. encryptPrivateKey and
 * decryptPrivateKey form a pair: the first writes one of two layouts depending on the key type,
 * and the second tells them apart by total length alone before running the shared pbe helper in
 * reverse. Issued certificates come from Bouncy Castle's X509V3CertificateGenerator, with a
 * validity window starting now that setValidity sets.
 */
package com.lanvelix.baselib.crypto.util;

import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.util.CertUtil;
import cfca.sadk.x509.certificate.X509Cert;

import com.lanvelix.baselib.crypto.algorithm.Digest;
import com.lanvelix.baselib.crypto.algorithm.SM2;
import com.lanvelix.baselib.crypto.algorithm.SM4;
import com.lanvelix.baselib.crypto.exception.DigestException;
import com.lanvelix.baselib.crypto.exception.cryptException;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Date;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.PKCS12PBEParams;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * 密钥、证书、证书请求工具(RSA经BC提供者,SM2经CFCA)
 * 加密私钥:RSA为PKCS#8 EncryptedPrivateKeyInfo;SM2为 salt(8)||迭代次数(4)||密文(d||x||y),共116字节;
 * 两者均以PBEWithSHAAnd3-KeyTripleDES-CBC由口令加密
 */
public class CryptUtil {

    private static final String PROVIDER = "BC";
    private static final String PBE_ALGORITHM = "PBEWithSHAAnd3-KeyTripleDES-CBC";
    /**
     * Iteration count written into every newly encrypted key. Decryption reads the count back from
     * the data instead of using this value.
     */
    private static final int PBE_ITERATIONS = 1024;
    private static final int SALT_LENGTH = 8;

    static {
        if (Security.getProvider(PROVIDER) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public static byte[] digest(byte[] message, String algorithm) throws DigestException {
        return Digest.digest(message, algorithm);
    }

    /**
     * @param strength 密钥长度(位),SM2固定256
     * @param provider 为空时用BC
     */
    public static KeyPair generateKeyPair(String algorithm, String strength, String provider) {
        try {
            // SM2 always uses a 256-bit key, so strength and provider are ignored on this branch.
            // For other algorithms, strength must be a decimal key size such as 2048, and any
            // failure, including a null or non-numeric strength, is rethrown as
            // IllegalArgumentException.
            if ("SM2".equalsIgnoreCase(algorithm)) {
                return SM2.generateKeyPair();
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, provider(provider));
            generator.initialize(Integer.parseInt(strength), new SecureRandom());
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalArgumentException("generateKeyPair fail: " + algorithm + " " + strength, e);
        }
    }

    public static SecretKey generateKey(String algorithm, String strength, String provider) {
        try {
            // SM4 keys come from SM4.createKey, wrapped as a SecretKeySpec. For other algorithms,
            // a null strength leaves the generator at its own default size.
            if ("SM4".equalsIgnoreCase(algorithm)) {
                return new SecretKeySpec(SM4.createKey(), "SM4");
            }
            KeyGenerator generator = KeyGenerator.getInstance(algorithm, provider(provider));
            if (strength != null) {
                generator.init(Integer.parseInt(strength), new SecureRandom());
            }
            return generator.generateKey();
        } catch (Exception e) {
            throw new IllegalArgumentException("generateKey fail: " + algorithm + " " + strength, e);
        }
    }

    public static byte[] encryptPrivateKey(PrivateKey privateKey, char[] password) throws cryptException {
        try {
            byte[] salt = new byte[SALT_LENGTH];
            new SecureRandom().nextBytes(salt);
            if (privateKey instanceof SM2PrivateKey) {
                byte[] cipher = pbe(Cipher.ENCRYPT_MODE, password, salt, PBE_ITERATIONS,
                        ((SM2PrivateKey) privateKey).getDByBytesWithPublicKey());
                // SM2 layout: 8 salt bytes, then the iteration count as a 4-byte big-endian int,
                // then the cipher over d||x||y. That makes 8 + 4 + 104 = 116 bytes, a length
                // decryptPrivateKey checks for.
                return ByteBuffer.allocate(SALT_LENGTH + 4 + cipher.length).put(salt).putInt(PBE_ITERATIONS)
                        .put(cipher).array();
            }
            // Any other key is encrypted as its PKCS#8 encoding and wrapped in an
            // EncryptedPrivateKeyInfo whose PKCS12PBEParams carry the salt and the iteration
            // count.
            byte[] cipher = pbe(Cipher.ENCRYPT_MODE, password, salt, PBE_ITERATIONS, privateKey.getEncoded());
            AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC,
                    new PKCS12PBEParams(salt, PBE_ITERATIONS));
            return new EncryptedPrivateKeyInfo(algorithm, cipher).getEncoded();
        } catch (Exception e) {
            throw new cryptException("encryptPrivateKey fail", e);
        }
    }

    /**
     * @return RSA私钥,或SM2PrivateKey
     */
    public static PrivateKey decryptPrivateKey(byte[] encryptedKey, char[] password) throws cryptException {
        try {
            // Length alone chooses the format: 116 or 124 bytes are read as the SM2 layout, and
            // anything else is parsed as EncryptedPrivateKeyInfo. In both cases the salt and
            // iteration count come from the data, so keys written with a different count still
            // decrypt.
            if (encryptedKey.length == 116 || encryptedKey.length == 124) {
                ByteBuffer buffer = ByteBuffer.wrap(encryptedKey);
                byte[] salt = new byte[SALT_LENGTH];
                buffer.get(salt);
                int iterations = buffer.getInt();
                byte[] cipher = new byte[buffer.remaining()];
                buffer.get(cipher);
                // The decrypted bytes go to SM2.generatePrivateKey, which takes d from the first
                // 32 bytes when 96 are given.
                return SM2.generatePrivateKey(pbe(Cipher.DECRYPT_MODE, password, salt, iterations, cipher));
            }
            EncryptedPrivateKeyInfo info = EncryptedPrivateKeyInfo.getInstance(ASN1Object.fromByteArray(encryptedKey));
            PKCS12PBEParams params = PKCS12PBEParams.getInstance(info.getEncryptionAlgorithm().getParameters());
            byte[] plain = pbe(Cipher.DECRYPT_MODE, password, params.getIV(), params.getIterations().intValue(),
                    info.getEncryptedData());
            // The decrypted PKCS#8 bytes are always rebuilt through the RSA key factory;
            // PKCS12PBEParams stores the salt in the field read by getIV.
            return KeyFactory.getInstance("RSA", PROVIDER).generatePrivate(new PKCS8EncodedKeySpec(plain));
        } catch (Exception e) {
            throw new cryptException("decryptPrivateKey fail", e);
        }
    }

    /**
     * @param algorithm RSA(PKCS#8编码)或SM2
     */
    public static PrivateKey generatePrivateKey(byte[] encodedKey, String algorithm) throws Exception {
        // SM2 accepts the forms listed on SM2.generatePrivateKey. Any other algorithm name needs a
        // BC key factory that reads PKCS#8.
        if ("SM2".equalsIgnoreCase(algorithm)) {
            return SM2.generatePrivateKey(encodedKey);
        }
        return KeyFactory.getInstance(algorithm, PROVIDER).generatePrivate(new PKCS8EncodedKeySpec(encodedKey));
    }

    /**
     * @param encoded DER或Base64/PEM证书;SM2证书返回protocol.X509Certificate
     */
    public static X509Certificate generateX509Certificate(byte[] encoded) throws Exception {
        // CFCA parses the input first. SM2 certificates get the wrapper class, while others are
        // re-encoded by CFCA and handed to the BC certificate factory.
        X509Cert cert = new X509Cert(encoded);
        if (CertUtil.isSM2Cert(cert)) {
            return new com.lanvelix.baselib.crypto.protocol.X509Certificate(cert);
        }
        return (X509Certificate) CertificateFactory.getInstance("X.509", PROVIDER)
                .generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
    }

    public static PKCS10CertificationRequest generatePKCS10CertificateRequest(byte[] encoded) {
        return new PKCS10CertificationRequest(encoded);
    }

    public static PKCS10CertificationRequest generatePKCS10CertificateRequest(KeyPair keyPair, String subject,
            String signatureAlgorithm, String provider) throws Exception {
        // The subject is an X.500 string such as CN=test,O=org. The request is signed with the
        // pair's private key and carries no attributes, as the null argument shows.
        return new PKCS10CertificationRequest(signatureAlgorithm, new X509Name(subject), keyPair.getPublic(), null,
                keyPair.getPrivate(), provider(provider));
    }

    /**
     * 自签名根证书
     *
     * @param serial   序列号(无符号大整数的字节)
     * @param validity 有效天数
     */
    public static X509Certificate generateSelfSignedCertificate(KeyPair keyPair, String subject, byte[] serial,
            String signatureAlgorithm, String validity, String provider) throws Exception {
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        // Signum 1 reads serial as unsigned, so {0xFF} gives 255 instead of -1.
        generator.setSerialNumber(new BigInteger(1, serial));
        generator.setIssuerDN(new X509Name(subject));
        generator.setSubjectDN(new X509Name(subject));
        generator.setPublicKey(keyPair.getPublic());
        generator.setSignatureAlgorithm(signatureAlgorithm);
        setValidity(generator, Integer.parseInt(validity));
        // Marks the certificate as a CA with a critical basicConstraints extension that has no
        // path length limit; issuer and subject share one name.
        generator.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
        return generator.generate(keyPair.getPrivate(), provider(provider));
    }

    /**
     * 以颁发者证书和私钥签发证书请求
     */
    public static X509Certificate generateX509Certificate(String subject, PKCS10CertificationRequest request,
            X509Certificate issuerCertificate, PrivateKey issuerKey, String serial, int days, String provider)
            throws Exception {
        // The request's own signature is checked first, so a request whose signature does not
        // verify is refused before anything is issued.
        if (!request.verify(provider(provider))) {
            throw new cryptException("PKCS#10 request signature does not verify");
        }
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        // Here serial is a decimal string, such as "1001", unlike the raw bytes taken by
        // generateSelfSignedCertificate.
        generator.setSerialNumber(new BigInteger(serial));
        // The issuer name is copied from the issuer certificate's subject, so the new certificate
        // chains to it.
        generator.setIssuerDN(issuerCertificate.getSubjectX500Principal());
        generator.setSubjectDN(new X509Name(subject));
        generator.setPublicKey(request.getPublicKey(provider(provider)));
        // The signature algorithm is the one the issuer certificate itself was signed with, so
        // issuerKey must suit that algorithm.
        generator.setSignatureAlgorithm(issuerCertificate.getSigAlgName());
        setValidity(generator, days);
        return generator.generate(issuerKey, provider(provider));
    }

    /**
     * @return PFX中私钥条目的证书(DER)
     */
    public static byte[] getCertFromRSAPfx(byte[] pfx, char[] password) throws Exception {
        // Loads the PKCS#12 data with the password and returns the certificate of the first key
        // entry in alias order. If there is no key entry, it throws cryptException.
        KeyStore store = KeyStore.getInstance("PKCS12", PROVIDER);
        store.load(new ByteArrayInputStream(pfx), password);
        Enumeration<String> aliases = store.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (store.isKeyEntry(alias)) {
                return store.getCertificate(alias).getEncoded();
            }
        }
        throw new cryptException("no private key entry in pfx");
    }

    private static void setValidity(X509V3CertificateGenerator generator, int days) {
        long now = System.currentTimeMillis();
        generator.setNotBefore(new Date(now));
        // 24L makes the product a long. For 365 days the span is 31,536,000,000 ms, which would
        // overflow a 32-bit int.
        generator.setNotAfter(new Date(now + days * 24L * 60 * 60 * 1000));
    }

    /**
     * Shared by both key formats: the password alone builds the PBE key, and salt and iterations
     * arrive through PBEParameterSpec. The same call therefore encrypts or decrypts depending on
     * mode.
     */
    private static byte[] pbe(int mode, char[] password, byte[] salt, int iterations, byte[] data) throws Exception {
        SecretKey key = SecretKeyFactory.getInstance(PBE_ALGORITHM, PROVIDER).generateSecret(new PBEKeySpec(password));
        Cipher cipher = Cipher.getInstance(PBE_ALGORITHM, PROVIDER);
        cipher.init(mode, key, new PBEParameterSpec(salt, iterations));
        return cipher.doFinal(data);
    }

    /**
     * Only null maps to BC; any other name is passed on unchanged.
     */
    private static String provider(String provider) {
        return provider == null ? PROVIDER : provider;
    }
}
