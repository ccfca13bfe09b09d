/*
 * Wraps triple DES (DESede) for byte arrays. It covers key generation at 112 or 168 bits, ECB with
 * PKCS5 padding, CBC with PKCS5 padding and a caller-supplied IV, and overloads that take any
 * transformation string plus an IV. The encrypting paths build keys through DESedeKeySpec and a
 * SecretKeyFactory, while the decrypting paths wrap the raw bytes in SecretKeySpec, so key-length
 * errors surface at different calls. Only the mode-taking pair expands 8- or 16-byte keys to 24
 * bytes.
 */
package com.lanvelix.baselib.crypto.algorithm;

import com.lanvelix.baselib.crypto.exception.DESedeException;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * DESede(3DES)加解密
 */
public class DESede {
	
	/**
	 * 加密算法提供者
	 */
	public static String SECURITY_PROVIDER = "BC";
	static {
		//判断在classpath 中是否已经加了bcprov
		if (Security.getProvider(SECURITY_PROVIDER) == null) {
			Security.addProvider(new BouncyCastleProvider());
	   	}
	}
	
	/**
	 * 加密模式：ECB NoPadding
	 */
	public static final String DESede_ECB_NoPadding = "DESede/ECB/NoPadding";
	
	/**
	 * 加密模式：CBC NoPadding
	 */
	public static final String DESede_CBC_NoPadding = "DESede/CBC/NoPadding";
	/**
	 * 加密模式：CBC PKCS5Padding
	 */
	public static final String DESede_CBC_PKCS5Padding = "DESede/CBC/PKCS5Padding";
	
	/**
	 * These are the key sizes createKey(int) accepts, in bits. They are public and not final, so
	 * reassigning them changes what is accepted.
	 */
	public static int DESEDE_KEY_112_BIT = 112;
	public static int DESEDE_KEY_168_BIT = 168;

	/**
	 * 创建168 bit的DESede(3DES)密钥。
	 * 
	 * @return
	 * @throws DESedeException
	 */
	public static byte [] createKey() throws DESedeException {
		return createKey(DESEDE_KEY_168_BIT);
	}
	
