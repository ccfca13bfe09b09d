/*
 * Checks the RSA helpers on one 1024-bit pair shared by all tests: round trips through encoded
 * keys and through key objects with the BC provider, refusal of a public key used for signing, and
 * the DER public-key coder. The digest tests compare hex output, made by hexOf from
 * SymmetricCipherTest, with fixed known answers for "abc".
 */
package com.lanvelix.baselib.crypto;

import static com.lanvelix.baselib.crypto.SymmetricCipherTest.hexOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanvelix.baselib.crypto.algorithm.Digest;
import com.lanvelix.baselib.crypto.algorithm.RSA;
import com.lanvelix.baselib.crypto.algorithm.RSADecrypt;
import com.lanvelix.baselib.crypto.algorithm.RSAEncrypt;
import com.lanvelix.baselib.crypto.algorithm.RSAPublicKeyCoder;
import com.lanvelix.baselib.crypto.exception.DigestException;
import com.lanvelix.baselib.crypto.exception.RSAException;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;

import org.junit.BeforeClass;
import org.junit.Test;

/** RSA keys, encryption, signatures and the DER public-key coder; SM3, SHA and MD5 digests. */
public class RsaAndDigestTest {

    private static KeyPair keyPair;

    @BeforeClass
    public static void keys() throws Exception {
        // Shared by every test and never changed by any of them.
        keyPair = RSA.generateRSAKeyPair(1024);
    }

    @Test
    public void rsaEncryptsAndSignsWithEncodedKeys() throws Exception {
        byte[] pub = keyPair.getPublic().getEncoded();
        byte[] prv = keyPair.getPrivate().getEncoded();
        byte[] message = "order 42".getBytes();
        assertArrayEquals(message, RSA.decrypt(RSA.encrypt(message, pub), prv));
        // verify returns the message recovered from the signature, so the round trip compares
        // bytes.
        assertArrayEquals(message, RSA.verify(RSA.sign(message, prv), pub));
        byte[] cipher = new RSAEncrypt().encrypt(message, keyPair.getPublic(), "BC");
        assertArrayEquals(message, new RSADecrypt().decrypt(cipher, keyPair.getPrivate(), "BC"));
    }

    @Test
    public void rsaRefusesAPublicKeyAsPrivate() {
        try {
            // X.509 public key bytes passed where PKCS#8 private key bytes are expected must raise
            // RSAException.
            RSA.sign("x".getBytes(), keyPair.getPublic().getEncoded());
            fail();
        } catch (RSAException expected) {
        }
    }

    @Test
    public void publicKeyCoderRoundTripsModulusAndExponent() {
        RSAPublicKey key = (RSAPublicKey) keyPair.getPublic();
        RSAPublicKeyCoder coder = new RSAPublicKeyCoder();
        byte[] der = coder.derEncode(key.getModulus(), key.getPublicExponent());
        RSAPublicKeyCoder decoder = new RSAPublicKeyCoder();
        assertTrue(decoder.derDecode(der));
        // new BigInteger(byte[]) reads two's complement and a 1024-bit modulus has its top bit
        // set, so getModulus must keep the leading zero byte for the values to match.
        assertEquals(key.getModulus(), new BigInteger(decoder.getModulus()));
        assertEquals(key.getPublicExponent(), new BigInteger(decoder.getExponent()));
    }

    @Test
    public void digestsMatchTheirStandardVectors() throws Exception {
        byte[] abc = "abc".getBytes();
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", hexOf(Digest.sm3(abc)));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", hexOf(Digest.sha256(abc)));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hexOf(Digest.sha1(abc)));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", hexOf(Digest.md5(abc)));
        assertArrayEquals(Digest.sm3(abc), Digest.sm3(new ByteArrayInputStream(abc)));
        // hashWithSalt hashes the data followed by the salt: "a" then "bc" hashes the same bytes
        // as "abc".
        assertArrayEquals(Digest.md5(abc), Digest.hashWithSalt("a".getBytes(), "bc".getBytes(), "MD5"));
    }

    @Test
    public void digestRejectsAnUnknownAlgorithm() {
        try {
            Digest.digest("abc".getBytes(), "NOPE");
            fail();
        } catch (DigestException expected) {
        }
    }
}
