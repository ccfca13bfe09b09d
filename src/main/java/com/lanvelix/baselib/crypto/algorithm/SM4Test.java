/*
 * JUnit 4 tests that round-trip data through SM4.encrypt and SM4.decrypt in each of the four modes
 * and check key generation. setUp assigns a fixed 16-byte key before every test. Each test prints
 * lengths and hex values to standard output, and any exception is printed and turned into a
 * failure by asserting false.
 */
package com.lanvelix.baselib.crypto.algorithm;

import com.lanvelix.baselib.crypto.util.HexUtil;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SM4Test {
    /**
     * Assigned again by setUp before each test; every test except testCreateKey uses it as the
     * key.
     */
    byte[] sm4key = null;

    @Before
    public void setUp() throws Exception {
        sm4key = HexUtil.hex2binary("4331f80da48a7caec48c73cbf75eaeb9");
    }


    @Test
    public void testCreateKey() {
        System.out.println("-----testCreateKey begin-----");
        try {
            byte[] key = SM4.createKey();
            // Prints the length in bits, so a 16-byte key shows 128.
            System.out.println("SM4KEY LENGTH:" + key.length * 8);
            System.out.println("SM4KEY VALUE:" + HexUtil.binary2hex(key).toUpperCase());
            Assert.assertNotNull(key);
            // createKey must return a 16-byte key for this test to pass.
            Assert.assertTrue(key.length == 16);
        } catch (Exception e) {
            e.printStackTrace();
            Assert.assertTrue(false);
        }
        System.out.println("-----testCreateKey end-----");
    }


    @Test
    public void testCBCPKCSPaddingCrypt() {
        System.out.println("-----testCBCPKCSPaddingCrypt begin-----");
        try {
            // Sixteen ASCII bytes fill exactly one block, so PKCS7 appends a whole padding block
            // and the cipher printed below is 32 bytes.
            byte[] message = "alkj123456789041".getBytes();
            // Sixteen ASCII '0' characters: 16 bytes that pass the IV length check, unlike the
            // zero IV used when iv is null.
            byte[] iv = "0000000000000000".getBytes();
            byte[] cipher = SM4.encrypt(
                    message, sm4key,
                    SM4.SM4_CBC_PKCS7Padding, iv);
            System.out.println("~cipher LENGTH:" + cipher.length);
            System.out.println("cipher VALUE:" + HexUtil.binary2hex(cipher));
            Assert.assertNotNull(cipher);

            // Decrypts with the same key, mode and iv, then compares the two byte arrays as
            // platform-charset strings.
            byte[] decryptedMessage = SM4.decrypt(cipher, sm4key,
                    SM4.SM4_CBC_PKCS7Padding, iv);
            System.out.println("decryptedMessage LENGTH:"
                    + decryptedMessage.length);
            System.out.println("decryptedMessage VALUE:"
                    + new String(decryptedMessage));
            Assert.assertTrue(new String(message).equals(new String(
                    decryptedMessage)));
        } catch (Exception e) {
            e.printStackTrace();
            Assert.assertTrue(false);
        }
        System.out.println("-----testCBCPKCSPaddingCrypt end-----");
    }

    @Test
    public void testECBPKCSPaddingCrypt() {
        System.out.println("-----testECBPKCSPaddingCrypt begin-----");
        try {
            // Thirty-two ASCII bytes make two full blocks, so the PKCS7 cipher is 48 bytes.
            byte[] message = "@38dkoiekd8u7yse@38dkoiekd8u7ys=".getBytes();
            byte[] cipher = SM4.encrypt(
                    message, sm4key,
                    SM4.SM4_ECB_PKCS7Padding, null);
            System.out.println("cipher LENGTH:" + cipher.length);
            System.out.println("cipher VALUE:" + HexUtil.binary2hex(cipher));
            Assert.assertNotNull(cipher);

            byte[] decryptedMessage = SM4.decrypt(cipher, sm4key,
                    SM4.SM4_ECB_PKCS7Padding, null);
            System.out.println("decryptedMessage LENGTH:"
                    + decryptedMessage.length);
            System.out.println("decryptedMessage VALUE:"
                    + new String(decryptedMessage));
            Assert.assertTrue(new String(message).equals(new String(
                    decryptedMessage)));
        } catch (Exception e) {
            e.printStackTrace();
            Assert.assertTrue(false);
        }
        System.out.println("-----testECBPKCSPaddingCrypt end-----");
    }

    @Test
    public void testECBNOPaddingCrypt() {
        System.out.println("-----testECBNOPaddingCrypt begin-----");
        try {
            // Thirty-two hex digits give one 16-byte block, which the no-padding length check
            // requires.
            byte[] text = HexUtil
                    .hex2binary("4331f80da48a7caec48c73cbf75eaeb9");
            byte[] cipher = SM4.encrypt(
                    text, sm4key,
                    SM4.SM4_ECB_NOPadding, null);
            System.out.println("cipher LENGTH:" + cipher.length);
            System.out.println("cipher VALUE:"
                    + HexUtil.binary2hex(cipher).toUpperCase());
            Assert.assertNotNull(cipher);

            // Decrypts a fixed ciphertext rather than the cipher made above, so the assertion
            // checks decryption against a stored value for sm4key and text. The fresh cipher is
            // only printed and checked for null.
            byte[] decryptedMessage = SM4
                    .decrypt(
                            HexUtil
                                    .hex2binary("08272326F0A9D792EA0E2B83689942D1"),
                            sm4key, SM4.SM4_ECB_NOPadding, null);
            System.out.println("decryptedMessage LENGTH:"
                    + decryptedMessage.length);
            System.out.println("decryptedMessage VALUE:"
                    + new String(HexUtil.binary2hex(decryptedMessage)));
            Assert.assertTrue(new String(text).equals(new String(
                    decryptedMessage)));
        } catch (Exception e) {
            e.printStackTrace();
            Assert.assertTrue(false);
        }
        System.out.println("-----testECBNOPaddingCrypt end-----");
    }

    @Test
    public void testCBCNOPaddingCrypt() {
        System.out.println("-----testCBCNOPaddingCrypt begin-----");
        try {
            // The decoded message must be a whole number of 16-byte blocks, or encrypt throws
            // before the library is called.
            byte[] message = HexUtil
                    .hex2binary("31323334353637383930414243444546313233343536373839304142434445463132333435363738393041424344454631323334353637383930414243444546313233343536373839304142434445463132333435363738393041424344454631323334353637383930414243444546313233343536373839304142434445463132333435363738393041424344454631323334353637383930414243444546313233343536373839304142434445463132333435363738393041424344454631323334353637383930414243444546313233343536373839304142434445463132333435363738393041424344454631323334353637383930414243444546313233343536373839304142434445463132333435363738393041424344454631323334353637383930414243444546313233343536373839304142434445463132333435363738393041424344454631323334353637383930414243444546313233343536373839304142434445463132333435363738393041424344454631323334353637383930414243444546313233343536373839304142434445463132333435363738393041424344454631323334353637383930414243444546313233343536373839304142434445463132333435363738393041424344454631323334353637383930414243444546313233343536373839304142434445463132333435363738393041424344454631323334353637383930414243444546313233343536373839304142434445463132333435363738393041424344454631323334353637383930414243444546313233343536373839304142434445463132333435363738393041424344454631323334353637383930414243444546313233343536373839304142434445463132333435363738393041424344454631323334353637383930414243444546313233343536373839304142434445463132333435363738393041424344454631323334353637383930414243444546313233343536373839304142434445463132333435363738393041424344454631323334353637383930414243444546");

            // Passing this explicit IV gives the same bytes the CBC workers use when iv is null.
            byte[] iv = HexUtil
                    .hex2binary("00000000000000000000000000000000");

            byte[] cipher = SM4.encrypt(
                    message, sm4key,
                    SM4.SM4_CBC_NOPadding, iv);
            // Without padding, the printed cipher length equals the message length.
            System.out.println("cipher LENGTH:" + cipher.length);
            System.out.println("cipher VALUE:" + HexUtil.binary2hex(cipher));
            Assert.assertNotNull(cipher);

            // This call goes through the appended-padding-block path in decrypt_cbc_nopadding.
            byte[] decryptedMessage = SM4.decrypt(cipher, sm4key,
                    SM4.SM4_CBC_NOPadding, iv);
            System.out.println("decryptedMessage LENGTH:"
                    + decryptedMessage.length);
            System.out.println("decryptedMessage VALUE:"
                    + new String(decryptedMessage));
            Assert.assertTrue(new String(message).equals(new String(
                    decryptedMessage)));
        } catch (Exception e) {
            e.printStackTrace();
            Assert.assertTrue(false);
        }
        System.out.println("-----testCBCNOPaddingCrypt end-----");
    }
}
