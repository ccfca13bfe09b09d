/*
 * Encrypts with single DES in ECB mode and no padding. The plaintext string and the key string are
 * converted with HexUtil.hex2binary, and the ciphertext is returned through HexUtil.binary2hex.
 * The BouncyCastle provider is registered at class load if missing, because the key factory and
 * the cipher ask for "BC" by name.
 */
package com.lanvelix.baselib.crypto.algorithm;

import com.lanvelix.baselib.crypto.exception.DESEncryptException;
import com.lanvelix.baselib.crypto.util.HexUtil;

import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * DES加密
 * <p>
 * Title: 单DES加密
 * </p>
 * <p>
 * Description: 实现DES加密
 * </p>
 */
public class DESEncrypt {
	static {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	/**
	 * 加密模式：ECB NoPadding
	 */
	public static final String DESede_ECB_NoPadding = "DESede/ECB/NoPadding";

	/**
	 * 加密模式：CBC PKCS5Padding
	 */
	public static final String DESede_CBC_PKCS5Padding = "DESede/CBC/PKCS5Padding";

	/**
	 * 执行加密.
	 * 
	 * @param inStr
	 *            须加密的明文.
	 * @param key
	 *            加密密钥.
	 * @return 加密后的密文.
	 * @throws DESEncryptException
	 *             加密过程中发生的异常.
	 */
	public static String doEncrypt(final String inStr, final String key)
			throws DESEncryptException {

		// The key is converted outside the try, so exceptions from converting it are not wrapped
		// in DESEncryptException.
		byte[] keyData = HexUtil.hex2binary(key);
		byte[] encryptData = null;
		try {
			// 生成一个可信任的随机数源
			SecureRandom sr = new SecureRandom();
			// 从原始密钥数据创建DESKeySpec对象
			DESKeySpec dks = new DESKeySpec(keyData);
			// 创建一个密钥工厂，然后用它把DESKeySpec转换成
			// 一个SecretKey对象
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance("DES", "BC");
			SecretKey securekey = keyFactory.generateSecret(dks);

			// Cipher对象实际完成加密操作
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding", "BC");
			// 用密钥初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

			// No padding is added, so the bytes from hex2binary must already be a multiple of 8;
			// for example, 8 bytes in give 8 bytes out.
			encryptData = cipher.doFinal(HexUtil.hex2binary(inStr));

			return HexUtil.binary2hex(encryptData);
		} catch (Exception e) {
			throw new DESEncryptException("DES加密失败", e);
		}
	}

}
