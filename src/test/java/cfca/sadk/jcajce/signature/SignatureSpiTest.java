/*
 * Checks the toolkit's SM2 and RSA signature SPIs through the standard Signature API. The SPI
 * classes are registered in a private provider instance and looked up by name on each call. The
 * tests cover signing and verifying, data fed in several updates, and keys of the wrong type. A
 * PKCS#7-wrapped RSA variant is configured with setParameter before initSign or initVerify.
 */
package cfca.sadk.jcajce.signature;

import cfca.sadk.Fixtures;
import cfca.sadk.org.bouncycastle.asn1.ASN1Sequence;
import cfca.sadk.org.bouncycastle.jce.provider.BouncyCastleProvider;
import cfca.sadk.x509.certificate.X509Cert;

import org.junit.BeforeClass;
import org.junit.Test;

import java.security.KeyPair;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The JCA signature SPIs, registered under a test provider (SM3 digests come from the toolkit's BouncyCastle). */
public class SignatureSpiTest {

    /**
     * The instance initializer maps each algorithm name to an SPI class name, and JCA creates the
     * class by that name when the provider is passed to getInstance. Because the provider is never
     * installed globally, these names do not clash with BouncyCastle's own.
     */
    private static final Provider SPIS = new Provider("ToolkitSpis", 1.0, "the toolkit's signature SPIs") {
        {
            put("Signature.SM3withSM2", SM2SignatureImpl.SM3withRAW_Z_SM2.class.getName());
            put("Signature.SM3withSM2DER", SM2SignatureImpl.SM3withOCTET_Z_SM2.class.getName());
            put("Signature.SM3withSM2DERnoZ", SM2SignatureImpl.SM3withOCTET_SM2.class.getName());
            put("Signature.SHA1withRSA", RSASignatureImpl.SHA1withRSA.class.getName());
            put("Signature.SHA1withRSAinPKCS7", RSASignatureImpl.SHA1withRSAinPKCS7Wrapping.class.getName());
        }
    };

    @BeforeClass
    public static void providers() {
        // Adding the provider only when it is absent avoids registering it twice across test
        // classes in the same JVM.
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    private static byte[] sign(String alg, KeyPair pair, byte[] data) throws Exception {
        // A new Signature object per call means no state carries over between helper calls.
        Signature s = Signature.getInstance(alg, SPIS);
        s.initSign(pair.getPrivate());
        s.update(data);
        return s.sign();
    }

    private static boolean verify(String alg, KeyPair pair, byte[] data, byte[] sig) throws Exception {
        Signature s = Signature.getInstance(alg, SPIS);
        s.initVerify(pair.getPublic());
        s.update(data);
        return s.verify(sig);
    }

    @Test
    public void sm2SignaturesRawAndDer() throws Exception {
        KeyPair pair = Fixtures.sm2();
        byte[] raw = sign("SM3withSM2", pair, "msg".getBytes());
        // The raw form is 64 bytes, two 32-byte values side by side, with no DER wrapping.
        assertEquals(64, raw.length);
        assertTrue(verify("SM3withSM2", pair, "msg".getBytes(), raw));
        assertFalse(verify("SM3withSM2", pair, "msh".getBytes(), raw));
        assertTrue(verify("SM3withSM2DER", pair, "msg".getBytes(), sign("SM3withSM2DER", pair, "msg".getBytes())));
        Signature parts = Signature.getInstance("SM3withSM2", SPIS); // data given in two updates is verified whole
        parts.initVerify(pair.getPublic());
        parts.update("m".getBytes());
        parts.update("sg".getBytes());
        // verify resets the Signature to its state after initVerify, so the next updates start a
        // new message.
        assertTrue(parts.verify(raw));
        parts.update((byte) 'm'); // a byte given alone is verified too
        parts.update("sg".getBytes());
        assertTrue(parts.verify(raw));
        byte[] der = sign("SM3withSM2DERnoZ", pair, "msg".getBytes()); // without the Z value, the same encoded form
        // The DER form parses as a SEQUENCE of two elements.
        assertEquals(2, ASN1Sequence.getInstance(der).size());
        assertTrue(verify("SM3withSM2DERnoZ", pair, "msg".getBytes(), der));
    }

    @Test
    public void rsaSignaturesPlainAndInPkcs7() throws Exception {
        KeyPair pair = Fixtures.rsa();
        byte[] sig = sign("SHA1withRSA", pair, "msg".getBytes());
        // Verifying with the JDK's own provider shows that the SPI writes a standard SHA1withRSA
        // signature.
        Signature jdk = Signature.getInstance("SHA1withRSA", "SunRsaSign");
        jdk.initVerify(pair.getPublic());
        jdk.update("msg".getBytes());
        assertTrue(jdk.verify(sig));
        Signature parts = Signature.getInstance("SHA1withRSA", SPIS); // data given in two updates is signed whole
        parts.initSign(pair.getPrivate());
        parts.update("m".getBytes());
        parts.update("sg".getBytes());
        // RSA signing with this scheme is deterministic, so signing the same data in pieces must
        // give byte-identical output.
        assertArrayEquals(sig, parts.sign());
        parts.update((byte) 'm'); // a byte given alone is signed too
        parts.update("sg".getBytes());
        assertArrayEquals(sig, parts.sign());
        assertThrows(SignatureException.class, () -> sign("SHA1withRSA", Fixtures.sm2(), "msg".getBytes())); // a key it cannot sign with

        X509Cert cert = Fixtures.selfSigned("CN=p7", pair);
        Signature p7 = Signature.getInstance("SHA1withRSAinPKCS7", SPIS);
        // The same three-element parameter array is set on the verifier below. Only the first
        // element changes, to FALSE, in the detached case further down.
        p7.setParameter(new AlgorithmParameterImpl(new Object[]{Boolean.TRUE, cert, Boolean.TRUE}));
        p7.initSign(pair.getPrivate());
        p7.update("msg".getBytes());
        byte[] package7 = p7.sign();
        Signature check = Signature.getInstance("SHA1withRSAinPKCS7", SPIS);
        check.setParameter(new AlgorithmParameterImpl(new Object[]{Boolean.TRUE, cert, Boolean.TRUE}));
        check.initVerify(pair.getPublic());
        check.update("msg".getBytes());
        assertTrue(check.verify(package7));
        p7.initSign(Fixtures.sm2().getPrivate()); // a key it cannot sign with
        p7.update("msg".getBytes());
        assertThrows(SignatureException.class, p7::sign);

        KeyPair other = Fixtures.rsa(); // a package signed by another key, with that key's own certificate
        Signature forged = Signature.getInstance("SHA1withRSAinPKCS7", SPIS);
        forged.setParameter(new AlgorithmParameterImpl(new Object[]{Boolean.TRUE, Fixtures.selfSigned("CN=other", other), Boolean.TRUE}));
        forged.initSign(other.getPrivate());
        forged.update("msg".getBytes());
        // check was reset by its last verify, so the data is fed again before checking the other
        // key's package.
        check.update("msg".getBytes());
        // The package comes from a different key and carries its own certificate, yet checking it
        // against pair's public key must return false.
        assertFalse(check.verify(forged.sign()));

        Signature detached = Signature.getInstance("SHA1withRSAinPKCS7", SPIS); // data given in two updates is signed whole
        detached.setParameter(new AlgorithmParameterImpl(new Object[]{Boolean.FALSE, cert, Boolean.TRUE}));
        detached.initSign(pair.getPrivate());
        detached.update("m".getBytes());
        // Offset 1 and length 2 of "xsgx" give "sg", so the signed data totals "msg".
        detached.update("xsgx".getBytes(), 1, 2);
        byte[] detachedPackage = detached.sign();
        // initVerify switches the same object from signing to verifying, and the data is supplied
        // again.
        detached.initVerify(pair.getPublic());
        detached.update("msg".getBytes());
        assertTrue(detached.verify(detachedPackage));
    }
}
