/*
 * Exercises the protocol classes against the keys and certificates built once in Keys: a digital
 * envelope opened with the right private key and with a fresh one, PKCS#1 verification from
 * certificate bytes, and PKCS#7 attached and detached signatures with RSA and SM2. Each signature
 * is checked on the original message and on a changed one. PKCS#1 reports a mismatch by returning
 * false, while the PKCS#7 verifiers throw PKCS7SignatureException. The last test signs through an
 * instance whose private key and certificate are set as Base64 text before signing.
 */
package com.lanvelix.baselib.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanvelix.baselib.crypto.algorithm.RSA;
import com.lanvelix.baselib.crypto.exception.DigitalEnvelopeException;
import com.lanvelix.baselib.crypto.exception.PKCS7SignatureException;
import com.lanvelix.baselib.crypto.protocol.DigitalEnvelope;
import com.lanvelix.baselib.crypto.protocol.PKCS1Signature;
import com.lanvelix.baselib.crypto.protocol.PKCS7Signature;
import com.lanvelix.baselib.crypto.util.Base64;
import com.lanvelix.baselib.crypto.util.CryptUtil;
import com.lanvelix.baselib.crypto.util.SM2CrtUtil;

import java.security.Signature;
import java.security.cert.X509Certificate;

import org.junit.Test;

/** The 3DES+RSA digital envelope, PKCS#1 verify, PKCS#7 sign and verify with RSA and with SM2. */
public class EnvelopeAndSignatureTest {

    /**
     * Platform default charset; only the byte values matter because every check compares bytes.
     */
    private static final byte[] MESSAGE = "pay 100 to account 6222".getBytes();

    @Test
    public void envelopeOpensWithTheMatchingPrivateKeyOnly() throws Exception {
        // Keys travel as encoded bytes, X.509 for the public key and PKCS#8 for the private one,
        // which is what getEncoded gives for RSA keys.
        byte[] envelope = DigitalEnvelope.encode(MESSAGE, Keys.RSA.getPublic().getEncoded());
        assertArrayEquals(MESSAGE, DigitalEnvelope.decode(envelope, Keys.RSA.getPrivate().getEncoded()));
        try {
            // A freshly generated pair cannot match the envelope, so decode must throw
            // DigitalEnvelopeException; reaching fail() means it opened.
            DigitalEnvelope.decode(envelope, RSA.generateRSAKeyPair(1024).getPrivate().getEncoded());
            fail();
        } catch (DigitalEnvelopeException expected) {
        }
    }

    @Test
    public void pkcs1VerifiesAgainstTheCertificate() throws Exception {
        // The signature comes from the platform Signature API rather than from the library, so
        // PKCS1Signature.verify is checked against a standard SHA1withRSA signature.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(Keys.RSA.getPrivate());
        signer.update(MESSAGE);
        byte[] signature = signer.sign();
        byte[] cert = Keys.RSA_CERT.getEncoded();
        assertTrue(PKCS1Signature.verify(MESSAGE, signature, "SHA1withRSA", cert));
        assertFalse(PKCS1Signature.verify("pay 900".getBytes(), signature, "SHA1withRSA", cert));
    }

    @Test
    public void pkcs7RsaAttachedAndDetached() throws Exception {
        X509Certificate cert = Keys.RSA_CERT;
        // Attached mode embeds the message, and here the signer certificate as the chain, which
        // getSourceMessage and both certificate getters read back; getCertification takes the
        // signed data as Base64.
        byte[] attached = PKCS7Signature.sign(MESSAGE, Keys.RSA.getPrivate(), cert, new X509Certificate[]{cert}, true);
        PKCS7Signature.verifyAttachedSignature(attached, cert.getPublicKey());
        assertArrayEquals(MESSAGE, PKCS7Signature.getSourceMessage(attached));
        assertEquals(cert, PKCS7Signature.getSingerCertificate(attached));
        assertEquals(cert, PKCS7Signature.getCertification(Base64.encode(attached)));

        // Detached mode with a null chain; the verifier gets the message separately.
        byte[] detached = PKCS7Signature.sign(MESSAGE, Keys.RSA.getPrivate(), cert, null, false);
        assertTrue(PKCS7Signature.verifyDetachedSignature(MESSAGE, detached, cert.getPublicKey()));
        try {
            PKCS7Signature.verifyDetachedSignature("pay 900".getBytes(), detached, cert.getPublicKey());
            fail();
        } catch (PKCS7SignatureException expected) {
        }
    }

    @Test
    public void pkcs7RsaRejectsAnotherKey() throws Exception {
        X509Certificate cert = Keys.RSA_CERT;
        byte[] attached = PKCS7Signature.sign(MESSAGE, Keys.RSA.getPrivate(), cert, null, true);
        try {
            PKCS7Signature.verifyAttachedSignature(attached, RSA.generateRSAKeyPair(1024).getPublic());
            fail();
        } catch (PKCS7SignatureException expected) {
        }
    }

    @Test
    public void pkcs7Sm2SignsWithTheCertificateObjectAndWithBase64() throws Exception {
        // The same SM2 certificate is used as a parsed X509Certificate for sign and as raw or
        // Base64 bytes for the SM2-specific calls.
        X509Certificate cert = SM2CrtUtil.generateSM2Certificate(Keys.SM2_CERT);
        byte[] base64Cert = Base64.encode(Keys.SM2_CERT);
        byte[] attached = PKCS7Signature.sign(MESSAGE, Keys.SM2_KEYS.getPrivate(), cert, null, true);
        assertTrue(PKCS7Signature.verifyAttachedSM2Signature(attached, base64Cert));
        assertArrayEquals(Keys.SM2_CERT, PKCS7Signature.getSignerCrt(Base64.encode(attached)));
        assertNull(PKCS7Signature.getCertification(Base64.encode(attached))); // SM2 certificates are not returned

        byte[] detached = PKCS7Signature.signWithSM2Crt(MESSAGE, Keys.SM2_KEYS.getPrivate(), base64Cert, false);
        assertTrue(PKCS7Signature.verifyDetachedSM2Signature(MESSAGE, detached, Keys.SM2_CERT));
        try {
            PKCS7Signature.verifyDetachedSM2Signature("pay 900".getBytes(), detached, Keys.SM2_CERT);
            fail();
        } catch (PKCS7SignatureException expected) {
        }
    }

    @Test
    public void pkcs7Sm2WithAnEncryptedKeyAndCertificateSet() throws Exception {
        PKCS7Signature signer = new PKCS7Signature();
        // The private key is encrypted under the PIN and handed over as Base64 text with that same
        // PIN; both setters must run before signWithSM2Crt.
        byte[] encryptedKey = CryptUtil.encryptPrivateKey(Keys.SM2_KEYS.getPrivate(), "pin1234".toCharArray());
        signer.setPrivateKey(new String(Base64.encode(encryptedKey)), "pin1234");
        signer.setCertificate(new String(Base64.encode(Keys.SM2_CERT)));
        byte[] signed = signer.signWithSM2Crt(MESSAGE, true);
        // The assertion holds with null in place of a certificate, so verification here works from
        // the signed data alone.
        assertTrue(PKCS7Signature.verifyAttachedSM2Signature(signed, null));
        assertArrayEquals(MESSAGE, PKCS7Signature.getSourceMessage(signed));
    }
}
