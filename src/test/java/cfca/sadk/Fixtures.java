/*
 * Helpers that build RSA and SM2 key pairs and X.509 certificates, and write JKS, PKCS#12 and .sm2
 * key files for the tests. cert signs a subject key with an issuer's private key and adds key
 * identifiers taken from keyId, so a certificate's authority identifier matches its issuer's
 * subject identifier. selfSigned builds on cert by using one pair as both subject and issuer.
 * keyStore and sm2File take such a certificate and its private key and write them into a file in
 * the given directory, and the tests read those files back.
 */
package cfca.sadk;

import cfca.sadk.asn1.pkcs.PKCS12_SM2;
import cfca.sadk.cgb.toolkit.SM2Toolkit;
import cfca.sadk.lib.crypto.bcsoft.BCSoftLib;
import cfca.sadk.org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import cfca.sadk.org.bouncycastle.asn1.x509.Extension;
import cfca.sadk.org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import cfca.sadk.x509.certificate.X509Cert;
import cfca.sadk.x509.certificate.X509CertGenerator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;

/** Keys, certificates and key files the toolkit tests make. */
public final class Fixtures {

    /**
     * One day in milliseconds, 86,400,000; the long literal keeps the product in long arithmetic.
     */
    public static final long DAY = 24L * 3600 * 1000;

    private Fixtures() {
    }

    public static KeyPair rsa() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        // 1024-bit keys keep generation quick in tests.
        g.initialize(1024);
        return g.generateKeyPair();
    }

    public static KeyPair sm2() throws Exception {
        return new SM2Toolkit().SM2GenerateKeyPair();
    }

    /** A certificate for subjectKey signed by issuerKey, valid from notBefore for the given days, with SKI and AKI. */
    public static X509Cert cert(String subject, PublicKey subjectKey, String issuer, KeyPair issuerPair, BigInteger serial,
                                Date notBefore, int days) throws Exception {
        X509CertGenerator g = new X509CertGenerator();
        g.setSerialNumber(serial);
        g.setSubject(subject);
        g.setIssuer(issuer);
        g.setNotBefore(notBefore);
        // days is an int, but multiplying by the long DAY widens the product, so large day counts
        // do not overflow; for 365 days this adds 31,536,000,000 ms.
        g.setNotAfter(new Date(notBefore.getTime() + days * DAY));
        g.setPublicKey(subjectKey);
        // Only an issuer key whose algorithm name is exactly "SM2" is signed with SM3withSM2; any
        // other key, such as the RSA pairs from rsa(), gets SHA256withRSA.
        g.setSignatureAlg(issuerPair.getPrivate().getAlgorithm().equals("SM2") ? "SM3withSM2" : "SHA256withRSA");
        g.addExtension(new Extension(Extension.subjectKeyIdentifier, false, new SubjectKeyIdentifier(keyId(subjectKey)).getEncoded()));
        // The AKI holds the same SHA-1 id that the issuer's own certificate would carry as its
        // SKI, which links a certificate to its issuer.
        g.addExtension(new Extension(Extension.authorityKeyIdentifier, false, new AuthorityKeyIdentifier(keyId(issuerPair.getPublic())).getEncoded()));
        return new X509Cert(g.generateX509Cert(issuerPair.getPrivate(), new BCSoftLib()));
    }

    public static X509Cert selfSigned(String subject, KeyPair pair) throws Exception {
        // The serial keeps the low 24 bits of nanoTime, a value from 0 to 16,777,215. The validity
        // starts a day ago so the certificate is already valid when the test runs, and it lasts
        // 365 days from then.
        return cert(subject, pair.getPublic(), subject, pair, BigInteger.valueOf(System.nanoTime() & 0xffffff), new Date(System.currentTimeMillis() - DAY), 365);
    }

    static byte[] keyId(PublicKey key) throws Exception {
        byte[] id = new byte[20];
        // SHA-1 yields exactly 20 bytes, so the whole digest of the encoded key is copied, and
        // equal keys always give equal ids.
        System.arraycopy(MessageDigest.getInstance("SHA-1").digest(key.getEncoded()), 0, id, 0, 20);
        return id;
    }

    /** A PKCS#12 or JKS store with the key under alias "key". */
    public static File keyStore(File dir, String type, X509Cert cert, PrivateKey key, String password) throws Exception {
        KeyStore store = KeyStore.getInstance(type);
        // Loading from a null stream makes an empty store that entries can be added to.
        store.load(null, null);
        // The toolkit certificate is re-parsed from its encoding because setKeyEntry needs a
        // java.security.cert.Certificate chain.
        Certificate c = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
        store.setKeyEntry("key", key, password.toCharArray(), new Certificate[]{c});
        // The file is named from the type, for example "store.jks" or "store.pkcs12", so a second
        // call with the same type and directory overwrites the first file.
        File file = new File(dir, "store." + type.toLowerCase());
        FileOutputStream out = new FileOutputStream(file);
        // The same password protects both the key entry and the store file.
        store.store(out, password.toCharArray());
        out.close();
        return file;
    }

    public static File sm2File(File dir, X509Cert cert, PrivateKey key, String password) throws Exception {
        File file = new File(dir, "key.sm2");
        // PKCS12_SM2 encodes the certificate and the password-protected key; a later call in the
        // same directory overwrites key.sm2.
        Files.write(file.toPath(), PKCS12_SM2.generateSM2Data(cert, key, password));
        return file;
    }
}
