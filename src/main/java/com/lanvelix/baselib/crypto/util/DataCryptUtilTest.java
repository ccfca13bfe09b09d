/*
 * JUnit tests that run the DataCryptUtil methods and print results instead of asserting them. Each
 * test first builds a DataCryptUtil so the shared settings and log4j paths are in place. The
 * padding and recovery tests run locally. Encryption, decryption and batch tests need a cached key
 * or a reachable key service, plus the listed files.
 */
package com.lanvelix.baselib.crypto.util;

import com.lanvelix.baselib.crypto.exception.DataCryptException;

import java.io.UnsupportedEncodingException;

import org.junit.Test;

public class DataCryptUtilTest {
	@Test
	public void testdealData() {
		try {
			// The instance is discarded; the call only sets the static settings and log4j paths.
			new DataCryptUtil("E:\\20180116space\\csmp-api-4j\\softcrypto\\src\\main\\resources\\csmpapi.ini",
					"E:\\20180116space\\csmp-api-4j\\softcrypto\\src\\main\\resources\\log4j.properties");
			// Expected output: "13济字第15537060", "1811010119900307123A000000000000" and
			// "15USb721184212011000000000000000".
			String s = DataCryptUtil.dealData("济字第1553706", "others");
			String s1 = DataCryptUtil.dealData("11010119900307123X", null);
			String s2 = DataCryptUtil.dealData("USb721184212011", "others");
			System.out.println("s:" + s);
			System.out.println("s1:" + s1);
			System.out.println("s2:" + s2);
		} catch (DataCryptException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

	}

	@Test
	public void testrecoverData() {
		try {
			new DataCryptUtil("E:\\20180116space\\csmp-api-4j\\softcrypto\\src\\main\\resources\\csmpapi.ini",
					"E:\\20180116space\\csmp-api-4j\\softcrypto\\src\\main\\resources\\log4j.properties");
			// These inputs are the three outputs of testdealData, so each should print its
			// original value again.
			String s = DataCryptUtil.recoverData("13济字第15537060", "others");
			String s1 = DataCryptUtil.recoverData("1811010119900307123A000000000000", null);
			String s2 = DataCryptUtil.recoverData("15USb721184212011000000000000000", "others");
			System.out.println("s:" + s);
			System.out.println("s1:" + s1);
			System.out.println("s2:" + s2);
		} catch (DataCryptException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

	}

	@Test
	public void testEncDecData() {
		try {
			new DataCryptUtil("E:\\20180116space\\csmp-api-4j\\softcrypto\\src\\main\\resources\\csmpapi.ini",
					"E:\\20180116space\\csmp-api-4j\\softcrypto\\src\\main\\resources\\log4j.properties");
			// The surrounding spaces are dropped by dealData's trim, so they do not change the
			// ciphertext.
			String s3 = DataCryptUtil.encryptData(" 11010119900307123X ", null);
			String s4 = DataCryptUtil.encryptData(" USb721184212011", "others");
			String s5 = DataCryptUtil.encryptData("济字第1553706 ", "others");
			String s6 = DataCryptUtil.encryptData("15115115111 ", null);
			System.out.println(s3);
			System.out.println(s4);
			System.out.println(s5);
			System.out.println(s6);

			// These ciphertexts decrypt correctly only with the same key that produced them.
			String s7 = DataCryptUtil.decryptData("25EA363BBAC328B708CF4BF00D44AC64", null);
			String s8 = DataCryptUtil.decryptData("B5030F27214CFB7B822A196DD994DE778B83B6CEFF909B5B4257486E93A454BE", "others");
			String s9 = DataCryptUtil.decryptData("3AE6EDEE01522AC804F41D9C8B6D5476", "others");
			String s10 = DataCryptUtil.decryptData("1C25FA298723444C", null);
			System.out.println(s7);
			System.out.println(s8);
			System.out.println(s9);
			System.out.println(s10);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Test
	public void testBatchDealData() {
		// Converts fields 4 and 5 of each comma-separated line; algflag "0" means decrypt, and a
		// null dataTypes takes the hex path.
		int[] sort = new int[]{4,5};
		DataCryptUtil dataCryptUtil = new DataCryptUtil("E:\\20171017space\\csmp-api-4j\\softcrypto\\src\\main\\resources\\csmpapi.ini"
				,"E:\\20171017space\\csmp-api-4j\\softcrypto\\src\\main\\resources\\log4j.properties");
		dataCryptUtil.batchDealData("E:\\20180116space\\csmp-api-4j\\softcrypto\\src\\main\\resources\\data2.txt", 
				"E:\\20180116space\\csmp-api-4j\\softcrypto\\src\\main\\resources\\data3.txt"
				, sort
				, ","
				, "0"
				, null);
	}
	
	@Test
	public void testBatchDealData1() {
		DataCryptUtil dataCryptUtil = new DataCryptUtil("E:\\20180116space\\csmp-api-4j\\softcrypto\\src\\main\\resources\\csmpapi.ini"
				,"E:\\20180116space\\csmp-api-4j\\softcrypto\\src\\main\\resources\\log4j.properties");
		// Every setting, including file paths, indexes and separator, comes from the settings
		// file.
		dataCryptUtil.batchDealData();
	}
}
