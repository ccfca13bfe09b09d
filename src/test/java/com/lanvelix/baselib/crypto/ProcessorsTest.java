/*
 * Drives the processor classes end to end: the CSMP processor with a key store file, key component
 * merge in CryptoMachineProcessor, the EC processor signing and verifying from a certificate
 * directory or from keys set directly, and the voucher processor sealing for one party and opening
 * as another. Keys come from fresh RSA pairs, some issued by a test CA through a PKCS#10 request,
 * and from the fixed hex constants below. Files live in a per-test temporary folder, so each test
 * starts with no store or certificate directory.
 */
package com.lanvelix.baselib.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanvelix.baselib.crypto.algorithm.DESDecrypt;
import com.lanvelix.baselib.crypto.algorithm.DESEncrypt;
import com.lanvelix.baselib.crypto.algorithm.DESede;
import com.lanvelix.baselib.crypto.exception.CSMPCryptoProcessorException;
import com.lanvelix.baselib.crypto.exception.ECCryptoProcessorException;
import com.lanvelix.baselib.crypto.processor.CSMPCryptoProcessor;
import com.lanvelix.baselib.crypto.processor.CryptoMachineProcessor;
import com.lanvelix.baselib.crypto.processor.ECCryptoProcessor;
import com.lanvelix.baselib.crypto.processor.VoucherCryptoProcessor;
import com.lanvelix.baselib.crypto.util.Base64;
import com.lanvelix.baselib.crypto.util.CryptUtil;
import com.lanvelix.baselib.crypto.util.FileUtil;
import com.lanvelix.baselib.crypto.util.HexUtil;

import java.io.File;
import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The EC and Voucher processors, the CSMP soft security module and key component merge. */
public class ProcessorsTest {

    /**
     * 32 hex digits give 16 bytes, a double-length key for DESede.
     */
    private static final String PIK_DES = "0123456789ABCDEFFEDCBA9876543210";
    private static final String MAK_DES = "0123456789ABCDEF0123456789ABCDEF";
    private static final byte[] ORDER = "order=42&amount=100.00".getBytes();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void csmpPinBlocksMacsAndItsKeyStore() throws Exception {
        String store = new File(tmp.getRoot(), "store.key").getPath();
        // The store file does not exist yet; the imports below write into it under this password,
        // which the reopened processor must repeat.
        CSMPCryptoProcessor csmp = new CSMPCryptoProcessor(store, "store-pass");
        csmp.importPlainKey("ZMK_DES", MAK_DES, "11111111111111111111111111111111", "zmk");
        csmp.importPlainKey("PIK_DES", PIK_DES, "00000000000000000000000000000000", "pik");
        csmp.importPlainKey("MAK_DES", MAK_DES, "00000000000000000000000000000000", "mak");
        csmp.importPlainKey("PIK_SM4", "11223344556677881122334455667788",
                "01010101010101010101010101010101", "pik sm4");

        // For DES the block is encrypted under PIK_DES as two-key DESede, ECB, no padding, which
        // the test undoes directly. The account part comes from the 12 digits before the last one:
        // 6222021234567890 drops its final 0, keeps 202123456789 and is padded left with 0000; XOR
        // then gives 34^20=14, 56^21=77, FF^23=DC and so on.
        String cipher = csmp.encryptPinblock("123456", "6222021234567890", "DES");
        // ISO 9564 format 0: 06123456FFFFFFFF xor 0000202123456789
        assertEquals("06121477dcba9876",
                HexUtil.binary2hex(DESede.decrypt(HexUtil.hex2binary(cipher), HexUtil.hex2binary(PIK_DES),
                        "DESede/ECB/NoPadding", null)));
        String sm4Cipher = csmp.encryptPinblock("8888", "6222021234567890", "SM4");
        // 32 hex characters are one 16-byte SM4 block.
        assertEquals(32, sm4Cipher.length());

        // ANSI X9.9 example: DES key 0123456789ABCDEF, "7654321 Now is the time for "
        byte[] data = "7654321 Now is the time for ".getBytes();
        // MAK_DES has two equal halves, so DESede under it reduces to single DES with the first
        // half, which is why a single-DES known answer applies.
        assertEquals("f1d30f6849312ca4", csmp.generateMac(data, CSMPCryptoProcessor.MAC_ANSI99, null, "DES"));
        assertTrue(csmp.verifyMac(data, CSMPCryptoProcessor.MAC_ANSI99, null, "f1d30f6849312ca4", "DES"));
        // The trailing "!" changes the data, so the same MAC must be rejected.
        assertFalse(csmp.verifyMac("7654321 Now is the time for!".getBytes(), CSMPCryptoProcessor.MAC_ANSI99, null,
                "f1d30f6849312ca4", "DES"));

        // a new processor reads the keys back from the store
        CSMPCryptoProcessor reopened = new CSMPCryptoProcessor(store, "store-pass");
        // The reopened processor has only the store file and password, so these decryptions show
        // the imported keys were persisted.
        assertEquals("123456", reopened.decryptPinblock(cipher, "6222021234567890", "DES"));
        assertEquals("8888", reopened.decryptPinblock(sm4Cipher, "6222021234567890", "SM4"));
        byte[] block = HexUtil.hex2binary(PIK_DES); // data under the ZMK, read back by the new processor
        // Encrypted by the first processor and decrypted by the second, so both must resolve the
        // same stored key for "DES".
        assertArrayEquals(block, reopened.CSSS_DecryptData(csmp.CSSS_EncryptData(block, "DES"), "DES"));
        assertFalse(FileUtil.read4file(store).length == 0);
    }

