/*
 * Checks the crypto library's key, certificate and store helpers, using the fixed key pairs and
 * certificates held by Keys. Private keys are encrypted under a password and read back. SM2
 * requests, certificates and PFX files are built and parsed, and RSA certificates are carried
 * between PKCS12 and JKS. The trust manager must accept certificates from an added authority and
 * refuse unknown issuers and revoked certificates. Time stamp tokens are parsed with BouncyCastle
 * CMS and checked against the digest they sign.
 */
package com.lanvelix.baselib.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cfca.sadk.org.bouncycastle.pkcs.PKCS10CertificationRequest;

import com.lanvelix.baselib.crypto.algorithm.Digest;
import com.lanvelix.baselib.crypto.algorithm.SM2;
import com.lanvelix.baselib.crypto.algorithm.SM4;
import com.lanvelix.baselib.crypto.exception.TimeStampException;
import com.lanvelix.baselib.crypto.exception.TrustCertificateManagerException;
import com.lanvelix.baselib.crypto.exception.cryptException;
import com.lanvelix.baselib.crypto.manager.TrustManager;
import com.lanvelix.baselib.crypto.protocol.TimeStamp;
import com.lanvelix.baselib.crypto.util.Base64;
import com.lanvelix.baselib.crypto.util.CryptUtil;
import com.lanvelix.baselib.crypto.util.FileUtil;
import com.lanvelix.baselib.crypto.util.SM2CrtUtil;
import com.lanvelix.baselib.crypto.util.StoreUtil;

import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.lib.crypto.bcsoft.BCSoftLib;
import cfca.sadk.x509.certificate.X509CRLGenerator;
import cfca.sadk.x509.certificate.X509Cert;

import java.io.File;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.junit.Test;

/** Private keys under a password, SM2 certificates, requests and PFX, PFX and JKS stores, the trust manager, time stamps. */
public class CertificatesTest {

    /**
     * Shared password for key encryption and for both the store and key entries of the RSA stores.
     */
    private static final char[] PWD = "s3cret!".toCharArray();

    @Test
    public void privateKeysAreEncryptedUnderAPassword() throws Exception {
        byte[] rsa = CryptUtil.encryptPrivateKey(Keys.RSA.getPrivate(), PWD);
        assertEquals(Keys.RSA.getPrivate(), CryptUtil.decryptPrivateKey(rsa, PWD));
        byte[] sm2 = CryptUtil.encryptPrivateKey(Keys.SM2_KEYS.getPrivate(), PWD);
        // The encrypted SM2 key comes to exactly 116 bytes, and the test pins that length.
        assertEquals(116, sm2.length);
        assertEquals(Keys.SM2_KEYS.getPrivate(), CryptUtil.decryptPrivateKey(sm2, PWD));
        try {
            // Decrypting with another password must throw cryptException rather than return some
            // other key.
            CryptUtil.decryptPrivateKey(rsa, "wrong".toCharArray());
            fail();
        } catch (cryptException expected) {
        }
    }

    @Test
    public void sm2RequestCertificateAndPfx() throws Exception {
        KeyPair device = SM2.generateKeyPair();
        byte[] request = SM2CrtUtil.generateSM2PKCS10Request(device, "CN=device01,C=CN");
        // The request is Base64 text. Once decoded, it must carry the given subject and the
        // device's public key.
        PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(Base64.decode(request));
        assertEquals("CN=device01,C=CN", p10.getSubject().toString());
        assertEquals(device.getPublic(), SM2.generatePublicKey(p10.getSubjectPublicKeyInfo().getEncoded()));

        long now = System.currentTimeMillis();
        // Issued under Keys.SM2_KEYS with a validity from 60000 ms before now to 60000 ms after,
        // so it is valid while the test runs.
        byte[] der = SM2CrtUtil.generateSM2Certificate("CN=Test SM2,C=CN", "CN=device01,C=CN", device.getPublic(),
                Keys.SM2_KEYS.getPrivate(), "sm3WithSM2Encryption", "2", new Date(now - 60000), new Date(now + 60000));
        X509Certificate cert = CryptUtil.generateX509Certificate(der);
        // verify throws unless the certificate was signed with the SM2 issuer key.
        cert.verify(Keys.SM2_KEYS.getPublic());
        assertEquals(device.getPublic(), cert.getPublicKey());
        // the authority key identifier is the issuer certificate's subject key identifier
        assertArrayEquals(new X509Cert(Keys.SM2_CERT).getSubjectKeyIdentifier().getKeyIdentifier(),
                new X509Cert(der).getAuthorityKeyIdentifier().getKeyIdentifier());

        // The DER is Base64 encoded and parsed back through the String overload, then saved with
        // the device's private key under a PFX password.
        byte[] pfx = SM2CrtUtil.saveToSM2PFX(SM2CrtUtil.generateSM2Certificate(new String(Base64.encode(der))),
                device.getPrivate(), "pfx-pass");
        // Reading the PFX with the same password gives back the original DER and the device's
        // private key.
        assertArrayEquals(der, SM2CrtUtil.getCertFromSM2PFX(pfx, "pfx-pass".toCharArray()));
        assertEquals(device.getPrivate(), SM2CrtUtil.getPrivatekeyFromSM2PFX(pfx, "pfx-pass".toCharArray()));
    }

