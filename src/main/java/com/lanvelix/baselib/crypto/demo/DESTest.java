/*
 * Times two DES encryptions of one 8-byte block under a fixed 8-byte key, then decrypts the second
 * result and prints sizes and hex values.
 */
package com.lanvelix.baselib.crypto.demo;

import com.lanvelix.baselib.crypto.algorithm.DES;
import com.lanvelix.baselib.crypto.util.HexUtil;

/**
 * <p>模块名称: 加密解密库</p>
 * <p>功能说明: DES加密解密库测试实例</p>
 */
public class DESTest extends Object {
	/**
	 * 主方法
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		// Sixteen hex digits give 8 bytes, exactly one DES block; the key on the next line is
		// likewise 8 bytes.
		byte[] data = HexUtil.hex2binary("4E6F772069732074");
		byte[] key = HexUtil.hex2binary("0123456789ABCDEF");

		System.out.println("key hex value:" + HexUtil.binary2hex(key).toUpperCase());
		System.out.println("message size(byte):" + data.length);

		long startTime1 = System.currentTimeMillis();
		// The result is discarded; this call is timed apart so one-time costs such as class
		// loading land in the first reading, not the second.
		DES.encrypt(data,key);
		long endTime1 = System.currentTimeMillis();
		System.out.println("first encrypt time(ms):"+(endTime1 - startTime1));

		long startTime = System.currentTimeMillis();
		byte[] encryptedData = DES.encrypt(data,key);
		long endTime = System.currentTimeMillis();
		System.out.println("second encrypt time(ms):"+(endTime - startTime));

		System.out.println("encryptedData size(byte):" + encryptedData.length);
		System.out.println("encryptedData:"+(new String(HexUtil.binary2hex(encryptedData))));
		byte[] decryptedData = DES.decrypt(encryptedData,key);

		System.out.println("decryptedData size(byte):" + decryptedData.length);
	}

}