    @Test
    public void csmpRejectsAShortPinAndAnUnknownAlgorithm() throws Exception {
        CSMPCryptoProcessor csmp = new CSMPCryptoProcessor(new File(tmp.getRoot(), "s.key").getPath(), "p");
        csmp.importPlainKey("PIK_DES", PIK_DES, "00000000000000000000000000000000", null);
        // Each case has its own try so both are checked, a 3-digit PIN with DES and a 4-digit PIN
        // with AES; the fail message names the case that got through.
        for (String[] args : new String[][]{{"123", "DES"}, {"1234", "AES"}}) {
            try {
                csmp.encryptPinblock(args[0], "6222021234567890", args[1]);
                fail(args[0] + " " + args[1]);
            } catch (CSMPCryptoProcessorException expected) {
            }
        }
    }

    @Test
    public void keyComponentsMergeUnderTheMediaKey() throws Exception {
        CryptoMachineProcessor machine = new CryptoMachineProcessor();
        // The XOR of the components is 1032547698BADCFE (01^11=10, 23^11=32, … EF^11=FE); merge
        // returns it encrypted, and decrypting with the fixed key in the assertion recovers it.
        String key = machine.merge("0123456789ABCDEF", "1111111111111111");
        assertEquals("1032547698badcfe", DESDecrypt.doDecrypt(key, "E28A33F365B86F84"));
        // a key value of length 8 stored as "08" + value, padded to a block
        String schema = DESEncrypt.doEncrypt("0812345678000000", "1032547698BADCFE");
        // schema is encrypted under the plain combined key, so to return 12345678 decrypt must
        // first recover that key from its encrypted form, then strip the 08 length prefix and the
        // zero fill.
        assertEquals("12345678", machine.decrypt(schema, key));
    }

