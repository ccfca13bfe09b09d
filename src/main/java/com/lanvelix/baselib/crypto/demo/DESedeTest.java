/*
 * Runs the library's 3DES with an explicit IV: times two encryptions of a mixed ASCII and Chinese
 * string under a 24-byte key, then decrypts the second ciphertext and prints it back as text.
 */
package com.lanvelix.baselib.crypto.demo;

import com.lanvelix.baselib.crypto.util.HexUtil;

/**
 * <p>模块名称: 加密解密库</p>
 * <p>功能说明: 3DES加密解密库测试实例</p>
 */
public class DESedeTest extends Object {
	
	public static void main(String[] args) throws Exception {
		// Eight bytes, matching the 8-byte DES block.
		byte[] iv = {(byte) 0x12, (byte) 0x34, (byte) 0x56, (byte) 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};

		// getBytes uses the platform charset, so the size varies: 23 bytes in UTF-8 (9 digits, 4
		// three-byte characters, 2 more) but 19 in GBK; new String below decodes with the same
		// charset.
		byte[] data = "123456789我爱中华.2".getBytes();
		// Forty-eight hex digits give the 24-byte key printed as "key length:24".
		byte[] key = HexUtil.hex2binary("0123456789ABCDEF23456789ABCDEF01456789ABCDEF0123");
		
		System.out.println("key length:" + key.length);
		System.out.println("key hex value:" + HexUtil.binary2hex(key).toUpperCase());
		System.out.println("message size(byte):" + data.length);
		
		// the package-local DESede has no IV variant, so the library class is named in full
		long startTime = System.currentTimeMillis();
		com.lanvelix.baselib.crypto.algorithm.DESede.encrypt(data,key,iv);
		long endTime = System.currentTimeMillis();
		System.out.println("first encrypt time(ms):"+(endTime - startTime));
	
		 startTime = System.currentTimeMillis();
		byte[] encryptedData = com.lanvelix.baselib.crypto.algorithm.DESede.encrypt(data,key,iv);
		 endTime = System.currentTimeMillis();
		System.out.println("second encrypt time(ms):"+(endTime - startTime));
		
		System.out.println("encryptedData size(byte):" + encryptedData.length);
		System.out.println("encryptedData:"+(new String(HexUtil.binary2hex(encryptedData)).toUpperCase()));
		
		byte[] decryptedData = com.lanvelix.baselib.crypto.algorithm.DESede.decrypt(encryptedData,key,iv);
		
		System.out.println("decryptedData size(byte):" + decryptedData.length);
		System.out.println("decryptedData:"+ new String(decryptedData));
		
	}

}
