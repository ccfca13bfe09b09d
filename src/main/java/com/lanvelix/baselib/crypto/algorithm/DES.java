/*
 * Wraps single-key DES for byte arrays: createKey makes a random key, and encrypt and decrypt run
 * ECB with no padding, building a fresh key and cipher on each call. Loading the class registers
 * BouncyCastle if no "BC" provider exists, because decrypt asks for that provider by name, while
 * encrypt takes any installed provider offering DES. Crypto failures are wrapped in DESException.
 */
package com.lanvelix.baselib.crypto.algorithm;

import com.lanvelix.baselib.crypto.exception.DESException;

import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * DES 算法
 */
public class DES {
	/**
	 * 加密算法提供者
	 */
	public static String SECURITY_PROVIDER = "BC";
	static {
		//判断在classpath 中是否已经加了bcprov
		if (Security.getProvider(SECURITY_PROVIDER) == null) {
			// Reads SECURITY_PROVIDER only at class load, so later changes to the field register
			// nothing and do not affect decrypt, which names "BC" directly.
			Security.addProvider(new BouncyCastleProvider());
	   	}
	}
	
	/**
	 * 创建DES 密钥
	 * 
	 * @return
	 * @throws DESException
	 */
	public static byte [] createKey() throws DESException {
		try {
			SecureRandom random = new SecureRandom();
			KeyGenerator keyGen = KeyGenerator.getInstance("DES");
			keyGen.init(random);
			return keyGen.generateKey().getEncoded();
		} catch (Exception e) {
			throw new DESException("fail to generate 64 bits DES key", e);
		}
	}
	
	/**
	 * DES 加密算法
	 * 
	 * @param message 消息原文
	 * @param key 密钥
	 * @return 密文
	 * @throws DESException
	 */
	public static byte [] encrypt(byte [] message, byte[] key) throws DESException {
		if (message == null)
			throw new DESException("parameter messgage cann't be null");
		if (key == null)
			throw new DESException("parameter key cann't be null");
		
		try {
			SecureRandom random = new SecureRandom();
			// DESKeySpec uses the first 8 bytes of key, ignores any more, and throws if fewer are
			// given.
			DESKeySpec dks = new DESKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance("DES");
			
			SecretKey securekey = keyFactory.generateSecret(dks);
			// With NoPadding the message length must be a multiple of 8, so 16 bytes give 16 bytes
			// of ciphertext while 10 bytes make doFinal throw, which surfaces as DESException.
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
			return cipher.doFinal(message);
		} catch (Exception e) {
			throw new DESException("fail to encrypt message", e);
		}
	}
	
	/**
	 * DES 解密算法
	 * 
	 * @param cryptograph 密文
	 * @param key 密钥
	 * @return 原文
	 * @throws DESException
	 */
	public static byte [] decrypt(byte [] cryptograph, byte [] key) throws DESException {
		if (cryptograph == null)
			throw new DESException("parameter cryptograph cann't be null");
		if (key == null)
			throw new DESException("parameter key cann't be null");
		
		try {
			SecureRandom random = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance("DES", "BC");			
			SecretKey securekey = keyFactory.generateSecret(dks);
			
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding", "BC");
			cipher.init(Cipher.DECRYPT_MODE, securekey, random);
			// The cryptograph must likewise be a whole number of 8-byte blocks.
			return cipher.doFinal(cryptograph);
		} catch (Exception e) {
			throw new DESException("fail to decrypt cryptograph", e);
		}
	}

}