    @Test
    public void ecProcessorSignsAndVerifiesAgainstItsCertificateDirectory() throws Exception {
        // A test CA: a self-signed RSA certificate whose private key then signs the server
        // certificate request.
        KeyPair ca = CryptUtil.generateKeyPair("RSA", "1024", "BC");
        X509Certificate caCert = CryptUtil.generateSelfSignedCertificate(ca, "CN=EC Test CA,C=CN", new byte[]{7},
                "SHA1WithRSAEncryption", "30", "BC");
        KeyPair server = CryptUtil.generateKeyPair("RSA", "1024", "BC");
        // Issued from a PKCS#10 request built with the server pair, so the certificate chains to
        // caCert.
        X509Certificate serverCert = CryptUtil.generateX509Certificate("CN=ecserver,C=CN",
                CryptUtil.generatePKCS10CertificateRequest(server, "CN=ecserver,C=CN", "SHA1WithRSAEncryption", "BC"),
                caCert, ca.getPrivate(), "2", 30, "BC");
        File dir = tmp.newFolder("certs");
        // The processor looks up the key password, the encrypted key and the certificate by these
        // fixed names; the CA certificate sits in the same folder under its own name.
        write(dir, ECCryptoProcessor.SERVER_PRIVATE_KEY_PASSWORD_FILE_NAME, "key-pass".getBytes());
        write(dir, ECCryptoProcessor.SERVER_PRIVATE_KEY_FILE_NAME,
                Base64.encode(CryptUtil.encryptPrivateKey(server.getPrivate(), "key-pass".toCharArray())));
        write(dir, ECCryptoProcessor.SERVER_CERTIFICATE_FILE_NAME, Base64.encode(serverCert.getEncoded()));
        write(dir, "ca.crt", Base64.encode(caCert.getEncoded()));

        // The directory must be set before sign, which needs the key and certificate stored there.
        ECCryptoProcessor processor = new ECCryptoProcessor();
        processor.setCertificateDirectory(dir.getPath());
        byte[] signed = processor.sign(ORDER);
        // verify returns the signed content, which must equal the original order.
        assertArrayEquals(ORDER, processor.verify(signed));
        assertArrayEquals(ORDER, processor.getOrderMessage(signed));
        assertEquals(serverCert, processor.getSignerCertificate(signed));
    }

    @Test
    public void ecProcessorRefusesASignerOutsideTheTrustedChain() throws Exception {
        ECCryptoProcessor processor = new ECCryptoProcessor();
        KeyPair stranger = CryptUtil.generateKeyPair("RSA", "1024", "BC");
        X509Certificate cert = CryptUtil.generateSelfSignedCertificate(stranger, "CN=Stranger,C=CN", new byte[]{9},
                "SHA1WithRSAEncryption", "30", "BC");
        // Keys set directly, the private key as Base64 PKCS#8 with its algorithm, and no
        // certificate directory; the stranger's self-signed certificate must not pass verify.
        processor.setSignerPlainPrivatekey(Base64.encode(stranger.getPrivate().getEncoded()), "RSA");
        processor.setSignerCertificate(Base64.encode(cert.getEncoded()));
        try {
            processor.verify(processor.sign(ORDER));
            fail();
        } catch (ECCryptoProcessorException expected) {
        }
    }

    @Test
    public void voucherIsSignedSealedAndOpened() throws Exception {
        KeyPair sender = Keys.RSA;
        KeyPair receiver = CryptUtil.generateKeyPair("RSA", "1024", "BC");
        X509Certificate receiverCert = CryptUtil.generateSelfSignedCertificate(receiver, "CN=Receiver,C=CN",
                new byte[]{3}, "SHA1WithRSAEncryption", "30", "BC");
        byte[] senderCert = Base64.encode(Keys.RSA_CERT.getEncoded());
        VoucherCryptoProcessor voucher = new VoucherCryptoProcessor();
        // Sealed with the sender's PIN-encrypted key and certificate and with the receiver's
        // certificate.
        byte[] sealed = voucher.encode(ORDER,
                Base64.encode(CryptUtil.encryptPrivateKey(sender.getPrivate(), "s".toCharArray())), "s".toCharArray(),
                senderCert, Base64.encode(receiverCert.getEncoded()));
        // Opened with the receiver's unencrypted key, hence the null password, and with the
        // sender's certificate.
        byte[] opened = voucher.decode(sealed, Base64.encode(receiver.getPrivate().getEncoded()), null, senderCert);
        assertArrayEquals(ORDER, opened);
    }

    /**
     * Saves bytes as dir/name through the library's file helper.
     */
    private static void write(File dir, String name, byte[] data) throws Exception {
        FileUtil.save2file(data, new File(dir, name).getPath());
    }
}