	/**
	 * 生成指定长度的 DESede(3DES) 密钥。
	 * 
	 * @param keySize 密钥长度（bit数）
	 * @return
	 * @throws DESedeException
	 */
	public static byte [] createKey(int keySize) throws DESedeException {
		// Any other size, such as 128 or 192, is rejected here before a KeyGenerator is requested.
		if (keySize != DESEDE_KEY_112_BIT && keySize != DESEDE_KEY_168_BIT)
			throw new DESedeException("parameter keySize can only be " 
				+ DESEDE_KEY_112_BIT 
				+ " or "
				+ DESEDE_KEY_168_BIT 
				+ " bits");
		
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance("DESede");
			keyGen.init(keySize);
			return keyGen.generateKey().getEncoded();
		} catch (Exception e) {
			throw new DESedeException("fail to generate " + keySize + " bits DESede key", e);
		}
	}
	
	/**
	 * DESede 加密算法，ECB 模式，PKCS5Padding 补位
	 * 
	 * @param message 消息原文
	 * @param key 密钥
	 * @return 密文
	 * @throws DESedeException
	 */
	public static byte [] encrypt(byte [] message, byte[] key) throws DESedeException {
		if (message == null)
			throw new DESedeException("parameter messgage cann't be null");
		if (key == null)
			throw new DESedeException("parameter key cann't be null");
		
		try {
			// DESedeKeySpec takes the first 24 bytes of key and throws if fewer are given, so a
			// 16-byte two-key value fails here; only the mode-taking overload expands such keys.
			DESedeKeySpec dks = new DESedeKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance("DESede");
			
			SecretKey securekey = keyFactory.generateSecret(dks);
			// PKCS5Padding always adds 1 to 8 bytes: a 20-byte message becomes 24 bytes of
			// ciphertext, and a 16-byte message also becomes 24, one full extra block.
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, securekey);
			return cipher.doFinal(message);
		} catch (Exception e) {
			throw new DESedeException("fail to encrypt message", e);
		}
	}
	 
	/**
	 * DESede 解密算法
	 * 
	 * @param cryptograph 密文
	 * @param key 密钥
	 * @return 原文
	 * @throws DESedeException
	 */
	public static byte [] decrypt(byte [] cryptograph, byte [] key) throws DESedeException {
		if (cryptograph == null)
			throw new DESedeException("parameter cryptograph cann't be null");
		if (key == null)
			throw new DESedeException("parameter key cann't be null");
		
		try {
			// SecretKeySpec does not check the key size for DESede, so a badly sized key is
			// rejected only at cipher.init and is reported as DESedeException.
			SecretKeySpec securekey = new SecretKeySpec(key, "DESede");
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, securekey);
			// Throws, wrapped in DESedeException, when the last block does not end in valid PKCS5
			// padding, as typically happens with a wrong key or a truncated cryptograph.
			return cipher.doFinal(cryptograph);
		} catch (Exception e) {
			throw new DESedeException("fail to decrypt cryptograph", e);
		}
	}
	/**
	 * DESede 加密算法 (CBC)
	 * 
	 * @param message 消息原文
	 * @param key 密钥
	 * @param iv  iv向量(8位)
	 * @return 密文
	 * @throws DESedeException
	 */
	public static byte [] encrypt(byte [] message, byte[] key , byte[] iv) throws DESedeException
	{
		if (message == null)
			throw new DESedeException("parameter messgage cann't be null");
		if (key == null)
			throw new DESedeException("parameter key cann't be null");
		try {
			DESedeKeySpec dks = new DESedeKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
			
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(DESede_CBC_PKCS5Padding);
			// The IV must be 8 bytes, one DES block. A null iv makes the IvParameterSpec
			// constructor throw, which is caught and reported as an encryption failure.
			cipher.init(Cipher.ENCRYPT_MODE, securekey, new IvParameterSpec(iv));
			return cipher.doFinal(message);
		} catch (Exception e){
			throw new DESedeException("fail to encrypt message", e);
		}
		
	}


	/**
	 * DESede 加密算法
	 * @param message 消息原文
	 * @param key 密钥
	 * @param mode 模式, 支持的cipher 可参见常量定义 <code>DESede_ECB_NoPadding</code>
	 * @param iv 向量, 如果是ecb 模式,无效
	 * @return
	 * @throws DESedeException 
	 */
	public static byte [] encrypt(byte [] message, byte [] key,String mode,byte [] iv) throws DESedeException{
		if (message == null)
			throw new DESedeException("parameter messgage cann't be null");
		if (mode == null)
			throw new DESedeException("parameter mode cann't be null");
		if (key == null)
			throw new DESedeException("parameter key cann't be null");
		// Normalises key to the 24 bytes DESedeKeySpec needs. Any length other than 8, 16 or 24 is
		// rejected before any crypto call.
		byte[] keyLen24 = new byte[24];
		if (key.length == 8) {
			// 8字节密钥重复三次
			System.arraycopy(key, 0, keyLen24, 0, 8);
			System.arraycopy(key, 0, keyLen24, 8, 8);
			System.arraycopy(key, 0, keyLen24, 16, 8);
		}else if (key.length == 16) {
			// 16字节密钥后补上其前8字节
			System.arraycopy(key, 0, keyLen24, 0, 16);
			// Completes the K1 K2 K1 layout: with key bytes 0..15, keyLen24 holds 0..15 followed
			// by 0..7.
			System.arraycopy(key, 0, keyLen24, 16, 8);
		} else if (key.length == 24) {
			System.arraycopy(key, 0, keyLen24, 0, 24);
		}else {
			throw new DESedeException("parameter key length is wrong");
		}

		try{
			DESedeKeySpec dks = new DESedeKeySpec(keyLen24);
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
			SecretKey secretKey = factory.generateSecret(dks);
			 
			// mode goes straight to Cipher.getInstance. With a NoPadding mode, the message must be
			// a multiple of 8 bytes.
			Cipher cipher = Cipher.getInstance(mode);
			// ECB 模式无需 iv
			if(mode.indexOf("ECB") > 0){
				cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			}else {
				cipher.init(Cipher.ENCRYPT_MODE, secretKey,new IvParameterSpec(iv));
			}
			return cipher.doFinal(message);
		} catch ( Exception e ) {
			// The cause's message is appended so callers see the JCE reason without unwrapping.
			throw new DESedeException("fail to encrypt message:"+e.getMessage(), e);
		}

	}

	/**
	 * DESede 解密算法
	 * 
	 * @param cryptograph 密文
	 * @param key 密钥
	 * @param iv  iv向量
	 * @return 原文
	 * @throws DESedeException
	 */
	public static byte [] decrypt(byte [] cryptograph, byte [] key,byte [] iv) throws DESedeException {
		if (cryptograph == null)
			throw new DESedeException("parameter cryptograph cann't be null");
		if (key == null)
			throw new DESedeException("parameter key cann't be null");
		
		try {
			SecretKeySpec securekey = new SecretKeySpec(key, "DESede");
			Cipher cipher = Cipher.getInstance(DESede_CBC_PKCS5Padding);
			// Needs the same key and IV that encrypt(message, key, iv) used. The key is used as
			// given, with no expansion.
			cipher.init(Cipher.DECRYPT_MODE, securekey, new IvParameterSpec(iv));
			return cipher.doFinal(cryptograph);
		} catch (Exception e) {
			throw new DESedeException("fail to decrypt cryptograph", e);
		}
	}

	
	
	/**
	 * DESede 解密算法
	 * @param cryptogram 密文
	 * @param key 密钥
	 * @param mode 模式, 支持的cipher 可参见常量定义 <code>DESede_ECB_NoPadding</code>
	 * @param iv 向量, 如果是ecb 模式,无效
	 * @return
	 * @throws DESedeException 
	 */

	public static byte [] decrypt(byte [] cryptogram,byte [] key,String mode,byte [] iv) throws DESedeException {
		if (cryptogram == null)
			throw new DESedeException("parameter cryptograph cann't be null");
		if (mode == null)
			throw new DESedeException("parameter mode cann't be null");
		if (key == null)
			throw new DESedeException("parameter key cann't be null");
		
		byte[] keyLen24 = new byte[24];
		if (key.length == 8) {
			// 8字节密钥重复三次
			System.arraycopy(key, 0, keyLen24, 0, 8);
			System.arraycopy(key, 0, keyLen24, 8, 8);
			System.arraycopy(key, 0, keyLen24, 16, 8);
		}else if (key.length == 16) {
			// 16字节密钥后补上其前8字节
			System.arraycopy(key, 0, keyLen24, 0, 16);
			System.arraycopy(key, 0, keyLen24, 16, 8);
		} else if (key.length == 24) {
			System.arraycopy(key, 0, keyLen24, 0, 24);
		}else {
			throw new DESedeException("parameter key length is wrong");
		}
		try{
			// Built from the expanded 24-byte array, so keys of 8, 16 or 24 bytes decrypt what the
			// mode-taking encrypt produced with the same mode and iv.
			SecretKeySpec secretKey = new SecretKeySpec(keyLen24,"DESede");
			Cipher cipher = Cipher.getInstance(mode);
			// ECB 模式无需 iv
			if(mode.indexOf("ECB") > 0){
				cipher.init(Cipher.DECRYPT_MODE, secretKey);
			}else {
				cipher.init(Cipher.DECRYPT_MODE, secretKey,new IvParameterSpec(iv));
			}
			return cipher.doFinal(cryptogram);
		}catch ( Exception e ) {
			throw new DESedeException("fail to decrypt cryptograph:"+e.getMessage(), e);
		}
	}

}
