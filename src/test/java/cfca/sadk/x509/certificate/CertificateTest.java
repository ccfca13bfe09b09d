/*
 * Issues certificates and CRLs with Fixtures and checks them through the validator facade,
 * X509CertVerifier and X509CRL. Trust is a shared table filled from a root certificate file by
 * updateTrustCertsMap. Until that call verifyCertificate throws, and tearDown empties the table
 * after every test. CRLs are built with X509CRLGenerator and signed with RSA or SM2. They are then
 * parsed back, verified against the right key and a wrong one, and consulted for a revoked serial
 * and a live one.
 */
package cfca.sadk.x509.certificate;

import cfca.sadk.Fixtures;
import cfca.sadk.lib.crypto.bcsoft.BCSoftLib;
import cfca.sm2rsa.common.PKIException;
import com.lorvatix.toolkit.X509CertValidator;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Certificate generation and trust (through the facade's validator), validity dates, and CRLs: generation, parsing, signature and revocation checks. */
public class CertificateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The trust table is reached through static calls, so it outlives a single test; clearing it
     * stops a root trusted here from letting another test's verification pass.
     */
    @After
    public void tearDown() {
        X509CertValidator.clearTrustCertsMap();
    }

    @Test
    public void generatedCertificatesAreCheckedAgainstTheTrustedRoot() throws Exception {
        KeyPair root = Fixtures.sm2();
        X509Cert rootCert = Fixtures.selfSigned("CN=Root CA,O=Test,C=CN", root);
        File rootFile = tmp.newFile("root.cer");
        Files.write(rootFile.toPath(), rootCert.getEncoded());
        Date now = new Date();
        // The subject key is RSA but the signing key is the SM2 root, so the signature algorithm
        // follows the signer and reads SM3WithSM2. Validity starts one Fixtures.DAY before now.
        X509Cert user = Fixtures.cert("CN=user,O=Test,C=CN", Fixtures.rsa().getPublic(), "CN=Root CA,O=Test,C=CN", root,
                BigInteger.valueOf(0x1234), new Date(now.getTime() - Fixtures.DAY), 30);
        // Validity starts 100 Fixtures.DAY before now, and with 30 as its last argument the test
        // expects it to have run out.
        X509Cert expired = Fixtures.cert("CN=old,O=Test,C=CN", Fixtures.sm2().getPublic(), "CN=Root CA,O=Test,C=CN", root,
                BigInteger.TEN, new Date(now.getTime() - 100 * Fixtures.DAY), 30);
        // Names the Root CA as issuer but is signed with a fresh SM2 key, so its signature cannot
        // check against the root's key.
        X509Cert forged = Fixtures.cert("CN=user,O=Test,C=CN", Fixtures.rsa().getPublic(), "CN=Root CA,O=Test,C=CN", Fixtures.sm2(),
                BigInteger.ONE, now, 30);

        assertEquals("SM3WithSM2", user.getSignatureAlgName());
        // The serial 0x1234 comes back as the hex digits "1234", with no prefix.
        assertEquals("1234", user.getStringSerialNumber());
        try {
            X509CertValidator.verifyCertificate(user.getEncoded());
            fail("no trusted root yet");
        } catch (PKIException expected) {
        }
        // Reads the root from the DER file written above; only after this does verifyCertificate
        // return a result code instead of throwing.
        X509CertValidator.updateTrustCertsMap(rootFile.getPath());
        assertEquals(cfca.sadk.cgb.toolkit.X509CertValidator.VERIFY_CERT_RESULT_VALID, X509CertValidator.verifyCertificate(user.getEncoded()));
        assertEquals(cfca.sadk.cgb.toolkit.X509CertValidator.VERIFY_CERT_RESULT_HAS_EXPIRED, X509CertValidator.verifyCertificate(expired.getEncoded()));
        // validateCertSignature answers false rather than throwing when the signature does not
        // match.
        assertFalse(X509CertValidator.validateCertSignature(forged.getEncoded()));
        // X509CertVerifier judges the dates alone, with no trust table, so the expired certificate
        // fails here as well.
        assertFalse(X509CertVerifier.verifyCertDate(expired));
    }

    @Test
    public void crlsAreGeneratedParsedVerifiedAndConsulted() throws Exception {
        KeyPair ca = Fixtures.rsa();
        X509Cert caCert = Fixtures.selfSigned("CN=RSA CA,C=CN", ca);
        X509Cert revoked = Fixtures.cert("CN=gone,C=CN", Fixtures.rsa().getPublic(), "CN=RSA CA,C=CN", ca, BigInteger.valueOf(77), new Date(), 10);
        X509Cert good = Fixtures.cert("CN=here,C=CN", Fixtures.rsa().getPublic(), "CN=RSA CA,C=CN", ca, BigInteger.valueOf(78), new Date(), 10);

        X509CRLGenerator generator = new X509CRLGenerator();
        generator.setIssuer("CN=RSA CA,C=CN");
        generator.setThisUpdate(new Date());
        generator.setNextUpdate(new Date(System.currentTimeMillis() + Fixtures.DAY));
        generator.setSignatureAlg("SHA256withRSA");
        // Serial 77 is revoked; serial 78, the good certificate, stays off the list.
        generator.addRevokeCert(BigInteger.valueOf(77), new Date());
        byte[] crlBytes = generator.generateCRL(ca.getPrivate(), new BCSoftLib());
        File crlFile = tmp.newFile("ca.crl");
        Files.write(crlFile.toPath(), crlBytes);
        File caFile = tmp.newFile("ca.cer");
        Files.write(caFile.toPath(), caCert.getEncoded());

        X509CRL crl = new X509CRL(crlBytes);
        // isRevoke takes the serial as hex text here: 77 is 0x4D.
        assertTrue(crl.isRevoke("4D"));
        assertTrue(crl.verify(ca.getPublic()));
        // A freshly made RSA key must not verify, which shows that verify checks the signature
        // against the key and does more than parse the CRL.
        assertFalse(crl.verify(Fixtures.rsa().getPublic()));
        // The static form reads the CRL and the CA certificate from files and verifies with the
        // key inside that certificate.
        assertTrue(X509CRL.verify(crlFile.getPath(), caFile.getPath()));
        assertFalse(X509CertValidator.verifyCertByCRL(revoked.getEncoded(), crlFile.getPath()));
        assertTrue(X509CertValidator.verifyCertByCRL(good.getEncoded(), crlFile.getPath()));
    }

    @Test
    public void sm2SignedCrlVerifiesWithTheIssuerKey() throws Exception {
        KeyPair ca = Fixtures.sm2();
        X509CRLGenerator generator = new X509CRLGenerator();
        generator.setIssuer("CN=SM2 CA,C=CN");
        generator.setThisUpdate(new Date());
        generator.setNextUpdate(new Date(System.currentTimeMillis() + Fixtures.DAY));
        generator.setSignatureAlg("SM3withSM2");
        // This overload takes the serial as hex text: "0A" is 10, which is the value
        // BigInteger.TEN asks about below.
        generator.addRevokeCert("0A", new Date());
        X509CRL crl = new X509CRL(generator.generateCRL(ca.getPrivate(), new BCSoftLib()));
        assertTrue(crl.verify(ca.getPublic()));
        assertFalse(crl.verify(Fixtures.sm2().getPublic()));
        assertTrue(crl.isRevoke(BigInteger.TEN));
    }
}
