/*
 * Tests the toolkit facades for the national algorithms. Key pairs are rebuilt from Base64 text
 * and run through encryption and signature round trips. An SM2 key file is read back with the
 * right password and with a wrong one. SM3 digests of data and of a file are checked against each
 * other and a known value. SM4 is used in CBC mode on a byte array and on a file.
 */
package cfca.sadk.cgb.toolkit;

import cfca.sadk.Fixtures;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.org.bouncycastle.util.encoders.Hex;
import cfca.sadk.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** SM2 keys, encryption and signatures; SM3; SM4-CBC of data and files. */
public class SMToolkitTest {

    /**
     * Each test gets a fresh directory, and JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sm2KeysEncryptionAndSignatures() throws Exception {
        SM2Toolkit sm2 = new SM2Toolkit();
        KeyPair pair = sm2.SM2GenerateKeyPair();
        // The public key is rebuilt from its full encoded form, but the private key is rebuilt
        // from only the scalar d. toByteArray can add a leading zero byte when the top bit is set,
        // so the builder may receive 33 bytes.
        PublicKey pub = sm2.SM2BuildPublicKey(new String(Base64.encode(pair.getPublic().getEncoded())));
        PrivateKey priv = sm2.SM2BuildPrivateKey(new String(Base64.encode(((SM2PrivateKey) pair.getPrivate()).dBigInteger().toByteArray())));

        // The rebuilt keys are used for both directions, so a faulty rebuild of either key fails
        // this round trip.
        assertArrayEquals("secret".getBytes(), sm2.SM2DecryptData(priv, sm2.SM2EncryptData(pub, "secret".getBytes())));

        byte[] sig = sm2.SM2Sign(priv, "order 7".getBytes());
        assertTrue(sm2.SM2Verify(pub, "order 7".getBytes(), sig));
        // Changing one character of the message must make the same signature fail.
        assertFalse(sm2.SM2Verify(pub, "order 8".getBytes(), sig));
        // The hash that SM3HashData computes with the public key is accepted by SM2VerifyHash
        // against the signature made over the plain data.
        assertTrue(sm2.SM2VerifyHash(pub, SM3Toolkit.SM3HashData(pub, "order 7".getBytes()), sig));
        // d||x||y whose d begins with the byte a DER sequence begins with
        SM2PrivateKey d30 = new SM2PrivateKey(new java.math.BigInteger("30" + "11".repeat(31), 16));
        // The round trip must give back the same d even though its first byte is 0x30; d here is
        // 0x30 followed by 31 bytes of 0x11, 32 bytes in all.
        assertEquals(d30.dBigInteger(), ((SM2PrivateKey) sm2.SM2BuildPrivateKey(new String(Base64.encode(d30.getDByBytesWithPublicKey())))).dBigInteger());
    }

    @Test
    public void sm2KeyFileWrittenAndReadBack() throws Exception {
        KeyPair pair = Fixtures.sm2();
        File file = Fixtures.sm2File(tmp.getRoot(), Fixtures.selfSigned("CN=holder", pair), pair.getPrivate(), "123456");
        SM2Toolkit sm2 = new SM2Toolkit();
        KeyPair read = sm2.SM2BuildKeyPairByFile(file.getPath(), "123456");
        assertEquals(pair.getPublic(), read.getPublic());
        assertEquals(pair.getPrivate(), read.getPrivate());
        // The text variant takes the file's bytes read as a String and must yield the same public
        // key.
        assertEquals(pair.getPublic(), sm2.SM2BuildKeyPairByText(new String(Files.readAllBytes(file.toPath())), "123456").getPublic());
        try {
            // Reading with the wrong password must throw PKIException; reaching fail means the
            // check was skipped.
            sm2.SM2BuildKeyPairByFile(file.getPath(), "654321");
            fail("wrong password");
        } catch (PKIException expected) {
        }
    }

    @Test
    public void sm3OfTheStandardExample() throws Exception {
        // The expected value is the known SM3 digest of the three bytes "abc".
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
                Hex.toHexString(SM3Toolkit.SM3HashData("abc".getBytes())));
        File file = tmp.newFile("abc.txt");
        Files.write(file.toPath(), "abc".getBytes());
        // Hashing the file must give the same digest as hashing its contents in memory.
        assertArrayEquals(SM3Toolkit.SM3HashData("abc".getBytes()), SM3Toolkit.SM3HashFile(file.getPath()));
    }

    @Test
    public void sm4CbcOfDataAndFiles() throws Exception {
        SM4Toolkit sm4 = new SM4Toolkit();
        // Encrypting before SM4Init must throw PKIException.
        try {
            sm4.SM4EncryptData(new byte[1]);
            fail("not initialised");
        } catch (PKIException expected) {
        }
        byte[] key = Hex.decode("0123456789abcdeffedcba9876543210");
        // A 16-byte key and a 16-byte all-zero IV; the same instance then serves both encryption
        // and decryption.
        sm4.SM4Init(key, new byte[16]);
        // The key bytes double as the 16-byte plaintext.
        byte[] cipher = sm4.SM4EncryptData(key);
        // with a zero IV the first block is the standard's example ciphertext
        assertEquals("681edf34d206965e86b3e94f536e4246", Hex.toHexString(cipher).substring(0, 32));
        assertArrayEquals(key, sm4.SM4DecryptData(cipher));

        File src = tmp.newFile("in.bin");
        // 70,000 zero bytes.
        Files.write(src.toPath(), new byte[70000]);
        File enc = new File(tmp.getRoot(), "in.sm4");
        File dec = new File(tmp.getRoot(), "in.out");
        assertTrue(sm4.SM4EncryptFile(src.getPath(), enc.getPath()));
        assertTrue(sm4.SM4DecryptFile(enc.getPath(), dec.getPath()));
        assertArrayEquals(new byte[70000], Files.readAllBytes(dec.toPath()));
    }
}
