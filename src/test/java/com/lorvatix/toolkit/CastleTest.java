/*
 * Exercises Castle, which signs data and files as attached or detached PKCS#7, checks those
 * signatures and builds and opens envelopes. Each test uses an RSA key from a PKCS12 store and an
 * SM2 key from its own file, both built fresh by setUp. castle builds a Castle for a named library
 * and loads both keys through initCertAppContext before any signing, and the last test shows what
 * happens when a key is missing or a password is wrong.
 */
package com.lorvatix.toolkit;

import cfca.sadk.Fixtures;
import cfca.sadk.util.Base64;
import cfca.sadk.x509.certificate.X509Cert;
import cfca.sm2rsa.common.PKIException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The toolkit's facade: PKCS#7 signatures of data and files, and envelopes, with an RSA PFX and an SM2 key file. */
public class CastleTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private X509Cert rsaCert;
    private X509Cert sm2Cert;
    private String pfx;
    private String sm2;

    @Before
    public void setUp() throws Exception {
        // Every test gets new RSA and SM2 key pairs and self-signed certificates, written into
        // that test's temporary folder under the passwords castle uses.
        KeyPair rsa = Fixtures.rsa();
        KeyPair sm2Pair = Fixtures.sm2();
        rsaCert = Fixtures.selfSigned("CN=rsa signer,O=Test,C=CN", rsa);
        sm2Cert = Fixtures.selfSigned("CN=sm2 signer,O=Test,C=CN", sm2Pair);
        pfx = Fixtures.keyStore(tmp.getRoot(), "PKCS12", rsaCert, rsa.getPrivate(), "rsa-pass").getPath();
        sm2 = Fixtures.sm2File(tmp.getRoot(), sm2Cert, sm2Pair.getPrivate(), "sm2-pass").getPath();
    }

    private Castle castle(String library) throws Exception {
        Castle castle = new Castle(library);
        // Both key sources must be loaded before signing, since the signing algorithm decides
        // which key is used.
        castle.initCertAppContext(pfx, "rsa-pass", sm2, "sm2-pass");
        return castle;
    }

    @Test
    public void signsAndVerifiesDataWithRsaAndSm2() throws Exception {
        Castle castle = castle("JSOFT_LIB");
        // The attached signature carries the content, non-ASCII characters included, and
        // verification returns it unchanged.
        String attached = castle.signData("pay 100 元", "SHA1withRSA");
        assertEquals("pay 100 元", castle.verifySignedData(attached));

        String detached = castle.signDataDetached("pay 100", "SM3withSM2");
        assertTrue(castle.verifyDetachedSignedData(detached, "pay 100"));
        // A detached signature has to be checked against the original text, so different text
        // fails.
        assertFalse(castle.verifyDetachedSignedData(detached, "pay 900"));
        // The signer certificate taken from an SM3withSM2 signature is the SM2 certificate, not
        // the RSA one.
        assertArrayEquals(sm2Cert.getEncoded(), castle.getCertificate(detached));
    }

    @Test
    public void signsAndVerifiesFilesOnTheJniLibraryChoice() throws Exception {
        Castle castle = castle("JNISOFT_LIB");
        File src = tmp.newFile("contract.txt");
        Files.write(src.toPath(), "contract text".getBytes(StandardCharsets.UTF_8));

        String p7s = castle.signFile(src.getPath(), "SHA256withRSA");
        File restored = new File(tmp.getRoot(), "restored.txt");
        // Verifying an attached file signature writes the recovered content to the given path,
        // which is then compared with the source.
        assertTrue(castle.verifySignedFile(p7s, restored.getPath()));
        assertEquals("contract text", new String(Files.readAllBytes(restored.toPath()), StandardCharsets.UTF_8));

        String detached = castle.signFileDetached(src.getPath(), "SM3withSM2");
        assertTrue(castle.verifyDetachedSignedFile(detached, src.getPath()));
        // The source is rewritten after it was signed, so the detached signature must no longer
        // match it.
        Files.write(src.toPath(), "contract text!".getBytes(StandardCharsets.UTF_8));
        assertFalse(castle.verifyDetachedSignedFile(detached, src.getPath()));
    }

    @Test
    public void envelopesForSm2AndRsaRecipients() throws Exception {
        Castle castle = castle("JSOFT_LIB");
        // The recipient is given as its Base64 certificate. Each envelope opens with the same
        // context's key of the matching algorithm.
        String sm2Env = castle.generateEnvelope(new String(Base64.encode(sm2Cert.getEncoded())), "SM4/CBC/PKCS7Padding",
                "for sm2 eyes".getBytes(StandardCharsets.UTF_8));
        assertEquals("for sm2 eyes", castle.decodeEnvelope(sm2Env));
        String rsaEnv = castle.generateEnvelope(new String(Base64.encode(rsaCert.getEncoded())), "DESede/CBC/PKCS7Padding",
                "for rsa eyes".getBytes(StandardCharsets.UTF_8));
        assertEquals("for rsa eyes", castle.decodeEnvelope(rsaEnv));
        try {
            // An SM2 recipient with a cipher other than SM4 must be refused with a PKIException.
            castle.generateEnvelope(new String(Base64.encode(sm2Cert.getEncoded())), "RC4", new byte[]{1});
            fail("an SM2 recipient takes SM4 only");
        } catch (PKIException expected) {
        }
    }

    @Test
    public void refusesToSignWithoutTheKeyOfTheAlgorithm() throws Exception {
        // Here only the RSA PFX is loaded; the SM2 file and its password are passed as null.
        Castle castle = new Castle();
        castle.initCertAppContext(pfx, "rsa-pass", null, null);
        try {
            castle.signData("x", "SM3withSM2");
            fail("no SM2 key");
        } catch (PKIException expected) {
        }
        try {
            // A wrong PFX password must fail while loading, not later when signing.
            castle.initCertAppContext(pfx, "wrong", null, null);
            fail("wrong PFX password");
        } catch (PKIException expected) {
        }
    }
}
