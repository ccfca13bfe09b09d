/*
 * Round-trips data through the EncryptUtil encrypt and decrypt pairs and checks that bad input is
 * refused with PKIException. Each test encrypts, decrypts with matching key material and compares
 * the result with the original. The symmetric cases use a password or a raw key and IV. The
 * asymmetric case uses key pairs and self-signed certificates from Fixtures, with one BCSoftLib
 * session for both algorithms.
 */
package cfca.sadk.util;

import cfca.sadk.Fixtures;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.cgb.toolkit.BASE64Toolkit;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.lib.crypto.bcsoft.BCSoftLib;
import cfca.sadk.x509.certificate.X509Cert;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/** Message and file encryption: DES3 and SM4 (key or password), SM2 and RSA; Base64. */
public class EncryptUtilTest {

    /**
     * The password is 64 hex digits in all (16 + 32 + 16), and the same string is passed to every
     * DES3 call in the test.
     */
    private static final String PWD = "0011223344556677" + "8899aabbccddeeff0011223344556677" + "8899aabbccddeeff";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void des3MessagesAndFilesWithAHexPassword() throws Exception {
        String cipher = EncryptUtil.encryptMessageByDES3("transfer 42", PWD);
        assertEquals("transfer 42", EncryptUtil.decryptMessageByDES3(cipher, PWD));

        File src = tmp.newFile("plain.txt");
        // The file holds 100000 zero bytes, and the decrypted copy is compared with a fresh array
        // of that size, so any bytes lost or padding left behind fails the assertion.
        Files.write(src.toPath(), new byte[100000]);
        File enc = new File(tmp.getRoot(), "plain.des3");
        File dec = new File(tmp.getRoot(), "plain.out");
        EncryptUtil.encryptFileByDES3(src.getPath(), enc.getPath(), PWD);
        EncryptUtil.decryptFileByDES3(enc.getPath(), dec.getPath(), PWD);
        assertArrayEquals(new byte[100000], Files.readAllBytes(dec.toPath()));
        try {
            // A password that is not hex digits is refused with PKIException before anything is
            // encrypted.
            EncryptUtil.encryptMessageByDES3("x", "not-hex");
            fail("the password must be 64 hex digits");
        } catch (PKIException expected) {
        }
    }

    @Test
    public void sm4MessagesWithAPasswordOrAKey() throws Exception {
        byte[] cipher = EncryptUtil.encryptMessageBySM4("秘密".getBytes("UTF-8"), "pass phrase");
        assertEquals("秘密", new String(EncryptUtil.decryptMessageBySM4(cipher, "pass phrase"), "UTF-8"));
        try {
            // Decrypting with a different password must throw PKIException rather than hand back
            // bytes.
            EncryptUtil.decryptMessageBySM4(cipher, "other phrase");
            fail("wrong password");
        } catch (PKIException expected) {
        }
        // Key and IV are 16 bytes each, and the same pair goes to both calls, since this overload
        // takes raw bytes instead of a password.
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        iv[0] = 9;
        byte[] withKey = EncryptUtil.encryptMessageBySM4("abc".getBytes(), iv, key);
        assertArrayEquals("abc".getBytes(), EncryptUtil.decryptMessageBySM4(withKey, iv, key));
    }

    @Test
    public void sm2AndRsaMessagesForACertificate() throws Exception {
        Session session = new BCSoftLib();
        KeyPair sm2 = Fixtures.sm2();
        X509Cert sm2Cert = Fixtures.selfSigned("CN=sm2", sm2);
        // SM2 encryption takes the recipient certificate as Base64 text of its DER encoding, while
        // the RSA call below takes the X509Cert itself; both decrypt with the matching private key
        // through the same session.
        byte[] cipher = EncryptUtil.encryptMessageBySM2("hi sm2".getBytes(), BASE64Toolkit.encode(sm2Cert.getEncoded()), session);
        assertArrayEquals("hi sm2".getBytes(), EncryptUtil.decryptMessageBySM2(cipher, sm2.getPrivate(), session));

        KeyPair rsa = Fixtures.rsa();
        X509Cert rsaCert = Fixtures.selfSigned("CN=rsa", rsa);
        byte[] rsaCipher = EncryptUtil.encryptMessageByRSA("hi rsa".getBytes(), rsaCert, session);
        assertArrayEquals("hi rsa".getBytes(), EncryptUtil.decryptMessageByRSA(rsaCipher, rsa.getPrivate(), session));
        // Searching the cipher bytes for the message text shows that the RSA call did not return
        // its input unchanged.
        assertFalse(new String(rsaCipher).contains("hi rsa"));
        // Encoding to Base64 and decoding again must give back the exact bytes.
        assertArrayEquals("hi rsa".getBytes(), BASE64Toolkit.decode(BASE64Toolkit.encode("hi rsa".getBytes())));
    }
}