    @Test
    public void sm2PrivateKeyOpensFromBothEncryptedForms() throws Exception {
        PrivateKey key = Keys.SM2_KEYS.getPrivate();
        String viaCryptUtil = new String(Base64.encode(CryptUtil.encryptPrivateKey(key, PWD)));
        assertEquals(key, SM2CrtUtil.decryptedSM2PrivateKey(viaCryptUtil, new String(PWD)));
        byte[] plain = ((SM2PrivateKey) key).getDByBytesWithPublicKey();
        // The second form is SM4 in CBC mode with PKCS7 padding over the key bytes, keyed by the
        // MD5 of the password, with null as the last argument.
        byte[] sm4 = SM4.encrypt(plain, Digest.md5(new String(PWD).getBytes()), SM4.SM4_CBC_PKCS7Padding, null);
        assertEquals(key, SM2CrtUtil.decryptedSM2PrivateKey(new String(Base64.encode(sm4)), new String(PWD)));
    }

    @Test
    public void rsaRequestIsIssuedAndKeptInPfxAndJks() throws Exception {
        KeyPair user = CryptUtil.generateKeyPair("RSA", "1024", "BC");
        // The issue helper signs a fresh 1024-bit RSA request with Keys.RSA, so the stored chain
        // is the user certificate followed by Keys.RSA_CERT.
        X509Certificate cert = issue(user, "CN=Store User,C=CN");
        byte[] pfx = StoreUtil.create(new X509Certificate[]{cert, Keys.RSA_CERT}, user.getPrivate(), "user", PWD, PWD,
                "PKCS12", "BC");
        assertArrayEquals(cert.getEncoded(), CryptUtil.getCertFromRSAPfx(pfx, PWD));
        // Round trip from PFX to JKS and back. The certificate is read from the JKS under the
        // alias user, and the private key from the rebuilt PKCS12.
        byte[] jks = StoreUtil.pfx2jks(pfx, PWD, null);
        assertArrayEquals(cert.getEncoded(), StoreUtil.exportCertificate(jks, PWD, "JKS", "user", null));
        byte[] back = StoreUtil.jks2pfx(jks, PWD, null);
        assertEquals(user.getPrivate(), StoreUtil.exportPrivatekey(back, PWD, PWD, "PKCS12", "user", null));
    }

    @Test
    public void trustManagerAcceptsOnlyChainsToATrustedAuthority() throws Exception {
        TrustManager manager = TrustManager.getInstance();
        // With the RSA authority added, a certificate it issued verifies without throwing.
        manager.addTrustedCertificate(Base64.encode(Keys.RSA_CERT.getEncoded()));
        manager.verify(Base64.encode(issue(CryptUtil.generateKeyPair("RSA", "1024", "BC"), "CN=Trusted User,C=CN")
                .getEncoded()));
        // Adding the SM2 authority as well lets an SM2 certificate it issued verify too.
        manager.addTrustedCertificate(Base64.encode(Keys.SM2_CERT));
        KeyPair device = SM2.generateKeyPair();
        long now = System.currentTimeMillis();
        manager.verify(Base64.encode(SM2CrtUtil.generateSM2Certificate("CN=Test SM2,C=CN", "CN=SM2 User,C=CN",
                device.getPublic(), Keys.SM2_KEYS.getPrivate(), "sm3WithSM2Encryption", "3", new Date(now - 60000),
                new Date(now + 60000))));

        KeyPair other = CryptUtil.generateKeyPair("RSA", "1024", "BC");
        // Self-signed by an authority that was never added, so verify must throw.
        X509Certificate stranger = CryptUtil.generateSelfSignedCertificate(other, "CN=Unknown CA,C=CN", new byte[]{5},
                "SHA1WithRSAEncryption", "30", "BC");
        try {
            manager.verify(Base64.encode(stranger.getEncoded()));
            fail();
        } catch (TrustCertificateManagerException expected) {
        }
    }

