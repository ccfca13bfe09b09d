/*
 * Round trips SM4 in four mode strings, DES and DESede, checks fixed known answers for SM4 and
 * DES, and holds the hex helpers that RsaAndDigestTest also imports.
 */
package com.lanvelix.baselib.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.lanvelix.baselib.crypto.algorithm.DES;
import com.lanvelix.baselib.crypto.algorithm.DESDecrypt;
import com.lanvelix.baselib.crypto.algorithm.DESEncrypt;
import com.lanvelix.baselib.crypto.algorithm.DESede;
import com.lanvelix.baselib.crypto.algorithm.SM4;
import com.lanvelix.baselib.crypto.exception.DESedeException;

import java.util.Arrays;

import org.junit.Test;

/** SM4 in its four modes, DES and 3DES. */
public class SymmetricCipherTest {

    /**
     * 32 bytes make two SM4 blocks or four DES blocks, so the NoPadding modes accept them
     * unchanged.
     */
    private static final byte[] BLOCKS = "0123456789abcdef0123456789abcdef".getBytes();

    @Test
    public void sm4RoundTripsInEachMode() throws Exception {
        byte[] key = SM4.createKey();
        byte[] iv = "fedcba9876543210".getBytes();
        String[] modes = {SM4.SM4_CBC_PKCS7Padding, SM4.SM4_CBC_NOPadding, SM4.SM4_ECB_PKCS7Padding, SM4.SM4_ECB_NOPadding};
        for (String mode : modes) {
            byte[] cipher = SM4.encrypt(BLOCKS, key, mode, iv);
            // Padding adds a full 16-byte block when the length is already a multiple of the block
            // size: 32 becomes 48.
            assertEquals(mode, mode.endsWith("NOPadding") ? 32 : 48, cipher.length);
            // Only the first 32 bytes are compared, so padded and unpadded output are checked
            // alike.
            assertFalse(mode, Arrays.equals(BLOCKS, Arrays.copyOf(cipher, 32)));
            assertArrayEquals(mode, BLOCKS, SM4.decrypt(cipher, key, mode, iv));
        }
    }

    @Test
    public void sm4KnownAnswerOfTheStandard() throws Exception {
        // GB/T 32907 example: key = plaintext = 0123456789abcdeffedcba9876543210
        byte[] block = hex("0123456789abcdeffedcba9876543210");
        // ECB with a null IV; key and plaintext are the same 16 bytes.
        assertEquals("681edf34d206965e86b3e94f536e4246",
                hexOf(SM4.encrypt(block, block, SM4.SM4_ECB_NOPadding, null)));
    }

    @Test
    public void desKnownAnswerAndRoundTrip() throws Exception {
        assertEquals("3fa40e8a984d4815", DESEncrypt.doEncrypt("4E6F772069732074", "0123456789ABCDEF"));
        assertEquals("4e6f772069732074", DESDecrypt.doDecrypt("3FA40E8A984D4815", "0123456789ABCDEF"));
        byte[] key = DES.createKey();
        assertArrayEquals("messages".getBytes(), DES.decrypt(DES.encrypt("messages".getBytes(), key), key));
    }

    @Test
    public void desedeRoundTripsInEcbAndCbc() throws Exception {
        byte[] key = DESede.createKey(DESede.DESEDE_KEY_168_BIT);
        byte[] iv = "12345678".getBytes();
        assertArrayEquals(BLOCKS, DESede.decrypt(DESede.encrypt(BLOCKS, key), key));
        byte[] cbc = DESede.encrypt(BLOCKS, key, iv);
        // The two-argument form and the IV form must give different ciphertext for the same key
        // and data.
        assertFalse(Arrays.equals(DESede.encrypt(BLOCKS, key), cbc));
        assertArrayEquals(BLOCKS, DESede.decrypt(cbc, key, iv));
        // Without padding the input must be a multiple of 8 bytes; 32 bytes in give 32 bytes out.
        byte[] raw = DESede.encrypt(BLOCKS, key, DESede.DESede_ECB_NoPadding, null);
        assertEquals(32, raw.length);
        assertArrayEquals(BLOCKS, DESede.decrypt(raw, key, DESede.DESede_ECB_NoPadding, null));
    }

    @Test
    public void desedeRejectsOtherKeySizes() {
        try {
            // A 64-bit size is not accepted and must throw DESedeException.
            DESede.createKey(64);
            fail();
        } catch (DESedeException expected) {
        }
    }

    static byte[] hex(String s) {
        // Two hex digits per byte; an odd trailing digit is dropped because the length divided by
        // 2 rounds down.
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // parseInt gives 0 to 255 and the cast wraps values above 127, so "ef" becomes 239 and
            // then -17.
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    static String hexOf(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            // %02x prints a negative byte as its unsigned value, so -17 gives "ef"; the output is
            // lower case, like the expected strings.
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
