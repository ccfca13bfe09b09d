/*
 * Exercises CSMPCryptoProcessor through JUnit 4: a fresh processor is built from a key file and
 * password before each test, then key import, PIN block round trips, MAC generation and checking,
 * and long-PIN encryption and decryption are called with fixed inputs. Import tests pass when no
 * exception is thrown. The other tests compare results case-insensitively, either with hard-coded
 * hex values or with the input given to the matching encrypt call.
 */
package com.lanvelix.baselib.crypto.processor;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class CSMPCryptoProcessorTest {

	/**
	 * Reassigned by setUp before every test method, so no processor object carries over from one
	 * test to the next.
	 */
	CSMPCryptoProcessor processor = null;
	String keyFile = null;
	String password = null;
	String pinblockCipherData = null;
	String sm4PinblockCipherData = null;
	String accountNumber = null;

	@Before
	public void setUp() throws Exception {
		keyFile = "d:\\store.key";
		password = "123k123idfefadf";

		// Any exception from the constructor propagates out of setUp, which fails every test
		// before its body runs.
		processor = new CSMPCryptoProcessor(keyFile, password);
	}

	/**
	 * 导入明文密钥
	 */
	@Test
	public void testImportPlainKey() {
		try {
			// An exception from either import reaches the catch and fails the test; reaching the
			// end of the try counts as success.
			processor.importPlainKey("ZMK_DES", "01010101010101010101010101010101", "00000000000000000000000000000000",
					null);
			processor.importPlainKey("PIK_SM4", "01010101010101010101010101010101", "00000000000000000000000000000000",
					null);
			Assert.assertTrue(true);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
	}

	/**
	 * 使用LMK加密导入密钥
	 */
	@Test
	public void testImportPlainKeyWithLMK() {
		try {
			// The DES call uses 16-hex-character values (8 bytes) and the SM4 call uses
			// 32-hex-character values (16 bytes); the fifth argument differs for each key and is
			// passed through as given.
			processor.importPlainKeyWithLMK("DES", "PIK_DES", "8080808080808080", "0000000000000000",
					"0A5F757DAF94D539", null);
			processor.importPlainKeyWithLMK("SM4", "PIK_SM4", "80808080808080808080808080808080",
					"00000000000000000000000000000000", "225CF594C18A89C9AE6F158BA4BF08B8", null);
			Assert.assertTrue(true);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
	}

	/**
	 * 导入DES密文密钥算法
	 */
	@Test
	public void testImportEncryptedKey() {
		try {
			// The second key value is 48 hex characters (24 bytes) and the first is 32 (16 bytes),
			// so the method is called with two input lengths.
			processor.importEncryptedKey("PIK_DES", "097AF82E756A6164C28ADEADBAF505AE", "354944596F68227D", null);
			processor.importEncryptedKey("MAK_DES", "F92A620AB4F58DA08D9BAB1C103155637C5C4E8633F36033",
					"F5531756FF1DCD3F", null);
			Assert.assertTrue(true);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
	}

	/**
	 * pinblocak 转加密,pinblock 转明文操作
	 */
	@Test
	public void testPinblock() {
		System.out.println("-----testPinblock begin-----");
		try {
			String pan = "1234567890123";
			// data
			String pinblock = "123456789012";
			// For a round trip, decryption must use the same PAN and algorithm as encryption, or
			// the result need not equal pinblock.
			String desPinblockCipher = processor.encryptPinblock(pinblock, pan, "DES");

			System.out.println("desPinblockCipher:" + desPinblockCipher);
			Assert.assertNotNull(desPinblockCipher);

			// 2,解密
			String desPin = processor.decryptPinblock(desPinblockCipher, "1234567890123", "DES");
			System.out.println("desPin:" + desPin);
			// The comparison is case-insensitive, so only the case of hex letters may differ
			// between the input and the decrypted output.
			Assert.assertTrue(pinblock.equalsIgnoreCase(desPin));

			// This is the same round trip with SM4, chosen only by the third argument.
			String sm4PinblockCipher = processor.encryptPinblock(pinblock, "1234567890123", "SM4");
			System.out.println("sm4PinblockCipher:" + sm4PinblockCipher);
			Assert.assertNotNull(sm4PinblockCipher);

			// 2,解密
			String sm4Pin = processor.decryptPinblock(sm4PinblockCipher, "1234567890123", "SM4");
			System.out.println("sm4Pin:" + sm4Pin);
			Assert.assertTrue("123456789012".equalsIgnoreCase(sm4Pin));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
		System.out.println("-----testPinblock end-----");
	}

	/**
	 * 测试生成Mac
	 */
	public void testGenerateMac() {
		System.out.println("-----testGenerateMac begin-----");
		try {
			byte[] data = "qazwsxcderftfvyhnju!@#$^%&*()-=dfe".getBytes();

			byte[] macKey = "abcdefqt".getBytes();
			// The expected MACs below are fixed for this data and key, and testVerifyMac reuses
			// them, so both tests must change together.
			String ansi99Mac = processor.generateMac(data, "ANSI9.9", macKey, "DES");
			System.out.println("hexDesANSI99Mac:" + ansi99Mac);
			String ansi919Mac = processor.generateMac(data, "ANSI9.19", macKey, "DES");
			System.out.println("hexDesANSI919Mac:" + ansi919Mac);
			Assert.assertTrue("19134561fd30f49e".equalsIgnoreCase(ansi99Mac));
			Assert.assertTrue("6712d4485f3cf8bd".equalsIgnoreCase(ansi919Mac));

		} catch (Exception e) {
			// Only Exception is caught; a failed assertion throws AssertionError, which is an
			// Error, so it still escapes and fails the test.
			e.printStackTrace();
		}
		System.out.println("-----testGenerateMac end-----");
	}

	public void testVerifyMac() {
		System.out.println("-----testVerifyMac begin-----");
		try {

			byte[] data = "qazwsxcderftfvyhnju!@#$^%&*()-=dfe".getBytes();

			byte[] macKey = "abcdefqt".getBytes();

			// Each call is given the MAC that testGenerateMac expects generateMac to produce for
			// the same data, key and mode.
			boolean verifyMac = processor.verifyMac(data, "ANSI9.9", macKey, "19134561fd30f49e", "DES");
			boolean verifyMac1 = processor.verifyMac(data, "ANSI9.19", macKey, "6712d4485f3cf8bd", "DES");

			Assert.assertTrue(verifyMac);
			Assert.assertTrue(verifyMac1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("-----testVerifyMac end-----");
	}

	/**
	 * 使用DES算法加密长密码
	 */
	public void testEncryptLongpin() {
		System.out.println("-----testEncryptLongpin begin-----");
		try {
			String pin = "1q2w3e4*REt;565y90i0";// 数据
			System.out.println("long pin:" + pin);
			String cipher = processor.encryptLongpin(pin, "DES");
			System.out.println("long pin cipher:" + cipher);
			// This expected cipher is the input of testDecryptLongpin, which makes the two tests
			// inverses of each other.
			Assert.assertTrue("f7c7a9326b6b00d21b3f2cd6235def3267d2124c2adee3b6".equalsIgnoreCase(cipher));
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("-----testEncryptLongpin end-----");
	}

	/**
	 * 使用LMK加密长密码
	 */
	@Test
	public void testEncryptLongpinWithLMK() {
		System.out.println("-----testEncryptLongpinWithLMK begin-----");
		try {
			// DES
			String desPin = "1234567890abcdeabcde";
			String desPan = "6222212345678904321";
			// The expected DES result is 48 hex characters, which is three 8-byte blocks, for a
			// 20-character pin.
			String desCipher = processor.encryptLongpinWithLMK(desPin, "DES", desPan, "a90d3e6b3594d122");
			System.out.println("pinblock_des: " + desCipher);
			Assert.assertTrue("EA06450AD59A30FD46B8408BCD64E2E2FC5D13EAD6B60BAC".equalsIgnoreCase(desCipher));

			// SM4
			String sm4Pin = "1234567890abcdeabcde12345678";
			String sm4LMK = "ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890ABCDEF1234567890";
			// Here the third argument is a 64-hex-character string rather than a PAN; the expected
			// 64 hex characters are two 16-byte blocks for a 28-character pin.
			String sm4Cipher = processor.encryptLongpinWithLMK(sm4Pin, "SM4", sm4LMK, "5f0889befe13e078dc03c00b0ea04ad9");
			System.out.println("pinblock_sm4: " + sm4Cipher);
			Assert.assertTrue("EA2FE5097C1A60B074D74E125CDC3E759778DFC8ED0331C356896BB3B3C336B8".equalsIgnoreCase(sm4Cipher));
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
		System.out.println("-----testEncryptLongpinWithLMK end-----");
	}

	/**
	 * 使用DES算法解密长密码
	 */
	public void testDecryptLongpin() {
		System.out.println("-----testDecryptLongpin begin-----");
		try {
			String encryptedLongpinblock = "F7C7A9326B6B00D21B3F2CD6235DEF3267D2124C2ADEE3B6";
			System.out.println("encryptedLongpinblock:" + encryptedLongpinblock);
			String plain = processor.decryptLongpin(encryptedLongpinblock, "DES");
			System.out.println("decrypted long pin:" + plain);
			// equalsIgnoreCase also ignores the case of the pin's own letters, so "REt" coming
			// back as "ret" would still pass.
			Assert.assertTrue("1q2w3e4*REt;565y90i0".equalsIgnoreCase(plain));
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("-----testDecryptLongpin end-----");
	}
}