    @Test
    public void trustManagerRejectsARevokedCertificate() throws Exception {
        TrustManager manager = TrustManager.getInstance();
        manager.addTrustedCertificate(Base64.encode(Keys.RSA_CERT.getEncoded()));
        KeyPair user = CryptUtil.generateKeyPair("RSA", "1024", "BC");
        X509Certificate revoked = CryptUtil.generateX509Certificate("CN=Revoked User,C=CN",
                CryptUtil.generatePKCS10CertificateRequest(user, "CN=Revoked User,C=CN", "SHA1WithRSAEncryption", "BC"),
                Keys.RSA_CERT, Keys.RSA.getPrivate(), "987654321", 30, "BC");
        // A CRL signed by the RSA authority lists the certificate's serial and is valid for one
        // day (86400000 ms). It is written to a temporary file.
        X509CRLGenerator crl = new X509CRLGenerator();
        crl.setIssuer("CN=Test RSA,C=CN");
        crl.setThisUpdate(new Date());
        crl.setNextUpdate(new Date(System.currentTimeMillis() + 86400000L));
        crl.setSignatureAlg("sha1WithRSAEncryption");
        crl.addRevokeCert(revoked.getSerialNumber(), new Date());
        File file = File.createTempFile("test", ".crl");
        file.deleteOnExit();
        FileUtil.save2file(crl.generateCRL(Keys.RSA.getPrivate(), new BCSoftLib()), file.getPath());
        // Verification passes before the CRL path is set, so the refusal below comes from the CRL
        // alone.
        manager.verify(Base64.encode(revoked.getEncoded()));
        manager.setCrlPath(file.getPath());
        try {
            manager.verify(Base64.encode(revoked.getEncoded()));
            fail();
        } catch (TrustCertificateManagerException expected) {
        }
    }

    @Test
    public void timeStampSignsTheDigestAndTime() throws Exception {
        byte[] digest = Digest.sha1("document".getBytes());
        byte[] token = TimeStamp.makeTimeStamp(digest, Keys.RSA_CERT, Keys.RSA.getPrivate());
        CMSSignedData signed = new CMSSignedData(token);
        // The token is CMS signed data whose content type is TSTInfo.
        assertEquals(PKCSObjectIdentifiers.id_ct_TSTInfo.getId(), signed.getSignedContentTypeOID());
        SignerInformation signer = (SignerInformation) signed.getSignerInfos().getSigners().iterator().next();
        assertTrue(signer.verify(Keys.RSA_CERT, "BC"));
        // The signed content parses as TSTInfo, and its message imprint must equal the SHA-1
        // digest that was passed in.
        TSTInfo info = TSTInfo.getInstance(new ASN1InputStream((byte[]) signed.getSignedContent().getContent())
                .readObject());
        assertArrayEquals(digest, info.getMessageImprint().getHashedMessage());
        try {
            // A 7-byte input, shorter than the 20-byte SHA-1 digest above, must be refused with
            // TimeStampException.
            TimeStamp.makeTimeStamp(new byte[7], Keys.RSA_CERT, Keys.RSA.getPrivate());
            fail();
        } catch (TimeStampException expected) {
        }
    }

    /**
     * Builds a SHA1WithRSAEncryption request for the subject and has it signed by the key of
     * Keys.RSA_CERT, so any certificate from here chains to that authority.
     */
    private static X509Certificate issue(KeyPair user, String subject) throws Exception {
        return CryptUtil.generateX509Certificate(subject,
                CryptUtil.generatePKCS10CertificateRequest(user, subject, "SHA1WithRSAEncryption", "BC"),
                Keys.RSA_CERT, Keys.RSA.getPrivate(), "10", 30, "BC");
    }
}
